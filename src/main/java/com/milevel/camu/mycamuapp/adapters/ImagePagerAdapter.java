/*
 * Supplies pages to a ViewPager from arrays or lists of views chosen by one of several
 * constructors. The page count is the length of imageNew, the int array taken by the
 * three-argument constructor. Pages are matched to their key objects by identity, with each key
 * handled as a RelativeLayout.
 */
package com.milevel.camu.mycamuapp.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {

    Context context;
    String[] tittle;
    String[] date;
    int[] imageNew;
    Integer[] images;
    private List<ImageView> imageViews;
    private List<TextView> tittleView;
    private List<TextView> dateView;

    public ImagePagerAdapter(Context context, Integer[] images, String[] txttittle,
                             String[] date) {
        this.context = context;
        this.images = images;
        this.tittle = txttittle;
        this.date = date;
    }

    public ImagePagerAdapter(Context context, int[] imageNew, String[] txttittle) {
        this.context = context;
        this.imageNew = imageNew;
        this.tittle = txttittle;
    }

    public ImagePagerAdapter(List<ImageView> imageViews) {
        this.imageViews = imageViews;
    }
    public ImagePagerAdapter(List<ImageView> imageViews,List<TextView> tittleView,List<TextView> dateView) {
        this.imageViews = imageViews;
        this.tittleView=tittleView;
        this.dateView=dateView;
    }

    public ImagePagerAdapter() {
    }

    @Override
    public int getCount() {
        // The page count comes only from imageNew. The images array and the view lists given to
        // the other constructors do not affect it.
        return imageNew.length;
    }

    /**
     * Casts the key object to RelativeLayout and compares references, so a page matches only when
     * its view is that same layout instance.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((RelativeLayout) object);
    }
}

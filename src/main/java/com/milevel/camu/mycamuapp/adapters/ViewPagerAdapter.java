package com.milevel.camu.mycamuapp.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.milevel.camu.mycamuapp.Constants;
import com.milevel.camu.mycamuapp.FullScreenImageActivity;
import com.milevel.camu.mycamuapp.R;
import com.milevel.camu.mycamuapp.models.GalleryImageModel;
import com.milevel.camu.mycamuapp.ui.widget.TouchImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * It is PagerAdapter that knows how to show the items on Full Screen.
 *
 */

public class ViewPagerAdapter extends ImagePagerAdapter {

    private Context mContext;
    /**
     * This is static, so the show/hide state is shared by every page and every instance of this
     * adapter. It survives recreating the adapter within the process.
     */
    private static boolean sTouch;
    private List<GalleryImageModel> imageModelList;

    private String tittle;

    Constants constants=new Constants();
    FullScreenImageActivity fullScreenNewActivity;

    public ViewPagerAdapter(Context mContext, List<GalleryImageModel> imageList, String tittle) {
        this.mContext = mContext;

        this.imageModelList = imageList;
        this.tittle = tittle;
        // The context must be a FullScreenImageActivity, otherwise construction fails with a
        // ClassCastException.
        fullScreenNewActivity = (FullScreenImageActivity) mContext;

    }

    @Override
    public int getCount() {
        return imageModelList.size();
    }



        /*
        This method will be invoked when a page is requested to create.
        After creating the page we have to add it in container
         */


    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        /*
        Inflate the fullimage.xml file for each page
        fullimage.xml holds the TouchImageView that shows a single image in full screen mode.

         */
        View view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.fullimage, container, false);

        TouchImageView imageView = (TouchImageView) view.findViewById(R.id.image);

        // getAttchID must be non-null. ViewPager also creates neighbouring pages ahead of time, so
        // the name and position are passed to the activity in setPrimaryItem for the page on screen.
        if (imageModelList.get(position).getAttchID().length() > 0) {
            Picasso.with(mContext).load(constants.getURL_GET_CAMU_ATTACHMENT()+imageModelList.get(position).getAttchID()).into(imageView);
            Log.d("getpos", String.valueOf(position));//example 0,1,2
            Log.d("getname", imageModelList.get(position).getAttchID());
        } else {
            // An empty attachment id shows the bundled placeholder, scaled to fit the view.
            Picasso.with(mContext).load(R.drawable.asset_3hdpi).fit().into(imageView);
        }

        // Toggle the activity's image display on each tap
        imageView.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 if (!sTouch) {
                     sTouch = true;
                     fullScreenNewActivity.showImage(sTouch);
                 } else {
                     sTouch = false;
                     fullScreenNewActivity.showImage(sTouch);
                 }
             }
         });


        container.addView(view);

        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated view itself, so identity comparison is enough. The
        // cast requires the root of fullimage.xml to be a RelativeLayout.
        return view == ((RelativeLayout) object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        if (imageModelList.get(position).getAttchID().length() > 0) {
            fullScreenNewActivity.setCurrentImageDetailsToView(imageModelList.get(position).getAttchName(), position + 1);
        }
    }


}

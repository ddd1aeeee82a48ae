/*
 * Shows the list of gallery images passed in the starting intent as a swipeable full-screen pager,
 * opened at the index given in "ImagePos". Everything is read and wired once in Intialiseview,
 * called from onCreate. The two public methods let outside callers update the title and counter
 * text and show or hide the title and position overlays; nothing in this file calls them.
 */
package com.milevel.camu.mycamuapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.milevel.camu.mycamuapp.adapters.ViewPagerAdapter;
import com.milevel.camu.mycamuapp.models.GalleryImageModel;

import java.util.ArrayList;
import java.util.List;

public class FullScreenImageActivity extends AppCompatActivity implements View.OnClickListener {

    private ViewPager viewPager;
    private ImageView backImageView;
    /**
     * Name of the tapped image from the "CurrentTittle" extra; it is handed to the adapter.
     */
    String sTittle;
    private TextView imageTittleTextView;
    private TextView curTextView;
    private TextView totalTextView;
    private ProgressBar mProgressbar;
    private String sName;
    private int newPosition;
    private List<GalleryImageModel> imageModelList = new ArrayList<>();
    private LinearLayout titLayout, posLayout;
    /**
     * Holds the list index from "ImagePos", not an image identifier.
     */
    private int sCurImageID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_image_layout);

        // Must follow setContentView, because every findViewById inside looks up views in the
        // inflated layout.
        Intialiseview();


    }

    private void Intialiseview() {
        backImageView = (ImageView) findViewById(R.id.backImageView);
        imageTittleTextView = (TextView) findViewById(R.id.tittleTextView);
        curTextView = (TextView) findViewById(R.id.curTextView);
        totalTextView = (TextView) findViewById(R.id.totTextView);
        mProgressbar = (ProgressBar) findViewById(R.id.simpleProgressBar);
        titLayout = (LinearLayout) findViewById(R.id.titlayout);
        posLayout = (LinearLayout) findViewById(R.id.posTextView);


        Intent intent = getIntent();
        imageModelList = (List<GalleryImageModel>) intent.getSerializableExtra("FullViewImage");
        sTittle = intent.getStringExtra("CurrentTittle");
        // getInt returns 0 when the key is absent, so the pager then opens on the first image.
        sCurImageID = intent.getExtras().getInt("ImagePos");

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(FullScreenImageActivity.this, imageModelList, sTittle);
        mProgressbar.setVisibility(View.VISIBLE);
        // With zero pages no adapter is attached and setCurrentItem is skipped.
        if (viewPagerAdapter.getCount() != 0) {
            viewPager.setAdapter(viewPagerAdapter);
            // Called after setAdapter so the index refers to real pages; for example, ImagePos 3
            // in a list of 5 opens the fourth image.
            viewPager.setCurrentItem(sCurImageID);

        }
        // Forms the "of total" half of the counter next to curTextView; with 5 images the count 5
        // sits between spaces after the "of" string.
        totalTextView.setText(" " + getResources().getString(R.string.of) + " " + String.valueOf(imageModelList.size()) + " ");

        backImageView.setOnClickListener(this);
    }

    public void setCurrentImageDetailsToView(String sName, int newPosition) {
        this.sName = sName;
        this.newPosition = newPosition;
        imageTittleTextView.setText(sName);
        // Shows the position exactly as given; the caller decides whether it counts from 0 or 1.
        curTextView.setText(" " + String.valueOf(this.newPosition));
    }

    /**
     * False uses GONE rather than INVISIBLE, so the hidden overlays also give up their layout
     * space.
     */
    public void showImage(boolean showImage) {

        if (showImage) {
            titLayout.setVisibility(View.VISIBLE);
            posLayout.setVisibility(View.VISIBLE);
        } else {
            titLayout.setVisibility(View.GONE);
            posLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.backImageView) {
            onBackPressed();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }


}

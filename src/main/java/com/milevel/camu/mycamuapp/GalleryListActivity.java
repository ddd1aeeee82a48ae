/*
 * Shows the images of one gallery album in a grid and opens FullScreenImageActivity when an image
 * is tapped. Intent extras choose the path. When "galleryActivity" equals "GalleryActivity", the
 * album arrives as a serialized GalleryModel and initialiseView shows it directly. When
 * "HolidayEventsDetailsActivity" equals the constant of the same text, GetGalleryImage posts the
 * InId and the "GalleryId" extra, and initialiseGalleryView then shows the returned albums. Both
 * paths append to imageModelList, which backs the grid adapter and is passed whole to the
 * full-screen pager with the tapped position. When neither extra matches, nothing is loaded.
 */
package com.milevel.camu.mycamuapp;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.github.kevinsawicki.wishlist.ActivityUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.milevel.camu.mycamuapp.adapters.GalleryImageListAdapter;
import com.milevel.camu.mycamuapp.core.MyCamuApplication;
import com.github.kevinsawicki.http.HttpRequest;
import com.milevel.camu.mycamuapp.models.GalleryImageModel;
import com.milevel.camu.mycamuapp.models.GalleryModel;
import com.milevel.camu.mycamuapp.models.Progression;
import com.milevel.camu.mycamuapp.util.MyCamuSimpleDateFormat;
import com.milevel.camu.mycamuapp.util.NetworkUtil;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class GalleryListActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private GridView mGridView;
    private ProgressBar mProgressBar;
    private TextView dateTextView;
    private TextView coutTextView;
    private TextView titTextView;
    /**
     * Shared by both show paths: images are appended here, the grid adapter reads it, and the
     * whole list is sent to the full-screen pager.
     */
    private List<GalleryImageModel> imageModelList = new ArrayList<>();
    ImageWrapper mImageWrapper;
    private Progression mProgression;
    List<GalleryModel> galImageModelList = new ArrayList<>();
    private Activity thisActivity;
    /**
     * Kept as a field, so in the album loop a failed parse leaves the previous album's date in
     * place.
     */
    private Date date;
    /**
     * Sent as "_id"; String.valueOf turns a missing extra into the text "null".
     */
    String galleryId;
    String holidayEventsDetailsActivityReq;
    private final String HOLIDAY_ACTIVITY = "HolidayEventsDetailsActivity";
    private final String GALLERY_ACTIVITY = "GalleryActivity";
    String galleryActivityReq;


    private Constants mConstants = new Constants();
    MyCamuApplication mycamu = MyCamuApplication.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_list_layout);
        thisActivity = this;

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        mGridView = (GridView) findViewById(R.id.gridView);
        mProgressBar = (ProgressBar) findViewById(R.id.simpleProgressBar);
        dateTextView = (TextView) findViewById(R.id.datTextView);
        coutTextView = (TextView) findViewById(R.id.couTextView);
        titTextView = (TextView) findViewById(R.id.titTextView);


        galleryId = getIntent().getStringExtra("GalleryId");
        holidayEventsDetailsActivityReq = getIntent().getStringExtra("HolidayEventsDetailsActivity");
        galleryActivityReq = getIntent().getStringExtra("galleryActivity");


        // The null check comes first, so a missing extra simply fails the match.
        if (galleryActivityReq != null && galleryActivityReq.equals(GALLERY_ACTIVITY))

        {


            try {
                initialiseView();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else if (holidayEventsDetailsActivityReq != null && holidayEventsDetailsActivityReq.equals(HOLIDAY_ACTIVITY)) {


            GetGalleryImage getGalleryImgaeTask = new GetGalleryImage();
            // Uses plain execute(), so this task runs on AsyncTask's default serial executor.
            getGalleryImgaeTask.execute();


        }

    }


    /**
     * A model date that does not match the stored pattern is logged and the date text is left unset.
     */
    private void initialiseView() throws ParseException {

        // Must be a Serializable GalleryModel; when it is null the whole method does nothing.
        GalleryModel model = (GalleryModel) getIntent().getSerializableExtra("imageListData");


        if (model != null) {

            if (toolbar != null) {
                setSupportActionBar(toolbar);
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    getSupportActionBar().setTitle(model.getNm());

                }
            }


            titTextView.setText(model.getNm());
            // getImg() must not return null, because addAll on a null collection throws.
            imageModelList.addAll(model.getImg());


            // The first pattern parses the stored timestamp with milliseconds and a trailing Z;
            // the second shows day, short month name and year after a leading space.
            MyCamuSimpleDateFormat dbSdFormat = new MyCamuSimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            MyCamuSimpleDateFormat shwSdFormat = new MyCamuSimpleDateFormat(" dd-MMM-yyyy");
            try {
                date = dbSdFormat.parse(model.getDt());
                String holidayMonthDate = shwSdFormat.format(date);
                dateTextView.setText(holidayMonthDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            coutTextView.setText(String.valueOf(imageModelList.size()));


            GalleryImageListAdapter adapter = new GalleryImageListAdapter(GalleryListActivity.this, R.layout.gallerymultiple_item, imageModelList);
            // The bar is hidden only when the adapter has items; for an empty album the bar stays
            // visible and no adapter is attached.
            mProgressBar.setVisibility(View.VISIBLE);
            if (adapter.getCount() != 0) {
                mProgressBar.setVisibility(View.GONE);
                mGridView.setAdapter(adapter);
            }


            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                    Intent intent = new Intent(GalleryListActivity.this, FullScreenImageActivity.class);
                    // The whole list goes across so the pager can swipe through every image; of
                    // these extras FullScreenImageActivity reads only FullViewImage, CurrentTittle
                    // and ImagePos.
                    intent.putExtra("FullViewImage", (Serializable) imageModelList);
                    intent.putExtra("CurrentTittle", imageModelList.get(position).getAttchName());
                    intent.putExtra("CurrentImageId", imageModelList.get(position).getAttchID());
                    intent.putExtra("ImageTittle", model.getNm());
                    // The grid position is also the list index, because the adapter is built over
                    // the same list.
                    intent.putExtra("ImagePos", position);
                    Log.d("clickpos:", String.valueOf(position));
                    GalleryListActivity.this.startActivity(intent);
                }

            });


        }

    }


    /**
     * Each pass over the returned albums overwrites the title, date and count and rebuilds the
     * adapter over the growing imageModelList. The screen therefore ends with the last album's
     * name and date and every album's images combined; for example, albums of 3 and 2 images give
     * a count of 5.
     */
    private void initialiseGalleryView() {


        if (galImageModelList != null) {

            // All of the showing happens inside this check, so without a toolbar no album is
            // shown.
            if (toolbar != null) {
                setSupportActionBar(toolbar);
                for (int i = 0; i < galImageModelList.size(); i++) {

                    if (getSupportActionBar() != null) {
                        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                        getSupportActionBar().setTitle(galImageModelList.get(i).getNm());

                    }


                    titTextView.setText(galImageModelList.get(i).getNm());
                    imageModelList.addAll(galImageModelList.get(i).getImg());

                    MyCamuSimpleDateFormat dbSdFormat = new MyCamuSimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                    MyCamuSimpleDateFormat shwSdFormat = new MyCamuSimpleDateFormat(" dd-MMM-yyyy");

                    try {
                        date = dbSdFormat.parse(galImageModelList.get(i).getDt());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // date is null here only if no parse has succeeded yet, since a later failure
                    // keeps the earlier value.
                    if (date != null) {
                        String holidayMonthDate = shwSdFormat.format(date);
                        dateTextView.setText(holidayMonthDate);
                    }
                    coutTextView.setText(String.valueOf(imageModelList.size()));


                    GalleryImageListAdapter adapter = new GalleryImageListAdapter(GalleryListActivity.this, R.layout.gallerymultiple_item, imageModelList);
                    mProgressBar.setVisibility(View.VISIBLE);
                    if (adapter.getCount() != 0) {
                        mProgressBar.setVisibility(View.GONE);
                        mGridView.setAdapter(adapter);
                    }


                    // Replaced on each pass; the last listener set is the one that stays.
                    mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                            Intent intent = new Intent(GalleryListActivity.this, FullScreenImageActivity.class);
                            intent.putExtra("FullViewImage", (Serializable) imageModelList);
                            intent.putExtra("CurrentTittle", imageModelList.get(position).getAttchName());
                            intent.putExtra("CurrentImageId", imageModelList.get(position).getAttchID());
                            // This path sends no "ImageTittle" extra, unlike the one in
                            // initialiseView.
                            intent.putExtra("ImagePos", position);
                            GalleryListActivity.this.startActivity(intent);

                        }

                    });
                }

            }
        }

    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    class GetGalleryImage extends AsyncTask<String, Integer, Integer> {

        @Override
        protected Integer doInBackground(String... strings) {

            if (NetworkUtil.isInternetAvailable()) {
                try {
                    // Read on the background thread, just before the InId is needed for the
                    // request.
                    mProgression = mycamu.getProgessionForCurrentStudent();
                    JSONObject mJSONObject = new JSONObject();
                    mJSONObject.put("InId", String.valueOf(mProgression.getInId()));
                    mJSONObject.put("_id", String.valueOf(galleryId));
                    HttpRequest mHttpRequest = HttpRequest.post(mConstants.getPOST_GET_GALLERY_IMAGE())
                            .header("token", "YOUR_API_TOKEN")
                            .contentType("application/json").send(mJSONObject.toString());
                    if (mHttpRequest.ok()) {
                        Gson gson = new GsonBuilder().create();
                        String responseStr = mHttpRequest.body();
                        mImageWrapper = gson.fromJson(responseStr, ImageWrapper.class);
                        // If the status or reply shape is wrong, galImageModelList keeps its
                        // earlier value, at first the empty list.
                        if (mImageWrapper != null && mImageWrapper.getOutput() != null && mImageWrapper.getOutput().getData() != null) {
                            galImageModelList = mImageWrapper.getOutput().getData();

                        }
                    }

                } catch (Exception e) {

                    e.printStackTrace();

                }
                // Returns 1 whenever the network is up, even if the request failed, so
                // onPostExecute shows whatever galImageModelList holds.
                return 1;
            } else {
                return 0;
            }
        }

        @Override
        protected void onPreExecute() {


        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);

            if (integer == 0) {

                ActivityUtils.shwInfo(thisActivity, getString(R.string.no_network));
            } else {
                initialiseGalleryView();
            }


        }
    }

    /**
     * Same reply shape as the wrapper in GalleryActivity: {"output":{"data":[...]}}.
     */
    class ImageWrapper {
        ImageOutput output;

        public ImageOutput getOutput() {
            return output;
        }
    }

    class ImageOutput {
        List<GalleryModel> data;

        public List<GalleryModel> getData() {
            return data;
        }

        public void setData(List<GalleryModel> data) {
            this.data = data;
        }
    }
}

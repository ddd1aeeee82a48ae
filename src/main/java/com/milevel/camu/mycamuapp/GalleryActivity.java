/*
 * Loads the current student's gallery albums from the server and shows them in a grid.
 * InitialiseView sets up the toolbar, reads the Progression from the application singleton and
 * starts GetGalleryImage. The task posts the progression's InId as JSON and parses the reply with
 * Gson into ImageWrapper, then ImageOutput, then a list of GalleryModel. It stores that list in
 * galImageModelList and returns a result code. onPostExecute runs on the UI thread and uses that
 * code to choose between the grid and the error view.
 */
package com.milevel.camu.mycamuapp;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.github.kevinsawicki.wishlist.ActivityUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.milevel.camu.mycamuapp.adapters.GalleryAdapter;
import com.milevel.camu.mycamuapp.core.MyCamuApplication;
import com.github.kevinsawicki.http.HttpRequest;
import com.milevel.camu.mycamuapp.models.GalleryModel;
import com.milevel.camu.mycamuapp.models.Progression;
import com.milevel.camu.mycamuapp.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GalleryActivity extends AppCompatActivity {

    /**
     * Taken once when the activity object is built, so it is ready before onCreate runs.
     */
    private MyCamuApplication mycamu = MyCamuApplication.getInstance();
    private Toolbar toolbar;

    private ProgressBar mProgressBar;
    private GridView mGridView;
    private Progression mProgression;
    private Constants mConstants;
    /**
     * Shown whenever the grid is hidden: no network, a failed request, or an empty result.
     */
    private View linearErrormsg;
    /**
     * Kept so the task can check isFinishing before it shows a message.
     */
    private Activity thisActivity;
    ImageWrapper mImageWrapper;
    /**
     * Written in doInBackground and read in onPostExecute; AsyncTask makes values set in the
     * background step visible to the post step.
     */
    List<GalleryModel> galImageModelList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_layout);
        InitialiseView();
    }

    private void InitialiseView() {
        // Assigns the toolbar and installs it in one step; the null-checked block below installs
        // it again and then configures the title and Up arrow.
        setSupportActionBar(toolbar = (Toolbar) findViewById(R.id.toolbar));
        mProgressBar = (ProgressBar) findViewById(R.id.simpleProgressBar);
        mGridView = (GridView) findViewById(R.id.gridView);
        linearErrormsg = findViewById(R.id.linearErrormsg);

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setTitle(R.string.gallery);

            }

        }

        // Must be set before the task starts, because doInBackground reads mProgression.getInId()
        // without a null check.
        mProgression = mycamu.getProgessionForCurrentStudent();
        mConstants = new Constants();
        thisActivity = this;

        GalleryActivity.GetGalleryImage getGalleryImgaeTask = new GalleryActivity.GetGalleryImage();
        // The thread pool executor lets this load run alongside other AsyncTasks instead of
        // queuing behind them as execute() would.
        getGalleryImgaeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }


    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    class GetGalleryImage extends AsyncTask<String, Integer, Integer> {

        @Override
        protected void onPreExecute() {
            mProgressBar.setVisibility(View.VISIBLE);
            linearErrormsg.setVisibility(View.GONE);
            // Resetting the list means a result code of 0 reaches the empty branch in
            // onPostExecute rather than showing albums from an earlier run.
            galImageModelList = new ArrayList<>();


        }


        // Result codes: -1 no network, 2 request failed, 0 no data, 100 data loaded
        @Override
        protected Integer doInBackground(String... strings) {


            if (NetworkUtil.isInternetAvailable()) {
                try {
                    JSONObject mJSONObject = new JSONObject();
                    // InId is sent as its String.valueOf text, so a numeric id travels as a JSON
                    // string.
                    mJSONObject.put("InId", String.valueOf(mProgression.getInId()));

                    HttpRequest mHttpRequest = HttpRequest.post(mConstants.getPOST_GET_GALLERY_IMAGE())
                            .header("token", "YOUR_API_TOKEN")
                            .contentType("application/json").send(mJSONObject.toString());
                    if (mHttpRequest.ok()) {
                        Gson gson = new GsonBuilder().create();
                        String responseStr = mHttpRequest.body();
                        mImageWrapper = gson.fromJson(responseStr, ImageWrapper.class);
                        // Each level is checked because Gson leaves fields absent from the JSON as
                        // null; for example {"output":{}} yields null data and code 0.
                        if (mImageWrapper != null && mImageWrapper.getOutput() != null && mImageWrapper.getOutput().getData() != null) {

                            galImageModelList = mImageWrapper.getOutput().getData();

                            return 100;

                        } else {
                            return 0;
                        }

                    } else {
                        return 2;
                    }


                } catch (Exception mException) {
                    // Any exception while building the JSON, sending the request or parsing the
                    // reply is folded into code 2, the same as a non-OK status.
                    return 2;
                }

            } else {
                return -1;
            }


        }

        @Override
        protected void onPostExecute(Integer integer) {
            mProgressBar.setVisibility(View.GONE);
            // Codes -1 and 2 both hide the grid and show the error view; they differ only in the
            // message.
            if (integer == -1) {
                mGridView.setVisibility(View.GONE);
                linearErrormsg.setVisibility(View.VISIBLE);
                // The message is skipped once the activity is finishing, so nothing is shown for a
                // closing screen.
                if (!thisActivity.isFinishing())
                    ActivityUtils.shwInfo(thisActivity, getString(R.string.no_network));
            } else if (integer == 2) {
                mGridView.setVisibility(View.GONE);
                linearErrormsg.setVisibility(View.VISIBLE);
                if (!thisActivity.isFinishing())
                    ActivityUtils.shwInfo(thisActivity, getString(R.string.err_oops_something_went_wrong));
            } else {

                // Codes 100 and 0 both land here; for 0 the list is still the empty one from
                // onPreExecute, so the error view appears with no message.
                if (galImageModelList.size() > 0) {

                    mGridView.setVisibility(View.VISIBLE);
                    linearErrormsg.setVisibility(View.GONE);

                    GalleryAdapter adapter = new GalleryAdapter(GalleryActivity.this, R.layout.galleryitems_list, galImageModelList);
                    mGridView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                } else {
                    mGridView.setVisibility(View.GONE);
                    linearErrormsg.setVisibility(View.VISIBLE);
                }
            }

        }

    }

    /**
     * Mirrors the reply shape {"output":{"data":[...]}}; Gson fills the output field by its name.
     */
    class ImageWrapper {
        ImageOutput output;

        public ImageOutput getOutput() {
            return output;
        }
    }

    /**
     * Holds the album list found under "data" in the reply.
     */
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

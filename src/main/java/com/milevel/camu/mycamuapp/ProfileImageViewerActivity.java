/*
 * Shows one image, loaded from the URL passed in the "imgId" intent extra, inside a toolbar screen
 * whose Up arrow acts like Back. onCreate builds a private Picasso instance whose downloader adds
 * a Referer header to every request it opens. That instance loads the image, and onDestroy shuts
 * it down.
 */
package com.milevel.camu.mycamuapp;

import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.milevel.camu.mycamuapp.core.MyCamuApplication;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.UrlConnectionDownloader;

import java.io.IOException;
import java.net.HttpURLConnection;

public class ProfileImageViewerActivity extends AppCompatActivity {

    private MyCamuApplication myCamu = MyCamuApplication.getInstance();

    /**
     * Both views come from activity_profile_image_viewer in onCreate and stay the same for the
     * activity's lifetime.
     */
    private Toolbar toolbar;
    private ImageView profileImg;
    private Picasso loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_image_viewer);
        toolbar = findViewById(R.id.toolbar);
        profileImg = findViewById(R.id.profImg);

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null)
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Stays null when the intent has no "imgId" extra, and then the load below is skipped and
        // the view keeps its layout content.
        String imgUrl = null;
        if (getIntent() != null && getIntent().getStringExtra("imgId") != null){
            imgUrl = getIntent().getStringExtra("imgId");
        }
        // A separate Picasso instance is built instead of the shared singleton, so the custom
        // downloader affects only this screen's requests and the instance can be shut down with
        // the activity.
        Picasso.Builder picasso = new Picasso.Builder(this);
        // The image server expects the app's server URL as referer
        picasso.downloader(new UrlConnectionDownloader(this) {
            @Override
            protected HttpURLConnection openConnection(Uri path) throws IOException {
                HttpURLConnection connection = super.openConnection(path);
                connection.setRequestProperty("Referer", myCamu.getUrlServer());
                return connection;
            }
        });
        loader = picasso.build();

        if (imgUrl != null){
            loader.load(Uri.parse(imgUrl)).into(profileImg);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation reuses the Back behaviour, so both leave the screen the same way.
        onBackPressed();
        return true;
    }

    @Override
    protected void onDestroy() {
        // loader is null only if onCreate stopped before build(). Shutting it down releases the
        // instance built in onCreate.
        if (loader != null) {
            loader.shutdown();
        }
        super.onDestroy();
    }

}

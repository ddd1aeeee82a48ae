/*
 * Hosts one TeachingContentFragment in the teachingContentFrame container under a toolbar whose up
 * arrow closes the screen. onCreate sets the layout first, because the toolbar lookup and the
 * fragment transaction both need its views, then registers the activity with the default EventBus.
 */
package com.milevel.camu.mycamuapp.util;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.milevel.camu.mycamuapp.R;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.EventBusException;

public class TeachingContentActivity extends AppCompatActivity
{
    private Toolbar toolbar;
    /**
     * A new fragment is made with each activity instance and placed by loadFragment through
     * replace, so any fragment already in the frame is swapped out.
     */
    private Fragment gCurFragment = new TeachingContentFragment();
    private FragmentManager fragmentManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teaching_content_layout);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setToolBar();
        loadFragment();
        try {
            EventBus.getDefault().register(this);
        } catch (EventBusException e) {
            // No onEvent handlers declared; nothing to subscribe.
        }
    }

    private void setToolBar() {
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    private void loadFragment() {

        fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.teachingContentFrame, gCurFragment)
                .commit();

    }

    @Override
    public boolean onSupportNavigateUp() {
        // Finishing here makes the up arrow act like back, closing this activity whatever the
        // parent setup.
        finish();
        return super.onSupportNavigateUp();
    }

}

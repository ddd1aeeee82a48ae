package com.milevel.camu.mycamuapp;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.github.javiersantos.bottomdialogs.BottomDialog;

/**
 * Base for the app's activities. It keeps a shared activity counter and shows one info bottom
 * dialog at a time.
 */
public class MyCamuBaseActivity extends AppCompatActivity {

    private static String TAG = MyCamuBaseActivity.class.getSimpleName();
    /**
     * Static and shared by every subclass. It rises on each onResume and falls on each onDestroy.
     */
    private static Integer activeActivityCount = 0;
    private BottomDialog bottomDialogInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "!!!!11 Inide OnREsume " + " activeActivityCount: " + activeActivityCount);
        ++activeActivityCount;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "!!!!11 Inide onPause " + " activeActivityCount: " + activeActivityCount);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "!!!!11 Inide onDestroy " + " activeActivityCount: " + activeActivityCount);
        --activeActivityCount;
    }


    /**
     * Any dialog this activity showed before is dismissed first. button labels the negative
     * action, and no positive text is set.
     */
    public void showInfo(String title, String infoMessage, String button) {
        if (bottomDialogInfo != null) {
            bottomDialogInfo.dismiss();
        }
        bottomDialogInfo = new BottomDialog.Builder(this)
                .setTitle(title)
                .setContent(infoMessage)
                .setNegativeText(button)
                .setPositiveBackgroundColorResource(R.color.colorPrimary)
                .setPositiveTextColorResource(android.R.color.white)
                .show();
    }
}

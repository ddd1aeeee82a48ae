package com.milevel.camu.mycamuapp.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.milevel.camu.mycamuapp.R;
import com.milevel.camu.mycamuapp.core.MyCamuApplication;

/**
 * Network checks used before each server call.
 */
public class NetworkUtil {

    /**
     * True when the device has a connected network. Safe to call from any thread.
     */
    public static boolean isInternetAvailable() {
        MyCamuApplication app = MyCamuApplication.getInstance();
        if (app == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Tells the user there is no network. Callers run it from background tasks too, so the message
     * is shown on the activity's main thread; a null or finishing activity shows nothing.
     */
    public static void showNetworkNotAvailable(final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, R.string.no_network, Toast.LENGTH_SHORT).show();
            }
        });
    }
}

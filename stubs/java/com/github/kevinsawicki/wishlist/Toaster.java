// Stand-in for wishlist's Toaster (com.github.kevinsawicki.wishlist), which is served only as an
// apklib: written from the app's calls. Shows a Toast with a string resource on the UI thread.
package com.github.kevinsawicki.wishlist;

import android.app.Activity;
import android.widget.Toast;

public final class Toaster {

    private Toaster() {
    }

    public static void showLong(Activity activity, int resId) {
        show(activity, resId, Toast.LENGTH_LONG);
    }

    public static void showShort(Activity activity, int resId) {
        show(activity, resId, Toast.LENGTH_SHORT);
    }

    private static void show(final Activity activity, final int resId, final int duration) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity.getApplicationContext(), resId, duration).show();
            }
        });
    }
}

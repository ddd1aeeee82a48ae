// Stand-in for wishlist's ActivityUtils (com.github.kevinsawicki.wishlist), written from the app's
// calls: shwInfo(activity, message) shows the message in a dialog with an OK button; a null or
// finishing activity shows nothing, as a dialog needs a live activity.
package com.github.kevinsawicki.wishlist;

import android.app.Activity;
import android.app.AlertDialog;

public final class ActivityUtils {

    private ActivityUtils() {
    }

    public static void shwInfo(Activity activity, String message) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}

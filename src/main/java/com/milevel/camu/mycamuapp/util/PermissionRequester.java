package com.milevel.camu.mycamuapp.util;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * One runtime permission for one activity: whether it is granted, and the system dialog asking
 * for it. The answer comes back to the activity's onRequestPermissionsResult with
 * REQUEST_CODE (123), the code the activities check.
 */
public class PermissionRequester {

    public static final int REQUEST_CODE = 123;

    private final Activity activity;
    private final String permission;

    public PermissionRequester(Activity activity, String permission) {
        this.activity = activity;
        this.permission = permission;
    }

    public boolean hasPermission() {
        return activity != null
                && ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void openGetPermissiondialog() {
        if (activity != null) {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, REQUEST_CODE);
        }
    }
}

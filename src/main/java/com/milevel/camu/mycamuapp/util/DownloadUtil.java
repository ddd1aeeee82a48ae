/*
 * Downloads a URL into the public Downloads folder with the system DownloadManager and, when
 * asked, opens the result with an ACTION_VIEW intent. initDownload first checks storage
 * permissions; without them it requests them and returns, so the caller has to call again after
 * the grant. When the file is to be opened and is already present, it opens at once. Otherwise a
 * spinner is shown and a receiver registered on the application waits for the matching completion
 * broadcast, then opens the file.
 */
package com.milevel.camu.mycamuapp.util;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.milevel.camu.mycamuapp.R;
import com.milevel.camu.mycamuapp.core.MyCamuApplication;

import java.io.File;

public class DownloadUtil {
    private static final String TAG = "DownloadUtil";
    public static final int PERMISSIONS_REQUEST_CODE = 123;
    /**
     * Captured when the class loads, so the application instance must exist before DownloadUtil is
     * first used; system services, receivers and activity starts all go through it.
     */
    private static MyCamuApplication myCamuApp = MyCamuApplication.getInstance();

    public static void initDownload(Activity activity, String fileURLForDownload, String fileName, String fileDescription, boolean downloadFileAfterCompletion) {
        boolean havePermissions = checkPermissions(activity, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (havePermissions) {
            // True takes the download-then-open path; false only enqueues, and the system
            // notification shows when the download is done.
            if (downloadFileAfterCompletion) {
                viewDownloadedFile(activity, fileURLForDownload, fileName, fileDescription);
            } else
                downloadFile(fileURLForDownload, fileName, fileDescription);
        } else {
            Log.d(TAG, "Permission not granted");
        }
    }

    /**
     * Returns the DownloadManager id, or -1 when the service is unavailable or any step throws,
     * e.g. the Request constructor rejects a URL that isn't http or https.
     */
    private static long downloadFile(String fileURLForDownload, String fileName, String fileDescription) {

        long refid = -1;
        try {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(fileURLForDownload));
            request.addRequestHeader("Referer", myCamuApp.getUrlServer());
            request.setDescription(fileDescription);
            request.allowScanningByMediaScanner();
            request.setTitle(fileName);
            String mimeType = getMimeTypeFromFileName(fileName);
            request.setMimeType(mimeType);
            // fileName serves both as the notification title and as the name inside the public
            // Downloads folder, which is where the Activity overload of viewDownloadedFile looks.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            DownloadManager dm = (DownloadManager) myCamuApp.getSystemService(Context.DOWNLOAD_SERVICE);
            if (dm != null) {
                refid = dm.enqueue(request);
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        return refid;
    }

    private static void viewDownloadedFile(Activity activity, String fileURLForDownload, String fileName, String fileDescription) {

        // Checks only the name under external storage's Download folder, so any file already there
        // with that name is opened without being downloaded again.
        final File file = new File(Environment.getExternalStorageDirectory() + "/Download/", fileName);

        if (file.exists()) {
            viewDownloadedFile(file);
        } else {
            ProgressBar progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleSmall);
            progressBar.setVisibility(View.VISIBLE);

            long downloadRefID = downloadFile(fileURLForDownload, fileName, fileDescription);
            // On -1 no spinner is added and no receiver registered, so the call ends without
            // feedback.
            if (downloadRefID == -1) {
                return;
            }
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(progressBar,
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            BroadcastReceiver broadcastReceiver = getDownloadReceiver(activity, progressBar, file, downloadRefID);
            // Registered on the application rather than the Activity, so it outlives the screen;
            // it unregisters itself only when its own download id completes.
            myCamuApp.registerReceiver(broadcastReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }
    }

    private static void viewDownloadedFile(File file) {
        try {
            File actualFile = new File(String.valueOf(file));
            String mimeType = getMimeTypeFromFileName(actualFile.getName());

            Intent openIntent = new Intent();
            openIntent.setAction(Intent.ACTION_VIEW);

            Uri apkURI;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                apkURI = FileProvider.getUriForFile(myCamuApp, myCamuApp.getPackageName() + ".provider", actualFile);
                myCamuApp.grantUriPermission(myCamuApp.getPackageName(), apkURI, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                openIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                apkURI = Uri.parse("file://" + actualFile);
            }

            openIntent.setDataAndType(apkURI, mimeType);
            // Needed because the activity is started from the application context, not from an
            // Activity.
            openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            myCamuApp.startActivity(openIntent);

        } catch (Exception e) {
            // Any failure, such as no app handling the MIME type or a path outside the provider's
            // configured roots, ends in this toast.
            Toast.makeText(myCamuApp, myCamuApp.getResources().getString(R.string.cantopenfile), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns true below Android M, where permissions are granted at install, and when context or
     * permissions is null. Otherwise the first missing permission triggers a request for both
     * storage permissions, answered through the Activity's permission callback with
     * PERMISSIONS_REQUEST_CODE, and false is returned; context must then be an Activity or the
     * cast throws.
     */
    public static boolean checkPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    Activity activity = (Activity) context;

                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                        ActivityCompat.requestPermissions(activity,
                                new String[]{
                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                PERMISSIONS_REQUEST_CODE);
                    } else {
                        ActivityCompat.requestPermissions(activity,
                                new String[]{
                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                PERMISSIONS_REQUEST_CODE);
                    }
                    return false;
                }
            }
        }
        return true;
    }

    private static BroadcastReceiver getDownloadReceiver(Activity activity, ProgressBar progressBar, File file, long downloadRefID) {

        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // DownloadManager broadcasts every completed download, so the id check keeps other
                // downloads from hiding this spinner or opening this file.
                long refid = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if (refid == downloadRefID) {
                    // Unregistering here makes the receiver act once, for its own download only.
                    myCamuApp.unregisterReceiver(this);
                    progressBar.setVisibility(View.INVISIBLE);
                    viewDownloadedFile(file);
                }
            }
        };
    }

    private static String getMimeTypeFromFileName(String fileName) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(fileName));
        if (type == null) {
            if (fileName.contains(".png")) {
                type = "image/png";
            } else {
                type = "*/*";
            }
        }
        return type;
    }
}

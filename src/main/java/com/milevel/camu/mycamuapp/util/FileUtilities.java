package com.milevel.camu.mycamuapp.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import androidx.core.content.FileProvider;

import com.milevel.camu.mycamuapp.R;
import com.milevel.camu.mycamuapp.core.MyCamuApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * File helpers for attachments: picking or photographing a file, turning a picked Uri into a
 * readable file path, checking the type, shrinking photos, and the group chat download folder.
 */
public class FileUtilities {

    /**
     * Request codes the activities handle in onActivityResult (PICKFILE_RESULT_CODE and
     * TAKE_PHOTO_RESULT_CODE).
     */
    public static final int PICK_FILE_REQUEST_CODE = 100;
    public static final int TAKE_PHOTO_REQUEST_CODE = 101;

    /**
     * Extensions (lower case, without the dot) that may be uploaded as attachments.
     */
    private static final List<String> ALLOWED_EXTENSIONS = Arrays.asList(
            "pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "txt", "rtf", "odt", "csv",
            "jpg", "jpeg", "png", "gif", "bmp", "mp3", "m4a", "aac", "wav", "mp4", "3gp", "zip");

    /** Longest side, in pixels, of a compressed photo. */
    private static final int MAX_IMAGE_SIDE = 1280;

    /**
     * Offers the camera (the photo is written into photoFile) or a file picker; the result comes
     * back to the activity with TAKE_PHOTO_REQUEST_CODE or PICK_FILE_REQUEST_CODE.
     */
    public static void chooseFileActionDialogBox(final Activity activity, final File photoFile) {
        String[] actions = {activity.getString(R.string.take_photo), activity.getString(R.string.choose_from_files)};
        new AlertDialog.Builder(activity, R.style.DialogTheme)
                .setTitle(R.string.add_attachment)
                .setItems(actions, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            Uri output = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", photoFile);
                            camera.putExtra(MediaStore.EXTRA_OUTPUT, output);
                            camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            activity.startActivityForResult(camera, TAKE_PHOTO_REQUEST_CODE);
                        } else {
                            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                            pick.setType("*/*");
                            pick.addCategory(Intent.CATEGORY_OPENABLE);
                            activity.startActivityForResult(pick, PICK_FILE_REQUEST_CODE);
                        }
                    }
                })
                .show();
    }

    /**
     * An empty JPEG file in the app's external pictures folder (internal cache when there is no
     * external storage) for the camera to write into.
     */
    public static File createTemporaryImageFile(Activity activity) throws IOException {
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = activity.getCacheDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        return File.createTempFile("IMG_" + stamp + "_", ".jpg", dir);
    }

    /**
     * A smaller JPEG copy of an image file (longest side at most 1280 px, quality 80) in the cache
     * folder. A file that does not decode as an image is returned unchanged.
     */
    public static File compressFile(Context context, File file) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return file;
        }
        int sample = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= MAX_IMAGE_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) {
            return file;
        }
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longest > MAX_IMAGE_SIDE) {
            float scale = (float) MAX_IMAGE_SIDE / longest;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        File out = new File(context.getCacheDir(), (dot > 0 ? name.substring(0, dot) : name) + "_compressed.jpg");
        OutputStream os = new FileOutputStream(out);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
        } finally {
            os.close();
            bitmap.recycle();
        }
        return out;
    }

    /**
     * Text after the last dot of the file name, in lower case; "" when the name has none.
     */
    public static String getExtension(String path) {
        if (path == null) {
            return "";
        }
        String name = path.substring(path.lastIndexOf(File.separatorChar) + 1);
        int dot = name.lastIndexOf('.');
        if (dot < 0 || dot == name.length() - 1) {
            return "";
        }
        return name.substring(dot + 1).toLowerCase(Locale.ENGLISH);
    }

    /**
     * Whether files with this extension may be uploaded (documents, images, audio, video).
     */
    public static boolean validateFileFormat(String extension) {
        return extension != null && ALLOWED_EXTENSIONS.contains(extension.toLowerCase(Locale.ENGLISH));
    }

    /**
     * Folder the group chat attachments are downloaded to: the public external folder
     * "<package>/Groupchats", the same one AWSFileServices hands to the DownloadManager.
     */
    public static File getOrCreateAppDirectoryForGroupChat(Context context) {
        File dir = Environment.getExternalStoragePublicDirectory(context.getPackageName() + "/Groupchats");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * A readable file path for a picked Uri: the path itself for a file Uri, the media store's
     * path when it names a readable file, otherwise a copy of the content in the cache folder
     * under its display name. Null when the content cannot be read.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String name = null;
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int dataIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (dataIndex >= 0) {
                    String data = cursor.getString(dataIndex);
                    if (data != null && new File(data).canRead()) {
                        return data;
                    }
                }
                int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (nameIndex >= 0 && cursor.getString(nameIndex) != null) {
                    name = new File(cursor.getString(nameIndex)).getName();
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (name == null || name.length() == 0) {
            name = uri.getLastPathSegment() != null ? new File(uri.getLastPathSegment()).getName() : "attachment";
        }
        try {
            InputStream in = resolver.openInputStream(uri);
            if (in == null) {
                return null;
            }
            File out = new File(context.getCacheDir(), name);
            OutputStream os;
            try {
                os = new FileOutputStream(out);
            } catch (IOException e) {
                in.close();
                throw e;
            }
            copy(in, os);
            return out.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Saves the thumbnail a camera returns in the "data" extra (when no output file was given) as
     * a JPEG in the cache folder and returns its path; null when the extras hold no bitmap.
     */
    public static String getPathForCameraImage(Bundle extras) {
        Object data = extras == null ? null : extras.get("data");
        if (!(data instanceof Bitmap)) {
            return null;
        }
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        File out = new File(MyCamuApplication.getInstance().getCacheDir(), "IMG_" + stamp + ".jpg");
        try {
            OutputStream os = new FileOutputStream(out);
            try {
                ((Bitmap) data).compress(Bitmap.CompressFormat.JPEG, 90, os);
            } finally {
                os.close();
            }
            return out.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}

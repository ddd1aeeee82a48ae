/*
 * Converts between the server's timestamp text and the app's display date and time strings, checks
 * server timestamps against the current time, uploads a picked or captured image, and hides the
 * soft keyboard. Every conversion goes through six static formatters shared by all callers, and
 * the time methods set time zones on those shared objects, so a zone chosen by one call stays in
 * force for later calls of other methods. Parse and format failures are printed and turned into an
 * empty string, null or false instead of being thrown. uploadImage turns the image intent into a
 * JPEG file through getPictureFilePath, compressBitmapAndStore and getBitmapFromUri, posts it as a
 * multipart request on a background thread, and announces the returned id with a
 * PhotoUploadedEvent on the default EventBus.
 */
package com.milevel.camu.mycamuapp.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.gson.Gson;
import com.milevel.camu.mycamuapp.Constants;
import com.milevel.camu.mycamuapp.R;
import com.milevel.camu.mycamuapp.StudentProfileActivity;
import com.github.kevinsawicki.http.HttpRequest;
import com.milevel.camu.mycamuapp.events.PhotoUploadedEvent;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class MyCamuUtils {

    /**
     * Server timestamps carry milliseconds and a quoted literal Z, so the Z is matched as plain
     * text and not read as a zone; the zone used for parsing and formatting is whatever zone this
     * shared formatter holds at the moment of the call.
     */
    private static MyCamuSimpleDateFormat serverDateFormat =new MyCamuSimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    private static MyCamuSimpleDateFormat displayDateFormat = new MyCamuSimpleDateFormat("dd-MMM-yyyy");
    /**
     * 12-hour clock with an AM/PM marker, used by getDisplayTimeString; display24Time below is the
     * 24-hour form used by both getDisplay24TimeFormat overloads.
     */
    private static MyCamuSimpleDateFormat displayTime = new MyCamuSimpleDateFormat("hh:mm a");
    private static MyCamuSimpleDateFormat display24Time = new MyCamuSimpleDateFormat("HH:mm");
    /**
     * Numeric day-month-year, read by parseDateMonthYearFormat; yearMonthDateFormat is the reverse
     * order, used by formatYearMonthDate and txtDisplayDateFormat.
     */
    private static MyCamuSimpleDateFormat dateMonthYearFormat = new MyCamuSimpleDateFormat("dd-MM-yyyy");
    private static MyCamuSimpleDateFormat yearMonthDateFormat = new MyCamuSimpleDateFormat("yyyy-MM-dd");


    /**
     * Turns a server timestamp into the dd-MMM-yyyy display form; null or unparseable input gives
     * an empty string. It sets no zone itself, so the day shown depends on the zone left on
     * serverDateFormat by earlier calls.
     */
    public static String getDisplayDateString(String inputDate){
        String result = "";
        try {

            if(inputDate != null) {
                result = displayDateFormat.format(serverDateFormat.parse(inputDate));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return result;
    }

    public static String getDisplayTimeString(String inputDate){
        String result = "";
        // Reads the timestamp as UTC and writes it in the device zone, so a 14:30 UTC value on a
        // device at UTC+1 shows as 03:30 PM. Both zone settings stay on the shared formatters
        // after this returns.
        serverDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        displayTime.setTimeZone(TimeZone.getDefault());
        try {
            if(inputDate != null) {
                result = displayTime.format(serverDateFormat.parse(inputDate));
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Same UTC to device-zone conversion as getDisplayTimeString but on the 24-hour pattern, so
     * 14:30 UTC on a device at UTC+1 gives 15:30.
     */
    public static String getDisplay24TimeFormat(String inputDate){
        String result = "";
        serverDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        display24Time.setTimeZone(TimeZone.getDefault());
        try {
            result = display24Time.format(serverDateFormat.parse(inputDate));

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return result;
    }

    public static String getDisplay24TimeFormat(Date inputDate){
        String result = "";
        // The Date is formatted directly, so this UTC setting has no effect on the result here; it
        // still leaves serverDateFormat in UTC for later calls.
        serverDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        display24Time.setTimeZone(TimeZone.getDefault());
        try {
            result = display24Time.format(inputDate);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Converts dd-MMM-yyyy display text back to server form; the parsed value is midnight of that
     * day in displayDateFormat's zone, then written in serverDateFormat's current zone, so
     * midnight at UTC+1 comes out as 23:00 of the previous day once serverDateFormat is in UTC.
     */
    public static String getServerDateFormat(String inputDate){
        String result = "";
        try {
            result = serverDateFormat.format(displayDateFormat.parse(inputDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Any exception while formatting, such as a null Date, is printed and gives an empty string.
     */
    public static String getServerDateFormat(Date inputDate){
        String result = "";
        try {
            result = serverDateFormat.format(inputDate);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }


    /**
     * Returns null when the text does not match dd-MMM-yyyy, so callers must check the result
     * before using it.
     */
    public static Date parseDisplayDateFormat(String date){
        try {
            return displayDateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static String getDisplayDateFormat(Date date){
        String result = "";
        try
        {
            result = displayDateFormat.format(date);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Same contract as parseDisplayDateFormat but for numeric dd-MM-yyyy text: null on any parse
     * failure.
     */
    public static Date parseDateMonthYearFormat(String date){
        try {
            return dateMonthYearFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;

    }

    public static String formatYearMonthDate(Date date){
        String result = "";
        try
        {
            result =yearMonthDateFormat.format(date);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reformats yyyy-MM-dd text into dd-MMM-yyyy; null or unparseable text yields an empty string.
     */
    public static String txtDisplayDateFormat(String date){
        String result = "";
        if(date != null) {
            try {
                result = displayDateFormat.format(yearMonthDateFormat.parse(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Builds a file-name stamp with one-second resolution from the device clock; two images stored
     * within the same second get the same name, and the later write replaces the earlier file.
     */
    private static String getDateString()
    {
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yy-HH-mm-ss");
        String s = df.format(new Date());
        return  s;
    }

    /**
     * True only when now is strictly after the parsed server timestamp; an equal instant, null or
     * unparseable text all give false. The parse uses serverDateFormat's current zone.
     */
    public static boolean isPastDate(String targetDateTimeString){
        try {
            Date targetDateTime = serverDateFormat.parse(targetDateTimeString);
            Date currentDateTime = new Date();
            if(currentDateTime.compareTo(targetDateTime) > 0)return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Mirror of isPastDate: true only when now is strictly before the target, so at the exact
     * instant both methods return false.
     */
    public static boolean isFutureDate(String targetDateTimeString){
        try {
            Date targetDateTime = serverDateFormat.parse(targetDateTimeString);
            Date currentDateTime = new Date();
            if(currentDateTime.compareTo(targetDateTime) < 0)return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }




    // JSON objects used in this class
    public class UploadWrapper
    {
        /**
         * Gson fills this from the response's output object; uploadImage follows output, then
         * data, then _id to get the stored image id.
         */
        StudentProfileActivity.UploadOutput output;

        public void setOutput(StudentProfileActivity.UploadOutput output)
        {
            this.output=output;
        }
        public StudentProfileActivity.UploadOutput getOutput()
        {
            return output;
        }
    }

    public class UploadOutput
    {
        StudentProfileActivity.UploadData data;

        public void setData(StudentProfileActivity.UploadData data) {
            this.data = data;
        }

        public StudentProfileActivity.UploadData getData() {
            return data;
        }
    }

    public class UploadData
    {
        String _id;

        public String get_id() {
            return _id;
        }

        public void set_id(String _id) {
            this._id = _id;
        }
    }

    /**
     * Uploads the image described by imageIntent and reports the server id through EventBus; the
     * caller gets no return value, and a failed upload only closes the dialog, with no event
     * posted.
     */
    public  static void uploadImage (final Activity activity,Intent imageIntent,final Constants finalConstants, final Context context)
    {
        new AsyncTask<Void, Void, Boolean>()
        {

            ProgressDialog  dialog;
            String PhotoImgID = "";
            UploadWrapper uploadWrapper;

            @Override
            protected void onPreExecute()
            {
                super.onPreExecute();
                // Runs on the UI thread before the background work, so the dialog is up before the
                // request starts; setCancelable lets the user dismiss it, which does not stop the
                // upload.
                dialog=new ProgressDialog(activity, R.style.DialogTheme);
                dialog.setCancelable(true);
                dialog.setMessage("uploading...");
                dialog.show();

            }


            @Override
            protected Boolean doInBackground(Void... params)
            {

                // Without a connection nothing is written or sent and the task returns false.
                if (NetworkUtil.isInternetAvailable())
                {
                    try
                    {
                        String compressedImgPath = getPictureFilePath(activity, imageIntent);

                        // An empty path means no image could be read from the intent, and the
                        // upload is skipped.
                        if (compressedImgPath != null && compressedImgPath.length() > 0)
                        {
                            HttpRequest request = HttpRequest.post(finalConstants.getURL_GET_UPLOAD_CAMU_ATTACHMENT())
                                    .header("token", "YOUR_API_TOKEN");

                            File imgFile= new File(compressedImgPath);


                            // The file goes out as the multipart field named file under its own
                            // file name; ok() then reads the response status.
                            request.part("file", imgFile.getName(), imgFile);


                            // Any exception from here on, including a missing output, data or _id
                            // in the response, falls to the catch below and makes the task return
                            // false.
                            if (request.ok())
                            {
                                String output=request.body();
                                Gson gson=new Gson();
                                uploadWrapper=gson.fromJson(output,UploadWrapper.class);


                                PhotoImgID=uploadWrapper.getOutput().getData().get_id();


                                return true;
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                else
                {
                    NetworkUtil.showNetworkNotAvailable(activity);
                }
                return false;
            }

            @Override
            protected void onPostExecute(Boolean result)
            {
                super.onPostExecute(result);
                // Runs on the UI thread; the dialog is dismissed for both outcomes, but only a
                // success posts the id, which subscribers read from PhotoUploadedEvent.
                dialog.dismiss();
                if (result)
                {
                    EventBus.getDefault().post(new PhotoUploadedEvent(PhotoImgID));
                }
            }

        }.execute();


    }

    /**
     * Picks the image source from the intent: a data URI is decoded through the content resolver
     * and saved in the cache directory, while an intent without a URI but with a Bitmap under the
     * extra key data is saved under Pictures in external storage. A null intent, neither source,
     * or an IOException while opening the URI gives an empty string.
     */
    private static String getPictureFilePath(Activity activity,Intent pictureData)
    {
        if(pictureData!=null)
        {
            if (pictureData.getData()!=null)
            {
                try
                {
                    // The re-encoded JPEG is written to a new timestamped file in the app cache
                    // directory, so the picked image stays as it was.
                    return compressBitmapAndStore(getBitmapFromUri(pictureData,activity),activity.getCacheDir()+File.separator+getDateString()+".jpg");
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            else
            {
                if(pictureData.getExtras()!=null && pictureData.getExtras().get("data")!=null)
                {
                    // The Bitmap comes straight from the intent's extras, so no content resolver
                    // is involved on this path.
                    return compressBitmapAndStore((Bitmap) pictureData.getExtras().get("data"), Environment.getExternalStorageDirectory()+ File.separator+"Pictures"+File.separator+getDateString()+".jpg");
                }

            }
        }
        return "";
    }

    /**
     * Encodes the bitmap as JPEG at quality 100 in memory, then writes the bytes to fpath. It
     * returns fpath even when creating or writing the file failed, so the returned path does not
     * prove a file exists. After a successful close the bitmap is recycled and must not be used
     * again by the caller.
     */
    private static String compressBitmapAndStore(Bitmap bitmap, String fpath)
    {

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100 , bytes);
        byte[] byteArray = bytes.toByteArray();

        File outFile = new File(fpath);
        try
        {
            // The result is not checked: an existing file at this path is kept and then truncated
            // by the FileOutputStream below.
            outFile.createNewFile();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        FileOutputStream	outStream = null;
        try
        {
            outStream = new FileOutputStream(outFile);
        } catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }

        if(outStream!=null)
        {
            try {
                outStream.write(byteArray);
                outStream.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                outStream.close();
                bitmap.recycle();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return fpath;
    }

    /**
     * Opens the intent's data URI read-only, decodes it and closes the descriptor. A URI that
     * cannot be opened throws FileNotFoundException, caught as an IOException in
     * getPictureFilePath; data that BitmapFactory cannot decode gives null, which makes compress
     * throw a NullPointerException that only uploadImage's catch handles.
     */
    private static Bitmap getBitmapFromUri(Intent mCropImageTempUri, Context context) throws IOException {
        ParcelFileDescriptor parcelFileDescriptor =
                context.getContentResolver().openFileDescriptor(mCropImageTempUri.getData(), "r");
        Bitmap  image = BitmapFactory.decodeFileDescriptor(
                parcelFileDescriptor.getFileDescriptor());
        parcelFileDescriptor.close();
        return image;
    }

    public static void hideKeyboard(Activity activity)
    {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        // Flag 0 hides the keyboard however it was opened, unlike HIDE_IMPLICIT_ONLY.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}

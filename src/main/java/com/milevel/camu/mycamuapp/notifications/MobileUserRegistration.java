package com.milevel.camu.mycamuapp.notifications;

import android.os.AsyncTask;
import android.provider.Settings;
import android.util.Log;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;
import com.milevel.camu.mycamuapp.Constants;
import com.milevel.camu.mycamuapp.R;
import com.milevel.camu.mycamuapp.core.MyCamuApplication;
import com.milevel.camu.mycamuapp.core.Student;
import com.milevel.camu.mycamuapp.core.User;
import com.milevel.camu.mycamuapp.util.NetworkUtil;

/**
 * Registers this device for the signed-in user at the server (POST /mobusr) after each
 * successful sign-in, so the server knows where to send that user's notifications. The device is
 * named by its Android id. Fire-and-forget: without a user or network, or on a failed call,
 * nothing is registered and the sign-in goes on.
 */
public class MobileUserRegistration {

    private static final String TAG = MobileUserRegistration.class.getSimpleName();

    public void registerInBackground() {
        MyCamuApplication app = MyCamuApplication.getInstance();
        User user = app.getCurrentUser();
        if (user == null) {
            return;
        }
        final MobileUser mobileUser = new MobileUser();
        mobileUser.LginId = user.get_id();
        mobileUser.email = user.getEmail();
        mobileUser.InId = user.getInId();
        Student student = app.getCurrentStudent();
        if (student != null) {
            mobileUser.StuID = student.getStuID();
        }
        mobileUser.DvcID = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        mobileUser.DvcTyp = "android";
        mobileUser.packageNm = app.getResources().getString(R.string.applicationId);

        new AsyncTask<String, Integer, Integer>() {
            @Override
            protected Integer doInBackground(String... strings) {
                if (!NetworkUtil.isInternetAvailable()) {
                    return -2;
                }
                try {
                    HttpRequest request = HttpRequest.post(new Constants().getPOST_MOBILE_USER_REGISTRATION_URL())
                            .header("token", "YOUR_API_TOKEN")
                            .contentType("application/json")
                            .send(new Gson().toJson(mobileUser, MobileUser.class));
                    if (request.ok()) {
                        return 1;
                    }
                } catch (HttpRequest.HttpRequestException e) {
                    e.printStackTrace();
                }
                return -1;
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                Log.d(TAG, "mobile user registration: " + result);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Request body; the field names are the JSON keys.
     */
    private static class MobileUser {
        String LginId;
        String email;
        String InId;
        String StuID;
        String DvcID;
        String DvcTyp;
        String packageNm;
    }
}

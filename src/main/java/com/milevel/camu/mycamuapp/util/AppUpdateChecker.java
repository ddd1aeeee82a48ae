/*
 * Asks the server whether a forced update is required and stores the answer on the application
 * singleton, then has MainActivity re-check it on the main thread. The task runs on AsyncTask's
 * default serial executor. onPostExecute calls checkForceUpdate whatever the outcome, so after a
 * failed request MainActivity sees the previously stored flag.
 */
package com.milevel.camu.mycamuapp.util;

import android.os.AsyncTask;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.milevel.camu.mycamuapp.Constants;
import com.milevel.camu.mycamuapp.MainActivity;
import com.milevel.camu.mycamuapp.core.MyCamuApplication;
import com.github.kevinsawicki.http.HttpRequest;
import com.milevel.camu.mycamuapp.models.CheckAppUpdateRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUpdateChecker {
    public void checkUpdate() {
        new CheckAppUpdateTask().execute();
    }

    static class CheckAppUpdateTask extends AsyncTask<String, Integer, Integer> {

        @Override
        protected Integer doInBackground(String... params) {

            MyCamuApplication myCamuApp = MyCamuApplication.getInstance();
            Constants constants = new Constants();

            int result = -1;
            CheckAppUpdateRequest checkAppUpdateRequest = new CheckAppUpdateRequest();

            checkAppUpdateRequest.setV(String.valueOf(1030));
            Gson gson1 = new Gson();
            String json = gson1.toJson(checkAppUpdateRequest, CheckAppUpdateRequest.class);

            // Without a connection no request is made and the result is -2; -3 marks a transport
            // failure, and -1 is kept both on success and for the other caught errors.
            if (NetworkUtil.isInternetAvailable()) {
                try {
                    HttpRequest httpRequest = HttpRequest.post(constants.getPOST_CHECK_APP_VERSION())
                            .header("token", "YOUR_API_TOKEN")
                            .contentType("application/json")
                            .send(json);

                    if (httpRequest.ok()) {

                        Log.d("appch",  "ValidatePinTask Okkk");
                        Gson gsonBuilder = new GsonBuilder().create();
                        String jsonAppUpdate = httpRequest.body();
                        Log.d("appch",  jsonAppUpdate);

                        JSONObject mainObject = new JSONObject(jsonAppUpdate);
                        // Reads output.data.isForceUpdate; a missing key or a non-JSON body throws
                        // JSONException and leaves the stored flag unchanged.
                        boolean isForceUpdate   = mainObject.getJSONObject("output").getJSONObject("data").getBoolean("isForceUpdate");
                        myCamuApp.setForceUpdate(isForceUpdate);
                    }
                } catch (HttpRequest.HttpRequestException nullPointerEx) {
                    result = -3;
                    nullPointerEx.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(nullPointerEx);
                } catch (RuntimeException re) {
                    FirebaseCrashlytics.getInstance().recordException(re);
                    re.printStackTrace();
                } catch (JSONException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            } else {
                result = -2;
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result){
            super.onPostExecute(result);
            // If MainActivity has no instance, nothing further happens and the flag stays stored
            // on the application.
            if (MainActivity.getInstance() != null) {
                MainActivity.getInstance().checkForceUpdate();
            }
        }
    }
}

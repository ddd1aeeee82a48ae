/*
 * Sends a view-status record for a login, student, reference and type to the server as JSON in a
 * background AsyncTask, with no callback to the caller; a successful reply body is kept in resObj.
 */
package com.milevel.camu.mycamuapp.util;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.milevel.camu.mycamuapp.Constants;
import com.github.kevinsawicki.http.HttpRequest;
import com.milevel.camu.mycamuapp.models.ViewStatus;

public class ReadStatusUpdater {

    private String resObj = null;
    private ViewStatus postQuery;
    private Constants constants;

    /**
     * postQuery and constants are instance fields shared with the task, so calling this again on
     * the same instance before the earlier task has serialized its query replaces what that task
     * sends.
     */
    public void updateReadStatus(String lginId, String stuID, String refId, String type) {
        postQuery = new ViewStatus();
        postQuery.setLginId(lginId);
        postQuery.setStuID(stuID);
        postQuery.setRefId(refId);
        postQuery.setType(type);

        new AsyncTask<String, Integer, Integer>(){

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // onPreExecute finishes before doInBackground starts, so constants is set before
                // the URL is read from it.
                constants=new Constants();
            }

            @Override
            protected Integer doInBackground(String... strings) {
                if(NetworkUtil.isInternetAvailable()){
                    Gson gson = new Gson();
                    String jsonString = gson.toJson(postQuery, ViewStatus.class);
                    try {
                        HttpRequest request = HttpRequest.post(constants.getPOST_GET_VIEW_STATUS())
                                .header("token", "YOUR_API_TOKEN")
                                .contentType("application/json")
                                .send(jsonString);
                        if (request.ok()) {
                            resObj = request.body();
                            return 1;
                        }
                    }catch (HttpRequest.HttpRequestException e){e.printStackTrace();}
                }

                // No connection, a non-OK status or an HttpRequestException all end here with -1.
                return -1;
            }
        }.execute();

    }
}

/*
 * Fetches a group-chat member's profile from a remote endpoint and reports it to a listener.
 * getProfileInfo starts an AsyncTask: doInBackground builds a JSON body from the stored request
 * and posts it, keeping the raw reply in a field. onPostExecute then reads that field on the main
 * thread, parses it through the two nested wrapper classes and calls back. The request given to
 * the constructor is shared by both phases and is read again when the result arrives.
 */
package com.milevel.camu.mycamuapp.views;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.milevel.camu.mycamuapp.Constants;
import com.github.kevinsawicki.http.HttpRequest;
import com.milevel.camu.mycamuapp.models.GroupchatProfileInfo;
import com.milevel.camu.mycamuapp.models.ProfileInfoRequest;

public class GetProfileInfoIntractorImpl implements MainContract.GetProfileInfoIntractor {

    /**
     * Read on both the worker and main threads, so replacing it between the two phases would
     * change which type tag is applied.
     */
    private ProfileInfoRequest profileInfoRequest;
    private Constants constants;
    public GetProfileInfoIntractorImpl(ProfileInfoRequest profileInfoRequest){
        this.profileInfoRequest = profileInfoRequest;
        constants = new Constants();
    }

    @Override
    public void getProfileInfo(final MainContract.GetProfileInfoIntractor.OnGetProfileInfoFinishedListener onGetProfileInfoFinishedListener) {
        // With a null request nothing is started and the listener is never called.
        if(this.profileInfoRequest != null){
            try {
                new AsyncTask<String, Integer, Integer>() {
                    // Written by the background step and read by onPostExecute; it stays null
                    // whenever the post fails, throws or returns a non-OK status.
                    String response = null;
                    String getProfileInfoQuery = null;

                    @Override
                    protected Integer doInBackground(String... strings) {
                        try {
                            if(profileInfoRequest.getStudID() != null) {
                                getProfileInfoQuery = String.format("{\"%s\" : \"%s\", \"%s\": \"%s\", \"%s\": \"%s\", \"%s\": \"%s\"}",
                                        "InId", profileInfoRequest.getInId(),
                                        "StudID", profileInfoRequest.getStudID(),
                                        "GrpId", profileInfoRequest.getGrpId(),
                                        "type", profileInfoRequest.getType());
                            }
                            // This runs after the student check, so when both ids are present the
                            // staff form overwrites the student one. For example, InId "5" and
                            // StaffID "12" give {"InId" : "5", "StaffID": "12", "GrpId": ...,
                            // "type": ...}.
                            if(profileInfoRequest.getStaffID() != null ) {
                                getProfileInfoQuery = String.format("{\"%s\" : \"%s\", \"%s\": \"%s\", \"%s\": \"%s\", \"%s\": \"%s\"}",
                                        "InId", profileInfoRequest.getInId(),
                                        "StaffID", profileInfoRequest.getStaffID(),
                                        "GrpId", profileInfoRequest.getGrpId(),
                                        "type", profileInfoRequest.getType());
                            }

                            // The body is sent as JSON with a token header, and only an OK status
                            // stores the body text.
                            HttpRequest httpPost = HttpRequest.post(constants.getURL_GET_PROFILE_INFO())
                                    .header("token", "YOUR_API_TOKEN").contentType("application/json").send(getProfileInfoQuery);
                            if(httpPost.ok()){
                                response = httpPost.body();

                            }
                        }catch(Exception e){
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Integer integer) {
                        super.onPostExecute(integer);
                        Gson gson = new Gson();
                        // Gson returns null for a null response, so a failed call leaves the
                        // wrapper null and the listener hears of the failure.
                        GroupchatProfileInfoWrapper profileInfoWrapper = null;
                        try {
                            profileInfoWrapper = gson.fromJson(response, GroupchatProfileInfoWrapper.class);
                        } catch (JsonParseException e) {
                            e.printStackTrace();
                        }
                        // Any missing link in response, output or data ends here, so each run
                        // gives the listener exactly one callback: this one or onFinished below,
                        // never both.
                        if (profileInfoWrapper == null || profileInfoWrapper.getOutput() == null || profileInfoWrapper.getOutput().getData() == null) {
                            onGetProfileInfoFinishedListener.onNetworkNotAvailble();
                        }
                        if(profileInfoWrapper != null){
                                if (profileInfoWrapper.getOutput() != null){
                                    if(profileInfoWrapper.getOutput().getData() != null){
                                        GroupchatProfileInfo groupchatProfileInfo = profileInfoWrapper.getOutput().getData();

                                        // A non-empty staff id marks the profile as staff
                                        if(profileInfoRequest.getStaffID() != null ) {
                                            // An empty staff id leaves the type from the server
                                            // untouched; "12" sets it to "SF".
                                            if (profileInfoRequest.getStaffID().length() > 0)
                                                groupchatProfileInfo.setTyp("SF");
                                        }
                                        // onFinished is called on the main thread, and only when
                                        // output and data are both present.
                                        onGetProfileInfoFinishedListener.onFinished(groupchatProfileInfo);
                                }
                            }
                        }
                    }
                }.execute();
            } catch (Exception e) {
                // Only failures thrown while creating or starting the task reach this catch;
                // errors inside the background step are caught there and surface as a null
                // response.
                e.printStackTrace();
            }
        }
    }
    /**
     * Mirrors the reply's outer object, whose "output" field Gson fills by name.
     */
    class GroupchatProfileInfoWrapper{
        GroupchatProfileInfoOutput output;

        public GroupchatProfileInfoOutput getOutput() {
            return output;
        }

        public void setOutput(GroupchatProfileInfoOutput output) {
            this.output = output;
        }
    }
    /**
     * Holds the reply's "data" object, which Gson maps to GroupchatProfileInfo.
     */
    class GroupchatProfileInfoOutput{
        GroupchatProfileInfo data;

        public GroupchatProfileInfo getData() {
            return data;
        }

        public void setData(GroupchatProfileInfo data) {
            this.data = data;
        }
    }
}

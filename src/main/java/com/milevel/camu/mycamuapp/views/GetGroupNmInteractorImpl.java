/*
 * Builds the request on the caller's thread from the student's progression and the current user,
 * then posts it from an AsyncTask worker and parses the reply there. onPostExecute, on the main
 * thread, calls exactly one of the listener's three methods, so the caller gets one answer per
 * call; the offline check returns before any task starts.
 */
package com.milevel.camu.mycamuapp.views;

import android.os.AsyncTask;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;
import com.milevel.camu.mycamuapp.Constants;
import com.milevel.camu.mycamuapp.core.MyCamuApplication;
import com.milevel.camu.mycamuapp.models.ChatGroupName;
import com.milevel.camu.mycamuapp.models.Progression;
import com.milevel.camu.mycamuapp.util.NetworkUtil;

import java.util.List;

/**
 * Fetches the chat groups of the current student (POST getGrpLstByStuID with
 * {"StuID","InId","LginId"}). Offline or a failed call ends in onCheckNetwork, an empty list in
 * onCheckDataAvailable.
 */
public class GetGroupNmInteractorImpl implements MainContract.GetGrupNmIntractor {

    private final MyCamuApplication myCamu = MyCamuApplication.getInstance();
    private final Constants constants = new Constants();

    @Override
    public void getGrupChatArrayList(final OnFinishedListener onFinishedListener) {
        // No task is started offline, so onCheckNetwork runs synchronously within this call.
        if (!NetworkUtil.isInternetAvailable()) {
            onFinishedListener.onCheckNetwork();
            return;
        }
        final GroupListRequest request = new GroupListRequest();
        Progression progression = myCamu.getProgessionForCurrentStudent();
        // Without a progression, StuID stays null and InId falls back to the user's.
        if (progression != null) {
            request.StuID = progression.getStuID();
            request.InId = progression.getInId();
        }
        if (myCamu.getCurrentUser() != null) {
            request.LginId = myCamu.getCurrentUser().get_id();
            // The user's institution is only a fallback; an InId from the progression wins.
            if (request.InId == null) {
                request.InId = myCamu.getCurrentUser().getInId();
            }
        }
        new AsyncTask<Object, Object, Integer>() {
            // Stays null when the reply lacks output, which onPostExecute treats like an empty
            // list.
            private List<ChatGroupName> groups;

            @Override
            protected Integer doInBackground(Object... objects) {
                try {
                    HttpRequest httpRequest = HttpRequest.post(constants.getURL_GET_GROUPCHAT_LIST_BY_STUID())
                            .header("token", "YOUR_API_TOKEN")
                            .contentType("application/json")
                            .send(new Gson().toJson(request, GroupListRequest.class));
                    if (httpRequest.ok()) {
                        GroupListWrapper wrapper = new Gson().fromJson(httpRequest.body(), GroupListWrapper.class);
                        if (wrapper != null && wrapper.output != null) {
                            groups = wrapper.output.data;
                        }
                        // Any OK reply counts as success, even one without output or data.
                        return 1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Non-OK responses and exceptions, parsing errors included, end here and reach
                // onCheckNetwork.
                return -1;
            }

            @Override
            protected void onPostExecute(Integer status) {
                if (status != 1) {
                    onFinishedListener.onCheckNetwork();
                } else if (groups == null || groups.isEmpty()) {
                    onFinishedListener.onCheckDataAvailable();
                } else {
                    onFinishedListener.onFinished(groups);
                }
            }
        }.execute();
    }

    /**
     * Gson writes these field names as the JSON keys and, by default, leaves out the null ones.
     */
    private static class GroupListRequest {
        String StuID;
        String InId;
        String LginId;
    }

    private static class GroupListWrapper {
        GroupListOutput output;
    }

    private static class GroupListOutput {
        List<ChatGroupName> data;
    }
}

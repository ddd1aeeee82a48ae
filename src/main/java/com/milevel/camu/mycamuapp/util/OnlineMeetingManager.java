/*
 * Opens an online meeting by sending its join URL to whichever app handles a view intent, and
 * shows the wrong-configuration toast when the meeting has no vendor, has no join URL, or no app
 * can open the link.
 */
package com.milevel.camu.mycamuapp.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.milevel.camu.mycamuapp.R;
import com.milevel.camu.mycamuapp.models.OnlineMeeting;

public class OnlineMeetingManager {
    private static final String ZOOMMEETING="ZOOM";

    public static void initMeeting(Context context, String title, OnlineMeeting meeting){

        if (meeting.getVendor() != null) {
            // A switch on a null String throws NullPointerException, hence the check above; with
            // only a default branch, every non-null vendor takes the same path.
            switch (meeting.getVendor()) {
                default: initOtherMeetings(context, meeting.getJoin_url());

            }}
        else{
            Toast.makeText(context, R.string.online_meeting_wrong_config_msg, Toast.LENGTH_SHORT).show();
        }
    }

    private static void initOtherMeetings(Context context, String join_url) {
        if(join_url!=null){
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(join_url));
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(context, R.string.online_meeting_wrong_config_msg, Toast.LENGTH_SHORT).show();
            }
        }
        else{
            Toast.makeText(context, R.string.online_meeting_wrong_config_msg, Toast.LENGTH_SHORT).show();
        }

    }
}

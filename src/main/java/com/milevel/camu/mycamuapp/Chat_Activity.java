/*
 * Displays one inbox message from intent extras, plays its audio clips and sends replies to it.
 * onCreate fills the header, builds the audio buttons through setupAudio, wires the send button to
 * SendReply and starts UpdateReadStatus for an unread message. Playback shares mediaPlayer and
 * playingButton: playAudio stops the current clip first, and stopAudio releases the player and
 * restores the button label, also when a clip completes and in onDestroy. SendReply posts the
 * reply and appends either the server's last stored reply or a local copy to replyLayout.
 */
package com.milevel.camu.mycamuapp;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.milevel.camu.mycamuapp.core.MyCamuApplication;
import com.milevel.camu.mycamuapp.core.User;
import com.milevel.camu.mycamuapp.models.Message;
import com.milevel.camu.mycamuapp.models.MessageStatus;
import com.milevel.camu.mycamuapp.models.ReplyMessage;
import com.milevel.camu.mycamuapp.models.SendMessageRequest;
import com.milevel.camu.mycamuapp.util.MyCamuUtils;
import com.milevel.camu.mycamuapp.util.NetworkUtil;
import com.squareup.picasso.Picasso;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One message of the inbox, opened by MessageAdapter with the message's fields as extras (FrNm,
 * PhotoImgID, Subj, Body, time, ParentID, _id, msgId, readStatus, AudioId<i>, AudioDur<i>,
 * AudioCount). It shows the message, plays its audio clips, marks an unread message read and sends
 * replies to it; the replies sent here are listed under the message.
 */
public class Chat_Activity extends MyCamuBaseActivity {

    private final MyCamuApplication myCamuApp = MyCamuApplication.getInstance();
    private final Constants constants = new Constants();
    private CoordinatorLayout rootLayout;
    private LinearLayout replyLayout;
    private EditText editReply;
    private ImageView sendReply;
    /**
     * msgId goes into each reply's MsgID; messageId, from the _id extra, is the id used when
     * marking the message read.
     */
    private String msgId;
    private String messageId;
    /**
     * Both are null when nothing plays; playAudio sets them together and stopAudio clears both.
     */
    private MediaPlayer mediaPlayer;
    private Button playingButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.chat_title);
        }
        rootLayout = findViewById(R.id.rootLayout);
        replyLayout = findViewById(R.id.replyLayout);
        editReply = findViewById(R.id.editReply);
        sendReply = findViewById(R.id.sendReply);
        TextView txtName = findViewById(R.id.txtName);
        TextView txtTime = findViewById(R.id.txtTime);
        TextView txtSubj = findViewById(R.id.txtSubj);
        TextView txtBody = findViewById(R.id.txtBody);
        ImageView personImg = findViewById(R.id.img);

        // An intent without extras gets an empty Bundle, so every lookup below returns null or its
        // default.
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        messageId = extras.getString("_id");
        msgId = extras.getString("msgId");

        // Same fallbacks as the inbox row: no sender name shows msg_name.
        txtName.setText(extras.getString("FrNm") != null ? extras.getString("FrNm") : getString(R.string.msg_name));
        txtSubj.setText(extras.getString("Subj"));
        if (extras.getString("Body") != null) {
            txtBody.setText(extras.getString("Body"));
            // Linkify runs after setText because it works on the text already in the view; it
            // makes links in the body tappable.
            Linkify.addLinks(txtBody, Linkify.ALL);
        }
        if (extras.getString("time") != null) {
            // Date and time both come from the same time extra, joined by a space.
            txtTime.setText(MyCamuUtils.getDisplayDateString(extras.getString("time")) + " "
                    + MyCamuUtils.getDisplayTimeString(extras.getString("time")));
        }
        if (extras.getString("PhotoImgID") != null) {
            // The image id is appended to the attachment URL; without an id, the default drawable
            // is shown.
            Picasso.with(getApplicationContext())
                    .load(constants.getURL_GET_IMAGE_ATTACHMENT() + extras.getString("PhotoImgID"))
                    .fit()
                    .into(personImg);
        } else {
            personImg.setImageResource(R.drawable.man);
        }
        setupAudio(extras);

        sendReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String reply = editReply.getText().toString().trim();
                // An empty reply is not sent.
                if (TextUtils.isEmpty(reply)) {
                    showSnackBar(getString(R.string.reply_empty));
                    return;
                }
                // The trimmed text is taken now, so edits made while sending do not change what is
                // posted.
                new SendReply(reply).execute();
            }
        });

        // Anything but the "yes" flag counts as unread, as in the inbox row.
        if (!getString(R.string.yes).equals(extras.getString("readStatus"))) {
            new UpdateReadStatus().execute();
        }
    }

    /**
     * One play button per audio clip (AudioId0.. AudioId<AudioCount-1>), each labelled with its
     * duration.
     */
    private void setupAudio(Bundle extras) {
        LinearLayout audioLayout = findViewById(R.id.audioLayout);
        // Example: AudioCount 2 reads AudioId0 and AudioId1. A missing id is skipped, so a gap
        // gives fewer buttons without shifting the others.
        int count = extras.getInt("AudioCount", 0);
        for (int i = 0; i < count; i++) {
            final String audioId = extras.getString("AudioId" + i);
            if (audioId == null) {
                continue;
            }
            final String duration = extras.getString("AudioDur" + i) != null ? extras.getString("AudioDur" + i) : "";
            final Button playButton = new Button(this);
            // The duration is kept in the tag, so the play and stop labels can be rebuilt later
            // from the button alone.
            playButton.setTag(duration);
            playButton.setText(getString(R.string.play_audio, duration));
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the clip that is playing stops it. Tapping another one stops the
                    // current clip inside playAudio and starts the new one: with clip 0 playing,
                    // tapping clip 1 resets clip 0's label to play.
                    if (playButton == playingButton) {
                        stopAudio();
                    } else {
                        playAudio(audioId, playButton);
                    }
                }
            });
            audioLayout.addView(playButton);
        }
    }

    private void playAudio(String audioId, Button button) {
        // Releases any earlier player and resets its button, so at most one clip plays at a time.
        stopAudio();
        try {
            mediaPlayer = new MediaPlayer();
            // The Referer header goes with the audio request, as for the group chat audio.
            Map<String, String> headers = new HashMap<>();
            headers.put("Referer", myCamuApp.getUrlServer());
            mediaPlayer.setDataSource(this, Uri.parse(constants.getGET_MESSAGE_ADUIO() + audioId), headers);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Playback starts only once the asynchronous preparation has finished.
                    mp.start();
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopAudio();
                }
            });
            // playingButton is set before preparing, so a tap while the clip loads already stops
            // it.
            playingButton = button;
            button.setText(getString(R.string.stop_audio, (String) button.getTag()));
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            // Cleans up a partly set-up player and restores the label, whichever step threw.
            stopAudio();
            showSnackBar(getString(R.string.audio_not_played));
        }
    }

    private void stopAudio() {
        if (mediaPlayer != null) {
            try {
                // MediaPlayer.stop throws IllegalStateException in states where stopping is not
                // allowed, such as before preparation. The player is released either way.
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (playingButton != null) {
            playingButton.setText(getString(R.string.play_audio, (String) playingButton.getTag()));
            playingButton = null;
        }
    }

    private void addReply(ReplyMessage reply) {
        TextView row = new TextView(this);
        row.setBackgroundResource(R.color.color_msg_bg);
        // Padding and margin are raw pixels, not dp.
        row.setPadding(24, 12, 24, 12);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = 12;
        row.setLayoutParams(params);
        // A reply without CrAt shows its body followed by an empty second line.
        String time = reply.getCrAt() != null ? MyCamuUtils.getDisplayTimeString(reply.getCrAt()) : "";
        row.setText(reply.getBody() + "\n" + time);
        replyLayout.addView(row);
    }

    private void showSnackBar(String message) {
        Snackbar.make(rootLayout, message, Snackbar.LENGTH_LONG).setAction(getString(R.string.reg_ok), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        }).show();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    protected void onDestroy() {
        // Releases the player so audio does not keep playing after the screen closes.
        stopAudio();
        super.onDestroy();
    }

    /**
     * Marks this message read for the signed-in login (POST updateReadStatus with a MessageStatus:
     * the message _id, the login as ToId, Read "Y"). Fire and forget, like ReadStatusUpdater.
     */
    private class UpdateReadStatus extends AsyncTask<Object, Object, Integer> {
        /**
         * Filled on the main thread in onPreExecute; with no current user, ToId is left unset.
         */
        private final MessageStatus status = new MessageStatus();

        @Override
        protected void onPreExecute() {
            status.set_id(messageId);
            status.setRead(getString(R.string.yes));
            if (myCamuApp.getCurrentUser() != null) {
                status.setToId(myCamuApp.getCurrentUser().get_id());
            }
        }

        @Override
        protected Integer doInBackground(Object... objects) {
            if (!NetworkUtil.isInternetAvailable()) {
                return 0;
            }
            try {
                HttpRequest request = HttpRequest.post(constants.getPOST_UPDATE_READSTATUS())
                        .header("token", "YOUR_API_TOKEN")
                        .contentType("application/json")
                        .send(new Gson().toJson(status, MessageStatus.class));
                return request.ok() ? 1 : -1;
            } catch (HttpRequest.HttpRequestException e) {
                // Only HttpRequestException is caught here; the library wraps its I/O failures in
                // it, and they give -1.
                e.printStackTrace();
                return -1;
            }
        }
    }

    /**
     * Sends a reply to this message (POST CreateMessage with a SendMessageRequest whose MsgID is the
     * message's msgId); the reply the server stored (the last of the message's replies) is added
     * under the message.
     * Result codes: 1 = sent, 0 = no internet, -1 = request failed.
     */
    private class SendReply extends AsyncTask<Object, Object, Integer> {
        private final SendMessageRequest request = new SendMessageRequest();
        private ReplyMessage replyMessage;

        /**
         * Runs on the main thread when the task is created, so CrAt is the time of the tap.
         * Without a current user, only Msg, MsgID and CrAt are set.
         */
        SendReply(String reply) {
            User user = myCamuApp.getCurrentUser();
            request.setMsg(reply);
            request.setMsgID(msgId);
            request.setCrAt(MyCamuUtils.getServerDateFormat(new Date()));
            if (user != null) {
                request.setLgnID(user.get_id());
                request.setCrBy(user.get_id());
                request.setInId(user.getInId());
                // Parent logins send PARENT_TYP_MSG; every other login type sends STUDENT_TYP_MSG.
                request.setSndTyp(Constants.LOGIN_TYPE_PARENT.equals(user.getType()) ? Constants.PARENT_TYP_MSG : Constants.STUDENT_TYP_MSG);
            }
        }

        @Override
        protected void onPreExecute() {
            // Disabled until onPostExecute, so repeated taps cannot send the same reply twice.
            sendReply.setEnabled(false);
        }

        @Override
        protected Integer doInBackground(Object... objects) {
            if (!NetworkUtil.isInternetAvailable()) {
                return 0;
            }
            try {
                HttpRequest httpRequest = HttpRequest.post(constants.getPOST_REPLY_MESSAGE_URL())
                        .header("token", "YOUR_API_TOKEN")
                        .contentType("application/json")
                        .send(new Gson().toJson(request, SendMessageRequest.class));
                if (httpRequest.ok()) {
                    ReplyWrapper wrapper = new Gson().fromJson(httpRequest.body(), ReplyWrapper.class);
                    if (wrapper != null && wrapper.output != null && wrapper.output.data != null
                            && wrapper.output.data.getReply() != null && !wrapper.output.data.getReply().isEmpty()) {
                        List<ReplyMessage> replies = wrapper.output.data.getReply();
                        // The server returns the whole message, and its newest reply is taken as
                        // the last entry of the list.
                        replyMessage = replies.get(replies.size() - 1);
                    }
                    // Success does not depend on the body parsing; an empty reply list or an
                    // unreadable body still returns 1.
                    return 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return -1;
        }

        @Override
        protected void onPostExecute(Integer status) {
            sendReply.setEnabled(true);
            if (status == 1) {
                // When the server's reply is missing or has no body, a local copy built from what
                // was sent is shown instead, with the device's CrAt.
                if (replyMessage == null || replyMessage.getBody() == null) {
                    replyMessage = new ReplyMessage();
                    replyMessage.setBody(request.getMsg());
                    replyMessage.setCrAt(request.getCrAt());
                }
                addReply(replyMessage);
                // The input is cleared and the keyboard hidden only on success, so a failed reply
                // stays in the field to be sent again.
                editReply.setText("");
                MyCamuUtils.hideKeyboard(Chat_Activity.this);
                showSnackBar(getString(R.string.reply_sent));
            } else if (status == 0) {
                showSnackBar(getString(R.string.no_network));
            } else {
                showSnackBar(getString(R.string.err_oops_something_went_wrong));
            }
        }
    }

    /**
     * {"output":{"data": the message, its Reply list ending with the reply just stored}}.
     */
    private static class ReplyWrapper {
        ReplyOutput output;
    }

    private static class ReplyOutput {
        Message data;
    }
}

/*
 * Shows one group chat's messages and lets the user send text, pick an image or record an audio
 * clip for that group. Server messages handed back by the presenter are merged into the local
 * Room-style database, re-read for the group, reversed, given date header rows and bound to a
 * fresh MsgChatsAdapter; load-more pages are read from the database in steps of 100. Outgoing text
 * and uploaded audio are first saved locally, added to the adapter and then sent through the
 * presenter when the network is up. The isMsgSending flag, set when a local message is built and
 * cleared by the RELOAD_MSG_LIST broadcast, stops reloads from rebuilding the list in between.
 * Audio is recorded with MediaRecorder, uploaded through AWSFileServices, and comes back as a
 * FileUploadSuccessEvent on EventBus.
 */
package com.milevel.camu.mycamuapp;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milevel.camu.mycamuapp.adapters.MsgChatsAdapter;
import com.milevel.camu.mycamuapp.core.MyCamuApplication;
import com.milevel.camu.mycamuapp.events.ConfigReceivedEvent;
import com.milevel.camu.mycamuapp.events.FileUploadSuccessEvent;
import com.milevel.camu.mycamuapp.models.Attach;
import com.milevel.camu.mycamuapp.models.ChatGroupName;
import com.milevel.camu.mycamuapp.models.GroupChatsMsg;
import com.milevel.camu.mycamuapp.models.ProfileInfoRequest;
import com.milevel.camu.mycamuapp.persistence.AppDatabase;
import com.milevel.camu.mycamuapp.presenters.MessageChatsPresenterImpl;
import com.milevel.camu.mycamuapp.presenters.RecyclerItemLongClickListener;
import com.milevel.camu.mycamuapp.util.AWSFileServices;
import com.milevel.camu.mycamuapp.util.MyCamuUtils;
import com.milevel.camu.mycamuapp.util.NetworkUtil;
import com.milevel.camu.mycamuapp.util.PermissionRequester;
import com.milevel.camu.mycamuapp.views.GetGroupChatsIntractorImpl;
import com.milevel.camu.mycamuapp.views.MainContract;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class MessageListActivity extends MyCamuBaseActivity implements MainContract.ProgressView,
        MainContract.GetGroupChatsRecyclerViews, MainContract.NetworkCheckAvailable, MainContract.MessageNotSend {

    private Toolbar toolbar;
    private AWSFileServices awsFileServices;
    private CardView sendMsgViews;
    private MediaRecorder mediaRecorder;
    private File recordedFile;
    /**
     * Supplies the current student and user whose ids, names and type fill the sender fields of
     * locally built messages.
     */
    MyCamuApplication myCamu = MyCamuApplication.getInstance();
    /**
     * Set true only after the recorder has started and false when it stops or fails; the two
     * microphone buttons check it so a tap never starts or stops twice.
     */
    private boolean isRecording = false;
    /**
     * Group id used as the key for every database query here; stays null if the launch intent
     * carried neither form of group data.
     */
    private String GrpID = null;
    /**
     * Database offset for load-more; only loadData changes it, adding 100 before each query.
     */
    private int currentOffset = 0;
    /**
     * Rows as read from the database, before they are reversed for display; loadData appends each
     * further page to its end.
     */
    private List<GroupChatsMsg> masterMsgList;
    private MainContract.GetMsgChatsPresenter mGetMsgChatsPresenter;
    private MsgChatsAdapter mMsgChatsAdapter;
    private RecyclerView groupChatsRecyclerView;
    private ChatGroupName chatGroupDt;
    /**
     * True between building a local message and the RELOAD_MSG_LIST broadcast; while true,
     * onResume and getIncomeMsgChatsRecyclerView skip the reload so the adapter holding the
     * just-added message is not replaced.
     */
    private boolean isMsgSending = false;
    /**
     * Passed to AWSFileServices both when it is built and on each upload.
     */
    private final String ATTCH_TYP = "GROUPCHAT";
    private TextView groupNm;
    private EditText mMsgTypePart;
    private ImageView mSentMsg;
    private String txtMessage;
    private ImageView mAudioRecord;
    private ImageView mAudioRecordRed;
    private ImageView mAttach;
    private LinearLayout mMsgPushLayout;
    private View mdivider;
    private ImageView groupImg;
    private ProgressBar mprogressBar;
    /**
     * Given to the adapter; both popup items open GroupChatProfileActivity with the same request
     * object and differ only in the type, "MSG" or "PROF", written onto it before it is put in the
     * intent.
     */
    private RecyclerItemLongClickListener recyclerItemLongClickListener = new RecyclerItemLongClickListener() {
        @Override
        public void onLongClick(ProfileInfoRequest profileInfoRequest, View view) {
            ContextThemeWrapper ctw = new ContextThemeWrapper(MessageListActivity.this, R.style.custm_pupup);
            PopupMenu popup = new PopupMenu(ctw, view);
            popup.getMenuInflater().inflate(R.menu.popup_menu, popup.getMenu());
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    switch (menuItem.getItemId()) {
                        case R.id.Messages:
                            Intent intent = new Intent(getApplicationContext(), GroupChatProfileActivity.class);
                            profileInfoRequest.setType("MSG");
                            intent.putExtra("proInfoReq", profileInfoRequest);
                            startActivity(intent);
                            return true;
                        case R.id.Profile:
                            intent = new Intent(getApplicationContext(), GroupChatProfileActivity.class);
                            profileInfoRequest.setType("PROF");
                            intent.putExtra("proInfoReq", profileInfoRequest);
                            startActivity(intent);

                            return true;
                        default:
                            return false;
                    }
                }
            });
            //display menu
            popup.show();
        }
    };
    /**
     * Registered in onStart for "RELOAD_MSG_LIST"; it clears isMsgSending first and then runs
     * onResume, so the reload check there sees the flag as false and asks the presenter for the
     * group's messages again.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            isMsgSending = false;
            onResume();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);
        sendMsgViews = findViewById(R.id.msgtype);
        groupImg = findViewById(R.id.groupImg);
        groupNm = findViewById(R.id.groupNm);
        toolbar = findViewById(R.id.messageChatToolbar);
        mMsgTypePart = findViewById(R.id.editmsg);
        mSentMsg = findViewById(R.id.sendmsg);
        mAudioRecord = findViewById(R.id.audio);
        mAudioRecordRed = findViewById(R.id.audio_rec);
        mAttach = findViewById(R.id.imgAttach);
        mdivider = findViewById(R.id.divider);
        mprogressBar = findViewById(R.id.mprogressBar);

        groupChatsRecyclerView = findViewById(R.id.group_chats_recycler_view);

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle(null);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        awsFileServices = new AWSFileServices(ATTCH_TYP, getApplicationContext());
        // Two launch shapes are accepted: separate GrpID, InId, title and GpImId extras, or a
        // serialized ChatGroupName under "chatGrupDt"; with neither, chatGroupDt stays null and
        // every step guarded on it below is skipped.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("GrpID")
                && getIntent().getExtras().containsKey("InId")) {
            chatGroupDt = new ChatGroupName(getIntent().getStringExtra("GrpID"), getIntent().getStringExtra("InId"), getIntent().getStringExtra("title"),
                    getIntent().getStringExtra("GpImId"));
            GrpID = getIntent().getStringExtra("GrpID");
        } else if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("chatGrupDt")) {
            chatGroupDt = (ChatGroupName) getIntent().getExtras().getSerializable("chatGrupDt");
            GrpID = chatGroupDt.get_id();
        }
        // At most one dialog opens per launch: read permission is asked first, write permission
        // only when read is already granted.
        PermissionRequester readPermission = new PermissionRequester(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        PermissionRequester writePermission = new PermissionRequester(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (!readPermission.hasPermission() || !writePermission.hasPermission()) {
            if (!readPermission.hasPermission()) {
                readPermission.openGetPermissiondialog();
            }
            else if (!writePermission.hasPermission()) {
                writePermission.openGetPermissiondialog();
            }
        }
        if (chatGroupDt != null) {
            groupNm.setText(chatGroupDt.getGrpNm());
            groupNm.setEllipsize(TextUtils.TruncateAt.END);

            // A group the user has left hides the whole compose card, so no text, attachment or
            // audio can be sent.
            if (chatGroupDt.isLeft()) {
                sendMsgViews.setVisibility(View.GONE);
            } else {
                sendMsgViews.setVisibility(View.VISIBLE);
            }
        }
        // Tapping the toolbar opens the group details screen, passing the group data when it is
        // known.
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MessageListActivity.this, GroupchatDetailsActivity.class);
                if (chatGroupDt != null) {
                    intent.putExtra("chatGrupDt", chatGroupDt);
                }
                startActivity(intent);
            }
        });
        // The presenter receives this activity as its view and answers through the MainContract
        // callbacks implemented below.
        mGetMsgChatsPresenter = new MessageChatsPresenterImpl(this,
                new GetGroupChatsIntractorImpl());
        if (chatGroupDt != null) {
            // First load; the result arrives in getIncomeMsgChatsRecyclerView, which creates the
            // adapter that onResume later checks for.
            mGetMsgChatsPresenter.getMsgChatsReq(chatGroupDt);
        }
        mMsgTypePart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mMsgTypePart.setFocusableInTouchMode(true);
                mMsgTypePart.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mMsgTypePart, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        // beforeTextChanged sees the old text, so length 0 there means the first character is
        // being typed and the send button replaces the other controls; afterTextChanged sees the
        // new text, so length 0 means the field was just emptied.
        mMsgTypePart.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (s.length() == 0) {
                    msgEnterState();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    msgNotEnterState();
                }
            }
        });
        mSentMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A text message is stored locally first and shown at once; the server request
                // follows only when the network is up, otherwise the row stays in the database
                // with sent-to-server "N".
                txtMessage = mMsgTypePart.getText().toString();
                if (TextUtils.isEmpty(txtMessage)) {
                    return;
                } else {
                    if (chatGroupDt != null && chatGroupDt.get_id() != null) {
                        AppDatabase db = AppDatabase.getDatabase(getApplicationContext());
                        GroupChatsMsg msg = constructMessgeForLocalSave();
                        db.groupChatMessageDao().addMsg(msg);
                        // The id the database gave the new row is read back as the group's last
                        // message id and sent with the text as msgId.
                        String msgId = String.valueOf(db.groupChatMessageDao().getLastMessageID(msg.GrpID));
                        mMsgChatsAdapter.addLastSentMsg(msg);
                        displayMessage();
                        if (NetworkUtil.isInternetAvailable()) {
                            mGetMsgChatsPresenter.getSendMessageRequest(chatGroupDt.get_id(),
                                    txtMessage, msgId);
                        }
                    }
                }
                // Clearing the field also fires afterTextChanged with empty text, which calls
                // msgNotEnterState and restores the attach and audio buttons when the config
                // allows.
                mMsgTypePart.setText("");
                txtMessage = "";
                MyCamuUtils.hideKeyboard(MessageListActivity.this);
            }
        });
        mAttach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // false means the image picker opens when write permission is already held;
                // otherwise only the permission dialog is shown.
                checkStoragePermission(false);
            }
        });
        mAudioRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isRecording)
                    initializeRecording();
            }
        });
        mAudioRecordRed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isRecording)
                    stopAudioRecording();

            }
        });


    }
    /**
     * The recorder must be stopped before the file is read for its duration and uploaded; the
     * upload result comes back later as FileUploadSuccessEvent. The finally block releases the
     * recorder and restores the idle microphone even when stop or upload throws.
     */
    private void stopAudioRecording() {
        try {
            isRecording = false;
            mediaRecorder.stop();
            awsFileServices.uploadFile(recordedFile, ATTCH_TYP, getAudioDuration(recordedFile.toString()));
        } catch (Exception exe) {
            exe.printStackTrace();
        } finally {
            mediaRecorder.release();
            mediaRecorder = null;
            mAudioRecordRed.clearAnimation();
            mAudioRecordRed.setVisibility(View.INVISIBLE);
            mAudioRecord.setVisibility(View.VISIBLE);
        }
    }
    /**
     * The permission checks only open dialogs and do not wait for an answer, so setup goes on in
     * the same call; any exception here is printed and recording simply does not start. The file
     * lands under external storage, then the package name, then "Groupchats/", named by six random
     * lowercase letters plus ".mp3".
     */
    private void initializeRecording() {
        try {
            checkStoragePermission(true);
            checkPermission();
            mediaRecorder = new MediaRecorder();
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            String filePathName = Environment.getExternalStorageDirectory().toString() + File.separator + getApplicationContext().getPackageName() + File.separator + "Groupchats/";
            recordedFile = new File(filePathName + generateVoiceFilename(6) + ".mp3");
            // The directory is created when missing; if mkdirs fails a storage-permission toast is
            // shown and no output file is set, so recording does not start.
            boolean direcotryExist = (new File(filePathName)).exists();
            if (direcotryExist) {
                setAudioPath(recordedFile);
            }
            else if (new File(filePathName).mkdirs()) {
                setAudioPath(recordedFile);
            }
            else {
                Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.provide_storage_perm), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception exe) {
            exe.printStackTrace();
        }
    }

    /**
     * createNewFile returns false when the file already exists, so a name collision quietly skips
     * recording instead of overwriting.
     */
    private void setAudioPath(File recordedFile) {
        try {
            if (recordedFile.createNewFile()) {
                mediaRecorder.setOutputFile(recordedFile.getPath());
                startAudioRecording();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void checkPermission() {
        PermissionRequester audioPermissionRequest = new PermissionRequester(this, Manifest.permission.RECORD_AUDIO);
        if (!audioPermissionRequest.hasPermission()) {
            audioPermissionRequest.openGetPermissiondialog();
        }
    }

    /**
     * isAudio true only asks for write permission; false also launches the image picker with
     * request code 100, which onActivityResult matches.
     */
    private void checkStoragePermission(boolean isAudio) {
        PermissionRequester storagePermissionrequeset = new PermissionRequester(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (storagePermissionrequeset.hasPermission() && !isAudio) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, 100);
        }
        if (!storagePermissionrequeset.hasPermission()) {
            storagePermissionrequeset.openGetPermissiondialog();
        }
    }

    /**
     * Each of the length characters is drawn uniformly from the 26 lowercase letters, so length 6
     * gives 26^6 = 308,915,776 possible names.
     */
    private String generateVoiceFilename(int length) {
        String AB = "abcdefghijklmnopqrstuvwxyz";
        Random rnd = new Random();

        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++)
            sb.append(AB.charAt(rnd.nextInt(AB.length())));
        return sb.toString();
    }
    /**
     * prepare must come before start; the red blinking icon replaces the microphone before
     * recording begins. On any failure the recorder is released and nulled and the idle icon
     * restored, so the next tap builds a new recorder.
     */
    private void startAudioRecording() {
        try {
            mediaRecorder.prepare();
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.blinking_animation);
            mAudioRecord.setVisibility(View.INVISIBLE);
            mAudioRecordRed.setVisibility(View.VISIBLE);
            mAudioRecordRed.startAnimation(anim);
            isRecording = true;
            mediaRecorder.start();
        } catch (Exception exe) {
            isRecording = false;
            mediaRecorder.release();
            mediaRecorder = null;
            mAudioRecordRed.clearAnimation();
            mAudioRecordRed.setVisibility(View.INVISIBLE);
            mAudioRecord.setVisibility(View.VISIBLE);
            exe.printStackTrace();
        }
    }

    /**
     * Used when the field gets text: only the send button stays visible.
     */
    public void msgEnterState() {
        mSentMsg.setVisibility(View.VISIBLE);
        mAttach.setVisibility(View.GONE);
        mAudioRecord.setVisibility(View.GONE);
        mdivider.setVisibility(View.GONE);
    }

    /**
     * Attachment and audio buttons appear only when the file service config has a bucket name,
     * region code and URL; otherwise the send button stays, since uploads could not be made.
     * ConfigReceivedEvent runs this again once the config arrives.
     */
    public void msgNotEnterState() {
        if( awsFileServices.getConfig()!=null && awsFileServices.getConfig().getBucketName() != null
                && awsFileServices.getConfig().getBucketRegionCode() != null
                && awsFileServices.getConfig().getUrl() != null) {
            mSentMsg.setVisibility(View.GONE);
            mAttach.setVisibility(View.VISIBLE);
            mAudioRecord.setVisibility(View.VISIBLE);
            mdivider.setVisibility(View.VISIBLE);
        }
        else{
            mSentMsg.setVisibility(View.VISIBLE);
            mAttach.setVisibility(View.GONE);
            mAudioRecord.setVisibility(View.GONE);
            mdivider.setVisibility(View.GONE);
        }
    }

    @Override
    public void showProgressView() {
        mprogressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgressView() {
        mprogressBar.setVisibility(View.GONE);
    }

    /**
     * The adapter list is oldest first, so its last position holds the newest message.
     */
    public void displayMessage() {

        groupChatsRecyclerView.scrollToPosition(mMsgChatsAdapter.getItemCount() - 1);
    }

    @Override
    public void isNetworkAvailable() {
        NetworkUtil.showNetworkNotAvailable(this);
    }

    @Override
    public void msgNotSnd() {
        Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.msg_not_snd), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 comes from checkStoragePermission. The picker's result intent is set as
        // the selector of the intent that opens GroupChatImageAttachActivity, which hands the
        // chosen image on together with the group id when known.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            try {
                if (data.getData() != null) {
                    Intent sndAttachRequest = new Intent(getApplicationContext(), GroupChatImageAttachActivity.class);
                    if (chatGroupDt != null && chatGroupDt.get_id() != null) {
                        sndAttachRequest.putExtra("GroupId", chatGroupDt.get_id());
                    }
                    sndAttachRequest.setSelector(data);
                    startActivity(sndAttachRequest);
                }
            } catch (Exception exe) {
                exe.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter check limits this to returns after the first load, which onCreate starts; a
        // pending local send also suppresses it.
        if(chatGroupDt != null && mMsgChatsAdapter != null && !isMsgSending) {
            isMsgSending =false;
            mGetMsgChatsPresenter.getMsgChatsReq(chatGroupDt);
        }
        // The guard matters because the reload receiver calls onResume directly, which would
        // otherwise register this activity a second time.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so events are only delivered while the activity
        // is in the foreground.
        EventBus.getDefault().unregister(this);
    }
    /**
     * EventBus finds these handlers by the method name onEvent and the parameter type.
     */
    public void onEvent(ConfigReceivedEvent event) {
        msgNotEnterState();
    }
    /**
     * Mirrors the text send path: the audio message is stored, shown and, when online, sent as an
     * "AUDIO" attachment with the uploaded file key, its duration and the local row id.
     */
    public void onEvent(FileUploadSuccessEvent event) {
        if (event.getFileKey() != null) {
            try {
                event.getFileKey();
            } catch (Exception exe) {
                exe.printStackTrace();
            }
            String fileKey = event.getFileKey();
            AppDatabase db = AppDatabase.getDatabase(MessageListActivity.this);
            GroupChatsMsg msg = constructAudioMsgForLocalSave(event);
            db.groupChatMessageDao().addMsg(msg);
            mMsgChatsAdapter.addLastSentMsg(msg);
            String msgId = String.valueOf(db.groupChatMessageDao().getLastMessageID(msg.GrpID));
            displayMessage();
            if (NetworkUtil.isInternetAvailable()) {
                mGetMsgChatsPresenter.getSentMessageAttachMentReq(chatGroupDt.get_id(),
                        fileKey, null, "AUDIO", event.getAttDur(), msgId);
            }
        }
    }
    /**
     * Formats the file's duration in milliseconds as minutes and seconds with a "0" before the
     * minutes and a zero-padded second count; 65000 ms gives min "1", sec "5" and so "01:05",
     * while 42000 ms gives "00:42".
     */
    private String getAudioDuration(String localFileKey) throws IOException {
        String timer = "";
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(localFileKey);
        String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        long timeInMillisecond = Long.parseLong(duration);
        String sec = String.valueOf(((timeInMillisecond % 60000) / 1000));
        String min = String.valueOf(timeInMillisecond / 60000);

        if (sec.length() == 1) {
            timer = "0" + min + ":0" + sec;
        }
        else {
            timer = "0" + min + ":" + sec;
        }
        retriever.release();
        return timer;
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * Skipped entirely while a local send is pending. Otherwise each received message is stored
     * with addMsgToGrp, the full group list is re-read, its rows replace the contents of the
     * received list, which is reversed and given date rows, and a new layout manager and adapter
     * are created on every call.
     */
    @Override
    public void getIncomeMsgChatsRecyclerView(List<GroupChatsMsg> msgList) {
        AppDatabase db = AppDatabase.getDatabase(getApplicationContext());
        if (!isMsgSending) {
            for (GroupChatsMsg msg : msgList) {
                db.groupChatMessageDao().addMsgToGrp(msg);
            }
            masterMsgList = db.groupChatMessageDao().getAllMsg(GrpID);
            msgList.clear();
            msgList.addAll(masterMsgList);
            Collections.reverse(msgList);
            List<GroupChatsMsg> chatMsgList = constructMsgList(msgList);

            groupChatsRecyclerView.setHasFixedSize(true);

            LinearLayoutManager layoutManager = new LinearLayoutManager(MyCamuApplication.getInstance().getApplicationContext());
            // Stacking from the end keeps the newest message at the bottom of the screen.
            layoutManager.setStackFromEnd(true);
            groupChatsRecyclerView.setLayoutManager(layoutManager);
            mMsgChatsAdapter = new MsgChatsAdapter(MyCamuApplication.getInstance().getApplicationContext(), chatMsgList, recyclerItemLongClickListener, groupChatsRecyclerView, awsFileServices, this);
            // After a one-second delay the adapter receives loadData's list and setLoading is
            // called on it.
            mMsgChatsAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mMsgChatsAdapter.addmsg(loadData());
                            mMsgChatsAdapter.setLoading();
                        }
                    }, 1000);
                }
            });
            groupChatsRecyclerView.setAdapter(mMsgChatsAdapter);
            groupChatsRecyclerView.scrollToPosition(mMsgChatsAdapter.getItemCount() - 1);
        }
    }

    /**
     * The offset grows before the query, so the first load-more reads from offset 100. The page is
     * appended to masterMsgList and the whole accumulated list, not just the page, is copied,
     * reversed, given date rows and returned; masterMsgList itself keeps plain rows without
     * headers.
     */
    private List<GroupChatsMsg> loadData() {
        currentOffset = currentOffset + 100;
        AppDatabase db = AppDatabase.getDatabase(getApplicationContext());
        List<GroupChatsMsg> msgList = db.groupChatMessageDao().getNextMsg(GrpID, currentOffset);
        List<GroupChatsMsg> nextDtMsg =new ArrayList<>();
        masterMsgList.addAll(masterMsgList.size(), msgList);
        nextDtMsg.addAll(masterMsgList);
        Collections.reverse(nextDtMsg);
        return constructMsgList(nextDtMsg);
    }

    /**
     * Inserts a header row in place wherever a message's display date differs from the previous
     * header and returns the same list. Trace with A and B on day 1 and C on day 2: at i=0 a
     * header H1 goes in before A; i=1 is A again, same date; i=2 B; i=3 C gets H2; the result is
     * H1, A, B, H2, C. Messages with no creation time get no header and do not change preDesc.
     */
    private List<GroupChatsMsg> constructMsgList(List<GroupChatsMsg> msgList) {
        String preDesc = null;
        for (int i = 0; i < msgList.size(); i++) {
            GroupChatsMsg msg = msgList.get(i);
            if (msg.getCrAt() != null && !MyCamuUtils.getDisplayDateString(msg.getCrAt()).equals(preDesc)) {
                GroupChatsMsg dateMsg = new GroupChatsMsg();
                preDesc = MyCamuUtils.getDisplayDateString(msg.getCrAt());
                dateMsg.setDate(preDesc);
                msgList.add(i, dateMsg);
            }
        }
        return msgList;
    }

    @Override
    protected void onStart() {
        // Registered in onStart and dropped in onStop, so reload broadcasts also arrive while the
        // activity is paused but still visible.
        super.onStart();
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("RELOAD_MSG_LIST"));
    }
    @Override
    protected void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }
    /**
     * Sets isMsgSending so reloads wait for the broadcast. The message text is whatever txtMessage
     * holds at upload time, the sender type is always "S", and the local file path is kept beside
     * the uploaded file key.
     */
    private GroupChatsMsg constructAudioMsgForLocalSave(FileUploadSuccessEvent event) {
        isMsgSending = true;
        GroupChatsMsg msg = new GroupChatsMsg();
        msg.setMsg(txtMessage);
        msg.setSndTyp("S");
        msg.setSndID(myCamu.getCurrentStudent().getStuID());
        msg.setCrBy(myCamu.getCurrentStudent().getStuID());
        msg.setGrpID(chatGroupDt.get_id());
        msg.setSntTm(MyCamuUtils.getDisplay24TimeFormat(new Date()));
        msg.setCrAt(MyCamuUtils.getServerDateFormat(new Date()));
        msg.setSntBy(myCamu.getCurrentStudent().getFNa() + " " + myCamu.getCurrentStudent().getLNa());
        Attach attach = new Attach();
        attach.setAttUrl(event.getFileKey());
        attach.setAttTyp("AUDIO");
        attach.setAttDur(event.getAttDur());
        msg.setAttch(attach);
        msg.setLocalFilePath(event.getLocalFileKey());
        msg.setSentToServer("N");
        return msg;
    }
    /**
     * Sets isMsgSending as well; the sender type is "P" when the current user's type is "parent"
     * and "S" otherwise, and the row is marked sent-to-server "N".
     */
    private GroupChatsMsg constructMessgeForLocalSave() {
        isMsgSending = true;
        GroupChatsMsg msg = new GroupChatsMsg();
        msg.setSntBy(myCamu.getCurrentStudent().getFNa() + " " + myCamu.getCurrentStudent().getLNa());
        msg.setSntTm(MyCamuUtils.getDisplay24TimeFormat(new Date()));
        msg.setCrAt(MyCamuUtils.getServerDateFormat(new Date()));
        msg.setMsg(txtMessage);
        if ("parent".equals(myCamu.getCurrentUser().getType())) {
            msg.setSndTyp("P");
        }
        else {
            msg.setSndTyp("S");
        }
        msg.setSndID(myCamu.getCurrentStudent().getStuID());
        msg.setSntBy(myCamu.getCurrentStudent().getFNa() + " " + myCamu.getCurrentStudent().getLNa());
        msg.setCrBy(myCamu.getCurrentStudent().getStuID());
        msg.setGrpID(chatGroupDt.get_id());
        msg.setSentToServer("N");
        return msg;
    }


}

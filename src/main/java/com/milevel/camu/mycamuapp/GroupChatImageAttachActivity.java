/*
 * Runs one upload through EventBus callbacks. onCreate registers for events and disables Send; a
 * ConfigReceivedEvent enables Send once the file service's config has a bucket name; sendImage
 * then starts compressAndUploadFile. The isUploading flag ties events to this screen's upload:
 * success and failure events are ignored unless it is set, and whichever is handled first clears
 * it. On success the message row is written to the local database, the group's last message id is
 * read back, and the presenter sends the attachment request with that id; on failure Send is
 * enabled again and a snackbar explains.
 */
package com.milevel.camu.mycamuapp;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;
import com.milevel.camu.mycamuapp.core.MyCamuApplication;
import com.milevel.camu.mycamuapp.events.ConfigReceivedEvent;
import com.milevel.camu.mycamuapp.events.FileUploadFailedEvent;
import com.milevel.camu.mycamuapp.events.FileUploadSuccessEvent;
import com.milevel.camu.mycamuapp.models.Attach;
import com.milevel.camu.mycamuapp.models.GroupChatsMsg;
import com.milevel.camu.mycamuapp.persistence.AppDatabase;
import com.milevel.camu.mycamuapp.presenters.MessageChatsPresenterImpl;
import com.milevel.camu.mycamuapp.util.AWSFileServices;
import com.milevel.camu.mycamuapp.util.FileUtilities;
import com.milevel.camu.mycamuapp.util.MyCamuUtils;
import com.milevel.camu.mycamuapp.util.NetworkUtil;
import com.milevel.camu.mycamuapp.views.GetGroupChatsIntractorImpl;
import com.milevel.camu.mycamuapp.views.MainContract;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Date;

/**
 * Sends a picked image to a chat group. MessageListActivity opens it with the extra GroupId and
 * the picker's result as the intent's selector. Send uploads the (compressed) image to the file
 * store once its configuration has arrived; the uploaded image is kept as a local message (like
 * the chat screen's audio messages) and sent to the group with its file key, then the screen
 * closes.
 */
public class GroupChatImageAttachActivity extends MyCamuBaseActivity {

    /**
     * The attachment type passed both to the AWSFileServices constructor and to the upload call.
     */
    private static final String ATTCH_TYP = "GROUPCHAT";
    private final MyCamuApplication myCamu = MyCamuApplication.getInstance();
    private CoordinatorLayout rootLayout;
    private ProgressBar progressBar;
    private ImageView sendImg;
    private AWSFileServices awsFileServices;
    private MainContract.GetMsgChatsPresenter presenter;
    private String groupId;
    private Uri imageUri;
    /**
     * Set when an upload starts and cleared by the first success or failure event handled; while
     * set it also stops ConfigReceivedEvent from enabling Send.
     */
    private boolean isUploading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_chat_image_attach);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.send_image);
        }
        rootLayout = findViewById(R.id.rootLayout);
        progressBar = findViewById(R.id.progressBar);
        sendImg = findViewById(R.id.sendImg);
        ImageView previewImg = findViewById(R.id.previewImg);

        groupId = getIntent().getStringExtra("GroupId");
        // The image uri is the selector intent's data; with no selector or no data, imageUri stays
        // null and sendImage refuses to send.
        Intent pickResult = getIntent().getSelector();
        if (pickResult != null) {
            imageUri = pickResult.getData();
        }
        if (imageUri != null) {
            Picasso.with(this).load(imageUri).fit().centerInside().into(previewImg);
        }
        presenter = new MessageChatsPresenterImpl(this, new GetGroupChatsIntractorImpl());
        EventBus.getDefault().register(this);
        // Send waits for the file store's configuration (ConfigReceivedEvent).
        sendImg.setEnabled(false);
        awsFileServices = new AWSFileServices(ATTCH_TYP, getApplicationContext());

        sendImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendImage();
            }
        });
    }

    private void sendImage() {
        // Each failed check shows a snackbar and leaves Send as it was.
        if (groupId == null || imageUri == null) {
            showSnackBar(R.string.no_image_selected);
            return;
        }
        if (!NetworkUtil.isInternetAvailable()) {
            showSnackBar(R.string.no_network);
            return;
        }
        // FileUtilities.getPath resolves the uri to a file path; a null path is reported as no
        // image selected.
        String path = FileUtilities.getPath(getApplicationContext(), imageUri);
        if (path == null) {
            showSnackBar(R.string.no_image_selected);
            return;
        }
        // Send stays disabled until a failure event arrives or the screen closes on success.
        isUploading = true;
        sendImg.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        awsFileServices.compressAndUploadFile(getApplicationContext(), new File(path), ATTCH_TYP);
    }

    public void onEvent(ConfigReceivedEvent event) {
        // awsFileServices is assigned after registering on the bus, so the null check covers an
        // event handled before that assignment.
        if (awsFileServices != null && awsFileServices.getConfig() != null && awsFileServices.getConfig().getBucketName() != null) {
            sendImg.setEnabled(!isUploading);
        }
    }

    public void onEvent(FileUploadSuccessEvent event) {
        // An event without a file key is ignored and leaves isUploading set.
        if (!isUploading || event.getFileKey() == null) {
            return;
        }
        isUploading = false;
        AppDatabase db = AppDatabase.getDatabase(getApplicationContext());
        GroupChatsMsg msg = constructImageMsgForLocalSave(event);
        // The row is added first; getLastMessageID for the group is read afterwards and passed to
        // the presenter as msgId.
        db.groupChatMessageDao().addMsg(msg);
        String msgId = String.valueOf(db.groupChatMessageDao().getLastMessageID(groupId));
        presenter.getSentMessageAttachMentReq(groupId, event.getFileKey(), event.getLocalFileKey(), "IMAGE",
                event.getFileNm(), msgId);
        finish();
    }

    public void onEvent(FileUploadFailedEvent event) {
        if (!isUploading) {
            return;
        }
        isUploading = false;
        progressBar.setVisibility(View.GONE);
        sendImg.setEnabled(true);
        showSnackBar(R.string.upload_failed);
    }

    private GroupChatsMsg constructImageMsgForLocalSave(FileUploadSuccessEvent event) {
        GroupChatsMsg msg = new GroupChatsMsg();
        msg.setMsg("");
        // Sender type is the parent message type when the logged-in user has the parent login
        // type, else the student type; sender id and creator are the current student's id in both
        // cases.
        msg.setSndTyp(Constants.LOGIN_TYPE_PARENT.equals(myCamu.getCurrentUser().getType()) ? Constants.PARENT_TYP_MSG : Constants.STUDENT_TYP_MSG);
        msg.setSndID(myCamu.getCurrentStudent().getStuID());
        msg.setCrBy(myCamu.getCurrentStudent().getStuID());
        msg.setSntBy(myCamu.getCurrentStudent().getFNa() + " " + myCamu.getCurrentStudent().getLNa());
        msg.setGrpID(groupId);
        // Send time uses the 24-hour display format and created-at uses the server date format,
        // both from the current time.
        msg.setSntTm(MyCamuUtils.getDisplay24TimeFormat(new Date()));
        msg.setCrAt(MyCamuUtils.getServerDateFormat(new Date()));
        Attach attach = new Attach();
        // The attachment URL holds the uploaded file key, and the local path holds the event's
        // local file key.
        attach.setAttUrl(event.getFileKey());
        attach.setAttTyp("IMAGE");
        msg.setAttch(attach);
        msg.setLocalFilePath(event.getLocalFileKey());
        // Marked "N", that is not yet sent to the server.
        msg.setSentToServer("N");
        return msg;
    }

    private void showSnackBar(int strId) {
        Snackbar.make(rootLayout, getString(strId), Snackbar.LENGTH_LONG).setAction(getString(R.string.reg_ok), new View.OnClickListener() {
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
        // Unregistering pairs with the register call in onCreate, so the bus keeps no reference to
        // the finished screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}

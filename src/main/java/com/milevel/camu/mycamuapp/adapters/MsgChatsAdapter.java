/*
 * Shows a list of group chat messages in a RecyclerView using five row kinds: sent text, received
 * text, sent audio, received audio and date separators. getItemViewType picks each row's kind,
 * onCreateViewHolder inflates the matching holder, and onBindViewHolder fills it from the static
 * dataList. An image attachment with no local copy is loaded from the bucket URL through a Picasso
 * instance that adds a Referer header. A DownloadManager download is also queued for it, and the
 * completion broadcast stores the local path in the database through setLocalPath. All audio rows
 * share one MediaPlayer and a set of "current" view fields, and a Handler loop moves the playing
 * clip's seek bar. Scrolling near the top calls the OnLoadMoreListener, and the isLoading flag
 * holds further calls back until setLoading is called.
 */
package com.milevel.camu.mycamuapp.adapters;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milevel.camu.mycamuapp.Constants;
import com.milevel.camu.mycamuapp.OnLoadMoreListener;
import com.milevel.camu.mycamuapp.ProfileImageViewerActivity;
import com.milevel.camu.mycamuapp.R;
import com.milevel.camu.mycamuapp.core.MyCamuApplication;
import com.milevel.camu.mycamuapp.models.AWSConfig;
import com.milevel.camu.mycamuapp.models.DownloadResponse;
import com.milevel.camu.mycamuapp.models.GroupChatsMsg;
import com.milevel.camu.mycamuapp.models.ProfileInfoRequest;
import com.milevel.camu.mycamuapp.persistence.AppDatabase;
import com.milevel.camu.mycamuapp.presenters.RecyclerItemLongClickListener;
import com.milevel.camu.mycamuapp.util.AWSFileServices;
import com.milevel.camu.mycamuapp.util.PermissionRequester;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.UrlConnectionDownloader;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MsgChatsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private MyCamuApplication myCamu = MyCamuApplication.getInstance();
    /**
     * View type codes. Only their distinctness matters, because onCreateViewHolder and
     * onBindViewHolder both switch on them.
     */
    private static final int SEND_MESSAGE_VIEW = 0;
    private static final int INCOME_MESSAGE_VIEW = 1;
    private static final int AUDIO_SEND_MESSAGE_VIEW = 2;
    private static final int AUDIO_INCOME_MESSAGE_VIEW = 3;
    private static final int DATE_VIEW = 4;
    /**
     * Static so the static setLocalPath can reach it from the download receiver. Each constructor
     * call replaces it, so setLocalPath indexes the list of the adapter built most recently. It
     * holds the caller's list object, which addmsg and addLastSentMsg change in place.
     */
    private static List<GroupChatsMsg> dataList;
    private RecyclerItemLongClickListener recyclerItemLongClickListener;
    private RecyclerView mRecyclerView;
    private Activity activity;

    private String stuId = null;
    private AWSFileServices awsFileServices;
    private Context context;

    private DownloadResponse downloadResponse;
    /**
     * Maps DownloadManager reference IDs to their responses. Entries are added when a row queues a
     * download and removed by onDownloadComplete. The receiver unregisters itself when the map
     * becomes empty.
     */
    private final Map<Long, DownloadResponse> pendingDownloads = new HashMap<>();
    /**
     * Static, so it is built once per process by getRefererPicasso with the context of whichever
     * adapter asks first, and then every adapter shares it.
     */
    private static Picasso refererPicasso;
    private AWSConfig config;
    /**
     * The playback fields up to curentDurTxt describe the one clip loaded in the player. A play
     * tap on a new clip assigns them before startNewAudio runs. They stay null until the first
     * play tap, and the pause and seek listeners read them without null checks.
     */
    private MediaPlayer currentMediaPlayer;
    private SeekBar currentSeekBar;
    /**
     * Recreated on every audio bind. updateSeekBar reads both fields each time it runs, so the
     * polling loop always continues on the newest pair.
     */
    private Handler mHandler;
    private Runnable mRunnable;
    private Chronometer currentChronometer;
    /**
     * URL of the clip loaded in the player. Play taps compare against it to choose between
     * resuming and starting over. Completion sets it to null, so the next tap on the same row
     * starts the clip again.
     */
    private String currentUrl;
    private TextView curentDurTxt;
    private ImageView currentPauseImg, currentPlayImg;
    private Constants constants = new Constants();
    private ProfileInfoRequest profileInfoRequest;
    private long downloadRefID = -1;

    /**
     * lastVisibleItem actually receives the first completely visible position. offsetThreshold is
     * the position at or below which a load-more request fires.
     */
    private int lastVisibleItem, totalItemCount, visibleThreshold = 10, offsetThreshold = 20;
    /**
     * Set to true after each load-more request. Only setLoading sets it back to false, so at most
     * one request goes out per load cycle.
     */
    private boolean isLoading = false;
    private OnLoadMoreListener onLoadMoreListener;
    private GroupChatsMsg msgViewLongClickData;
    private GroupChatsMsg audioViewLongClick;

    /**
     * Even with no listener set, the scroll check still sets isLoading to true, so requests stay
     * blocked until setLoading is called.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * The RecyclerView must already have a LinearLayoutManager, and awsFileServices must not be
     * null, because its config is read here. The config is captured once, so later changes to it
     * are not seen. The scroll listener added here drives loading more messages.
     */
    public MsgChatsAdapter(Context context, List<GroupChatsMsg> data, RecyclerItemLongClickListener recyclerItemLongClickListener, RecyclerView recyclerView, AWSFileServices awsFileServices, Activity activity) {
        this.context = context;
        this.awsFileServices = awsFileServices;
        this.config = awsFileServices.getConfig();
        this.dataList = data;
        this.recyclerItemLongClickListener = recyclerItemLongClickListener;
        this.mRecyclerView = recyclerView;
        this.activity = activity;
        // This cast fails if the RecyclerView uses a different layout manager. If none is set yet,
        // the null makes onScrolled fail later.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView
                .getLayoutManager();
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // RecyclerView also calls onScrolled with dx and dy of 0 after a layout pass
                // changes the visible range, so this check can run without any user scroll.
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager
                        .findFirstCompletelyVisibleItemPosition();

                // With offsetThreshold at 20, a first fully visible position of 15 triggers a
                // request, while 25 does not. findFirstCompletelyVisibleItemPosition returns -1
                // when no row is fully visible, and -1 also passes this test.
                if (!isLoading
                        && lastVisibleItem <= offsetThreshold) {
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                    isLoading = true;
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The -1 from getItemViewType falls to the default case, which uses the date layout.
        RecyclerView.ViewHolder holder = null;
        // Layouts are inflated with the constructor's context, not the parent's.
        LayoutInflater inflater = LayoutInflater.from(context);
        View view;
        switch (viewType) {
            case SEND_MESSAGE_VIEW:

                view = inflater.inflate(R.layout.send_msg_layout, parent, false);
                holder = new MsgChatsViewHolder(view, context);
                break;
            case INCOME_MESSAGE_VIEW:

                view = inflater.inflate(R.layout.income_msg_layout, parent, false);
                holder = new MsgChatsViewHolder(view, context);
                break;
            case AUDIO_SEND_MESSAGE_VIEW:

                view = inflater.inflate(R.layout.out_audio_layout, parent, false);
                holder = new AudioChatsViewHolder(view, context);
                break;
            case AUDIO_INCOME_MESSAGE_VIEW:

                view = inflater.inflate(R.layout.in_audio_layout, parent, false);
                holder = new AudioChatsViewHolder(view, context);
                break;
            case DATE_VIEW:
            default:
                view = inflater.inflate(R.layout.date_lable, parent, false);
                holder = new DateViewHolder(view);
                break;
        }
        return holder;
    }

    /**
     * Holder for both text layouts. personImg is declared but no view is looked up for it.
     */
    public class MsgChatsViewHolder extends RecyclerView.ViewHolder {
        Context context;
        TextView txtTime, txtMsg, txtNm;
        ImageView personImg, attachImg;

        public MsgChatsViewHolder(View itemView, Context context) {
            super(itemView);

            this.context = context;
            txtTime = (TextView) itemView.findViewById(R.id.txtime);
            txtMsg = (TextView) itemView.findViewById(R.id.txtIncomeMsg);
            txtNm = (TextView) itemView.findViewById(R.id.name);
            attachImg = (ImageView) itemView.findViewById(R.id.imgAttach);

            // The long-press handler is attached only when a listener was given at construction.
            // It builds a ProfileInfoRequest describing the pressed row's sender.
            if (recyclerItemLongClickListener != null) {
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {

                        // getAdapterPosition gives NO_POSITION while a row is being removed or
                        // before layout. Without this guard, dataList.get would be called with -1.
                        int position = getAdapterPosition();
                        if (position == RecyclerView.NO_POSITION) {
                            return false;
                        }
                        msgViewLongClickData = dataList.get(position);
                        profileInfoRequest = new ProfileInfoRequest();
                        if (msgViewLongClickData != null) {
                            // The sender ID is stored as a student ID when the send type is "S" or
                            // "P", and as a staff ID otherwise. If the message at the position is
                            // null, an empty request is still passed on.
                            if ("S".equals(msgViewLongClickData.getSndTyp()) || "P".equals(msgViewLongClickData.getSndTyp())) {
                                profileInfoRequest.setStudID(msgViewLongClickData.getSndID());
                            } else {
                                profileInfoRequest.setStaffID(msgViewLongClickData.getSndID());
                            }
                            // Text and audio holders are created only when getItemViewType found a
                            // current user. The user is read again here at press time, though.
                            profileInfoRequest.setInId(myCamu.getCurrentUser().getInId());
                            profileInfoRequest.setGrpId(msgViewLongClickData.getGrpID());
                        }

                        // Returning false leaves the long press unconsumed, so the view's default
                        // long-click handling still runs. txtTime is handed over as the anchor
                        // view.
                        recyclerItemLongClickListener.onLongClick(profileInfoRequest, txtTime);
                        return false;
                    }
                });
            }
        }
    }

    public class DateViewHolder extends RecyclerView.ViewHolder {
        TextView dtTxt;

        public DateViewHolder(View itemView) {
            super(itemView);
            dtTxt = (TextView) itemView.findViewById(R.id.dtTxt);
        }
    }

    /**
     * Holder shared by the sent and received audio layouts. Its long-press handling matches the
     * text holder, but it passes sndNmTxt as the anchor view.
     */
    public class AudioChatsViewHolder extends RecyclerView.ViewHolder {
        Context context;
        TextView sndNmTxt, timeTxt, durTxt;
        ImageView playImg, pauseImg;
        SeekBar seekBar;
        Chronometer chronometer;

        public AudioChatsViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            playImg = (ImageView) itemView.findViewById(R.id.playImageView);
            pauseImg = (ImageView) itemView.findViewById(R.id.pauseImageView);
            seekBar = (SeekBar) itemView.findViewById(R.id.seekbar);
            // SRC_ATOP tints the thumb with the primary color and the progress drawable with the
            // dark primary color, keeping each drawable's shape.
            seekBar.getThumb().setColorFilter(context.getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
            seekBar.getProgressDrawable().setColorFilter(context.getResources().getColor(R.color.colorPrimaryDark), PorterDuff.Mode.SRC_ATOP);
            sndNmTxt = (TextView) itemView.findViewById(R.id.sndNm);
            timeTxt = (TextView) itemView.findViewById(R.id.time);
            durTxt = (TextView) itemView.findViewById(R.id.durationtxt);
            chronometer = (Chronometer) itemView.findViewById(R.id.chronometer);

            if (recyclerItemLongClickListener != null) {
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        int position = getAdapterPosition();
                        if (position == RecyclerView.NO_POSITION) {
                            return false;
                        }
                        audioViewLongClick = dataList.get(position);
                        profileInfoRequest = new ProfileInfoRequest();
                        if (audioViewLongClick != null) {
                            if ("S".equals(audioViewLongClick.getSndTyp()) || "P".equals(audioViewLongClick.getSndTyp())) {
                                profileInfoRequest.setStudID(audioViewLongClick.getSndID());
                            } else {
                                profileInfoRequest.setStaffID(audioViewLongClick.getSndID());
                            }
                            profileInfoRequest.setInId(myCamu.getCurrentUser().getInId());
                            profileInfoRequest.setGrpId(audioViewLongClick.getGrpID());
                        }

                        recyclerItemLongClickListener.onLongClick(profileInfoRequest, sndNmTxt);
                        return false;
                    }
                });
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Each case reads dataList.get(position) again. The position is final because the download and
     * click code capture it. A row typed -1 gets a DateViewHolder but matches no case here, so its
     * text is never set.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        switch (holder.getItemViewType()) {
            case SEND_MESSAGE_VIEW: {
                MsgChatsViewHolder msgHolder = (MsgChatsViewHolder) holder;
                final GroupChatsMsg msg = dataList.get(position);
                if (msg != null) {
                    if (msg.getMsg() != null) {
                        msgHolder.txtMsg.setText(msg.getMsg());
                    }
                    // A missing send time is shown as " - ", the same text used when the time
                    // fails to parse.
                    if (msg.getSntTm() == null) {
                        msgHolder.txtTime.setText(" - ");
                    } else {
                        // The parse only decides whether the time is shown. If the start of
                        // getSntTm can't be read as hh:mm, " - " is shown instead. When it parses,
                        // the raw string is shown as-is, for example "09:45".
                        SimpleDateFormat displayFormat = new SimpleDateFormat("hh:mm");
                        try {

                            // SimpleDateFormat.parse reads only from the start of the string, so
                            // trailing text after hh:mm still parses.
                            Date date = displayFormat.parse(msg.getSntTm());
                            SimpleDateFormat parseFormat = new SimpleDateFormat("hh:mm");
                            String newDate = parseFormat.format(date);

                            msgHolder.txtTime.setText(msg.getSntTm());

                        } catch (ParseException e) {
                            msgHolder.txtTime.setText(" - ");
                            e.printStackTrace();
                        }
                    }
                    // The attachment view is shown only when both the attachment and its URL
                    // exist. Otherwise it is set to GONE, which also clears any image left from a
                    // recycled row.
                    if (msg.getAttch() != null && msg.getAttch().getAttUrl() != null) {
                        msgHolder.attachImg.setVisibility(View.VISIBLE);
                        // With no local copy, the file is downloaded and the remote image is shown
                        // in the meantime. The bound position is passed along so the completion
                        // receiver can find this row's message later.
                        if (msg.getLocalFilePath() == null) {

                            String ext = msg.getAttch().getAttUrl();
                            // downloadResponse is a single field, so each bind overwrites it. Each
                            // queued download is also kept by its ID so the receiver can match it.
                            downloadResponse = awsFileServices.downloadFileWithDownloader(config.getUrl() + "/" + config.getBucketName() + "/" + ext, position);
                            // A reference ID of -1 is not recorded, so that download never reaches
                            // setLocalPath.
                            if (downloadResponse.getDownloadREfID() != -1) {
                                pendingDownloads.put(downloadResponse.getDownloadREfID(), downloadResponse);
                            }

                            BroadcastReceiver onDownloadComplete = this.onDownloadComplete;
                            IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
                            // The same receiver object is registered on every such bind. It
                            // unregisters itself once every queued download has completed.
                            context.registerReceiver(onDownloadComplete, intentFilter);

                            // The remote path is the config URL, the bucket name and the
                            // attachment path joined with "/". For example, base "base", bucket
                            // "bkt" and path "img.jpg" give "base/bkt/img.jpg". The image is
                            // scaled to 150 by 150 pixels.
                            getRefererPicasso()
                                    .load(Uri.parse(config.getUrl() + "/" + config.getBucketName() + "/" + ext).toString())
                                    .resize(150, 150)
                                    .into(msgHolder.attachImg);
                        }
                        // This is a separate check, not an else branch. A local file is loaded
                        // with the default Picasso instance, because no Referer header is needed
                        // for it.
                        if (msg.getLocalFilePath() != null) {
                            Picasso.with(myCamu.getApplicationContext()).load("file://" + msg.getLocalFilePath()).resize(150, 150).into(msgHolder.attachImg);
                        }

                        // The click listener is replaced on every bind, so it always captures this
                        // row's message.
                        msgHolder.attachImg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                PermissionRequester permissionRequesterRead = new PermissionRequester(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
                                PermissionRequester permissionRequesterWrite = new PermissionRequester(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                                // Both read and write storage permissions are needed to open the
                                // viewer. If either is missing, one tap asks for read first, and
                                // only once read is granted does a later tap ask for write.
                                if (permissionRequesterRead.hasPermission() && permissionRequesterWrite.hasPermission()) {
                                    if (msg.getLocalFilePath() != null) {
                                        Intent intent = new Intent(context, ProfileImageViewerActivity.class);
                                        intent.putExtra("imgId", "file://" + msg.getLocalFilePath());
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(context, ProfileImageViewerActivity.class);
                                        intent.putExtra("imgId", Uri.parse(config.getUrl() + "/" + config.getBucketName() + "/" + msg.getAttch().getAttUrl()).toString());
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.startActivity(intent);
                                    }
                                } else if (!permissionRequesterRead.hasPermission()) {
                                    permissionRequesterRead.openGetPermissiondialog();
                                } else if (!permissionRequesterWrite.hasPermission()) {
                                    permissionRequesterWrite.openGetPermissiondialog();
                                }
                            }
                        });
                    } else {
                        msgHolder.attachImg.setVisibility(View.GONE);
                    }
                }
                break;
            }
            // Works like the sent case, but also shows the sender's name, and its download needs a
            // config URL.
            case INCOME_MESSAGE_VIEW: {

                MsgChatsViewHolder msgHolder = (MsgChatsViewHolder) holder;
                final GroupChatsMsg msg = dataList.get(position);
                msgHolder.txtNm.setVisibility(View.VISIBLE);
                if (msg != null) {
                    if (msg.getMsg() != null)
                        msgHolder.txtMsg.setText(msg.getMsg());
                    msgHolder.txtNm.setVisibility(View.VISIBLE);
                    if (msg.getSntBy() != null) {
                        // Messages with send type "P" are labelled with a prefix, so a sender "X"
                        // shows as "Parent of X". A null sender shows as " - ".
                        if ("P".equals(msg.getSndTyp())) {
                            msgHolder.txtNm.setText("Parent of " + msg.getSntBy());
                        } else {
                            msgHolder.txtNm.setText(msg.getSntBy());
                        }
                    } else {
                        msgHolder.txtNm.setText(" - ");
                    }
                    if (msg.getSntTm() == null) {
                        msgHolder.txtTime.setText(" - ");
                    } else {
                        SimpleDateFormat displayFormat = new SimpleDateFormat("hh:mm");
                        try {

                            Date date = displayFormat.parse(msg.getSntTm());
                            SimpleDateFormat parseFormat = new SimpleDateFormat("hh:mm");
                            String newDate = parseFormat.format(date);

                            msgHolder.txtTime.setText(msg.getSntTm());

                        } catch (ParseException e) {
                            msgHolder.txtTime.setText(" - ");
                            e.printStackTrace();
                        }
                    }
                    if (msg.getAttch() != null && msg.getAttch().getAttUrl() != null) {
                        msgHolder.attachImg.setVisibility(View.VISIBLE);
                        if (msg.getLocalFilePath() == null) {
                            // When no config URL is set, both the download and the remote preview
                            // are skipped. The image view is visible but gets no image in this
                            // bind.
                            if (config != null && config.getUrl() != null) {
                                String ext = msg.getAttch().getAttUrl();
                                downloadResponse = awsFileServices.downloadFileWithDownloader(config.getUrl() + "/" + config.getBucketName() + "/" + ext, position);
                                if (downloadResponse.getDownloadREfID() != -1) {
                                    pendingDownloads.put(downloadResponse.getDownloadREfID(), downloadResponse);
                                }

                                BroadcastReceiver onDownloadComplete = this.onDownloadComplete;
                                IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
                                context.registerReceiver(onDownloadComplete, intentFilter);

                                getRefererPicasso()
                                        .load(Uri.parse(config.getUrl() + "/" + config.getBucketName() + "/" + ext).toString())
                                        .resize(150, 150)
                                        .into(msgHolder.attachImg);
                            }
                        }
                        if (msg.getLocalFilePath() != null) {
                            msgHolder.attachImg.setVisibility(View.VISIBLE);
                            Picasso.with(myCamu.getApplicationContext()).load("file://" + msg.getLocalFilePath()).resize(150, 150).into(msgHolder.attachImg);
                        }

                        msgHolder.attachImg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                PermissionRequester permissionRequesterRead = new PermissionRequester(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
                                PermissionRequester permissionRequesterWrite = new PermissionRequester(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                                if (permissionRequesterRead.hasPermission() && permissionRequesterWrite.hasPermission()) {
                                    if (msg.getLocalFilePath() != null) {
                                        Intent intent = new Intent(context, ProfileImageViewerActivity.class);
                                        intent.putExtra("imgId", "file://" + msg.getLocalFilePath());
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(context, ProfileImageViewerActivity.class);
                                        intent.putExtra("imgId", Uri.parse(config.getUrl() + "/" + config.getBucketName() + "/" + msg.getAttch().getAttUrl()).toString());
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.startActivity(intent);
                                    }
                                } else if (!permissionRequesterRead.hasPermission()) {
                                    permissionRequesterRead.openGetPermissiondialog();
                                } else if (!permissionRequesterWrite.hasPermission()) {
                                    permissionRequesterWrite.openGetPermissiondialog();
                                }
                            }
                        });
                    } else {
                        msgHolder.attachImg.setVisibility(View.GONE);
                    }
                }
                break;
            }
            // The whole audio bind runs inside a try block. Any exception is printed, and the
            // binding steps after the failing one do not run.
            case AUDIO_SEND_MESSAGE_VIEW: {
                try {

                    final AudioChatsViewHolder audioChatsViewHolder = (AudioChatsViewHolder) holder;
                    final GroupChatsMsg msg = dataList.get(position);
                    // Handler() binds to the looper of the calling thread. Binding runs on the
                    // main thread, so the seek-bar updates run there too.
                    mHandler = new Handler();
                    mRunnable = new Runnable() {
                        @Override
                        public void run() {
                            updateSeekBar();
                        }
                    };


                    // The send time is shown raw here, with no hh:mm check as in the text rows.
                    audioChatsViewHolder.timeTxt.setText(msg.getSntTm());

                    if ("P".equals(msg.getSndTyp())) {
                        audioChatsViewHolder.sndNmTxt.setText("Parent of " + msg.getSntBy());
                    } else {
                        audioChatsViewHolder.sndNmTxt.setText(msg.getSntBy());
                    }
                    // Every bind returns the row to its idle look, with the chronometer hidden and
                    // the stored duration text shown.
                    audioChatsViewHolder.chronometer.setVisibility(View.GONE);
                    audioChatsViewHolder.durTxt.setVisibility(View.VISIBLE);
                    audioChatsViewHolder.durTxt.setText(msg.getAttch().getAttDur());
                    // Sent audio is played from the local copy when there is one, else from the remote URL
                    final String urll = (msg.getLocalFilePath() == null || msg.getLocalFilePath().length() < 1)
                            ? config.getUrl() + "/" + config.getBucketName() + "/" + msg.getAttch().getAttUrl()
                            : "file://" + msg.getLocalFilePath();
                    audioChatsViewHolder.playImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // A tap on the clip that is already loaded resumes it only when it is
                            // paused past 1 ms. While the clip is playing or still preparing, the
                            // tap does nothing.
                            if (urll.equals(currentUrl)) {
                                if (currentMediaPlayer != null && !currentMediaPlayer.isPlaying() && currentMediaPlayer.getCurrentPosition() > 1) {
                                    resumeAudio();
                                }
                            } else {
                                // For a different clip, the old player is stopped and reset, or a
                                // player is created on the first use. This row's views then become
                                // the current ones.
                                if (currentMediaPlayer != null) {
                                    currentMediaPlayer.stop();
                                    currentMediaPlayer.reset();
                                } else {
                                    currentMediaPlayer = new MediaPlayer();
                                }
                                audioChatsViewHolder.durTxt.setVisibility(View.GONE);
                                currentPauseImg = audioChatsViewHolder.pauseImg;
                                currentPlayImg = audioChatsViewHolder.playImg;
                                currentSeekBar = audioChatsViewHolder.seekBar;
                                currentChronometer = audioChatsViewHolder.chronometer;
                                curentDurTxt = audioChatsViewHolder.durTxt;
                                // All the current fields must be set before startNewAudio runs,
                                // because it reads currentUrl and its listeners update these
                                // views.
                                currentUrl = urll;
                                currentChronometer.setVisibility(View.VISIBLE);
                                if (currentSeekBar != null) {
                                    currentSeekBar.setProgress(0);
                                }
                                if (currentPauseImg != null) {
                                    currentPauseImg.setVisibility(View.GONE);
                                }
                                if (currentPlayImg != null) {
                                    currentPlayImg.setVisibility(View.VISIBLE);
                                }
                                // The chronometer is zeroed and stopped until onPrepared starts
                                // it. The play icon stays visible during preparation.
                                if (currentChronometer != null) {
                                    currentChronometer.stop();
                                    currentChronometer.setBase(SystemClock.elapsedRealtime());
                                    currentChronometer.setVisibility(View.VISIBLE);
                                }
                                startNewAudio();
                            }

                        }
                    });

                    // This acts on whichever clip is current. In this code, the pause icon is made
                    // visible only by onPrepared and resumeAudio, and both target the current
                    // row's views.
                    audioChatsViewHolder.pauseImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            currentMediaPlayer.pause();
                            currentChronometer.stop();
                            currentPlayImg.setVisibility(View.VISIBLE);
                            currentPauseImg.setVisibility(View.GONE);
                        }
                    });

                    // This listener is attached to this holder's own bar and acts only while that
                    // bar belongs to the clip that last started.
                    audioChatsViewHolder.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        // Each listener keeps its own flag. It records whether playback was paused
                        // when a drag began, so onStopTrackingTouch can restore that state.
                        boolean isPaused = false;

                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                            // Progress is measured in milliseconds, because onPrepared sets the
                            // bar's max to the clip duration. Setting the chronometer base to now
                            // minus the position makes it show the position. For example, seeking
                            // to 30000 makes it read 0:30.
                            if (fromUser && seekBar == currentSeekBar) {
                                try {
                                    currentSeekBar.setProgress(progress);
                                    currentMediaPlayer.seekTo(progress);
                                    currentChronometer.setBase(SystemClock.elapsedRealtime() - currentMediaPlayer.getCurrentPosition());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                            if (seekBar != currentSeekBar) return;
                            // Playback runs during a drag even when the clip was paused. For
                            // example, paused at 5 seconds gives isPaused true, so the clip plays
                            // while dragging and pauses again on release.
                            isPaused = !currentMediaPlayer.isPlaying() && currentMediaPlayer.getCurrentPosition() > 1;
                            try {
                                // MediaPlayer throws IllegalStateException when called in the
                                // wrong state, such as after reset on completion. These calls
                                // catch it and just print it.
                                currentMediaPlayer.start();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                            if (seekBar != currentSeekBar) return;
                            try {
                                if (isPaused) {
                                    currentMediaPlayer.pause();
                                } else {
                                    currentMediaPlayer.start();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            // Works like the sent audio case except in how the URL is built.
            case AUDIO_INCOME_MESSAGE_VIEW: {
                try {

                    final AudioChatsViewHolder audioChatsViewHolder = (AudioChatsViewHolder) holder;
                    final GroupChatsMsg msg = dataList.get(position);
                    audioChatsViewHolder.sndNmTxt.setVisibility(View.VISIBLE);
                    mHandler = new Handler();
                    mRunnable = new Runnable() {
                        @Override
                        public void run() {
                            updateSeekBar();
                        }
                    };


                    audioChatsViewHolder.timeTxt.setText(msg.getSntTm());

                    if ("P".equals(msg.getSndTyp())) {
                        audioChatsViewHolder.sndNmTxt.setText("Parent of " + msg.getSntBy());
                    } else {
                        audioChatsViewHolder.sndNmTxt.setText(msg.getSntBy());
                    }
                    audioChatsViewHolder.chronometer.setVisibility(View.GONE);
                    audioChatsViewHolder.durTxt.setVisibility(View.VISIBLE);
                    audioChatsViewHolder.durTxt.setText(msg.getAttch().getAttDur());
                    String url = "";
                    if (msg.getLocalFilePath() == null || msg.getLocalFilePath().length() < 1) {
                        // java.net.URL throws MalformedURLException for a base without a known
                        // scheme. The outer catch prints it, and no play, pause or seek listeners
                        // are set in this bind.
                        URL url1 = new URL(config.getUrl() + "/" + config.getBucketName() + "/" + msg.getAttch().getAttUrl());
                        url = url1.toString();
                    } else {
                        url = ("file://" + msg.getLocalFilePath() + "");
                    }
                    final String urll = url;
                    audioChatsViewHolder.playImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {


                            if (urll.equals(currentUrl)) {

                                if (currentMediaPlayer != null && !currentMediaPlayer.isPlaying() && currentMediaPlayer.getCurrentPosition() > 1) {
                                    resumeAudio();
                                }
                            } else {
                                if (currentMediaPlayer != null) {
                                    currentMediaPlayer.stop();
                                    currentMediaPlayer.reset();
                                } else {
                                    currentMediaPlayer = new MediaPlayer();
                                }
                                audioChatsViewHolder.durTxt.setVisibility(View.GONE);
                                currentPauseImg = audioChatsViewHolder.pauseImg;
                                currentPlayImg = audioChatsViewHolder.playImg;
                                currentSeekBar = audioChatsViewHolder.seekBar;
                                currentChronometer = audioChatsViewHolder.chronometer;
                                curentDurTxt = audioChatsViewHolder.durTxt;
                                currentUrl = urll;
                                currentChronometer.setVisibility(View.VISIBLE);
                                if (currentSeekBar != null) {
                                    currentSeekBar.setProgress(0);
                                }
                                if (currentPauseImg != null) {
                                    currentPauseImg.setVisibility(View.GONE);
                                }
                                if (currentPlayImg != null) {
                                    currentPlayImg.setVisibility(View.VISIBLE);
                                }
                                if (currentChronometer != null) {
                                    currentChronometer.stop();
                                    currentChronometer.setBase(SystemClock.elapsedRealtime());
                                    currentChronometer.setVisibility(View.VISIBLE);
                                }
                                startNewAudio();
                            }

                        }
                    });

                    audioChatsViewHolder.pauseImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            currentMediaPlayer.pause();
                            currentChronometer.stop();
                            currentPlayImg.setVisibility(View.VISIBLE);
                            currentPauseImg.setVisibility(View.GONE);
                        }
                    });

                    audioChatsViewHolder.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        boolean isPaused = false;

                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                            if (fromUser && seekBar == currentSeekBar) {
                                try {
                                    currentSeekBar.setProgress(progress);
                                    currentMediaPlayer.seekTo(progress);
                                    currentChronometer.setBase(SystemClock.elapsedRealtime() - currentMediaPlayer.getCurrentPosition());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                            if (seekBar != currentSeekBar) return;
                            isPaused = !currentMediaPlayer.isPlaying() && currentMediaPlayer.getCurrentPosition() > 1;
                            try {
                                currentMediaPlayer.start();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                            if (seekBar != currentSeekBar) return;
                            try {
                                if (isPaused) {
                                    currentMediaPlayer.pause();
                                } else {
                                    currentMediaPlayer.start();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            // The date string is shown exactly as stored. getItemViewType sends a row here only
            // when that string is non-empty.
            case DATE_VIEW: {
                DateViewHolder dateViewHolder = (DateViewHolder) holder;
                final GroupChatsMsg msg = dataList.get(position);

                dateViewHolder.dtTxt.setText(msg.getDate());
                break;
            }
        }
    }

    /**
     * Sets the player up for currentUrl and prepares it asynchronously. The prepared callback
     * starts playback and the seek-bar loop, and the completion callback puts the row back to its
     * idle look. If setDataSource or prepareAsync throws, a toast is shown and the current fields
     * keep the new row.
     */
    private void startNewAudio() {
        try {
            if (currentMediaPlayer == null) {
                currentMediaPlayer = new MediaPlayer();
            }
            currentMediaPlayer.reset();
            Map<String, String> headers = new HashMap<>();
            headers.put("Referer", myCamu.getUrlServer());
            currentMediaPlayer.setDataSource(context, Uri.parse(currentUrl.toString()), headers);
            currentMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    currentMediaPlayer.start();
                    currentPauseImg.setVisibility(View.VISIBLE);
                    currentPlayImg.setVisibility(View.GONE);
                    // The max is set before the first updateSeekBar call so that millisecond
                    // progress fits the bar's range.
                    currentSeekBar.setMax(mp.getDuration());
                    currentChronometer.setBase(SystemClock.elapsedRealtime());
                    currentChronometer.start();
                    updateSeekBar();
                }
            });

            currentMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    currentPlayImg.setVisibility(View.VISIBLE);
                    currentPauseImg.setVisibility(View.GONE);
                    currentSeekBar.setProgress(0);
                    // Reset returns the player to idle, so later seek or start calls fail until
                    // the next play tap. Because currentUrl is also set to null, that tap goes
                    // through the new-clip branch.
                    currentMediaPlayer.reset();
                    currentChronometer.stop();
                    currentChronometer.setBase(SystemClock.elapsedRealtime());
                    currentChronometer.setVisibility(View.GONE);
                    curentDurTxt.setVisibility(View.VISIBLE);
                    currentUrl = null;
                }
            });
            currentMediaPlayer.prepareAsync();
        } catch (Exception e) {
            Toast.makeText(context, "Error occurred, please try again!!!", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Called only when currentUrl matches, so the current views are set. Setting the base to now
     * minus the position keeps the chronometer going from where it stopped. For example, a clip
     * paused at 12000 ms resumes at 0:12.
     */
    private void resumeAudio() {
        currentPauseImg.setVisibility(View.VISIBLE);
        currentPlayImg.setVisibility(View.GONE);
        if (currentMediaPlayer != null) {
            currentMediaPlayer.start();
            updateSeekBar();
            currentChronometer.setBase(SystemClock.elapsedRealtime() - currentMediaPlayer.getCurrentPosition());
            currentChronometer.start();
        }
    }

    /**
     * Moves the bar to the player position and runs again every 100 ms while the player is
     * playing. Once the player pauses or stops, the loop ends, so onPrepared and resumeAudio
     * restart it.
     */
    private void updateSeekBar() {
        if (currentMediaPlayer != null && currentMediaPlayer.isPlaying()) {
            currentSeekBar.setProgress(currentMediaPlayer.getCurrentPosition());

            mHandler.postDelayed(mRunnable, 100);
        }
    }

    /**
     * Builds the shared Picasso once with a downloader that adds the Referer header to every
     * connection it opens. Later calls return the same instance whatever the context.
     */
    private Picasso getRefererPicasso() {
        if (refererPicasso == null) {
            refererPicasso = new Picasso.Builder(context)
                    .downloader(new UrlConnectionDownloader(context) {
                        @Override
                        protected HttpURLConnection openConnection(Uri uri) throws IOException {
                            HttpURLConnection connection = super.openConnection(uri);
                            connection.setRequestProperty("Referer", myCamu.getUrlServer());
                            return connection;
                        }
                    })
                    .build();
        }
        return refererPicasso;
    }

    /**
     * ACTION_DOWNLOAD_COMPLETE is broadcast for every DownloadManager download. IDs that are not
     * in pendingDownloads, and -1 when the extra is missing, get null from remove and are ignored.
     * The stored position is the one captured at bind time, so it refers to whatever message is at
     * that index when the broadcast arrives.
     */
    private BroadcastReceiver onDownloadComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //Fetching the download id received with the broadcast
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            //Checking if the received broadcast is for our enqueued download by matching download id
            DownloadResponse response = pendingDownloads.remove(id);
            if (response != null) {

                setLocalPath(response.getAdapterPosition(), response.getLocalPath());
                if (pendingDownloads.isEmpty()) {
                    // The receiver unregisters itself once the last queued download has been
                    // handled. A later bind that queues a download registers it again.
                    context.unregisterReceiver(this);
                }
            }
        }
    };

    @Override
    public int getItemCount() {
        // A null list shows as empty.
        return (dataList == null) ? 0 : dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Rows with a non-empty date are date separators. This check comes first, so the user and
        // student checks below never apply to them.
        if (dataList.get(position).getDate() != null && !"".equals(dataList.get(position).getDate())) {
            return DATE_VIEW;
        }

        // With no current user, user inId, current student or student ID, the row gets -1. The
        // current student ID is cached in stuId.
        if (myCamu.getCurrentUser() != null && myCamu.getCurrentUser().getInId() != null
                && myCamu.getCurrentStudent() != null && myCamu.getCurrentStudent() != null
                && myCamu.getCurrentStudent().getStuID() != null) {
            stuId = myCamu.getCurrentStudent().getStuID();

            // Checks run in order. An "AUDIO" attachment (case-sensitive) gives sent audio when
            // the sender ID equals stuId, and incoming audio otherwise. Without it, the row is
            // sent text when the IDs match and incoming text otherwise.
            if (dataList != null && dataList.get(position).getAttch() != null && dataList.get(position).getAttch().getAttTyp() != null
                    && dataList.get(position).getAttch().getAttTyp().equals("AUDIO")
                    && dataList != null && dataList.get(position).getSndID() != null
                    && stuId.equals(dataList.get(position).getSndID())) {
                return AUDIO_SEND_MESSAGE_VIEW;

            } else if (dataList != null && dataList.get(position).getAttch() != null && dataList.get(position).getAttch().getAttTyp() != null
                    && dataList.get(position).getAttch().getAttTyp().equals("AUDIO")) {
                return AUDIO_INCOME_MESSAGE_VIEW;

            } else if (dataList != null && dataList.get(position).getSndID() != null
                    && stuId.equals(dataList.get(position).getSndID())) {
                return SEND_MESSAGE_VIEW;

            } else {
                return INCOME_MESSAGE_VIEW;

            }
        } else {
            return -1;
        }
    }

    /**
     * Replaces the list's contents in place without notifying the adapter, so the caller must
     * notify. If msgList is the same object as dataList, clear() empties it first and the list
     * stays empty.
     */
    public void addmsg(List<GroupChatsMsg> msgList) {
        dataList.clear();
        dataList.addAll(msgList);
    }

    /**
     * Appends and notifies a single insertion at the last index. For example, a list of 5 gets its
     * new item at index 4.
     */
    public void addLastSentMsg(GroupChatsMsg groupChatsMsg) {
        dataList.add(groupChatsMsg);
        notifyItemInserted(dataList.size() - 1);
    }

    /**
     * Must be called once a load finishes. Until then, the scroll listener sends no further
     * load-more requests.
     */
    public void setLoading() {
        isLoading = false;
    }

    /**
     * Updates only the stored message in the database, matched by the id of the message at that
     * position. The in-memory list and the shown rows are left unchanged. Positions at or past the
     * list size are ignored.
     */
    public static void setLocalPath(int adapterPosition, String localPath) {
        if (dataList != null && dataList.size() > adapterPosition) {
            long msgId = dataList.get(adapterPosition).getId();
            AppDatabase db = AppDatabase.getDatabase(MyCamuApplication.getInstance().getApplicationContext());
            db.groupChatMessageDao().updateLocalFilePathByMsgID(msgId, localPath);
        }
    }
}

/*
 * Shows one assignment passed in the launching intent, lets the student attach files (picked or
 * photographed) that upload through AWSFileServices, and submits the assignment with an answer
 * text. onCreate binds every view from the "assignment" extra, sets the status or rating, and
 * locks editing when the assignment is submitted, verified or past due. Upload results arrive as
 * EventBus events only while the activity is resumed; a success appends to cmpltdAttachmentList,
 * the one list behind the uploaded-attachments adapter, the count header and both POST requests.
 * Attachment taps go through onItemClick, which stores the position and flags in fields so
 * onRequestPermissionsResult can repeat the download after a permission is granted.
 */
package com.milevel.camu.mycamuapp;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.util.Linkify;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.milevel.camu.mycamuapp.adapters.AssignmentCmpltdAttachAdapter;
import com.milevel.camu.mycamuapp.adapters.AttachmentRecyclerAdapter;
import com.milevel.camu.mycamuapp.animator.CustomRecyclerAnimation;
import com.milevel.camu.mycamuapp.core.MyCamuApplication;
import com.milevel.camu.mycamuapp.core.MyCamuService;
import com.milevel.camu.mycamuapp.core.User;
import com.milevel.camu.mycamuapp.events.FileUploadFailedEvent;
import com.milevel.camu.mycamuapp.events.FileUploadSuccessEvent;
import com.milevel.camu.mycamuapp.models.Assignment;
import com.milevel.camu.mycamuapp.models.Attachment;
import com.milevel.camu.mycamuapp.models.Progression;
import com.milevel.camu.mycamuapp.util.AWSFileServices;
import com.milevel.camu.mycamuapp.util.DownloadUtil;
import com.milevel.camu.mycamuapp.util.FileUtilities;
import com.milevel.camu.mycamuapp.util.MyCamuSimpleDateFormat;
import com.milevel.camu.mycamuapp.util.MyCamuUtils;
import com.milevel.camu.mycamuapp.util.NetworkUtil;
import com.milevel.camu.mycamuapp.util.PermissionRequester;
import com.milevel.camu.mycamuapp.util.ReadStatusUpdater;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * An activity representing a single Assignment detail screen.
 */

public class AssignmentDetailActivity extends MyCamuBaseActivity implements
        AttachmentRecyclerAdapter.OnItemClickListener,
        AssignmentCmpltdAttachAdapter.OnItemClickListener {

    /**
     * Tag for the debug logs written when the rating or due date fails to parse.
     */
    private static final String TAG = AssignmentDetailActivity.class.getSimpleName();
    /**
     * Set only from the "assignment" serializable extra; when it is absent, onCreate skips all
     * view setup and the read-status update, so the screen stays unbound.
     */
    private Assignment assignment;
    private TextView txtTitle, txtSubject, txtDuedate, txtContent, txtStatus, txtNoAttachment, txtAttachmentHeader,
            txtPostDate;
    private RatingBar ratingBar;
    /**
     * Supplies the endpoint URLs for submitting, updating attachments and downloading assignment
     * attachments by ID.
     */
    private Constants constants = new Constants();
    private String assignmentId;

    private FloatingActionButton fabBtn;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private CoordinatorLayout rootLayout;
    private NestedScrollView nestedScrollView;
    private LinearLayout attachmentLayout, fileUploadView;
    private RecyclerView recyclerView;
    private AttachmentRecyclerAdapter attachmentRecyclerAdapter;

    /**
     * Created in onCreate with the "ASSIGNMENT_STATUS" key; its config also gives the base URL and
     * bucket name used to build the URL of each uploaded file.
     */
    private AWSFileServices awsFileServices;

    private TextView txtUploadPhoto;
    private ImageView imgUploadPhoto;
    /**
     * onActivityResult treats 100 as a picked document and 101 as a photo written into
     * tempImageFileForUploading.
     */
    private static final int PICKFILE_RESULT_CODE = 100;
    private static final int TAKE_PHOTO_RESULT_CODE = 101;

    /**
     * Shown right after an upload starts and dismissed by either upload event, or in the catch
     * blocks when starting the upload throws.
     */
    private ProgressDialog progress;

    /**
     * Created before the chooser opens so the TAKE_PHOTO result can compress and upload this same
     * file.
     */
    File tempImageFileForUploading;
    /**
     * Starts at 0, so a verified assignment with a missing or unparsable rating shows zero stars.
     */
    private Float Rtng = 0.0f;

    /**
     * Handed to every HTTP POST task started from this screen.
     */
    private ProgressBar mProgressBar;

    /**
     * Adapter position of the last tapped attachment; indexes cmpltdAttachmentList when
     * isStudentUploadFile is true, otherwise the assignment's own attachment list.
     */
    private int attachmentPosition;
    /**
     * Kept in fields, with isStudentUploadFile, so the download can be repeated with the same
     * choices once a storage permission is granted.
     */
    private boolean shouldViewDownloadedFile;
    private boolean isStudentUploadFile;

    private MyCamuApplication myCamuApp = MyCamuApplication.getInstance();

    private User user;
    /**
     * Supplies the student ID; when it or its ID is null, submitting, server updates and
     * server-side removal are skipped.
     */
    private Progression progression;

    private Button btnMarkAsCmpltd;

    private RecyclerView cmpltdAttachRecyclerView;
    private AssignmentCmpltdAttachAdapter cmpltdAttachAdapter;
    /**
     * Owned by this activity: the adapter is refilled from it after each change by clearing and
     * re-adding, and it is sent whole as Attachments in both request types.
     */
    private List<Attachment> cmpltdAttachmentList = new ArrayList<Attachment>();

    /**
     * Prefilled from the assignment's saved answer and disabled by unEditableTxt when the
     * assignment can no longer be changed.
     */
    private EditText editAssignmentAns;

    private TextView txtRemark;
    private TextView txtUploadAttachmentHead;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assignment_detail);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
            }
        }

        // getExtras can be null, so the key is checked before the cast.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("assignment")) {
            assignment = (Assignment) getIntent().getExtras().getSerializable("assignment");
        }
        assignmentId = getIntent().getStringExtra("Assignmentid");

        // Every view lookup and listener below depends on the assignment, so nothing is bound
        // without it.
        if (assignment != null) {

            txtTitle = (TextView) findViewById(R.id.txtTitle);
            txtSubject = (TextView) findViewById(R.id.txtSubject);
            txtDuedate = (TextView) findViewById(R.id.txtDueDate);
            txtContent = (TextView) findViewById(R.id.txtContent);
            txtStatus = (TextView) findViewById(R.id.txtStatus);
            txtNoAttachment = (TextView) findViewById(R.id.txtNoAttachment);
            ratingBar = (RatingBar) findViewById(R.id.assignmentRating);
            rootLayout = (CoordinatorLayout) findViewById(R.id.rootLayout);
            ratingBar.setVisibility(View.GONE);

            fabBtn = (FloatingActionButton) findViewById(R.id.fabBtn);
            collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsingToolbarLayout);
            nestedScrollView = (NestedScrollView) findViewById(R.id.assignment_content_scrollView);
            txtAttachmentHeader = (TextView) findViewById(R.id.attchmentHeader);
            attachmentLayout = (LinearLayout) findViewById(R.id.attachmentLayout);
            txtPostDate = (TextView) findViewById(R.id.txtPostDt);

            // The same "ASSIGNMENT_STATUS" key is passed again on each upload call below.
            awsFileServices = new AWSFileServices("ASSIGNMENT_STATUS", getApplicationContext());

            imgUploadPhoto = (ImageView) findViewById(R.id.imgUploadPhoto);
            txtUploadPhoto = (TextView) findViewById(R.id.txtUploadPhoto);
            btnMarkAsCmpltd = (Button) findViewById(R.id.mark_as_cmpltd);
            fileUploadView = (LinearLayout) findViewById(R.id.upload_file_view);
            mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
            txtUploadAttachmentHead = (TextView) findViewById(R.id.uploadAttachHeader);
            editAssignmentAns = (EditText) findViewById(R.id.submitAns);
            txtRemark = (TextView) findViewById(R.id.txtRemark);

            // to enable smooth scrolling
            nestedScrollView.setSmoothScrollingEnabled(true);
            nestedScrollView.setScrollbarFadingEnabled(true);


            recyclerView = (RecyclerView) findViewById(R.id.attachmentRecyclerList);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(linearLayoutManager);

            // creating an instance of the AttachmentRecyclerAdapter
            attachmentRecyclerAdapter = new AttachmentRecyclerAdapter(this, assignment.getAttachments());
            // setting the adapter
            recyclerView.setAdapter(attachmentRecyclerAdapter);
            recyclerView.setItemAnimator(new CustomRecyclerAnimation());
            recyclerView.setFocusable(false);
            attachmentRecyclerAdapter.setOnItemClickListener(this);

            // The empty-state label is only turned on here; the assignment's list is not changed
            // elsewhere on this screen.
            if (assignment.getAttachments().size() <= 0) {
                txtNoAttachment.setVisibility(View.VISIBLE);
            }


            // The button only scrolls and reports a count; with 3 attachments the snack bar reads
            // "3 " followed by the download_founds text.
            fabBtn.setImageDrawable(new IconicsDrawable(AssignmentDetailActivity.this, GoogleMaterial.Icon.gmd_attachment)
                    .colorRes(R.color.colorPrimaryIcon));
            fabBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (attachmentRecyclerAdapter.getItemCount() > 0) {
                        scrollToAttachment();
                        String attchSize = attachmentRecyclerAdapter.getItemCount() + " " + getResources().getString(R.string.download_founds);
                        showSnackBar(rootLayout, attchSize, getResources().getString(R.string.reg_ok));
                    } else {
                        showSnackBar(rootLayout, getResources().getString(R.string.no_downloads_found), getResources().getString(R.string.reg_ok));
                    }

                }
            });

            collapsingToolbarLayout.setTitle(getResources().getString(R.string.assignment_details));
            collapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.ExpandedAppBar);
            txtTitle.setText(assignment.getTitle());
            txtSubject.setText(assignment.getSubNa());

            // Status precedence: verified shows the rating and no status text, otherwise
            // submitted, otherwise not submitted.
            if (assignment.getVerified()) {
                try {
                    // A rating of "3.5" becomes 3.5 stars; a non-numeric value is logged and Rtng
                    // keeps its previous value.
                    if (assignment.getRtng() != null) {
                        Rtng = Float.parseFloat(assignment.getRtng());
                    }
                } catch (NumberFormatException e) {
                    Log.d(TAG, e.toString());
                }
                ratingBar.setRating(Rtng);
                ratingBar.setVisibility(View.VISIBLE);
            } else if (assignment.getSubmitted()) {
                txtStatus.setText(R.string.submitted);
                txtStatus.setVisibility(View.VISIBLE);
            } else {
                txtStatus.setText(R.string.not_submitted);
                txtStatus.setVisibility(View.VISIBLE);
            }

            if (assignment.getContent() != null) {
                // Content is rendered as HTML first; Linkify then scans the text already set, so
                // it must run after setText.
                txtContent.setText(Html.fromHtml(assignment.getContent()));
                Linkify.addLinks(txtContent, Linkify.ALL);
            } else {
                txtContent.setText(getResources().getString(R.string.message_no_assignment_content_found));
            }


            // The due date must match this UTC millisecond pattern; a string that does not parse
            // is logged and leaves the due-date view with its layout text.
            MyCamuSimpleDateFormat inputOrgiginalDate = new MyCamuSimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            MyCamuSimpleDateFormat outputFormatDate = new MyCamuSimpleDateFormat("dd-MMM-yyyy");
            try {
                Date dateObj = inputOrgiginalDate.parse(assignment.getAssgnDueDt());
                txtDuedate.setText(outputFormatDate.format(dateObj));
            } catch (ParseException e) {
                Log.d(TAG, e.toString());
            }

            if ( assignment != null && assignment.getAssgndDt() != null) {
                txtPostDate.setText(MyCamuUtils.getDisplayDateString(assignment.getAssgndDt()));
            } else {
                txtPostDate.setText(" - ");
            }

            // adding onclick listener
            imgUploadPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                   chkPermissionAndGetFiles();
                }
            });

            txtUploadPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    chkPermissionAndGetFiles();
                }
            });

            btnMarkAsCmpltd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showMarkAsCmpltdDialog();
                }
            });

            // Read once here; later submits and updates reuse these references instead of asking
            // the application again.
            user = myCamuApp.getCurrentUser();
            progression = myCamuApp.getProgessionForCurrentStudent();

            // Must run before setCmpltdAttachCount, which needs the adapter to exist or it shows a
            // count of zero.
            loadCmpltdAttachments();

            // Submitted assignments keep the upload view, so files can still be added and pushed
            // to the server, but the answer is locked.
            if (assignment.getSubmitted()) {
                btnMarkAsCmpltd.setVisibility(View.GONE);
                unEditableTxt();
            }

            // Verified assignments also hide the upload view, so nothing can be added or changed.
            if (assignment.getVerified()) {
                btnMarkAsCmpltd.setVisibility(View.GONE);
                fileUploadView.setVisibility(View.GONE);
                unEditableTxt();
            }

            // Past-due lock: both dates pass through the display string format and back, so the
            // comparison works at that format's precision. It applies only when isIsltsub is false
            // and the assignment is not verified, and any exception during parsing skips the lock.
            try {
                if (MyCamuUtils.parseDisplayDateFormat(MyCamuUtils.getDisplayDateString(assignment.getAssgnDueDt()))
                        .before(MyCamuUtils.parseDisplayDateFormat(MyCamuUtils.getDisplayDateFormat(new Date())))
                        && !assignment.isIsltsub() && !assignment.getVerified()) {

                    btnMarkAsCmpltd.setVisibility(View.GONE);
                    fileUploadView.setVisibility(View.GONE);
                    unEditableTxt();
                    showSnackBar(rootLayout, getResources().getString(R.string.assignment_due_date_exceed), getResources().getString(R.string.reg_ok));
                }
            }catch(Exception e)
            {
                e.printStackTrace();
            }

            // A previously saved answer is shown even when the field is locked above.
            if (assignment.getAns()!= null)
            {
                editAssignmentAns.setText(assignment.getAns());
            }

            // Header count is set after the list has been loaded so it reflects the existing
            // uploads.
            setCmpltdAttachCount();

            // Shows the teacher remark, or "-" when there is none.
            if (assignment.getRmrk() != null)
            {
                txtRemark.setText(assignment.getRmrk());
            }
            else
            {
                txtRemark.setText("-");
            }

        }

        // Reported only when an assignment was received, since readStatus reads its ID.
        if (assignment != null) {
            readStatus();
        }
    }

    /**
     * Called from the submitted, verified and past-due branches, sometimes more than once; each
     * call sets the same disabled state and background.
     */
    private void unEditableTxt()
    {
        editAssignmentAns.setEnabled(false);
        editAssignmentAns.setFocusable(false);
        editAssignmentAns.setBackground(getResources().getDrawable(R.drawable.edittextbg));

    }

    /**
     * Uses attachCount, not the adapter size, so entries flagged "D" are not counted: 3 entries
     * with one flagged "D" give the attachments label followed by "(2)".
     */
    private void setCmpltdAttachCount()
    {
        if (cmpltdAttachAdapter!= null && cmpltdAttachAdapter.getItemCount() > 0) {
            txtUploadAttachmentHead.setText(getResources().getString(R.string.attachments)+"("+attachCount()+")");
        } else {
            txtUploadAttachmentHead.setText(getResources().getString(R.string.attachments)+"(0)");
        }
    }

    /**
     * addAll copies the assignment's uploaded attachments into this activity's own list, so later
     * adds and removes do not alter the assignment's list; the adapter also receives the verified
     * flag.
     */
    private void loadCmpltdAttachments() {

        cmpltdAttachmentList.addAll(assignment.getCmpltdAttach());
        cmpltdAttachRecyclerView = (RecyclerView) findViewById(R.id.attachmentCmpltdRecyclerList);
        cmpltdAttachRecyclerView.setVisibility(View.VISIBLE);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        cmpltdAttachRecyclerView.setLayoutManager(linearLayoutManager);

        // creating an instance of the AssignmentCmpltdAttachAdapter
        cmpltdAttachAdapter = new AssignmentCmpltdAttachAdapter(this, cmpltdAttachmentList, assignment.getVerified());
        // setting the adapter
        cmpltdAttachRecyclerView.setAdapter(cmpltdAttachAdapter);
        cmpltdAttachRecyclerView.setFocusable(false);
        cmpltdAttachAdapter.setOnItemClickListener(this);
    }


    /**
     * The temporary image file is created before the chooser opens so a camera result has a
     * target; any failure is only printed and no dialog appears.
     */
    private void chkPermissionAndGetFiles() {
        try {
            tempImageFileForUploading = FileUtilities.createTemporaryImageFile(AssignmentDetailActivity.this);
            FileUtilities.chooseFileActionDialogBox(AssignmentDetailActivity.this, tempImageFileForUploading);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the two request codes declared above are handled; other results pass through to the
        // superclass only.
        switch (requestCode) {
            case PICKFILE_RESULT_CODE:
                if (resultCode == RESULT_OK) {
                    try {
                        // The picked content URI is resolved to a file path to read the size and
                        // extension, but the upload itself is started from the intent.
                        String path = FileUtilities.getPath(getApplicationContext(), data.getData());
                        File fileSelected = new File(path);
                        long fileSize = fileSelected.length();
                        String extension = FileUtilities.getExtension(fileSelected.getAbsolutePath());
                        if (!FileUtilities.validateFileFormat(extension)) {
                            showSnackBar(rootLayout, getResources().getString(R.string.allow_upload_file_type), getResources().getString(R.string.reg_ok));
                        } else {
                            // The limit is 20 × 1024 × 1024 = 20,971,520 bytes; a 25 MB file is
                            // rejected with a snack bar and no upload starts.
                            if (fileSize <= 1024 * 1024 * 20) {
                                awsFileServices.uploadFile(data, "ASSIGNMENT_STATUS");
                                progress = ProgressDialog.show(this, getResources().getString(R.string.progress_dialog_loading),
                                        getResources().getString(R.string.please_wait), true);
                            } else {
                                showSnackBar(rootLayout, getResources().getString(R.string.chk_upload_assignment_size), getResources().getString(R.string.reg_ok));
                            }
                        }
                    } catch (Exception e) {
                        // The dialog may not have been shown yet if the upload call threw, hence
                        // the check before dismissing.
                        if (progress != null && progress.isShowing()) {
                            progress.dismiss();
                        }
                        if (e.getMessage() != null) {
                            Toast.makeText(getApplicationContext(), e.getMessage().toString(), Toast.LENGTH_SHORT).show();
                        }
                        e.printStackTrace();
                    }
                }
                break;
            case TAKE_PHOTO_RESULT_CODE:
                if (resultCode == RESULT_OK) {
                    try {
                        // Compresses and uploads the file created in chkPermissionAndGetFiles
                        // before the camera was launched.
                        awsFileServices.compressAndUploadFile(AssignmentDetailActivity.this, tempImageFileForUploading, "ASSIGNMENT_STATUS");
                        progress = ProgressDialog.show(this, getResources().getString(R.string.progress_dialog_loading),
                                getResources().getString(R.string.please_wait), true);
                    } catch (Exception e) {
                        if (progress != null && progress.isShowing()) {
                            progress.dismiss();
                        }
                        if (e.getMessage() != null) {
                            Toast.makeText(getApplicationContext(), e.getMessage().toString(), Toast.LENGTH_SHORT).show();
                        }
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs when an upload succeeds and the activity is registered. The URL is built as base URL /
     * bucket / file key; type "c" makes intiFileDownloadAndView use this URL, and StFl "A" makes
     * attachCount include it.
     */
    public void onEvent(FileUploadSuccessEvent event) {
        if (progress.isShowing()) {
            progress.dismiss();
        }
        if (event.getFileKey() != null && awsFileServices != null) {
            String url = Uri.parse(awsFileServices.getConfig().getUrl() + "/" + awsFileServices.getConfig().getBucketName() + "/" + event.getFileKey()).toString();
            Attachment attachment = new Attachment(event.getFileNm(),event.getFileKey());
            attachment.setUrl(url);
            attachment.setT("c");
            attachment.setStFl("A");
            cmpltdAttachmentList.add(attachment);
            // The adapter is refilled from the whole list rather than appended to, so it always
            // mirrors cmpltdAttachmentList.
            cmpltdAttachAdapter.clearListItem();
            cmpltdAttachAdapter.addListItem(cmpltdAttachmentList);


            // Once submitted, the new list is pushed to the server at once; before submission it
            // is sent only with submitAssignment.
            if (progression != null && progression.getStuID() != null && assignment != null && assignment.getSubmitted()) {
                updateAssignmentStatus(progression.getStuID(), assignment.getCmAssID(), cmpltdAttachmentList);
            }
            setCmpltdAttachCount();
        }
    }

    /**
     * Dismisses the loading dialog and shows the failure message carried by the event.
     */
    public void onEvent(FileUploadFailedEvent event) {
        if (progress.isShowing()) {
            progress.dismiss();
        }
        Toast.makeText(AssignmentDetailActivity.this, event.getMsg(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Confirmation before submitting; the positive button sends the current answer text and
     * attachment list, the negative button only closes the dialog.
     */
    private void showMarkAsCmpltdDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogTheme);
        builder.setTitle(getResources().getString(R.string.mark_as_comp));
        builder.setMessage(getResources().getString(R.string.assignment_submit_dialog_msg));

        builder.setPositiveButton(R.string.srvc_submit, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // Without a student ID the dialog closes and nothing is sent.
                if (progression != null && progression.getStuID() != null) {
                        submitAssignment(progression.getStuID(), assignment.getCmAssID(), cmpltdAttachmentList, editAssignmentAns.getText().toString());
                }
            }
        });

        builder.setNegativeButton(R.string.drawer_close, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Builds the submit body with student ID, assignment ID, the attachment list and the answer,
     * serialized by Gson, then posts it only when a network is available.
     */
    private void submitAssignment(String stuId, String cmAssid, List attachments , String editassignmentans) {

        AssignmentSubmitReq assignmentSubmitReq = new AssignmentSubmitReq();
        assignmentSubmitReq.setStuID(stuId);
        assignmentSubmitReq.setCmAssID(cmAssid);
        assignmentSubmitReq.setAttachments(attachments);

        if (editassignmentans != null){
            assignmentSubmitReq.setAns(editassignmentans);
        }

        if (NetworkUtil.isInternetAvailable()) {
            myCamuApp.getMyCamuService().startNewHTTPPostTask(constants.getURL_POST_ASSIGNMENT_SUBMIT(),
                    new Gson().toJson(assignmentSubmitReq), mProgressBar, true, new MyCamuService.HTTPTaskListener() {
                        @Override
                        public void onPreExecute() {
                        }

                        @Override
                        public void onSuccess(String response) {

                            // On success the activity finishes, returning to whatever screen is
                            // below it on the back stack.
                            try {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.assignment_submit_success_msg),
                                        Toast.LENGTH_SHORT).show();
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(String errorResponse) {
                            showSnackBar(rootLayout, getResources().getString(R.string.err_oops_something_went_wrong),
                                    getResources().getString(R.string.reg_ok));
                        }
                    });
        } else {
            NetworkUtil.showNetworkNotAvailable(this);
        }
    }

    /**
     * Same body as submitAssignment but without the answer, posted to the attachments-update
     * endpoint; it is used for uploads and removals after the assignment has been submitted.
     */
    private void updateAssignmentStatus(String stuId, String cmAssid, List attachments) {

        AssignmentSubmitReq assignmentSubmitReq = new AssignmentSubmitReq();
        assignmentSubmitReq.setStuID(stuId);
        assignmentSubmitReq.setCmAssID(cmAssid);
        assignmentSubmitReq.setAttachments(attachments);

        if (NetworkUtil.isInternetAvailable()) {
            myCamuApp.getMyCamuService().startNewHTTPPostTask(constants.getURL_POST_ASSIGNMENT_ATTACHMENTS_UPDATE(),
                    new Gson().toJson(assignmentSubmitReq), mProgressBar, true, new MyCamuService.HTTPTaskListener() {
                        @Override
                        public void onPreExecute() {
                        }

                        @Override
                        public void onSuccess(String response) {
                            try {

                                // Refills the adapter after the server accepts the list, so flag
                                // changes such as "D" become visible.
                                cmpltdAttachAdapter.clearListItem();
                                cmpltdAttachAdapter.addListItem(cmpltdAttachmentList);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(String errorResponse) {
                            showSnackBar(rootLayout, getResources().getString(R.string.err_oops_something_went_wrong),
                                    getResources().getString(R.string.reg_ok));
                        }
                    });
        } else {
            NetworkUtil.showNetworkNotAvailable(this);
        }
    }


    /**
     * Counts entries whose StFl is "A"; an empty list gives 0, and entries flagged "D" after
     * submission stay in the list but are skipped.
     */
    private int attachCount() {

        int attachmnts = 0;
        if (cmpltdAttachmentList != null && cmpltdAttachmentList.size() > 0) {

            for (int i = 0; i < cmpltdAttachmentList.size() ; i++) {

                Attachment attachments = cmpltdAttachmentList.get(i);
                if (attachments.getStFl().equals("A"))
                    attachmnts++;
            }
            return attachmnts;
        }
        return 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause means upload events posted while the
        // activity is paused are not delivered to these onEvent handlers.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Back always opens MainActivity on the assignment page through the "pageToGo" extra and
     * finishes this screen.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(AssignmentDetailActivity.this, MainActivity.class);
        intent.putExtra("pageToGo", myCamuApp.getResources().getString(R.string.pager_title_assignment));
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow follows the same route as the back key.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Marks the assignment read with status "1" for the current user and student; it is skipped
     * when either the progression or the current user is missing.
     */
    private void readStatus() {

        if (myCamuApp.getProgessionForCurrentStudent() != null && myCamuApp.getCurrentUser() != null) {
            ReadStatusUpdater updater = new ReadStatusUpdater();

            updater.updateReadStatus(MyCamuApplication.getInstance().getCurrentUser().get_id(),
                    myCamuApp.getCurrentStudent().getStuID(), assignment.getCmAssID(), "1");
        }
    }

    /**
     * Shows a snack bar with an action button that only dismisses it.
     *
     * @param coordinatorLayout layout to show the snack bar in
     * @param msg               message text
     * @param btnValue          action button text
     */
    private void showSnackBar(CoordinatorLayout coordinatorLayout, String msg, String btnValue) {
        Snackbar snackbar = Snackbar.make(coordinatorLayout, msg, Snackbar.LENGTH_LONG)
                .setAction(btnValue, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
        snackbar.show();
    }

    private void scrollToAttachment() {
        // The scroll runs 100 ms later on the main thread and reads attachmentLayout's top
        // position at that moment.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                nestedScrollView.smoothScrollTo(0, attachmentLayout.getTop());
            }
        }, 100);
    }

    /**
     * initiate and download selected file
     *
     * @param shouldViewDownloadedFile boolean
     * @param isStudentUploadFile      whether the file is one of the student's uploaded attachments
     */
    private void intiFileDownloadAndView(boolean shouldViewDownloadedFile, boolean isStudentUploadFile) {
        // Stored so that onRequestPermissionsResult can call this method again with the same
        // flags.
        this.shouldViewDownloadedFile = shouldViewDownloadedFile;
        this.isStudentUploadFile = isStudentUploadFile;

        Attachment attachment = null;

        if (isStudentUploadFile)
        {
            attachment = cmpltdAttachmentList.get(attachmentPosition);
        }
        else
        {
            attachment = (Attachment) assignment.getAttachments().get(attachmentPosition);
        }

        if (attachment != null) {

            // By default the URL is the attachment endpoint plus the attachment ID; type "c"
            // entries, created from uploads on this screen, use the URL stored when they were
            // added.
            String attachURL = constants.getURL_GET_IMAGE_ATTACHMENT() + attachment.getAttchID();
            if ("c".equals(attachment.getT())) {
                attachURL = attachment.getUrl();
            }

            // shouldViewDownloadedFile decides whether the file is opened after download or only
            // saved.
            DownloadUtil.initDownload(AssignmentDetailActivity.this,
                    attachURL,
                    attachment.getAttchName(),
                    getResources().getString(R.string.is_downloading),
                    shouldViewDownloadedFile);
            showSnackBar(rootLayout, attachment.getAttchName() + " " + getResources().getString(R.string.is_downloading),
                    getResources().getString(R.string.reg_ok));
        } else {
            showSnackBar(rootLayout, getResources().getString(R.string.unable_to_download),
                    getResources().getString(R.string.reg_ok));
        }

    }


    /*
    WRITE_EXTERNAL_STORAGE PERMISSION REQUEST
    */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first grant result is checked; on a grant the download is repeated with the
        // stored position and flags.
        if (requestCode == PermissionRequester.REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission Granted
                intiFileDownloadAndView(shouldViewDownloadedFile,isStudentUploadFile);
            }
        }
    }

    /*
    Handles attachment clicks: download, view or remove
    * */

    @Override
    public void onItemClick(View view, int position) {

        // Stored first so both the direct path and the later permission callback use the same
        // index.
        attachmentPosition = position;

        PermissionRequester readStoragePermission = new PermissionRequester(AssignmentDetailActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
        PermissionRequester writeStoragePermission = new PermissionRequester(AssignmentDetailActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Both storage permissions are needed before any action, including removal.
        if (readStoragePermission.hasPermission() && writeStoragePermission.hasPermission()) {

            switch (view.getId()) {
                // After submission the entry is flagged "D" and the whole list is sent to the
                // server; before submission it is simply removed, so removing position 0 from [A,
                // B] leaves [B].
                case R.id.cancle_image_view:

                    if (progression != null && progression.getStuID() != null && assignment!= null && assignment.getSubmitted()) {

                        // already submitted: mark as deleted on the server
                        cmpltdAttachmentList.get(position).setStFl("D");
                        updateAssignmentStatus(progression.getStuID(), assignment.getCmAssID(), cmpltdAttachmentList);
                    }else
                    {
                        cmpltdAttachmentList.remove(position);
                        cmpltdAttachAdapter.clearListItem();
                        cmpltdAttachAdapter.addListItem(cmpltdAttachmentList);
                    }
                    setCmpltdAttachCount();

                    break;

                // The first two ids act on the student's uploads, the last two on the assignment's
                // attachments; the title ids open the file, the download icons only save it.
                case R.id.dwnload_image_view:
                    intiFileDownloadAndView(false,true);
                    break;
                case R.id.attachment_title:
                    intiFileDownloadAndView(true,true);
                    break;
                case R.id.downloadImageView:
                    intiFileDownloadAndView(false,false);
                    break;
                case R.id.title:
                    intiFileDownloadAndView(true,false);
                    break;
            }
        } else {
            // Flags are derived from the view id the same way the switch above maps them, e.g. a
            // tap on R.id.title gives isStudentUploadFile false and shouldViewDownloadedFile true.
            isStudentUploadFile = view.getId() != R.id.downloadImageView && view.getId() != R.id.title;
            shouldViewDownloadedFile = view.getId() == R.id.attachment_title || view.getId() == R.id.title;
            // Only one permission dialog is opened per tap, read storage before write storage.
            if (!readStoragePermission.hasPermission()) {
                readStoragePermission.openGetPermissiondialog();
            } else if (!writeStoragePermission.hasPermission()) {
                writeStoragePermission.openGetPermissiondialog();
            }
        }
    }

    /**
     * Request body turned into JSON by Gson; field names become the JSON keys, so renaming a field
     * changes the key the server receives. ans stays null in update requests.
     */
    private class AssignmentSubmitReq {
        private String StuID;
        private String CmAssID;
        private List Attachments;
        private String ans;

        public String getStuID() {
            return StuID;
        }

        public void setStuID(String stuID) {
            StuID = stuID;
        }

        public String getCmAssID() {
            return CmAssID;
        }

        public void setCmAssID(String cmAssID) {
            CmAssID = cmAssID;
        }
        public List getAttachments() {
            return Attachments;
        }
        public void setAttachments(List attachments) {
            this.Attachments= attachments;
        }

        public String getAns() {
            return ans;
        }

        public void setAns(String ans) {
            this.ans = ans;
        }

    }
}

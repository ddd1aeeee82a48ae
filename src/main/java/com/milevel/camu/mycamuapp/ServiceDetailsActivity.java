/*
 * Loads one student service request by the id in the launching intent and lets the student read
 * it, resubmit it with more text and attachments, or pay its bill. onCreate binds the views, then
 * GetServiceDetalis posts the JSON from getServiceReqQuery off the main thread and keeps the first
 * returned StudentService in the studentService field; its onPostExecute fills the screen through
 * initTrackRecyclerView, stusArowAction and setValue. Picked files go from onActivityResult to
 * awsFileServices, and each FileUploadSuccessEvent, delivered through EventBus while the activity
 * is resumed, adds an entry to serviceAttachArrayList and a row to attachLayoutView. The resubmit
 * button either sends ResubmitAsyncTask with that list or routes through paymentResubmitted to a
 * payment screen, and isAutoResubmit makes onResume refetch and possibly resubmit once the student
 * returns.
 */
package com.milevel.camu.mycamuapp;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.milevel.camu.mycamuapp.adapters.StudentServiceAttachmentAdapter;
import com.milevel.camu.mycamuapp.adapters.StudentServiceTrackAdapter;
import com.milevel.camu.mycamuapp.animator.CustomRecyclerAnimation;
import com.milevel.camu.mycamuapp.core.MyCamuApplication;
import com.milevel.camu.mycamuapp.core.User;
import com.github.kevinsawicki.http.HttpRequest;
import com.milevel.camu.mycamuapp.events.FileUploadSuccessEvent;
import com.milevel.camu.mycamuapp.models.Bill;
import com.milevel.camu.mycamuapp.models.Progression;
import com.milevel.camu.mycamuapp.models.StudReqLog;
import com.milevel.camu.mycamuapp.models.StudentService;
import com.milevel.camu.mycamuapp.models.StudentServiceAttachment;
import com.milevel.camu.mycamuapp.models.StudentUploadAttach;
import com.milevel.camu.mycamuapp.models.ToPayBillDetails;
import com.milevel.camu.mycamuapp.models.TrackStatus;
import com.milevel.camu.mycamuapp.models.UploadStudentServiceAttach;
import com.milevel.camu.mycamuapp.util.AWSFileServices;
import com.milevel.camu.mycamuapp.util.DownloadUtil;
import com.milevel.camu.mycamuapp.util.FileUtilities;
import com.milevel.camu.mycamuapp.util.MyCamuSimpleDateFormat;
import com.milevel.camu.mycamuapp.util.MyCamuUtils;
import com.milevel.camu.mycamuapp.util.NetworkUtil;
import com.milevel.camu.mycamuapp.util.PermissionRequester;
import com.milevel.camu.mycamuapp.util.Strings;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Registers itself as the click listener for every view wired in setClicklistener, so onClick
 * dispatches on the clicked view's id.
 */
public class ServiceDetailsActivity extends MyCamuBaseActivity implements View.OnClickListener  {


    private User user;
    private Toolbar toolbar;
    private ImageView imgArrow;
    /**
     * mainLayout holds the whole details body and stays GONE until a load succeeds with a non-null
     * studentService.
     */
    private RelativeLayout mainLayout,btnsView,trackStatusView,paidBtnView;
    private LinearLayoutManager mLinearLayoutManager;
    private StudentService studentService;
    private View lineView1,lineView2,lineView3,lineView4,lineView6, resubmitView;
    private RecyclerView trackRecyclerView;
    /**
     * Replaced wholesale by studentService.getReqLog() each time the track panel is opened, so it
     * holds the same list as the loaded service.
     */
    private List<TrackStatus> studTrackStatuses = new ArrayList<>();
    private StudentServiceTrackAdapter studentServiceTrackAdapter;
    private Constants constants = new Constants();
    private TextView txtCategoryNm, lableSubCat, lablePaidAmt , lableSla,txtLableSla,txtReqDate, txtLableResolvedDt,
            txtRsldDate,txtStatus, txtDesc,txtLableNd,lableCat,lableStudDesc,lableMoreInfo, lableReSubAttach;
    private TextView txtSubCategoryNm,txtActnLab,txtPaidAmt;
    private EditText txtMoreInfo;
    private ImageView imgCatDescInfo,imgSubCatDescInfo, imgNeedMoreInfo,imgStudDescInfo,imgSlaDesInfo;
    private LinearLayout rootLayout, attachLayoutView,attachView;
    private Button btnReSub,btnReSubCncl,btnRepay,btnRepaycncl;
    private TextView lableInfoNd;
    private String serviceId;
    private ImageView imgUploadPhoto;
    private TextView txtUploadPhoto;
    private StudentServiceAttachmentAdapter serviceAttachmentAdapter;
    private int attachmentPosition;
    /**
     * Kept so onRequestPermissionsResult can retry the download with the same view-after-download
     * choice once storage permission is granted.
     */
    private boolean shouldViewDownloadedFile;
    private Activity activity;
    /**
     * Uploaded attachments in upload order; index i always matches the i-th row view in
     * attachLayoutView, which the row cancel handler relies on when removing both.
     */
    private List<UploadStudentServiceAttach> serviceAttachArrayList = new ArrayList<>();
    private AWSFileServices awsFileServices;
    /**
     * Request code for the file picker, matched in onActivityResult to tell its result apart from
     * other results.
     */
    private static final int PICKFILE_RESULT_CODE = 100;
    private final MyCamuApplication mycamu = MyCamuApplication.getInstance();
    private Progression progression;
    /**
     * Recomputed from zero on every paymentResubmitted call, so repeated taps never accumulate
     * earlier amounts.
     */
    Double totalOutstandingAmount = 0.0;
    private ToPayBillDetails toPayBillDetails;
    /**
     * A single dialog reference shared by both async tasks and the upload flow; each new show
     * replaces the reference, so only the latest dialog can be dismissed through it.
     */
    private ProgressDialog progress;
    private ScrollView scrollView;
    /**
     * Server timestamp pattern used both to parse the raised-on date and to format the computed
     * SLA date back before MyCamuUtils turns it into display text.
     */
    private MyCamuSimpleDateFormat serverDateFormat = new MyCamuSimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    private SwitchCompat paySwitch;
    /**
     * True while paySwitch is checked; it makes the resubmit button require at least one
     * attachment and always call ResubmitAsyncTask.
     */
    private boolean isResubmitView = false;
    /**
     * Set just before a payment screen is opened for an onCond request in NMI state; onResume and
     * GetServiceDetalis read it to refetch and resubmit after payment.
     */
    private boolean isAutoResubmit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_details);

        activity = this;
        // progression and user are read once here; both request builders skip filling in ids when
        // either is null.
        progression = mycamu.getProgessionForCurrentStudent();
        user = mycamu.getCurrentUser();
        // Must run before setClicklistener, the arrow listener and the switch listener below,
        // which all dereference the views bound here.
        initXmlIds();

        // The id is only taken when the extra key is present, so a launch without extras leaves
        // serviceId null.
        if(getIntent()!=null && getIntent().getExtras()!=null && getIntent().getExtras().containsKey("serviceId")) {
            serviceId = getIntent().getStringExtra("serviceId");
        }

        // Without an id nothing is requested and the details body stays hidden for the life of the
        // screen.
        if(serviceId!=null) {
            getServiceAsync();
        }else {
            mainLayout.setVisibility(View.GONE);
        }

        setClicklistener();

        if(toolbar!=null){
            setSupportActionBar(toolbar);
            if(getSupportActionBar()!=null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setTitle(getApplicationContext().getResources().getString(R.string.servc_details));
            }
        }

        // The arrow toggles the request log panel; stusArowAction reads studentService, so before
        // a load completes opening it shows an empty list.
        imgArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stusArowAction();
            }
        });

        // Created once per activity instance and reused for every pick, and onEvent reads its
        // config to build each attachment URL.
        awsFileServices = new AWSFileServices("CAMU_ATTACHMENT", getApplicationContext());

        // Only the offline prepaid branch of setValue makes this switch visible; checking it
        // reveals the attachment section and relabels the button, unchecking hides the section
        // again.
        paySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                 if (isChecked) {
                     isResubmitView = true;
                     lableReSubAttach.setVisibility(View.VISIBLE);
                     attachLayoutView.setVisibility(View.VISIBLE);
                     attachView.setVisibility(View.VISIBLE);
                     btnsView.setVisibility(View.VISIBLE);
                     // The label is only set on checking, so after unchecking and rechecking it is
                     // set again to the same text.
                     btnReSub.setText(getResources().getString(R.string.srvc_submit));
                 }
                else {
                    isResubmitView = false;
                     lableReSubAttach.setVisibility(View.GONE);
                     attachLayoutView.setVisibility(View.GONE);
                     attachView.setVisibility(View.GONE);
                     btnsView.setVisibility(View.GONE);
                 }
            }
        });

    }

    /**
     * A fresh task is created per call because an AsyncTask instance can be executed only once;
     * this method runs from onCreate and again from onResume after a payment.
     */
    private void getServiceAsync() {
        GetServiceDetalis mTask = new GetServiceDetalis();
        mTask.execute();
    }
    /**
     * Category, sub-category and description each register three views (icon, label, value) that
     * all open the same description screen in onClick.
     */
    public void setClicklistener(){
        imgCatDescInfo.setOnClickListener(this);
        lableCat.setOnClickListener(this);
        txtCategoryNm.setOnClickListener(this);

        imgSubCatDescInfo.setOnClickListener(this);
        lableSubCat.setOnClickListener(this);
        txtSubCategoryNm.setOnClickListener(this);

        imgStudDescInfo.setOnClickListener(this);
        lableStudDesc.setOnClickListener(this);
        txtDesc.setOnClickListener(this);

        imgUploadPhoto.setOnClickListener(this);
        txtUploadPhoto.setOnClickListener(this);

        btnReSub.setOnClickListener(this);
        btnReSubCncl.setOnClickListener(this);

        imgNeedMoreInfo.setOnClickListener(this);

        btnRepaycncl.setOnClickListener(this);
        btnRepay.setOnClickListener(this);

        txtActnLab.setOnClickListener(this);

        imgSlaDesInfo.setOnClickListener(this);
    }

    /**
     * Builds a new, empty adapter on every successful load, discarding the previous one; the rows
     * are filled later by stusArowAction.
     */
    public void initTrackRecyclerView(){
        studentServiceTrackAdapter = new StudentServiceTrackAdapter(new ArrayList<TrackStatus>(), getApplicationContext(),activity);
        mLinearLayoutManager = new LinearLayoutManager(getApplicationContext());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        trackRecyclerView.setAdapter(studentServiceTrackAdapter);
        trackRecyclerView.setHasFixedSize(true);
        trackRecyclerView.setItemAnimator(new CustomRecyclerAnimation());
        trackRecyclerView.setLayoutManager(mLinearLayoutManager);
        // Nested scrolling is off so the list scrolls with the outer ScrollView instead of on its
        // own.
        trackRecyclerView.setNestedScrollingEnabled(false);
    }
    /**
     * Toggles the track panel: a visible panel is hidden and the arrow reset, otherwise the
     * adapter is cleared, refilled from the request log and the panel shown with the arrow turned
     * 90 degrees.
     */
    private void stusArowAction() {
        if(trackStatusView.getVisibility() == View.VISIBLE) {
            imgArrow.setRotation(360);
            trackStatusView.setVisibility(View.GONE);
        }else {
            studentServiceTrackAdapter.clearListItem();
            // An empty or null log still opens the panel, just with no rows, because the clear
            // above has already run.
            if(studentService!=null &&studentService.getReqLog()!=null && studentService.getReqLog().size()>0 ){
                studTrackStatuses = studentService.getReqLog();
                studentServiceTrackAdapter.addListItem(studTrackStatuses);
                studentServiceTrackAdapter.itemAnimation(studTrackStatuses);
            }
            imgArrow.setRotation(90);
            trackStatusView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Every cast must match the view type in activity_service_details or the call throws
     * ClassCastException; all fields used later are bound here.
     */
    public void initXmlIds(){
        rootLayout = (LinearLayout)findViewById(R.id.layout_linear);
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        imgArrow = (ImageView)findViewById(R.id.img_view_stus);
        trackStatusView = (RelativeLayout)findViewById(R.id.view_track_stus_layout);
        trackRecyclerView = (RecyclerView)findViewById(R.id.recyclerView);

        txtCategoryNm = (TextView)findViewById(R.id.txt_catNm);
        txtSubCategoryNm = (TextView)findViewById(R.id.txt_sub_cat);
        lablePaidAmt = (TextView)findViewById(R.id.lable_paid_amt);
        txtPaidAmt = (TextView)findViewById(R.id.txt_paid_amt);
        lableSla = (TextView)findViewById(R.id.lable_sla);
        txtLableSla = (TextView)findViewById(R.id.txt_sla);
        txtReqDate = (TextView)findViewById(R.id.txt_req_date);
        txtRsldDate = (TextView)findViewById(R.id.txt_rsld_date);
        txtDesc = (TextView)findViewById(R.id.txt_desc);

        imgCatDescInfo = (ImageView)findViewById(R.id.img_cat_decs);
        imgSubCatDescInfo = (ImageView)findViewById(R.id.img_sub_cat_decs);
        imgStudDescInfo = (ImageView)findViewById(R.id.img_decs);
        lableCat = (TextView)findViewById(R.id.lable_cat);
        lableSubCat = (TextView)findViewById(R.id.lable_sub_cat);
        lableStudDesc = (TextView)findViewById(R.id.lable_decs);

        lableInfoNd = (TextView)findViewById(R.id.lable_info_need);
        txtLableNd = (TextView)findViewById(R.id.txt_info_need);

        lableMoreInfo = (TextView)findViewById(R.id.lable_more_info);
        txtMoreInfo = (EditText) findViewById(R.id.txt_more_info);
        lableReSubAttach = (TextView) findViewById(R.id.lable_resubmit_attach);

        resubmitView = (View) findViewById(R.id.card_view3);

        imgUploadPhoto = (ImageView)findViewById(R.id.imgUploadPhoto);
        txtUploadPhoto = (TextView)findViewById(R.id.txtUploadPhoto);
        attachLayoutView = (LinearLayout)findViewById(R.id.inFlaterLayout);

        btnReSub = (Button)findViewById(R.id.re_submitted);
        btnReSubCncl = (Button)findViewById(R.id.cancle);
        lineView1 = (View)findViewById(R.id.view4);
        txtStatus = (TextView)findViewById(R.id.txt_srvc_stus);
        imgNeedMoreInfo = (ImageView)findViewById(R.id.img_need_more_decs) ;
        paidBtnView = (RelativeLayout) findViewById(R.id.paid_btn_view);

        btnRepay = (Button)findViewById(R.id.re_pay);
        btnRepaycncl = (Button)findViewById(R.id.btn_pay_cancle);
        txtActnLab = (TextView)findViewById(R.id.action_req_update);

        scrollView = (ScrollView)findViewById(R.id.scrollView);
        lineView2 = (View)findViewById(R.id.view3);
        paySwitch = (SwitchCompat)findViewById(R.id.paid_switch);
        lineView3 = (View) findViewById(R.id.view8);
        lineView4 = (View) findViewById(R.id.view9);
        attachView = (LinearLayout)findViewById(R.id.upload);
        btnsView = (RelativeLayout)findViewById(R.id.btn_view);
        imgSlaDesInfo = (ImageView)findViewById(R.id.img_sla_desc);
        txtLableResolvedDt = (TextView)findViewById(R.id.labe_rsld_date);
        lineView6 = (View)findViewById(R.id.view6);
        mainLayout = (RelativeLayout)findViewById(R.id.child_relative_layout);
    }

    /**
     * Fills every detail view from studentService and then decides which of the resubmit card, pay
     * buttons and SLA rows to show; later blocks can override visibility set by earlier ones, so
     * their order matters.
     */
    public void setValue(){
        if(studentService!=null){
            // Status codes map to texts: "IP" and "NMI" get their own strings, "NMI" also reveals
            // the action link, and "C" and "CI" are handled in the else branch; any other code
            // leaves the status text as the layout had it.
            if(studentService.getStuSts()!=null && studentService.getStuSts().equals("IP")){
                txtStatus.setText(getApplicationContext().getResources().getString(R.string.in_progress_btn));
            }else if(studentService.getStuSts()!=null && studentService.getStuSts().equals("NMI")){
                txtStatus.setText(getApplicationContext().getResources().getString(R.string.txt_nd_more_info));
                txtActnLab.setVisibility(View.VISIBLE);
            }else {

                if(studentService.getStuSts()!=null && studentService.getStuSts().equals("C")){
                    txtStatus.setText(getApplicationContext().getResources().getString(R.string.txt_closed));
                }
                if(studentService.getStuSts()!=null && studentService.getStuSts().equals("CI")){
                    txtStatus.setText(getApplicationContext().getResources().getString(R.string.txt_close_invalid));
                }
            }

            // A name with a code is shown as "Name (Code)", for example name "Hostel" and code
            // "H1" give "Hostel (H1)"; a missing name shows " - " even when a code exists.
            if(studentService.getCtgyNm() !=null){
                if(studentService.getCtgyCd() !=null){
                    txtCategoryNm.setText(studentService.getCtgyNm() +" (" +studentService.getCtgyCd()+")");
                }else{
                    txtCategoryNm.setText(studentService.getCtgyNm());
                }
            }else {
                txtCategoryNm.setText(" - ");
            }
            if(studentService.getSubCatNm() !=null){
                if(studentService.getSubCatCd() !=null){
                    txtSubCategoryNm.setText(studentService.getSubCatNm()+" (" + studentService.getSubCatCd() +")");
                }else{
                    txtSubCategoryNm.setText(studentService.getSubCatNm());
                }
            }else {
                txtSubCategoryNm.setText(" - ");
            }

            // The amount row is formatted only when a bill amount exists; pay status "U" swaps the
            // label for the to-be-paid string.
            if(studentService.getBillAmt() !=null){
                if(studentService.getPaySts()!=null && studentService.getPaySts().equals("U")) {
                    lablePaidAmt.setText(getResources().getString(R.string.to_be_paid_amt));
                }
                // Payment mode "pre" or "post" appends the matching suffix; any other mode shows
                // the bare amount. The currency symbol is used only when the progression has one,
                // otherwise the raw amount string is printed.
                if(studentService.getPymtMd()!=null &&  studentService.getPymtMd().equals("pre")){
                    if(mycamu!=null && mycamu.getProgessionForCurrentStudent()!=null && mycamu.getProgessionForCurrentStudent().getCurSymb()!=null) {
                        txtPaidAmt.setText(Strings.getCurrencyFormat(studentService.getBillAmt().toString(), mycamu.getProgessionForCurrentStudent().getCurSymb()) + " (" + getResources().getString(R.string.pre_paid) + ")");
                    }else{
                        txtPaidAmt.setText(studentService.getBillAmt().toString() + " (" + getResources().getString(R.string.pre_paid) + ")");
                    }
                }else if(studentService.getPymtMd()!=null &&  studentService.getPymtMd().equals("post")){
                    if(mycamu!=null && mycamu.getProgessionForCurrentStudent()!=null && mycamu.getProgessionForCurrentStudent().getCurSymb()!=null) {
                        txtPaidAmt.setText(Strings.getCurrencyFormat(studentService.getBillAmt().toString(), mycamu.getProgessionForCurrentStudent().getCurSymb()) + " (" + getResources().getString(R.string.post_paid) + ")");
                    }else{
                        txtPaidAmt.setText(studentService.getBillAmt().toString() + " (" + getResources().getString(R.string.post_paid) + ")");
                    }
                }
                else {
                    if(mycamu!=null && mycamu.getProgessionForCurrentStudent()!=null && mycamu.getProgessionForCurrentStudent().getCurSymb()!=null) {
                        txtPaidAmt.setText(Strings.getCurrencyFormat(studentService.getBillAmt().toString(), mycamu.getProgessionForCurrentStudent().getCurSymb()));
                    }else{
                        txtPaidAmt.setText(studentService.getBillAmt().toString());
                    }
                }
            }else if(studentService.getPymtMd()!=null &&  studentService.getPymtMd().equals("NA")){

                txtPaidAmt.setVisibility(View.GONE);
                lablePaidAmt.setVisibility(View.GONE);
                lineView2.setVisibility(View.GONE);
            }else {
                txtPaidAmt.setVisibility(View.VISIBLE);
                lablePaidAmt.setVisibility(View.VISIBLE);
                lineView2.setVisibility(View.VISIBLE);
                txtPaidAmt.setText(" - ");
            }
            // The raised-on timestamp is shown as date and time joined by " - ", using the same
            // server string twice.
            if(studentService.getRsdOn() !=null){
                txtReqDate.setText(MyCamuUtils.getDisplayDateString(studentService.getRsdOn())+" - "+ MyCamuUtils.getDisplayTimeString(studentService.getRsdOn()));
            }else {
                txtReqDate.setText(" - ");
            }

            if (studentService.getShwSLA()) {
                lableSla.setVisibility(View.VISIBLE);
                txtLableSla.setVisibility(View.VISIBLE);
                lineView1.setVisibility(View.VISIBLE);
                imgSlaDesInfo.setVisibility(View.VISIBLE);

                // The expected resolution date is the raised-on date plus SLA days, for example
                // raised on day 10 with SLA "5" gives day 15; a parse failure or non-numeric SLA
                // is caught and leaves the SLA text as it was.
                if (studentService.getRsdOn() != null) {
                    try {
                        Date rsdDate = serverDateFormat.parse(studentService.getRsdOn());
                        Calendar c = Calendar.getInstance();
                        c.setTime(rsdDate);
                        c.add(Calendar.DAY_OF_YEAR, Integer.parseInt(studentService.getSLA()));
                        Date tobeRsldDt = c.getTime();
                        String dateStr = MyCamuUtils.getDisplayDateString(serverDateFormat.format(tobeRsldDt));
                        txtLableSla.setText(dateStr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                lineView1.setVisibility(View.GONE);
                lableSla.setVisibility(View.GONE);
                txtLableSla.setVisibility(View.GONE);
                imgSlaDesInfo.setVisibility(View.GONE);
            }

            // The resolved date row and its divider appear only when a resolved timestamp exists.
            if (studentService.getRsldOn() != null) {
                txtRsldDate.setVisibility(View.VISIBLE);
                txtLableResolvedDt.setVisibility(View.VISIBLE);
                lineView6.setVisibility(View.VISIBLE);
                txtRsldDate.setText(MyCamuUtils.getDisplayDateString(studentService.getRsldOn()) + " - " + MyCamuUtils.getDisplayTimeString(studentService.getRsldOn()));
            } else {
                txtRsldDate.setVisibility(View.GONE);
                txtLableResolvedDt.setVisibility(View.GONE);
                lineView6.setVisibility(View.GONE);
            }
            if(studentService.getDesc()!=null){
                txtDesc.setText(studentService.getDesc());

            }else {
                txtDesc.setText(" - ");
            }
            // Only "NMI" shows the resubmit card with the requested information text; any other
            // status hides it here, though the offline pay block below can show it again.
            if(studentService.getStuSts()!=null && studentService.getStuSts().equals("NMI")){
                resubmitView.setVisibility(View.VISIBLE);
                txtLableNd.setText(studentService.getReqInf());

                // For an unpaid onCond request the two buttons are widened and the submit button
                // relabelled, because submitting will go through payment first (see onClick).
                if(studentService!=null && studentService.getPymtMd()!=null && studentService.getPymtMd().equals("onCond") && studentService.getPaySts()!=null && "U".equals(studentService.getPaySts())){
                    ViewGroup.LayoutParams resubleyoutParam = btnReSub.getLayoutParams();
                    ViewGroup.LayoutParams rsublcanclLayoutParam = btnReSubCncl.getLayoutParams();
                    resubleyoutParam.width = 250;
                    rsublcanclLayoutParam.width = 250;
                    btnReSub.setLayoutParams(resubleyoutParam);
                    btnReSubCncl.setLayoutParams(rsublcanclLayoutParam);
                    btnReSub.setText(getResources().getString(R.string.pay_and_re_submit));
                }


            }else {
                resubmitView.setVisibility(View.GONE);
            }

            // The pay and cancel pair shows for unpaid prepaid requests whose payment type matches
            // the online_pay string, or for unpaid post or onCond requests that are already closed
            // ("C").
            if(studentService!=null && studentService.getPaySts()!=null && "U".equals(studentService.getPaySts()) && studentService.getPymtMd()!=null && studentService.getPymtMd().equals("pre") && studentService.getPmtTyp()!=null && studentService.getPmtTyp().equals(getResources().getString(R.string.online_pay))){
                paidBtnView.setVisibility(View.VISIBLE);
            }else  if(studentService!=null && studentService.getPaySts()!=null && "U".equals(studentService.getPaySts()) && studentService.getPymtMd()!=null && (studentService.getPymtMd().equals("post") || studentService.getPymtMd().equals("onCond")) && studentService.getStuSts()!=null && studentService.getStuSts().equals("C")){
                paidBtnView.setVisibility(View.VISIBLE);
            }else{
                paidBtnView.setVisibility(View.GONE);
            }

            // Unpaid prepaid requests whose type matches offline_pay reuse the resubmit card as a
            // pay-offline form: the info and more-info rows and the attachment section are hidden
            // and only paySwitch is shown, whose listener reveals the attachment part.
            if(studentService.getPaySts()!=null && "U".equals(studentService.getPaySts()) && studentService.getPymtMd()!=null && studentService.getPymtMd().equals("pre") && studentService.getPmtTyp()!=null && studentService.getPmtTyp().equals(getResources().getString(R.string.offline_pay))){

                resubmitView.setVisibility(View.VISIBLE);
                paySwitch.setVisibility(View.VISIBLE);

                lableInfoNd.setVisibility(View.GONE);
                imgNeedMoreInfo.setVisibility(View.GONE);
                txtLableNd.setVisibility(View.GONE);
                lineView3.setVisibility(View.GONE);

                lableMoreInfo.setVisibility(View.GONE);
                txtMoreInfo.setVisibility(View.GONE);
                lineView4.setVisibility(View.GONE);
                lableReSubAttach.setVisibility(View.GONE);
                attachLayoutView.setVisibility(View.GONE);
                attachView.setVisibility(View.GONE);
                btnsView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Starts a download of the attachment at attachmentPosition through DownloadUtil and shows a
     * snackbar with its id; a null entry only shows the failure message.
     */
    private void intiFileDownloadAndView(boolean shouldViewDownloadedFile) {
        this.shouldViewDownloadedFile = shouldViewDownloadedFile;

        StudentServiceAttachment studentServiceAttachment = studentService.getAttach().get(attachmentPosition);

        if(studentServiceAttachment!=null){
            DownloadUtil.initDownload(this,studentServiceAttachment.getAttachUrl(),studentServiceAttachment.getAttchId(), getResources().getString(R.string.is_downloading),shouldViewDownloadedFile);

            showSnackBar(rootLayout, studentServiceAttachment.getAttchId()+ " "+ getResources().getString(R.string.is_downloading),
                    getResources().getString(R.string.reg_ok));
        } else {
            showSnackBar(rootLayout,getResources().getString(R.string.unable_to_download),
                    getResources().getString(R.string.reg_ok));
        }
    }
    /**
     * Retries the download only for DownloadUtil's request code when the first permission was
     * granted; a denial or any other request code does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == DownloadUtil.PERMISSIONS_REQUEST_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            intiFileDownloadAndView(shouldViewDownloadedFile);
        }
    }
    /**
     * The action listener is empty so the snackbar has an OK button; the message text is forced to
     * white.
     */
    private void showSnackBar(LinearLayout rootLl,String message,String actionName){
        Snackbar snackbar = Snackbar.make(rootLl, message, Snackbar.LENGTH_LONG).setAction(actionName, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        View viewSnack = snackbar.getView();
        TextView snackBarText = (TextView) viewSnack.findViewById(R.id.snackbar_text);
        snackBarText.setTextColor(Color.WHITE);
        snackbar.show();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_cat_decs:
            case R.id.lable_cat:
            case R.id.txt_catNm:
                // Each description launch is guarded by a null check on its own field, so taps
                // before the load finishes do nothing.
                if(studentService!=null && studentService.getCtgyNm()!=null)
                startActivity(new Intent(getApplicationContext(),StudentServiceDescriptionActivity.class).putExtra("catNm",studentService.getCtgyNm()).putExtra("catDesc",studentService.getCtgyDesc()).putExtra("catCd",studentService.getCtgyCd()));
                break;
            case R.id.img_sub_cat_decs:
            case R.id.lable_sub_cat:
            case R.id.txt_sub_cat:
                if(studentService!=null && studentService.getSubCatNm()!=null)
                startActivity(new Intent(getApplicationContext(),StudentServiceDescriptionActivity.class).putExtra("subCatNm",studentService.getSubCatNm()).putExtra("subCatDesc",studentService.getSubCatDesc()).putExtra("subCatCd",studentService.getSubCatCd()));
                break;
            case R.id.img_decs:
            case R.id.lable_decs:
            case R.id.txt_desc:
                if(studentService!=null && studentService.getDesc()!=null)
                startActivity(new Intent(getApplicationContext(),StudentServiceDescriptionActivity.class).putExtra("studDesc",studentService.getDesc()));
                break;

            case R.id.imgUploadPhoto:
            case R.id.txtUploadPhoto:
                // The picker opens only when both read and write storage permission are held;
                // otherwise the read permission is requested first and the write one only once
                // read is held, and the user has to tap again afterwards.
                PermissionRequester permissionRequester = new PermissionRequester(this, Manifest.permission.READ_EXTERNAL_STORAGE);
                PermissionRequester permissionWriteRequester = new PermissionRequester(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                if(permissionRequester.hasPermission() && permissionWriteRequester.hasPermission()) {
                    // Any MIME type is allowed here; the extension and size are checked in
                    // onActivityResult.
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("*/*");
                    startActivityForResult(intent, PICKFILE_RESULT_CODE);
                }
                else if(!permissionRequester.hasPermission()) {
                    permissionRequester.openGetPermissiondialog();
                }
                else if(!permissionWriteRequester.hasPermission()) {
                    permissionWriteRequester.openGetPermissiondialog();
                }

                break;
            case R.id.re_submitted:

                // In pay-offline mode at least one uploaded receipt is required, otherwise error 8
                // is shown and nothing is sent.
                if (isResubmitView) {
                    if (serviceAttachArrayList != null && serviceAttachArrayList.size() > 0) {
                        resubmitAndOflinePayAsync();

                    } else {
                        showError(8);
                    }
                } else {
                    // An unpaid onCond request in "NMI" state must be paid before resubmitting, so
                    // it goes to paymentResubmitted; every other case resubmits directly.
                    if (studentService != null && studentService.getPymtMd() != null && studentService.getPymtMd().equals("onCond") && studentService.getStuSts()!=null &&studentService.getStuSts().equals("NMI") && studentService.getPaySts() != null && "U".equals(studentService.getPaySts())) {
                        paymentResubmitted();
                    } else {

                        resubmitAndOflinePayAsync();
                    }
                }
                break;
            // Both cancel buttons leave for the main page and finish this screen without sending
            // anything.
            case R.id.cancle:
                gotoMainpage();
                break;

            case R.id.img_need_more_decs:
                if(studentService!=null && studentService.getReqInf()!=null)
                startActivity(new Intent(getApplicationContext(),StudentServiceDescriptionActivity.class).putExtra("studDesc",studentService.getReqInf()));
                break;

            case R.id.btn_pay_cancle:
                gotoMainpage();
                break;

            case R.id.re_pay:
                paymentResubmitted();
                break;

            // The action link jumps to the bottom of the scroll view.
            case R.id.action_req_update:
                scrollDown();
                break;
            case R.id.img_sla_desc:
                // The SLA info opens the description screen with the fixed sla_desc text rather
                // than data from the request.
                startActivity(new Intent(getApplicationContext(),StudentServiceDescriptionActivity.class).putExtra("studDesc",activity.getResources().getString(R.string.sla_desc)));
                break;
            default:
                break;
        }
    }
    public void scrollDown(){
        scrollView.fullScroll(View.FOCUS_DOWN);
    }
    /**
     * Builds a ToPayBillDetails with a single Bill for the request's amount and opens the
     * configured payment screen. A null payment mode does nothing, a missing amount shows error 4,
     * and a zero or negative amount shows error 5.
     */
    public void paymentResubmitted() {

        if (studentService.getPymtMd() != null) {
            if (studentService.getBillAmt() != null) {
                totalOutstandingAmount = 0.0;

                // The bill amount arrives as a string, for example "1500" becomes 1500.0, which
                // becomes both the outstanding total and the bill amount.
                Double billAmt = Double.parseDouble(studentService.getBillAmt());

                if (billAmt > 0.0) {
                    totalOutstandingAmount = totalOutstandingAmount + billAmt;

                    if (totalOutstandingAmount > 0.0) {

                        // Online bill payment must be enabled on the progression ("Y"), otherwise
                        // error 6 is shown.
                        if (progression != null && "Y".equals(progression.getBP())) {
                            toPayBillDetails = new ToPayBillDetails();
                            toPayBillDetails.setOutStandingAmount(totalOutstandingAmount);
                            Bill bill = new Bill();
                            // Unpaid post or onCond requests pay an existing billing schedule
                            // item, copied field by field, and launch with fromStudentService
                            // false; a missing schedule only shows a toast.
                            if ((studentService.getPymtMd() != null && (studentService.getPymtMd().equals("post") || studentService.getPymtMd().equals("onCond")) && studentService.getPaySts() != null && studentService.getPaySts().equals("U"))) {

                                if (studentService.getBillSchudlDtls() != null) {
                                    bill.setBillItemId(studentService.getBillSchudlDtls().getBillItemId());
                                    bill.setBillNo(studentService.getBillSchudlDtls().getBillNo());
                                    bill.setCmID(studentService.getBillSchudlDtls().getCmID());
                                    bill.setAmnt(billAmt);
                                    bill.setPendingAmount(billAmt + "");
                                    bill.setBillItemDesc(studentService.getBillSchudlDtls().getBillItemDesc());
                                    bill.setSchdStatus(studentService.getBillSchudlDtls().getSchdStatus());
                                    bill.setDueDate(studentService.getBillSchudlDtls().getDueDate());
                                    bill.setIsOverDue(studentService.getBillSchudlDtls().getIsOverDue());
                                    bill.setIsOnlineFee(studentService.getBillSchudlDtls().getIsOnlineFee());
                                    toPayBillDetails.getUnpaidBills().add(bill);

                                    // The payment screen is started only when the service has an
                                    // id, which it needs as the srvcId extra.
                                    if (studentService.get_id() != null) {
                                        launchBillingPaymentActivity(false);
                                    }

                                } else {
                                    Toast.makeText(getApplicationContext(), "No billing schudle", Toast.LENGTH_SHORT).show();
                                }
                            } else {

                                // Every other mode pays the configured bill item for the amount
                                // computed above and launches with fromStudentService true;
                                // without a configured item only a toast is shown.
                                if (studentService != null && studentService.getConfigBillItem() != null) {
                                    bill.setBillItemId(studentService.getConfigBillItem());
                                    bill.setAmnt(totalOutstandingAmount);
                                    bill.setPendingAmount(totalOutstandingAmount + "");
                                    bill.setBillItemDesc(studentService.getBillItmDesc());
                                    bill.setBillItemCtgry(studentService.getBillItmCat());
                                    toPayBillDetails.getUnpaidBills().add(bill);

                                    if (studentService.get_id() != null) {
                                        launchBillingPaymentActivity(true);
                                    }
                                } else {
                                    Toast.makeText(getApplicationContext(), "No billing Item's", Toast.LENGTH_SHORT).show();
                                }
                            }

                        } else {
                            showError(6);
                        }

                    }

                } else {
                    showError(5);
                }
            } else {
                showError(4);
            }
        }
    }
    /**
     * Turns the progression's gateway string into a code and then into an activity; an unknown
     * string keeps -1 and shows error 4, and a null gateway shows error 7.
     */
    private void launchBillingPaymentActivity(boolean fromStudentService) {
        if (progression.getPayGateway() != null) {

            String payGateWay = progression.getPayGateway();

            int gateWay = -1;

            // Gateway codes: 0 Razorpay, 1 AmBank, 2 PayU, 3 Citrus, 4 Paytm
            switch (payGateWay) {
                case "RAZORPAY":
                    gateWay = 0;
                    break;
                case "AmBank_MYS":
                    gateWay = 1;
                    break;
                case "PAYTM":
                    gateWay = 4;

                    break;

                case "PAYU_MONEY":
                    gateWay = 2;
                    break;
                case "citrus_pay":
                    gateWay = 3;
                    break;

                default:
                    break;
            }

            Intent paymentIntent = null;

            // Code 0 opens RazorPaymentActivity and codes 1 to 4 all open
            // BillPaymentWebIntermediateActivity.
            switch (gateWay) {
                case 0:
                    paymentIntent = new Intent(getApplicationContext(), RazorPaymentActivity.class);
                    break;
                case 1:
                    paymentIntent = new Intent(getApplicationContext(), BillPaymentWebIntermediateActivity.class);
                    break;
                case 4:
                    paymentIntent = new Intent(getApplicationContext(), BillPaymentWebIntermediateActivity.class);
                    break;

                case 2:
                    paymentIntent = new Intent(getApplicationContext(), BillPaymentWebIntermediateActivity.class);
                    break;

                case 3:
                    paymentIntent = new Intent(getApplicationContext(), BillPaymentWebIntermediateActivity.class);
                    break;

                default:
                    showError(4);
                    break;
            }
            if (paymentIntent != null) {

                if (studentService.get_id() != null) {
                    // For onCond requests in "NMI" state the payment screen is told to allow
                    // automatic resubmission and isAutoResubmit is set, so onResume refetches on
                    // return.
                    if (studentService.getPymtMd() != null && (studentService.getPymtMd().equals("onCond")) && studentService.getStuSts()!=null &&studentService.getStuSts().equals("NMI")) {
                        paymentIntent.putExtra("isAlowAutoPayAndResubmit", true);
                        isAutoResubmit = true;
                    }
                    paymentIntent.putExtra("srvcId", studentService.get_id());
                    paymentIntent.putExtra("frmStudSrvc", fromStudentService);
                    paymentIntent.putExtra("toPayBillDetails", toPayBillDetails);
                }
                // The intent is started even when the service id is null, then without any of the
                // extras above.
                startActivity(paymentIntent);
            }
        } else {
            showError(7);
        }

    }
    /**
     * Each resubmit runs in a new task since a task instance cannot be reused.
     */
    private void resubmitAndOflinePayAsync() {
        ResubmitAsyncTask mTask = new ResubmitAsyncTask();
        mTask.execute();
    }
    /**
     * Each flag shows one snackbar: -1 no network, 1 resubmit success, 2 no records, 3 generic
     * failure, 4 to 10 billing, gateway, receipt, size and file type messages; an unlisted flag
     * shows nothing.
     */
    private void showError(int flag){
        if(flag==3) {
            showSnackBar(rootLayout, getResources().getString(R.string.err_oops_something_went_wrong),
                    getResources().getString(R.string.reg_ok));
        }
        if(flag==-1) {
            showSnackBar(rootLayout, getResources().getString(R.string.no_network),
                    getResources().getString(R.string.reg_ok));
        }
        if(flag==2) {
            showSnackBar(rootLayout, getResources().getString(R.string.profile_no_records_found),
                    getResources().getString(R.string.reg_ok));
        }
        if(flag==1) {
            showSnackBar(rootLayout, "Re-Submitted successfully",
                    getResources().getString(R.string.reg_ok));
        }
        if(flag==4){
            showSnackBar(rootLayout, "Not mapping billing items",
                    getResources().getString(R.string.reg_ok));
        }
        if(flag==5){
            showSnackBar(rootLayout, "Enter valid amount",
                    getResources().getString(R.string.reg_ok));
        }
        if(flag==6){
            showSnackBar(rootLayout, getResources().getString(R.string.enable_online_payment),
                    getResources().getString(R.string.reg_ok));
        }
        if(flag==7){
            showSnackBar(rootLayout, getResources().getString(R.string.bill_payment_gateway_not_configured),
                    getResources().getString(R.string.reg_ok));
        }
        if(flag==8){
            showSnackBar(rootLayout, getResources().getString(R.string.receipt_attach_not_fount),
                    getResources().getString(R.string.reg_ok));
        }
        if(flag==9){
            showSnackBar(rootLayout, getResources().getString(R.string.err_attachment_size),
                    getResources().getString(R.string.reg_ok));
        }
        if(flag==10){
            showSnackBar(rootLayout, getResources().getString(R.string.allow_upload_file_type),
                    getResources().getString(R.string.reg_ok));
        }

    }
    /**
     * Posts the resubmission built by resubmitServiceQuery behind a blocking progress dialog and
     * leaves for the main page on success.
     */
    public class ResubmitAsyncTask extends AsyncTask<Object, Object, Integer> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress=ProgressDialog.show(activity,
                    getResources().getString(R.string.progress_dialog_loading),
                    getResources().getString(R.string.please_wait), true);
        }

        @Override
        protected Integer doInBackground(Object... param) {
            // Without network the request is skipped and -1 is returned.
            if (NetworkUtil.isInternetAvailable()) {
                try {
                    // The body is built on the background thread from the current field values,
                    // including the more-info text and the attachment list.
                    String query = resubmitServiceQuery();
                    HttpRequest request = HttpRequest.post(constants.getURL_RE_SUBMIT_STUD_SERVICE())
                            .header("token", "YOUR_API_TOKEN")
                            .contentType("application/json")
                            .send(query);
                    // An OK request reports 1, and the body is read without being inspected. A
                    // response that is not OK or an exception yields 3.
                    if (request.ok()) {
                        request.body();
                        return 1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return 3;
            }
            return -1;

        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // Dismisses the dialog shown in onPreExecute before any message, for every result
            // code.
            progress.dismiss();
            if (result == -1) {
                showError(-1);
            } else if (result == 3) {
                showError(3);
            } else if (result == 1) {
                // On success the message is shown and gotoMainpage finishes this screen right
                // away.
                showError(1);
                gotoMainpage();
            }
        }

    }
    /**
     * Gson target for a response shaped as an output object holding a data list of StudentService.
     */
    private class GetStudSrvcWrapper {

        OutputData output;

        public OutputData getOutput() {
            return output;
        }
    }
    private class OutputData {
        List<StudentService> data;

        public List<StudentService> getData() {
            return data;
        }
    }
    /**
     * Serializes a resubmission with student, institution and service ids plus one log entry in
     * status "IP". When studentService, progression or user is null no field is set, and Gson,
     * which skips null fields by default, yields an empty JSON object.
     */
    public String resubmitServiceQuery() {
        StudentReSubSrvcReq req = new StudentReSubSrvcReq();
        StudReqLog studReqLog = new StudReqLog();
        if(studentService!=null && progression!=null && user!=null ) {
            req.setStuId(progression.getStuID());
            req.setInId(progression.getInId());
            req.setSrvcId(studentService.get_id());

            // Attachments are attached to the log entry, not to the request's own attach field.
            if(serviceAttachArrayList!=null && serviceAttachArrayList.size()>0){
                studReqLog.setAttach(serviceAttachArrayList);
            }
            studReqLog.setStatus("IP");
            studReqLog.setDate(new Date());
            // The student's extra text goes into the log entry even when empty.
            studReqLog.setDesc(txtMoreInfo.getText().toString());
            studReqLog.setChgBy(progression.getStuID());

            // The log label has three cases: an unpaid offline-paid request in "IP" state also
            // sets payTyp to offline; an auto-resubmit after payment, with pay status "IP", uses
            // the pay-and-resubmit label; otherwise the resubmitted label. Each is followed by the
            // user's name and type, as in "Label Name (Type)".
            if(studentService.getStuSts()!=null && studentService.getStuSts().equals("IP") && studentService.getPmtTyp()!=null && studentService.getPmtTyp().equals(getResources().getString(R.string.offline_pay)) && studentService.getPaySts()!=null && studentService.getPaySts().equals("U") ){
                req.setPayTyp(getResources().getString(R.string.offline_pay));
                studReqLog.setStusNm(getResources().getString(R.string.offline_payment_by_student) + " " + user.getName() + " (" + user.getType() + ")" );
            }else if(isAutoResubmit &&studentService.getPymtMd()!=null && (studentService.getPymtMd().equals("onCond")) && studentService.getStuSts()!=null && studentService.getStuSts().equals("NMI")  && studentService.getPaySts()!=null && "IP".equals(studentService.getPaySts()) ){
                studReqLog.setStusNm(getApplicationContext().getResources().getString(R.string.pay_resubmit_by) + " " + user.getName() + " (" + user.getType() + ")"  );
            }else{
                studReqLog.setStusNm(getApplicationContext().getResources().getString(R.string.re_submitted) + " " + user.getName() + " (" + user.getType() + ")"  );
            }

            List<StudReqLog> reqLogs = new ArrayList<>();
            reqLogs.add(studReqLog);
            req.setReqLog(reqLogs);
        }
        Gson gson = new Gson();
        return gson.toJson(req, StudentReSubSrvcReq.class);
    }
    /**
     * Shared body for both requests; Gson writes field names as JSON keys, so StuId and InId go
     * out with capital first letters.
     */
    public class StudentReSubSrvcReq {

        private String StuId;
        private String srvcId;
        private String InId;
        private String payTyp;

        private List<UploadStudentServiceAttach> attach;
        private List<StudReqLog> reqLog;

        public String getStuId() {
            return StuId;
        }

        public void setStuId(String stuId) {
            StuId = stuId;
        }

        public String getSrvcId() {
            return srvcId;
        }

        public void setSrvcId(String srvcId) {
            this.srvcId = srvcId;
        }

        public String getInId() {
            return InId;
        }

        public void setInId(String inId) {
            InId = inId;
        }

        public List<UploadStudentServiceAttach> getAttach() {
            return attach;
        }

        public void setAttach(List<UploadStudentServiceAttach> attach) {
            this.attach = attach;
        }

        public List<StudReqLog> getReqLog() {
            return reqLog;
        }

        public void setReqLog(List<StudReqLog> reqLog) {
            this.reqLog = reqLog;
        }

        public void setPayTyp(String payTyp) {
            this.payTyp = payTyp;
        }
    }

    /**
     * Fetches the request's details and, once they arrive, fills the screen and may trigger the
     * automatic resubmission.
     */
    private class GetServiceDetalis extends AsyncTask<Object, Object, Integer> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The body is hidden while loading so stale values from an earlier load are not
            // visible.
            mainLayout.setVisibility(View.GONE);
            progress=ProgressDialog.show(activity,
                    getResources().getString(R.string.progress_dialog_loading),
                    getResources().getString(R.string.please_wait), true);
        }

        @Override
        protected Integer doInBackground(Object... param) {
            if (NetworkUtil.isInternetAvailable()) {

                try {
                    String query = getServiceReqQuery();
                    HttpRequest request = HttpRequest.post(constants.getURL_GET_STUDENT_SERVICE_DETAILS_BY_SERVICE_ID())
                            .header("token", "YOUR_API_TOKEN")
                            .contentType("application/json")
                            .send(query);
                    if (request.ok()) {
                        String response = request.body();
                        Gson gson = new Gson();
                        GetStudSrvcWrapper event = gson.fromJson(response, GetStudSrvcWrapper.class);
                        // Only the first element of the data list is kept; an empty list throws
                        // inside the try and the task returns 3.
                        if (event != null && event.getOutput()!=null && event.getOutput().getData()!=null) {
                            studentService= event.getOutput().getData().get(0);
                        }
                    }
                    // A non-OK response still returns 1, leaving studentService as it was, so on a
                    // first load the body stays hidden through the null check in onPostExecute.
                    return 1;
                } catch (Exception e) {

                    e.printStackTrace();
                }
                return 3;
            }
            return -1;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            progress.dismiss();
            if (result == -1) {
                mainLayout.setVisibility(View.GONE);
                showError(-1);
            } else if (result == 3) {
                mainLayout.setVisibility(View.GONE);
                showError(3);
            } else {

              // The track list must be built before stusArowAction uses its adapter, and setValue
              // must run before the body is revealed.
              if(studentService!=null){
                  initTrackRecyclerView();
                  stusArowAction();
                  setValue();
                  mainLayout.setVisibility(View.VISIBLE);

                  // After returning from payment, a pay status of "IP" on an onCond "NMI" request
                  // means payment was recorded, so the resubmission is sent without a tap.
                  if (isAutoResubmit&&studentService!=null && studentService.getPymtMd() != null && (studentService.getPymtMd().equals("onCond")) && studentService.getStuSts()!=null && studentService.getStuSts().equals("NMI")&& studentService.getPaySts()!=null && "IP".equals(studentService.getPaySts())) {
                      resubmitAndOflinePayAsync();
                  }

              }else {
                  mainLayout.setVisibility(View.GONE);
              }
            }
        }
    }
    /**
     * Reuses the resubmission body type with only student, service and institution ids; if
     * progression, user or serviceId is null the JSON is empty.
     */
    public String getServiceReqQuery() {
        StudentReSubSrvcReq req = new StudentReSubSrvcReq();
        if(progression!=null && user!=null && serviceId!=null ) {
            req.setStuId(progression.getStuID());
            req.setSrvcId(serviceId);
            req.setInId(progression.getInId());
        }
        Gson gson = new Gson();
        return gson.toJson(req, StudentReSubSrvcReq.class);
    }
    /**
     * Handles the picker result: an unsupported extension shows error 10, files up to 1000000
     * bytes are uploaded behind a progress dialog, and larger files show error 9.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == PICKFILE_RESULT_CODE) {
            if (resultCode == RESULT_OK) {
                try {
                    File file;

                    // A path that cannot be resolved makes new File(null) throw
                    // NullPointerException, which the catch below turns into a toast only when it
                    // has a message.
                    String path = FileUtilities.getPath(getApplicationContext(), data.getData());
                    file = new File(path);

                    long fileLength = file.length();
                    String extension = FileUtilities.getExtension(file.getAbsolutePath());
                    if (FileUtilities.validateFileFormat(extension) == false) {
                        showError(10);
                    } else if (fileLength <= 1000000L) {
                        // The dialog stays up until onEvent receives the upload event and
                        // createAttachView dismisses it.
                        awsFileServices.uploadFile(data, "CAMU_ATTACHMENT");
                        progress = ProgressDialog.show(this, getResources().getString(R.string.progress_dialog_loading),
                                getResources().getString(R.string.please_wait), true);
                    } else {
                        showError(9);
                    }

                } catch (Exception ex) {
                    // The catch dismisses any dialog already shown so a failed pick does not leave
                    // the screen blocked.
                    if (progress != null && progress.isShowing()) {
                        progress.dismiss();
                    }
                    if (ex.getMessage() != null) {
                        Toast.makeText(getApplicationContext(), ex.getMessage().toString(), Toast.LENGTH_SHORT).show();
                    }
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * EventBus calls this for each completed upload while registered; the attachment URL is the
     * config URL, bucket name and file key joined with "/".
     */
    public void onEvent(FileUploadSuccessEvent event){
        if (event.getFileKey() != null) {
            UploadStudentServiceAttach nFiles = new UploadStudentServiceAttach();
            // Without awsFileServices the entry is still added with no id, URL or name.
            if(awsFileServices!=null){
                String bucket = awsFileServices.getConfig().getUrl() + "/" + awsFileServices.getConfig().getBucketName() + "/" + event.getFileKey();
                Uri file = Uri.parse(bucket);
                nFiles.setAttchId(event.getFileKey());
                nFiles.setAttachUrl(file.toString());
                nFiles.setAttchNm(event.getFileNm());
            }
            // The list entry and its row are added together so their indexes stay aligned for
            // removal.
            serviceAttachArrayList.add(nFiles);
            createAttachView(event.getFileNm());
        }
    }

    /**
     * Appends one attachment row with its name and a cancel icon; progress must already be set, as
     * it is by the upload flow, or the first call throws NullPointerException.
     */
    public void createAttachView(String attchNm){
        if(progress.isShowing()){
            progress.dismiss();
        }
        attachLayoutView.setVisibility(View.VISIBLE);
        LayoutInflater inflationasaInflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View inflatedView;
        inflatedView = inflationasaInflater.inflate(R.layout.student_service_upload_layout, null);
        TextView attachNm =(TextView) inflatedView.findViewById(R.id.attachNm);
        attachNm.setText(attchNm);

        ImageView  cancelImage =(ImageView) inflatedView.findViewById(R.id.cancelImg);
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel icon must be a direct child of the row's root; the row's index in
                // attachLayoutView is reused as the list index, so both removals stay in step.
                View tempView=(View) v.getParent();
                ViewGroup tempParent=(ViewGroup)tempView.getParent();
                int pos=tempParent.indexOfChild(tempView);
                serviceAttachArrayList.remove(pos);
                ((ViewGroup) tempView.getParent()).removeViewAt(pos);
                // Hiding the section when the last attachment goes keeps an empty frame from
                // showing.
                if(serviceAttachArrayList.size()==0){
                    attachLayoutView.setVisibility(View.GONE);
                }
            }
        });

        LinearLayout.LayoutParams paramsLine = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins are set in pixels, not density-independent units.
        paramsLine.setMargins(0, 16, 0, 16);
        attachLayoutView.addView(inflatedView, paramsLine);
    }
    /**
     * Registration lasts from resume to pause, so upload events posted while paused are not
     * delivered here.
     */
    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        // Returning from a payment screen refetches the details, which may then send the automatic
        // resubmission.
        if (isAutoResubmit && serviceId != null) {
            getServiceAsync();
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }
    /**
     * super finishes this screen, then the main page is opened on its service tab.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
        gotoMainpage();
    }
    @Override
    public boolean onSupportNavigateUp(){
        gotoMainpage();
        return true;
    }
    /**
     * Always opens MainActivity with pageToGo set to "Service" and finishes this activity, so back
     * navigation does not return here.
     */
    public void gotoMainpage(){
        Intent intent = new Intent(ServiceDetailsActivity.this, MainActivity.class);
        intent.putExtra("pageToGo","Service");
        startActivity(intent);
        finish();
    }

    public class UploadWrapper {
        UploadOutput output;

        public UploadOutput getOutput() {
            return output;
        }

        public void setOutput(UploadOutput output) {
            this.output = output;
        }
    }

    public class UploadOutput {
        UploadData data;

        public UploadData getData() {
            return data;
        }

        public void setData(UploadData data) {
            this.data = data;
        }
    }

    public class UploadData {
        String _id;
        StudentUploadAttach attch;

        public String get_id() {
            return _id;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public StudentUploadAttach getAttch() {
            return attch;
        }

        public void setAttch(StudentUploadAttach attch) {
            this.attch = attch;
        }
    }

}

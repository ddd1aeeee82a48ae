/*
 * Lets a student file a request for one configured service, attach files to it and, for pre-paid
 * services paid online, go on to a bill payment screen. onCreate reads a StudentServiceCategory
 * from the intent and shapes the form from its payment mode and price. When the service requires
 * eligibility, it keeps save disabled until an overdue check finishes. Picked files are checked
 * for size and type and handed to awsFileServices; a FileUploadSuccessEvent delivered through
 * EventBus then appends to both serviceAttachArrayList and the row container. Saving serializes a
 * StudentServiceReq with Gson and posts it in a background task, then uses the reply's first id
 * and the payment mode to choose between the payment screen and MainActivity.
 */
package com.milevel.camu.mycamuapp;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.milevel.camu.mycamuapp.adapters.StudentServiceAttachmentAdapter;
import com.milevel.camu.mycamuapp.core.MyCamuApplication;
import com.milevel.camu.mycamuapp.core.User;
import com.github.kevinsawicki.http.HttpRequest;
import com.milevel.camu.mycamuapp.events.FileUploadSuccessEvent;
import com.milevel.camu.mycamuapp.models.Bill;
import com.milevel.camu.mycamuapp.models.Progression;
import com.milevel.camu.mycamuapp.models.StudOverDueAval;
import com.milevel.camu.mycamuapp.models.StudReqLog;
import com.milevel.camu.mycamuapp.models.StudentServiceAttachment;
import com.milevel.camu.mycamuapp.models.StudentServiceCategory;
import com.milevel.camu.mycamuapp.models.StudentUploadAttach;
import com.milevel.camu.mycamuapp.models.ToPayBillDetails;
import com.milevel.camu.mycamuapp.models.UploadStudentServiceAttach;
import com.milevel.camu.mycamuapp.util.AWSFileServices;
import com.milevel.camu.mycamuapp.util.DownloadUtil;
import com.milevel.camu.mycamuapp.util.FileUtilities;
import com.milevel.camu.mycamuapp.util.NetworkUtil;
import com.milevel.camu.mycamuapp.util.PermissionRequester;
import com.milevel.camu.mycamuapp.util.Strings;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as click listener for its own buttons and labels and as the item listener of the service's
 * attachment list; onClick and onItemClick both dispatch on the tapped view's id.
 */
public class CreateStudentServiceActivity extends MyCamuBaseActivity implements View.OnClickListener, StudentServiceAttachmentAdapter.OnItemClickListener {

    private Button btnSave;
    private EditText editDesc;
    /**
     * One dialog slot shared by the upload in onActivityResult and by both background tasks; each
     * show replaces the reference, and createAttachView, the tasks' onPostExecute, the upload
     * error path and onBackPressed dismiss whichever dialog is current.
     */
    private ProgressDialog progress;
    private RelativeLayout relativeScrollLayout;
    private ScrollView scrollView;
    private ImageView imgUploadPhoto;
    private LinearLayout attachLayoutView;
    private TextView txtUploadPhoto;
    /**
     * Gate for gotoManiActivity: navigation to MainActivity happens only while this is true.
     * Cancel, the success paths and the delayed error runnables set it first;
     * CreateStudentServiceAsync clears it before each submit.
     */
    private Boolean isBackpress = false;
    /**
     * Remembered from the last attachment tap so onRequestPermissionsResult can repeat the same
     * download, opening the file or not, once storage permission is granted.
     */
    private boolean shouldViewDownloadedFile;
    /**
     * Index into serviceCategory.getSrvAtch() of the last tapped attachment row, read again by
     * intiFileDownloadAndView.
     */
    private int attachmentPosition;

    /**
     * Binds every view field; onCreate calls it right after setContentView and before setListener
     * and setSpinerAdpter, which would hit null fields if run earlier. findViewById yields null
     * for any id absent from the inflated layout.
     */
    public void mapXmlIds() {
        toolbar = findViewById(R.id.toolbar);
        txtcat = findViewById(R.id.txt_catNm);
        txtSubCat = findViewById(R.id.txt_sub_cat);
        txtAmt = findViewById(R.id.txt_paid_amt);
        editDesc = findViewById(R.id.edit_desc);
        lablePaid = findViewById(R.id.lable_paid_amt);
        txtUploadPhoto = findViewById(R.id.txtUploadPhoto);
        imgUploadPhoto = findViewById(R.id.imgUploadPhoto);
        attachLayoutView = findViewById(R.id.inFlaterLayout);
        relativeScrollLayout = findViewById(R.id.relative_layout);
        scrollView = findViewById(R.id.scrollView);
        btnSave = findViewById(R.id.saveSrvc);
        btnCancle = findViewById(R.id.cancleSrvc);
        mRootLayout = findViewById(R.id.mRootLayout);
        imgCatDesc = findViewById(R.id.cat_desc);
        imgSubCatDesc = findViewById(R.id.sub_cat_desc);
        lableCat = findViewById(R.id.labe_cat);
        lableSubCat = findViewById(R.id.lable_sub_cat);
        lineView1 = findViewById(R.id.view3);
        attachRecyclerview = findViewById(R.id.attachmentRecyclerList);
        txtNoAttachment = findViewById(R.id.txt_no_attach);
        servcAttachment = findViewById(R.id.lable_servc_attach);
        lineView5 = findViewById(R.id.view5);
        payModeSpinner = findViewById(R.id.spinner_pay_mode);
        lineView6 = findViewById(R.id.view6);
        lablePayMode = findViewById(R.id.lable_pay_mode);
        payModeSinnerLayout = findViewById(R.id.pay_spinner_layout);
    }

    /**
     * Request code for the file picker; onActivityResult acts only on this code.
     */
    private static final int PICKFILE_RESULT_CODE = 100;
    private Toolbar toolbar;
    private TextView txtcat, txtSubCat, txtAmt, lablePaid;
    private TextView servcAttachment, txtNoAttachment;
    /**
     * Service configuration passed in under the serviceConfigDtls extra; when absent, onCreate
     * skips all category-specific setup and the form keeps its layout defaults.
     */
    StudentServiceCategory serviceCategory;
    private ImageView imgCatDesc, imgSubCatDesc;
    private TextView lableCat, lableSubCat;
    private View lineView1, lineView5, lineView6;
    /**
     * Id of the request just created, written by CreateStudentServiceAsync from the first item of
     * the reply. It stays null if the reply had no data, and the payment intent is then started
     * without the service extras.
     */
    private String srvcId;
    private Spinner payModeSpinner;
    private RelativeLayout payModeSinnerLayout;
    private TextView lablePayMode;
    private Button btnCancle;
    private RelativeLayout mRootLayout;
    User user;
    Constants constants = new Constants();
    private RecyclerView attachRecyclerview;
    private StudentServiceAttachmentAdapter serviceAttachmentAdapter;
    /**
     * Attachments to send with the request. Each upload success appends here and adds a row at the
     * end of attachLayoutView; the row's cancel handler removes the list entry at the row's child
     * index, so the container must hold only these rows, in this order.
     */
    private List<UploadStudentServiceAttach> serviceAttachArrayList = new ArrayList<UploadStudentServiceAttach>();
    private Progression progression;
    private final MyCamuApplication mycamu = MyCamuApplication.getInstance();
    private AWSFileServices awsFileServices;
    String FilePath;
    /**
     * Amount to pay for a pre-paid online request; reset and then set from the bill item price in
     * CreateStudentServiceAsync.onPostExecute.
     */
    Double totalOutstandingAmount = 0.0;
    /**
     * Created along with the activity on the main thread, so the delayed runnables posted in
     * showError run on the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * Overdue records from the eligibility check. While it holds any entry, pressing save shows
     * error 5 instead of submitting; it stays empty when no check runs or the check fails.
     */
    private List<StudOverDueAval> overDueAvalList = new ArrayList<StudOverDueAval>();
    /**
     * Raised just before the payment screen is chosen so that onResume, when the user comes back,
     * sends them to MainActivity instead of showing this form again.
     */
    private boolean isBillPayMentScreen = false;
    /**
     * Built in CreateStudentServiceAsync.onPostExecute around a single bill and passed to the
     * payment screen as the toPayBillDetails extra.
     */
    private ToPayBillDetails toPayBillDetails;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_student_service);
        // Progression and user are read once here. applyStudentServiceQuery sends only defaults if
        // either is null, and the eligibility check returns code 2 without a progression.
        progression = mycamu.getProgessionForCurrentStudent();
        user = mycamu.getCurrentUser();
        // Upload helper keyed by the same CAMU_ATTACHMENT name that onActivityResult passes to
        // uploadFile; its config also supplies the base URL and bucket name joined in onEvent.
        awsFileServices = new AWSFileServices("CAMU_ATTACHMENT", getApplicationContext());
        mapXmlIds();
        setListener();
        setSpinerAdpter();
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setTitle(getApplicationContext().getResources().getString(R.string.creat_service));
            }
        }
        // getExtras can be null when the intent carries no extras, hence both checks before
        // reading serviceConfigDtls.
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("serviceConfigDtls")) {
                serviceCategory = ((StudentServiceCategory) getIntent().getExtras().getSerializable("serviceConfigDtls"));
            }
        }
        // All category-driven setup, including the attachment list and the eligibility check, runs
        // only when a configuration arrived.
        if(serviceCategory!=null){
            initAttachmentRecyclerView();
            if(serviceCategory.getCtgyNm()!=null){
                // Shown as name followed by code in brackets, e.g. name Exams with code EX gives
                // "Exams (EX)"; Java string concatenation turns a null code into the text "null".
                txtcat.setText(serviceCategory.getCtgyNm()+" ("+serviceCategory.getCtgyCd()+")");
            }else{
                txtcat.setText(" - ");
            }

            if(serviceCategory.getNm()!=null){
                txtSubCat.setText(serviceCategory.getNm()+" ("+serviceCategory.getCd()+")");
            }else{
                txtSubCat.setText(" - ");
            }
            // The amount row shows only when both a payment mode and a price exist; otherwise the
            // amount and pay-mode rows and their dividers are hidden.
            if(serviceCategory.getPymtMd()!=null && serviceCategory.getBillItmPrice()!=null) {
                lablePaid.setVisibility(View.VISIBLE);
                txtAmt.setVisibility(View.VISIBLE);
                // Mode "pre" keeps the pay-mode spinner and labels save as apply and pay; "post"
                // hides the spinner row; any other mode shows just the formatted amount. The
                // comparison is case-sensitive.
                if (serviceCategory.getPymtMd().equals("pre")) {
                    txtAmt.setText(Strings.getCurrencyFormat(serviceCategory.getBillItmPrice().toString(),mycamu.getProgessionForCurrentStudent().getCurSymb()) + " (" + getResources().getString(R.string.pre_paid) + ")");
                    btnSave.setText(getResources().getString(R.string.apply_and_pay));
                    btnSave.setTextSize(16);
                } else if (serviceCategory.getPymtMd().equals("post")) {
                    lineView6.setVisibility(View.GONE);
                    lablePayMode.setVisibility(View.GONE);
                    payModeSinnerLayout.setVisibility(View.GONE);
                    txtAmt.setText(Strings.getCurrencyFormat(serviceCategory.getBillItmPrice().toString(),mycamu.getProgessionForCurrentStudent().getCurSymb()) + " (" + getResources().getString(R.string.post_paid) + ")");
                    btnSave.setText(getResources().getString(R.string.apply_leave));
                } else {
                    txtAmt.setText(Strings.getCurrencyFormat(serviceCategory.getBillItmPrice().toString(),mycamu.getProgessionForCurrentStudent().getCurSymb()));
                }
            }else{
                lineView1.setVisibility(View.GONE);
                lablePaid.setVisibility(View.GONE);
                txtAmt.setVisibility(View.GONE);
                lineView6.setVisibility(View.GONE);
                lablePayMode.setVisibility(View.GONE);
                payModeSinnerLayout.setVisibility(View.GONE);
            }

            // getElgReq is a Boolean that may be null, so only an explicit true starts the overdue
            // check. Save stays disabled until that task's onPostExecute re-enables it, whatever
            // the check's result, so a submit cannot run before overDueAvalList is filled.
            if(serviceCategory.getElgReq()!=null && serviceCategory.getElgReq()) {
                btnSave.setEnabled(false);
                new GetEligblityOfSrvcRreq().execute();
            } else {
                btnSave.setEnabled(true);
            }

        }

        // Relabels save from the pay-mode choice: the online-pay entry means apply and pay, any
        // other entry means a plain apply. The spinner can also report its initial selection here,
        // replacing the label chosen above.
        payModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                String paymetMode = payModeSpinner.getSelectedItem().toString();
                // Compared by display text, so the online_pay string must equal an entry of the
                // pay_mode array exactly; the same comparison in CreateStudentServiceAsync decides
                // whether payment starts.
                if(getResources().getString(R.string.online_pay).equals(paymetMode)) {
                    btnSave.setText(getResources().getString(R.string.apply_and_pay));
                    btnSave.setTextSize(16);
                } else {
                    btnSave.setText(getResources().getString(R.string.apply_leave));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

    }

    /**
     * Fills the pay-mode spinner from the pay_mode string array; the selected entry's text is
     * later sent as pmtTyp for pre-paid requests.
     */
    public void setSpinerAdpter() {
        ArrayAdapter adapter;
        String[] paymentModeArray = getResources().getStringArray(R.array.pay_mode);
        adapter = new ArrayAdapter<>(this,
                R.layout.spinner_dropdown_item, paymentModeArray);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        payModeSpinner.setAdapter(adapter);
    }

    /**
     * Routes all tappable views to onClick; the label and the info icon of the category, and
     * likewise of the sub-category, lead to the same description screen.
     */
    public void setListener() {
        txtUploadPhoto.setOnClickListener(this);
        imgUploadPhoto.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        btnCancle.setOnClickListener(this);
        imgCatDesc.setOnClickListener(this);
        imgSubCatDesc.setOnClickListener(this);
        lableCat.setOnClickListener(this);
        lableSubCat.setOnClickListener(this);
    }

    /**
     * Sets the navigation gate before calling gotoManiActivity, which would otherwise do nothing.
     */
    public void clickCancle() {
        isBackpress = true;
        gotoManiActivity();
    }

    /****
     * Save and pay student service
     */
    public void applyStudSrvc() {
        // A new task instance is created for each submit, since an AsyncTask instance can execute
        // only once.
        new CreateStudentServiceAsync().execute();
    }

    /**
     * Chooses the payment screen from the progression's gateway code: one code opens
     * RazorPaymentActivity, four others share BillPaymentWebIntermediateActivity, and an unknown
     * or null code shows error 4, which returns to MainActivity after two seconds. The service
     * extras go along only when srvcId was captured.
     */
    private void launchBillingPaymentActivity() {

        if (progression.getPayGateway() != null) {
            // Raised before a screen is chosen; onResume reads it when the user comes back to this
            // activity.
            isBillPayMentScreen = true;
            Intent intent = null;
            switch (progression.getPayGateway()) {
                case "RAZORPAY":
                    intent = new Intent(getApplicationContext(), RazorPaymentActivity.class);
                    break;
                case "AmBank_MYS":
                    intent = new Intent(getApplicationContext(), BillPaymentWebIntermediateActivity.class);
                    break;
                case "PAYU_MONEY":
                    intent = new Intent(getApplicationContext(), BillPaymentWebIntermediateActivity.class);
                    break;
                case "citrus_pay":
                    intent = new Intent(getApplicationContext(), BillPaymentWebIntermediateActivity.class);
                    break;
                case "PAYTM":
                    intent = new Intent(getApplicationContext(), BillPaymentWebIntermediateActivity.class);
                    break;
                default:
                    showError(4);
                    break;
            }

            if(intent!=null){
                if(srvcId!=null){
                    intent.putExtra("srvcId",srvcId);
                    intent.putExtra("frmStudSrvc",true);
                    intent.putExtra("toPayBillDetails", toPayBillDetails);
                }
                startActivity(intent);
            }
        } else {
            showError(4);
        }
    }

    /**
     * Maps an error code to a snackbar message; codes 4 and 8 also leave for MainActivity after
     * 2000 ms while the snackbar is showing. The checks are separate ifs, but each code matches at
     * most one, and codes not listed show nothing.
     */
    private void showError(int i) {
        if (i == 3) {
            showSnackBar(getResources().getString(R.string.err_oops_something_went_wrong), getResources().getString(R.string.reg_ok));
        }
        if (i == -1) {
            showSnackBar(
                    getResources().getString(R.string.no_network),
                    getResources().getString(R.string.reg_ok));
        }
        if (i == 2) {
            showSnackBar(
                    getResources().getString(R.string.profile_no_records_found),
                    getResources().getString(R.string.reg_ok));
        }
        if (i == 4) {
            showSnackBar(
                    getResources().getString(R.string.bill_payment_gateway_not_configured),
                    getResources().getString(R.string.reg_ok));
            // The runnable sets isBackpress itself because gotoManiActivity ignores calls while it
            // is false.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isBackpress = true;
                    gotoManiActivity();
                }
            }, 2000);

        }
        if (i == 5) {
            showSnackBar(
                    getResources().getString(R.string.check_over_due),
                    getResources().getString(R.string.reg_ok)
            );
        }

        if (i == 6) {
            showSnackBar(
                    getResources().getString(R.string.err_attachment_size),
                    getResources().getString(R.string.reg_ok));
        }

        if (i == 7) {
            showSnackBar(
                    getResources().getString(R.string.allow_upload_file_type),
                    getResources().getString(R.string.reg_ok));
        }

        if (i == 8) {
            showSnackBar(
                    getResources().getString(R.string.enable_online_payment),
                    getResources().getString(R.string.reg_ok));
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isBackpress = true;
                    gotoManiActivity();
                }
            }, 2000);
        }
    }

    /**
     * Shows a long snackbar on mRootLayout; the action's listener is empty, so tapping it only
     * dismisses the bar.
     */
    private void showSnackBar(String msg, String btnText) {
        Snackbar snackbar = Snackbar
                .make(mRootLayout, msg, Snackbar.LENGTH_LONG)
                .setAction(btnText, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
        // Changing message text color
        TextView text = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        // The text view is looked up by the Material snackbar_text id; white text and up to five
        // lines let long messages such as the download notice wrap over more lines.
        text.setTextColor(Color.WHITE);

        text.setMaxLines(5);


        snackbar.show();
    }


    /******
     * create dynamically Textview upload attachment
     */
    public void createAttachView(String fGuId, String fNm) {
        // Expects progress to have been shown by onActivityResult when the upload started;
        // dismissing it here ends the wait once the upload event arrives.
        if (progress.isShowing()) {
            progress.dismiss();
        }
        attachLayoutView.setVisibility(View.VISIBLE);
        LayoutInflater inflater = (LayoutInflater) getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the row's layout params are supplied below when it is
        // added to the container.
        View addView = inflater.inflate(R.layout.student_service_upload_layout,
                null);
        TextView attachNm = addView.findViewById(R.id.attachNm);
        attachNm.setText(fNm);
        ImageView cancleImage = addView.findViewById(R.id.cancelImg);
        // Removes the attachment whose row was tapped, using the row's index inside the container
        // for both the list and the view; e.g. tapping cancel on the second row drops item 1 from
        // serviceAttachArrayList and child 1 from the container.
        cancleImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                View parentRow = (View) v.getParent();
                ViewGroup container = ((ViewGroup) parentRow.getParent());
                int index = container.indexOfChild(parentRow);
                serviceAttachArrayList.remove(index);
                container.removeViewAt(index);
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins are raw pixels, 16 above and 16 below each row.
        params.setMargins(0, 16, 0, 16);
        attachLayoutView.addView(addView, params);
    }

    /**
     * Opens MainActivity and finishes this screen, but only while isBackpress is true; each caller
     * in this class sets it first.
     */
    public void gotoManiActivity() {
        if (isBackpress) {
            Intent i = new Intent(CreateStudentServiceActivity.this, MainActivity.class);
            startActivity(i);
            finish();
        }
    }

    /**
     * Called by EventBus for each upload success while this activity is registered, between
     * onResume and onPause. A null file key ignores the event; otherwise an attachment carrying
     * key, URL and name is added to the list and shown as a row.
     */
    public void onEvent(FileUploadSuccessEvent event) {
        if (event.getFileKey() != null) {
            UploadStudentServiceAttach studentServiceAttach = new UploadStudentServiceAttach();
            String fileUrl = "";
            if (awsFileServices != null) {
                // The URL is the config URL, bucket name and file key joined with slashes, e.g.
                // URL U, bucket B and key K give U/B/K.
                fileUrl = Uri.parse(awsFileServices.getConfig().getUrl() + "/"
                        + awsFileServices.getConfig().getBucketName() + "/"
                        + event.getFileKey()).toString();
                studentServiceAttach.setAttchId(event.getFileKey());
                studentServiceAttach.setAttachUrl(fileUrl);
                studentServiceAttach.setAttchNm(event.getFileNm());
            }
            // The list add and the row creation happen together so their order stays aligned for
            // the row's cancel handler.
            serviceAttachArrayList.add(studentServiceAttach);
            createAttachView("", event.getFileNm());

        }
    }

    /**
     * Shows the service's reference attachments in a vertical list when the configuration has at
     * least one; otherwise hides the section, its label and divider. The adapter reports taps back
     * through onItemClick.
     */
    public void initAttachmentRecyclerView() {
        if (serviceCategory != null && serviceCategory.getSrvAtch() != null && serviceCategory.getSrvAtch().size() > 0) {
            lineView5.setVisibility(View.VISIBLE);
            servcAttachment.setVisibility(View.VISIBLE);
            txtNoAttachment.setVisibility(View.GONE);
            attachRecyclerview.setVisibility(View.VISIBLE);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            attachRecyclerview.setLayoutManager(linearLayoutManager);
            serviceAttachmentAdapter = new StudentServiceAttachmentAdapter(this, serviceCategory.getSrvAtch());
            attachRecyclerview.setAdapter(serviceAttachmentAdapter);
            serviceAttachmentAdapter.setOnItemClickListener(this);
        } else {
            servcAttachment.setVisibility(View.GONE);
            attachRecyclerview.setVisibility(View.GONE);
            txtNoAttachment.setVisibility(View.GONE);
            lineView5.setVisibility(View.GONE);
            txtNoAttachment.setText(" - ");
        }
    }

    /**
     * Remembers the tapped position; the download icon only downloads, while the title downloads
     * and opens the file.
     */
    @Override
    public void onItemClick(View v, int position) {
        this.attachmentPosition = position;
        switch (v.getId()) {
            case R.id.downloadImageView:
                intiFileDownloadAndView(false);
                break;
            case R.id.title:
                intiFileDownloadAndView(true);
                break;
        }
    }


    /**
     * Reads the attachment at attachmentPosition from the configuration list, starts DownloadUtil
     * with its URL and id, and shows a snackbar naming the id. A null entry shows the
     * unable-to-download message instead.
     */
    private void intiFileDownloadAndView(boolean isView) {
        this.shouldViewDownloadedFile = isView;
        StudentServiceAttachment attachment = serviceCategory.getSrvAtch().get(attachmentPosition);
        if (attachment != null) {
            DownloadUtil.initDownload(this, attachment.getAttachUrl(), attachment.getAttchId(), getResources().getString(R.string.is_downloading), isView);
            showSnackBar(
                    attachment.getAttchId() + " " + getResources().getString(R.string.is_downloading),
                    getResources().getString(R.string.reg_ok));
        } else {
            showSnackBar(
                    getResources().getString(R.string.unable_to_download),
                    getResources().getString(R.string.reg_ok));
        }

    }

    /**
     * Handles only DownloadUtil's request code: when the first result is granted, the pending
     * download is repeated with the saved position and view flag. A denial or any other request
     * code does nothing here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == DownloadUtil.PERMISSIONS_REQUEST_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            intiFileDownloadAndView(this.shouldViewDownloadedFile);
        }
    }


    /**
     * Registers for upload events each time the screen becomes visible. On return from the payment
     * screen, the flag is cleared and the user is sent to MainActivity, so this form is not shown
     * again for a request already filed.
     */
    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        // billing payment gateway rediect case, handle
        if (isBillPayMentScreen) {
            isBackpress = true;
            isBillPayMentScreen = false;
            gotoManiActivity();
        }
    }


    /**
     * Unregisters to match onResume; with greenrobot EventBus, upload events posted while paused
     * are not delivered to this instance.
     */
    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Category taps send name, description and code under cat keys, and sub-category taps under
     * subCat keys, to the same description screen; each is skipped when that name is null.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.labe_cat:
            case R.id.cat_desc:
                if (serviceCategory != null && serviceCategory.getCtgyNm() != null) {
                    startActivity(new Intent(getApplicationContext(), StudentServiceDescriptionActivity.class).
                            putExtra("catNm", serviceCategory.getCtgyNm()).
                            putExtra("catDesc", serviceCategory.getCtgyDecs()).
                            putExtra("catCd", serviceCategory.getCtgyCd()));

                }
                break;
            case R.id.lable_sub_cat:
            case R.id.sub_cat_desc:
                if (serviceCategory != null && serviceCategory.getNm() != null) {
                    startActivity(new Intent(getApplicationContext(), StudentServiceDescriptionActivity.class).
                            putExtra("subCatNm", serviceCategory.getNm()).
                            putExtra("subCatDesc", serviceCategory.getDesc()).
                            putExtra("subCatCd", serviceCategory.getCd()));
                }
                break;
            case R.id.imgUploadPhoto:
            case R.id.txtUploadPhoto:
                // Both read and write storage permission must be held before the picker opens; if
                // either is not held, only the first one lacking is requested per tap, so a user
                // may need to tap again.
                PermissionRequester readPermissionRequester = new PermissionRequester(this, Manifest.permission.READ_EXTERNAL_STORAGE);
                PermissionRequester writePermissionRequester = new PermissionRequester(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                if (readPermissionRequester.hasPermission() && writePermissionRequester.hasPermission()) {
                    Intent intent_upload = new Intent(Intent.ACTION_GET_CONTENT);
                    intent_upload.setType("*/*");
                    // Any MIME type is offered; the extension check happens after picking, in
                    // onActivityResult.
                    startActivityForResult(intent_upload, PICKFILE_RESULT_CODE);

                } else {
                    if(!readPermissionRequester.hasPermission()) {
                        readPermissionRequester.openGetPermissiondialog();
                    } else if (!writePermissionRequester.hasPermission()) {
                        writePermissionRequester.openGetPermissiondialog();
                    }
                }
                break;
            case R.id.cancleSrvc:
                clickCancle();
                break;
            case R.id.saveSrvc:
                // Submission is blocked while the eligibility check has found overdue records.
                if (overDueAvalList != null && overDueAvalList.size() > 0) {
                    showError(5);
                } else {
                    applyStudSrvc();
                }
                break;
        }
    }

    /**
     * resultCode -1 is Activity.RESULT_OK. The picked URI is resolved to a file path to check its
     * extension and byte length; only allowed types up to 1,000,000 bytes are uploaded. A
     * 1,048,576 byte file, for example, gets error 6, and a disallowed extension gets error 7.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == PICKFILE_RESULT_CODE && resultCode == -1) {
            try {
                String uriPath = FileUtilities.getPath(getApplicationContext(), data.getData());
                File filePath = new File(uriPath);
                long fileLength = filePath.length();
                boolean isValidType = FileUtilities.validateFileFormat(FileUtilities.getExtension(filePath.getAbsolutePath()));
                if (isValidType) {
                    if (fileLength <= 1000000) {
                        // The upload starts before the dialog is shown; createAttachView dismisses
                        // that dialog when the success event arrives.
                        awsFileServices.uploadFile(data, "CAMU_ATTACHMENT");
                        progress = ProgressDialog.show(CreateStudentServiceActivity.this, getResources().getString(R.string.progress_dialog_loading), getResources().getString(R.string.please_wait), true);
                    } else {
                        showError(6);
                    }
                } else {
                    showError(7);
                }

            } catch (Exception ex) {
                // Any failure, such as a null data intent or an unresolvable path, dismisses the
                // dialog if it is showing and toasts the exception message when there is one.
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

    /**
     * super.onBackPressed finishes the activity first; an open dialog is then dismissed along with
     * the screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }

    /**
     * Builds the request JSON from the service configuration, progression, user and form. If any
     * of those three is null, an empty StudentServiceReq is serialized, carrying only the false
     * termsAndCondtn and dftCnfg. Pre-paid adds the chosen pay-mode text and bill item; post-paid
     * only sets the payment status.
     */
    public String applyStudentServiceQuery() {
        StudentServiceReq studentServiceReq = new StudentServiceReq();
        StudReqLog studReqLog = new StudReqLog();
        if(serviceCategory!=null && progression!=null && user!=null){
            // If the configuration's value is null, dftCnfg becomes null and Gson's default
            // settings leave it out of the JSON.
            studentServiceReq.setDftCnfg(serviceCategory.getDftCnfg());
            studentServiceReq.setInId(progression.getInId());
            studentServiceReq.setStuId(progression.getStuID());
            studentServiceReq.setSubCat(serviceCategory.get_id());
            studentServiceReq.setDesc(editDesc.getText().toString());
            // Only a true value is copied; otherwise the field keeps its false default, so the
            // JSON is the same either way.
            if(serviceCategory.isAgreeTmsAndCondtn()){
                studentServiceReq.setTermsAndCondtn(serviceCategory.isAgreeTmsAndCondtn());
            }
            studentServiceReq.setStuSts("IP");
            studentServiceReq.setStfSts("O");
            studentServiceReq.setPerTy(user.getType());

            if(serviceCategory.getPymtMd()!=null && serviceCategory.getPymtMd().equals("pre")) {
                studentServiceReq.setPaySts("U");

                if (payModeSpinner.getSelectedItem() != null) {
                    studentServiceReq.setPmtTyp(payModeSpinner.getSelectedItem().toString());
                    studentServiceReq.setBillItem(serviceCategory.getBilItm());
                }
            }
            else if(serviceCategory.getPymtMd()!=null && serviceCategory.getPymtMd().equals("post")) {
                studentServiceReq.setPaySts("U");
            }

            // Attachments go on the single log entry, not on the request itself; with none, attach
            // stays unset on the log entry.
            if(serviceAttachArrayList!=null && serviceAttachArrayList.size()>0){
                studReqLog.setAttach(serviceAttachArrayList);
            }

            studReqLog.setStatus("IP");
            studReqLog.setDesc(editDesc.getText().toString());
            studReqLog.setStusNm(getApplicationContext().getResources().getString(R.string.in_progress_btn));
            // The log date is the device's current time, written in Gson's default date format.
            studReqLog.setDate(new Date());
            List<StudReqLog> reqLogList = new ArrayList<StudReqLog>();
            reqLogList.add(studReqLog);
            studentServiceReq.setReqLog(reqLogList);
        }
        Gson gson = new Gson();
        String jsonInString = gson.toJson(studentServiceReq, StudentServiceReq.class);

        return jsonInString;
    }

    /**
     * Request body serialized by Gson from its fields, so field names become the JSON keys
     * exactly, including the capitalized InId and PerTy; renaming a field changes what the server
     * receives.
     */
    public class StudentServiceReq {
        private String InId;
        private String stuId;
        private String PerTy;
        private String subCat;
        private String desc;
        private String stuSts;
        private String paySts;
        private String stfSts;
        private String pmtTyp;
        private String billItem;
        private List<StudReqLog> reqLog;
        private boolean termsAndCondtn;
        private Boolean dftCnfg = false;


        public Boolean getDftCnfg() {
            return dftCnfg;
        }

        public void setDftCnfg(Boolean dftCnfg) {
            this.dftCnfg = dftCnfg;
        }

        public String getInId() {
            return InId;
        }

        public void setInId(String inId) {
            InId = inId;
        }

        public String getStuId() {
            return stuId;
        }

        public void setStuId(String stuId) {
            this.stuId = stuId;
        }

        public String getSubCat() {
            return subCat;
        }

        public void setSubCat(String subCat) {
            this.subCat = subCat;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getStuSts() {
            return stuSts;
        }

        public void setStuSts(String stuSts) {
            this.stuSts = stuSts;
        }

        public String getPaySts() {
            return paySts;
        }

        public void setPaySts(String paySts) {
            this.paySts = paySts;
        }

        public List<StudReqLog> getReqLog() {
            return reqLog;
        }

        public void setReqLog(List<StudReqLog> reqLog) {
            this.reqLog = reqLog;
        }

        public String getStfSts() {
            return stfSts;
        }

        public void setStfSts(String stfSts) {
            this.stfSts = stfSts;
        }

        public String getPerTy() {
            return PerTy;
        }

        public void setPerTy(String perTy) {
            PerTy = perTy;
        }

        public String getPmtTyp() {
            return pmtTyp;
        }

        public void setPmtTyp(String pmtTyp) {
            this.pmtTyp = pmtTyp;
        }

        public String getBillItem() {
            return billItem;
        }

        public void setBillItem(String billItem) {
            this.billItem = billItem;
        }

        public void setTermsAndCondtn(boolean termsAndCondtn) {
            this.termsAndCondtn = termsAndCondtn;
        }
    }

    /**
     * Gson shape for a reply of the form output.data holding an _id and an attch object.
     */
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


    /**
     * Gson shape for the create reply: output.data is a list, and only the first entry's _id is
     * used, as srvcId.
     */
    public class StudServcResWrapper {
        StudSrvcResOutput output;

        public StudSrvcResOutput getOutput() {
            return output;
        }

        public void setOutput(StudSrvcResOutput output) {
            this.output = output;
        }
    }

    public class StudSrvcResOutput {
        List<StudSrvcResData> data;

        public List<StudSrvcResData> getData() {
            return data;
        }

        public void setData(List<StudSrvcResData> data) {
            this.data = data;
        }
    }

    public class StudSrvcResData {
        private String _id;
        private String paySts;

        public String get_id() {
            return _id;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public String getPaySts() {
            return paySts;
        }

        public void setPaySts(String paySts) {
            this.paySts = paySts;
        }
    }

    /**
     * Result codes: -1 means no network, 3 means an exception or a response that is not OK, and 1
     * means an OK response.
     * onPostExecute maps -1 and 3 to showError.
     */
    class CreateStudentServiceAsync extends AsyncTask<Object, Object, Integer> {
        /**
         * Clears the navigation gate for this submit and shows the shared dialog before the
         * background work starts.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isBackpress = false;
            progress = ProgressDialog.show(CreateStudentServiceActivity.this, getResources().getString(R.string.progress_dialog_loading), getResources().getString(R.string.please_wait), true);
        }

        /**
         * Runs off the main thread: builds the JSON, posts it with a token header and, on an OK
         * status, stores the first returned _id in srvcId. An OK reply without data still returns
         * 1 and leaves srvcId as it was.
         */
        @Override
        protected Integer doInBackground(Object... params) {
            if (NetworkUtil.isInternetAvailable()) {
                try {
                    String query = applyStudentServiceQuery();
                    final HttpRequest request = HttpRequest.post(constants.getURL_CREATE_STUDENT_SERVICE())
                            .header("token", "YOUR_API_TOKEN").contentType("application/json")
                            .send(query);
                    if (request.ok()) {
                        String response = request.body();
                        StudServcResWrapper studServcResWrapper = new Gson().fromJson(response, StudServcResWrapper.class);
                        if (studServcResWrapper != null &&
                                studServcResWrapper.getOutput() != null &&
                                studServcResWrapper.getOutput().getData() != null &&
                                studServcResWrapper.getOutput().getData().size() > 0) {
                            srvcId = studServcResWrapper.getOutput().getData().get(0).get_id();

                        }
                        return 1;
                    }
                    return 3;
                } catch (Exception e) {
                    e.printStackTrace();
                    return 3;
                }
            } else {
                return -1;
            }
        }

        /**
         * Back on the main thread: dismisses the dialog, maps -1 and 3 to errors, and on 1 either
         * starts payment or returns to MainActivity with a success toast.
         */
        @Override
        protected void onPostExecute(Integer responseCode) {
            super.onPostExecute(responseCode);
            progress.dismiss();
            if (responseCode == -1) {
                showError(-1);
            } else if (responseCode == 3) {
                showError(3);
            } else if (responseCode == 1) {
                // Payment starts only for a pre-paid service whose spinner shows the online-pay
                // entry; every other success, including post-paid and pre-paid with another pay
                // mode, goes straight back to MainActivity.
                if (serviceCategory != null && serviceCategory.getPymtMd() != null && serviceCategory.getPymtMd().equals("pre")
                        && payModeSpinner.getSelectedItem() != null && getResources().getString(R.string.online_pay).equals(payModeSpinner.getSelectedItem().toString())) {
                    // With pre-paid online but a null price, nothing further happens and the
                    // screen stays as it is.
                    if (serviceCategory.getBillItmPrice() != null) {
                        totalOutstandingAmount = 0.0;
                        // The price string is parsed as a double; e.g. "250.0" gives a total of
                        // 250.0, used as the outstanding total, the bill amount and the pending
                        // amount "250.0". A zero or negative price shows the valid-amount toast
                        // and stays here.
                        Double d = Double.parseDouble(serviceCategory.getBillItmPrice());
                        if (d > 0) {
                            totalOutstandingAmount += d;
                            // Online payment also needs progression BP equal to "Y"; otherwise
                            // error 8 shows and the screen returns to MainActivity after two
                            // seconds.
                            if (totalOutstandingAmount > 0 && progression != null && "Y".equals(progression.getBP())) {
                                toPayBillDetails = new ToPayBillDetails();
                                toPayBillDetails.setOutStandingAmount(totalOutstandingAmount);
                                Bill bill = new Bill();
                                bill.setBillItemId(serviceCategory.getBilItm());
                                bill.setAmnt(totalOutstandingAmount);
                                bill.setPendingAmount("" + totalOutstandingAmount);
                                bill.setBillItemDesc(serviceCategory.getBillItmDesc());
                                bill.setBillItemCtgry(serviceCategory.getBillItmCat());
                                toPayBillDetails.getUnpaidBills().add(bill);
                                launchBillingPaymentActivity();
                            } else {
                                showError(8);
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.bill_enter_a_valid_amount), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    isBackpress = true;
                    gotoManiActivity();
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.req_raised_successfully), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Overdue check started from onCreate when the service requires eligibility: posts the student
     * id and keeps the returned records in overDueAvalList. It returns -1 with no network, 2 with
     * no progression, 3 on an exception and 1 otherwise, even for a non-OK reply.
     */
    class GetEligblityOfSrvcRreq extends AsyncTask<Object, Object, Integer> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = ProgressDialog.show(CreateStudentServiceActivity.this, getResources().getString(R.string.progress_dialog_loading), getResources().getString(R.string.please_wait), true);
        }

        @Override
        protected Integer doInBackground(Object... params) {
            if (NetworkUtil.isInternetAvailable()) {
                try {
                    if(progression!=null) {
                        // The student id is sent as text through String.valueOf, whatever its type
                        // on the progression.
                        JSONObject jsonObj = new JSONObject().put("stuId", String.valueOf(progression.getStuID()));
                        final HttpRequest request = HttpRequest.post(constants.getURL_CHECK_STUD_OVERDUE_AMOUNT())
                                .header("token", "YOUR_API_TOKEN").contentType("application/json")
                                .send(jsonObj.toString());
                        if (request.ok()) {
                            String response = request.body();
                            EligblResWrapper eligblResWrapper = new Gson().fromJson(response, EligblResWrapper.class);
                            if (eligblResWrapper != null &&
                                    eligblResWrapper.getOutput() != null &&
                                    eligblResWrapper.getOutput().getData() != null) {
                                // Replaced only when the reply carries a data list: an empty list
                                // lets save submit, while a reply without one keeps the earlier
                                // list.
                                overDueAvalList = eligblResWrapper.getOutput().getData();
                            }
                        }
                    } else {
                        return 2;
                    }
                    return 1;
                } catch (Exception e) {
                    e.printStackTrace();
                    return 3;
                }
            } else {
                return -1;
            }
        }

        /**
         * The result code is not read here, so every outcome re-enables save and closes the
         * dialog.
         */
        @Override
        protected void onPostExecute(Integer responseCode) {
            super.onPostExecute(responseCode);
            btnSave.setEnabled(true);
            progress.dismiss();
        }
    }

    /**
     * Gson shape for the overdue reply, whose output.data is the list of StudOverDueAval records.
     */
    public class EligblResWrapper {
        EligblResOutput output;

        public EligblResOutput getOutput() {
            return output;
        }

        public void setOutput(EligblResOutput output) {
            this.output = output;
        }
    }

    public class EligblResOutput {
        List<StudOverDueAval> data;

        public List<StudOverDueAval> getData() {
            return data;
        }

        public void setData(List<StudOverDueAval> data) {
            this.data = data;
        }
    }
}

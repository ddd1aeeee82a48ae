/*
 * Shows the bills passed in through the intent, lets the user choose which to pay and how much,
 * and creates an online payment order on the server. onCreate reads the current student's
 * progression and the serialized bill details, preselects every bill not flagged as offline-only,
 * and sums them into the amount views. It also wires up the list adapter and the amount watcher,
 * which both change the same unpaid-bill list in place. Tapping pay opens a terms dialog; Continue
 * calls initializePayment, which serializes an InitializePayRequest with Gson and hands it to
 * InitializePaymentTask. The task stores the returned OnlinePayData and calls startPayment, or
 * reports failure through afterPaymentResponse, which switches the screen to the success or error
 * panel.
 */
package com.milevel.camu.mycamuapp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.kevinsawicki.wishlist.Toaster;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.milevel.camu.mycamuapp.adapters.BillCurrentPayingListAdapter;
import com.milevel.camu.mycamuapp.core.MyCamuApplication;
import com.milevel.camu.mycamuapp.models.Bill;
import com.milevel.camu.mycamuapp.models.Progression;
import com.milevel.camu.mycamuapp.models.RazorpayPost;
import com.milevel.camu.mycamuapp.models.ToPayBillDetails;
import com.milevel.camu.mycamuapp.util.Strings;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PaymentBaseActivity extends MyCamuBaseActivity {

    private static final String TAG = PaymentBaseActivity.class.getSimpleName();
    /**
     * Application singleton; it supplies the student's progression, the current user, the service
     * client and the flag that asks for bills to be refreshed.
     */
    protected final MyCamuApplication myCamuApplication = MyCamuApplication.getInstance();

    /**
     * Read from the "toPayBillDetails" extra; its unpaid-bill list is changed in place (selection
     * and amount) and is the same list the adapter displays.
     */
    protected ToPayBillDetails toPayBillDetails;
    private BillCurrentPayingListAdapter billCurrentPayingListAdapter;

    protected TextView txtAmount;
    protected Button btnPay;
    View viewSummaryWrapper, card_view_paymentList, viewPaymentAction, viewPaymentSuccess, viewPaymentError;
    protected TextView txtSuccessRefNo, txtErrorRefNo, labelCurrencySymbol;
    protected View progressBar;
    /**
     * True from the task's onPreExecute until its onPostExecute; while it is set, the dialog's
     * Continue does nothing, so only one order request runs at a time.
     */
    protected boolean isNewPaymentInProgress = false;
    /**
     * Assigned on the background thread once the server returns a pay ID; the success and error
     * panels read its ID for the reference line.
     */
    protected OnlinePayData onlinePayData;
    /**
     * Parsed from the amount field in initializePayment; it falls back to 0 when the text can't be
     * parsed, which blocks the request.
     */
    protected double payingAmount;
    protected EditText editTextPayOnlyAmount;
    protected Progression progression;
    /**
     * Taken from the "frmStudSrvc" extra; it makes recalculateOutstandingAmount ignore schedule
     * status, and together with srvcId it marks the request as type SRVC.
     */
    protected boolean frmStudSrvc = false;
    /**
     * Set only when the intent carries "srvcId"; the request is then tagged as coming from the
     * student service screen.
     */
    private String srvcId;
    private Double totalAmount = 0.0;
    protected boolean fnshGoBack = false;
    /**
     * True only when both the "srvcId" and "isAlowAutoPayAndResubmit" extras are present; together
     * with isOtherPayment it makes onResume close the screen.
     */
    protected boolean isAutoPayAndSubmitService = false;
    private RelativeLayout mRootLayout;
    /**
     * Becomes 3 only through a successful afterPaymentResponse; any other status leaves it
     * unchanged.
     */
    protected int paymentStatus = 0;
    // Set once an auto pay-and-submit payment has been started, so the screen closes on resume
    protected boolean isOtherPayment = false;

    private LinearLayout pLayout;

    // For when called from student service screen
    public static final String STUDENT_SERVICE_SCREEN = "SS";
    // For when called from Bill screen
    public static final String BILLING_SCREEN = "BS";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_base);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);

            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowTitleEnabled(true);
                getSupportActionBar().setTitle(R.string.bill_payment);
            }
        }

        txtAmount = (TextView) findViewById(R.id.txtAmount);
        btnPay = (Button) findViewById(R.id.btn_pay);
        // The pay button only opens a confirmation dialog with a terms link; a payment can start
        // only from its Continue button.
        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder builder = new AlertDialog.Builder(PaymentBaseActivity.this, R.style.DialogTheme);
                builder.setTitle(getResources().getString(R.string.paymnt_process));
                builder.setMessage(getResources().getString(R.string.payment_alert_msg));
                LayoutInflater inflater = getLayoutInflater();
                View view1 = inflater.inflate(R.layout.terms_and_condition_link, null);
                builder.setView(view1);

                TextView txtLink = (TextView) view1.findViewById(R.id.txtLink);
                // Html.fromHtml turns the string resource into a spanned link, and
                // LinkMovementMethod makes that link clickable inside the dialog.
                txtLink.setText(Html.fromHtml(getString(R.string.billing_dialog_terms_url)));
                txtLink.setMovementMethod(LinkMovementMethod.getInstance());

                builder.setPositiveButton(R.string.continue_txt, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Both the contact email and the mobile number are required because
                        // initializePayment sends them with the order.
                        if(!isNewPaymentInProgress){
                            if(progression.getCnEmail() != null && progression.getCnAdMob() != null){
                                initializePayment();
                            } else {
                                Toast.makeText(PaymentBaseActivity.this,
                                        getResources().getString(R.string.emailandmobilenoreq),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
                builder.setNegativeButton(R.string.cancle_leave, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // User cancelled the dialog
                    }
                });
                // Create the AlertDialog
                AlertDialog dialog = builder.create();

                dialog.show();

            }
        });

        viewSummaryWrapper = findViewById(R.id.viewSummaryWrapper);
        card_view_paymentList = findViewById(R.id.card_view_paymentList);
        viewPaymentAction = findViewById(R.id.viewPaymentAction);
        viewPaymentSuccess = findViewById(R.id.viewPaymentSuccess);
        viewPaymentError = findViewById(R.id.viewPaymentError);
        txtSuccessRefNo = (TextView) findViewById(R.id.txtSuccessRefNo);
        txtErrorRefNo = (TextView) findViewById(R.id.txtErrorRefNo);
        labelCurrencySymbol = (TextView) findViewById(R.id.labelCurrencySymbol);
        progressBar = findViewById(R.id.progressBar);
        // Stays hidden until InitializePaymentTask's onPreExecute shows it.
        progressBar.setVisibility(View.GONE);

        editTextPayOnlyAmount = (EditText) findViewById(R.id.editTextPayOnlyAmount);
        mRootLayout = (RelativeLayout) findViewById(R.id.rootLayout);


        progression = myCamuApplication.getProgessionForCurrentStudent();
        // Stays true only when the progression has a gateway ID and the intent carries bill
        // details; otherwise the check at the end of onCreate shows an error and closes the
        // screen.
        boolean isAllowPayment = true;  //defaulting to true

        if (progression != null && progression.getPayGatewayID() != null) {
            if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("toPayBillDetails")) {
                toPayBillDetails = (ToPayBillDetails) getIntent().getExtras().getSerializable("toPayBillDetails");

                // With a service ID the amount field can't be focused by touch, so the user can't
                // tap into it to type an amount, and the focus-gated watcher below gets no typing
                // from it.
                if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("srvcId")) {
                    if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("isAlowAutoPayAndResubmit")) {
                        isAutoPayAndSubmitService = true;
                    }
                    fnshGoBack = true;
                    srvcId = getIntent().getExtras().getString("srvcId");
                    editTextPayOnlyAmount.setFocusableInTouchMode(false);
                }

                // getBoolean returns false when the key is absent, so this flag can only be raised
                // here.
                if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getBoolean("frmStudSrvc")) {
                    frmStudSrvc = getIntent().getExtras().getBoolean("frmStudSrvc");
                }

                // A bill whose IsOnlineFee is "N" is deselected and left out of the starting
                // total; every other bill, including one with a null flag, is selected and its
                // amount added. Example: 500 (online), 200 ("N") and 300 (null flag) give 800.
                if (toPayBillDetails != null && toPayBillDetails.getUnpaidBills() != null && toPayBillDetails.getUnpaidBills().size() > 0) {

                    for (int i = 0; i < toPayBillDetails.getUnpaidBills().size(); i++) {
                        if (toPayBillDetails.getUnpaidBills().get(i).getIsOnlineFee() != null && toPayBillDetails.getUnpaidBills().get(i).getIsOnlineFee().equals("N")) {
                            toPayBillDetails.getUnpaidBills().get(i).setSelected(false);
                        } else {
                            totalAmount = totalAmount + toPayBillDetails.getUnpaidBills().get(i).getAmnt();
                            toPayBillDetails.getUnpaidBills().get(i).setSelected(true);
                        }
                    }
                }
                // The total is shown formatted with the currency symbol, and as a plain decimal in
                // the editable field that initializePayment later parses.
                txtAmount.setText(Strings.getCurrencyFormat("" + totalAmount, progression.getCurSymb()));
                editTextPayOnlyAmount.setText(Strings.getDecimalCurrencyValue(totalAmount));

                String desc = "";

                for (Bill bill : toPayBillDetails.getUnpaidBills()) {
                    desc = desc + bill.getBillItemDesc() + ": " + bill.getAmnt() + ", ";
                }

                if (isAllowPayment) {
                    showHidePaymentActionViews(true);
                    // Editing the amount is offered only when the progression's EditPay is "Y";
                    // the currency label appears beside the field only when a symbol exists.
                    if (progression.getEditPay() != null && progression.getEditPay().equals("Y")) {
                        editTextPayOnlyAmount.setVisibility(View.VISIBLE);
                        editTextPayOnlyAmount.requestFocus();
                        if (progression.getCurSymb() != null) {
                            labelCurrencySymbol.setVisibility(View.VISIBLE);
                            labelCurrencySymbol.setText("    " + progression.getCurSymb() + " ");
                        }
                    }

                    // The adapter shows the same list that onCreate selected. On a click, an
                    // offline-only bill is forced back to unselected and a snackbar is shown;
                    // otherwise the row's selection is copied onto the list entry and the total is
                    // recomputed.
                    billCurrentPayingListAdapter = new BillCurrentPayingListAdapter(toPayBillDetails.getUnpaidBills(),
                            new BillCurrentPayingListAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(Bill billItem, int index) {
                                    if (toPayBillDetails.getUnpaidBills() != null && toPayBillDetails.getUnpaidBills().get(index).getIsOnlineFee() != null && toPayBillDetails.getUnpaidBills().get(index).getIsOnlineFee().equals("N")) {
                                        showError();
                                        toPayBillDetails.getUnpaidBills().get(index).setSelected(false);
                                    } else {
                                        toPayBillDetails.getUnpaidBills().get(index).setSelected(billItem.isSelected());
                                        recalculateOutstandingAmount();
                                    }
                                }
                            });

                    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
                    mRecyclerView.setAdapter(billCurrentPayingListAdapter);
                    mRecyclerView.setLayoutManager(layoutManager);

                    editTextPayOnlyAmount.addTextChangedListener(new TextWatcher() {

                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        }

                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                            // Checking focus keeps text that code sets while another view has
                            // focus from redistributing the amounts.
                            if (charSequence.length() != 0 && getCurrentFocus() == editTextPayOnlyAmount) {
                                String amount = charSequence + "";
                                reCalculatePayment(amount);
                            }
                        }

                        public void afterTextChanged(Editable editable) {
                        }
                    });

                }
            } else {
                isAllowPayment = false;
            }

        } else {
            isAllowPayment = false;
        }

        // On failure the payment views are hidden, a toast is shown and the activity finishes; the
        // return ends onCreate.
        if (!isAllowPayment) {
            showHidePaymentActionViews(false);
            Toaster.showLong(PaymentBaseActivity.this, R.string.err_oops_something_went_wrong);
            finish();
            return;
        }
    }

    /**
     * Toggles the summary, the bill list and the pay action together; callers handle the success
     * and error panels themselves.
     */
    private void showHidePaymentActionViews(boolean show) {
        viewSummaryWrapper.setVisibility(show ? View.VISIBLE : View.GONE);
        card_view_paymentList.setVisibility(show ? View.VISIBLE : View.GONE);
        viewPaymentAction.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void showSuccessPaymentMessage() {
        showHidePaymentActionViews(false);
        // Reached only through afterPaymentResponse with status 3; the reference is the
        // server-issued pay ID.
        txtSuccessRefNo.setText("#Ref. ID: " + onlinePayData.getOnlinePayID());
        viewPaymentError.setVisibility(View.GONE);
        viewPaymentSuccess.setVisibility(View.VISIBLE);
    }

    private void showErrorPaymentMessage() {
        showHidePaymentActionViews(false);
        // An order can fail before any pay ID arrives, so the reference line is filled only when
        // there is one.
        if (onlinePayData != null && onlinePayData.getOnlinePayID() != null) {
            txtErrorRefNo.setText("#Ref. ID: " + onlinePayData.getOnlinePayID());
        }
        viewPaymentSuccess.setVisibility(View.GONE);
        viewPaymentError.setVisibility(View.VISIBLE);
    }


    /**
     * Body of the order request. Gson writes the private fields under their own names (InId,
     * StuID, Amnt, Bills and so on), so renaming a field changes the JSON key; dtype is always
     * sent as "A".
     */
    protected class InitializePayRequest {
        private String InId;
        private String StuID;
        private String PayBy;
        private double Amnt;
        private String dtype = "A";
        private List<Bill> Bills;

        private String studNm;
        private String email;
        private String CnAdMob;

        // Variables used for student service
        private String type;
        private String srvcId;
        private String srnFrm;

        public void setInId(String inId) {
            InId = inId;
        }

        public void setStuID(String stuID) {
            StuID = stuID;
        }

        public void setPayBy(String payBy) {
            PayBy = payBy;
        }

        public void setAmnt(double amnt) {
            Amnt = amnt;
        }

        public void setBills(List<Bill> bills) {
            Bills = bills;
        }

        public void setStudNm(String studNm) {
            this.studNm = studNm;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setCnAdMob(String cnAdMob) {
            CnAdMob = cnAdMob;
        }

        // Method to set different type. This is only used in case of payment for student service.
        public void setType(String type) {
            this.type = type;
        }

        // Method to set the selected service ID. Only used when the payment is triggered from student service screen
        public void setSrvcId(String srvcId) {
            this.srvcId = srvcId;
        }

        // Screen the payment was triggered from: "SS" for student service screen, "BS" for bill screen.
        public void setSrnFrm(String srnFrm) {
            this.srnFrm = srnFrm;
        }
    }

    /**
     * Matches the response layout output.data.{onlinePayID, razorpayPost}; the field names must
     * equal the JSON keys for Gson to fill them.
     */
    private class OnlinePayWrapper {
        OnlinePayOutput output;

        public OnlinePayOutput getOutput() {
            return output;
        }
    }

    private class OnlinePayOutput {
        OnlinePayData data;

        public OnlinePayData getData() {
            return data;
        }
    }

    protected class OnlinePayData implements Serializable {

        private String onlinePayID;
        private RazorpayPost razorpayPost;

        public String getOnlinePayID() {
            return onlinePayID;
        }

        public RazorpayPost getRazorpayPost() {
            return razorpayPost;
        }
    }

    /**
     * Same nested output/data layout as the order response, carrying an integer code.
     */
    public class PaymentSuccessWrapper {
        PaymentSuccessOutput output;

        public PaymentSuccessOutput getOutput() {
            return output;
        }
    }

    public class PaymentSuccessOutput {
        PaymentSuccessData data;

        public PaymentSuccessData getData() {
            return data;
        }
    }

    public class PaymentSuccessData {
        private int code;

        public int getCode() {
            return code;
        }
    }

    /**
     * Sends the request JSON in the background. It returns 1 when a pay ID comes back, -2 on an
     * I/O error, and -1 on a null body, unparsable JSON or missing fields.
     */
    private class InitializePaymentTask extends AsyncTask<String, Integer, Integer> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, so the flag is set before the dialog
            // can be used again.
            progressBar.setVisibility(View.VISIBLE);
            isNewPaymentInProgress = true;
        }

        @Override
        protected Integer doInBackground(String... strings) {
            try {
                // strings[0] is the JSON that initializePayment built.
                String result = myCamuApplication.getMyCamuService().createNewBillOrder(strings[0]);
                if (result != null) {
                    OnlinePayWrapper onlinePayWrapper = new Gson().fromJson(result, OnlinePayWrapper.class);
                    if (onlinePayWrapper != null && onlinePayWrapper.getOutput() != null && onlinePayWrapper.getOutput().getData() != null && onlinePayWrapper.getOutput().getData().getOnlinePayID() != null) {
                        // Written on the worker thread; onPostExecute runs after doInBackground
                        // returns, so it sees the value.
                        onlinePayData = onlinePayWrapper.getOutput().getData();
                        return 1;
                    }

                } else {
                    return -1;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return -2;
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
            return -1;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);
            isNewPaymentInProgress = false;
            // Both -1 and -2 lead to the error panel through afterPaymentResponse(-1). An auto
            // pay-and-submit payment is flagged before startPayment so that onResume closes the
            // screen when the user returns.
            if (result > 0) {
                if (isAutoPayAndSubmitService) {
                    isOtherPayment = true;
                }
                startPayment();
            } else {
                afterPaymentResponse(-1);
            }
        }
    }

    /**
     * Parses the amount field, builds the request from the progression and the current user, and
     * starts the task. Empty, unparsable, zero or negative input shows a toast instead; for
     * example, "1,000" fails Double.parseDouble, which leaves payingAmount at 0 and shows the
     * toast.
     */
    protected void initializePayment() {
        if (editTextPayOnlyAmount.getText().toString().length() > 0) {
            try {
                payingAmount = Double.parseDouble(editTextPayOnlyAmount.getText().toString());
            } catch (NumberFormatException e) {
                payingAmount = 0;
            }

            if (payingAmount > 0) {
                InitializePayRequest initializePayRequest = new InitializePayRequest();
                initializePayRequest.setInId(progression.getInId());
                initializePayRequest.setStuID(progression.getStuID());
                initializePayRequest.setPayBy(myCamuApplication.getCurrentUser().get_id());
                initializePayRequest.setAmnt(payingAmount);
                // Only selected bills with a positive amount go into the request.
                initializePayRequest.setBills(getValidBillItemsForPayment());
                initializePayRequest.setStuID(progression.getStuID());

                initializePayRequest.setEmail(progression.getCnEmail());
                initializePayRequest.setCnAdMob(progression.getCnAdMob());
                initializePayRequest.setStudNm(progression.getFNa().toLowerCase());

                // If the payment is made for student service, then add type as SRVC
                if (frmStudSrvc && srvcId != null) {
                    initializePayRequest.setType("SRVC");
                }

                // If the payment is made for student service, then set the selected service ID
                if (srvcId != null) {
                    initializePayRequest.setSrvcId(srvcId);
                    initializePayRequest.setSrnFrm(STUDENT_SERVICE_SCREEN);
                } else {
                    initializePayRequest.setSrnFrm(BILLING_SCREEN);
                }

                // Passing the type explicitly makes Gson serialize only InitializePayRequest's own
                // fields.
                new InitializePaymentTask().execute(new Gson().toJson(initializePayRequest, InitializePayRequest.class));
            } else {
                Toaster.showLong(PaymentBaseActivity.this, R.string.bill_enter_a_valid_amount);
            }
        } else {
            Toaster.showLong(PaymentBaseActivity.this, R.string.bill_enter_a_valid_amount);
        }
    }

    /**
     * Bills that reCalculatePayment reduced to 0 are dropped here, as are deselected ones.
     */
    private List<Bill> getValidBillItemsForPayment() {
        List<Bill> bills = new ArrayList<>();

        for (Bill bill : toPayBillDetails.getUnpaidBills()) {
            if (bill.getAmnt() > 0 && bill.isSelected()) {
                bills.add(bill);
            }
        }
        return bills;
    }

    /**
     * Recomputes the total from the pending amounts of selected bills. From a student service
     * every positive pending amount counts; otherwise only bills with schedule status "U" or "PS"
     * count. Example on the bill screen: pending "400" (U), "250" (PS) and "100" (other status)
     * give 650. The field is disabled when the total is 0 or less.
     */
    private void recalculateOutstandingAmount() {
        Double totalAmount = 0.0;
        for (Bill bill : toPayBillDetails.getUnpaidBills()) {
            if (!bill.isSelected()) {
                continue;
            }
            if (frmStudSrvc) {
                Double pendingAmount = Double.parseDouble(bill.getPendingAmount());

                if (pendingAmount > 0) {
                    totalAmount += pendingAmount;
                }
            } else {
                if (bill.getSchdStatus().equals("U") || bill.getSchdStatus().equals("PS")) {
                    Double pendingAmount = Double.parseDouble(bill.getPendingAmount());

                    if (pendingAmount > 0) {
                        totalAmount += pendingAmount;
                    }
                }
            }
        }
        txtAmount.setText(Strings.getCurrencyFormat("" + totalAmount, progression.getCurSymb()));
        editTextPayOnlyAmount.setText(Strings.getDecimalCurrencyValue(totalAmount));

        if (totalAmount <= 0) {
            editTextPayOnlyAmount.setEnabled(false);
        } else {
            editTextPayOnlyAmount.setEnabled(true);
        }
    }

    /**
     * Spreads a typed amount over the selected bills in list order: each bill gets up to its
     * pending amount until the money runs out, and later bills get 0. Example: 700 over pending
     * 400 and 500 gives 400 and 300; 1000 gives 400 and 500, then the leftover 100 makes the first
     * bill 500.
     */
    private void reCalculatePayment(String amount) {
        try {
            double pAmount = Double.parseDouble(amount);
            if (pAmount > 0) {
                for (Bill bill : toPayBillDetails.getUnpaidBills()) {
                    if (!bill.isSelected()) {
                        continue;
                    }
                    Double pendingAmount = Double.parseDouble(bill.getPendingAmount());
                    if (pAmount > 0) {
                        if (pAmount >= pendingAmount) {
                            bill.setAmnt(pendingAmount);
                            pAmount = pAmount - pendingAmount;
                        } else {
                            bill.setAmnt(pAmount);
                            pAmount = 0.0;
                        }
                    } else {
                        bill.setAmnt(Double.valueOf(0));
                    }
                }
            }
            // Whole part of any amount left over is added to the first selected bill
            for (Bill bill : toPayBillDetails.getUnpaidBills()) {
                if (bill.isSelected()) {
                    bill.setAmnt(Double.valueOf(bill.getAmnt()) + (int) pAmount);
                    break;
                }
            }
            // Refills the adapter from the same list so the rows show the new amounts.
            billCurrentPayingListAdapter.clearBills();
            billCurrentPayingListAdapter.addBills(toPayBillDetails.getUnpaidBills());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called after an order is created; here it only logs, and a subclass can override it to go on
     * with onlinePayData.
     */
    public void startPayment() {
        Log.d(TAG, "startPayment");
    }

    /**
     * Only status 3 counts as success: it records the status, asks the application to refresh
     * bills on resume and shows the success panel. Any other value shows the error panel.
     */
    protected void afterPaymentResponse(int paymentStatus) {
        if (paymentStatus == 3) {
            this.paymentStatus = paymentStatus;
            myCamuApplication.setShouldRefreshBillsOnResume(true);
            showSuccessPaymentMessage();
        } else {
            showErrorPaymentMessage();
        }
    }

    /**
     * Public with a single View parameter, which is the signature a layout's android:onClick
     * attribute needs.
     */
    public void onGoBackClick(View view) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isOtherPayment is raised only after an order is created in auto pay-and-submit mode, so
        // coming back to this screen then closes it.
        if (isOtherPayment && isAutoPayAndSubmitService) {
            finish();
        }
    }

    private void showError() {
        showSnackBar(getResources().getString(R.string.bill_not_pay), getResources().getString(R.string.reg_ok));
    }

    private void showSnackBar(String message, String btnLabel) {
        // The action's listener is empty; tapping it only dismisses the snackbar.
        Snackbar snackbar = Snackbar.make(mRootLayout, message, Snackbar.LENGTH_LONG).setAction(btnLabel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        View view = snackbar.getView();
        // snackbar_text is the Material library's id for the message view, looked up so its colour
        // can be set to white.
        TextView txtv = (TextView) view.findViewById(R.id.snackbar_text);
        txtv.setTextColor(Color.WHITE);
        snackbar.show();
    }
}

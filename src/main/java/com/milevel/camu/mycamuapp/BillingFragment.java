/*
 * Loads the signed-in student's bills from the billing endpoint, lists them in a RecyclerView
 * filtered by schedule status, and starts a payment screen for the amount still owed. A load
 * starts in onResume or on a swipe: makeBillRequest picks the student's progression and a fresh
 * ToPayBillDetails, then BillTask fills billList in the background and, on success, applies the
 * filters. filterBills rebuilds filteredBills from billList for the adapter. Only the "current"
 * filter fills toPayBillDetails and totalOutstandingAmount, and only that filter shows or hides
 * the pay button. The chosen filter code is kept in the application object across pauses and
 * reloads.
 */
package com.milevel.camu.mycamuapp;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.milevel.camu.mycamuapp.adapters.BillRecyclerAdapter;
import com.milevel.camu.mycamuapp.core.MyCamuApplication;
import com.github.kevinsawicki.http.HttpRequest;
import com.milevel.camu.mycamuapp.events.ShowOutstandingPayerClickEvent;
import com.milevel.camu.mycamuapp.models.Bill;
import com.milevel.camu.mycamuapp.models.Menus;
import com.milevel.camu.mycamuapp.models.Progression;
import com.milevel.camu.mycamuapp.models.ToPayBillDetails;
import com.milevel.camu.mycamuapp.util.MyCamuSimpleDateFormat;
import com.milevel.camu.mycamuapp.util.NetworkUtil;
import com.milevel.camu.mycamuapp.util.Strings;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subscribes to EventBus between onCreateView and onDestroyView, and is the swipe layout's refresh
 * listener.
 */
public class BillingFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    Constants constants = new Constants();
    MyCamuApplication myCamuApp = MyCamuApplication.getInstance();
    RecyclerView mRecyclerView;
    BillRecyclerAdapter mBillRecyclerAdapter;
    LinearLayoutManager mLinearLayoutManager;
    /**
     * Whole result of the last successful fetch; every filter reads from this list.
     */
    List<Bill> billList = new ArrayList<>();
    /**
     * Bills shown by the adapter; onEvent indexes into this list by row position.
     */
    List<Bill> filteredBills = new ArrayList<>();
    LinearLayout mRootLayout;
    Progression progression;
    /**
     * Sum owed by payable bills, rebuilt only by the current filter; the other filters show the
     * last sum again.
     */
    Double totalOutstandingAmount = 0.00;
    /**
     * Filter code: 1 all, 2 current, 3 paid, 4 unpaid, 5 cancelled, -1 for an unknown button id;
     * it starts at 2 to match the check icon set in onCreateView.
     */
    int currentFilter = 2;
    private FirebaseAnalytics mFirebaseAnalytics;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private View mTxtMsg;
    private TextView mTxtToBePaid;
    private Button mBtnPayNow;
    /**
     * Bills and total handed to the payment activity; makeBillRequest creates a new one for each
     * load, so earlier entries are dropped.
     */
    private ToPayBillDetails toPayBillDetails;
    /**
     * Id of the user whose bills were last requested; onResume compares it with the signed-in
     * user.
     */
    private String user_id;

    // Floating Action Menu
    private FloatingActionMenu mFloatingActionMenu;
    private FloatingActionButton mFabFilterAll;
    private FloatingActionButton mFabFilterCurrent;
    private FloatingActionButton mFabFilterPaid;
    private FloatingActionButton mFabFilterUnpaid;
    private FloatingActionButton mFabFilterCancelled;

    /**
     * Check icon drawn on the filter button that is currently active.
     */
    private Drawable selectionDrawable;
    private String TAG = BillingFragment.class.getSimpleName();

    /**
     * Both parameters are ignored; the fragment gets an empty argument bundle.
     */
    public static BillingFragment newInstance(String param1, String param2) {
        BillingFragment fragment = new BillingFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public BillingFragment() {
        // Required empty public constructor
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_billing, container, false);
        mRootLayout = (LinearLayout) view.findViewById(R.id.rootLayout);
        mTxtMsg = view.findViewById(R.id.linearErrormsg);
        // The message view stays visible until a filter yields at least one bill.
        mTxtMsg.setVisibility(View.VISIBLE);

        mTxtToBePaid = (TextView) view.findViewById(R.id.txtToBePaid);
        mBtnPayNow = (Button) view.findViewById(R.id.btn_pay_now);
        // Hidden until the current filter finds a positive total and the progression allows bill
        // payment.
        mBtnPayNow.setVisibility(View.GONE);
        mBtnPayNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchBillingPaymentActivity();
            }
        });

        // Floating Action Menu
        mFloatingActionMenu = (FloatingActionMenu) view.findViewById(R.id.fab_menu);
        mFloatingActionMenu.setClosedOnTouchOutside(true);
        mFabFilterAll = (FloatingActionButton) view.findViewById(R.id.fabAction_filterAll);
        mFabFilterCurrent = (FloatingActionButton) view.findViewById(R.id.fabAction_filterCurrent);
        mFabFilterPaid = (FloatingActionButton) view.findViewById(R.id.fabAction_filterPaid);
        mFabFilterUnpaid = (FloatingActionButton) view.findViewById(R.id.fabAction_filterUnPaid);
        mFabFilterCancelled = (FloatingActionButton) view.findViewById(R.id.fabAction_filterCancelled);
        selectionDrawable = new IconicsDrawable(getActivity(), GoogleMaterial.Icon.gmd_done).colorRes(R.color.colorPrimaryIcon);
        // Marks "current" as the starting filter, matching the initial currentFilter of 2.
        mFabFilterCurrent.setImageDrawable(selectionDrawable);

        mFabFilterAll.setOnClickListener(fabActionClickListener);
        mFabFilterCurrent.setOnClickListener(fabActionClickListener);
        mFabFilterPaid.setOnClickListener(fabActionClickListener);
        mFabFilterUnpaid.setOnClickListener(fabActionClickListener);
        mFabFilterCancelled.setOnClickListener(fabActionClickListener);

        // SwipeRefreshLayout
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark,
                R.color.colorAccent,
                R.color.green_complete);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // The adapter starts empty; filterBills fills it after each load.
        mBillRecyclerAdapter = new BillRecyclerAdapter(new ArrayList<Bill>(), getActivity());

        // Linear LayoutManager
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // RecyclerView
        mRecyclerView = (RecyclerView) view.findViewById(R.id.billingRecyclerList);
        mRecyclerView.setAdapter(mBillRecyclerAdapter);

        // RecylcerViewItemDivider
        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(
                mRecyclerView.getContext(),
                DividerItemDecoration.VERTICAL);
        mDividerItemDecoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.recycleritemdivider));
        mRecyclerView.addItemDecoration(mDividerItemDecoration);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        // Paired with the unregister in onDestroyView, so events reach onEvent only while the view
        // exists.
        EventBus.getDefault().register(this);
        return view;
    }

    /**
     * Shared by all five filter buttons: each passes its own view id to filterBills and then
     * closes the menu with animation.
     */
    private View.OnClickListener fabActionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            filterBills(view.getId());
            mFloatingActionMenu.close(true);
        }
    };

    /**
     * Rebuilds filteredBills from billList for the filter whose button id is given, moves the
     * check icon, and refreshes the list and the to-be-paid text. The current case calls
     * toPayBillDetails, so makeBillRequest must have run first.
     */
    public void filterBills(int id) {
        clearFilterSelection();
        filteredBills.clear();
        // The list is hidden and the message shown up front; they swap back only if the filter
        // finds bills.
        mRecyclerView.setVisibility(View.GONE);
        mTxtMsg.setVisibility(View.VISIBLE);

        switch (id) {
            case R.id.fabAction_filterAll:
                currentFilter = 1;
                for (Bill bill : billList) {
                    filteredBills.add(bill);
                }
                mFabFilterAll.setImageDrawable(selectionDrawable);
                break;

            case R.id.fabAction_filterCurrent:
                // Unpaid (U) or partly paid (PS) bills are shown, and their pending amounts are
                // added to a fresh total and to the payment list.
                currentFilter = 2;
                totalOutstandingAmount = 0.00;
                mFabFilterCurrent.setImageDrawable(selectionDrawable);
                // Empties the payment list so that running this filter again doesn't add the same
                // bills twice.
                toPayBillDetails.getUnpaidBills().clear();
                try {
                    MyCamuSimpleDateFormat mSimpleDateFormat = new MyCamuSimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

                    Calendar mCalendar = Calendar.getInstance();
                    mCalendar.setTime(new Date());
                    mCalendar.add(Calendar.MONTH, 1);
                    for (Bill bill : billList) {
                        if (bill != null && bill.getSchdStatus() != null && (bill.getSchdStatus().equals("U") || bill.getSchdStatus().equals("PS"))) {
                            if (bill.getDueDate() != null) {
                                filteredBills.add(bill);
                            } else {
                                Log.d(TAG,"No due Date");
                                filteredBills.add(bill);
                                Double pending = parsePendingAmount(bill.getPendingAmount());
                                if (pending != null) {
                                    totalOutstandingAmount = totalOutstandingAmount + pending;
                                    addBillToOnlinePayments(bill, pending);
                                }
                                continue;
                            }
                            // Bills with an online payment in progress are not payable again
                            if ( bill.getOnPaySt() != null && bill.getOnPaySt().equals("IP") ){
                                continue;
                            }
                            // For example, a pending amount of "250.50" adds 250.5 to the total;
                            // an amount of "0" or an unparsable one is shown but not counted.
                            Double amount = parsePendingAmount(bill.getPendingAmount());
                            if (amount != null && amount > 0) {
                                totalOutstandingAmount = totalOutstandingAmount + amount;
                                addBillToOnlinePayments(bill, amount);
                            }

                        }
                    }
                    // The pay button shows only when something is owed and the progression's BP
                    // flag is "Y"; otherwise the amount passed on is set to 0.0.
                    if (totalOutstandingAmount > 0 && "Y".equals(progression.getBP())) {
                        toPayBillDetails.setOutStandingAmount(totalOutstandingAmount);
                        mBtnPayNow.setVisibility(View.VISIBLE);
                    } else {
                        toPayBillDetails.setOutStandingAmount(0.0);
                        mBtnPayNow.setVisibility(View.GONE);
                    }

                } catch (NumberFormatException e) {
                    Log.d(TAG, "NumberFormatException");
                }

                break;

            case R.id.fabAction_filterPaid:
                mFabFilterPaid.setImageDrawable(selectionDrawable);
                currentFilter = 3;
                for (Bill bill : billList) {
                    // "S" marks settled bills here, as "C" marks cancelled ones in the case below.
                    if (bill.getSchdStatus().equals("S")) {
                        filteredBills.add(bill);
                    }
                }
                break;


            case R.id.fabAction_filterUnPaid:
                currentFilter = 4;
                mFabFilterUnpaid.setImageDrawable(selectionDrawable);
                for (Bill bill : billList) {
                    if (bill.getSchdStatus().equals("U") || bill.getSchdStatus().equals("PS")) {
                        filteredBills.add(bill);
                    }
                }
                break;

            case R.id.fabAction_filterCancelled:
                currentFilter = 5;
                mFabFilterCancelled.setImageDrawable(selectionDrawable);
                for (Bill bill : billList) {
                    if (bill.getSchdStatus().equals("C")) {
                        filteredBills.add(bill);
                    }
                }
                break;
            // An unknown id leaves filteredBills empty, so the message view stays on.
            default:currentFilter = -1;
                break;
        }
        Log.d(TAG, "OnClickListener filte : " + currentFilter + "  filterBillsSize: " + filteredBills.size());
        // Formats the total with the current student's currency symbol; filters other than current
        // show whatever total was left from the last current run.
        mTxtToBePaid.setText(Strings
                .getCurrencyFormat(totalOutstandingAmount.toString(), myCamuApp.getProgessionForCurrentStudent().getCurSymb()));
        // Always cleared, so an empty filter result leaves an empty list behind the message view.
        mBillRecyclerAdapter.clearBills();
        if (filteredBills.size() > 0) {
            mTxtMsg.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mBillRecyclerAdapter.addBills(filteredBills);
        }
        Log.d(TAG, "OnClickListener filte : " + currentFilter);
    }

    /**
     * Turns the string amount into a Double, returning null for a null or unparsable value; for
     * example "1200.00" gives 1200.0 and "1,200" gives null.
     */
    private Double parsePendingAmount(String pendingAmount) {
        if (pendingAmount == null) {
            return null;
        }
        try {
            return Double.parseDouble(pendingAmount);
        } catch (NumberFormatException e) {
            Log.d(TAG, "NumberFormatException");
            return null;
        }
    }

    /**
     * Adds a copy of the bill to the payment list with the given amount, but only if the bill
     * belongs to the current progression's student. Otherwise it shows an error snackbar while the
     * fragment is attached and adds nothing.
     */
    private void addBillToOnlinePayments(Bill bill, Double amount) {

        if (bill == null || bill.getStudID() == null || progression == null || progression.getStuID() == null || !bill.getStudID().equals(progression.getStuID())) {
            if (isAdded()) {
                showSnackBar(getResources().getString(R.string.err_oops_something_went_wrong), getResources().getString(R.string.reg_ok));
            }
            return;
        }
        Bill mBill = new Bill();
        mBill.setBillItemId(bill.getBillItemId());
        mBill.setBillNo(bill.getBillNo());
        mBill.setCmID(bill.getCmID());
        // The amount goes in both as a number and as a string, so 250.5 becomes "250.5".
        mBill.setAmnt(amount);
        mBill.setPendingAmount("" + amount);
        mBill.setBillItemDesc(bill.getBillItemDesc());
        mBill.setSchdStatus(bill.getSchdStatus());
        mBill.setDueDate(bill.getDueDate());
        mBill.setIsOverDue(bill.getIsOverDue());
        mBill.setIsOnlineFee(bill.getIsOnlineFee());

        toPayBillDetails.getUnpaidBills().add(mBill);
        return;
    }

    /**
     * Removes the check icon from every filter button; it is left alone when the last filter code
     * was -1.
     */
    private void clearFilterSelection() {
        if (currentFilter > 0) {
            mFabFilterAll.setImageDrawable(null);
            mFabFilterCurrent.setImageDrawable(null);
            mFabFilterPaid.setImageDrawable(null);
            mFabFilterUnpaid.setImageDrawable(null);
            mFabFilterCancelled.setImageDrawable(null);
        }
    }

    /**
     * Re-applies the filter saved in the application, 1 to 5; any other value falls back to the
     * current filter.
     */
    public void filterBillsByCurrentFilter() {
        switch (myCamuApp.getBillFilter()) {
            case 1:
                filterBills(R.id.fabAction_filterAll);
                break;
            case 2:
                filterBills(R.id.fabAction_filterCurrent);
                break;
            case 3:
                filterBills(R.id.fabAction_filterPaid);
                break;
            case 4:
                filterBills(R.id.fabAction_filterUnPaid);
                break;

            case 5:
                filterBills(R.id.fabAction_filterCancelled);
                break;
            default:
                filterBills(R.id.fabAction_filterCurrent);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the filter saved in onPause so that a reload shows the same view.
        currentFilter = myCamuApp.getBillFilter();
        // 1. check whether User has signed in .
        // 2. check whether the signed in user has changed.
        // 3. refresh bills when a refresh on resume is requested.
        if (myCamuApp.getCurrentUser() != null && (!myCamuApp.getCurrentUser().get_id().equals(getUser_id()) || myCamuApp.isShouldRefreshBillsOnResume())) {
            setUser_id(myCamuApp.getCurrentUser().get_id());
            mSwipeRefreshLayout.setRefreshing(true);
            makeBillRequest();
        }

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        mFirebaseAnalytics.logEvent("BILLING_LIST", null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saved here and read back in onResume and in filterBillsByCurrentFilter.
        myCamuApp.setBillFilter(currentFilter);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }


    @Override
    public void onRefresh() {
        // Invoked by a swipe; makeBillRequest reuses the same load path as onResume.
        makeBillRequest();
    }

    public void forceSwipeRefresh() {
        // Measurement probably needed to show swipe refresh.
        mSwipeRefreshLayout.measure(1, 1);
        // Posted so the spinner is turned on after the current layout pass rather than during it.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
            }
        });
    }

    /**
     * Takes the current student's progression and a new empty payment holder, then starts BillTask
     * on the thread pool. Without a progression it shows an error instead, because the request
     * needs the student's id.
     */
    public void makeBillRequest() {
        progression = myCamuApp.getProgessionForCurrentStudent();
        toPayBillDetails = new ToPayBillDetails();
        if (progression != null) {
            new BillTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            showError();
        }
    }

    /**
     * Return codes from doInBackground: 100 for bills parsed, 0 for a response without
     * output.data, -1 for an HTTP failure or runtime error, -2 for no network, -3 for a request
     * exception or any other exception.
     */
    class BillTask extends AsyncTask<String, Integer, Integer> {
        @Override
        protected Integer doInBackground(String... strings) {
            Log.d(TAG, "Inside doInBackground");
            if (NetworkUtil.isInternetAvailable()) {
                try {
                    // The request body is a JSON object holding the login id and the student id.
                    JSONObject studLoginString = new JSONObject();
                    studLoginString.put("LginId", String.valueOf(myCamuApp.getCurrentUser().get_id()));
                    studLoginString.put("StudID", String.valueOf(progression.getStuID()));
                    HttpRequest httpRequest = HttpRequest
                            .get(constants.getPOST_GET_BILLING_DETAILS())
                            .acceptCharset("utf-8")
                            .useCaches(false)
                            .header("token", "YOUR_API_TOKEN")
                            .contentType("application/json")
                            .send(studLoginString.toString());
                    if (httpRequest.ok()) {
                        Gson gson = new Gson();
                        String response = httpRequest.body();
                        Log.d(TAG, "Bill Response " + response);
                        // Gson maps a body shaped like {"output":{"data":[...]}} through
                        // BillWrapper and DataOutput.
                        BillWrapper mBillWrapper = gson.fromJson(response, BillWrapper.class);
                        if (mBillWrapper != null && mBillWrapper.getOutput() != null && mBillWrapper.getOutput().getData() != null) {
                            // Replaces the list that onPreExecute cleared; onPostExecute filters
                            // it on the main thread.
                            billList = mBillWrapper.getOutput().getData();
                            return 100;
                        } else {
                            return 0;
                        }
                    } else {
                        return -1;
                    }
                } catch (HttpRequest.HttpRequestException e) {
                    e.printStackTrace();
                } catch (RuntimeException re) {
                    re.printStackTrace();
                    return -1;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return -3;
            } else {
                return -2;
            }
        }

        @Override
        protected void onPostExecute(Integer status) {
            mSwipeRefreshLayout.setRefreshing(false);
            // Only code 100 exceeds 1, so 0 and the negative codes all end in the error snackbar.
            if (status > 1) {
                // The current filter runs first because only it fills toPayBillDetails and the
                // total; the saved filter is applied next to choose what the list shows.
                filterBills(R.id.fabAction_filterCurrent);
                filterBillsByCurrentFilter();
            } else {
                showError();
            }
            super.onPostExecute(status);
            // Runs after either outcome, passing the billing menu code.
            myCamuApp.getUnReadCount(Menus.getBillCode());
        }

        @Override
        protected void onPreExecute() {
            mTxtMsg.setVisibility(View.VISIBLE);
            forceSwipeRefresh();
            mBillRecyclerAdapter.clearBills();
            // Clears the old bills on the main thread before the background fetch replaces the
            // list.
            billList.clear();
            progression = myCamuApp.getProgessionForCurrentStudent();
            mRecyclerView.setVisibility(View.GONE);
            // Saves the filter in use so that filterBillsByCurrentFilter in onPostExecute applies
            // the same one again.
            myCamuApp.setBillFilter(currentFilter);
            super.onPreExecute();

        }
    }

    /**
     * Only shows the snackbar while the fragment is attached, since getResources needs a host.
     */
    private void showError(){
        if (isAdded()){
            showSnackBar(getResources().getString(R.string.err_oops_something_went_wrong), getResources().getString(R.string.reg_ok));
        }

    }

    /**
     * The action button only dismisses the snackbar; its click handler does nothing.
     */
    private void showSnackBar(String message, String action) {
        Snackbar.make(mRootLayout, message, Snackbar.LENGTH_LONG)
                .setAction(action, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                }).show();
    }

    /**
     * Picks the payment screen from the progression's gateway name: RAZORPAY opens its own
     * activity, five other names share the web intermediate activity, and an unknown or null name
     * shows the not-configured snackbar. The bills and total gathered by the current filter travel
     * as the "toPayBillDetails" extra.
     */
    private void launchBillingPaymentActivity() {
        if (progression.getPayGateway() == null) {
            showSnackBar(getResources().getString(R.string.bill_payment_gateway_not_configured), getResources().getString(R.string.reg_ok));
            return;
        }
        Intent mIntent = null;
        switch (progression.getPayGateway()) {
            case "RAZORPAY":
                mIntent = new Intent(getActivity(), RazorPaymentActivity.class);
                break;
            case "AmBank_MYS":
                mIntent = new Intent(getActivity(), BillPaymentWebIntermediateActivity.class);
                break;
            case "PAYU_MONEY":
                mIntent = new Intent(getActivity(), BillPaymentWebIntermediateActivity.class);
                break;
            case "citrus_pay":
                mIntent = new Intent(getActivity(), BillPaymentWebIntermediateActivity.class);
                break;
            case "PAYTM":
                mIntent = new Intent(getActivity(), BillPaymentWebIntermediateActivity.class);
                break;
            case "TRAKNPAY":
                mIntent = new Intent(getActivity(), BillPaymentWebIntermediateActivity.class);
                break;
            case "CYBERSOURCE":
                mIntent = new Intent(getActivity(), BillPaymentWebIntermediateActivity.class);
                break;
            default:
                showSnackBar(getResources().getString(R.string.bill_payment_gateway_not_configured), getResources().getString(R.string.reg_ok));
                break;
        }
        if (mIntent != null) {
            mIntent.putExtra("toPayBillDetails", toPayBillDetails);
            startActivity(mIntent);
        }
    }


    /**
     * Called by EventBus for each posted ShowOutstandingPayerClickEvent; the event's position
     * indexes filteredBills, the list last handed to the adapter, and that bill opens the payer
     * details screen.
     */
    public void onEvent(ShowOutstandingPayerClickEvent event) {
        Bill bill = filteredBills.get(event.getPosition());
        Intent showBillInfoIntent = new Intent(getActivity(), BillOutstandingPayerDetailsActivity.class);
        showBillInfoIntent.putExtra("bill", bill);
        startActivity(showBillInfoIntent);
    }

    /**
     * Never reads the stream and returns parsed as passed in. It logs the brace positions and
     * every character after the first three whose code is below 65000; a string shorter than three
     * characters makes substring throw.
     */
    private String convertInputStreamToString(InputStream inputStream, String parsed) throws IOException, JSONException {
        StringBuilder text = new StringBuilder("");

        Log.d(TAG, "body.indexOf(\"{\") " + parsed.indexOf("{") + "   " + "body.lastIndexOf(\"}\") " + parsed.lastIndexOf("}") + "  body.lenght() " + parsed.length());
        char utf8[] = parsed.substring(3).toCharArray();

        for (int j = 0; j < utf8.length; j++) {
            if (utf8[j] < 65000) {
                Log.d(TAG, "utf8[i]---> " + utf8[j]);
                text.append(utf8[j]);
            }
        }
        return parsed;
    }

    /**
     * Outer object of the billing response, holding the output field.
     */
    class BillWrapper {
        DataOutput output;

        public DataOutput getOutput() {
            return output;
        }
    }

    /**
     * Holds the bill array found under output.data in the response.
     */
    class DataOutput {
        List<Bill> data;

        public List<Bill> getData() {
            return data;
        }

        public void setData(List<Bill> data) {
            this.data = data;
        }
    }

}

/*
 * Shows the payers who still owe on one bill, which arrives as a serialized "bill" intent extra.
 * The screen shows the bill number, the description, the pending amount in the current student's
 * currency, a reformatted due date and a vertical list of outstanding payers. onCreate reads the
 * extra first and binds the views only when a bill is present; otherwise it shows a snackbar
 * error. The back key and the toolbar home button both go through onBackPressed. mRootLayout is
 * shared with showSnackBar, so it must be looked up before any snackbar is made.
 */
package com.milevel.camu.mycamuapp;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.milevel.camu.mycamuapp.adapters.BillOutstandingPayerRecyclerAdapter;
import com.milevel.camu.mycamuapp.animator.CustomRecyclerAnimation;
import com.milevel.camu.mycamuapp.core.MyCamuApplication;
import com.milevel.camu.mycamuapp.models.Bill;
import com.milevel.camu.mycamuapp.models.Progression;
import com.milevel.camu.mycamuapp.util.MyCamuSimpleDateFormat;
import com.milevel.camu.mycamuapp.util.Strings;

import java.text.ParseException;
import java.util.Date;

public class BillOutstandingPayerDetailsActivity extends MyCamuBaseActivity {

    private static final String TAG = BillOutstandingPayerDetailsActivity.class.getSimpleName();
    /**
     * Set only from the "bill" extra; it stays null when the extra is missing, which sends
     * onCreate to showError.
     */
    Bill bill;
    CoordinatorLayout mRootLayout;
    Progression progression;
    RecyclerView mRecyclerView;
    TextView mTxtTotalAmount;
    TextView mTxtDueDate;
    TextView mTxtBillDesc;
    TextView mTxtBillNo;
    CollapsingToolbarLayout mCollapsingToolbarLayout;
    /**
     * Resolved when the field is initialized, before onCreate runs, so the application singleton
     * must already exist at construction time.
     */
    MyCamuApplication myCamuApp = MyCamuApplication.getInstance();
    private TextView mTxtMsg;
    LinearLayoutManager mLinearLayoutManager;
    BillOutstandingPayerRecyclerAdapter mBillOutstandingPayerRecyclerAdapter;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billoutstandingpayer_detials);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            if(getSupportActionBar()!=null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }

        // Each level is checked because an activity can be started without extras or without this
        // key.
        if (getIntent() != null) {
            if (getIntent().getExtras() != null) {
                if (getIntent().getExtras().containsKey("bill")) {
                    bill = (Bill) getIntent().getExtras().getSerializable("bill");
                }
            }
        }

        if (bill != null) {
            progression = myCamuApp.getProgessionForCurrentStudent();


            mRootLayout = (CoordinatorLayout) findViewById(R.id.rootLayout);
            mRootLayout.setBackgroundColor(getResources().getColor(R.color.background_floating_material_light));
            mTxtMsg = (TextView) findViewById(R.id.txtMsg);

            // The message appears only when the payer list exists but is empty; a null list leaves
            // the message's visibility as the layout sets it.
            if(bill.getOutstandingPayer()!=null && bill.getOutstandingPayer().size()<=0){
                mTxtMsg.setVisibility(View.VISIBLE);
            }


            mCollapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsingToolbarLayout);
            mCollapsingToolbarLayout.setTitle(getResources().getString(com.milevel.camu.mycamuapp.R.string.bill_outstanding_payers));
            mCollapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.ExpandedAppBar);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);



            mTxtTotalAmount = (TextView) findViewById(R.id.txtTotalAmount);
            mTxtDueDate = (TextView) findViewById(R.id.txtDueDate);
            mTxtBillDesc = (TextView) findViewById(R.id.txtBillDesc);
            mTxtBillNo = (TextView) findViewById(R.id.txtBillNo);

            mTxtBillDesc.setText(bill.getBillItemDesc());
            mTxtBillNo.setText(bill.getBillNo());

            // The amount is written only when the current student's progression is available,
            // because the currency symbol comes from it; otherwise the view keeps its layout text.
            if (myCamuApp != null) {
                if (myCamuApp.getProgessionForCurrentStudent() != null) {
                    mTxtTotalAmount.setText(Strings.getCurrencyFormat(bill.getPendingAmount(), myCamuApp.getProgessionForCurrentStudent().getCurSymb()));

                }
            }

            // The parse pattern has a quoted 'T' and a quoted 'Z', so both are matched as literal
            // characters, and the output pattern gives day-abbreviated month-year; for example a
            // value matching yyyy-MM-dd'T'HH:mm:ss.SSS'Z' is shown as dd-MMM-yyyy.
            MyCamuSimpleDateFormat myCamuSimpleDateFormat = new MyCamuSimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            MyCamuSimpleDateFormat customDateFormatForDate = new MyCamuSimpleDateFormat("dd-MMM-yyyy");
            try {
                if (bill != null) {
                    if (bill.getDueDate() != null) {
                        Date dueDate = (Date) myCamuSimpleDateFormat.parse(bill.getDueDate());
                        mTxtDueDate.setText(customDateFormatForDate.format(dueDate));
                    }
                }
            } catch (ParseException e) {
                Log.d(TAG, "Date parse Exception");
            }

            // The adapter is given the bill's own payer list, so the rows reflect exactly what
            // came in the extra.
            mBillOutstandingPayerRecyclerAdapter = new BillOutstandingPayerRecyclerAdapter(bill.getOutstandingPayer(), BillOutstandingPayerDetailsActivity.this);
            mLinearLayoutManager = new LinearLayoutManager(this);
            mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mRecyclerView = (RecyclerView) findViewById(R.id.payersRecyclerList);
            mRecyclerView.setAdapter(mBillOutstandingPayerRecyclerAdapter);

            mRecyclerView.setLayoutManager(mLinearLayoutManager);
            CustomRecyclerAnimation customRecyclerAnimation = new CustomRecyclerAnimation();
            mRecyclerView.setItemAnimator(customRecyclerAnimation);
            mRecyclerView.setFocusable(true);
        } else {
            showError();
        }

    }


    @Override
    public void onBackPressed() {
        // This does not call super. It opens MainActivity with "pageToGo" set to the billing pager
        // title, then finishes so that this screen is not left on the back stack.
        Intent i = new Intent(BillOutstandingPayerDetailsActivity.this, MainActivity.class);
        i.putExtra("pageToGo",myCamuApp.getResources().getString(R.string.pager_title_billing));
        startActivity(i);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The up arrow enabled in onCreate arrives here as the home item and takes the same
            // route as the back key.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showError() {
        // Looked up again here because the bill branch of onCreate, which normally sets it, did
        // not run.
        mRootLayout = (CoordinatorLayout) findViewById(R.id.rootLayout);
        showSnackBar(getResources().getString(R.string.err_oops_something_went_wrong), getResources().getString(R.string.reg_ok));
    }

    private void showSnackBar(String message, String action) {
        Snackbar
                .make(mRootLayout, message, Snackbar.LENGTH_LONG)
                .setAction(action, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                })
                .show();
    }


}

/*
 * Collects a leave request for the current student and posts it as JSON. onCreate sets both dates
 * to today at midnight, pickDate replaces either date through a date dialog, and applyLeave checks
 * the reason, the date order and the student's progression before it starts ApplyLeaveTask. The
 * task builds its body on the main thread from the progression, both dates and the trimmed reason,
 * then posts it in the background. On success it closes the screen with a toast; otherwise it
 * shows a snackbar and leaves the form as it was.
 */
package com.milevel.camu.mycamuapp;

import android.app.DatePickerDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.milevel.camu.mycamuapp.core.MyCamuApplication;
import com.milevel.camu.mycamuapp.models.Progression;
import com.milevel.camu.mycamuapp.util.MyCamuUtils;
import com.milevel.camu.mycamuapp.util.NetworkUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Applies for a leave for the current student: from and to dates (both today until picked) and
 * the reason, posted to /api/Leave/crtLv. LeaveManagementFragment reloads its list on resume, so
 * the new leave shows there once this screen closes.
 */
public class ApplyLeaveActivity extends MyCamuBaseActivity implements View.OnClickListener {

    MyCamuApplication myCamuApp = MyCamuApplication.getInstance();
    Constants constants = new Constants();
    /**
     * Set by applyLeave just before the task starts, and read by getApplyLeaveQuery, so the query
     * can only be built after that check has passed.
     */
    Progression progression;

    CoordinatorLayout mRootLayout;
    TextView mTxtFromDate, mTxtToDate;
    EditText mEdtReason;
    Button mBtnApply;
    ProgressBar mProgressBar;

    /**
     * Always midnight in device time, because every assignment goes through startOfDay, so the
     * before-check in applyLeave compares days and not times of day.
     */
    Date fromDate, toDate;

    /**
     * Same form as the leave list's request: device local time with a literal Z.
     */
    SimpleDateFormat serverDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_leave);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.title_apply_leave));
        }

        mRootLayout = findViewById(R.id.rootLayout);
        mTxtFromDate = findViewById(R.id.txtFromDate);
        mTxtToDate = findViewById(R.id.txtToDate);
        mEdtReason = findViewById(R.id.edtReason);
        mBtnApply = findViewById(R.id.btnApplyLeave);
        mProgressBar = findViewById(R.id.progressBar);

        // toDate starts as the same Date object as fromDate. This is harmless because pickDate
        // assigns new Dates and never changes the existing ones.
        fromDate = startOfDay(Calendar.getInstance());
        toDate = fromDate;
        mTxtFromDate.setText(MyCamuUtils.getDisplayDateFormat(fromDate));
        mTxtToDate.setText(MyCamuUtils.getDisplayDateFormat(toDate));

        mTxtFromDate.setOnClickListener(this);
        mTxtToDate.setOnClickListener(this);
        mBtnApply.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtFromDate:
                pickDate(true);
                break;
            case R.id.txtToDate:
                pickDate(false);
                break;
            case R.id.btnApplyLeave:
                applyLeave();
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Changes the given Calendar and returns a new Date at 00:00:00.000 of that day.
     * Calendar.set(year, month, day) in pickDate keeps the current clock time. Without this step,
     * a from date of day d picked at 15:40 and a to date of day d picked at 09:10 would put the to
     * date before the from date, and the request would be refused.
     */
    private static Date startOfDay(Calendar c) {
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /**
     * Opens the date picker on the date shown and shows the picked one.
     */
    private void pickDate(final boolean isFrom) {
        Calendar c = Calendar.getInstance();
        // The dialog opens on the date already chosen for that field, not on today.
        c.setTime(isFrom ? fromDate : toDate);
        new DatePickerDialog(this, R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar picked = Calendar.getInstance();
                // monthOfYear is zero-based like Calendar.MONTH, so it passes through unchanged.
                // The current hour, minutes, seconds and milliseconds that set() keeps are cleared
                // by startOfDay.
                picked.set(year, monthOfYear, dayOfMonth);
                if (isFrom) {
                    fromDate = startOfDay(picked);
                    mTxtFromDate.setText(MyCamuUtils.getDisplayDateFormat(fromDate));
                } else {
                    toDate = startOfDay(picked);
                    mTxtToDate.setText(MyCamuUtils.getDisplayDateFormat(toDate));
                }
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * An empty reason or a to date before the from date is refused here and nothing is sent.
     */
    private void applyLeave() {
        // The reason is checked after trimming, so a reason made only of spaces counts as empty.
        if (mEdtReason.getText().toString().trim().isEmpty()) {
            showSnackBar(getResources().getString(R.string.message_enter_leave_reason));
            return;
        }
        // Equal days pass this check, so a one-day leave has its from and to on the same date.
        if (toDate.before(fromDate)) {
            showSnackBar(getResources().getString(R.string.todate_less_then_alart));
            return;
        }
        // The request cannot go without a progression, because its StuID and InId fill the body.
        progression = myCamuApp.getProgessionForCurrentStudent();
        if (progression == null) {
            showSnackBar(getResources().getString(R.string.err_oops_something_went_wrong));
            return;
        }
        new ApplyLeaveTask().execute();
    }

    private void showSnackBar(String message) {
        Snackbar.make(mRootLayout, message, Snackbar.LENGTH_LONG)
                .setAction(getResources().getString(R.string.reg_ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
    }

    /**
     * Gson writes these field names as the JSON keys: the keys the leave list replies with.
     */
    class ApplyLeaveRequest {
        String StuID, InId, start, end, Rson;
    }

    public String getApplyLeaveQuery() {
        // Both dates are at midnight, so start and end always end in T00:00:00.000Z, and they
        // differ only when the days differ.
        ApplyLeaveRequest request = new ApplyLeaveRequest();
        request.StuID = progression.getStuID();
        request.InId = progression.getInId();
        request.start = serverDateFormat.format(fromDate);
        request.end = serverDateFormat.format(toDate);
        request.Rson = mEdtReason.getText().toString().trim();
        return new Gson().toJson(request, ApplyLeaveRequest.class);
    }

    /**
     * 1 applied, -1 the server refused or the call failed, -2 no internet.
     */
    class ApplyLeaveTask extends AsyncTask<Object, Object, Integer> {
        String query;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Built here on the main thread because it reads the EditText; doInBackground only
            // sends the finished string.
            query = getApplyLeaveQuery();
            // The button stays disabled until onPostExecute, so a second tap cannot post the same
            // leave twice.
            mBtnApply.setEnabled(false);
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Integer doInBackground(Object... params) {
            // With no connection, -2 is returned and no request is made.
            if (!NetworkUtil.isInternetAvailable()) {
                return -2;
            }
            try {
                HttpRequest request = HttpRequest.post(constants.getPOST_APPLY_LEAVE_URL())
                        .header("token", "YOUR_API_TOKEN")
                        .contentType("application/json")
                        .send(query);
                // A non-OK status falls through to -1, and so does any exception from building or
                // sending the request.
                if (request.ok()) {
                    request.body();
                    return 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return -1;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            mProgressBar.setVisibility(View.GONE);
            // Enabled again on every outcome, so the user can retry after an error.
            mBtnApply.setEnabled(true);
            if (result == 1) {
                Toast.makeText(ApplyLeaveActivity.this, getResources().getString(R.string.message_leave_applied),
                        Toast.LENGTH_SHORT).show();
                finish();
            } else if (result == -2) {
                showSnackBar(getResources().getString(R.string.no_network));
            } else {
                showSnackBar(getResources().getString(R.string.err_oops_something_went_wrong));
            }
        }
    }
}

package com.milevel.camu.mycamuapp;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.milevel.camu.mycamuapp.events.CancelLeaveEvent;
import com.milevel.camu.mycamuapp.util.MyCamuUtils;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * The leave list's filter: from and to dates, a status, Apply and Clear. Both post a
 * CancelLeaveEvent for LeaveManagementFragment. A dialog over the list rather than a screen of its
 * own, because the fragment listens on the EventBus only while it is resumed.
 */
public class LeaveFilterDialog implements View.OnClickListener {

    /**
     * The status codes the leave list carries, shown as they are; All filters by dates only.
     */
    private static final String[] STATUSES = {LeaveManagementFragment.All, LeaveManagementFragment.Submitted,
            LeaveManagementFragment.Approved, LeaveManagementFragment.Rejected, LeaveManagementFragment.Cancelled};

    /**
     * The form LeaveManagementFragment parses the event's dates with.
     */
    private final SimpleDateFormat eventDateFormat = new SimpleDateFormat("dd-MM-yyyy");

    private final Activity activity;
    private TextView mTxtFromDate, mTxtToDate;
    private Spinner mSpinnerStatus;
    private Date fromDate, toDate;

    public LeaveFilterDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Opens on the list's own default window: 30 days back to 365 days ahead.
     */
    public void show() {
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_leave_filter, null);
        mTxtFromDate = view.findViewById(R.id.txtFromDate);
        mTxtToDate = view.findViewById(R.id.txtToDate);
        mSpinnerStatus = view.findViewById(R.id.spinnerLeaveStatus);

        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, -30);
        fromDate = c.getTime();
        c.add(Calendar.DAY_OF_YEAR, 30 + 365);
        toDate = c.getTime();
        mTxtFromDate.setText(MyCamuUtils.getDisplayDateFormat(fromDate));
        mTxtToDate.setText(MyCamuUtils.getDisplayDateFormat(toDate));
        mTxtFromDate.setOnClickListener(this);
        mTxtToDate.setOnClickListener(this);

        ArrayAdapter<String> statusAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, STATUSES);
        statusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerStatus.setAdapter(statusAdapter);

        new AlertDialog.Builder(activity, R.style.DialogTheme)
                .setTitle(R.string.head_filter)
                .setView(view)
                .setPositiveButton(R.string.action_filter_apply, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        CancelLeaveEvent event = new CancelLeaveEvent();
                        event.setStart(eventDateFormat.format(fromDate));
                        event.setEnd(eventDateFormat.format(toDate));
                        event.setStus(STATUSES[mSpinnerStatus.getSelectedItemPosition()]);
                        EventBus.getDefault().post(event);
                    }
                })
                .setNegativeButton(R.string.action_filter_clear, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        CancelLeaveEvent event = new CancelLeaveEvent();
                        event.setClearFilter(LeaveManagementFragment.CLEARFILTER);
                        EventBus.getDefault().post(event);
                    }
                })
                .create().show();
    }

    @Override
    public void onClick(View v) {
        pickDate(v.getId() == R.id.txtFromDate);
    }

    /**
     * Opens the date picker on the date shown and shows the picked one.
     */
    private void pickDate(final boolean isFrom) {
        Calendar c = Calendar.getInstance();
        c.setTime(isFrom ? fromDate : toDate);
        new DatePickerDialog(activity, R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar picked = Calendar.getInstance();
                picked.set(year, monthOfYear, dayOfMonth);
                if (isFrom) {
                    fromDate = picked.getTime();
                    mTxtFromDate.setText(MyCamuUtils.getDisplayDateFormat(fromDate));
                } else {
                    toDate = picked.getTime();
                    mTxtToDate.setText(MyCamuUtils.getDisplayDateFormat(toDate));
                }
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }
}

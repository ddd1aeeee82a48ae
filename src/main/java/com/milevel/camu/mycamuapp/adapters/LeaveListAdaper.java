/*
 * Shows the user's leave requests in a RecyclerView and lets a request be cancelled. The adapter
 * works directly on the ArrayList it is given, and addLeaveList and clearLeaveList modify that
 * same list before refreshing the whole view. Each row shows reason, type, a mer field, a
 * start/end range reformatted from timestamp text, a status tag with a background drawable per
 * status, and a cancel button. Tapping the cancel button does not change anything here. It posts a
 * CancelLeaveEvent carrying the leave's id on the default EventBus for a subscriber to act on.
 */
package com.milevel.camu.mycamuapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milevel.camu.mycamuapp.R;
import com.milevel.camu.mycamuapp.core.MyCamuApplication;
import com.milevel.camu.mycamuapp.events.CancelLeaveEvent;
import com.milevel.camu.mycamuapp.models.Leave;
import com.milevel.camu.mycamuapp.util.MyCamuSimpleDateFormat;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class LeaveListAdaper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * This is the caller's list itself, not a copy, so changes made through the add and clear
     * methods are visible to the caller too.
     */
    ArrayList<Leave> allLeaveList;
    Context activityContext;
    MyCamuApplication myCamuApp = MyCamuApplication.getInstance();
    /**
     * Status strings are compared exactly, so the case must match what the server sends.
     */
    private final String APRVL = "Approved";
    private final String REJECTED = "Rejected";
    private final String CANCLE = "Cancelled";
    private final String SUBMITTED = "Submitted";

    public LeaveListAdaper(ArrayList<Leave> allLeaveList, Context activityContext) {
        this.allLeaveList = allLeaveList;
        this.activityContext = activityContext;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View alLeaveView = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_leave_list, parent, false);
        return new LeaveListAdaper.LeaveListViewHolder(alLeaveView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LeaveListViewHolder leaveListViewHolder = (LeaveListViewHolder) holder;
        Leave leave = allLeaveList.get(position);
        leaveListViewHolder.txtLeaveReson.setText(leave.getRson());
        leaveListViewHolder.txtLeaveType.setText(leave.getLvTy());
        leaveListViewHolder.txtLeaveMer.setText(leave.getMer());
        // Converts timestamp text in the server's pattern into day-month-year form with a full
        // year.
        MyCamuSimpleDateFormat _sdf_dateTime = new MyCamuSimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        MyCamuSimpleDateFormat _sdf_date = new MyCamuSimpleDateFormat("dd-MMM-yyyy");
        String startDate = null;
        String endDate = null;
        // Both conversions share one try, so an unparsable start skips the end as well. A failed
        // date stays null, and setText(null) shows an empty field.
        try {
            if (leave.getStart() != null) {
                startDate = _sdf_date.format(_sdf_dateTime.parse(leave.getStart()));
            }

            if (leave.getEnd() != null) {
                endDate = _sdf_date.format(_sdf_dateTime.parse(leave.getEnd()));
            }


        } catch (ParseException pe) {
            pe.printStackTrace();
        }
        leaveListViewHolder.txtStartDate.setText(startDate);

        // An open-ended leave (no end) hides both the "to" label and the end date entirely (GONE),
        // so the start date stands alone.
        if (leave.getEnd() != null) {
            leaveListViewHolder.txtTo.setVisibility(View.VISIBLE);
            leaveListViewHolder.txtEndDate.setVisibility(View.VISIBLE);
            leaveListViewHolder.txtEndDate.setText(endDate);
        } else {
            leaveListViewHolder.txtTo.setVisibility(View.GONE);
            leaveListViewHolder.txtEndDate.setVisibility(View.GONE);
        }

        // Each known status sets its own tag drawable. Setting the background on every branch
        // keeps recycled rows from keeping an earlier row's tag.
        if (leave.getStus() != null && leave.getStus().equals(APRVL)) {
            leaveListViewHolder.txtLeaveStatus.setBackground(myCamuApp.getResources().getDrawable(R.drawable.approved_tag));
            leaveListViewHolder.txtLeaveStatus.setText(leave.getStus());
        } else if (leave.getStus() != null && leave.getStus().equals(REJECTED)) {
            leaveListViewHolder.txtLeaveStatus.setBackground(myCamuApp.getResources().getDrawable(R.drawable.reject_tag));
            leaveListViewHolder.txtLeaveStatus.setText(leave.getStus());
        } else if (leave.getStus() != null && leave.getStus().equals(CANCLE)) {
            leaveListViewHolder.txtLeaveStatus.setBackground(myCamuApp.getResources().getDrawable(R.drawable.cancel_tag));
            leaveListViewHolder.txtLeaveStatus.setText(leave.getStus());
        } else {
            // Submitted gets its tag. Any other or null status sets the text and clears the
            // background, so nothing is kept from the previous bound row.
            if (leave.getStus() != null && leave.getStus().equals(SUBMITTED)) {
                leaveListViewHolder.txtLeaveStatus.setBackground(myCamuApp.getResources().getDrawable(R.drawable.submit_tag));
            } else {
                leaveListViewHolder.txtLeaveStatus.setBackground(null);
            }
            leaveListViewHolder.txtLeaveStatus.setText(leave.getStus());
        }

        // The cancel button shows only when the leave allows cancelling and it is not already
        // Cancelled. Any other combination hides it.
        if (leave.isCancelBool() == false) {
            leaveListViewHolder.cancelBtn.setVisibility(View.GONE);
        } else {
            if (leave.getStus() != null && leave.getStus().equals(CANCLE)) {
                leaveListViewHolder.cancelBtn.setVisibility(View.GONE);
            } else {
                leaveListViewHolder.cancelBtn.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public int getItemCount() {
        return allLeaveList.size();
    }

    /**
     * Appends and redraws every row. New items land after the existing ones in the shared list.
     */
    public void addLeaveList(List<Leave> allNewLeaveList) {
        this.allLeaveList.addAll(allNewLeaveList);
        notifyDataSetChanged();
    }

    /**
     * Empties the list by removing from the front once per item. An already empty list skips the
     * refresh.
     */
    public void clearLeaveList() {
        int size = this.allLeaveList.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                this.allLeaveList.remove(0);
            }
            notifyDataSetChanged();
        }
    }

    public class LeaveListViewHolder extends RecyclerView.ViewHolder {
        public TextView txtLeaveReson;
        public TextView txtStartDate;
        public TextView txtEndDate;
        public TextView txtLeaveStatus;
        public TextView txtLeaveType;
        public TextView txtLeaveMer;
        public TextView cancelBtn;
        public TextView txtTo;

        public LeaveListViewHolder(View itemView) {
            super(itemView);

            txtLeaveReson = (TextView) itemView.findViewById(R.id.leave_reson);
            txtStartDate = (TextView) itemView.findViewById(R.id.start_date);
            txtEndDate = (TextView) itemView.findViewById(R.id.end_date);
            txtLeaveStatus = (TextView) itemView.findViewById(R.id.leave_status);
            txtLeaveType = (TextView) itemView.findViewById(R.id.leave_type);
            txtLeaveMer = (TextView) itemView.findViewById(R.id.leave_mer);
            cancelBtn = (TextView) itemView.findViewById(R.id.cancle_Btn);
            txtTo = (TextView) itemView.findViewById(R.id.totxt);

            // The click reads the position at tap time rather than at bind time, so it still
            // points at the right leave after rows have moved.
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    Leave leave = allLeaveList.get(position);
                    CancelLeaveEvent cancelLeaveEvent = new CancelLeaveEvent();
                    cancelLeaveEvent.set_id(leave.get_id());
                    // Only the leave id travels in the event. Acting on it is left to whatever is
                    // registered on the default EventBus.
                    EventBus.getDefault().post(cancelLeaveEvent);

                }
            });
        }
    }
}

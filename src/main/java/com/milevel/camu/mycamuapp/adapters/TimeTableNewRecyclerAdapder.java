/*
 * Fills a day's timetable rows with subject, staff, location, time range with duration, and
 * buttons for joining a meeting, scanning attendance or opening the subject's teaching plan. The
 * adapter works on the list passed to its constructor, and the add, clear and attendance-update
 * methods change that same list and then refresh the whole view. Row clicks for the meeting and QR
 * buttons are handed to the fragment's listener with an action string, while other clicks on an
 * item with a subject id start the subject detail activity directly. The field
 * timeTablePeriodsData is shared by binding and clicking, and each call overwrites it before use.
 */
package com.milevel.camu.mycamuapp.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milevel.camu.mycamuapp.R;
import com.milevel.camu.mycamuapp.TimeTableNewFragment;
import com.milevel.camu.mycamuapp.models.TimeTablePeriodsData;
import com.milevel.camu.mycamuapp.util.MyCamuSimpleDateFormat;
import com.milevel.camu.mycamuapp.util.TeachingSubjectDetailActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TimeTableNewRecyclerAdapder extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Receives the position, an action name and the period for the meeting and QR attendance
     * buttons.
     */
    private TimeTableNewFragment.TimetableItemClickListener timetableItemClickListener;
    private TimeTablePeriodsData timeTablePeriodsData;
    private ArrayList<TimeTablePeriodsData> dataList;
    public Context context;

    /**
     * Shared by every bind: format reads the period's start and end strings and timeFormat renders
     * them for the row.
     */
    MyCamuSimpleDateFormat format = new MyCamuSimpleDateFormat("yyyy-MM-dd'T'HH:mm");
    MyCamuSimpleDateFormat timeFormat = new MyCamuSimpleDateFormat("hh:mm a");

    public TimeTableNewRecyclerAdapder(ArrayList<TimeTablePeriodsData> arrPeriodData, Context context, TimeTableNewFragment.TimetableItemClickListener timetableItemClickListener) {
        this.dataList = arrPeriodData;
        this.context = context;
        this.timetableItemClickListener = timetableItemClickListener;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.timetable_period_list, parent, false);
        return new TimeTablePriodsViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TimeTablePriodsViewHolder viewHolder = (TimeTablePriodsViewHolder) holder;
        timeTablePeriodsData = dataList.get(position);

        // Every text field falls back to " - " when its value is null, so a recycled row never
        // shows the previous period's text.
        if (timeTablePeriodsData != null) {
            if (timeTablePeriodsData.getStaffNm() != null) {
                viewHolder.txtStffNm.setText(timeTablePeriodsData.getStaffNm());
            } else {
                viewHolder.txtStffNm.setText(" - ");
            }

            if (timeTablePeriodsData.getSubNa() != null) {
                viewHolder.txtSubNm.setText(timeTablePeriodsData.getSubNa());
            } else {
                viewHolder.txtSubNm.setText(" - ");
            }

            if (timeTablePeriodsData.getLocation() != null) {
                viewHolder.txtLocation.setText(timeTablePeriodsData.getLocation());
            } else {
                viewHolder.txtLocation.setText(" - ");
            }

            if (timeTablePeriodsData.getStart() != null && timeTablePeriodsData.getEnd() != null) {
                try {
                    Date dateStart = format.parse(timeTablePeriodsData.getStart());
                    Date dateEnd = format.parse(timeTablePeriodsData.getEnd());

                    // The duration is reported in whole minutes. For example, a start at 09:00 and
                    // an end at 10:15 give 4,500,000 ms, so Hours is 1 and mins is 15, and the
                    // total becomes 75 minutes.
                    long mills = dateEnd.getTime() - dateStart.getTime();
                    int Hours = (int) (mills / (1000 * 60 * 60));
                    int mins = (int) (mills / (1000 * 60) % 60);
                    mins = Hours * 60 + mins;
                    viewHolder.txtTime.setText(timeFormat.format(dateStart) + " - " + timeFormat.format(dateEnd) + " ( " + mins + " min )");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                viewHolder.txtTime.setText(" - ");
            }

            // The teaching-plan link is shown only for periods tied to a subject, which matches
            // the subject-id check in onClick.
            if (timeTablePeriodsData.getSubID() != null) {
                viewHolder.teachingPlanTextView.setVisibility(View.VISIBLE);
            }
            else {
                viewHolder.teachingPlanTextView.setVisibility(View.GONE);
            }
            // Each branch below sets all three meeting and attendance views explicitly, because a
            // recycled holder may keep visibility from another period. With a meeting and an
            // attendance id, a saved attendance shows the status text, and an unsaved one shows
            // the scan button only when QR attendance is enabled.
            if (timeTablePeriodsData.getMeeting() != null) {
                viewHolder.btnAttndMtng.setVisibility(View.VISIBLE);
                if (timeTablePeriodsData.getAttendanceId() != null) {
                    if (timeTablePeriodsData.isAttendanceSaved()) {
                        viewHolder.txtViewScanAttendance.setVisibility(View.GONE);
                        viewHolder.txtAttendanceStatus.setVisibility(View.VISIBLE);
                    } else {
                        if (timeTablePeriodsData.isQRCodeEnabled()) {
                            viewHolder.txtViewScanAttendance.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.txtViewScanAttendance.setVisibility(View.GONE);
                        }
                        viewHolder.txtAttendanceStatus.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.txtViewScanAttendance.setVisibility(View.GONE);
                    viewHolder.txtAttendanceStatus.setVisibility(View.GONE);
                }

            } else {
                viewHolder.btnAttndMtng.setVisibility(View.GONE);
                viewHolder.txtViewScanAttendance.setVisibility(View.GONE);
                viewHolder.txtAttendanceStatus.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        return (null == dataList ? 0 : dataList.size());
    }

    /**
     * Appends to the list and redraws every row.
     */
    public void addTimeTableData(List<TimeTablePeriodsData> timeTablePeriodsDataList) {
        dataList.addAll(timeTablePeriodsDataList);
        notifyDataSetChanged();
    }

    public void clearTimeTableData() {
        // Removing index 0 exactly size times empties the list in place, so the caller's list
        // object is cleared too; the refresh is skipped when there was nothing to remove.
        int size = dataList.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                dataList.remove(0);
            }
            notifyDataSetChanged();
        }
    }

    class TimeTablePriodsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView txtSubNm, txtStffNm, txtTime, txtLocation, teachingPlanTextView;
        private TextView btnAttndMtng, txtViewScanAttendance, txtAttendanceStatus;
        private LinearLayout mainLayout;


        public TimeTablePriodsViewHolder(View view) {
            super(view);
            txtSubNm = (TextView) view.findViewById(R.id.txtSubject);
            txtStffNm = (TextView) view.findViewById(R.id.txtStaff);
            txtTime = (TextView) view.findViewById(R.id.txtTime);
            txtLocation = (TextView) view.findViewById(R.id.txtLocation);
            teachingPlanTextView = (TextView) view.findViewById(R.id.teachingplanTextView);
            mainLayout = (LinearLayout) view.findViewById(R.id.mainLayout);
            // The main layout, teaching-plan text, meeting button and scan button all share this
            // onClick, which branches on the clicked view's id. The status text gets no listener.
            mainLayout.setOnClickListener(this);
            teachingPlanTextView.setOnClickListener(this);
            btnAttndMtng = (TextView) view.findViewById(R.id.btnAttndMtng);
            btnAttndMtng.setOnClickListener(this);
            txtViewScanAttendance = (TextView) view.findViewById(R.id.txtViewScanAttendance);
            txtViewScanAttendance.setOnClickListener(this);
            txtAttendanceStatus = (TextView) view.findViewById(R.id.txtAttendanceStatus);
        }


        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // A position of -1 means the holder is not currently bound to an adapter item.
            if (getItemCount() == -1 || position == -1)
                return;

            timeTablePeriodsData = dataList.get(position);

            // The two buttons are checked by id before the subject test, so a tap on either one
            // never opens the subject screen, even when the period has a subject id.
            if (v.getId() == R.id.btnAttndMtng) {
                timetableItemClickListener.onClick(position, "LAUNCH_MEETING", timeTablePeriodsData);
            } else if (v.getId() == R.id.txtViewScanAttendance) {
                timetableItemClickListener.onClick(position, "QRCODE_ATTENDANCE", timeTablePeriodsData);
            } else if(timeTablePeriodsData.getSubID() != null){
                Intent intent = new Intent(context , TeachingSubjectDetailActivity.class);
                intent.putExtra("SubjectTittle" , timeTablePeriodsData.getSubNa());
                if (timeTablePeriodsData.getSubID() != null)
                    intent.putExtra("SubjectId", timeTablePeriodsData.getSubID());
                // isFrom carries the timetable pager title so the opened screen can tell where it
                // was launched from. The remaining ids are added only when non-null.
                intent.putExtra("isFrom",context.getResources().getString(R.string.pager_title_timetable));
                if (timeTablePeriodsData.getDeptID() != null)
                    intent.putExtra("DeptID", timeTablePeriodsData.getDeptID());
                if (timeTablePeriodsData.getSemID() != null)
                    intent.putExtra("SemID", timeTablePeriodsData.getSemID());
                if (timeTablePeriodsData.getInId() != null)
                    intent.putExtra("InId", timeTablePeriodsData.getInId());
                if (timeTablePeriodsData.getPrID() != null)
                    intent.putExtra("PrID", timeTablePeriodsData.getPrID());
                if (timeTablePeriodsData.getCrID() != null)
                    intent.putExtra("CrID", timeTablePeriodsData.getCrID());
                if (timeTablePeriodsData.getSecID() != null)
                    intent.putExtra("SecId", timeTablePeriodsData.getSecID());

                context.startActivity(intent);
            }
        }
    }

    /**
     * Marks the period at this position as saved and redraws the list. If that period has a
     * meeting and an attendance id, the next bind hides the scan button and shows the status text.
     * The position must be within the list bounds.
     */
    public void updateAttendanceStatusByItemPosition(int position) {
        if (dataList.get(position) != null) {
            (dataList.get(position)).setAttendanceSaved(true);
        }
        notifyDataSetChanged();
    }
}

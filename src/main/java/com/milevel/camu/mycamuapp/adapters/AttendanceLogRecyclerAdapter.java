/*
 * Feeds a RecyclerView from one mixed list of objects. Each item is drawn by its runtime class: an
 * Attendance becomes a horizontal bar chart of per-subject percentages, an AttendanceType becomes
 * a header with a subject spinner, an AttendanceLog becomes a dated row, and anything else becomes
 * a default "no absent logs" message. getItemViewType picks the type, onCreateViewHolder inflates
 * the matching layout, and onBindViewHolder hands the holder to one configure method. Adapter
 * fields carry state across binds: the chart animates only once, the spinner ignores its first
 * callback after each bind, and row slide-ins run only for positions not yet reached. Spinner
 * choices leave the adapter as an AttendanceSelectionEvent on the default EventBus.
 */
package com.milevel.camu.mycamuapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.milevel.camu.mycamuapp.DefaultRecyclerViewHolder;
import com.milevel.camu.mycamuapp.R;
import com.milevel.camu.mycamuapp.core.MyCamuApplication;
import com.milevel.camu.mycamuapp.events.AttendanceSelectionEvent;
import com.milevel.camu.mycamuapp.models.Attendance;
import com.milevel.camu.mycamuapp.models.AttendanceLog;
import com.milevel.camu.mycamuapp.models.AttendanceSubject;
import com.milevel.camu.mycamuapp.models.AttendanceType;
import com.milevel.camu.mycamuapp.util.MyCamuPercentFormatter;
import com.milevel.camu.mycamuapp.util.MyCamuSimpleDateFormat;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AttendanceLogRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType. An item of any other class gets -1, which falls
     * to the default branch of both switches.
     */
    private final int CHART_VIEW = 0;
    private final int ATTENDANCELOG_HEADER = 1;
    private final int ATTENDANCELOG_VIEW = 2;

    private Context context;
    private ArrayAdapter<String> subjectSpinnerAdapter;
    public List<Object> recyclerItems;
    MyCamuApplication myCamuApp = MyCamuApplication.getInstance();
    /**
     * Counts onItemSelected callbacks since the header was last bound. It is reset on each bind so
     * the first callback after setup is not posted as a user choice.
     */
    private int spinnerCheckCount = 0;

    protected OnItemClickListener mItemClickListener;
    /**
     * Becomes true after the first bind that has subject data. Later binds rebuild the chart data
     * but skip animateXY and invalidate.
     */
    private boolean isChartBinded = false;
    private boolean isAbsencLogHeaderBinded = false;

    private String TAG = AttachmentRecyclerAdapter.class.getSimpleName();
    /**
     * Highest position whose row has been animated. Starting at -1 lets position 0 animate on its
     * first bind.
     */
    private int lastPosition = -1;
    /**
     * Spinner index applied on every header bind. It is overwritten by the constructor and updated
     * when the user picks an entry, so a rebound header shows the last choice.
     */
    private int spinnerSelection = 1;

    @Override
    public int getItemViewType(int position) {
        // Class checks run in this order. A null item matches none of them and gets -1, so it
        // shows the default message view.
        if (recyclerItems.get(position) instanceof Attendance) {
            return CHART_VIEW;
        } else if (recyclerItems.get(position) instanceof AttendanceType) {
            return ATTENDANCELOG_HEADER;
        } else if (recyclerItems.get(position) instanceof AttendanceLog) {
            return ATTENDANCELOG_VIEW;
        }
        return -1;
    }

    /**
     * The list is kept by reference, not copied, so the caller and the public recyclerItems field
     * share it. After changing it, the adapter must be notified.
     */
    public AttendanceLogRecyclerAdapter(Context context, ArrayAdapter<String> subjectSpinnerAdapter, List<Object> recyclerItems, int spinnerSelection) {
        super();
        this.recyclerItems = recyclerItems;
        this.subjectSpinnerAdapter = subjectSpinnerAdapter;
        this.spinnerSelection = spinnerSelection;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder;
        // Unknown types, including -1, inflate the default layout so that a holder is always
        // returned.
        switch (viewType) {
            case CHART_VIEW:
                v = inflater.inflate(R.layout.attendancechart, parent, false);
                viewHolder = new AttendanceChartViewHolder(v);
                break;
            case ATTENDANCELOG_HEADER:
                v = inflater.inflate(R.layout.attendancelogheader, parent, false);
                viewHolder = new AttendanceLogHeaderViewHolder(v);
                break;
            case ATTENDANCELOG_VIEW:
                v = inflater.inflate(R.layout.attendacelog_item, parent, false);
                viewHolder = new AttendanceLogViewHolder(v);
                break;
            default:
                v = inflater.inflate(R.layout.defaultrecyclerview, parent, false);
                viewHolder = new DefaultRecyclerViewHolder(v);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Switches on the holder's own view type, which matches what onCreateViewHolder built for
        // it, so each cast fits. Default holders only get the "no absent logs" text.
        switch (holder.getItemViewType()) {
            case CHART_VIEW:
                AttendanceChartViewHolder chartViewHolder = (AttendanceChartViewHolder) holder;
                configureChartView(chartViewHolder, position);
                break;
            case ATTENDANCELOG_HEADER:
                AttendanceLogHeaderViewHolder attendanceHeaderViewHolder = (AttendanceLogHeaderViewHolder) holder;
                configureAttendanceLogHeaderView(attendanceHeaderViewHolder, position);
                break;
            case ATTENDANCELOG_VIEW:
                AttendanceLogViewHolder attendanceLogViewHolder = (AttendanceLogViewHolder) holder;
                configureAttendanceLog(attendanceLogViewHolder, position);
                break;
            default:
                DefaultRecyclerViewHolder defaultRecyclerViewHolder = (DefaultRecyclerViewHolder) holder;
                defaultRecyclerViewHolder.setDefaultText(myCamuApp.getResources().getString(R.string.message_no_absent_logs_found));
                break;
        }
    }

    @Override
    public int getItemCount() {
        return recyclerItems.size();
    }

    /**
     * Slides a row in only when its position is beyond every position animated so far. Example:
     * binds at 0, 1 and 2 animate and leave lastPosition at 2; scrolling back to 1 does not
     * animate, because 1 is not greater than 2.
     */
    private void setAnimation(View viewToAnimate, int position) {
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(myCamuApp, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    private void configureChartView(AttendanceChartViewHolder attendanceChartViewHolder, int position) {
        /*
        Configure Subject wise Chart View
         */
        Attendance attendance = (Attendance) recyclerItems.get(position);
        // A null Attendance or a null or empty subject list leaves the chart as it is. Only a
        // non-empty list replaces its data and styling.
        if (attendance != null) {
            if (attendance.getSubjectList() != null && attendance.getSubjectList().size() > 0) {
                attendanceChartViewHolder.subjectWiseChart.setData(getBarChartData(attendance.getSubjectList()));
                attendanceChartViewHolder.subjectWiseChart.setDescription("");
                attendanceChartViewHolder.subjectWiseChart.setEnabled(true);
                attendanceChartViewHolder.subjectWiseChart.fitScreen();
                attendanceChartViewHolder.subjectWiseChart.setGridBackgroundColor(context.getResources().getColor(R.color.md_white_1000));
                // Both value axes get the same maximum so that the left and right scales line up.
                attendanceChartViewHolder.subjectWiseChart.getAxisRight().setAxisMaxValue(119);
                attendanceChartViewHolder.subjectWiseChart.getAxisLeft().setAxisMaxValue(119);

                XAxis xAxis = attendanceChartViewHolder.subjectWiseChart.getXAxis();
                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM_INSIDE);
                xAxis.setTextSize(16f);
                xAxis.setDrawGridLines(false);
                attendanceChartViewHolder.subjectWiseChart.getAxisLeft().setDrawGridLines(false);
                attendanceChartViewHolder.subjectWiseChart.getAxisRight().setDrawGridLines(false);
                // Animation runs only on the first bind with data. Rebinds, for example after
                // scrolling back, draw the chart without replaying it.
                if (!isChartBinded) {
                    /*
                    Chart animation
                     */
                    attendanceChartViewHolder.subjectWiseChart.animateXY(2000, 2000);
                    attendanceChartViewHolder.subjectWiseChart.invalidate();
                }
                isChartBinded = true;
            }
        }
    }

    private void configureAttendanceLogHeaderView(AttendanceLogHeaderViewHolder attendanceLogHeaderViewHolder, int position) {
        Spinner subjectSpinner = attendanceLogHeaderViewHolder.subjectSpinner;
        // Reset before the adapter, prompt and selection are applied. The callback that this setup
        // produces is then counted as 1 and skipped.
        spinnerCheckCount = 0;
        isAbsencLogHeaderBinded = true;
        subjectSpinner.setAdapter(subjectSpinnerAdapter);
        subjectSpinner.setPrompt( myCamuApp.getResources().getString(R.string.select_attendance));
        subjectSpinner.setSelection(spinnerSelection);
        subjectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Example: after a bind the count is 0; the setup callback makes it 1 and nothing
                // is posted; the user then picks index 3, the count becomes 2, spinnerSelection
                // becomes 3 and an event with position 3 is posted.
                spinnerCheckCount++;
                if (spinnerCheckCount > 1) {
                    AttendanceSelectionEvent attendanceSelectionEvent = new AttendanceSelectionEvent();
                    attendanceSelectionEvent.setPosition(position);
                    spinnerSelection = position;
                    // Subscribers on the default EventBus receive the chosen index. The adapter
                    // itself does not change recyclerItems.
                    EventBus.getDefault().post(attendanceSelectionEvent);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

            }

        });
    }

    private void configureAttendanceLog(AttendanceLogViewHolder attendanceLogViewHolder, int position) {
        AttendanceLog attendanceLog = (AttendanceLog) recyclerItems.get(position);
        // The parsed date feeds both the month-year label and the day drawn in the circle. If
        // parsing fails, the label is empty and attendanceDay stays as initialised.
        MyCamuSimpleDateFormat sqlFormat = new MyCamuSimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        MyCamuSimpleDateFormat dayFormat = new MyCamuSimpleDateFormat("dd");
        MyCamuSimpleDateFormat monthYearFormat = new MyCamuSimpleDateFormat("MMM-yy");
        String attendanceDay = "";
        attendanceLogViewHolder.txtMonthYear.setText("");

        try {
            Date sqlFormatDate = sqlFormat.parse(attendanceLog.getForDate());
            attendanceLogViewHolder.txtMonthYear.setText(monthYearFormat.format(sqlFormatDate));
            attendanceDay = dayFormat.format(sqlFormatDate);
        } catch (ParseException exp) {

        }

        // Maps the log's type code to a localized label. A null or unrecognised code keeps the
        // literal "Attendance".
        String attendanceType = "Attendance";
        if (attendanceLog.getAttType() != null) {
            if (attendanceLog.getAttType().equals("DayAtt")) {
                attendanceType = (myCamuApp.getResources().getString(R.string.day_attendance));
            } else if (attendanceLog.getAttType().equals("MornAtt")) {
                attendanceType = (myCamuApp.getResources().getString(R.string.morning_attendance));
            } else if (attendanceLog.getAttType().equals("AftnAtt")) {
                attendanceType = (myCamuApp.getResources().getString(R.string.afternoon_attendance));
            } else if (attendanceLog.getAttType().equals("PerAtt")) {
                attendanceType = (myCamuApp.getResources().getString(R.string.period_attendance));
            }
        }
        attendanceLogViewHolder.txtAttendanceType.setText(attendanceType);
        // The time appears in parentheses only when present. Otherwise it is cleared and
        // collapsed, so a recycled row does not show an earlier log's time.
        if (attendanceLog.getFrTime() != null) {
            attendanceLogViewHolder.txtTime.setVisibility(View.VISIBLE);
            attendanceLogViewHolder.txtTime.setText("(" + attendanceLog.getFrTime() + ")");
        } else {
            attendanceLogViewHolder.txtTime.setText("");
            attendanceLogViewHolder.txtTime.setVisibility(View.GONE);
        }
        // The colour comes from the raw forDate string, so logs with the same date string get the
        // same circle colour. The circle's text is the parsed day, or empty if parsing failed.
        int color1 = ColorGenerator.MATERIAL.getColor(attendanceLog.getForDate());
        TextDrawable drawable = TextDrawable.builder()
                .buildRound(attendanceDay, color1);
        attendanceLogViewHolder.imageDate.setImageDrawable(drawable);
        setAnimation(attendanceLogViewHolder.itemView, position);
    }

    /**
     * Builds one bar per subject, with x index i and the subject's overall percentage as its value
     * (null counts as 0). The matching label is built at the same index. Example: code "MA", pnt
     * 8, all 10 and percentage p give the label "MA - (8/10) p%". A null code gives the label "-",
     * but its bar is still added.
     */
    public BarData getBarChartData(List<AttendanceSubject> attendanceSubjectList) {
        List<String> labels = new ArrayList<String>();
        ArrayList<BarEntry> entries = new ArrayList<>();
        int i = 0;
        for (AttendanceSubject data : attendanceSubjectList) {
            float barEntry = data.getOvrAllPrcntg() == null ? 0 : data.getOvrAllPrcntg().floatValue();
            entries.add(new BarEntry(barEntry, i));
            labels.add(data.getSubjCd() != null ? data.getSubjCd() + " - (" + data.getPnt() + "/" + data.getAll() + ") " + (data.getOvrAllPrcntg() == null ? 0 : data.getOvrAllPrcntg()) + "%" : "-");
            i++;
        }
        BarDataSet barDataSet;
        barDataSet = new BarDataSet(entries, "Subjects");
        barDataSet.setColors(ColorTemplate.VORDIPLOM_COLORS);
        ArrayList<BarDataSet> dataSets = new ArrayList<>();
        barDataSet.setBarSpacePercent(35f);
        barDataSet.setValueTextSize(12f);
        dataSets.add(barDataSet);
        // Labels are paired with entries by index, so both lists must stay the same length and
        // order.
        BarData barChartData = new BarData(labels, dataSets);
        barChartData.setValueFormatter(new MyCamuPercentFormatter());
        barChartData.setDrawValues(false);
        return barChartData;
    }

    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    /*Defining event for RecyclerView item click*/
    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    /**
     * Holds the chart view; configureChartView sets its data and styling on each bind.
     */
    class AttendanceChartViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        protected HorizontalBarChart subjectWiseChart;

        public AttendanceChartViewHolder(View itemView) {
            super(itemView);
            subjectWiseChart = (HorizontalBarChart) itemView.findViewById(R.id.subjectWiseChart);
        }

        @Override
        public void onClick(View v) {
        }
    }

    /**
     * Looks up the row's views once, so binding only sets their content.
     */
    class AttendanceLogViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        protected TextView txtMonthYear;
        protected TextView txtAttendanceType;
        protected TextView txtTime;
        protected ImageView imageDate;
        private String TAG = AttendanceLogViewHolder.class.getSimpleName();

        public AttendanceLogViewHolder(View itemView) {
            super(itemView);
            txtMonthYear = (TextView) itemView.findViewById(R.id.txtMonthYear);
            txtAttendanceType = (TextView) itemView.findViewById(R.id.txtAttendanceType);
            txtTime = (TextView) itemView.findViewById(R.id.txtTime);
            imageDate = (ImageView) itemView.findViewById(R.id.circle_imgView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
        }
    }

    /**
     * Holds the subject spinner; configureAttendanceLogHeaderView sets its adapter, selection and
     * listener again on every bind.
     */
    class AttendanceLogHeaderViewHolder extends RecyclerView.ViewHolder {

        protected Spinner subjectSpinner;
        protected TextView txtNoAbsentLog;

        public AttendanceLogHeaderViewHolder(View itemView) {
            super(itemView);
            subjectSpinner = (Spinner) itemView.findViewById(R.id.subjectSpinner);
            txtNoAbsentLog = (TextView) itemView.findViewById(R.id.txtNoAbsentLog);
            subjectSpinner.setVisibility(View.VISIBLE);
            if(myCamuApp.getAttendance() != null && myCamuApp.getAttendance().getIsPerAttPrst()) {
                subjectSpinner.setVisibility(View.VISIBLE);
            }

        }
    }
}

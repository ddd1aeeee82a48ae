package com.milevel.camu.mycamuapp.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.milevel.camu.mycamuapp.R;
import com.milevel.camu.mycamuapp.core.MyCamuApplication;
import com.milevel.camu.mycamuapp.events.GetExamScheduleDetailsEvent;
import com.milevel.camu.mycamuapp.models.ExamSchedule;
import com.milevel.camu.mycamuapp.util.MyCamuSimpleDateFormat;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Adapter for the exam schedule list. Each row shows the exam type, start and end dates, the
 * publication dates of any reports, and unread markers. Row clicks are posted to the default
 * EventBus instead of being handled here.
 */
public class ExamScheduleRecyclerAdapter extends RecyclerView.Adapter<ExamScheduleRecyclerAdapter.ExamScheduleViewHolder> {

    MyCamuApplication myCamuApp = MyCamuApplication.getInstance();
    private String TAG = ExamScheduleRecyclerAdapter.class.getSimpleName();
    private List<ExamSchedule> examSchedules = new ArrayList<ExamSchedule>();
    private String sReadStatus;
    private Context activityContext;
    private String sView;
    /**
     * Copies the given list into the adapter's own list, so later changes to the caller's list are
     * not shown. sReadStatus is the localized "yes" string that the view flags are compared
     * against.
     */
    public ExamScheduleRecyclerAdapter(List<ExamSchedule> examSchedules, Context _mContext) {
        this.examSchedules.addAll(examSchedules);
        this.activityContext = _mContext;
        sReadStatus = _mContext.getString(R.string.yes);
    }

    /**
     * Removes rows from the front one at a time. On an empty list only the full refresh is sent.
     */
    public void clearExamSchedules() {
        int size = examSchedules.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                examSchedules.remove(0);
            }
            notifyItemRangeRemoved(0, size);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends to the rows already held and does not replace them, so a reload needs
     * clearExamSchedules first.
     */
    public void addExamSchedules(List<ExamSchedule> resultList) {
        int start = examSchedules.size();
        examSchedules.addAll(resultList);
        notifyItemRangeInserted(start, resultList.size());
    }

    @Override
    public ExamScheduleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.exam_schedule_item, parent, false);
        return new ExamScheduleViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ExamScheduleViewHolder holder, int position) {
        ExamSchedule examSchedule = examSchedules.get(position);
        holder.mTxtExamName.setText(examSchedule.getExTypeNa());
        // The trailing Z in the input pattern is matched as a literal character and is not read as
        // a time zone.
        MyCamuSimpleDateFormat sdf_fromJso = new MyCamuSimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        MyCamuSimpleDateFormat sdf_to = new MyCamuSimpleDateFormat("dd-MMM-yyyy");
        String strPublishedOn = myCamuApp.getResources().getString(R.string.exam_report_published_on) + " ";
        // A missing date shows " - ", and so do both when either date fails to parse.
        try {
            String stDateStr = examSchedule.getStDate();
            Date stDate = null;
            if (stDateStr != null) {
                stDate = sdf_fromJso.parse(examSchedule.getStDate());
            }
            Date endDate = null;
            if (examSchedule.getEdDate() != null) {
                endDate = sdf_fromJso.parse(examSchedule.getEdDate());
            }
            holder.mTxtExamStartDate.setText(stDate
                    != null ? sdf_to.format(stDate) : " - ");
            holder.mTxtExamEndDate.setText(endDate
                    != null ? sdf_to.format(endDate) : " - ");
        } catch (ParseException e) {
            Log.d(TAG, "Date parse Exception");
            holder.mTxtExamStartDate.setText(" - ");
            holder.mTxtExamEndDate.setText(" - ");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        ColorGenerator colorGenerator = ColorGenerator.MATERIAL;
        // The color comes from the exam type name, so rows with the same type always get the same
        // circle color.
        int randomColor = colorGenerator.getColor(examSchedule.getExTypeNa());
        TextDrawable.IShapeBuilder drawableBuilder = TextDrawable.builder();
        // The badge letter is the first character of the upper-cased type name. A null or empty
        // name throws here.
        TextDrawable drawable1 = drawableBuilder.buildRound(examSchedule.getExTypeNa().toUpperCase()
                .substring(0, 1), randomColor);
        holder.mCircle_imgView.setImageDrawable(drawable1);
        // Hidden by default so a recycled row does not keep a previous exam's score card. It is
        // shown again only when a report id is present.
        holder.mCardViewScoreCard.setVisibility(View.GONE);
        // Each report kind that has an id appends its date, in this order: report card, CCE
        // report, result report. Only the report card date is followed by ", ". For example,
        // report card plus result report gives the label, a space, the first date, ", " and the
        // second date.
        boolean isStatusExists = false;
        //checking Published Report
        if (examSchedule.getRepCrdID() != null && examSchedule.getRepCrdID().length() > 0) {
            try {
                strPublishedOn += sdf_to.format(sdf_fromJso
                        .parse(examSchedule.getRepPublishedDt())) + ", ";
                // sView is shared by the whole adapter and holds the report card id of the last
                // row bound with one.
                sView = examSchedule.getRepCrdID();
            } catch (ParseException e) {
                Log.d(TAG, "Date parse Exception");
            }
            // The score card is still shown when the date fails to parse. Only that date is left
            // out of the text.
            isStatusExists = true;
        }

        //checking Report Card
        if (examSchedule.getCceRepCrdID() != null && examSchedule.getCceRepCrdID().length() > 0) {
            try {
                strPublishedOn += sdf_to.format(sdf_fromJso
                        .parse(examSchedule.getCcePubDt()));
            } catch (ParseException e) {
                Log.d(TAG, "Date parse Exception");
            }
            isStatusExists = true;
        }

        //checking Result Report
        if (examSchedule.getResultReportCrdID() != null && examSchedule.
                getResultReportCrdID().length() > 0) {
            try {
                strPublishedOn += sdf_to.format(sdf_fromJso
                        .parse(examSchedule.getResultReCrDt()));
            } catch (ParseException e) {
                Log.d(TAG, "Date parse Exception");
            }
            isStatusExists = true;
        }

        if (isStatusExists) {
            holder.mImgScoreCard.setImageDrawable(new IconicsDrawable(activityContext, FontAwesome.Icon.
                    faw_paper_plane_o).colorRes(R.color.md_yellow_400));
            holder.mCardViewScoreCard.setVisibility(View.VISIBLE);
            holder.mTxtScoreDate.setText(strPublishedOn);

        }
        // Unread markers need all four view flags to be non-null. A flag counts as read only when
        // it equals the localized "yes" string exactly.
        if (examSchedule.getIsView() != null && examSchedule.getExmRsltIsView() != null
                && examSchedule.getRptCrdIsView() != null && examSchedule.getCceRptIsView() != null) {

            // show the unread markers when any part of the exam has not been viewed yet
            if (!(examSchedule.getIsView().equals(sReadStatus))
                    || !(examSchedule.getRptCrdIsView().equals(sReadStatus))
                    || !(examSchedule.getCceRptIsView().equals(sReadStatus))
                    || !(examSchedule.getExmRsltIsView().equals(sReadStatus))) {
                // Both markers are always shown or hidden together.
                holder.leftSideTextView.setVisibility(View.VISIBLE);
                holder.rightSideTextView.setVisibility(View.VISIBLE);
            } else {
                holder.leftSideTextView.setVisibility(View.GONE);
                holder.rightSideTextView.setVisibility(View.GONE);
            }
        } else {
            holder.leftSideTextView.setVisibility(View.GONE);
            holder.rightSideTextView.setVisibility(View.GONE);

        }
    }

    @Override
    public int getItemCount() {
        return examSchedules.size();
    }

    /**
     * Holds one schedule row's views and turns a tap into a GetExamScheduleDetailsEvent that
     * carries only the row position.
     */
    public class ExamScheduleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private String TAG = ExamScheduleViewHolder.class.getSimpleName();
        protected TextView mTxtExamName;
        protected TextView mTxtExamStartDate;
        protected TextView mTxtExamEndDate;
        protected TextView mTxtScoreDate;
        protected ImageView mCircle_imgView;
        protected ImageView mImgScoreCard;
        protected CardView mCardViewScoreCard;
        protected TextView leftSideTextView;
        private TextView rightSideTextView;


        public ExamScheduleViewHolder(View v) {
            super(v);
            mTxtExamName = (TextView) v.findViewById(R.id.txtExamName);
            mTxtExamStartDate = (TextView) v.findViewById(R.id.txtExamStartDate);
            mTxtExamEndDate = (TextView) v.findViewById(R.id.txtExamEndDate);
            mTxtScoreDate = (TextView) v.findViewById(R.id.txtScoreDate);
            mCircle_imgView = (ImageView) v.findViewById(R.id.circle_imgView);
            mImgScoreCard = (ImageView) v.findViewById(R.id.imgScoreCard);
            mCardViewScoreCard = (CardView) v.findViewById(R.id.cardViewScoreCard);
            leftSideTextView = (TextView) v.findViewById(R.id.leftside);
            rightSideTextView = (TextView) v.findViewById(R.id.rightside);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Log.d(TAG, "onClick " + getAdapterPosition());
            GetExamScheduleDetailsEvent getExamScheduleDetailsEvent = new GetExamScheduleDetailsEvent();
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the item is being
            // removed or the data is refreshed, so receivers get that value too.
            getExamScheduleDetailsEvent.setPosition(getAdapterPosition());
            EventBus.getDefault().post(getExamScheduleDetailsEvent);
        }


    }
}

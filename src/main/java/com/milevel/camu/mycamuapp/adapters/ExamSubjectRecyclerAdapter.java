/*
 * Binds ExamSubject records to RecyclerView rows that show the exam name, its time, a round date
 * badge and, once results exist, one of three things: an absent notice, a coloured grade, or the
 * mark with its maximum. The adapter keeps its own copy of the list, and addExamSubjects and
 * clearExamSubjects change it and send the matching range notification. The display mode comes
 * from three flags: isGotResults is fixed at construction, while isGrade and isSubExamView are set
 * through setters. Every bind first resets each view it may hide, because holders are recycled.
 */
package com.milevel.camu.mycamuapp.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.milevel.camu.mycamuapp.R;
import com.milevel.camu.mycamuapp.core.MyCamuApplication;
import com.milevel.camu.mycamuapp.models.ExamSubject;
import com.milevel.camu.mycamuapp.util.MyCamuSimpleDateFormat;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ExamSubjectRecyclerAdapter extends RecyclerView.Adapter<ExamSubjectRecyclerAdapter.ExamSubjectViewHolder> {

    MyCamuApplication myCamuApp = MyCamuApplication.getInstance();
    private String TAG = ExamSubjectRecyclerAdapter.class.getSimpleName();
    /**
     * The constructor and addExamSubjects copy elements into this list, so later changes to the
     * caller's list do not reach the adapter.
     */
    private List<ExamSubject> examSubjects = new ArrayList<ExamSubject>();
    private Context activityContext;
    /**
     * When true, every row shows its score card; it is set only in the constructor.
     */
    private boolean isGotResults = false;
    /**
     * Chooses grade display over mark display, and is read only when results are shown and the
     * subject is not absent.
     */
    private boolean isGrade = false;
    private boolean isSubExamView = false;
    /**
     * Scratch values kept as fields; each bind overwrites both before using them, so nothing
     * carries over between rows.
     */
    private TextDrawable circleDrawable;
    private int textColor;

    public ExamSubjectRecyclerAdapter(List<ExamSubject> examSubjects, Context _mContext,
                                      boolean _isGotResults) {
        this.examSubjects.addAll(examSubjects);
        this.activityContext = _mContext;
        this.isGotResults = _isGotResults;
    }

    public void clearExamSubjects() {
        Log.d(TAG, "Inside clearExamSubjects");
        // The size is read once: removing index 0 that many times empties the list, and one
        // notification covers rows 0 to size-1. An empty list sends no notification.
        int size = examSubjects.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                examSubjects.remove(0);
            }
            notifyItemRangeRemoved(0, size);
        }
    }

    /**
     * Sends no notification, so the new mode only shows on rows bound after this call.
     */
    public void setISGrade(boolean _isGrade) {
        this.isGrade = _isGrade;
    }

    /**
     * Sends no notification either; it decides whether the sub-exam name and code views appear at
     * the next bind.
     */
    public void setIsSubject(boolean _isSubExamView) {
        this.isSubExamView = _isSubExamView;
    }

    public void addExamSubjects(List<ExamSubject> resultList) {
        Log.d(TAG, "Inside addExamSubjects");
        // start is the old size, so with 3 rows already present and 2 added, RecyclerView is told
        // that rows 3 and 4 were inserted.
        int start = examSubjects.size();
        examSubjects.addAll(resultList);
        notifyItemRangeInserted(start, resultList.size());
    }

    @Override
    public ExamSubjectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.exam_schedule_subject_item, parent, false);
        return new ExamSubjectViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ExamSubjectViewHolder holder, int position) {
        ExamSubject examSubject = examSubjects.get(position);
        holder.mTxtMainExSubjNm.setText(examSubject.getMExNm());
        String strDayOfMonth = "";
        holder.mTxtExCode.setText(examSubject.getExCode() != null ? examSubject.getExCode() : "-");
        // All four sub-exam views are made visible first, since a recycled holder may carry GONE
        // from an earlier bind; the else branch hides them again.
        holder.mSubExamLable.setVisibility(View.VISIBLE);
        holder.mTxtExSubjNm.setVisibility(View.VISIBLE);
        holder.mSubExamCodeLable.setVisibility(View.VISIBLE);
        holder.mTxtExCode.setVisibility(View.VISIBLE);
        if (isSubExamView) {
            holder.mTxtExSubjNm.setText(examSubject.getExSubjNm());
            holder.mTxtExCode.setText(examSubject.getExCode() != null ? examSubject.getExCode() : "-");
        } else {
            holder.mSubExamLable.setVisibility(View.GONE);
            holder.mTxtExSubjNm.setVisibility(View.GONE);
            holder.mSubExamCodeLable.setVisibility(View.GONE);
            holder.mTxtExCode.setVisibility(View.GONE);
        }
        // %S prints the end time in upper case, while %s prints the start time unchanged.
        holder.mTxtTime.setText(String.format("%s - %S", examSubject.getExStTime(), examSubject.getExEdTime()));
        // Dates come as strings in the form yyyy-MM-ddTHH:mm:ss.SSS with a literal Z; one parse
        // feeds both the two-digit day for the badge and the short month-year label.
        MyCamuSimpleDateFormat sdf_fromJso = new MyCamuSimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        MyCamuSimpleDateFormat sdf_Day = new MyCamuSimpleDateFormat("dd");
        MyCamuSimpleDateFormat sdf_Month = new MyCamuSimpleDateFormat("MMM-yy");
        // Cleared first so that a row with a missing or unparsable date does not keep the label of
        // a recycled row.
        holder.mTxtMonthYear.setText("");
        try {
            if (examSubject.getExDate() != null) {
                Date date = sdf_fromJso.parse(examSubject.getExDate());
                holder.mTxtMonthYear.setText(sdf_Month.format(date));
                strDayOfMonth = sdf_Day.format(date);
            }
        } catch (ParseException e) {
            // After a parse failure the label stays empty and the day stays "", so the badge below
            // gets empty text but is still coloured from the raw date string.
            Log.d(TAG, "Date Parse Exception");
        }
        // The MATERIAL palette picks a colour from the key's hash, so rows with the same date
        // string get the same badge colour.
        ColorGenerator colorGenerator = ColorGenerator.MATERIAL;
        if (examSubject.getExDate() != null) {
            textColor = colorGenerator.getColor(examSubject.getExDate());
            circleDrawable = TextDrawable.builder().buildRound(strDayOfMonth, textColor);
        } else {
            // Without a date, the badge shows "-" in the palette colour picked for this fixed key
            // string; the key is looked up in the palette, not parsed as a colour.
            textColor = colorGenerator.getColor("#d3d3d3");
            circleDrawable = TextDrawable.builder().buildRound("-", textColor);
        }
        holder.mCircle_imgView.setImageDrawable(circleDrawable);
        // The card is hidden by default, the results branch shows it again, and both result views
        // are hidden so that at most one gets shown.
        holder.mCardViewScoreCardWrap.setVisibility(View.GONE);
        if (isGotResults) {
            holder.mCardViewScoreCardWrap.setVisibility(View.VISIBLE);
            holder.mTxtGrade.setVisibility(View.GONE);
            holder.mLayoutMark.setVisibility(View.GONE);
            // Absence takes priority over grade and mark, and shows red absent text in the grade
            // view.
            if (examSubject.isAbs()) {
                holder.mTxtGrade.setTextColor(activityContext.getResources().getColor(R.color.md_red_400));
                holder.mTxtGrade.setText(activityContext.getResources().getString(R.string.exam_absent));
                holder.mTxtGrade.setVisibility(View.VISIBLE);
            } else {
                if (isGrade) {
                    try {
                        // Color.parseColor throws IllegalArgumentException on a malformed string,
                        // so the catch falls back to light grey.
                        holder.mTxtGrade.setTextColor(Color.parseColor(examSubject.getColour() != null
                                ? examSubject.getColour() : "#d3d3d3"));
                    } catch (Exception ex) {
                        holder.mTxtGrade.setTextColor(Color.parseColor("#d3d3d3"));
                        ex.printStackTrace();
                    }
                    holder.mTxtGrade.setText(examSubject.getGrade() != null ? examSubject.getGrade() : "-");
                    holder.mTxtGrade.setVisibility(View.VISIBLE);
                } else {
                    holder.mTxtMark.setText(examSubject.getMark() != null ? examSubject.getMark() : "-");
                    holder.mTxtMaxMark.setText(examSubject.getMaxMark() != null ? examSubject.getMaxMark() : "-");
                    holder.mLayoutMark.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return examSubjects.size();
    }

    /**
     * Looks up every row view once, when the holder is created, so a bind only sets values and
     * visibility.
     */
    public class ExamSubjectViewHolder extends RecyclerView.ViewHolder {

        protected TextView mTxtMonthYear;
        protected TextView mTxtTime;
        protected TextView mTxtMainExSubjNm;
        protected TextView mTxtExSubjNm;
        protected TextView mTxtExCode;
        protected TextView mTxtMark;
        protected TextView mTxtMaxMark;
        protected TextView mTxtGrade;
        protected ImageView mCircle_imgView;
        protected RelativeLayout mLayoutMark;
        protected CardView mCardViewScoreCardWrap;
        protected TextView mSubExamLable;
        protected TextView mSubExamCodeLable;

        public ExamSubjectViewHolder(View v) {
            super(v);
            mTxtMonthYear = (TextView) v.findViewById(R.id.txtMonthYear);
            mTxtTime = (TextView) v.findViewById(R.id.txtTime);
            mTxtMainExSubjNm = (TextView) v.findViewById(R.id.txtMainExSubjNm);
            mTxtExSubjNm = (TextView) v.findViewById(R.id.txtExSubjNm);
            mTxtExCode = (TextView) v.findViewById(R.id.txtExCode);
            mTxtMark = (TextView) v.findViewById(R.id.txtMark);
            mTxtMaxMark = (TextView) v.findViewById(R.id.txtMaxMark);
            mTxtGrade = (TextView) v.findViewById(R.id.txtGrade);
            mCircle_imgView = (ImageView) v.findViewById(R.id.circle_imgView);
            mLayoutMark = (RelativeLayout) v.findViewById(R.id.layoutMark);
            mCardViewScoreCardWrap = (CardView) v.findViewById(R.id.cardViewScoreCardWrap);
            mSubExamLable = (TextView) v.findViewById(R.id.sub_exam_lable);
            mSubExamCodeLable = (TextView) v.findViewById(R.id.sub_exam_code);
        }




    }
}

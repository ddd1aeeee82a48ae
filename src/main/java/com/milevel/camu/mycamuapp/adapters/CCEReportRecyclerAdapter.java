package com.milevel.camu.mycamuapp.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milevel.camu.mycamuapp.R;
import com.milevel.camu.mycamuapp.models.CCEReport;
import com.milevel.camu.mycamuapp.models.ExamSchedule;
import com.milevel.camu.mycamuapp.models.ExamSubject;
import com.milevel.camu.mycamuapp.util.MyCamuUtils;

import java.util.List;

/**
 * Rows of the CCE report screen, in the order CCEReportActivity fills its list: the CCEReport
 * (a header naming the schedule and when the report was published), one ExamSubject per exam
 * (absent, grade or mark out of the maximum) and the remarks as a String. The list is the
 * activity's own, so rows it adds show here.
 */
public class CCEReportRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0, TYPE_EXAM = 1, TYPE_REMARKS = 2;

    public List<Object> recyclerItems;
    private Activity activity;
    private ExamSchedule examSchedule;
    private boolean isGrade = false;

    public CCEReportRecyclerAdapter(Activity activity, List<Object> recyclerItems) {
        this.activity = activity;
        this.recyclerItems = recyclerItems;
    }

    public void setExamSchedule(ExamSchedule examSchedule) {
        this.examSchedule = examSchedule;
    }

    public void setIsGrade(boolean isGrade) {
        this.isGrade = isGrade;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = recyclerItems.get(position);
        if (item instanceof CCEReport) return TYPE_HEADER;
        if (item instanceof ExamSubject) return TYPE_EXAM;
        return TYPE_REMARKS;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(viewType == TYPE_EXAM
                ? R.layout.exam_mark_item : R.layout.exam_mark_header, parent, false);
        return new RecyclerView.ViewHolder(v) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = recyclerItems.get(position);
        switch (getItemViewType(position)) {
            case TYPE_HEADER:
                String header = activity.getResources().getString(R.string.cce_report);
                if (examSchedule != null && examSchedule.getCcePubDt() != null) {
                    header = header + " - " + activity.getResources().getString(R.string.exam_report_published_on)
                            + " " + MyCamuUtils.getDisplayDateString(examSchedule.getCcePubDt());
                }
                ((TextView) holder.itemView.findViewById(R.id.txtHeader)).setText(header);
                break;
            case TYPE_EXAM:
                ExamSubject exam = (ExamSubject) item;
                String name = exam.getMExNm() != null ? exam.getMExNm() : "-";
                if (exam.getExSubjNm() != null) {
                    name = name + " (" + exam.getExSubjNm() + ")";
                }
                ((TextView) holder.itemView.findViewById(R.id.txtExamName)).setText(name);
                String outcome;
                if (exam.isAbs()) {
                    outcome = activity.getResources().getString(R.string.exam_absent);
                } else if (isGrade) {
                    outcome = exam.getGrade() != null ? exam.getGrade() : "-";
                } else {
                    outcome = (exam.getMark() != null ? exam.getMark() : "-") + " / "
                            + (exam.getMaxMark() != null ? exam.getMaxMark() : "-");
                }
                ((TextView) holder.itemView.findViewById(R.id.txtExamOutcome)).setText(outcome);
                break;
            default:
                String remarks = (String) item;
                ((TextView) holder.itemView.findViewById(R.id.txtHeader)).setText(remarks.isEmpty() ? ""
                        : activity.getResources().getString(R.string.label_remarks, remarks));
                break;
        }
    }

    @Override
    public int getItemCount() {
        return recyclerItems.size();
    }
}

/*
 * Lists teaching content items, each with a subject title, chapter, subchapter, a date and a
 * coloured status. Tapping an item opens TeachingSubjectDetailActivity for it. Binding and clicks
 * both read the list given to the constructor and store the current item in the shared field
 * teachingContent, so that field holds whichever item was bound or tapped last. The status comes
 * from the dates: a target date takes priority, then a completion date, and with neither the item
 * is unplanned. A click passes the subject title and IDs as intent extras and leaves out any null
 * ID.
 */
package com.milevel.camu.mycamuapp.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milevel.camu.mycamuapp.R;
import com.milevel.camu.mycamuapp.models.TeachingContent;
import com.milevel.camu.mycamuapp.util.MyCamuUtils;
import com.milevel.camu.mycamuapp.util.TeachingSubjectDetailActivity;

import java.util.List;

public class TeachingContentAdapter extends RecyclerView.Adapter<TeachingContentAdapter.ViewHolder> {

    /**
     * Shared between onBindViewHolder and every holder's onClick. Each overwrites it before
     * reading, so its value outside those calls is just the last item touched.
     */
    private TeachingContent teachingContent;
    private List<TeachingContent> teachingContentList;
    private Context mContext;
    /**
     * dFormat and datFormat hold the last formatted completion and target date strings, or "-"
     * when neither date is set.
     */
    private String dFormat;
    private String datFormat;

    public TeachingContentAdapter(Context context, List<TeachingContent> studTeachingList) {
        this.mContext = context;
        this.teachingContentList  = studTeachingList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.teachingcontent_items, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        teachingContent = teachingContentList.get(position);

        // The title is "code - name" when both are present, otherwise just the name. For example,
        // code "CS101" and name "Algorithms" give "CS101 - Algorithms".
        if(teachingContent != null && teachingContent.getSubjCode() != null && teachingContent.getSubjNm()!= null) {
            holder.subjectNameTextView.setText(teachingContent.getSubjCode() + " - " + teachingContent.getSubjNm());
        }else {
            holder.subjectNameTextView.setText(teachingContent.getSubjNm());
        }

        // The text is set to empty rather than left alone so a recycled holder does not keep
        // another item's chapter.
        if (teachingContent != null && teachingContent.getChapNm() != null) {
            holder.chapNameTextView.setText(teachingContent.getChapNm());
        } else {
            holder.chapNameTextView.setText("");
        }

        if (teachingContent != null && teachingContent.getSubChapNm() != null) {
            holder.subChapNameTextView.setText(teachingContent.getSubChapNm());
        } else {
            holder.subChapNameTextView.setText("");
        }

        // A target date wins even if a completion date is also set. That case shows the target
        // date in red as yet to be completed.
        if (teachingContent.getTargDt() != null) {
            datFormat = MyCamuUtils.getDisplayDateString(teachingContent.getTargDt());
            holder.dateTextView.setText(datFormat);
            holder.statusTextView.setText(mContext.getResources().getString(R.string.yettobecompleted));
            holder.statusTextView.setTextColor(mContext.getResources().getColor(R.color.md_red_500));

        } else if (teachingContent.getCompDt() != null) {
            dFormat = MyCamuUtils.getDisplayDateString(teachingContent.getCompDt());
            holder.dateTextView.setText(dFormat);
            holder.statusTextView.setTextColor(mContext.getResources().getColor(R.color.md_green_500));
            holder.statusTextView.setText(mContext.getResources().getString(R.string.completed));

        } else if (teachingContent.getTargDt() == null && teachingContent.getCompDt() == null) {

            datFormat = "-";
            dFormat = "-";
            holder.dateTextView.setText(datFormat);
            holder.statusTextView.setTextColor(mContext.getResources().getColor(R.color.md_grey_500));
            holder.statusTextView.setText(mContext.getResources().getString(R.string.unplanned));

        }else
        {
            datFormat = "-";
            dFormat = "-";
            holder.dateTextView.setText(datFormat);
        }
    }

    @Override
    public int getItemCount() {
        // The list must be non-null here, since size() is called on it directly.
        return teachingContentList.size();
    }

    /**
     * The whole item layout and the underlined view-details link both route to onClick and open
     * the same detail screen.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView subjectNameTextView;
        private TextView chapNameTextView;
        private TextView subChapNameTextView;
        private TextView viewDetailsTextView;
        private TextView dateTextView;
        private TextView statusTextView;
        private LinearLayout linearLayout;
        private String subjTittlewithCode;

        public ViewHolder(View itemView) {
            super(itemView);

            subjectNameTextView = itemView.findViewById(R.id.subjectNameTextView);
            chapNameTextView = itemView.findViewById(R.id.chapNameTextView);
            subChapNameTextView = itemView.findViewById(R.id.subChapNameTextView);
            viewDetailsTextView = itemView.findViewById(R.id.viewDetailsTextView);
            dateTextView  = itemView.findViewById(R.id.dateTextView);
            statusTextView  = itemView.findViewById(R.id.statusTextView);
            linearLayout = itemView.findViewById(R.id.itemLayout);
            viewDetailsTextView.setPaintFlags(viewDetailsTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            viewDetailsTextView.setOnClickListener(this);
            linearLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            // Guards against a tap landing while the item is being removed, when the position is
            // NO_POSITION and get would throw.
            int selectedPosition = getAdapterPosition();
            if (selectedPosition == RecyclerView.NO_POSITION) {
                return;
            }

            if(view.getId() == R.id.itemLayout || view.getId() == R.id.viewDetailsTextView)
            {
                // Re-reads the item at click time by adapter position instead of using whatever
                // teachingContent last held from binding.
                teachingContent = teachingContentList.get(selectedPosition);

                Intent intent = new Intent(mContext, TeachingSubjectDetailActivity.class);

                // Builds the same "code - name" title as onBindViewHolder, so the detail screen
                // heading matches the list row.
                if(teachingContent != null && teachingContent.getSubjNm() != null && teachingContent.getSubjCode() != null) {
                    subjTittlewithCode =    teachingContent.getSubjCode() + " - " + teachingContent.getSubjNm();
                }else
                {
                    subjTittlewithCode = teachingContent.getSubjNm();
                }

                // These extra keys are case-sensitive, and the receiving activity must read
                // exactly these names.
                intent.putExtra("SubjectTittle", subjTittlewithCode);
                intent.putExtra("SubjectId", teachingContent.getSubjId());
                // subSubject carries the subchapter name and is put even when null, unlike the ID
                // extras below.
                intent.putExtra("subSubject", teachingContent.getSubChapNm());

                // Each ID extra is added only when non-null, so the detail screen sees the key as
                // absent rather than present with null.
                if(teachingContent != null && teachingContent.getSecID() != null) {
                    intent.putExtra("SecId", teachingContent.getSecID());
                }

                if(teachingContent != null && teachingContent.getCrID() != null) {
                    intent.putExtra("CrID", teachingContent.getCrID());
                }

                if(teachingContent != null && teachingContent.getDeptID() != null) {
                    intent.putExtra("DeptID", teachingContent.getDeptID());
                }

                if(teachingContent != null && teachingContent.getInId() != null) {
                    intent.putExtra("InId", teachingContent.getInId());
                }

                if(teachingContent != null && teachingContent.getPrID() != null) {
                    intent.putExtra("PrID", teachingContent.getPrID());
                }

                if(teachingContent != null && teachingContent.getSemID() != null) {
                    intent.putExtra("SemID", teachingContent.getSemID());
                }
                mContext.startActivity(intent);
            }
        }
    }
}

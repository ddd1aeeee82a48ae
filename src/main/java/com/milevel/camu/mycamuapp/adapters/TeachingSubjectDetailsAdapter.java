/*
 * Shows a list of teaching-plan entries as rows with chapter, sub-chapter, date and a coloured
 * status, and opens a sub-chapter detail screen when a row is tapped. The adapter and every
 * ViewHolder it creates hold the same list reference, so the position a click reports indexes the
 * same entries that were bound. onBindViewHolder picks the date and status from the entry's target
 * and completion dates, while the click handler only reads ids from the entry.
 */
package com.milevel.camu.mycamuapp.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milevel.camu.mycamuapp.R;
import com.milevel.camu.mycamuapp.ViewSubChapterDetails;
import com.milevel.camu.mycamuapp.models.TeachingContent;
import com.milevel.camu.mycamuapp.util.MyCamuUtils;

import java.util.List;

public class TeachingSubjectDetailsAdapter extends RecyclerView.Adapter<TeachingSubjectDetailsAdapter.ViewHolder> {
    /**
     * Context used both for resources during binding and, through each ViewHolder, to start the
     * detail activity.
     */
    private Context mContext;
    private List<TeachingContent> teachingContentList;
    /**
     * Scratch fields overwritten on every bind; they carry no per-row state between calls.
     */
    private TeachingContent teachingContent;
    private String datFormat,dFormat;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.teachingsubject_details_items, viewGroup, false);
        // The holder receives the adapter's own list, not a copy of the current item, so it looks
        // the entry up again at click time.
        return new ViewHolder(view,mContext,teachingContentList);
    }

    public TeachingSubjectDetailsAdapter(Context context, List<TeachingContent> teachingContentList) {
        mContext = context;
        this.teachingContentList = teachingContentList;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        teachingContent = teachingContentList.get(i);
        viewHolder.chapNameTextView.setText(teachingContent.getChapNm());
        viewHolder.subChapNameTextview.setText(teachingContent.getSubChapNm());
        // The target date is checked first, so an entry with both dates set shows the target date
        // in red as yet to be completed; the completion date only shows when the target date is
        // null.
        if (teachingContent.getTargDt() != null){
            datFormat = MyCamuUtils.getDisplayDateString(teachingContent.getTargDt());
            viewHolder.dateTextView.setText(datFormat);
            viewHolder.statusTextView.setText(mContext.getResources().getString(R.string.yettobecompleted));
            viewHolder.statusTextView.setTextColor(mContext.getResources().getColor(R.color.md_red_500));
        }
        else if (teachingContent.getCompDt() != null){
            dFormat = MyCamuUtils.getDisplayDateString(teachingContent.getCompDt());
            viewHolder.dateTextView.setText(dFormat);
            viewHolder.statusTextView.setTextColor(mContext.getResources().getColor(R.color.md_green_500));
            viewHolder.statusTextView.setText(mContext.getResources().getString(R.string.completed));
        }
        else if(teachingContent.getTargDt() == null && teachingContent.getCompDt() == null){
            datFormat = "-";
            dFormat = "-";
            viewHolder.dateTextView.setText(datFormat);
            viewHolder.statusTextView.setTextColor(mContext.getResources().getColor(R.color.md_light_blue_900));
            viewHolder.statusTextView.setText(mContext.getResources().getString(R.string.unplanned));
        }else{
            datFormat = "-";
            dFormat = "-";
            viewHolder.dateTextView.setText(datFormat);
        }
    }

    @Override
    public int getItemCount() {
        return teachingContentList.size();
    }

    /**
     * Binds the four text views once per inflated row and acts as the click listener for the whole
     * item view.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView chapNameTextView;
        private TextView subChapNameTextview;
        private TextView statusTextView;
        private TextView dateTextView;
        private Context mcontext;
        private List<TeachingContent> contents;

        public ViewHolder(View itemView, Context context, List<TeachingContent> Lcontents) {
            super(itemView);
            this.mcontext = context;
            this.contents = Lcontents;

            itemView.setOnClickListener(this);
            chapNameTextView = (TextView) itemView.findViewById(R.id.chapNameTextView);
            subChapNameTextview = (TextView) itemView.findViewById(R.id.subchapNameTextView);
            statusTextView = (TextView) itemView.findViewById(R.id.statusTextView);
            dateTextView =(TextView) itemView.findViewById(R.id.dateTextView);
        }

        @Override
        public void onClick(View v) {
            // The adapter position can be NO_POSITION while the row is being removed or rebound,
            // and indexing the list with it would fail.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            TeachingContent teachingContent = this.contents.get(position);
            if (teachingContent != null) {
                Intent intent = new Intent(mcontext, ViewSubChapterDetails.class);
                // Each id is added as an extra only when present, so the receiving screen must
                // handle any of the three keys being absent.
                if(teachingContent.getId() != null)
                    intent.putExtra("teachContentId" , teachingContent.getId());
                if (teachingContent.getChapID() != null)
                    intent.putExtra("chapId" , teachingContent.getChapID());
                if (teachingContent.getSubChapID() != null)
                    intent.putExtra("subChapId" , teachingContent.getSubChapID());

                mcontext.startActivity(intent);
            }
        }
    }
}

/*
 * Shows a flat list of Subjects in a RecyclerView as a mix of heading rows and subject rows.
 * getItemViewType picks the row kind from each item: an item with a non-null head becomes a
 * heading, and any other item becomes a subject row. onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder fills it from the same list position. The list is kept as given,
 * not copied, so rows reflect whatever it holds when they are bound.
 */
package com.milevel.camu.mycamuapp.studentenrollment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milevel.camu.mycamuapp.R;
import com.milevel.camu.mycamuapp.models.Subjects;

import java.util.List;

public class EnrolledSubjectsRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Each entry is either a heading (head set) or a subject detail, and headings take list
     * positions of their own, so the row count is simply the list size.
     */
    private List<Subjects> subjectsList;
    /**
     * These two ids are what getItemViewType returns and what onCreateViewHolder and
     * onBindViewHolder switch on, so all three must agree.
     */
    private final int HEAD_VIEW=0;
    private final int SUBJECT_DTLS_VIEW=1;

    public EnrolledSubjectsRecyclerAdapter(List<Subjects> subjectsList){
        this.subjectsList = subjectsList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater li = LayoutInflater.from(parent.getContext());
        // Any view type other than SUBJECT_DTLS_VIEW, HEAD_VIEW included, gets the heading layout
        // and holder.
        if(viewType==SUBJECT_DTLS_VIEW){
            View view = li.inflate(R.layout.enroll_subject_recycler_item,parent,false);
            RecyclerView.ViewHolder vh  = new EnrolledSubjectsViewHolder(view);
            return vh;
        }else{
            View view = li.inflate(R.layout.enrolled_subjlist_head_recycler_item,parent,false);
            RecyclerView.ViewHolder vh  = new HeadViewHolder(view);
            return vh;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Branching on the holder's own view type keeps each cast in step with the class
        // onCreateViewHolder built for that type.
        if(holder.getItemViewType()==SUBJECT_DTLS_VIEW){
            EnrolledSubjectsViewHolder enrolledSubjectsViewHolder = (EnrolledSubjectsViewHolder) holder;
            // For example, code "CS101" and name "Algorithms" display as "CS101 - Algorithms".
            enrolledSubjectsViewHolder.txtSubjNm.setText(
                    subjectsList.get(position).getSubCode() + " - " + subjectsList.get(position).getSubjNm());
            // A credit value of 4 displays as "4 - credit(s)".
            enrolledSubjectsViewHolder.txtCrdts.setText(subjectsList.get(position).getCrdts()+" - credit(s)");

        }else{
            HeadViewHolder headViewHolder = (HeadViewHolder) holder;
            headViewHolder.txtHead.setText(subjectsList.get(position).getHead());
        }
    }

    @Override
    public int getItemCount() {
        return this.subjectsList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A non-null head makes the row a heading even if the item's subject fields are also
        // filled.
        if(subjectsList.get(position).getHead()!=null)
            return HEAD_VIEW;
        else
            return SUBJECT_DTLS_VIEW;
    }

    /**
     * Looks up the name and credit views once when the row is created, so binding only sets text.
     */
    class EnrolledSubjectsViewHolder extends RecyclerView.ViewHolder{

        private TextView txtSubjNm,txtCrdts;

        EnrolledSubjectsViewHolder(@NonNull View itemView){
            super(itemView);
            txtSubjNm = itemView.findViewById(R.id.txtSubjNmCode);
            txtCrdts = itemView.findViewById(R.id.txtCrdts);
        }
    }

    class HeadViewHolder extends RecyclerView.ViewHolder{
        private TextView txtHead;
        HeadViewHolder(@NonNull View itemView){
            super(itemView);
            txtHead = itemView.findViewById(R.id.txtSubHead);
        }
    }
}

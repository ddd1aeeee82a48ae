/*
 * Shows subjects with a checkbox each and filters them by text typed against subject id or name.
 * Binding and item counts read subjArrayList, the displayed list; the filter searches
 * subjFilterList and then replaces subjArrayList with its result. Both fields start as the same
 * list object and become the same object again whenever an empty filter is published. Toggling a
 * checkbox writes the selection onto the displayed AssignmentSubj and reports it with its position
 * through OnItemClickListener.
 */
package com.milevel.camu.mycamuapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.milevel.camu.mycamuapp.R;
import com.milevel.camu.mycamuapp.models.AssignmentSubj;

import java.util.ArrayList;
import java.util.List;

public class AssignmentSubjectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    private ArrayList<AssignmentSubj> subjArrayList;
    private Context context;
    /**
     * Temporary holder for each copy made during filtering; it is overwritten on every match.
     */
    private AssignmentSubj assignmentSubjects;
    private CustomFilter subWiseFilter;
    private ArrayList<AssignmentSubj> subjFilterList;
    /**
     * Called on every checkbox change, including the first toggle after a row is rebound.
     */
    private final OnItemClickListener listener;


    public interface OnItemClickListener {
        void onItemClick(AssignmentSubj item,int position);
    }

    /**
     * subjArrayList and subjFilterList start as the same list object. Clearing or adding items
     * also changes the list the filter searches, even while a non-empty filter is active.
     */
    public AssignmentSubjectAdapter(ArrayList<AssignmentSubj> subjArrayList, Context mContext, OnItemClickListener listener) {
        this.subjArrayList = subjArrayList;
        this.context= mContext;
        this.listener = listener;
        this.subjFilterList= subjArrayList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.assignment_subject_list_layout, parent, false);
        return new StudSubjectViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {

        final StudSubjectViewHolder holder = (StudSubjectViewHolder) viewHolder;
        // Reads from the displayed list, which after filtering holds copies, so a selection made
        // while filtered is written to the copy, not to the object in subjFilterList.
        final AssignmentSubj assignmentSubj = subjArrayList.get(position);

        // Remove the listener before updating the checkbox so that
        // setChecked does not trigger the onCheckListener
        holder.mCheckBoxSelect.setOnCheckedChangeListener(null);

        // Update the correct isSelected value.
        holder.mCheckBoxSelect.setChecked(assignmentSubj.isSelected());
        // A null id or name leaves whatever text the TextView already holds.
        if(assignmentSubj.getSubId() != null)
            holder.txtSubjId.setText(assignmentSubj.getSubId()); //Subject code
        if(assignmentSubj.getSubNa() != null)
            holder.txtSujNm.setText(assignmentSubj.getSubNa()); //Subject name

        // The listener is attached only after setChecked above, so restoring the saved state does
        // not report a change.
        holder.mCheckBoxSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    assignmentSubj.setSelected(isChecked);
                    // position is captured at bind time, so it is the row's index in the displayed
                    // list when it was last bound.
                    listener.onItemClick(assignmentSubj,position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null displayed list counts as zero rows.
        return subjArrayList == null ? 0 : subjArrayList.size();
    }

    /**
     * The size is read first so the loop removes exactly that many head entries; the refresh is
     * sent only when rows were removed. Clearing subjFilterList afterwards also empties the filter
     * source when a filter result is being shown.
     */
    public void clearListItem(){
        int iAttendStudentListSize = subjArrayList.size();
        if(iAttendStudentListSize > 0){
            for (int index = 0; index < iAttendStudentListSize; index++) {
                subjArrayList.remove(0);
            };
            notifyDataSetChanged();
        }
        subjFilterList.clear();
    }

    public void addListItem(List<AssignmentSubj> subjectList){
        // The identity check stops the items being added twice when both fields refer to one list;
        // 3 new subjects then add 3 rows, not 6.
        if (subjFilterList != subjArrayList) subjFilterList.addAll(subjectList);
        subjArrayList.addAll(subjectList);
        notifyDataSetChanged();
    }

    public class StudSubjectViewHolder extends RecyclerView.ViewHolder {

        private TextView txtSubjId;
        private TextView txtSujNm;
        private AppCompatCheckBox mCheckBoxSelect;


        public StudSubjectViewHolder(View v) {
            super(v);
            // itemView is the same view as v, so all three lookups search the inflated row.
            mCheckBoxSelect = (AppCompatCheckBox) itemView.findViewById(R.id.checkBoxSelect);
            txtSubjId = (TextView) v.findViewById(R.id.txtSubjId);
            txtSujNm = (TextView) v.findViewById(R.id.txtSujNm);
        }
    }

    @Override
    public Filter getFilter() {
        // One filter is created lazily and reused for every call.
        if (subWiseFilter == null) {
            subWiseFilter = new CustomFilter();
        }
        return subWiseFilter;
    }

    //Filter Class
    public class CustomFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults results = new FilterResults();
            if (charSequence != null && charSequence.length() > 0) {
                // since constraints are not case sensitive
                charSequence = charSequence.toString().toUpperCase();
                // create a ArrayList for filtered results
                ArrayList<AssignmentSubj> assignmentSubj = new ArrayList<AssignmentSubj>();
                // keep the subjects whose id or name contains
                // the text typed by the user
                for (int i = 0; i < subjFilterList.size(); i++) {
                    // Both sides are upper-cased, so typing "ma" matches a name "Maths" as "MA"
                    // within "MATHS"; a match on either id or name keeps the subject.
                    if ((subjFilterList.get(i).getSubId() != null && subjFilterList.get(i).getSubId().toUpperCase().contains(charSequence)) || (subjFilterList.get(i).getSubNa() != null && subjFilterList.get(i).getSubNa().toUpperCase().contains(charSequence))) {
                        // Matches are copied with their current selection, id, name and _id rather
                        // than shared with the source list.
                        assignmentSubjects=new AssignmentSubj(subjFilterList.get(i).getSubId(),subjFilterList.get(i).getSubNa(),subjFilterList.get(i).isSelected(), subjFilterList.get(i).get_id());
                        assignmentSubj.add(assignmentSubjects);
                    }
                }
                results.count = assignmentSubj.size();
                results.values = assignmentSubj;
            } else {
                // no constraint: return the full list

                results.count = subjFilterList.size();
                // With no text the source list object itself is returned, so publishing it makes
                // both fields point to the same list again.
                results.values = subjFilterList;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            // refresh the results in the Adapter view
            subjArrayList = (ArrayList<AssignmentSubj>) results.values;
            // Replaces the displayed list wholesale, so positions reported to the listener refer
            // to the filtered order.
            notifyDataSetChanged();
        }

    }
}

/*
 * Lists student service categories with optional prices and supports text search over them.
 * serviceCategories is the list that is shown and bound, and filterList is the full list that is
 * searched. Both point to the same object until a filter result is published, after which
 * serviceCategories may be a separate filtered list. Add and clear check that reference to decide
 * which lists to change. Row taps call the listener given at construction with the bound entry and
 * its position.
 */
package com.milevel.camu.mycamuapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milevel.camu.mycamuapp.R;
import com.milevel.camu.mycamuapp.models.StudentServiceCategory;

import java.util.ArrayList;
import java.util.List;

public class StudentServiceCategoryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements Filterable {

    Context context;
    /**
     * Scratch field overwritten by each match during filtering; it holds the most recent copy
     * made.
     */
    StudentServiceCategory studentServiceCategory;
    /**
     * serviceCategories is what getItemCount and onBindViewHolder read; filterList is what the
     * filter searches and what an empty search restores.
     */
    private ArrayList<StudentServiceCategory> serviceCategories, filterList;
    private final OnItemClickListener listener;
    private CustomFilter categoryFilter;

    public StudentServiceCategoryListAdapter(Context context, ArrayList<StudentServiceCategory> serviceCategories, OnItemClickListener listener) {

        this.context = context;
        this.serviceCategories = serviceCategories;
        filterList = serviceCategories;

        this.listener = listener;

    }

    /**
     * Adds to the full list searched by the filter and, when filtered, also to the list shown.
     */
    public void addListItem(List<StudentServiceCategory> studentServiceCategories) {
        if (this.filterList != this.serviceCategories) {
            this.filterList.addAll(studentServiceCategories);
        }
        this.serviceCategories.addAll(studentServiceCategories);
        this.notifyDataSetChanged();
    }

    public void clearListItem() {

        // Clears the list currently shown and the full list the filter searches.
        if (this.filterList != this.serviceCategories) {
            this.filterList.clear();
        }
        int size = this.serviceCategories.size();
        if (size > 0) {
            // Removes the head element size times, emptying the shown list in place and keeping
            // the same object.
            for (int i = 0; i < size; i++) {
                this.serviceCategories.remove(0);
            }
            this.notifyDataSetChanged();
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.service_category_list, parent, false);
        return new StudentServiceCategoryListAdapter.ServiceListCatViewHolder(itemView, context, serviceCategories);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holderViewHolder,final int position) {

        ServiceListCatViewHolder holder = (ServiceListCatViewHolder) holderViewHolder;
        final StudentServiceCategory serviceCategory = serviceCategories.get(position);
        holder.txtSubCatNm.setText(serviceCategory.getNm());
        holder.txtCatNm.setText(serviceCategory.getCtgyNm());
        // A null price hides the amount line; hiding is needed because recycled rows may still
        // show an earlier price.
        if(serviceCategory.getBillItmPrice() != null) {
            holder.txtAmt.setVisibility(View.VISIBLE);
            holder.txtAmt.setText(serviceCategory.getBillItmPrice());
        } else {
            holder.txtAmt.setVisibility(View.GONE);
        }

        // The listener captures the entry and position at bind time. While filtered, the entry is
        // the copy made during filtering, not the original object.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listener.onItemClick(serviceCategory, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.serviceCategories == null ? 0 : this.serviceCategories.size();
    }

    @Override
    public Filter getFilter() {
        // Created once on first use and reused for every later search.
        if(categoryFilter == null) {
            categoryFilter = new CustomFilter();
        }

        return categoryFilter;
    }

    public class CustomFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // Matching is case-insensitive because both sides are upper-cased; for example "lib"
            // becomes "LIB" and matches a name or category name "Library". Both names must be
            // non-null.
            if (constraint != null && constraint.length() > 0) {

                constraint = constraint.toString().toUpperCase();
                ArrayList<StudentServiceCategory> filters = new ArrayList<>();

                for (int i = 0; i < filterList.size(); i++) {

                    if (filterList.get(i).getNm().toUpperCase().contains(constraint) ||
                            filterList.get(i).getCtgyNm().toUpperCase().contains(constraint)) {

                        // Matches are new objects built only from name, category name and price,
                        // not the originals from filterList.
                        studentServiceCategory = new StudentServiceCategory(
                                filterList.get(i).getNm(),
                                filterList.get(i).getCtgyNm(),
                                filterList.get(i).getBillItmPrice()
                                );

                        filters.add(studentServiceCategory);
                    }
                }

                results.count = filters.size();
                results.values = filters;

            } else {

                // A null or empty query returns filterList itself, so publishing it makes the two
                // fields share one list again.
                results.count = filterList.size();
                results.values = filterList;
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // Replaces the shown list with the result and redraws all rows; Filter delivers this
            // on the UI thread after filtering runs in the background.
            serviceCategories = (ArrayList<StudentServiceCategory>) results.values;
            notifyDataSetChanged();

        }
    }

    public interface OnItemClickListener {
        void onItemClick(StudentServiceCategory serviceCategory, int position);
    }

    public class ServiceListCatViewHolder extends RecyclerView.ViewHolder {

        private TextView txtSubCatNm, txtCatNm, txtAmt;
        /**
         * Receives the shown list as it was when the holder was created; binding does not read
         * this field.
         */
        private ArrayList<StudentServiceCategory> serviceCategories;
        private Context context;
        View itemView;

        public ServiceListCatViewHolder(View itemView, Context context, ArrayList<StudentServiceCategory> serviceCategories) {
            super(itemView);
            this.context = context;
            this.itemView = itemView;
            this.serviceCategories = serviceCategories;

            txtSubCatNm = (TextView) itemView.findViewById(R.id.txt_sub_cat_name);
            txtCatNm = (TextView) itemView.findViewById(R.id.txt_catNm);
            txtAmt = (TextView) itemView.findViewById(R.id.txt_paid_amt);
        }

    }
}

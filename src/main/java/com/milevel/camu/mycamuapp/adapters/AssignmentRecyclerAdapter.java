/*
 * Shows a mixed list of assignments and a load-more button in a RecyclerView, choosing each row's
 * layout from the runtime class of the item at that position. All rows come from the single list
 * recyclerItems, which callers change through the add and clear methods so that each change is
 * paired with a RecyclerView notification. Assignment rows show a round, subject-coloured initial,
 * a formatted due date, and then a rating, a submitted label, or a not-submitted label with an
 * optional overdue icon. Taps on either row type are not handled here; they are posted as
 * AssignmentClickEvent objects on the default EventBus with the adapter position and, for the
 * button, the clicked button.
 */
package com.milevel.camu.mycamuapp.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.dd.processbutton.iml.ActionProcessButton;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.milevel.camu.mycamuapp.DefaultRecyclerViewHolder;
import com.milevel.camu.mycamuapp.R;
import com.milevel.camu.mycamuapp.core.MyCamuApplication;
import com.milevel.camu.mycamuapp.events.AssignmentClickEvent;
import com.milevel.camu.mycamuapp.models.Assignment;
import com.milevel.camu.mycamuapp.util.MyCamuSimpleDateFormat;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AssignmentRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Application singleton, read here only for the default row's text resource.
     */
    MyCamuApplication myCamuApp = MyCamuApplication.getInstance();
    /**
     * Rows are read from this list by position, so any direct change from outside must be followed
     * by a matching notify call. Assignment entries become assignment rows, ActionProcessButton
     * entries become the load-more row, and anything else becomes the default row.
     */
    public List<Object> recyclerItems = new ArrayList<>();
    /**
     * View type ids returned by getItemViewType; -1 is used for any other item class and selects
     * the default layout.
     */
    private final int ASSIGNMENT_VIEW = 0;
    private final int LOADMORE_BUTTON_VIEW = 1;
    private String TAG = AssignmentRecyclerAdapter.class.getSimpleName();
    /**
     * Assigned in each LoadMoreButtonViewHolder constructor; binding reads the button from the
     * holder's own view instead.
     */
    private ActionProcessButton mButtonLoadMore;
    /**
     * Read only when the load-more row is bound, so a change takes effect the next time that row
     * is rebound.
     */
    private boolean isDisableLoadMore = false;
    /**
     * Compared with Assignment.getIsView(); a null or equal value hides the left and right side
     * markers on a row.
     */
    private String sViewStatus;
    /**
     * Overwritten on every assignment bind, so it holds whichever assignment was bound last.
     */
    private Assignment assignment;
    private Context activityContext;

    /**
     * The caller's entries are copied into this adapter's own list, so later changes to fillList
     * do not show here. The context supplies the view-status string and later the overdue icon.
     */
    public AssignmentRecyclerAdapter(List<Object> fillList, Context fillContext){
        this.recyclerItems.addAll(fillList);
        this.activityContext = fillContext;
        this.sViewStatus = fillContext.getString(R.string.yes);
    }

    /**
     * The size is captured before the loop, so the loop removes exactly that many head entries,
     * e.g. 7 items give 7 calls to remove(0). The full refresh after it runs even when the list
     * was already empty.
     */
    public void clearRecyclerItems(){
        int iItemSize = this.recyclerItems.size();

        if(iItemSize > 0){
            for (int index = 0; index < iItemSize; index++) {
                this.recyclerItems.remove(0);
            }

            // Notify if Items were previously added to the RecyclerView
            notifyItemRangeRemoved(0,iItemSize);
        }
        // Notify when Items are getting refreshed the RecyclerView
        notifyDataSetChanged();
    }

    /**
     * New rows are announced from the old size onward; with 10 existing rows and 5 new
     * assignments, positions 10 to 14 are reported as inserted.
     */
    public void addRecyclerItems(List<Assignment> fillList){
        int iRecyclerItemLength = this.recyclerItems.size();
        this.recyclerItems.addAll(fillList);
        notifyItemRangeInserted(iRecyclerItemLength, fillList.size());
    }

    /**
     * Only an empty list is guarded; itemIndex must still lie between 0 and size - 1, or
     * List.remove throws IndexOutOfBoundsException.
     */
    public void clearRecyclerItem(int itemIndex){
        int iItemSize = this.recyclerItems.size();
        if(iItemSize > 0){
            this.recyclerItems.remove(itemIndex);
            notifyItemRemoved(itemIndex);
        }
    }

    /**
     * Appends to the end and reports that last position, so appending an ActionProcessButton
     * places the load-more row after every current row.
     */
    public void addRecyclerItem(Object fillList){
        this.recyclerItems.add(fillList);
        notifyItemInserted(this.recyclerItems.size() - 1);
    }

    public void setIsDisableLoadMore(boolean isDisableLoadMore){
        this.isDisableLoadMore = isDisableLoadMore;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type depends on the item's class, not its position, so the button row can
        // appear anywhere the list places its marker.
        if(this.recyclerItems.get(position) instanceof Assignment)
            return ASSIGNMENT_VIEW;
        else if(this.recyclerItems.get(position) instanceof ActionProcessButton)
            return LOADMORE_BUTTON_VIEW;
        else
            return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        switch (viewType){
            case ASSIGNMENT_VIEW:
                View viewitem = layoutInflater.inflate(R.layout.assignment_item, parent, false);
                viewHolder = new AssignmentViewHolder(viewitem);
                break;
            case LOADMORE_BUTTON_VIEW:
                View viewloadmore = layoutInflater.inflate(R.layout.load_more_button, parent, false);
                viewHolder = new LoadMoreButtonViewHolder(viewloadmore);
                break;

            default:
                View viewdefault = layoutInflater.inflate(R.layout.defaultrecyclerview, parent, false);
                viewHolder = new DefaultRecyclerViewHolder(viewdefault);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's own view type is the one onCreateViewHolder built it for, so each cast
        // matches the holder class created for that type.
        switch (holder.getItemViewType()) {
            case ASSIGNMENT_VIEW:
                configureAssignmentView((AssignmentViewHolder) holder, position);
                break;
            case LOADMORE_BUTTON_VIEW:
                configureLoadMoreButtonView((LoadMoreButtonViewHolder)holder, position);
                break;
            // The default row only shows a fixed message resource and uses nothing from the item.
            default:
                ((DefaultRecyclerViewHolder)holder).setDefaultText(myCamuApp.getResources().getString(R.string.message_no_absent_logs_found));
                break;
        }
    }

    private void updateAssignments(int pos) {
        ((Assignment) recyclerItems.get(pos)).setIsView(sViewStatus);
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return this.recyclerItems.size();
    }

    /**
     * Binds one assignment row; the whole row view is the click target.
     */
    public class AssignmentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        protected TextView mTxtAssignmentTitle;
        protected TextView mTxtDueDate;
        protected TextView mTxtSubject;
        protected TextView mTxtassgnmStatus;
        protected ImageView mCircle_imgView;
        protected ImageView mImage_OverDue;
        protected RatingBar mRating;
        protected TextView leftTextView;
        protected TextView rightTextView;
        protected String TAG = AssignmentViewHolder.class.getSimpleName();

        public AssignmentViewHolder(final View v){
            super(v);
            this.mTxtAssignmentTitle = (TextView) v.findViewById(R.id.txtAssignmentTitle);
            this.mTxtDueDate = (TextView) v.findViewById(R.id.txtDueDate);
            this.mTxtSubject = (TextView) v.findViewById(R.id.txtSubject);
            this.mTxtassgnmStatus = (TextView) v.findViewById(R.id.assgnmStatus);
            this.mCircle_imgView = (ImageView) v.findViewById(R.id.circle_imgView);
            this.mImage_OverDue = (ImageView) v.findViewById(R.id.image_OverDue);
            this.mRating = (RatingBar) v.findViewById(R.id.assignmentRating);
            this.leftTextView = (TextView) v.findViewById(R.id.leftside);
            this.rightTextView = (TextView) v.findViewById(R.id.rightside);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            AssignmentClickEvent assignmentClick = new AssignmentClickEvent();
            // getAdapterPosition gives the row's current position, which is
            // RecyclerView.NO_POSITION (-1) while a removal is still pending layout.
            assignmentClick.setPosition(this.getAdapterPosition());
            EventBus.getDefault().post(assignmentClick);
        }

    }

    /**
     * bPastDue stays false unless the due date parses and lies before the current time; it only
     * affects unsubmitted assignments further down.
     */
    private void configureAssignmentView(final AssignmentViewHolder holder, int position){
        boolean bPastDue = false;
        assignment = ((Assignment)this.recyclerItems.get(position));
        // ColorGenerator.MATERIAL picks a colour from the key's hash, so rows with the same
        // subject name always get the same circle colour.
        int color = ColorGenerator.MATERIAL.getColor(assignment.getSubNa());

        // An empty subject name gives an empty initial rather than failing on substring.
        String subjInitial = assignment.getSubNa().length() > 0 ? (assignment.getSubNa().substring(0, 1)) : "";

        Calendar cal = Calendar.getInstance();
        Date currentDate = new Date();
        cal.setTime(currentDate);

        // Recycled holders keep earlier visibility, so the overdue icon is hidden first and shown
        // again only when this row needs it.
        holder.mImage_OverDue.setVisibility(View.GONE);

        TextDrawable drawableSubjectInitial = TextDrawable.builder()
                .buildRound(subjInitial, color);
        holder.mCircle_imgView.setImageDrawable(drawableSubjectInitial);

        // Parses the stored due date with a literal 'Z' and re-formats it as day, short month name
        // and year.
        MyCamuSimpleDateFormat dateformat = new MyCamuSimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        MyCamuSimpleDateFormat sdf = new MyCamuSimpleDateFormat("dd-MMM-yyyy");

        Date assignDueDate = null;
        try {
            assignDueDate = dateformat.parse(assignment.getAssgnDueDt());
            holder.mTxtDueDate.setText(sdf.format(assignDueDate));
            if (cal.getTimeInMillis() > assignDueDate.getTime())
                bPastDue = true;
        } catch (Exception e) {
            // Any parse failure, including a missing date, leaves the due-date text empty and
            // keeps bPastDue false, so no overdue icon is shown.
            Log.d(TAG, e.toString());
            holder.mTxtDueDate.setText("");
        }
        holder.mTxtAssignmentTitle.setText(assignment.getTitle());
        holder.mTxtSubject.setText(assignment.getSubNa());
        // Both status views start hidden; exactly one of them is made visible again by the
        // branches below.
        holder.mTxtassgnmStatus.setVisibility(View.GONE);
        holder.mRating.setVisibility(View.GONE);

        // The markers show only for a non-null isView value that differs from sViewStatus.
        if (assignment.getIsView() == null  || (assignment.getIsView() != null && assignment.getIsView().equals(sViewStatus))) {
            holder.leftTextView.setVisibility(View.GONE);
            holder.rightTextView.setVisibility(View.GONE);
        }
        else{
            holder.leftTextView.setVisibility(View.VISIBLE);
            holder.rightTextView.setVisibility(View.VISIBLE);
        }
        // Verified outranks submitted: a verified assignment shows only its rating, never a status
        // label.
        if (assignment.getVerified()) {
            Float ratingValue = 0.00f;
            try {
                // A null rating gives 0; text that is not a number is logged and also leaves the
                // rating at 0.
                ratingValue = assignment.getRtng() != null ? Float.parseFloat(assignment.getRtng()) : 0.00f;
            } catch (NumberFormatException nfe) {
                Log.d(TAG, nfe.toString());
            }
            holder.mRating.setRating(ratingValue);
            holder.mRating.setVisibility(View.VISIBLE);
        } else if (assignment.getSubmitted()) {
            holder.mTxtassgnmStatus.setText(R.string.submitted);
            holder.mTxtassgnmStatus.setVisibility(View.VISIBLE);
        } else {
            holder.mTxtassgnmStatus.setText(R.string.not_submitted);
            holder.mTxtassgnmStatus.setVisibility(View.VISIBLE);
            // The warning icon appears only for assignments that are neither verified nor
            // submitted and whose due time has passed.
            if (bPastDue) {
                holder.mImage_OverDue.setImageDrawable(new IconicsDrawable(activityContext, GoogleMaterial.Icon.gmd_warning).colorRes(R.color.md_red_400));
                holder.mImage_OverDue.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Each new load-more holder overwrites the adapter's mButtonLoadMore field, so the field
     * refers to the button of the most recently created holder. The event carries the clicked
     * button so the subscriber can drive its progress state.
     */
    public class LoadMoreButtonViewHolder extends RecyclerView.ViewHolder {
        /**
         * The button, not the row, receives clicks, and the event is flagged as load-more so
         * subscribers can tell it apart from an assignment tap.
         */
        public LoadMoreButtonViewHolder(View v){
            super(v);
            mButtonLoadMore = (ActionProcessButton) v.findViewById(R.id.buttonLoadMore);

            mButtonLoadMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AssignmentClickEvent assignmentClick = new AssignmentClickEvent();
                    assignmentClick.setPosition(LoadMoreButtonViewHolder.this.getAdapterPosition());
                    assignmentClick.setIsLoadMore(true);
                    // v is the button that was clicked, so the subscriber receives the exact
                    // instance of this row.
                    assignmentClick.setActionProcessButton((ActionProcessButton) v);

                    EventBus.getDefault().post(assignmentClick);
                }
            });
        }
    }

    /**
     * This works on the button of the holder passed in. When loading is
     * disabled, the button becomes unclickable and shows the end-of-list text.
     */
    private void configureLoadMoreButtonView(LoadMoreButtonViewHolder holder, int position){
        // Reads the button from this holder's view rather than from mButtonLoadMore, which may
        // belong to a different holder.
        ActionProcessButton button = (ActionProcessButton) holder.itemView.findViewById(R.id.buttonLoadMore);
        // With loading disabled the button stays on screen but ignores taps and shows the
        // end-of-list text.
        if(isDisableLoadMore){
            button.setClickable(false);
            button.setText(R.string.message_thats_all_folks);
        }
        else{
            button.setClickable(true);
            button.setText(R.string.btn_load_more);
            // Trigger loading of the next page as soon as the button is bound
            button.performClick();
        }
    }
}

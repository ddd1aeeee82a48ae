/*
 * Shows a day-by-day timetable in a RecyclerView whose item list mixes TimetableHead objects,
 * drawn as day title rows, and TimetableBody objects, drawn as period cards; any other entry falls
 * back to a "no time slot" message row. getItemViewType picks the row kind from the item's class,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder routes to
 * configureHeaderView or configureBodyView. A period card shows subject, time, staff and a
 * location line built from the main and additional locations. Tapping a card whose subject ID is
 * set opens TeachingSubjectDetailActivity with that period's IDs as extras. The timetableBody and
 * subjectName fields are shared scratch state, rewritten by each bind and click rather than kept
 * per row.
 */
package com.milevel.camu.mycamuapp.adapters;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.milevel.camu.mycamuapp.DefaultRecyclerViewHolder;
import com.milevel.camu.mycamuapp.R;
import com.milevel.camu.mycamuapp.core.MyCamuApplication;
import com.milevel.camu.mycamuapp.models.TimeTableAddLocation;
import com.milevel.camu.mycamuapp.models.TimetableBody;
import com.milevel.camu.mycamuapp.models.TimetableHead;
import com.milevel.camu.mycamuapp.util.TeachingSubjectDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class TimetableRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * subjectName is overwritten on every body bind and only holds the title of the row being
     * bound at that moment.
     */
    String subjId, subjectName;
    private Context activityContext;
    private String TAG;

    /**
     * The adapter's own list of mixed head and body items; an index here is the adapter position.
     */
    private List<Object> recyclerItems;
    /**
     * View type ids returned by getItemViewType; any other value, including -1, is drawn with the
     * default message layout.
     */
    private final int HEADER_VIEW = 1;
    private final int BODY_VIEW = 2;
    MyCamuApplication myCamuApp = MyCamuApplication.getInstance();
    /**
     * Set to the row last bound and again to the row last clicked; onClick reloads it from
     * recyclerItems, so a click never depends on which row was bound last.
     */
    private TimetableBody timetableBody;
    private String mTime;
    private String gTime;

    private String subjTittlewithCode;

    /**
     * Copies the given items into a new ArrayList, so later adds or removes on the caller's list
     * do not change what the adapter shows; the item objects themselves are shared.
     */
    public TimetableRecyclerAdapter(List<Object> recyclerItems, Context activityContext) {
        this.TAG = TimetableRecyclerAdapter.class.getSimpleName();
        this.recyclerItems = new ArrayList<>();
        this.recyclerItems.addAll(recyclerItems);
        this.activityContext = activityContext;
    }

    /**
     * Removes from the front once per original element, then refreshes the whole list; an already
     * empty list triggers no notification.
     */
    public void clearRecyclerItems() {
        int size = recyclerItems.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                recyclerItems.remove(0);
            }
            this.notifyDataSetChanged();
        }
    }

    /**
     * Appends after the current last item and reports only the new range, e.g. 5 existing plus 3
     * new notifies 3 items inserted starting at position 5.
     */
    public void addRecyclerItems(List<Object> items) {
        int start = recyclerItems.size();
        recyclerItems.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    @Override
    public int getItemViewType(int position) {
        // The type is decided by the item's runtime class; a null entry or any other class yields
        // -1.
        if (recyclerItems.get(position) instanceof TimetableHead) {
            return HEADER_VIEW;
        } else if (recyclerItems.get(position) instanceof TimetableBody) {
            return BODY_VIEW;
        }
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case HEADER_VIEW: {
                View v = layoutInflater.inflate(R.layout.timetable_head, parent, false);
                holder = new TimetableHeaderViewHolder(v);
                break;
            }
            case BODY_VIEW: {
                View v = layoutInflater.inflate(R.layout.timetable_body, parent, false);
                holder = new TimetableBodyViewHolder(v);
                break;
            }
            // Reached for the -1 type, so such an entry is shown as a single message row instead
            // of failing.
            default: {
                View v = layoutInflater.inflate(R.layout.defaultrecyclerview, parent, false);
                holder = new DefaultRecyclerViewHolder(v);
                break;
            }
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's own view type matches the holder class created in onCreateViewHolder, which
        // keeps the casts below consistent.
        switch (holder.getItemViewType()) {
            case HEADER_VIEW:
                configureHeaderView((TimetableHeaderViewHolder) holder, position);
                break;

            case BODY_VIEW:
                configureBodyView((TimetableBodyViewHolder) holder, position);
                break;

            default:
                DefaultRecyclerViewHolder defholder = (DefaultRecyclerViewHolder) holder;
                // The message text comes from the application's resources, not from the activity
                // context.
                defholder.setDefaultText(myCamuApp.getResources().getString(R.string.message_no_time_slot_found));
                break;
        }
    }

    @Override
    public int getItemCount() {
        return recyclerItems.size();
    }

    private void configureHeaderView(TimetableHeaderViewHolder timetableHeaderViewHolder, int position) {
        TimetableHead values = (TimetableHead) recyclerItems.get(position);
        timetableHeaderViewHolder.mTxtTitleDay.setText(values.getName());
    }

    private void configureBodyView(TimetableBodyViewHolder timetableBodyViewHolder, int position) {
        // The cast holds because this is only called for holders whose position had the BODY_VIEW
        // type.
        TimetableBody values = (TimetableBody) recyclerItems.get(position);
        timetableBody = values;
        if (values != null) {
            String titlevalue;

            // With a subject name, the card title is that name, prefixed by the code when present;
            // otherwise the title falls back to getPerNm.
            if (values.getSubNa() != null) {
                subjectName = timetableBody.getSubNa();
                titlevalue = values.getSubNa();
                // Takes the first character upper-cased, e.g. "physics" gives "P"; an empty name
                // would throw StringIndexOutOfBoundsException here.
                titlevalue = titlevalue.substring(0, 1).toUpperCase();
                Log.d("tit", titlevalue);
                Log.d("subtit", subjectName);

                ColorGenerator generator = ColorGenerator.MATERIAL;
                // ColorGenerator.MATERIAL derives the colour from the key's hash, so the same
                // subject name always gets the same colour.
                int mcolor = generator.getColor(subjectName);

                TextDrawable drawable1 = TextDrawable.builder().buildRound(titlevalue, mcolor);

                if (timetableBody.getSubCd() != null) {
                    // For code "PH101" and name "Physics" the title becomes "PH101 - Physics".
                    subjectName = timetableBody.getSubCd() + " - " + subjectName;
                }
                timetableBodyViewHolder.mTxtSubject.setText(subjectName);

            } else {
                timetableBodyViewHolder.mTxtSubject.setText(timetableBody.getPerNm());
            }

            // The icons are rebuilt on every bind, using the activity context to resolve the
            // colour resource.
            timetableBodyViewHolder.mImageTime.setImageDrawable(new IconicsDrawable(activityContext, GoogleMaterial.Icon.gmd_access_time).colorRes(R.color.colorSecondaryText));
            timetableBodyViewHolder.mImageStaff.setImageDrawable(new IconicsDrawable(activityContext, GoogleMaterial.Icon.gmd_person_outline).colorRes(R.color.colorSecondaryText));
            timetableBodyViewHolder.mImageLocation.setImageDrawable(new IconicsDrawable(activityContext, GoogleMaterial.Icon.gmd_place).colorRes(R.color.colorSecondaryText));


            // Start and end times are joined exactly as the model returns them, with nothing
            // inserted between them.
            timetableBodyViewHolder.mTxtTime.setText(timetableBody.getFrTime() + timetableBody.getToTime());

            // A missing staff name shows "-".
            timetableBodyViewHolder.mTxtStaff.setText((timetableBody.getStaffNm() != null ? timetableBody.getStaffNm() : "-"));

            // First pass: with LocCd and FacilityNm set the line is "LocNm - FacilityNm"; with
            // only LocCd it is LocNm; without LocCd it is "-". The two blocks below may overwrite
            // this text.
            if (timetableBody.getLocCd() != null && timetableBody.getFacilityNm() != null) {
                timetableBodyViewHolder.mTxtLocation.setText(timetableBody.getLocCd() != null ? timetableBody.getLocNm() + " - " + timetableBody.getFacilityNm() : "-");
            } else {
                timetableBodyViewHolder.mTxtLocation.setText(timetableBody.getLocCd() != null ? timetableBody.getLocNm() : "-");
            }

            // Second pass: when a batch and both names are present, the batch is appended in
            // parentheses, e.g. "Lab - Block A(B1)".
            if (timetableBody.getLocBtch() != null) {
                if (timetableBody.getLocNm() != null && timetableBody.getFacilityNm() != null) {
                    timetableBodyViewHolder.mTxtLocation.setText(timetableBody.getLocBtch() != null ? timetableBody.getLocNm() + " - " + timetableBody.getFacilityNm() + "(" + timetableBody.getLocBtch() + ")" : timetableBody.getLocNm() + " - " + timetableBody.getFacilityNm());
                }
            }

            // Third pass, only with a non-empty additional-location list and both LocNm and
            // LocBtch set: the main location ends with a comma and each extra location follows on
            // its own line, e.g. "Lab - Block A(B1)," then "Room 2(B2)".
            if (timetableBody.getAddLoc() != null && timetableBody.getAddLoc().size() > 0) {
                if (timetableBody.getLocNm() != null && timetableBody.getLocBtch() != null) {
                    List<String> addLocList = new ArrayList<>();
                    for (int i = 0; i < timetableBody.getAddLoc().size(); i++) {
                        //Add location name, with its batch if present
                        TimeTableAddLocation addLocation = (TimeTableAddLocation) timetableBody.getAddLoc().get(i);
                        addLocList.add(addLocation.getAddBtch() != null ? addLocation.getAddLocNm() + "(" + addLocation.getAddBtch() + ")" : addLocation.getAddLocNm());
                    }
                    //Join location names with separator(,)
                    StringBuilder addtxt = new StringBuilder();
                    if (addLocList.size() > 0) {
                        for (String psWord : addLocList) {
                            // Each entry is followed by ", " and a line break, so ["A(1)", "B"]
                            // builds "A(1), \nB, \n".
                            addtxt.append(psWord).append(", ").append("\n");
                        }
                        if (!addtxt.toString().equals("")) {
                            // Removes only the last comma character and the last line break,
                            // turning "A(1), \nB, \n" into "A(1), \nB ".
                            addtxt.deleteCharAt(addtxt.lastIndexOf(", "));
                            addtxt.deleteCharAt(addtxt.lastIndexOf("\n"));
                        }
                    }
                    //Set text to text view
                    timetableBodyViewHolder.mTxtLocation.setText((timetableBody.getLocBtch() != null ? timetableBody.getLocNm() + " - " + timetableBody.getFacilityNm() + "(" + timetableBody.getLocBtch() + ")," + "\n" + addtxt : timetableBody.getLocNm() + " - " + timetableBody.getFacilityNm() + "," + "\n" + addtxt));
                }
            }

            // The teaching-plan link is visible exactly when a subject ID exists, which is also
            // the only case in which onClick acts.
            if (timetableBody.getSubID() != null) {
                timetableBodyViewHolder.teachingPlanTextView.setVisibility(View.VISIBLE);
            } else {
                timetableBodyViewHolder.teachingPlanTextView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Holds the day title view of a header row.
     */
    class TimetableHeaderViewHolder extends RecyclerView.ViewHolder {

        protected TextView mTxtTitleDay;

        public TimetableHeaderViewHolder(View itemView) {
            super(itemView);
            mTxtTitleDay = (TextView) itemView.findViewById(R.id.txtTitleDay);
        }
    }

    /**
     * Looks up the card's views once per holder; the whole card and the teaching-plan link share
     * one click handler.
     */
    class TimetableBodyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        protected TextView mTxtSubject;
        protected TextView mTxtTime;
        protected TextView mTxtStaff;
        protected TextView mTxtLocation;
        protected ImageView mImageLocation;
        protected ImageView mImageStaff;
        protected ImageView mImageSubject;
        protected ImageView mImageTime;
        protected LinearLayout mainLayout;
        protected TextView teachingPlanTextView;

        public TimetableBodyViewHolder(View itemView) {
            super(itemView);
            mTxtSubject = (TextView) itemView.findViewById(R.id.txtSubject);
            mTxtTime = (TextView) itemView.findViewById(R.id.txtTime);
            mTxtStaff = (TextView) itemView.findViewById(R.id.txtStaff);
            mTxtLocation = (TextView) itemView.findViewById(R.id.txtLocation);
            mImageLocation = (ImageView) itemView.findViewById(R.id.imageLocation);
            mImageStaff = (ImageView) itemView.findViewById(R.id.imageStaff);
            mImageSubject = (ImageView) itemView.findViewById(R.id.imageSubject);
            mImageTime = (ImageView) itemView.findViewById(R.id.imageTime);
            mainLayout = (LinearLayout) itemView.findViewById(R.id.mainLayout);
            teachingPlanTextView = (TextView) itemView.findViewById(R.id.teachingplanTextView);

            // Both listeners call the same onClick, so tapping the card or the link does the same
            // thing.
            mainLayout.setOnClickListener(this);
            teachingPlanTextView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // NO_POSITION comes back while the item is being removed or the adapter is
            // mid-refresh, and the tap is then ignored.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // Reads the item at the current position rather than the one captured at bind time, so
            // a shifted list still opens the right period.
            timetableBody = (TimetableBody) recyclerItems.get(position);

            // Without a subject ID the tap does nothing.
            if (timetableBody.getSubID() != null) {
                Intent myIntent = new Intent(activityContext, TeachingSubjectDetailActivity.class);
                // The title uses the card's "code - name" format when both parts exist, otherwise
                // the bare name, which may be null.
                myIntent.putExtra("SubjectTittle", (timetableBody.getSubNa() != null && timetableBody.getSubCd() != null) ? timetableBody.getSubCd() + " - " + timetableBody.getSubNa() : timetableBody.getSubNa());
                if (timetableBody.getSubID() != null) {
                    myIntent.putExtra("SubjectId", timetableBody.getSubID());
                }
                // Tells the detail screen where it was opened from, using the
                // pager_title_timetable string.
                myIntent.putExtra("isFrom", activityContext.getResources().getString(R.string.pager_title_timetable));
                // The ID extras below are added only when non-null, so the receiving activity has
                // to handle absent keys.
                if (timetableBody.getDeptID() != null)
                    myIntent.putExtra("DeptID", timetableBody.getDeptID());
                if (timetableBody.getSemID() != null)
                    myIntent.putExtra("SemID", timetableBody.getSemID());
                if (timetableBody.getInId() != null)
                    myIntent.putExtra("InId", timetableBody.getInId());
                if (timetableBody.getPrID() != null)
                    myIntent.putExtra("PrID", timetableBody.getPrID());
                if (timetableBody.getCrID() != null)
                    myIntent.putExtra("CrID", timetableBody.getCrID());
                if (timetableBody.getSecID() != null)
                    myIntent.putExtra("SecId", timetableBody.getSecID());
                activityContext.startActivity(myIntent);
            }
        }
    }


}

/*
 * Shows holiday and event entries as clickable RecyclerView rows and opens a details screen for
 * the tapped one. The adapter keeps its own ArrayList, which clearHolidayEvents and
 * addHolidayEvents change while sending the matching range notifications. onBindViewHolder fills
 * name, days-left text, a gallery marker, a type label coloured by type, and a from/to date range
 * reformatted from the server's timestamp text. HolidayEventViewHolder handles the tap, packing
 * the entry's fields and its gallery items into Intent extras for HolidayEventsDetailsActivity.
 */
package com.milevel.camu.mycamuapp.adapters;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milevel.camu.mycamuapp.HolidayEventsDetailsActivity;
import com.milevel.camu.mycamuapp.R;
import com.milevel.camu.mycamuapp.core.MyCamuApplication;
import com.milevel.camu.mycamuapp.models.GalleryAttachHolidayEvnt;
import com.milevel.camu.mycamuapp.models.HolidayEvent;
import com.milevel.camu.mycamuapp.util.MyCamuSimpleDateFormat;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HolidayEventRecyclerAdapter extends RecyclerView.Adapter<HolidayEventRecyclerAdapter.HolidayEventViewHolder> {
    HolidayEvent eventposition;
    MyCamuApplication myCamuApp = MyCamuApplication.getInstance();
    /**
     * getIsGallery returns text, so the flag is a string compare against "true" rather than a
     * boolean test.
     */
    private final String ISGALLERY_PRESENT = "true";
    private String TAG = HolidayEventRecyclerAdapter.class.getSimpleName();
    private List<HolidayEvent> holidayEvents;
    private Context activityContext;

    /**
     * Copies the given entries into a new ArrayList. Later adds or removals on the caller's list
     * therefore leave this adapter's rows unchanged.
     */
    public HolidayEventRecyclerAdapter(List<HolidayEvent> holidayEvents, Context context) {
        this.holidayEvents = new ArrayList<>();
        this.holidayEvents.addAll(holidayEvents);
        this.activityContext = context;
    }

    /**
     * Removes from the front once per original item, then sends one range notification. With 3
     * rows that means three remove(0) calls and notifyItemRangeRemoved(0, 3). An empty list sends
     * nothing.
     */
    public void clearHolidayEvents() {
        int size = this.holidayEvents.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                this.holidayEvents.remove(0);
            }

            this.notifyItemRangeRemoved(0, size);
        }
    }

    public void addHolidayEvents(List<HolidayEvent> holidayEvents) {
        // New rows go after the existing ones. With 5 rows present and 3 added, the insert is
        // reported at position 5 with count 3.
        int positionStart = this.holidayEvents.size();
        this.holidayEvents.addAll(holidayEvents);
        notifyItemRangeInserted(positionStart, holidayEvents.size());
    }

    @Override
    public HolidayEventViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.holiday_event_item, parent, false);
        return new HolidayEventViewHolder(v);
    }

    @Override
    public void onBindViewHolder(HolidayEventViewHolder holder, int position) {
        // A null entry in the list leaves the recycled row showing whatever it held before.
        HolidayEvent holidayEvent = holidayEvents.get(position);
        if (holidayEvent != null) {
            holder.mTxtHolidayEventName.setText(holidayEvent.getName());
            holder.mTxtDaysMore.setText(holidayEvent.getDaysMore());
            // There are three outcomes: "true" shows the icon; any other non-null value hides it
            // but keeps its space (INVISIBLE); null removes it from the layout (GONE).
            if (holidayEvent.getIsGallery() != null) {
                if (holidayEvent.getIsGallery().equals(ISGALLERY_PRESENT)) {
                    holder.gallery_imgpresent.setVisibility(View.VISIBLE);
                } else {
                    holder.gallery_imgpresent.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.gallery_imgpresent.setVisibility(View.GONE);
            }

            // The parse pattern matches UTC-style text with milliseconds and a literal Z.
            // Displayed dates use the day-month-year pattern with a two-digit year.
            MyCamuSimpleDateFormat sdformatlongdate_from = new MyCamuSimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            MyCamuSimpleDateFormat sdformatdate = new MyCamuSimpleDateFormat("dd");
            MyCamuSimpleDateFormat sdformatmonthyear = new MyCamuSimpleDateFormat("MMM-yy");
            MyCamuSimpleDateFormat sdformatdatemonthyear = new MyCamuSimpleDateFormat("dd-MMM-yy");


            try {
                // If either date fails to parse, the rest of the block is skipped. The type label,
                // dates and "to" fields are then cleared in the catch below.
                Date fromDate = sdformatlongdate_from.parse(holidayEvent.getHldDtFrom());
                Date toDate = sdformatlongdate_from.parse(holidayEvent.getHldDtTo());
                String dom = sdformatdate.format(fromDate);
                String monthyear = sdformatdatemonthyear.format(fromDate);
                holder.mEvntIndicate.setText(holidayEvent.getHlTyp());

                // Only the exact type "Event" gets blue_normal; every other type text is coloured
                // with accent.
                if (holidayEvent.getHlTyp().equals("Event")) {
                    holder.mEvntIndicate.setTextColor(myCamuApp.getResources().getColor(R.color.blue_normal));
                } else {
                    holder.mEvntIndicate.setTextColor(myCamuApp.getResources().getColor(R.color.accent));
                }
                holder.mTxtMonthYearFrom.setText(monthyear);
                // A multi-day entry shows the end date and the "to" label. A one-day entry sets
                // both INVISIBLE so the row keeps its width.
                if (holidayEvent.getIsOneDay() == false) {
                    holder.mTxtToDate.setVisibility(View.VISIBLE);
                    String monthyear_to = sdformatdatemonthyear.format(toDate);
                    holder.mTxtToDate.setText(monthyear_to);
                    holder.mTxtTo.setVisibility(View.VISIBLE);
                } else {
                    holder.mTxtToDate.setVisibility(View.INVISIBLE);
                    holder.mTxtTo.setVisibility(View.INVISIBLE);
                }

            } catch (ParseException e) {
                holder.mEvntIndicate.setText("");
                holder.mTxtMonthYearFrom.setText("");
                holder.mTxtToDate.setText("");
                holder.mTxtToDate.setVisibility(View.INVISIBLE);
                holder.mTxtTo.setVisibility(View.INVISIBLE);
                Log.d(TAG, "Date parse Exception");
            }
        }
    }

    @Override
    public int getItemCount() {
        if (this.holidayEvents.size() < 0) {
            return -1;
        }
        return this.holidayEvents.size();
    }

    /**
     * Each row view is its own click listener, so a tap anywhere in the row opens that entry's
     * details.
     */
    public class HolidayEventViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        protected ImageView mCircle_imgViewFrom;

        protected TextView mTxtMonthYearFrom;
        protected TextView mTxtTo;
        protected TextView mTxtToDate;
        protected TextView mTxtHolidayEventName;
        protected TextView mTxtDaysMore;
        protected ImageView gallery_imgpresent;
        protected ImageView nxtpage_img;
        protected TextView mEvntIndicate;

        public HolidayEventViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            mTxtMonthYearFrom = (TextView) itemView.findViewById(R.id.txtMonthYearFrom);
            mTxtTo = (TextView) itemView.findViewById(R.id.txtTo);
            mTxtToDate = (TextView) itemView.findViewById(R.id.txtToDate);
            mTxtHolidayEventName = (TextView) itemView.findViewById(R.id.txtHolidayEventName);
            mTxtDaysMore = (TextView) itemView.findViewById(R.id.txtDaysMore);
            gallery_imgpresent = (ImageView) itemView.findViewById(R.id.gallery_icon);
            nxtpage_img = (ImageView) itemView.findViewById(R.id.next_page);
            mEvntIndicate = (TextView) itemView.findViewById(R.id.holiday_evnt_indicate);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns -1 (RecyclerView.NO_POSITION) when the holder is no
            // longer tied to an item, for example during a removal. In that case the click does
            // nothing.
            int position = getAdapterPosition();
            if (getItemCount() != -1 && position != -1) {
                HolidayEvent holidayEvent = holidayEvents.get(position);
                Intent intent = new Intent(activityContext, HolidayEventsDetailsActivity.class);
                intent.putExtra("EventName", holidayEvent.getName());
                intent.putExtra("Desc", holidayEvent.getDesc());
                intent.putExtra("HldDtFrom", holidayEvent.getHldDtFrom());
                intent.putExtra("HldDtTo", holidayEvent.getHldDtTo());
                intent.putExtra("IsOneDay", holidayEvent.getIsOneDay());
                // Gallery items are flattened into numbered extras. Two attachments give
                // GalleryId0, GalleryNm0, GalleryId1 and GalleryNm1, followed by count 2. With no
                // gallery list, count is 0.
                int count = 0;
                if (holidayEvent.getGalleryDtls() != null) {
                    for (GalleryAttachHolidayEvnt g : holidayEvent.getGalleryDtls()) {
                        intent.putExtra("GalleryId" + count, g.getId());
                        intent.putExtra("GalleryNm" + count, g.getName());
                        count++;
                    }
                }
                intent.putExtra("count", count);
                activityContext.startActivity(intent);
            }
        }
    }

}

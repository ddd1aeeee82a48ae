/*
 * Shows day buttons from its own copy of the picker list and keeps one selected index. Binding
 * paints the selected row with accent colours and a tick and every other row grey. A tap stores
 * the adapter position, rebinds all rows and posts the picked date on the default EventBus for
 * listeners outside the adapter. clearItemList drops both items and selection; addItemList appends
 * without touching the selection, so callers clear before loading another month. setMonthYear
 * changes only the text of events from later taps.
 */
package com.milevel.camu.mycamuapp.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.milevel.camu.mycamuapp.R;
import com.milevel.camu.mycamuapp.events.AppntDatePickedEvent;
import com.milevel.camu.mycamuapp.models.DayandDateForPicker;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The days of one month on which the chosen staff member has free appointment slots. Tapping a
 * day marks it and posts an AppntDatePickedEvent with the date as dd-MM-yyyy (the day's dd plus
 * the month given by setMonthYear as MM-yyyy).
 */
public class AppointmentDateRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    /**
     * The constructor copies the caller's list in, so later changes to that list do not reach the
     * adapter.
     */
    private List<DayandDateForPicker> pickerList = new ArrayList<>();
    private String monthYear;
    /**
     * -1 matches no position, so nothing is highlighted until a tap.
     */
    private int selectedRow = -1;

    public AppointmentDateRecyclerAdapter(Activity activity, List<DayandDateForPicker> pickerList, String monthYear) {
        this.activity = activity;
        this.pickerList.addAll(pickerList);
        this.monthYear = monthYear;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.apnt_date_recycler_item, parent, false);
        return new DateViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DateViewHolder dateHolder = (DateViewHolder) holder;
        DayandDateForPicker picker = pickerList.get(position);
        dateHolder.txtDay.setText(picker.getDay());
        dateHolder.txtDate.setText(picker.getDate());

        // Selection is kept by position, not by item, so an appended list keeps the same index
        // marked.
        if (position == selectedRow) {
            dateHolder.baseLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorAccepted));
            dateHolder.txtDate.setTextColor(ContextCompat.getColor(activity, R.color.colorPrimaryBackground));
            dateHolder.txtDay.setTextColor(ContextCompat.getColor(activity, R.color.colorPrimaryBackground));
            dateHolder.imgTick.setVisibility(View.VISIBLE);
        } else {
            // Both branches set every colour and the tick because recycled holders keep the look
            // of the row they last showed.
            dateHolder.baseLayout.setBackground(ContextCompat.getDrawable(activity, R.drawable.apnt_rec_item_grey));
            dateHolder.txtDate.setTextColor(ContextCompat.getColor(activity, R.color.colorPrimaryText));
            dateHolder.txtDay.setTextColor(ContextCompat.getColor(activity, R.color.colorSecondaryText));
            dateHolder.imgTick.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return pickerList.size();
    }

    /**
     * Appends and redraws; the selected index is kept.
     */
    public void addItemList(List<DayandDateForPicker> items) {
        pickerList.addAll(items);
        notifyDataSetChanged();
    }

    public void clearItemList() {
        pickerList.clear();
        selectedRow = -1;
        notifyDataSetChanged();
    }

    /**
     * No redraw because the month is not shown in the rows; it is only joined into the next tap's
     * date.
     */
    public void setMonthYear(String monthYear) {
        this.monthYear = monthYear;
    }

    public class DateViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout baseLayout;
        TextView txtDay;
        TextView txtDate;
        ImageView imgTick;

        public DateViewHolder(View itemView) {
            super(itemView);
            baseLayout = (LinearLayout) itemView.findViewById(R.id.dateRecylerItem);
            txtDay = (TextView) itemView.findViewById(R.id.txtDay);
            txtDate = (TextView) itemView.findViewById(R.id.txtDate);
            imgTick = (ImageView) itemView.findViewById(R.id.imgTick);
            baseLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION comes while the holder is being removed or a layout is pending; such
            // taps are ignored.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            selectedRow = position;
            // A full redraw so the row selected before also loses its highlight.
            notifyDataSetChanged();
            // The event carries the row's date text, a dash and monthYear, plus the position.
            EventBus.getDefault().post(new AppntDatePickedEvent(pickerList.get(position).getDate() + "-" + monthYear, position));
        }
    }
}

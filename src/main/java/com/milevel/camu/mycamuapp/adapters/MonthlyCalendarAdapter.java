/*
 * Shows a row of selectable calendar days, each with day and date text, and highlights the
 * selected one with a tick. Selection is kept both in each CalendarMonth's selected flag and in
 * the adapter's selectedRow and clickedOnce fields. A tap clears every item's flag, marks the
 * tapped one, redraws all rows and posts an AppntDatePickedEvent on the default EventBus.
 */
package com.milevel.camu.mycamuapp.adapters;

import android.content.Context;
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
import com.milevel.camu.mycamuapp.models.CalendarMonth;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.List;

/**
 * Monthly Calendar Adapter
 * this class responsible for appointment calendar display
 */

public class MonthlyCalendarAdapter extends RecyclerView.Adapter<MonthlyCalendarAdapter.ViewHolder> {

    /**
     * Index of the highlighted row, updated by taps and also by binding any item whose flag is
     * set.
     */
    private int selectedRow = 0;
    /**
     * Stays false until the first tap, so before that only items already flagged selected are
     * highlighted.
     */
    private boolean clickedOnce = false;
    private List<CalendarMonth> calendarMonthList;
    private Context mContext;


    public MonthlyCalendarAdapter(List<CalendarMonth> calendarMonthList, Context mContext) {
       this.mContext=mContext;
       // The caller's list is kept by reference, so selection flags are written straight into the
       // caller's items.
       this.calendarMonthList=calendarMonthList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.apnt_date_recycler_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final CalendarMonth calendarMonth = calendarMonthList.get(position);
        holder.txtDay.setText(calendarMonthList.get(position).getDay());
        holder.txtDate.setText(calendarMonthList.get(position).getDate());

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);

        holder.baseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               clickedOnce=true;
                // Null items are skipped while clearing; the full refresh that follows redraws
                // every row with the new flags.
                for(CalendarMonth item : calendarMonthList){
                    if(item!=null){
                        item.setSelected(false);
                    }
                }

               selectedRow=position;
                calendarMonth.setSelected(true);
                notifyDataSetChanged();
                // The event carries the shown date text, a hyphen and the item's month-year value,
                // plus the tapped position; date text 5 and month-year value M give 5-M.
                AppntDatePickedEvent currentDate=new AppntDatePickedEvent(holder.txtDate.getText().toString() + "-" + calendarMonthList.get(position).getMonthyear(),position);
                EventBus.getDefault().post(currentDate);
            }
        });

     // Binding a flagged item moves selectedRow to it, so the highlight follows the flags after
     // the data changes.
     if(calendarMonth.isSelected()){
            selectedRow=position;
        }
        // Either condition highlights the row; otherwise the grey background, normal text colours
        // and hidden tick are applied, undoing any highlight left on a recycled view.
        if ((selectedRow == position && clickedOnce)||(calendarMonth.isSelected())){
            holder.baseLayout.setBackgroundColor(ContextCompat.getColor(mContext,R.color.colorAccepted));
            holder.txtDate.setTextColor(mContext.getResources().getColor(R.color.colorPrimaryBackground));
            holder.txtDay.setTextColor(mContext.getResources().getColor(R.color.colorPrimaryBackground));
            holder.imgTick.setVisibility(View.VISIBLE);
        }else{
            holder.baseLayout.setBackground(mContext.getResources().getDrawable(R.drawable.apnt_rec_item_grey));
            holder.txtDate.setTextColor(mContext.getResources().getColor(R.color.colorPrimaryText));
            holder.txtDay.setTextColor(mContext.getResources().getColor(R.color.colorSecondaryText));
            holder.imgTick.setVisibility(View.GONE);
        }
    }


    @Override
    public int getItemCount() {
        return calendarMonthList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout baseLayout;
        TextView txtDay;
        TextView txtDate;
        ImageView imgTick;

        public ViewHolder(View itemView) {
            super(itemView);

            baseLayout = (LinearLayout) itemView.findViewById(R.id.dateRecylerItem);
            txtDay = (TextView) itemView.findViewById(R.id.txtDay);
            txtDate = (TextView) itemView.findViewById(R.id.txtDate);
            imgTick = (ImageView) itemView.findViewById(R.id.imgTick);

        }
    }

}

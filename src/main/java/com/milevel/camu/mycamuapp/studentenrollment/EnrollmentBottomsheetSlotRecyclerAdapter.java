/*
 * Lists schedule slots with one row per PeriodTime, showing the slot's day and a text block built
 * from all of its hours. onBindViewHolder walks the slot's hour list and joins each hour's
 * from-time, to-time and venue, putting each hour on its own line. The adapter keeps the list it
 * was given and reports the list size as the row count.
 */
package com.milevel.camu.mycamuapp.studentenrollment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milevel.camu.mycamuapp.R;
import com.milevel.camu.mycamuapp.models.PeriodTime;

import java.util.List;

public class EnrollmentBottomsheetSlotRecyclerAdapter
        extends RecyclerView.Adapter<EnrollmentBottomsheetSlotRecyclerAdapter.SlotViewHolder> {
    /**
     * One row per entry. Each entry supplies a day label and a list of hours to render.
     */
    private List<PeriodTime> scheduleSlots;

    public EnrollmentBottomsheetSlotRecyclerAdapter(List<PeriodTime> scheduleSlots){
        this.scheduleSlots = scheduleSlots;
    }

    @NonNull
    @Override
    public SlotViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater li = LayoutInflater.from(parent.getContext());
        // There is only one row type, so viewType is ignored and every row uses the same layout.
        View view = li.inflate(R.layout.slot_list_item_enroll,parent,false);
        SlotViewHolder slotViewHolder = new SlotViewHolder(view);
        return slotViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull SlotViewHolder holder, int position) {
        holder.txtDay.setText(scheduleSlots.get(position).getDay());
        // Built from scratch on every bind, so a recycled row never keeps hours from an earlier
        // slot.
        StringBuilder timeStr = new StringBuilder("");
        // The last hour gets no trailing separator, and every earlier one ends with ",\n". For
        // example, 9:00-10:00 in Room A followed by 10:00-11:00 with no venue renders as "9:00 -
        // 10:00(Room A),\n10:00 - 11:00( NA )".
        for(int i=0; i<scheduleSlots.get(position).getHrs().size(); i++){
            if(i==scheduleSlots.get(position).getHrs().size()-1){
                if(scheduleSlots.get(position).getHrs().get(i).getVenue()!=null)
                    timeStr.append(scheduleSlots.get(position).getHrs().get(i).getFrTime() + " - " +
                            scheduleSlots.get(position).getHrs().get(i).getToTime()+
                            "(" + scheduleSlots.get(position).getHrs().get(i).getVenue() + ")");
                else // when venue is null - no venue for that specific hour
                    timeStr.append(scheduleSlots.get(position).getHrs().get(i).getFrTime() + " - " +
                            scheduleSlots.get(position).getHrs().get(i).getToTime()+
                            "( NA )");
            }else{
                if(scheduleSlots.get(position).getHrs().get(i).getVenue()!=null)
                    timeStr.append(scheduleSlots.get(position).getHrs().get(i).getFrTime() + " - " +
                            scheduleSlots.get(position).getHrs().get(i).getToTime()+
                            "(" + scheduleSlots.get(position).getHrs().get(i).getVenue() +")" + ",\n");
                else // when venue is null - no venue for that specific hour
                    timeStr.append(scheduleSlots.get(position).getHrs().get(i).getFrTime() + " - " +
                            scheduleSlots.get(position).getHrs().get(i).getToTime()+
                            "( NA )"+",\n");
            }
        }
        // An empty hour list leaves the builder empty, so the time text is set to an empty string.
        holder.txtTime.setText(timeStr);
    }

    @Override
    public int getItemCount() {
        return this.scheduleSlots.size();
    }

    /**
     * Caches the day and time views from the row layout, found once when the row is created.
     */
    class SlotViewHolder extends RecyclerView.ViewHolder{
        private TextView txtDay;
        private TextView txtTime;
        private TextView txtVenue;

        public SlotViewHolder(@NonNull View itemView) {
            super(itemView);
            txtDay = itemView.findViewById(R.id.txtDay);
            txtTime = itemView.findViewById(R.id.txtTime);
        }
    }
}

/*
 * Renders the status history of a service request as a vertical timeline. Each row shows a status
 * name, a label chosen from a status code, an optional date and time, a collapsible description
 * and a nested attachment list. Rows come from the list passed to the constructor, which is kept
 * by reference, and from addListItem and itemAnimation, which modify that same list. itemAnimation
 * sets isAnim, and nothing in this class clears it again. From then on, addListItem replaces the
 * contents instead of appending, and each bind schedules a delayed green recolor of the row's
 * circle and connector line, staggered by position.
 */
package com.milevel.camu.mycamuapp.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milevel.camu.mycamuapp.R;
import com.milevel.camu.mycamuapp.models.TrackStatus;
import com.milevel.camu.mycamuapp.util.MyCamuUtils;

import java.util.ArrayList;
import java.util.List;

public class StudentServiceTrackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept by reference, so addListItem and clearListItem change the caller's list too.
     */
    private ArrayList<TrackStatus> studListTrackList;
    private Context context;
    private Activity activity;
    /**
     * Holds only the adapter created by the most recent bind. Each row's nested RecyclerView keeps
     * its own.
     */
    private StudentServiceTimeLineAttachAdapter timeLineAttachAdapter;

    /**
     * A no-argument Handler binds to the looper of the creating thread, so the delayed view
     * updates run there. The adapter must therefore be created on the main thread.
     */
    private Handler handler = new Handler();
    /**
     * Once true, this switches addListItem to replace mode and turns on the staggered recolor in
     * onBindViewHolder.
     */
    private Boolean isAnim = false;
    /**
     * Delay of the most recently scheduled step animation.
     */
    private  int dely = 0;

    public StudentServiceTrackAdapter(ArrayList<TrackStatus> trackingList, Context context, Activity activity) {
        this.studListTrackList = trackingList;
        this.context = context;
        this.activity = activity;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.track_student_service_status_list, viewGroup, false);
        return new StudListTrackViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {

        final StudListTrackViewHolder studListTrackViewHolder = (StudListTrackViewHolder) viewHolder;
        final TrackStatus trackItem = studListTrackList.get(i);

        studListTrackViewHolder.text.setText(trackItem.getStusNm());

        // Cleared first because holders are reused. A null or unknown status code leaves the label
        // blank rather than showing a previous row's text.
        studListTrackViewHolder.txt_sub_on.setText("");
        String key  = "";
        if(trackItem.getStatus() != null)
        {
            key = trackItem.getStatus();
            // Maps "C", "IP" and "NMI" to their own strings. "CI" falls to default and gets the
            // same closed label as "C".
            switch (key) {
                case "C":
                    studListTrackViewHolder.txt_sub_on.setText(context.getResources().getString(R.string.reqst_closed));
                    break;
                case "IP":
                    studListTrackViewHolder.txt_sub_on.setText(context.getResources().getString(R.string.reqst_initi_at));
                    break;
                case "NMI":
                    studListTrackViewHolder.txt_sub_on.setText(context.getResources().getString(R.string.nd_extra_info));
                    break;
                default:
                    if(trackItem.getStatus().equals("CI")){
                        studListTrackViewHolder.txt_sub_on.setText(context.getResources().getString(R.string.reqst_closed));
                    }
                    break;
            }
        }


        if(trackItem.getDate() != null){
            studListTrackViewHolder.txt_sub_date.setText(
                    MyCamuUtils.getDisplayDateString(trackItem.getDate())+" - "+
                            MyCamuUtils.getDisplayTimeString(trackItem.getDate())
            );
        }
        studListTrackViewHolder.txt_desc.setText(trackItem.getDesc());
        // Reset to two lines on every bind, so a recycled holder that was expanded starts
        // collapsed.
        studListTrackViewHolder.txt_desc.setMaxLines(2);

        if(trackItem.getDesc() != null){
            // Tapping the description, the status name or the status label toggles the description
            // between 2 lines and unlimited lines.
            studListTrackViewHolder.txt_desc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if(studListTrackViewHolder.txt_desc.getMaxLines() == 2)
                    {
                        studListTrackViewHolder.txt_desc.setMaxLines(Integer.MAX_VALUE);
                    }
                    else
                    {
                        studListTrackViewHolder.txt_desc.setMaxLines(2);
                    }
                }
            });

            studListTrackViewHolder.text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(studListTrackViewHolder.txt_desc.getMaxLines() == 2)
                    {
                        studListTrackViewHolder.txt_desc.setMaxLines(Integer.MAX_VALUE);
                    }
                    else
                    {
                        studListTrackViewHolder.txt_desc.setMaxLines(2);
                    }
                }
            });

            studListTrackViewHolder.txt_sub_on.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if(studListTrackViewHolder.txt_desc.getMaxLines() == 2)
                    {
                        studListTrackViewHolder.txt_desc.setMaxLines(Integer.MAX_VALUE);
                    }
                    else
                    {
                        studListTrackViewHolder.txt_desc.setMaxLines(2);
                    }
                }
            });
        } else {
            // Listeners are removed when there is no description, so a recycled holder does not
            // keep a toggle from an earlier row.
            studListTrackViewHolder.txt_desc.setOnClickListener(null);
            studListTrackViewHolder.text.setOnClickListener(null);
            studListTrackViewHolder.txt_sub_on.setOnClickListener(null);
        }


        // Hides the connector below the last step. "CI" always hides it, and "C" hides it only on
        // the final row. With 3 rows, "C" at index 2 is hidden, but "C" at index 1 stays visible.
        if ("CI".equals(trackItem.getStatus()) || ("C".equals(trackItem.getStatus()) && studListTrackList.size() - 1 == i)) {
            studListTrackViewHolder.lineView.setVisibility(View.INVISIBLE);
        } else {
            studListTrackViewHolder.lineView.setVisibility(View.VISIBLE);
        }

        if (isAnim) {
            // Positions 0, 1 and 2 give 100, 200 and 300 ms.
            dely = ((100 * i) + 100);
            // The runnable captures the holder bound now and, after dely ms, sets a green stroke
            // on the circle and a light green background on the line.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    studListTrackViewHolder.img_circle.setBackground(context.getResources().getDrawable(R.drawable.circle_stroke_green));
                    studListTrackViewHolder.lineView.setBackgroundColor(context.getResources().getColor(R.color.colorLightGreen));
                }
            }, dely);
        }

        // A null or empty attachment list hides the nested list entirely.
        if(trackItem.getAttach() != null && trackItem.getAttach().size() > 0){
            studListTrackViewHolder.attachRecycleView.setVisibility(View.VISIBLE);

            LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
            mLayoutManager.setOrientation(RecyclerView.VERTICAL);

            studListTrackViewHolder.attachRecycleView.setLayoutManager(mLayoutManager);
            // A new attachment adapter is built on every bind, so the nested list always shows
            // this row's attachments.
            timeLineAttachAdapter = new StudentServiceTimeLineAttachAdapter(context, trackItem.getAttach(),activity);
            // Nested scrolling is off so the inner list moves with the outer timeline instead of
            // scrolling by itself.
            studListTrackViewHolder.attachRecycleView.setNestedScrollingEnabled(false);
            studListTrackViewHolder.attachRecycleView.setAdapter(timeLineAttachAdapter);

        }else {
            studListTrackViewHolder.attachRecycleView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return studListTrackList == null ? 0 : studListTrackList.size();
    }


    /**
     * Holds direct references to the row's views, so binds do not repeat findViewById lookups.
     */
    public class StudListTrackViewHolder extends RecyclerView.ViewHolder {

        private TextView text;
        private TextView txt_sub_on;
        private TextView txt_sub_date;
        private ImageView img_circle;
        private View lineView;
        private TextView txt_desc;
        private RecyclerView attachRecycleView;

        public StudListTrackViewHolder(View v) {
            super(v);

            img_circle = v.findViewById(R.id.img_circle);
            text = v.findViewById(R.id.txt_stus);
            lineView = v.findViewById(R.id.track_line);
            txt_sub_on = v.findViewById(R.id.txt_submit_on);
            txt_sub_date = v.findViewById(R.id.txt_req_date);
            txt_desc = v.findViewById(R.id.txt_desc);
            attachRecycleView = v.findViewById(R.id.attach_recycler_view);
        }
    }

    /**
     * Appends when isAnim is false. Once it is true, the list is emptied first. For example, with
     * 4 rows, adding 3 gives 3 rows, not 7.
     */
    public void addListItem(List<TrackStatus> itemList) {
        if (isAnim) {
            clearListItem();
        }
        studListTrackList.addAll(itemList);
        notifyDataSetChanged();
    }

    public void clearListItem() {
        // Removes index 0 size times, which empties the list in place. It notifies only if
        // something was actually removed.
        int size = studListTrackList.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                studListTrackList.remove(0);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Does nothing for a null or empty list. In that case isAnim is left as it was and the current
     * rows are kept.
     */
    public void itemAnimation(List<TrackStatus> itemList) {

        if (itemList != null && itemList.size() > 0) {
            isAnim = true;
            addListItem(itemList);
            notifyDataSetChanged();
        }
    }
}

/*
 * Holds the day's slots, a flag for whether a load has finished, and one selected index. Before
 * the first addItemList it shows no rows; once loaded with no slots it shows a single placeholder
 * row through DefaultRecyclerViewHolder. In a grid that row spans the full width. A tap on a slot
 * stores the position, rebinds every row and posts the slot text on the default EventBus.
 * clearItemList resets the flag, so the placeholder disappears until the next load.
 */
package com.milevel.camu.mycamuapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milevel.camu.mycamuapp.DefaultRecyclerViewHolder;
import com.milevel.camu.mycamuapp.R;
import com.milevel.camu.mycamuapp.events.AppointmentSlotSelectionEvent;
import com.milevel.camu.mycamuapp.models.SlotsData;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The free slots of the picked day. Tapping one marks it and posts an
 * AppointmentSlotSelectionEvent with its slot text. A day whose slots came back empty shows one
 * "no time slot" row instead.
 */
public class AppointmentSlotsRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int SLOT_VIEW = 1;
    private static final int DEFAULT_VIEW = 2;

    private Context context;
    /**
     * Typed as Object, but binding and taps cast each entry to SlotsData, so only SlotsData may be
     * stored, including through the constructor.
     */
    private List<Object> recyclerItems = new ArrayList<>();
    /**
     * Tells "not fetched yet", which shows no rows, apart from "fetched and empty", which shows
     * the placeholder.
     */
    private boolean loaded = false;
    private int selectedRow = -1;

    public AppointmentSlotsRecyclerAdapter(Context context, ArrayList<Object> items) {
        this.context = context;
        this.recyclerItems.addAll(items);
    }

    /** In the slot grid the "no time slot" row takes the whole width. */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Only a GridLayoutManager gets the lookup; other layout managers keep their own sizing.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) recyclerView.getLayoutManager();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // With a span count of 3, the placeholder takes 3 cells and each slot takes 1.
                    return getItemViewType(position) == DEFAULT_VIEW ? grid.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Decided by the list size, not the position: with any slots every row is a slot, and with
        // none the only row getItemCount allows is the placeholder.
        return recyclerItems.size() > 0 ? SLOT_VIEW : DEFAULT_VIEW;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == SLOT_VIEW) {
            return new SlotViewHolder(inflater.inflate(R.layout.apnt_slot_recycler_item, parent, false));
        }
        return new DefaultRecyclerViewHolder(inflater.inflate(R.layout.defaultrecyclerview, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder class that onCreateViewHolder built for the view type.
        if (holder instanceof SlotViewHolder) {
            SlotViewHolder slotHolder = (SlotViewHolder) holder;
            slotHolder.txtSlot.setText(((SlotsData) recyclerItems.get(position)).getSlot());
            // Both branches set background and text colour because recycled holders keep their
            // previous look.
            if (position == selectedRow) {
                slotHolder.txtSlot.setBackgroundColor(ContextCompat.getColor(context, R.color.colorAccepted));
                slotHolder.txtSlot.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryBackground));
            } else {
                slotHolder.txtSlot.setBackground(ContextCompat.getDrawable(context, R.drawable.apnt_rec_item_grey));
                slotHolder.txtSlot.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryText));
            }
        } else {
            ((DefaultRecyclerViewHolder) holder).setDefaultText(context.getResources().getString(R.string.message_no_time_slot_found));
        }
    }

    @Override
    public int getItemCount() {
        // For example, loaded with 0 slots gives 1 row, not loaded gives 0, and 4 slots give 4.
        if (recyclerItems.size() == 0 && loaded) {
            return 1;
        }
        return recyclerItems.size();
    }

    /**
     * A null list still marks the load as done, so the placeholder shows. Slots are appended, so
     * callers clear first to replace a day.
     */
    public void addItemList(List<SlotsData> slots) {
        if (slots != null) {
            recyclerItems.addAll(slots);
        }
        loaded = true;
        notifyDataSetChanged();
    }

    public void clearItemList() {
        recyclerItems.clear();
        loaded = false;
        // Reset with the list so an old index does not highlight a row of the next day.
        selectedRow = -1;
        notifyDataSetChanged();
    }

    public class SlotViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView txtSlot;

        public SlotViewHolder(View itemView) {
            super(itemView);
            txtSlot = (TextView) itemView.findViewById(R.id.txtSlot);
            txtSlot.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // Taps on a holder being removed or awaiting layout are ignored.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            selectedRow = position;
            // Redraws every row so the previous choice loses its highlight before the event goes
            // out.
            notifyDataSetChanged();
            EventBus.getDefault().post(new AppointmentSlotSelectionEvent(((SlotsData) recyclerItems.get(position)).getSlot()));
        }
    }
}

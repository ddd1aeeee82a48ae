/*
 * Shows boarding points, each with a name and a time, in a bottom-sheet list and highlights the
 * row whose name equals the string stored under "current" in the default shared preferences. The
 * list starts empty, is filled through addItemList and emptied through clearItemList, and each of
 * these reports the exact changed range to RecyclerView. Every bind reads the preference again, so
 * changing the stored value and rebinding moves the highlight.
 */
package com.milevel.camu.mycamuapp.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.milevel.camu.mycamuapp.R;
import com.milevel.camu.mycamuapp.TransportFragment;
import com.milevel.camu.mycamuapp.core.MyCamuApplication;
import com.milevel.camu.mycamuapp.models.TransportBottomSheetItems;

import java.util.ArrayList;
import java.util.List;

public class TransportBottomSheetAdapter extends RecyclerView.Adapter<TransportBottomSheetAdapter.TransportBottomSheetViewHolder> {


    private ArrayList<TransportBottomSheetItems> itemList;
    private Context activityContext;
    MyCamuApplication myCamuApp = MyCamuApplication.getInstance();
    SharedPreferences routePref;
    SharedPreferences.Editor speditor;
    private int listItemLayout;


    /**
     * The adapter's own list starts empty, and rows appear only after addItemList.
     */
    public TransportBottomSheetAdapter(Context context, ArrayList<TransportBottomSheetItems> itemList) {
        this.activityContext = context;
        this.itemList = new ArrayList<>();
        // Default shared preferences of the app, read again on each bind.
        this.routePref = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public TransportBottomSheetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //inflate your layout and pass it to view holder
        View transportBottomSheetView = LayoutInflater.from(parent.getContext()).inflate(R.layout.bottom_sheet_transport, parent, false);
        TransportBottomSheetViewHolder transportBottomSheetViewHolder = new TransportBottomSheetViewHolder(transportBottomSheetView);
        return transportBottomSheetViewHolder;
    }


    @Override
    public void onBindViewHolder(TransportBottomSheetViewHolder holder, int i) {
        //setting data to view holder elements

        TransportFragment transportFragment = new TransportFragment();

        TransportBottomSheetItems lstitem = itemList.get(i);
        if (lstitem != null) {
            holder.nameBrdpnt.setText(lstitem.getNameBrdpnt());
            holder.timeBrdpnt.setText(lstitem.getTimeBrdpnt());

            // Compares the stored "current" name with the text that was just set on this row.
            if (routePref
                    .getString("current", "")
                    .equals(holder.nameBrdpnt.getText())) {
                // Both branches set the background and both text colours, so a recycled row never
                // keeps an earlier highlight.
                holder.rec_linear.setBackgroundColor(ContextCompat.getColor(activityContext,R.color.colorAccent));
                holder.nameBrdpnt.setTextColor(Color.WHITE);
                holder.timeBrdpnt.setTextColor(Color.WHITE);

            } else {
                holder.rec_linear.setBackgroundColor(Color.WHITE);
                holder.nameBrdpnt.setTextColor(Color.BLACK);
                holder.timeBrdpnt.setTextColor(Color.BLACK);

            }

        }

        speditor = routePref.edit();
        speditor.clear();

    }


    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * Removes from the front once per item, then notifies that positions 0 to size-1 were removed;
     * e.g. 4 items report a removed range of 4 starting at 0.
     */
    public void clearItemList() {
        int size = itemList.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                itemList.remove(0);
            }
            this.notifyItemRangeRemoved(0, size);
        }
    }

    /**
     * Appends and notifies insertion from the old size, e.g. 2 existing plus 3 new report 3
     * inserted at position 2.
     */
    public void addItemList(List<TransportBottomSheetItems> items) {
        int start = itemList.size();
        itemList.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }


    /**
     * Looks up the row's container and its two text views once per holder.
     */
    public class TransportBottomSheetViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout rec_linear;
        public TextView nameBrdpnt, timeBrdpnt;

        public TransportBottomSheetViewHolder(View itemView) {
            super(itemView);
            rec_linear = (LinearLayout) itemView.findViewById(R.id.list_item_brdpnts);
            nameBrdpnt = (TextView) itemView.findViewById(R.id.nameBrdpnt);
            timeBrdpnt = (TextView) itemView.findViewById(R.id.timeBrdpnt);

        }
    }
}

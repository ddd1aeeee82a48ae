/*
 * Shows bills as a checklist from which the user picks the ones to pay. The adapter works on its
 * own copy of the bill list; clearBills and addBills change that copy and notify the RecyclerView.
 * Each row shows the bill's description, its optional number, the amount with the current
 * student's currency symbol, a 1-based serial number and its due date, coloured when overdue.
 * Selection is stored on each Bill through setSelected and is reported to the listener with the
 * bill and its position. Bills whose online-fee flag is "N" are greyed out and cannot be checked.
 */
package com.milevel.camu.mycamuapp.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.milevel.camu.mycamuapp.R;
import com.milevel.camu.mycamuapp.core.MyCamuApplication;
import com.milevel.camu.mycamuapp.models.Bill;
import com.milevel.camu.mycamuapp.util.MyCamuUtils;
import com.milevel.camu.mycamuapp.util.Strings;

import java.util.ArrayList;
import java.util.List;

public class BillCurrentPayingListAdapter extends RecyclerView.Adapter<BillCurrentPayingListAdapter.BillViewHolder> {

    MyCamuApplication myCamuApp = MyCamuApplication.getInstance();
    private String TAG = BillCurrentPayingListAdapter.class.getSimpleName();
    /**
     * Filled by copying in the constructor, so later changes to the caller's list do not show
     * here. A null list makes addAll throw.
     */
    private List<Bill> bills = new ArrayList<>();
    private final OnItemClickListener listener;


    public BillCurrentPayingListAdapter(List<Bill> bills, OnItemClickListener listener) {
        this.bills.addAll(bills);
        this.listener = listener;
    }

    /**
     * Removes bills from the front until the list is empty, then refreshes everything. Nothing is
     * notified when the list is already empty.
     */
    public void clearBills() {
        int itemCount = bills.size();
        if (itemCount > 0) {
            for (int i = 0; i < itemCount; i++) {
                bills.remove(0);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Appends after the current end and reports only the inserted range. Example: with 3 bills,
     * adding 2 notifies positions 3 to 4 as inserted.
     */
    public void addBills(List<Bill> bills) {
        int startPosition = this.bills.size();
        this.bills.addAll(bills);
        notifyItemRangeInserted(startPosition, bills.size());
    }

    @Override
    public BillViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bill_payment_item, parent, false);
        return new BillViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final BillViewHolder holder, final int position) {
        final Bill bill = bills.get(position);
        if (bill != null) {
            // The currency symbol is read for every bind. The amount is turned into a string
            // before formatting.
            String currencySymbol = myCamuApp.getProgessionForCurrentStudent().getCurSymb();
            String formattedPrice = Strings.getCurrencyFormat(bill.getAmnt() + "", currencySymbol);
            holder.mTxtBillDesc.setText(bill.getBillItemDesc());
            if (bill.getBillNo() != null) {
                holder.mlableBillNo.setVisibility(View.VISIBLE);
                holder.mTxtBillNo.setText(bill.getBillNo());
            } else {
                holder.mlableBillNo.setVisibility(View.GONE);
            }
            holder.mTxtAmount.setText(formattedPrice);
            // Removes the previous listener before the state is set. Otherwise setChecked below
            // would fire a listener left over from another bill and change that bill's selection.
            holder.mCheckBoxSelect.setOnCheckedChangeListener(null);

            /*Check for online fee option*/
            if(bill.getIsOnlineFee() != null && bill.getIsOnlineFee().equals("N")) {
                // Not-online bills are always shown unchecked and disabled, whatever their stored
                // selection.
                holder.mCheckBoxSelect.setEnabled(false);
                holder.mCheckBoxSelect.setChecked(false);
                holder.itemView.setBackgroundColor(myCamuApp.getResources().getColor(R.color.md_grey_200));
            } else {
                holder.itemView.setBackgroundColor(myCamuApp.getResources().getColor(R.color.md_white_1000));
                holder.mCheckBoxSelect.setEnabled(true);
                holder.mCheckBoxSelect.setChecked(bill.isSelected());
            }
            // Serial is position + 1, so position 0 shows "1 . ".
            holder.mTxtBillSerialNo.setText(position + 1 + " . ");

            /*Check Bill due date and display it*/
            if(bill.getIsOverDue() != null && bill.getIsOverDue().equals(myCamuApp.getResources().getString(R.string.isover_due))) {
                // Overdue bills show their due date in orange; others use the primary text colour.
                // In both cases a null due date hides the label.
                if (bill.getDueDate() != null) {
                    holder.mlabelDueDate.setVisibility(View.VISIBLE);
                    holder.mDueDate.setTextColor(myCamuApp.getResources().getColor(R.color.md_deep_orange_400));
                    holder.mDueDate.setText(MyCamuUtils.getDisplayDateString(bill.getDueDate()));
                } else {
                    holder.mlabelDueDate.setVisibility(View.GONE);
                }
            } else {
                if (bill.getDueDate() != null) {
                    holder.mlabelDueDate.setVisibility(View.VISIBLE);
                    holder.mDueDate.setTextColor(myCamuApp.getResources().getColor(R.color.colorPrimaryText));
                    holder.mDueDate.setText(MyCamuUtils.getDisplayDateString(bill.getDueDate()));
                } else {
                    holder.mlabelDueDate.setVisibility(View.GONE);
                }
            }

            // Attached only after the checkbox state is set. Each toggle writes the new state to
            // the bill, then reports it with the position captured at bind time.
            holder.mCheckBoxSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    bill.setSelected(isChecked);
                    listener.onItemClick(bill, position);
                }
            });
            // A row tap on a not-online bill forces it unselected and reports it directly, since
            // its checkbox is disabled. For other bills the tap flips the checkbox, and its
            // listener does the saving and reporting, so each tap is reported once.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(bill.getIsOnlineFee() != null && bill.getIsOnlineFee().equals("N")) {
                        bill.setSelected(false);
                        listener.onItemClick(bill, position);
                    } else {
                        holder.mCheckBoxSelect.setChecked(!bill.isSelected());
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return bills.size();
    }


    class BillViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView mTxtBillDesc;
        TextView mTxtBillNo;
        TextView mTxtAmount;
        AppCompatCheckBox mCheckBoxSelect;
        TextView mTxtBillSerialNo;
        TextView mDueDate;
        TextView mlabelDueDate;
        TextView mlableBillNo;

        BillViewHolder(View view) {
            super(view);
            this.itemView = view;
            mTxtBillDesc = (TextView) view.findViewById(R.id.txtBillDesc);
            mTxtBillNo = (TextView) view.findViewById(R.id.txtBillNo);
            mTxtAmount = (TextView) view.findViewById(R.id.txtAmount);
            mCheckBoxSelect = (AppCompatCheckBox) view.findViewById(R.id.checkBoxSelect);
            mTxtBillSerialNo = (TextView) view.findViewById(R.id.billSerialNo);
            mDueDate = (TextView) view.findViewById(R.id.billDueAmnt);
            mlabelDueDate = (TextView) view.findViewById(R.id.labelDueDate);
            mlableBillNo = (TextView) view.findViewById(R.id.bill_lable);
        }
    }

    /**
     * Called after every selection change with the affected bill and its position at bind time.
     */
    public interface OnItemClickListener {
        void onItemClick(Bill item, int position);
    }

}

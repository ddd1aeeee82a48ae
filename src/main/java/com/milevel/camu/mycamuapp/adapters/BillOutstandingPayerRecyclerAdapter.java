/*
 * Shows a read-only list of payers and what they owe. The adapter copies the given list once; each
 * row shows the payer's name, invoice number and four amounts formatted with the current student's
 * currency symbol, plus a round badge. The badge holds the name's first character on a colour
 * derived from the name.
 */
package com.milevel.camu.mycamuapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.milevel.camu.mycamuapp.R;
import com.milevel.camu.mycamuapp.core.MyCamuApplication;
import com.milevel.camu.mycamuapp.models.BillOutstandingPayer;
import com.milevel.camu.mycamuapp.util.Strings;

import java.util.ArrayList;
import java.util.List;

public class BillOutstandingPayerRecyclerAdapter extends RecyclerView.Adapter<BillOutstandingPayerRecyclerAdapter.BillOutstandingPayerViewHolder> {

    MyCamuApplication myCamuApp = MyCamuApplication.getInstance();
    private String TAG = BillOutstandingPayerRecyclerAdapter.class.getSimpleName();
    private List<BillOutstandingPayer> billOutstandingPayerList = new ArrayList<>();
    private Context activityContext;


    /**
     * The list is copied, so later changes to the caller's list are not reflected; a null list
     * makes addAll throw.
     */
    public BillOutstandingPayerRecyclerAdapter(List<BillOutstandingPayer> billOutstandingPayerList, Context activityContext) {
        this.billOutstandingPayerList.addAll(billOutstandingPayerList);
        this.activityContext = activityContext;
    }

    @Override
    public BillOutstandingPayerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bill_outstandingpayer_item, parent, false);
        return new BillOutstandingPayerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final BillOutstandingPayerViewHolder holder, final int position) {
        // Every row needs a non-null, non-empty payer name: it sets the badge colour and letter,
        // and substring(0, 1) throws on an empty string.
        final BillOutstandingPayer data = billOutstandingPayerList.get(position);
        // The symbol is fetched on each bind and applied to the receivable, receipted, refund and
        // outstanding amounts alike.
        String currencySymbol = myCamuApp.getProgessionForCurrentStudent().getCurSymb();
        holder.mTxtPayerName.setText(data.getPayerNm());
        holder.mTxtReceivable.setText(Strings.getCurrencyFormat(data.getAmt(), currencySymbol));
        holder.mTxtReceipted.setText(Strings.getCurrencyFormat(data.getPaid(), currencySymbol));
        holder.mTxtRefund.setText(Strings.getCurrencyFormat(data.getRefund(), currencySymbol));
        holder.mTxtOsAmount.setText(Strings.getCurrencyFormat(data.getToPay(), currencySymbol));
        holder.mTxtInvoiceNo.setText(data.getInvoice());

        // Colour is keyed on the full name, so rows for the same payer name share a colour.
        int color1 = ColorGenerator.MATERIAL.getColor(data.getPayerNm());
        TextDrawable drawable = TextDrawable.builder()
                .buildRound(data.getPayerNm().substring(0, 1), color1);
        holder.mCircle_imgView.setImageDrawable(drawable);


    }

    @Override
    public int getItemCount() {
        return billOutstandingPayerList.size();
    }


    /**
     * Looks up the row's views once, when the holder is created, so onBindViewHolder only sets
     * their text and image.
     */
    public class BillOutstandingPayerViewHolder extends RecyclerView.ViewHolder {
        protected TextView mTxtPayerName;
        protected TextView mTxtReceivable;
        protected TextView mTxtReceipted;
        protected TextView mTxtRefund;
        protected TextView mTxtOsAmount;
        protected ImageView mCircle_imgView;
        protected TextView mTxtInvoiceNo;

        public BillOutstandingPayerViewHolder(View view) {
            super(view);
            /*UI Elements binding*/
            mTxtPayerName = (TextView) view.findViewById(R.id.txtPayerName);
            mTxtReceivable = (TextView) view.findViewById(R.id.txtReceivable);
            mTxtReceipted = (TextView) view.findViewById(R.id.txtReceipted);
            mTxtRefund = (TextView) view.findViewById(R.id.txtRefund);
            mTxtOsAmount = (TextView) view.findViewById(R.id.txtOsAmount);
            mTxtInvoiceNo = (TextView) view.findViewById(R.id.txtInvoiceNo);
            mCircle_imgView = (ImageView) view.findViewById(R.id.circle_imgView);

        }
    }


}

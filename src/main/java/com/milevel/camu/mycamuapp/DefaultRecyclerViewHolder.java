package com.milevel.camu.mycamuapp;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row shown by a list that has nothing to show (layout defaultrecyclerview): one message text.
 */
public class DefaultRecyclerViewHolder extends RecyclerView.ViewHolder {
    private TextView txtDefault;

    public DefaultRecyclerViewHolder(View v) {
        super(v);
        txtDefault = (TextView) v.findViewById(R.id.txtDefaultText);
    }

    public void setDefaultText(String text) {
        txtDefault.setText(text);
    }
}

package com.milevel.camu.mycamuapp.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milevel.camu.mycamuapp.R;
import com.milevel.camu.mycamuapp.models.Attachment;

import java.util.ArrayList;
import java.util.List;

/**
 * The attachments the student added to an assignment: name, download and remove. The adapter
 * keeps its own copy of the list. A row whose StFl is "D" (removed after submission) stays in the
 * list but is not shown, so row positions match the caller's list. A verified assignment shows
 * no remove button.
 */
public class AssignmentCmpltdAttachAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Attachment> attachments = new ArrayList<>();
    private boolean verified;
    private OnItemClickListener mItemClickListener;

    public AssignmentCmpltdAttachAdapter(Activity activity, List<Attachment> attachments, boolean verified) {
        this.attachments.addAll(attachments);
        this.verified = verified;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.assignment_cmpltd_attach_item, parent, false);
        return new CmpltdAttachViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CmpltdAttachViewHolder attachHolder = (CmpltdAttachViewHolder) holder;
        Attachment attachment = attachments.get(position);

        if ("D".equals(attachment.getStFl())) {
            attachHolder.itemView.setVisibility(View.GONE);
            attachHolder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
            return;
        }
        attachHolder.itemView.setVisibility(View.VISIBLE);
        attachHolder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        if (attachment.getAttachNm() != null)
            attachHolder.titleText.setText(attachment.getAttachNm());
        else
            attachHolder.titleText.setText(attachment.getAttchName());

        attachHolder.cancelImageView.setVisibility(verified ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return attachments.size();
    }

    public void addListItem(List<Attachment> items) {
        attachments.addAll(items);
        notifyDataSetChanged();
    }

    public void clearListItem() {
        attachments.clear();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public class CmpltdAttachViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView titleText;
        ImageView downloadImageView, cancelImageView;

        public CmpltdAttachViewHolder(View v) {
            super(v);
            titleText = (TextView) v.findViewById(R.id.attachment_title);
            downloadImageView = (ImageView) v.findViewById(R.id.dwnload_image_view);
            cancelImageView = (ImageView) v.findViewById(R.id.cancle_image_view);
            titleText.setOnClickListener(this);
            downloadImageView.setOnClickListener(this);
            cancelImageView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The listener tells title, download and remove apart by the view's id.
            if (mItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                mItemClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}

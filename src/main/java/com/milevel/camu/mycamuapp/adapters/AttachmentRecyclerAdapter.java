/*
 * Shows attachments as cards with a title and a rounded badge of the attachment type, and forwards
 * taps on the title or download icon to one listener that the caller sets. The items are copied
 * from the constructor's list and no method here changes them afterwards. lastPosition makes a
 * card slide in only when it is bound at a position beyond any bound before, which happens as the
 * list scrolls forward into new rows.
 */
package com.milevel.camu.mycamuapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.milevel.camu.mycamuapp.R;
import com.milevel.camu.mycamuapp.core.MyCamuApplication;
import com.milevel.camu.mycamuapp.models.Attachment;

import java.util.ArrayList;
import java.util.List;

public class AttachmentRecyclerAdapter extends RecyclerView.Adapter<AttachmentRecyclerAdapter.AttachmentViewHolder> {

    /**
     * Application singleton, used as the context for loading the slide-in animation.
     */
    MyCamuApplication myCamuApp = MyCamuApplication.getInstance();
    private String TAG = AttachmentRecyclerAdapter.class.getSimpleName();
    /**
     * Starts at -1 so the card at position 0 animates the first time it is bound.
     */
    private int lastPosition = -1;
    private List<Attachment> attachments = new ArrayList<>();
    Context context;
    /**
     * Must be set through setOnItemClickListener before any tap, because the click handler calls
     * it without a null check.
     */
    protected  OnItemClickListener mItemClickListener;


    /**
     * Entries are copied into this adapter's own list, so later changes to the caller's list do
     * not show here.
     */
    public AttachmentRecyclerAdapter(Context context, List<Attachment> attachments){
        this.attachments.addAll(attachments);
        this.context = context;
    }

    @Override
    public AttachmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.attachment_card_view, parent, false);
        return new AttachmentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AttachmentViewHolder holder, int position) {
        Attachment attachment = this.attachments.get(position);
        // Falls back to getAttchName when getAttachNm is null.
        if(attachment.getAttachNm() != null)
            holder.titleText.setText(attachment.getAttachNm());
        else
            holder.titleText.setText(attachment.getAttchName());

        // The colour is keyed on the type string, so every attachment of the same type gets the
        // same badge colour, and the badge shows the type in upper case.
        int color = ColorGenerator.MATERIAL.getColor(attachment.getAttchType());
        TextDrawable drawableAttachmentType = TextDrawable.builder().beginConfig()
                .withBorder(2)
                .fontSize(30)
                .bold()
                .endConfig()
                .buildRoundRect(attachment.getAttchType().toUpperCase(), color, 5);

        holder.cardImage.setImageDrawable(drawableAttachmentType);
        setAnimation(holder.card, position);
    }

    @Override
    public int getItemCount() {
        return this.attachments.size();
    }

    public class AttachmentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        protected TextView titleText;
        protected ImageView cardImage, downloadImageView;
        protected CardView card;
        private String TAG = AttachmentViewHolder.class.getSimpleName();

        public AttachmentViewHolder(View v) {
            super(v);
            titleText = (TextView) v.findViewById(R.id.title);
            cardImage = (ImageView) v.findViewById(R.id.card_view_square_Img);
            downloadImageView = (ImageView) v.findViewById(R.id.downloadImageView);
            // The cast needs the inflated layout's root view to be a CardView.
            card = (CardView) v;
            titleText.setOnClickListener(this);
            downloadImageView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Both views report the same call, so the listener tells title from download by the id
            // of the view it receives.
            switch (v.getId()){
                case R.id.title:
                    mItemClickListener.onItemClick(v, getAdapterPosition());
                    break;
                case R.id.downloadImageView:
                    mItemClickListener.onItemClick(v, getAdapterPosition());
                    break;
            }
        }
    }

    public interface OnItemClickListener{
        void onItemClick(View view, int Position);

    }

    /*
   Function to Set Animation
    */
    private void setAnimation(View viewToAnimate, int position){
        // Binding positions 0 to 4 animates each of them; scrolling back to 2 does not, because 2
        // is not greater than 4.
        if(position > lastPosition){
            Animation animationSlideLeft = AnimationUtils.loadAnimation(this.myCamuApp, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animationSlideLeft);
            lastPosition = position;
        }
    }

    public void setOnItemClickListener(OnItemClickListener mItemClickListener){
        this.mItemClickListener = mItemClickListener;
    }
}

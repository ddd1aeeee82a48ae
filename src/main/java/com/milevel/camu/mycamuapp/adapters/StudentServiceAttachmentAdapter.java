/*
 * Shows the attachments of a student service as cards, each with the file name and a rounded
 * coloured badge labelled with the file type. The entries are copied into the adapter's own list
 * on construction. Taps on a card's title or download icon are sent to one listener, which is set
 * through setOnItemClickListener and receives the tapped view and the row position.
 */
package com.milevel.camu.mycamuapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.milevel.camu.mycamuapp.CreateStudentServiceActivity;
import com.milevel.camu.mycamuapp.R;
import com.milevel.camu.mycamuapp.ServiceDetailsActivity;
import com.milevel.camu.mycamuapp.models.StudentServiceAttachment;

import java.util.ArrayList;
import java.util.List;

public class StudentServiceAttachmentAdapter extends RecyclerView.Adapter<StudentServiceAttachmentAdapter.AttachmentViewHolder> {

    private List<StudentServiceAttachment> attachmentList = new ArrayList<>();

    Context context;

    /**
     * Must be set through setOnItemClickListener before the first tap, since onClick calls it
     * without a null check.
     */
    protected OnItemClickListener mItemClickListener;

    public class AttachmentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        protected TextView titleText;
        protected ImageView cardImage;
        protected ImageView downloadImageView;
        protected CardView card;

        public AttachmentViewHolder(View view) {

            super(view);

            titleText = (TextView) view.findViewById(R.id.title);
            cardImage = (ImageView) view.findViewById(R.id.card_view_square_Img);
            downloadImageView = (ImageView) view.findViewById(R.id.downloadImageView);
            card = (CardView)view;
            // Only the title and the download icon are clickable, not the whole card.
            titleText.setOnClickListener(this);
            downloadImageView.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            // Both ids forward the same call, so the listener tells a download tap from a title
            // tap by the view's id; the position can be RecyclerView.NO_POSITION if the row is
            // being removed.
            switch (view.getId()) {
                case R.id.downloadImageView:
                    mItemClickListener.onItemClick(view, getAdapterPosition());
                    break;
                case R.id.title:
                    mItemClickListener.onItemClick(view, getAdapterPosition());
                    break;
            }
        }
    }

    /**
     * Copies the attachment references, so later changes to the caller's list are not shown; the
     * second constructor does the same for the creation screen.
     */
    public StudentServiceAttachmentAdapter(ServiceDetailsActivity context, List<StudentServiceAttachment> studentServiceAttachments) {

        attachmentList.addAll(studentServiceAttachments);
        this.context = context;

    }

    public StudentServiceAttachmentAdapter(CreateStudentServiceActivity context, List<StudentServiceAttachment> studentServiceAttachments) {
        attachmentList.addAll(studentServiceAttachments);
        this.context = context;
    }

    @NonNull
    @Override
    public AttachmentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.attachment_card_view, parent, false);

        return new AttachmentViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(AttachmentViewHolder holder, int position) {

        StudentServiceAttachment attachment = attachmentList.get(position);
        holder.titleText.setText(attachment.getAttchNm());
        // The colour comes from the attachment type, so every attachment of the same type gets the
        // same badge colour; the type must be non-null.
        int color = ColorGenerator.MATERIAL.getColor(attachment.getAttchType());
        // Builds a rounded rectangle with a 2-pixel border, bold 30-pixel text and corner radius
        // 5, labelled with the type in upper case, for example "pdf" becomes "PDF".
        TextDrawable drawable = TextDrawable.builder()
                .beginConfig()
                .withBorder(2)
                .fontSize(30)
                .bold()
                .endConfig()
                .buildRoundRect(attachment.getAttchType().toUpperCase(), color, 5);
        holder.cardImage.setImageDrawable(drawable);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return this.attachmentList == null ? 0 : this.attachmentList.size();
    }
}

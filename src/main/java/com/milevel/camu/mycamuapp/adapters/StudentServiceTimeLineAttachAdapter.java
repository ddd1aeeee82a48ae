/*
 * Shows a service timeline entry's attachments as a list of underlined titles, and starts a
 * download when a title or its download icon is tapped. The adapter copies the incoming list once.
 * It hands that copy to every view holder, so binding and click handling both read the same list
 * by adapter position. A download starts only when both external storage read and write
 * permissions are granted. Otherwise one missing permission is requested, read first, and the tap
 * does nothing more. The title path also checks for a null URL, and the two paths pass different
 * last flags to DownloadUtil.initDownload.
 */
package com.milevel.camu.mycamuapp.adapters;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.milevel.camu.mycamuapp.R;
import com.milevel.camu.mycamuapp.models.StudentServiceAttachment;
import com.milevel.camu.mycamuapp.util.DownloadUtil;
import com.milevel.camu.mycamuapp.util.PermissionRequester;

import java.util.ArrayList;
import java.util.List;

public class StudentServiceTimeLineAttachAdapter extends RecyclerView.Adapter<StudentServiceTimeLineAttachAdapter.TimeLineAttachmentViewHolder> {
    /**
     * addAll copies the elements into this list, so later structural changes to the caller's list
     * do not show here.
     */
    private List<StudentServiceAttachment> attachmentList = new ArrayList<>();
    Context context;
    Activity activity;

    public StudentServiceTimeLineAttachAdapter(Context context, List<StudentServiceAttachment> attList, Activity activity) {
        // attList must not be null, because ArrayList.addAll throws NullPointerException on a null
        // collection.
        this.attachmentList.addAll(attList);
        this.context = context;
        this.activity = activity;
    }

    @NonNull
    @Override
    public TimeLineAttachmentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.service_timeline_attachment_layout, parent, false);
        // The holder gets this adapter's own list, not a copy, so a holder position indexes the
        // same items that onBindViewHolder reads.
        return new TimeLineAttachmentViewHolder(view, context, attachmentList, activity);
    }

    @Override
    public void onBindViewHolder(@NonNull TimeLineAttachmentViewHolder holder, int position) {

        StudentServiceAttachment item = attachmentList.get(position);
        holder.titleText.setText(item.getAttchNm());
        // OR-ing in UNDERLINE_TEXT_FLAG keeps the paint flags the view already has and adds the
        // underline.
        holder.titleText.setPaintFlags(holder.titleText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // ColorGenerator derives the color from the key, so equal attachment type strings get the
        // same color.
        int color = ColorGenerator.MATERIAL.getColor(item.getAttchType());

        // Builds a rounded rectangle drawable with the upper-cased type, a 2 px border, bold text
        // of size 30 and corner radius 5.
        TextDrawable.builder()
                .beginConfig()
                .withBorder(2)
                .fontSize(30)
                .bold()
                .endConfig()
                .buildRoundRect(item.getAttchType().toUpperCase(), color, 5);

    }

    @Override
    public int getItemCount() {
        return attachmentList == null ? 0 : attachmentList.size();
    }

    public class TimeLineAttachmentViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        List<StudentServiceAttachment> serviceAttachments = new ArrayList<>();
        Context context;
        Activity activity;

        protected TextView titleText;
        protected ImageView downloadImageView;

        public TimeLineAttachmentViewHolder(View itemView, Context context, List<StudentServiceAttachment> serviceAttachments, Activity activity) {
            super(itemView);

            this.context = context;
            this.serviceAttachments = serviceAttachments;
            this.activity = activity;

            titleText = (TextView) itemView.findViewById(R.id.title);
            downloadImageView = (ImageView) itemView.findViewById(R.id.downloadImageView);

            titleText.setOnClickListener(this);
            downloadImageView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition returns NO_POSITION while the item is being removed or the layout
            // is pending, and get(-1) would throw.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }

            StudentServiceAttachment currentAttachment = this.serviceAttachments.get(position);
            String url = currentAttachment.getAttachUrl();

            // Both requesters are created on every tap, so permission state is checked fresh each
            // time.
            PermissionRequester permissionRequester = new PermissionRequester(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
            PermissionRequester permissionRequesterTwo = new PermissionRequester(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            // Dispatches on which child view was tapped. The constructor registers this holder as
            // the listener for both views.
            switch (view.getId()) {
                case R.id.title:
                    // A null URL shows the unable-to-download toast instead of checking
                    // permissions.
                    if (currentAttachment.getAttachUrl() != null) {
                        if (permissionRequester.hasPermission() && permissionRequesterTwo.hasPermission()) {
                            // The title path passes true as the last argument, while the icon path
                            // passes false.
                            DownloadUtil.initDownload(activity, url, currentAttachment.getAttchId(), this.context.getResources().getString(R.string.is_downloading), true);
                            Toast.makeText(this.context, currentAttachment.getAttchId() + " " + this.context.getResources().getString(R.string.is_downloading), Toast.LENGTH_SHORT).show();
                        } else {
                            // At most one dialog opens per tap. If read is missing, only read is
                            // asked, and write is asked on a later tap once read is granted.
                            if (!permissionRequester.hasPermission()) {
                                permissionRequester.openGetPermissiondialog();
                            } else if (!permissionRequesterTwo.hasPermission()) {
                                permissionRequesterTwo.openGetPermissiondialog();
                            }
                        }
                    } else {
                        Toast.makeText(this.context, this.context.getResources().getString(R.string.unable_to_download), Toast.LENGTH_SHORT).show();
                    }
                    break;

                case R.id.downloadImageView:

                    // Unlike the title path, this branch does not check the URL for null before
                    // downloading.
                    if (permissionRequester.hasPermission() && permissionRequesterTwo.hasPermission()) {
                        DownloadUtil.initDownload(activity, url, currentAttachment.getAttchId(), this.context.getResources().getString(R.string.is_downloading), false);
                        Toast.makeText(this.context, currentAttachment.getAttchId() + " " + this.context.getResources().getString(R.string.is_downloading), Toast.LENGTH_SHORT).show();
                    } else {
                        if (!permissionRequester.hasPermission()) {
                            permissionRequester.openGetPermissiondialog();
                        } else if (!permissionRequesterTwo.hasPermission()) {
                            permissionRequesterTwo.openGetPermissiondialog();
                        }
                    }
                    break;

            }
        }
    }
}

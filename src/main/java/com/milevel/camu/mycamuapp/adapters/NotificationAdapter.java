/*
 * Shows notifications in a RecyclerView from the adapter's own copy of the list passed in, with
 * methods to append a batch or clear everything using range notifications. Each row always shows
 * the title, and shows the description, expiry and attachment name only when present, with side
 * bars marking items not yet seen. A tap posts a NotificationEvent holding the row's adapter
 * position on the default EventBus, and getItem returns the notification at a position.
 */
package com.milevel.camu.mycamuapp.adapters;

import android.content.Context;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milevel.camu.mycamuapp.R;
import com.milevel.camu.mycamuapp.core.MyCamuApplication;
import com.milevel.camu.mycamuapp.events.NotificationEvent;
import com.milevel.camu.mycamuapp.models.Notification;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Notification Adapter
 * this class responsible for displaying notification list view
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {
    /**
     * Owned by the adapter; the constructor copies into it, so later changes to the caller's list
     * do not show up here.
     */
    private List<Notification> notification = new ArrayList<>();
    /**
     * Localized yes string compared with each item's isView value to decide whether it is seen.
     */
    private String SEEN;
    private String TAG = NotificationAdapter.class.getSimpleName();
    private Context activityContext;

    MyCamuApplication myCamuApp = MyCamuApplication.getInstance();

    /**
     * Notification Adapter Constructor
     *
     * @param notification    the list of notifications
     * @param activityContext the context of activity
     */
    public NotificationAdapter(List<Notification> notification, Context activityContext) {
        this.notification.addAll(notification);
        this.activityContext = activityContext;
        this.SEEN = activityContext.getResources().getString(R.string.yes);
    }

    /*Clear the Notification from local view*/
    public void clearNotification() {
        // Removes from the front size times, then sends one range removal; with 4 items, index 0
        // is removed four times and positions 0 to 3 are reported.
        int size = this.notification.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                this.notification.remove(0);
            }
            notifyItemRangeRemoved(0, size);
        }
    }

    public void addNotifications(List<Notification> models) {
        // New items are appended, so the inserted range starts at the old size: 10 existing items
        // plus 5 new ones report positions 10 to 14.
        int start = notification.size();
        notification.addAll(models);
        notifyItemRangeInserted(start, models.size());

    }

    public Notification getItem(final int position) {
        return notification.get(position);
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notify_row, parent, false);
        return new NotificationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final NotificationViewHolder holder, int position) {
        final Notification notificationUpdate = notification.get(position);
        // A null item leaves the recycled row showing whatever it was last bound to.
        if (notificationUpdate != null) {
            holder.mTxtNotifyTitle.setText(notificationUpdate.getTitle());

            // Null or empty descriptions hide the view; otherwise links in the text are made
            // clickable with Linkify.ALL.
            if (notificationUpdate.getDescri() != null && !notificationUpdate.getDescri().equals("")) {
                holder.mTxtDescrip.setText(notificationUpdate.getDescri());
                holder.mTxtDescrip.setVisibility(View.VISIBLE);
                Linkify.addLinks(holder.mTxtDescrip, Linkify.ALL);
            } else {
                holder.mTxtDescrip.setVisibility(View.GONE);
            }
            if (notificationUpdate.getExpires() != null) {
                holder.mTxtExpires.setText(notificationUpdate.getExpires());
                holder.mTxtExpires.setVisibility(View.VISIBLE);
            } else {
                holder.mTxtExpires.setVisibility(View.GONE);
            }
            if (notificationUpdate.getAttachNm() != null) {
                holder.attachTitleText.setText(notificationUpdate.getAttachNm());
                holder.attachTitleText.setVisibility(View.VISIBLE);
            } else {
                holder.attachTitleText.setVisibility(View.GONE);
            }
            // Seen items hide both side bars; any other isView value shows them.
            if (notificationUpdate.getIsView().equals(SEEN)) {
                holder.rightBar.setVisibility(View.GONE);
                holder.leftBar.setVisibility(View.GONE);
            } else {
                holder.rightBar.setVisibility(View.VISIBLE);
                holder.leftBar.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return notification.size();
    }

    public class NotificationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        protected TextView mTxtNotifyTitle;
        protected TextView attachTitleText;
        protected View rightBar;
        protected View leftBar;
        protected TextView mTxtDescrip;
        protected TextView mTxtExpires;
        protected ImageView mCircle_imgView;

        Context context;
        List<Notification> notifications;

        public NotificationViewHolder(View v) {
            super(v);
            mTxtNotifyTitle = (TextView) v.findViewById(R.id.notication_title);
            mTxtDescrip = (TextView) v.findViewById(R.id.notification_descrp);
            mTxtExpires = (TextView) v.findViewById(R.id.notification_time);
            mCircle_imgView = (ImageView) v.findViewById(R.id.circle_imgView);
            // The icon is set once when the holder is created and is the same for every row.
            mCircle_imgView.setImageResource(R.drawable.announcement_icon);
            attachTitleText = (TextView) v.findViewById(R.id.attch_title);
            rightBar = v.findViewById(R.id.rightside);
            leftBar = v.findViewById(R.id.leftside);
            // The whole row is the click target, handled by this holder's onClick.
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            NotificationEvent event = new NotificationEvent();
            // getAdapterPosition can return RecyclerView.NO_POSITION while an adapter update is
            // still pending, and that value is posted unchanged.
            event.setPosition(getAdapterPosition());
            EventBus.getDefault().post(event);
        }
    }

}

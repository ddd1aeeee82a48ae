/*
 * Shows a message list in a RecyclerView with three row kinds: message rows, date label rows and a
 * load-more button row, chosen per item by getItemViewType. The master list holds every loaded
 * item and is the caller's own list, while the display list is what the RecyclerView reads.
 * addMessage rebuilds the display list from the master and drops repeated date labels, and the
 * filter replaces it with search results. The filter copies the master under a lock on a worker
 * thread and the new list is put in place on the UI thread. The load-more row posts an event on
 * the default EventBus.
 */
package com.milevel.camu.mycamuapp.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dd.processbutton.iml.ActionProcessButton;
import com.milevel.camu.mycamuapp.Chat_Activity;
import com.milevel.camu.mycamuapp.Constants;
import com.milevel.camu.mycamuapp.R;
import com.milevel.camu.mycamuapp.events.LoadMoreCamuMsgEvent;
import com.milevel.camu.mycamuapp.models.Message;
import com.milevel.camu.mycamuapp.models.MessageAudioModel;
import com.milevel.camu.mycamuapp.models.MessageStatus;
import com.milevel.camu.mycamuapp.util.MyCamuUtils;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Message Adapter
 * this class responsible for displaying message list details
 */
public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    /**
     * View type codes returned by getItemViewType and switched on in both onCreateViewHolder and
     * onBindViewHolder; onCreateViewHolder returns null for any other value.
     */
    private static final int MESSAGE_VIEW = 0;
    private static final int DATE_VIEW = 1;
    private static final int LOADMORE_BUTTON_VIEW = 2;

    /**
     * Created lazily by getFilter and reused on later calls.
     */
    private CustomFilter filter;
    private Context activityContext;
    /**
     * Same list object the constructor received, so additions and clears here also change the
     * caller's list; it is locked whenever it is changed or copied because filtering reads it off
     * the UI thread.
     */
    private ArrayList<Message> masterMsgList;
    /**
     * Rows the RecyclerView shows; the reference is replaced by constructDisplayMsg and by filter
     * results, so code holding the old list will not see later changes.
     */
    private ArrayList<Message> dispMsgList = new ArrayList<>();
    /**
     * Assigned in each LoadMoreButtonViewHolder constructor, so it refers to the button of the
     * most recently created load-more holder.
     */
    private ActionProcessButton mButtonLoadMore;
    /**
     * Localized yes string; a message whose isView value differs from it is drawn as unread.
     */
    private String sReadStatus;
    /**
     * When true, the bound load-more button is made unclickable and shows the end-of-list text; it
     * only takes effect when that row is next bound.
     */
    private boolean isDisableLoadMore = false;

    /**
     * Message Adapter Constructor
     *
     * @param msgList         message fetch list
     * @param activityContext activity context
     */
    public MessageAdapter(ArrayList<Message> msgList, Context activityContext) {
        // Keeps the caller's list by reference but starts the display list as a plain copy,
        // without the date-label de-duplication that addMessage applies.
        this.masterMsgList = msgList;
        dispMsgList.addAll(msgList);
        this.activityContext = activityContext;
        sReadStatus = activityContext.getResources().getString(R.string.yes);
    }

    public void setIsDisableLoadMore(boolean isDisableLoadMore) {
        // Only stores the flag and sends no notify, so the button changes only once its row is
        // rebound.
        this.isDisableLoadMore = isDisableLoadMore;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder itemHolder;
        View v1;
        LayoutInflater inflaterLayout = LayoutInflater.from(activityContext);
        switch (viewType) {
            case DATE_VIEW:
                v1 = inflaterLayout.inflate(R.layout.date_layout, viewGroup, false);
                itemHolder = new DateDetails(v1);
                break;
            case MESSAGE_VIEW:
                v1 = inflaterLayout.inflate(R.layout.message_details, viewGroup, false);
                // The holder gets the display list reference current at creation; later
                // replacements of dispMsgList do not reach it.
                itemHolder = new MessageDetails(v1, activityContext, dispMsgList);
                break;
            case LOADMORE_BUTTON_VIEW:
                v1 = inflaterLayout.inflate(R.layout.load_more_button, viewGroup, false);
                itemHolder = new LoadMoreButtonViewHolder(v1);
                break;

            default:
                // Unknown view types produce no holder.
                itemHolder = null;
                break;
        }
        return itemHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        switch (holder.getItemViewType()) {
            case MESSAGE_VIEW:
                MessageDetails holderView = (MessageDetails) holder;
                Message details = dispMsgList.get(position);
                // A new Constants on each bind supplies the image attachment URL prefix used
                // below.
                Constants constants = new Constants();

                // The speaker icon appears only when the message has at least one audio
                // attachment.
                if (details != null && details.getAudio() != null && details.getAudio().size() > 0) {
                    holderView.speakImageView.setVisibility(View.VISIBLE);
                } else {
                    holderView.speakImageView.setVisibility(View.GONE);
                }

                if (details != null && details.getFrNm() != null) {
                    holderView.txtName.setText(details.getFrNm());
                } else {
                    holderView.txtName.setText(R.string.msg_name);
                }

                // Null, blank or whitespace-only subjects fall back to the no-subject text.
                if (details != null && details.getSubj() != null && !details.getSubj().trim().isEmpty()) {
                    holderView.txtSub.setVisibility(View.VISIBLE);
                    holderView.txtSub.setText(details.getSubj());
                } else {
                    holderView.txtSub.setText(activityContext.getResources().getString(R.string.no_subject));
                }

                if (details != null && details.getBody() != null) {
                    holderView.txtBody.setText(details.getBody());
                    // Linkify.ALL turns web addresses, emails, phone numbers and map addresses in
                    // the body into clickable links.
                    Linkify.addLinks(holderView.txtBody, Linkify.ALL);
                } else {
                    holderView.txtBody.setText("");
                }

                // Time text is set only when a creation time exists; otherwise the recycled view
                // keeps the text it last showed.
                if (details != null && details.getCrAt() != null) {
                    holderView.txtTime.setText(MyCamuUtils.getDisplayTimeString(details.getCrAt()));
                }

                if (dispMsgList.get(position).getPhotoImgID() != null) {

                    // The photo URL is the attachment URL prefix followed directly by the photo
                    // id.
                    Picasso.with(activityContext.getApplicationContext())
                            .load(constants.getURL_GET_IMAGE_ATTACHMENT() + dispMsgList.get(position).getPhotoImgID())
                            .fit()
                            .into(holderView.personimg);

                } else {
                    // Cancelling first stops a load still pending for a recycled view from later
                    // replacing the default picture.
                    Picasso.with(activityContext.getApplicationContext()).cancelRequest(holderView.personimg);
                    holderView.personimg.setImageResource(R.drawable.man);
                }

                // Both side lines show only when isView is present and differs from the yes
                // string.
                if (details != null && details.getIsView() != null && !details.getIsView().equals(sReadStatus)) {
                    holderView.leftsideLine.setVisibility(View.VISIBLE);
                    holderView.rightsideLine.setVisibility(View.VISIBLE);
                } else {
                    holderView.leftsideLine.setVisibility(View.GONE);
                    holderView.rightsideLine.setVisibility(View.GONE);
                }

                // A new listener is set on each bind and captures this bind's message, so a
                // recycled row opens the message it currently shows.
                holderView.msgLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(activityContext, Chat_Activity.class);
                        intent.putExtra("FrNm", details.getFrNm());
                        intent.putExtra("PhotoImgID", details.getPhotoImgID());
                        // Blank subjects are sent as the no-subject text, matching what the row
                        // displays.
                        if (details.getSubj() != null && !details.getSubj().trim().isEmpty()) {
                            intent.putExtra("Subj", details.getSubj());
                        } else {
                            intent.putExtra("Subj", activityContext.getResources().getString(R.string.no_subject));
                        }
                        intent.putExtra("Body", details.getBody());
                        intent.putExtra("time", details.getCrAt());
                        intent.putExtra("ParentID", details.getParentID());
                        intent.putExtra("_id", details.get_id());
                        intent.putExtra("msgId", details.getCmId());
                        intent.putExtra("readStatus", details.getIsView());
                        // Audio clips become numbered extras: two clips give AudioId0, AudioDur0,
                        // AudioId1, AudioDur1 and AudioCount 2; AudioCount is absent when the
                        // audio list is null.
                        if (details.getAudio() != null) {
                            int iAudioCount = 0;
                            for (MessageAudioModel audio : details.getAudio()) {
                                intent.putExtra("AudioId" + iAudioCount, audio.getAttchID());
                                intent.putExtra("AudioDur" + iAudioCount, audio.getDuration());
                                iAudioCount++;
                            }
                            intent.putExtra("AudioCount", iAudioCount);
                        }
                        if (details.getToIds() != null) {
                            // Every recipient writes the same ToId and read keys, so the intent
                            // carries the values of the last entry in the list.
                            for (MessageStatus status : details.getToIds()) {
                                intent.putExtra("ToId", status.getToId());
                                intent.putExtra("read", status.getRead());
                            }
                        }
                        // NEW_TASK lets startActivity run even when the stored context is not an
                        // Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activityContext.startActivity(intent);
                    }
                });
                break;
            case DATE_VIEW:
                DateDetails dateDetails = (DateDetails) holder;
                Message dateView = dispMsgList.get(position);
                dateDetails.txtDate.setText(dateView.getDateLable());
                break;
            case LOADMORE_BUTTON_VIEW:
                LoadMoreButtonViewHolder loadMoreButtonViewHolder = (LoadMoreButtonViewHolder) holder;
                // Progress 100 moves the button out of the endless progress mode started by its
                // click handler; the update goes through the stored button field rather than this
                // holder's view.
                mButtonLoadMore.setProgress(100);
                if (isDisableLoadMore) {
                    mButtonLoadMore.setClickable(false);
                    mButtonLoadMore.setText(R.string.message_thats_all_folks);
                } else {
                    mButtonLoadMore.setClickable(true);
                    mButtonLoadMore.setText(R.string.btn_load_more);
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        return dispMsgList == null ? 0 : dispMsgList.size();
    }

    /**
     * return message list type
     */
    @Override
    public int getItemViewType(int position) {
        // An action button marker takes precedence over a date label, so an item with both is
        // shown as the load-more row; items with neither are message rows.
        if (dispMsgList.get(position).getActionButton() != null) {
            return LOADMORE_BUTTON_VIEW;
        } else if (dispMsgList.get(position).getDateLable() != null) {
            return DATE_VIEW;
        }
        return MESSAGE_VIEW;
    }

    /**
     * message details information
     */
    private class MessageDetails extends RecyclerView.ViewHolder {
        private Context activityContext;
        private TextView txtName;
        private TextView txtSub;
        private TextView txtBody;
        private TextView txtTime;
        private ImageView personimg;
        private TextView leftsideLine;
        private TextView rightsideLine;
        private ArrayList<Message> messages = new ArrayList<>();
        private RelativeLayout msgLayout;
        private ImageView speakImageView;

        MessageDetails(View itemView, Context context, ArrayList<Message> messages) {
            super(itemView);
            this.messages = messages;
            this.activityContext = context;
            txtName = (TextView) itemView.findViewById(R.id.txtname);
            txtSub = (TextView) itemView.findViewById(R.id.txtsubj);
            txtBody = (TextView) itemView.findViewById(R.id.txtmsg);
            txtTime = (TextView) itemView.findViewById(R.id.timetxt);
            leftsideLine = (TextView) itemView.findViewById(R.id.leftside);
            rightsideLine = (TextView) itemView.findViewById(R.id.rightside);
            personimg = (ImageView) itemView.findViewById(R.id.img);
            speakImageView = (ImageView) itemView.findViewById(R.id.speakImageView);
            msgLayout = (RelativeLayout) itemView.findViewById(R.id.msgLayout);
        }
    }

    /**
     * Searching message list by sender name, keeping the date label of each match
     */
    @Override
    public Filter getFilter() {

        if (filter == null) {
            filter = new CustomFilter();
        }
        return filter;

    }

    class CustomFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Holds the most recently seen date row; bAddDateTemplate is true while that date has
            // not yet been emitted ahead of a match.
            Message tempNewMessageDetails = new Message();
            Boolean bAddDateTemplate = false;
            FilterResults results = new FilterResults();
            ArrayList<Message> masterSnapshot;
            // Filter runs performFiltering on a worker thread, so the master is copied under its
            // lock and the loop then reads the copy without holding it.
            synchronized (masterMsgList) {
                masterSnapshot = new ArrayList<>(masterMsgList);
            }
            if (constraint != null && constraint.length() > 0) {
                // Both the query and the names are uppercased, so matching ignores case.
                constraint = constraint.toString().toUpperCase();
                ArrayList<Message> filterList = new ArrayList<>();
                for (int i = 0; i < masterSnapshot.size(); i++) {
                    // Example: master [D1, Ann, Bob, D2, Anna] with query an yields [D1, Ann, D2,
                    // Anna]; each date is emitted once before its first match, and a date with no
                    // matching message after it is dropped.
                    if (masterSnapshot.get(i).getDateLable() != null) {
                        tempNewMessageDetails = masterSnapshot.get(i);
                        bAddDateTemplate = true;
                    } else if (masterSnapshot.get(i).getFrNm() != null) {
                        if (masterSnapshot.get(i).getFrNm().toUpperCase().contains(constraint)) {
                            if (bAddDateTemplate) {
                                filterList.add(tempNewMessageDetails);
                                bAddDateTemplate = false;
                            }
                            tempNewMessageDetails = masterSnapshot.get(i);
                            filterList.add(tempNewMessageDetails);
                        }
                    } else {
                        // Messages without a sender name are matched against the word Admin, so
                        // queries such as ad or MIN keep them.
                        if ("Admin".toUpperCase().contains(constraint)) {
                            if (bAddDateTemplate) {
                                filterList.add(tempNewMessageDetails);
                                bAddDateTemplate = false;
                            }
                            tempNewMessageDetails = masterSnapshot.get(i);
                            filterList.add(tempNewMessageDetails);
                        }
                    }
                }
                results.count = filterList.size();
                results.values = filterList;
            } else {
                // An empty or null query restores the full list with repeated date labels removed.
                ArrayList<Message> displayList = buildDisplayList(masterSnapshot);
                results.count = displayList.size();
                results.values = displayList;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread and replaces the display list reference with the filter output
            // before redrawing everything.
            dispMsgList = (ArrayList<Message>) results.values;
            notifyDataSetChanged();
        }

    }

    /*date labels*/
    private class DateDetails extends RecyclerView.ViewHolder {
        private TextView txtDate;

        public DateDetails(View itemView) {
            super(itemView);
            txtDate = (TextView) itemView.findViewById(R.id.txtDate);
        }
    }

    /*Add More messages data */
    public void addMessage(List<Message> lstMessage) {
        // The lock keeps a filter copy on the worker thread from running while the list is being
        // changed.
        synchronized (this.masterMsgList) {
            this.masterMsgList.addAll(lstMessage);
        }
        constructDisplayMsg();
    }

    /**
     * rebuilds the display list, skipping repeated date labels
     */
    private void constructDisplayMsg() {
        // A full data-change notification is used because de-duplication can drop or shift rows
        // anywhere in the list.
        dispMsgList = buildDisplayList(masterMsgList);
        notifyDataSetChanged();
    }

    /**
     * Builds a display list from the given messages, skipping repeated date labels.
     */
    private ArrayList<Message> buildDisplayList(List<Message> source) {
        ArrayList<Message> list = new ArrayList<>();
        // dateLabel tracks the last kept label, not the previous row, so a date row is skipped
        // whenever its label equals the most recently kept one: [D1, m1, D1, m2, D2] becomes [D1,
        // m1, m2, D2].
        String dateLabel = "";
        for (Message ifv : source) {
            if (ifv.getDateLable() != null) {
                if (dateLabel.equals(ifv.getDateLable())) {
                    continue;
                }
                dateLabel = ifv.getDateLable();
            }
            list.add(ifv);
        }
        return list;
    }

    public void clearMessage() {
        synchronized (this.masterMsgList) {
            this.masterMsgList.clear();
        }
        // The display list is cleared as well, since it may be a separate filter result rather
        // than a rebuild of the master.
        this.dispMsgList.clear();
        notifyDataSetChanged();
    }

    public void clearItemAtPos() {
        // Removes the last item from both lists rather than an item at a given position, and does
        // nothing unless both lists are non-empty; with 6 rows, index 5 is removed and 5 is passed
        // to notifyItemRemoved.
        if (this.masterMsgList.size() > 0 && this.dispMsgList.size() > 0) {
            synchronized (this.masterMsgList) {
                this.masterMsgList.remove(this.masterMsgList.size() - 1);
            }
            this.dispMsgList.remove(this.dispMsgList.size() - 1);
            notifyItemRemoved(this.dispMsgList.size());
        }
    }

    private class LoadMoreButtonViewHolder extends RecyclerView.ViewHolder {

        LoadMoreButtonViewHolder(View itemView) {
            super(itemView);
            // Stored in the adapter field so onBindViewHolder can reset its progress and text.
            mButtonLoadMore = (ActionProcessButton) itemView.findViewById(R.id.buttonLoadMore);
            mButtonLoadMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click starts an endless progress animation and posts a
                    // LoadMoreCamuMsgEvent; the next bind of this row sets progress back to 100.
                    mButtonLoadMore.setMode(ActionProcessButton.Mode.ENDLESS);
                    mButtonLoadMore.setProgress(1);
                    LoadMoreCamuMsgEvent event = new LoadMoreCamuMsgEvent();
                    EventBus.getDefault().post(event);
                }
            });
        }
    }


}

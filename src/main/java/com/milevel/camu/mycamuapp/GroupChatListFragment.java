/*
 * Serves as the view side of a presenter pair. MainPresenterImpl, built with a
 * GetGroupNmInteractorImpl, loads the groups and calls back showProgress or hideProgress, then
 * setDataToRecyclerView, checkDataAvailable or checkNetWorkAvailable. The fragment owns the groups
 * list that GroupAdapter reads for its counts and binding, so each data callback changes that list
 * and then notifies the adapter. The swipe layout's refresh spinner doubles as the progress
 * indicator for both resume loads and pull-to-refresh.
 */
package com.milevel.camu.mycamuapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.milevel.camu.mycamuapp.models.ChatGroupName;
import com.milevel.camu.mycamuapp.presenters.MainPresenterImpl;
import com.milevel.camu.mycamuapp.ui.widget.CircleTransform;
import com.milevel.camu.mycamuapp.util.MyCamuUtils;
import com.milevel.camu.mycamuapp.util.NetworkUtil;
import com.milevel.camu.mycamuapp.views.GetGroupNmInteractorImpl;
import com.milevel.camu.mycamuapp.views.MainContract;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat groups of the current student (the home screen's Groups entry), with each group's last
 * message and unread count. The list reloads on every resume and on swipe-to-refresh; a group
 * opens MessageListActivity with the group as the extra chatGrupDt.
 */
public class GroupChatListFragment extends Fragment implements MainContract.MainChatGroupView {

    private final Constants constants = new Constants();
    private MainPresenterImpl presenter;
    private CoordinatorLayout mRootLayout;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView recyclerView;
    private TextView txtNoGroups;
    /**
     * Changed in place (clear, then addAll) so the one adapter instance always sees the current
     * list.
     */
    private final List<ChatGroupName> groups = new ArrayList<>();
    private final GroupAdapter groupAdapter = new GroupAdapter();

    public GroupChatListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_group_chat_list, container, false);
        mRootLayout = view.findViewById(R.id.rootLayout);
        txtNoGroups = view.findViewById(R.id.txtNoGroups);
        recyclerView = view.findViewById(R.id.groupRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(groupAdapter);
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark, R.color.colorAccent, R.color.green_complete);
        // The presenter is created here, so onResume and the refresh listener rely on onCreateView
        // having run.
        presenter = new MainPresenterImpl(this, new GetGroupNmInteractorImpl());
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.onRefreshBtn();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unread counts change once a group has been read, so the list is fetched again.
        presenter.grupChatRequestDataFromServer();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is released with the view; the next onCreateView builds a new one.
        presenter.onDestroy();
    }

    @Override
    public void showProgress() {
        mSwipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void hideProgress() {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void setDataToRecyclerView(List<ChatGroupName> chatGroupNameList) {
        // An empty argument still hides the no-groups text and shows an empty list; only
        // checkDataAvailable shows that text.
        groups.clear();
        groups.addAll(chatGroupNameList);
        groupAdapter.notifyDataSetChanged();
        txtNoGroups.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Offline, or the server could not be reached; the groups already shown stay.
     */
    @Override
    public void checkNetWorkAvailable() {
        // Picks the text from current connectivity: the no-network message when offline, the
        // generic error otherwise.
        showSnackBar(NetworkUtil.isInternetAvailable() ? R.string.err_oops_something_went_wrong : R.string.no_network);
    }

    /**
     * The student belongs to no group.
     */
    @Override
    public void checkDataAvailable() {
        groups.clear();
        groupAdapter.notifyDataSetChanged();
        recyclerView.setVisibility(View.GONE);
        txtNoGroups.setVisibility(View.VISIBLE);
    }

    private void showSnackBar(int strId) {
        // Callbacks can arrive after the fragment is detached, and getString on a detached
        // fragment throws, so the snackbar is skipped then.
        if (!isAdded()) {
            return;
        }
        Snackbar.make(mRootLayout, getString(strId), Snackbar.LENGTH_LONG).setAction(getString(R.string.reg_ok), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        }).show();
    }

    private class GroupAdapter extends RecyclerView.Adapter<GroupViewHolder> {

        @Override
        public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new GroupViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.group_chat_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(GroupViewHolder holder, int position) {
            final ChatGroupName group = groups.get(position);
            holder.txtGroupNm.setText(group.getGrpNm());
            if (group.getlMsg() != null) {
                // Example: sender "Teacher" and message "Hi" show "Teacher: Hi"; with no sender
                // only "Hi"; with no message the line is blank.
                holder.txtLastMsg.setText(group.getlMsgFr() != null ? group.getlMsgFr() + ": " + group.getlMsg() : group.getlMsg());
            } else {
                holder.txtLastMsg.setText("");
            }
            // With no last message time the field is blank.
            holder.txtLastTime.setText(group.getlMsgTm() != null ? MyCamuUtils.getDisplayTimeString(group.getlMsgTm()) : "");
            // The unread badge shows only for a count above zero.
            if (group.getUnRead() > 0) {
                holder.txtUnread.setVisibility(View.VISIBLE);
                holder.txtUnread.setText(String.valueOf(group.getUnRead()));
            } else {
                holder.txtUnread.setVisibility(View.GONE);
            }
            // The image URL is the attachment-image base URL followed by the group's image id; a
            // null or empty id shows the default profile picture, which is also the placeholder
            // while loading.
            if (group.getGpImId() != null && group.getGpImId().length() > 0) {
                Picasso.with(getActivity().getApplicationContext())
                        .load(constants.getURL_GET_IMAGE_ATTACHMENT() + group.getGpImId())
                        .transform(new CircleTransform())
                        .placeholder(R.drawable.profile_pic)
                        .into(holder.groupImg);
            } else {
                holder.groupImg.setImageResource(R.drawable.profile_pic);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), MessageListActivity.class);
                    // The clicked row's ChatGroupName goes to MessageListActivity as the
                    // chatGrupDt extra.
                    intent.putExtra("chatGrupDt", group);
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return groups.size();
        }
    }

    /**
     * Finds each row's views once, when the holder is created, so binding does no lookups.
     */
    private static class GroupViewHolder extends RecyclerView.ViewHolder {
        private final ImageView groupImg;
        private final TextView txtGroupNm, txtLastMsg, txtLastTime, txtUnread;

        GroupViewHolder(View itemView) {
            super(itemView);
            groupImg = itemView.findViewById(R.id.groupImg);
            txtGroupNm = itemView.findViewById(R.id.txtGroupNm);
            txtLastMsg = itemView.findViewById(R.id.txtLastMsg);
            txtLastTime = itemView.findViewById(R.id.txtLastTime);
            txtUnread = itemView.findViewById(R.id.txtUnread);
        }
    }
}

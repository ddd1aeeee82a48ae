package com.milevel.camu.mycamuapp.presenters;

import android.view.View;

import com.milevel.camu.mycamuapp.models.ProfileInfoRequest;

/**
 * Long click on a group chat message: the profile request for its sender and the view pressed.
 */
public interface RecyclerItemLongClickListener {
    void onLongClick(ProfileInfoRequest profileInfoRequest, View view);
}

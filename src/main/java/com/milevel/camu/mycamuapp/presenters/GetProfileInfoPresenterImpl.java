/*
 * Connects the group chat profile screen to the interactor that loads its profile. A request
 * passes this presenter as the callback, and the interactor's result or network failure goes back
 * to the same activity.
 */
package com.milevel.camu.mycamuapp.presenters;

import com.milevel.camu.mycamuapp.GroupChatProfileActivity;
import com.milevel.camu.mycamuapp.models.GroupchatProfileInfo;
import com.milevel.camu.mycamuapp.util.NetworkUtil;
import com.milevel.camu.mycamuapp.views.MainContract;

public class GetProfileInfoPresenterImpl implements MainContract.GetProfileInfoPresenter,
        MainContract.GetProfileInfoIntractor.OnGetProfileInfoFinishedListener{


    private MainContract.GetProfileInfoIntractor getProfileInfoIntractor;
    private MainContract.ProfileInfoView profileInfoView;
    private GroupChatProfileActivity groupChatProfileActivity;

    public GetProfileInfoPresenterImpl(GroupChatProfileActivity groupChatProfileActivity, MainContract.GetProfileInfoIntractor getProfileInfoIntractor) {
        this.groupChatProfileActivity = groupChatProfileActivity;
        this.getProfileInfoIntractor = getProfileInfoIntractor;
        // The activity is kept twice: once typed as the view that takes the profile data, and once
        // as the concrete activity that NetworkUtil is given.
        this.profileInfoView = groupChatProfileActivity;
    }

    @Override
    public void requestDataFromServer() {
        // Passing this object lets the interactor call onFinished or onNetworkNotAvailble when the
        // request ends, so nothing is returned here.
        getProfileInfoIntractor.getProfileInfo(this);
    }

    @Override
    public void onFinished(GroupchatProfileInfo groupchatProfileInfo) {
        profileInfoView.setDataToRecyclerView(groupchatProfileInfo);
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onNetworkNotAvailble() {
        // The profile did not come: the screen says so, as the group's thread does.
        NetworkUtil.showNetworkNotAvailable(groupChatProfileActivity);
    }
}

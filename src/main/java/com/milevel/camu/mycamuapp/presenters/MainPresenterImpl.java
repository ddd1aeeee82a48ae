/*
 * Drives the group chat list fragment. A first load and a refresh both show progress and ask the
 * interactor for the group list, and the interactor answers through one of three callbacks, each
 * of which updates the fragment and hides progress. The fragment reference is cleared in
 * onDestroy, so every view call is guarded against null, while the interactor is still called
 * after that.
 */
package com.milevel.camu.mycamuapp.presenters;

import com.milevel.camu.mycamuapp.GroupChatListFragment;
import com.milevel.camu.mycamuapp.models.ChatGroupName;
import com.milevel.camu.mycamuapp.views.GetGroupNmInteractorImpl;
import com.milevel.camu.mycamuapp.views.MainContract;

import java.util.List;

public class MainPresenterImpl implements MainContract.presenter,
        MainContract.GetGrupNmIntractor.OnFinishedListener {

    private MainContract.MainChatGroupView mainChatGroupView;
    private MainContract.GetGrupNmIntractor getGrupNmIntractor;

    /**
     * Takes the concrete fragment and interactor classes but stores them only as contract
     * interfaces.
     */
    public MainPresenterImpl(GroupChatListFragment mainChatGroupView, GetGroupNmInteractorImpl getGrupNmIntractor) {
        this.mainChatGroupView = mainChatGroupView;
        this.getGrupNmIntractor = getGrupNmIntractor;
    }

    @Override
    public void onDestroy() {
        // Once this is null, callbacks that arrive later skip the view entirely, and only the
        // interactor calls still run.
        mainChatGroupView = null;
    }

    @Override
    public void onRefreshBtn() {
        if(mainChatGroupView!=null){
            mainChatGroupView.showProgress();
        }
        // Same sequence as grupChatRequestDataFromServer: show progress, then fetch with this
        // presenter as the listener.
        getGrupNmIntractor.getGrupChatArrayList(this);
    }

    @Override
    public void grupChatRequestDataFromServer() {

        if(mainChatGroupView!=null){
            mainChatGroupView.showProgress();
        }
        getGrupNmIntractor.getGrupChatArrayList(this);
    }

    @Override
    public void onFinished(List<ChatGroupName> chatGroupNameList) {
        if(mainChatGroupView!=null){
            mainChatGroupView.setDataToRecyclerView(chatGroupNameList);
            mainChatGroupView.hideProgress();
        }
    }

    @Override
    public void onCheckNetwork() {
        if(mainChatGroupView!=null){
            // Network and empty-data outcomes also hide the progress shown at request time, so the
            // spinner is not left running when no list arrives.
            mainChatGroupView.checkNetWorkAvailable();
            mainChatGroupView.hideProgress();
        }
    }

    @Override
    public void onCheckDataAvailable() {
        if(mainChatGroupView!=null){
            mainChatGroupView.checkDataAvailable();
            mainChatGroupView.hideProgress();
        }
    }

}

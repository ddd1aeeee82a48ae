/*
 * Loads a group's messages for the message list screen, and sends text or attachment messages for
 * it or for the image attach screen. Fetching first hands the chosen group to the interactor, then
 * asks it for messages with this object as listener, and results go to the recycler view before
 * progress is hidden. Sending is split the same way: the message details go to the interactor,
 * then sendChatMsgs runs with this as listener, which can answer with a network check or a
 * not-sent alert. View calls are guarded by null checks because the attach-screen constructor
 * leaves every view field unset.
 */
package com.milevel.camu.mycamuapp.presenters;

import com.milevel.camu.mycamuapp.GroupChatImageAttachActivity;
import com.milevel.camu.mycamuapp.MessageListActivity;
import com.milevel.camu.mycamuapp.models.ChatGroupName;
import com.milevel.camu.mycamuapp.models.GroupChatsMsg;
import com.milevel.camu.mycamuapp.views.GetGroupChatsIntractorImpl;
import com.milevel.camu.mycamuapp.views.MainContract;

import java.util.List;

public class MessageChatsPresenterImpl implements MainContract.GetMsgChatsPresenter,
        MainContract.GetGroupChatsIntrator.OnGroupChatsFinishedListener,
        MainContract.SendChatMessageIntrator.OnSendChatMessageFinishedListener{

    private MainContract.ProgressView mprogressView;
    private MainContract.GetGroupChatsIntrator mGetGroupChatsIntrator;
    private MainContract.GetGroupChatsRecyclerViews mGetGroupChatsRecyclerViews;
    private MainContract.SendChatMessageIntrator mSendChatMessageIntrator;
    private MainContract.NetworkCheckAvailable networkCheckAvailable;
    private MainContract.MessageNotSend mMessageNotSend;
    //Constructor
    public MessageChatsPresenterImpl(MessageListActivity messageListActivity, GetGroupChatsIntractorImpl groupChatsIntractor) {
        // The one activity fills four view roles here: progress, message list, network check and
        // not-sent alert.
        this.mprogressView = messageListActivity;
        this.mGetGroupChatsIntrator = groupChatsIntractor;
        this.mGetGroupChatsRecyclerViews = messageListActivity;
        this.mSendChatMessageIntrator = groupChatsIntractor;
        networkCheckAvailable = messageListActivity;
        mMessageNotSend = messageListActivity;
    }
    //Constructor
    public MessageChatsPresenterImpl(GroupChatImageAttachActivity groupChatImageAttachActivity, GetGroupChatsIntractorImpl getGroupChatsIntractor) {
        // Only the send interactor is set, so progress, list, network and not-sent views stay null
        // and, from this screen, the guarded callbacks do nothing.
        this.mSendChatMessageIntrator = getGroupChatsIntractor;
    }


    @Override
    public void getMsgChatsReq(ChatGroupName chatGroupName) {
        if(mprogressView!=null){
            mprogressView.showProgressView();
        }
        // The group must be handed over before getGroupChats, since that call takes only the
        // listener and not the group.
        mGetGroupChatsIntrator.sentGroupChatsReq(chatGroupName);
        mGetGroupChatsIntrator.getGroupChats(this);
    }

    @Override
    public void getSendMessageRequest(String mgsChatGroupId, String message, String mcamuRoll) {
        // A null group id or message skips handing over the request, but sendChatMsgs below is
        // still called either way.
        if(mgsChatGroupId!=null&&message!=null){
            mSendChatMessageIntrator.sendMessageRequest(mgsChatGroupId, message, mcamuRoll);
        }
        mSendChatMessageIntrator.sendChatMsgs(this);
    }

    @Override
    public void getSentMessageAttachMentReq(String mgsChatGroupId,String mcamuRoll,String cPath,String messageCode,String messageAttachmentName ,String message) {

        mSendChatMessageIntrator.sentAttachMentRequest(mgsChatGroupId, mcamuRoll,
                cPath,messageCode,messageAttachmentName, message);
        mSendChatMessageIntrator.sendChatMsgs(this);
    }

    @Override
    public void onFinished(List<GroupChatsMsg> groupChatsMsgs) {
        // The check is on the progress view while the list view is used; both are set from the
        // same activity in the list-screen constructor, so they are null together.
        if(mprogressView!=null){
            mGetGroupChatsRecyclerViews.getIncomeMsgChatsRecyclerView(groupChatsMsgs);
            mprogressView.hideProgressView();
        }
    }

    @Override
    public void onCheckChatsNetwork() {
        if(networkCheckAvailable!=null){
            networkCheckAvailable.isNetworkAvailable();
        }
    }

    /**
     * The no-argument completion needs no screen update here.
     */
    @Override
    public void onFinished() {
    }

    @Override
    public void onCheckSentMsgNetwork() {
        // A send that fails on network reports through the same availability check as a failed
        // fetch.
        if(networkCheckAvailable!=null){
            networkCheckAvailable.isNetworkAvailable();
        }
    }

    @Override
    public void msgNotSentAlart() {
        if(mMessageNotSend!=null){
            mMessageNotSend.msgNotSnd();
        }
    }
}

/*
 * Splits each chat screen into a view, a presenter and an interactor whose nested listener carries
 * results back. In the shown implementations a setter call must come first: sentGroupChatsReq
 * before getGroupChats, and sendMessageRequest or sentAttachMentRequest before sendChatMsgs, or
 * the later call returns without any callback. GetGroupChatsIntractorImpl implements both the
 * fetch and the send interactor, so one object holds the group and the pending message.
 */
package com.milevel.camu.mycamuapp.views;

import com.milevel.camu.mycamuapp.models.ChatGroupName;
import com.milevel.camu.mycamuapp.models.GroupChatsMsg;
import com.milevel.camu.mycamuapp.models.GroupchatProfileInfo;

import java.util.List;

/**
 * The views, presenters and interactors of the group chat screens: the group list, a group's
 * messages (and sending them) and a member's profile.
 */
public interface MainContract {

    /* group list */
    interface presenter {
        void onDestroy();

        void onRefreshBtn();

        void grupChatRequestDataFromServer();
    }

    interface MainChatGroupView {
        void showProgress();

        void hideProgress();

        void setDataToRecyclerView(List<ChatGroupName> chatGroupNameList);

        void checkNetWorkAvailable();

        void checkDataAvailable();
    }

    interface GetGrupNmIntractor {
        interface OnFinishedListener {
            void onFinished(List<ChatGroupName> chatGroupNameList);

            /**
             * GetGroupNmInteractorImpl calls this when offline and for any failed call, non-OK
             * replies included.
             */
            void onCheckNetwork();

            /**
             * Called instead of onFinished when the call succeeds with no groups.
             */
            void onCheckDataAvailable();
        }

        void getGrupChatArrayList(OnFinishedListener onFinishedListener);
    }

    /* messages of a group */
    interface ProgressView {
        void showProgressView();

        void hideProgressView();
    }

    interface GetGroupChatsRecyclerViews {
        void getIncomeMsgChatsRecyclerView(List<GroupChatsMsg> msgList);
    }

    interface NetworkCheckAvailable {
        void isNetworkAvailable();
    }

    interface MessageNotSend {
        void msgNotSnd();
    }

    interface GetMsgChatsPresenter {
        void getMsgChatsReq(ChatGroupName chatGroupName);

        void getSendMessageRequest(String mgsChatGroupId, String message, String mcamuRoll);

        void getSentMessageAttachMentReq(String mgsChatGroupId, String mcamuRoll, String cPath,
                                         String messageCode, String messageAttachmentName, String message);
    }

    interface GetGroupChatsIntrator {
        interface OnGroupChatsFinishedListener {
            void onFinished(List<GroupChatsMsg> groupChatsMsgs);

            /**
             * Not the last callback in GetGroupChatsIntractorImpl: onFinished with an empty list
             * follows it.
             */
            void onCheckChatsNetwork();
        }

        /**
         * Only stores the group; nothing is fetched until getGroupChats.
         */
        void sentGroupChatsReq(ChatGroupName chatGroupName);

        void getGroupChats(OnGroupChatsFinishedListener onGroupChatsFinishedListener);
    }

    interface SendChatMessageIntrator {
        interface OnSendChatMessageFinishedListener {
            void onFinished();

            /**
             * Used both offline and when the send throws; msgNotSentAlart covers a non-OK reply.
             */
            void onCheckSentMsgNetwork();

            void msgNotSentAlart();
        }

        void sendMessageRequest(String mgsChatGroupId, String message, String mcamuRoll);

        /**
         * Replaces any pending request not yet sent.
         */
        void sentAttachMentRequest(String mgsChatGroupId, String mcamuRoll, String cPath,
                                   String messageCode, String messageAttachmentName, String message);

        /**
         * Takes the pending request and clears it, so a second call without a new setter call does
         * nothing.
         */
        void sendChatMsgs(OnSendChatMessageFinishedListener onSendChatMessageFinishedListener);
    }

    /* profile of a group member */
    interface GetProfileInfoPresenter {
        void requestDataFromServer();

        void onDestroy();
    }

    interface ProfileInfoView {
        void setDataToRecyclerView(GroupchatProfileInfo groupchatProfileInfo);
    }

    interface GetProfileInfoIntractor {
        interface OnGetProfileInfoFinishedListener {
            void onFinished(GroupchatProfileInfo groupchatProfileInfo);

            void onNetworkNotAvailble();
        }

        void getProfileInfo(OnGetProfileInfoFinishedListener onGetProfileInfoFinishedListener);
    }
}

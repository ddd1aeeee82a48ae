package com.milevel.camu.mycamuapp.views;

import android.content.Intent;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;
import com.milevel.camu.mycamuapp.Constants;
import com.milevel.camu.mycamuapp.core.MyCamuApplication;
import com.milevel.camu.mycamuapp.core.User;
import com.milevel.camu.mycamuapp.models.ChatGroupName;
import com.milevel.camu.mycamuapp.models.GroupChatsMsg;
import com.milevel.camu.mycamuapp.models.SendMessageRequest;
import com.milevel.camu.mycamuapp.persistence.AppDatabase;
import com.milevel.camu.mycamuapp.persistence.GroupChatMessageDao;
import com.milevel.camu.mycamuapp.util.MyCamuUtils;
import com.milevel.camu.mycamuapp.util.NetworkUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Fetches a group's messages and sends messages to it. The server answers with the group's thread,
 * oldest first; the messages the local store already holds (same server _id) are left out, so the
 * chat screen stores each message once. A failed or offline fetch still reports an empty list, so
 * the screen shows what the store holds.
 * A sent message is the local row whose id goes with the request as MsgID; once the server has
 * it, the row is marked sent with the server's _id and RELOAD_MSG_LIST asks the chat screen to
 * reload. Both tasks run on AsyncTask's serial executor, so a fetch never overtakes a send.
 */
public class GetGroupChatsIntractorImpl implements MainContract.GetGroupChatsIntrator, MainContract.SendChatMessageIntrator {

    private final MyCamuApplication myCamu = MyCamuApplication.getInstance();
    private final Constants constants = new Constants();
    private ChatGroupName chatGroupName;
    private SendMessageRequest sendMessageRequest;

    @Override
    public void sentGroupChatsReq(ChatGroupName chatGroupName) {
        this.chatGroupName = chatGroupName;
    }

    @Override
    public void getGroupChats(final OnGroupChatsFinishedListener listener) {
        if (chatGroupName == null) {
            return;
        }
        if (!NetworkUtil.isInternetAvailable()) {
            listener.onCheckChatsNetwork();
            listener.onFinished(new ArrayList<GroupChatsMsg>());
            return;
        }
        final GroupChatsRequest request = new GroupChatsRequest();
        request.GrpID = chatGroupName.get_id();
        request.InId = chatGroupName.getInId();
        if (myCamu.getCurrentStudent() != null) {
            request.StuID = myCamu.getCurrentStudent().getStuID();
        }
        new AsyncTask<Object, Object, Integer>() {
            private List<GroupChatsMsg> msgs = new ArrayList<>();

            @Override
            protected Integer doInBackground(Object... objects) {
                try {
                    HttpRequest httpRequest = HttpRequest.post(constants.getURL_GET_CHATS_BY_GROUPID())
                            .header("token", "YOUR_API_TOKEN")
                            .contentType("application/json")
                            .send(new Gson().toJson(request, GroupChatsRequest.class));
                    if (httpRequest.ok()) {
                        GroupChatsWrapper wrapper = new Gson().fromJson(httpRequest.body(), GroupChatsWrapper.class);
                        if (wrapper != null && wrapper.output != null && wrapper.output.data != null) {
                            Set<String> stored = storedMsgIds(request.GrpID);
                            for (GroupChatsMsg msg : wrapper.output.data) {
                                if (msg.get_id() == null || !stored.contains(msg.get_id())) {
                                    msgs.add(msg);
                                }
                            }
                        }
                        return 1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return -1;
            }

            @Override
            protected void onPostExecute(Integer status) {
                if (status != 1) {
                    listener.onCheckChatsNetwork();
                }
                listener.onFinished(msgs);
            }
        }.execute();
    }

    /**
     * The server ids of the group's messages in the local store, read page by page.
     */
    private Set<String> storedMsgIds(String grpId) {
        Set<String> ids = new HashSet<>();
        GroupChatMessageDao dao = AppDatabase.getDatabase(myCamu).groupChatMessageDao();
        int offset = 0;
        List<GroupChatsMsg> page;
        do {
            page = dao.getNextMsg(grpId, offset);
            for (GroupChatsMsg msg : page) {
                if (msg.get_id() != null) {
                    ids.add(msg.get_id());
                }
            }
            offset += page.size();
        } while (page.size() == 100);
        return ids;
    }

    @Override
    public void sendMessageRequest(String mgsChatGroupId, String message, String mcamuRoll) {
        sendMessageRequest = newRequest(mgsChatGroupId, mcamuRoll);
        sendMessageRequest.setMsg(message);
    }

    /**
     * An attachment message: mcamuRoll is the stored file key, messageCode its type ("AUDIO",
     * "IMAGE"), messageAttachmentName the audio duration or the image's file name, and message the
     * local row id.
     */
    @Override
    public void sentAttachMentRequest(String mgsChatGroupId, String mcamuRoll, String cPath, String messageCode, String messageAttachmentName, String message) {
        sendMessageRequest = newRequest(mgsChatGroupId, message);
        sendMessageRequest.setAttUrl(mcamuRoll);
        sendMessageRequest.setAttTyp(messageCode);
        if ("AUDIO".equals(messageCode)) {
            sendMessageRequest.setAttDur(messageAttachmentName);
        } else {
            sendMessageRequest.setAttNm(messageAttachmentName);
        }
    }

    private SendMessageRequest newRequest(String grpId, String localMsgId) {
        SendMessageRequest request = new SendMessageRequest();
        User user = myCamu.getCurrentUser();
        request.setGrpID(grpId);
        request.setMsgID(localMsgId);
        request.setCrAt(MyCamuUtils.getServerDateFormat(new Date()));
        if (chatGroupName != null) {
            request.setInId(chatGroupName.getInId());
        }
        if (user != null) {
            request.setLgnID(user.get_id());
            if (request.getInId() == null) {
                request.setInId(user.getInId());
            }
            // Parent accounts send as "P", every other user type as "S", as the chat screen saves them.
            request.setSndTyp(Constants.LOGIN_TYPE_PARENT.equals(user.getType()) ? Constants.PARENT_TYP_MSG : Constants.STUDENT_TYP_MSG);
        }
        if (myCamu.getCurrentStudent() != null) {
            request.setCrBy(myCamu.getCurrentStudent().getStuID());
        }
        return request;
    }

    @Override
    public void sendChatMsgs(final OnSendChatMessageFinishedListener listener) {
        if (sendMessageRequest == null) {
            return;
        }
        final SendMessageRequest request = sendMessageRequest;
        sendMessageRequest = null;
        if (!NetworkUtil.isInternetAvailable()) {
            listener.onCheckSentMsgNetwork();
            return;
        }
        new AsyncTask<Object, Object, Integer>() {
            @Override
            protected Integer doInBackground(Object... objects) {
                try {
                    HttpRequest httpRequest = HttpRequest.post(constants.getURL_POST_GROUP_CHAT_SENT_MSG())
                            .header("token", "YOUR_API_TOKEN")
                            .contentType("application/json")
                            .send(new Gson().toJson(request, SendMessageRequest.class));
                    if (!httpRequest.ok()) {
                        return 0;
                    }
                    SentMsgWrapper wrapper = new Gson().fromJson(httpRequest.body(), SentMsgWrapper.class);
                    String serverId = wrapper != null && wrapper.output != null && wrapper.output.data != null
                            ? wrapper.output.data.get_id() : null;
                    // Marked here, before a later fetch on the same executor reads the store.
                    if (serverId != null && request.getMsgID() != null) {
                        AppDatabase.getDatabase(myCamu).groupChatMessageDao().updateCompletedQueueByID(request.getMsgID(), serverId);
                    }
                    return 1;
                } catch (Exception e) {
                    e.printStackTrace();
                    return -1;
                }
            }

            @Override
            protected void onPostExecute(Integer status) {
                if (status == 1) {
                    LocalBroadcastManager.getInstance(myCamu).sendBroadcast(new Intent("RELOAD_MSG_LIST"));
                    listener.onFinished();
                } else if (status == 0) {
                    listener.msgNotSentAlart();
                } else {
                    listener.onCheckSentMsgNetwork();
                }
            }
        }.execute();
    }

    /**
     * Body of getChatsByGrpID; the server marks the group read for StuID.
     */
    private static class GroupChatsRequest {
        String GrpID;
        String InId;
        String StuID;
    }

    private static class GroupChatsWrapper {
        GroupChatsOutput output;
    }

    private static class GroupChatsOutput {
        List<GroupChatsMsg> data;
    }

    /**
     * Reply of sendMsg: {"output":{"data": <the stored message, with its _id>}}.
     */
    private static class SentMsgWrapper {
        SentMsgOutput output;
    }

    private static class SentMsgOutput {
        GroupChatsMsg data;
    }
}

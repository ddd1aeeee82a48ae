package com.milevel.camu.mycamuapp.persistence;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.milevel.camu.mycamuapp.models.GroupChatsMsg;

import java.util.List;

/**
 * Group chat messages kept on the device (table GroupChatsMsg). GroupChatMessageDao_Impl is its
 * implementation; the queries below are the ones it runs.
 */
@Dao
public interface GroupChatMessageDao {

    /** Stores a message received from the server; a message with the same id is replaced. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void addMsgToGrp(GroupChatsMsg msg);

    /** Stores a message written on this device; id 0 gets a new row id. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void addMsg(GroupChatsMsg msg);

    /** Marks the local row qID as sent and stores the server's id for it. */
    @Query("update groupchatsmsg set sentToServer='Y', _id = ? where id = ?")
    void updateCompletedQueueByID(String qID, String _id);

    @Query("update groupchatsmsg set localFilePath=? where id = ?")
    void updateLocalFilePathByMsgID(long qID, String filePath);

    /** The latest 100 messages of a group that have a sender, newest first. */
    @Query("select * from groupchatsmsg where GrpID = ? and SndID is not null order by id desc limit 100")
    List<GroupChatsMsg> getAllMsg(String GrpID);

    /** The next 100 messages of a group, newest first, after skipping noOfMsgs. */
    @Query("select * from groupchatsmsg where GrpID = ? order by id desc limit ?,100")
    List<GroupChatsMsg> getNextMsg(String GrpID, int noOfMsgs);

    @Query("select * from groupchatsmsg where GrpID = ? order by id desc limit 1")
    GroupChatsMsg getLastMessage(String GrpID);

    @Query("select id from groupchatsmsg where GrpID = ? order by id desc limit 1")
    long getLastMessageID(String GrpID);

    /** Messages written here that the server has not confirmed yet. */
    @Query("select * from groupchatsmsg where sentToServer = 'N'")
    List<GroupChatsMsg> getPendingQueues();
}

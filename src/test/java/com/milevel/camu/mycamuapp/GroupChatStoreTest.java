/*
 * Stores two group messages for group G7 straight through the DAO. One arrives through addMsgToGrp
 * carrying server id M1, and one is queued through addMsg with no server id. The test checks that
 * only the queued one is pending and that both belong to the group. Marking it completed by its
 * local row id then empties the queue and gives it the server id.
 */
package com.milevel.camu.mycamuapp;

import com.milevel.camu.mycamuapp.models.GroupChatsMsg;
import com.milevel.camu.mycamuapp.persistence.AppDatabase;
import com.milevel.camu.mycamuapp.persistence.GroupChatMessageDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;

/** The group chat store of the first commit (GroupChatMessageDao_Impl) through AppDatabase. */
@RunWith(RobolectricTestRunner.class)
public class GroupChatStoreTest {

    @Test
    public void queuedMessageIsStoredThenMarkedSent() {
        // The DAO comes from the app-wide database opened on the Robolectric application, and
        // every assertion below reads back only what the two inserts write.
        GroupChatMessageDao dao = AppDatabase.getDatabase(RuntimeEnvironment.getApplication()).groupChatMessageDao();
        dao.addMsgToGrp(new GroupChatsMsg("d", "M1", "from server", "U9", "P", "c", "Ravi", null, "t", "U9", "G7", null, "Y", null));
        // This row goes in through addMsg with a null server id, and it is the only row
        // getPendingQueues is expected to return.
        dao.addMsg(new GroupChatsMsg("d", null, "hello", "U1", "P", "c", "Meena", null, "t", "U1", "G7", null, "N", null));

        List<GroupChatsMsg> pending = dao.getPendingQueues();
        assertEquals(1, pending.size());
        assertEquals("hello", pending.get(0).getMsg());
        // Both rows carry G7, so the group lists 2 even though only 1 is pending.
        assertEquals(2, dao.getAllMsg("G7").size());
        assertEquals("hello", dao.getLastMessage("G7").getMsg());

        // The int row id is passed as a String together with the server id M2, so afterwards
        // nothing is pending and the last message carries M2 as its _id.
        dao.updateCompletedQueueByID(String.valueOf(pending.get(0).getId()), "M2");
        assertEquals(0, dao.getPendingQueues().size());
        assertEquals("M2", dao.getLastMessage("G7").get_id());
    }
}

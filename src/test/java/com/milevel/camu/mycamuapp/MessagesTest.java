package com.milevel.camu.mycamuapp;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDateTime;
import java.util.List;

import schoolserver.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The inbox (Message tab): date labels, read filter, load-more paging, search by sender. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    private static final String INBOX = "/api/message/getMyMessage";

    private SchoolServer server;

    @Before
    public void setUp() {
        server = Screen.startServer();
    }

    @After
    public void tearDown() {
        Screen.closeAll();
        server.stop();
    }

    private static RecyclerView list(MessageFragment page) {
        return page.getView().findViewById(R.id.recyclemsglist);
    }

    /** Scrolls to the load-more row and taps it as many times as asked (once by default) before the page comes. */
    private static Button loadMore(MessageFragment page, int taps) {
        RecyclerView list = list(page);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Screen.settle();
        Button button = list.findViewById(R.id.buttonLoadMore);
        for (int i = 0; i < taps; i++) button.performClick();
        Screen.settle();
        return list.findViewById(R.id.buttonLoadMore);
    }

    private static Button loadMore(MessageFragment page) {
        return loadMore(page, 1);
    }

    private JsonObject lastRequest() {
        List<SchoolServer.Call> calls = server.received(INBOX);
        return calls.get(calls.size() - 1).json();
    }

    /** 20 read notices from ten days ago: with the seeded three, 23 messages make two pages of 20. */
    private void seedTwentyNotices() {
        JsonArray messages = server.seed("seed.json").getAsJsonArray("messages");
        for (int i = 1; i <= 20; i++) {
            messages.add(JsonParser.parseString("{\"_id\":\"N" + i + "\",\"CmId\":\"CN" + i + "\",\"Subj\":\"Notice " + i
                    + "\",\"Body\":\"b\",\"FrNm\":\"Class Teacher\",\"CrAt\":\"" + SchoolServer.iso(LocalDateTime.now().minusDays(10).withHour(12).minusMinutes(i))
                    + "\",\"StuID\":\"S1\",\"ToIds\":[{\"ToId\":\"U1\",\"Read\":\"Y\",\"_id\":\"TN" + i + "\"}],\"audio\":[],\"Reply\":[]}"));
        }
    }

    @Test
    public void inboxGroupsByDateFiltersPagesAndSearches() {
        seedTwentyNotices();
        MessageFragment page = Screen.page(Screen.home(), R.string.pager_title_message, MessageFragment.class);
        assertEquals("{\"StuID\":\"S1\",\"LginId\":\"U1\",\"skip\":0,\"limit\":20,\"type\":\"parent\",\"isgroup_by_date\":1}",
                lastRequest().toString());
        String rows = String.join("\n", Screen.texts(list(page)));
        assertTrue(rows, rows.startsWith("Today\nSchool Office") && rows.indexOf("Fee reminder") < rows.indexOf("Yesterday")
                && rows.indexOf("Yesterday") < rows.indexOf("Ramesh Iyer"));

        // Unread filter: only the unread messages, asked for with readSts "UR".
        page.getView().findViewById(R.id.fabAction_unReadMessage).performClick();
        Screen.settle();
        assertEquals("UR", lastRequest().get("readSts").getAsString());
        rows = String.join("\n", Screen.texts(list(page)));
        assertTrue(rows, rows.contains("Fee reminder") && rows.contains("Library") && !rows.contains("PTM") && !rows.contains("Notice"));

        // Search by sender keeps the matching rows under their date label; clearing it shows all again.
        page.getView().findViewById(R.id.fabAction_allMessage).performClick();
        Screen.settle();
        EditText search = page.getView().findViewById(R.id.search_txt);
        search.setText("anita");
        Screen.settle();
        rows = String.join("\n", Screen.texts(list(page)));
        assertTrue(rows, rows.contains("Anita Shah") && !rows.contains("School Office") && !rows.contains("Today"));
        search.setText("");
        Screen.settle();
        assertEquals(20 + 4 + 1, list(page).getAdapter().getItemCount());

        // Load more asks from skip 20: the 3 left come under the last date label, which is not repeated
        // (and, after the cleared search, only the load-more row makes way for them).
        loadMore(page);
        assertEquals(20, lastRequest().get("skip").getAsInt());
        assertEquals(23 + 4 + 1, list(page).getAdapter().getItemCount());
        // Nothing is left after them.
        Button button = loadMore(page);
        assertEquals(40, lastRequest().get("skip").getAsInt());
        assertEquals(page.getString(R.string.message_thats_all_folks), button.getText().toString());
        assertEquals(23 + 4 + 1, list(page).getAdapter().getItemCount());
    }

    @Test
    public void aTapWhileAPageIsStillLoadingNeitherMixesNorRepeatsRows() {
        seedTwentyNotices();
        MessageFragment page = Screen.page(Screen.home(), R.string.pager_title_message, MessageFragment.class);

        // Unread, then Read before the unread page came: only the read messages show, each once.
        page.getView().findViewById(R.id.fabAction_unReadMessage).performClick();
        page.getView().findViewById(R.id.fabAction_readMessage).performClick();
        Screen.settle();
        String rows = String.join("\n", Screen.texts(list(page)));
        assertTrue(rows, !rows.contains("Fee reminder") && rows.indexOf("Ramesh Iyer") == rows.lastIndexOf("Ramesh Iyer"));
        // PTM and 19 notices under their two date labels, and the load-more row
        assertEquals(20 + 2 + 1, list(page).getAdapter().getItemCount());

        // Load more tapped twice while its page loads: the page after the first comes once, and nothing is skipped.
        page.getView().findViewById(R.id.fabAction_allMessage).performClick();
        Screen.settle();
        loadMore(page, 2);
        assertEquals(20, lastRequest().get("skip").getAsInt());
        assertEquals(23 + 4 + 1, list(page).getAdapter().getItemCount());
    }

    @Test
    public void emptyInboxSaysNoMessages() {
        JsonArray messages = server.seed("seed.json").getAsJsonArray("messages");
        while (messages.size() > 0) messages.remove(0);
        MainActivity home = Screen.home();
        MessageFragment page = Screen.page(home, R.string.pager_title_message, MessageFragment.class);
        assertEquals(0, list(page).getAdapter().getItemCount());
        assertTrue(Screen.texts(page.getView()).contains(home.getString(R.string.profile_no_records_found)));
        // The snackbar is brief: ask again and watch for it.
        page.getView().findViewById(R.id.fabAction_allMessage).performClick();
        String shown = Screen.shownOnceItSays(home, home.getString(R.string.no_msg_found));
        assertTrue(shown, shown.contains(home.getString(R.string.no_msg_found)));
    }
}

/*
 * Drives the message inbox end to end under Robolectric against a local SchoolServer. Each test
 * signs in, starts MainActivity on the message page, taps an inbox row to start Chat_Activity, and
 * then checks what the screen shows along with the request bodies the server recorded. Recorded
 * requests are looked up by path through server.received, so the READ and REPLY constants tie the
 * assertions to the endpoints the screen calls. setUp and tearDown bracket every test: the home
 * activity is built fresh and destroyed afterwards, and the server is stopped last.
 */
package com.milevel.camu.mycamuapp;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Collections;

import schoolserver.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Opening an inbox message (Chat_Activity): shown, marked read, replies, audio. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    /**
     * Paths matched against server.received; a test reads the first recorded call's body text and
     * searches it for JSON fragments.
     */
    private static final String REPLY = "/api/message/CreateMessage";
    private static final String READ = "/api/message/updateReadStatus";

    private SchoolServer server;
    private ActivityController<MainActivity> home;

    @Before
    public void setUp() {
        server = Screen.startServer();
        // Signing in starts a next activity, and its intent is reused with a pageToGo extra so
        // MainActivity opens directly on the message page, named by the same string resource the
        // pager uses for its title.
        Intent next = shadowOf(Screen.signIn(Screen.EMAIL, Screen.PASSWORD)).getNextStartedActivity();
        next.putExtra("pageToGo", RuntimeEnvironment.getApplication().getString(R.string.pager_title_message));
        // setup() takes the activity through create, start and resume; the controller is kept so
        // tearDown can pause, stop and destroy it in that order.
        home = Robolectric.buildActivity(MainActivity.class, next).setup();
        Screen.settle();
    }

    @After
    public void tearDown() {
        // Chat screens opened during the test are closed before the home activity is torn down,
        // and the server is stopped after both.
        Screen.closeAll();
        home.pause().stop().destroy();
        server.stop();
    }

    private View inbox() {
        // The message page is found by type among the fragments the home activity currently holds;
        // the AssertionError names the failure when no MessageFragment is there.
        for (Fragment f : home.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof MessageFragment) return f.getView();
        }
        throw new AssertionError("no message page");
    }

    /** Taps the inbox row showing this subject and starts the screen it opens. */
    private Chat_Activity open(String subject) {
        // Only rows already laid out are searched (getChildCount) and the list is not scrolled, so
        // the subject must be among the bound rows.
        RecyclerView list = inbox().findViewById(R.id.recyclemsglist);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i).findViewById(R.id.msgLayout);
            // Children without a msgLayout view are skipped.
            if (row != null && Screen.texts(row).contains(subject)) {
                row.performClick();
                // The click must start Chat_Activity; the assert fails early with the class name
                // if the row starts anything else.
                Intent next = shadowOf(home.get()).getNextStartedActivity();
                assertEquals(Chat_Activity.class.getName(), next.getComponent().getClassName());
                return Screen.start(Chat_Activity.class, next);
            }
        }
        throw new AssertionError("no row " + subject + " in " + Screen.texts(list));
    }

    /** Types and sends a reply; returns what the screen shows once it shows this string (a Snackbar is brief). */
    private static String reply(Chat_Activity chat, String text, int expected) {
        ((EditText) chat.findViewById(R.id.editReply)).setText(text);
        chat.findViewById(R.id.sendReply).performClick();
        // The caller passes the string resource to wait for, e.g. R.string.reply_sent after a
        // successful send or R.string.reply_empty for a blank reply.
        return Screen.shownOnceItSays(chat, chat.getString(expected));
    }

    @Test
    public void openedMessageIsShownAndLeavesTheUnreadFilter() {
        // Opening the unread Fee reminder must post a read-status update: the first READ call
        // carries the message id MS1 and the user U1.
        Chat_Activity chat = open("Fee reminder");
        String shown = Screen.shown(chat);
        assertTrue(shown, shown.contains("School Office") && shown.contains("Please pay the term fee by Friday."));
        String read = server.received(READ).get(0).text();
        assertTrue(read, read.contains("\"_id\":\"MS1\"") && read.contains("\"ToId\":\"U1\""));

        // The chat screen is closed so the inbox is in front before the unread filter is tapped;
        // after settling, Fee reminder must be gone while Library stays.
        Screen.closeAll();
        inbox().findViewById(R.id.fabAction_unReadMessage).performClick();
        Screen.settle();
        String unread = Screen.texts(inbox()).toString();
        assertTrue(unread, unread.contains("Library") && !unread.contains("Fee reminder"));
    }

    @Test
    public void replyIsSentAndShownUnderTheMessage() {
        Chat_Activity chat = open("PTM");
        String shown = reply(chat, "We will come at 10.", R.string.reply_sent);
        // The sent text must appear in the thread as its own line, and the reply box must render
        // as "[Type a reply|]" in Screen.shown's output.
        assertTrue(shown, shown.contains("We will come at 10.\n") && shown.contains("[Type a reply|]"));
        String sent = server.received(REPLY).get(0).text();
        // The reply is posted against CM2, the id the PTM message carries, with the typed text as
        // Msg.
        assertTrue(sent, sent.contains("\"MsgID\":\"CM2\"") && sent.contains("\"Msg\":\"We will come at 10.\""));
    }

    @Test
    public void emptyReplyIsNotSent() {
        Chat_Activity chat = open("PTM");
        // Three spaces count as empty: the screen shows reply_empty instead of sending.
        String shown = reply(chat, "   ", R.string.reply_empty);
        assertTrue(shown, shown.contains(chat.getString(R.string.reply_empty)));
        // Settling again lets any pending send run before the check that no REPLY request reached
        // the server.
        Screen.settle();
        assertTrue(server.received(REPLY).isEmpty());
    }

    @Test
    public void failedReplySaysSoAndKeepsTheText() {
        Chat_Activity chat = open("PTM");
        // With the server stopped the send fails, and the typed text must stay in the box
        // afterwards.
        server.stop();
        String shown = reply(chat, "We will come at 10.", R.string.err_oops_something_went_wrong);
        assertTrue(shown, shown.contains(chat.getString(R.string.err_oops_something_went_wrong)));
        assertEquals("We will come at 10.", ((EditText) chat.findViewById(R.id.editReply)).getText().toString());
    }

    @Test
    public void audioClipPlaysFromTheServer() {
        Chat_Activity chat = open("PTM");
        // The clip URL is the running server's address plus the attachment path for F-AUD1.
        Uri clip = Uri.parse(server.url() + "/msgaudioattachment/get/F-AUD1");
        // ShadowMediaPlayer needs media info for a data source before it can play it; registering
        // this URI with its Referer header, a 12000 ms duration and no preparation delay is what
        // the button later shows as 0m:12.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(chat, clip, Collections.singletonMap("Referer", server.url())),
                new ShadowMediaPlayer.MediaInfo(12000, 0));
        // The play button is taken as the first child of audioLayout.
        Button play = (Button) ((LinearLayout) chat.findViewById(R.id.audioLayout)).getChildAt(0);
        assertEquals("Play audio 0m:12", play.getText().toString());
        play.performClick();
        Screen.settle();
        // After the click and settle, the label switches from Play to Stop with the same duration,
        // and no audio_not_played message is shown.
        assertEquals("Stop audio 0m:12", play.getText().toString());
        assertFalse(Screen.shown(chat).contains(chat.getString(R.string.audio_not_played)));
        // MS2 is already read: nothing to mark.
        assertTrue(server.received(READ).isEmpty());
    }
}

/*
 * Drives the group chat screens against a local SchoolServer: sign in, open Groups on the home
 * screen, tap the first group, then send text, a picture or a voice note, open details or a member
 * profile, or reopen the thread offline. Each test starts its own server and drops the cached
 * AppDatabase before and after running. The helpers chain in order: groups() signs in and loads
 * the list, thread() opens its first row, and rows() and count() read back what the thread shows.
 * Sent payloads are read from the server's record of calls to the send path.
 */
package com.milevel.camu.mycamuapp;

import android.app.Activity;
import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.milevel.camu.mycamuapp.models.ProfileInfoRequest;
import com.milevel.camu.mycamuapp.persistence.AppDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

import schoolserver.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Group chat: group list, a group's thread (sent, stored offline), details, profile, image. */
@RunWith(RobolectricTestRunner.class)
public class GroupChatTest {

    /**
     * Server path whose recorded request bodies hold the group message payloads the tests parse.
     */
    private static final String SEND = "/grpchat/sendMsg";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Replaced for every test in setUp, and stopped in tearDown or earlier by tests that need the
     * network to fail.
     */
    private SchoolServer server;

    @Before
    public void setUp() throws Exception {
        freshStore();
        server = Screen.startServer();
    }

    @After
    public void tearDown() throws Exception {
        Screen.closeAll();
        server.stop();
        // Dropped again after the test, so the next test class does not start with this one's open
        // database.
        freshStore();
    }

    /** The store is a process-wide singleton: each test opens its own (empty) database. */
    private static void freshStore() throws Exception {
        // The singleton sits in a private static field, so it is reached by reflection and read
        // with a null receiver.
        Field instance = AppDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        AppDatabase db = (AppDatabase) instance.get(null);
        // Null when no test has opened the database yet. An open one is closed before its
        // reference is dropped, so the next getDatabase call has to build a new instance.
        if (db != null) db.close();
        instance.set(null, null);
    }

    /** Signs in and opens the home screen's Groups entry; returns the home screen. */
    private MainActivity groups(String email, String password) {
        // Screen.signIn returns the sign-in screen, and the activity it asked to start carries the
        // intent for the home screen.
        Intent next = shadowOf(Screen.signIn(email, password)).getNextStartedActivity();
        MainActivity home = Screen.start(MainActivity.class, next);
        shadowOf(home).clickMenuItem(R.id.menuGroups);
        // Lets the group list request finish so the RecyclerView has rows before callers tap them.
        Screen.settle();
        return home;
    }

    /** Opens the group "Grade 8-A parents" from the group list. */
    private MessageListActivity thread() {
        return thread(groups(Screen.EMAIL, Screen.PASSWORD));
    }

    private MessageListActivity thread(MainActivity home) {
        RecyclerView list = home.findViewById(R.id.groupRecyclerView);
        // Row 0 is the first group the server lists, which the group tests expect to be Grade 8-A
        // parents (G1).
        list.getChildAt(0).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        // Checks the tap targets the thread screen before it is started, so a wrong target fails
        // here and not on a later view lookup.
        assertEquals(MessageListActivity.class.getName(), next.getComponent().getClassName());
        return Screen.start(MessageListActivity.class, next);
    }

    private static int rows(MessageListActivity thread) {
        // The adapter count includes date-label rows as well as messages, so it is larger than the
        // message count.
        return ((RecyclerView) thread.findViewById(R.id.group_chats_recycler_view)).getAdapter().getItemCount();
    }

    private static int count(String text, String part) {
        // Splitting with limit -1 keeps trailing empty pieces, so the count is pieces minus one.
        // For example, "a x b x" split on "x" gives three pieces, that is two occurrences.
        // Pattern.quote makes part match literally even if it holds regex characters.
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }


    @Test
    public void groupListShowsGroupsAndOpensTheThread() {
        MainActivity home = groups(Screen.EMAIL, Screen.PASSWORD);
        String list = Screen.shown(home);
        // The group list shows each group's name and its last message prefixed by the sender.
        assertTrue(list, list.contains("Grade 8-A parents") && list.contains("Science club")
                && list.contains("Ramesh Iyer: Field trip forms are due tomorrow."));
        MessageListActivity thread = thread(home);
        String shown = Screen.shown(thread);
        assertTrue(shown, shown.contains("Grade 8-A parents") && shown.contains("Parent of Kiran Das")
                && shown.contains("Field trip forms are due tomorrow."));
        // Three messages under two date labels.
        assertEquals(5, rows(thread));
    }

    @Test
    public void sentMessageComesBackInTheThreadOnce() {
        MessageListActivity thread = thread();
        // Taken before sending, so the check after the reload can require exactly one added row.
        int before = rows(thread);
        ((EditText) thread.findViewById(R.id.editmsg)).setText("Hello everyone");
        thread.findViewById(R.id.sendmsg).performClick();
        Screen.settle();
        // The first recorded send carries the group id, the CrBy id of the signed-in student and
        // the typed text.
        JsonObject sent = JsonParser.parseString(server.received(SEND).get(0).text()).getAsJsonObject();
        assertEquals("G1", sent.get("GrpID").getAsString());
        assertEquals("S1", sent.get("CrBy").getAsString());
        assertEquals("Hello everyone", sent.get("Msg").getAsString());
        // Reloaded after the send: the thread holds each message once.
        String shown = Screen.shown(thread);
        // Exactly one occurrence and exactly one added row: the same message shown twice after the
        // reload would fail both checks.
        assertEquals(shown, 1, count(shown, "Hello everyone"));
        assertEquals(shown, before + 1, rows(thread));
    }

    @Test
    public void storedThreadShowsWithTheServerStopped() {
        // Keeps the intent that opened the thread, so the same group can be reopened after
        // everything is shut down.
        Intent again = thread().getIntent();
        Screen.closeAll();
        server.stop();
        // With the server stopped, the five rows can only come from what the first visit stored in
        // the local database.
        MessageListActivity offline = Screen.start(MessageListActivity.class, again);
        String shown = Screen.shown(offline);
        assertTrue(shown, shown.contains("Thank you, sir.") && shown.contains("Field trip forms are due tomorrow."));
        assertEquals(5, rows(offline));
    }

    @Test
    public void threadOpensWithoutACurrentStudent() {
        MainActivity home = groups(Screen.EMAIL, Screen.PASSWORD);
        // The current student is cleared after the group list has loaded but before the thread
        // opens, so the thread must still load without one.
        Screen.app().setCurrentStudent(null);
        MessageListActivity thread = thread(home);
        assertTrue(Screen.shown(thread), Screen.shown(thread).contains("Grade 8-A parents"));
        assertEquals(5, rows(thread));
    }

    @Test
    public void studentWithoutGroupsSeesNoGroups() {
        // This second seeded account has no groups, so the list falls back to the no-groups text.
        String shown = Screen.shown(groups("parent2@example.com", "secret3"));
        assertTrue(shown, shown.contains(app.getString(R.string.no_groups_found)));
    }

    @Test
    public void unreachableServerSaysSo() {
        Intent next = shadowOf(Screen.signIn(Screen.EMAIL, Screen.PASSWORD)).getNextStartedActivity();
        MainActivity home = Screen.start(MainActivity.class, next);
        // Stopped only after the home screen has loaded, so sign-in succeeds and only the group
        // list request fails.
        server.stop();
        shadowOf(home).clickMenuItem(R.id.menuGroups);
        // Waits until the error text shows up instead of reading the screen at one fixed moment.
        String shown = Screen.shownOnceItSays(home, app.getString(R.string.err_oops_something_went_wrong));
        assertTrue(shown, shown.contains(app.getString(R.string.err_oops_something_went_wrong)));
    }

    @Test
    public void groupDetailsListAdminsAndMembers() {
        MessageListActivity thread = thread();
        // Tapping the thread's toolbar is what starts the group details screen.
        thread.findViewById(R.id.messageChatToolbar).performClick();
        Intent next = shadowOf(thread).getNextStartedActivity();
        String shown = Screen.shown(Screen.start(GroupchatDetailsActivity.class, next));
        // Counts in the headings come from the seeded group: one admin and two members.
        assertTrue(shown, shown.contains("Admins (1)") && shown.contains("Ramesh Iyer")
                && shown.contains("Members (2)") && shown.contains("Asha Rao") && shown.contains("Kiran Das"));
    }

    @Test
    public void memberProfileShowsTheirMessages() {
        thread();
        // The request the thread's long-press menu (Messages) sends for a staff message.
        ProfileInfoRequest request = new ProfileInfoRequest();
        request.setStaffID("ST1");
        request.setInId("IN1");
        request.setGrpId("G1");
        request.setType("MSG");
        // The request is passed as the "proInfoReq" extra, the same key the long-press menu puts
        // on its intent.
        Intent intent = new Intent(app, GroupChatProfileActivity.class).putExtra("proInfoReq", request);
        String shown = Screen.shown(Screen.start(GroupChatProfileActivity.class, intent));
        // MSG lists only messages by staff member ST1, so the parent's reply Thank you, sir. must
        // be absent.
        assertTrue(shown, shown.contains("Ramesh Iyer") && shown.contains("Department: Mathematics")
                && shown.contains("Welcome to the class group.") && !shown.contains("Thank you, sir."));
    }

    @Test
    public void memberProfileThatCannotBeFetchedSaysSo() {
        thread();
        ProfileInfoRequest request = new ProfileInfoRequest();
        request.setStaffID("ST1");
        request.setInId("IN1");
        request.setGrpId("G1");
        // PROF asks for the profile itself, and the server is stopped first, so the fetch fails
        // and leaves the no-network toast as the latest one.
        request.setType("PROF");
        server.stop();
        Screen.start(GroupChatProfileActivity.class, new Intent(app, GroupChatProfileActivity.class).putExtra("proInfoReq", request));
        assertEquals(app.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickedImageIsUploadedAndSentToTheGroup() throws IOException {
        // Storage permissions are granted up front, so picking the image is not stopped at a
        // permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity home = groups(Screen.EMAIL, Screen.PASSWORD);
        ((RecyclerView) home.findViewById(R.id.groupRecyclerView)).getChildAt(0).performClick();
        ActivityController<MessageListActivity> threadScreen =
                Robolectric.buildActivity(MessageListActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        Screen.settle();
        MessageListActivity thread = threadScreen.get();
        // The input card's attach button (message rows have an imgAttach too) opens the picker.
        thread.findViewById(R.id.msgtype).findViewById(R.id.imgAttach).performClick();
        Intent pick = shadowOf(thread).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File image = new File(app.getCacheDir(), "leaf.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A real PNG is written to the cache dir, so the attach screen gets decodable bytes
            // when the file uri is handed back.
            out.write(SchoolServer.png("#2E7D32"));
        }
        // The picker's result comes back as a file uri on an OK result, which makes the thread
        // start the image screen for group G1.
        shadowOf(thread).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        Screen.settle();
        Intent next = shadowOf(thread).getNextStartedActivity();
        assertEquals("G1", next.getStringExtra("GroupId"));

        // The chat screen is paused under the image screen.
        threadScreen.pause();
        GroupChatImageAttachActivity attach = Screen.start(GroupChatImageAttachActivity.class, next);
        attach.findViewById(R.id.sendImg).performClick();
        Screen.settle();
        // A successful send closes the attach screen.
        assertTrue(attach.isFinishing());
        JsonObject sent = JsonParser.parseString(server.received(SEND).get(0).text()).getAsJsonObject();
        assertEquals("IMAGE", sent.get("AttTyp").getAsString());
        String key = sent.get("AttUrl").getAsString();
        // The upload path is built from the AttUrl key in the message, so exactly one upload under
        // that key shows that the file and the message belong together.
        assertEquals(1, server.received("/s3/camu-attachments/" + key).size());

        threadScreen.resume();
        Screen.settle();
        // The resumed thread reloads, and the image message adds one row to the five seeded ones.
        assertEquals(6, rows(thread));
        // This screen was built outside Screen.start, so the test takes it through pause, stop and
        // destroy itself.
        threadScreen.pause().stop().destroy();
    }

    @Test
    public void recordedVoiceIsUploadedAndSentToTheGroup() throws IOException {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MessageListActivity thread = thread();
        thread.findViewById(R.id.audio).performClick();
        // The recorder chose a new file under Groupchats/; Robolectric's recorder writes no sound,
        // so the test puts the bytes there and tells the metadata reader their length (75 s).
        File[] recorded = new File(Environment.getExternalStorageDirectory(), app.getPackageName() + "/Groupchats").listFiles();
        assertEquals(1, recorded.length);
        try (FileOutputStream out = new FileOutputStream(recorded[0])) {
            out.write(new byte[] {1, 2, 3, 4});
        }
        // 75000 ms is 75 s, which is 1 min 15 s, so the sent AttDur and the shown duration must
        // read 01:15.
        ShadowMediaMetadataRetriever.addMetadata(recorded[0].getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "75000");
        // The second tap stops the recording, reads its length and uploads and sends it.
        thread.findViewById(R.id.audio_rec).performClick();
        Screen.settle();
        JsonObject sent = JsonParser.parseString(server.received(SEND).get(0).text()).getAsJsonObject();
        assertEquals("AUDIO", sent.get("AttTyp").getAsString());
        assertEquals("G1", sent.get("GrpID").getAsString());
        assertEquals("01:15", sent.get("AttDur").getAsString());
        assertEquals(1, server.received("/s3/camu-attachments/" + sent.get("AttUrl").getAsString()).size());
        String shown = Screen.shown(thread);
        assertTrue(shown, shown.contains("01:15"));
    }
}

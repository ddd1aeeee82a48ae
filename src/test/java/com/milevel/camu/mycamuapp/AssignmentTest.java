/*
 * Runs the assignment page of the home screen against a local SchoolServer and checks both what
 * the screens show and the JSON bodies the server received. setUp signs in, adds a "pageToGo"
 * extra naming the assignment page to the intent that sign-in starts, and builds MainActivity from
 * it. tearDown closes the screens, ends the activity and stops the server. The helpers locate the
 * AssignmentFragment, read the adapter's Assignment titles and fetch the latest list request,
 * while open, attach, choose and markAsCompleted repeat a user's taps on rows, dialogs and
 * checkboxes. Some tests change the server's seed data and then refresh the page so the app loads
 * the change.
 */
package com.milevel.camu.mycamuapp;

import android.app.Activity;
import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.milevel.camu.mycamuapp.adapters.AssignmentRecyclerAdapter;
import com.milevel.camu.mycamuapp.models.Assignment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import schoolserver.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Assignments: list, filter, open (marks read), submit with attachments. */
@RunWith(RobolectricTestRunner.class)
public class AssignmentTest {

    /**
     * Started afresh for every test, so received calls and seed edits never carry over from one
     * test to the next.
     */
    private SchoolServer server;
    /**
     * Kept as a controller, not as the activity, so tests can pause and resume it when a child
     * screen finishes, and so tearDown can run its lifecycle to the end.
     */
    private ActivityController<MainActivity> home;

    @Before
    public void setUp() {
        server = Screen.startServer();
        // Takes the intent that a successful sign-in starts, so the home screen opens with the
        // same extras the app itself passes.
        Intent next = shadowOf(Screen.signIn(Screen.EMAIL, Screen.PASSWORD)).getNextStartedActivity();
        // The extra's value is the page title string, which is the same title the pager uses for
        // the assignment tab.
        next.putExtra("pageToGo", RuntimeEnvironment.getApplication().getString(R.string.pager_title_assignment));
        home = Robolectric.buildActivity(MainActivity.class, next).setup();
        Screen.settle();
    }

    @After
    public void tearDown() {
        Screen.closeAll();
        // Runs the lifecycle in reverse order of setup, after the screens started by Screen are
        // closed and before the server goes away.
        home.pause().stop().destroy();
        server.stop();
    }

    /**
     * Throws instead of returning null, so a missing page fails with a clear message rather than a
     * NullPointerException later on.
     */
    private AssignmentFragment page() {
        for (Fragment f : home.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof AssignmentFragment) return (AssignmentFragment) f;
        }
        throw new AssertionError("no assignment page");
    }

    private RecyclerView list() {
        return page().getView().findViewById(R.id.assignmentRecyclerList);
    }

    private List<String> titles() {
        List<String> out = new ArrayList<>();
        // The adapter's items are of mixed types and only Assignment entries are kept, so these
        // indices can differ from adapter positions.
        for (Object o : ((AssignmentRecyclerAdapter) list().getAdapter()).recyclerItems) {
            if (o instanceof Assignment) out.add(((Assignment) o).getTitle());
        }
        return out;
    }

    private JsonObject lastListRequest() {
        // Returns the most recent body, which is the request behind the list currently on screen;
        // this throws if no list request was received.
        List<SchoolServer.Call> calls = server.received("/api/Assignment/getAssignment");
        return calls.get(calls.size() - 1).json();
    }

    /** Taps the assignment's row and starts the detail screen with the intent the list sends. */
    private AssignmentDetailActivity open(String title) {
        // The title must be in the list: the lookup uses the index within titles(), and the row's
        // view holder exists only once it is bound.
        int pos = titles().indexOf(title);
        // Scrolling and settling first make sure the row has a bound view holder;
        // findViewHolderForAdapterPosition returns null for positions that are not laid out.
        list().scrollToPosition(pos);
        Screen.settle();
        list().findViewHolderForAdapterPosition(pos).itemView.performClick();
        // The row click only records the started intent, so the detail screen is built here from
        // that exact intent.
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(AssignmentDetailActivity.class.getName(), intent.getComponent().getClassName());
        return Screen.start(AssignmentDetailActivity.class, intent);
    }

    /** Picks a file through the detail screen's upload link; the upload goes to the server's store. */
    private void attach(Activity detail, String name) throws IOException {
        // Writes a small real file into the app's cache, so the file URI handed back below points
        // at readable content.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(("contents of " + name).getBytes("UTF-8"));
        }
        detail.findViewById(R.id.txtUploadPhoto).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // choose from files
        // The dialog's choice starts a picker for a result, and the test answers it directly with
        // RESULT_OK and the file's URI, as a picker would.
        Intent pick = shadowOf(detail).getNextStartedActivityForResult().intent;
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Settling lets the upload finish before the caller reads the attachment list or the
        // server's calls.
        Screen.settle();
    }

    /** Ticks a subject on the filter screen's subject tab. */
    private static void choose(AssignmentFilterActivity filter, String subject) {
        // Switches to the subject tab, then settles so its rows are laid out before they are
        // searched.
        filter.findViewById(R.id.txtSubj).performClick();
        Screen.settle();
        RecyclerView subjects = filter.findViewById(R.id.recyclerFilterSubjects);
        // Only the children currently laid out are searched; if the subject is not among them, the
        // error lists the texts that are.
        for (int i = 0; i < subjects.getChildCount(); i++) {
            View row = subjects.getChildAt(i);
            if (Screen.texts(row).contains(subject)) {
                ((CheckBox) row.findViewById(R.id.checkBoxSelect)).setChecked(true);
                return;
            }
        }
        throw new AssertionError(subject + " not in " + Screen.texts(subjects));
    }

    private void markAsCompleted(Activity detail) {
        detail.findViewById(R.id.mark_as_cmpltd).performClick();
        // The positive button confirms the dialog that the completion tap opens.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screen.settle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void listsUpcomingThenAll() {
        // Compared as sets, so the order of the rows does not matter; the default range sent is
        // "upcoming".
        assertEquals(new HashSet<>(Arrays.asList("Fractions worksheet", "Essay on the water cycle", "Book review")), new HashSet<>(titles()));
        assertEquals("upcoming", lastListRequest().get("getRange").getAsString());

        // Choosing "all" must send a new list request with getRange "all".
        page().getView().findViewById(R.id.radio_all).performClick();
        Screen.settle();
        assertEquals("all", lastListRequest().get("getRange").getAsString());
        // containsAll rather than equality, because the full range may hold more than these
        // titles.
        assertTrue(titles().toString(), titles().containsAll(Arrays.asList("Algebra practice", "Plant cell diagram", "Book review")));
    }

    @Test
    public void filtersBySubject() {
        // The floating button opens the filter screen, which is started here from the recorded
        // intent.
        page().getView().findViewById(R.id.fab).performClick();
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        AssignmentFilterActivity filter = Screen.start(AssignmentFilterActivity.class, intent);
        choose(filter, "English");
        filter.findViewById(R.id.filter).performClick();
        // Applying the filter finishes the filter screen; the list reloads only once the home
        // screen resumes.
        assertTrue(filter.isFinishing());
        home.pause().resume(); // back on the list
        Screen.settle();

        // The subject goes out as a JSON array of ids: English is sent as ["SUB2"].
        assertEquals("[\"SUB2\"]", lastListRequest().get("filterSubj").toString());
        // Only English assignments remain, for example the essay and the book review.
        assertEquals(new HashSet<>(Arrays.asList("Essay on the water cycle", "Book review")), new HashSet<>(titles()));
    }

    @Test
    public void openingShowsDetailsAndMarksRead() {
        AssignmentDetailActivity detail = open("Fractions worksheet");
        // The detail screen shows the title and the "not submitted" status for an assignment that
        // has no status row yet.
        assertEquals("Fractions worksheet", text(detail, R.id.txtTitle));
        assertEquals(getString(R.string.not_submitted), text(detail, R.id.txtStatus));
        // On failure, the message is everything the screen shows, which helps when the attachment
        // list turns out to be empty.
        assertTrue(Screen.shown(detail), Screen.texts(detail.findViewById(R.id.attachmentRecyclerList)).size() > 0);

        // Opening the detail is what triggers the view-status call: Type "1" for an assignment,
        // RefId "A2" for the fractions worksheet, and StuID "S1" for the signed-in student.
        JsonObject read = server.received("/api/setViewStatus").get(0).json();
        assertEquals("1", read.get("Type").getAsString());
        assertEquals("A2", read.get("RefId").getAsString());
        assertEquals("S1", read.get("StuID").getAsString());
    }

    @Test
    public void submitsAnAnswerWithAnAttachment() throws IOException {
        AssignmentDetailActivity detail = open("Fractions worksheet");
        // The attachment appears in the completed-attachments list, and the header shows the
        // count, e.g. "(1)" after one upload.
        attach(detail, "answers.pdf");
        assertEquals(Arrays.asList("answers.pdf"), Screen.texts(detail.findViewById(R.id.attachmentCmpltdRecyclerList)));
        assertEquals(getString(R.string.attachments) + "(1)", text(detail, R.id.uploadAttachHeader));
        ((TextView) detail.findViewById(R.id.submitAns)).setText("1/2 + 1/4 = 3/4");
        markAsCompleted(detail);

        // A single submission carries the assignment id, the typed answer and the uploaded file;
        // an added attachment is flagged StFl "A".
        JsonObject sent = server.received("/api/AssignmentStatus").get(0).json();
        assertEquals("A2", sent.get("CmAssID").getAsString());
        assertEquals("1/2 + 1/4 = 3/4", sent.get("ans").getAsString());
        JsonObject file = sent.getAsJsonArray("Attachments").get(0).getAsJsonObject();
        assertEquals("answers.pdf", file.get("AttchName").getAsString());
        assertEquals("A", file.get("StFl").getAsString());
        // A successful submission closes the detail screen.
        assertTrue(detail.isFinishing());

        page().onRefresh(); // the list now shows it submitted, with its attachment kept
        Screen.settle();
        // Reads the refreshed Assignment to check that the server's status was merged in:
        // submitted, with answers.pdf among its completed attachments.
        Assignment a2 = (Assignment) ((AssignmentRecyclerAdapter) list().getAdapter()).recyclerItems.get(titles().indexOf("Fractions worksheet"));
        assertTrue(a2.getSubmitted());
        assertEquals("answers.pdf", a2.getCmpltdAttach().get(0).getAttchName());
    }

    @Test
    public void addsAndRemovesAttachmentsAfterSubmission() throws IOException {
        // seed returns the server's live data, so adding this row makes A2 already submitted by
        // S1, with draft.pdf attached as old-1.
        JsonArray status = server.seed("seed.json").getAsJsonArray("assignmentStatus");
        status.add(JsonParser.parseString("{\"CmAssID\":\"A2\",\"StuID\":\"S1\",\"Submitted\":true,\"Verified\":false,"
                + "\"Ans\":\"See file\",\"CmpltdAttach\":[{\"AttchID\":\"old-1\",\"AttchName\":\"draft.pdf\",\"AttchType\":\"pdf\",\"StFl\":\"A\"}]}"));
        // Refreshing makes the list reload, so the app picks up the submitted status before the
        // detail screen is opened.
        page().onRefresh();
        Screen.settle();
        // Storage permissions are granted here before the upload path of an already submitted
        // assignment is used.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        AssignmentDetailActivity detail = open("Fractions worksheet");
        // Once submitted, the completion button is hidden, and further uploads go to
        // updateAttachment instead of AssignmentStatus.
        assertEquals(View.GONE, detail.findViewById(R.id.mark_as_cmpltd).getVisibility());
        attach(detail, "final.pdf");
        List<SchoolServer.Call> updates = server.received("/api/AssignmentStatus/updateAttachment");
        // The first update sends both files: the kept draft.pdf and the new final.pdf.
        assertEquals(2, updates.get(0).json().getAsJsonArray("Attachments").size());

        RecyclerView rows = detail.findViewById(R.id.attachmentCmpltdRecyclerList);
        // The first row is draft.pdf, and its cancel icon removes it.
        rows.getChildAt(0).findViewById(R.id.cancle_image_view).performClick();
        Screen.settle();
        updates = server.received("/api/AssignmentStatus/updateAttachment");
        // The second update sends the removed file flagged StFl "D", by its server id old-1.
        JsonObject removed = updates.get(1).json().getAsJsonArray("Attachments").get(0).getAsJsonObject();
        assertEquals("old-1", removed.get("AttchID").getAsString());
        assertEquals("D", removed.get("StFl").getAsString());
        // Only final.pdf remains, and the header count drops back to "(1)".
        assertEquals(Arrays.asList("final.pdf"), Screen.texts(rows));
        assertEquals(getString(R.string.attachments) + "(1)", text(detail, R.id.uploadAttachHeader));
    }

    @Test
    public void submittingWithNoAnswerOrAttachmentSendsThemEmpty() {
        // The book review is submitted with nothing typed and nothing attached.
        AssignmentDetailActivity detail = open("Book review");
        markAsCompleted(detail);

        JsonObject sent = server.received("/api/AssignmentStatus").get(0).json();
        // The answer goes out as an empty string, and Attachments as an empty array rather than a
        // missing field.
        assertEquals("", sent.get("ans").getAsString());
        assertEquals(0, sent.getAsJsonArray("Attachments").size());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void aFailedSubmissionKeepsTheScreenAndSaysSo() {
        AssignmentDetailActivity detail = open("Book review");
        // Removing A5 from the server's assignments after the detail screen is open makes the
        // submission call fail.
        JsonArray onServer = server.seed("seed.json").getAsJsonArray("assignments");
        for (int i = 0; i < onServer.size(); i++) { // A5 is withdrawn on the server meanwhile
            if ("A5".equals(onServer.get(i).getAsJsonObject().get("CmAssID").getAsString())) onServer.remove(i);
        }
        // The steps of markAsCompleted are repeated without its settle, so the message can be
        // looked for while it is still on screen.
        detail.findViewById(R.id.mark_as_cmpltd).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // the snack bar lasts under three seconds, so look while the call comes back
        String oops = getString(R.string.err_oops_something_went_wrong);
        String shown = Screen.shownOnceItSays(detail, oops);
        assertTrue(shown, shown.contains(oops));
        // Exactly one submission is sent, so a failure causes no retry.
        assertEquals(1, server.received("/api/AssignmentStatus").size());
        // A failed submission leaves the detail screen open.
        assertFalse(detail.isFinishing());
    }

    @Test
    public void noAssignmentsShowsTheEmptyMessage() {
        page().getView().findViewById(R.id.fab).performClick();
        AssignmentFilterActivity filter = Screen.start(AssignmentFilterActivity.class, shadowOf(home.get()).getNextStartedActivity());
        // The same filter flow as filtersBySubject, with a subject that leaves the list empty.
        choose(filter, "Science");
        filter.findViewById(R.id.filter).performClick();
        home.pause().resume();
        Screen.settle();

        assertEquals(0, titles().size()); // Science has no upcoming assignment
        // An empty result hides the list and shows the error layout in its place.
        assertEquals(View.GONE, list().getVisibility());
        assertEquals(View.VISIBLE, page().getView().findViewById(R.id.linearErrormsg).getVisibility());
    }

    /**
     * Resolves app strings, so expected texts follow the resources instead of fixed English.
     */
    private static String getString(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}

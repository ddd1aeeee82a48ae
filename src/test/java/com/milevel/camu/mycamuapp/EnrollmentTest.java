/*
 * Exercises the student enrolment screen under Robolectric against a local SchoolServer, reaching
 * it from the home menu and then opening a semester's subject list. Helpers find rows by their
 * visible text, scrolling the RecyclerView one position at a time, and tap them. A tap opens one
 * of three bottom sheets, matching the subject's status in the tests: enrol for Not Enrolled,
 * withdraw for Enrolled, and cancel for Enroll requested. Each test then checks the sheet's
 * message, the row's status text and the JSON bodies the server recorded for the enrolment
 * endpoints.
 */
package com.milevel.camu.mycamuapp;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.milevel.camu.mycamuapp.studentenrollment.CancelPendingRequestBottomSheet;
import com.milevel.camu.mycamuapp.studentenrollment.EnrollSubjectBottomSheetFragment;
import com.milevel.camu.mycamuapp.studentenrollment.StudentEnrollmentActivity;
import com.milevel.camu.mycamuapp.studentenrollment.WithdrawSubjectBottomSheetFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import schoolserver.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Semesters and enrolled subjects, a semester's subjects, enrol, withdraw, cancel a pending request. */
@RunWith(RobolectricTestRunner.class)
public class EnrollmentTest {

    /**
     * Started before each test and stopped after it; tests read its recorded calls and, in one
     * case, replace a route's reply.
     */
    private SchoolServer server;

    @Before
    public void setUp() {
        server = Screen.startServer();
    }

    @After
    public void tearDown() {
        // Screens are closed before the server stops.
        Screen.closeAll();
        server.stop();
    }

    /** Home, then the menu's enrolment entry. */
    private StudentEnrollmentActivity enrollment() {
        // Screen.home() gives the signed-in home activity; clicking the enrolment menu item must
        // start an activity, and that intent is used to start the enrolment screen.
        MainActivity main = Screen.home();
        shadowOf(main).clickMenuItem(R.id.menuEnrolment);
        return Screen.start(StudentEnrollmentActivity.class, shadowOf(main).getNextStartedActivity());
    }

    /** The enrolment screen on Term 2's subjects, searched for the subject's name. */
    private StudentEnrollmentActivity term2(String search) {
        // Passing null skips the search, so every Term 2 subject stays listed.
        return term2(enrollment(), search);
    }

    private static StudentEnrollmentActivity term2(StudentEnrollmentActivity activity, String search) {
        // The semester is opened first; any query is then typed with submit set to false, and the
        // settle lets the filtered list lay out.
        openSemester(activity, "Term 2");
        if (search != null) {
            ((SearchView) activity.findViewById(R.id.searchView)).setQuery(search, false);
            Screen.settle();
        }
        return activity;
    }

    private static void openSemester(StudentEnrollmentActivity activity, String semester) {
        // The tap goes to the row's enrollable_list_item child; row throws if the semester is not
        // in listSubjList.
        row(activity.findViewById(R.id.listSubjList), semester).findViewById(R.id.enrollable_list_item).performClick();
        Screen.settle();
    }

    /** Taps the subject's row and returns the sheet it opens. */
    private Dialog open(StudentEnrollmentActivity activity, String subject, Class<? extends DialogFragment> sheet) {
        // Subject rows are tapped on their rootLayout. The caller names the DialogFragment class
        // it expects, and an AssertionError follows when no fragment of that class was added.
        row(activity.findViewById(R.id.enrollSubjList), subject).findViewById(R.id.rootLayout).performClick();
        Screen.settle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // The sheet's Dialog is returned, so tests find buttons and text through the dialog's
            // own views.
            if (sheet.isInstance(f)) return ((DialogFragment) f).getDialog();
        }
        throw new AssertionError("no " + sheet.getSimpleName());
    }

    /** The row showing the text, scrolling the list to each position in turn (the screen shows a few rows). */
    private static View row(RecyclerView list, String text) {
        // Every adapter position is walked, not just the children on screen. After each
        // scrollToPosition the main looper is idled so the list lays out, then the visible
        // children are searched. For example, a subject at position 7 is found once scrolling
        // brings it into view, even if only the first few rows were bound at first.
        for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
            list.scrollToPosition(p);
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < list.getChildCount(); i++) {
                if (Screen.texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
            }
        }
        throw new AssertionError(text + " not in " + Screen.texts(list));
    }

    private static String shown(Dialog d) {
        // All the text in the dialog's window, joined with newlines so a test can search it as one
        // string.
        return String.join("\n", Screen.texts(d.getWindow().getDecorView()));
    }

    private static String status(RecyclerView list, String subject) {
        // The status label in the subject's row, e.g. Enrolled, Enroll requested or Not Enrolled.
        return ((TextView) row(list, subject).findViewById(R.id.txtEnrStsInd)).getText().toString();
    }

    @Test
    public void showsEnrollableSemestersAndEnrolledSubjects() {
        String shown = String.join("\n", Screen.texts(enrollment().findViewById(R.id.listSubjList)));
        assertTrue(shown, shown.contains("Term 2"));
        assertTrue(shown, shown.contains("ROB - Robotics"));
        assertTrue(shown, shown.contains("4 - credit(s)"));
        // The first call to the semester listing must identify the student as S1.
        assertEquals("S1", server.received("/api/studentenrollment/get-enrollable-sem-with-enrolledList").get(0).json().get("studId").getAsString());
    }

    @Test
    public void aSemesterListsItsSubjectsAndTheEnrolledFilterNarrowsThem() {
        StudentEnrollmentActivity activity = term2(null);
        RecyclerView list = activity.findViewById(R.id.enrollSubjList);
        // Three subjects cover the three statuses the list shows.
        assertEquals("Enrolled", status(list, "ROB - Robotics"));
        assertEquals("Enroll requested", status(list, "FRE - French"));
        assertEquals("Not Enrolled", status(list, "MUS - Music"));

        // The Enrolled filter makes a new fetch: the last recorded call to that endpoint must ask
        // for type ENROLLED, and afterwards the list keeps Robotics but drops Music.
        activity.findViewById(R.id.btnFltrEnrolled).performClick();
        Screen.settle();
        List<SchoolServer.Call> calls = server.received("/api/studentenrollment/fetch-offerd-and-enrol-subjs-for-android");
        assertEquals("ENROLLED", calls.get(calls.size() - 1).json().get("type").getAsString());
        String shown = String.join("\n", Screen.texts(list));
        assertTrue(shown, shown.contains("ROB - Robotics"));
        assertFalse(shown, shown.contains("MUS - Music"));
    }

    @Test
    public void enrolsInASubjectAfterVisitingAClosedSemester() {
        StudentEnrollmentActivity activity = enrollment();
        // Term 1's enrolment and withdrawal are over; that block is Term 1's alone
        openSemester(activity, "Term 1");
        // Back returns from Term 1's subjects to the semester list, so Term 2 is opened in the
        // same activity after visiting a closed semester.
        activity.onBackPressed();
        Screen.settle();
        term2(activity, "Computer");
        // The Computer search narrows the list so the CSC row is found; this Not Enrolled subject
        // opens the enrol sheet, which must list its Thu slot and show the Enroll button.
        Dialog sheet = open(activity, "CSC - Computer science", EnrollSubjectBottomSheetFragment.class);
        assertTrue(shown(sheet), shown(sheet).contains("Thu"));
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.btnEnroll).getVisibility());
        sheet.findViewById(R.id.btnEnroll).performClick();
        Screen.settle();

        assertTrue(shown(sheet), shown(sheet).contains("Enrolled successfully"));
        // The enrol request carries subject id EL5 and ApplsFr A; the withdraw test below uses the
        // same endpoint with C.
        SchoolServer.Call call = server.received("/api/studentenrolment/enrolSubj").get(0);
        assertEquals("EL5", call.json().get("SubjId").getAsString());
        assertEquals("A", call.json().get("ApplsFr").getAsString());
        // the list reloaded on EnrollSuccessEvent and now shows the enrolment the server keeps
        assertEquals("Enrolled", status(activity.findViewById(R.id.enrollSubjList), "CSC - Computer science"));
    }

    @Test
    public void anEnrolmentIsRefusedForATimetableConflict() {
        // Music clashes with the enrolled Robotics slot: the conflict check runs once, the sheet
        // names the clashing class and time, and no enrol request follows.
        Dialog sheet = open(term2("Music"), "MUS - Music", EnrollSubjectBottomSheetFragment.class);
        sheet.findViewById(R.id.btnEnroll).performClick();
        Screen.settle();

        String shown = ((TextView) sheet.findViewById(R.id.txtRespMsg)).getText().toString();
        assertTrue(shown, shown.contains("Timetable conflict with:\nRobotics (Robotics A) Mon 14:00 - 15:00"));
        assertEquals(1, server.received("/api/studentenrolment/checkConflict").size());
        assertEquals(0, server.received("/api/studentenrolment/enrolSubj").size());
    }

    @Test
    public void anEnrolmentIsRefusedForAMissingPrerequisite() {
        // The refusal text is compared whole, and no enrol request is made.
        Dialog sheet = open(term2("Advanced"), "AMA - Advanced mathematics", EnrollSubjectBottomSheetFragment.class);
        sheet.findViewById(R.id.btnEnroll).performClick();
        Screen.settle();

        String shown = ((TextView) sheet.findViewById(R.id.txtRespMsg)).getText().toString();
        assertEquals("Prerequisite not completed: Olympiad mathematics", shown);
        assertEquals(0, server.received("/api/studentenrolment/enrolSubj").size());
    }

    @Test
    public void aFailedEnrolCallSaysSo() {
        // The enrol endpoint is made to answer with status 500, so the sheet must show the generic
        // error and keep the Enroll button visible.
        server.route("*", "/api/studentenrolment/enrolSubj", c -> SchoolServer.Reply.status(500));
        Dialog sheet = open(term2("Computer"), "CSC - Computer science", EnrollSubjectBottomSheetFragment.class);
        sheet.findViewById(R.id.btnEnroll).performClick();
        Screen.settle();

        assertEquals("Unknown error!!!", ((TextView) sheet.findViewById(R.id.txtRespMsg)).getText().toString());
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.btnEnroll).getVisibility());
    }

    @Test
    public void withdrawsFromASubject() {
        // Robotics is already enrolled, so its row opens the withdraw sheet; the withdrawal goes
        // to enrolSubj with ApplsFr C, and the row then reads Not Enrolled.
        StudentEnrollmentActivity activity = term2("Robotics");
        Dialog sheet = open(activity, "ROB - Robotics", WithdrawSubjectBottomSheetFragment.class);
        sheet.findViewById(R.id.btnWithdraw).performClick();
        Screen.settle();

        assertTrue(shown(sheet), shown(sheet).contains("Withdrawn successfully"));
        SchoolServer.Call call = server.received("/api/studentenrolment/enrolSubj").get(0);
        assertEquals("EL1", call.json().get("SubjId").getAsString());
        assertEquals("C", call.json().get("ApplsFr").getAsString());
        assertEquals("Not Enrolled", status(activity.findViewById(R.id.enrollSubjList), "ROB - Robotics"));
    }

    @Test
    public void cancelsAPendingEnrolRequestAfterCheckingTheSeats() {
        StudentEnrollmentActivity activity = term2("French");
        Dialog sheet = open(activity, "FRE - French", CancelPendingRequestBottomSheet.class);
        // Check availability replaces its own label with the seat count, here 9 of 20 enrolled.
        sheet.findViewById(R.id.btnchkAvail).performClick();
        Screen.settle();
        assertEquals("Check Availabilty : 9/20 enrolled", ((TextView) sheet.findViewById(R.id.btnchkAvail)).getText().toString());

        // Cancelling sends EL3 to cancelPendingReq, and the French row then reads Not Enrolled.
        sheet.findViewById(R.id.btnWithdraw).performClick();
        Screen.settle();
        assertEquals("Cancellation successful", ((TextView) sheet.findViewById(R.id.txtRespMsg)).getText().toString());
        assertEquals("EL3", server.received("/api/cancelPendingReq").get(0).json().get("SubjId").getAsString());
        assertEquals("Not Enrolled", status(activity.findViewById(R.id.enrollSubjList), "FRE - French"));
    }
}

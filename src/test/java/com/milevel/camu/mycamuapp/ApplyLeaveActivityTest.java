/*
 * Robolectric tests for applying for a leave, starting from a signed-in home screen against a
 * fresh SchoolServer. The path is: the Leave menu entry, then the entry's add button, which queues
 * an ApplyLeaveActivity intent, then that activity, which is filled in and submitted. The checks
 * cover whether the screen finishes, what the server received at the apply endpoint, and what the
 * leave list shows afterwards.
 */
package com.milevel.camu.mycamuapp;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import schoolserver.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Applying for a leave from the home screen's Leave entry. */
@RunWith(RobolectricTestRunner.class)
public class ApplyLeaveActivityTest {

    /**
     * Path of the apply request; its recorded calls show whether a refusal happened before or
     * after the network.
     */
    private static final String APPLY = "/api/Leave/crtLv";

    private SchoolServer server;
    private MainActivity home;

    @Before
    public void setUp() {
        server = Screen.startServer();
        home = Screen.home();
    }

    @After
    public void tearDown() {
        Screen.closeAll();
        server.stop();
    }

    /** Opens the Leave entry; returns what it shows. */
    private String leaveEntry() {
        // Returns the entry's shown text so the list can be re-read after an application.
        shadowOf(home).clickMenuItem(R.id.menuLeave);
        Screen.settle();
        return Screen.shown(home);
    }

    /** Opens the apply screen with the intent the Leave entry's add button sends. */
    private ApplyLeaveActivity applyScreen() {
        leaveEntry();
        // The entry lives in the framework fragment manager's entryContainer, not the support one,
        // and its fab is the add button.
        home.getFragmentManager().findFragmentById(R.id.entryContainer).getView().findViewById(R.id.fab).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        // Asserts the add button targets ApplyLeaveActivity before starting that intent.
        assertEquals(ApplyLeaveActivity.class.getName(), next.getComponent().getClassName());
        return Screen.start(ApplyLeaveActivity.class, next);
    }

    private static void apply(ApplyLeaveActivity screen, String reason) {
        ((EditText) screen.findViewById(R.id.edtReason)).setText(reason);
        screen.findViewById(R.id.btnApplyLeave).performClick();
    }

    @Test
    public void appliedLeaveShowsInTheList() {
        ApplyLeaveActivity screen = applyScreen();
        apply(screen, "Dentist appointment");
        Screen.settle();
        assertTrue(screen.isFinishing());
        // The raw request body is checked for substrings, so the test only needs StuID and Rson to
        // be present.
        String sent = server.received(APPLY).get(0).text();
        assertTrue(sent, sent.contains("\"StuID\":\"S1\"") && sent.contains("\"Rson\":\"Dentist appointment\""));
        String list = leaveEntry();
        assertTrue(list, list.contains("Dentist appointment"));
    }

    @Test
    public void emptyReasonIsRefused() {
        ApplyLeaveActivity screen = applyScreen();
        // A reason of only spaces counts as empty and is refused locally.
        apply(screen, "  ");
        String shown = Screen.shownOnceItSays(screen, "Please enter the reason for the leave.");
        assertTrue(shown, shown.contains("Please enter the reason for the leave."));
        assertFalse(screen.isFinishing());
        assertEquals(0, server.received(APPLY).size());
    }

    @Test
    public void toDateBeforeFromDateIsRefused() {
        ApplyLeaveActivity screen = applyScreen();
        // Opens the To date picker and confirms yesterday; the From date keeps whatever the screen
        // set, so To ends up earlier.
        screen.findViewById(R.id.txtToDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        picker.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screen.settle();
        apply(screen, "Trip");
        String shown = Screen.shownOnceItSays(screen, "To date cannot be before from date.");
        assertTrue(shown, shown.contains("To date cannot be before from date."));
        assertEquals(0, server.received(APPLY).size());
    }

    @Test
    public void refusedCallKeepsTheScreenWithAMessage() {
        ApplyLeaveActivity screen = applyScreen();
        // Removing the first seeded student makes the server refuse the request it still receives;
        // the screen stays open with an error.
        server.students().remove(0);
        apply(screen, "Trip");
        String shown = Screen.shownOnceItSays(screen, "Oops! Something went wrong.");
        assertTrue(shown, shown.contains("Oops! Something went wrong."));
        assertEquals(1, server.received(APPLY).size());
        assertFalse(screen.isFinishing());
    }
}

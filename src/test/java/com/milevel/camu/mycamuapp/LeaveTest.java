/*
 * Tests the Leave entry that the home screen opens from its menu. It covers the list of the
 * student's leaves, the status and date filter dialog, cancelling the submitted leave, and an
 * empty list. Each test signs in through the seeded server, then open() taps the menu entry and
 * reads the list's text. row() finds a leave by its reason among the rows on screen. Requests are
 * checked in the order they reach the list path: 0 for the first load, 1 after a filter is applied
 * and 2 after it is cleared.
 */
package com.milevel.camu.mycamuapp;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import schoolserver.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Leave entry's list of my leaves, its filter, and cancelling a pending leave. */
@RunWith(RobolectricTestRunner.class)
public class LeaveTest {

    /**
     * Path for every request that loads the leave list, whether filtered or not.
     */
    private static final String LIST = "/api/Leave/getAllleave";

    private SchoolServer server;
    /**
     * Signed in during setUp, so each test starts on the home screen with its tabs showing.
     */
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

    private View page() {
        // The open entry is the fragment in entryContainer, reached through the framework
        // FragmentManager.
        return home.getFragmentManager().findFragmentById(R.id.entryContainer).getView();
    }

    /** Opens the home screen's Leave entry; returns what its list shows. */
    private String open() {
        shadowOf(home).clickMenuItem(R.id.menuLeave);
        // Lets the list request complete before the text is read.
        Screen.settle();
        return shownList();
    }

    private String shownList() {
        // Joins the list's texts with line breaks, so assertions can match whole runs of row
        // fields in order.
        return String.join("\n", Screen.texts(page().findViewById(R.id.leave_list)));
    }

    private View row(String reason) {
        RecyclerView list = page().findViewById(R.id.leave_list);
        // Only rows the RecyclerView has laid out are searched. A miss throws with the texts that
        // are shown, so a failure names what was there.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Screen.texts(list.getChildAt(i)).contains(reason)) return list.getChildAt(i);
        }
        throw new AssertionError(reason + " not in " + Screen.texts(list));
    }

    private static String day(int fromToday) {
        // The server seeds leave dates relative to today, so expected dates are built the same
        // way: two-digit day, short month name and four-digit year, offset from today.
        return LocalDate.now().plusDays(fromToday).format(DateTimeFormatter.ofPattern("dd-MMM-yyyy"));
    }

    @Test
    public void listsMyLeavesWithTheirStatus() {
        String shown = open();
        // Only the submitted leave, three days ahead, ends with a Cancel action.
        assertTrue(shown, shown.contains("Casual\nSubmitted\nFamily function\n" + day(3) + "\nto\n" + day(3) + "\nFull day\nCancel"));
        assertTrue(shown, shown.contains("Sick\nApproved\nFever\n" + day(-10) + "\nto\n" + day(-9) + "\nFull day"));
        assertTrue(shown, shown.contains("Casual\nRejected\nTrip"));
        // Counts the rows offering Cancel by splitting on the line break before Cancel, and
        // expects one.
        assertEquals(1, shown.split("\nCancel").length - 1);
        JsonObject sent = server.received(LIST).get(0).json();
        assertEquals("S1", sent.get("StuID").getAsString());
        // The unfiltered first load sends the student id and the isReq marker.
        assertEquals("isMobileReq", sent.get("isReq").getAsString());
    }

    @Test
    public void cancellingAPendingLeaveShowsItCancelled() {
        open();
        row("Family function").findViewById(R.id.cancle_Btn).performClick();
        Screen.settle();
        // Cancel calls the status path with the leave's id, L2.
        assertEquals(1, server.received("/api/Leave/changeStus/L2").size());
        // The row is read again after the call: its status is now Cancelled and it has no Cancel
        // action left.
        assertEquals("[Casual, Cancelled, Family function, " + day(3) + ", to, " + day(3) + ", Full day]",
                Screen.texts(row("Family function")).toString());
    }

    @Test
    public void aCancelTheServerRefusesSaysSo() {
        open();
        for (JsonElement leave : server.seed("seed.json").getAsJsonArray("leaves")) {
            // The seed is changed after the list has loaded, so the row still offers Cancel but
            // the server now refuses to cancel L2.
            if ("L2".equals(leave.getAsJsonObject().get("_id").getAsString())) leave.getAsJsonObject().addProperty("CancelBool", false);
        }
        row("Family function").findViewById(R.id.cancle_Btn).performClick();
        String oops = home.getString(R.string.err_oops_something_went_wrong);
        String shown = Screen.shownOnceItSays(home, oops);
        assertTrue(shown, shown.contains(oops));
        // The refused cancel still reached the server once, and the screen reports the generic
        // error.
        assertEquals(1, server.received("/api/Leave/changeStus/L2").size());
    }

    /** The home screen's Filter menu item: whether it shows, and the dialog it opens. */
    private boolean filterShown() {
        return ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menuLeaveFilter).isVisible();
    }

    private AlertDialog filter() {
        shadowOf(home).clickMenuItem(R.id.menuLeaveFilter);
        // The filter opens as an appcompat AlertDialog, which is the latest dialog shown.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void filterByStatusAndDatesThenClearIt() {
        // The Filter item is hidden until the Leave entry is open.
        assertFalse(filterShown());
        open();
        assertTrue(filterShown());
        AlertDialog filter = filter();
        LocalDate from = LocalDate.now().minusDays(60);
        filter.findViewById(R.id.txtFromDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from 0 while LocalDate counts from 1, hence the minus
        // one.
        picker.updateDate(from.getYear(), from.getMonthValue() - 1, from.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Spinner status = filter.findViewById(R.id.spinnerLeaveStatus);
        // Index 3 of the status spinner is Rejected, which the next line checks.
        status.setSelection(3);
        assertEquals("Rejected", status.getSelectedItem());
        filter.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screen.settle();
        String shown = shownList();
        assertTrue(shown, shown.contains("Trip"));
        // Of the seeded leaves, only Trip is both rejected and inside the last 60 days.
        assertFalse(shown, shown.contains("Fever") || shown.contains("Family function"));
        JsonObject sent = server.received(LIST).get(1).json();
        assertEquals("Rejected", sent.get("Stus").getAsString());
        assertTrue(sent.get("startDt").getAsString(), sent.get("startDt").getAsString().startsWith(from.toString()));
        // A filtered request sends Stus and a startDt beginning with the chosen ISO date, and
        // leaves out isReq.
        assertFalse(sent.has("isReq"));

        // The negative button clears the filter, which reloads the full list.
        filter().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Screen.settle();
        shown = shownList();
        assertTrue(shown, shown.contains("Trip") && shown.contains("Fever") && shown.contains("Family function"));
        // The third request, after clearing, carries isReq again like the first.
        assertTrue(server.received(LIST).get(2).json().has("isReq"));
    }

    @Test
    public void noLeavesSaysNoRecordsAndKeepsTheAddButton() {
        JsonArray leaves = server.seed("seed.json").getAsJsonArray("leaves");
        while (leaves.size() > 0) leaves.remove(0);
        open();
        assertEquals(View.GONE, page().findViewById(R.id.leave_list).getVisibility());
        assertEquals(View.VISIBLE, page().findViewById(R.id.linearErrormsg).getVisibility());
        // With no records the list is hidden and the message shows, while the add button stays
        // visible.
        assertEquals(View.VISIBLE, page().findViewById(R.id.fab).getVisibility());
    }
}

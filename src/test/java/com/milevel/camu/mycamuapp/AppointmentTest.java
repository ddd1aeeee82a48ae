/*
 * Robolectric tests for booking an appointment with a staff member and for the appointment status
 * screen, run against a fresh SchoolServer after a sign-in in setUp. The booking path is: choose
 * the general-staff radio button, which loads that staff member's free days into dateRecycler; tap
 * a day, which loads slots into slotRecycler; tap a slot, fill the visitor fields and press book.
 * That posts to /api/bookApnt and starts AppntStatusActivity. The status-screen tests build their
 * own intent with statusIntent and confirm dialogs through clickDialogButton. Some tests change
 * the server mid-test with route or seed to produce empty months or a slot that is already taken.
 */
package com.milevel.camu.mycamuapp;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.milevel.camu.mycamuapp.events.AppntDatePickedEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import de.greenrobot.event.EventBus;
import schoolserver.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Book an appointment with a staff member, and see (and cancel) it. */
@RunWith(RobolectricTestRunner.class)
public class AppointmentTest {

    private SchoolServer server;

    @Before
    public void setUp() {
        server = Screen.startServer();
        Screen.signIn(Screen.EMAIL, Screen.PASSWORD);
    }

    @After
    public void tearDown() {
        Screen.closeAll();
        server.stop();
    }

    private BookAppointmentActivity openBooking() {
        // Starts the booking screen with an explicit intent built on the application context.
        return Screen.start(BookAppointmentActivity.class, new Intent(RuntimeEnvironment.getApplication(), BookAppointmentActivity.class));
    }

    /** Chooses the school's general staff member; the screen then lists that person's free days. */
    private RecyclerView chooseGeneralStaff(BookAppointmentActivity book) {
        ((RadioButton) book.findViewById(R.id.radGenStaff)).setChecked(true);
        // Lets the staff member and their free days load.
        Screen.settle();
        RecyclerView days = book.findViewById(R.id.dateRecycler);
        // If the current month has no free day, the screen is advanced one month. ShadowDialog is
        // reset first so a later getLatestDialog only sees dialogs shown afterwards. The recycler
        // is returned even when it is still empty.
        if (days.getAdapter().getItemCount() == 0) { // no free day left this month
            ShadowDialog.reset();
            book.findViewById(R.id.nextMonth).performClick();
            Screen.settle();
        }
        return days;
    }

    @Test
    public void booksAFreeSlotAndShowsItsStatus() {
        BookAppointmentActivity book = openBooking();
        RecyclerView days = chooseGeneralStaff(book);
        assertEquals("Lakshmi Menon", ((TextView) book.findViewById(R.id.stffNm)).getText().toString());

        // The first listed day is tapped, and its slots load on settle.
        days.getChildAt(0).performClick();
        Screen.settle();
        // The first slot's text is remembered as the time that must appear in the request and on
        // the status screen.
        TextView slot = (TextView) ((RecyclerView) book.findViewById(R.id.slotRecycler)).getChildAt(0);
        String time = slot.getText().toString();
        slot.performClick();
        ((TextView) book.findViewById(R.id.vstrNm)).setText("Meena Rao");
        ((TextView) book.findViewById(R.id.txtPurpose)).setText("Progress report");
        ((TextView) book.findViewById(R.id.txtContact)).setText("9876500001");
        book.findViewById(R.id.bookApnt).performClick();
        Screen.settle();

        List<SchoolServer.Call> booked = server.received("/api/bookApnt");
        assertEquals(1, booked.size());
        JsonObject sent = booked.get(0).json();
        // ST9 is the general staff member's id, as sent in VstngStfId.
        assertEquals("ST9", sent.get("VstngStfId").getAsString());
        assertEquals(time, sent.get("MeetTime").getAsString());
        assertEquals("Progress report", sent.get("Purpose").getAsString());
        // The visitor category sent matches the parent string resource.
        assertEquals(getString(R.string.parent), sent.get("vctg").getAsString());

        // A successful booking queues the status screen, which is then started to check what it
        // shows.
        Intent status = shadowOf(book).getNextStartedActivity();
        assertEquals(AppntStatusActivity.class.getName(), status.getComponent().getClassName());
        AppntStatusActivity statusScreen = Screen.start(AppntStatusActivity.class, status);
        String shown = Screen.shown(statusScreen);
        assertTrue(shown, shown.contains("Lakshmi Menon"));
        assertTrue(shown, shown.contains(time));
        assertTrue(shown, shown.contains(getString(R.string.appnt_status_pending)));
        assertTrue(shown, shown.contains("Progress report"));
    }

    @Test
    public void cancelsAPendingAppointment() {
        // APT-2 is an appointment the server already knows, shown with its purpose.
        AppntStatusActivity screen = Screen.start(AppntStatusActivity.class, statusIntent("APT-2"));
        assertTrue(Screen.shown(screen), Screen.shown(screen).contains("Olympiad preparation"));

        screen.findViewById(R.id.cancelAppnt).performClick();
        // Cancelling asks for confirmation; the dialog's button is found by its OK text.
        clickDialogButton(getString(R.string.reg_ok));
        Screen.settle();

        // The cancel request names the appointment by _id, after which the screen shows the
        // cancelled status and hides the cancel button.
        assertEquals("APT-2", server.received("/api/cancelAppnt").get(0).json().get("_id").getAsString());
        assertEquals(getString(R.string.appnt_status_cancelled), ((TextView) screen.findViewById(R.id.txtStatus)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.cancelAppnt).getVisibility());
    }

    @Test
    public void bookingWithAnEmptyFieldIsRefused() {
        // Every field except the purpose is filled in.
        BookAppointmentActivity book = openBooking();
        chooseGeneralStaff(book).getChildAt(0).performClick();
        Screen.settle();
        ((RecyclerView) book.findViewById(R.id.slotRecycler)).getChildAt(0).performClick();
        ((TextView) book.findViewById(R.id.vstrNm)).setText("Meena Rao");
        ((TextView) book.findViewById(R.id.txtContact)).setText("9876500001");
        // no purpose
        book.findViewById(R.id.bookApnt).performClick();
        Screen.settle();

        // The missing purpose is refused by toast, so nothing is posted and the screen stays open.
        assertEquals("Please fill all the mandatory fields......", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.received("/api/bookApnt").size());
        assertFalse(book.isFinishing());
    }

    @Test
    public void aDayWithNoFreeSlotShowsSoAndCannotBeBooked() {
        BookAppointmentActivity book = openBooking();
        chooseGeneralStaff(book);
        // Starts from tomorrow and steps forward to the first Sunday. If today is a Sunday, that
        // gives the Sunday a week later, so the day is never today.
        Calendar sunday = Calendar.getInstance();
        sunday.add(Calendar.DATE, 1);
        while (sunday.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) sunday.add(Calendar.DATE, 1);
        // what the date strip posts for a tapped day (the school is closed on Sundays)
        EventBus.getDefault().post(new AppntDatePickedEvent(new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(sunday.getTime()), 0));
        Screen.settle();

        // The single getSlots call is the one for this Sunday, because choosing the staff member
        // fetched no slots.
        assertEquals(1, server.received("/api/getSlots").size());
        String slots = String.join("\n", Screen.texts(book.findViewById(R.id.slotRecycler)));
        // The slot list holds only the no-slot message, so there is no time to book.
        assertEquals(getString(R.string.message_no_time_slot_found), slots);

        ((TextView) book.findViewById(R.id.vstrNm)).setText("Meena Rao");
        ((TextView) book.findViewById(R.id.txtPurpose)).setText("Progress report");
        ((TextView) book.findViewById(R.id.txtContact)).setText("9876500001");
        book.findViewById(R.id.bookApnt).performClick();
        // Pressing book with no slot chosen posts nothing.
        assertEquals(0, server.received("/api/bookApnt").size());
    }

    @Test
    public void aSlotTakenMeanwhileKeepsTheScreenAndSaysSo() {
        BookAppointmentActivity book = openBooking();
        chooseGeneralStaff(book).getChildAt(0).performClick();
        Screen.settle();
        TextView slot = (TextView) ((RecyclerView) book.findViewById(R.id.slotRecycler)).getChildAt(0);
        slot.performClick();
        ((TextView) book.findViewById(R.id.vstrNm)).setText("Meena Rao");
        ((TextView) book.findViewById(R.id.txtPurpose)).setText("Progress report");
        ((TextView) book.findViewById(R.id.txtContact)).setText("9876500001");
        // Builds a pending appointment for the same staff member, date and time. The date is
        // copied from the getSlots request the screen made.
        JsonObject taken = new JsonObject(); // another parent books the same slot first
        taken.addProperty("VstngStfId", "ST9");
        taken.addProperty("ForDate", server.received("/api/getSlots").get(0).json().get("date").getAsString());
        taken.addProperty("MeetTime", slot.getText().toString());
        taken.addProperty("Status", "P");
        // Adding it to the seed's appointments array makes the slot appear taken when the booking
        // arrives.
        server.seed("seed-b.json").getAsJsonArray("appointments").add(taken);
        book.findViewById(R.id.bookApnt).performClick();
        Screen.settle();

        // The booking still reaches the server once, but it is refused; the screen stays open and
        // shows the error in a dialog.
        assertEquals(1, server.received("/api/bookApnt").size());
        assertFalse(book.isFinishing());
        String shown = String.join("\n", Screen.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        assertTrue(shown, shown.contains(getString(R.string.err_oops_something_went_wrong)));
    }

    @Test
    public void aMonthWithNoFreeDayShowsNoDays() {
        // Every getDays request, whatever its method, returns an empty array, so the month switch
        // in chooseGeneralStaff finds no days either.
        server.route("*", "/api/getDays", c -> new JsonArray());
        BookAppointmentActivity book = openBooking();
        RecyclerView days = chooseGeneralStaff(book);
        assertEquals("Lakshmi Menon", ((TextView) book.findViewById(R.id.stffNm)).getText().toString());
        // With no days, the date layout is hidden but the screen stays open.
        assertEquals(0, days.getAdapter().getItemCount());
        assertEquals(View.GONE, book.findViewById(R.id.dateLayout).getVisibility());
        assertFalse(book.isFinishing());
    }

    @Test
    public void anUnknownAppointmentIsReported() {
        // An id the server does not know shows the not-found status and no cancel button.
        AppntStatusActivity screen = Screen.start(AppntStatusActivity.class, statusIntent("APT-404"));
        assertEquals(getString(R.string.appnt_not_found), ((TextView) screen.findViewById(R.id.txtStatus)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.cancelAppnt).getVisibility());
    }

    private Intent statusIntent(String id) {
        // Carries the extras AppntStatusActivity reads: the appointment id plus the staff name,
        // date and time to display.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppntStatusActivity.class);
        intent.putExtra("appntId", id);
        intent.putExtra("stffNm", "Anita Sharma");
        intent.putExtra("date", "2030-01-01T00:00:00.000Z");
        intent.putExtra("time", "11:00 AM - 11:30 AM");
        return intent;
    }

    /**
     * Reads string resources from the Robolectric application so the assertions match the app's
     * own texts.
     */
    private static String getString(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static void clickDialogButton(String text) {
        // Uses the most recently shown dialog and fails if none was shown or no button has the
        // given text.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        Button button = findButton(dialog.getWindow().getDecorView(), text);
        assertNotNull("no button " + text, button);
        button.performClick();
    }

    /**
     * Searches the view tree depth first and returns the first Button whose text equals the given
     * text, or null if none matches.
     */
    private static Button findButton(View v, String text) {
        if (v instanceof Button && text.contentEquals(((Button) v).getText())) return (Button) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = findButton(((ViewGroup) v).getChildAt(i), text);
                if (b != null) return b;
            }
        }
        return null;
    }
}

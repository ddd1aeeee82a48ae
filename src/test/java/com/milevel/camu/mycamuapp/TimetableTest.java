/*
 * Robolectric tests cover the timetable page against a local SchoolServer, editing its seed data
 * before the page opens to vary what the day shows. open() signs in, selects the timetable tab and
 * returns the texts of its period list joined by newlines, so a whole row can be matched as one
 * substring. The join tests tap the English period's online-class button and answer the
 * record-attendance dialog, then check what the server received, which activity was started and
 * which messages were shown. Each case covers a day with no periods, a holiday, a class not yet
 * started, a failed recording, and a period's teaching-plan link.
 */
package com.milevel.camu.mycamuapp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.milevel.camu.mycamuapp.util.TeachingSubjectDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import schoolserver.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The timetable page's day, holidays, joining an online class and a period's teaching plan. */
@RunWith(RobolectricTestRunner.class)
public class TimetableTest {

    /**
     * Path of the request that records attendance for an online class.
     */
    private static final String RECORD = "/api/Attendance/record-online-attendance";

    private SchoolServer server;
    private MainActivity home;
    /**
     * Set by open(), so every test that uses row() or message() calls open() first.
     */
    private TimeTableNewFragment page;

    @Before
    public void setUp() {
        server = Screen.startServer();
    }

    @After
    public void tearDown() {
        Screen.closeAll();
        server.stop();
    }

    /** Signs in and opens the timetable page (today); returns what its list shows. */
    private String open() {
        home = Screen.home();
        page = Screen.page(home, R.string.pager_title_timetable, TimeTableNewFragment.class);
        // An empty list gives "", which the no-periods and holiday tests expect.
        return String.join("\n", Screen.texts(page.getView().findViewById(R.id.list)));
    }

    private View row(String subject) {
        RecyclerView list = page.getView().findViewById(R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Screen.texts(list.getChildAt(i)).contains(subject)) return list.getChildAt(i);
        }
        throw new AssertionError(subject + " not in " + Screen.texts(list));
    }

    private String message() {
        // The text shown when the list has nothing to show.
        return ((TextView) page.getView().findViewById(R.id.txtOop)).getText().toString();
    }

    /** Taps the English period's online class and answers the record-attendance question. */
    private void joinEnglish(int button) {
        // Only the English row is searched for the join button.
        row("English").findViewById(R.id.btnAttndMtng).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        // The chosen button's handler runs; settling lets its request and any started activity
        // complete.
        Screen.settle();
    }

    @Test
    public void showsTodaysPeriods() {
        String shown = open();
        // Each row lists subject, teaching-plan link, time span with its length in minutes,
        // teacher and room, in that order.
        assertTrue(shown, shown.contains("Mathematics\nTeaching plan\n09:00 AM - 09:50 AM ( 50 min )\nMr. Ramesh Iyer\nRoom 8A"));
        assertTrue(shown, shown.contains("English\nTeaching plan\n10:00 AM - 10:50 AM ( 50 min )\nMs. Anita Shah\nOnline\nJoin meeting"));
        // The page asks for today's date in ISO form as both start and end, so it loads a single
        // day.
        String today = LocalDate.now().toString();
        JsonObject sent = server.received("/api/Timetable/get").get(0).json();
        assertEquals(today, sent.get("start").getAsString());
        assertEquals(today, sent.get("end").getAsString());
    }

    @Test
    public void aDayWithoutPeriodsSaysSo() {
        JsonArray periods = server.seed("seed.json").getAsJsonArray("timetable");
        while (periods.size() > 0) periods.remove(0);
        assertEquals("", open());
        assertEquals(page.getString(R.string.no_schedules_found), message());
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.linearErrormsg).getVisibility());
    }

    @Test
    public void aHolidayShowsAsSuch() {
        JsonObject holiday = new JsonObject();
        // A holiday dated today for institution IN1, added before the page loads.
        holiday.addProperty("date", LocalDate.now().toString());
        holiday.addProperty("Name", "Sports Day");
        holiday.addProperty("InId", "IN1");
        server.seed("seed.json").getAsJsonArray("holidays").add(holiday);
        assertEquals("", open());
        assertEquals(page.getString(R.string.holiday), message());
    }

    @Test
    public void joiningAnOnlineClassRecordsTheAttendanceAndOpensIt() {
        open();
        joinEnglish(DialogInterface.BUTTON_POSITIVE);
        String sent = server.received(RECORD).get(0).text();
        // The expected id joins "ATT-TP2-" with today's date in yyyyMMdd form.
        String attendanceId = "ATT-TP2-" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
        assertTrue(sent, sent.contains("\"attendanceId\":\"" + attendanceId + "\"") && sent.contains("\"meetingId\":\"M801\""));
        Intent meeting = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, meeting.getAction());
        // The meeting's link is opened in a view intent from the home screen.
        assertEquals("https://meet.example.invalid/j/801", meeting.getDataString());
        // After recording, the row itself also reads "Attendance recorded".
        assertTrue(Screen.texts(row("English")).contains("Attendance recorded"));
        assertTrue(Screen.shown(home), Screen.shown(home).contains("Attendance recorded successfully."));
    }

    @Test
    public void aClassNotStartedIsNeitherRecordedNorOpened() {
        // Index 1 is the second seeded period, which these tests treat as the English one.
        JsonObject english = server.seed("seed.json").getAsJsonArray("timetable").get(1).getAsJsonObject();
        // Marks its meeting as not started, so joining neither records attendance nor opens the
        // link.
        english.getAsJsonObject("meeting").addProperty("started", false);
        open();
        joinEnglish(DialogInterface.BUTTON_POSITIVE);
        assertTrue(Screen.shown(home), Screen.shown(home).contains("The online class has not been started by the faculty yet."));
        assertNull(shadowOf(home).getNextStartedActivity());
        assertFalse(Screen.texts(row("English")).contains("Attendance recorded"));
    }

    @Test
    public void aFailedRecordingSaysSomethingWentWrong() {
        open();
        // Stopped after the page has loaded, so only the recording call fails.
        server.stop();
        joinEnglish(DialogInterface.BUTTON_POSITIVE);
        assertTrue(Screen.shown(home), Screen.shown(home).contains("Oops! Something went wrong."));
        // A failed recording opens nothing.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void aPeriodsTeachingPlanOpensTheSubjectFromTheTimetable() {
        open();
        // The period's teaching-plan link starts the chapter screen with the timetable tab as its
        // source.
        row("Mathematics").findViewById(R.id.teachingplanTextView).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(TeachingSubjectDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(home.getString(R.string.pager_title_timetable), next.getStringExtra("isFrom"));
        assertEquals("SUB1", next.getStringExtra("SubjectId"));
        assertEquals("SEC1", next.getStringExtra("SecId"));
        String shown = Screen.shown(Screen.start(TeachingSubjectDetailActivity.class, next));
        // The chapter screen opened this way shows the subject, the chapter and its sub-chapter in
        // order.
        assertTrue(shown, shown.contains("Mathematics\nLinear equations\nEquations in one variable"));
    }
}

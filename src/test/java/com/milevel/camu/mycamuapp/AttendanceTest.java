/*
 * Checks the Attendance tab's log area, where a chart shows each subject's percentage and a header
 * spinner chooses an attendance type or a subject, each choice sending a request to LOG and
 * replacing the rows. setUp sets a Robolectric system property before building the home screen,
 * and tearDown clears it after stopping the server. The chart's texts are read by drawing it onto
 * a Canvas that records drawText calls, and the rows are read as joined view texts so occurrences
 * can be counted.
 */
package com.milevel.camu.mycamuapp;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import schoolserver.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The Attendance tab's subject chart and its absence log by type or subject. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp") // room for the chart, the log header and the log rows
public class AttendanceTest {

    /**
     * Each spinner choice posts to this endpoint; index 0 of its received calls is the request
     * made on first load.
     */
    private static final String LOG = "/api/getAttendanceByAttTypAndSubj";

    private SchoolServer server;
    private AttendanceFragment page;

    @Before
    public void setUp() {
        // a spinner tells its listener of a selection once, on layout, as on a device (Robolectric
        // otherwise also calls it from setSelection, which the log header counts as a user's pick)
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // The home screen is built only after the property is set, so its spinner already sees the
        // device-like behaviour.
        server = Screen.startServer();
        page = Screen.page(Screen.home(), R.string.pager_title_attendance, AttendanceFragment.class);
    }

    @After
    public void tearDown() {
        Screen.closeAll();
        server.stop();
        // Cleared so the setting does not leak into other test classes run in the same JVM.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    private RecyclerView list() {
        // The spinner and the chart live inside this list, as parts of its header.
        return page.getView().findViewById(R.id.attendanceLogsRecyclerList);
    }

    private String rows() {
        return String.join("\n", Screen.texts(list()));
    }

    private static int count(String text, String part) {
        // Splitting with limit -1 keeps trailing empty strings, so a match at the very end is
        // counted too: "a(x)b(x)" split on "(x)" gives ["a","b",""], which is 3 - 1 = 2.
        // Pattern.quote is needed because the parts contain parentheses.
        return text.split(Pattern.quote(part), -1).length - 1;
    }

    /** Picks this entry of the log header's spinner, as the user does. */
    private void pick(String entry) {
        Spinner spinner = list().findViewById(R.id.subjectSpinner);
        for (int i = 0; i < spinner.getCount(); i++) {
            // Every matching position is selected; the entries are unique, so this comes to one
            // selection.
            if (entry.equals(spinner.getItemAtPosition(i))) spinner.setSelection(i);
        }
        Screen.settle();
    }

    /** The texts the subject chart draws. */
    private List<String> chartTexts() {
        final List<String> drawn = new ArrayList<>();
        // A Canvas with no bitmap is enough, since only the drawText(String, float, float, Paint)
        // overload is captured and nothing is painted; texts drawn through other overloads are not
        // recorded.
        list().findViewById(R.id.subjectWiseChart).draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        });
        return drawn;
    }

    @Test
    public void summaryShowsTheSubjectChartAndTheFirstSubjectsAbsences() {
        List<String> chart = chartTexts();
        // S1: Mathematics absent 3 of 20 periods, English 1, Science none
        assertTrue(chart.toString(), chart.containsAll(Arrays.asList(
                "MAT - (17/20) 85.0%", "ENG - (19/20) 95.0%", "SCI - (20/20) 100.0%")));
        String rows = rows();
        assertTrue(rows, rows.contains("MAT - Mathematics"));
        // S1 has 3 Mathematics absences at 09:00; the first subject shown is Mathematics.
        assertEquals(rows, 3, count(rows, "Period Attendance\n(09:00)"));
        JsonObject sent = server.received(LOG).get(0).json();
        // The first load asks for SUB1 with the type array ["PerAtt"].
        assertEquals("SUB1", sent.get("SubID").getAsString());
        assertEquals("[\"PerAtt\"]", sent.get("AttenTy").toString());
    }

    @Test
    public void absencesByAttendanceType() {
        pick("Day Attendance");
        String rows = rows();
        assertEquals(rows, 2, count(rows, "Day Attendance\n(08:30)"));
        assertFalse(rows, rows.contains("(09:00)"));
        // Choosing a type sends the second request, with that type and no SubID at all.
        JsonObject sent = server.received(LOG).get(1).json();
        assertEquals("[\"DayAtt\"]", sent.get("AttenTy").toString());
        assertFalse(sent.toString(), sent.has("SubID"));
    }

    @Test
    public void absencesByAnotherSubject() {
        pick("ENG - English");
        String rows = rows();
        assertEquals(rows, 1, count(rows, "Period Attendance\n(10:00)"));
        assertFalse(rows, rows.contains("(09:00)"));
        // Choosing English sends SUB2, and only its single 10:00 absence is listed.
        assertEquals("SUB2", server.received(LOG).get(1).json().get("SubID").getAsString());
    }

    @Test
    public void aSubjectWithoutAbsencesShowsTheDefaultRow() {
        pick("SCI - Science");
        String rows = rows();
        // Science has no absences, so a single row with the no-logs message replaces the log rows.
        assertTrue(rows, rows.contains(page.getString(R.string.message_no_absent_logs_found)));
        assertFalse(rows, rows.contains("Period Attendance"));
    }

    @Test
    public void aFailedSummaryShowsTheMessageAndHidesTheListButton() {
        // Stopping the server before the refresh makes the summary call fail.
        server.stop();
        page.onRefresh();
        Screen.settle();
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.linearErrormsg).getVisibility());
        // isOrWillBeHidden also accepts a button that is still running its hide animation.
        assertTrue(((FloatingActionButton) page.getView().findViewById(R.id.fabBtn)).isOrWillBeHidden());
    }
}

/*
 * Tests the exam schedules page and the screens it opens, under Robolectric against a local
 * SchoolServer. The page lists upcoming schedules by default and every schedule once the all radio
 * is picked. Tapping a schedule either starts ExamScheduleDetailActivity directly or shows a popup
 * whose buttons lead to the report card, the result or the CCE report. The open helper returns the
 * started intent without starting it, so a test can change the server's seed before the screen
 * loads its data.
 */
package com.milevel.camu.mycamuapp;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import schoolserver.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A schedule's exams, its report card, its result and its CCE report, opened from the exam schedules page. */
@RunWith(RobolectricTestRunner.class)
public class ExamScreensTest {

    /**
     * Endpoint paths whose recorded requests the tests read back.
     */
    private static final String SCHEDULES = "/api/ExamSchdl/getExamSchdl/";
    private static final String DETAILS = "/api/ExamSchdl/getExamSchdlDetailsByID";
    private static final String RESULTS = "/api/ExamResult/getResultsPerExam";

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

    /**
     * Taps the schedule on the page's "all" list and, when the page offers a choice, the given
     * button of its popup; returns the intent the page starts.
     */
    private Intent open(String schedule, int buttonId) {
        // Each call builds a signed-in home and switches to the exam schedules page.
        MainActivity home = Screen.home();
        ExamSchedulesFragment page = Screen.page(home, R.string.pager_title_exam_schedules,
                ExamSchedulesFragment.class);
        // All is selected first because some schedules, such as Unit Test 1, are not in the
        // upcoming list.
        page.getView().findViewById(R.id.radio_all).performClick();
        Screen.settle();
        RecyclerView list = page.getView().findViewById(R.id.examScheduleRecyclerList);
        View row = null;
        // The last laid-out row whose text contains the schedule is kept; the list is not
        // scrolled.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Screen.texts(list.getChildAt(i)).contains(schedule)) row = list.getChildAt(i);
        }
        row.performClick();
        Screen.settle();
        // buttonId 0 means the tap is expected to start a screen directly; otherwise the given
        // button in the latest popup window is clicked.
        if (buttonId != 0) {
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                    .findViewById(buttonId).performClick();
        }
        // The intent is returned unstarted so the caller can change the seed before the screen
        // runs.
        return shadowOf(home).getNextStartedActivity();
    }

    private static String schedules(ExamSchedulesFragment page) {
        return String.join("\n", Screen.texts(page.getView().findViewById(R.id.examScheduleRecyclerList)));
    }

    @Test
    public void upcomingListsComingSchedulesAndAllListsEvery() {
        ExamSchedulesFragment page = Screen.page(Screen.home(), R.string.pager_title_exam_schedules, ExamSchedulesFragment.class);
        String shown = schedules(page);
        assertTrue(shown, shown.contains("Mid Term"));
        assertFalse(shown, shown.contains("Unit Test 1"));
        page.getView().findViewById(R.id.radio_all).performClick();
        Screen.settle();
        shown = schedules(page);
        assertTrue(shown, shown.contains("Mid Term") && shown.contains("Unit Test 1"));
        List<SchoolServer.Call> calls = server.received(SCHEDULES);
        // The first request asks for upcoming, and the latest one, after tapping all, asks for
        // all.
        assertEquals("upcoming", calls.get(0).json().get("getRange").getAsString());
        assertEquals("all", calls.get(calls.size() - 1).json().get("getRange").getAsString());
    }

    @Test
    public void noSchedulesShowsTheMessage() {
        // Emptying the seed's examSchedules array before the page loads leaves no rows and shows
        // linearErrormsg.
        JsonArray schedules = server.seed("seed.json").getAsJsonArray("examSchedules");
        while (schedules.size() > 0) schedules.remove(0);
        ExamSchedulesFragment page = Screen.page(Screen.home(), R.string.pager_title_exam_schedules, ExamSchedulesFragment.class);
        assertEquals("", schedules(page));
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.linearErrormsg).getVisibility());
    }

    @Test
    public void scheduleWithoutReportsShowsItsExams() {
        // Mid Term shows no popup; the detail screen lists its exams without any DETAILS request.
        Intent next = open("Mid Term", 0);
        assertEquals(ExamScheduleDetailActivity.class.getName(), next.getComponent().getClassName());
        String shown = Screen.shown(Screen.start(ExamScheduleDetailActivity.class, next));
        assertTrue(shown, shown.contains("Mid Term"));
        assertTrue(shown, shown.contains("Written\n09:30 - 12:00"));
        assertEquals(0, server.received(DETAILS).size());
    }

    @Test
    public void reportCardShowsMarksAndAbsence() {
        Intent next = open("Unit Test 1", R.id.btnReportCard);
        String shown = Screen.shown(Screen.start(ExamScheduleDetailActivity.class, next));
        // Marks show as obtained / maximum, and an absent entry shows Absent instead.
        assertTrue(shown, shown.contains("Unit test (Mathematics)\n21 / 25"));
        assertTrue(shown, shown.contains("Unit test (English)\nAbsent"));
        // The details request names the report card RC2.
        assertTrue(server.received(DETAILS).get(0).text().contains("\"RepCrdID\":\"RC2\""));
    }

    @Test
    public void resultShowsMarks() {
        Intent next = open("Unit Test 1", R.id.btnResult);
        assertEquals(ExamResultActivity.class.getName(), next.getComponent().getClassName());
        String shown = Screen.shown(Screen.start(ExamResultActivity.class, next));
        assertTrue(shown, shown.contains("Unit test (Mathematics)\n21 / 25"));
        // The result screen calls RESULTS with RR2.
        assertTrue(server.received(RESULTS).get(0).text().contains("\"RepCrdID\":\"RR2\""));
    }

    @Test
    public void resultNotEnteredYetSaysSo() {
        Intent next = open("Unit Test 1", R.id.btnResult);
        // The marks are cleared after the intent is taken but before the result screen starts, so
        // the screen shows the not-published message and no subject rows.
        JsonArray marks = server.seed("seed.json").getAsJsonArray("examMarks");
        while (marks.size() > 0) marks.remove(0);
        String shown = Screen.shown(Screen.start(ExamResultActivity.class, next));
        assertTrue(shown, shown.contains("Results are not published yet."));
        assertFalse(shown, shown.contains("Unit test (Mathematics)"));
    }

    @Test
    public void failedReportCardCallSaysSomethingWentWrong() {
        Intent next = open("Unit Test 1", R.id.btnReportCard);
        // The schedule at index 1 is removed from the seed before the screen starts, and the
        // screen must then show the generic error.
        server.seed("seed.json").getAsJsonArray("examSchedules").remove(1);
        String shown = Screen.shown(Screen.start(ExamScheduleDetailActivity.class, next));
        assertTrue(shown, shown.contains("Oops! Something went wrong."));
    }

    @Test
    public void cceReportShowsMarksAndRemarksAndIsMarkedSeen() {
        Intent next = open("Unit Test 1", R.id.btnCCEReport);
        String shown = Screen.shown(Screen.start(CCEReportActivity.class, next));
        assertTrue(shown, shown.contains("Unit test (English)\nAbsent"));
        assertTrue(shown, shown.contains("Remarks: Good progress; attend the English retest."));
        // Some setViewStatus call must carry Type 10 and RefId CS2; the loop accepts it among any
        // other view-status calls.
        boolean seen = false;
        for (SchoolServer.Call call : server.received("/api/setViewStatus")) {
            seen |= call.text().contains("\"Type\":\"10\"") && call.text().contains("\"RefId\":\"CS2\"");
        }
        assertTrue(seen);
    }
}

/*
 * Checks the attendance summary screen, both when reached from the Attendance tab's list button
 * and when started with a bare intent. Each test starts its own server, and tearDown closes the
 * screens before stopping it.
 */
package com.milevel.camu.mycamuapp;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import schoolserver.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AttendanceDetailActivityTest {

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

    @Test
    public void listButtonShowsTheSummaryPerSubject() {
        MainActivity home = Screen.home();
        // Opens the home screen on the attendance page and then taps its floating list button.
        AttendanceFragment attendance = Screen.page(home, R.string.pager_title_attendance, AttendanceFragment.class);
        attendance.getView().findViewById(R.id.fabBtn).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(AttendanceDetailActivity.class.getName(), next.getComponent().getClassName());

        // The expected lines follow from S1's counts: 56 of 60 gives 93.33%, and Mathematics 17 of
        // 20 gives 85.0%.
        String shown = Screen.shown(Screen.start(AttendanceDetailActivity.class, next));
        // S1's period attendance: 56 of 60 classes; Mathematics 17 of 20.
        assertTrue(shown, shown.contains("Overall attendance: 93.33%"));
        assertTrue(shown, shown.contains("MAT - Mathematics\nPresent 17 of 20\n85.0%"));
        assertTrue(shown, shown.contains("SCI - Science\nPresent 20 of 20\n100.0%"));
    }

    @Test
    public void withoutAttendanceSaysSomethingWentWrong() {
        // Built from an intent with no extras, so the screen has no attendance to show.
        AttendanceDetailActivity screen = Robolectric.buildActivity(AttendanceDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AttendanceDetailActivity.class)).setup().get();
        // The error appears along with the "No records found." placeholder.
        String shown = Screen.shownOnceItSays(screen, "Oops! Something went wrong.");
        assertTrue(shown, shown.contains("Oops! Something went wrong."));
        assertTrue(shown, shown.contains("No records found."));
    }
}

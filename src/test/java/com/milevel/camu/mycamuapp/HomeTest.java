/*
 * Covers the home screen after sign-in. Its pager has one tab per menu the seeded progression
 * turns on. Notification launches jump to a tab, sign-out clears the session on the device and on
 * the server, and side entries open alone in place of the tabs. Other tests cover a forced update
 * and two seed changes: a student with no attendance records yet and menus without page flags.
 * Each test edits the server's seed data before Screen.home() signs in, since the home screen
 * reads it during that first load.
 */
package com.milevel.camu.mycamuapp;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import schoolserver.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Started fresh in each setUp, so seed edits made by one test do not carry into the next.
     */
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

    private static String pageTitle(MainActivity home) {
        ViewPager pager = home.findViewById(R.id.pager);
        // Reads the title of the tab the pager is showing.
        return pager.getAdapter().getPageTitle(pager.getCurrentItem()).toString();
    }

    @Test
    public void signInShowsTabsOfTheSeededMenus() {
        MainActivity home = Screen.home();
        ViewPager pager = home.findViewById(R.id.pager);
        // The seeded menus produce 11 tabs, so adding or removing a seeded menu changes this
        // count.
        assertEquals(11, pager.getAdapter().getCount());
        String shown = Screen.shown(home);
        assertTrue(shown, shown.contains("Assignment") && shown.contains("Attendance") && shown.contains("Transport"));
        // (?s) lets .* span line breaks, so the whole screen text matches if any tab title reads
        // Assignment followed by a digit count in brackets.
        assertTrue(shown, shown.matches("(?s).*Assignment \\(\\d+\\).*"));
    }

    @Test
    public void notificationLaunchOpensItsTab() {
        // Signs in once so a session exists, then closes every screen so the notification intent
        // starts the app afresh.
        Screen.home();
        Screen.closeAll();
        Intent notification = new Intent(Screen.app(), LoginActivity.class).putExtra("pageToGo", "Notifications");
        LoginActivity login = Screen.start(LoginActivity.class, notification);
        // With a session and a pageToGo extra, sign-in forwards straight to the home screen, which
        // opens on the Notifications tab.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Notifications", pageTitle(Screen.start(MainActivity.class, next)));
    }

    @Test
    public void signOutEndsTheSessionAndReturnsToSignIn() {
        MainActivity home = Screen.home();
        shadowOf(home).clickMenuItem(R.id.menuSignOut);
        Screen.settle();
        assertNull(Screen.app().getCurrentUser());
        assertNull(Screen.app().getSharedPreferences("session", 0).getString("current_user", null));
        // The server must get both the logout and the device removal call exactly once.
        assertEquals(1, server.received("/api/logout").size());
        assertEquals(1, server.received("/mobusr/remove").size());
        Intent next = shadowOf(home).getNextStartedActivity();
        LoginActivity login = Screen.start(LoginActivity.class, next);
        assertTrue(login.findViewById(R.id.txtUsername).isShown());
        // After sign-out the sign-in screen shows its fields and forwards nowhere by itself.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void anEntryAloneShowsBelowTheTabsUntilBack() {
        MainActivity home = Screen.home();
        // Each entry is opened and closed on its own, so the second run also shows that Back
        // restored a usable pager.
        for (int entry : new int[]{R.id.menuLeave, R.id.menuGroups}) {
            shadowOf(home).clickMenuItem(entry);
            Screen.settle();
            assertFalse(home.findViewById(R.id.pager).isShown());
            assertEquals(1, ((ViewGroup) home.findViewById(R.id.entryContainer)).getChildCount());
            // Back closes the entry and shows the tabs again, without finishing the home screen.
            home.onBackPressed();
            Screen.settle();
            assertTrue(home.findViewById(R.id.pager).isShown());
            assertFalse(home.isFinishing());
        }
        // one entry opened over another replaces it
        shadowOf(home).clickMenuItem(R.id.menuLeave);
        // A second entry opened right after the first replaces it, so the container still holds
        // one child.
        shadowOf(home).clickMenuItem(R.id.menuGroups);
        Screen.settle();
        assertEquals(1, ((ViewGroup) home.findViewById(R.id.entryContainer)).getChildCount());
    }

    @Test
    public void aForcedUpdateLeavesOnlyTheStorePage() {
        // Raising the seed's minAppVersion to 2000 makes the home screen raise an update dialog
        // that cannot be cancelled.
        server.seed("seed.json").addProperty("minAppVersion", 2000);
        MainActivity home = Screen.home();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        // Only the update dialog is shown, with no other dialog stacked on it.
        assertEquals(1, ShadowAlertDialog.getShownDialogs().size());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screen.settle();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The positive button opens the store page for this app's id and finishes the home screen,
        // so the app cannot be used past the dialog.
        assertEquals("market://details?id=" + BuildConfig.APPLICATION_ID, store.getDataString());
        assertTrue(home.isFinishing());
    }

    @Test
    public void aStudentWithoutAttendanceYetOpensTheHome() {
        // the first student's records are cleared: the year has just begun
        JsonArray records = server.seed("seed.json").getAsJsonArray("attendance");
        // The loop runs backwards so removing an element never shifts an index still to be
        // visited: dropping index 3 leaves 0 to 2 where they were.
        for (int i = records.size() - 1; i >= 0; i--) {
            if ("S1".equals(records.get(i).getAsJsonObject().get("StuID").getAsString())) records.remove(i);
        }
        AttendanceFragment page = Screen.page(Screen.home(), R.string.pager_title_attendance, AttendanceFragment.class);
        final List<String> chart = new ArrayList<>();
        // A Canvas that records drawText calls is used to read the labels the chart would paint.
        page.getView().findViewById(R.id.subjectWiseChart).draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                chart.add(text);
            }
        });
        // Each subject still gets a label, showing 0 of 0 classes and 0.0%.
        assertTrue(chart.toString(), chart.containsAll(Arrays.asList("MAT - (0/0) 0.0%", "ENG - (0/0) 0.0%", "SCI - (0/0) 0.0%")));
    }

    @Test
    public void menusWithoutPageFlagsShowNotOptedPage() {
        // A Menus object holding only Leave replaces the first progression's menus, so no tab flag
        // is set.
        JsonObject menus = new JsonObject();
        menus.addProperty("Leave", true);
        server.progressionsOf("S1").get(0).getAsJsonObject().add("Menus", menus);
        MainActivity home = Screen.home();
        // With no tab flags the pager still has one page, the not-opted notice, and the Gallery
        // menu item is hidden.
        assertEquals(1, ((ViewPager) home.findViewById(R.id.pager)).getAdapter().getCount());
        assertTrue(Screen.shown(home).contains(home.getString(R.string.menu_not_opted)));
        assertFalse(((Toolbar) home.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menuGallery).isVisible());
    }
}

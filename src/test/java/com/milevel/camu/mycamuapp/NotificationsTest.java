/*
 * Robolectric tests that sign in as the seeded parent against a local SchoolServer, open the
 * Notifications tab and check the announcement list, one announcement's detail screen with its
 * download, reloads, an empty list and a failed call. Each test gets a new server and home screen
 * from setUp, and tearDown destroys the started screens before stopping the server. page() selects
 * the tab and returns its fragment once the list call has settled, and row() finds a laid-out list
 * row by its text. Tests that change the server's seed do so before the request that should see
 * the change, then read back what the app sent with received().
 */
package com.milevel.camu.mycamuapp;

import android.Manifest;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.util.Pair;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.milevel.camu.mycamuapp.util.NotificationFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import java.text.SimpleDateFormat;
import java.util.Date;

import schoolserver.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Notifications: the announcement list, one announcement and its attachment. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    private SchoolServer server;
    private MainActivity home;

    @Before
    public void setUp() {
        // The server has to be running before home() signs in, because startServer points the
        // app's domainpref setting at it.
        server = Screen.startServer();
        home = Screen.home();
    }

    @After
    public void tearDown() {
        Screen.closeAll();
        server.stop();
    }

    /** Selects the Notifications tab, lets its list load and returns its page. */
    private NotificationFragment page() {
        ViewPager pager = home.findViewById(R.id.pager);
        // Every page whose title equals the Notifications string is selected in turn, so the last
        // match wins; if none matches, the current page stays and the fragment search below may
        // fail.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            if (home.getString(R.string.menu_notifications).equals(pager.getAdapter().getPageTitle(i))) pager.setCurrentItem(i);
        }
        // Lets the tab's background call finish and its rows bind before any view is read.
        Screen.settle();
        // Returns the first NotificationFragment the fragment manager holds, whichever page it
        // sits on.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof NotificationFragment) return (NotificationFragment) f;
        }
        throw new AssertionError("no notifications page");
    }

    /** The list row that shows the title. */
    private static View row(View page, String title) {
        RecyclerView list = page.findViewById(R.id.recyclerView);
        // Only rows currently attached to the RecyclerView are searched, not every adapter item,
        // so a row scrolled out of view is reported as missing.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Screen.texts(list.getChildAt(i)).contains(title)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + title + " in " + Screen.texts(list));
    }

    @Test
    public void listsTheAnnouncementsAndMarksUnreadOnes() {
        View page = page().getView();

        // The first request to the announcement endpoint carries the student id, the institution
        // ids as an array and today's date as yyyy-MM-dd.
        JsonObject sent = server.received("/api/Announcement/getbyDayerangeandInId").get(0).json();
        assertEquals("S1", sent.get("StuID").getAsString());
        assertEquals("IN1", sent.getAsJsonArray("InIds").get(0).getAsString());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), sent.get("date").getAsString());
        // The error layout stays hidden once announcements have loaded.
        assertEquals(View.GONE, page.findViewById(R.id.linearErrormsg).getVisibility());
        assertTrue(Screen.texts(row(page, "Annual day rehearsal")).contains("circular.pdf"));
        // The leftside marker is visible on one row and gone on another, which is how the list
        // tells unread from read here.
        assertEquals(View.VISIBLE, row(page, "Annual day rehearsal").findViewById(R.id.leftside).getVisibility());
        assertEquals(View.GONE, row(page, "School reopens").findViewById(R.id.leftside).getVisibility());
        assertFalse(Screen.texts(page).contains("Winter uniform"));
    }

    @Test
    public void openingOneMarksItReadAndDownloadsItsAttachment() {
        // The click only records the started intent under Robolectric, so the detail screen is
        // built from that intent by hand.
        row(page().getView(), "Annual day rehearsal").performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        NotificationDetailActivity detail = Screen.start(NotificationDetailActivity.class, intent);

        String shown = Screen.shown(detail);
        assertTrue(shown, shown.contains("Rehearsals run after school all week."));
        // Opening the announcement posts setViewStatus with Type "2" and the announcement's RefId.
        JsonObject read = server.received("/api/setViewStatus").get(0).json();
        assertEquals("2", read.get("Type").getAsString());
        assertEquals("AN1", read.get("RefId").getAsString());
        assertEquals(1, server.received("/AnnounceAttachment/get/F-AN1").size()); // the header image

        Application app = RuntimeEnvironment.getApplication();
        // Both storage permissions are granted before the tap, so the download below is expected
        // to happen at once.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        detail.findViewById(R.id.downloadImageView).performClick();
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // The shadow DownloadManager keeps each enqueued request; exactly one must follow a single
        // tap.
        assertEquals(1, shadowOf(dm).getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(dm).getRequest(0));
        assertEquals(server.url() + "/AnnounceAttachment/get/F-AN1", request.getUri().toString());
        // The download request has to carry a Referer header equal to the server's base URL.
        assertTrue(request.getRequestHeaders().contains(Pair.create("Referer", server.url())));
        Screen.settle(); // its snack bar goes before the screen does

        // Back from the detail screen starts MainActivity with pageToGo set to the Notifications
        // title, so the home screen returns to that tab.
        detail.onBackPressed();
        Intent back = shadowOf(detail).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(home.getString(R.string.menu_notifications), back.getStringExtra("pageToGo"));
    }

    @Test
    public void reloadedRowsShowTheFieldsTheyHave() {
        NotificationFragment page = page();
        // the row that hid its missing attachment is reused for one that has an attachment
        server.seed("seed.json").getAsJsonArray("announcements").get(2).getAsJsonObject().addProperty("AttachNm", "reopening.pdf");
        for (int reload = 0; reload < 2; reload++) { // pulled down twice: the first rows are bound again
            // onRefresh is what the pull-down gesture calls; each pass is settled before the next.
            page.onRefresh();
            Screen.settle();
        }
        // After two reloads each row still shows its own attachment name, including the one only
        // added to the seed.
        assertTrue(Screen.texts(row(page.getView(), "Annual day rehearsal")).contains("circular.pdf"));
        assertTrue(Screen.texts(row(page.getView(), "Sports day")).contains("sports-day.png"));
        assertTrue(Screen.texts(row(page.getView(), "School reopens")).contains("reopening.pdf"));
    }

    @Test
    public void noAnnouncementsShowsTheEmptyMessage() {
        // The seed's announcement array is emptied in place before page() makes the first request.
        JsonArray announcements = server.seed("seed.json").getAsJsonArray("announcements");
        while (announcements.size() > 0) announcements.remove(0);

        View page = page().getView();

        assertEquals(View.VISIBLE, page.findViewById(R.id.linearErrormsg).getVisibility());
        // An empty response leaves the adapter with no items while the error layout shows.
        assertEquals(0, ((RecyclerView) page.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void failedCallShowsAnError() {
        NotificationFragment page = page();
        // Stopping the server after the first load makes only the refresh call fail.
        server.stop();
        page.onRefresh(); // pulled down to reload

        // the snack bar lasts under three seconds, so look while the call comes back
        String oops = home.getString(R.string.err_oops_something_went_wrong);
        String shown = Screen.shownOnceItSays(home, oops);
        assertTrue(shown, shown.contains(oops));
        // After the failure the error layout is visible as well as the snack bar.
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.linearErrormsg).getVisibility());
    }
}

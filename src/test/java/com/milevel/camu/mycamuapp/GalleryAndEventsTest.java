/*
 * Tests the gallery reached from the home menu and the holidays and events tab, under Robolectric
 * against a local SchoolServer. Albums lead to an album's photos and then to a full-screen pager,
 * and an event's details screen can open its album. Screens are started from the intents the
 * previous screen fires, and checks read rendered text, view visibility and recorded request
 * bodies. The last tests change the seed or a route's reply to cover an empty album, an empty
 * event list and a failed call.
 */
package com.milevel.camu.mycamuapp;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import schoolserver.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Albums, an album's photos, one photo full screen; upcoming holidays and events and their details. */
@RunWith(RobolectricTestRunner.class)
public class GalleryAndEventsTest {

    /**
     * Created before each test and stopped in tearDown after the screens are closed.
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

    /** Signs in and opens the home screen on the holidays and events tab; returns the tab. */
    private HolidayEventFragment holidaysTab() {
        // The intent that sign-in starts is given a pageToGo extra with the holidays page title,
        // so MainActivity opens on that tab.
        Intent next = shadowOf(Screen.signIn(Screen.EMAIL, Screen.PASSWORD)).getNextStartedActivity();
        next.putExtra("pageToGo", RuntimeEnvironment.getApplication().getString(R.string.pager_title_holidays));
        MainActivity main = Screen.start(MainActivity.class, next);
        // The tab is found by type among the activity's fragments.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HolidayEventFragment) return (HolidayEventFragment) f;
        }
        throw new AssertionError("no holidays page");
    }

    private static View row(RecyclerView list, String text) {
        // Only laid-out children are searched, without scrolling.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Screen.texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError(text + " not in " + Screen.texts(list));
    }

    @Test
    public void albumsOpenTheirPhotosAndAPhotoFullScreen() {
        MainActivity main = Screen.home();
        shadowOf(main).clickMenuItem(R.id.menuGallery);
        GalleryActivity albums = Screen.start(GalleryActivity.class, shadowOf(main).getNextStartedActivity());
        String shown = Screen.shown(albums);
        assertTrue(shown, shown.contains("Sports day"));
        assertTrue(shown, shown.contains("Science fair"));

        GridView grid = albums.findViewById(R.id.gridView);
        View sportsDay = null;
        // The last grid cell whose text contains Sports day is kept, and its image view is clicked
        // to open the album.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (Screen.texts(grid.getChildAt(i)).contains("Sports day")) sportsDay = grid.getChildAt(i);
        }
        sportsDay.findViewById(R.id.image).performClick();
        GalleryListActivity photos = Screen.start(GalleryListActivity.class, shadowOf(albums).getNextStartedActivity());
        shown = Screen.shown(photos);
        assertTrue(shown, shown.contains("relay-race.png"));
        // couTextView shows the album's photo count, 3 for Sports day.
        assertEquals("3", ((TextView) photos.findViewById(R.id.couTextView)).getText().toString());

        GridView photoGrid = photos.findViewById(R.id.gridView);
        // Clicking position 1, the second photo, must open the pager on index 1, titled
        // long-jump.png, with curTextView showing " 2" (one-based, with a leading space) and the
        // page text containing " of 3 ".
        photoGrid.performItemClick(photoGrid.getChildAt(1), 1, 1);
        FullScreenImageActivity full = Screen.start(FullScreenImageActivity.class, shadowOf(photos).getNextStartedActivity());
        assertEquals(1, ((ViewPager) full.findViewById(R.id.viewPager)).getCurrentItem());
        assertTrue(Screen.shown(full), Screen.shown(full).contains(" of 3 "));
        assertEquals("long-jump.png", ((TextView) full.findViewById(R.id.tittleTextView)).getText().toString());
        assertEquals(" 2", ((TextView) full.findViewById(R.id.curTextView)).getText().toString());
    }

    @Test
    public void theTabListsUpcomingHolidaysAndEventsInDateOrder() {
        RecyclerView list = holidaysTab().getView().findViewById(R.id.holidayEventRecyclerList);
        String shown = String.join("\n", Screen.texts(list));
        // Parent-teacher meeting must come before Founders' Day in the joined text, which checks
        // the date order.
        assertTrue(shown, shown.indexOf("Parent-teacher meeting") < shown.indexOf("Founders' Day"));
        assertTrue(shown, shown.contains("In 3 days"));
        assertTrue(shown, shown.contains("Holiday"));
        assertFalse(shown, shown.contains("Science fair")); // over a week ago
        // The request must carry InId IN1 and getRange upcoming.
        SchoolServer.Call call = server.received("/api/HolidayDefinition/getUpcomingEvents").get(0);
        assertEquals("IN1", call.json().get("InId").getAsString());
        assertEquals("upcoming", call.json().get("getRange").getAsString());
    }

    @Test
    public void anEventShowsItsDetailsAndOpensItsAlbum() {
        View tab = holidaysTab().getView();
        row(tab.findViewById(R.id.holidayEventRecyclerList), "Founders' Day").performClick();
        // The row's started activity is read from the application, not from the home activity.
        Intent detailsIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        HolidayEventsDetailsActivity details = Screen.start(HolidayEventsDetailsActivity.class, detailsIntent);
        String shown = Screen.shown(details);
        assertTrue(shown, shown.contains("School closed for Founders' Day."));
        assertTrue(shown, shown.contains("Founders' Day rehearsals"));

        // The first child of galleryList is a TextView for the linked album; tapping it opens that
        // album, whose get_gallery request asks for GAL3.
        TextView album = (TextView) ((android.view.ViewGroup) details.findViewById(R.id.galleryList)).getChildAt(0);
        album.performClick();
        GalleryListActivity photos = Screen.start(GalleryListActivity.class, shadowOf(details).getNextStartedActivity());
        assertTrue(Screen.shown(photos), Screen.shown(photos).contains("rehearsal.png"));
        assertEquals("GAL3", server.received("/api/get_gallery").get(0).json().get("_id").getAsString());
    }

    @Test
    public void anAlbumWithNoPhotosShowsNone() {
        // An album with an empty Img array, under InId IN1, is added to the seed-b seed.
        server.seed("seed-b.json").getAsJsonArray("galleries").add(JsonParser.parseString(
                "{\"_id\":\"GAL9\",\"InId\":\"IN1\",\"Nm\":\"Empty album\",\"Dt\":\"2024-05-10T00:00:00.000Z\",\"Img\":[]}"));
        // Sign-in runs, but its started intent is not used; the album screen is started directly
        // below.
        Screen.signIn(Screen.EMAIL, Screen.PASSWORD);
        // as an event's details screen opens an album
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryListActivity.class);
        // The extras are the album id and the HolidayEventsDetailsActivity marker.
        intent.putExtra("GalleryId", "GAL9");
        intent.putExtra("HolidayEventsDetailsActivity", "HolidayEventsDetailsActivity");
        GalleryListActivity photos = Screen.start(GalleryListActivity.class, intent);

        // With no photos, the count reads 0 and the grid has no adapter at all.
        assertEquals("0", ((TextView) photos.findViewById(R.id.couTextView)).getText().toString());
        assertNull(((GridView) photos.findViewById(R.id.gridView)).getAdapter());
    }

    @Test
    public void noEventsShowTheNoRecordsMessage() {
        // The upcoming events endpoint answers with an empty JSON array, so the tab shows
        // linearErrormsg and hides the list.
        server.route("POST", "/api/HolidayDefinition/getUpcomingEvents", c -> new com.google.gson.JsonArray());
        View tab = holidaysTab().getView();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.linearErrormsg).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.holidayEventRecyclerList).getVisibility());
    }

    @Test
    public void aFailedCallShowsTheErrorAndNoRows() throws InterruptedException {
        HolidayEventFragment tab = holidaysTab();
        // The route is replaced after the tab has loaded, so only the refresh triggered next gets
        // the 500.
        server.route("POST", "/api/HolidayDefinition/getUpcomingEvents", c -> SchoolServer.Reply.status(500));
        tab.onRefresh(); // a pull on the list
        String error = RuntimeEnvironment.getApplication().getString(R.string.err_oops_something_went_wrong);
        String shown = "";
        // Up to 60 rounds, each advancing the main looper by 50 ms (3000 ms of looper time in all)
        // and sleeping 20 ms of real time so work off the main thread can deliver its reply,
        // polling the root view's text until the error appears.
        for (int i = 0; i < 60 && !shown.contains(error); i++) { // the snackbar shows for a few seconds only
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
            shown = String.join("\n", Screen.texts(tab.getView().getRootView()));
        }
        assertTrue(shown, shown.contains(error));
        // After the failure the tab shows linearErrormsg and hides the list, as it does for an
        // empty reply.
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.linearErrormsg).getVisibility());
        assertEquals(View.GONE, tab.getView().findViewById(R.id.holidayEventRecyclerList).getVisibility());
    }
}

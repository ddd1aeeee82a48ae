/*
 * Checks the routes tab and the bus map against the school server's replacement. Each test signs
 * in as the seeded parent, opens the home screen on the routes tab and may tap the first route,
 * which starts MapsActivity with the intent the home screen sent. Tests may change the seed or
 * replace a reply before the screen asks. They then assert on the texts shown, on the latest
 * dialog and on the requests the server recorded.
 */
package com.milevel.camu.mycamuapp;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.milevel.camu.mycamuapp.bustracking.MapsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import schoolserver.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The student's routes and the bus on the map (CAMU and OmniTrack vendors). */
@RunWith(RobolectricTestRunner.class)
public class TransportTest {

    private SchoolServer server;
    /**
     * The current test's home screen, kept so trackFirstRoute can take the activity it starts
     * next.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        server = Screen.startServer();
    }

    @After
    public void tearDown() {
        Screen.closeAll();
        server.stop();
    }

    /** Signs in and opens the home screen on the routes tab; returns the tab's view. */
    private View routesTab() {
        Intent next = shadowOf(Screen.signIn(Screen.EMAIL, Screen.PASSWORD)).getNextStartedActivity();
        // Setting pageToGo to the routes title opens the home screen on that tab, so no page has
        // to be selected as Screen.page does.
        next.putExtra("pageToGo", RuntimeEnvironment.getApplication().getString(R.string.pager_title_routes));
        main = Screen.start(MainActivity.class, next);
        // The tab is found among the fragments the home screen has added; if none is a
        // TransportFragment, the test fails here.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof TransportFragment) return f.getView();
        }
        throw new AssertionError("no routes page");
    }

    /** Taps the tab's first route and opens the map with the intent it sends. */
    private MapsActivity trackFirstRoute(View tab) {
        ((ViewGroup) tab.findViewById(R.id.routeList)).getChildAt(0).performClick();
        // Robolectric records the intent from the tap instead of starting the map, so the map is
        // started here by hand with that intent.
        return Screen.start(MapsActivity.class, shadowOf(main).getNextStartedActivity());
    }

    /** The student S1 rides the OmniTrack-tracked route 7 from its first stop. */
    private void rideRoute7() {
        // The seed is changed in place, and the server answers from it, so this must run before
        // routesTab loads the routes.
        JsonObject rider = server.seed("seed-b.json").getAsJsonObject("transport").getAsJsonArray("riders").get(0).getAsJsonObject();
        rider.addProperty("RtID", "RT7");
        rider.addProperty("BrdPntId", "BP5");
    }

    @Test
    public void showsTheStudentsRouteWithItsStopsAndTimes() {
        View tab = routesTab();
        String shown = String.join("\n", Screen.texts(tab));
        assertTrue(shown, shown.contains("Route 4"));
        assertTrue(shown, shown.contains("Boarding point: Lake Road stop"));
        assertTrue(shown, shown.contains("Depot\n07:00 AM"));
        RecyclerView stops = tab.findViewById(R.id.brdPntList);
        for (int i = 0; i < stops.getChildCount(); i++) { // the student's stop is highlighted
            TextView name = stops.getChildAt(i).findViewById(R.id.nameBrdpnt);
            assertEquals(name.getText().toString(), name.getText().toString().equals("Lake Road stop") ? Color.WHITE : Color.BLACK, name.getCurrentTextColor());
        }
        // The routes request carries the seeded student's id, and the route config is asked for
        // exactly once.
        assertEquals("S1", server.received("/transport/gettransportroutes").get(0).json().get("StuID").getAsString());
        assertEquals(1, server.received("/transport/config/IN1").size());
    }

    @Test
    public void aCamuRouteShowsTheBusFromTheSchoolServer() {
        MapsActivity map = trackFirstRoute(routesTab());
        assertEquals("CAMU", map.getIntent().getStringExtra("vendor"));
        // With vendor CAMU, the bus position comes from the school server's bus attendance call,
        // keyed by route RT4 and institution IN1.
        SchoolServer.Call call = server.received("/busAttendance/getBusAttendance").get(0);
        assertEquals("RT4", call.json().get("RtID").getAsString());
        assertEquals("IN1", call.json().get("InId").getAsString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the wait dialog, gone; no message
    }

    @Test
    public void anOmniTrackRouteShowsTheBusFromTheVendorsService() {
        rideRoute7();
        MapsActivity map = trackFirstRoute(routesTab());
        // For OmniTrack, the map posts SOAP to the vendor URL that comes with the intent, and the
        // body carries OT-77 and gvs-school.
        assertEquals(server.url() + "/omnitrack/Service.asmx", map.getIntent().getStringExtra("vendor_url"));
        String soap = server.received("/omnitrack/Service.asmx").get(0).text();
        assertTrue(soap, soap.contains("OT-77"));
        assertTrue(soap, soap.contains("gvs-school"));
        // The school server's position call is not made for a vendor route.
        assertEquals(0, server.received("/busAttendance/getBusAttendance").size());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aBusTheVendorDoesNotKnowIsReported() {
        rideRoute7();
        // Route 7 is the second entry in seed-b's transport routes.
        JsonObject route7 = server.seed("seed-b.json").getAsJsonObject("transport").getAsJsonArray("routes").get(1).getAsJsonObject();
        route7.addProperty("VndrRtId", "OT-99"); // the vendor knows the bus by another id now
        // The tab loads while route 7 has the id OT-99. Restoring OT-77 before the map opens makes
        // the map ask for a bus the vendor side no longer matches, so the map shows its error
        // message.
        View tab = routesTab();
        route7.addProperty("VndrRtId", "OT-77");
        trackFirstRoute(tab);
        Dialog message = ShadowDialog.getLatestDialog();
        assertTrue(message.isShowing());
        String shown = String.join("\n", Screen.texts(message.getWindow().getDecorView()));
        assertTrue(shown, shown.contains("Current location of the vehicle cannot be fetched"));
    }

    @Test
    public void aPositionReplyThatIsNotJsonClosesTheWaitAndKeepsTheMap() {
        // Calls with any method to this path get an HTML page, so the reply cannot be parsed as
        // JSON.
        server.route("*", "/busAttendance/getBusAttendance",
                c -> SchoolServer.Reply.bytes("<html>Bad gateway</html>".getBytes(), "text/html"));
        MapsActivity map = trackFirstRoute(routesTab());
        assertEquals(1, server.received("/busAttendance/getBusAttendance").size());
        assertFalse("the wait dialog still shows", ShadowDialog.getLatestDialog().isShowing());
        assertFalse(map.isFinishing());
    }

    @Test
    public void aFailedPositionCallShowsNoBus() {
        // The position call fails with status 500; the assertion below checks that exactly one
        // call was made.
        server.route("*", "/busAttendance/getBusAttendance", c -> SchoolServer.Reply.status(500));
        MapsActivity map = trackFirstRoute(routesTab());
        assertEquals(1, server.received("/busAttendance/getBusAttendance").size());
        Dialog latest = ShadowDialog.getLatestDialog();
        assertFalse(latest.isShowing()); // only the wait dialog was shown, and it is gone
        assertFalse(Screen.shown(map).contains("currently at"));
    }
}

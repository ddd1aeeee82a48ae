package com.milevel.camu.mycamuapp;

import android.content.Intent;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import schoolserver.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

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
        return pager.getAdapter().getPageTitle(pager.getCurrentItem()).toString();
    }

    @Test
    public void signInShowsTabsOfTheSeededMenus() {
        MainActivity home = Screen.home();
        ViewPager pager = home.findViewById(R.id.pager);
        assertEquals(11, pager.getAdapter().getCount());
        String shown = Screen.shown(home);
        assertTrue(shown, shown.contains("Assignment") && shown.contains("Attendance") && shown.contains("Transport"));
        assertTrue(shown, shown.matches("(?s).*Assignment \\(\\d+\\).*"));
    }

    @Test
    public void notificationLaunchOpensItsTab() {
        Screen.home();
        Screen.closeAll();
        Intent notification = new Intent(Screen.app(), LoginActivity.class).putExtra("pageToGo", "Notifications");
        LoginActivity login = Screen.start(LoginActivity.class, notification);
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
        assertEquals(1, server.received("/api/logout").size());
        assertEquals(1, server.received("/mobusr/remove").size());
        Intent next = shadowOf(home).getNextStartedActivity();
        LoginActivity login = Screen.start(LoginActivity.class, next);
        assertTrue(login.findViewById(R.id.txtUsername).isShown());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void menusWithoutPageFlagsShowNotOptedPage() {
        JsonObject menus = new JsonObject();
        menus.addProperty("Leave", true);
        server.progressionsOf("S1").get(0).getAsJsonObject().add("Menus", menus);
        MainActivity home = Screen.home();
        assertEquals(1, ((ViewPager) home.findViewById(R.id.pager)).getAdapter().getCount());
        assertTrue(Screen.shown(home).contains(home.getString(R.string.menu_not_opted)));
        assertFalse(((Toolbar) home.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menuGallery).isVisible());
    }
}

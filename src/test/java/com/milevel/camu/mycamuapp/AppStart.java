package com.milevel.camu.mycamuapp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import schoolserver.SchoolServer;

/**
 * The start: the school server's replacement, then LoginActivity under Robolectric (the app's
 * host here), doing only the host's part, and prints what the first screen shows.
 * Run by the README's start command; surefire's default run leaves it out (its name ends in no Test).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        SchoolServer server = Screen.startServer();
        try {
            LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
            Screen.settle();
            System.out.println("School server's replacement at " + server.url());
            System.out.println("LoginActivity shows:");
            for (String text : Screen.texts(activity.getWindow().getDecorView())) {
                System.out.println("  " + text);
            }
        } finally {
            server.stop();
        }
    }
}

package com.milevel.camu.mycamuapp;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.milevel.camu.mycamuapp.core.MyCamuApplication;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import schoolserver.SchoolServer;

import static org.robolectric.Shadows.shadowOf;

/** Test helpers: the school server's replacement as the app's server, sign-in, and what a screen shows. */
public final class Screen {

    /** The seeded parent whose student has every menu opted. */
    public static final String EMAIL = "parent1@example.com";
    public static final String PASSWORD = "secret1";

    private static final List<ActivityController<?>> started = new ArrayList<>();

    private Screen() {
    }

    /** Starts an activity as the app would (create, start, resume) and keeps it for closeAll(). */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        settle();
        return controller.get();
    }

    /** Destroys what start() started, so no screen stays registered on the event bus for the next test. */
    public static void closeAll() {
        for (ActivityController<?> controller : started) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException alreadyGone) {
                // finished or destroyed by the app itself
            }
        }
        started.clear();
    }

    /** Starts the server's replacement on a free port and points the app's domainpref setting at it. */
    public static SchoolServer startServer() {
        SchoolServer server = SchoolServer.start(0);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("domainpref", server.url()).commit();
        return server;
    }

    /** Lets background calls finish, their results reach the main thread, and short delays pass. */
    public static void settle() {
        // at least 4 s of screen time; longer while the app's background calls are still running
        ThreadPoolExecutor calls = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int i = 0; i < 40 || (i < 400 && (calls.getActiveCount() > 0 || !calls.getQueue().isEmpty())); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Selects the home page with this title and returns its fragment once it has loaded. */
    public static <T extends Fragment> T page(MainActivity home, int titleId, Class<T> type) {
        String title = home.getString(titleId);
        for (int i = 0; i < home.adapter.getCount(); i++) {
            if (title.contentEquals(home.adapter.getPageTitle(i))) home.pager.setCurrentItem(i);
        }
        settle();
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no page " + title);
    }

    /**
     * Lets the screen work as settle() does, in short steps, until it shows this text (a snackbar
     * is gone once settle() has run); returns what it shows then.
     */
    public static String shownOnceItSays(Activity screen, String text) {
        for (int i = 0; i < 200 && !shown(screen).contains(text); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
        return shown(screen);
    }

    /** Signs in through LoginActivity's sign-in tab; returns LoginActivity (its next started activity is the home). */
    public static LoginActivity signIn(String email, String password) {
        LoginActivity login = start(LoginActivity.class, null);
        ((TextView) login.findViewById(R.id.txtUsername)).setText(email);
        ((TextView) login.findViewById(R.id.txtPassword)).setText(password);
        login.findViewById(R.id.email_sign_in_button).performClick();
        settle();
        return login;
    }

    /** Signs in as the seeded parent and opens the home screen LoginActivity leads to. */
    public static MainActivity home() {
        Intent next = shadowOf(signIn(EMAIL, PASSWORD)).getNextStartedActivity();
        return start(MainActivity.class, next);
    }

    /** The running application and its session state. */
    public static MyCamuApplication app() {
        return MyCamuApplication.getInstance();
    }

    /** Every shown text of the views under root, in order; edit fields as "[hint|text]". */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    /** Every shown text of an activity's window. */
    public static String shown(Activity activity) {
        return String.join("\n", texts(activity.getWindow().getDecorView()));
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof EditText) {
            out.add("[" + ((EditText) v).getHint() + "|" + ((EditText) v).getText() + "]");
        } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }
}

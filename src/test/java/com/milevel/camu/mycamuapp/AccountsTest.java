/*
 * Robolectric tests for the account screens: sign-in, restoring a saved session, Google sign-in,
 * silent sign-in, registration, password reset and the server-domain setting, all run against a
 * local SchoolServer. Each test gets a fresh server from Screen.startServer in setUp, and tearDown
 * stops it after Screen.closeAll, so the calls recorded by server.received start empty in every
 * test. The tests drive the views directly and then check four things: the "session" preferences,
 * the application's current user and student, the AccountManager, and which activity was queued to
 * start next. Replies arrive asynchronously, so the tests wait with settleUntil or shownOnceBack.
 * Tests that stop the server first cover the unreachable-server paths.
 */
package com.milevel.camu.mycamuapp;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.milevel.camu.mycamuapp.core.MyCamuApplication;
import com.milevel.camu.mycamuapp.util.LoginUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import schoolserver.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign in, restore the session, Google sign-in, register, reset a password, set the server. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    /**
     * Replaced in every setUp; some tests stop it early to make requests fail.
     */
    private SchoolServer server;
    private MyCamuApplication app;

    @Before
    public void setUp() {
        // The server is started before the application is fetched so the app's calls during a test
        // go to this server.
        server = Screen.startServer();
        app = Screen.app();
    }

    @After
    public void tearDown() {
        // Screens are closed before the server is stopped; tests that already stopped it reach
        // this second stop as well.
        Screen.closeAll();
        server.stop();
    }

    /**
     * Mode 0 is Context.MODE_PRIVATE; this is the same preferences file the app writes Name, Pwd,
     * current_user and the logo keys into.
     */
    private SharedPreferences session() {
        return app.getSharedPreferences("session", 0);
    }

    /**
     * Robolectric's getNextStartedActivity removes the intent it returns from the queue, so a
     * second call sees the next start. Null means nothing was started, which the tests assert to
     * prove a screen did not navigate.
     */
    private static String nextStarted(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * Takes the first attached fragment of the requested class, since the login pager's pages are
     * fragments without ids here. If none is attached it fails the test with, for example, "no
     * page RegisterFragment".
     */
    private static View page(LoginActivity login, Class<? extends Fragment> type) {
        for (Fragment f : login.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /**
     * Cast to TextView so it also works for EditText fields; an id that is not a TextView throws
     * ClassCastException.
     */
    private static void type(View form, int id, String text) {
        ((TextView) form.findViewById(id)).setText(text);
    }

    /** Lets a call come back in small steps (a first call may load classes for seconds) until done holds. */
    private static void settleUntil(BooleanSupplier done) {
        // Runs at most 300 rounds, each advancing the main looper clock by 10 ms and sleeping 50
        // ms of real time. That is about 3 s of looper time and 15 s of wall time before it gives
        // up without failing, which leaves the caller's assertion to report what happened. The
        // condition is checked after every small step, so a short-lived message is caught before
        // its timeout dismisses it.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Stops waiting as soon as the test thread is interrupted.
                return;
            }
        }
    }

    /** What the activity shows once it shows text (a Snackbar lasts under three seconds). */
    private static String shownOnceBack(Activity activity, String text) {
        // Returns the whole shown text even when the text never appeared, so the caller's
        // assertTrue prints what the screen actually showed.
        settleUntil(() -> Screen.shown(activity).contains(text));
        return Screen.shown(activity);
    }

    // ---- sign in ----

    @Test
    public void signInSavesSessionFetchesLogoRegistersDeviceAndOpensHome() {
        LoginActivity login = Screen.signIn(Screen.EMAIL, Screen.PASSWORD);

        // Sign-in stores the typed name and password as-is; the stored-account and silent sign-in
        // tests below rely on these keys.
        assertEquals(Screen.EMAIL, session().getString("Name", null));
        assertEquals(Screen.PASSWORD, session().getString("Pwd", null));
        assertTrue(session().getString("current_user", "").contains(Screen.EMAIL));
        assertTrue(session().getString("current_progressions", "").contains("CP1"));
        assertEquals("S1", app.getCurrentStudent().getStuID());
        // The institution logo is downloaded exactly once and saved as an app file named after its
        // attachment id (checked just below).
        assertEquals(1, server.received("/camu_attachment/get/IMG-LOGO").size());
        assertEquals("IMG-LOGO", session().getString("mycamu_inst_logo", null));
        assertEquals("Green Valley School", session().getString("mycamu_inst_name", null));
        assertTrue(app.getFileStreamPath("IMG-LOGO").exists());
        // The device registration posted to /mobusr carries the signed-in student's id.
        assertEquals("S1", server.received("/mobusr").get(0).json().get("StuID").getAsString());
        // Accounts are stored under the type named by the applicationId string resource; the first
        // one must be the signed-in email.
        Account[] accounts = AccountManager.get(app).getAccountsByType(app.getString(R.string.applicationId));
        assertEquals(Screen.EMAIL, accounts[0].name);
        assertEquals(MainActivity.class.getName(), nextStarted(login));
    }

    @Test
    public void emptyFieldShowsToastAndSendsNothing() {
        // An empty password is rejected locally with a toast before any request, so
        // /login/validate stays at zero calls and no activity starts.
        LoginActivity login = Screen.signIn(Screen.EMAIL, "");

        assertEquals(app.getString(R.string.error_username_password), ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.received("/login/validate").size());
        assertNull(nextStarted(login));
    }

    @Test
    public void wrongPasswordShowsLoginErrorDialog() {
        LoginActivity login = Screen.signIn(Screen.EMAIL, "wrong");

        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's texts are joined with newlines so a failing assertion shows everything the
        // dialog displayed.
        String shown = String.join("\n", Screen.texts(dialog.getWindow().getDecorView()));
        assertTrue(shown, shown.contains("Login Error!"));
        assertTrue(shown, shown.contains(app.getString(R.string.error_username_password)));
        // A refused sign-in leaves no user saved in the session.
        assertNull(session().getString("current_user", null));
        assertNull(nextStarted(login));
    }

    @Test
    public void unreachableServerShowsExceptionSnackbar() {
        // The server is stopped before the activity starts, so the sign-in request cannot connect.
        server.stop();
        LoginActivity login = Screen.start(LoginActivity.class, null);
        type(login.getWindow().getDecorView(), R.id.txtUsername, Screen.EMAIL);
        type(login.getWindow().getDecorView(), R.id.txtPassword, Screen.PASSWORD);
        login.findViewById(R.id.email_sign_in_button).performClick();

        // The failure comes back asynchronously and is shown in a Snackbar, so the test polls
        // until its text appears.
        String shown = shownOnceBack(login, app.getString(R.string.error_login_exception));
        assertTrue(shown, shown.contains(app.getString(R.string.error_login_exception)));
        assertNull(nextStarted(login));
    }

    // ---- restore a saved session; sign in again from the stored account ----

    @Test
    public void savedSessionOpensHomeAfterSplashWithoutServerCall() {
        Screen.signIn(Screen.EMAIL, Screen.PASSWORD);
        // Only the in-memory user and student are cleared; the session preferences from the
        // sign-in remain for LoginActivity to restore.
        app.setCurrentUser(null);
        app.setCurrentStudent(null);

        LoginActivity again = Screen.start(LoginActivity.class, null);

        assertEquals("Green Valley School", ((TextView) again.findViewById(R.id.txtInstName)).getText().toString());
        assertEquals(Screen.EMAIL, app.getCurrentUser().getEmail());
        assertEquals("S1", app.getCurrentStudent().getStuID());
        // The single validate call is the one from the first sign-in, which proves the restore
        // made no server call.
        assertEquals(1, server.received("/login/validate").size());
        assertEquals(MainActivity.class.getName(), nextStarted(again));
    }

    @Test
    public void storedAccountSignsInWithoutInput() {
        Screen.signIn(Screen.EMAIL, Screen.PASSWORD);
        // commit writes synchronously, so the cleared session is in place before LoginActivity
        // starts. Only the AccountManager entry is left to sign in from.
        session().edit().clear().commit();
        app.setCurrentUser(null);

        LoginActivity again = Screen.start(LoginActivity.class, null);

        // The second validate call, index 1, is the automatic sign-in, and it sends the password
        // kept with the stored account.
        assertEquals(2, server.received("/login/validate").size());
        assertEquals(Screen.PASSWORD, server.received("/login/validate").get(1).json().get("pwd").getAsString());
        assertEquals(MainActivity.class.getName(), nextStarted(again));
    }

    @Test
    public void savedSessionOfAUserWithoutStudentsStartsAgain() {
        // This account signs in successfully but has no student linked.
        Screen.signIn("nostudent@example.com", "secret5");
        app.setCurrentUser(null);
        app.setCurrentStudent(null);

        Screen.start(LoginActivity.class, null);

        assertEquals("nostudent@example.com", app.getCurrentUser().getEmail());
        // The user is restored from the session, but no current student is set.
        assertNull(app.getCurrentStudent());
    }

    // ---- opened from a notification ----

    @Test
    public void notificationLaunchOpensItsTargetWithExtras() {
        Screen.signIn(Screen.EMAIL, Screen.PASSWORD);
        // A notification launch carries its target page and extras on the intent that starts
        // LoginActivity.
        Intent push = new Intent().putExtra("pageToGo", "GroupChat").putExtra("GrpID", "G1").putExtra("title", "Class 5A");

        LoginActivity again = Screen.start(LoginActivity.class, push);

        // With a saved session, the extras are forwarded unchanged to the target screen.
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(MessageListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("G1", next.getStringExtra("GrpID"));
        assertEquals("Class 5A", next.getStringExtra("title"));
    }

    // ---- Google sign-in ----

    @Test
    public void googleSignInAsksServerForClientIdAndWithoutAccountReturnsToForm() {
        LoginActivity login = Screen.start(LoginActivity.class, null);
        login.findViewById(R.id.google_signin_btn).performClick();
        // Lets the auth-config request return before its recorded body is read.
        Screen.settle();

        JsonObject asked = server.received("/external/auth/get_external_auth_config").get(0).json();
        assertEquals("A", asked.get("typ").getAsString());
        assertEquals(app.getString(R.string.applicationId), asked.get("aPackage").getAsString());
        // The Google sign-in screen is started for a result, so it is read from the for-result
        // queue rather than by nextStarted.
        Intent signIn = shadowOf(login).getNextStartedActivityForResult().intent;
        assertNotNull(signIn);

        // Simulates the user backing out of Google sign-in with no result data.
        shadowOf(login).receiveResult(signIn, Activity.RESULT_CANCELED, null);
        Screen.settle();

        // With the splash hidden the sign-in form is visible again, and no password sign-in was
        // attempted.
        assertEquals(View.GONE, login.findViewById(R.id.splashLayout).getVisibility());
        assertEquals(0, server.received("/login/validate").size());
    }

    // ---- silent sign-in with the saved credentials ----

    @Test
    public void silentSignInKeepsSessionAndLogsOutWhenCredentialsNoLongerWork() {
        // Screen.home has already signed in once, so the silent sign-in below makes the second
        // validate call.
        MainActivity home = Screen.home();

        // With the stored credentials still valid, silent sign-in only re-validates and does not
        // navigate.
        new LoginUtil().doLoginSilentLogin();
        assertEquals(2, server.received("/login/validate").size());
        assertNull(nextStarted(home));

        // Changing the stored password makes the next silent sign-in fail, which expires the
        // session with a toast and sends the user to LoginActivity.
        session().edit().putString("Pwd", "changed").commit();
        new LoginUtil().doLoginSilentLogin();
        Screen.settle();
        assertEquals(app.getString(R.string.your_session_has_been_expired_please_login_again), ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), nextStarted(home));
    }

    // ---- register ----

    @Test
    public void registerWithPinAddsUserAndReturnsToSignIn() {
        LoginActivity login = Screen.start(LoginActivity.class, null);
        ViewPager pager = login.findViewById(R.id.pager);
        // Page 1 of the login pager is the registration form; the pager is settled so that page's
        // view exists before page() looks it up.
        pager.setCurrentItem(1);
        Screen.settle();
        View form = page(login, RegisterFragment.class);
        type(form, R.id.txtStudentPin, "PIN3003");
        type(form, R.id.txtYourname, "Ravi Nair");
        type(form, R.id.regEmail, "ravi@example.com");
        type(form, R.id.txtPassword, "secret6");
        type(form, R.id.txtConfirmPassword, "secret6");
        ((CheckBox) form.findViewById(R.id.switchAccept)).setChecked(true);
        form.findViewById(R.id.radioParent).performClick();
        form.findViewById(R.id.btnRegister).performClick();
        // Registration replies asynchronously, so the test waits until a success alert exists
        // before reading it.
        settleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.message_registraion_success), shadowOf(dialog).getMessage().toString());
        // Confirming the alert returns the pager to the sign-in page (index 0).
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screen.settle();
        assertEquals(0, pager.getCurrentItem());

        View signIn = page(login, SignInFragment.class);
        type(signIn, R.id.txtUsername, "ravi@example.com");
        type(signIn, R.id.txtPassword, "secret6");
        signIn.findViewById(R.id.email_sign_in_button).performClick();
        Screen.settle();
        // The new account signs in with the PIN's student S3 as its current student.
        assertEquals("S3", app.getCurrentStudent().getStuID());
        assertEquals(MainActivity.class.getName(), nextStarted(login));
    }

    /**
     * Registers as a student and returns the screen text once the expected string resource shows
     * or polling gives up. It does not move the pager, relying on ViewPager creating the page next
     * to the current one by default.
     */
    private String register(String pin, int expected) {
        LoginActivity login = Screen.start(LoginActivity.class, null);
        View form = page(login, RegisterFragment.class);
        type(form, R.id.txtStudentPin, pin);
        type(form, R.id.txtYourname, "Ravi Nair");
        type(form, R.id.regEmail, "ravi@example.com");
        type(form, R.id.txtPassword, "secret6");
        type(form, R.id.txtConfirmPassword, "secret6");
        ((CheckBox) form.findViewById(R.id.switchAccept)).setChecked(true);
        form.findViewById(R.id.radioStudent).performClick();
        form.findViewById(R.id.btnRegister).performClick();
        return shownOnceBack(login, app.getString(expected));
    }

    @Test
    public void registerWithoutPinIsStoppedBeforeTheServer() {
        // A blank PIN is caught on the device, so /login/create is never called.
        String shown = register("", R.string.message_student_pin_mandatory);
        assertTrue(shown, shown.contains(app.getString(R.string.message_student_pin_mandatory)));
        assertEquals(0, server.received("/login/create").size());
    }

    @Test
    public void registerWithUnknownPinShowsTheServersRefusal() {
        // An unknown PIN reaches the server once, and its refusal is shown.
        String shown = register("PIN9999", R.string.no_student_is_found_for_the_given_pin);
        assertTrue(shown, shown.contains(app.getString(R.string.no_student_is_found_for_the_given_pin)));
        assertEquals(1, server.received("/login/create").size());
    }

    @Test
    public void registerWithServerDownCannotRegister() {
        server.stop();
        String shown = register("PIN3003", R.string.message_cant_register);
        assertTrue(shown, shown.contains(app.getString(R.string.message_cant_register)));
    }

    @Test
    public void registerWithEmptyReplyCannotRegister() {
        // The route is replaced so /login/create answers 200 with no body; the app treats that the
        // same way as an unreachable server.
        server.route("POST", "/login/create", c -> SchoolServer.Reply.status(200));
        String shown = register("PIN3003", R.string.message_cant_register);
        assertTrue(shown, shown.contains(app.getString(R.string.message_cant_register)));
    }

    // ---- reset a password ----

    private ForgotPasswordActivity resetFromSignIn(String email) {
        // Goes through the sign-in screen's link, then starts ForgotPasswordActivity with the
        // intent the link queued, then waits for the first toast. Every outcome is reported by
        // toast.
        LoginActivity login = Screen.start(LoginActivity.class, null);
        login.findViewById(R.id.fgt_pwd_link).performClick();
        ForgotPasswordActivity forgot = Screen.start(ForgotPasswordActivity.class, shadowOf(login).getNextStartedActivity());
        ((TextView) forgot.findViewById(R.id.usrMail)).setText(email);
        forgot.findViewById(R.id.pwdRstBtn).performClick();
        settleUntil(() -> ShadowToast.shownToastCount() > 0);
        return forgot;
    }

    @Test
    public void forgotPasswordSendsRequestAndSaysSo() {
        resetFromSignIn(Screen.EMAIL);

        // The reset request carries the typed address under Email.
        assertEquals(Screen.EMAIL, server.received("/login/changepasswordrequest").get(0).json().get("Email").getAsString());
        assertEquals(app.getString(R.string.reset_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forgotPasswordRefusesEmptyAndUnknownEmail() {
        // An empty address is refused locally and sends nothing.
        resetFromSignIn("");
        assertEquals(0, server.received("/login/changepasswordrequest").size());
        assertEquals(app.getString(R.string.message_email_invalid), ShadowToast.getTextOfLatestToast());

        // Clears earlier toasts; otherwise shownToastCount is already above zero and the next wait
        // would end immediately.
        ShadowToast.reset();
        resetFromSignIn("nobody@example.com");
        // The count is 1 because only the unknown address reached the server, and the server's
        // refusal is shown as an invalid email.
        assertEquals(1, server.received("/login/changepasswordrequest").size());
        assertEquals(app.getString(R.string.message_email_invalid), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forgotPasswordWithServerDownSaysSomethingWentWrong() {
        server.stop();
        resetFromSignIn(Screen.EMAIL);
        assertEquals(app.getString(R.string.err_oops_something_went_wrong), ShadowToast.getTextOfLatestToast());
    }

    // ---- set the server ----

    @Test
    public void settingsScreenEditsDomainAndCallsFollowIt() {
        // A second server that the domain setting is pointed at.
        SchoolServer other = SchoolServer.start(0);
        try {
            LoginActivity login = Screen.start(LoginActivity.class, null);
            shadowOf(login).clickMenuItem(R.id.settings);
            PreferenceSettingActivity settings = Screen.start(PreferenceSettingActivity.class, shadowOf(login).getNextStartedActivity());
            EditTextPreference domain = (EditTextPreference) settings.findPreference("domainpref");
            // The domain preference starts with the URL of the server this test's setUp started.
            assertEquals(server.url(), domain.getText());

            // Setting the preference's text changes the server URL the application uses straight
            // away.
            domain.setText(other.url());
            assertEquals(other.url(), app.getUrlServer());

            Screen.signIn(Screen.EMAIL, Screen.PASSWORD);
            // The sign-in goes only to the new server; the first server records none.
            assertEquals(1, other.received("/login/validate").size());
            assertEquals(0, server.received("/login/validate").size());
        } finally {
            // Stopped in finally so a failed assertion does not leave the second server running.
            other.stop();
        }
    }
}

/*
 * Drives the sign-in screen: it logs a user in with typed credentials, with credentials saved in
 * the device AccountManager, or with a Google ID token, and each path ends in the same background
 * DoLogin task. Each path fills the username and password fields and then runs DoLogin, whose
 * doInBackground calls makeLogin to POST a JSON LoginRequest and return a status code (100
 * success, 0 unusable reply, -1 HTTP failure, -2 no network, -3 exception). Back on the UI thread,
 * codes above 1 go to loginSuccessfull, which saves the account and posts SuccessLoginEvent, and
 * all others go to loginFailed. Google sign-in first fetches an OAuth client id from the server,
 * then launches the Google sign-in activity, and hands the returned ID token to makeLogin through
 * the "google_token" entry of the "session" preferences. The mDoLogin field stops makeLoginRequest
 * from starting a second login while one is running.
 */
package com.milevel.camu.mycamuapp;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.dd.processbutton.iml.ActionProcessButton;
import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.github.kevinsawicki.wishlist.Keyboard;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.milevel.camu.mycamuapp.core.LoginRequest;
import com.milevel.camu.mycamuapp.core.MyCamuApplication;
import com.milevel.camu.mycamuapp.core.Student;
import com.milevel.camu.mycamuapp.core.User;
import com.github.kevinsawicki.http.HttpRequest;
import com.milevel.camu.mycamuapp.events.SuccessLoginEvent;
import com.milevel.camu.mycamuapp.models.Progression;
import com.milevel.camu.mycamuapp.notifications.MobileUserRegistration;
import com.milevel.camu.mycamuapp.util.NetworkUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

public class SignInFragment extends Fragment {
    /**
     * Set in onCreate to the most recently created fragment; getInstance only hands it back once
     * some instance has been created.
     */
    private static SignInFragment instance;
    private OnFragmentInteractionListener mListener;
    public Bundle bundleValue;
    View view;
    LinearLayout rootLayout;
    private static final String TAG = SignInFragment.class.getSimpleName();
    Constants constants = new Constants();
    private LoginActivity loginActivity;
    private AccountManager accountManager;
    private Account account;
    ActionProcessButton btnLogin;
    private DoLogin mDoLogin;
    private MyCamuApplication app;
    TextView userid, txtpwd;
    private MyCamuApplication mycamu = MyCamuApplication.getInstance();
    private TextView txtVersion;
    private LinearLayout googleSignBtn;
    private String oAuthClientID;
    private String googleSignInToken;
    private GoogleSignInOptions gso;
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Request code for the Google sign-in activity; onActivityResult only handles results that
     * carry this code.
     */
    public static final int G_SIGN_IN = 100;

    /**
     * Returns the stored instance if there is one, otherwise a new fragment that is not stored
     * until its own onCreate runs.
     */
    public static SignInFragment getInstance() {
        return (instance == null) ? new SignInFragment() : instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;

        // Runs before any view or login work so that later URL lookups start from the
        // application's default domain.
        mycamu.setDefaultDomain();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(TAG, "Inide onCreateView");

        view = inflater.inflate(R.layout.signinfragment, container, false);

        rootLayout = view.findViewById(R.id.rootLayout);
        // Kept so that initGoogleSignInConfig can tell a fresh creation (null) from a restored
        // one.
        bundleValue = savedInstanceState;
        btnLogin = (ActionProcessButton) view.findViewById(R.id.email_sign_in_button);
        // Endless mode shows an indeterminate animation while progress is between 1 and 99;
        // makeLoginRequest reads the progress value back as a busy or done flag.
        btnLogin.setMode(ActionProcessButton.Mode.ENDLESS);
        btnLogin.setProgress(0);

        userid = (TextView) view.findViewById(R.id.txtUsername);
        txtpwd = (TextView) view.findViewById(R.id.txtPassword);

        txtVersion = (TextView) view.findViewById(R.id.version_name);

        accountManager = AccountManager.get(getActivity());

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                makeLoginRequest();
            }
        });

        // Lets the keyboard's done or enter action on the password field submit the form just like
        // the button does.
        txtpwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == KeyEvent.KEYCODE_ENTER) {

                    makeLoginRequest();
                }
                // Returning false leaves the editor's default handling of the action in place.
                return false;
            }
        });

        TextView view1 = (TextView) view.findViewById(R.id.fgt_pwd_link);
        SpannableString spanString = new SpannableString(getString(R.string.action_fgt_pwd));
        spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
        view1.setText(spanString);

        view1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent int1 = new Intent(getActivity(), ForgotPasswordActivity.class);
                startActivity(int1);
            }
        });

        // The same literal is sent as the version in makeLogin, so changing one without the other
        // makes the label and the request disagree.
        String version = getString(R.string.label_version) + " 1030";
        txtVersion.setText(version);

        googleSignBtn = (LinearLayout) view.findViewById(R.id.google_signin_btn);
        // Cleared here so that a new view starts as a plain credential login; loginFailed uses a
        // non-null token to tell a Google attempt apart from a typed one.
        googleSignInToken = null;

        googleSignBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the asynchronous client id fetch, and the splash screen is shown at once;
                // every failure branch of that fetch hides it again.
                getGoogleClientId();
                if (loginActivity != null) {
                    loginActivity.showSplashScreen(true);
                }
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast assumes the host is a LoginActivity; the splash-screen calls and the account
        // type lookup depend on it.
        loginActivity = (LoginActivity) getActivity();

        app = (MyCamuApplication) MyCamuApplication.getInstance();

        // Needs loginActivity and the views, so it has to run here, after onCreateView and the
        // activity cast above.
        checkAndDoAutoLogin();
    }

    private void checkAndDoAutoLogin() {
        //-- first check if we have a user in account manager..
        Account[] aList = accountManager.getAccountsByType(loginActivity.getResources().getString(R.string.applicationId));

        // Only the first account of the application's type is used; its stored fields are copied
        // into the form and a login starts without user input.
        if (aList.length > 0) {
            account = aList[0];

            // These two keys are the ones loginSuccessfull writes: "mycamux" holds the password
            // field text and "mycamuid" holds the username.
            String pass = accountManager.getUserData(account, "mycamux");
            String uid = accountManager.getUserData(account, "mycamuid");

            userid.setText(uid);
            txtpwd.setText(pass);

            makeLoginRequest();
        } else {
            // With no saved account the splash is hidden so the form can be used.
            loginActivity.showSplashScreen(false);
        }
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }


    /**
     * Called from DoLogin.onPostExecute on a code above 1; it fills the button, stores the
     * credentials, registers the device in the background and tells subscribers through the
     * EventBus.
     */
    void loginSuccessfull() {
        btnLogin.setProgress(100);

        try {
            if (isAdded()) {
                // The account is named after the username and typed with the applicationId string,
                // which is the same type that checkAndDoAutoLogin searches for on the next launch.
                Account au = new Account(userid.getText().toString(), loginActivity.getResources().getString(R.string.applicationId));
                accountManager = AccountManager.get(getActivity());
                // The account password is left empty; the credentials live in the user-data
                // entries below, and a failure here is only recorded in Crashlytics, so the login
                // itself still succeeds.
                accountManager.addAccountExplicitly(au, "", null);
                accountManager.setUserData(au, "mycamux", txtpwd.getText().toString());
                accountManager.setUserData(au, "mycamuid", userid.getText().toString());
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        MobileUserRegistration mobreg = new MobileUserRegistration();
        mobreg.registerInBackground();

        // Posted last, after the account and device registration calls, so subscribers run with
        // the session already stored.
        EventBus.getDefault().post(new SuccessLoginEvent());
    }

    /**
     * Receives the DoLogin result code; 0 means the server answered but without usable login
     * details, and -1, -2 or -3 mean an HTTP, network or exception failure.
     */
    void loginFailed(Integer errorCode) {

        // After a Google attempt the fields hold the Google email in both boxes, so they are
        // emptied and the button reset to 0; a typed attempt keeps its text and shows the button's
        // error state with -1.
        if (googleSignInToken != null) {
            btnLogin.setProgress(0);
            userid.setText("");
            txtpwd.setText("");
        } else {
            btnLogin.setProgress(-1);
        }

        if (loginActivity != null) {
            loginActivity.showSplashScreen(false);
        }

        // UI state was reset above even when detached, but dialogs need an attached activity, so
        // they stop here; the Google token and sign-out below are then skipped as well.
        if (!isAdded()) return;

        // Example: a reply with status 200 whose output.data is missing gives 0 and shows the
        // bad-credentials dialog, while a 500 reply gives -1 and shows the snackbar.
        if (errorCode == 0) {
            new BottomDialog.Builder(getActivity())
                    .setTitle("Login Error!")
                    .setContent(R.string.error_username_password)
                    .setPositiveText("Try Again")
                    .setPositiveBackgroundColorResource(R.color.colorPrimary)
                    .setPositiveTextColorResource(android.R.color.white)
                    .show();
        } else {
            showSnackMessage(R.string.error_login_exception, R.string.reg_ok);
        }

        // Clearing the stored token makes the next makeLogin call a plain credential login without
        // the T and package fields.
        SharedPreferences.Editor editor = app.getSharedPreferences("session", 0).edit();
        editor.putString("google_token", null);
        editor.apply();

        googleSignInToken = null;

        // The client only exists once Google sign-in has been set up, so a typed-credential
        // failure before that skips the sign-out.
        if (mGoogleSignInClient != null) {
            gSignOut();
        }
    }

    /**
     * Shows a long snackbar on rootLayout with an action button whose click does nothing besides
     * dismissing it; skipped when the fragment is detached.
     */
    void showSnackMessage(int messageString, int undoString) {
        if (isAdded()) {
            Snackbar.make(rootLayout, messageString, Snackbar.LENGTH_LONG)
                    .setAction(undoString, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
        }
    }

    /**
     * Entry point for the button, the keyboard action and auto-login; handleSignInResult starts
     * DoLogin directly instead of coming through here.
     */
    public void makeLoginRequest() {
        // A non-null mDoLogin means a task is still running; enableLoginControls clears it when
        // the task ends or is cancelled.
        if (mDoLogin != null) {
            return;
        }

        Keyboard.hideSoftInput(this.view);

        // A positive progress means a login is in progress (50) or already succeeded (100); the -1
        // error state and 0 both allow another attempt.
        if (btnLogin.getProgress() > 0)
            return;
        btnLogin.setProgress(0);

        // Both fields must be non-empty; otherwise only a toast is shown and no task is created.
        if (userid.getText().length() > 0 && txtpwd.getText().length() > 0) {
            mDoLogin = new DoLogin();
            mDoLogin.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            Toast.makeText(getActivity(), R.string.error_username_password, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called first in both onPostExecute and onCancelled so the guard field is null and the fields
     * are editable before the result is handled.
     */
    private void enableLoginControls() {
        mDoLogin = null;
        userid.setEnabled(true);
        txtpwd.setEnabled(true);
        btnLogin.setEnabled(true);
    }


    /**
     * Writes the bitmap as a PNG into app-private storage under imgName, then records that name
     * and the institute name in the "session" preferences; the quality argument has no effect on
     * PNG output.
     */
    private void saveImage(Context context, Bitmap b, String imgName, String instLogoName) {
        try {
            FileOutputStream fos = context.openFileOutput(imgName, Context.MODE_PRIVATE);
            b.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();

            // Preferences are written only after the file is closed, so any exception while
            // writing skips them and the old entries stay.
            SharedPreferences.Editor editor = app.getSharedPreferences("session", 0).edit();
            editor.putString("mycamu_inst_logo", imgName);
            editor.putString("mycamu_inst_name", instLogoName);
            editor.apply();

        } catch (Exception e) {
            Log.d(TAG, "File Exception 2, Something went wrong!");
            e.printStackTrace();
        }
    }

    /**
     * The stored logo name is used directly as a file name in the app's private files directory; a
     * failed delete is silently ignored.
     */
    private void deleteOldInstituteLogo(String old) {
        File file = loginActivity.getApplicationContext().getFileStreamPath(old);

        if (file.delete()) {
            Log.d(TAG, old);
        }
    }

    /**
     * Runs on DoLogin's background thread, called from makeLogin, so the network read below does
     * not block the UI.
     */
    private void downloadAndSaveInstituteLogo() {
        if (app == null || app.getProgessionForCurrentStudent() == null)
            return;

        SharedPreferences prefs = app.getSharedPreferences("session", 0);

        // The receipt image id is both the download key and the saved file name, so equal ids mean
        // the saved logo is already current.
        String recImgID = app.getProgessionForCurrentStudent().getReceiptImgID();
        String lastSaveRecImgID = prefs.getString("mycamu_inst_logo", null);

        // Example: stored "A" and new id "B" deletes file A, downloads B, and saves it as "B"; a
        // null new id with a stored one only deletes the old file.
        if (recImgID != null) {
            if (lastSaveRecImgID != null && recImgID.equals(lastSaveRecImgID)) {
                return;
            } else if (lastSaveRecImgID != null) {
                deleteOldInstituteLogo(lastSaveRecImgID);
            }

            // Stays null if the download or decoding fails, and then nothing is saved, leaving the
            // preference pointing at the just-deleted old file name.
            Bitmap bitmap = null;
            try {
                InputStream in = new URL(constants.getURL_GET_CAMU_ATTACHMENT() + recImgID).openStream();
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            } catch (Exception e) {
                Log.d(TAG, "Exception 1, Something went wrong!");
                e.printStackTrace();
            }

            if (bitmap != null) {
                saveImage(loginActivity.getApplicationContext(), bitmap, recImgID, app.getProgessionForCurrentStudent().getInName());
            }
        } else if (lastSaveRecImgID != null) {
            deleteOldInstituteLogo(lastSaveRecImgID);
        }

    }

    /**
     * Blocking call that must run off the UI thread; it returns -3 by default, so both catch
     * branches below end with -3.
     */
    public Integer makeLogin(String email, String pwd) {
        int rt = -3;

        // Checked again here because makeLogin is public and may be called outside DoLogin.
        if (!NetworkUtil.isInternetAvailable()) {
            return -2;
        }

        if (app == null)
            app = (MyCamuApplication) MyCamuApplication.getInstance();

        try {
            LoginRequest loginRequest = new LoginRequest();
            loginRequest.setEmail(email);
            loginRequest.setPwd(pwd);
            loginRequest.setV("1030");
            loginRequest.setMobile(true);

            // A Google token saved by handleSignInResult switches the request to a Google login by
            // adding it as T together with the package name.
            SharedPreferences prefs = mycamu.getSharedPreferences("session", 0);
            String g_toke = prefs.getString("google_token", null);
            if (g_toke != null) {
                loginRequest.setT(g_toke);
                loginRequest.setPackageNm(app.getResources().getString(R.string.applicationId));
            }

            // Serialized through Gson, so the JSON keys are LoginRequest's field names.
            String requestString = new Gson().toJson(loginRequest, LoginRequest.class);

            HttpRequest request = HttpRequest
                    .post(constants.getLOGIN_URL())
                    .header("token", "YOUR_API_TOKEN")
                    .contentType("application/json")
                    .send(requestString);

            // ok() means HTTP 200; any other status gives -1 without reading the body.
            if (request.ok()) {
                Gson gson = new GsonBuilder().create();
                LoginWrapper wrapper = gson.fromJson(request.body(), LoginWrapper.class);

                // Every step of output.data.logindetails.email must be present; a reply missing
                // any of them counts as rejected credentials and returns 0.
                if (wrapper != null && wrapper.getOutput() != null && wrapper.getOutput().getData() != null
                        && wrapper.getOutput().getData().getLogindetails() != null && wrapper.getOutput().getData().getLogindetails().getEmail() != null) {

                    SharedPreferences.Editor editor = mycamu.getSharedPreferences("session", 0).edit();
                    editor.putString("Name", wrapper.getOutput().getData().getLogindetails().getEmail());
                    // The typed password text is stored in the "session" preferences next to the
                    // email the server returned.
                    editor.putString("Pwd", pwd);

                    // The user and progressions are stored as JSON strings, and also set on the
                    // application object below for use in the current session.
                    String u = gson.toJson(wrapper.getOutput().getData().getLogindetails());
                    String p = gson.toJson(wrapper.getOutput().getData().getProgressionData());

                    editor.putString("current_user", u);
                    editor.putString("current_progressions", p);
                    editor.putBoolean("force_update", wrapper.getOutput().getData().isForceUpdate);
                    editor.apply();


                    app.setCurrentUser(wrapper.getOutput().getData().getLogindetails());
                    app.setProgressions(wrapper.getOutput().getData().getProgressionData());
                    app.setForceUpdate(wrapper.getOutput().getData().isForceUpdate);

                    // Only the first student in the user's list becomes the current student.
                    if (wrapper.getOutput().getData().getLogindetails().getStudent() != null &&
                            wrapper.getOutput().getData().getLogindetails().getStudent().get(0) != null) {
                        app.setCurrentStudent((Student) wrapper.getOutput().getData().getLogindetails().getStudent().get(0));
                    }

                    // Needs the progressions set just above, because it reads the current
                    // student's progression for the logo id.
                    downloadAndSaveInstituteLogo();

                    rt = 100;
                } else {
                    rt = 0;
                }
            } else {
                rt = -1;
            }
        } catch (HttpRequest.HttpRequestException exception) {
            exception.printStackTrace();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return rt;
    }

    /**
     * Gson target for the client id reply; only the nested path config.google.id is read.
     */
    public class GetGoogleConfig {
        Gconfig config;

        private Gconfig getConfig() {
            return config;
        }
    }

    private class Gconfig {
        GclientId google;

        public GclientId getGoogle() {
            return google;
        }
    }

    private class GclientId {
        String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }

    /**
     * Fetches the Google OAuth client id in an AsyncTask and, once it is known, calls
     * initGoogleSignInConfig; with no network it only hides the splash and shows a toast.
     */
    public void getGoogleClientId() {
        if (NetworkUtil.isInternetAvailable()) {
            new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected Boolean doInBackground(Void... voids) {
                    try {
                        // The request body carries a type of "A" and the application id,
                        // serialized with GetAuthReq's field names.
                        GetAuthReq aReq = new GetAuthReq();
                        aReq.setTyp("A");
                        aReq.setaPackage(getResources().getString(R.string.applicationId));
                        String aJson = new Gson().toJson(aReq, GetAuthReq.class);
                        HttpRequest request = HttpRequest
                                .post(constants.getURL_GET_GOOGLE_AUTH_CONFIG())
                                .header("token", "YOUR_API_TOKEN")
                                .contentType("application/json")
                                .send(aJson);

                        if (request.ok()) {
                            String jsonString = request.body();
                            GetGoogleConfig config = new Gson().fromJson(jsonString, GetGoogleConfig.class);

                            // oAuthClientID is only overwritten when the full path is present, so
                            // a reply without it keeps any id fetched earlier.
                            if (config != null && config.getConfig() != null &&
                                    config.getConfig().getGoogle() != null && config.getConfig().getGoogle().getId() != null) {
                                oAuthClientID = config.getConfig().getGoogle().getId();
                            }
                        }

                        // The result value is not read by onPostExecute, which decides only on
                        // oAuthClientID.
                        return request.ok();
                    } catch (Exception e) {
                        return false;
                    }
                }

                @Override
                protected void onPostExecute(Boolean aBoolean) {
                    super.onPostExecute(aBoolean);

                    // Either a detached fragment or a missing client id ends the flow with the
                    // splash hidden; the toast is shown only when attached.
                    if (!isAdded() || oAuthClientID == null) {
                        if (loginActivity != null) {
                            loginActivity.showSplashScreen(false);
                        }

                        if (isAdded()) {
                            Toast.makeText(getActivity(), getResources().getString(R.string.err_oops_something_went_wrong),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        initGoogleSignInConfig();
                    }
                }
            }.execute();
        } else {
            if (loginActivity != null) {
                loginActivity.showSplashScreen(false);
            }

            if (isAdded()) {
                Toast.makeText(getActivity(), getResources().getString(R.string.no_network),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds sign-in options that request an ID token for the fetched client id plus the email,
     * then starts the Google sign-in activity whose result arrives in onActivityResult.
     */
    private void initGoogleSignInConfig() {
        gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(oAuthClientID)
                .requestEmail().build();

        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(getActivity(), gso);

        // Read before the sign-in activity starts, so it reflects a Google session left from an
        // earlier sign-in.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(getActivity());

        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, G_SIGN_IN);

        // On a fresh creation with an earlier Google account present, that session is signed out
        // after the sign-in activity has been launched.
        if (isAdded() && bundleValue == null && oAuthClientID != null && account != null) {
            gSignOut();
        }
    }

    /**
     * Signs out through the Google client only when both an account and a client exist; the
     * completion listener does nothing.
     */
    public void gSignOut() {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(getActivity());
        if (account != null && mGoogleSignInClient != null) {
            mGoogleSignInClient.signOut()
                    .addOnCompleteListener(getActivity(), new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                        }
                    });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == G_SIGN_IN) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    /**
     * On success it stores the ID token as "google_token", puts the Google email into both fields
     * and starts DoLogin; makeLogin then sends that token.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);

            if (account != null) {
                // If the account has no ID token, googleSignInToken keeps its current value, which
                // is normally null here, and null is then stored.
                if (account.getIdToken() != null) {
                    googleSignInToken = account.getIdToken().toString();
                }
            }

            SharedPreferences.Editor editor = mycamu.getSharedPreferences("session", 0).edit();
            editor.putString("google_token", googleSignInToken);
            editor.apply();

            // The email fills both fields because makeLoginRequest and DoLogin need non-empty
            // text; the password side is not checked for a Google login.
            if (account != null && account.getEmail() != null) {
                userid.setText(account.getEmail());
                txtpwd.setText(account.getEmail());
            }

            // Starts the task without the mDoLogin and progress checks that makeLoginRequest
            // applies.
            if (userid != null && txtpwd != null) {
                mDoLogin = new DoLogin();
                mDoLogin.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } catch (ApiException e) {
            if (loginActivity != null) {
                loginActivity.showSplashScreen(false);
            }

            googleSignInToken = null;
            // Status code 10 shows the wrong-client-id message; every other failure only hides the
            // splash and is logged.
            if (10 == e.getStatusCode())
                Toast.makeText(getActivity(), R.string.worng_client_id, Toast.LENGTH_SHORT).show();

            Log.d(TAG, "signInResult:failed code=" + e.getStatusCode());
        }
    }

    /**
     * Request body for the client id fetch; Gson writes the field names typ and aPackage as the
     * JSON keys.
     */
    public class GetAuthReq {
        private String typ;
        private String aPackage;

        public void setTyp(String typ) {
            this.typ = typ;
        }

        public void setaPackage(String aPackage) {
            this.aPackage = aPackage;
        }
    }

    /**
     * Gson targets for the login reply, nested as output.data with logindetails, progressionData
     * and isForceUpdate inside data.
     */
    class LoginWrapper {
        LoginOutput output;

        public LoginOutput getOutput() {
            return output;
        }
    }

    class LoginOutput {
        LoginDetails data;

        public LoginDetails getData() {
            return data;
        }

        public void setData(LoginDetails data) {
            this.data = data;
        }
    }

    class LoginDetails {
        User logindetails;
        List<Progression> progressionData;
        boolean isForceUpdate;

        public List<Progression> getProgressionData() {
            return progressionData;
        }

        public User getLogindetails() {
            return logindetails;
        }

        public boolean isForceUpdate() {
            return isForceUpdate;
        }

        public void setForceUpdate(boolean forceUpdate) {
            isForceUpdate = forceUpdate;
        }
    }

    /**
     * Runs a single login: reads the fields and locks the form on the UI thread, calls makeLogin
     * in the background, then unlocks and passes the code to loginSuccessfull or loginFailed.
     */
    class DoLogin extends AsyncTask<String, Integer, Integer> {

        private String email, pwd;

        @Override
        protected void onPreExecute() {
            // The text is captured here on the UI thread because doInBackground must not read the
            // views.
            email = userid.getText().toString();
            pwd = txtpwd.getText().toString();

            // Moving from 1 to 50 puts the endless-mode button into its running animation, which
            // makeLoginRequest then treats as busy.
            btnLogin.setProgress(1);
            btnLogin.setProgress(50);

            userid.setEnabled(false);
            txtpwd.setEnabled(false);
            btnLogin.setEnabled(false);

            if (loginActivity != null) {
                loginActivity.showSplashScreen(true);
            }
        }

        @Override
        protected Integer doInBackground(String... params) {
            // The current user is cleared before the request so no earlier user stays set if this
            // login fails.
            if (NetworkUtil.isInternetAvailable()) {
                ((MyCamuApplication) getActivity().getApplication()).setCurrentUser(null);
                return makeLogin(email, pwd);
            } else {
                return -2;
            }
        }

        @Override
        protected void onPostExecute(Integer jObj) {
            enableLoginControls();
            // Only 100 is above 1, so 0 and all negative codes are failures.
            if (jObj > 1) {
                loginSuccessfull();
            } else {
                loginFailed(jObj);
            }
        }

        /**
         * Only unlocks the form; no success or failure handling runs for a cancelled task.
         */
        @Override
        protected void onCancelled() {
            enableLoginControls();
        }
    }
}

/*
 * Logs in again with the name and password saved in the private "session" preferences; when
 * nothing is saved or the login fails, it has MainActivity log out with a session-expired message.
 */
package com.milevel.camu.mycamuapp.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.milevel.camu.mycamuapp.MainActivity;
import com.milevel.camu.mycamuapp.R;
import com.milevel.camu.mycamuapp.SignInFragment;
import com.milevel.camu.mycamuapp.core.MyCamuApplication;

public class LoginUtil {

    /**
     * These statics are set when the class loads, so the application instance must exist by then.
     */
    private static final MyCamuApplication appContext = MyCamuApplication.getInstance();
    private static final SharedPreferences pref = appContext.getSharedPreferences("session", Context.MODE_PRIVATE);
    private static final String TAG = LoginUtil.class.getSimpleName();

    /**
     * Both come from their singletons when LoginUtil is constructed, so it has to be created after
     * the sign-in fragment and MainActivity exist.
     */
    private SignInFragment signInFragment = SignInFragment.getInstance();
    private MainActivity mainActivity = MainActivity.getInstance();

    public void doLoginSilentLogin() {

        String userName = pref.getString("Name", null);
        String password = pref.getString("Pwd", null);
        if ((userName != null) && (password != null)) {
            Integer createResult = signInFragment.makeLogin(userName, password);
            // makeLogin runs on the calling thread; only a result above 1 counts as success, so 0
            // and 1 both lead to logout.
            if (createResult > 1) {
                Log.i(TAG, "Successfully session created");
            } else {
                logout(R.string.your_session_has_been_expired_please_login_again);
            }
        } else {
            logout(R.string.your_session_has_been_expired_please_login_again);
        }
    }

    public void logout(int msgId) {
        // Ids of zero or below are ignored, so logout(0) does nothing.
        if (msgId > 0) {
            mainActivity.logout(msgId);
        }
    }
}

// Stand-in for Firebase Analytics (com.google.firebase.analytics), which is not served here:
// written from the app's calls (getInstance(context).logEvent(name, params)). It records nothing.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

public final class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /** Accepts the event and drops it: there is no analytics backend. */
    public void logEvent(String name, Bundle params) {
    }
}

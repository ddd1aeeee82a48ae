// Stand-in for Firebase Crashlytics (com.google.firebase.crashlytics), which is not served here:
// written from the app's calls (getInstance().recordException(e)). It records nothing.
package com.google.firebase.crashlytics;

public final class FirebaseCrashlytics {

    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    /** Accepts the exception and drops it: there is no crash-report backend. */
    public void recordException(Throwable throwable) {
    }
}

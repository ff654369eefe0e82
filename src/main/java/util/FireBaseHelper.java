/*
 * Keeps one shared FirebaseAnalytics handle behind a lazily created singleton so callers can log
 * events and set user properties. initialize must run first: it stores the context, fetches the
 * analytics instance and enables collection. Both LogEvent overloads skip sending while the handle
 * is null.
 */
package util;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FireBaseHelper {
    private static FirebaseAnalytics mFirebaseAnalytics;
    private static FireBaseHelper INSTANCE;
    private Context context;

    private FireBaseHelper() {
    }

    public static FireBaseHelper getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new FireBaseHelper();
        }
        return INSTANCE;
    }

    public void initialize(Context context) {
        this.context = context;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        mFirebaseAnalytics.setSessionTimeoutDuration(500);
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);

    }

    public void LogEvent(String eventName, Bundle bundle) {
        Utils.INSTANCE.LOG("Firebase ", "Event Logged");
        if (mFirebaseAnalytics != null) mFirebaseAnalytics.logEvent(eventName, bundle);
    }

    public FirebaseAnalytics getFirebaseAnalytics() {
        return mFirebaseAnalytics;
    }

    /**
     * Wraps a single string field in a new Bundle, e.g. ("share", "filter", "BLUR") logs event
     * share with filter=BLUR.
     */
    public void LogEvent(String eventName, String fieldName, String fieldValue) {
        Bundle bundle = new Bundle();
        bundle.putString(fieldName, fieldValue);
        if (mFirebaseAnalytics != null) mFirebaseAnalytics.logEvent(eventName, bundle);
    }

    public void setUserProperty(String key, String value) {
        // Unlike the logging methods, there is no null check here, so calling this before
        // initialize throws NullPointerException.
        mFirebaseAnalytics.setUserProperty(key, value);
    }
}

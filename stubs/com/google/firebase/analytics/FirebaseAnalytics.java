package com.google.firebase.analytics;

import android.content.Context;

/** Stand-in for Firebase Analytics, an outside service that is not rebuilt here. */
public class FirebaseAnalytics {
    public static FirebaseAnalytics getInstance(Context context) {
        return new FirebaseAnalytics();
    }
}

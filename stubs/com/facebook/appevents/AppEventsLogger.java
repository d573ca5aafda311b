package com.facebook.appevents;

import android.app.Application;

/** Stand-in for the Facebook SDK's event logger, a social service that is not rebuilt here. */
public class AppEventsLogger {
    public static void activateApp(Application application) {
    }
}

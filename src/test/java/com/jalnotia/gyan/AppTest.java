package com.jalnotia.gyan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Runs the app as a user does: from SplashActivity, with the stand-in server up. */
@RunWith(GyanTestRunner.class)
public abstract class AppTest {
    protected Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Before
    public void freshProcess() {
        app = RuntimeEnvironment.getApplication();
        // Statics that a new process would start with
        Global.currentActivity = null;
        Global.strKey = "";
        Global.strValue = "";
        Global.ad1Request = 0;
        Global.ad1Frequency = 1;
        Global.viewimages = "";
        Global.viewimageshindi = "";
        Global.broctype = null;
    }

    /** Starts an activity; an exception on another thread then fails the test, not the JVM. */
    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        Thread.setDefaultUncaughtExceptionHandler(null);
        idle();
        return activity;
    }

    protected SplashActivity start() {
        return launch(SplashActivity.class, new Intent(app, SplashActivity.class));
    }

    /** The activity that the app asked to start last, started. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T follow(Class<T> type) {
        Intent intent = nextIntent();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return launch(type, intent);
    }

    protected Intent nextIntent() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null) {
            fail("no activity was started");
        }
        return intent;
    }

    protected MainActivity menu() {
        start().findViewById(R.id.imgGotoMenu).performClick();
        return follow(MainActivity.class);
    }

    /** Taps the menu entry that shows this text. */
    protected static void tap(MainActivity menu, String entry) {
        ViewGroup entries = menu.findViewById(R.id.entries);
        for (int i = 0; i < entries.getChildCount(); i++) {
            if (((TextView) entries.getChildAt(i)).getText().toString().equals(entry)) {
                entries.getChildAt(i).performClick();
                return;
            }
        }
        fail("no menu entry " + entry);
    }

    /** Taps a row of a list or grid. */
    protected static void tapItem(AdapterView<?> list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
    }

    /** The text of one view of each row of a list or grid. */
    protected static String rows(AdapterView<?> list, int textId) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView text = list.getAdapter().getView(i, null, list).findViewById(textId);
            rows.append(text.getVisibility() == View.VISIBLE ? text.getText() : "-").append("|");
        }
        return rows.toString();
    }

    /** A user with a profile, to whom the app offers the premium version. */
    protected void setPreference(String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(key, value).commit();
    }

    protected static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static String title(AlertDialog dialog) {
        return String.valueOf(shadowOf(dialog).getTitle());
    }

    protected static String message(AlertDialog dialog) {
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    /** The text that the app shares through the chooser it opened last. */
    protected String sharedText() {
        Intent chooser = nextIntent();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }
}

package com.jalnotia.gyan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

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
        Global.strKey = "";
        Global.strValue = "";
        Global.ad1Request = 0;
        Global.ad1Frequency = 1;
        Global.viewimages = "";
        Global.viewimageshindi = "";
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

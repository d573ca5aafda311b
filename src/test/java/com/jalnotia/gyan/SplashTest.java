package com.jalnotia.gyan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;

import java.util.Calendar;

public class SplashTest extends AppTest {

    @Test
    public void startShowsTodaysGyanFromTheShippedDatabase() throws Exception {
        SplashActivity splash = start();

        assertTrue(app.getDatabasePath("aiogyan_1.db").exists());
        Cursor cursor = new Database(splash).DFirst("SELECT GyanText FROM DailyGyan WHERE GyanId=" + Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
        cursor.moveToFirst();
        assertEquals(cursor.getString(0), ((TextView) splash.findViewById(R.id.txtQuote)).getText().toString());
        assertEquals(R.drawable.logo_free, shadowOf(((ImageView) splash.findViewById(R.id.imgSplashLogo)).getDrawable()).getCreatedFromResId());
        assertEquals("Free", com.onesignal.OneSignal.tags.get("Version"));
    }
}

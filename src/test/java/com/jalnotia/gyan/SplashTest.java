/*
 * Covers the splash screen: today's quote read from the database shipped with the app, its share
 * and size controls, and the exit question. It also covers routing to other screens from launch
 * extras or from an opened push notification. The last test starts from the menu and shows a
 * premium user being rechecked, reset to free and sent back to the splash screen.
 */
package com.jalnotia.gyan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Calendar;

public class SplashTest extends AppTest {

    @Test
    public void startShowsTodaysGyanFromTheShippedDatabase() throws Exception {
        SplashActivity splash = start();

        assertTrue(app.getDatabasePath("aiogyan_1.db").exists());
        // The quote's row id is the day of the year, 1 for 1 January, so the expected text changes
        // daily but always comes from the DailyGyan table.
        Cursor cursor = new Database(splash).DFirst("SELECT GyanText FROM DailyGyan WHERE GyanId=" + Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
        cursor.moveToFirst();
        assertEquals(cursor.getString(0), ((TextView) splash.findViewById(R.id.txtQuote)).getText().toString());
        // A free user gets the free logo, the OneSignal Version tag "Free" and strpremium "0".
        assertEquals(R.drawable.logo_free, shadowOf(((ImageView) splash.findViewById(R.id.imgSplashLogo)).getDrawable()).getCreatedFromResId());
        assertEquals("Free", OneSignal.tags.get("Version"));
        assertEquals("0", Global.strpremium);
    }

    @Test
    public void shareSendsTodaysGyan() {
        SplashActivity splash = start();
        splash.findViewById(R.id.imgShare).performClick();

        String quote = ((TextView) splash.findViewById(R.id.txtQuote)).getText().toString();
        String text = sharedText();
        // The shared text is a fixed heading, then the quote and a blank line, and it ends with
        // the app_share string.
        assertTrue(text.startsWith("Gyan of the day :\n\n" + quote + "\n\n"));
        assertTrue(text.endsWith(splash.getString(R.string.app_share)));
    }

    @Test
    public void seekBarSetsTheQuoteSize() {
        SplashActivity splash = start();
        ((SeekBar) splash.findViewById(R.id.seekBar1)).setProgress(30);

        // Progress 30 is multiplied by Global.scalefactor and applied in dip units. With a factor
        // of 1.0 the label reads "30.0", the form Double.toString gives.
        float expected = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) (30 * Global.scalefactor), splash.getResources().getDisplayMetrics());
        assertEquals(expected, ((TextView) splash.findViewById(R.id.txtQuote)).getTextSize(), 0.01);
        assertEquals(Double.toString(30 * Global.scalefactor), ((TextView) splash.findViewById(R.id.txtFont)).getText().toString());
    }

    @Test
    public void backAsksBeforeExit() {
        // Back does not finish at once but asks first.
        start().onBackPressed();

        assertEquals("Exit App", title(dialog()));
        assertTrue(dialog().isShowing());
    }

    @Test
    public void notificationExtrasOpenTheirScreen() {
        // Each extra picks a screen. activity "industrynews" opens the news list, festtype opens
        // the greetings with FestivalThumbs as the table, and openwebview opens the detail screen
        // with the link stored in Global.urllink.
        launch(SplashActivity.class, new Intent(app, SplashActivity.class).putExtra("activity", "industrynews"));
        assertEquals(IndustryNewsActivity.class.getName(), nextIntent().getComponent().getClassName());

        launch(SplashActivity.class, new Intent(app, SplashActivity.class).putExtra("festtype", "4"));
        assertEquals(GreetingActivity.class.getName(), nextIntent().getComponent().getClassName());
        assertEquals("FestivalThumbs", Global.greetingtable);
        assertEquals("4", Global.festtype);

        launch(SplashActivity.class, new Intent(app, SplashActivity.class).putExtra("openwebview", "http://www.portal.example/page"));
        assertEquals(IndustryNewsDetailActivity.class.getName(), nextIntent().getComponent().getClassName());
        assertEquals("http://www.portal.example/page", Global.urllink);
    }

    @Test
    public void openedPushNotificationOpensItsScreen() throws Exception {
        // The notification is reported as opened before the splash screen starts, and its
        // newsrecid 105 selects the article whose share text carries rid=105.
        OneSignal.notificationOpened(new JSONObject().put("newsrecid", "105"));
        start();

        assertEquals(IndustryNewsDetailActivity.class.getName(), nextIntent().getComponent().getClassName());
        assertTrue(Global.industrynewsshare.startsWith("Agent's guide to health cover\n\nFull news/article @ http://www.portal.example/industrynews.asp?rid=105"));
    }

    @Test
    public void menuImageAndMainLinkOpenTheMenu() {
        start().findViewById(R.id.imgGotoMenu).performClick();
        assertEquals(MainActivity.class.getName(), nextIntent().getComponent().getClassName());

        // activity "main" opens the menu, just as the menu image does.
        launch(SplashActivity.class, new Intent(app, SplashActivity.class).putExtra("activity", "main"));
        assertEquals(MainActivity.class.getName(), nextIntent().getComponent().getClassName());
    }

    @Test
    public void refusedRecheckResetsPremiumToFreeAndRestarts() throws Exception {
        MainActivity menu = menu();
        setPreference("strPremium", "1");
        // Both the saved preference and Global must say premium, since the reset is checked in
        // both places.
        Global.strpremium = "1";
        tap(menu, "Greetings");
        // A counted resume with a loaded ad: a premium user gets a recheck instead
        follow(GreetingActivity.class);

        // The refusal arrives later, so the test waits for Global to drop to "0" and for the tag
        // to read "Free" before reading the restart intent.
        waitFor(() -> Global.strpremium.equals("0"));
        assertEquals("0", Global.preferences.getString("strPremium", ""));
        waitFor(() -> "Free".equals(OneSignal.tags.get("Version")));
        Intent restart = nextIntent();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
    }
}

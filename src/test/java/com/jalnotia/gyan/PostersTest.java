/*
 * Exercises the poster image screen and checks several things. It checks the position counter and
 * the lock on menu poster lists for free users, and that a Next pressed during a download still
 * shows the right poster. It checks that a failed download leaves the screen up, and that the
 * interstitial appears at its set frequency. It checks the thought and quote headers, the posters
 * opened through SplashActivity's notification extras, and how the footer, header and custom text
 * change the drawn bitmap's height.
 */
package com.jalnotia.gyan;

import static com.jalnotia.gyan.GreetingsTest.locked;
import static com.jalnotia.gyan.GreetingsTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class PostersTest extends AppTest {

    static String text(GreetingImageActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void newPostersShowTheServersListLockedForFreeUsers() throws Exception {
        setPreference("strName", "Ravi Kumar");
        MainActivity menu = menu();
        // The menu's background thread has to finish before the poster entries have lists to show.
        waitFor(() -> !Global.newimages.isEmpty() && !Global.coronaimageshindi.isEmpty());
        Global.ad1Frequency = 10;

        tap(menu, "New Posters (English)");
        GreetingImageActivity viewer = follow(GreetingImageActivity.class);
        assertEquals("new1.jpg,new2.jpg,new3.jpg", Global.viewimages);
        // Three comma-separated file names give "of 3".
        assertEquals("1 of 3", text(viewer, R.id.txtPos));
        shown(viewer);
        assertTrue(locked(viewer));
        // A stored profile name does not unlock the poster for a free user.
        assertTrue(viewer.customText.startsWith("To unlock & share this content"));

        viewer.findViewById(R.id.txtNext).performClick();
        assertEquals("2 of 3", text(viewer, R.id.txtPos));
        viewer.findViewById(R.id.txtPrev).performClick();
        assertEquals("1 of 3", text(viewer, R.id.txtPos));

        viewer.findViewById(R.id.imgShare).performClick();
        // Share on a locked poster offers premium, not the chooser.
        assertEquals("Share Premium Content", title(dialog()));

        tap(menu, "Corona Posters (Hindi)");
        GreetingImageActivity corona = follow(GreetingImageActivity.class);
        assertEquals("coronahindi1.jpg,coronahindi2.jpg", Global.viewimageshindi);
        assertEquals("1 of 2", text(corona, R.id.txtPos));
        // Hindi corona posters take the new-posters Hindi header.
        assertEquals(R.drawable.header_new_hindi, shadowOf(((ImageView) corona.findViewById(R.id.greetingimage_header)).getDrawable()).getCreatedFromResId());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void nextWhileAPosterLoadsShowsTheNextPoster() throws Exception {
        MainActivity menu = menu();
        waitFor(() -> !Global.newimages.isEmpty());
        Global.ad1Frequency = 10;
        PausedExecutorService downloads = new PausedExecutorService();
        // Downloads wait in this executor until runAll, which lets Next be tapped while the first
        // poster is still pending.
        ShadowPausedAsyncTask.overrideExecutor(downloads);
        tap(menu, "New Posters (English)");
        GreetingImageActivity viewer = follow(GreetingImageActivity.class);
        // Next is tapped before new3.jpg (red) has come; new2.jpg is blue
        viewer.findViewById(R.id.txtNext).performClick();
        downloads.runAll();
        int pixel = shown(viewer).getBitmap().getPixel(20, 20);
        // Once both downloads finish, the screen must show the current position's poster; blue
        // dominating means new2.jpg.
        assertTrue(Color.blue(pixel) > Color.red(pixel));
    }

    @Test
    public void aPosterThatFailsToDownloadLeavesTheScreenUp() throws Exception {
        // The imagefilename extra makes the splash screen open the poster directly; this name
        // fails to download.
        launch(SplashActivity.class, new Intent(app, SplashActivity.class).putExtra("imagefilename", "missing.jpg"));
        PausedExecutorService downloads = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(downloads);
        GreetingImageActivity missing = follow(GreetingImageActivity.class);
        downloads.runAll();
        assertNull(shown(missing).getBitmap());
        // The drawable is set with no bitmap, and the progress dialog closes once the download has
        // failed.
        assertFalse(missing.pd.isShowing());
    }

    @Test
    public void interstitialShowsToFreeUsersAtTheSetFrequency() throws Exception {
        setPreference("strName", "Ravi Kumar");
        MainActivity menu = menu();
        tap(menu, "SMS Messages");
        // The first counted resume shows the loaded ad; closing it offers premium
        follow(SmsMessagesActivity.class);
        assertEquals("Block All Popups", title(dialog()));
        // Starts at 1 from freshProcess; the app raises it to 10 after the first ad.
        assertEquals(10, Global.ad1Frequency);
        assertTrue(Global.ad1.getAd().isLoaded());

        waitFor(() -> !Global.newimages.isEmpty());
        tap(menu, "New Posters (English)");
        GreetingImageActivity viewer = follow(GreetingImageActivity.class);
        shown(viewer);
        dialog().dismiss();
        // The tenth counted tap shows the ad instead of the next poster
        Global.ad1Request = 9;
        viewer.findViewById(R.id.txtNext).performClick();
        assertEquals("1 of 3", text(viewer, R.id.txtPos));
        assertEquals("Block All Popups", title(dialog()));
        assertEquals(0, Global.ad1Request);
    }

    @Test
    public void thoughtAndQuoteOfTheDayShowTodaysImage() throws Exception {
        MainActivity menu = menu();
        tap(menu, "Thought of the Day");
        GreetingImageActivity thought = follow(GreetingImageActivity.class);
        // The thought and quote images both have the same 526 px height as a greeting with its
        // profile footer.
        assertEquals(526, shown(thought).getBitmap().getHeight());
        assertEquals(R.drawable.header_thought, shadowOf(((ImageView) thought.findViewById(R.id.greetingimage_header)).getDrawable()).getCreatedFromResId());

        tap(menu, "Quote of the Day");
        GreetingImageActivity quote = follow(GreetingImageActivity.class);
        assertEquals(526, shown(quote).getBitmap().getHeight());
        assertEquals(R.drawable.header_quote, shadowOf(((ImageView) quote.findViewById(R.id.greetingimage_header)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void notificationPostersOpenAndPremiumOnesAreLocked() throws Exception {
        launch(SplashActivity.class, new Intent(app, SplashActivity.class).putExtra("imagefilename", "poster201.jpg"));
        GreetingImageActivity free = follow(GreetingImageActivity.class);
        assertEquals(626, shown(free).getBitmap().getHeight());
        assertFalse(locked(free));

        // The premiumimage extra opens the same screen, but locked.
        launch(SplashActivity.class, new Intent(app, SplashActivity.class).putExtra("premiumimage", "poster202.jpg"));
        GreetingImageActivity premium = follow(GreetingImageActivity.class);
        shown(premium);
        assertTrue(locked(premium));
    }

    @Test
    public void notificationPostersTakeTheLockOfTheirOwnType() throws Exception {
        launch(SplashActivity.class, new Intent(app, SplashActivity.class).putExtra("brocimagid", "215"));
        GreetingImageActivity concept = follow(GreetingImageActivity.class);
        shown(concept);
        // The lock comes from the type of the poster stored under the id, not from the extra used
        // to open it.
        assertTrue(locked(concept));

        launch(SplashActivity.class, new Intent(app, SplashActivity.class).putExtra("brocimagid", "201"));
        GreetingImageActivity poster = follow(GreetingImageActivity.class);
        shown(poster);
        assertFalse(locked(poster));
    }

    /** Answers the image screen's text question with this text. */
    static void answer(String text) {
        AlertDialog question = dialog();
        // Fills every EditText in the dialog's view, presses OK, then idles the main looper so the
        // redraw runs.
        ViewGroup form = (ViewGroup) shadowOf(question).getView();
        for (int i = 0; i < form.getChildCount(); i++) {
            if (form.getChildAt(i) instanceof EditText) {
                ((EditText) form.getChildAt(i)).setText(text);
            }
        }
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void footerHeaderAndCustomTextRedrawThePoster() throws Exception {
        launch(SplashActivity.class, new Intent(app, SplashActivity.class).putExtra("imagefilename", "poster201.jpg"));
        GreetingImageActivity poster = follow(GreetingImageActivity.class);
        assertEquals(626, shown(poster).getBitmap().getHeight());

        poster.findViewById(R.id.txtFooter).performClick();
        assertEquals("Show Footer", text(poster, R.id.txtFooter));
        // Hiding the footer takes its 120 px away: 626 − 120 = 506.
        assertEquals(506, shown(poster).getBitmap().getHeight());

        poster.findViewById(R.id.txtHeader).performClick();
        answer("Happy Diwali");
        // Header text adds 60 px: 506 + 60 = 566; an empty answer removes the header again.
        assertEquals(566, shown(poster).getBitmap().getHeight());
        poster.findViewById(R.id.txtHeader).performClick();
        answer("");
        assertEquals(506, shown(poster).getBitmap().getHeight());

        poster.findViewById(R.id.txtCustom).performClick();
        answer("Call me\ntoday");
        shown(poster);
        assertTrue(poster.custom);
        // The newline in the custom text is kept as typed.
        assertEquals("Call me\ntoday", poster.customText);
        poster.findViewById(R.id.txtCustom).performClick();
        answer("");
        shown(poster);
        // An empty answer turns custom text off.
        assertFalse(poster.custom);

        poster.findViewById(R.id.txtFooter).performClick();
        assertEquals("Hide Footer", text(poster, R.id.txtFooter));
        // Showing the footer restores the full 626 px.
        assertEquals(626, shown(poster).getBitmap().getHeight());

        poster.findViewById(R.id.txtProfile).performClick();
        // Profile opens ProfileActivity for editing the footer details.
        assertEquals(ProfileActivity.class.getName(), nextIntent().getComponent().getClassName());
    }
}

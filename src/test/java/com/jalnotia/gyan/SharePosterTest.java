/*
 * Shares and zooms a real poster with native graphics, because both read actual pixels. poster()
 * launches the splash screen with an imagefilename extra and follows it to the poster screen. The
 * share test reads the send intent wrapped in the chooser, then compares the single cached image
 * file with the view's size and pixels. The zoom test drags the poster in ZoomActivity and
 * compares the scroll position before and after.
 */
package com.jalnotia.gyan;

import static com.jalnotia.gyan.GreetingsTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** Sharing and zooming read the pixels on screen, so these run with real graphics. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SharePosterTest extends AppTest {

    GreetingImageActivity poster() throws Exception {
        launch(SplashActivity.class, new Intent(app, SplashActivity.class).putExtra("imagefilename", "poster201.jpg"));
        GreetingImageActivity poster = follow(GreetingImageActivity.class);
        shown(poster);
        return poster;
    }

    @Test
    public void shareSendsTheTrimmedPosterThroughTheFileProvider() throws Exception {
        GreetingImageActivity poster = poster();
        View image = poster.findViewById(R.id.imgGreeting);
        poster.findViewById(R.id.imgShare).performClick();

        // The share goes through a chooser, so the send intent is the chooser's EXTRA_INTENT.
        Intent send = nextIntent().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is served through the app's file provider authority rather than as a file:
        // Uri.
        assertEquals("com.jalnotia.gyan.fileprovider", uri.getAuthority());
        File[] files = new File(app.getCacheDir(), "images").listFiles();
        // Exactly one file in cache/images means the share wrote one image, and the Uri path must
        // end with that file's name.
        assertEquals(1, files.length);
        assertTrue(uri.getPath().endsWith(files[0].getName()));
        // The poster is drawn fitted into the view; the transparent sides are trimmed off
        Bitmap shared = BitmapFactory.decodeFile(files[0].getPath());
        // The image is as tall as the view but narrower: the poster fits by height, and the
        // transparent side bands are trimmed off.
        assertEquals(image.getHeight(), shared.getHeight());
        assertTrue(shared.getWidth() < image.getWidth());
        // >>> 24 takes the alpha byte, so 0xFF at the middle of the left edge shows that no
        // transparent column was left.
        assertEquals(0xFF, shared.getPixel(0, shared.getHeight() / 2) >>> 24);
    }

    @Test
    public void tappedPosterOpensInTheZoomScreenThatPans() throws Exception {
        poster().findViewById(R.id.imgGreeting).performClick();
        ZoomActivity zoom = follow(ZoomActivity.class);
        TouchImageView view = zoom.findViewById(R.id.img);
        assertTrue(view.getDrawable() != null);
        PointF before = view.getScrollPosition();
        // 0.5 is the horizontal centre of the image, where the zoom screen starts.
        assertEquals(0.5, before.x, 0.01);

        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // The drag moves 50 pixels to the right while y stays at 100.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 150, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 150, 100, 0));

        // Dragged right, the view's centre shows a point further left in the image
        PointF after = view.getScrollPosition();
        // x must fall, y must stay within 0.001, and x must change by more than 0.01.
        assertTrue(after.x < before.x);
        assertEquals(before.y, after.y, 0.001);
        assertNotEquals(before.x, after.x, 0.01);
    }
}

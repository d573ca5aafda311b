/*
 * Starts the activity that the package manager names as the launcher, walks its decor view to
 * print each visible text, and draws the whole view into a PNG file.
 */
package com.jalnotia.gyan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start (not a test; the README's start command runs it): launches the app as Android does,
 * prints the texts its first screen shows and draws the screen to target/splash.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplashLauncher extends AppTest {

    @Test
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class is looked up by name from the intent's component, so this code names
        // no activity itself.
        Activity activity = launch((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        View screen = activity.getWindow().getDecorView();
        printTexts(screen);
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // FileOutputStream fails if the target folder does not exist under the working directory.
        try (FileOutputStream out = new FileOutputStream("target/splash.png")) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen drawn to target/splash.png");
    }

    private static void printTexts(View view) {
        // Buttons and EditTexts are TextViews too, so their text is printed. isShown is false
        // under a hidden parent, so the children of hidden groups are walked but not printed.
        if (view instanceof TextView && view.isShown()) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

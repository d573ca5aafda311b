/*
 * Full-screen pinch-zoom viewer for the bitmap in Global.bmpGreeting, which the caller must set
 * before starting it.
 */
package com.jalnotia.gyan;

import android.app.Activity;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

public class ZoomActivity extends Activity {

    TouchImageView cusImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                e.printStackTrace();
                System.exit(2);
            }
        });

        // FLAG_SECURE blocks screenshots and hides the window in the recent-apps view. It is set
        // only for a marketing image marked premium while Global.strpremium is "0".
        if (Global.greetingimage.equals("marketingimage") && Global.premiumimage == true && Global.strpremium.equals("0")) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        setContentView(R.layout.activity_zoom);

        cusImage = (TouchImageView) findViewById(R.id.img);
        cusImage.setImageBitmap(Global.bmpGreeting);

        cusImage.setOnTouchImageViewListener(new TouchImageView.OnTouchImageViewListener() {
            @Override public void onMove() {
                // Only logs the current scroll position on each move.
                PointF point = cusImage.getScrollPosition();

                Log.d("point X", String.valueOf(point.x));
                Log.d("point y", String.valueOf(point.y));
            }
        });


    }





}

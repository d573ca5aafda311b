/*
 * Shows the main menu and routes each tapped entry to its screen. onCreate starts a background
 * thread that fills the poster lists, then attaches one shared click listener to every child of
 * the entries layout. The listener splits the tapped view's tag into a link and a value. For the
 * two poster links it first points Global's shown list at the English or Hindi list the value
 * picks, then hands the link and value to Global.OpenActivity. The profile and premium entries are
 * the exceptions: it starts their activities directly.
 */
package com.jalnotia.gyan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * The main menu. Each entry's tag holds its Global.OpenActivity link, with the link's value after
 * a comma where it has one; the New and Corona entries carry the list they show ("o" or "c").
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The poster lists the New and Corona entries show
        Thread thread = new Thread(new Runnable() {
            public void run() {
                Global.getNewImages(1, "o");
                Global.getNewImages(2, "o");
                Global.getNewImages(1, "c");
                Global.getNewImages(2, "c");
            }
        });
        thread.start();

        View.OnClickListener listener = new View.OnClickListener() {
            public void onClick(View view) {
                // Every child of entries needs a tag, since a null tag throws here; tag "new,o"
                // gives link "new", and a tag with no comma, such as "profile", gives link
                // "profile" and value "".
                String link = view.getTag().toString().split(",")[0];
                // Whatever follows the link has every comma removed, so "new,o" gives value "o".
                String value = view.getTag().toString().substring(link.length()).replace(",", "");
                if (link.equals("new")) {
                    // Any value other than "o" picks the corona list; this must run before
                    // OpenActivity below so the list is in place when the poster screen opens.
                    Global.viewimages = value.equals("o") ? Global.newimages : Global.coronaimages;
                } else if (link.equals("newhindi")) {
                    Global.viewimageshindi = value.equals("o") ? Global.newimageshindi : Global.coronaimageshindi;
                }

                if (link.equals("profile")) {
                    startActivity(new Intent(MainActivity.this, ProfileActivity.class));
                } else if (link.equals("premium")) {
                    startActivity(new Intent(MainActivity.this, PremiumActivity.class));
                } else {
                    Global.OpenActivity(link, value, MainActivity.this);
                }
            }
        };
        LinearLayout entries = findViewById(R.id.entries);
        for (int i = 0; i < entries.getChildCount(); i++) {
            entries.getChildAt(i).setOnClickListener(listener);
        }
        Global.setControls((RelativeLayout) findViewById(R.id.main));
    }

    @Override
    protected void onResume() {
        try {
            // Runs on every resume, before super.onResume, so Global.currentActivity follows
            // whichever screen came back to the front.
            Global.currentActivity = this;
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
            e.printStackTrace();
        }
        super.onResume();
    }
}

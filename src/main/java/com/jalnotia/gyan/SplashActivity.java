/*
 * Start screen that prepares app-wide state in Global, shows the day's quote and routes
 * notification payloads to other screens. onCreate creates the ad manager and starts the analytics
 * and push SDKs. It then sets a text scale from the screen diagonal, loads preferences, copies the
 * bundled database on the first run of each version code and reads today's row from DailyGyan.
 * Notification data reaches OpenNotification in two ways: the push handler only stores a key and
 * value in Global, while each intent extra is routed at once. A seek bar resizes the quote, and
 * buttons lead to sharing, the main menu and exit.
 */
package com.jalnotia.gyan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Iterator;

import org.json.JSONObject;

public class SplashActivity extends Activity implements SeekBar.OnSeekBarChangeListener {

    ImageView imgGotoMenu;
    ImageView imgSplashLogo;
    boolean plus = false;
    boolean licindiamail = false;

    SeekBar seekBar1;
    TextView txtFont;
    ImageView imgShare;
    TextView txtQuote;

    String dec;

    private FirebaseAnalytics mFirebaseAnalytics;
    private static final String TAG = "SplashActivity";




    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Global.ad1 must exist before any onResume ad check, such as the one in
        // SmsMessagesActivity, which calls getAd on it.
        Global.ad1 = new AdManager(this);

        super.onCreate(savedInstanceState);
        // Same crash handler as the other screens: it prints the trace and exits with status 2.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                e.printStackTrace();
                System.exit(2);
            }
        });
        setContentView(R.layout.activity_splash);



        //Facebook
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(getApplication());


        // Firebase
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);


        Global.setDeviceId();

        //One Signal
        class MyOneSignalService implements OneSignal.NotificationOpenedHandler {
            /**
             * Runs when the user opens a push notification. Each key in the payload's extra data
             * overwrites Global.strKey and Global.strValue, so only the last pair in iteration
             * order remains. Nothing is opened here; OpenNotification reads the pair from Global.
             */
            public void notificationOpened(OSNotificationOpenResult result) {

                try {
                    JSONObject data = result.notification.payload.additionalData;
                    if (data != null) {
                        Iterator<String> iterator = data.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            String value = data.getString(key);

                            Global.strKey = key;
                            Global.strValue = value;
                        }
                    }

                } catch (Exception e) {
                    Log.e("Error", e.getMessage());
                    e.printStackTrace();
                }
            }
        }

        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(false)
                .setNotificationOpenedHandler(new MyOneSignalService())
                .init();




        Global.setMobileId();

        Global.sizefactor = 15.0;
        // The scale is the screen diagonal over 5 inches, inverted when that ratio is at most 1
        // and capped at 2. A 6-inch screen gives 1.2, a 4-inch screen gives 5 / 4 = 1.25, and a
        // 12-inch screen gives 2.4, which is cut to 2.0.
        Global.scalefactor = getscreensize() / 5.0f;
        if (Global.scalefactor <= 1.0) {
            Global.scalefactor = 5.0f / getscreensize();
        } else if (Global.scalefactor > 2.0) {
            Global.scalefactor = 2.0;
        }


        // Preferences must be bound before loadPreferences reads them.
        Global.preferences = PreferenceManager.getDefaultSharedPreferences(this);
        Global.loadPreferences();


        seekBar1 = findViewById(R.id.seekBar1);
        seekBar1.setOnSeekBarChangeListener(this);


        imgShare = (ImageView) findViewById(R.id.imgShare);
        imgShare.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                // txtQuote is assigned later in onCreate, which finishes before any click can
                // arrive.
                String yourmessage = "Gyan of the day :\n\n" + txtQuote.getText().toString() + "\n\nGet daily quotes & send personalized greetings. " + getString(R.string.app_share);
                intent.putExtra(android.content.Intent.EXTRA_TEXT, yourmessage);
                startActivity(Intent.createChooser(intent, "Share Gyan via :"));
            }
        });


        imgGotoMenu = findViewById(R.id.imgGotoMenu);
        imgGotoMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the menu without finishing this screen, so the splash stays on the back
                // stack.
                Intent myIntent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(myIntent);
            }
        });


        imgSplashLogo = findViewById(R.id.imgSplashLogo);
        if ("free".equals("free")) {
            imgSplashLogo.setImageResource(R.drawable.logo_free);
        } else {
            imgSplashLogo.setImageResource(R.drawable.logo_premium);
        }
        imgSplashLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (plus == true){
                    Intent myIntent = new Intent(SplashActivity.this, PremiumActivity.class);
                    startActivity(myIntent);
                } else if (licindiamail == true) {
                    Global.OpenActivity("openurl", "http://www.partner-site.example", SplashActivity.this);
                }
            }
        });


        Global.reCheckPremium();

        // Runs before the DailyGyan query below, so on a first start the bundled database file is
        // already in place.
        copydatabase();

        Calendar cal = Calendar.getInstance();
        DecimalFormat formatter = new DecimalFormat("0");
        // The pattern "0" prints the day as a plain integer, so 1 February becomes GyanId=32; leap
        // years reach 366.
        String dayOfYear = formatter.format(cal.get(Calendar.DAY_OF_YEAR));


        final Database database = new Database(this);
        Cursor cur1 = database.DFirst("SELECT * FROM DailyGyan WHERE GyanId=" + dayOfYear);
        txtQuote = findViewById(R.id.txtQuote);
        // If no row matches, the quote keeps whatever text the layout gave it.
        if (cur1.moveToFirst()) {
            String gyanText = cur1.getString(cur1.getColumnIndex("GyanText"));

            txtQuote.setText(gyanText);
        }
        cur1.close();



        Global.setControls((RelativeLayout) findViewById(R.id.splash));


        //Open Notification
        OpenNotification();



        // Notification data passed as intent extras
        if (getIntent().getExtras() != null) {
            // Each extra is copied into Global and routed straight away. A launch intent with
            // several recognised keys therefore opens a screen for each, and the last pair stays
            // in Global.
            for (String key : getIntent().getExtras().keySet()) {
                String object = getIntent().getExtras().get(key).toString();



                Global.strKey = key;
                Global.strValue = object;
                OpenNotification();



            }
        }




    }



    /**
     * Dispatches on Global.strKey, which must not be null. The key "activity" passes its value as
     * the screen name. Each key in the list below is passed itself, with the value as the second
     * argument, so "openurl" with value v calls OpenActivity("openurl", v, this). Any other key is
     * ignored.
     */
    private void OpenNotification(){
        if (Global.strKey.equals("activity")) {
            Global.OpenActivity(Global.strValue, "", SplashActivity.this);
        } else if (Global.strKey.equals("newsrecid") || Global.strKey.equals("circularrecid") || Global.strKey.equals("formcatid") || Global.strKey.equals("formrecid") ||
                Global.strKey.equals("festtype") || Global.strKey.equals("festcode") || Global.strKey.equals("festimagid") ||
                Global.strKey.equals("broclangtype") || Global.strKey.equals("brocimagid") ||
                Global.strKey.equals("imagefilename") || Global.strKey.equals("premiumimage") ||
                Global.strKey.equals("searchindustrynews") || Global.strKey.equals("searchsmsmessages") || Global.strKey.equals("searchcirculars") ||
                Global.strKey.equals("formcatidsearchforms") ||
                Global.strKey.equals("openwebview") || Global.strKey.equals("openurl") || Global.strKey.equals("openexternalurl") ||
                Global.strKey.equals("facebookpage") || Global.strKey.equals("youtubechannel") || Global.strKey.equals("youtubevideo") ||
                Global.strKey.equals("playstore") || Global.strKey.equals("appinvite")) {
            Global.OpenActivity(Global.strKey, Global.strValue, SplashActivity.this);
        }
    }




    @Override
    protected void onResume() {
        try {
            // Marks this screen as Global.currentActivity each time it returns to the foreground.
            Global.currentActivity = this;
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
            e.printStackTrace();
        }
        super.onResume();
    }


    /**
     * Diagonal in inches: each pixel count divided by its dpi gives that side in inches, then
     * Pythagoras joins them. A 1080 by 1920 display at 420 dpi on both axes gives 2.57 and 4.57
     * inches and a diagonal near 5.24.
     */
    private float getscreensize() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float screenInches = (float) Math.sqrt(Math.pow(dm.widthPixels / dm.xdpi, 2) + Math.pow(dm.heightPixels / dm.ydpi, 2));
        return screenInches;
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // Size in dp is the bar position times the scale, so position 15 at a scale of 2.0 gives
        // 30dp and txtFont shows 30.0. It runs for programmatic changes too, since fromUser is not
        // checked.
        txtQuote.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (progress * Global.scalefactor));

        txtFont = (TextView) findViewById(R.id.txtFont);
        txtFont.setText(Double.toString(progress * Global.scalefactor));


    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onBackPressed() {

        // Asks before exiting. Yes ends the whole process rather than just finishing this screen;
        // No only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Exit App");
        builder.setMessage("Do you wish to close the application ?");
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(
                            DialogInterface dialog,
                            int which) {
                        dialog.dismiss();
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                    }
                });
        builder.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(
                            DialogInterface dialog,
                            int which) {
                        dialog.dismiss();

                    }
                });
        builder.show();
    }




    /**
     * Reads the version to build the database name, so each version code gets its own file:
     * aiogyan_, then the code, then .db. If the package lookup fails, Global.dbName keeps whatever
     * it held.
     */
    private void copydatabase() {

        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            Global.versionName = packageInfo.versionName;
            Global.versionCode = packageInfo.versionCode;
            Global.dbName = "aiogyan_" + Global.versionCode + ".db";
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("Error", e.getMessage());
            e.printStackTrace();
        }

        File file = getDatabasePath(Global.dbName);
        // An existing file is left untouched, so the asset is copied at most once per version
        // code.
        if (file.exists()) {
            return;
        }

        // Open your local db as the input stream; both streams are closed however the copy ends
        new File(file.getParent()).mkdirs();
        try (InputStream myInput = getAssets().open("aiogyan.db");
             OutputStream myOutput = new FileOutputStream(file)) {

            // Transfer bytes from the inputfile to the outputfile
            byte[] buffer = new byte[1024];
            int length;
            // Copies in 1 KB chunks until read returns -1 at the end of the stream.
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }

        } catch (Exception e) {
            Log.e("Error", e.getMessage());
            e.printStackTrace();
            // A part copy would be taken for the database at the next start
            file.delete();
        }
    }




}

/*
 * Shows one downloaded poster image with the user's details drawn on it. The user can add a
 * heading, add a custom caption, hide the footer, page through a list of new images, zoom in, or
 * share the result. Each refresh runs DownloadImage, which picks an image URL from
 * Global.greetingimage and starts DownloadImageTask. That task fetches the bitmap, caches it with
 * its URL in bmDownload and bmDownloadUrl, and hands it to imageOverlays, which builds a bordered
 * copy with header, footer, logos and caption. For locked content and non-premium users,
 * screenshots are blocked, a fixed caption is forced on, editing buttons are hidden and taps go to
 * Global.UpgradeToPremium; Prev, Next and onResume also count clicks toward an interstitial ad.
 */
package com.jalnotia.gyan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Calendar;

/**
 * All view state lives in fields: header, footer, custom, headerText, customText, fontsize and
 * position decide what imageOverlays draws on the next refresh, so every change sets them first
 * and then calls DownloadImage.
 */
public class GreetingImageActivity extends Activity {
    ImageView imgHeader, imgGreeting, imgBack, imgShare;
    TextView txtPrev, txtNext, txtFooter, txtProfile, txtCustom, txtHeader, txtPos;
    /**
     * Image file names for the new and newhindi modes, split from a comma-separated Global string
     * on the first refresh; newimageindex indexes into this array.
     */
    String[] newImages;
    String headerText, customText;
    ProgressDialog pd;
    /**
     * Raw bitmap from the last download, before overlays. DownloadImageTask reuses it when
     * bmDownloadUrl matches the request, and DownloadNewImage sets it back to null so paging
     * always fetches.
     */
    Bitmap bmDownload =null;
    String bmDownloadUrl;
    /**
     * Set by DownloadImage to whether a refresh starts with no cached bitmap.
     */
    boolean loading = false;
    /**
     * The footer starts shown; the header and the caption start off until the user enters text,
     * except that onCreate turns the caption on for locked content.
     */
    boolean footer = true;
    boolean header = false;
    boolean custom = false;
    /**
     * Both hold SeekBar values, and -1 means unset. GetCustomText then shows 50, which is also the
     * value at which imageOverlays draws the caption at base size and centred.
     */
    float fontsize = -1;
    float position = -1;
    /**
     * Holds -1 until the first new/newhindi refresh fills newImages. DownloadImage tests for -1 so
     * the list is split only once, and later refreshes keep the current page.
     */
    Integer newimageindex = -1;

    @Override
   protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // For handle uncaught exception
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                // This replaces the handler for every thread in the process: any uncaught
                // exception is printed and the process exits with status 2.
                throwable.printStackTrace();
                System.exit(2);
            }
        });

        // Locked content is the new or newhindi list, a marketingimage flagged premium, or a
        // marketing image whose broctype is 104 or 105. It is locked only while Global.strpremium
        // is "0", and the same test gates image taps, sharing and the button hiding below.
        if (((Global.greetingimage.equals("new") || Global.greetingimage.equals("newhindi") || (Global.greetingimage.equals("marketingimage") && Global.premiumimage) || (Global.greetingimage.equals("marketing") && Global.broctype.equals("104"))  || (Global.greetingimage.equals("marketing") && Global.broctype.equals("105"))) && Global.strpremium.equals("0"))) {
            // FLAG_SECURE keeps the window's content out of screenshots.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            // Forces the caption on with both sliders at 50, so imageOverlays draws this message
            // at 30 px text, centred on the image. The caption button is hidden later in onCreate,
            // so the user cannot remove it.
            custom = true;
            fontsize = 50;
            position = 50;
            customText = "To unlock & share this content,\nbuy Premium Version for \u20b91000\n\nDaily New Posters \u2022 Lifetime Validity\n\n\u00a9 posters.example";
        }
        setContentView(R.layout.activity_greetingimage);

        imgHeader = findViewById(R.id.greetingimage_header);

        txtHeader = findViewById(R.id.txtHeader);
        txtHeader.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                GetHeading();
            }
        });

        txtCustom = findViewById(R.id.txtCustom);
        txtCustom.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                    GetCustomText();
            }
        });

        imgGreeting = findViewById(R.id.imgGreeting);
        imgGreeting.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Locked content sends the tap to the upgrade flow instead of the zoom view.
                // currentActivity is set first because the Global call is given no activity
                // argument.
                if (((Global.greetingimage.equals("new") || Global.greetingimage.equals("newhindi") || (Global.greetingimage.equals("marketingimage") && Global.premiumimage) || (Global.greetingimage.equals("marketing") && Global.broctype.equals("104"))  || (Global.greetingimage.equals("marketing") && Global.broctype.equals("105"))) && Global.strpremium.equals("0"))) {
                    Global.currentActivity = GreetingImageActivity.this;
                    Global.UpgradeToPremium("premiumimage");
                } else {
                    ZoomImage();
                }
            }
        });

        imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });

        imgShare = findViewById(R.id.imgShare);
        imgShare.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The same lock test, split in two: locked content is shared only once strpremium
                // is not "0", and all other content is shared directly.
                if ((Global.greetingimage.equals("new") || Global.greetingimage.equals("newhindi") || (Global.greetingimage.equals("marketingimage") && Global.premiumimage) || (Global.greetingimage.equals("marketing") && Global.broctype.equals("104"))  || (Global.greetingimage.equals("marketing") && Global.broctype.equals("105")))) {
                    if (Global.strpremium.equals("0")) {
                        Global.currentActivity = GreetingImageActivity.this;
                        Global.UpgradeToPremium("premiumimage");
                    } else {
                        ShareImage();
                    }
                } else {
                        ShareImage();
                }
            }
        });

        txtPrev = findViewById(R.id.txtPrev);
        txtPrev.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Each tap advances a shared ad counter. With ad1Frequency 3, taps 1 and 2 just
                // navigate. On tap 3 a loaded ad resets the counter, and for non-premium users it
                // is shown and this tap does not navigate. If the ad was not loaded the counter
                // keeps growing, and at 6 (a multiple above the frequency) it resets and a new
                // AdManager is built. A frequency of 0 throws on the modulo and lands in the
                // catch, so navigation still happens.
                try {
                    Global.currentActivity = GreetingImageActivity.this;
                    Global.ad1Request += 1;
                    if((Global.ad1Request % Global.ad1Frequency) == 0) {
                        if (Global.ad1Request > Global.ad1Frequency) {
                            Global.ad1Request = 0;
                            Global.ad1 = new AdManager(GreetingImageActivity.this);
                        } else {
                            InterstitialAd mInterstitialAd = Global.ad1.getAd();
                            if (mInterstitialAd.isLoaded()) {
                                Global.ad1Request = 0;
                                if (Global.strpremium.equals("0")) {
                                    mInterstitialAd.show();
                                    return;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e("Error", e.getMessage()); //Logs error in the LogBook
                    e.printStackTrace();
                }

                // Prev raises the index because the position label counts from the end of the
                // list. DownloadNewImage clamps any index past the last entry.
                newimageindex = newimageindex + 1;
                DownloadNewImage();
            }
        });

        txtNext = findViewById(R.id.txtNext);
        txtNext.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // The same ad counting as Prev; a shown ad ends the tap before the index changes.
                try {
                    Global.currentActivity = GreetingImageActivity.this;
                    Global.ad1Request += 1;
                    if((Global.ad1Request % Global.ad1Frequency) == 0) {
                        if (Global.ad1Request > Global.ad1Frequency) {
                            Global.ad1Request = 0;
                            Global.ad1 = new AdManager(GreetingImageActivity.this);
                        } else {
                            InterstitialAd mInterstitialAd = Global.ad1.getAd();
                            if (mInterstitialAd.isLoaded()) {
                                Global.ad1Request = 0;
                                if (Global.strpremium.equals("0")) {
                                    mInterstitialAd.show();
                                    return;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e("Error", e.getMessage()); //Logs error in the LogBook
                    e.printStackTrace();
                }

                // Next lowers the index; DownloadNewImage clamps anything below 0 back to 0.
                newimageindex = newimageindex - 1;
                DownloadNewImage();
            }
        });

        txtFooter = findViewById(R.id.txtFooter);
        txtFooter.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Flips the footer flag and relabels the button with the action the next tap will
                // take.
                if (footer) {
                    footer = false;
                    txtFooter.setText("Show Footer");
                } else {
                    footer = true;
                    txtFooter.setText("Hide Footer");
                }
                // Blanks the view while the redraw runs. The cached bmDownload lets the task
                // redraw without fetching, except in new/newhindi modes, where DownloadNewImage
                // clears it first.
                imgGreeting.setImageDrawable(null);
                DownloadImage();
            }
        });

        txtProfile = findViewById(R.id.txtProfile);
        txtProfile.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(GreetingImageActivity.this, ProfileActivity.class);
                startActivity(intent);
            }
        });

        // Hides the editing buttons for locked content. INVISIBLE rather than GONE keeps their
        // space in the layout.
        if (((Global.greetingimage.equals("new") || Global.greetingimage.equals("newhindi") || (Global.greetingimage.equals("marketingimage") && Global.premiumimage) || (Global.greetingimage.equals("marketing") && Global.broctype.equals("104")) || (Global.greetingimage.equals("marketing") && Global.broctype.equals("105"))) && Global.strpremium.equals("0"))) {
            txtHeader.setVisibility(View.INVISIBLE);
            txtCustom.setVisibility(View.INVISIBLE);
            txtFooter.setVisibility(View.INVISIBLE);
            txtProfile.setVisibility(View.INVISIBLE);
        }
        RelativeLayout mainLayout = findViewById(R.id.greetingimage);
        Global.setControls(mainLayout);
    }

    public void onBackPressed() {
        finish();
    }

    /**
     * Runs on first start as well as on each return, so it drives the initial load. The ad counter
     * only advances when a bitmap is already cached, that is, when returning after an image was
     * shown.
     */
    @Override
    public void onResume() {
        try {
            if (bmDownload != null) {
                Global.currentActivity = GreetingImageActivity.this;
                Global.ad1Request += 1;
                // Unlike Prev and Next, there is no AdManager reset here, and a shown ad does not
                // stop the refresh below.
                if ((Global.ad1Request % Global.ad1Frequency) == 0) {

                    InterstitialAd mInterstitialAd = Global.ad1.getAd();
                    if (mInterstitialAd.isLoaded()) {
                        Global.ad1Request = 0;
                        if (Global.strpremium.equals("0")) {
                            mInterstitialAd.show();
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e("Error", e.getMessage()); //Logs error in the LogBook
            e.printStackTrace();
        }

        super.onResume();

        // Every resume re-runs the overlay pass, so changes made on the profile screen appear on
        // return.
        imgGreeting.setImageDrawable(null);
        DownloadImage();
    }

    /**
     * Chooses the image source from Global.greetingimage and starts one DownloadImageTask for it.
     * An unknown mode starts no task, which leaves the image blank and no dialog shown.
     */
    private void DownloadImage() {
        // A new dialog is made per refresh; DownloadImageTask's constructor shows it and the task
        // dismisses it.
        pd  = new ProgressDialog(this);
        if(bmDownload == null) {
            loading = true;
        pd.setMessage("Please wait. Loading...");
        }else {
            loading = false;
            pd.setMessage("Please wait. Loading...");
        }


        if (Global.greetingimage.equals("new")) {
            imgHeader.setImageResource(R.drawable.header_new_english);
            LinearLayout navLayout = findViewById(R.id.prevnext);
            navLayout.setVisibility(View.VISIBLE);
            // Only the first refresh splits the list and starts at its last entry: a list of
            // a.jpg,b.jpg,c.jpg starts at index 2, shown as 1 of 3.
            if (newimageindex == -1) {
                newImages = Global.viewimages.split(",");
                newimageindex = newImages.length - 1;
            }
            DownloadNewImage();
        } else if (Global.greetingimage.equals("newhindi")) {
            imgHeader.setImageResource(R.drawable.header_new_hindi);
            LinearLayout navLayout = findViewById(R.id.prevnext);
            navLayout.setVisibility(View.VISIBLE);
            if (newimageindex == -1) {
                newImages = Global.viewimageshindi.split(",");
                newimageindex = newImages.length - 1;
            }
            DownloadNewImage();
        } else if (Global.greetingimage.equals("greeting")) {
            imgHeader.setImageResource(R.drawable.header_greetings);
            String webURL;

            Database myDb = new Database(this);
            // Looks up the file name by id. With no matching row no task starts, so the view stays
            // blank and no progress dialog appears.
            String sql = "SELECT * FROM GreetingImage WHERE FestImagId=" + Global.festimagid;
            Cursor crsFetchData;
            crsFetchData = myDb.DFirst(sql);

            if (crsFetchData.moveToFirst()) {
                String strImageFileName = crsFetchData.getString(crsFetchData.getColumnIndex("ImageFileName"));
                webURL = "http://www.posters.example/greetingsimage/" + strImageFileName;
                try {
                    new DownloadImageTask(imgGreeting).execute(webURL);
                } catch (Exception e) {
                    Log.e("Error", e.getMessage()); //Logs error in the LogBook
                    e.printStackTrace();
                }
            }
            crsFetchData.close();
        } else if (Global.greetingimage.equals("thought")) {
            imgHeader.setImageResource(R.drawable.header_thought);
            String webURL;
            Calendar c = Calendar.getInstance();
            // Pads the day of the year to five digits, so day 45 requests 00045.jpg. The image
            // changes daily and the same names recur each year.
            DecimalFormat df = new DecimalFormat("00000");
            String strImage = df.format(c.get(Calendar.DAY_OF_YEAR)) + ".jpg";
            webURL = "http://www.posters.example/thoughtsimage600x800/" + strImage;
            try {
                new DownloadImageTask(imgGreeting).execute(webURL);
            } catch (Exception e) {
                Log.e("Error", e.getMessage()); //Logs error in the LogBook
                e.printStackTrace();
            }
        } else if (Global.greetingimage.equals("quote")) {
            imgHeader.setImageResource(R.drawable.header_quote);
            String webURL;
            Calendar c = Calendar.getInstance();
            DecimalFormat df = new DecimalFormat("00000");
            String strImage = df.format(c.get(Calendar.DAY_OF_YEAR)) + ".jpg";
            // Uses the same daily file naming as thoughts, from a different folder.
            webURL = "http://www.posters.example/quotesimage/" + strImage;
            try {
                new DownloadImageTask(imgGreeting).execute(webURL);
            } catch (Exception e) {
                Log.e("Error", e.getMessage()); //Logs error in the LogBook
                e.printStackTrace();
            }
        } else if (Global.greetingimage.equals("marketing")) {

            imgHeader.setImageResource(R.drawable.header_marketing);
            String webURL;

            Database myDb = new Database(this);
            // Same lookup pattern as greetings, keyed by Global.brocimagid in the MarketingImage
            // table.
            String sql = "SELECT * FROM MarketingImage WHERE ImageId=" + Global.brocimagid;
            Cursor crsFetchData;
            crsFetchData = myDb.DFirst(sql);

            if (crsFetchData.moveToFirst()) {
                String strImageFileName = crsFetchData.getString(crsFetchData.getColumnIndex("ImageFileName"));
                webURL = "http://www.posters.example/marketingimages/" + strImageFileName;
                try {
                    new DownloadImageTask(imgGreeting).execute(webURL);
                } catch (Exception e) {
                    Log.e("Error", e.getMessage()); //Logs error in the LogBook
                    e.printStackTrace();
                }
            }
            crsFetchData.close();
        } else if (Global.greetingimage.equals("marketingimage")) {

            imgHeader.setImageResource(R.drawable.header_new);
            // The file name comes straight from Global.imagefilename, with no database lookup.
            String webURL = "http://www.posters.example/marketingimages/" + Global.imagefilename;
            try {
                new DownloadImageTask(imgGreeting).execute(webURL);
            } catch (Exception e) {
                Log.e("Error", e.getMessage()); //Logs error in the LogBook
                e.printStackTrace();
            }
        }
    }

    /**
     * Downloads one image off the UI thread and returns it with overlays applied. The outer fields
     * bmDownload, bmDownloadUrl and pd are shared with the activity, so a later task may reuse
     * what an earlier one fetched.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        /**
         * The constructor runs on the thread that creates the task, before execute, so the dialog
         * appears before the download starts. Exceptions from show() are only printed.
         */
        public DownloadImageTask(ImageView bmImage) {
            try {
                if (!pd.isShowing()) {
                    pd.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.bmImage = bmImage;
        }

        /**
         * Rewrites the site root prefix into a getimage.php request carrying the rest of the path
         * as url. Premium users also send premium=1 and Global.md5 of the device id. The rewritten
         * string is what gets cached, so a change of premium state counts as a different URL and
         * forces a new fetch.
         */
        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            if (Global.strpremium.equals("0"))
                urldisplay = urldisplay.replace("http://www.posters.example/", "http://www.posters.example/getimage.php?url=");
            else
                urldisplay = urldisplay.replace("http://www.posters.example/", "http://www.posters.example/getimage.php?premium=1&deviceid=" + Global.md5(Global.deviceid) + "&url=");

            Bitmap bitmap = null;
            // An earlier task may have kept the image of another url after Prev/Next cleared it
            if(bmDownload == null || !urldisplay.equals(bmDownloadUrl)) {
                // try-with-resources closes the stream. decodeStream yields null for data it
                // cannot decode, and that null is stored, so the next refresh tries the download
                // again.
                try (InputStream in = new URL(urldisplay).openStream()) {
                    bmDownload = BitmapFactory.decodeStream(in);
                    bmDownloadUrl = urldisplay;
                } catch (Exception e) {
                    Log.e("Error", e.getMessage()); //Logs error in the LogBook
                    e.printStackTrace();
                }
            }
            // A failed download shows no image
            if (bmDownload != null && urldisplay.equals(bmDownloadUrl))
                bitmap = imageOverlays(bmDownload);
            // The dialog is also dismissed in onPostExecute, and isShowing guards the second call.
            try {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Returns null when the download or the decode failed.
            return bitmap;
        }

        /**
         * Runs on the UI thread; a null result clears the view.
         */
        protected void onPostExecute(Bitmap result) {
            bmImage.setImageBitmap(result);
            try {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a new bitmap. For a 600x800 image with header and footer on, overlayheight is 980 and
     * the output is 606x986. The image is drawn at (3, 63). The logos sit at y 875, with x 10 on
     * the left and 495 on the right. Footer text starts at x 125 with baselines at 890 for the
     * message, 920 for the name, 945 for the contact and 970 for the email.
     */
    private Bitmap imageOverlays(Bitmap overlaybmp) {
        int headerheight = 0;
        if (header)
            headerheight = 60;
        int footerheight = 0;
        if (footer)
            footerheight = 120;
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        // Color.parseColor accepts forms such as #RRGGBB and throws on anything it cannot parse.
        paint.setColor(Color.parseColor(Global.textcolor));
        paint.setAntiAlias(true);
        Typeface font = Typeface.createFromAsset(this.getAssets(), "fonts/Tahoma.ttf");
        paint.setTypeface(font);

        // The launcher icon is the default. When Global.strlogo is set, images/logo.png from
        // internal storage is loaded through the FileProvider, and on any failure the default is
        // kept.
        Bitmap bmplogo = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        if (!Global.strlogo.equals("")) {
            try {
                //Create a new folder if no folder named images
                File imagePath = new File(getFilesDir(), "images");
                imagePath.mkdirs();
                File newFile = new File(imagePath, "logo.png");

                Uri contentUri = FileProvider.getUriForFile(GreetingImageActivity.this, Global.currentActivity.getBaseContext().getPackageName() + ".fileprovider", newFile);
                bmplogo = MediaStore.Images.Media.getBitmap(getContentResolver(), contentUri);
            } catch (Exception e) {
                Log.e("Error", e.getMessage()); //Logs error in the LogBook
                e.printStackTrace();
            }
        }
        // The logo is scaled to the Global size whether it was loaded or is the default.
        bmplogo = Bitmap.createScaledBitmap(bmplogo, Global.logoWidth, Global.logoHeight, false);

        Bitmap bmpliclogo = BitmapFactory.decodeResource(getResources(), R.drawable.lic_logo);
        if (!Global.strlogo2.equals("")) {
            try {
                //Create a new folder if no folder named images
                File imagePath = new File(getFilesDir(), "images");
                imagePath.mkdirs();
                File newFile = new File(imagePath, "logo2.png");

                Uri contentUri = FileProvider.getUriForFile(GreetingImageActivity.this, Global.currentActivity.getBaseContext().getPackageName() + ".fileprovider", newFile);
                bmpliclogo = MediaStore.Images.Media.getBitmap(getContentResolver(), contentUri);
            } catch (Exception e) {
                Log.e("Error", e.getMessage()); //Logs error in the LogBook
                e.printStackTrace();
            }
        }
        // The second logo is always 100x100, so the 105 offsets below leave a 5 px gap to the
        // overlay's bottom and right edges.
        bmpliclogo = Bitmap.createScaledBitmap(bmpliclogo, 100, 100, false);

        int alignx = 0;
        int aligny = 0;
        int footertextx = 0;
        int footertexty = 0;
        int alignxl = 0;
        int alignyl = 0;
        int overlayheight = 0;

        // Every mode DownloadImage loads is listed here, so the offsets are set for each image it
        // draws; a mode outside this list would leave overlayheight at 0.
        if (Global.greetingimage.equals("greeting") || Global.greetingimage.equals("thought") || Global.greetingimage.equals("quote") || Global.greetingimage.equals("marketing") || Global.greetingimage.equals("new") || Global.greetingimage.equals("newhindi") || Global.greetingimage.equals("marketingimage")) {
            overlayheight = overlaybmp.getHeight() + headerheight + footerheight;
            alignx = 10;
            aligny = overlaybmp.getHeight() + headerheight + footerheight - 105;
            alignxl = overlaybmp.getWidth() - 105;
            alignyl = aligny;
            footertextx = 125;
            footertexty = overlaybmp.getHeight() + headerheight + footerheight - 90;
        }

        // The extra 6 pixels give a 3 px border on every side. The header and footer bands also
        // show Global.bgcolor, because the image covers only the area between them.
        Bitmap bmOverlay = Bitmap.createBitmap(overlaybmp.getWidth() + 6, overlayheight + 6, overlaybmp.getConfig()); //To set border
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawColor(Color.parseColor(Global.bgcolor)); //make a border
        canvas.drawBitmap(overlaybmp, 3, headerheight + 3, null); //3,3 border padding
        if (footer) {
            paint.setTextSize(30);
            // The name is drawn larger, on the baseline between the message line above and the
            // contact line below.
            canvas.drawText(Global.strname, footertextx, footertexty + 30, paint);

            paint.setTextSize(21);
            canvas.drawText(Global.strmessage, footertextx, footertexty, paint);
            canvas.drawText(Global.strcontact, footertextx, footertexty + 55, paint);
            canvas.drawText(Global.stremail, footertextx, footertexty + 80, paint);

            canvas.drawBitmap(bmplogo, alignx, aligny, null);
            // The second logo is drawn only when Global.strliclogo is "1"; it shares the footer's
            // y with the main logo.
            if (Global.strliclogo.equals("1")) {
                canvas.drawBitmap(bmpliclogo, alignxl, alignyl, null);
            }
        }

        if (header) {
            // The centre alignment stays on the paint, and the caption below relies on it too.
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(30);
            paint.setColor(Color.parseColor(Global.textcolor));
            // headerText is non-empty whenever header is true. It is centred on the source width
            // at baseline 40, inside the 60 px band.
            canvas.drawText(this.headerText, (overlaybmp.getWidth() / 2), 40, paint);
        }

        if (custom) {
            // Store the lines of your note
            String[] lines = this.customText.split("\n");
            // Slider 50 gives 30 px text and slider 100 gives 60 px. Slider 20 gives 12 px, which
            // is raised to the 21 px minimum.
            int fs = (int) ((fontsize / 50) * 30);
            if (fs < 21) fs = 21;
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(fs);
            Rect bounds = new Rect();
            String sampleText = "Custom Message";
            // Line height is measured from the first character only
            paint.getTextBounds(sampleText, 0, 1, bounds);
            // Each caption line gets a band dy pixels tall; a first-character height of 22 gives
            // 44 px bands.
            int dy = bounds.height() * 2;
            // The block's top offset is the centred offset scaled by position/50. For an 800 px
            // image with three 44 px lines: position 50 gives 334, position 0 gives 0 (the top),
            // and position 100 gives 668, which puts the block's bottom on the image's bottom.
            // headerheight is added to each.
            int texty = headerheight + (int) ((overlaybmp.getHeight() / 2 - ((dy * lines.length) / 2)) * (position / 50));
            // Loop through the lines in your note and draw them
            // on the screen at the correct position.
            for (int i = 0; i < lines.length; i++) {

                // setColor resets alpha, so alpha 128 of 255 is set after the colour on every
                // pass. This gives a half-transparent black band across the full output width
                // behind each line.
                paint.setColor(Color.BLACK);
                paint.setAlpha(128);

                canvas.drawRect(0, texty, overlaybmp.getWidth() + 6, texty + dy,paint);

                paint.setColor(Color.WHITE);
                // The baseline sits at the band's middle plus half the measured glyph height,
                // which centres that glyph vertically in the band.
                canvas.drawText(lines[i], overlaybmp.getWidth() / 2, texty + (dy / 2) + (bounds.height() / 2), paint);
                texty += dy;
            }
        }

        return bmOverlay;
    }

    /**
     * Asks for the heading in a single-line box prefilled with the current text. On Ok, empty text
     * turns the header band off and any other text turns it on, then the image is redrawn.
     */
    private void GetHeading() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setMessage("Enter heading text :");

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        LinearLayout ll = new LinearLayout(this);
        ll.setLayoutParams(lp);
        ll.setFocusableInTouchMode(true);

        final EditText input = new EditText(this);
        input.setLayoutParams(lp);
        input.setSingleLine(true);
        input.setSelectAllOnFocus(true);
        input.setText(headerText);
        ll.addView(input);
        alert.setView(ll);

        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                headerText = input.getText().toString();
                if (headerText.length() == 0)
                    header = false;
                else
                    header = true;
                imgGreeting.setImageDrawable(null);
                DownloadImage();
            }
        });

        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alert.show();
    }

    /**
     * Asks for caption text, font size and position in one dialog. On Ok, all three are stored and
     * the image is redrawn; Cancel keeps the previous values.
     */
    private void GetCustomText() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setMessage("Enter custom text :");

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setPadding(5, 5, 5, 5);
        ll.setLayoutParams(lp);
        ll.setFocusableInTouchMode(true);

        TextView textLabel = new TextView(this);
        textLabel.setText(" Text (press enter for multiple lines) :");

        final EditText input = new EditText(this);
        input.setLayoutParams(lp);
        input.setSelectAllOnFocus(true);
        input.setText(customText);

        TextView textLabelFS = new TextView(this);
        textLabelFS.setText(" Font Size :");
        final SeekBar sfontsize = new SeekBar(this);
        // The font slider runs 0 to 100; imageOverlays raises small values to its 21 px minimum.
        sfontsize.setMax(100);
        if(fontsize == -1)
            sfontsize.setProgress(50);
        else
            sfontsize.setProgress((int)fontsize);

        TextView textLabelP = new TextView(this);
        textLabelP.setText(" Position from Top :");
        final SeekBar sposition = new SeekBar(this);
        // The position slider runs to 101, so the block can sit slightly below the point where it
        // ends at the image bottom, which is reached at 100.
        sposition.setMax(101);
        if(position == -1)
            sposition.setProgress(50);
        else
            sposition.setProgress((int)position);

        ll.addView(textLabel);
        ll.addView(input);
        ll.addView(textLabelFS);
        ll.addView(sfontsize);
        ll.addView(textLabelP);
        ll.addView(sposition);
        alert.setView(ll);

        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                customText = input.getText().toString();
                if (customText.length() == 0)
                    custom = false;
                else
                    custom = true;

                // The slider values are stored even when the text is empty, so they are kept for
                // the next caption.
                fontsize = sfontsize.getProgress();
                position = sposition.getProgress();

                imgGreeting.setImageDrawable(null);
                DownloadImage();
            }
        });

        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alert.show();
    }

    /**
     * Crops a bitmap to the box of pixels whose alpha is above zero, using four scans that each
     * stop at the first hit. Each later scan starts from the bounds already found.
     */
    static Bitmap TrimBitmapTransparency(Bitmap bmp1) {

        int imgHeight = bmp1.getHeight();
        int imgWidth  = bmp1.getWidth();
        int smallX=0;
        int largeX=imgWidth;
        int smallY=0;
        int largeY=imgHeight;
        int firstX=0, firstY=0;
        // The pixels array is row-major: pixel (x, y) is at index x + y * width, and bits 24 to 31
        // hold alpha.
        int[] pixels = new int[bmp1.getWidth() * bmp1.getHeight()];
        bmp1.getPixels(pixels, 0, bmp1.getWidth(), 0, 0, bmp1.getWidth(), bmp1.getHeight());

        // Scans column by column from the left; the first column with any visible pixel becomes
        // smallX.
        outerloop:
            //To find first left non-transparent pixel
            for(int i=0;i<bmp1.getWidth();i++){
                for (int j=0;j<bmp1.getHeight();j++) {
                    if(((pixels[(i + (j * bmp1.getWidth()))] >> 24) & 0xff) >0){
                        firstX = i;
                        smallX = i;
                        break outerloop;
                    }
                }
            }

        // Scans rows from the top, only from smallX rightwards, since the columns to the left are
        // known to be empty.
        outerloop:
            //To find first top non-transparent pixel
            for(int i=0;i<bmp1.getHeight();i++){
                for (int j=smallX;j<bmp1.getWidth();j++) {
                    if(((pixels[(j + (i * bmp1.getWidth()))] >> 24) & 0xff) >0){
                        firstY = i;
                        smallY = i;
                        break outerloop;
                    }
                }
            }

            //To find first right non-transparent pixel
        outerloop:
            for(int i=bmp1.getWidth()-1;i>=firstX;i--){
                for (int j=bmp1.getHeight()-1;j>=smallY;j--) {
                    if(((pixels[(i + (j * bmp1.getWidth()))] >> 24) & 0xff) >0){
                        largeX = i;
                        break outerloop;
                    }
                }
            }

            //To find first bottom non-transparent pixel
        outerloop:
            for(int i=bmp1.getHeight()-1;i>=firstY;i--){
                for (int j=bmp1.getWidth()-1;j>=smallX;j--) {
                    if(((pixels[(j + (i * bmp1.getWidth()))] >> 24) & 0xff) >0){
                        largeY = i;
                        break outerloop;
                    }
                }
            }

        //Size is increased by 1 pixel to include the last right and bottom lines
        bmp1= Bitmap.createBitmap(bmp1, smallX, smallY, largeX - smallX + 1, largeY - smallY + 1);
        // Returns a new cropped bitmap; visible pixels from x 20 to 579 give a width of 560.
        return bmp1;
    }

    /**
     * Shares what the view currently shows, including the overlays. The view is captured, trimmed,
     * saved as a PNG in cache/images, and offered to other apps through a FileProvider URI. Any
     * failure is only logged, so the user sees no share sheet.
     */
    private void ShareImage() {
        try {
            // The cache is destroyed before it is built, so the capture reflects the current image
            // rather than an earlier drawing.
            imgGreeting.setDrawingCacheEnabled(true);
            imgGreeting.destroyDrawingCache();
            imgGreeting.buildDrawingCache(true);
            Bitmap b = imgGreeting.getDrawingCache();

            // Cuts away any fully transparent margins the view has around the image, so only the
            // drawn poster is saved.
            Bitmap bmpsave = TrimBitmapTransparency(b);
            // Save this bitmap to a file.
            String strfilename = "sharedposter_" + System.currentTimeMillis() + ".png";
            File cachePath = new File(getCacheDir(), "images");
            cachePath.mkdirs();
            //To delete older files
            for (File file : cachePath.listFiles()) {
                if (file.isFile() && file.getName().startsWith("sharedposter_")) {
                    file.delete();   // delete file
                }
            }
            File newFile = new File(cachePath, strfilename);
            FileOutputStream fOut = new FileOutputStream(newFile);
            // PNG is lossless, and Bitmap.compress ignores the quality value for it.
            bmpsave.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.close();

            // The authority is the package name plus .fileprovider, which must match the provider
            // the app declares.
            Uri contentUri = FileProvider.getUriForFile(GreetingImageActivity.this, Global.currentActivity.getBaseContext().getPackageName() + ".fileprovider", newFile);
            if (contentUri != null) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("image/png");
                shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                // The chooser lets the user pick any app that accepts an image/png ACTION_SEND.
                startActivity(Intent.createChooser(shareIntent, "Share Image via :"));
            }
        } catch (Exception e) {
            Log.e("Error", e.getMessage()); //Logs error in the LogBook
            e.printStackTrace();
        }
    }

    /**
     * Captures the view's current drawing, overlays included, and hands it to ZoomActivity through
     * Global.bmpGreeting rather than through the intent.
     */
    private void ZoomImage() {
        try {
            imgGreeting.setDrawingCacheEnabled(true);
            imgGreeting.destroyDrawingCache();
            imgGreeting.buildDrawingCache(true);
            Global.bmpGreeting = imgGreeting.getDrawingCache();

            Intent intent = new Intent(this, ZoomActivity.class);
            startActivity(intent);
        } catch (Exception e) {
            Log.e("Error", e.getMessage()); //Logs error in the LogBook
            e.printStackTrace();
        }
    }

    /**
     * Loads the list entry at newimageindex after clamping it to the list bounds. It resets both
     * buttons, then hides the one that would go past an end, updates the position label and starts
     * the download.
     */
    private void DownloadNewImage() {

        // Runs before the URL is built; doInBackground reads Global.strpremium later to choose the
        // request form.
        Global.reCheckPremium();

        // Clearing the cache forces a fetch, since consecutive pages would otherwise be checked
        // only by URL.
        bmDownload = null;

        txtPrev = findViewById(R.id.txtPrev);
        txtPrev.setVisibility(View.VISIBLE);
        txtPrev.setText("<<< Prev");
        txtNext = findViewById(R.id.txtNext);
        txtNext.setVisibility(View.VISIBLE);
        txtNext.setText("Next >>>");

        // Below 0 is clamped to 0, the end Next moves toward, so Next is hidden there. With a
        // single image both checks match and the second wins, leaving Prev hidden and Next shown.
        if (newimageindex <= 0) {
            newimageindex = 0;
            txtPrev.setVisibility(View.VISIBLE);
            txtPrev.setText("<<< Prev");
            txtNext.setText("");
            txtNext.setVisibility(View.INVISIBLE);
        }
        // Past the last index is clamped to it. That is the first page shown, so Prev is hidden
        // there.
        if (newimageindex >= (newImages.length - 1)) {
            newimageindex = newImages.length - 1;
            txtPrev.setVisibility(View.INVISIBLE);
            txtPrev.setText("");
            txtNext.setText("Next >>>");
            txtNext.setVisibility(View.VISIBLE);
        }
        txtPos = findViewById(R.id.txtPos);
        // Counts from the end: index 2 of 3 shows 1 of 3, and index 0 shows 3 of 3.
        txtPos.setText((newImages.length - (newimageindex)) + " of " + newImages.length);

        String strImageFileName = newImages[newimageindex];
        String webURL = "http://www.posters.example/marketingimages/" + strImageFileName;
        try {
            new DownloadImageTask(imgGreeting).execute(webURL);
        } catch (Exception e) {
            Log.e("Error", e.getMessage()); //Logs error in the LogBook
            e.printStackTrace();
        }
    }
}

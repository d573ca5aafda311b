/*
 * Holds app-wide static state and helpers that the activities share. loadPreferences copies the
 * saved profile, colors and premium flag from SharedPreferences into static fields, tags the
 * OneSignal user, and may post the profile to a web server on a new thread. checkPremium asks the
 * server for premium status and relaunches the app when it changes. OpenActivity turns a link
 * keyword and value into a screen to start, first setting the static fields that screen reads, or
 * into an external intent. preferences, and currentActivity for the premium check and upgrade
 * dialog, must be set before these run. Other helpers resize text across view trees, format dates,
 * map month names, and do AES-CBC encryption with a random IV stored in front of the cipher text,
 * Base64-encoded.
 */
package com.jalnotia.gyan;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.app.ActivityCompat;

import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.google.firebase.iid.FirebaseInstanceId;
import com.onesignal.OneSignal;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.sql.Timestamp;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public class Global {

    public static boolean newlocked = true;
    /**
     * Must be assigned before loadPreferences, postData or checkPremium run, since each reads or
     * writes saved values through it.
     */
    public static SharedPreferences preferences;
    public static Activity mainActivity;
    /**
     * checkPremium relaunches the app from this activity and UpgradeToPremium builds its dialog on
     * it, so it must point at a live activity when either runs.
     */
    public static Activity currentActivity;
    public static String strKey = "";
    public static String strValue = "";

    /**
     * OpenActivity sets these search strings and page numbers before opening a list screen. It
     * clears the search text for a plain open, copies the value for a search, and resets the page
     * to 1 either way.
     */
    public static String search_industrynews;
    public static String search_liccirculars;
    public static String search_licforms;
    public static String search_smsmessages;
    public static int pageno_industrynews;
    public static int pageno_liccirculars;
    public static int pageno_licforms;
    public static int pageno_smsmessages;

    /**
     * loadPreferences fills these profile fields. Where nothing is saved they hold placeholder
     * prompts.
     */
    public static String strmessage;
    public static String strname;
    public static String strcontact;
    public static String stremail;
    public static String strlogo;
    public static String strlogo2;
    public static String strliclogo;
    /**
     * Set to "0" while the saved name still equals its placeholder and to "1" otherwise. Only "1"
     * sets the OneSignal external id and lets UpgradeToPremium show its dialog.
     */
    public static String strprofile;
    public static String bgcolor;
    public static String textcolor;
    /**
     * Holds "0" for the free version and "1" for premium. It mirrors the strPremium preference,
     * and checkPremium keeps the two in step.
     */
    public static String strpremium;
    public static String imagefilename;
    public static Bitmap bmpGreeting;
    /**
     * OpenActivity sets the table name for GreetingActivity. setFontSize reads it to size the
     * festival name and date text.
     */
    public static String greetingtable;
    /**
     * OpenActivity sets the kind of image GreetingImageActivity is opened for, such as "new",
     * "greeting", "marketing" or "marketingimage".
     */
    public static String greetingimage;
    public static int logoHeight = 100;
    public static int logoWidth = 100;
    public static String festtype;
    public static String festcode;
    public static String festimagid;
    public static String broctype;
    public static String langtype;
    /**
     * Only the "premiumimage" link sets this to true; the "imagefilename" link sets it back to
     * false.
     */
    public static boolean premiumimage = false;

    /**
     * OpenActivity sets these detail links and share texts. industrynewsdetail tells
     * IndustryNewsDetailActivity which of them applies, for example "openwebview" with urllink or
     * "licforms" with licformslink.
     */
    public static String urllink;
    public static String industrynewslink;
    public static String industrynewsdetail;
    public static String industrynewsshare;
    public static String liccircularslink;
    public static String liccircularsshare;
    public static String formcatid;
    public static String licformslink;
    public static String licformsshare;
    public static String licplanslink;
    /**
     * Both storage permissions are requested together when the write permission is missing.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * The whole phone group is requested at once whenever CALL_PHONE alone is found missing.
     */
    private static String[] PERMISSIONS_PHONE = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_CALL_LOG,
            Manifest.permission.WRITE_CALL_LOG,
            Manifest.permission.ADD_VOICEMAIL,
            Manifest.permission.USE_SIP,
            Manifest.permission.PROCESS_OUTGOING_CALLS
    };

    /**
     * Both request codes are 1, so a permission result carries the same code for either request.
     */
    private static final int WRITE_EXTERNAL_STORAGE = 1;
    private static final int CALL_PHONE = 1;

    /**
     * OpenActivity calls this before each image screen so the fields hold the latest saved profile
     * and colors. Through loadPreferences it may also start a profile upload.
     */
    public static void loadDefaults() {
        loadPreferences();
    }

    /**
     * Both start empty, and setDeviceId and setMobileId fill them once. The device id leaves the
     * app only as its MD5 hash.
     */
    public static String deviceid = "";
    public static String mobileid = "";

    public static void loadPreferences() {
        bgcolor = preferences.getString("bgcolor", "#024282");
        textcolor = preferences.getString("textcolor", "#ffffff");
        strmessage = preferences.getString("strMessage", "Your message goes here");
        strname = preferences.getString("strName", "Your name goes here");
        // For example, a user who never changed the name keeps "Your name goes here" and gets "0".
        strprofile = strname.equals("Your name goes here") ? "0" : "1";
        strcontact = preferences.getString("strContact", "Your contact no. goes here");
        stremail = preferences.getString("strEMail", "Your e-mail id goes here");
        strlogo = preferences.getString("strLogo", "");
        strlogo2 = preferences.getString("strLogo2", "");
        strliclogo = preferences.getString("strLicLogo", "");
        strpremium = preferences.getString("strPremium", "0");

        // The "Version" tag is Free or Premium, so push audiences can be split by version.
        if (strpremium.equals("0")) {
            OneSignal.sendTag("Version", "Free");
        } else {
            OneSignal.sendTag("Version", "Premium");
        }
        // The external id joins name, contact, email, version and the hashed device id with "~". A
        // "~" inside any field would make the parts ambiguous to whoever splits it.
        if (strprofile.equals("1")) {
            OneSignal.setExternalUserId(strname + "~" + strcontact + "~" + stremail + "~" + (strpremium.equals("0") ? "Free" : "Premium") + "~" + md5(deviceid));
        }

        // A saved strProfileFlag of "1" marks a profile not yet accepted by the server. The upload
        // runs on its own thread because Android forbids network calls on the main thread.
        // postData resets the flag only on success, so a failed upload is tried again on each
        // later load.
        if (preferences.getString("strProfileFlag", "").equals("1")) {
            Thread thread = new Thread(new Runnable() {
                public void run() {
                    try {
                        postData();
                    } catch (Exception ex) {
                        Log.e("Error", ex.getMessage());
                        ex.printStackTrace();
                    }
                }
            });
            thread.start();
        }
    }

    public static void postData() {
        try {
            // Each value is URL-encoded as UTF-8 so that "&" or "=" typed by the user cannot split
            // or add form fields.
            String message = URLEncoder.encode(strmessage, "UTF-8");
            String name = URLEncoder.encode(strname, "UTF-8");
            String contact = URLEncoder.encode(strcontact, "UTF-8");
            String email = URLEncoder.encode(stremail, "UTF-8");
            // This local deviceid shadows the field and holds the MD5 hash of the field's value,
            // not the raw token.
            String deviceid = URLEncoder.encode(md5(Global.deviceid), "UTF-8");
            String mobileid = URLEncoder.encode(Global.mobileid, "UTF-8");

            HttpClient client = new DefaultHttpClient();

            // The profile goes over https, in the body of a POST
            StringEntity form = new StringEntity(String.format("message=%s&name=%s&contact=%s&email=%s&deviceid=%s&mobileid=%s",
                    message, name, contact, email, deviceid, mobileid));
            form.setContentType("application/x-www-form-urlencoded");

            HttpPost request = new HttpPost("https://www.portal.example/updateprofile.asp");
            request.setEntity(form);
            ResponseHandler<String> responseHandler = new BasicResponseHandler();
            // BasicResponseHandler returns the body as text and throws for any status of 300 or
            // more. That lands in the catch and leaves strProfileFlag at "1".
            String response = client.execute(request, responseHandler);

            // Only a body of exactly "1" clears the flag. Any other reply keeps it at "1", so the
            // profile is posted again on a later loadPreferences.
            if (response.equals("1")) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("strProfileFlag", "0");
                editor.apply();
            }

        } catch (Exception ex) {
            Log.e("Error", ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * Runs checkPremium on a new thread so the network call stays off the main thread. Failures
     * are only logged.
     */
    public static void reCheckPremium() {
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    checkPremium();
                } catch (Exception ex) {
                    Log.e("Error", ex.getMessage());
                    ex.printStackTrace();
                }
            }
        });
        thread.start();
    }

    /**
     * Hashes the bytes of in, taken in the platform default charset, and returns the digest as hex
     * text. It returns "" if the MD5 algorithm is not available.
     */
    public static String md5(String in) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.update(in.getBytes());
            byte[] hash = digest.digest();
            int len = hash.length;
            // Reserves two characters per byte, 32 for a 16-byte MD5 digest.
            StringBuilder sb = new StringBuilder(len << 1);
            for (byte b : hash) {
                // The mask turns the signed byte into 0..255 before conversion. For example, byte
                // -1 gives "ff" rather than "ffffffff".
                sb.append(Integer.toHexString(b & 0xFF));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static void checkPremium() {
        try {
            // Both ids are filled first because the query sends them. They stay empty if the token
            // or subscription is not ready yet.
            setDeviceId();
            setMobileId();

            HttpClient client = new DefaultHttpClient();

            // The current time in milliseconds is added to the query, so each request URL differs
            // from the last.
            long time = System.currentTimeMillis();
            String url = String.format("http://www.portal.example/checkpremium.asp?deviceid=%s&mobileid=%s&time=%s", md5(deviceid), mobileid, time);

            HttpGet request = new HttpGet(url);
            ResponseHandler<String> responseHandler = new BasicResponseHandler();
            String response = client.execute(request, responseHandler);

            // A body of "1" means premium and any other body means free. Work is done only when
            // this differs from strpremium: the flag is saved, the tag is updated and the app is
            // relaunched. A failed request throws into the catch and leaves the state unchanged.
            if (response.equals("1")) {
                if (strpremium.equals("0")) {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("strPremium", "1");
                    editor.apply();

                    strpremium = "1";

                    OneSignal.sendTag("Version", "Premium");

                    // Restarts from the package's launch intent with CLEAR_TOP and finishes the
                    // current activity, so screens are rebuilt for the new version. This path runs
                    // on a background thread and needs currentActivity set.
                    Intent i = currentActivity.getBaseContext().getPackageManager().getLaunchIntentForPackage(
                            currentActivity.getBaseContext().getPackageName());
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    currentActivity.startActivity(i);
                    currentActivity.finish();
                }
            } else {
                if (strpremium.equals("1")) {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("strPremium", "0");
                    editor.apply();

                    strpremium = "0";

                    OneSignal.sendTag("Version", "Free");

                    Intent i = currentActivity.getBaseContext().getPackageManager().getLaunchIntentForPackage(
                            currentActivity.getBaseContext().getPackageName());
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    currentActivity.startActivity(i);
                    currentActivity.finish();
                }
            }

        } catch (Exception ex) {
            Log.e("Error", ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * Returns true from 9:00 up to 16:59 local time. For example, hour 16 gives true and hour 17
     * gives false.
     */
    public static boolean plustime() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        if (hour >= 9 && hour < 17) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * getNewImages stores the server's image lists in these fields. An empty string means no list
     * was received or the last fetch failed.
     */
    public static String coronaimages = "";
    public static String coronaimageshindi = "";
    public static String newimages = "";
    public static String newimageshindi = "";
    public static String viewimages = "";
    public static String viewimageshindi = "";

    /**
     * lang 1 selects the first endpoint and fields, and any other value selects the hindi ones.
     * arr becomes a query parameter name with value 1. Only "o" (new images) and "c" (corona
     * images) store a result; any other arr fetches but keeps nothing.
     */
    public static void getNewImages(int lang, String arr) {
        try {
            HttpClient client = new DefaultHttpClient();

            String url = "";
            if (lang == 1) {
                url = String.format("http://www.portal.example/newimages.asp?%s=1&premium=1", arr);
            } else {
                url = String.format("http://www.portal.example/newimageshindi.asp?%s=1&premium=1", arr);
            }

            HttpGet request = new HttpGet(url);
            ResponseHandler<String> responseHandler = new BasicResponseHandler();
            String response = client.execute(request, responseHandler);
            client.getConnectionManager().shutdown();

            // A reply counts as a list only if it contains ".jpg". Otherwise the matching field is
            // cleared rather than keeping an older list.
            if (response.contains(".jpg")) {
                if (lang == 1) {
                    if (arr.equals("o")) {
                        newimages = response;
                    } else if (arr.equals("c")) {
                        coronaimages = response;
                    }
                } else {
                    if (arr.equals("o")) {
                        newimageshindi = response;
                    } else if (arr.equals("c")) {
                        coronaimageshindi = response;
                    }
                }
            } else {
                if (lang == 1) {
                    if (arr.equals("o")) {
                        newimages = "";
                    } else if (arr.equals("c")) {
                        coronaimages = "";
                    }
                } else {
                    if (arr.equals("o")) {
                        newimageshindi = "";
                    } else if (arr.equals("c")) {
                        coronaimageshindi = "";
                    }
                }
            }
        } catch (Exception ex) {
            // A failed request clears the same field a bad reply would, so callers see "" in both
            // cases.
            if (lang == 1) {
                if (arr.equals("o")) {
                    newimages = "";
                } else if (arr.equals("c")) {
                    coronaimages = "";
                }
            } else {
                if (arr.equals("o")) {
                    newimageshindi = "";
                } else if (arr.equals("c")) {
                    coronaimageshindi = "";
                }
            }
            Log.e("Error", ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * Text size in dip is sizefactor times scalefactor. setFontSize swaps in a fixed base for
     * certain view ids in place of sizefactor.
     */
    public static double sizefactor;
    public static double scalefactor;

    /**
     * Walks the children one level at a time, resizing text views and recursing into linear
     * layouts. A RelativeLayout or other view group below is not descended into. It always returns
     * true.
     */
    public static boolean setControls(ScrollView s) {
        for (int i = 0; i < s.getChildCount(); i++) {
            final View v = s.getChildAt(i);
            // instanceof also matches subclasses such as Button and EditText, so their text is
            // resized too.
            if (v instanceof TextView) {
                setFontSize(v);
            } else if (v instanceof LinearLayout) {
                setControls((LinearLayout) v);
            }
        }

        return true;
    }

    /**
     * Like the ScrollView version, but it also recurses into nested scroll views.
     */
    public static boolean setControls(LinearLayout l) {
        for (int i = 0; i < l.getChildCount(); i++) {
            final View v = l.getChildAt(i);
            if (v instanceof TextView) {
                setFontSize(v);
            } else if (v instanceof LinearLayout) {
                setControls((LinearLayout) v);
            } else if (v instanceof ScrollView) {
                setControls((ScrollView) v);
            }
        }

        return true;
    }

    /**
     * Entry point for a RelativeLayout root. Only its LinearLayout and ScrollView children are
     * walked further.
     */
    public static boolean setControls(RelativeLayout r) {
        for (int i = 0; i < r.getChildCount(); i++) {
            final View v = r.getChildAt(i);
            if (v instanceof TextView) {
                setFontSize(v);
            } else if (v instanceof LinearLayout) {
                setControls((LinearLayout) v);
            } else if (v instanceof ScrollView) {
                setControls((ScrollView) v);
            }
        }

        return true;
    }

    // Picks the text size from the view's resource id name, scaled by the screen factor.
    private static void setFontSize(View v) {
        // The local copy shadows the field, so an override below affects only this view.
        double sizefactor = Global.sizefactor;
        // getResourceName gives "package:id/name", and the part after "id/" is the bare name. For
        // example, "pkg:id/txtNewsTitle" becomes "txtNewsTitle". Each visited text view needs an
        // id, because a view without one makes getResourceName throw.
        String control = v.getResources().getResourceName(v.getId()).split("id/")[1];
        if (control.equals("txtNewsTitle")
                || control.equals("txtSmsTitle")
                || control.equals("txtCircularTitle")
                || control.equals("txtFormTitle")) {
            // With scalefactor 1.5, a title gets 17 × 1.5 = 25.5 dip.
            sizefactor = 17.0;
        } else if (control.equals("txtFestName") || control.equals("txtFestDate")) {
            // The festival name and date start at 13. greetingtable raises them to 17 for
            // "Festival" and 15 for "Marketing" or "LICForms"; any other table keeps 13.
            sizefactor = 13.0;
            if (greetingtable.equals("Festival")) {
                sizefactor = 17.0;
            } else if (greetingtable.equals("Marketing")) {
                sizefactor = 15.0;
            } else if (greetingtable.equals("LICForms")) {
                sizefactor = 15.0;
            }
        } else if (control.equals("txtNewsSource")) {
            sizefactor = 13.0;
        }
        ((TextView) v).setTextSize(
                TypedValue.COMPLEX_UNIT_DIP, (float) (sizefactor * scalefactor));
    }

    /**
     * d must be in JDBC timestamp form, yyyy-mm-dd hh:mm:ss with optional fractions, or
     * Timestamp.valueOf throws IllegalArgumentException. format is a SimpleDateFormat pattern in
     * the default locale.
     */
    public static String FormatDate(String d, String format) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        String strDate = simpleDateFormat.format(Timestamp.valueOf(d));
        return strDate;
    }

    public static void setInvisible(ImageView img) {
        img.setVisibility(View.INVISIBLE);
    }

    public static void setVisible(ImageView img) {
        img.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the alert itself when offline, so callers only need to return. The context must be
     * able to host a dialog, such as an Activity.
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();

        boolean isAvailable = activeNetworkInfo != null && activeNetworkInfo.isConnected();
        if (!isAvailable) {
            MessageBox("No Internet Connection",
                    "Internet connectivity is required for this feature. Please check your connection settings and try again.",
                    android.R.drawable.ic_dialog_alert, context);
        }
        return isAvailable;
    }

    /**
     * The dialog cannot be cancelled with back or an outside tap. Only the Ok button closes it.
     */
    public static void MessageBox(String strTitle, String strMessage, int iconResource, Context context) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle(strTitle);
        alert.setMessage(strMessage);
        alert.setIcon(iconResource);
        alert.setCancelable(false);

        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });

        alert.show();
    }

    /**
     * Dispatches on the keyword strLink. Most branches set static fields and fall through to one
     * shared start at the end. playstore, appinvite and a successful openurl start their own
     * intent and return early. Any keyword not listed is treated as a URL held in strValue.
     * Branches that need the network check it before changing any field, so nothing is set when
     * offline.
     */
    public static void OpenActivity(String strLink, String strValue, Activity activity) {
        Intent intent;
        if (strLink.equals("openwebview")) {
            if (!isNetworkAvailable(activity)) {
                return;
            }
            Global.industrynewsdetail = "openwebview";
            Global.urllink = strValue;
            intent = new Intent(activity, IndustryNewsDetailActivity.class);
        } else if (strLink.equals("openurl")) {
            if (!isNetworkAvailable(activity)) {
                return;
            }
            // The custom tab is pinned to the Chrome package. If launching throws, for example
            // because Chrome is not installed, the URL opens in the in-app detail screen.
            try {
                CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
                customTabsIntent.intent.setPackage("com.android.chrome");
                customTabsIntent.launchUrl(activity, Uri.parse(strValue));
                return;
            } catch (Exception ex) {
                Global.industrynewsdetail = "openwebview";
                Global.urllink = strValue;
                intent = new Intent(activity, IndustryNewsDetailActivity.class);
            }
        } else if (strLink.equals("openexternalurl")) {
            if (!isNetworkAvailable(activity)) {
                return;
            }
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("googlechrome://navigate?url=" + strValue));
            if (intent.resolveActivity(activity.getPackageManager()) == null) {
                intent.setData(Uri.parse(strValue));
            }
        } else if (strLink.equals("facebookpage")) {
            if (!isNetworkAvailable(activity)) {
                return;
            }
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + strValue));
            if (intent.resolveActivity(activity.getPackageManager()) == null) {
                intent.setData(Uri.parse("https://www.facebook.com/" + strValue));
            }
        } else if (strLink.equals("youtubechannel")) {
            if (!isNetworkAvailable(activity)) {
                return;
            }
            intent = new Intent(Intent.ACTION_VIEW);
            // The package is set so the YouTube app handles the link. If it is not installed, a
            // fresh intent without the package lets a browser open the channel.
            intent.setPackage("com.google.android.youtube");
            intent.setData(Uri.parse("https://www.youtube.com/channel/" + strValue));
            if (intent.resolveActivity(activity.getPackageManager()) == null) {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://www.youtube.com/channel/" + strValue));
            }
        } else if (strLink.equals("youtubevideo")) {
            if (!isNetworkAvailable(activity)) {
                return;
            }
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setPackage("com.google.android.youtube");
            // The app is given a /video/ path, while the browser fallback uses watch?v= with the
            // same id.
            intent.setData(Uri.parse("https://www.youtube.com/video/" + strValue));
            if (intent.resolveActivity(activity.getPackageManager()) == null) {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://www.youtube.com/watch?v=" + strValue));
            }
        } else if (strLink.equals("playstore")) {
            if (!isNetworkAvailable(activity)) {
                return;
            }
            try {
                Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + strValue));
                marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.getApplicationContext().startActivity(marketIntent);
            } catch (ActivityNotFoundException anfe) {
                Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + strValue));
                marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.getApplicationContext().startActivity(marketIntent);
            }
            return;
        } else if (strLink.equals("appinvite")) {
            if (!isNetworkAvailable(activity)) {
                return;
            }

            // The Facebook invite dialog appears only when the SDK can show it and strValue is
            // "facebook". Otherwise a plain-text share chooser offers the app link.
            if (AppInviteDialog.canShow() && strValue.equals("facebook")) {
                AppInviteContent content = new AppInviteContent.Builder()
                        .setApplinkUrl("https://fb.me/YOUR_APP_LINK_ID")
                        .setPreviewImageUrl("http://www.portal.example/images/fb_appinvite.jpg")
                        .build();
                AppInviteDialog.show(activity, content);
            } else {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Hi, please try LIC Agent Companion.\n\n"
                        + activity.getApplicationContext().getString(R.string.app_share));
                Intent chooserIntent = Intent.createChooser(shareIntent, "Share App via :");
                chooserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.getApplicationContext().startActivity(chooserIntent);
            }
            return;
        } else if (strLink.equals("main")) {
            // Opening the main screen needs no network, so no check is made.
            intent = new Intent(activity, MainActivity.class);
        } else if (strLink.equals("new")) {
            if (!isNetworkAvailable(activity)) {
                return;
            }

            // Refreshes the profile fields the image screen draws from. It may also start a
            // background profile upload.
            loadDefaults();

            Global.greetingimage = "new";
            intent = new Intent(activity, GreetingImageActivity.class);
        } else if (strLink.equals("newhindi")) {
            if (!isNetworkAvailable(activity)) {
                return;
            }

            loadDefaults();

            Global.greetingimage = "newhindi";
            intent = new Intent(activity, GreetingImageActivity.class);
        } else if (strLink.equals("industrynews")) {
            // Opening the list clears any search text, while the search link below sets it. Both
            // reset the page to 1.
            Global.search_industrynews = "";
            Global.pageno_industrynews = 1;
            intent = new Intent(activity, IndustryNewsActivity.class);
        } else if (strLink.equals("searchindustrynews")) {
            Global.search_industrynews = strValue;
            Global.pageno_industrynews = 1;
            intent = new Intent(activity, IndustryNewsActivity.class);
        } else if (strLink.equals("newsrecid")) {
            Global.industrynewsdetail = "industrynews";
            // Sets the detail mode and link, then builds the share text from the NewsTitle of the
            // stored row. If no row matches, industrynewsshare keeps its previous value.
            Global.industrynewslink = "http://www.portal.example/industrynews.asp?rid=" + strValue;

            // Doubling single quotes keeps the id a single SQL literal. For example, O'X becomes
            // O''X.
            Cursor cursor = new Database(activity).DFirst("SELECT * FROM IndustryNews WHERE RecId='" + strValue.replace("'", "''") + "'");
            if (cursor.moveToFirst()) {
                try {
                    Global.industrynewsshare = cursor.getString(cursor.getColumnIndex("NewsTitle")) + "\n\nFull news/article @ "
                            + Global.industrynewslink + "\n\nFor all latest news/articles, "
                            + activity.getApplicationContext().getString(R.string.app_share);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // The cursor is closed whether or not a row was found.
            cursor.close();

            intent = new Intent(activity, IndustryNewsDetailActivity.class);
        } else if (strLink.equals("greetings")) {
            // Greetings go three levels deep: the Festival list, then FestivalThumbs by festtype,
            // then GreetingThumbs by festcode. A festimagid link then opens the image itself.
            Global.greetingtable = "Festival";
            intent = new Intent(activity, GreetingActivity.class);
        } else if (strLink.equals("festtype")) {
            Global.greetingtable = "FestivalThumbs";
            Global.festtype = strValue;
            intent = new Intent(activity, GreetingActivity.class);
        } else if (strLink.equals("festcode")) {
            Global.greetingtable = "GreetingThumbs";
            Global.festcode = strValue;
            intent = new Intent(activity, GreetingActivity.class);
        } else if (strLink.equals("festimagid")) {
            if (!isNetworkAvailable(activity)) {
                return;
            }

            Global.festimagid = strValue;
            loadDefaults();

            Global.greetingimage = "greeting";
            intent = new Intent(activity, GreetingImageActivity.class);
        } else if (strLink.equals("thought")) {
            if (!isNetworkAvailable(activity)) {
                return;
            }

            loadDefaults();

            Global.greetingimage = "thought";
            intent = new Intent(activity, GreetingImageActivity.class);
        } else if (strLink.equals("quote")) {
            if (!isNetworkAvailable(activity)) {
                return;
            }

            loadDefaults();

            Global.greetingimage = "quote";
            intent = new Intent(activity, GreetingImageActivity.class);
        } else if (strLink.equals("marketing")) {
            Global.greetingtable = "Marketing";
            intent = new Intent(activity, GreetingActivity.class);
        } else if (strLink.equals("broclangtype")) {
            Global.greetingtable = "MarketingThumbs";
            // strValue must be "type,lang". Without a comma, index 1 throws
            // ArrayIndexOutOfBoundsException.
            Global.broctype = strValue.split(",")[0];
            Global.langtype = strValue.split(",")[1];
            intent = new Intent(activity, GreetingActivity.class);
        } else if (strLink.equals("brocimagid")) {
            if (!isNetworkAvailable(activity)) {
                return;
            }

            Global.brocimagid = strValue;
            // Looks up the brochure type for this image id with a bound parameter. If no row
            // matches, broctype keeps its previous value.
            Cursor cursor = new Database(activity).DFirst("SELECT BrocType FROM MarketingThumbs WHERE BrocImagId=?", new String[] { strValue });
            if (cursor.moveToFirst()) {
                Global.broctype = cursor.getString(0);
            }
            cursor.close();
            loadDefaults();

            Global.greetingimage = "marketing";
            intent = new Intent(activity, GreetingImageActivity.class);
        } else if (strLink.equals("imagefilename")) {
            if (!isNetworkAvailable(activity)) {
                return;
            }

            Global.imagefilename = strValue;
            loadDefaults();

            Global.greetingimage = "marketingimage";
            // Same as premiumimage except for this flag, which tells the image screen the file is
            // not premium.
            Global.premiumimage = false;
            intent = new Intent(activity, GreetingImageActivity.class);
        } else if (strLink.equals("premiumimage")) {
            if (!isNetworkAvailable(activity)) {
                return;
            }

            Global.imagefilename = strValue;
            loadDefaults();

            Global.greetingimage = "marketingimage";
            Global.premiumimage = true;
            intent = new Intent(activity, GreetingImageActivity.class);
        } else if (strLink.equals("smsmessages")) {
            Global.search_smsmessages = "";
            Global.pageno_smsmessages = 1;
            intent = new Intent(activity, SmsMessagesActivity.class);
        } else if (strLink.equals("searchsmsmessages")) {
            Global.search_smsmessages = strValue;
            Global.pageno_smsmessages = 1;
            intent = new Intent(activity, SmsMessagesActivity.class);
        } else if (strLink.equals("plans")) {
            if (!isNetworkAvailable(activity)) {
                return;
            }

            // Plans use a fixed page link and no share text.
            Global.industrynewsdetail = "licplans";
            Global.licplanslink = "http://www.portal.example/licplans.asp";
            intent = new Intent(activity, IndustryNewsDetailActivity.class);
        } else if (strLink.equals("circulars")) {
            Global.search_liccirculars = "";
            Global.pageno_liccirculars = 1;
            intent = new Intent(activity, LicCircularsActivity.class);
        } else if (strLink.equals("circularrecid")) {
            Global.industrynewsdetail = "liccirculars";
            Global.liccircularslink = "http://www.portal.example/liccirculars.asp?rid=" + strValue;

            Cursor cursor = new Database(activity).DFirst("SELECT * FROM LICCirculars WHERE RecId='" + strValue.replace("'", "''") + "'");
            if (cursor.moveToFirst()) {
                Global.liccircularsshare = cursor.getString(cursor.getColumnIndex("CircularTitle")) + "\n\nDownload circular @ "
                        + Global.liccircularslink + "\n\nFor all latest lic circulars, "
                        + activity.getApplicationContext().getString(R.string.app_share);
            }
            cursor.close();

            intent = new Intent(activity, IndustryNewsDetailActivity.class);
        } else if (strLink.equals("searchcirculars")) {
            Global.search_liccirculars = strValue;
            Global.pageno_liccirculars = 1;
            intent = new Intent(activity, LicCircularsActivity.class);
        } else if (strLink.equals("forms")) {
            Global.greetingtable = "LICForms";
            intent = new Intent(activity, GreetingActivity.class);
        } else if (strLink.equals("formcatid")) {
            Global.formcatid = strValue;
            Global.search_licforms = "";
            Global.pageno_licforms = 1;
            intent = new Intent(activity, LicFormsActivity.class);
        } else if (strLink.equals("formrecid")) {
            Global.industrynewsdetail = "licforms";
            Global.licformslink = "http://www.portal.example/licformsnew.asp?rid=" + strValue;

            Cursor cursor = new Database(activity).DFirst("SELECT * FROM LICFormsNew WHERE RecId='" + strValue.replace("'", "''") + "'");
            if (cursor.moveToFirst()) {
                String formtitle = "";
                String formnumber = cursor.getString(cursor.getColumnIndex("FormNumber"));
                formtitle += cursor.getString(cursor.getColumnIndex("FormTitle"));
                // A non-empty form number is bracketed in front of the title. For example, number
                // "300" and title "Proposal" give "[300] Proposal".
                if (formnumber.length() != 0) {
                    formtitle = "[" + formnumber + "] " + formtitle;
                }

                Global.licformsshare = formtitle + "\n\nDownload printable form @ "
                        + Global.licformslink + "\n\nFor all printable lic forms, "
                        + activity.getApplicationContext().getString(R.string.app_share);
            }
            cursor.close();

            intent = new Intent(activity, IndustryNewsDetailActivity.class);
        } else if (strLink.equals("formcatidsearchforms")) {
            // strValue must be "catid,search" with text after the comma. String.split drops
            // trailing empty parts, so "5," leaves no index 1 and throws.
            Global.formcatid = strValue.split(",")[0];
            Global.search_licforms = strValue.split(",")[1];
            Global.pageno_licforms = 1;
            intent = new Intent(activity, LicFormsActivity.class);
        } else {
            // Any keyword not listed lands here, and strValue is opened as a URL, Chrome first.
            if (!isNetworkAvailable(activity)) {
                return;
            }
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("googlechrome://navigate?url=" + strValue));
            if (intent.resolveActivity(activity.getPackageManager()) == null) {
                intent.setData(Uri.parse(strValue));
            }
        }
        // NEW_TASK is required because the intent is started from the application context, not
        // from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.getApplicationContext().startActivity(intent);
    }

    /**
     * Only the write permission is checked, but both storage permissions are requested if it is
     * missing. The user's answer arrives in the activity's onRequestPermissionsResult with code 1.
     */
    public static void verifyStoragePermissions(Activity activity) {
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_STORAGE,
                    WRITE_EXTERNAL_STORAGE
            );
        }
    }

    /**
     * If CALL_PHONE alone is missing, the whole phone group is requested, again with code 1.
     */
    public static void verifyCallPermissions(Activity activity) {
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE);

        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_PHONE,
                    CALL_PHONE
            );
        }
    }

    public static int ad1Request = 0;
    public static int ad1Frequency = 1;
    public static AdManager ad1;
    public static AdManager ad2;
    public static String versionName;
    public static int versionCode;

    public static String dbName = "aiogyan.db";
    public static String brocimagid;

    /**
     * Does nothing until the profile is complete. type selects the title and message; any other
     * value shows the dialog with no title or message. Must run on the UI thread with
     * currentActivity set.
     */
    public static void UpgradeToPremium(String type) {
        if (!strprofile.equals("1")) {
            return;
        }
        AlertDialog.Builder alert = new AlertDialog.Builder(currentActivity);
        alert.setIcon(android.R.drawable.ic_dialog_info);

        switch (type) {
            case "ads":
                alert.setTitle("Block All Popups");
                alert.setMessage("Ad-Free Experience \u2022 Lifetime Validity"
                        + "\n\nBuy Premium Version for \u20B91000");
                break;
            case "news":
                alert.setTitle("Get Latest News");
                alert.setMessage("Weekly Articles \u2022 Lifetime Validity"
                        + "\n\nBuy Premium Version for \u20B91000");
                break;
            case "premiumimage":
                alert.setTitle("Share Premium Content");
                alert.setMessage("Daily New Posters \u2022 Lifetime Validity"
                        + "\n\nBuy Premium Version for \u20B91000");
                break;
        }

        alert.setPositiveButton("Order Now",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Opens the order page through the "openurl" branch, so it opens in a
                        // Chrome custom tab or, failing that, in the in-app detail screen.
                        Global.OpenActivity("openurl", "http://premium.portal.example", Global.currentActivity);
                    }
                });

        alert.setNegativeButton("Continue with Free",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });

        alert.show();
    }

    /**
     * Returns the month as 1 to 12, or -1 when nothing matches. Names come from the default
     * locale, so "Mar" with shortMonth gives 3 only where the short names are English. Only 12
     * entries are checked because DateFormatSymbols returns a 13th, usually empty, slot.
     */
    public static int monthAsNumber(String monthName, boolean shortMonth, boolean ignoreCase) {
        DateFormatSymbols dfs = new DateFormatSymbols();
        String[] monthNames = shortMonth ? dfs.getShortMonths() : dfs.getMonths();
        if (ignoreCase) {
            for (int i = 0; i < 12; i++) if (monthNames[i].equalsIgnoreCase(monthName)) return i + 1;
        } else {
            for (int i = 0; i < 12; i++) if (monthNames[i].equals(monthName)) return i + 1;
        }
        return -1;
    }

    private static final String aesEncryptionAlgorithm = "AES";

    /**
     * Runs AES in CBC mode with PKCS5 padding. The key must be 16, 24 or 32 bytes and the IV 16
     * bytes. A wrong key or IV usually shows up as BadPaddingException.
     */
    public static byte[] decrypt(byte[] cipherText, byte[] key, byte[] initialVector) throws NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        Cipher cipher = Cipher.getInstance(cipherTransformation);
        SecretKeySpec secretKeySpec = new SecretKeySpec(key, aesEncryptionAlgorithm);
        IvParameterSpec ivParameterSpec = new IvParameterSpec(initialVector);
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
        return cipher.doFinal(cipherText);
    }

    /**
     * Output length is the input rounded up to the next multiple of 16, always adding 1 to 16
     * padding bytes. For example, 20 bytes give 32 and 16 bytes give 32.
     */
    public static byte[] encrypt(byte[] plainText, byte[] key, byte[] initialVector) throws NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        Cipher cipher = Cipher.getInstance(Global.cipherTransformation);
        SecretKeySpec secretKeySpec = new SecretKeySpec(key, aesEncryptionAlgorithm);
        IvParameterSpec ivParameterSpec = new IvParameterSpec(initialVector);
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
        return cipher.doFinal(plainText);
    }

    private static final String characterEncoding = "UTF-8";
    /**
     * The transformation is shared by encrypt and decrypt, so both sides always agree on mode and
     * padding.
     */
    private static final String cipherTransformation = "AES/CBC/PKCS5Padding";

    // Pads or truncates the key to 16 bytes.
    private static byte[] getKeyBytes(String key) throws UnsupportedEncodingException {
        // The key text is encoded as UTF-8. Bytes past 16 are dropped and a shorter key leaves the
        // rest at zero, so a 20-byte key keeps only its first 16.
        byte[] keyBytes = new byte[16];
        byte[] parameterKeyBytes = key.getBytes(characterEncoding);
        System.arraycopy(parameterKeyBytes, 0, keyBytes, 0, Math.min(parameterKeyBytes.length, keyBytes.length));
        return keyBytes;
    }

    // A random IV for each value goes in front of its cipher text.
    public static String ec(String value, String k) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        // For a 5-character ASCII value, the 5 bytes pad to 16 cipher bytes. With the IV that
        // makes 32 bytes, which Base64 writes as 44 characters.
        byte[] plainTextbytes = value.getBytes(characterEncoding);
        byte[] keyBytes = getKeyBytes(k);
        byte[] ivBytes = new byte[16];
        new SecureRandom().nextBytes(ivBytes);
        byte[] cipherBytes = Global.encrypt(plainTextbytes, keyBytes, ivBytes);
        // copyOf leaves the IV in bytes 0 to 15 and zero space after it, which the cipher text
        // then fills.
        byte[] sealedBytes = Arrays.copyOf(ivBytes, 16 + cipherBytes.length);
        System.arraycopy(cipherBytes, 0, sealedBytes, 16, cipherBytes.length);
        // Base64.DEFAULT wraps lines at 76 characters and ends with a newline. dc decodes with the
        // same flag, so such text round-trips.
        return Base64.encodeToString(sealedBytes, Base64.DEFAULT);
    }

    public static String dc(String dfile, String k) throws KeyException, GeneralSecurityException,
            InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException, IOException {
        // Reverses ec: the first 16 decoded bytes are the IV and the rest are the cipher text.
        // Input shorter than 16 bytes makes copyOfRange throw IllegalArgumentException.
        byte[] cipheredBytes = Base64.decode(dfile, Base64.DEFAULT);
        byte[] keyBytes = getKeyBytes(k);
        return new String(Global.decrypt(Arrays.copyOfRange(cipheredBytes, 16, cipheredBytes.length), keyBytes,
                Arrays.copyOf(cipheredBytes, 16)), characterEncoding);
    }

    /**
     * Fetches the Firebase token only while deviceid is empty. A null token is stored as "", so a
     * later call tries again.
     */
    public static void setDeviceId() {
        if (deviceid.equals("")) {
            deviceid = FirebaseInstanceId.getInstance().getToken();
            if (deviceid == null) {
                deviceid = "";
            }
        }
    }

    /**
     * Reads the OneSignal subscription user id once it exists. Until the device is registered it
     * is null and stays "", so later calls retry.
     */
    public static void setMobileId() {
        if (mobileid.equals("")) {
            mobileid = OneSignal.getPermissionSubscriptionState().getSubscriptionStatus().getUserId();
            if (mobileid == null) {
                mobileid = "";
            }
        }
    }
}

/*
 * Lets the user unlock the premium version. The unlock button checks the mobile number, order id
 * and device id fields, then a PostData task sends them in a GET request and acts on the reply.
 * The progress dialog pd is a static field that the click handler creates before constructing
 * PostData, because the PostData constructor shows it. doInBackground and onPostExecute both
 * dismiss it. The reply text goes into the response field, which doInBackground writes off the
 * main thread and onPostExecute reads on it. A reply starting "0;" stores the free flag and shows
 * the message; one starting "1;" stores the premium flag and, after the user taps Ok, restarts the
 * app from its launch intent.
 */
package com.jalnotia.gyan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.onesignal.OneSignal;

import java.net.URLEncoder;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public class PremiumActivity extends Activity {
    ImageView imgBack, imgOrder, imgUnlock;
    /**
     * These are static, so each onCreate reassigns them to the views of the newest instance, and
     * the click handler reads them from there.
     */
    static EditText txtMobile, txtOrderId, txtDeviceId;
    /**
     * Stays null until a request returns a body; written by doInBackground and read by
     * onPostExecute.
     */
    String response;
    /**
     * Created anew on each tap that passes the checks, always before PostData is constructed,
     * since the PostData constructor calls pd.show().
     */
    static ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any uncaught exception on any thread prints its stack trace and ends the process with
        // exit status 2, replacing the default handler.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                throwable.printStackTrace();
                System.exit(2);
            }
        });
        setContentView(R.layout.activity_premium);
        txtMobile = findViewById(R.id.txtMobile);
        txtOrderId = findViewById(R.id.txtOrderId);
        txtDeviceId = findViewById(R.id.txtDeviceId);
        // Both setters run before the device id check below, which reads Global.deviceid;
        // Global.mobileid is sent later with the request.
        Global.setDeviceId();
        Global.setMobileId();
        // When the device id is empty the field stays blank, and an unlock tap then stops at the
        // device id check.
        if (!Global.deviceid.equals(""))
            txtDeviceId.setText(Global.md5(Global.deviceid));
        imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        imgOrder = findViewById(R.id.imgOrder);
        imgOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order button passes the order page address to Global.OpenActivity with the
                // "openurl" action.
                Global.OpenActivity("openurl", "http://premium.appsite.example", PremiumActivity.this);
            }
        });
        imgUnlock = findViewById(R.id.imgUnlock);
        imgUnlock.setOnClickListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View view) {
                                             // The checks run in order and stop at the first
                                             // failure. The mobile number must be exactly 10
                                             // characters and the order id exactly 11, counted as
                                             // typed, so spaces count too.
                                             if (txtMobile.getText().toString().length() != 10) {
                                                 Global.MessageBox("Premium Version", "Invalid Mobile No.\nPlease check.", android.R.drawable.ic_dialog_alert, PremiumActivity.this);
                                                 return;
                                             }
                                             if (txtOrderId.getText().toString().length() != 11) {
                                                 Global.MessageBox("Premium Version", "Invalid Order Id.\nPlease check.", android.R.drawable.ic_dialog_alert, PremiumActivity.this);
                                                 return;
                                             }
                                             if (txtDeviceId.getText().toString().length() == 0) {
                                                 Global.MessageBox("Premium Version", "Invalid Device Id.\nPlease restart the app.", android.R.drawable.ic_dialog_alert, PremiumActivity.this);
                                                 return;
                                             }
                                             // When Global.isNetworkAvailable returns false the
                                             // tap ends here, and this method shows no message of
                                             // its own.
                                             if (!Global.isNetworkAvailable(PremiumActivity.this))
                                                 return;
                                             pd = new ProgressDialog(PremiumActivity.this);
                                             pd.setMessage("Please wait...");
                                             // post data
                                             try {
                                                 String sMobile, sOrderId, sDeviceId, sMobileId;
                                                 // Each value is URL-encoded because doInBackground
                                                 // pastes them straight into the query string.
                                                 sMobile = URLEncoder.encode(txtMobile.getText().toString(), "UTF-8");
                                                 sOrderId = URLEncoder.encode(txtOrderId.getText().toString(), "UTF-8");
                                                 sDeviceId = URLEncoder.encode(txtDeviceId.getText().toString(), "UTF-8");
                                                 sMobileId = URLEncoder.encode(Global.mobileid, "UTF-8");
                                                 // The order matters: doInBackground reads index 0 as
                                                 // mobile, 1 as order id, 2 as device id and 3 as
                                                 // mobile id.
                                                 String[] post = {sMobile, sOrderId, sDeviceId, sMobileId};
                                                 new PostData().execute(post);
                                             } catch (Exception e) {
                                                 Log.e("Error", e.getMessage());
                                                 e.printStackTrace();
                                             }
                                         }
                                     }
        );
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onResume() {
        try {
            // Global.currentActivity points at whichever activity resumed last; the restart in
            // onPostExecute starts and finishes through it.
            Global.currentActivity = this;
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
            e.printStackTrace();
        }
        super.onResume();
    }

    /**
     * Runs the unlock request off the main thread. It is constructed and executed on the main
     * thread, so its constructor can show the dialog.
     */
    class PostData extends AsyncTask<String, Void, Void> {
        public PostData() {
            try {
                if (!pd.isShowing())
                    pd.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(String... param) {
            String sMobile, sOrderId, sDeviceId, sMobileId;
            try {
                sMobile = param[0];
                sOrderId = param[1];
                sDeviceId = param[2];
                sMobileId = param[3];
                HttpClient httpclient = new DefaultHttpClient();
                // The current time in milliseconds is appended, so each request URL differs from
                // the one before.
                String link = "https://www.appsite.example/unlockpremium.asp?mobile=" + sMobile + "&orderid=" + sOrderId + "&deviceid=" + sDeviceId + "&mobileid=" + sMobileId + "&time=" + System.currentTimeMillis();
                HttpGet get = new HttpGet(link);
                ResponseHandler<String> responseHandler = new BasicResponseHandler();
                // BasicResponseHandler returns the body as a string and throws for a status of 300
                // or above; the throw lands in the outer catch and leaves response as it was.
                response = httpclient.execute(get, responseHandler);
                try {
                    // The dialog is dismissed here and again in onPostExecute. Each dismiss checks
                    // isShowing first and swallows any exception.
                    if (pd.isShowing())
                        pd.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
                try {
                    if (pd.isShowing())
                        pd.dismiss();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            try {
                if (pd.isShowing())
                    pd.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // no usable reply, e.g. the request failed
            if (response == null || response.length() < 2)
                return;
            // 0 = free version, 1 = premium version
            if (response.substring(0, 2).equals("0;")) {
                // The flag is written both to preferences and to Global.strpremium, so the running
                // app and later launches agree.
                SharedPreferences.Editor prefEditor = Global.preferences.edit();
                prefEditor.putString("strPremium", "0");
                prefEditor.apply();
                Global.strpremium = "0";
                // Tags this install with Version=Free in OneSignal; the premium branch tags it
                // Premium.
                OneSignal.sendTag("Version", "Free");
                try {
                    if (pd.isShowing())
                        pd.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Global.MessageBox("All In One Gyan", response.split(";")[1].replace("\\n", "\n"), android.R.drawable.ic_dialog_alert, PremiumActivity.this);
            } else {
                if (response.substring(0, 2).equals("1;")) {
                    SharedPreferences.Editor prefEditor = Global.preferences.edit();
                    prefEditor.putString("strPremium", "1");
                    prefEditor.apply();
                    Global.strpremium = "1";
                    OneSignal.sendTag("Version", "Premium");
                    try {
                        if (pd.isShowing())
                            pd.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The dialog is not cancelable, so only Ok closes it, and that click is what
                    // triggers the restart.
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(PremiumActivity.this);
                    alertDialogBuilder.setTitle("All In One Gyan");
                    alertDialogBuilder.setMessage(response.split(";")[1].replace("\\n", "\n"));
                    alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_info);
                    alertDialogBuilder.setCancelable(false);
                    alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Gets the launch intent for this package and adds
                            // FLAG_ACTIVITY_CLEAR_TOP. It starts that intent from
                            // Global.currentActivity and then finishes that activity, so the app
                            // reopens at its launch screen.
                            Intent mStartActivity = Global.currentActivity.getBaseContext().getPackageManager().getLaunchIntentForPackage(Global.currentActivity.getBaseContext().getPackageName());
                            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            Global.currentActivity.startActivity(mStartActivity);
                            Global.currentActivity.finish();
                        }
                    });
                    alertDialogBuilder.show();
                }
            }
        }
    }
}

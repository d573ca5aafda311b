/*
 * Lists SMS texts from the SMSMessagesNew table one page at a time, filtered by an optional search
 * term, and shares a tapped row's text through the system share sheet. onCreate builds one SQL
 * filter from Global.search_smsmessages and counts the matching rows to get the page total.
 * LoadSmsMessages then fills three parallel lists and hands them to SmsMessagesAdapter. Search and
 * page state live in Global, and each search or page change finishes this activity and starts it
 * again from the same intent, so every instance shows one page. onResume counts visits to decide
 * when to show an interstitial ad.
 */
package com.jalnotia.gyan;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

public class SmsMessagesActivity extends Activity {

    /**
     * Rows per page; it sets both the LIMIT of each page query and the page count.
     */
    Integer pagesize = 999;

    String strSearch;
    Integer pageno;
    Integer totalpages;
    ImageView imgBack;
    ImageView imgPrevPage;
    ImageView imgNextPage;
    TextView txtPage;
    ListView listview;
    SmsMessagesAdapter smsmessagesadapter;
    EditText txtSearch;
    ImageView imgSearch;

    /**
     * Parallel lists in query order, where index i of each list describes one message. They are
     * only appended to, so LoadSmsMessages runs once per instance.
     */
    ArrayList<String> SmsIdArray = new ArrayList<String>();
    ArrayList<String> SmsTitleArray = new ArrayList<String>();
    ArrayList<String> SmsMessageArray = new ArrayList<String>();

    String[] SmsId;
    String[] SmsTitle;
    String[] SmsMessage;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the process-wide default handler: an uncaught exception on any thread prints
        // its trace and ends the process with status 2.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                e.printStackTrace();
                System.exit(2);
            }
        });

        setContentView(R.layout.activity_smsmessages);

        listview = findViewById(R.id.lstSmsMessages);


        AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> a, View v, int i, long l) {
                // Relies on layout_smsmessages: the row is a LinearLayout whose second child is a
                // LinearLayout, and that child's first child is the TextView whose text is shared
                // here.
                LinearLayout row = (LinearLayout)v;
                LinearLayout sub = (LinearLayout)row.getChildAt(1);
                TextView txtShareSmsTitle = (TextView) sub.getChildAt(0);


                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(android.content.Intent.EXTRA_TEXT, txtShareSmsTitle.getText().toString());
                startActivity(Intent.createChooser(intent, "Share SMS via :"));
            }
        };

        listview.setOnItemClickListener(listener);


        smsmessagesadapter = new SmsMessagesAdapter(this);

        Database database = new Database(this);


        if (Global.search_smsmessages.length() != 0) {
            // Escape single quotes so the search text stays inside the SQL string literal
            String myKeywords = Global.search_smsmessages.replace("'", "''");
            strSearch = "AND (SmsTitle LIKE '%" + myKeywords + "%' OR SmsMessage LIKE '%" + myKeywords + "%')";
        } else {
            strSearch = "";
        }


        Cursor cur = database.DFirst("SELECT count(*) FROM SMSMessagesNew WHERE Hide=0 AND SmsId>0 " + strSearch);
        if (cur.moveToFirst()) {
            Integer recordcount = cur.getInt(0);
            // Ceiling division: 1000 matches give (1000 + 998) / 999 = 2 pages, 999 give 1, and
            // none give 0.
            totalpages = (recordcount + (pagesize - 1)) / pagesize;
        }
        cur.close();

        pageno = Global.pageno_smsmessages;
        LoadSmsMessages(pageno);


        imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        txtSearch = findViewById(R.id.txtSearch);
        txtSearch.setText(Global.search_smsmessages);
        imgSearch = findViewById(R.id.imgSearch);
        imgSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores the term and resets to page 1, then restarts with zero-length transitions
                // so the reload looks like an in-place refresh; the new onCreate rebuilds
                // strSearch from Global.
                Global.search_smsmessages = txtSearch.getText().toString();
                Global.pageno_smsmessages = 1;
                finish();
                overridePendingTransition(0, 0);
                startActivity(getIntent());
                overridePendingTransition(0, 0);
            }
        });


        imgPrevPage = findViewById(R.id.imgPrevPage);
        // Greys the arrows at either end, while the click handlers check the bounds themselves.
        // With no matches totalpages is 0, so page 1 greys the next arrow too.
        if (Global.pageno_smsmessages == 1) {
            imgPrevPage.setImageResource(R.drawable.industrynews_prev_d);
        }
        imgPrevPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (pageno > 1) {
                    Global.pageno_smsmessages--;
                    finish();
                    overridePendingTransition(0, 0);
                    startActivity(getIntent());
                    overridePendingTransition(0, 0);
                }
            }
        });


        imgNextPage = findViewById(R.id.imgNextPage);
        if (Global.pageno_smsmessages >= totalpages) {
            imgNextPage.setImageResource(R.drawable.industrynews_next_d);
        }
        imgNextPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (pageno < totalpages) {
                    Global.pageno_smsmessages++;
                    finish();
                    overridePendingTransition(0, 0);
                    startActivity(getIntent());
                    overridePendingTransition(0, 0);
                }
            }
        });


        Global.setControls((RelativeLayout) findViewById(R.id.smsmessages));
    }





    @Override
    public void onBackPressed() {
        finish();
    }


    @Override
    protected void onResume() {

        try {
            Global.currentActivity = this;

            // Visit counter kept in Global. When the count equals ad1Frequency and the ad is
            // loaded, the counter resets and the ad shows if Global.strpremium is "0"; otherwise
            // reCheckPremium runs. If the ad is not loaded, counting goes on. With a frequency of
            // 3, the next multiple is 6, which is above 3, so the counter resets and a fresh
            // AdManager is built.
            Global.ad1Request++;

            if (Global.ad1Request % Global.ad1Frequency == 0) {

                if (Global.ad1Request > Global.ad1Frequency) {
                    Global.ad1Request = 0;
                    Global.ad1 = new AdManager(this);
                } else {

                    InterstitialAd mInterstitialAd = Global.ad1.getAd();

                    if (mInterstitialAd.isLoaded()) {
                        Global.ad1Request = 0;
                        if (Global.strpremium.equals("0")) {
                            mInterstitialAd.show();
                        } else {
                            Global.reCheckPremium();
                        }
                    }

                }

            }
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
            e.printStackTrace();
        }

        super.onResume();
    }


    /**
     * Loads one page into the adapter and sets the page label; it needs strSearch and totalpages
     * from onCreate.
     */
    private void LoadSmsMessages(Integer pageno) {
        Database database = new Database(this);
        // Pages by exclusion: the subquery takes the newest (pageno - 1) * pagesize matching ids,
        // and the outer query returns the next pagesize matches, newest first. Page 3 skips the
        // 1998 newest and returns up to 999 more; page 1 has LIMIT 0 and excludes nothing.
        Cursor cur = database.DFirst("SELECT * FROM SMSMessagesNew WHERE Hide=0 AND SmsId>0 AND SmsId NOT IN (SELECT SmsId FROM SMSMessagesNew WHERE Hide=0 AND SmsId>0 " + strSearch + " ORDER BY SmsId DESC LIMIT " + ((pageno - 1) * pagesize) + ")" + " " + strSearch + " ORDER BY SmsId DESC LIMIT " + pagesize);
        if (cur.moveToFirst()) {
            while (cur.isAfterLast() == false) {
                SmsIdArray.add(cur.getString(cur.getColumnIndex("SmsId")));
                SmsTitleArray.add(cur.getString(cur.getColumnIndex("SmsTitle")));
                SmsMessageArray.add(cur.getString(cur.getColumnIndex("SmsMessage")));
                cur.moveToNext();
            }
        }
        SmsId = SmsIdArray.toArray(new String[SmsIdArray.size()]);
        SmsTitle = SmsTitleArray.toArray(new String[SmsTitleArray.size()]);
        SmsMessage = SmsMessageArray.toArray(new String[SmsMessageArray.size()]);
        cur.close();

        // All three arrays go in before setAdapter because the adapter's getCount and getView read
        // them directly.
        smsmessagesadapter.SmsId = SmsId;
        smsmessagesadapter.SmsTitle = SmsTitle;
        smsmessagesadapter.SmsMessage = SmsMessage;
        listview.setAdapter(smsmessagesadapter);

        txtPage = findViewById(R.id.txtPage);
        if (totalpages == 0) {
            txtPage.setText("No records\nfound");
        } else {
            txtPage.setText("Page " + pageno + "\nof " + totalpages);
        }
    }





}

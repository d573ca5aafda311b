/*
 * Shows a grid of tiles whose source is chosen by the shared Global.greetingtable string, which
 * names one of six screens. onCreate wires the views, then LoadGreeting reads rows for that screen
 * into parallel lists, copies them into arrays on a GreetingAdapter and attaches it to the grid.
 * Tapping a tile passes the tag of its TextView to Global.OpenActivity under a key picked by the
 * same screen name, and Back steps greetingtable up one level for the thumbnail screens before
 * finishing. onResume counts resumes in Global.ad1Request and may show the shared interstitial
 * from Global.ad1.
 */
package com.jalnotia.gyan;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

public class GreetingActivity extends Activity
{
    ImageView imgHeader, imgBack;
    GridView grdview;
    Database db;
    GreetingAdapter greetingadapter;
    /**
     * Parallel arrays handed to the adapter: index i of every array in use describes grid position
     * i, and arrays the current screen does not use are left empty.
     */
    String[] FestType, FestCode, FestName, FestDate, BrocType, LangType, BrocName, FormCatId, FormCatName, FestImagId, BrocImagId,  BrocTitle, BrocDate, ImageFileName;
    /**
     * Built by LoadGreeting and converted to the arrays above; FestTypeArray gets exactly one
     * entry per tile on every screen, null except on the Festival screen, so its size always
     * equals the tile count.
     */
    ArrayList<String> FestTypeArray = new ArrayList<String>();
    ArrayList<String> FestCodeArray = new ArrayList<String>();
    ArrayList<String> FestImagIdArray = new ArrayList<String>();
    ArrayList<String> FestNameArray = new ArrayList<String>();
    ArrayList<String> FestDateArray = new ArrayList<String>();
    ArrayList<String> ImageFileNameArray = new ArrayList<String>();
    ArrayList<String> BrocTypeArray = new ArrayList<String>();
    ArrayList<String> LangTypeArray = new ArrayList<String>();
    ArrayList<String> BrocNameArray = new ArrayList<String>();
    ArrayList<String> BrocImagIdArray = new ArrayList<String>();
    ArrayList<String> BrocTitleArray = new ArrayList<String>();
    ArrayList<String> BrocDateArray = new ArrayList<String>();
    ArrayList<String> FormCatIdArray = new ArrayList<String>();
    ArrayList<String> FormCatNameArray = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Replaces default crash handling for every thread: the trace is printed and the process
        // exits with status 2.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler()
        {
            @Override
            public void uncaughtException(Thread thread, Throwable ex)
            {
                ex.printStackTrace();
                System.exit(2);
            }
        });
        setContentView(R.layout.activity_greeting);

        imgHeader = (ImageView) findViewById(R.id.greetings_header);
        db = new Database(this);
        grdview = (GridView) findViewById(R.id.grdGreeting);
        AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
            {
                // Each tile must be a LinearLayout whose child at index 1 is a TextView with a
                // non-null tag; otherwise the cast or toString throws.
                LinearLayout layout = (LinearLayout)view;
                TextView txt = (TextView) layout.getChildAt(1);

                // The key depends on the screen: Festival sends "festtype", FestivalThumbs
                // "festcode", GreetingThumbs "festimagid", Marketing "broclangtype",
                // MarketingThumbs "brocimagid" and the forms screen "formcatid". A screen name
                // outside these six makes the tap do nothing.
                if (Global.greetingtable.equals("Festival")) { Global.OpenActivity("festtype", txt.getTag().toString(), GreetingActivity.this); }
                else if (Global.greetingtable.equals("FestivalThumbs")) { Global.OpenActivity("festcode", txt.getTag().toString(), GreetingActivity.this); }
                else if (Global.greetingtable.equals("GreetingThumbs")) { Global.OpenActivity("festimagid", txt.getTag().toString(), GreetingActivity.this); }
                else if (Global.greetingtable.equals("Marketing")) { Global.OpenActivity("broclangtype", txt.getTag().toString(), GreetingActivity.this); }
                else if (Global.greetingtable.equals("MarketingThumbs")) { Global.OpenActivity("brocimagid", txt.getTag().toString(), GreetingActivity.this); }
                else if (Global.greetingtable.equals("LICForms")) { Global.OpenActivity("formcatid", txt.getTag().toString(), GreetingActivity.this); }
            }
        };
        grdview.setOnItemClickListener(onItemClickListener);
        // The adapter and imgHeader must exist before LoadGreeting, which sets the header image,
        // fills the adapter's arrays and attaches it to the grid.
        greetingadapter = new GreetingAdapter(this);
        LoadGreeting();
        imgBack = (ImageView) findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                FinishActivity();
            }
        });
        final RelativeLayout rlayout = (RelativeLayout) findViewById(R.id.greeting);
        Global.setControls(rlayout);
    }

    @Override
    public void onBackPressed()
    {
        // The Back key and the back image both go through FinishActivity, so greetingtable is
        // stepped up the same way for either.
        FinishActivity();
    }

    @Override
    protected void onResume()
    {
        try
        {
            Global.currentActivity = this;
            // Count resumes; every ad1Frequency-th one may show the interstitial
            Global.ad1Request++;
            // With ad1Frequency 10, resumes 1 to 9 do nothing and resume 10 tries to show the ad.
            // If it is not loaded yet the counter keeps rising; at 20, 20 % 10 == 0 and 20 > 10,
            // so the counter resets and a fresh AdManager replaces Global.ad1 instead of anything
            // being shown. A zero ad1Frequency makes % throw ArithmeticException, which the catch
            // below logs.
            if(Global.ad1Request % Global.ad1Frequency == 0)
            {
                if (Global.ad1Request > Global.ad1Frequency) { Global.ad1Request = 0; Global.ad1 = new AdManager(this); }
                else
                {
                    InterstitialAd mInterstitialAd = Global.ad1.getAd();
                    if (mInterstitialAd.isLoaded())
                    {
                        Global.ad1Request = 0;
                        // The counter resets only once the ad has loaded. The ad is shown only
                        // when Global.strpremium is "0"; any other value calls
                        // Global.reCheckPremium instead.
                        if(Global.strpremium.equals("0")) { mInterstitialAd.show(); } else { Global.reCheckPremium(); }
                    }
                }
            }
        }
        catch (Exception e)
        {
            Log.e("Error", e.getMessage());
            e.printStackTrace();
        }
        // Called after the try so the ad logic, even when it throws, never stops the activity from
        // resuming.
        super.onResume();
    }

    /**
     * Every recognised screen finishes; the three thumbnail screens first step greetingtable back
     * one level (GreetingThumbs to FestivalThumbs, FestivalThumbs to Festival, MarketingThumbs to
     * Marketing) so the shared value names the parent screen again. An unrecognised name leaves
     * the activity running.
     */
    private void FinishActivity()
    {
        if (Global.greetingtable.equals("Festival"))
        {
            finish();
        }
        else if (Global.greetingtable.equals("FestivalThumbs"))
        {
            Global.greetingtable = "Festival";
            finish();
        }
        else if (Global.greetingtable.equals("GreetingThumbs"))
        {
            Global.greetingtable = "FestivalThumbs";
            finish();
        }
        else if (Global.greetingtable.equals("Marketing"))
        {
            finish();
        }
        else if (Global.greetingtable.equals("MarketingThumbs"))
        {
            Global.greetingtable = "Marketing";
            finish();
        }
        else if (Global.greetingtable.equals("LICForms"))
        {
            finish();
        }
    }

    /**
     * Each branch sets the header image, appends one entry per tile to its lists and assigns
     * cursor, which every branch must do because it is closed unconditionally after them. Global
     * values such as festtype, festcode, broctype and langtype are spliced into the SQL unquoted,
     * so they must hold numeric text. The lists only grow, so a second call would append to the
     * first call's tiles.
     */
    private void LoadGreeting()
    {
        Database database = new Database(this);
        Cursor cursor = null;
        if (Global.greetingtable.equals("Festival"))
        {
            imgHeader.setImageResource(R.drawable.header_greetings);
            // One tile per Festival row in SortOrder, keeping FestType, FestName and
            // ImageFileName.
            cursor = database.DFirst("SELECT * FROM Festival ORDER BY SortOrder");
            // moveToFirst is false for an empty result, leaving the lists empty and the grid
            // blank.
            if (cursor.moveToFirst())
            {
                while (!cursor.isAfterLast())
                {
                    FestTypeArray.add(cursor.getString(cursor.getColumnIndex("FestType")));
                    FestNameArray.add(cursor.getString(cursor.getColumnIndex("FestName")));
                    ImageFileNameArray.add(cursor.getString(cursor.getColumnIndex("ImageFileName")));
                    cursor.moveToNext();
                }
            }
        }
        else if (Global.greetingtable.equals("FestivalThumbs"))
        {
            imgHeader.setImageResource(R.drawable.header_greetings);
            // Types "0" and "4" list festivals from today onward first (Ordinal 0), then past ones
            // (Ordinal 1), each by FestDate: rows dated last week, today and next week come out as
            // today, next week, last week. Date() is SQLite's current UTC date as YYYY-MM-DD,
            // compared as text, so FestDate must use that format. Both halves keep only festivals
            // with at least one GreetingThumbs row.
            if (Global.festtype.equals("0") || Global.festtype.equals("4"))
            {
                String QueryUpcoming = "SELECT * FROM (SELECT *, 0 AS Ordinal FROM FestivalThumbs WHERE FestType=" + Global.festtype + " AND FestCode IN (SELECT FestCode FROM GreetingThumbs GROUP BY FestCode) AND FestDate>=Date() UNION SELECT *, 1 AS Ordinal FROM FestivalThumbs WHERE FestType=" + Global.festtype + " AND FestCode IN (SELECT FestCode FROM GreetingThumbs GROUP BY FestCode) AND FestDate<Date()) ORDER BY Ordinal, FestDate, FestCode";
                cursor = database.DFirst(QueryUpcoming);
            }
            else
            {
                // Other types skip the upcoming split and order only by FestDate then FestCode,
                // with the same GreetingThumbs filter.
                cursor = database.DFirst("SELECT * FROM FestivalThumbs WHERE FestType=" + Global.festtype + " AND FestCode IN (SELECT FestCode FROM GreetingThumbs GROUP BY FestCode) ORDER BY FestDate, FestCode");
            }
            if (cursor.moveToFirst())
            {
                while (!cursor.isAfterLast())
                {
                    // Null keeps FestTypeArray at one entry per tile.
                    FestTypeArray.add(null);
                    FestCodeArray.add(cursor.getString(cursor.getColumnIndex("FestCode")));
                    FestNameArray.add(cursor.getString(cursor.getColumnIndex("FestName")));
                    // Only the dated types get a formatted date through Global.FormatDate with
                    // pattern dd-MMM-yyyy; others add null so FestDate stays aligned with the
                    // other arrays.
                    if (Global.festtype.equals("0") || Global.festtype.equals("4"))
                    {
                        FestDateArray.add(Global.FormatDate(cursor.getString(cursor.getColumnIndex("FestDate")), "dd-MMM-yyyy"));
                    }
                    else
                    {
                        FestDateArray.add(null);
                    }
                    // String.replace swaps every ".jpg" in the name, not just the extension:
                    // "a.jpg" becomes "a.png". A null ImageFileName would throw here.
                    ImageFileNameArray.add(cursor.getString(cursor.getColumnIndex("ImageFileName")).replace(".jpg", ".png"));
                    cursor.moveToNext();
                }
            }
        }
        else if (Global.greetingtable.equals("GreetingThumbs"))
        {
            imgHeader.setImageResource(R.drawable.header_greetings);
            // Visible (Hide=0) thumbnails of Global.festcode in random order, so tile order
            // changes on every load.
            cursor = database.DFirst("SELECT * FROM GreetingThumbs WHERE Hide=0 AND FestCode=" + Global.festcode + " ORDER BY RANDOM()");
            if (cursor.moveToFirst())
            {
                while (!cursor.isAfterLast())
                {
                    FestTypeArray.add(null);
                    FestCodeArray.add(cursor.getString(cursor.getColumnIndex("FestCode")));
                    FestNameArray.add(cursor.getString(cursor.getColumnIndex("FestName")));
                    FestImagIdArray.add(cursor.getString(cursor.getColumnIndex("FestImagId")));
                    ImageFileNameArray.add(cursor.getString(cursor.getColumnIndex("ImageFileName")));
                    cursor.moveToNext();
                }
            }
        }
        else if (Global.greetingtable.equals("Marketing"))
        {
            imgHeader.setImageResource(R.drawable.header_marketing);
            cursor = database.DFirst("SELECT * FROM Marketing ORDER BY SortOrder");
            // Eight fixed tiles built in code: BrocType 1, 3, 103 and 101, each once with LangType
            // "1" and an English label and once with LangType "2" and a Devanagari label.
            FestTypeArray.add(null);
            BrocTypeArray.add("1");
            LangTypeArray.add("1");
            BrocNameArray.add("Posters (English)");
            ImageFileNameArray.add("icon_marketing.png");
            FestTypeArray.add(null);
            BrocTypeArray.add("1");
            LangTypeArray.add("2");
            BrocNameArray.add("पोस्टर (हिंदी)");
            ImageFileNameArray.add("icon_marketing_hindi.png");
            FestTypeArray.add(null);
            BrocTypeArray.add("3");
            LangTypeArray.add("1");
            BrocNameArray.add("Hiring (English)");
            ImageFileNameArray.add("icon_recruitment.png");
            FestTypeArray.add(null);
            BrocTypeArray.add("3");
            LangTypeArray.add("2");
            BrocNameArray.add("भर्ती (हिंदी)");
            ImageFileNameArray.add("icon_recruitment_hindi.png");
            FestTypeArray.add(null);
            BrocTypeArray.add("103");
            LangTypeArray.add("1");
            BrocNameArray.add("Health (English)");
            ImageFileNameArray.add("icon_health.png");
            FestTypeArray.add(null);
            BrocTypeArray.add("103");
            LangTypeArray.add("2");
            BrocNameArray.add("स्वास्थ्य (हिंदी)");
            ImageFileNameArray.add("icon_health_hindi.png");
            FestTypeArray.add(null);
            BrocTypeArray.add("101");
            LangTypeArray.add("1");
            BrocNameArray.add("Quotes (English)");
            ImageFileNameArray.add("icon_quote.png");
            FestTypeArray.add(null);
            BrocTypeArray.add("101");
            LangTypeArray.add("2");
            BrocNameArray.add("कोटेशन (हिंदी)");
            ImageFileNameArray.add("icon_quote_hindi.png");
        }
        else if (Global.greetingtable.equals("MarketingThumbs"))
        {
            // All three variants keep Hide=0 rows for the current broctype and langtype; "104"
            // sorts by SortOrder descending, "105" ascending with a header chosen by langtype "1"
            // or any other value, and the rest randomly.
            if(Global.broctype.equals("104"))
            {
                imgHeader.setImageResource(R.drawable.header_planposters);
                cursor = database.DFirst("SELECT * FROM MarketingThumbs WHERE Hide=0 AND BrocType=" + Global.broctype + " AND LangType=" + Global.langtype + " ORDER BY SortOrder DESC");
            }
            else if(Global.broctype.equals("105"))
            {
                if(Global.langtype.equals("1")) { imgHeader.setImageResource(R.drawable.header_concept_english); } else { imgHeader.setImageResource(R.drawable.header_concept_hindi); }
                cursor = database.DFirst("SELECT * FROM MarketingThumbs WHERE Hide=0 AND BrocType=" + Global.broctype + " AND LangType=" + Global.langtype + " ORDER BY SortOrder");
            }
            else
            {
                imgHeader.setImageResource(R.drawable.header_marketing);
                cursor = database.DFirst("SELECT * FROM MarketingThumbs WHERE Hide=0 AND BrocType=" + Global.broctype + " AND LangType=" + Global.langtype + " ORDER BY RANDOM()");
            }
            // BrocDate is stored as read, unlike FestDate, which is formatted.
            if (cursor.moveToFirst())
            {
                while (!cursor.isAfterLast())
                {
                    FestTypeArray.add(null);
                    BrocImagIdArray.add(cursor.getString(cursor.getColumnIndex("BrocImagId")));
                    BrocTitleArray.add(cursor.getString(cursor.getColumnIndex("BrocTitle")));
                    BrocDateArray.add(cursor.getString(cursor.getColumnIndex("BrocDate")));
                    ImageFileNameArray.add(cursor.getString(cursor.getColumnIndex("ImageFileName")));
                    cursor.moveToNext();
                }
            }
        }
        else if (Global.greetingtable.equals("LICForms"))
        {
            imgHeader.setImageResource(R.drawable.header_licforms);
            cursor = database.DFirst("SELECT * FROM LICForms ORDER BY RecId");
            // Seven fixed category tiles with ids "1" to "7", each using icon_formN.png for id N.
            FestTypeArray.add(null);
            FormCatIdArray.add("1");
            FormCatNameArray.add("Proposal Forms");
            ImageFileNameArray.add("icon_form1.png");
            FestTypeArray.add(null);
            FormCatIdArray.add("2");
            FormCatNameArray.add("Addendum");
            ImageFileNameArray.add("icon_form2.png");
            FestTypeArray.add(null);
            FormCatIdArray.add("3");
            FormCatNameArray.add("Claim Forms");
            ImageFileNameArray.add("icon_form3.png");
            FestTypeArray.add(null);
            FormCatIdArray.add("4");
            FormCatNameArray.add("Policy Servicing");
            ImageFileNameArray.add("icon_form4.png");
            FestTypeArray.add(null);
            FormCatIdArray.add("5");
            FormCatNameArray.add("LIC HFL");
            ImageFileNameArray.add("icon_form5.png");
            FestTypeArray.add(null);
            FormCatIdArray.add("6");
            FormCatNameArray.add("New Business");
            ImageFileNameArray.add("icon_form6.png");
            FestTypeArray.add(null);
            FormCatIdArray.add("7");
            FormCatNameArray.add("Miscellaneous");
            ImageFileNameArray.add("icon_form7.png");
        }
        // toArray with a presized array gives exact-length arrays; unused lists yield empty
        // arrays, not null.
        FestType = FestTypeArray.toArray(new String[FestTypeArray.size()]);
        FestCode = FestCodeArray.toArray(new String[FestCodeArray.size()]);
        FestImagId = FestImagIdArray.toArray(new String[FestImagIdArray.size()]);
        FestName = FestNameArray.toArray(new String[FestNameArray.size()]);
        FestDate = FestDateArray.toArray(new String[FestDateArray.size()]);
        BrocType = BrocTypeArray.toArray(new String[BrocTypeArray.size()]);
        LangType = LangTypeArray.toArray(new String[LangTypeArray.size()]);
        BrocName = BrocNameArray.toArray(new String[BrocNameArray.size()]);
        BrocImagId = BrocImagIdArray.toArray(new String[BrocImagIdArray.size()]);
        BrocTitle = BrocTitleArray.toArray(new String[BrocTitleArray.size()]);
        BrocDate = BrocDateArray.toArray(new String[BrocDateArray.size()]);
        FormCatId = FormCatIdArray.toArray(new String[FormCatIdArray.size()]);
        FormCatName = FormCatNameArray.toArray(new String[FormCatNameArray.size()]);
        ImageFileName = ImageFileNameArray.toArray(new String[ImageFileNameArray.size()]);
        cursor.close();
        // The adapter fields receive these array references before setAdapter, which comes last so
        // the grid reads a fully populated adapter.
        greetingadapter.FestType = FestType;
        greetingadapter.FestCode = FestCode;
        greetingadapter.FestImagId = FestImagId;
        greetingadapter.FestName = FestName;
        greetingadapter.FestDate = FestDate;
        greetingadapter.BrocType = BrocType;
        greetingadapter.LangType = LangType;
        greetingadapter.BrocName = BrocName;
        greetingadapter.BrocImagId = BrocImagId;
        greetingadapter.BrocTitle = BrocTitle;
        greetingadapter.BrocDate = BrocDate;
        greetingadapter.FormCatId = FormCatId;
        greetingadapter.FormCatName = FormCatName;
        greetingadapter.ImageFileName = ImageFileName;
        grdview.setAdapter(greetingadapter);
    }
}

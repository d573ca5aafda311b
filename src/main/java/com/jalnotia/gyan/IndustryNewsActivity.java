/*
 * Shows one page of stored industry news, ten rows at a time, filtered by an optional title
 * search, and lets the user open an item, search, or move between pages. The search text and page
 * number live in Global, not in the activity. Each search or page button changes them, then
 * finishes and restarts this activity with its own intent, and onCreate rebuilds everything from
 * those values. onCreate counts the matching rows to set totalpages before LoadIndustryNews fills
 * the adapter, and both queries use the same strSearch filter.
 */
package com.jalnotia.gyan;

import android.app.Activity;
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

public class IndustryNewsActivity extends Activity {

	ListView listview;
	IndustryNewsAdapter industrynewsadapter;
	
	String strSearch;
	ImageView imgBack;
	EditText txtSearch;
	ImageView imgSearch;
	ImageView imgPrevPage;
	ImageView imgNextPage;
	TextView txtPage;
	/**
	 * Rows per page, used for the page count and for the offset and limit of the page query.
	 */
	Integer pagesize = 10;
	Integer pageno;
	Integer totalpages;
		
	/**
	 * Filled row by row from the cursor, then copied into the arrays below, which the adapter
	 * reads.
	 */
	ArrayList<String> NewsIdArray = new ArrayList<String>();
	ArrayList<String> NewsTitleArray = new ArrayList<String>();
	ArrayList<String> ShortDescriptionArray = new ArrayList<String>();
	ArrayList<String> PublishedDateArray = new ArrayList<String>();
	ArrayList<String> NewsSourceArray = new ArrayList<String>();
		
	String[] NewsId;
	String[] NewsTitle;
	String[] ShortDescription;
	String[] PublishedDate;
	String[] NewsSource;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any uncaught exception on any thread prints its trace and ends the process with exit
		// status 2, replacing the default handler for the whole process.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				ex.printStackTrace();
				System.exit(2);
			} 
		});
		
		setContentView(R.layout.activity_industrynews);
		
		if (Global.strpremium.equals("0")){
			Global.currentActivity = IndustryNewsActivity.this;
			Global.UpgradeToPremium("news");
		}
		
		listview = (ListView) findViewById(R.id.lstIndustryNews);
		AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Without a network the tap is ignored. The record id is the tag
				// IndustryNewsAdapter set on the title view, found as the first child of the row's
				// first child LinearLayout, so these casts depend on the row layout keeping that
				// nesting.
				if(!Global.isNetworkAvailable(IndustryNewsActivity.this)){ return; }
				Global.OpenActivity("newsrecid", ((TextView) ((LinearLayout) ((LinearLayout) v).getChildAt(0)).getChildAt(0)).getTag().toString(), IndustryNewsActivity.this);
			}
		};
		listview.setOnItemClickListener(itemClickListener);
		
		industrynewsadapter = new IndustryNewsAdapter(this);
		
		Database db = new Database(this);
		
		if (Global.search_industrynews.length()!=0){
			// Single quotes are doubled, so a search for it's becomes LIKE '%it''s%'. The clause
			// starts with AND so it can follow the fixed WHERE conditions in both queries.
			strSearch = "AND NewsTitle LIKE '%" + Global.search_industrynews.replace("'", "''") + "%'";
		}else{
			strSearch = "";
		}
			
		Cursor cntAll = db.DFirst("SELECT count(*) FROM IndustryNews WHERE Hide=0 AND Old=0 AND Gyan=0 AND NewsId>0 " + strSearch);
		if (cntAll.moveToFirst()){			
			Integer pagecnt = cntAll.getInt(0);
			// Rounds up: 23 matching rows give (23 + 9) / 10 = 3 pages, 20 rows give 2, and no
			// rows give 0.
			totalpages = (pagecnt + (pagesize-1)) / pagesize;			
		}
		cntAll.close();
		
		// Read from Global, so the page number survives the finish and restart that the buttons
		// use.
		pageno = Global.pageno_industrynews;
		LoadIndustryNews(pageno);

		//News Header Back
		imgBack = (ImageView) findViewById(R.id.imgBack);
		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		txtSearch = (EditText) findViewById(R.id.txtSearch);
		txtSearch.setText(Global.search_industrynews);
		//News Header Search
		imgSearch = (ImageView) findViewById(R.id.imgSearch);
		imgSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new search starts again at page 1, so it never opens on a page past its own
				// last one. The restart runs onCreate again, which builds the filter from the new
				// text, and overridePendingTransition(0, 0) on both sides turns off the close and
				// open animations.
				Global.search_industrynews = txtSearch.getText().toString();
				Global.pageno_industrynews = 1;
				finish();
				overridePendingTransition(0, 0);        
				startActivity(getIntent());
				overridePendingTransition(0, 0);    
			}
		});
		
		imgPrevPage = (ImageView) findViewById(R.id.imgPrevPage);
		// On page 1 the arrow shows as disabled, and the listener checks pageno, so a click does
		// nothing.
		if (Global.pageno_industrynews==1){
			imgPrevPage.setImageResource(R.drawable.industrynews_prev_d);
		}
		imgPrevPage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// pageno is the page this instance loaded. The decrement goes to Global, so the
				// restarted activity loads the page before it.
				if (pageno>1){
					Global.pageno_industrynews--;
					finish();
					overridePendingTransition(0, 0);        
					startActivity(getIntent());
					overridePendingTransition(0, 0);
				}
			}
		});
		
		
		imgNextPage = (ImageView) findViewById(R.id.imgNextPage);
		// With no results totalpages is 0, so page 1 already counts as the last and the next arrow
		// shows disabled.
		if(Global.pageno_industrynews >= totalpages ){
			imgNextPage.setImageResource(R.drawable.industrynews_next_d);
		}
		imgNextPage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pageno<totalpages){
					Global.pageno_industrynews++;
					finish();
					overridePendingTransition(0, 0);        
					startActivity(getIntent());
					overridePendingTransition(0, 0);    
				}
			}
		});
		
		RelativeLayout l = (RelativeLayout)findViewById(R.id.industrynews);
    	Global.setControls(l);
		
	}

	@Override
    public void onBackPressed() {
    	finish();
    }
	
	@Override
	protected void onResume(){
		try {
			Global.currentActivity = IndustryNewsActivity.this;
			// Each resume adds one to Global.ad1Request. At a multiple of ad1Frequency above the
			// frequency itself, the counter resets and a fresh AdManager is built. At exactly the
			// frequency, a loaded interstitial is shown to non-premium users, or premium status is
			// checked again. With frequency 3, an ad not loaded at resume 3 leaves the counter
			// running, and resume 6 resets it.
			Global.ad1Request++;
			if (Global.ad1Request % Global.ad1Frequency == 0)	
			{ 
				if(Global.ad1Request > Global.ad1Frequency)
				{
					Global.ad1Request = 0;
					Global.ad1 = new AdManager(this);
				}
				else
				{
					InterstitialAd ad = Global.ad1.getAd();
					if ( ad.isLoaded() ) {
						Global.ad1Request = 0;
						if (Global.strpremium.equals("0")){
							ad.show();
						}else{				
							Global.reCheckPremium();
						}
					}
				}
			} 
		} catch (Exception e) {
			Log.e("Error",e.getMessage());
			e.printStackTrace();
		}	
		// Called after the ad logic and outside the try, so it runs even when that logic throws.
		super.onResume();
	}
	
	private void LoadIndustryNews(Integer pageno){
		// For page 3 the inner query lists the 20 newest matching NewsIds (LIMIT (3-1)*10), and
		// the outer query takes the next 10 newest outside that list. For page 1 the inner LIMIT
		// is 0, so nothing is left out. Both queries need the same filter and NewsId DESC order,
		// or pages would overlap or skip rows.
		Database db = new Database(this);
		// Skip the rows of the earlier pages, then take one page
		Cursor curNews = db.DFirst("SELECT * FROM IndustryNews WHERE Hide=0 AND Old=0 AND Gyan=0 AND NewsId>0 AND NewsId NOT IN (SELECT NewsId FROM IndustryNews WHERE Hide=0 AND Old=0 AND Gyan=0 AND NewsId>0 " + strSearch + " ORDER BY NewsId DESC LIMIT " + (pageno-1)*pagesize + ") " + strSearch + " ORDER BY NewsId DESC LIMIT " + pagesize);
		if(curNews.moveToFirst()) {
			while (!curNews.isAfterLast()) {
			
				// The key passed on a tap is RecId, while NewsId only orders and pages the rows.
				NewsIdArray.add(curNews.getString(curNews.getColumnIndex("RecId")));
				NewsTitleArray.add(curNews.getString(curNews.getColumnIndex("NewsTitle")));
				ShortDescriptionArray.add(curNews.getString(curNews.getColumnIndex("ShortDescription")));
				PublishedDateArray.add(Global.FormatDate(curNews.getString(curNews.getColumnIndex("PublishedDate")),"dd-MMM-yyyy"));
				NewsSourceArray.add(curNews.getString(curNews.getColumnIndex("NewsSource")));
				curNews.moveToNext();
			}
		}
		
		// The lists are fields and are never cleared. That works because this private method is
		// called only from onCreate, and every page change starts a new instance.
		NewsId = NewsIdArray.toArray(new String[NewsIdArray.size()]);
		NewsTitle = NewsTitleArray.toArray(new String[NewsTitleArray.size()]);
		ShortDescription = ShortDescriptionArray.toArray(new String[ShortDescriptionArray.size()]);
		PublishedDate = PublishedDateArray.toArray(new String[PublishedDateArray.size()]);
		NewsSource = NewsSourceArray.toArray(new String[NewsSourceArray.size()]);
		curNews.close();
		
		industrynewsadapter.NewsId = this.NewsId;
		industrynewsadapter.NewsTitle = this.NewsTitle;
		industrynewsadapter.ShortDescription = this.ShortDescription;
		industrynewsadapter.PublishedDate = this.PublishedDate;
		industrynewsadapter.NewsSource = this.NewsSource;
		listview.setAdapter(industrynewsadapter);
		
		txtPage = (TextView)findViewById(R.id.txtPage);
		if (totalpages==0){
			txtPage.setText("No records\nfound");
		}else{
			txtPage.setText("Page " + pageno + "\nof " + totalpages);
		}
	}
	
}

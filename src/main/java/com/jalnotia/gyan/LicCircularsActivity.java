/*
 * Shows one page of circular records from the local LicCirculars table, highest InfoId first, with
 * an optional filter on the title. The page number and search term live in Global fields. Each
 * search, next or previous tap writes new values there and restarts this activity, and onCreate
 * then rebuilds the filter, recounts the pages and loads the page again. LoadLicCirculars fills
 * parallel lists, copies them into arrays and hands those arrays to the adapter. A tapped row's
 * record id comes back from the tag the adapter set on its title view.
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

public class LicCircularsActivity extends Activity {

	ImageView imgBack, imgNextPage, imgPrevPage, imgSearch;
	EditText txtSearch;
	Integer pageno, totalpages;
	Integer pagesize = 10;
	String strSearch;

	ListView listview;
	LicCircularsAdapter liccircularsadapter;
	TextView txtPage;

	/**
	 * LoadLicCirculars fills these lists in step, so index i in each refers to the same row.
	 * InfoIdArray is filled from the RecId column.
	 */
	ArrayList<String> InfoIdArray = new ArrayList<String>(); // 0
    ArrayList<String> CircularTitleArray = new ArrayList<String>(); // 1
    ArrayList<String> ShortDescriptionArray = new ArrayList<String>(); // 2
	ArrayList<String> PublishedDateArray = new ArrayList<String>(); // 3

	String[] InfoId; // 0
	String[] CircularTitle; // 1
	String[] ShortDescription; // 2
	String[] PublishedDate; // 3

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any uncaught exception on any thread prints its trace and ends the process with status
		// 2, replacing the previously installed default handler.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable e) {
				e.printStackTrace();
				System.exit(2);
			}
		});
		setContentView(R.layout.activity_liccirculars);

		listview = (ListView) findViewById(R.id.lstLicCirculars);
		AdapterView.OnItemClickListener mLVClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				if (Global.isNetworkAvailable(LicCircularsActivity.this) == false) {
					return;
				}

				// The record id is stored in the title's tag
				LinearLayout itemlayout = (LinearLayout) view;
				// Walks row, then first child, then first child to reach the title TextView. A
				// change to the nesting in layout_liccirculars breaks these casts.
				LinearLayout layout = (LinearLayout) itemlayout.getChildAt(0);
				TextView tagview = (TextView) layout.getChildAt(0);
				Global.OpenActivity("circularrecid", tagview.getTag().toString(), LicCircularsActivity.this);
			}
		};
		listview.setOnItemClickListener(mLVClickListener);
		liccircularsadapter = new LicCircularsAdapter(this);

		// Show current page
		Database db = new Database(this);

		// A non-empty term becomes an extra AND clause appended to both the count query and the
		// page query. Single quotes are doubled so the term stays inside the SQL literal: O'Neil
		// gives LIKE '%O''Neil%'.
		if (!Global.search_liccirculars.equals("") && Global.search_liccirculars.length() != 0) {
			strSearch ="AND CircularTitle LIKE '%"+ Global.search_liccirculars.replace("'", "''") + "%'";
		}
		else {
			strSearch = "";
		}		

		//Get total pages
		Cursor totCursor = db.DFirst("SELECT count(*) FROM LicCirculars WHERE Hide=0 AND InfoId>0 " + strSearch);
		if (totCursor.moveToFirst()) {
			// Ceiling division: 25 matches with pagesize 10 gives (25+9)/10 = 3 pages, and 0
			// matches gives 0, which LoadLicCirculars reports as no records.
			totalpages = (totCursor.getInt(0) + (pagesize-1)) / pagesize;
		}
		totCursor.close();
		
		// pageno must be set before LoadLicCirculars runs, and the arrow handlers compare against
		// this captured value.
		pageno = Global.pageno_liccirculars;
		LoadLicCirculars(pageno);

		// Back Button
		imgBack = (ImageView) findViewById(R.id.imgBack);
		imgBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});

		// Search
		txtSearch = (EditText) findViewById(R.id.txtSearch);
		txtSearch.setText(Global.search_liccirculars);

		imgSearch = (ImageView) findViewById(R.id.imgSearch);
		imgSearch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// A new search always restarts at page 1 and relaunches the same intent without
				// animation, so onCreate applies the new filter.
				Global.search_liccirculars = txtSearch.getText().toString();
				Global.pageno_liccirculars = 1;
				
				finish();
                overridePendingTransition(0, 0);
                startActivity(getIntent());
                overridePendingTransition(0, 0);
			}
		});

		// Next & Previous
		imgPrevPage = (ImageView) findViewById(R.id.imgPrevPage);
		// Page 1 gets the alternate previous-arrow image, and the click handler separately refuses
		// to go below 1.
		if (Global.pageno_liccirculars == 1) {
			imgPrevPage.setImageResource(R.drawable.industrynews_prev_d);
		}
		imgPrevPage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (pageno > 1) {
					Global.pageno_liccirculars = Global.pageno_liccirculars - 1; 
					finish();
	                overridePendingTransition(0, 0);
	                startActivity(getIntent());
	                overridePendingTransition(0, 0);
				}
			}
		});

		imgNextPage = (ImageView) findViewById(R.id.imgNextPage);
		// The alternate next-arrow image also appears when totalpages is 0, because page 1 is then
		// already past the end.
		if (Global.pageno_liccirculars >= totalpages) {
			imgNextPage.setImageResource(R.drawable.industrynews_next_d);
		}
		imgNextPage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (pageno < totalpages) {
					Global.pageno_liccirculars = Global.pageno_liccirculars + 1;
					finish();
	                overridePendingTransition(0, 0);
	                startActivity(getIntent());
	                overridePendingTransition(0, 0);					
				}
			}
		});

		Global.setControls((RelativeLayout) findViewById(R.id.liccirculars));
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onResume() {
		try {
			// Show AdMob full-screen
			Global.currentActivity = this;
			// The counter is shared with other activities and rises on every resume. Take a
			// frequency of 3: resumes 1 and 2 do nothing, and resume 3 shows a loaded ad to users
			// whose strpremium is "0". If that ad is not yet loaded, the counter keeps climbing,
			// and at 6 it resets and a fresh AdManager is created.
			Global.ad1Request = Global.ad1Request + 1;

			if (Global.ad1Request % Global.ad1Frequency == 0) {
				if (Global.ad1Request > Global.ad1Frequency) {
					Global.ad1Request = 0;
					Global.ad1 = new AdManager(LicCircularsActivity.this);
				} else {
					InterstitialAd ad1 = Global.ad1.getAd();
					if (ad1.isLoaded()) {
						Global.ad1Request = 0;
						if (Global.strpremium.equals("0")) {
							ad1.show();
						} else {
							Global.reCheckPremium();
						}
					}
				}
			}
		} catch (Exception e) {
			// Ad errors are logged and swallowed so super.onResume still runs.
			Log.e("Error", e.getMessage());
			e.printStackTrace();
		}

		super.onResume();
	}

	private void LoadLicCirculars(Integer pageno) {
		// open database
		Database db = new Database(this);

		// Pages by exclusion. The inner query selects the InfoIds of all earlier pages under the
		// same filter and order, and the outer query takes the next pagesize rows that are not
		// among them. Page 3 excludes 20 ids and returns rows 21 to 30, while page 1 uses LIMIT 0
		// and excludes nothing.
		Cursor c2BSelect = db.DFirst("SELECT * FROM LICCirculars WHERE Hide=0 AND InfoId>0 AND InfoId NOT IN (" + "SELECT InfoId FROM LICCirculars WHERE Hide=0 AND InfoId>0 "
				+ strSearch + " ORDER BY InfoId DESC LIMIT " + (pageno - 1) * pagesize + ") "
				+ strSearch + " ORDER BY InfoId DESC LIMIT " + pagesize);

		if (c2BSelect.moveToFirst()) {
			while (c2BSelect.isAfterLast() == false) {
				InfoIdArray.add(c2BSelect.getString(c2BSelect.getColumnIndex("RecId"))); // 0
				CircularTitleArray.add(c2BSelect.getString(c2BSelect.getColumnIndex("CircularTitle"))); // 1
				ShortDescriptionArray.add(c2BSelect.getString(c2BSelect.getColumnIndex("ShortDescription")));
				// Dates are reformatted to dd-MMM-yyyy before they reach the adapter.
				PublishedDateArray.add(Global.FormatDate(c2BSelect.getString(c2BSelect.getColumnIndex("PublishedDate")), "dd-MMM-yyyy"));

				c2BSelect.moveToNext();
			}
		}

		// The lists are never cleared, so this method relies on running once per activity
		// instance, which the restart-based paging ensures.
		InfoId = InfoIdArray.toArray(new String[InfoIdArray.size()]);
		CircularTitle = CircularTitleArray.toArray(new String[CircularTitleArray.size()]);
		ShortDescription = ShortDescriptionArray.toArray(new String[ShortDescriptionArray.size()]);
		PublishedDate = PublishedDateArray.toArray(new String[PublishedDateArray.size()]);

		c2BSelect.close();

		liccircularsadapter.InfoId = InfoId;
		liccircularsadapter.CircularTitle = CircularTitle;
		liccircularsadapter.ShortDescription = ShortDescription;
		liccircularsadapter.PublishedDate = PublishedDate;
		// The arrays must be assigned before the adapter is attached, because getCount reads
		// CircularTitle.length.
		listview.setAdapter(liccircularsadapter);

		// Set Page: X of Y
		txtPage = (TextView) findViewById(R.id.txtPage);
		// totalpages is 0 only when the count query matched no rows.
		if (totalpages == 0) {
			txtPage.setText("No records\nfound");
		} else {
			txtPage.setText("Page " + pageno + "\nof " + totalpages);
		}
	}
}

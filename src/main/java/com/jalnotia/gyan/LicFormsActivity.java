/*
 * Lists the forms of one category, Global.formcatid, from LICFormsNew in FormNumber order, with a
 * search that matches either the form number or the title. Like the circulars screen, the search
 * term and page number live in Global fields, and each search or page change restarts the activity
 * so onCreate recounts and reloads. LoadLicForms fills parallel lists, converts them to arrays and
 * gives them to LicFormsAdapter. A tapped row hands its RecId, read from the title's tag, to
 * Global.OpenActivity as formrecid.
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

public class LicFormsActivity extends Activity {

	ImageView imgBack, imgNextPage, imgPrevPage, imgSearch;
	EditText txtSearch;
	Integer pageno, totalpages;
	/**
	 * With 999 rows per page, a category with up to 999 matches fits on one page, and 1000 matches
	 * makes two.
	 */
	Integer pagesize = 999;
	String strSearch;

	ListView listview;
	LicFormsAdapter licformsadapter;
	TextView txtPage;

	/**
	 * These lists are filled in step, one entry per row, and index i matches across all three.
	 */
	ArrayList<String> RecIdArray = new ArrayList<String>(); // 0
    ArrayList<String> FormNumberArray = new ArrayList<String>(); // 1
    ArrayList<String> FormTitleArray = new ArrayList<String>(); // 2

	String[] RecId; // 0
	String[] FormNumber; // 1
	String[] FormTitle; // 2

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any uncaught exception prints its trace and exits the process with status 2.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable e) {
				e.printStackTrace();
				System.exit(2);
			}
		});
		setContentView(R.layout.activity_licforms);

		listview = (ListView) findViewById(R.id.lstLicForms);
		AdapterView.OnItemClickListener mLVClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				if (Global.isNetworkAvailable(LicFormsActivity.this) == false) {
					return;
				}

				// The record id is stored in the title's tag
				LinearLayout itemlayout = (LinearLayout) view;
				// This row layout nests one level deeper than the circulars row, so the title
				// TextView is three getChildAt(0) steps down.
				LinearLayout layout = (LinearLayout) itemlayout.getChildAt(0);
				LinearLayout layout1 = (LinearLayout) layout.getChildAt(0);
				TextView tagview = (TextView) layout1.getChildAt(0);
				Global.OpenActivity("formrecid", tagview.getTag().toString(), LicFormsActivity.this);
			}
		};
		listview.setOnItemClickListener(mLVClickListener);
		licformsadapter = new LicFormsAdapter(this);

		// Show current page
		Database db = new Database(this);

		if (!Global.search_licforms.equals("") && Global.search_licforms.length() != 0) {
			// The OR is wrapped in parentheses so it stays inside the AND chain and cannot bypass
			// the Hide and FormCatId conditions. Quotes are doubled in both LIKE terms.
			strSearch ="AND ((FormNumber LIKE '%"+ Global.search_licforms.replace("'", "''") + "%') OR (FormTitle LIKE '%"+ Global.search_licforms.replace("'", "''") + "%'))";
		}
		else {
			strSearch = "";
		}

		//Get total pages of the category
		Cursor totCursor = db.DFirst("SELECT count(*) FROM LICFormsNew WHERE Hide=0 AND FormCatId=? " + strSearch + " ORDER BY FormNumber ASC", new String[] { Global.formcatid });
		if (totCursor.moveToFirst()) {
			// Ceiling division: 1500 matches gives (1500+998)/999 = 2 pages.
			totalpages = (totCursor.getInt(0) + (pagesize-1)) / pagesize;
		}
		totCursor.close();

		pageno = Global.pageno_licforms;
		LoadLicForms(pageno);

		// Back Button
		imgBack = (ImageView) findViewById(R.id.imgBack);
		imgBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});

		// Search
		txtSearch = (EditText) findViewById(R.id.txtSearch);
		txtSearch.setText(Global.search_licforms);

		imgSearch = (ImageView) findViewById(R.id.imgSearch);
		imgSearch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// A new search always restarts at page 1, and the relaunch rebuilds the filter.
				Global.search_licforms = txtSearch.getText().toString();
				Global.pageno_licforms = 1;

				finish();
                overridePendingTransition(0, 0);
                startActivity(getIntent());
                overridePendingTransition(0, 0);
			}
		});

		// Next & Previous
		imgPrevPage = (ImageView) findViewById(R.id.imgPrevPage);
		if (Global.pageno_licforms == 1) {
			imgPrevPage.setImageResource(R.drawable.industrynews_prev_d);
		}
		imgPrevPage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (pageno > 1) {
					Global.pageno_licforms = Global.pageno_licforms - 1;
					finish();
	                overridePendingTransition(0, 0);
	                startActivity(getIntent());
	                overridePendingTransition(0, 0);
				}
			}
		});

		imgNextPage = (ImageView) findViewById(R.id.imgNextPage);
		// The alternate next-arrow image also appears when the category has no matches and
		// totalpages is 0.
		if (Global.pageno_licforms >= totalpages) {
			imgNextPage.setImageResource(R.drawable.industrynews_next_d);
		}
		imgNextPage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (pageno < totalpages) {
					Global.pageno_licforms = Global.pageno_licforms + 1;
					finish();
	                overridePendingTransition(0, 0);
	                startActivity(getIntent());
	                overridePendingTransition(0, 0);
				}
			}
		});

		Global.setControls((RelativeLayout) findViewById(R.id.licforms));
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
			// This counter is shared with other screens. At each multiple of ad1Frequency, the
			// first multiple shows a loaded ad to non-premium users, and any later multiple resets
			// the counter and creates a new AdManager.
			Global.ad1Request = Global.ad1Request + 1;

			if (Global.ad1Request % Global.ad1Frequency == 0) {
				if (Global.ad1Request > Global.ad1Frequency) {
					Global.ad1Request = 0;
					Global.ad1 = new AdManager(LicFormsActivity.this);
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
			// Exceptions are logged and dropped so that super.onResume always runs.
			Log.e("Error", e.getMessage());
			e.printStackTrace();
		}

		super.onResume();
	}

	private void LoadLicForms(Integer pageno) {
		// open database
		Database db = new Database(this);

		// The inner query collects the RecIds of earlier pages, and the outer query skips them.
		// Page 2 excludes the first 999 RecIds by FormNumber order. Both keep the category's rows.
		Cursor c2BSelect = db.DFirst("SELECT * FROM LICFormsNew WHERE Hide=0 AND FormCatId=? AND RecId NOT IN (" + "SELECT RecId FROM LICFormsNew WHERE Hide=0 AND FormCatId=? "
				+ strSearch + " ORDER BY FormNumber ASC LIMIT " + (pageno - 1) * pagesize + ") "
				+ strSearch + " ORDER BY FormNumber ASC LIMIT " + pagesize, new String[] { Global.formcatid, Global.formcatid });

		// Both placeholders receive the same category id, one for the outer query and one for the
		// inner query.
		if (c2BSelect.moveToFirst()) {
			while (c2BSelect.isAfterLast() == false) {
				RecIdArray.add(c2BSelect.getString(c2BSelect.getColumnIndex("RecId"))); // 0
				FormNumberArray.add(c2BSelect.getString(c2BSelect.getColumnIndex("FormNumber"))); // 1
				FormTitleArray.add(c2BSelect.getString(c2BSelect.getColumnIndex("FormTitle")));

				c2BSelect.moveToNext();
			}
		}

		// The lists are never cleared, which is correct only because each page change creates a
		// new activity instance.
		RecId = RecIdArray.toArray(new String[RecIdArray.size()]);
		FormNumber = FormNumberArray.toArray(new String[FormNumberArray.size()]);
		FormTitle = FormTitleArray.toArray(new String[FormTitleArray.size()]);

		c2BSelect.close();

		licformsadapter.RecId = RecId;
		licformsadapter.FormNumber = FormNumber;
		licformsadapter.FormTitle = FormTitle;
		// The arrays are assigned first, since getCount reads FormTitle.length.
		listview.setAdapter(licformsadapter);

		// Set Page: X of Y
		txtPage = (TextView) findViewById(R.id.txtPage);
		if (totalpages == 0) {
			txtPage.setText("No records\nfound");
		} else {
			txtPage.setText("Page " + pageno + "\nof " + totalpages);
		}
	}
}

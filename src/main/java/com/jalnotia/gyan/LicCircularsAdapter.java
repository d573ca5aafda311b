/*
 * Builds list rows for circulars from four parallel arrays that the activity assigns before
 * attaching the adapter, with position indexing all of them. The count and items come from
 * CircularTitle, so every array must be set and have the same length.
 */
package com.jalnotia.gyan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LicCircularsAdapter extends BaseAdapter {
	public String[] InfoId; // 0
	public String[] CircularTitle; // 1
	public String[] ShortDescription; // 2
	public String[] PublishedDate; // 3

	Context context;
	/**
	 * The inflater is static, so each construction replaces it for every instance.
	 */
	private static LayoutInflater inflater = null;

	public LicCircularsAdapter(Context context) {
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return CircularTitle.length;
	}

	@Override
	public Object getItem(int pos) {
		return CircularTitle[pos];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		// A recycled row is reused when the list supplies one. Every field is rewritten on each
		// call, so no stale text remains.
		View vi = convertView;
		if (convertView == null)
			vi = inflater.inflate(R.layout.layout_liccirculars, null);

		LinearLayout llMain1 = (LinearLayout) vi.findViewById(R.id.liccircularslayout);
		Global.setControls(llMain1);

		TextView txtCircularTitle = (TextView) vi.findViewById(R.id.txtCircularTitle);
		// The click listener in LicCircularsActivity reads this tag as the record id.
		txtCircularTitle.setTag(InfoId[pos]);
		txtCircularTitle.setText(Html.fromHtml(CircularTitle[pos]));
        
		TextView txtShortDescription = (TextView) vi.findViewById(R.id.txtShortDescription);
		// Carriage returns and newlines are stripped before HTML parsing.
		txtShortDescription.setText(Html.fromHtml(ShortDescription[pos].replaceAll("[\n\r]", "")));

		TextView txtPublishedDate = (TextView) vi.findViewById(R.id.txtPublishedDate);
		txtPublishedDate.setText("Dated: " + Html.fromHtml(PublishedDate[pos]));

		return vi;
	}
}

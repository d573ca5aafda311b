/*
 * Builds form rows from three parallel arrays that LicFormsActivity sets before attaching the
 * adapter. The count and items come from FormTitle, so all three arrays must be set and equal in
 * length.
 */
package com.jalnotia.gyan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LicFormsAdapter extends BaseAdapter {
	public String[] RecId; // 0
	public String[] FormNumber; // 1
	public String[] FormTitle; // 2

	Context context;
	private static LayoutInflater inflater = null;

	public LicFormsAdapter(Context context) {
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// Throws if the arrays have not been assigned before the list asks for its count.
		return FormTitle.length;
	}

	@Override
	public Object getItem(int pos) {
		return FormTitle[pos];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (convertView == null)
			vi = inflater.inflate(R.layout.layout_licforms, null);

		LinearLayout llMain1 = (LinearLayout) vi.findViewById(R.id.licformslayout);
		Global.setControls(llMain1);

		TextView txtFormTitle = (TextView) vi.findViewById(R.id.txtFormTitle);
		// LicFormsActivity's click listener reads this tag as the record id.
		txtFormTitle.setTag(RecId[pos]);
		// An empty FormNumber shows just the title. Otherwise the number is bracketed in front, so
		// number "5" with title "Claim" gives "[5] Claim".
		txtFormTitle.setText((FormNumber[pos].length()==0) ? FormTitle[pos] : "[" + FormNumber[pos] + "] " + FormTitle[pos]);
      
		return vi;
	}
}

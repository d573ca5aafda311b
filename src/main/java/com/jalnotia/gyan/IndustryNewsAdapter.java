/*
 * Turns five parallel string arrays, which IndustryNewsActivity assigns before setting the
 * adapter, into news rows. Each row stores the record id in the title view's tag, where the
 * activity's click handler reads it back, and shows the title, summary and source parsed as HTML.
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

public class IndustryNewsAdapter extends BaseAdapter{

	Context context;
	/**
	 * Static, so each new adapter replaces the inflater that all instances share.
	 */
	private static LayoutInflater inflater=null;
	
	public String[] NewsId;
	public String[] NewsTitle;
	public String[] ShortDescription;
	public String[] PublishedDate;
	public String[] NewsSource;
	
	public IndustryNewsAdapter (Context context) {
		this.context = context;
		inflater = ( LayoutInflater )context.
		        getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
    public int getCount() {
        // The count comes from NewsTitle, so the other four arrays must be at least as long.
        return NewsTitle.length;
    }

    @Override
    public Object getItem(int position) {
        return NewsTitle[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
        
        // A recycled row is reused, and a new layout is inflated only when none is passed in.
        View vi=convertView;
        if(convertView==null)
            vi = inflater.inflate(R.layout.layout_industrynews, null);
        
        LinearLayout l = (LinearLayout)vi.findViewById(R.id.industrynewslayout);
    	Global.setControls(l);
        
        TextView txtNewsTitle = (TextView)vi.findViewById(R.id.txtNewsTitle);
        txtNewsTitle.setTag(this.NewsId[position]);
        txtNewsTitle.setText(Html.fromHtml(this.NewsTitle[position]));
        
        TextView txtShortDescription = (TextView)vi.findViewById(R.id.txtShortDescription);
        txtShortDescription.setText(Html.fromHtml(this.ShortDescription[position].replaceAll("[\n\r]", "")));

        TextView txtNewsSource = (TextView)vi.findViewById(R.id.txtNewsSource);
        // Joining the parsed Spanned to a String calls its toString, so any styling in the source
        // markup is dropped and only its text remains.
        txtNewsSource.setText("Source: " + Html.fromHtml(this.NewsSource[position]));
        
        return vi;
    }
}

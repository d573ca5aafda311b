/*
 * Fills the rows of a list or grid from parallel string arrays that the caller assigns before
 * attaching the adapter. The string in Global.greetingtable picks which arrays a row reads, what
 * the name and date views show, what key is stored in the name view's tag, and which views are
 * hidden. Every mode takes its picture from ImageFileName, found by name among the packaged
 * drawables. The row count always comes from FestType, so that array must be set in every mode.
 */
package com.jalnotia.gyan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class GreetingAdapter extends BaseAdapter{

	Context context;
	/**
	 * Static, so every adapter instance shares one inflater, and each new adapter replaces it with
	 * one from its own context.
	 */
	private static LayoutInflater inflater=null;
	
	/**
	 * Parallel arrays indexed by row position; they stay null until the caller assigns them, and
	 * only those the current mode reads need to be set.
	 */
	public String[] FestCode;
	public String[] FestType;
	public String[] FestName;
	public String[] FestDate;
	public String[] FestNew;
	public String[] FestImagId;	
	public String[] BrocImagId;
	public String[] BrocName;
	public String[] BrocDate;
	public String[] BrocTitle;
	public String[] BrocType;
	public String[] LangType;
	public String[] ImageFileName;
	public String[] FormCatId;
	public String[] FormCatName;
	
	
	public GreetingAdapter (Context context) {
		this.context = context;
		inflater = ( LayoutInflater )context.
		        getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
    public int getCount() {
        // In the Marketing, MarketingThumbs and LICForms modes the count still comes from
        // FestType, so it must be at least as long as the arrays those modes read, or getView
        // indexes past their end.
        return FestType.length;
    }

    @Override
    public Object getItem(int position) {
        return FestType[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
        
        // A recycled row is reused as it is, and a fresh layout is inflated only when the list
        // passes no view.
        View vi=convertView;
        if(convertView==null)
            vi = inflater.inflate(R.layout.layout_greeting, null);
        
        LinearLayout l = (LinearLayout)vi.findViewById(R.id.greetinglayout);
    	Global.setControls(l);
        
        TextView txtFestName = (TextView)vi.findViewById(R.id.txtFestName);
        TextView txtFestDate = (TextView)vi.findViewById(R.id.txtFestDate);
        // A recycled row may come with a view that its last row hid
        txtFestName.setVisibility(View.VISIBLE);
        txtFestDate.setVisibility(View.VISIBLE);
        // Each branch stores a different key in the name view's tag: festival type here, then
        // festival code, image id, brochure type with language, brochure image id, and form
        // category id.
        if (Global.greetingtable.equals("Festival")) {
        	txtFestName.setTag(FestType[position]);
        	txtFestName.setText(FestName[position]);
        	txtFestDate.setText("");
        	txtFestDate.setVisibility(View.GONE);
        } else if (Global.greetingtable.equals("FestivalThumbs")) {
        	txtFestName.setTag(FestCode[position]);
        	txtFestName.setText(FestName[position]);
        	txtFestDate.setText(FestDate[position]);
        	if(txtFestDate.getText().equals("01-Jan-2016")) {
        		txtFestDate.setText("01-Jan-2017");        		
        	}
        	else if(txtFestDate.getText().equals("")) {
        		txtFestDate.setVisibility(View.GONE);
        	}
        } else if (Global.greetingtable.equals("GreetingThumbs")) {
        	txtFestName.setTag(FestImagId[position]);
        	txtFestName.setText(FestName[position]);
        	// An empty name hides the caption, so a thumbnail has no blank line under it.
        	if(txtFestName.getText().equals("")) {
        		txtFestName.setVisibility(View.GONE);
        	}
        	txtFestDate.setText("");
        	txtFestDate.setVisibility(View.GONE);        	
        } else if (Global.greetingtable.equals("Marketing")) {
        	// Type and language are joined with a comma, so a brochure type "Flyer" in language
        	// "Hindi" gives the tag "Flyer,Hindi".
        	txtFestName.setTag(BrocType[position] + "," + LangType[position]);
        	txtFestName.setText(BrocName[position]);
        	txtFestDate.setText("");
        	txtFestDate.setVisibility(View.GONE);        	
        } else if (Global.greetingtable.equals("MarketingThumbs")) {
        	txtFestName.setTag(BrocImagId[position]);
        	txtFestName.setText(BrocTitle[position]);
        	if(txtFestName.getText().equals("")) {
        		txtFestName.setVisibility(View.GONE);
        	}
        	txtFestDate.setText(BrocDate[position]);
        	if(txtFestDate.getText().equals("")) {
        		txtFestDate.setVisibility(View.GONE);
        	}
        } else if (Global.greetingtable.equals("LICForms")) {
        	txtFestName.setTag(FormCatId[position]);
        	txtFestName.setText(FormCatName[position]);
        	txtFestDate.setText("");
        	txtFestDate.setVisibility(View.GONE);        	
        }        
        
        try{
        	Resources res = context.getResources();
        	// Dropping the extensions turns a file name into a resource name, so "diwali_1.jpg"
        	// becomes "diwali_1". Each replace acts anywhere in the string, not only at its end.
        	String mDrawableName = ImageFileName[position].replace(".gif", "").replace(".jpg", "").replace(".png", "");
        	// getIdentifier returns 0 when no drawable has that name. getDrawable(0) then throws,
        	// the catch logs it, and the image is cleared.
        	int resId = res.getIdentifier(mDrawableName 
        	            , "drawable", context.getPackageName());
        	Drawable drawable = res.getDrawable(resId );
        	ImageView imggreeting = (ImageView)vi.findViewById(R.id.imgGreeting);
        	imggreeting.setImageDrawable(drawable);
        	
        }
		catch(Exception e){
			// The row is still returned after any failure, with its picture cleared so a recycled
			// row does not keep the image of the row it showed before.
			Log.e("Error",e.getMessage());
			e.printStackTrace();
			((ImageView)vi.findViewById(R.id.imgGreeting)).setImageDrawable(null);
		}
        return vi;
    }
}

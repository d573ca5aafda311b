/*
 * Shows a web page inside a WebView, picked by Global.industrynewsdetail. That value also chooses
 * the header image, the link to load, and whether the back and share buttons appear. The share
 * button sends the matching share text from Global through a chooser. MyWebViewClient keeps
 * ordinary links in the WebView, hands dial, SMS, mail and document links to other apps, and shows
 * a progress dialog from page start to page finish. The back button goes back through the WebView
 * history before it closes the activity.
 */
package com.jalnotia.gyan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import java.util.Locale;

public class IndustryNewsDetailActivity extends Activity {

	ImageView imgHeader;
	ImageView imgBack;
	ImageView imgShare;
	ProgressDialog pd;
	WebView webview;
		
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				ex.printStackTrace();
				System.exit(2);
			} 
		});
	    setContentView(R.layout.activity_industrynewsdetail);
	    
	    imgHeader = (ImageView) findViewById(R.id.industrynewsdetail_header);
	    imgBack = (ImageView) findViewById(R.id.imgBack);
	    imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Goes back through history unless the current page is about:blank, which
				// onReceivedError loads when the network is gone. The dialog is dismissed before
				// finishing so it does not outlive the activity.
				if (webview.canGoBack() && !webview.getUrl().equals("about:blank")){
					webview.goBack();
				}else{
					pd.dismiss();
					finish();
				}
			}
		});
	    
	    imgShare = (ImageView) findViewById(R.id.imgShare);
	    // In openwebview mode both buttons are hidden, so the system back key is the only way out.
	    // In licplans mode share is always hidden, and in the other three modes it is hidden when
	    // there is no share text.
	    if (Global.industrynewsdetail.equals("licplans")){
	    	imgShare.setVisibility(View.GONE);
	    }else if ((Global.industrynewsdetail.equals("openwebview"))){
	    	imgBack.setVisibility(View.GONE);
	    	imgShare.setVisibility(View.GONE);
	    }else if ((Global.industrynewsdetail.equals("industrynews")) && (Global.industrynewsshare==null)){
	    	imgShare.setVisibility(View.GONE);
	    }else if ((Global.industrynewsdetail.equals("liccirculars")) && (Global.liccircularsshare==null)){
	    	imgShare.setVisibility(View.GONE);
	    }else if ((Global.industrynewsdetail.equals("licforms")) && (Global.licformsshare==null)){
	    	imgShare.setVisibility(View.GONE);
	    }
	    imgShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent sendIntent = new Intent();
        		sendIntent.setAction(Intent.ACTION_SEND);
        		sendIntent.setType("text/plain");
        		// Only the three modes that can keep the share button visible send anything, and
        		// each has its own chooser title.
        		if (Global.industrynewsdetail.equals("industrynews")){
        			sendIntent.putExtra(Intent.EXTRA_TEXT, Global.industrynewsshare);
    				startActivity(Intent.createChooser(sendIntent, "Share News/Article via :"));
        		}else if (Global.industrynewsdetail.equals("liccirculars")){
        			sendIntent.putExtra(Intent.EXTRA_TEXT, Global.liccircularsshare);
        			startActivity(Intent.createChooser(sendIntent, "Share Circular via :"));
        		}else if (Global.industrynewsdetail.equals("licforms")){
        			sendIntent.putExtra(Intent.EXTRA_TEXT, Global.licformsshare);
        			startActivity(Intent.createChooser(sendIntent, "Share Form via :"));
        		}
			}
		});
	    
        // Created before any page loads, because the client callbacks and both back handlers use
        // pd.
        pd = new ProgressDialog(this);
        pd.setMessage("Please wait. Loading...");	       
        
	    webview = (WebView) findViewById(R.id.webview);
	    webview.getSettings().setBuiltInZoomControls(true);
	    webview.getSettings().setUseWideViewPort(true);
	    webview.getSettings().setJavaScriptEnabled(true);
	    webview.getSettings().setUserAgentString("Mozilla/5.0 (X11; Linux x86_64; rv:10.0) Gecko/20100101 Firefox/10.0");
	    // Set before loadUrl so the first load already goes through MyWebViewClient's callbacks
	    // and shows the dialog.
	    webview.setWebViewClient(new MyWebViewClient());
	    // If industrynewsdetail matches none of these modes, nothing loads and the header keeps
	    // the image set in the layout.
	    if (Global.industrynewsdetail.equals("industrynews")){
	    	imgHeader.setImageResource(R.drawable.header_industrynews);
	    	webview.loadUrl(Global.industrynewslink);
	    }else if (Global.industrynewsdetail.equals("liccirculars")){
	    	imgHeader.setImageResource(R.drawable.header_liccirculars);
	    	webview.loadUrl(Global.liccircularslink);
	    }else if (Global.industrynewsdetail.equals("licforms")){
	    	imgHeader.setImageResource(R.drawable.header_licforms);
	    	webview.loadUrl(Global.licformslink);
	    }else if (Global.industrynewsdetail.equals("licplans")){
	    	imgHeader.setImageResource(R.drawable.header_licplans);
	    	webview.loadUrl(Global.licplanslink);
	    }else if (Global.industrynewsdetail.equals("openwebview")){
	    	imgHeader.setImageResource(R.drawable.header_main);
	    	webview.loadUrl(Global.urllink);
	    }
 	}
	
	@Override
    public void onBackPressed() {
	    pd.dismiss();
	    finish();
    }
	
	private class MyWebViewClient extends WebViewClient {
		
		@Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            try {
            	// Checked first so repeated starts do not show the dialog twice. Any exception
            	// from showing it is only printed.
            	if ( !pd.isShowing() ) {
            		pd.show();
            	}
            } catch ( Exception e ) {
            	e.printStackTrace();
            }
        }

	    @Override	
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
	    	// Dial, SMS and mail links are handed to other apps through ACTION_VIEW, where the
	    	// device has one.
	    	if (  url.startsWith("tel:") || url.startsWith("sms:") || url.startsWith("mailto:") ) {
		    	// If no app handles the scheme, the error is printed and the link is not opened.
		    	Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		    	try {
		    		startActivity(i);
		    	} catch (ActivityNotFoundException e) {
		    		e.printStackTrace();
		    	}
	    	} 
	    	else {
		    	// Documents are handed to an external app, everything else stays in the WebView
		    	if ( url.substring(url.length() - 4).toLowerCase(Locale.getDefault()).equals(".pdf") || 
		    		 url.substring(url.length() - 4).toLowerCase(Locale.getDefault()).equals(".xls") || 
		    		 url.substring(url.length() - 5).toLowerCase(Locale.getDefault()).equals(".xlsx") || 
		    		 url.substring(url.length() - 4).toLowerCase(Locale.getDefault()).equals(".doc") || 
		    		 url.substring(url.length() - 5).toLowerCase(Locale.getDefault()).equals(".docx") )
		    	{
		    		// Matched on the last four or five characters, ignoring case, so "report.PDF"
		    		// qualifies but a link with a query string after .pdf stays in the WebView.
		    		Intent i = new Intent(Intent.ACTION_VIEW);
		    		i.setData(Uri.parse(url));
		    		Intent openinapp_attachment = Intent.createChooser(i, "Open attachment via :");
		    		startActivity(openinapp_attachment);	        	
		    	} else {
		    		// Loading the link here and returning true keeps navigation in this WebView
		    		// and out of the browser.
		    		webview.loadUrl(url);
		    	}
	    	}
	    	return true;
		}

		@Override
	    public void onPageFinished(WebView view, String url)
		{
	        try {
            	// Dismissed only if it is showing, so a finish without a matching start does
            	// nothing.
            	if ( pd.isShowing() ) {
            		pd.dismiss();
            	}
            } catch ( Exception e ) {
            	e.printStackTrace();
            }
	    }

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) 
		{
			// With no network the failing page is replaced by about:blank, which the back button
			// treats as the end of history. With a network, the WebView's own error page stays.
			if(!Global.isNetworkAvailable(IndustryNewsDetailActivity.this)){ view.loadUrl("about:blank"); return; }
		}

	}

}

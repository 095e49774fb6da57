/*
 * Opens the address given in the starting intent's postUrl extra in a WebView with JavaScript
 * enabled, and keeps every link that is followed inside that same view.
 */
package de.melterel.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import intouch.sby.wnj.R;

public class facebookPost extends Activity{
	
private WebView mWebView;
private String postUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent myIntent = getIntent();
		  Bundle myBundle = myIntent.getExtras();
		setContentView(R.layout.facebook_post);
		
		// The starting intent must carry extras with a postUrl string; getExtras returns null when
		// there are none.
		postUrl = myBundle.getString("postUrl");
		
		mWebView = (WebView) findViewById(R.id.webview);
        mWebView.getSettings().setJavaScriptEnabled(true); // enable javascript

        mWebView.setWebViewClient(new FbWebViewClient());

        mWebView.loadUrl(postUrl);
		    
	}
	private class FbWebViewClient extends WebViewClient {

        /**
         * Loading the URL here and returning true keeps navigation inside this WebView instead of
         * passing it to another app.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
        }
}
	
}

/*
 * Shows a Twitter authorization page in a WebView and returns the OAuth verifier or PIN to the
 * caller as the "pin" extra with RESULT_OK. There are two routes to a result: onPageStarted reads
 * an oauth_verifier query parameter from a redirect URL, and onPageFinished injects a script that
 * finds the PIN on the page and hands it to AccessInterface.showHTML through the HTMLOUT bridge.
 * The back key and the close button both end with RESULT_CANCELED.
 */
package com.brametro.dalvetor.v2.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brametro.dalvetor.R;

import loen.support.util.LocalLog;

import twitter4j.TwitterException;

public class TwitterActivity extends Activity implements View.OnClickListener {
    
	public static final String KEY_URL = "URL";
	/**
	 * The script tries the id 'oauth-pin' first, then 'oauth_pin', and calls HTMLOUT.showHTML only
	 * when that element holds a code element; HTMLOUT must match the name registered in onCreate.
	 */
	private static final String TWITTER_JAVASCRIPT = "javascript:var d = document.getElementById('oauth-pin'); " +
            "if (d == null) " +
            "d = document.getElementById('oauth_pin'); " +
            "if (d) " +
            "{ " +
            	"var d2 = d.getElementsByTagName('code'); " +
            	"if (d2.length > 0) " +
            	"HTMLOUT.showHTML(d2[0].innerHTML); " +
            "}";
    private WebView mWebView;
    
    public class AccessInterface {

		@JavascriptInterface
		public void showHTML( String pin ) throws TwitterException {
		    LocalLog.d("sung4","twitter conn pin : "+pin);
		    // An empty PIN leaves the activity open and waiting for a later page.
		    if ( pin.length() > 0 ) {
		    	Intent intent = new Intent();
		    	intent.putExtra("pin", pin);
		    	setResult(RESULT_OK, intent);
		    	finish();
		    }
		}

    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.twitter_login);
        
        // Precondition: the starting intent carries extras holding the login URL under KEY_URL,
        // since getExtras() is dereferenced directly.
        String url = (String)getIntent().getExtras().get(KEY_URL);
        
        this.findViewById(R.id.btn_twitter_close).setOnClickListener(this);
        
        LocalLog.d("cvrt4", "TwitterActivity : ");
        
        
        mWebView = (WebView) findViewById(R.id.webView);
        // Cache, history, form data and DOM storage are cleared or turned off, so each login
        // starts without page state from an earlier one.
        mWebView.clearCache(true);
        mWebView.clearHistory();
        mWebView.clearFormData();
        mWebView.getSettings().setDomStorageEnabled(false);
        
        // The bridge is registered before any page loads, so the injected script can reach it on
        // the first page.
        mWebView.addJavascriptInterface(new AccessInterface(), "HTMLOUT");
        mWebView.getSettings().setJavaScriptEnabled(true);
        
        mWebView.loadData("", "text/html", null);
        mWebView.setWebViewClient(new WebViewClient(){
    		@Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                 LocalLog.d("sung4","twitter conn onPageStarted : "+url);
                 super.onPageStarted(view, url, favicon);
                 // A redirect carrying oauth_verifier ends the flow with the verifier under the
                 // same "pin" key as the PIN route, so the caller reads a single key; for example
                 // "...?oauth_token=a&oauth_verifier=b" yields "b".
                 if (url.contains("oauth_verifier")) {
                	 final String verifier = Uri.parse(url).getQueryParameter("oauth_verifier");
                	 LocalLog.d("sung4","twitter conn oauth verifier : "+verifier);
       
                	 Intent intent = new Intent();
                	 intent.putExtra("pin", verifier);
                	 setResult(RESULT_OK, intent);
                	 finish();
                 }
            };
            
            @Override
    		public void onPageFinished(WebView view, String url) {
                 LocalLog.d("sung4","twitter conn onPageFinished");
                 super.onPageFinished(view, url);
                 // The script runs after every page load; on pages without the PIN element it does
                 // nothing.
                 view.loadUrl(TWITTER_JAVASCRIPT);
    		};
        });
        
        mWebView.loadUrl(url);
    }
    
	@Override
	public void onBackPressed() {
		// The close button reaches this method through onClick, so both exits report
		// RESULT_CANCELED.
		setResult(RESULT_CANCELED);
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		onBackPressed();
	}
    
}

/*
 * Web view client for the redirect fragment. Links load inside the same web view. When a page
 * fails to load, the failing URL is handed to an external ACTION_VIEW activity and the fragment is
 * removed.
 */
package com.ads.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ads.core.logging.LogLevel;
import com.ads.core.logging.Logger;

class RedirectWebViewClient extends WebViewClient {

	final Activity activity;
	final RedirectFragment fragment;
	final RedirectFragment owner;
	
	RedirectWebViewClient(RedirectFragment owner, Activity activity, RedirectFragment fragment) {
		this.owner = owner;
		this.activity = activity;
		this.fragment = fragment;
	}
	
	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    	try {
			// If starting the activity throws, the fragment is not removed and the error is logged
			// together with the URL.
			owner.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(failingUrl)));
			activity.getFragmentManager().beginTransaction().remove(fragment).commit();
		} catch (Exception e) {
			Logger.log(LogLevel.ERROR, "Could not start redirect Activity", "RedirectFragment", e, "URL", failingUrl);
		}
    }
    
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url){
        // Returning true after loading the URL here keeps each link inside this web view.
        view.loadUrl(url);
        return true;
    }
}

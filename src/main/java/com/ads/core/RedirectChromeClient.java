/*
 * Chrome client that passes each load progress update from the redirect web view to the fragment's
 * progress bar.
 */
package com.ads.core;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class RedirectChromeClient extends WebChromeClient {

	final RedirectFragment fragment;
	RedirectChromeClient(RedirectFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onProgressChanged(WebView view, int newProgress) {
        fragment.progressBar.setProgress(newProgress * 1000);
	}
}

/*
 * A fragment that opens a link in an in-app web view with a large spinner centered over it. The
 * two-argument constructor builds the whole view tree up front: a web view whose clients handle
 * errors, links and progress, the spinner, and a white layout. The layout takes focus so the back
 * key reaches RedirectKeyListener. onCreateView loads the URL only when there is no saved state,
 * then returns the prebuilt layout.
 */
package com.ads.core;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class RedirectFragment extends Fragment {

	protected Activity activity;
	protected String url;
	protected ProgressBar progressBar;
	protected WebView webView;
	protected RelativeLayout layout;
	/**
	 * Back-key handler attached to the layout; it removes this fragment.
	 */
	View.OnKeyListener keyListener = new RedirectKeyListener(this);
	
	/**
	 * This constructor leaves every view null, so onCreateView loads nothing and returns null.
	 */
	public RedirectFragment() {
		
	}
	
	public RedirectFragment(Activity activity, String url) {
		super();
		this.activity = activity;
		this.url = url;
		
		if (webView == null) {
			webView = new WebView(activity);
			webView.setWebViewClient(new RedirectWebViewClient(this, activity, this));
			webView.setWebChromeClient(new RedirectChromeClient(this));
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setSupportZoom(false);
			webView.getSettings().setUseWideViewPort(true);
			webView.getSettings().setLoadWithOverviewMode(true);
		}
		
		if (progressBar == null) {
			progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleLarge);
			progressBar.setVisibility(View.VISIBLE);
		}
		
		if (layout == null) {
			// Gives the spinner a 60dp square, centered in the layout.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					SdkUtils.dpToPx(60.0f, activity), 
					SdkUtils.dpToPx(60.0f, activity));
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			
			layout = new RelativeLayout(activity);
			layout.setBackgroundColor(Color.WHITE);
			layout.addView(progressBar, params);
			// The web view is added after the spinner, so it is drawn on top of it.
			layout.addView(webView);
			layout.setContentDescription("Redirect Layout");
			layout.setFocusableInTouchMode(true);
			layout.requestFocus();
			layout.setOnKeyListener(keyListener);
		}
	}
	
	/**
     * Creates a RedirectFragment that loads the given url
     * @param activity
     *        The hosting activity
     * @param url
     *        The url to load
     * @return RedirectFragment
     */
	public static RedirectFragment newInstance(Activity activity, String url) {
        return new RedirectFragment(activity, url);
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Saved state means the fragment is being restored, so the page is not loaded again.
		if (savedInstanceState == null && webView != null) {
			webView.loadUrl(url);
		}
		return layout;
	}
}

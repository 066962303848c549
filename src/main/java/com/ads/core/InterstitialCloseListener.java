/*
 * Click handler for the close view; it dismisses the interstitial, which removes its view and
 * tells the listener.
 */
package com.ads.core;

import android.view.View;

class InterstitialCloseListener implements View.OnClickListener {

	final InterstitialAd interstitial;
	
	InterstitialCloseListener(InterstitialAd interstitial) {
		this.interstitial = interstitial;
	}

	@Override
	public void onClick(View v) {
		this.interstitial.dismiss();
	}
}

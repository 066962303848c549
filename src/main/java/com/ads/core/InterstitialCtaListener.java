/*
 * Click handler for the call-to-action view: it first reports the click for the shown model and
 * view, then dismisses the interstitial.
 */
package com.ads.core;

import android.view.View;

class InterstitialCtaListener implements View.OnClickListener {
	
	final InterstitialAd interstitial;
	
	InterstitialCtaListener(InterstitialAd interstitial) {
		this.interstitial = interstitial;
	}

	@Override
	public void onClick(View v) {
		this.interstitial.handleClick(interstitial.model, interstitial.interstitialView);
		this.interstitial.dismiss();
	}
}

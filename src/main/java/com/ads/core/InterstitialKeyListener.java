/*
 * Key handler set on the shown interstitial view: the back key dismisses the ad and is consumed,
 * and every other key is left unhandled.
 */
package com.ads.core;

import android.view.KeyEvent;
import android.view.View;

class InterstitialKeyListener implements View.OnKeyListener {

	final InterstitialAd interstitial;
	
	InterstitialKeyListener(InterstitialAd interstitial) {
		this.interstitial = interstitial;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.interstitial.dismiss();
            return true;
        }
		return false;
	}
}

/*
 * Image callback for the interstitial's rating view. A loaded bitmap is shown in the view, and a
 * failed load makes the view invisible while it keeps its space in the layout.
 */
package com.ads.core;

import android.graphics.Bitmap;
import android.view.View;

class InterstitialImageCallback implements ImageCallback {

	final InterstitialAd interstitial;
	final InterstitialViewHolder viewHolder;
	
	InterstitialImageCallback(InterstitialAd interstitial, InterstitialViewHolder viewHolder) {
		this.interstitial = interstitial;
		this.viewHolder = viewHolder;
	}
	
	@Override
	public void onImageLoaded(String url, Bitmap bitmap) {
		this.viewHolder.ratingView.setImageBitmap(bitmap);
	}
	
	@Override
	public void onImageError(String url) {
		this.viewHolder.ratingView.setVisibility(View.INVISIBLE);
	}
}

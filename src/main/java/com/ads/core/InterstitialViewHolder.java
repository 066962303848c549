/*
 * Holds the views of an inflated interstitial layout, with each field tagged by the name of the
 * layout view it maps to; InterstitialAd checks each field for null before filling it.
 */
package com.ads.core;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ads.layout.ViewName;

import java.util.HashMap;

public class InterstitialViewHolder {
	@ViewName(name = "avo_title")
	public TextView titleView;
	@ViewName(name = "avo_description")
	public TextView descriptionView;
	@ViewName(name = "avo_cta_button")
	public TextView ctaButton;
	@ViewName(name = "avo_icon")
	public ImageView iconView;
	@ViewName(name = "avo_image")
	public ImageView imageView;
	@ViewName(name = "avo_close")
	public View closeView;
	@ViewName(name = "avo_redirect")
	public View redirectView;
	@ViewName(name = "avo_rating")
	public ImageView ratingView;
	/**
	 * Passed to fillNativeViews together with the model's extras.
	 */
	public HashMap extras;
}

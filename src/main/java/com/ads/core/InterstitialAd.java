/*
 * Shows a full-screen interstitial over the activity's content view. A load stores a NativeAd
 * model built from the first ad in the response. afterLoad then inflates a layout sent by the
 * server or stored earlier, fills it from the model and attaches it. On API 11 and later the view
 * goes in through a tagged ViewFragment; on older versions it is added straight to
 * android.R.id.content. The close, back-key and call-to-action handlers all end in dismiss, which
 * removes the view and the fragment and notifies the listener.
 */
package com.ads.core;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.ads.core.logging.LogLevel;
import com.ads.core.logging.Logger;
import com.ads.layout.DynamicLayoutInflater;

import org.json.JSONObject;

/**
 * Full-screen ad built from a server-supplied layout and shown over android.R.id.content.
 */
public class InterstitialAd extends AdController {

	/**
	 * afterLoad uses this tag to add the fragment and dismiss uses it to find the fragment again,
	 * so both must use the same value.
	 */
	final String fragmentTag = "AVOCARROT_INTERSTITIAL_FRAGMENT";
	/**
	 * Set by storeResponse; it stays null when the ad was not valid, and afterLoad shows nothing
	 * without it.
	 */
	NativeAd model = null;
	/**
	 * Set only after a view has been shown; while it is null, dismiss skips removing the view and
	 * the fragment.
	 */
	ViewTracker interstitialView;
	View.OnKeyListener keyListener;
	View.OnClickListener closeListener;
	View.OnClickListener ctaListener;
	
	public InterstitialAd(Activity activity, String placementId, String placementName) {
		super(activity, placementId, placementName);
		
		// These handlers are built once and attached to each view this ad inflates.
		this.keyListener = new InterstitialKeyListener(this);
		this.closeListener = new InterstitialCloseListener(this);
		this.ctaListener = new InterstitialCtaListener(this);
	}
	
	public void setListener(InterstitialListener listener) {
		this.listener = listener;
	}

	/**
	 * Removing the view and its fragment is each best-effort; the listener is told the ad was
	 * dismissed and expired even if nothing was shown.
	 */
	void dismiss() {
		if (interstitialView != null) {
			try {
				View view = interstitialView.getView();
				((ViewGroup) view.getParent()).removeView(view);
			} catch (Exception e) {
				//If this fails we still want to notify the developer
			}
			
			//Remove ViewFragment
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				// Looks the fragment up by the same tag that afterLoad used to add it; a failure
				// here is ignored, so the listener is still notified.
				try {
					FragmentManager fm = ((Activity)activityRef.get()).getFragmentManager();
					Fragment fragment = fm.findFragmentByTag(fragmentTag);
					if (fragment != null) {
						fm.beginTransaction().remove(fragment).commit();
					}
				} catch (Exception e) {
				}
			}
		}
		
		if (listener != null) {
			listener.onAdDismissed();
			listener.onAdExpired();
		}
	}
	
	/** 
	 * {@inheritDoc}
	 */
	@Override
	void onViewObserved(ViewTracker viewTracker, NativeAd nativeAd) {
		super.onViewObserved(viewTracker, nativeAd);
	}

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public ViewabilityConfig createVisibilityConfig() {
		// The visibility percentage defaults to 100 for this placement, so the whole ad must be on
		// screen unless the placement is configured otherwise. The minimum time falls back to the
		// SDK-wide default.
		final long minVisibilityPercentage = AdManager.getConfigValue(placementId, ConfigKey.VISIBILITY_PERCENTAGE, 100);
		final long minTime = AdManager.getConfigValue(placementId, ConfigKey.VISIBILITY_MIN_TIME, AdManager.getDefaultConfigValue(ConfigKey.VISIBILITY_MIN_TIME));
		return new ViewabilityConfig(minVisibilityPercentage, minTime);
	}

	/** 
	 * {@inheritDoc}
	 */
	@Override
	void storeResponse(AdRequest request, AdResponse response) {
		super.storeResponse(request, response);
		// Only the first entry in the response's ads is read.
		model = new NativeAd(response.getAds().optJSONObject(0));
		if (!model.isValid()) {
			model = null;
			Logger.log(LogLevel.ERROR, "Could not create Model ", "AdSproutInterstitial.onLoadAdDone", null, "RequestID", response.getRequestId());
		} else {
			// When preloading, both the icon and the main image are fetched ahead of time.
			if (request.preloading) {
				imageLoader.preload(model.getIconImage().getUrl());
				imageLoader.preload(model.getImage().getUrl());
			}
			
			// onAdReady fires only when the model is valid.
			if (listener != null) {
				listener.onAdReady();
			}
		}
	}
	
	/** 
	 * Loads an ad for this placement.
	 */
	public void show() {
		super.loadAd(1, false);
	}

	/** 
	 * {@inheritDoc}
	 */
	@SuppressWarnings("unchecked")
	@Override
	void afterLoad(AdRequest request, AdResponse response) {
		super.afterLoad(request, response);
		
		if (model == null) {
			Logger.log(LogLevel.ERROR, "Call displayAd without create a model");
			return;
		}
        
        // attempt to obtain layout from server response
        JSONObject dynamicLayout = response.getDynamicLayout();
        
        // if not present, attempt to load the stored one
        if(dynamicLayout==null){
            // When the response carries no layout, the one stored under this placement id is used
            // instead.
            dynamicLayout = StringUtils.loadDynamicLayout(placementId);
        }
        
        if (dynamicLayout == null) {
            Logger.log(LogLevel.ERROR, "Cannot Create Interstitial without Dynamic Layout");
            return;
        }
        
        
        // The holder class is passed in so the inflated view's tag can carry an
        // InterstitialViewHolder, which is checked below.
        View view = DynamicLayoutInflater.inflate((Context)activityRef.get(), dynamicLayout, InterstitialViewHolder.class);
			
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		view.setLayoutParams(layoutParams);
		Object tag = view.getTag();
		// Every holder field is optional: when the layout lacks one of the named views, that part
		// is simply left unfilled.
		if (tag instanceof InterstitialViewHolder) {
			InterstitialViewHolder holder = (InterstitialViewHolder) tag;
			if (holder.titleView != null) {
				holder.titleView.setText(model.getHeadline());
			}
			if (holder.descriptionView != null) {
				holder.descriptionView.setText(model.getSubHeadline());
			}
			if (holder.ctaButton != null) {
				holder.ctaButton.setText(model.getCtaText());
			}
			if (holder.closeView != null) {
				holder.closeView.setOnClickListener(closeListener);
			}
			if (holder.redirectView != null) {
				holder.redirectView.setOnClickListener(ctaListener);
			}
			if (holder.imageView != null) {
				imageLoader.load(model.getImage().getUrl(), holder.imageView);
			}
			if (holder.iconView != null) {
				imageLoader.load(model.getIconImage().getUrl(), holder.iconView);
			}
			// The rating image goes through InterstitialImageCallback, which hides the rating view
			// if loading fails; with no rating URL, the view is left as it is.
			if (holder.ratingView != null && !TextUtils.isEmpty(model.getRatingImageUrl())) {
				imageLoader.load(model.getRatingImageUrl(), new InterstitialImageCallback(this, holder));
			}
			
			fillNativeViews(view, holder.extras, model.getExtras());
		}
		
		// The view takes focus so the back key reaches keyListener and dismisses the ad.
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		view.setOnKeyListener(keyListener);
			
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			ViewGroup group = (ViewGroup)((Activity)activityRef.get()).findViewById(android.R.id.content);
			group.addView(view);
		} else {
			ViewFragment fragment = ViewFragment.newInstance(view);
			FragmentManager fm = ((Activity)activityRef.get()).getFragmentManager();
			fm.beginTransaction().add(android.R.id.content, fragment, fragmentTag).commit();
		}
		
		// Stored after the view is attached so dismiss can find it; observeView then starts
		// impression tracking against the model.
		interstitialView = new ViewTracker(view);
		observeView(interstitialView, model);
		
		if (listener != null) {
			listener.onAdShown();
		}
	}
}

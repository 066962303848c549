/*
 * Base for ad controllers. loadAd builds an AdRequest from the placement and device data and runs
 * an AdLoadTask, which reports back through onAdLoaded or onAdLoadFailed; state blocks overlapping
 * loads. Non-empty responses are kept in lastResponse and passed to afterLoad unless the request
 * was a preload. Views are tracked for visibility through the ImpressionManager, and handleClick
 * opens an ad's destination only after its ViewTracker reports the visibility conditions met.
 * Subclasses fill in afterLoad and onViewObserved and receive events through the shared listener.
 */
package com.ads.core;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ads.core.logging.LogLevel;
import com.ads.core.logging.Logger;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

/**
 * Base Class for all controller types
 */
@SuppressWarnings("deprecation")
class AdController implements AdLoadListener {

    /**
     * Receives ready, failure and click events; while it is null, events are dropped.
     */
    protected AdEventListener listener;
    AdSdk sdk;
    String placementId;
    /**
     * Request and response of the latest non-empty load, cleared when each new load starts, so a
     * failed load leaves it null.
     */
    Pair lastResponse = null;

    /**
     * Held weakly so the controller does not keep a finished Activity alive; handleClick checks
     * for a cleared reference before redirecting.
     */
    WeakReference activityRef = null;
    /**
     * LOADING from the start of a load task until either load callback runs, IDLE otherwise.
     */
    ControllerState state;
    ImpressionManager viewObserver;
    ImageLoader imageLoader;

    /**
     * A null activity skips attachActivity, leaving imageLoader and activityRef null until
     * attachActivity is called.
     */
    AdController(final Activity activity, final String applicationId, final String placementId) {
        this.sdk = new AdSdk(activity);
        this.sdk.setApplicationId(applicationId);

        this.viewObserver = new ImpressionManager();

        this.placementId = placementId;
        this.state = ControllerState.IDLE;

        if (activity != null) {
            attachActivity(activity);
        }
    }

    void loadAd(int slotsNum, boolean isPreloading) {
        try {
            // One load at a time: a call while LOADING, or a request for zero or negative slots,
            // is ignored without notifying the listener.
            if (this.state == ControllerState.LOADING || slotsNum < 1) {
                return;
            }

            lastResponse = null;

            final AdRequest adRequestData = new AdRequest(this.placementId, slotsNum, isPreloading,
                    this.sdk.getStorage());

            final AdLoadTask loadTask = new AdLoadTask(this.sdk.getApplicationId(), adRequestData, this, HttpClientFactory.create());
            // Set before execute so that a second loadAd made right after this one is rejected.
            this.state = ControllerState.LOADING;
            loadTask.execute();
        } catch (Exception ex) {
            Logger.log(LogLevel.ERROR, "Could not load Ad for placement: " + this.placementId,
                    "BaseController", ex, "Placement", this.placementId);
        }
    }

    void attachActivity(final Activity activity) {
        this.imageLoader = new ImageLoader(activity);
        this.activityRef = new WeakReference(activity);
    }

    /**
     * Puts each ExtraField into the child view whose id adViewMap gives for the field's key. IMAGE
     * fields load into an ImageView and TEXT fields set a TextView's text. A missing key, a view
     * of the wrong type or any other error skips only that field.
     */
    void fillNativeViews(View adView, HashMap adViewMap, List dynFields) {
        if (adView == null || dynFields == null || adViewMap == null)
            return;

        View fieldView;
        for (Object dynField : dynFields) {
            ExtraField field = (ExtraField) dynField;
            try {
                // A key absent from adViewMap yields null, and unboxing it throws, so the catch
                // below skips the field.
                fieldView = adView.findViewById(((Integer) adViewMap.get(field.getKey())).intValue());
                if (fieldView != null) {
                    if (field.getType() == ExtraFieldType.IMAGE) {
                        if (fieldView instanceof ImageView) {
                            imageLoader.load(field.getValue(), (ImageView) fieldView);
                        }
                    } else if (field.getType() == ExtraFieldType.TEXT) {
                        if (fieldView instanceof TextView) {
                            ((TextView) fieldView).setText(field.getValue());
                        }
                    }
                }
            } catch (Exception e) {
                // noop
            }
        }
    }

    @Override
    public final void onAdLoadFailed(AdRequest request, ErrorType error, Exception exception) {
        state = ControllerState.IDLE;
        notifyLoadFailed(request, error, exception);
    }

    @Override
    public final void onAdLoaded(AdRequest request, AdResponse response) {
        // Reset first so that a new load can start, even from within the listener callbacks
        // reached below.
        state = ControllerState.IDLE;

        // A missing or empty ads array is reported as a GENERIC failure, the same way a network
        // error is.
        if ( (response == null || response.getAds() == null || response.getAds().length() == 0)) {
            notifyLoadFailed(request, ErrorType.GENERIC, new Exception("Null Response OR Response without a slot"));
            Logger.log(LogLevel.WARN, "Loaded Ads are empty for placement: " + this.placementId,
                    "BaseController", null, "Placement", this.placementId);
            return;
        }
        this.storeResponse(request, response);
        // Preloaded responses are only stored in lastResponse; afterLoad runs only for
        // non-preloading requests.
        if (!request.preloading) {
            this.afterLoad(request, response);
        }
    }

    void notifyLoadFailed(AdRequest request, ErrorType error, Exception exception) {
        if (this.listener != null) {
            this.listener.onAdFailed(error);
        }
    }

    /**
     * Opens the ad's destination and reports a click. This requires a non-null ad, a tracker whose
     * visibility conditions are met, a non-empty URL and a live Activity.
     */
    void handleClick(final NativeAd nativeAd, final ViewTracker viewTracker) {
        if (nativeAd == null) {
            Logger.log(LogLevel.ERROR, "Could not click empty model");
            return;
        }

        /* Check visibility condition */
        if (viewTracker == null || !viewTracker.isVisibilityFulfilled()) {
            Logger.log(LogLevel.WARN, "Could not click view that without fulfill visibility conditions",
                    "BaseController.handleClick", null, "visibilityCondition",
                    viewTracker == null ? "null" : this.createVisibilityConfig().toString());
            return;
        }

        final String clickUrl = nativeAd.getDestinationUrl();
        if (TextUtils.isEmpty(clickUrl)) {
            Logger.log(LogLevel.ERROR, "Could not redirect to URL because: URL is empty");
            return;
        }

        if ((this.activityRef != null) && (this.activityRef.get() != null)) {
            final Activity activity = (Activity) this.activityRef.get();

            try {
                // Before Honeycomb there is no fragment API, so the URL goes straight to an
                // ACTION_VIEW intent. Later versions add a RedirectFragment over the content view
                // on the back stack, so Back removes it.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl));
                    activity.startActivity(intent);
                } else {
                    final RedirectFragment redirectFragment = RedirectFragment.newInstance(activity, clickUrl);
                    FragmentManager fragmentManager = activity.getFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction
                            .add(android.R.id.content, redirectFragment, "AVOCARROT_REDIRECT_FRAGMENT").
                                    addToBackStack(null).commit();
                }
            } catch (Exception e) {
                Logger.log(LogLevel.ERROR, "Could not redirect to URL", "BaseController.handleClick", e, "URL", clickUrl);
            }

            // The click is reported even when the redirect above threw, since that catch only
            // logs.
            if (listener != null) {
                listener.onAdClicked();
            }

        } else {
            Logger.log(LogLevel.WARN, "Could not redirect to URL because Activity is not available");
        }
    }

    void storeResponse(AdRequest request, AdResponse response) {
        this.lastResponse = new Pair(request, response);
    }

    /**
     * Hook for subclasses, called with each non-empty, non-preloading response; empty here.
     */
    void afterLoad(AdRequest request, AdResponse response) {

    }

    /**
     * Starts visibility tracking with this placement's current thresholds; errors are logged and
     * not rethrown.
     */
    void observeView(final ViewTracker viewTracker, final NativeAd nativeAd) {
        try {
            this.viewObserver.track(this, nativeAd, viewTracker, this.createVisibilityConfig());
        } catch (Exception e) {
            Logger.log(true, LogLevel.ERROR, "Fail to observe View", "BaseController", e);
        }
    }

    /**
     * Hook for subclasses; empty here.
     */
    void onViewObserved(final ViewTracker viewTracker, final NativeAd nativeAd) {

    }

    public void setPlacementFlag(Boolean enabled, final String placementId) {
        this.sdk.setDebugEnabled(enabled);
    }

    public void setLoggingEnabled (boolean enabled) {
        this.sdk.setDebugEnabled(enabled);
    }

    /**
     * Reads this placement's visibility percentage and minimum time, falling back to the global
     * default for each key.
     */
    ViewabilityConfig createVisibilityConfig() {
        final int visPercentage = AdManager.getConfigValue(this.placementId, ConfigKey.VISIBILITY_PERCENTAGE, AdManager.getDefaultConfigValue(ConfigKey.VISIBILITY_PERCENTAGE));
        final int visMinTime = AdManager.getConfigValue(this.placementId, ConfigKey.VISIBILITY_MIN_TIME, AdManager.getDefaultConfigValue(ConfigKey.VISIBILITY_MIN_TIME));
        return new ViewabilityConfig(visPercentage, visMinTime);
    }

}

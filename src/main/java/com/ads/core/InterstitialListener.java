/*
 * Gives every AdEventListener callback an empty body; the tests show the order ready or failed,
 * then shown, clicked, dismissed and expired.
 */
package com.ads.core;

/**
 * Callbacks of an InterstitialAd; all are empty, so an app overrides only those it needs.
 */
public class InterstitialListener extends AdEventListener {

    @Override
    public void onAdReady() {
    }

    @Override
    public void onAdFailed(final ErrorType error) {
    }

    @Override
    public void onAdShown() {
    }

    @Override
    public void onAdClicked() {
    }

    @Override
    public void onAdDismissed() {
    }

    @Override
    public void onAdExpired() {
    }
}

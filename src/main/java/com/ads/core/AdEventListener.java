/*
 * Listener base whose ad lifecycle callbacks all do nothing; subclasses override those they need.
 */
package com.ads.core;

class AdEventListener {

    void onAdReady() {

    }

    void onAdFailed(final ErrorType error) {

    }

    void onAdShown() {

    }

    void onAdClicked() {

    }

    void onAdDismissed() {

    }

    void onAdExpired() {

    }
}

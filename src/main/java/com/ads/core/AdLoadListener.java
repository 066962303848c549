package com.ads.core;

/**
 * Receives one outcome per AdLoadTask; failures may arrive off the main thread.
 */
interface AdLoadListener {
	void onAdLoaded(AdRequest ad, AdResponse response);
	void onAdLoadFailed(AdRequest ad, ErrorType errorType, Exception e);
}

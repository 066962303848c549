package com.ads.core;

/**
 * Receives one outcome per AdLoadTask, on the main thread.
 */
interface AdLoadListener {
	void onAdLoaded(AdRequest request, AdResponse response);
	void onAdLoadFailed(AdRequest request, ErrorType errorType, Exception e);
}

/*
 * A callback that writes TRACKED or IDLE straight into a shared ImpressionRecord, so anyone
 * holding the record sees the change at once.
 */
package com.ads.core;

class ImpressionStateHandler implements ImpressionCallback {

	final NativeAdImpression impression;
	final ImpressionRecord record;
	
	ImpressionStateHandler(NativeAdImpression impression, ImpressionRecord record) {
		this.impression = impression;
		this.record = record;
	}

	@Override
	public void setTracked() {
		record.state = ImpressionState.TRACKED;
	}
	
	@Override
	public void setIdle() {
		record.state = ImpressionState.IDLE;
	}
}

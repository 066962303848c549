/*
 * The visibility rule for one impression: the minimum percentage on screen, the minimum time in
 * milliseconds, and when that visibility was first seen.
 */
package com.ads.core;

public class ViewabilityConfig {

	private long minTime = 1000L;
	/**
	 * -1 means visibility has not been seen yet; setTimeStamp keeps only the first value it
	 * receives and ignores later calls.
	 */
	private long timeStamp = -1L;
	private long minVisibilityPercentage = 100L;
	
	public ViewabilityConfig(long minVisibilityPercentage, long minTime) {
		this.minVisibilityPercentage = minVisibilityPercentage;
		this.minTime = minTime;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(long timeStamp) {
		if (this.timeStamp == -1)
			this.timeStamp = timeStamp;
	}

	public long getMinTime() {
		return minTime;
	}

	public long getMinVisibilityPercentage() {
		return minVisibilityPercentage;
	}
	
	@Override
	public String toString() {
		return "MinTime: " + minTime + ", MinVisibilityPercentage: " + minVisibilityPercentage + ", timeStamp: " + timeStamp;
	}
}

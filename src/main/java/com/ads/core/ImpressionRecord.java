/*
 * A changeable pair of an impression state and a counter, updated in place by whoever holds it.
 */
package com.ads.core;

class ImpressionRecord {
	public ImpressionState state;
	public int counter;
	
	public ImpressionRecord(ImpressionState state, int counter) {
		this.state = state;
		this.counter = counter;
	}
}

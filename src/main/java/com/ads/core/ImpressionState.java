/*
 * The three states an impression record moves through: idle, tracking and tracked.
 */
package com.ads.core;

enum ImpressionState {
	IDLE, TRACKING, TRACKED
}

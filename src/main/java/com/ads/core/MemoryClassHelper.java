/*
 * Wraps the API 11 large memory class call; SdkUtils calls it only on API 11 or later.
 */
package com.ads.core;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
final class MemoryClassHelper {
	
	static int getLargeMemoryClass(ActivityManager am) {
		return am.getLargeMemoryClass();
	}
}

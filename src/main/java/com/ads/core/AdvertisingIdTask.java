/*
 * Fetches the Google Play advertising ID and the limit-ad-tracking flag on a background thread and
 * writes them straight into the given DeviceInfo. Each of the caught failures is logged and leaves
 * those fields unchanged, which is null and false for a new DeviceInfo. Code that reads DeviceInfo
 * before the task finishes sees those unset values.
 */
package com.ads.core;

import android.content.Context;
import android.os.AsyncTask;

import com.ads.core.logging.LogLevel;
import com.ads.core.logging.Logger;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class AdvertisingIdTask extends AsyncTask<Void, Void, Void> {

    final DeviceInfo deviceInfo;
    Context context;

    AdvertisingIdTask(final DeviceInfo deviceInfo, final Context context) {
        this.deviceInfo = deviceInfo;
        this.context = context;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            final AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(this.context);
            this.deviceInfo.advertisingId = adInfo.getId();
            this.deviceInfo.limitAdTracking = adInfo.isLimitAdTrackingEnabled();
        } catch (IOException ioEx) {
            Logger.log(LogLevel.ERROR, "Failed to initialize ExampleAds SDK - Problem with advertising Info: " + ioEx.toString());
        } catch (GooglePlayServicesNotAvailableException gpsNotAEx) {
            Logger.log(LogLevel.ERROR, "Failed to initialize ExampleAds SDK - Problem with Google play Services: " + gpsNotAEx.toString());
        } catch (GooglePlayServicesRepairableException gpsRepEx) {
            Logger.log(LogLevel.ERROR, "Failed to initialize ExampleAds SDK - Problem with Google play Services: " + gpsRepEx.toString());
        } catch (IllegalStateException isEx) {
            Logger.log(LogLevel.ERROR, "Failed to initialize ExampleAds SDK - " + isEx.toString());
        }

        // Drops the context once the lookup is over, so the finished task holds no reference to
        // it.
        this.context = null;

        return null;
    }

}

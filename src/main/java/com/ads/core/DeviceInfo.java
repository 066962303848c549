/*
 * Collects the device, app and network details used in ad requests. The constructor reads each
 * value from the Context inside its own try block, so a failure leaves only that field at its
 * default. It also starts an AdvertisingIdTask that fills the advertising fields later.
 * Orientation and connection type are read again on each call, while the other values stay as they
 * were at construction.
 */
package com.ads.core;

import android.content.Context;
import android.content.res.Configuration;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.lang.ref.WeakReference;

public class DeviceInfo {

    ConnectivityManager connectivityManager = null;
    /**
     * Weak so this object does not keep an Activity alive; once the reference is cleared,
     * orientation reads as "".
     */
    WeakReference contextRef = null;

    String bundleId = null;
    String appName = null;
    String appVersion = null;
    String carrier = null;
    Location location = null;
    String language = null;
    boolean limitAdTracking = false;
    /**
     * Written by AdvertisingIdTask from a background thread; null until that lookup succeeds.
     */
    String advertisingId = null;

    int screenWidth;
    int screenHeight;

    String orientation;

    /**
     * Maps the configuration orientation to "LANDSCAPE", "PORTRAIT" or "UNDEFINED"; any other
     * value, or a null context, gives "".
     */
    private String getDeviceOrientation(final Context context) {
        if (context == null) {
            return "";
        }

        int deviceOrientation = context.getResources().getConfiguration().orientation;
        String orientationName = "";

        switch (deviceOrientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                orientationName = "LANDSCAPE";
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                orientationName = "PORTRAIT";
                break;
            case Configuration.ORIENTATION_UNDEFINED:
                orientationName = "UNDEFINED";
                break;
            default:
                orientationName = "";
        }

        return orientationName;
    }

    /**
     * Recomputes the orientation and caches it on each call while the context reference exists.
     */
    public String getOrientation() {
        if (this.contextRef == null) {
            return this.orientation;
        }

        // get() returns null once the Context has been collected, which yields "" here.
        this.orientation = this.getDeviceOrientation((Context) this.contextRef.get());

        return this.orientation;
    }

    public DeviceInfo(final Context context) {
        this.contextRef = new WeakReference(context);

        try {
            final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Only enabled providers are considered; the location is that provider's last cached
            // fix, which may be stale or null and is not refreshed later.
            final String provider = manager.getBestProvider(new Criteria(), true);
            if (provider != null) {
                this.location = manager.getLastKnownLocation(provider);
            }
        } catch (Exception ex) {
            // noop
        }

        try {
            this.connectivityManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
        } catch (Exception e) {
            // noop
        }

        try {
            this.bundleId = context.getPackageName();
        } catch (Exception ex) {
            // noop
        }

        try {
            this.appVersion = context.getApplicationContext().getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // noop
        }

        try {
            // labelRes is 0 when the label is not a string resource; the lookup then throws and
            // leaves appName null.
            final int stringId = context.getApplicationInfo().labelRes;
            this.appName = context.getString(stringId);
        } catch (Exception e) {
            // noop
        }

        try {
            this.carrier = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
        } catch (Exception ex) {
            // noop
        }

        try {
            this.language = context.getResources().getConfiguration().locale.getLanguage();
        } catch (Exception ex) {
            // noop
        }

        try {
            final DisplayMetrics dm = context.getResources().getDisplayMetrics();
            this.screenWidth = dm.widthPixels;
            this.screenHeight = dm.heightPixels;
        } catch (Exception e) {
            // noop
        }

        try {
            this.orientation = this.getDeviceOrientation(context);
        } catch (Exception e) {
            //noop
        }

        // advertisingId is still null at this point, so each new DeviceInfo starts its own lookup.
        if (this.advertisingId == null) {
            new AdvertisingIdTask(this, context).execute();
        }
    }

    public String getUserAgent() {
        return System.getProperty("http.agent");
    }

    public Location getLocation() {
        return this.location;
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getMake() {
        return Build.MANUFACTURER;
    }

    public String getModel() {
        return Build.MODEL;
    }

    public String getCarrier() {
        return this.carrier;
    }

    public boolean isLimitAdTracking() {
        return this.limitAdTracking;
    }

    public String getAdvertisingId() {
        return this.advertisingId;
    }

    public String getHashedAdvertisingId() {
        return SdkUtils.toSha1(this.getAdvertisingId());
    }

    public String getLanguage() {
        return this.language;
    }

    public String getBundleId() {
        return this.bundleId;
    }

    public String getAppVersion() {
        return this.appVersion;
    }

    /**
     * Returns "0" with no connected network and "2" for Wi-Fi. Mobile links give "4", "5" or "6"
     * by the generation noted at each case, and "3" for unknown subtypes; other connected types
     * keep "0". For example, a connected HSPA link gives "5".
     */
    public String getConnectionType() {
        String type = "0";

        // Queried on each call, so the result follows network changes made after construction.
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            int connectionType = activeNetwork.getType();

            if (connectionType == ConnectivityManager.TYPE_WIFI) {
                type = "2";
            } else if (connectionType == ConnectivityManager.TYPE_MOBILE) {
                int subtype = activeNetwork.getSubtype();

                switch (subtype) {
                    case TelephonyManager.NETWORK_TYPE_GPRS: // GPRS 2G
                    case TelephonyManager.NETWORK_TYPE_EDGE: // EDGE 2G
                    case TelephonyManager.NETWORK_TYPE_CDMA: // CDMA 2G
                    case TelephonyManager.NETWORK_TYPE_1xRTT: // 1xRTT 2G
                    case TelephonyManager.NETWORK_TYPE_IDEN: // IDEN 2G
                        type = "4";
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS: // UMTS 3G
                    case TelephonyManager.NETWORK_TYPE_EVDO_0: // EVDO_0 3G
                    case TelephonyManager.NETWORK_TYPE_EVDO_A: // EVDO_A 3G
                    case TelephonyManager.NETWORK_TYPE_HSDPA: // HSDPA 3G
                    case TelephonyManager.NETWORK_TYPE_HSUPA: // HSUPA 3G
                    case TelephonyManager.NETWORK_TYPE_HSPA: // HSPA 3G
                    case TelephonyManager.NETWORK_TYPE_EVDO_B: // EVDO_B 3G
                    case TelephonyManager.NETWORK_TYPE_EHRPD: // EHRPD 3G
                    case TelephonyManager.NETWORK_TYPE_HSPAP: // HSPAP 3G
                        type = "5";
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE: // LTE 4G
                        type = "6";
                        break;
                    default: // Unknown
                        type = "3";
                        break;
                }
            }
        }

        return type;
    }
}

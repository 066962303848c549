/*
 * Builds the JSON body of an ad request from placement settings, DeviceInfo, targeting values and
 * SDK metadata. toJson assembles one sub-object per section through the get*Json helpers, and
 * toEntity wraps the result as a UTF-8 HTTP entity. A JSONException from any helper is rethrown
 * unchecked through sneakyThrow.
 */
package com.ads.core;

import android.location.Location;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

class AdRequest {
    boolean dynamicLayout;
    boolean preloading;
    DeviceInfo deviceInfo;
    String placementName;
    int slotCount;

    AdRequest(String placementName, int slotCount, boolean preloading, DeviceInfo deviceInfo) {
        this.placementName = placementName;
        this.slotCount = slotCount;
        this.preloading = preloading;
        // A non-empty placement name marks the request as using a dynamic layout.
        this.dynamicLayout = ! StringUtils.isEmpty(placementName);
        this.deviceInfo = deviceInfo;
    }

    /**
     * The body is sent as UTF-8.
     */
    StringEntity toEntity() throws UnsupportedEncodingException {
        return new StringEntity(toJson().toString(), "UTF-8");
    }

    JSONObject toJson() {
        try {
            JSONObject reqJson = new JSONObject();
            reqJson.put("user", getUserJson());
            reqJson.put("device", getDeviceJson());
            reqJson.put("meta", getMetaJson());
            reqJson.put("placement", getPlacementJson());
            reqJson.put("preloading", preloading);
            reqJson.put("app", getAppJson());

            reqJson.put("dynamicConfVersion", AdManager.getDynamicConfVersion());

            return reqJson;
        } catch (Throwable e) {
            // sneakyThrow always throws, so this throw is never reached; it only lets the compiler
            // see that the branch ends.
            throw sneakyThrow(e);
        }
    }

    JSONObject getUserJson() throws JSONException {
        JSONObject user = new JSONObject();
        user.put("uuid", deviceInfo.getAdvertisingId());
        user.put("geo", getGeoJson());
        user.put("yob", TargetingInfo.getAge());
        user.put("gender", TargetingInfo.getGender());
        return user;
    }

    /**
     * Called for both the user and the device section, each getting its own object. With no known
     * location it returns null, and org.json drops a key put with a null value, so "geo" is then
     * left out.
     */
    JSONObject getGeoJson() throws JSONException {
        JSONObject geo = new JSONObject();
        Location location = deviceInfo.getLocation();
        if (location == null) {
            return null;
        }
        geo.put("lng", location.getLongitude());
        geo.put("lat", location.getLatitude());
        return geo;
    }

    JSONObject getDeviceJson() throws JSONException {
        JSONObject device = new JSONObject();
        device.put("dnt", deviceInfo.isLimitAdTracking());
        device.put("ua", deviceInfo.getUserAgent());
        device.put("geo", getGeoJson());
        device.put("carrier", deviceInfo.getCarrier());
        device.put("language", deviceInfo.getLanguage());
        device.put("didsha1", deviceInfo.getHashedAdvertisingId());
        // Putting null leaves this key out of the object.
        device.put("dpidsha1", null);
        // "make" carries the manufacturer and the model joined by one space.
        device.put("make", deviceInfo.getMake() + " " + deviceInfo.getModel());
        device.put("model", "Android");
        device.put("os", "Android");
        device.put("osv", deviceInfo.getOsVersion());
        device.put("connectiontype", deviceInfo.getConnectionType());
        device.put("devicetype", 1);
        device.put("width", deviceInfo.screenWidth);
        device.put("height", deviceInfo.screenHeight);
        device.put("orientation", deviceInfo.getOrientation());
        return device;
    }

    JSONObject getMetaJson() throws JSONException {
        JSONObject meta = new JSONObject();
        meta.put("sdkVersion", AdSdk.getVersion());
        meta.put("apiVersion", AdSdk.getApiVersion());
        // Sandbox mode follows the debug flag of the shared SDK instance.
        meta.put("sandbox", AdSdk.getInstance().isDebugEnabled());
        return meta;
    }

    JSONObject getPlacementJson() throws JSONException {
        JSONObject placement = new JSONObject();
        placement.put("name", placementName);
        placement.put("slots", slotCount);
        // Sent as the strings "true" or "false", not as a JSON boolean.
        placement.put("dynamicLayout", dynamicLayout ? "true" : "false");
        return placement;
    }

    JSONObject getAppJson() throws JSONException {
        JSONObject app = new JSONObject();
        app.put("bundle", deviceInfo.getBundleId());
        app.put("version", deviceInfo.getAppVersion());
        return app;
    }

    // Rethrows any throwable unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type parameter makes the compiler treat the throw as unchecked, so
        // checked exceptions escape without a throws clause; the return type lets callers write
        // throw sneakyThrow(e).
        throw (T) thrown;
    }
}

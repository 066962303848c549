/*
 * Parses an HTTP ad response into fields inside its constructor and hands each parsed response to
 * AdManager.processResponse. Failures of any kind, checked ones included, propagate unchecked
 * through sneakyThrow.
 */
package com.ads.core;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class AdResponse {

    JSONArray ads = null;
    JSONObject placement = null;
    JSONObject dynamicLayout = null;
    JSONObject dynamicConfiguration = null;
    String requestId = null;
    int code = 0;
    boolean success = false;
    boolean filled = false;
    String message = null;

    AdResponse(HttpResponse response) {
        try {
            String responseStr = EntityUtils.toString(response.getEntity(), "UTF-8");
            // An empty body throws, with the HTTP status line as the message.
            if (responseStr.isEmpty()) {
                throw new UnsupportedOperationException(response.getStatusLine().toString());
            }
            JSONObject jsonRes = new JSONObject(responseStr);

            // Only status 200 counts as success; message and code are read either way, and code
            // defaults to -1.
            success = (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK);

            message = jsonRes.optString("message");
            code = jsonRes.optInt("code", -1);

            if (success) {
                filled = jsonRes.optBoolean("isFilled", false);
                requestId = jsonRes.optString("requestId");

                // Placement, layout, configuration and ads are read only for a successful response
                // that the server marks as filled.
                if (isFilled()) {
                    this.placement = jsonRes.optJSONObject("placement");
                    if (this.placement != null && this.placement.has("dynamicLayout")) {
                        this.dynamicLayout = this.placement.optJSONObject("dynamicLayout");
                    }
                    this.dynamicConfiguration = jsonRes.optJSONObject("dynamicConfiguration");
                    // getJSONArray throws when a filled response has no "ads" array, so the whole
                    // construction fails.
                    ads = jsonRes.getJSONArray("ads");
                }
            }

            // Runs for failed and unfilled responses too, after all fields are set.
            AdManager.processResponse(this);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public boolean isSuccessful(){
        return success;
    }

    public boolean isFilled(){
        return filled;
    }

    public String getRequestId() {
        return requestId;
    }

    public JSONArray getAds() {
        return ads;
    }

    public JSONObject getDynamicLayout() {
        return dynamicLayout;
    }

    public JSONObject getDynamicConfiguration() {
        return dynamicConfiguration;
    }

    // Rethrows any throwable unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}

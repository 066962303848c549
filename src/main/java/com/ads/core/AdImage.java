/*
 * Holds an ad image parsed from JSON; a null object leaves the URL empty and both sizes at zero.
 */
package com.ads.core;

import android.text.TextUtils;

import org.json.JSONObject;

class AdImage {
    private int width = 0;
    private int height = 0;
    private String url = "";

    AdImage(final JSONObject imageData) {
        if (imageData != null) {
            this.url = imageData.optString("url");
            this.width = imageData.optInt("width");
            this.height = imageData.optInt("height");
        }
    }

    public String getUrl() {
        return this.url;
    }

    /**
     * optString gives "" for a missing key, so an absent URL counts as none.
     */
    public boolean hasUrl() {
        return ( !TextUtils.isEmpty(this.url));
    }
}

/*
 * Holds the ad server's latest dynamic configuration in one static volatile field and answers
 * typed lookups from it. processResponse swaps in the whole object only when a response carries
 * one. Each reader copies the field to a local first, so one lookup never mixes two
 * configurations, and every missing level falls back to a default.
 */
package com.ads.core;

import org.json.JSONObject;

/**
 * Keeps the last dynamicConfiguration that the ad server sent: {"version": n, "placements":
 * {"name": {"KEY": value}}}.
 */
class AdManager {

    private static volatile JSONObject dynamicConfiguration = null;

    static void processResponse(AdResponse response) {
        if (response.getDynamicConfiguration() != null) {
            dynamicConfiguration = response.getDynamicConfiguration();
        }
    }

    /**
     * 0 until a configuration has been received.
     */
    static int getDynamicConfVersion() {
        JSONObject configuration = dynamicConfiguration;
        return configuration == null ? 0 : configuration.optInt("version", 0);
    }

    static int getConfigValue(String placementId, ConfigKey key, int defaultValue) {
        JSONObject configuration = dynamicConfiguration;
        JSONObject placements = configuration == null ? null : configuration.optJSONObject("placements");
        JSONObject placement = (placements == null || placementId == null) ? null : placements.optJSONObject(placementId);
        // optInt also gives the default for a non-numeric value; e.g. {"main":
        // {"VISIBILITY_MIN_TIME": 500}} gives 500 for "main" and the caller's default for any
        // other placement.
        return placement == null ? defaultValue : placement.optInt(key.name(), defaultValue);
    }

    static int getDefaultConfigValue(ConfigKey key) {
        return key.defaultValue;
    }
}

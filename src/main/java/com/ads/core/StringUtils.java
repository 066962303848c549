/*
 * Supplies a null-or-empty string test and a synchronized static map from a placement key to the
 * layout JSON last stored for it.
 */
package com.ads.core;

import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * String checks, and the last dynamic layout of each placement, kept for the life of the process.
 */
class StringUtils {

    private static final Map<String, JSONObject> dynamicLayouts =
            Collections.synchronizedMap(new HashMap<String, JSONObject>());

    static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    static void storeDynamicLayout(String key, JSONObject layout) {
        // A later layout for the same key replaces the earlier one, and loadDynamicLayout gives
        // null for a key never stored.
        dynamicLayouts.put(key, layout);
    }

    static JSONObject loadDynamicLayout(String key) {
        return dynamicLayouts.get(key);
    }
}

/*
 * Parses an ad's optional extra fields into fixed key, type and value triples that view code uses
 * to fill the views named by each key.
 */
package com.ads.core;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry of an ad's "extra" array: {"key": view name, "type": "text" | "image", "value": ...}.
 */
class ExtraField {
    private final String key;
    private final ExtraFieldType type;
    private final String value;

    ExtraField(String key, ExtraFieldType type, String value) {
        this.key = key;
        this.type = type;
        this.value = value;
    }

    public String getKey() {
        return this.key;
    }

    public ExtraFieldType getType() {
        return this.type;
    }

    public String getValue() {
        return this.value;
    }

    /**
     * A null array gives an empty list; entries of another type are left out.
     */
    static List parseList(JSONArray extras) {
        List fields = new ArrayList();
        // The null check sits in the loop condition, so a null array runs zero times.
        for (int i = 0; extras != null && i < extras.length(); i++) {
            // optJSONObject gives null for entries that are not objects, and those are skipped.
            JSONObject entry = extras.optJSONObject(i);
            if (entry == null) {
                continue;
            }
            for (ExtraFieldType type : ExtraFieldType.values()) {
                // The match ignores case, so "Text", "TEXT" and "text" all give TEXT; a missing
                // type becomes an empty string and matches nothing, while a missing key or value
                // becomes an empty string.
                if (type.name().equalsIgnoreCase(entry.optString("type"))) {
                    fields.add(new ExtraField(entry.optString("key"), type, entry.optString("value")));
                }
            }
        }
        return fields;
    }
}

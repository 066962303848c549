/*
 * getConfigValue reads a key by name(), so renaming a constant changes which JSON key is read;
 * getDefaultConfigValue returns defaultValue.
 */
package com.ads.core;

/**
 * Keys of a placement's server configuration, named as in dynamicConfiguration, with their
 * defaults.
 */
enum ConfigKey {
    VISIBILITY_PERCENTAGE(100),
    VISIBILITY_MIN_TIME(1000);

    final int defaultValue;

    ConfigKey(int defaultValue) {
        this.defaultValue = defaultValue;
    }
}

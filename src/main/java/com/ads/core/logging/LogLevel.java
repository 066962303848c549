/*
 * Logger's switch sends any level it does not name, here INFO, to Log.i.
 */
package com.ads.core.logging;

/**
 * Severity of a log line; each maps to the android.util.Log priority of the same name.
 */
public enum LogLevel {
    ERROR, WARN, INFO
}

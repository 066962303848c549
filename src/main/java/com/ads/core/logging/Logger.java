/*
 * Formats a message and its key=value pairs once, then may send the text to ErrorReporter and to
 * logcat. The short overloads all pass report=false, so only the full overload can reach
 * ErrorReporter. enable logs its own message right after switching on, so that line is always
 * written.
 */
package com.ads.core.logging;

import android.util.Log;

/**
 * Static SDK logger. Writes through android.util.Log only while enabled (off until enable); a
 * reported line also goes to ErrorReporter once it is configured.
 */
public final class Logger {

    static final String TAG = "AdsCore";
    private static volatile boolean enabled = false;

    private Logger() {
    }

    public static void enable(String message) {
        enabled = true;
        log(LogLevel.INFO, message);
    }

    public static void disable() {
        enabled = false;
    }

    public static void log(LogLevel level, String message) {
        log(false, level, message, null, null);
    }

    public static void log(LogLevel level, String message, Throwable throwable) {
        log(false, level, message, null, throwable);
    }

    public static void log(LogLevel level, String message, String tag, Throwable throwable, String... keyValuePairs) {
        log(false, level, message, tag, throwable, keyValuePairs);
    }

    /**
     * The key-value pairs are appended to the message as " key=value".
     */
    public static void log(boolean report, LogLevel level, String message, String tag, Throwable throwable,
                           String... keyValuePairs) {
        // String.valueOf turns a null message into "null" instead of throwing.
        StringBuilder text = new StringBuilder(String.valueOf(message));
        // i + 1 < length drops a trailing key with no value; e.g. ("Placement", "main", "x")
        // appends only " Placement=main".
        for (int i = 0; i + 1 < keyValuePairs.length; i += 2) {
            text.append(' ').append(keyValuePairs[i]).append('=').append(keyValuePairs[i + 1]);
        }
        // Reporting is checked before the enabled flag, so reports go out even while logcat output
        // is off.
        if (report && ErrorReporter.isConfigured()) {
            ErrorReporter.report(text.toString(), throwable);
        }
        if (!enabled) {
            return;
        }
        // Callers may pass their own tag; null uses the SDK-wide TAG.
        String logTag = (tag == null) ? TAG : tag;
        switch (level) {
            case ERROR:
                Log.e(logTag, text.toString(), throwable);
                break;
            case WARN:
                Log.w(logTag, text.toString(), throwable);
                break;
            default:
                Log.i(logTag, text.toString(), throwable);
        }
    }
}

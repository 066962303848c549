/*
 * Wraps Sentry behind a configured flag. configure initializes Sentry with the DSN, and report
 * sends an event, which Logger does only after checking isConfigured.
 */
package com.ads.core.logging;

import android.content.Context;

import io.sentry.Sentry;

/**
 * Error reporting through Sentry, configured once per process by AdSdk.
 */
public final class ErrorReporter {

    private static volatile boolean configured = false;

    private ErrorReporter() {
    }

    public static boolean isConfigured() {
        return configured;
    }

    /**
     * Throws when Sentry refuses the DSN; configured stays false then.
     */
    public static void configure(Context context, final String dsn) {
        Sentry.init(options -> options.setDsn(dsn));
        // The flag is set only after init returns, so Logger never reports before Sentry is
        // initialized.
        configured = true;
    }

    static void report(final String message, Throwable throwable) {
        if (throwable == null) {
            Sentry.captureMessage(message);
        } else {
            // With a throwable, the formatted message goes along as the event's "message" extra
            // and is not sent as a separate event.
            Sentry.captureException(throwable, scope -> scope.setExtra("message", message));
        }
    }
}

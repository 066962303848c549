/*
 * Checks the SDK's process-wide setup under Robolectric: what constructing an interstitial stores
 * in AdSdk, that a setter fails with no constructed SDK, and how logcat output and error reporting
 * follow configuration.
 */
package com.ads.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.ads.core.logging.ErrorReporter;
import com.ads.core.logging.LogLevel;
import com.ads.core.logging.Logger;

import io.sentry.Sentry;
import io.sentry.SentryOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdSdkTest {

    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Scans every line ShadowLog has captured, so a message logged by an earlier step of the same
     * test still counts.
     */
    static boolean logged(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void controllerStartsTheSdk() {
        new InterstitialAd(activity, "app-1", "placement");
        // The options are captured after the first construction so the second can be compared
        // against the same object.
        SentryOptions options = Sentry.getCurrentScopes().getOptions();
        new InterstitialAd(activity, "app-2", "placement");

        AdSdk sdk = AdSdk.getInstance();
        // The later application id wins, so each construction updates the shared instance.
        assertEquals("app-2", sdk.getApplicationId());
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        assertEquals(activity.getPackageName(), sdk.getStorage().getBundleId());
        assertEquals(metrics.widthPixels, sdk.getStorage().screenWidth);
        assertEquals(metrics.heightPixels, sdk.getStorage().screenHeight);
        assertTrue(ErrorReporter.isConfigured());
        assertSame("Sentry is set up once", options, Sentry.getCurrentScopes().getOptions());
    }

    @Test
    public void setterBeforeConstructionThrows() {
        AdSdk sdk = new AdSdk(activity);
        // With the static instance cleared, the setter must treat the SDK as not started.
        AdSdk.instance = null;
        try {
            sdk.setDebugEnabled(true);
            fail();
        } catch (IllegalStateException expected) {
            // no successful construction
        }
    }

    @Test
    public void loggingFollowsConfiguration() throws Exception {
        InterstitialAd ad = new InterstitialAd(activity, "app-1", "placement");
        ad.sdk.configureLogging(true, "Logging on");
        Logger.log(LogLevel.WARN, "shown", "Test", null, "Placement", "main");
        ad.sdk.configureLogging(false, null);
        // Logged after logging is switched off, so it must not reach ShadowLog.
        Logger.log(LogLevel.WARN, "hidden");
        assertTrue(logged("Logging on"));
        assertTrue(logged("shown Placement=main"));
        assertFalse(logged("hidden"));

        final List<String> reported = new ArrayList<String>();
        // Returning null from beforeSend drops each event, so the test records what would have
        // been sent and nothing leaves the process.
        Sentry.getCurrentScopes().getOptions().setBeforeSend((event, hint) -> {
            reported.add(event.getThrowable().getMessage());
            return null;
        });
        // report=true reaches Sentry even though logcat output was switched off above.
        Logger.log(true, LogLevel.ERROR, "failure", "Test", new Exception("boom"));
        assertEquals("[boom]", reported.toString());

        // After logging is enabled on the ad, a newly built request must carry meta.sandbox set to
        // true.
        ad.setLoggingEnabled(true);
        AdRequest request = new AdRequest("placement", 1, false, ad.sdk.getStorage());
        assertTrue(request.toJson().getJSONObject("meta").getBoolean("sandbox"));
    }
}

/*
 * Covers the ad request and load path against the test server: what a request carries, which
 * callbacks a load produces, how a network failure is reported, when a native ad is valid, and how
 * server configuration and layouts persist between loads.
 */
package com.ads.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

public class LoadTest extends StandInTest {

    @Test
    public void requestCarriesTargetingAndAppKeyOnce() throws Exception {
        // Targeting is set before the load so it appears in the single request body.
        TargetingInfo.setGender(Gender.FEMALE);
        TargetingInfo.setAge(34);
        RecordingListener listener = new RecordingListener();
        InterstitialAd ad = show(APP_KEY, PLACEMENT, listener);
        ad.show();
        waitFor(() -> !listener.events.isEmpty());

        // Exactly one request is made, and its authorization carries the app key.
        assertEquals(1, server.requests().size());
        JSONObject user = server.requests().get(0).getJSONObject("user");
        assertEquals("F", user.getString("gender"));
        // The gender enum is sent as "F", and the age value is sent under "yob".
        assertEquals(34, user.getInt("yob"));
        assertEquals(APP_KEY, server.authorizations().get(0));
        assertEquals(PLACEMENT, server.requests().get(0).getJSONObject("placement").getString("name"));
    }

    @Test
    public void loadResultReachesListener() throws Exception {
        assertEquals("[ready, shown]", load(APP_KEY, PLACEMENT).events.toString());
        // An unknown placement and an empty app key both end in a single failed callback carrying
        // GENERIC.
        RecordingListener unknown = load(APP_KEY, "no_such_placement");
        assertEquals("[failed]", unknown.events.toString());
        assertEquals(ErrorType.GENERIC, unknown.error);
        RecordingListener noKey = load("", PLACEMENT);
        assertEquals("[failed]", noKey.events.toString());
        assertEquals(ErrorType.GENERIC, noKey.error);
    }

    /** Loads one ad to its first callback; a controller made while another loads would clear AdSdk. */
    RecordingListener load(String appKey, String placement) throws Exception {
        RecordingListener listener = new RecordingListener();
        show(appKey, placement, listener);
        waitFor(() -> !listener.events.isEmpty());
        return listener;
    }

    @Test
    public void unreachableServerFails() throws Exception {
        // With the server stopped the request fails at the network level, and the failure must
        // still arrive on the main thread.
        server.stop();
        RecordingListener listener = new RecordingListener();
        show(APP_KEY, PLACEMENT, listener);
        waitFor(() -> !listener.events.isEmpty());
        assertEquals(ErrorType.GENERIC, listener.error);
        assertTrue(listener.failedOnMainThread);
    }

    @Test
    public void adNeedsHeadlineAndImage() throws Exception {
        // Validity needs a headline and an image. These cases show that iconImage alone is enough,
        // while an image without a headline, or a headline without an image, fails.
        JSONObject image = new JSONObject().put("url", "http://img");
        assertTrue(new NativeAd(new JSONObject().put("headline", "h").put("iconImage", image)).isValid());
        assertFalse(new NativeAd(new JSONObject().put("image", image)).isValid());
        assertFalse(new NativeAd(new JSONObject().put("headline", "h")).isValid());
    }

    @Test
    public void serverConfigurationIsKeptAndLayoutReused() throws Exception {
        RecordingListener first = new RecordingListener();
        show(APP_KEY, PLACEMENT, first);
        waitFor(() -> !first.events.isEmpty());
        assertEquals(2, AdManager.getDynamicConfVersion());
        assertEquals(500, AdManager.getConfigValue(PLACEMENT, ConfigKey.VISIBILITY_MIN_TIME, 1));
        // A placement absent from the configuration gets the caller's default.
        assertEquals(7, AdManager.getConfigValue("other", ConfigKey.VISIBILITY_MIN_TIME, 7));

        RecordingListener second = new RecordingListener();
        InterstitialAd ad = show(APP_KEY, PLACEMENT, second);
        waitFor(() -> !second.events.isEmpty());
        // The second request reports the version already held, and its response brings no dynamic
        // layout.
        assertEquals(2, server.requests().get(1).getInt("dynamicConfVersion"));
        assertNull(((AdResponse) ad.lastResponse.second).getDynamicLayout());
        shown(ad);
        ViewabilityConfig config = ad.createVisibilityConfig();
        // 50 and 500 differ from the ConfigKey defaults of 100 and 1000, so the viewability config
        // was built from the server values.
        assertEquals(50, config.getMinVisibilityPercentage());
        assertEquals(500, config.getMinTime());
        // A holder tag on the view shows a layout was still inflated, though the second response
        // sent none.
        assertNotNull(ad.interstitialView.getView().getTag());
    }
}

/*
 * Checks impression tracking on a shown interstitial: a visible ad hits each tracker and is
 * observed once, while a hidden or briefly shown ad is never counted.
 */
package com.ads.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;

public class ImpressionTest extends StandInTest {

    static final String FIRST = "/trackers/impression-1";
    static final String SECOND = "/trackers/impression-2";

    /** Counts the impressions that reach the controller. */
    static class ObservedAd extends InterstitialAd {
        int observed;

        ObservedAd(Activity activity) {
            super(activity, APP_KEY, PLACEMENT);
        }

        @Override
        void onViewObserved(ViewTracker viewTracker, NativeAd nativeAd) {
            observed++;
        }
    }

    ObservedAd showAd() throws Exception {
        ObservedAd ad = new ObservedAd(activity);
        ad.show();
        shown(ad);
        return ad;
    }

    @Test
    public void visibleAdIsCountedOnce() throws Exception {
        // FIRST's next request is made to fail, yet the asserts below still expect one counted hit
        // per tracker and a single observation.
        server.failNextHit(FIRST);
        ObservedAd ad = showAd();
        waitFor(() -> ad.observed > 0);
        advance(1000);

        assertTrue(ad.interstitialView.isVisibilityFulfilled());
        assertEquals(1, server.hits(FIRST));
        assertEquals(1, server.hits(SECOND));
        assertEquals(0, server.hits("/trackers/click"));
        assertEquals(1, ad.observed);
        // Once every record is tracked, the queue empties and the repeating check stops.
        assertTrue(ad.viewObserver.pending.isEmpty());
        assertFalse(ad.viewObserver.running.get());
    }

    @Test
    public void hiddenOrBriefViewFiresNothing() throws Exception {
        ObservedAd hidden = showAd();
        hidden.interstitialView.getView().setVisibility(View.INVISIBLE);
        advance(2000);
        assertFalse(hidden.interstitialView.isVisibilityFulfilled());
        assertEquals(0, server.hits(FIRST));

        ObservedAd brief = showAd();
        // 300 ms is shorter than either minimum visible time seen in these tests, 500 or 1000, so
        // the ad is not yet counted.
        advance(300);
        assertFalse(brief.interstitialView.isVisibilityFulfilled());
    }
}

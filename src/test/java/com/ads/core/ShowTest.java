/*
 * Drives a shown interstitial through its user paths: the ad view's text and images, dismissal by
 * close button and by back key, the call to action before and after viewability, and the redirect
 * fragment's fallback to the system browser.
 */
package com.ads.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;

import java.util.HashMap;

public class ShowTest extends StandInTest {

    /**
     * Shared by every ad in a test, so events from successive ads accumulate in one list.
     */
    final RecordingListener listener = new RecordingListener();

    Fragment fragment(String tag) {
        // Returns null once the fragment is removed, which the tests use as the sign of dismissal.
        return activity.getFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void interstitialShowsTheAd() throws Exception {
        InterstitialAd ad = show(APP_KEY, PLACEMENT, listener);
        InterstitialViewHolder holder = shown(ad);
        HashMap extras = holder.extras;
        // holder.extras maps layout view names to generated ids, which is how the test reaches
        // views the holder has no field for.
        ImageView badge = activity.findViewById((Integer) extras.get("avo_badge"));
        // Image loads are asynchronous, so the test waits until the main image, icon and badge all
        // have drawables and the rating view is hidden.
        waitFor(() -> holder.imageView.getDrawable() != null && holder.iconView.getDrawable() != null
                && badge.getDrawable() != null && holder.ratingView.getVisibility() == View.INVISIBLE);

        Fragment fragment = fragment(ad.fragmentTag);
        assertSame(ad.interstitialView.getView(), fragment.getView());
        // The fragment's view is attached directly under the activity's content container.
        assertEquals(android.R.id.content, ((View) fragment.getView().getParent()).getId());
        assertEquals("Trail Runner Shoes", holder.titleView.getText().toString());
        assertEquals("Light, grippy and made for mud", holder.descriptionView.getText().toString());
        assertEquals("Shop now", holder.ctaButton.getText().toString());
        TextView offer = activity.findViewById((Integer) extras.get("avo_offer"));
        assertEquals("Free delivery this week", offer.getText().toString());
    }

    @Test
    public void closeAndBackDismiss() throws Exception {
        InterstitialAd closed = show(APP_KEY, PLACEMENT, listener);
        shown(closed).closeView.performClick();
        waitFor(() -> fragment(closed.fragmentTag) == null);
        assertNull(closed.interstitialView.getView().getParent());

        InterstitialAd backed = show(APP_KEY, PLACEMENT, listener);
        shown(backed);
        backed.interstitialView.getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor(() -> fragment(backed.fragmentTag) == null);
        assertNull(backed.interstitialView.getView().getParent());
        // Each ad adds ready, shown, dismissed and expired, whether it was closed by the button or
        // by the back key.
        assertEquals("[ready, shown, dismissed, expired, ready, shown, dismissed, expired]", listener.events.toString());
    }

    @Test
    public void ctaOpensDestinationOnceVisible() throws Exception {
        InterstitialAd early = show(APP_KEY, PLACEMENT, listener);
        // Clicking before the view meets its viewability requirement dismisses the ad with no
        // click event and no redirect.
        shown(early).redirectView.performClick();
        waitFor(() -> fragment(early.fragmentTag) == null);
        assertNull(fragment("AVOCARROT_REDIRECT_FRAGMENT"));
        assertEquals("[ready, shown, dismissed, expired]", listener.events.toString());

        InterstitialAd ad = show(APP_KEY, PLACEMENT, listener);
        InterstitialViewHolder holder = shown(ad);
        // Waiting for viewability first is what makes the second click count.
        waitFor(() -> ad.interstitialView.isVisibilityFulfilled());
        holder.redirectView.performClick();
        waitFor(() -> fragment(ad.fragmentTag) == null);
        RedirectFragment redirect = (RedirectFragment) fragment("AVOCARROT_REDIRECT_FRAGMENT");
        assertNotNull(redirect);
        // The redirect fragment's WebView loads the ad's destination URL.
        assertEquals("https://shop.example/trail-runner", shadowOf(redirect.webView).getLastLoadedUrl());
        assertEquals("[ready, shown, dismissed, expired, ready, shown, clicked, dismissed, expired]", listener.events.toString());

        // Back on the redirect layout removes the redirect fragment as well.
        redirect.layout.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor(() -> !redirect.isAdded());
    }

    @Test
    public void redirectLoadErrorOpensTheBrowser() throws Exception {
        String url = "https://shop.example/offline";
        RedirectFragment redirect = RedirectFragment.newInstance(activity, url);
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, redirect).commitNow();
        // The error is fed straight to the WebView's client, as if the page load had failed.
        shadowOf(redirect.webView).getWebViewClient().onReceivedError(redirect.webView, -2, "offline", url);

        // The failed URL is handed to the system as an ACTION_VIEW intent, and the fragment then
        // removes itself.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
        waitFor(() -> !redirect.isAdded());
    }
}

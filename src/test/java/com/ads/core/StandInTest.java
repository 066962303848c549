/*
 * Base class for Robolectric tests of the interstitial SDK. Before each test it starts a fresh
 * StandInAdServer on a free port and points the SDK at that server's /requests endpoint through a
 * system property. It then builds a fully set-up Activity to host the ads, and after each test it
 * stops the server. Tests drive asynchronous work with waitFor, which alternately runs the paused
 * main looper and sleeps briefly. RecordingListener keeps the callbacks in order, show creates and
 * shows an ad, and shown waits for that ad's view to attach.
 */
package com.ads.core;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ads.stubs.StandInAdServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Runs each test against the stand-in ad server, with an Activity as the app's host.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {

    static final String APP_KEY = "app-key-1";
    static final String PLACEMENT = "interstitial_main";

    /**
     * Static but replaced in every start(), so it refers to the current test's server only during
     * that test.
     */
    static StandInAdServer server;
    Activity activity;

    @Before
    public void start() throws Exception {
        server = new StandInAdServer(0);
        // The system property is global to the JVM, so each test overwrites it with its own
        // server's port before any ad is created.
        System.setProperty(AdLoadTask.SERVER_URL_PROPERTY, server.baseUrl() + "/requests");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper, 10 ms of its clock a step, until the condition holds (10 s at most). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline uses wall-clock time, while each step moves the looper's own clock 10 ms,
        // so a task posted 3 s ahead runs after at least 300 iterations.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                // fail throws an AssertionError, which ends the loop and the test.
                fail("condition not met in time");
            }
            advance(10);
            // The short real sleep gives background threads, such as HTTP loads and the server,
            // real time to progress between looper steps.
            Thread.sleep(2);
        }
    }

    static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Records each callback by name. */
    static class RecordingListener extends InterstitialListener {
        /**
         * These fields are thread-safe or volatile because callbacks may arrive on threads other
         * than the one reading them in the test.
         */
        final List<String> events = new CopyOnWriteArrayList<String>();
        volatile ErrorType error;
        volatile boolean failedOnMainThread;

        @Override
        public void onAdReady() {
            events.add("ready");
        }

        @Override
        public void onAdFailed(ErrorType error) {
            this.error = error;
            // This is false on any thread without a looper, where myLooper() returns null.
            failedOnMainThread = Looper.myLooper() == Looper.getMainLooper();
            events.add("failed");
        }

        @Override
        public void onAdShown() {
            events.add("shown");
        }

        @Override
        public void onAdClicked() {
            events.add("clicked");
        }

        @Override
        public void onAdDismissed() {
            events.add("dismissed");
        }

        @Override
        public void onAdExpired() {
            events.add("expired");
        }
    }

    /** Waits until the ad's view is attached, and gives its view holder. */
    static InterstitialViewHolder shown(InterstitialAd ad) throws InterruptedException {
        // The null check comes first because interstitialView stays null until the ad has built
        // its view.
        waitFor(() -> ad.interstitialView != null && ad.interstitialView.getView().isAttachedToWindow());
        // The cast requires the ad to have set an InterstitialViewHolder as the view's tag; any
        // other tag throws ClassCastException.
        return (InterstitialViewHolder) ad.interstitialView.getView().getTag();
    }

    /**
     * This returns without waiting, so a test passes the ad to shown() or waitFor to see the
     * result.
     */
    InterstitialAd show(String appKey, String placement, RecordingListener listener) {
        InterstitialAd ad = new InterstitialAd(activity, appKey, placement);
        ad.setListener(listener);
        ad.show();
        return ad;
    }
}

/*
 * Drives viewability checks for shown ads. track queues a NativeAdImpression and starts a
 * main-looper runnable that calls ImpressionChecker every 100 ms and reposts itself while running
 * is true. The pending queue and running flag are shared with the checker, which receives this
 * manager.
 */
package com.ads.core;

import android.os.Handler;
import android.os.Looper;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Queues shown ads and runs ImpressionChecker on the main looper, at a fixed period, while any is
 * pending.
 */
class ImpressionManager {

    static final long CHECK_PERIOD_MILLIS = 100L;

    final Queue<NativeAdImpression> pending = new ConcurrentLinkedQueue<NativeAdImpression>();
    final AtomicBoolean running = new AtomicBoolean(false);
    final Handler handler = new Handler(Looper.getMainLooper());
    final ImpressionChecker checker = new ImpressionChecker(this);
    final Runnable scheduler = new Runnable() {
        @Override
        public void run() {
            checker.run();
            if (running.get()) {
                handler.postDelayed(this, CHECK_PERIOD_MILLIS);
            }
        }
    };

    void track(AdController ad, NativeAd nativeAd, ViewTracker tracker, ViewabilityConfig config) {
        pending.add(new NativeAdImpression(ad, nativeAd, tracker, config));
        // compareAndSet lets only the first call after a stop post the runnable, so concurrent
        // calls never start two loops.
        if (running.compareAndSet(false, true)) {
            handler.postDelayed(scheduler, CHECK_PERIOD_MILLIS);
        }
    }

    void stopScheduler() {
        // Clearing the flag keeps a run already in progress from reposting, and removeCallbacks
        // drops the one already queued.
        running.set(false);
        handler.removeCallbacks(scheduler);
    }
}

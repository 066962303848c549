/*
 * Runs as a periodic check that moves native ad impressions held by an ImpressionManager through
 * visibility tracking. Each pass walks the manager's pending queue. An impression that is fully
 * tracked and not currently tracking fires onViewObserved on its ad and leaves the queue. Every
 * other impression is tested for enough visible time. When the queue is empty while the scheduler
 * is running, the check stops the scheduler.
 */
package com.ads.core;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.View;

import com.ads.core.logging.LogLevel;
import com.ads.core.logging.Logger;

import java.util.ConcurrentModificationException;
import java.util.Iterator;

class ImpressionChecker implements Runnable {
    
    final ImpressionManager manager;
    
    ImpressionChecker(ImpressionManager manager) {
        this.manager = manager;
    }

    /**
     * Compares the on-screen area from getGlobalVisibleRect with the view's full size, as a
     * whole-number percentage. A 100x200 view showing 100x150 gives 15000*100/20000 = 75, which
     * meets a threshold of 75 but not 80. A view of zero size counts as 0 percent.
     */
    boolean isViewablePercent(View target, double percentage) {
        if (target == null || target.getVisibility() != View.VISIBLE)
            return false;

        Rect rect = new Rect();
        target.getGlobalVisibleRect(rect);

        int visible = rect.width() * rect.height();
        int total = target.getWidth() * target.getHeight();
        long visiblePercent = (total > 0) ? visible * 100 / total : 0L;
        return (visiblePercent >= percentage);
    }

    /**
     * The first check that finds the view visible enough records a start time. The impression is
     * due once at least minTime milliseconds have passed since then. Once the stamp exists, only
     * the elapsed time is checked.
     */
    boolean isImpressionDue(NativeAdImpression impression) {
        long lastAction = impression.getConfig().getTimeStamp();
        boolean trigger;
        if (lastAction != -1 && StrictMath.abs(SystemClock.uptimeMillis() - lastAction) >= impression.getConfig().getMinTime()) {
            trigger = true;
        } else {
            if (isViewablePercent(impression.getTracker().getView(), impression.getConfig().getMinVisibilityPercentage())) {
                impression.getConfig().setTimeStamp(SystemClock.uptimeMillis());
            }
            trigger = false;
        }
        return trigger;
    }

    @Override
    public void run() {
    	if (manager.pending.isEmpty() && manager.running.get()) {
    		manager.stopScheduler();
    	}
        for (Iterator<NativeAdImpression> iterator = manager.pending.iterator(); iterator.hasNext();) {
            NativeAdImpression impression = iterator.next();
            boolean trigger = !impression.isTracking() && impression.allTracked();
            if (trigger) {
                try {
                	impression.getAd().onViewObserved(impression.getTracker(), impression.getNativeAd());
					Logger.log(LogLevel.INFO, "Registered Native Ad impression successfully");
					// Removing through the iterator lets the walk continue over the rest of the
					// queue.
					iterator.remove();
                } catch (ConcurrentModificationException ex) {
                    Logger.log(LogLevel.WARN, "Could not remove View from Impression Manager Queue" + ex.toString());
                }
            } else if (isImpressionDue(impression) && !impression.isTracking()) {
                impression.getTracker().setVisibilityFulfilled();
                impression.updateStates();
            }
        }
    }
}

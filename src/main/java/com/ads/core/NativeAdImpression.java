/*
 * Holds one shown ad with its view tracker and viewability config, plus one record per tracker URL
 * moving through IDLE, TRACKING and TRACKED. updateStates starts a TrackerTask for each IDLE
 * record, and the task reports back through an ImpressionStateHandler built around that record.
 * isTracking tells the caller whether any request is in flight, and allTracked tells it whether
 * the impression is complete.
 */
package com.ads.core;

import android.os.AsyncTask;

import com.ads.core.logging.LogLevel;
import com.ads.core.logging.Logger;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One shown ad waiting for its impression: a record per impression tracker URL, each requested
 * until the server accepts it.
 */
class NativeAdImpression {

    final AdController ad;
    final NativeAd nativeAd;
    final ViewTracker tracker;
    final ViewabilityConfig config;
    /**
     * LinkedHashMap starts requests in the ad's tracker order; a URL listed twice keeps one record
     * and is requested once.
     */
    final Map<String, ImpressionRecord> records = new LinkedHashMap<String, ImpressionRecord>();

    NativeAdImpression(AdController ad, NativeAd nativeAd, ViewTracker tracker, ViewabilityConfig config) {
        this.ad = ad;
        this.nativeAd = nativeAd;
        this.tracker = tracker;
        this.config = config;
        for (Object url : nativeAd.getTrackers()) {
            records.put((String) url, new ImpressionRecord(ImpressionState.IDLE, 0));
        }
    }

    AdController getAd() {
        return ad;
    }

    NativeAd getNativeAd() {
        return nativeAd;
    }

    ViewTracker getTracker() {
        return tracker;
    }

    ViewabilityConfig getConfig() {
        return config;
    }

    /**
     * Marks the view shown and requests every tracker URL that is IDLE.
     */
    void updateStates() {
        // The view is marked shown before any request starts, so allTracked can succeed as soon as
        // every record is TRACKED.
        tracker.setShown();
        for (Map.Entry<String, ImpressionRecord> entry : records.entrySet()) {
            ImpressionRecord record = entry.getValue();
            if (record.state == ImpressionState.IDLE) {
                // Setting TRACKING before the task starts keeps a later check from firing a second
                // request for a URL while one is in flight.
                record.state = ImpressionState.TRACKING;
                // counter counts attempts, so a record sent back to IDLE and retried is counted
                // again.
                record.counter++;
                new TrackerTask(entry.getKey(), new ImpressionStateHandler(this, record))
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    boolean isTracking() {
        for (ImpressionRecord record : records.values()) {
            if (record.state == ImpressionState.TRACKING) {
                return true;
            }
        }
        return false;
    }

    /**
     * With no tracker URLs the loop is empty, so the impression counts as complete once the view
     * is marked shown.
     */
    boolean allTracked() {
        if (!tracker.isShown()) {
            return false;
        }
        for (ImpressionRecord record : records.values()) {
            if (record.state != ImpressionState.TRACKED) {
                return false;
            }
        }
        return true;
    }

    /**
     * A 2xx answer marks the record tracked; anything else returns it to IDLE for another try.
     */
    static class TrackerTask extends AsyncTask<Void, Void, Boolean> {
        final String url;
        final ImpressionCallback callback;

        TrackerTask(String url, ImpressionCallback callback) {
            this.url = url;
            this.callback = callback;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            HttpClient client = HttpClientFactory.create();
            try {
                HttpResponse response = client.execute(new HttpGet(url));
                int status = response.getStatusLine().getStatusCode();
                return status >= 200 && status < 300;
            } catch (Exception e) {
                Logger.log(LogLevel.WARN, "Could not track impression", "NativeAdImpression", e, "URL", url);
                return false;
            } finally {
                // The response body is never read; shutting down the single-use client releases
                // its connection.
                client.getConnectionManager().shutdown();
            }
        }

        @Override
        protected void onPostExecute(Boolean tracked) {
            // doInBackground always returns a non-null Boolean, so this unboxing cannot throw.
            if (tracked) {
                callback.setTracked();
            } else {
                callback.setIdle();
            }
        }
    }
}

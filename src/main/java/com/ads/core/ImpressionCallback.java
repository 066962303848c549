/*
 * Called once per tracker request, from TrackerTask.onPostExecute on the main thread.
 */
package com.ads.core;

/**
 * Told the outcome of one impression tracker request.
 */
interface ImpressionCallback {
    void setTracked();

    void setIdle();
}

/*
 * Each ImageLoader load that has a callback ends in one of these two calls.
 */
package com.ads.core;

import android.graphics.Bitmap;

/**
 * Receives the result of one ImageLoader load, on the main thread.
 */
public interface ImageCallback {
    void onImageLoaded(String url, Bitmap bitmap);

    void onImageError(String url);
}

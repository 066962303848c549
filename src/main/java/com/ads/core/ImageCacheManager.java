/*
 * Wraps one BitmapLruCache, sized by SdkUtils.getCacheSize for the given Context, and stores and
 * fetches bitmaps by URL. With a null context, or if creating the cache throws, the cache stays
 * null.
 */
package com.ads.core;

import android.content.Context;
import android.graphics.Bitmap;

import com.ads.core.logging.LogLevel;
import com.ads.core.logging.Logger;

public class ImageCacheManager {

    BitmapLruCache cache = null;

    public ImageCacheManager(final Context context) {
        try {
            if (context == null) {
                return;
            }

            if (this.cache == null) {
                final int cacheSize = SdkUtils.getCacheSize(context);
                this.cache = new BitmapLruCache(cacheSize);
            }
        } catch (Exception e) {
            Logger.log(LogLevel.ERROR, "Failed to initialize Cache Manager", ImageCacheManager.class.getSimpleName(), e);
        }
    }

    public Bitmap getBitmap(final String url) {
        return this.cache.get(url);
    }

    public void putBitmap(final String url, final Bitmap bitmap) {
        this.cache.put(url, bitmap);
    }
}

/*
 * LRU bitmap cache keyed by URL that weighs each entry by its pixel memory, so maxSize is a budget
 * in bytes.
 */
package com.ads.core;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

public class BitmapLruCache extends LruCache<String, Bitmap> {

    public BitmapLruCache(int maxSize) {
        super(maxSize);
    }

    @Override
    protected int sizeOf(String url, Bitmap bitmap) {
        return this.bitmapSize(url, bitmap);
    }

    protected int bitmapSize(String url, Bitmap bitmap) {
        if (bitmap != null) {
            // For example, 400 bytes per row and 100 rows count as 40,000; a null bitmap falls
            // back to the default size of 1.
            return bitmap.getRowBytes() * bitmap.getHeight();
        }
        return super.sizeOf(url, bitmap);
    }
}

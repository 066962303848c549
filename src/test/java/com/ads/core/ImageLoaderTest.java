/*
 * Runs ImageLoader end to end against the test server. A first load decodes an image 48 pixels
 * wide, a repeat load after the server stops is served from the cache, and an uncached URL then
 * fails.
 */
package com.ads.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class ImageLoaderTest extends StandInTest {

    /**
     * Collects bitmaps and error strings in arrival order, so each waitFor can key on the list
     * size.
     */
    final List<Object> results = new ArrayList<Object>();
    final ImageCallback callback = new ImageCallback() {
        @Override
        public void onImageLoaded(String url, Bitmap bitmap) {
            results.add(bitmap);
        }

        @Override
        public void onImageError(String url) {
            results.add("error " + url);
        }
    };

    @Test
    public void loadsCachesAndReportsErrors() throws Exception {
        ImageLoader loader = new ImageLoader(activity);
        String url = server.baseUrl() + "/images/icon.png";
        loader.load(url, callback);
        waitFor(() -> results.size() == 1);
        assertEquals(48, ((Bitmap) results.get(0)).getWidth());

        // With the server down, only the cache can answer the second load, and assertSame shows
        // that the same Bitmap object comes back.
        server.stop();
        loader.load(url, callback);
        waitFor(() -> results.size() == 2);
        assertSame(results.get(0), results.get(1));
        loader.load(url + "-missing", callback);
        waitFor(() -> results.size() == 3);
        assertEquals("error " + url + "-missing", results.get(2));
    }
}

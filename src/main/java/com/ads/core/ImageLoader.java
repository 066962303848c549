/*
 * Loads bitmaps by URL on AsyncTask's thread pool. Each load starts an ImageTask: doInBackground
 * checks the cache, downloads and decodes, and onPostExecute passes the result to an ImageCallback
 * on the main thread. The ImageView and preload variants both route through load(url, callback).
 */
package com.ads.core;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.ads.core.logging.LogLevel;
import com.ads.core.logging.Logger;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

import java.io.InputStream;

/**
 * Fetches images off the main thread and keeps them in ImageCacheManager; a cached URL is served
 * from memory. Results arrive on the main thread.
 */
public class ImageLoader {

    final ImageCacheManager cacheManager;

    public ImageLoader(Activity activity) {
        this.cacheManager = new ImageCacheManager(activity);
    }

    /**
     * A failure leaves the ImageView as it is.
     */
    public void load(final String url, final ImageView imageView) {
        load(url, new ImageCallback() {
            @Override
            public void onImageLoaded(String url, Bitmap bitmap) {
                imageView.setImageBitmap(bitmap);
            }

            @Override
            public void onImageError(String url) {
            }
        });
    }

    /**
     * Fetches the image into the cache only.
     */
    public void preload(final String url) {
        // The cast selects the ImageCallback overload; a bare null would be ambiguous with
        // load(String, ImageView).
        load(url, (ImageCallback) null);
    }

    public void load(final String url, final ImageCallback callback) {
        // THREAD_POOL_EXECUTOR lets several images download in parallel instead of queueing behind
        // AsyncTask's default serial executor.
        new ImageTask(url, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    class ImageTask extends AsyncTask<Void, Void, Bitmap> {
        final String url;
        final ImageCallback callback;

        ImageTask(String url, ImageCallback callback) {
            this.url = url;
            this.callback = callback;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            // A cache hit returns before the try block, so no client is created or shut down for
            // it.
            Bitmap bitmap = cacheManager.getBitmap(url);
            if (bitmap != null) {
                return bitmap;
            }
            HttpClient client = HttpClientFactory.create();
            InputStream stream = null;
            try {
                HttpResponse response = client.execute(new HttpGet(url));
                // Any status other than 200, including other 2xx codes, counts as failure; the
                // finally block still releases the client.
                if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                    return null;
                }
                stream = response.getEntity().getContent();
                byte[] bytes = SdkUtils.readBytes(stream);
                // decodeByteArray gives null for bytes it cannot decode, so undecodable data goes
                // to onImageError and is never cached.
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                if (bitmap != null) {
                    cacheManager.putBitmap(url, bitmap);
                }
                return bitmap;
            } catch (Exception e) {
                Logger.log(LogLevel.WARN, "Could not load image", "ImageLoader", e, "URL", url);
                return null;
            } finally {
                SdkUtils.closeQuietly(stream);
                // Runs on every path past the cache check and releases the single-use client's
                // connections.
                client.getConnectionManager().shutdown();
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Preloads pass no callback, so their result only reaches the cache.
            if (callback == null) {
                return;
            }
            if (bitmap != null) {
                callback.onImageLoaded(url, bitmap);
            } else {
                callback.onImageError(url);
            }
        }
    }
}

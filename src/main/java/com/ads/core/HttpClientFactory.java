/*
 * Gives every request its own DefaultHttpClient, so no connection pool is shared between tasks.
 */
package com.ads.core;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Builds a single-use HTTP client; each task shuts its connection manager down when done.
 */
@SuppressWarnings("deprecation")
class HttpClientFactory {

    /**
     * Used as both the connect timeout and the socket read timeout, so a stalled server fails a
     * request after 10 seconds in either phase.
     */
    static final int TIMEOUT_MILLIS = 10000;

    static HttpClient create() {
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_MILLIS);
        HttpConnectionParams.setSoTimeout(params, TIMEOUT_MILLIS);
        return new DefaultHttpClient(params);
    }
}

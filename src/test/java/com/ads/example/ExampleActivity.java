/*
 * Activity that sets a text-only content view in onCreate, creates an interstitial for its fixed
 * app key and placement, turns on SDK logging, attaches a listener and calls show(). Every
 * listener callback goes through called(), which appends the callback name to callbacks and logs
 * it at info level. For failures the name carries the error, for example "onAdFailed " followed by
 * the error's string form. ExampleApp polls this list to tell when the ad has shown or failed.
 */
package com.ads.example;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import com.ads.core.AdSdk;
import com.ads.core.ErrorType;
import com.ads.core.InterstitialAd;
import com.ads.core.InterstitialListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An app's Activity that shows an interstitial as soon as it starts.
 */
public class ExampleActivity extends Activity {

    static final String APP_KEY = "example-app-key";
    static final String PLACEMENT = "interstitial_main";

    /**
     * A copy-on-write list, because the host test reads it while callbacks may be adding to it.
     */
    final List<String> callbacks = new CopyOnWriteArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView content = new TextView(this);
        content.setText("Example app");
        content.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        setContentView(content);

        InterstitialAd interstitial = new InterstitialAd(this, APP_KEY, PLACEMENT);
        // Logging is configured before show(), so the whole load is logged.
        AdSdk.getInstance().configureLogging(true, "Example app: logging on");
        interstitial.setListener(new InterstitialListener() {
            @Override
            public void onAdReady() {
                called("onAdReady");
            }

            @Override
            public void onAdFailed(ErrorType error) {
                called("onAdFailed " + error);
            }

            @Override
            public void onAdShown() {
                called("onAdShown");
            }

            @Override
            public void onAdClicked() {
                called("onAdClicked");
            }

            @Override
            public void onAdDismissed() {
                called("onAdDismissed");
            }

            @Override
            public void onAdExpired() {
                called("onAdExpired");
            }
        });
        // The listener is already set here, so no callback from this show() can be missed.
        interstitial.show();
    }

    void called(String callback) {
        callbacks.add(callback);
        Log.i("ExampleActivity", callback);
    }
}

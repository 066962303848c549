/*
 * One JUnit test that serves as a runnable demo. It starts StandInAdServer on a free port, points
 * the SDK's server URL property at it and routes Android log output to stdout. It then launches
 * ExampleActivity and pumps the main looper until the interstitial is on screen with its images
 * loaded, a failure is reported, or 15 s pass. Finally it prints the recorded callbacks and draws
 * the decor view into a PNG; NATIVE graphics mode makes Robolectric render real pixels.
 */
package com.ads.example;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ads.stubs.StandInAdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The host that starts the example: the stand-in ad server on 127.0.0.1, then ExampleActivity in
 * Android (Robolectric). Prints the callbacks and saves the window to target/example-interstitial.png.
 * Run it with: mvn -q test -Dtest=ExampleApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExampleApp {

    @Test
    public void run() throws Exception {
        StandInAdServer server = new StandInAdServer(0);
        // The property must be set before the activity is built, because onCreate already calls
        // show().
        System.setProperty("com.ads.core.serverUrl", server.baseUrl() + "/requests");
        // Redirecting ShadowLog makes the Log.i calls in ExampleActivity print to the console.
        ShadowLog.stream = System.out;
        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);

        long end = System.currentTimeMillis() + 15000;
        // The loop keeps going while time remains and no failure is recorded, and either no
        // callback has arrived, a visible image is still missing, or content holds fewer than two
        // children. Reaching the deadline does not fail the test; the screenshot is taken anyway.
        while (System.currentTimeMillis() < end
                && (activity.callbacks.isEmpty() || !imagesShown(content) || content.getChildCount() < 2)
                && !activity.callbacks.toString().contains("onAdFailed")) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
        System.out.println("Callbacks: " + activity.callbacks);

        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/example-interstitial.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/example-interstitial.png");
        server.stop();
    }

    /** True when every visible ImageView in the tree has its image. */
    static boolean imagesShown(View view) {
        // A visible ImageView decides by itself; invisible or gone ones fall through and count as
        // done.
        if (view instanceof ImageView && view.getVisibility() == View.VISIBLE) {
            return ((ImageView) view).getDrawable() != null;
        }
        // The loop condition also tests for ViewGroup, so plain views and empty groups skip it and
        // return true.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (!imagesShown(((ViewGroup) view).getChildAt(i))) {
                return false;
            }
        }
        return true;
    }
}

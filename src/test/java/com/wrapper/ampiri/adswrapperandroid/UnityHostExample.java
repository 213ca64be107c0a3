/*
 * Runs the wrapper's calls once each, in a game's usual order, against the stubs, so the printed
 * lines show the whole flow from settings through banners, video and full-screen ads to pause,
 * resume and quit.
 */
package com.wrapper.ampiri.adswrapperandroid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * The start: does the host's part, as a Unity game's script would, on an Activity that
 * Robolectric builds, and prints the "Unity" and "Ampiri" lines. It asserts nothing, so the test
 * run leaves it out; the README's start command runs it by name.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void playAsAGame() {
        // Sending ShadowLog to System.out prints each log line as it is written; without it this
        // run shows nothing.
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdsWrapperAndroid ads = new AdsWrapperAndroid(activity);

        ads.init("https://handshake.example.com", true);
        ads.setUserGender(1);
        ads.setUserInterests("sports,music");
        ads.showTopBannerWithSize("top-place", "320", "center", true);
        ads.showBottomBannerWithSize("bottom-place", "728", "right", false);
        ads.hideBottomBanner();
        ads.loadVideoBanner("video-place");
        ads.showVideoBanner();
        ads.loadFullscreenBanner("fullscreen-place");
        ads.showFullscreenBanner();
        ads.loadAndShowFullscreen("fullscreen-place");
        ads.loadAndShowWithDelayFullscreen("fullscreen-place");
        // Five seconds covers InterstitialAd.SHOW_DELAY_MS (3000 ms), so the delayed full-screen
        // show happens before pause, resume and quit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        ads.onUnityApplicationPause(true);
        ads.onUnityApplicationPause(false);
        ads.onUnityApplicationQuit();
    }
}

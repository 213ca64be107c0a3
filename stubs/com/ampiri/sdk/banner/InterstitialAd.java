// Stand-in for the ad SDK (an ad service; not rebuilt, not fetched): a full-screen interstitial.
package com.ampiri.sdk.banner;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import com.ampiri.sdk.listeners.AdEventCallback;

public class InterstitialAd extends FullscreenAd {

    static final long SHOW_DELAY_MS = 3000;

    public InterstitialAd(Activity activity, String placeId, AdEventCallback callback) {
        super(activity, placeId, callback, Color.rgb(0, 128, 0));
    }

    public void loadAndShow() {
        loadAd();
        showAd();
    }

    public void loadAndShowWithDelay() {
        loadAd();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                showAd();
            }
        }, SHOW_DELAY_MS);
    }
}

// Stand-in for the ad SDK (an ad service; not rebuilt, not fetched): a full-screen ad, ready
// from a load until it is shown or destroyed; shown, it is a placeholder over the whole content
// view, and a tap on it clicks and closes it.
package com.ampiri.sdk.banner;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.ampiri.sdk.listeners.AdEventCallback;

abstract class FullscreenAd extends PlaceholderAd {

    private final int color;
    private boolean ready;

    FullscreenAd(Activity activity, String placeId, AdEventCallback callback, int color) {
        super(activity, placeId, callback);
        this.color = color;
    }

    @Override
    void onLoaded() {
        ready = true;
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        if (!ready) {
            return;
        }
        ready = false;
        Log.i("Ampiri", getClass().getSimpleName() + " shown");
        addPlaceholder(activity.findViewById(android.R.id.content), color, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onAdClicked();
                removePlaceholder();
                callback.onAdClosed();
            }
        });
        callback.onAdOpened();
    }

    @Override
    public void onActivityDestroyed() {
        ready = false;
        super.onActivityDestroyed();
    }
}

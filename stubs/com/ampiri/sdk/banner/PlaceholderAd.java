// Stand-in for the ad SDK (an ad service; not rebuilt, not fetched): what its ads share. No
// network call is made: loadAd answers at once, and an ad is a plain placeholder of one colour.
package com.ampiri.sdk.banner;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.ampiri.sdk.listeners.AdEventCallback;
import com.ampiri.sdk.mediation.ResponseStatus;

abstract class PlaceholderAd {

    final Activity activity;
    private final String placeId;
    final AdEventCallback callback;
    private View placeholder;
    private boolean destroyed;

    PlaceholderAd(Activity activity, String placeId, AdEventCallback callback) {
        this.activity = activity;
        this.placeId = placeId;
        this.callback = callback;
    }

    public void loadAd() {
        Log.i("Ampiri", getClass().getSimpleName() + " loadAd " + placeId);
        if (destroyed) {
            callback.onAdFailed(ResponseStatus.ERROR);
        } else if (placeId == null || placeId.isEmpty()) {
            callback.onAdFailed(ResponseStatus.EMPTY);
        } else {
            onLoaded();
            callback.onAdLoaded();
        }
    }

    abstract void onLoaded();

    void addPlaceholder(ViewGroup parent, int color, View.OnClickListener onTap) {
        removePlaceholder();
        placeholder = new View(activity);
        placeholder.setBackgroundColor(color);
        placeholder.setOnClickListener(onTap);
        parent.addView(placeholder, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    void removePlaceholder() {
        if (placeholder != null) {
            ((ViewGroup) placeholder.getParent()).removeView(placeholder);
            placeholder = null;
        }
    }

    public void onActivityDestroyed() {
        destroyed = true;
        removePlaceholder();
        Log.i("Ampiri", getClass().getSimpleName() + " destroyed");
    }
}

// Stand-in for the ad SDK (an ad service; not rebuilt, not fetched): a banner. Once loaded it is
// a blue placeholder filling the layout it was given; it keeps and logs its state.
package com.ampiri.sdk.banner;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.ampiri.sdk.listeners.AdEventCallback;
import com.ampiri.sdk.mediation.BannerSize;

public class StandardAd extends PlaceholderAd {

    private final FrameLayout layout;
    private final BannerSize size;
    private boolean resumed;
    private boolean autorefresh;

    public StandardAd(Activity activity, FrameLayout layout, String placeId, BannerSize size, AdEventCallback callback) {
        super(activity, placeId, callback);
        this.layout = layout;
        this.size = size;
    }

    @Override
    void onLoaded() {
        Log.i("Ampiri", "StandardAd " + size + " shown");
        addPlaceholder(layout, Color.BLUE, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onAdClicked();
            }
        });
    }

    public void onActivityPaused() {
        resumed = false;
        Log.i("Ampiri", "StandardAd resumed " + resumed);
    }

    public void onActivityResumed() {
        resumed = true;
        Log.i("Ampiri", "StandardAd resumed " + resumed);
    }

    public void setAutorefreshEnabled(boolean enabled) {
        autorefresh = enabled;
        Log.i("Ampiri", "StandardAd autorefresh " + autorefresh);
    }
}

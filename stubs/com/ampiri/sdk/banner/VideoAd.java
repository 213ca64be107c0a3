// Stand-in for the ad SDK (an ad service; not rebuilt, not fetched): a video ad. There is no
// video to play, so it is completed as soon as it is shown.
package com.ampiri.sdk.banner;

import android.app.Activity;
import android.graphics.Color;

import com.ampiri.sdk.listeners.AdEventCallback;

public class VideoAd extends FullscreenAd {

    public VideoAd(Activity activity, String placeId, AdEventCallback callback) {
        super(activity, placeId, callback, Color.MAGENTA);
    }

    @Override
    public void showAd() {
        if (isReady()) {
            super.showAd();
            callback.onAdCompleted();
        }
    }
}

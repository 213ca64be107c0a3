// Stand-in for the ad SDK (an ad service; not rebuilt, not fetched): what an ad tells its owner.
package com.ampiri.sdk.listeners;

import com.ampiri.sdk.mediation.ResponseStatus;

public interface AdEventCallback {

    void onAdLoaded();

    void onAdFailed(ResponseStatus response);

    void onAdOpened();

    void onAdClicked();

    void onAdCompleted();

    void onAdClosed();
}

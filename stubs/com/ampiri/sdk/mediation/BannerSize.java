// Stand-in for the ad SDK (an ad service; not rebuilt, not fetched): the banner sizes.
package com.ampiri.sdk.mediation;

public enum BannerSize {
    BANNER_SIZE_320x50, BANNER_SIZE_728x90
}

// Stand-in for the ad SDK (an ad service; not rebuilt, not fetched): why a load failed; EMPTY
// means there is no ad for the place.
package com.ampiri.sdk.mediation;

public enum ResponseStatus {
    EMPTY, ERROR
}

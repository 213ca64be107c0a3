// Stand-in for the ad SDK (an ad service; not rebuilt, not fetched): the user's gender.
package com.ampiri.sdk.mediation;

public enum Gender {
    MALE, FEMALE, OTHER
}

// Stand-in for the ad SDK (an ad service; not rebuilt, not fetched): it keeps the settings it
// is given and logs them under the tag "Ampiri".
package com.ampiri.sdk;

import android.util.Log;

import com.ampiri.sdk.mediation.Gender;

import java.util.List;

public class Ampiri {

    private static boolean debugMode;
    private static Gender userGender;
    private static List<String> userInterests;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
        Log.i("Ampiri", "debug mode " + debugMode);
    }

    public static void setUserGender(Gender gender) {
        userGender = gender;
        Log.i("Ampiri", "user gender " + userGender);
    }

    public static void setUserInterests(List<String> interests) {
        userInterests = interests;
        Log.i("Ampiri", "user interests " + userInterests);
    }
}

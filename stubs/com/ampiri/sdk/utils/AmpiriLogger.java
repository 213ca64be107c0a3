// Stand-in for the ad SDK (an ad service; not rebuilt, not fetched): errors go to the log under
// the tag "Ampiri".
package com.ampiri.sdk.utils;

import android.util.Log;

public class AmpiriLogger {

    public static void error(String message) {
        Log.e("Ampiri", message);
    }
}

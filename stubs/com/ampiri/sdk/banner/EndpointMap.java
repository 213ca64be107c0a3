// Stand-in for the ad SDK (an ad service; not rebuilt, not fetched): it keeps the handshake URL
// and logs it under the tag "Ampiri"; nothing connects to it.
package com.ampiri.sdk.banner;

import android.util.Log;

public class EndpointMap {

    private static String handshakeUrl;

    public static void setHandshakeUrl(String url) throws NoSuchFieldException, IllegalAccessException {
        handshakeUrl = url;
        Log.i("Ampiri", "handshake url " + handshakeUrl);
    }
}

// Stand-in for Unity's player (Unity, the engine that loads the plug-in, is not rebuilt):
// a message to the game is logged under the tag "Unity" instead of reaching a script.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i("Unity", gameObject + "." + methodName + "(\"" + message + "\")");
    }
}

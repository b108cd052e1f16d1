// Stand-in for Unity's player (the engine that hosts this library): the game's activity and the
// message channel to the game's C# objects, which here is the log under tag "Unity".
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    /**
     * Nothing here sets this field, so it stays null, whereas Unity sets it to the hosting
     * activity.
     */
    public static Activity currentActivity;

    /**
     * This stub only writes the call to the log, unlike Unity, which delivers the message to the
     * named GameObject's method.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + "(" + message + ")");
    }
}

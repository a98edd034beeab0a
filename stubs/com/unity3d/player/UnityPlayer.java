// Plain stand-in for the Unity engine's UnityPlayer: the current game activity and the messages sent to game scripts.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {

	public static Activity currentActivity;

	/** Logs each message to the game scripts on one line. */
	public static void UnitySendMessage(String gameObject, String method, String msg) {
		// Only logs; Unity calls that GameObject's method.
		Log.i("Unity", gameObject + "." + method + ": " + msg);
	}
}

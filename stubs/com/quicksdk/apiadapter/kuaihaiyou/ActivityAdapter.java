// Plain stand-in for QuickSDK (a channel's sign-in and billing SDK): only the members the SDK calls.
package com.quicksdk.apiadapter.kuaihaiyou;

import android.content.Context;

import com.unity3d.player.UnityPlayer;

/** Looks resources up by name; used from static initializers, so it answers 0 when it can't. */
public class ActivityAdapter {

	/** Kept by Sdk from the activity it is given. */
	public static Context appContext;

	public static int getResId(String name, String type) {
		try {
			Context ctx = UnityPlayer.currentActivity != null ? UnityPlayer.currentActivity : appContext;
			return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
		} catch (Exception e) {
			return 0;
		}
	}
}

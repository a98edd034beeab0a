/*
 * Boots the SDK the way a game does, for the tests: start BackendServer, build a new
 * UnityPlayerActivity, run BrasariaSpecialPlugin.Init and then BrasariaBasePlugin.Init, and wait
 * for both. login() builds on init(). logs and unity read back what went to ShadowLog, which is
 * how tests see QuickSDK calls and Unity messages.
 */
package com.velrara.sdkmgr;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.unity3d.player.UnityPlayerActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import backend.BackendServer;
import brasaria.android.info.NetInitData;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import testutil.Settle;

/** Starts the program as the start does: server stand-in, game activity, SDK init (and login). */
public final class SdkHost {

	private SdkHost() {
	}

	/** The agreement activity the SDK asked the game activity to start when init succeeded, taken off the started list. */
	public static Intent agreement;

	/** Server up, a new game activity, BrasariaSpecialPlugin.Init and BrasariaBasePlugin.Init done. */
	public static UnityPlayerActivity init() {
		BackendServer.start();
		// These statics may still hold a previous test's values. Resetting them makes the wait
		// below see this run's init, not an old isInit of true.
		BrasariaBasePlugin.isInit = false;
		Brasaria_Statics.IsExecute = false;
		Brasaria_Entry_Model.getInstance().netInitData = new NetInitData();
		UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
		BrasariaSpecialPlugin.Init(game);
		BrasariaBasePlugin.Init(game);
		// Init counts as done only when isInit is true and the game activity has started an
		// activity.
		if (!Settle.until(() -> BrasariaBasePlugin.isInit && shadowOf(game).peekNextStartedActivity() != null))
			throw new AssertionError("the game heard no init success, or the server's init data did not arrive");
		// Taking the agreement intent off the list leaves later getNextStartedActivity calls with
		// only what a test itself starts.
		agreement = shadowOf(game).getNextStartedActivity();
		return game;
	}

	/** init(), then BrasariaBasePlugin.Login through the channel until Unity has the login message. */
	public static UnityPlayerActivity login() {
		UnityPlayerActivity game = init();
		BrasariaBasePlugin.Login(game);
		// The result of this wait is not checked, so login() returns even if no login message
		// arrived.
		Settle.until(() -> !unity(TmskConfig._unityLoginFunc).isEmpty());
		return game;
	}

	/** The messages logged with a tag that start with a text. */
	public static java.util.List<String> logs(String tag, String start) {
		java.util.List<String> out = new java.util.ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			if (item.msg.startsWith(start))
				out.add(item.msg);
		return out;
	}

	/** The messages Unity got on one method, in order. */
	public static java.util.List<String> unity(String method) {
		java.util.List<String> out = new java.util.ArrayList<String>();
		for (String msg : logs("Unity", TmskConfig._BackUnityObject + "." + method + ": "))
			out.add(msg.substring(TmskConfig._BackUnityObject.length() + method.length() + 3));
		return out;
	}
}

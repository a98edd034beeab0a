// Plain stand-in for QuickSDK (a channel's sign-in and billing SDK): only the members the SDK calls.
package com.quicksdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.quicksdk.apiadapter.kuaihaiyou.ActivityAdapter;
import com.unity3d.player.UnityPlayer;

/** Init, lifecycle and exit. Keeps the activity it was last given. */
public class Sdk {

	private static final Sdk instance = new Sdk();

	private Activity activity;

	public static Sdk getInstance() {
		return instance;
	}

	/** The activity last handed to the SDK, else Unity's. */
	static Context context() {
		return instance.activity != null ? instance.activity : UnityPlayer.currentActivity;
	}

	private void keep(Activity act, String what) {
		Log.i("QuickSDK", "Sdk " + what);
		activity = act;
		ActivityAdapter.appContext = act.getApplicationContext();
	}

	public void init(Activity act, String productCode, String productKey) {
		keep(act, "init, productCode == " + productCode);
		QuickSDK.answer(new Runnable() {
			@Override
			public void run() {
				if (QuickSDK.getInstance().initNotifier != null) {
					QuickSDK.getInstance().initNotifier.onSuccess();
				}
			}
		});
	}

	public void onCreate(Activity act) {
		keep(act, "onCreate");
	}

	public void onStart(Activity act) {
		keep(act, "onStart");
	}

	public void onResume(Activity act) {
		keep(act, "onResume");
	}

	public void onPause(Activity act) {
		keep(act, "onPause");
	}

	public void onStop(Activity act) {
		keep(act, "onStop");
	}

	public void onRestart(Activity act) {
		keep(act, "onRestart");
	}

	public void onDestroy(Activity act) {
		keep(act, "onDestroy");
	}

	public void onActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
		keep(act, "onActivityResult, requestCode == " + requestCode);
	}

	/**
	 * Only logs the intent, unlike QuickSDK, which hands it on to the channel's SDK.
	 */
	public void onNewIntent(Intent intent) {
		Log.i("QuickSDK", "Sdk onNewIntent " + intent);
	}

	/** ExitNotifier reports the player's choice in the SDK's own exit dialog, so it answers only when that is shown. */
	public void exit(Activity act) {
		keep(act, "exit");
		if (!QuickSDK.getInstance().isShowExitDialog()) {
			return;
		}
		QuickSDK.answer(new Runnable() {
			@Override
			public void run() {
				if (QuickSDK.getInstance().exitNotifier != null) {
					QuickSDK.getInstance().exitNotifier.onSuccess();
				}
			}
		});
	}
}

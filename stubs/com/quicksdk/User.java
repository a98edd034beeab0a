// Plain stand-in for QuickSDK (a channel's sign-in and billing SDK): only the members the SDK calls.
package com.quicksdk;

import android.app.Activity;
import android.provider.Settings;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

import java.util.UUID;

/** One local player: the same uid on this device and app, a fresh token for each sign-in. */
public class User {

	private static final User instance = new User();

	private UserInfo userInfo;

	/** Only a test sets this: "cancel" or "fail" makes the next sign-in answer so, as a player's would. */
	public static String nextLoginForTest;

	public static User getInstance() {
		return instance;
	}

	private UserInfo signIn(Activity act) {
		String androidId = Settings.Secure.getString(act.getContentResolver(), Settings.Secure.ANDROID_ID);
		String uid = "qk" + UUID.nameUUIDFromBytes((androidId + "|" + act.getPackageName()).getBytes()).toString().replace("-", "").substring(0, 16);
		userInfo = new UserInfo(uid, UUID.randomUUID().toString().replace("-", ""));
		Log.i("QuickSDK", "User signed in, uid == " + uid);
		return userInfo;
	}

	public void login(Activity act) {
		final String outcome = nextLoginForTest;
		nextLoginForTest = null;
		final UserInfo info = outcome == null ? signIn(act) : null;
		QuickSDK.answer(new Runnable() {
			@Override
			public void run() {
				if (QuickSDK.getInstance().loginNotifier == null) {
					return;
				}
				if ("cancel".equals(outcome)) {
					QuickSDK.getInstance().loginNotifier.onCancel();
				} else if ("fail".equals(outcome)) {
					QuickSDK.getInstance().loginNotifier.onFailed("sign-in failed", "");
				} else {
					QuickSDK.getInstance().loginNotifier.onSuccess(info);
				}
			}
		});
	}

	/** The player switches account in the channel's own UI: signs in again and tells the switch notifier. */
	public void switchAccount(Activity act) {
		final UserInfo info = signIn(act);
		QuickSDK.answer(new Runnable() {
			@Override
			public void run() {
				if (QuickSDK.getInstance().switchAccountNotifier != null) {
					QuickSDK.getInstance().switchAccountNotifier.onSuccess(info);
				}
			}
		});
	}

	public void logout(Activity act) {
		Log.i("QuickSDK", "User logout, uid == " + (userInfo == null ? null : userInfo.getUID()));
		userInfo = null;
		QuickSDK.answer(new Runnable() {
			@Override
			public void run() {
				if (QuickSDK.getInstance().logoutNotifier != null) {
					QuickSDK.getInstance().logoutNotifier.onSuccess();
				}
			}
		});
	}

	/**
	 * Only logs the role, unlike QuickSDK, which passes the role info on to the channel.
	 */
	public void setGameRoleInfo(Activity act, GameRoleInfo role, boolean isCreate) {
		Log.i("QuickSDK", "User setGameRoleInfo isCreate == " + isCreate + ", " + role);
	}
}

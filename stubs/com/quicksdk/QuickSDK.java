// Plain stand-in for QuickSDK (a channel's sign-in and billing SDK): only the members the SDK calls.
package com.quicksdk;

import android.os.Handler;
import android.os.Looper;

import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

/** Keeps the notifiers the game registers; Sdk, User and Payment answer through them. */
public class QuickSDK {

	private static final QuickSDK instance = new QuickSDK();

	InitNotifier initNotifier;
	LoginNotifier loginNotifier;
	LogoutNotifier logoutNotifier;
	SwitchAccountNotifier switchAccountNotifier;
	PayNotifier payNotifier;
	ExitNotifier exitNotifier;

	public static QuickSDK getInstance() {
		return instance;
	}

	/**
	 * The argument is ignored and nothing is set, unlike QuickSDK, which uses it to lay out its
	 * own screens in landscape or portrait.
	 */
	public void setIsLandScape(boolean isLandScape) {
	}

	public void setInitNotifier(InitNotifier notifier) {
		initNotifier = notifier;
	}

	public void setLoginNotifier(LoginNotifier notifier) {
		loginNotifier = notifier;
	}

	public void setLogoutNotifier(LogoutNotifier notifier) {
		logoutNotifier = notifier;
	}

	public void setSwitchAccountNotifier(SwitchAccountNotifier notifier) {
		switchAccountNotifier = notifier;
	}

	public void setPayNotifier(PayNotifier notifier) {
		payNotifier = notifier;
	}

	public void setExitNotifier(ExitNotifier notifier) {
		exitNotifier = notifier;
	}

	/** The stand-in has no exit dialog of its own; the game shows its own. */
	public boolean isShowExitDialog() {
		return false;
	}

	/** Answers come later on the main thread, as a real SDK's would. */
	static void answer(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}

// Plain stand-in for QuickSDK (a channel's sign-in and billing SDK): only the members the SDK calls.
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

/** Billing: nothing is really paid here, so every order answers UNPAID (onFailed). */
public class Payment {

	private static final Payment instance = new Payment();

	private static boolean paidForTest = false;
	private static int orderCount = 0;

	public static Payment getInstance() {
		return instance;
	}

	/** Only a test calls this, to have the next orders answer paid. */
	public static void setPaidForTest(boolean paid) {
		paidForTest = paid;
	}

	public void pay(Activity act, final OrderInfo order, GameRoleInfo role) {
		Log.i("QuickSDK", "Payment pay, " + order + ", role " + role);
		final boolean paid = paidForTest;
		final String sdkOrderID = "QK" + System.currentTimeMillis() + (++orderCount);
		QuickSDK.answer(new Runnable() {
			@Override
			public void run() {
				if (QuickSDK.getInstance().payNotifier == null) {
					return;
				}
				if (paid) {
					// the channel's server tells the SDK's server of the paid order
					backend.PayServices.paid(order.getCpOrderID());
					QuickSDK.getInstance().payNotifier.onSuccess(sdkOrderID, order.getCpOrderID(), order.getExtrasParams());
				} else {
					QuickSDK.getInstance().payNotifier.onFailed(order.getCpOrderID(), "unpaid", "");
				}
			}
		});
	}
}

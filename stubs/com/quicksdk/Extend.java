// Plain stand-in for QuickSDK (a channel's sign-in and billing SDK): only the members the SDK calls.
package com.quicksdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/** Channel settings, read from the application's meta-data. */
public class Extend {

	private static final Extend instance = new Extend();

	public static Extend getInstance() {
		return instance;
	}

	private Bundle metaData() {
		try {
			Context ctx = Sdk.context();
			return ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA).metaData;
		} catch (Exception e) {
			return null;
		}
	}

	/** The meta-data value named key, or null. */
	public String getExtrasConfig(String key) {
		Bundle data = metaData();
		return data == null || data.get(key) == null ? null : String.valueOf(data.get(key));
	}

	/** meta-data "channel_type", 0 when absent. */
	public int getChannelType() {
		Bundle data = metaData();
		return data == null ? 0 : data.getInt("channel_type", 0);
	}
}

/*
 * Creates at most one analytics channel from the app meta-data key "brasaria_analytics_class" and
 * forwards SDK log events and Activity callbacks to it. The instance is a lazily built singleton.
 * Every forwarding method does nothing until init() has run and found a class, and it keeps doing
 * nothing when the key is missing or the class cannot be created. init() reads the package manager
 * through Brasaria_Entry_Model.mActivity. If that is still null, createCharging catches the
 * failure and no channel is created.
 */
package brasaria.android.analytics;

import android.content.Intent;
import android.content.res.Configuration;

import java.util.HashMap;

import brasaria.android.channels.Brasaria_Base_Charging;
import brasaria.android.channels.Brasaria_Channels_Manage;
import brasaria.android.pay.Brasaria_Entry_Model;

/**
 * 统计渠道管理：按meta-data "brasaria_analytics_class" 反射创建统计渠道。
 * 没有统计渠道时 getCharging_Base() 为null，统计日志由SDK自己以 "115" 发送。
 */
public class Brasaria_Analytics_Channels_Manage {

	/**
	 * Lazily created in getInstance and never cleared.
	 */
	private static Brasaria_Analytics_Channels_Manage mBrasaria_Analytics_Channels_Manage;

	/**
	 * Null before init(), and also when createCharging found no usable class; every method below
	 * checks this first.
	 */
	private Brasaria_Base_Charging mCharging_Base;

	public static Brasaria_Analytics_Channels_Manage getInstance() {
		// The second null check inside the lock keeps two threads that both saw null from each
		// building an instance.
		if (mBrasaria_Analytics_Channels_Manage == null) {
			synchronized (Brasaria_Analytics_Channels_Manage.class) {
				if (mBrasaria_Analytics_Channels_Manage == null)
					mBrasaria_Analytics_Channels_Manage = new Brasaria_Analytics_Channels_Manage();
			}
		}
		return mBrasaria_Analytics_Channels_Manage;
	}

	public void init() {
		// Calling init() again replaces the channel with a fresh instance and runs Init on it. The
		// previous channel gets no Destroyed call.
		mCharging_Base = Brasaria_Channels_Manage.createCharging(Brasaria_Entry_Model.mActivity, "brasaria_analytics_class");
		if (mCharging_Base != null) {
			mCharging_Base.Init();
		}
	}

	public Brasaria_Base_Charging getCharging_Base() {
		return mCharging_Base;
	}

	/**
	 * Arguments pass through unchanged; with no channel the event is not sent by this class.
	 */
	public void Brasaria_SendAnalyticsInfoLog(String logId, String logKey, HashMap<String, Object> logValue) {
		if (mCharging_Base != null) {
			mCharging_Base.Brasaria_SendAnalyticsInfoLog(logId, logKey, logValue);
		}
	}

	public void onStart() {
		if (mCharging_Base != null) {
			mCharging_Base.onStart();
		}
	}

	public void onResume() {
		if (mCharging_Base != null) {
			mCharging_Base.onResume();
		}
	}

	public void onPause() {
		if (mCharging_Base != null) {
			mCharging_Base.onPause();
		}
	}

	public void onStop() {
		if (mCharging_Base != null) {
			mCharging_Base.onStop();
		}
	}

	public void onRestart() {
		if (mCharging_Base != null) {
			mCharging_Base.onRestart();
		}
	}

	public void onActivityResultBrasariaPay(int requestCode, int resultCode, Intent data) {
		if (mCharging_Base != null) {
			mCharging_Base.onActivityResultBrasariaPay(requestCode, resultCode, data);
		}
	}

	public void onNewIntent(Intent intent) {
		if (mCharging_Base != null) {
			mCharging_Base.onNewIntent(intent);
		}
	}

	public void Destroyed() {
		if (mCharging_Base != null) {
			mCharging_Base.Destroyed();
		}
	}

	public void ConfigurationChanged(Configuration newConfig) {
		if (mCharging_Base != null) {
			mCharging_Base.onConfigurationChanged(newConfig);
		}
	}

	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		if (mCharging_Base != null) {
			mCharging_Base.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
}

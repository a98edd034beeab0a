package brasaria.android.share;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import brasaria.android.channels.Brasaria_Base_Charging;
import brasaria.android.channels.Brasaria_Channels_Manage;
import brasaria.tools.android.logs.Logs;

/**
 * 社交渠道管理：按meta-data "brasaria_share_class" 反射创建社交渠道。
 * 没有社交渠道时分享回调失败。
 */
public class Brasaria_Share_Channels_Manage {

	private static final String TAG = "info";

	private static Brasaria_Share_Channels_Manage mBrasaria_Share_Channels_Manage;

	private Brasaria_Base_Charging mCharging_Base;

	public static Brasaria_Share_Channels_Manage getInstance() {
		if (mBrasaria_Share_Channels_Manage == null) {
			synchronized (Brasaria_Share_Channels_Manage.class) {
				if (mBrasaria_Share_Channels_Manage == null)
					mBrasaria_Share_Channels_Manage = new Brasaria_Share_Channels_Manage();
			}
		}
		return mBrasaria_Share_Channels_Manage;
	}

	public void init(Activity activity) {
		mCharging_Base = Brasaria_Channels_Manage.createCharging(activity, "brasaria_share_class");
		if (mCharging_Base != null) {
			mCharging_Base.Init();
		}
	}

	public void Brasaria_SendShare(int type, Bundle data, Brasaria_Share_Callback callback) {
		if (mCharging_Base != null) {
			mCharging_Base.Brasaria_SendShare(type, data, callback);
		} else {
			Logs.i(TAG, "Brasaria_Share_Channels_Manage no share channel, type == " + type);
			callback.Brasaria_Fail(Brasaria_Share_Callback.SHARE_FAIL_UNSUPPORTED);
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
}

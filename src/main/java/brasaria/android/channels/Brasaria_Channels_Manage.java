/*
 * Owns the main channel created from the meta-data key "brasaria_channel_class" and forwards SDK
 * entry points and Activity callbacks to it. createCharging is also the shared factory for the
 * analytics and social managers. Every forwarder checks mCharging_Base first. Boolean forwarders
 * use &&, so a missing channel gives false; String forwarders give "" or null. Both results mean
 * the SDK handles the call itself. init() must run with Brasaria_Entry_Model.mActivity set, and it
 * either calls the channel's Init or reports init success directly. Channel_Spreads("GETPAYMONEY")
 * is intercepted and answered by the SDK's own total-money request.
 */
package brasaria.android.channels;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.HashMap;

import org.json.JSONObject;

import brasaria.android.callback.Brasaria_DispatcherCallBack;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;

/**
 * 渠道管理：按meta-data "brasaria_channel_class" 反射创建渠道，并把SDK的调用转给它。
 * 没有渠道时按SDK自有帐号的方式应答。
 */
public class Brasaria_Channels_Manage {

	private static final String TAG = "info";

	private static Brasaria_Channels_Manage mBrasaria_Channels_Manage;

	/**
	 * Null until init(), and also when no class is configured or it could not be created.
	 */
	private Brasaria_Base_Charging mCharging_Base;

	public static Brasaria_Channels_Manage getInstance() {
		if (mBrasaria_Channels_Manage == null) {
			synchronized (Brasaria_Channels_Manage.class) {
				if (mBrasaria_Channels_Manage == null)
					mBrasaria_Channels_Manage = new Brasaria_Channels_Manage();
			}
		}
		return mBrasaria_Channels_Manage;
	}

	/**
	 * 读取meta-data中的类名并创建渠道，没有配置或创建失败时返回null。
	 * 统计渠道和社交渠道的管理类也用它。
	 */
	public static Brasaria_Base_Charging createCharging(Context context, String metaKey) {
		// Any failure returns null, with only a log line, so the SDK runs without a channel.
		// Failures include a null context, an unknown class, a class that does not extend
		// Brasaria_Base_Charging, and a constructor that throws.
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// metaData is null when the application declares no meta-data at all.
			String className = info.metaData == null ? null : info.metaData.getString(metaKey);
			if (Brasaria_Statics.IsNull(className)) {
				Logs.i(TAG, "Brasaria_Channels_Manage no " + metaKey);
				return null;
			}
			Logs.i(TAG, "Brasaria_Channels_Manage create " + className);
			// The cast fails with ClassCastException, caught below, when the named class does not
			// extend Brasaria_Base_Charging.
			return (Brasaria_Base_Charging) Class.forName(className).getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			Logs.e(TAG, "Brasaria_Channels_Manage create " + metaKey + " error: " + e);
			return null;
		}
	}

	/** 没有渠道时自有帐号不需要渠道初始化，直接通知游戏初始化成功 */
	public void init() {
		mCharging_Base = createCharging(Brasaria_Entry_Model.mActivity, "brasaria_channel_class");
		if (mCharging_Base != null) {
			mCharging_Base.Init();
		} else {
			// Brasaria_Statics.mCallBackListener must already be set; this call is outside any try
			// block.
			Brasaria_Statics.mCallBackListener.Brasaria_InitSuccess();
		}
	}

	public Brasaria_Base_Charging getCharging_Base() {
		return mCharging_Base;
	}

	public boolean Pay() {
		// Short-circuits: with no channel, Pay is not called and the result is false.
		return mCharging_Base != null && mCharging_Base.Pay();
	}

	/** false表示渠道不接管登录，使用自有帐号 */
	public boolean Login() {
		return mCharging_Base != null && mCharging_Base.Login();
	}

	/** "brasaria"表示由自有帐号切换，"channel"表示渠道已处理(结果走渠道的切换帐号通知，所以放开 IsExecute) */
	public String SwitchAccount() {
		if (mCharging_Base == null) {
			return "brasaria";
		}
		mCharging_Base.SwitchAccount();
		Brasaria_Statics.IsExecute = false;
		return "channel";
	}

	public void Goto_UserCenter() {
		if (mCharging_Base != null) {
			mCharging_Base.Goto_UserCenter();
		}
	}

	public void logout() {
		if (mCharging_Base != null) {
			mCharging_Base.logout();
		}
	}

	public boolean Analysis_ChargrInfo(JSONObject channelData) {
		return mCharging_Base != null && mCharging_Base.Analysis_ChargrInfo(channelData);
	}

	public String GetEnableInterface() {
		// Null here and null from the channel mean the same thing to callers: use the SDK's
		// default switches.
		return mCharging_Base == null ? null : mCharging_Base.GetEnableInterface();
	}

	public void ShowFloatFrame() {
		if (mCharging_Base != null) {
			mCharging_Base.ShowFloatFrame();
		}
	}

	public void CloseFloatFrame() {
		if (mCharging_Base != null) {
			mCharging_Base.CloseFloatFrame();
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

	public void ConfigurationChanged(Configuration newConfig) {
		if (mCharging_Base != null) {
			mCharging_Base.onConfigurationChanged(newConfig);
		}
	}

	public void onActivityResultBrasariaPay(int requestCode, int resultCode, Intent data) {
		if (mCharging_Base != null) {
			mCharging_Base.onActivityResultBrasariaPay(requestCode, resultCode, data);
		}
	}

	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		if (mCharging_Base != null) {
			mCharging_Base.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	public void SendRoleInfo(int type, String serverid, String rolename, String roleid) {
		if (mCharging_Base != null) {
			mCharging_Base.sendRoleInfo(type, serverid, rolename, roleid);
		}
	}

	public void onNewIntent(Intent intent) {
		if (mCharging_Base != null) {
			mCharging_Base.onNewIntent(intent);
		}
	}

	/** false表示渠道未处理退出 */
	public boolean Exit() {
		return mCharging_Base != null && mCharging_Base.Exit();
	}

	public void Destroyed() {
		if (mCharging_Base != null) {
			mCharging_Base.Destroyed();
		}
	}

	/**
	 * "GETPAYMONEY" 由SDK向服务器查询累计充值，结果通过 mSpreadsCallBack 以 "60000" 返回；
	 * 其他的交给渠道。
	 */
	public String Channel_Spreads(String... data) {
		// A call with no arguments skips this check and goes to the channel. "GETPAYMONEY" never
		// reaches a channel, even when one exists.
		if (data.length > 0 && "GETPAYMONEY".equals(data[0])) {
			getTotalMoney();
			return "";
		}
		return mCharging_Base == null ? "" : mCharging_Base.Channel_Spreads(data);
	}

	public String Channel_Spreads(HashMap<String, Object> value, Object... data) {
		// This overload has no interception; everything goes to the channel.
		return mCharging_Base == null ? "" : mCharging_Base.Channel_Spreads(value, data);
	}

	public void GoSnsShare(int thirdType, String title, String content, String localImgPath, String netUrl) {
		if (mCharging_Base != null) {
			mCharging_Base.GoSnsShare(thirdType, title, content, localImgPath, netUrl);
		}
	}

	public void onSaveInstanceState(Bundle outState) {
		if (mCharging_Base != null) {
			mCharging_Base.onSaveInstanceState(outState);
		}
	}

	public boolean ChannelsDispatcher(Activity activity, HashMap<String, Object> value, Brasaria_DispatcherCallBack dispatcherCallBack) {
		return mCharging_Base != null && mCharging_Base.ChannelsDispatcher(activity, value, dispatcherCallBack);
	}

	public boolean dispatchKeyEvent(KeyEvent event) {
		return mCharging_Base != null && mCharging_Base.dispatchKeyEvent(event);
	}

	public boolean dispatchTouchEvent(MotionEvent event) {
		return mCharging_Base != null && mCharging_Base.dispatchTouchEvent(event);
	}

	public void onBackPressed() {
		if (mCharging_Base != null) {
			mCharging_Base.onBackPressed();
		}
	}

	public void attachBaseContext(Context newBase) {
		if (mCharging_Base != null) {
			mCharging_Base.attachBaseContext(newBase);
		}
	}

	/**
	 * 查询当前用户的累计充值（分），在子线程请求，在UI线程回调 "60000"：
	 * {"common":{"status","reset"},"options":{"amount"}}，status "0" 为成功，reset 为服务器返回码。
	 */
	private void getTotalMoney() {
		// These values are read on the calling thread before the worker starts. userInfo must be
		// non-null, meaning a user is logged in, or this line throws in the caller.
		final Activity act = Brasaria_Entry_Model.mActivity;
		final String url = Brasaria_Entry_Model.getInstance().netInitData.getCharge_url();
		final String sessionId = Brasaria_Entry_Model.getInstance().netInitData.getSessionId();
		final String userId = Brasaria_Entry_Model.getInstance().userInfo.getUserID();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Failure defaults: callback status "1", reset "-1", amount "0".
				String status = "1";
				String reset = "-1";
				String amount = "0";
				try {
					JSONObject request = new JSONObject();
					request.put("service", "palm.platform.charge.totalMoney");
					request.put("sessionId", sessionId);
					request.put("userId", userId);
					String res = new Brasaria_Go_Http(act).Post_Service(url, request);
					Logs.i(TAG, "Brasaria_Channels_Manage totalMoney res == " + res);
					if (res != null) {
						JSONObject json = new JSONObject(res);
						// reset takes the server's code even when the status is not success.
						reset = json.optString("code", reset);
						// The server's success status "1" becomes callback status "0". For
						// example, a reply with status "1", code "0" and data.amount "600" gives
						// {"common":{"status":"0","reset":"0"},"options":{"amount":"600"}}.
						if ("1".equals(json.optString("status"))) {
							status = "0";
							amount = json.getJSONObject("data").getString("amount");
						}
					}
				} catch (Exception e) {
					Logs.e(TAG, "Brasaria_Channels_Manage totalMoney error: " + e);
					// Needed because status may already be "0" when "data" or "amount" is missing.
					// In that case the callback reports failure, amount stays "0", and reset keeps
					// the server's code.
					status = "1";
				}
				final String result = totalMoneyJson(status, reset, amount);
				act.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Checked at delivery time on the UI thread; with no callback set, the
						// result is only logged.
						if (Brasaria_Statics.mSpreadsCallBack != null) {
							Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("60000", result);
						} else {
							Logs.i(TAG, "Brasaria_Channels_Manage totalMoney no SpreadsCallBack, " + result);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Returns "" only if a JSONObject put throws.
	 */
	private static String totalMoneyJson(String status, String reset, String amount) {
		try {
			JSONObject common = new JSONObject();
			common.put("status", status);
			common.put("reset", reset);
			JSONObject options = new JSONObject();
			options.put("amount", amount);
			JSONObject json = new JSONObject();
			json.put("common", common);
			json.put("options", options);
			return json.toString();
		} catch (Exception e) {
			return "";
		}
	}
}

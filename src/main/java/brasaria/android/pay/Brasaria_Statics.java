/*
 * Global static state and helpers shared across the SDK. Flags, keys and listeners are set by
 * other code. The result methods clear IsExecute and forward login, switch, logout, payment and
 * exit results to the game on the UI thread. channelLoginCheck turns a channel's login data into
 * an SDK user and then calls one of those result methods. The class also reads
 * assets/brasaria.cfg, builds request headers, derives SecretKey, and offers device, app and
 * Base64 helpers. Every result method needs Brasaria_Entry_Model.mActivity and the matching
 * listener to be set first, because both are dereferenced without checks.
 */
package brasaria.android.pay;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Base64;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.android.callback.Brasaria_PaymentCallBack;
import brasaria.android.callback.Brasaria_SpreadsCallBack;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.sdkjni.brasaria_android_SdkJni;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.thinkinganalytics.Brasaria_ThinkingAnalytics_Entry;

/**
 * SDK的全局状态和工具方法；登录、切换、登出、支付、退出的结果都经这里回调给游戏(UI线程)
 */
public class Brasaria_Statics {

	private static final String TAG = "Brasaria_Statics";

	/** 请求头里的SDK版本 */
	private static final String SDK_VERSION = "1.0.0";

	/** 登录/切换/支付进行中，结果回调后清除 */
	public static boolean IsExecute = false;
	/** 角色信息上报类型，2为角色登录(可以支付) */
	public static int GameRoleLoginType = 0;
	/** 登录界面布局的后缀(meta-data loginui_type) */
	public static String LoginUI = "a";
	public static boolean UseDebug = false;
	/** SDK公钥，SecretKey由它派生 */
	public static String Brasaria_kkey;
	/** 请求加解密的密钥 */
	public static String SecretKey;
	/**
	 * These are plain statics set elsewhere. payUUID is read at call time and added to every order
	 * request.
	 */
	public static String loginUUID;
	public static String payUUID;

	/**
	 * The game sets these listeners. The result methods below call them on the UI thread without
	 * null checks.
	 */
	public static Brasaria_CallBackListener mCallBackListener;
	public static Brasaria_PaymentCallBack mChargingResult;
	public static Brasaria_SpreadsCallBack mSpreadsCallBack;

	/** 渠道登录结果：uid, token, channel_code */
	public static HashMap<String, Object> mHashMap_Login = new HashMap<String, Object>();
	/** 自有帐号登录参数 */
	public static HashMap<String, Object> mHashMap_GW_Login = new HashMap<String, Object>();
	/** 设备信息 p_info_*（初始化时另有线程同时写入） */
	public static Map<String, String> mMapPhoneInfo = new ConcurrentHashMap<String, String>();

	public static boolean isUseDaHan = false;
	public static String Dahan_AppKey;
	public static ClassLoader mDexClassLoader;
	public static Class<?> dahansdk;
	public static boolean ishasMiit_Mdid_SDK = false;
	/** 渠道不接管切换帐号时也使用自有帐号 */
	public static boolean LoginUseBrasaria = false;

	/**
	 * Whitespace counts as empty here, so "  " is treated like null. getNotNull, by contrast, only
	 * replaces null.
	 */
	public static boolean IsNull(String str) {
		return str == null || str.trim().length() == 0;
	}

	/** null 返回 "" */
	public static String getNotNull(String str) {
		return str == null ? "" : str;
	}

	// ************************ 结果回调 ****************************//

	private static void runOnUi(Runnable r) {
		// runOnUiThread runs the task at once when already on the UI thread and otherwise queues
		// it. mActivity must be set.
		Brasaria_Entry_Model.mActivity.runOnUiThread(r);
	}

	public static void LoginSuccess(final String sessionId, final String userInfo) {
		Logs.i(TAG, "LoginSuccess, userInfo == " + userInfo);
		// IsExecute is cleared before the callback is queued, so the game can start a new login
		// from inside the callback.
		IsExecute = false;
		runOnUi(new Runnable() {
			@Override
			public void run() {
				mCallBackListener.Brasaria_LoginSuccess(sessionId, userInfo);
			}
		});
	}

	/**
	 * Only the code reaches the game. msg is written to the log and nothing else.
	 */
	public static void LoginFail(final int code, String msg) {
		Logs.i(TAG, "LoginFail, code == " + code + ", msg == " + msg);
		IsExecute = false;
		runOnUi(new Runnable() {
			@Override
			public void run() {
				mCallBackListener.Brasaria_LoginFail(code);
			}
		});
	}

	public static void SwitchingLoginSuccess(final String sessionId, final String userInfo) {
		Logs.i(TAG, "SwitchingLoginSuccess, userInfo == " + userInfo);
		IsExecute = false;
		runOnUi(new Runnable() {
			@Override
			public void run() {
				mCallBackListener.Brasaria_SwitchingAccount(true, sessionId, userInfo);
			}
		});
	}

	public static void SwitchingLoginFail() {
		Logs.i(TAG, "SwitchingLoginFail");
		IsExecute = false;
		runOnUi(new Runnable() {
			@Override
			public void run() {
				// A failed switch reports empty session and user strings, not null.
				mCallBackListener.Brasaria_SwitchingAccount(false, "", "");
			}
		});
	}

	/** 登出后清空当前用户 */
	public static void LogoutSuccess() {
		Logs.i(TAG, "LogoutSuccess");
		// The user is replaced with an empty object rather than null, so code that reads userInfo,
		// such as the charge request, still gets a non-null reference. Unlike the other result
		// methods, this one leaves IsExecute unchanged.
		Brasaria_Entry_Model.getInstance().userInfo = new Brasaria_UserInfo();
		runOnUi(new Runnable() {
			@Override
			public void run() {
				mCallBackListener.Brasaria_LogoutSuccess();
			}
		});
	}

	/** 支付成功(101)，回传道具ID */
	public static void PaymentSuccess() {
		Logs.i(TAG, "PaymentSuccess");
		IsExecute = false;
		// The order and item IDs are read now, on the calling thread, so a newer order replacing
		// mChargeInfo before the callback runs does not change what is reported. Without an order
		// both are empty strings.
		final String orderId = Brasaria_Entry_Model.getInstance().mChargeInfo == null ? "" : Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId();
		final String propId = Brasaria_Entry_Model.getInstance().mChargeInfo == null ? "" : Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId();
		runOnUi(new Runnable() {
			@Override
			public void run() {
				mChargingResult.Brasaria_PaymentSuccess(101, orderId, propId);
			}
		});
	}

	/** @param code 102 失败，103 取消 */
	public static void PaymentFail(final int code) {
		Logs.i(TAG, "PaymentFail, code == " + code);
		IsExecute = false;
		final String propId = Brasaria_Entry_Model.getInstance().mChargeInfo == null ? "" : Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId();
		runOnUi(new Runnable() {
			@Override
			public void run() {
				// The second argument is always an empty string on failure and cancel.
				mChargingResult.Brasaria_PaymentFail(code, "", propId);
			}
		});
	}

	public static void exitGame() {
		Logs.i(TAG, "exitGame");
		runOnUi(new Runnable() {
			@Override
			public void run() {
				mCallBackListener.Brasaria_ExitGame();
			}
		});
	}

	// ************************ 渠道登录校验 ****************************//

	/** 渠道登录成功后，向用户中心校验渠道uid/token，换成SDK用户 */
	public static void loginCheck(String userPlatformId) {
		channelLoginCheck(userPlatformId, false);
	}

	/** 渠道切换帐号成功后的校验，结果走切换帐号回调 */
	public static void switchloginCheck(String userPlatformId) {
		channelLoginCheck(userPlatformId, true);
	}

	/**
	 * The session comes from netInitData and the user URL is read before the thread starts, so a
	 * later init does not change where this check goes.
	 */
	private static void channelLoginCheck(final String userPlatformId, final boolean isSwitch) {
		final JSONObject request = new JSONObject();
		try {
			request.put("service", "palm.platform.ucenter.channelLoginCheck");
			request.put("sessionId", Brasaria_Entry_Model.getInstance().netInitData.getSessionId());
			request.put("userPlatformId", userPlatformId);
			// Channel values are added after sessionId and userPlatformId. A key with the same
			// name in the map overrides those earlier values.
			for (Map.Entry<String, Object> entry : mHashMap_Login.entrySet()) {
				request.put(entry.getKey(), entry.getValue());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		final String url = Brasaria_Entry_Model.getInstance().netInitData.getUser_url();
		new Thread(new Runnable() {
			@Override
			public void run() {
				String res = new Brasaria_Go_Http(Brasaria_Entry_Model.mActivity).Post_Service(url, request);
				Logs.i(TAG, "channelLoginCheck, res == " + res);
				// This is the default failure text. A refused reply replaces it with its own desc,
				// and optString falls back to this text only when desc is absent.
				String desc = Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_net_login_fail");
				try {
					if (!IsNull(res)) {
						JSONObject reply = new JSONObject(res);
						if ("1".equals(reply.optString("status"))) {
							Brasaria_UserInfo info = new Brasaria_UserInfo();
							// The new user replaces the global one before the game is told, so
							// userInfo is already current when the success callback runs.
							info.praseToBaseInfo_Server(reply);
							Brasaria_Entry_Model.getInstance().userInfo = info;
							JSONObject userInfo = new JSONObject();
							userInfo.put("userId", info.getUserID());
							userInfo.put("userName", info.getUserName());
							userInfo.put("loginType", info.getUserLoginType());
							if (isSwitch) {
								// The user token is passed to the game as the session argument,
								// together with a JSON object holding userId, userName and
								// loginType.
								SwitchingLoginSuccess(info.getUserToken(), userInfo.toString());
							} else {
								LoginSuccess(info.getUserToken(), userInfo.toString());
							}
							// Returning here keeps the failure reporting below from running after
							// a success.
							return;
						}
						desc = reply.optString("desc", desc);
					}
				} catch (Exception e) {
					Logs.e(TAG, "channelLoginCheck is error, e == " + e);
				}
				if (isSwitch) {
					SwitchingLoginFail();
				} else {
					// Login failures use code 10 with the server's desc or the default text.
					// Switch failures carry no code or message.
					LoginFail(10, desc);
				}
			}
		}).start();
	}

	// ************************ 配置、请求 ****************************//

	/** 三个接口开关(用户中心、切换帐号、登出)，给游戏的JSON文本 */
	public static String GetEnableInterface(boolean usercenter, boolean switchaccount, boolean logout) {
		JSONObject json = new JSONObject();
		try {
			// Each switch becomes "1" or "0". For example, (true, false, true) gives usercenter
			// "1", switchaccount "0" and logout "1".
			json.put("usercenter", usercenter ? "1" : "0");
			json.put("switchaccount", switchaccount ? "1" : "0");
			json.put("logout", logout ? "1" : "0");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/** SDK请求的HTTP头 */
	public static HashMap<String, String> getHeader() {
		Brasaria_Entry_Model.LocalInitData local = Brasaria_Entry_Model.getInstance().localInitData;
		HashMap<String, String> header = new HashMap<String, String>();
		// Missing local values are sent as empty headers, never null, next to the fixed
		// SDK_VERSION.
		header.put("serviceId", getNotNull(local.serviceId));
		header.put("channelId", getNotNull(local.channelId));
		header.put("deviceGroupId", getNotNull(local.deviceGroupId));
		header.put("localeId", getNotNull(local.localeId));
		header.put("sdkVersion", SDK_VERSION);
		return header;
	}

	/** SecretKey = MD5(Brasaria_kkey) */
	public static void UpdateSecretKey() {
		try {
			// The key's UTF-8 bytes are hashed with MD5 and the 16-byte digest is turned into text
			// by hex. If Brasaria_kkey is null the call throws and SecretKey keeps its previous
			// value.
			SecretKey = brasaria_android_SdkJni.hex(MessageDigest.getInstance("MD5").digest(Brasaria_kkey.getBytes("UTF-8")));
		} catch (Exception e) {
			Logs.e(TAG, "UpdateSecretKey is error, e == " + e);
		}
	}

	/** 读 assets/brasaria.cfg 中的值，没有时为 null */
	public static String get_cfg_value(String key) {
		return get_cfg_value(Brasaria_Entry_Model.mActivity, key);
	}

	/** 读 act 的 assets/brasaria.cfg 中的值，没有时为 null */
	public static String get_cfg_value(Activity act, String key) {
		if (act == null) {
			Logs.e(TAG, "get_cfg_value, act == null, key == " + key);
			return null;
		}
		// The file is opened and parsed again on every call, so each lookup reads the asset.
		Properties properties = new Properties();
		try {
			InputStream is = act.getAssets().open("brasaria.cfg");
			properties.load(is);
			is.close();
		} catch (Exception e) {
			Logs.e(TAG, "get_cfg_value is error, e == " + e);
			return null;
		}
		// An absent key gives null. A present key goes through getPropertyString, whose result is
		// returned as it is.
		if (properties.getProperty(key) == null) {
			return null;
		}
		return Brasaria_Entry_Model.getPropertyString(properties, key);
	}

	/** 读 cfg 中的 section_key */
	public static String get_info_value(String section, String key) {
		// For example, section "pay" and key "id" read the key pay_id.
		return get_cfg_value(section + "_" + key);
	}

	// ************************ 应用、设备 ****************************//

	public static String getAppVersion(Activity act) {
		try {
			// A null versionName becomes an empty string, and a failed lookup also returns an
			// empty string.
			String ver = act.getPackageManager().getPackageInfo(act.getPackageName(), 0).versionName;
			return getNotNull(ver);
		} catch (Exception e) {
			return "";
		}
	}

	public static String getAppName(Activity act) {
		try {
			return act.getApplicationInfo().loadLabel(act.getPackageManager()).toString();
		} catch (Exception e) {
			return "";
		}
	}

	/** 渠道号：meta-data brasaria_channel_id，没有时为 "" */
	public static String getChannel(Activity act) {
		try {
			ApplicationInfo info = act.getPackageManager().getApplicationInfo(act.getPackageName(), PackageManager.GET_META_DATA);
			// String.valueOf also handles non-string meta-data, since Android stores a numeric
			// manifest value as a number rather than as text.
			if (info.metaData != null && info.metaData.get("brasaria_channel_id") != null) {
				return String.valueOf(info.metaData.get("brasaria_channel_id"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static boolean CheckISEmulator(Activity act) {
		// Any single match among these build properties is enough to report an emulator.
		if (Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("unknown")
				|| Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator")
				|| Build.MODEL.contains("Android SDK built for x86") || Build.MANUFACTURER.contains("Genymotion")
				|| (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
				|| "google_sdk".equals(Build.PRODUCT)) {
			return true;
		}
		try {
			TelephonyManager tm = (TelephonyManager) act.getSystemService(Context.TELEPHONY_SERVICE);
			// Otherwise a network operator named "android", in any letter case, counts as an
			// emulator. A missing service or any exception gives false.
			return tm != null && "android".equalsIgnoreCase(tm.getNetworkOperatorName());
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean isRoot() {
		// Only checks whether an su file exists at one of these fixed paths. Nothing is executed.
		String[] paths = { "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su", "/vendor/bin/su", "/su/bin/su" };
		for (String p : paths) {
			if (new File(p).exists()) {
				return true;
			}
		}
		return false;
	}

	public static int dip2px(Activity act, int dp) {
		// Adding 0.5 before the cast rounds to the nearest pixel. For example, 3 dp at density 1.5
		// is 4.5, plus 0.5 gives 5 rather than the truncated 4.
		return (int) (dp * act.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** Android 9 起关闭使用隐藏API时的警告弹窗，失败不影响 */
	public static void closeAndroidPDialog() {
		// Each reflective step has its own try, so a failure in the first does not stop the
		// second. Failures are only logged at info level.
		try {
			Constructor<?> c = Class.forName("android.content.pm.PackageParser$Package").getDeclaredConstructor(String.class);
			c.setAccessible(true);
		} catch (Exception e) {
			Logs.i(TAG, "closeAndroidPDialog, PackageParser: " + e);
		}
		try {
			Class<?> cls = Class.forName("android.app.ActivityThread");
			Method m = cls.getDeclaredMethod("currentActivityThread");
			m.setAccessible(true);
			Object thread = m.invoke(null);
			Field f = cls.getDeclaredField("mHiddenApiWarningShown");
			f.setAccessible(true);
			// Sets the field on the current ActivityThread object that currentActivityThread
			// returned.
			f.setBoolean(thread, true);
		} catch (Exception e) {
			Logs.i(TAG, "closeAndroidPDialog, ActivityThread: " + e);
		}
	}

	// ************************ 网页数据编码 ****************************//

	/** 给网页的数据：UTF-8文本的Base64 */
	public static String WebViewDataEnCode(String data) {
		try {
			// NO_WRAP keeps the output on one line, with none of the line breaks DEFAULT would add
			// every 76 characters. A null data throws and gives an empty string.
			return Base64.encodeToString(data.getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (Exception e) {
			return "";
		}
	}

	/** 网页传来的Base64数据还原为文本，失败为 "" */
	public static String WebViewDataDeCode(String data) {
		try {
			// DEFAULT decoding also accepts wrapped input. Invalid Base64 or a null value throws
			// inside the try and gives an empty string.
			return new String(Base64.decode(data, Base64.DEFAULT), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	// ************************ 数据分析 ****************************//

	public static void thinkinganalytics_init(Activity act) {
		Brasaria_ThinkingAnalytics_Entry.init(act);
	}

	/** 数据分析的访客ID，未初始化时为 "" */
	public static String thinkinganalytics_getDistinctId() {
		// Returns an empty string until init has created the analytics instance.
		if (Brasaria_ThinkingAnalytics_Entry.getThinkingAnalyticsSDK() == null) {
			return "";
		}
		return Brasaria_ThinkingAnalytics_Entry.getThinkingAnalyticsSDK().getDistinctId();
	}
}

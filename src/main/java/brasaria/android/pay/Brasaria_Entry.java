/*
 * Public entry point of a game payment and account SDK, reached through a singleton whose
 * getInstance records the host Activity in Brasaria_Entry_Model, where almost every method reads
 * it. Brasaria_Init must run first with a non-null listener: it loads config and keys, builds the
 * user, heartbeat and game info objects, starts network init and initializes the channel,
 * analytics and share managers. Network init reports back through mInit_Net_callback, which starts
 * the heartbeat, update check and protocol prompt, and may resume a pending login or account
 * switch. Most other methods forward account, pay, share, analytics and Activity lifecycle calls
 * to those managers, in the fixed order channels, analytics, share.
 */
package brasaria.android.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Toast;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.FloatWin.BrasariaFloatManager;
import brasaria.android.account.Brasaria_Account_HeartBeat;
import brasaria.android.account.prompt.Brasaria_Prompt_Protocol_Activity;
import brasaria.android.account.prompt.Brasaria_Prompt_Webview;
import brasaria.android.analytics.Brasaria_Analytics_Channels_Manage;
import brasaria.android.c.Brasaria_CrashHandler;
import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.android.callback.Brasaria_DispatcherCallBack;
import brasaria.android.callback.Brasaria_GiftExchangeCallBack;
import brasaria.android.callback.Brasaria_PaymentCallBack;
import brasaria.android.callback.Brasaria_PushCallBack;
import brasaria.android.callback.Brasaria_SpreadsCallBack;
import brasaria.android.channels.Brasaria_Channels_Manage;
import brasaria.android.info.GameInfo;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.logo.Brasaria_LogoScreen_Activity;
import brasaria.android.opservice.Brasaria_OpService_Entry;
import brasaria.android.pay.gw.Brasaria_GW_Pay;
import brasaria.android.qiyu.Brasaria_Base_Qiyu;
import brasaria.android.sdkjni.brasaria_android_SdkJni;
import brasaria.android.share.Brasaria_Share_Callback;
import brasaria.android.share.Brasaria_Share_Channels_Manage;
import brasaria.android.statistics.Brasaria_Statistics_Entry;
import brasaria.android.statistics.Brasaria_Statistics_SendDebugLogs;
import brasaria.android.update.UpdateManager;
import brasaria.android.view.Brasaria_Exit;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.android.view.Brasaria_WebView_Entry;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.phoneinfo.DK_GetPhoneInfo;
import pushservice.PushService;

/**
 * Ourpalm支付sdk的入口类 <br/>
 */
public class Brasaria_Entry {

	/**
	 * Login mode values kept in LoginFlag. It is public and static, so any code may switch it, and
	 * it starts at the SDK's own login mode.
	 */
	public static final int LOGINFLAG_BRASARIA = 0; // "Ourpalm登录器"登录方式
	public static final int LOGINFLAG_OTHER = 1; // "第三方登录"登录方式
	public static int LoginFlag = LOGINFLAG_BRASARIA; // 默认登录方式为"Ourpalm登录器"

	/**
	 * Set only after a successful network init, so it stays null until then.
	 */
	private UpdateManager mUpdateManager;

	private static Brasaria_Entry mBrasaria_Entry;

	/**
	 * Every call overwrites Brasaria_Entry_Model.mActivity, even when the singleton already exists.
	 * All later SDK work uses the Activity passed in most recently, so call this again from each
	 * new host Activity.
	 */
	public static Brasaria_Entry getInstance(Activity act) {
		Brasaria_Entry_Model.mActivity = act;
		if (mBrasaria_Entry == null) {
			synchronized (Brasaria_Entry.class) {
				if (mBrasaria_Entry == null)
					mBrasaria_Entry = new Brasaria_Entry();
			}
		}
		return mBrasaria_Entry;
	}

	/**
	 * 调试模式
	 * 
	 * @param debug
	 */
	public void SetDebug(boolean debug) {
		// The global flag changes in both directions, but the toast appears only when debug mode
		// is switched on.
		Brasaria_Statics.UseDebug = debug;
		if (debug) {
			Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_pay_box"), Toast.LENGTH_LONG);
		}
	}

	/**
	 * 日志打印开关
	 * 
	 * @param log
	 */
	public void SetLogs(boolean log) {
		// Like SetDebug, the toast shows only when logging is turned on; turning it off changes
		// the flag silently.
		Logs.isShowLog = log;
		if (log) {
			Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_setlog_true"), Toast.LENGTH_LONG);
		}
	}

	/**
	 * 设置游戏当前角色数据
	 * 
	 * @param type
	 *            角色数据类型
	 * @param gameservername
	 *            游戏服务器名称
	 * @param gameserverid
	 *            游戏服务器ID
	 * @param rolename
	 *            游戏角色名称
	 * @param roleid
	 *            游戏角色ID
	 * @param rolelv
	 *            游戏角色等级
	 * @param roleviplv
	 *            游戏角色VIP等级
	 */
	public void Brasaria_SetGameInfo(int type, String gameservername, String gameserverid, String rolename, String roleid, String rolelv, String roleviplv) {
		// The role data goes unchanged to the account helper, which holds the shared login state.
		Brasaria_Entry_Account.Brasaria_SetGameInfo(type, gameservername, gameserverid, rolename, roleid, rolelv, roleviplv);
	}

	/**
	 * 异常捕捉和SDK初始化
	 * 
	 * @param gameType
	 *            游戏类型
	 * @param gameVer
	 *            游戏版本号
	 * @param gameResVer
	 *            游戏资源包版本号
	 * @param listener
	 *            设置游戏Activity回调
	 */
	@SuppressLint("InlinedApi")
	public void Brasaria_Init(String gameType, String gameVer, String gameResVer, Brasaria_CallBackListener listener) {

		// With no listener the method returns before any other step. No crash handler, config,
		// network init or channel init happens, and the fields Brasaria_ExitGame and the heartbeat
		// rely on stay unset.
		if (listener == null) {
			// Logged as an error only; the caller gets no callback.
			Logs.e(TAG, "Brasaria_Init  mCallBackListener == null");
			return;
		}

		// 安卓9.0及以上的弹窗处理
		// API level 28 is Android 9.0. On older systems this dialog handling is skipped.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			Brasaria_Statics.closeAndroidPDialog();
		}

		// 异常捕捉
		try {
			// Any exception from the crash handler, the package lookup or a missing meta-data
			// bundle is printed and ignored. LoginUI then keeps its earlier value, and init
			// carries on.
			Brasaria_CrashHandler.getInstance().init(Brasaria_Entry_Model.mActivity);
			ApplicationInfo appInfo = Brasaria_Entry_Model.mActivity.getPackageManager().getApplicationInfo(Brasaria_Entry_Model.mActivity.getPackageName(), PackageManager.GET_META_DATA);
			if (appInfo != null) {
				// When the manifest has no "loginui_type" entry, the login UI type defaults to
				// "a".
				Brasaria_Statics.LoginUI = appInfo.metaData.getString("loginui_type", "a");
				Logs.i(TAG, "LoginUI == " + Brasaria_Statics.LoginUI);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// From here on, the listener is where exit requests and other game-facing events are
		// delivered.
		Brasaria_Statics.mCallBackListener = listener;
		GameInfo.GameType = gameType;
		// Login type is reset to 0 and IsExecute is cleared, so each init starts with no role
		// login type and no operation marked as running.
		Brasaria_Statics.GameRoleLoginType = 0;
		Brasaria_Statics.IsExecute = false;

		// RunSign and the local config parsing run before the public key is read into
		// Brasaria_kkey. UpdateSecretKey runs only after that assignment, so keep these steps in
		// this order.
		brasaria_android_SdkJni.RunSign(Brasaria_Entry_Model.mActivity.getApplicationContext());
		Brasaria_Entry_Model.getInstance().parseLocalData();
		Brasaria_Entry_Model.getInstance().initMapPhoneInfo();
		Brasaria_Statistics_Entry.getInstance().initStatisticsLog(Brasaria_Entry_Model.mActivity);

		Brasaria_Statics.Brasaria_kkey = brasaria_android_SdkJni.getPublicKey();

		Brasaria_Statics.UpdateSecretKey();

		// Each init call replaces the user info and the heartbeat with new objects. The heartbeat
		// is only created here; it starts later, in InitSuccess.
		Brasaria_Entry_Model.getInstance().userInfo = new Brasaria_UserInfo();
		Brasaria_Entry_Model.getInstance().mBrasaria_Account_HeartBeat = new Brasaria_Account_HeartBeat();

		Brasaria_Entry_Model.getInstance().mGameInfo = new GameInfo();
		Brasaria_Entry_Model.getInstance().mGameInfo.setGameResVersion(gameResVer);
		// The installed app's version name wins over the gameVer argument, which is used only when
		// that name is null or empty. For example, with an app version of "2.1.0" and gameVer
		// "1.0", the stored version is "2.1.0".
		String ver = Brasaria_Statics.getAppVersion(Brasaria_Entry_Model.mActivity).trim();
		if (Brasaria_Statics.IsNull(ver))
			ver = gameVer;
		Brasaria_Entry_Model.getInstance().mGameInfo.setGameVersion(ver);

		// 发送初始化开始日志
		try {
			// The "SdkInitStart" event is sent as log 118 / "sdk-act". JSON errors are printed and
			// do not stop init.
			JSONObject mJsonObject = new JSONObject();
			mJsonObject.put("message", "SDK开始初始化");
			mJsonObject.put("flag", "1");
			HashMap<String, Object> LogValue = new HashMap<String, Object>();
			LogValue.put("eventKey", "SdkInitStart");
			LogValue.put("eventParams", mJsonObject.toString());
			Brasaria_SendGameInfoLog("118", "sdk-act", LogValue);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// mInit_Net_callback is an instance field, set when the singleton is built, so it exists
		// before this call. Its result arrives in InitSuccess or InitFail with the flag given to
		// start.
		Brasaria_Entry_Model.getInstance().mBrasaria_Init_Net = new Brasaria_Init_Net(mInit_Net_callback);
		Brasaria_Entry_Model.getInstance().mBrasaria_Init_Net.start(Brasaria_Init_Net.INIT_NET_INIT);

		// The analytics library, the channel manager and the other managers are initialized after
		// network init has started. None of them waits for its result.
		Brasaria_Statics.thinkinganalytics_init(Brasaria_Entry_Model.mActivity);

		// 初始化渠道
		Brasaria_Channels_Manage.getInstance().init();

		// 初始化统计渠道
		Brasaria_Analytics_Channels_Manage.getInstance().init();
		// 初始化社交渠道
		Brasaria_Share_Channels_Manage.getInstance().init(Brasaria_Entry_Model.mActivity);

		// 初始化大汉插件
		if (Brasaria_Statics.isUseDaHan && Brasaria_Statics.Dahan_AppKey != null) {
			// Runs only when the DaHan option is on and an app key exists. A failure inside turns
			// the option off.
			init_dahansdk(Brasaria_Entry_Model.mActivity, Brasaria_Statics.Dahan_AppKey);
		}

		// 启动七鱼客服渠道
		Brasaria_Base_Qiyu.initActivity();

	}

	/**
	 * Receives the outcome of Brasaria_Init_Net. The flag passed to start tells a plain init apart
	 * from one started for login (INIT_NET_LOGIN) or account switch (INIT_NET_LOGINSWITCH).
	 */
	private Brasaria_Init_Net.Init_Net_callback mInit_Net_callback = new Brasaria_Init_Net.Init_Net_callback() {
		@Override
		public void InitSuccess(int flag) {
			Logs.i(TAG, "InitSuccess, flag == " + flag);

			// The heartbeat must already exist here. It is created in Brasaria_Init before the
			// network request begins.
			Brasaria_Entry_Model.getInstance().mBrasaria_Account_HeartBeat.startHeartbeat();

			// 初始化检测更新工具,检测是否有新版本
			initUpdateManager();

			// 发送初始化日志
			Brasaria_Statistics_Entry.getInstance().SendInitStatistics(Brasaria_Entry_Model.getInstance().netInitData.getStatistics_url());

			// 尝试发送本地日志
			new Brasaria_Statistics_SendDebugLogs(Brasaria_Entry_Model.mActivity).ReSendLogs();

			// 协议弹窗：检查协议版本，未同意或有新版本时弹出
			Brasaria_Entry_Model.mActivity.startActivity(new Intent(Brasaria_Entry_Model.mActivity, Brasaria_Prompt_Protocol_Activity.class));

			// Only the login and switch flags go on to further work. Both clear the loading view
			// and IsExecute first, so Brasaria_Login or Brasaria_SwitchAccount does not find an
			// operation still marked as running.
			if (flag == Brasaria_Init_Net.INIT_NET_LOGIN) {
				Brasaria_Loading.stop_Loading();
				Brasaria_Statics.IsExecute = false;
				Brasaria_Login();
			} else if (flag == Brasaria_Init_Net.INIT_NET_LOGINSWITCH) {
				Brasaria_Loading.stop_Loading();
				Brasaria_Statics.IsExecute = false;
				Brasaria_SwitchAccount();
			}
		}

		@Override
		public void InitFail(int flag) {
			Logs.i(TAG, "InitFail, flag == " + flag);

			// The failure is logged as "SdkNetInitFail" with the numeric flag, through the same
			// 118 / "sdk-act" log as the init start event.
			try {
				JSONObject mJsonObject = new JSONObject();
				mJsonObject.put("message", "SDK初始化失败");
				mJsonObject.put("flag", flag + "");
				HashMap<String, Object> LogValue = new HashMap<String, Object>();
				LogValue.put("eventKey", "SdkNetInitFail");
				LogValue.put("eventParams", mJsonObject.toString());
				Brasaria_SendGameInfoLog("118", "sdk-act", LogValue);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// A failed init during login reports a login failure with code 0 to the game. A failed
			// init during a switch reports a switch failure. Any other flag only hides the loading
			// view.
			if (flag == Brasaria_Init_Net.INIT_NET_LOGIN) {
				Brasaria_Statics.IsExecute = false;
				Brasaria_Loading.stop_Loading();
				Brasaria_Toast.makeText(
						Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
								"brasaria_net_login_fail"), Toast.LENGTH_SHORT);
				Brasaria_Statics.LoginFail(
						0,
						Brasaria_GetResId.GetString(
								Brasaria_Entry_Model.mActivity,
								"brasaria_LoginFail_Init_Fail"));

			} else if (flag == Brasaria_Init_Net.INIT_NET_LOGINSWITCH) {
				Brasaria_Statics.IsExecute = false;
				Brasaria_Loading.stop_Loading();
				Brasaria_Toast.makeText(
						Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
								"brasaria_net_login_fail"), Toast.LENGTH_SHORT);
				Brasaria_Statics.SwitchingLoginFail();
			} else {
				Brasaria_Loading.stop_Loading();
			}
		}
	};

	public void Brasaria_Pay(String propId, String chargeCash, String currencyType, String propName, String propCount, String propDes, String Gameurl, String ExtendParams, Brasaria_PaymentCallBack callBack,
			String rolelv, String roleviplv) {
		// The callback is stored before the UI-thread post, so it is in the shared static state
		// before the pay flow starts.
		Brasaria_Statics.mChargingResult = callBack;
		Logs.i(TAG, "Brasaria_Entry Brasaria_Pay propId = " + propId + " chargeCash = " + chargeCash + " currencyType = " + currencyType + " propName = " + propName + " propCount = " + propCount + " propDes = "
				+ propDes + " Gameurl = " + Gameurl + " ExtendParams = " + ExtendParams + " callBack = " + callBack + " rolelv = " + rolelv + " roleviplv = " + roleviplv);

		// Payment runs on the UI thread. The call after it returns at once, and results come back
		// through callBack.
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The two null arguments and the two trailing empty strings are fixed values from
				// this entry point. Only the caller's parameters vary.
				Brasaria_Entry_Pay.getInstance().Brasaria_Pay_FormSdk(propId, chargeCash, currencyType, propName, propCount, propDes, Gameurl, null, null, ExtendParams, callBack, rolelv, roleviplv, "", "");
			}
		});
	}

	private void initUpdateManager() {
		// The update callback ignores its result. This method only starts checkUpdate.
		mUpdateManager = new UpdateManager(Brasaria_Entry_Model.mActivity, new UpdateManager.UpdateCallback() {
			@Override
			public void Success(int UpdateFlag) {
			}
		});
		mUpdateManager.checkUpdate();
	}

	/**
	 * 登录
	 */
	public void Brasaria_Login() {
		// The account methods below forward directly to Brasaria_Entry_Account, which owns the
		// login, logout, switch and user center flows.
		Brasaria_Entry_Account.Brasaria_Login();
	}

	/**
	 * 登出(注销)
	 */
	public void Brasaria_Logout() {
		Brasaria_Entry_Account.Brasaria_Logout();
	}

	/**
	 * 切换用户
	 */
	public void Brasaria_SwitchAccount() {
		Brasaria_Entry_Account.Brasaria_SwitchAccount();
	}

	/**
	 * 跳到个人中心
	 */
	public void Brasaria_GoCenter() {
		Brasaria_Entry_Account.Brasaria_GoCenter();
	}

	/**
	 * 发送游戏内的日志
	 */
	public void Brasaria_SendGameInfoLog(String logID, String logKey, HashMap<String, Object> logValue) {
		// Also used inside this class for init, init-failure and activity-result events.
		Brasaria_Statistics_Entry.getInstance().sendGameInfoLog(logID, logKey, logValue);
	}

	/**
	 * 设置特权属性
	 */
	public void Brasaria_SetSpecAttr(HashMap<String, String> specAttr) {
		Brasaria_Statistics_Entry.getInstance().setSpecialAttributes(specAttr);
	}

	/**
	 * 清除特权属性数据
	 */
	public void Brasaria_CleanSpecAttr() {
		Brasaria_Statistics_Entry.getInstance().cleanSpecialAttributes();
	}

	/**
	 * 打开渠道内部的浮点框
	 */
	public void Brasaria_OpenFrame() {
		// Both float frame methods act only on the channel manager, not on BrasariaFloatManager.
		Brasaria_Channels_Manage.getInstance().ShowFloatFrame();
	}

	/**
	 * 关闭渠道内部的浮点框
	 */
	public void Brasaria_CloseFrame() {
		Brasaria_Channels_Manage.getInstance().CloseFloatFrame();
	}

	/**
	 * 活动-跳转分享
	 */
	public void Brasaria_GoSnsShare(final int thirdType, final Bundle shareData) {
		// The Bundle is read inside the posted Runnable, so changes the caller makes before the
		// Runnable runs are seen. Missing keys reach the channel as null.
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				String shareTitle = shareData.getString("message_title");
				String shareContent = shareData.getString("message_content");
				String shareLocalImgPath = shareData.getString("local_img_path");
				String shareNetUrl = shareData.getString("net_url");
				Brasaria_Channels_Manage.getInstance().GoSnsShare(thirdType, shareTitle, shareContent, shareLocalImgPath, shareNetUrl);
			}
		});
	}

	/**
	 * Activity方法,重新前台被系统调用
	 */
	public void Brasaria_onRestart() {
		Logs.i(TAG, "Brasaria_Entry, Brasaria_onRestart");
		// The SDK float view is shown again on restart and on resume, and hidden on pause. After
		// that, each manager gets the same lifecycle call in order.
		BrasariaFloatManager.getInstance().show();
		Brasaria_Channels_Manage.getInstance().onRestart();
		Brasaria_Analytics_Channels_Manage.getInstance().onRestart();
		Brasaria_Share_Channels_Manage.getInstance().onRestart();
	}

	/**
	 * Activity方法,继续,重新得到焦点
	 */
	public void Brasaria_onResume() {
		Logs.i(TAG, "Brasaria_Entry, Brasaria_onResume");
		BrasariaFloatManager.getInstance().show();
		Brasaria_Channels_Manage.getInstance().onResume();
		Brasaria_Analytics_Channels_Manage.getInstance().onResume();
		Brasaria_Share_Channels_Manage.getInstance().onResume();
	}

	/**
	 * Activity方法,可见
	 */
	public void Brasaria_onStart() {
		Logs.i(TAG, "Brasaria_Entry, Brasaria_onStart");
		Brasaria_Channels_Manage.getInstance().onStart();
		Brasaria_Analytics_Channels_Manage.getInstance().onStart();
		Brasaria_Share_Channels_Manage.getInstance().onStart();
	}

	/**
	 * Activity方法,不可见
	 */
	public void Brasaria_onStop() {
		Logs.i(TAG, "Brasaria_Entry, Brasaria_onStop");
		Brasaria_Channels_Manage.getInstance().onStop();
		Brasaria_Analytics_Channels_Manage.getInstance().onStop();
		Brasaria_Share_Channels_Manage.getInstance().onStop();
	}

	/**
	 * Activity方法,暂停
	 */
	public void Brasaria_onPause() {
		Logs.i(TAG, "Brasaria_Entry, Brasaria_onPause");
		BrasariaFloatManager.getInstance().gone();
		Brasaria_Channels_Manage.getInstance().onPause();
		Brasaria_Analytics_Channels_Manage.getInstance().onPause();
		Brasaria_Share_Channels_Manage.getInstance().onPause();
	}

	/**
	 * Activity方法,获取到返回值 1.将"onActivityResult"的返回值回调给各个渠道
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void Brasaria_onActivityResult(int requestCode, int resultCode, Intent data) {
		Logs.i(TAG, "Brasaria_Entry, Brasaria_onActivityResult");
		// The "BaseSdkOnActivityResult" event is logged before forwarding. A JSON error only skips
		// the log.
		try {
			JSONObject mJsonObject = new JSONObject();
			mJsonObject.put("message", "BASEonActivityResult");
			HashMap<String, Object> LogValue = new HashMap<String, Object>();
			LogValue.put("eventKey", "BaseSdkOnActivityResult");
			LogValue.put("eventParams", mJsonObject.toString());
			Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", LogValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The same request and result codes go to all five receivers. None of them stops the
		// others, so each one must ignore codes it did not start.
		Brasaria_OpService_Entry.getInstance().serviceActivityResult(requestCode, resultCode, data);
		Brasaria_Channels_Manage.getInstance().onActivityResultBrasariaPay(requestCode, resultCode, data);
		Brasaria_Analytics_Channels_Manage.getInstance().onActivityResultBrasariaPay(requestCode, resultCode, data);
		Brasaria_Share_Channels_Manage.getInstance().onActivityResultBrasariaPay(requestCode, resultCode, data);
		Brasaria_GW_Pay.getInstance().onActivityResultBrasariaPay(requestCode, resultCode, data);
	}

	/**
	 * Activity方法,得到新的Intent
	 * 
	 * @param intent
	 */
	public void Brasaria_onNewIntent(Intent intent) {
		Logs.i(TAG, "Brasaria_Entry, Brasaria_onNewIntent");
		Brasaria_Channels_Manage.getInstance().onNewIntent(intent);
		Brasaria_Analytics_Channels_Manage.getInstance().onNewIntent(intent);
		Brasaria_Share_Channels_Manage.getInstance().onNewIntent(intent);
	}

	/**
	 * Activity方法,结束调用 1.关闭logo页activity并释放各渠道资源
	 */
	public void Brasaria_onDestroy() {
		Logs.i(TAG, "Brasaria_Entry, Brasaria_Destroyed");
		// The logo Activity is closed and the float view reset first. Then the channel,
		// statistics, analytics and share managers release their resources.
		Brasaria_LogoScreen_Activity.closeLogoActivity();
		BrasariaFloatManager.getInstance().reset();
		Brasaria_Channels_Manage.getInstance().Destroyed();
		Brasaria_Statistics_Entry.getInstance().destroyStatistics();
		Brasaria_Analytics_Channels_Manage.getInstance().Destroyed();
		Brasaria_Share_Channels_Manage.getInstance().Destroyed();
		// The heartbeat is null when Brasaria_Init never ran or returned early for a null listener.
		if (Brasaria_Entry_Model.getInstance().mBrasaria_Account_HeartBeat != null) {
			Brasaria_Entry_Model.getInstance().mBrasaria_Account_HeartBeat.stopHeartbeat();
		}
		// Only asks the runtime for a collection; whether and when it happens is up to the VM.
		System.gc();
	}

	/**
	 * Activity方法,生命周期中"state"的改变
	 * 
	 * @param newConfig
	 */
	public void Brasaria_onConfigurationChanged(Configuration newConfig) {
		Logs.i(TAG, "Brasaria_Entry, Brasaria_onConfigurationChanged");
		Brasaria_Channels_Manage.getInstance().ConfigurationChanged(newConfig);
		Brasaria_Analytics_Channels_Manage.getInstance().ConfigurationChanged(newConfig);
		Brasaria_Share_Channels_Manage.getInstance().ConfigurationChanged(newConfig);
	}

	/**
	 * 退出游戏 渠道未处理退出时,根据usetip显示退出弹框或直接回调游戏退出
	 */
	public void Brasaria_ExitGame(final boolean usetip) {
		// Work happens on the UI thread because the exit dialog is a view.
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A true result from the channel means it handled exit itself, so neither the SDK
				// dialog nor the game callback runs.
				if (Brasaria_Channels_Manage.getInstance().Exit()) {
					return;
				}
				if (usetip) {
					new Brasaria_Exit(Brasaria_Entry_Model.mActivity).show();
				} else {
					// This needs the listener stored by Brasaria_Init.
					Brasaria_Statics.mCallBackListener.Brasaria_ExitGame();
				}
			}
		});
	}

	/**
	 * 获取SDK接口开关
	 */
	public String Brasaria_GetEnableInterface() {
		// The channel's switch string takes priority. Only a null or empty result falls back to
		// the SDK default built with all three switches on.
		String res = Brasaria_Channels_Manage.getInstance().GetEnableInterface();
		if (Brasaria_Statics.IsNull(res)) {
			res = Brasaria_Statics.GetEnableInterface(true, true, true);
		}
		return res;
	}

	/**
	 * 渠道游类接口
	 */
	public String Brasaria_Channel_Spreads(String... arg) {
		// Both overloads return whatever string the channel manager returns. The varargs are
		// passed on as an array.
		return Brasaria_Channels_Manage.getInstance().Channel_Spreads(arg);
	}

	/**
	 * 渠道游类接口,使用HashMap传参
	 */
	public String Brasaria_Channel_Spreads(HashMap<String, Object> value, Object... arg) {
		return Brasaria_Channels_Manage.getInstance().Channel_Spreads(value, arg);
	}

	public void Brasaria_SetSpreadsCallBack(Brasaria_SpreadsCallBack callback) {
		// Stored in shared static state, where later spread results are delivered. Each call
		// replaces the previous callback.
		Brasaria_Statics.mSpreadsCallBack = callback;
	}

	/**
	 * 获取登录账号的类型
	 */
	public String getLoginType() {
		// This returns null until Brasaria_Init has created userInfo.
		if (Brasaria_Entry_Model.getInstance().userInfo != null)
			return Brasaria_Entry_Model.getInstance().userInfo.getUserLoginType();
		return null;
	}

	/**
	 * 获取ServiceId
	 */
	public String getServiceId() {
		// The getters below read named keys from the config loaded by parseLocalData in
		// Brasaria_Init. getGameAbout instead reads the "about" entry of the "game" section.
		return Brasaria_Statics.get_cfg_value("serviceId");
	}

	/**
	 * 获取ChannelId
	 */
	public String getChannelId() {
		return Brasaria_Statics.get_cfg_value("channelId");
	}

	/**
	 * 获取ChannelName
	 */
	public String getChannelName() {
		return Brasaria_Statics.get_cfg_value("channelName");
	}

	/**
	 * 获取DeviceGroupId
	 */
	public String getDeviceGroupId() {
		return Brasaria_Statics.get_cfg_value("deviceGroupId");
	}

	/**
	 * 获取opid
	 */
	public String getOpId() {
		return Brasaria_Statics.get_cfg_value("opid");
	}

	/**
	 * 获取game-about
	 */
	public String getGameAbout() {
		return Brasaria_Statics.get_info_value("game", "about");
	}

	/**
	 * 获取localeId
	 */
	public String getLocaleId() {
		return Brasaria_Statics.get_cfg_value("localeId");
	}

	/**
	 * 礼包兑换接口 礼包码校验接口
	 */
	public void Brasaria_GiftExchange(String GiftCode, String url, final String extendParams, final Brasaria_GiftExchangeCallBack mListener) {
		// Without a listener, the user sees a toast and nothing else happens, since no result can
		// be delivered.
		if (mListener == null) {
			Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_callbackerror"), Toast.LENGTH_SHORT).show();
			return;
		}

		// Checks run in order: listener, network, gift code. The first one that fails stops the
		// request, giving -5 for no network and 111 for an empty code.
		if (!DK_GetPhoneInfo.getInstance(Brasaria_Entry_Model.mActivity).NetworkIsAvailable()) {
			Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_opennetwork_ex"), Toast.LENGTH_SHORT).show();
			mListener.Brasaria_Fail(-5);
			return;
		}

		if (Brasaria_Statics.IsNull(GiftCode)) {
			Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_libao_21185"), Toast.LENGTH_SHORT).show();
			mListener.Brasaria_Fail(111);
			return;
		}

		// 获得礼包
		Brasaria_Charge_GetChargeInfo mGiftExchange = new Brasaria_Charge_GetChargeInfo(Brasaria_Entry_Model.mActivity);
		// start shows a blocking loading view, and GetChargeInfo_Res always hides it before
		// handling the result.
		mGiftExchange.start_GiftExchange(new Brasaria_Charge_GetChargeInfo.GetChargeInfo_Listener() {
			@Override
			public void start() {
				Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_loading"), false);
			}

			@Override
			public void GetChargeInfo_Res(final int status, final int code, final String des, final JSONObject res) {
				Brasaria_Loading.stop_Loading();
				// Only code 21000 with status 0 counts as success. The success path needs a
				// "packageId" field; if it is missing, the caller gets 113 instead of success.
				if (code == 21000 && status == 0) {
					try {
						String packageId = res.getString("packageId");
						mListener.Brasaria_Success(packageId, extendParams);
					} catch (JSONException e) {
						e.printStackTrace();
						mListener.Brasaria_Fail(113);
					}
				} else {
					// The error text is looked up by name. For example, code 21185 looks up
					// "brasaria_libao_21185". If no such string exists, the generic text is shown
					// with the code in brackets, and the raw code is always passed to
					// Brasaria_Fail.
					String s_error = "brasaria_libao_" + code;
					int ErrorCodeID = Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, s_error, "string");
					if (ErrorCodeID > 0) {
						Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, s_error), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(Brasaria_Entry_Model.mActivity,
								Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_unknownerror") + "[" + code + "]", Toast.LENGTH_SHORT)
								.show();
					}
					mListener.Brasaria_Fail(code);
				}
			}
		}, GiftCode, url, extendParams);
	}

	/**
	 * 判断广告是否开启
	 */
	public boolean Brasaria_ShowAdvertisement() {
		// True only when adOpen is exactly 1. For example, 0 or 2 give false. The value comes from
		// the network init data.
		return (Brasaria_Entry_Model.getInstance().netInitData.getAdOpen() == 1 ? true : false);
	}

	/**
	 * 进入客服问题页面
	 */
	public void EnterServiceQuestion() {
		Brasaria_OpService_Entry.getInstance().EnterServiceQuestion();
	}

	/**
	 * 获取推送token
	 */
	public void Brasaria_GetPushToken(final Brasaria_PushCallBack callBack) {
		// The push token is fetched on a new background thread, so Success and Fail run on that
		// thread, not the UI thread. Any exception during registration or JSON building reaches
		// Fail as its toString text.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// On success, the game receives a JSON string with a single "pushtoken" field.
					callBack.Success(new JSONObject().put("pushtoken", PushService.register(Brasaria_Entry_Model.mActivity)).toString());
				} catch (Exception e) {
					callBack.Fail(e.toString());
				}
			}
		}).start();
	}

	/**
	 * 打开活动公告页面
	 */
	public void Brasaria_OpenActivityNoticeWebView() {
		// The notice URL comes from the network init data. Brasaria_OpenSpecificWebView below uses
		// the same web view with a URL from the caller.
		Brasaria_WebView_Entry.getInstance().OpenSpecificWebView(Brasaria_Entry_Model.getInstance().netInitData.getNotice_url());
	}

	public void Brasaria_onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		// Permission results go only to the channel and analytics managers, not to the share
		// manager.
		Brasaria_Channels_Manage.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
		Brasaria_Analytics_Channels_Manage.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	public void onSaveInstanceState(Bundle outState) {
		Brasaria_Channels_Manage.getInstance().onSaveInstanceState(outState);
	}

	/**
	 * Callback with a no-argument success and a failure that carries an integer error code.
	 */
	public interface Init_NetFromPay_callback {
		public void Success();

		public void Fail(int errorCode);
	}

	public boolean Brasaria_channelsDispatcher(Activity activity, HashMap<String, Object> value, Brasaria_DispatcherCallBack dispatcherCallBack) {
		// Uses the Activity argument, not the stored one, and returns the channel manager's answer
		// unchanged.
		return Brasaria_Channels_Manage.getInstance().ChannelsDispatcher(activity, value, dispatcherCallBack);
	}

	public void Brasaria_OpenSpecificWebView(String webUrl) {
		Brasaria_WebView_Entry.getInstance().OpenSpecificWebView(webUrl);
	}

	/**
	 * 统计相关 自定义事件日志 注册;登录;创建角色 三种事件不在此发送
	 */
	public void Brasaria_SendAnalyticsInfoLog(String logKey, HashMap<String, Object> logValue) {
		Logs.i(TAG, " Brasaria_SendAnalyticsInfoLog start");
		// The registration, login and create-role events are never forwarded by this method. They
		// are dropped here with only a log line.
		if ("registration".equals(logKey) | "login".equals(logKey) | "createrole".equals(logKey)) {
			Logs.i(TAG, " Brasaria_SendAnalyticsInfoLog return, logKey == " + logKey);
			return;
		} else if (Brasaria_Analytics_Channels_Manage.getInstance().getCharging_Base() != null) {
			Logs.i(TAG, " Brasaria_SendAnalyticsInfoLog Charging_Base != null");
			Brasaria_Analytics_Channels_Manage.getInstance().Brasaria_SendAnalyticsInfoLog("", logKey, logValue);
		} else {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("eventKey", logKey);
			map.put("eventParas", HashMapToJson(logValue));
			map.put("advertiserTo", "");
			Brasaria_SendGameInfoLog("115", "sdk-three-party-access", map);
			Logs.i(TAG, " Brasaria_SendAnalyticsInfoLog Charging_Base == null  发送115 日志");
		}
	}

	public void Brasaria_SendAnalyticsInfoLogForSDK(String logKey, HashMap<String, Object> logValue) {
		Logs.i(TAG, " Brasaria_SendAnalyticsInfoLogForSDK start");
		// Unlike Brasaria_SendAnalyticsInfoLog, there is no fallback here. Without an analytics
		// channel the event is dropped.
		if (Brasaria_Analytics_Channels_Manage.getInstance().getCharging_Base() != null) {
			Brasaria_Analytics_Channels_Manage.getInstance().Brasaria_SendAnalyticsInfoLog("", logKey, logValue);
		}
	}

	/**
	 * 把HashMap转成Json 把object类型转换成jsonBject
	 * 
	 * @param LogValue
	 * @return
	 */
	private JSONObject HashMapToJson(HashMap<String, Object> LogValue) {
		try {
			// A null or empty map gives null, not an empty object, so the 115 log above then
			// carries a null parameter value.
			if (LogValue != null && !LogValue.isEmpty()) {
				JSONObject object = new JSONObject();
				for (Iterator<String> iter = LogValue.keySet().iterator(); iter.hasNext();) {
					String key = iter.next();
					Object val = LogValue.get(key);
					try {
						// A value JSONObject refuses, such as a Double NaN, is printed and left
						// out; the other keys are still copied. For example, {"lv": 5, "x": NaN}
						// becomes {"lv":5}.
						object.put(key, val);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				return object;
			} else {
				return null;
			}
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 社交-分享 1.渠道对应
	 * 
	 * @param type
	 * @param logValue
	 * @param callback
	 */
	public void Brasaria_SendShare(int type, Bundle logValue, Brasaria_Share_Callback callback) {
		// The Bundle and callback go unchanged to the share manager for the given channel type.
		Brasaria_Share_Channels_Manage.getInstance().Brasaria_SendShare(type, logValue, callback);
	}

	public boolean Brasaria_dispatchKeyEvent(KeyEvent event) {
		// Both dispatch methods return the channel's result. The Activity can use it to decide
		// whether the event was consumed.
		return Brasaria_Channels_Manage.getInstance().dispatchKeyEvent(event);
	}

	public boolean Brasaria_dispatchTouchEvent(MotionEvent event) {
		return Brasaria_Channels_Manage.getInstance().dispatchTouchEvent(event);
	}

	public void Brasaria_onBackPressed() {
		Brasaria_Channels_Manage.getInstance().onBackPressed();
	}

	public void Brasaria_attchBassContext(Context newBase) {
		// Must be called from the host Activity's attachBaseContext, so channels can wrap the
		// context before the Activity uses it.
		Brasaria_Channels_Manage.getInstance().attachBaseContext(newBase);
	}

	public boolean showNotice() {
		boolean isOpen = false;
		// The prompt is shown only when CheckOpenPrompt allows it. In that case the post-flow
		// marker is reset to 0 first, and the method returns true; otherwise it returns false and
		// nothing is shown.
		if (Brasaria_Prompt_Webview.CheckOpenPrompt()) {
			Brasaria_Prompt_Webview.ISPromptPostFlow = 0;
			Brasaria_Prompt_Webview mBrasaria_Prompt_Webview = new Brasaria_Prompt_Webview(Brasaria_Entry_Model.mActivity);
			mBrasaria_Prompt_Webview.show_webview(Brasaria_Entry_Model.getInstance().netInitData.getAccount_PromptUrl());
			isOpen = true;
		}
		return isOpen;
	}

	private static final String TAG = "info";
	static {
		// The native library loads when this class is first initialized, before Brasaria_Init calls
		// into brasaria_android_SdkJni. If loading fails, UnsatisfiedLinkError is thrown from class
		// initialization.
		System.loadLibrary("brasaria_sdk_a");
	}

	/**
	 * 大汉sdk初始化
	 *
	 * @param act
	 * @param appkey
	 */
	private void init_dahansdk(Activity act, String appkey) {
		try {
			// Without the dex class loader nothing happens, and isUseDaHan keeps its value.
			if (Brasaria_Statics.mDexClassLoader != null) {
				Logs.i("msg", "init_dahansdk start...");
				// The class is loaded by name from the dex loader and its init(Activity, String)
				// is called with a null receiver, so that method has to be static.
				Brasaria_Statics.dahansdk = Brasaria_Statics.mDexClassLoader.loadClass("brasaria.android.account.Brasaria_DaHan");
				Method dahansdk_init = Brasaria_Statics.dahansdk.getDeclaredMethod("init", new Class[]{Activity.class, String.class});
				dahansdk_init.invoke(null, act, appkey);
				Logs.i("msg", "init_dahansdk end...");
			}

		} catch (Exception e) {
			Logs.e("msg", "init_dahansdk is error, e == " + e);
			// Any reflection or init failure turns DaHan off, so later checks of isUseDaHan treat
			// it as unavailable.
			Brasaria_Statics.isUseDaHan = false;
		}
	}

}

/*
 * Unity object and method names used for outgoing messages, plus getters for values the game
 * reads. The names are plain mutable statics, so anything may reassign them before a message goes
 * out. The getters read the app version and two config keys through Brasaria_Statics on every
 * call.
 */
package com.velrara.sdkmgr;

import android.app.Activity;

import brasaria.android.pay.Brasaria_Statics;

/**
 * Unity 接收SDK消息的对象名和方法名，以及给游戏的版本、平台名、游戏ID
 */
public class TmskConfig {

	/** 接收消息的Unity对象 */
	public static String _BackUnityObject = "SDKManager";

	/**
	 * Login success; the account tests count delivered Unity messages under this name.
	 */
	public static String _unityLoginFunc = "OnLoginSuccess";
	public static String _unityLoginOutFunc = "OnLogout";
	public static String _unityEnableInterfaceFunc = "OnEnableInterface";
	public static String _unityGiftExchangeFunc = "OnGiftExchange";
	public static String _unityIsBindPhone = "OnIsBindPhone";
	public static String _unityGetVerifyCode = "OnGetVerifyCode";
	public static String _unityIscollectUserPhoneNumber = "OnCollectUserPhoneNumber";
	public static String _unityGetFBFriendList = "OnGetFBFriendList";
	public static String _unityFBInviteSuccess = "OnFBInviteSuccess";
	public static String _unityIconOpenFunc = "OnIconOpen";
	public static String _unityPhoneVerifyFunc = "OnPhoneVerify";
	public static String _unityTotalMoneyFunc = "OnTotalMoney";
	public static String _unityIsKFShowFunc = "OnIsKFShow";
	public static String _unityIsWXShareFunc = "OnIsWXShare";

	/** 应用版本号 */
	public static String GetVersion(Activity act) {
		return Brasaria_Statics.getAppVersion(act);
	}

	/** 平台名：cfg 的 channelName */
	public static String GetPlatName() {
		// Uses the get_cfg_value overload that takes no activity, unlike the analytics init, which
		// passes one.
		return Brasaria_Statics.get_cfg_value("channelName");
	}

	/** 游戏ID：cfg 的 serviceId */
	public static String GetGameId() {
		return Brasaria_Statics.get_cfg_value("serviceId");
	}
}

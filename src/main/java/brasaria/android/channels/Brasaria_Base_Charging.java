/*
 * Default behaviour shared by every channel that the managers create by reflection. Init is the
 * only abstract method. Boolean hooks return false so the caller falls back to the SDK's own
 * handling, void hooks only log the concrete class name, and Channel_Spreads returns "". A
 * subclass needs an accessible no-argument constructor, because createCharging instantiates it
 * through getDeclaredConstructor().newInstance(). The same subclass type serves as a main,
 * analytics or social channel depending only on which meta-data key names it.
 */
package brasaria.android.channels;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.HashMap;

import org.json.JSONObject;

import brasaria.android.callback.Brasaria_DispatcherCallBack;
import brasaria.android.share.Brasaria_Share_Callback;
import brasaria.tools.android.logs.Logs;

/**
 * 渠道基类：渠道、统计渠道、社交渠道都继承它，由各自的管理类通过反射创建。
 * 默认实现表示渠道不接管该功能。
 */
public abstract class Brasaria_Base_Charging {

	/**
	 * Shared with Brasaria_Channels_Manage, so both log under the same tag.
	 */
	protected static final String TAG = "info";

	/**
	 * Called by each manager's init immediately after the instance is created.
	 */
	public abstract void Init();

	/** 渠道接管登录时返回true */
	public boolean Login() {
		return false;
	}

	/** 渠道接管支付时返回true */
	public boolean Pay() {
		return false;
	}

	public void SwitchAccount() {
		// Brasaria_Channels_Manage.SwitchAccount calls this and then clears
		// Brasaria_Statics.IsExecute, so an override should report its result through the game's
		// switch-account callback.
		Logs.i(TAG, getClass().getSimpleName() + " SwitchAccount");
	}

	public void Goto_UserCenter() {
		Logs.i(TAG, getClass().getSimpleName() + " Goto_UserCenter");
	}

	public void logout() {
		Logs.i(TAG, getClass().getSimpleName() + " logout");
	}

	/** 解析计费信息中的渠道数据，接受时返回true */
	public boolean Analysis_ChargrInfo(JSONObject channelData) {
		return false;
	}

	/** null表示使用SDK默认的接口开关 */
	public String GetEnableInterface() {
		return null;
	}

	public void ShowFloatFrame() {
		Logs.i(TAG, getClass().getSimpleName() + " ShowFloatFrame");
	}

	public void CloseFloatFrame() {
		Logs.i(TAG, getClass().getSimpleName() + " CloseFloatFrame");
	}

	public void onStart() {
		Logs.i(TAG, getClass().getSimpleName() + " onStart");
	}

	public void onResume() {
		Logs.i(TAG, getClass().getSimpleName() + " onResume");
	}

	public void onPause() {
		Logs.i(TAG, getClass().getSimpleName() + " onPause");
	}

	public void onStop() {
		Logs.i(TAG, getClass().getSimpleName() + " onStop");
	}

	public void onRestart() {
		Logs.i(TAG, getClass().getSimpleName() + " onRestart");
	}

	public void onConfigurationChanged(Configuration newConfig) {
		Logs.i(TAG, getClass().getSimpleName() + " onConfigurationChanged");
	}

	public void onActivityResultBrasariaPay(int requestCode, int resultCode, Intent data) {
		Logs.i(TAG, getClass().getSimpleName() + " onActivityResult, requestCode == " + requestCode);
	}

	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		Logs.i(TAG, getClass().getSimpleName() + " onRequestPermissionsResult, requestCode == " + requestCode);
	}

	public void sendRoleInfo(int type, String serverid, String rolename, String roleid) {
		// Only type and roleid are logged; serverid and rolename are ignored by the default.
		Logs.i(TAG, getClass().getSimpleName() + " sendRoleInfo, type == " + type + ", roleid == " + roleid);
	}

	public void onNewIntent(Intent intent) {
		Logs.i(TAG, getClass().getSimpleName() + " onNewIntent");
	}

	/** 渠道自己处理退出时返回true */
	public boolean Exit() {
		return false;
	}

	public void Destroyed() {
		Logs.i(TAG, getClass().getSimpleName() + " Destroyed");
	}

	public String Channel_Spreads(String... data) {
		// Returns "", the same value the manager returns when no channel exists.
		return "";
	}

	public String Channel_Spreads(HashMap<String, Object> value, Object... data) {
		return "";
	}

	public void GoSnsShare(int thirdType, String title, String content, String localImgPath, String netUrl) {
		Logs.i(TAG, getClass().getSimpleName() + " GoSnsShare, thirdType == " + thirdType);
	}

	public void onSaveInstanceState(Bundle outState) {
		Logs.i(TAG, getClass().getSimpleName() + " onSaveInstanceState");
	}

	/** 渠道处理了该分发时返回true */
	public boolean ChannelsDispatcher(Activity activity, HashMap<String, Object> value, Brasaria_DispatcherCallBack dispatcherCallBack) {
		return false;
	}

	public boolean dispatchKeyEvent(KeyEvent event) {
		// False means the key event was not consumed.
		return false;
	}

	public boolean dispatchTouchEvent(MotionEvent event) {
		// False means the touch event was not consumed.
		return false;
	}

	public void onBackPressed() {
		Logs.i(TAG, getClass().getSimpleName() + " onBackPressed");
	}

	public void attachBaseContext(Context newBase) {
		Logs.i(TAG, getClass().getSimpleName() + " attachBaseContext");
	}

	/** 统计渠道：发送自定义事件 */
	public void Brasaria_SendAnalyticsInfoLog(String logId, String logKey, HashMap<String, Object> logValue) {
		Logs.i(TAG, getClass().getSimpleName() + " Brasaria_SendAnalyticsInfoLog, logKey == " + logKey);
	}

	/** 社交渠道：分享，不支持分享的渠道回调失败 */
	public void Brasaria_SendShare(int type, Bundle data, Brasaria_Share_Callback callback) {
		// Unlike the other defaults, this one answers the caller by invoking
		// callback.Brasaria_Fail before returning, so callback must not be null.
		Logs.i(TAG, getClass().getSimpleName() + " Brasaria_SendShare not supported, type == " + type);
		callback.Brasaria_Fail(Brasaria_Share_Callback.SHARE_FAIL_UNSUPPORTED);
	}
}

/*
 * Holds static state for a customer-service page: the game activity copied from
 * Brasaria_Entry_Model, and the user's details packed as one JSON string. initActivity must run
 * after Brasaria_Entry_Model.mActivity is set, or mActivity stays null.
 */
package brasaria.android.qiyu;

import android.app.Activity;

import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.tools.android.logs.Logs;

/**
 * 七鱼客服渠道: 保存游戏Activity和客服页面要用的用户信息(JSON文本)
 */
public class Brasaria_Base_Qiyu {

	private static final String TAG = "Brasaria_Base_Qiyu";

	public static Activity mActivity;
	/** 客服页面用的用户信息 */
	public static String mUserInfo;

	public static void initActivity() {
		mActivity = Brasaria_Entry_Model.mActivity;
		Logs.i(TAG, "initActivity");
	}

	/**
	 * serviceId8 is stored under the key "serviceId". If building the JSON throws, mUserInfo keeps
	 * its previous value.
	 */
	public static void setUserInfoForQiYu(String userId, String appName, String serverId, String serverName, String roleId, String roleName, String roleLv, String serviceId8) {
		try {
			JSONObject info = new JSONObject();
			info.put("userId", userId);
			info.put("appName", appName);
			info.put("serverId", serverId);
			info.put("serverName", serverName);
			info.put("roleId", roleId);
			info.put("roleName", roleName);
			info.put("roleLv", roleLv);
			info.put("serviceId", serviceId8);
			mUserInfo = info.toString();
			Logs.i(TAG, "setUserInfoForQiYu, " + mUserInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

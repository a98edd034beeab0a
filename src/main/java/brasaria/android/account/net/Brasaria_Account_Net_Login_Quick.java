/*
 * Logs in, or has the server create, the quick-play user for a device id (request 1012). Unlike
 * the other logins, success does not call Account_Net_callback.Success. It fills the model user,
 * tags it with the device id, saves it locally, sends the registration or login statistic and then
 * hands the raw reply to Login_Quick_Net_callback. Failures go to Account_Net_callback.Fail.
 */
package brasaria.android.account.net;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.statistics.Brasaria_Statistics_Entry;

/**
 * 极速游戏登录：用设备id登录（没有则由服务器建立）极速用户，请求号1012。
 * 成功时把服务器返回交给 Login_Quick_Net_callback，失败走 Account_Net_callback.Fail
 */
public class Brasaria_Account_Net_Login_Quick extends Brasaria_Account_Net {

	private final Login_Quick_Net_callback mQuickCallback;
	/**
	 * Kept from Login so that Response can store it on the user; overlapping calls on one instance
	 * share it.
	 */
	private String mDeviceId;

	public interface Login_Quick_Net_callback {
		void Data_Response(String data);
	}

	public Brasaria_Account_Net_Login_Quick(Context mContext, Account_Net_callback mCallback, Login_Quick_Net_callback quickCallback) {
		super(mContext, mCallback);
		mQuickCallback = quickCallback;
	}

	public void Login(String deviceId) {
		message = mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_dialog_login_login_fail", "string"));
		mDeviceId = deviceId;
		Brasaria_Statics.mHashMap_GW_Login = new HashMap<String, Object>();
		Brasaria_Statics.mHashMap_GW_Login.put("deviceId", deviceId);
		startGetdata(1012);
	}

	protected boolean Response(String data) {
		if (super.Response(data)) {
			try {
				JSONObject res = new JSONObject(data);
				Brasaria_UserInfo userInfo = Brasaria_Entry_Model.getInstance().userInfo;
				userInfo.praseToBaseInfo_Server(res);
				// Set before the save below, so the saved record includes the device id.
				userInfo.setUserRandomDeviceId(mDeviceId);
				// 极速用户的密码只在这里给出，保存下来供以后登录
				Brasaria_UserInfo.save(mContext, userInfo);
				// Uses the login type already parsed into the user: a type ending in Register
				// counts as a registration.
				if (userInfo.getUserLoginType().endsWith("Register")) {
					Brasaria_Statistics_Entry.getInstance().sendAccountRegister();
				} else {
					Brasaria_Statistics_Entry.getInstance().sendAccountLogin();
				}
				mQuickCallback.Data_Response(data);
			} catch (JSONException e) {
				// A reply that fails to parse after passing the base check ends here with -6 and
				// the fallback text.
				mCallback.Fail(-6, message);
			}
		}
		return true;
	}
}

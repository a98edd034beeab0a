/*
 * Asks the server for a device id with an empty parameter map (request 1013) and passes
 * data.deviceId as the first argument to Success. Failures found by the base Response already
 * reach Fail, and a reply without deviceId gives Fail(-6).
 */
package brasaria.android.account.net;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;

/**
 * 向服务器取极速游戏用的设备id，请求号1013；Success 的第一个参数是设备id
 */
public class Brasaria_Account_Net_DeviceId extends Brasaria_Account_Net {

	public Brasaria_Account_Net_DeviceId(Context mContext, Account_Net_callback mCallback) {
		super(mContext, mCallback);
	}

	public void GetDeviceId() {
		message = mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_account_deviceid_fail", "string"));
		// A fresh empty map, so parameters left by an earlier request are not sent.
		Brasaria_Statics.mHashMap_GW_Login = new HashMap<String, Object>();
		startGetdata(1013);
	}

	protected boolean Response(String data) {
		if (super.Response(data)) {
			try {
				JSONObject res = new JSONObject(data);
				mCallback.Success(res.getJSONObject("data").getString("deviceId"), res);
			} catch (JSONException e) {
				mCallback.Fail(-6, message);
			}
		}
		// The outcome reaches the caller only through mCallback; the returned value is always
		// true.
		return true;
	}
}

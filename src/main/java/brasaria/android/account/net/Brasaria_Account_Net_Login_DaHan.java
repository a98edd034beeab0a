/*
 * Sends the JSON text given by the plugin as the single field dahanInfo under request 1017, which
 * getService maps through its default branch. A good reply goes through loginResponse, which sets
 * the current user and calls Success.
 */
package brasaria.android.account.net;

import android.content.Context;

import java.util.HashMap;

import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;

/**
 * 大汉三星插件的用户登录（插件给出的json），请求号1017
 */
public class Brasaria_Account_Net_Login_DaHan extends Brasaria_Account_Net {

	public Brasaria_Account_Net_Login_DaHan(Context mContext, Account_Net_callback mCallback) {
		super(mContext, mCallback);
	}

	public void Login(String json) {
		message = mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_dahan_tip_loginfail", "string"));
		Brasaria_Statics.mHashMap_GW_Login = new HashMap<String, Object>();
		// Sent as a string value, not as a nested JSON object.
		Brasaria_Statics.mHashMap_GW_Login.put("dahanInfo", json);
		startGetdata(1017);
	}

	protected boolean Response(String data) {
		if (super.Response(data)) {
			loginResponse(data);
		}
		return true;
	}
}

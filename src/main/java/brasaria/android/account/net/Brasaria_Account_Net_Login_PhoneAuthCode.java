/*
 * Sends a phone number and an auth code as request 1015. A good reply goes through loginResponse,
 * which sets the model user, sends the login or registration statistic and calls Success; failures
 * reach Fail through the base Response.
 */
package brasaria.android.account.net;

import android.content.Context;

import java.util.HashMap;

import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;

/**
 * 手机号+验证码登录，请求号1015
 */
public class Brasaria_Account_Net_Login_PhoneAuthCode extends Brasaria_Account_Net {

	public Brasaria_Account_Net_Login_PhoneAuthCode(Context mContext, Account_Net_callback mCallback) {
		super(mContext, mCallback);
	}

	public void Login(String phone, String authCode) {
		message = mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_dialog_login_login_fail", "string"));
		// A fresh map on every call, so only these two fields are sent.
		Brasaria_Statics.mHashMap_GW_Login = new HashMap<String, Object>();
		Brasaria_Statics.mHashMap_GW_Login.put("phone", phone);
		Brasaria_Statics.mHashMap_GW_Login.put("authCode", authCode);
		startGetdata(1015);
	}

	protected boolean Response(String data) {
		if (super.Response(data)) {
			loginResponse(data);
		}
		return true;
	}
}

/*
 * Registers a user name and password as request 1011. A good reply goes through loginResponse,
 * which sets the model user, sends the registration statistic when loginType ends in Register and
 * calls Success.
 */
package brasaria.android.account.net;

import android.content.Context;

import java.util.HashMap;

import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;

/**
 * 注册账号，请求号1011
 */
public class Brasaria_Account_Net_Regist extends Brasaria_Account_Net {

	public Brasaria_Account_Net_Regist(Context mContext, Account_Net_callback mCallback) {
		super(mContext, mCallback);
	}

	public void Regist(String userName, String pwd) {
		message = mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_account_regist_fail", "string"));
		// Replacing the map drops keys left by an earlier request; the password goes out under the
		// field name userPwd.
		Brasaria_Statics.mHashMap_GW_Login = new HashMap<String, Object>();
		Brasaria_Statics.mHashMap_GW_Login.put("userName", userName);
		Brasaria_Statics.mHashMap_GW_Login.put("userPwd", pwd);
		startGetdata(1011);
	}

	protected boolean Response(String data) {
		if (super.Response(data)) {
			loginResponse(data);
		}
		return true;
	}
}

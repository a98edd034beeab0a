package brasaria.android.account.net;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.statistics.Brasaria_Statistics_Entry;

/**
 * 手机号+验证码登录，请求号1015
 */
public class Brasaria_Account_Net_Login_PhoneAuthCode extends Brasaria_Account_Net {

	public Brasaria_Account_Net_Login_PhoneAuthCode(Context mContext, Account_Net_callback mCallback) {
		super(mContext, mCallback);
	}

	public void Login(String phone, String authCode) {
		message = mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_dialog_login_login_fail", "string"));
		Brasaria_Statics.mHashMap_GW_Login = new HashMap<String, Object>();
		Brasaria_Statics.mHashMap_GW_Login.put("phone", phone);
		Brasaria_Statics.mHashMap_GW_Login.put("authCode", authCode);
		startGetdata(1015);
	}

	protected boolean Response(String data) {
		if (super.Response(data)) {
			try {
				JSONObject res = new JSONObject(data);
				Brasaria_Entry_Model.getInstance().userInfo.praseToBaseInfo_Server(res);
				if (res.getJSONObject("data").getString("loginType").endsWith("Register")) {
					Brasaria_Statistics_Entry.getInstance().sendAccountRegister();
				} else {
					Brasaria_Statistics_Entry.getInstance().sendAccountLogin();
				}
				mCallback.Success("", res);
			} catch (JSONException e) {
				mCallback.Fail(-6, message);
			}
		}
		return true;
	}
}

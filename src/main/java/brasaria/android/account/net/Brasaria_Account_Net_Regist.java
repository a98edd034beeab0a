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
 * 注册账号，请求号1011
 */
public class Brasaria_Account_Net_Regist extends Brasaria_Account_Net {

	public Brasaria_Account_Net_Regist(Context mContext, Account_Net_callback mCallback) {
		super(mContext, mCallback);
	}

	public void Regist(String userName, String pwd) {
		message = mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_account_regist_fail", "string"));
		Brasaria_Statics.mHashMap_GW_Login = new HashMap<String, Object>();
		Brasaria_Statics.mHashMap_GW_Login.put("userName", userName);
		Brasaria_Statics.mHashMap_GW_Login.put("userPwd", pwd);
		startGetdata(1011);
	}

	protected boolean Response(String data) {
		if (super.Response(data)) {
			try {
				JSONObject res = new JSONObject(data);
				Brasaria_Entry_Model.getInstance().userInfo.praseToBaseInfo_Server(res);
				Brasaria_Statistics_Entry.getInstance().sendAccountRegister();
				mCallback.Success("", res);
			} catch (JSONException e) {
				mCallback.Fail(-6, message);
			}
		}
		return true;
	}
}

/*
 * Receives the outcome of a quick login started by invokeSdkUserLogin; only failures are answered
 * here, because the login data reaches the page through
 * Brasaria_Account_Webview_QuickLoginResponseCallback.
 */
package brasaria.android.account.ui;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.account.net.Brasaria_Account_Net;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.utils.jsbridge.BridgeHandler;
import brasaria.android.utils.jsbridge.CallBackFunction;
import brasaria.tools.android.logs.Logs;

class Brasaria_Account_Webview_QuickLoginCallback implements
		Brasaria_Account_Net.Account_Net_callback {

	
	final BridgeHandler parent;
	private final CallBackFunction callback;

	Brasaria_Account_Webview_QuickLoginCallback(BridgeHandler parent, CallBackFunction callback){
		this.parent = parent;
		this.callback = callback;
	}
	
	@Override
	public void Success(String response,JSONObject userinfo) {
		
	}

	@Override
	public void Fail(int errorcode, String errorinfo) {
		Logs.i("info", " invokeSdkUserLogin  mBrasaria_Account_Net_Quick Fail=   ");
		JSONObject data = new JSONObject();
		JSONObject data_fail = new JSONObject();
		try {
			// The outer status is "0" just as on success, so the page tells a failure apart by the
			// data object, which carries errorCode, errorDesc, status "0" and an empty data
			// object, the same shape the password login's failure sends.
			data_fail.put("errorCode", errorcode);
			data_fail.put("errorDesc", errorinfo);
			data_fail.put("status", "0");
			data_fail.put("data", new JSONObject());
			data.put("status", "0");
			data.put("data", data_fail);
			callback.onCallBack(Brasaria_Statics.WebViewDataEnCode(data.toString()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}

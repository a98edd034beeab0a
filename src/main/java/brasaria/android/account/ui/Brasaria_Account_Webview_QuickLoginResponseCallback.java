/*
 * Wraps the data returned by a quick login into the page's reply for invokeSdkUserLogin. Empty
 * data gives status "1" with empty data; otherwise the reply has status "0" with the data string.
 * This matches the password login reply, so the page can handle both login paths alike.
 */
package brasaria.android.account.ui;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.account.net.Brasaria_Account_Net_Login_Quick;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.utils.jsbridge.BridgeHandler;
import brasaria.android.utils.jsbridge.CallBackFunction;
import brasaria.tools.android.logs.Logs;

class Brasaria_Account_Webview_QuickLoginResponseCallback implements
		Brasaria_Account_Net_Login_Quick.Login_Quick_Net_callback {
	
	final BridgeHandler parent;
	private final CallBackFunction callback; 
	
	
	Brasaria_Account_Webview_QuickLoginResponseCallback(BridgeHandler parent, CallBackFunction callback){
		this.parent = parent;
		this.callback = callback;
	}

	@Override
	public void Data_Response(String data) {
		JSONObject dataJson = new JSONObject();
		try {
			if(Brasaria_Statics.IsNull(data)){
				dataJson.put("status", "1");
				dataJson.put("data", "");
			}else{
				dataJson.put("status", "0");
				dataJson.put("data", data);
			}
			// The reply goes out before the log line; a JSON failure while building the object
			// skips both.
			callback.onCallBack(Brasaria_Statics.WebViewDataEnCode(dataJson.toString()));
			Logs.i("info", " invokeSdkUserLogin t_Quick dataJson  =  "+dataJson.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

}

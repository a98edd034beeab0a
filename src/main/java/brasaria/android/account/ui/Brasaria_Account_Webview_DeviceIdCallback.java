/*
 * Takes the result of a device id request made for the page and answers it with a JSON object
 * whose deviceId is the returned id, or an empty string on failure. On success the id is also
 * stored in the dialog's UserRandomDeviceId field, which it reaches through the handler that
 * created this callback.
 */
package brasaria.android.account.ui;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.account.net.Brasaria_Account_Net;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.utils.jsbridge.CallBackFunction;

class Brasaria_Account_Webview_DeviceIdCallback implements Brasaria_Account_Net.Account_Net_callback {

	final Brasaria_Account_Webview_DeviceIdHandler parent;
	private final CallBackFunction callback;
	
	Brasaria_Account_Webview_DeviceIdCallback(Brasaria_Account_Webview_DeviceIdHandler parent, CallBackFunction callback){
		this.parent = parent;
		this.callback = callback;
	}
	
	@Override
	public void Success(String response,JSONObject userinfo) {
		JSONObject JsonData = new JSONObject();
		try {
			parent.webview.UserRandomDeviceId = response;
			JsonData.put("deviceId", response);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The reply is sent even if building the JSON failed, in which case the page gets an empty
		// object.
		callback.onCallBack(Brasaria_Statics.WebViewDataEnCode(JsonData.toString()));
	
	}

	@Override
	public void Fail(int errorcode, String errorinfo) {
		JSONObject JsonData = new JSONObject();
		try {
			JsonData.put("deviceId", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		callback.onCallBack(Brasaria_Statics.WebViewDataEnCode(JsonData.toString()));
	}

}

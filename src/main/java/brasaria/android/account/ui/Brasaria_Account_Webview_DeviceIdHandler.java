/*
 * Bridge handler for the page's device id request: each call ignores the payload and starts a new
 * Brasaria_Account_Net_DeviceId request. Its result goes to a
 * Brasaria_Account_Webview_DeviceIdCallback, which holds this handler and the page's callback.
 */
package brasaria.android.account.ui;

import brasaria.android.account.net.Brasaria_Account_Net_DeviceId;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.utils.jsbridge.BridgeHandler;
import brasaria.android.utils.jsbridge.CallBackFunction;

class Brasaria_Account_Webview_DeviceIdHandler implements BridgeHandler {

	final Brasaria_Account_Webview webview;
	
	Brasaria_Account_Webview_DeviceIdHandler(Brasaria_Account_Webview webview){
		this.webview = webview;
	}
	
	@Override
	public void handler(String data, CallBackFunction callback) {
		new Brasaria_Account_Net_DeviceId(Brasaria_Entry_Model.mActivity, new Brasaria_Account_Webview_DeviceIdCallback(this, callback)).GetDeviceId();
	}

}

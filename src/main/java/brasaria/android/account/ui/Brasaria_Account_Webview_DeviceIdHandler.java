package brasaria.android.account.ui;

import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.utils.jsbridge.BridgeHandler;
import brasaria.android.utils.jsbridge.CallBackFunction;

class Brasaria_Account_Webview_DeviceIdHandler implements BridgeHandler {

	final Brasaria_Account_Webview webview;
	
	Brasaria_Account_Webview_DeviceIdHandler(Brasaria_Account_Webview _webview){
		this.webview = _webview;
	}
	
	@Override
	public void handler(String arg0, CallBackFunction arg1) {
		// answers at once with an empty device id
		arg1.onCallBack(Brasaria_Statics.WebViewDataEnCode(""));
	}

}

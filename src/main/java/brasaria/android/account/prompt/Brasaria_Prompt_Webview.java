/*
 * Full-screen translucent web dialog for the prompt page from the init data. The page calls
 * invokeSdkPromptOver to close it. Closing sets ISPromptOver so that CheckOpenPrompt is false for
 * the rest of the process, then resumes the login or switch recorded in ISPromptPostFlow.
 */
package brasaria.android.account.prompt;

import android.app.Activity;

import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.utils.jsbridge.BridgeHandler;
import brasaria.android.utils.jsbridge.CallBackFunction;
import brasaria.android.view.Brasaria_Webview_Base;
import brasaria.tools.android.logs.Logs;

/**
 * 防沉迷提示页 (the prompt page from the init data). When the page is over, the login (1) or the
 * switch (2) that opened it goes on.
 */
public class Brasaria_Prompt_Webview extends Brasaria_Webview_Base {

	public static boolean ISPromptOver = false;
	public static int ISPromptPostFlow = 0; // 0 none, 1 login, 2 switch

	private Activity mActivity;

	public static boolean CheckOpenPrompt() {
		// Example: an empty prompt URL gives false; a set URL gives true until the dialog has been
		// closed once.
		return !Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().netInitData.getAccount_PromptUrl()) && !ISPromptOver;
	}

	public Brasaria_Prompt_Webview(Activity act) {
		super(act, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		mActivity = act;
	}

	@Override
	public void show_webview(String url) {
		super.show_webview(url);
		// Registered after super.show_webview so the bridge web view exists; the page gets its
		// reply before the dialog closes.
		mWebView.registerHandler("invokeSdkPromptOver", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				function.onCallBack(Brasaria_Statics.WebViewDataEnCode("true"));
				closeDialog();
			}
		});
	}

	@Override
	public void closeDialog() {
		super.closeDialog();
		Logs.i("info", "Brasaria_Prompt_Webview over, flow == " + ISPromptPostFlow);
		ISPromptOver = true;
		// The flow is read and cleared, and ISPromptOver set, before the resumed call, so
		// CheckOpenPrompt is already false when it runs; IsExecute is released so the entry
		// accepts the call.
		int flow = ISPromptPostFlow;
		ISPromptPostFlow = 0;
		if (flow == 1) {
			Brasaria_Statics.IsExecute = false;
			Brasaria_Entry.getInstance(mActivity).Brasaria_Login();
		} else if (flow == 2) {
			Brasaria_Statics.IsExecute = false;
			Brasaria_Entry.getInstance(mActivity).Brasaria_SwitchAccount();
		}
	}
}

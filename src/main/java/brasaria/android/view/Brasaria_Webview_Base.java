/*
 * Dialog base that hosts one bridge web view, built on demand. show_webview creates the view,
 * registers the page's close handler, loads the URL and shows the dialog. closeDialog is the only
 * way out: the page handler and the back key both use it, and it notifies the optional close
 * callback after dismissing.
 */
package brasaria.android.view;

import android.app.Dialog;
import android.content.Context;
import android.webkit.WebViewClient;

import brasaria.android.utils.jsbridge.BridgeHandler;
import brasaria.android.utils.jsbridge.BridgeWebView;
import brasaria.android.utils.jsbridge.CallBackFunction;
import brasaria.tools.android.logs.Logs;

/**
 * Full-screen dialog holding one bridge web view; the base of the SDK's web pages.
 */
public class Brasaria_Webview_Base extends Dialog {

	public interface Brasaria_Webview_Base_Close_callback {
		void onClose();
	}

	protected BridgeWebView mWebView;
	public String UserRandomDeviceId;
	private Brasaria_Webview_Base_Close_callback mCloseCallback;

	public Brasaria_Webview_Base(Context context, int themeResId) {
		this(context, themeResId, null);
	}

	public Brasaria_Webview_Base(Context context, int themeResId, Brasaria_Webview_Base_Close_callback close) {
		super(context, themeResId);
		mCloseCallback = close;
	}

	public void show_webview(String url) {
		Logs.i("info", "Brasaria_Webview_Base show_webview url = " + url);
		// A new view is made on every call, so calling again replaces the content and drops the
		// handlers of the earlier view.
		mWebView = new BridgeWebView(getContext());
		mWebView.setWebViewClient(new WebViewClient());
		//页面关闭自己
		mWebView.registerHandler("invokeSdkCloseWebview", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				closeDialog();
			}
		});
		setContentView(mWebView);
		mWebView.loadUrl(url);
		show();
	}

	@Override
	public void onBackPressed() {
		// Back goes through closeDialog, so the close callback fires here too, not only on a plain
		// cancel.
		closeDialog();
	}

	public void closeDialog() {
		Logs.i("info", "Brasaria_Webview_Base closeDialog");
		dismiss();
		if (mCloseCallback != null) {
			mCloseCallback.onClose();
		}
	}
}

/*
 * Connects page script to native handlers by name. Calls from the page arrive on a background
 * thread, so both the handler lookup and the reply are moved to the main thread, where the map is
 * read and loadUrl runs. Handlers must be registered before the page calls them; a call to an
 * unknown name is logged and never answered.
 */
package brasaria.android.utils.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.HashMap;

import brasaria.tools.android.logs.Logs;

/**
 * WebView with the SDK's JS bridge: the page calls BrasariaBridge.callHandler(name, data, callbackId),
 * the registered handler runs on the UI thread, and its answer goes back to the page through
 * BrasariaBridge.onCallBack(callbackId, answer).
 */
public class BridgeWebView extends WebView {

	private static final String TAG = "info";
	public static final String BRIDGE_NAME = "BrasariaBridge";

	private final HashMap<String, BridgeHandler> mHandlers = new HashMap<String, BridgeHandler>();
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	public BridgeWebView(Context context) {
		super(context);
		getSettings().setJavaScriptEnabled(true);
		addJavascriptInterface(new JsInterface(), BRIDGE_NAME);
	}

	/**
	 * Registering a name again replaces the earlier handler. The map is not synchronized and is
	 * read on the main thread, so register from the main thread too.
	 */
	public void registerHandler(String name, BridgeHandler handler) {
		mHandlers.put(name, handler);
	}

	private void runOnUi(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			mMainHandler.post(r);
		}
	}

	/** The one object the page sees. */
	public class JsInterface {

		@JavascriptInterface
		public void callHandler(final String handlerName, final String data, final String callbackId) {
			Logs.i(TAG, "BridgeWebView callHandler, name == " + handlerName);
			runOnUi(new Runnable() {
				@Override
				public void run() {
					BridgeHandler handler = mHandlers.get(handlerName);
					if (handler == null) {
						Logs.i(TAG, "BridgeWebView no handler for " + handlerName);
						return;
					}
					handler.handler(data, new CallBackFunction() {
						@Override
						public void onCallBack(final String answer) {
							runOnUi(new Runnable() {
								@Override
								public void run() {
									// The answer goes back as a javascript: URL. For example,
									// callbackId "7" and answer "ok" run
									// BrasariaBridge.onCallBack('7','ok') in the page.
									loadUrl("javascript:" + BRIDGE_NAME + ".onCallBack('" + callbackId + "','" + answer + "')");
								}
							});
						}
					});
				}
			});
		}
	}
}

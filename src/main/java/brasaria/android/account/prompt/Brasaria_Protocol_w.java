/*
 * Shows a web page in a popup sized to the full display, with JavaScript on and caching off, and
 * closes it from either a button or the page itself. showProtocol inflates the layout, sets up the
 * WebView and its clients, loads the given address and shows the window. The WebViewClient keeps
 * navigation inside the view, cancels loads with certificate errors, swaps in a bundled error page
 * on failures, and dismisses when a finished page's address contains event=close. The confirm
 * button steps back through history a limited number of times, counted in backStep, before
 * closing.
 */
package brasaria.android.account.prompt;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.PopupWindow;

import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.view.Brasaria_Loading;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Protocol_w {
	private View popupWindow_view;
	private PopupWindow popupWindow;
	private WebView mWebView;
	private Context mContext;
	private Button confirm;
	/**
	 * Counts confirm presses that went back in history; it starts at 1 and is reset on every
	 * showProtocol call.
	 */
	private int backStep = 1;
	
	public Brasaria_Protocol_w(Context context) {
		Log.i("msg", "Brasaria_Protocol_w");
		mContext = context;
	}

	public void showProtocol(final Activity act, final String url) {
		Logs.i("msg", "showProtocols");
		backStep = 1;
		popupWindow_view = act.getLayoutInflater().inflate(Brasaria_GetResId.GetId(mContext, "brasaria_protocol_w", "layout"), null, false);
		popupWindow_view.setFocusable(true);
		popupWindow_view.setFocusableInTouchMode(true);
		
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		// The size comes from the default display's metrics, so the popup covers the whole screen
		// in pixels as measured when it is shown, and it is not resized afterwards.
		int W = mDisplayMetrics.widthPixels;
		int H = mDisplayMetrics.heightPixels;
		popupWindow = new PopupWindow(popupWindow_view, W, H, false);
		popupWindow.setFocusable(false);
		popupWindow.setOutsideTouchable(false);
		popupWindow_view.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				}
				return false;
			}
		});
		mWebView = popupWindow_view.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_tip_webview", "id"));
		// The background resource is set and then replaced by a transparent colour whose alpha is
		// also zeroed, so the layout behind the page shows through.
		mWebView.setBackgroundResource(Brasaria_GetResId.GetId(mContext, "brasaria_service_transparent", "color"));
		mWebView.setBackgroundColor(Color.TRANSPARENT);
		mWebView.getBackground().setAlpha(0);
		mWebView.setVisibility(View.VISIBLE);
		mWebView.requestFocus(View.FOCUS_DOWN);
		WebViewClient wvc = new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				Logs.i("info", "onReceivedSslError, url == " + error.toString());
				// The default implementation already cancels the request; calling cancel as well
				// keeps the page from loading over a failed certificate, and the loading indicator
				// is stopped here too.
				super.onReceivedSslError(view, handler, error);
				handler.cancel();
				Brasaria_Loading.stop_Loading();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Logs.i("info", "shouldOverrideUrlLoading, url == " + url);
				// Loading the address in the same view and returning true keeps every link inside
				// the popup instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Logs.i("info", "onPageStarted, url == " + url);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				Logs.i("info", "onPageFinished, url == " + url);
				Brasaria_Loading.stop_Loading();
				super.onPageFinished(view, url);
				// Any finished page whose address contains event=close, including one reached by a
				// link or redirect, closes the popup, which lets the page itself end the prompt.
				if ((url.indexOf("event=close")) != -1) {
					dismiss();
				}
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				Logs.i("info", "onLoadResource, url == " + url);
				super.onLoadResource(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				Logs.i("info", "onReceivedError, 404 404 description = " + description + " failingUrl = " + 
						failingUrl);
				// On a load failure the failed page is replaced by a bundled error page from the
				// app's assets.
				view.loadUrl("file:///android_asset/ourpalmbase_html/brasaria_error.html");
			}
		};
		mWebView.setWebViewClient(wvc);
		// These overrides only forward to the defaults, so JavaScript dialogs get the handling a
		// plain WebChromeClient gives.
		WebChromeClient wvcc = new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				super.onProgressChanged(view, progress);
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}

			@Override
			public boolean onJsConfirm(WebView view, String url, String message,
					android.webkit.JsResult result) {
				return super.onJsConfirm(view, url, message, result);
			}

			@Override
			public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
					JsPromptResult result) {
				return super.onJsPrompt(view, url, message, defaultValue, result);
			}
		};
		mWebView.setWebChromeClient(wvcc);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.getSettings().setSupportZoom(false);
		mWebView.getSettings().setBuiltInZoomControls(false);
		mWebView.getSettings().setLoadsImagesAutomatically(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		// LOAD_NO_CACHE fetches pages from the network each time rather than from the cache.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		Logs.i("info", "Brasaria_Authority_Webview url == " + url);
		mWebView.loadUrl(url);
		
		confirm = popupWindow_view.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_tip_confirm_btn", "id"));
		confirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// With history, the first press goes back and makes backStep 2, the second goes
				// back and makes it 3, and the third closes the popup. With no history the popup
				// closes at once and the count resets to 1.
				if(mWebView.canGoBack()) {
					Log.i("msg", "canGoBack！！！！！"+backStep);
					if(backStep>2) {
						dismiss();
					} else {
						mWebView.goBack();
						backStep++;
					}
				} else {
					Log.i("msg", "dismiss！！！！！"+backStep);
					dismiss();
					backStep=1;
				}
			}
		});
		
		// 显示
		popupWindow.showAtLocation(popupWindow_view, Gravity.CENTER, 0, 0);
	}
	
	public void dismiss() {
		// Setting the field to null after dismissing means later calls, including ones from
		// onPageFinished or the button, do nothing.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}
}

/*
 * Lazily created singleton that opens a URL in a new full-screen dialog on the activity's UI
 * thread. The activity is read from the static Brasaria_Entry_Model.mActivity at call time, so it
 * must already be set. Each call builds a fresh dialog and web view. A close button in the
 * top-right corner dismisses the dialog, and any dismissal destroys the web view.
 */
package brasaria.android.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.tools.android.logs.Logs;

/**
 * 打开指定网页: 全屏对话框里的WebView加一个关闭按钮
 */
public class Brasaria_WebView_Entry {

	private static final String TAG = "Brasaria_WebView_Entry";
	private static Brasaria_WebView_Entry mInstance;

	/**
	 * Synchronized so that concurrent first calls still create only one instance.
	 */
	public static synchronized Brasaria_WebView_Entry getInstance() {
		if (mInstance == null)
			mInstance = new Brasaria_WebView_Entry();
		return mInstance;
	}

	public void OpenSpecificWebView(final String url) {
		Logs.i(TAG, "OpenSpecificWebView, url == " + url);
		final Activity act = Brasaria_Entry_Model.mActivity;
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final Dialog dialog = new Dialog(act, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
				FrameLayout layout = new FrameLayout(act);
				final WebView webView = new WebView(act);
				webView.getSettings().setJavaScriptEnabled(true);
				// A plain WebViewClient keeps link navigation inside this view instead of handing
				// it to another app.
				webView.setWebViewClient(new WebViewClient());
				layout.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
				Button close = new Button(act);
				close.setText(Brasaria_GetResId.GetString(act, "brasaria_views_webview_close"));
				close.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface d) {
						// Runs on every dismissal, whether from the button or the back key, so
						// each opened page frees its web view.
						webView.destroy();
					}
				});
				layout.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
				dialog.setContentView(layout);
				dialog.show();
				// The URL is loaded only after show, once the view is attached to the dialog.
				webView.loadUrl(url);
			}
		});
	}
}

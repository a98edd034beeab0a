/*
 * Runs one gateway payment at a time. startPay shows a full-screen dialog whose WebView loads the
 * payment page. The page's result redirect, a back-key cancel, and the external app's activity
 * result all end in finishPay. mDialog is the shared state that marks a payment as open, and
 * finishPay clears it first, so only the first of these outcomes reports a result and later ones
 * are ignored. The host activity must forward onActivityResult here for payments made through an
 * app to finish.
 */
package brasaria.android.pay.gw;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.tools.android.logs.Logs;

/**
 * 网关计费：在对话框内的 WebView 打开网关支付页（driver_url）。<br/>
 * 支付页以跳转到含 pay_result=success|fail|cancel 的地址告知结果；
 * 页面拉起的外部支付应用（非 http 地址）的结果经 onActivityResultBrasariaPay 返回。
 */
public class Brasaria_GW_Pay {

	private static final String TAG = "Brasaria_GW_Pay";

	// 拉起外部支付应用的请求码
	public static final int REQUEST_CODE_GW_PAY = 10901;

	/**
	 * Lazily created singleton, built under the class lock on first use.
	 */
	private static Brasaria_GW_Pay mBrasaria_GW_Pay;

	private Dialog mDialog;

	public static Brasaria_GW_Pay getInstance() {
		if (mBrasaria_GW_Pay == null) {
			synchronized (Brasaria_GW_Pay.class) {
				if (mBrasaria_GW_Pay == null)
					mBrasaria_GW_Pay = new Brasaria_GW_Pay();
			}
		}
		return mBrasaria_GW_Pay;
	}

	public void startPay(final Activity activity, String driverUrl) {
		Logs.i(TAG, "startPay driverUrl == " + driverUrl);
		Brasaria_Loading.stop_Loading();
		WebView webView = new WebView(activity);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.contains("pay_result=")) {
					// Any pay_result value other than success or cancel counts as fail. For
					// example, ...?pay_result=timeout reaches finishPay as "fail" and reports 102.
					finishPay(url.contains("pay_result=success") ? "success" : url.contains("pay_result=cancel") ? "cancel" : "fail");
					return true;
				}
				// The WebView cannot load non-http schemes, so they are handed to the system.
				// Returning true stops the WebView from trying to load them itself.
				if (!url.startsWith("http")) {
					// 支付应用（如 weixin://、alipays://）
					try {
						activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), REQUEST_CODE_GW_PAY);
					} catch (Exception e) {
						Logs.e(TAG, "start pay app error, e == " + e);
						finishPay("fail");
					}
					return true;
				}
				// Returning false lets the WebView load ordinary http(s) pages itself.
				return false;
			}
		});
		mDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		mDialog.setContentView(webView);
		// 返回键关闭即为取消
		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finishPay("cancel");
			}
		});
		mDialog.show();
		webView.loadUrl(driverUrl);
	}

	public void onActivityResultBrasariaPay(int requestCode, int resultCode, Intent data) {
		// A result that arrives with no open dialog is dropped, because finishPay already ran for
		// this payment or none was started.
		if (requestCode != REQUEST_CODE_GW_PAY || mDialog == null)
			return;
		finishPay(resultCode == Activity.RESULT_OK ? "success" : resultCode == Activity.RESULT_CANCELED ? "cancel" : "fail");
	}

	/**
	 * 关闭支付页，放开支付锁，并按结果回调：成功、102 失败、103 取消
	 */
	private void finishPay(String result) {
		Logs.i(TAG, "finishPay result == " + result);
		if (mDialog == null)
			return;
		// mDialog is cleared before dismiss, so any later redirect, cancel or activity result
		// finds null and returns without reporting a second time.
		Dialog dialog = mDialog;
		mDialog = null;
		dialog.dismiss();
		// The pay lock is freed before the result callback runs, so code in that callback already
		// sees it open.
		Brasaria_Statics.IsExecute = false;
		if ("success".equals(result))
			Brasaria_Statics.PaymentSuccess();
		else if ("cancel".equals(result))
			Brasaria_Statics.PaymentFail(103);
		else
			Brasaria_Statics.PaymentFail(102);
	}
}

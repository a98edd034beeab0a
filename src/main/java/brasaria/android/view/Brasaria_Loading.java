/*
 * Shows and hides a single modal loading dialog, with a spinner beside a message, from any thread.
 * Both calls post to one main-looper handler, so they run on the UI thread in the order they were
 * made. The shared static dialog is only replaced or cleared inside those runnables, so a show and
 * a stop never overlap.
 */
package brasaria.android.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import brasaria.tools.android.logs.Logs;

/**
 * 加载框: 同一时间只有一个; 任何线程都可调用(都转到UI线程按调用顺序执行)
 */
public class Brasaria_Loading {

	private static final String TAG = "Brasaria_Loading";
	/**
	 * One handler on the main looper serialises every show and stop, whichever thread called them.
	 */
	private static final Handler mHandler = new Handler(Looper.getMainLooper());
	private static Dialog mDialog;

	public static void show_Loading(final Context context, final String msg, final boolean cancelable) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Logs.i(TAG, "show_Loading, msg == " + msg);
				// Any earlier dialog is closed first, so a second show replaces it instead of
				// stacking on top of it.
				dismissDialog();
				// 16dp converted to pixels; on a density-2 screen this gives 32.
				int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
				LinearLayout layout = new LinearLayout(context);
				layout.setOrientation(LinearLayout.HORIZONTAL);
				layout.setPadding(pad, pad, pad, pad);
				layout.addView(new ProgressBar(context));
				TextView text = new TextView(context);
				text.setText(msg);
				text.setPadding(pad, 0, 0, 0);
				layout.addView(text);
				mDialog = new Dialog(context);
				mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				mDialog.setContentView(layout);
				mDialog.setCancelable(cancelable);
				mDialog.setCanceledOnTouchOutside(false);
				mDialog.show();
			}
		});
	}

	public static void stop_Loading() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				dismissDialog();
			}
		});
	}

	private static void dismissDialog() {
		if (mDialog != null) {
			if (mDialog.isShowing())
				mDialog.dismiss();
			// Cleared even when the dialog was not showing, so a later stop does nothing.
			mDialog = null;
		}
	}
}

/*
 * Shows a toast from any thread without the caller touching the UI thread.
 */
package brasaria.android.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * SDK提示: makeText自己显示Toast(不在UI线程时转到UI线程),调用方不再调用show()
 */
public class Brasaria_Toast {

	public static void makeText(final Context context, final String msg, final int duration) {
		// Comparing loopers tells whether the caller is on the UI thread; a thread with no looper
		// gets null and takes the posting path.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, msg, duration).show();
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, msg, duration).show();
			}
		});
	}
}

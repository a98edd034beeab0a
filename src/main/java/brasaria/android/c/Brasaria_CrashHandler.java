/*
 * Installs itself as the process-wide default uncaught-exception handler. It writes each uncaught
 * throwable's stack trace to a timestamped file in the app's files directory, then hands the
 * throwable to whichever handler was installed before it. init() must run before the first crash,
 * because uncaughtException reads mContext.
 */
package brasaria.android.c;

import android.app.Activity;
import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import brasaria.tools.android.logs.Logs;

/**
 * 异常捕捉: 未捕获的异常写到应用files目录下的文件, 再交给原来的处理者
 */
public class Brasaria_CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "Brasaria_CrashHandler";
	private static Brasaria_CrashHandler mInstance;

	private Context mContext;
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	public static synchronized Brasaria_CrashHandler getInstance() {
		if (mInstance == null)
			mInstance = new Brasaria_CrashHandler();
		return mInstance;
	}

	public void init(Activity act) {
		// Uses the application context so the handler does not keep the Activity alive.
		mContext = act.getApplicationContext();
		// 再次init时不能把自己当作原来的处理者
		if (Thread.getDefaultUncaughtExceptionHandler() == this)
			return;
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Logs.e(TAG, "uncaughtException in " + thread.getName() + ": " + ex);
		// The name has one-second resolution, so two crashes in the same second write to the same
		// file, and the later one overwrites the earlier.
		String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
		File file = new File(mContext.getFilesDir(), "brasaria_crash_" + time + ".log");
		try {
			PrintWriter pw = new PrintWriter(new FileOutputStream(file));
			pw.println("thread: " + thread.getName());
			ex.printStackTrace(pw);
			pw.close();
			Logs.e(TAG, "crash log written to " + file.getAbsolutePath());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Passing the throwable on lets the previous handler finish the crash as it normally
		// would; when there was none, only the file and log remain.
		if (mDefaultHandler != null)
			mDefaultHandler.uncaughtException(thread, ex);
	}
}

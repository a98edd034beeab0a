/*
 * Wraps android.util.Log; info output depends on the static isShowLog flag, error output does not.
 */
package brasaria.tools.android.logs;

import android.util.Log;

/**
 * SDK日志：i 仅在打开日志开关(Brasaria_Entry.SetLogs)时输出，e 总是输出
 */
public class Logs {

	/** 日志开关 */
	public static boolean isShowLog = false;

	public static void i(String tag, String msg) {
		if (isShowLog) {
			// String.valueOf makes a null message print as the text null.
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}

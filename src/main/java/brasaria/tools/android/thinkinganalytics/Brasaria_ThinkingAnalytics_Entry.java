/*
 * Holds one lazily created analytics client. init builds it from two config values on the first
 * call only, and the getter returns null until that call has been made.
 */
package brasaria.tools.android.thinkinganalytics;

import android.app.Activity;

import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

/**
 * 数据分析入口: 按brasaria.cfg的thinkingAppId/thinkingServerUrl创建一次分析客户端
 */
public class Brasaria_ThinkingAnalytics_Entry {

	private static final String TAG = "Brasaria_ThinkingAnalytics_Entry";

	private static Brasaria_ThinkingAnalytics_SDK mSDK;

	public static synchronized void init(Activity act) {
		// Later calls are ignored, even when they pass another activity.
		if (mSDK != null)
			return;
		mSDK = new Brasaria_ThinkingAnalytics_SDK(act, Brasaria_Statics.get_cfg_value(act, "thinkingAppId"), Brasaria_Statics.get_cfg_value(act, "thinkingServerUrl"));
		Logs.i(TAG, "init, distinctId == " + mSDK.getDistinctId());
	}

	public static synchronized Brasaria_ThinkingAnalytics_SDK getThinkingAnalyticsSDK() {
		return mSDK;
	}
}

/*
 * Analytics client tied to a persistent visitor ID. The constructor loads that ID or creates it.
 * setSuperProperties merges shared properties, and every later track copies them into its event.
 * track builds the request on the caller's thread and sends it through
 * Brasaria_Go_Http.Post_Service on a new thread; the result is only logged.
 */
package brasaria.tools.android.thinkinganalytics;

import android.app.Activity;
import android.content.SharedPreferences;

import java.util.Iterator;
import java.util.UUID;

import org.json.JSONObject;

import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;

/**
 * 数据分析客户端: 事件带访客ID、公共属性和时间, 在后台发往分析服务器
 */
public class Brasaria_ThinkingAnalytics_SDK {

	private static final String TAG = "Brasaria_ThinkingAnalytics_SDK";
	/** 自动采集开关: 应用启动 */
	public static final int AUTO_TRACK_APP_START = 1;

	private final Activity mActivity;
	private final String mAppId;
	private final String mServerUrl;
	private final String mDistinctId;
	private final JSONObject mSuperProperties = new JSONObject();
	/** 已打开的自动采集开关(按位) */
	private int mAutoTrack = 0;

	Brasaria_ThinkingAnalytics_SDK(Activity act, String appId, String serverUrl) {
		mActivity = act;
		mAppId = appId;
		mServerUrl = serverUrl;
		SharedPreferences sp = act.getSharedPreferences("brasaria_thinkinganalytics", Activity.MODE_PRIVATE);
		String id = sp.getString("distinct_id", null);
		// On first run a random UUID is stored, so the same ID is reused on every later launch.
		if (id == null) {
			id = UUID.randomUUID().toString();
			sp.edit().putString("distinct_id", id).apply();
		}
		mDistinctId = id;
	}

	/**
	 * 打开自动采集开关; 新打开应用启动开关时发送 ta_app_start
	 */
	public void enableAutoTrack(int type) {
		int added;
		synchronized (this) {
			// Only switches that were not already on count: with switches at 1, enabling 1 again
			// adds 0 and sends nothing, while from 0 it adds 1 and sends ta_app_start once.
			added = type & ~mAutoTrack;
			mAutoTrack |= type;
		}
		Logs.i(TAG, "enableAutoTrack " + type + ", switches == " + mAutoTrack);
		if ((added & AUTO_TRACK_APP_START) != 0)
			track("ta_app_start");
	}

	/** 设置公共属性, 附加到之后的每个事件 */
	public void setSuperProperties(JSONObject properties) {
		if (properties == null)
			return;
		synchronized (mSuperProperties) {
			try {
				for (Iterator<String> it = properties.keys(); it.hasNext();) {
					String key = it.next();
					// Existing keys are overwritten and none are ever removed.
					mSuperProperties.put(key, properties.get(key));
				}
			} catch (Exception e) {
				Logs.e(TAG, "setSuperProperties error, e == " + e);
			}
		}
	}

	public String getDistinctId() {
		return mDistinctId;
	}

	public void track(final String event) {
		final JSONObject request = new JSONObject();
		try {
			request.put("service", "analytics.track");
			request.put("appId", mAppId);
			request.put("event", event);
			request.put("distinctId", mDistinctId);
			synchronized (mSuperProperties) {
				// A copy is taken under the lock, so later property changes cannot alter an event
				// that is already built.
				request.put("properties", new JSONObject(mSuperProperties.toString()));
			}
			// Milliseconds from the device clock, taken when the event is built rather than when
			// it is sent.
			request.put("time", String.valueOf(System.currentTimeMillis()));
		} catch (Exception e) {
			Logs.e(TAG, "track " + event + " error, e == " + e);
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				String res = new Brasaria_Go_Http(mActivity).Post_Service(mServerUrl, request);
				Logs.i(TAG, "track " + event + ", res == " + res);
			}
		}).start();
	}
}

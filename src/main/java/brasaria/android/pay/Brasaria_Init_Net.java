/*
 * Runs one network init per start call. The request is built on the calling thread from local
 * settings and device info. A worker thread then tries each init URL in order until one response
 * parses into netInitData. mStart stays true until the UI-thread callback runs, and the callback
 * reports whatever mFlag holds at that moment. Calling setflag during a run therefore changes
 * which follow-up the caller performs.
 */
package brasaria.android.pay;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;

/**
 * 网络初始化：依次向 cfg 的 initUrl 发 palm.platform.sdk.init，第一个有效返回存入 netInitData；
 * 结果在UI线程回调，带上开始时(或之后 setflag)的标记
 */
public class Brasaria_Init_Net {

	private static final String TAG = "Brasaria_Init_Net";

	/** SDK初始化 */
	public static final int INIT_NET_INIT = 0;
	/** 登录时发现未初始化，初始化后继续登录 */
	public static final int INIT_NET_LOGIN = 1;
	/** 切换帐号时发现未初始化，初始化后继续切换 */
	public static final int INIT_NET_LOGINSWITCH = 2;

	public interface Init_Net_callback {
		public void InitSuccess(int flag);

		public void InitFail(int flag);
	}

	private Init_Net_callback mCallback;
	/**
	 * Both fields are volatile because start writes them on the caller's thread while setflag,
	 * isRunning and the callback may run on other threads.
	 */
	private volatile int mFlag = INIT_NET_INIT;
	private volatile boolean mStart = false;

	public Brasaria_Init_Net(Init_Net_callback callback) {
		mCallback = callback;
	}

	/** 初始化进行中为true */
	public boolean isRunning() {
		return mStart;
	}

	/** 修改结束时回调的标记 */
	public void setflag(int flag) {
		mFlag = flag;
	}

	public void start(int flag) {
		mFlag = flag;
		mStart = true;
		Brasaria_Entry_Model.LocalInitData local = Brasaria_Entry_Model.getInstance().localInitData;
		final String[] urls = local.initUrl;
		final JSONObject request = new JSONObject();
		try {
			request.put("service", "palm.platform.sdk.init");
			request.put("serviceId", local.serviceId);
			request.put("channelId", local.channelId);
			request.put("deviceGroupId", local.deviceGroupId);
			request.put("localeId", local.localeId);
			request.put("opid", local.opid);
			if (Brasaria_Statics.mMapPhoneInfo != null) {
				// Iterates over a copy of the device map, which another thread may still be
				// filling, so entries added after this point are not sent.
				for (Map.Entry<String, String> e : new HashMap<String, String>(Brasaria_Statics.mMapPhoneInfo).entrySet()) {
					request.put(e.getKey(), e.getValue());
				}
			}
		} catch (Exception e) {
			Logs.e(TAG, "start, request is error, e == " + e);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean ok = false;
				// A null URL list skips the loop and reports InitFail. So does a list in which
				// every URL fails.
				if (urls != null) {
					for (String url : urls) {
						// Each URL is trimmed, so spaces around it in the configuration do not
						// break the request.
						String res = new Brasaria_Go_Http(Brasaria_Entry_Model.mActivity).Post_Service(url.trim(), request);
						Logs.i(TAG, "init url == " + url + ", res == " + res);
						// A non-null response that is refused or malformed makes parseNetInitData
						// return false, and the loop moves on to the next URL.
						if (res != null && Brasaria_Entry_Model.getInstance().parseNetInitData(res)) {
							ok = true;
							break;
						}
					}
				}
				final boolean success = ok;
				Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// mStart is cleared on the UI thread just before the callback, so a start
						// call made from inside the callback sees the previous run as finished.
						mStart = false;
						if (success) {
							mCallback.InitSuccess(mFlag);
						} else {
							mCallback.InitFail(mFlag);
						}
					}
				});
			}
		}).start();
	}
}

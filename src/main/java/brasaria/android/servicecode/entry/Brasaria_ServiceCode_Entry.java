/*
 * Fetches a customer-service code from the server once and caches it in the singleton.
 * Brasaria_getServiceCode returns the cached code when one is present. Otherwise, on the main
 * thread it starts a background request and returns at once, and on other threads it blocks in
 * askServiceCode. mAsking, guarded by the instance lock, stops the main-thread path from starting
 * a second request while one is running.
 */
package brasaria.android.servicecode.entry;

import android.app.Activity;
import android.os.Looper;

import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;

/**
 * 客服码: 初始化成功时向服务器要一次并保存, 之后直接返回保存的客服码
 */
public class Brasaria_ServiceCode_Entry {

	private static final String TAG = "Brasaria_ServiceCode_Entry";

	private static Brasaria_ServiceCode_Entry mInstance;
	private Activity mActivity;
	/** 保存的客服码 */
	private volatile String mServiceCode = "";
	private boolean mAsking = false;

	public static synchronized Brasaria_ServiceCode_Entry getInstance(Activity act) {
		if (mInstance == null)
			mInstance = new Brasaria_ServiceCode_Entry();
		// Every call replaces the stored activity, so the request uses the activity passed most
		// recently.
		mInstance.mActivity = act;
		return mInstance;
	}

	/**
	 * 返回保存的客服码。还没有时向服务器要: 主线程上在后台要并先返回"", 其它线程上等服务器回复
	 * 
	 * @param serviceId
	 *            为空时用brasaria.cfg的serviceId
	 */
	public String Brasaria_getServiceCode(final String serviceId) {
		if (!Brasaria_Statics.IsNull(mServiceCode))
			return mServiceCode;
		if (Looper.myLooper() == Looper.getMainLooper()) {
			synchronized (this) {
				// While a request is out, the main thread just gets the current code, which is
				// still empty.
				if (mAsking)
					return mServiceCode;
				mAsking = true;
			}
			new Thread(new Runnable() {
				@Override
				public void run() {
					askServiceCode(serviceId);
				}
			}).start();
			return mServiceCode;
		}
		// This path blocks on the network call and returns whatever code it obtained, or "" if
		// none.
		return askServiceCode(serviceId);
	}

	private String askServiceCode(String serviceId) {
		try {
			JSONObject request = new JSONObject();
			request.put("service", "palm.platform.service.serviceCode");
			request.put("sessionId", Brasaria_Entry_Model.getInstance().netInitData.getSessionId());
			request.put("serviceId", Brasaria_Statics.IsNull(serviceId) ? Brasaria_Statics.get_cfg_value("serviceId") : serviceId);
			request.put("userId", Brasaria_Entry_Model.getInstance().userInfo == null ? "" : Brasaria_Entry_Model.getInstance().userInfo.getUserID());
			request.put("deviceId", Brasaria_Statics.mMapPhoneInfo == null ? "" : Brasaria_Statics.mMapPhoneInfo.get("p_info_udid"));
			String res = new Brasaria_Go_Http(mActivity).Post_Service(Brasaria_Entry_Model.getInstance().netInitData.getService_url(), request);
			if (res != null) {
				JSONObject reply = new JSONObject(res);
				// Only status "1" stores a code. Any other reply, or a failed request, leaves
				// mServiceCode empty, so the next call asks again.
				if ("1".equals(reply.optString("status")))
					mServiceCode = reply.getJSONObject("data").getString("serviceCode");
			}
		} catch (Exception e) {
			Logs.e(TAG, "askServiceCode error, e == " + e);
		} finally {
			// Cleared in finally so that a failed request still lets a later call retry.
			synchronized (this) {
				mAsking = false;
			}
		}
		Logs.i(TAG, "serviceCode == " + mServiceCode);
		return mServiceCode;
	}
}

/*
 * Runs three user-center services through one shared path. Each public method picks a service name
 * and an optional phone and verifyCode, then calls request(). request() posts on a new thread and
 * delivers the listener callback on the activity's UI thread. A network-error result is built
 * first, so a failed post, a null reply or a parse exception all reach the listener as status "0"
 * with errorCode "-5". The session id and user id are read from Brasaria_Entry_Model's shared
 * state when the thread runs.
 */
package brasaria.android.bindphone;

import android.app.Activity;

import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;

/**
 * 绑定手机: 查询是否已绑定, 获取验证码, 提交手机号与验证码。
 * 回调(UI线程)的结果: {"status":"1"|"0","data":{...},"errorCode","errorDesc"}
 */
public class Brasaria_BindPhone_Entry {

	private static final String TAG = "Brasaria_BindPhone_Entry";

	private static Brasaria_BindPhone_Entry mInstance;

	public static synchronized Brasaria_BindPhone_Entry getInstance() {
		if (mInstance == null)
			mInstance = new Brasaria_BindPhone_Entry();
		return mInstance;
	}

	public void isBindPhone(Activity act, Brasaria_BindphoneCallBackListener listener) {
		// Sends no phone and no code, only the session and user id.
		request(act, "palm.platform.ucenter.isBindPhone", null, null, listener);
	}

	public void getVerifyCode(Activity act, String phone, Brasaria_BindphoneCallBackListener listener) {
		request(act, "palm.platform.ucenter.getVerifyCode", phone, null, listener);
	}

	public void collectUserPhoneNumber(Activity act, String phone, String verifyCode, Brasaria_BindphoneCallBackListener listener) {
		request(act, "palm.platform.ucenter.collectPhone", phone, verifyCode, listener);
	}

	private void request(final Activity act, final String service, final String phone, final String verifyCode, final Brasaria_BindphoneCallBackListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Starts as the network-error result; fields are overwritten only once a non-null
				// reply arrives.
				JSONObject result = new JSONObject();
				try {
					result.put("status", "0");
					result.put("errorCode", "-5");
					result.put("errorDesc", Brasaria_GetResId.GetString(act, "brasaria_services_neterror"));
					JSONObject request = new JSONObject();
					request.put("service", service);
					request.put("sessionId", Brasaria_Entry_Model.getInstance().netInitData.getSessionId());
					// When no user is set, an empty userId is sent rather than throwing.
					request.put("userId", Brasaria_Entry_Model.getInstance().userInfo == null ? "" : Brasaria_Entry_Model.getInstance().userInfo.getUserID());
					// A null argument leaves the key out of the request entirely.
					if (phone != null)
						request.put("phone", phone);
					if (verifyCode != null)
						request.put("verifyCode", verifyCode);
					String res = new Brasaria_Go_Http(act).Post_Service(Brasaria_Entry_Model.getInstance().netInitData.getUser_url(), request);
					if (res != null) {
						JSONObject reply = new JSONObject(res);
						// The reply's "code" and "desc" are renamed to errorCode and errorDesc;
						// missing fields become "" through optString.
						result.put("status", reply.optString("status"));
						result.put("errorCode", reply.optString("code"));
						result.put("errorDesc", reply.optString("desc"));
						result.put("data", reply.has("data") ? reply.getJSONObject("data") : new JSONObject());
					}
				} catch (Exception e) {
					// An exception keeps whatever was already overwritten. For example, a reply
					// whose "data" is not an object leaves the reply's status, errorCode and
					// errorDesc in place but no "data" key.
					Logs.e(TAG, service + " error, e == " + e);
				}
				final String resultJson = result.toString();
				Logs.i(TAG, service + " result == " + resultJson);
				// The listener is called exactly once per request and must not be null.
				act.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						listener.callback(resultJson);
					}
				});
			}
		}).start();
	}

	public interface Brasaria_BindphoneCallBackListener {
		void callback(String resultJson);
	}
}

/*
 * Base for account requests. A subclass sets message as the fallback failure text, replaces the
 * shared static Brasaria_Statics.mHashMap_GW_Login with its parameters and calls startGetdata with
 * a request id. The base maps the id to a service name, posts on a new thread and calls Response
 * on the UI thread. Subclasses override Response, call super first and on true parse the reply,
 * often through loginResponse. The map is read when startGetdata builds the request, so a later
 * request replacing it does not change one already sent.
 */
package brasaria.android.account.net;

import android.content.Context;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.statistics.Brasaria_Statistics_Entry;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;

/**
 * 账号请求的基类：把 Brasaria_Statics.mHashMap_GW_Login 的参数按请求号对应的服务发到用户中心，
 * 在UI线程交给 Response 处理
 */
public abstract class Brasaria_Account_Net {

	private static final String TAG = "Brasaria_Account_Net";

	/**
	 * Fallback text for Fail; each subclass sets it before startGetdata, and it is also used when
	 * the server gives no desc.
	 */
	protected String message;
	protected Context mContext;
	protected Account_Net_callback mCallback;

	public interface Account_Net_callback {
		void Success(String response, JSONObject userinfo);

		void Fail(int code, String msg);
	}

	public Brasaria_Account_Net(Context mContext, Account_Net_callback mCallback) {
		this.mContext = mContext;
		this.mCallback = mCallback;
	}

	/**
	 * Example: 1014 gives login; any id not listed, including the 1017 used for the DaHan login,
	 * takes the default branch.
	 */
	private static String getService(int requestId) {
		switch (requestId) {
		case 1011:
			return "palm.platform.ucenter.register";
		case 1012:
			return "palm.platform.ucenter.speedyLogin";
		case 1013:
			return "palm.platform.ucenter.getDeviceId";
		case 1014:
			return "palm.platform.ucenter.login";
		case 1015:
			return "palm.platform.ucenter.phoneAuthCodeLogin";
		case 1016:
			return "palm.platform.ucenter.phoneTokenLogin";
		default:
			return "palm.platform.ucenter.daHanLogin";
		}
	}

	/**
	 * 在子线程发送请求，结果回到UI线程的 Response
	 */
	protected void startGetdata(int requestId) {
		final JSONObject request = new JSONObject();
		try {
			request.put("service", getService(requestId));
			request.put("sessionId", Brasaria_Entry_Model.getInstance().netInitData.getSessionId());
			// Map entries go to the top level after service and sessionId, so a map key with the
			// same name would overwrite them.
			for (Map.Entry<String, Object> entry : Brasaria_Statics.mHashMap_GW_Login.entrySet()) {
				request.put(entry.getKey(), entry.getValue());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final String url = Brasaria_Entry_Model.getInstance().netInitData.getUser_url();
		Logs.i(TAG, "startGetdata, requestId == " + requestId);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Post_Service blocks, so it runs here, and the result goes back to the UI thread
				// of the model's activity before any callback runs.
				final String data = new Brasaria_Go_Http(Brasaria_Entry_Model.mActivity).Post_Service(url, request);
				Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Response(data);
					}
				});
			}
		}).start();
	}

	/**
	 * 返回false时已调用 mCallback.Fail：没有返回（-5）、无法解析（-6）或服务器拒绝（返回的code）
	 */
	protected boolean Response(String data) {
		Logs.i(TAG, "Response, data == " + data);
		// Outcomes: null or empty data gives -5; text that is not JSON gives -6; status "0" with
		// code 102 and desc x gives Fail(102, x); a missing code gives -6 and a missing desc gives
		// message.
		if (Brasaria_Statics.IsNull(data)) {
			mCallback.Fail(-5, message);
			return false;
		}
		try {
			JSONObject res = new JSONObject(data);
			if (!"1".equals(res.optString("status"))) {
				mCallback.Fail(res.optInt("code", -6), res.optString("desc", message));
				return false;
			}
		} catch (JSONException e) {
			mCallback.Fail(-6, message);
			return false;
		}
		return true;
	}

	/**
	 * 登录、注册类请求的应答：解析用户，按 loginType 发注册或登录统计，回调成功
	 */
	protected void loginResponse(String data) {
		try {
			JSONObject res = new JSONObject(data);
			// The model's current user is filled from the reply before any callback, so the
			// callbacks already see the new user.
			Brasaria_Entry_Model.getInstance().userInfo.praseToBaseInfo_Server(res);
			// A loginType ending in Register counts as a registration and anything else as a
			// login; a missing data or loginType throws and ends in Fail(-6).
			if (res.getJSONObject("data").getString("loginType").endsWith("Register")) {
				Brasaria_Statistics_Entry.getInstance().sendAccountRegister();
			} else {
				Brasaria_Statistics_Entry.getInstance().sendAccountLogin();
			}
			// The first argument is always empty here; the parsed reply is the second.
			mCallback.Success("", res);
		} catch (JSONException e) {
			mCallback.Fail(-6, message);
		}
	}
}

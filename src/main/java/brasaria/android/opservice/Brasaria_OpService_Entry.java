/*
 * Singleton for customer service. EnterServiceQuestion builds the service page URL with user and
 * role query parameters and opens it in the SDK web view. GetNewReplyInfo asks the service URL for
 * unread replies on a background thread and reports the result on the UI thread. The callback from
 * the latest query is kept, so serviceActivityResult can repeat the query with it when a screen
 * started with REQUEST_CODE_SERVICE returns RESULT_OK.
 */
package brasaria.android.opservice;

import android.app.Activity;
import android.content.Intent;

import java.net.URLEncoder;

import org.json.JSONObject;

import brasaria.android.info.GameInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_WebView_Entry;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;

/**
 * 客服: 打开客服问题页面, 查询客服是否有新回复
 */
public class Brasaria_OpService_Entry {

	private static final String TAG = "Brasaria_OpService_Entry";
	/** 从客服页面启动的界面返回时的请求码 */
	public static final int REQUEST_CODE_SERVICE = 0x0B51;

	private static Brasaria_OpService_Entry mInstance;
	/** 最近一次查询新回复的回调 */
	private BrasariaOpServiceCallBack mCallBack;

	public static synchronized Brasaria_OpService_Entry getInstance() {
		if (mInstance == null)
			mInstance = new Brasaria_OpService_Entry();
		return mInstance;
	}

	/**
	 * 打开客服问题页面, 带上用户与角色参数
	 */
	public void EnterServiceQuestion() {
		// netInitData must already exist. Before a successful init, getService_url returns null
		// and the method returns after logging.
		String url = Brasaria_Entry_Model.getInstance().netInitData.getService_url();
		if (Brasaria_Statics.IsNull(url)) {
			Logs.e(TAG, "EnterServiceQuestion, service url is null");
			return;
		}
		GameInfo info = Brasaria_Entry_Model.getInstance().mGameInfo;
		// A URL that already contains "?" gets its parameters after "&". Otherwise "?" starts the
		// query.
		StringBuilder sb = new StringBuilder(url).append(url.contains("?") ? "&" : "?");
		// Every value goes through encode, so a null becomes an empty parameter rather than the
		// text "null".
		sb.append("serviceId=").append(encode(Brasaria_Statics.get_cfg_value("serviceId")));
		sb.append("&userId=").append(encode(getUserId()));
		// Without game info only serviceId and userId are sent.
		if (info != null) {
			sb.append("&serverId=").append(encode(info.getGameServerId()));
			sb.append("&roleId=").append(encode(info.getRoleId()));
			sb.append("&roleName=").append(encode(info.getRoleName()));
		}
		Logs.i(TAG, "EnterServiceQuestion, url == " + sb);
		Brasaria_WebView_Entry.getInstance().OpenSpecificWebView(sb.toString());
	}

	/**
	 * 查询新回复: 有新回复回调0, 没有回调1, 请求失败回调-1
	 */
	public void GetNewReplyInfo(final BrasariaOpServiceCallBack callBack) {
		mCallBack = callBack;
		// The activity is read once on the calling thread. It must be set, because the result is
		// posted through its runOnUiThread.
		final Activity act = Brasaria_Entry_Model.mActivity;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The code stays -1 for a null response, a status other than "1" or any parse
				// error. It becomes 0 only when data.newReply is "1", and 1 for any other newReply
				// value.
				int code = -1;
				try {
					JSONObject request = new JSONObject();
					request.put("service", "palm.platform.service.newReply");
					request.put("sessionId", Brasaria_Entry_Model.getInstance().netInitData.getSessionId());
					request.put("userId", getUserId());
					String res = new Brasaria_Go_Http(act).Post_Service(Brasaria_Entry_Model.getInstance().netInitData.getService_url(), request);
					if (res != null) {
						JSONObject reply = new JSONObject(res);
						if ("1".equals(reply.optString("status")))
							code = "1".equals(reply.getJSONObject("data").optString("newReply")) ? 0 : 1;
					}
				} catch (Exception e) {
					Logs.e(TAG, "GetNewReplyInfo error, e == " + e);
				}
				Logs.i(TAG, "GetNewReplyInfo, code == " + code);
				final int result = code;
				act.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (callBack != null)
							callBack.Brasaria_OpServiceResult(result);
					}
				});
			}
		}).start();
	}

	/**
	 * 从客服页面启动的界面返回后, 再查一次新回复
	 */
	public void serviceActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CODE_SERVICE)
			return;
		Logs.i(TAG, "serviceActivityResult, resultCode == " + resultCode);
		// Only a successful return queries again. It also needs an earlier GetNewReplyInfo call,
		// because that call is what stores the callback.
		if (resultCode == Activity.RESULT_OK && mCallBack != null)
			GetNewReplyInfo(mCallBack);
	}

	private static String getUserId() {
		// A missing user or user ID is sent as an empty string, never as null.
		if (Brasaria_Entry_Model.getInstance().userInfo == null || Brasaria_Entry_Model.getInstance().userInfo.getUserID() == null)
			return "";
		return Brasaria_Entry_Model.getInstance().userInfo.getUserID();
	}

	private static String encode(String value) {
		try {
			// Form encoding in UTF-8 turns spaces into "+" and escapes reserved characters, so
			// role names with "&" or "=" do not split the query.
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	public interface BrasariaOpServiceCallBack {
		void Brasaria_OpServiceResult(int code);
	}
}

/*
 * Posts the real-name result given by the channel (status, adult flag, age, platform id and an
 * extra JSON object) together with the session and current user id to the user URL. Post_Service
 * returns the reply directly, so the call blocks its thread until the server answers. The reply is
 * only logged.
 */
package brasaria.android.account;

import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;

/**
 * 把渠道给出的实名信息报给用户中心（在 SendIdCardInfoTask 的线程里调用）
 */
public class Brasaria_Account_SendIdCardInfo {

	private static final String TAG = "Brasaria_Account_SendIdCardInfo";

	public void sendIdCardInfo(String status, String adult, String age, String platformId, JSONObject extra) {
		try {
			JSONObject request = new JSONObject();
			request.put("service", "palm.platform.ucenter.sendIdCardInfo");
			request.put("sessionId", Brasaria_Entry_Model.getInstance().netInitData.getSessionId());
			request.put("userId", Brasaria_Entry_Model.getInstance().userInfo.getUserID());
			request.put("status", status);
			request.put("adult", adult);
			request.put("age", age);
			request.put("platformId", platformId);
			// org.json drops a key whose value is null, so a null extra, or any null string
			// argument, is simply absent from the request.
			request.put("extra", extra);
			String res = new Brasaria_Go_Http(Brasaria_Entry_Model.mActivity).Post_Service(Brasaria_Entry_Model.getInstance().netInitData.getUser_url(), request);
			Logs.i(TAG, "sendIdCardInfo, res == " + res);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

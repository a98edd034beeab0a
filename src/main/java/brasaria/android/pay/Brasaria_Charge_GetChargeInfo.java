/*
 * Builds the JSON requests for placing an order, redeeming a gift code and fetching a scanned
 * order, and sends all of them through post. post first tells the listener to start, then adds the
 * session and user ID. It sends the request on a new thread to the charge URL and hands the parsed
 * status, code, desc and data back on the UI thread. Each call starts its own thread, so several
 * requests can be in flight at once and their results may come back in any order.
 */
package brasaria.android.pay;

import android.app.Activity;

import org.json.JSONObject;

import brasaria.android.info.GameInfo;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;

/**
 * 计费服务请求：下单获取计费信息、礼包码兑换 <br/>
 * 请求在子线程发往计费地址，结果在UI线程交给 GetChargeInfo_Listener。
 */
public class Brasaria_Charge_GetChargeInfo {

	private static final String TAG = "Brasaria_Charge_GetChargeInfo";

	private Activity mActivity;

	public Brasaria_Charge_GetChargeInfo(Activity activity) {
		mActivity = activity;
	}

	/**
	 * 请求结果回调。成功为 status == 0 且 code == 21000，res 为返回的 data
	 */
	public interface GetChargeInfo_Listener {
		public void start();

		public void GetChargeInfo_Res(int status, int code, String des, JSONObject res);
	}

	/**
	 * 下单：获取计费信息。roleId、roleName、serverId 为空时取当前游戏角色信息
	 */
	public void start_getChargeInfo_new(String propId, String propName, String propCount, String chargeCash, String currencyType, String extendParams, String gameUrl,
			String virtualCoinUnit, String virtualCoin, GetChargeInfo_Listener listener, String rolelv, String roleviplv, String orderCode, String uniqueCode,
			String roleId, String roleName, String serverId) {
		// gameInfo is dereferenced only when roleId, roleName or serverId is null. Passing all
		// three lets an order go out even before any game info is set.
		GameInfo gameInfo = Brasaria_Entry_Model.getInstance().mGameInfo;
		JSONObject request = new JSONObject();
		try {
			request.put("service", "palm.platform.charge.chargeInfo");
			// JSONObject.put with a null value removes the key, so any null argument is left out
			// of the request instead of being sent as null.
			request.put("propId", propId);
			request.put("propName", propName);
			request.put("propCount", propCount);
			request.put("chargeCash", chargeCash);
			request.put("currencyType", currencyType);
			request.put("extendParams", extendParams);
			request.put("gameUrl", gameUrl);
			request.put("virtualCoinUnit", virtualCoinUnit);
			request.put("virtualCoin", virtualCoin);
			request.put("roleLv", rolelv);
			request.put("roleVipLv", roleviplv);
			request.put("orderCode", orderCode);
			request.put("uniqueCode", uniqueCode);
			// Only null falls back to the current role. An empty string is sent as it is.
			request.put("roleId", roleId != null ? roleId : gameInfo.getRoleId());
			request.put("roleName", roleName != null ? roleName : gameInfo.getRoleName());
			request.put("serverId", serverId != null ? serverId : gameInfo.getGameServerId());
			request.put("payUUID", Brasaria_Statics.payUUID);
		} catch (Exception e) {
			// A failed put only prints the stack trace. post still runs with whatever keys were
			// added before the failure.
			e.printStackTrace();
		}
		post(request, listener);
	}

	/**
	 * 礼包码兑换，成功时 res 含 "packageId"
	 */
	public void start_GiftExchange(GetChargeInfo_Listener listener, String giftCode, String url, String extendParams) {
		GameInfo gameInfo = Brasaria_Entry_Model.getInstance().mGameInfo;
		JSONObject request = new JSONObject();
		try {
			request.put("service", "palm.platform.charge.giftExchange");
			request.put("giftCode", giftCode);
			request.put("url", url);
			request.put("extendParams", extendParams);
			// Unlike ordering, gift exchange always reads the current GameInfo, so that object
			// must be set before this call.
			request.put("roleId", gameInfo.getRoleId());
			request.put("roleName", gameInfo.getRoleName());
			request.put("serverId", gameInfo.getGameServerId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		post(request, listener);
	}

	/**
	 * 扫码支付：取 uniqueCode 对应的订单，成功时 res 为订单内容
	 */
	public void start_qrOrder(GetChargeInfo_Listener listener, String uniqueCode) {
		JSONObject request = new JSONObject();
		try {
			request.put("service", "palm.platform.charge.qrOrder");
			request.put("uniqueCode", uniqueCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		post(request, listener);
	}

	/**
	 * 补上用户与会话后发往计费地址（initData 的 charge_url，没有时用本地配置 initGscUrl）
	 */
	private void post(final JSONObject request, final GetChargeInfo_Listener listener) {
		// start is queued on the UI thread before the worker thread exists, so it always runs
		// before GetChargeInfo_Res, which is queued later.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				listener.start();
			}
		});
		String url = Brasaria_Entry_Model.getInstance().netInitData.getCharge_url();
		// IsNull treats blank text as missing, so a whitespace-only charge URL also falls back to
		// the local address.
		if (Brasaria_Statics.IsNull(url))
			url = Brasaria_Entry_Model.getInstance().localInitData.gscUrl;
		final String chargeUrl = url;
		try {
			request.put("sessionId", Brasaria_Entry_Model.getInstance().netInitData.getSessionId());
			// If userInfo is null, the NullPointerException is only printed and the request goes
			// out without userId. sessionId was already added by the line before.
			request.put("userId", Brasaria_Entry_Model.getInstance().userInfo.getUserID());
		} catch (Exception e) {
			e.printStackTrace();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The defaults describe failure. With no response, the listener gets status -1,
				// code -1 and the network tip text as des.
				int status = -1;
				int code = -1;
				String des = Brasaria_GetResId.GetString(mActivity, "brasaria_tip_opennetwork_ex");
				JSONObject res = null;
				String response = new Brasaria_Go_Http(mActivity).Post_Service(chargeUrl, request);
				Logs.i(TAG, "post " + request.optString("service") + ", response == " + response);
				if (!Brasaria_Statics.IsNull(response)) {
					try {
						JSONObject reply = new JSONObject(response);
						// 服务端 status "1" 为受理，对监听即 status 0
						status = "1".equals(reply.getString("status")) ? 0 : 1;
						// getInt throws when code is missing. status is already set at that point,
						// so the listener can receive status 0 with code -1 and the network tip
						// text.
						code = reply.getInt("code");
						des = reply.optString("desc");
						// optJSONObject gives null when data is absent or is not an object, so res
						// can be null even on success.
						res = reply.optJSONObject("data");
					} catch (Exception e) {
						Logs.e(TAG, "response error, e == " + e);
					}
				}
				final int f_status = status;
				final int f_code = code;
				final String f_des = des;
				final JSONObject f_res = res;
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						listener.GetChargeInfo_Res(f_status, f_code, f_des, f_res);
					}
				});
			}
		}).start();
	}
}

/*
 * Turns the init response into the session, the service URLs and the switches that the rest of the
 * SDK reads through getters. praseToBaseInfo writes the fields in place, one by one. If a later
 * required key is missing after an earlier field was written, the object holds a mix of new and
 * previous values even though the call returns false.
 */
package brasaria.android.info;

import org.json.JSONObject;

import brasaria.tools.android.logs.Logs;

/**
 * 网络初始化(palm.platform.sdk.init)返回的数据：会话、各服务地址和开关
 */
public class NetInitData {

	private String sessionId;
	private String user_url;
	private String statistics_url;
	private String charge_url;
	private String service_url;
	private String notice_url;
	private String userCenter_url;
	private String account_PromptUrl;
	private int adOpen;
	private int identityAuth;
	/** 心跳间隔，秒 */
	private int heartbeat_interval;
	/** 最新版本号(versionCode)和下载地址 */
	private int update_version;
	private String update_url;

	/**
	 * 解析初始化返回 {"status":"1","data":{...}}，status 不为 "1" 或缺少会话、用户中心地址时返回false
	 */
	public boolean praseToBaseInfo(String json) {
		try {
			// Malformed JSON throws here and ends in the catch, which returns false.
			JSONObject res = new JSONObject(json);
			// optString gives "" when status is absent, so a missing status counts as refused. A
			// numeric 1 still matches because optString turns it into the text "1".
			if (!"1".equals(res.optString("status"))) {
				Logs.i("NetInitData", "init refused, desc == " + res.optString("desc"));
				return false;
			}
			// Only data, sessionId and userUrl are required. getJSONObject and getString throw
			// when any of them is absent, and the catch then returns false.
			JSONObject data = res.getJSONObject("data");
			sessionId = data.getString("sessionId");
			user_url = data.getString("userUrl");
			// The remaining keys are optional. An absent string becomes "" and an absent int
			// becomes 0, so callers must treat "" as "no URL".
			statistics_url = data.optString("statisticsUrl");
			charge_url = data.optString("chargeUrl");
			service_url = data.optString("serviceUrl");
			notice_url = data.optString("noticeUrl");
			userCenter_url = data.optString("userCenterUrl");
			account_PromptUrl = data.optString("accountPromptUrl");
			adOpen = data.optInt("adOpen");
			identityAuth = data.optInt("identityAuth");
			// heartbeatInterval is the one optional value with its own default. When the key is
			// missing the interval is 60 seconds, not 0.
			heartbeat_interval = data.optInt("heartbeatInterval", 60);
			update_version = data.optInt("updateVersion");
			update_url = data.optString("updateUrl");
			return true;
		} catch (Exception e) {
			Logs.e("NetInitData", "praseToBaseInfo is error, e == " + e);
			return false;
		}
	}

	public String getSessionId() { return sessionId; }
	public String getUser_url() { return user_url; }
	public String getStatistics_url() { return statistics_url; }
	public String getCharge_url() { return charge_url; }
	public String getService_url() { return service_url; }
	public String getNotice_url() { return notice_url; }
	public String getUserCenter_url() { return userCenter_url; }
	public String getAccount_PromptUrl() { return account_PromptUrl; }
	public int getAdOpen() { return adOpen; }
	public int getIdentityAuth() { return identityAuth; }
	public int getHeartbeat_interval() { return heartbeat_interval; }
	public int getUpdate_version() { return update_version; }
	public String getUpdate_url() { return update_url; }
}

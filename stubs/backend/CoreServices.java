/*
 * Stand-in for the SDK back-end server's core services (a plain stand-in, no real service behind
 * it): the SDK init (palm.platform.sdk.init: a session made per request and the service addresses,
 * all on this machine) and the login check of a channel user
 * (palm.platform.ucenter.channelLoginCheck: the SDK user made from the channel uid, a new tokenId
 * per login). Asked by backend.BackendServer like the other service handlers.
 */
package backend;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public class CoreServices {

	static final String BASE = "http://127.0.0.1:18321";

	/** Init switches sent to the SDK; a test may change them. */
	public static boolean promptOpen = false;
	public static int identityAuth = 1;

	/** Sessions handed out by init. */
	static final Set<String> sessions = new HashSet<String>();
	static int sessionCounter;
	static int tokenCounter;

	public static synchronized JSONObject handle(String path, String service, JSONObject request) {
		try {
			if ("palm.platform.sdk.init".equals(service)) {
				return init(request);
			}
			if ("palm.platform.ucenter.channelLoginCheck".equals(service)) {
				return channelLoginCheck(request);
			}
			return null;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static JSONObject init(JSONObject request) throws Exception {
		String serviceId = request.optString("serviceId");
		if (serviceId.isEmpty()) {
			return reply("0", "1001", "serviceId is missing", new JSONObject());
		}
		String sessionId = "S" + serviceId + "-" + request.optString("channelId") + "-" + (++sessionCounter);
		sessions.add(sessionId);
		JSONObject data = new JSONObject()
				.put("sessionId", sessionId)
				.put("userUrl", BASE + "/ucenter")
				.put("statisticsUrl", BASE + "/log")
				.put("chargeUrl", BASE + "/charge")
				.put("serviceUrl", BASE + "/service")
				.put("noticeUrl", BASE + "/notice")
				.put("userCenterUrl", BASE + "/ucenter/page")
				.put("accountPromptUrl", promptOpen ? BASE + "/prompt" : "")
				.put("adOpen", 0)
				.put("identityAuth", identityAuth)
				.put("heartbeatInterval", 60)
				.put("updateVersion", 0)
				.put("updateUrl", BASE + "/update");
		return reply("1", "0", "ok", data);
	}

	/** The user is kept in AccountServices.users so heartbeat and bindGame know it. */
	static JSONObject channelLoginCheck(JSONObject request) throws Exception {
		if (!sessions.contains(request.optString("sessionId"))) {
			return reply("0", "1002", "session is invalid", new JSONObject());
		}
		String uid = request.optString("uid");
		if (uid.isEmpty() || request.optString("token").isEmpty()) {
			return reply("0", "10", "channel uid or token is empty", new JSONObject());
		}
		String userId = "q" + uid;
		JSONObject user = new JSONObject()
				.put("userId", userId)
				.put("userName", request.optString("channel_code") + "_" + uid)
				.put("nickName", uid)
				.put("userType", 2)
				.put("currentUserType", "channel")
				.put("identity", "1")
				.put("isNeedActivate", "0")
				.put("is_limit", "0")
				.put("phone", "")
				.put("email", "")
				.put("palmId", "P" + userId)
				.put("phoneToken", "");
		AccountServices.users.put(userId, user);
		JSONObject data = new JSONObject(user.toString());
		data.remove("is_limit");
		data.put("loginType", "channelLogin")
				.put("userPlatformId", request.optString("userPlatformId"))
				.put("tokenId", "T" + userId + "-" + (++tokenCounter))
				.put("idCardInfo", new JSONObject().put("is_limit", "0").put("limit_desc", ""));
		return reply("1", "0", "ok", data);
	}

	static JSONObject reply(String status, String code, String desc, JSONObject data) throws Exception {
		return new JSONObject().put("status", status).put("code", code).put("desc", desc).put("data", data);
	}
}

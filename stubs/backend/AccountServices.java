/*
 * Stand-in for the SDK back-end server (plain stand-in, no real service behind it): the user
 * centre's account services — password login and register, phone auth code, phone token, speedy
 * (device id) and DaHan login, device id, heartbeat, bindGame, sendIdCardInfo — plus the user-centre
 * page and the under-age notice (plain GETs). Users live in a static map. Asked by
 * backend.BackendServer like the other service handlers.
 */
package backend;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class AccountServices {

	/** Users by userId. Each holds the reply "data" fields plus "password"; a test may change them. */
	public static final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
	/** Auth codes sent, by phone. */
	public static final Map<String, String> authCodes = new LinkedHashMap<String, String>();
	/** Roles bound by bindGame, by userId. */
	public static final Map<String, JSONObject> boundRoles = new LinkedHashMap<String, JSONObject>();

	/** The under-age notice; a test sets it to null for a reply without it. */
	public static String remind = "您是未成年人，每日22时至次日8时不能进入游戏。";

	private static final AtomicInteger counter = new AtomicInteger(10000);

	public static synchronized JSONObject handle(String path, String service, JSONObject request) {
		try {
			if (service == null) {
				if (path.endsWith("/uservice/sdk/underageRemind")) {
					if (remind == null) {
						return reply("1", "ok", new JSONObject());
					}
					return reply("1", "ok", new JSONObject().put("remind",
							Base64.getEncoder().encodeToString(remind.getBytes(StandardCharsets.UTF_8))));
				}
				if (path.endsWith("/ucenter/page")) {
					// the account web page; BackendServer sends "html" as the page text
					return new JSONObject().put("html", "<html><body><h3>Brasaria 用户中心</h3></body></html>");
				}
				return null;
			}
			if (!service.startsWith("palm.platform.ucenter.")) {
				return null;
			}
			switch (service.substring("palm.platform.ucenter.".length())) {
			case "login": {
				JSONObject user = find("userName", request.optString("userName"));
				if (user == null) {
					user = find("phone", request.optString("userName"));
				}
				if (user == null || !user.optString("password").equals(request.optString("userPwd"))) {
					return reply("0", "用户名或密码错误", null);
				}
				return login(user, "commonLogin");
			}
			case "register": {
				String name = request.optString("userName");
				if (name.isEmpty() || request.optString("userPwd").isEmpty()) {
					return reply("0", "用户名或密码为空", null);
				}
				if (find("userName", name) != null) {
					return reply("0", "用户名已存在", null);
				}
				JSONObject user = newUser(name, "common", 0);
				user.put("password", request.optString("userPwd"));
				return login(user, "commonRegister");
			}
			case "sendPhoneAuthCode": {
				String code = String.valueOf(100000 + counter.incrementAndGet() % 900000);
				authCodes.put(request.optString("phone"), code);
				System.out.println("[server] auth code for " + request.optString("phone") + ": " + code);
				return reply("1", "ok", new JSONObject().put("phone", request.optString("phone")));
			}
			case "phoneAuthCodeLogin": {
				String phone = request.optString("phone");
				String code = authCodes.remove(phone);
				if (code == null || !code.equals(request.optString("authCode"))) {
					return reply("0", "验证码错误", null);
				}
				JSONObject user = find("phone", phone);
				String loginType = "phoneLogin";
				if (user == null) {
					user = newUser("p" + phone, "phoneVerifyCode", 0);
					user.put("phone", phone);
					loginType = "phoneRegister";
				}
				user.put("phoneToken", UUID.randomUUID().toString());
				return login(user, loginType);
			}
			case "phoneTokenLogin": {
				String token = request.optString("phonetoken");
				JSONObject user = token.isEmpty() ? null : find("phoneToken", token);
				if (user == null) {
					return reply("0", "手机号登录已失效", null);
				}
				return login(user, "phoneLogin");
			}
			case "getDeviceId":
				return reply("1", "ok", new JSONObject().put("deviceId", "D" + UUID.randomUUID().toString().replace("-", "")));
			case "speedyLogin": {
				String deviceId = request.optString("deviceId");
				if (deviceId.isEmpty()) {
					return reply("0", "设备id为空", null);
				}
				JSONObject user = find("deviceId", deviceId);
				String loginType = "quickLogin";
				if (user == null) {
					user = newUser("speedy" + (counter.get() + 1), "speedy", 1);
					user.put("deviceId", deviceId).put("password", UUID.randomUUID().toString().substring(0, 8));
					loginType = "quickRegister";
				}
				// the speedy user's password is given with every speedy login
				JSONObject res = login(user, loginType);
				res.getJSONObject("data").put("password", user.getString("password"));
				return res;
			}
			case "daHanLogin": {
				JSONObject dahan = new JSONObject(request.optString("dahanInfo", "{}"));
				String uid = dahan.optString("uid");
				if (uid.isEmpty()) {
					return reply("0", "大汉用户信息错误", null);
				}
				JSONObject user = find("dahanUid", uid);
				if (user == null) {
					user = newUser("dh" + uid, "dahan", 2);
					user.put("dahanUid", uid).put("nickName", dahan.optString("nickName", uid)).put("returnJson", dahan);
				}
				return login(user, "channelLogin");
			}
			case "heartbeat":
			case "bindGame":
			case "sendIdCardInfo": {
				JSONObject user = users.get(request.optString("userId"));
				if (user == null) {
					return reply("0", "用户不存在", null);
				}
				if (service.endsWith("bindGame")) {
					boundRoles.put(user.getString("userId"), request);
				} else {
					user.put("identity", "1".equals(request.optString("adult")) ? "1" : "-1");
				}
				return reply("1", "ok", new JSONObject().put("userId", user.getString("userId")));
			}
			default:
				return null;
			}
		} catch (Exception e) {
			return reply("0", String.valueOf(e), null);
		}
	}

	private static JSONObject find(String key, String value) {
		for (JSONObject user : users.values()) {
			if (!value.isEmpty() && value.equals(user.optString(key))) {
				return user;
			}
		}
		return null;
	}

	private static JSONObject newUser(String name, String currentUserType, int userType) throws Exception {
		String userId = String.valueOf(counter.incrementAndGet());
		JSONObject user = new JSONObject().put("userId", userId).put("userName", name).put("nickName", name)
				.put("userType", userType).put("currentUserType", currentUserType).put("identity", "0")
				.put("isNeedActivate", "0").put("is_limit", "0").put("phone", "").put("email", "")
				.put("palmId", "P" + userId).put("phoneToken", "");
		users.put(userId, user);
		return user;
	}

	/** The login reply: the user's data in the shape Brasaria_UserInfo.praseToBaseInfo_Server reads. */
	private static JSONObject login(JSONObject user, String loginType) throws Exception {
		JSONObject data = new JSONObject();
		for (String key : new String[] { "userId", "userName", "nickName", "userType", "currentUserType", "identity",
				"isNeedActivate", "phone", "email", "palmId", "phoneToken" }) {
			data.put(key, user.get(key));
		}
		if (user.has("returnJson")) {
			data.put("returnJson", user.get("returnJson"));
		}
		data.put("loginType", loginType).put("tokenId", "T" + user.getString("userId") + "-" + counter.incrementAndGet());
		boolean limit = "1".equals(user.optString("is_limit"));
		JSONObject idCard = new JSONObject().put("is_limit", limit ? "1" : "0")
				.put("limit_desc", limit ? "根据防沉迷规定，当前时段无法进入游戏" : "");
		data.put("idCardInfo", idCard).put("realnameLimit", idCard);
		if (!"0".equals(user.getString("identity"))) {
			data.put("identityAuth", new JSONObject().put("isAdult", "1".equals(user.getString("identity")) ? "1" : "0"));
		}
		return reply("1", "ok", data);
	}

	private static JSONObject reply(String status, String desc, JSONObject data) {
		JSONObject r = new JSONObject();
		try {
			r.put("status", status).put("code", "1".equals(status) ? "0" : "21001").put("desc", desc)
					.put("data", data == null ? new JSONObject() : data);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return r;
	}
}

/*
 * Stand-in for the SDK back-end server (plain stand-in, no real service behind it): statistics
 * logs, analytics events, customer service (new replies, service code, its page), phone binding
 * and the activity notice page. Asked by backend.BackendServer like the other service handlers.
 */
package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

public class MiscServices {

	/** Every statistics log and analytics event received, in order. */
	public static final List<JSONObject> logs = new ArrayList<JSONObject>();
	public static final List<JSONObject> events = new ArrayList<JSONObject>();
	/** userId -> replies the stand-in made / replies the user has seen on the service page. */
	static final HashMap<String, Integer> replies = new HashMap<String, Integer>();
	static final HashMap<String, Integer> seen = new HashMap<String, Integer>();
	/** phone -> verify code sent; userId -> bound phone. */
	static final HashMap<String, String> codes = new HashMap<String, String>();
	static final HashMap<String, String> phones = new HashMap<String, String>();
	static final Random random = new Random();

	public static synchronized JSONObject handle(String path, String service, JSONObject request) {
		try {
			if (service == null) {
				return page(path, request);
			}
			String userId = request.optString("userId");
			if (service.equals("palm.platform.log.send")) {
				logs.add(request);
				System.out.println("[log] " + request.optString("logId") + " " + request.optString("logKey") + " " + request.optJSONObject("logValue"));
				return reply("1", "0", "ok", new JSONObject());
			}
			if (service.equals("analytics.track")) {
				events.add(request);
				System.out.println("[analytics] " + request.optString("event") + " " + request.optString("distinctId") + " " + request.optJSONObject("properties"));
				return reply("1", "0", "ok", new JSONObject());
			}
			if (service.equals("palm.platform.service.newReply")) {
				int unread = count(replies, userId) - count(seen, userId);
				return reply("1", "0", "ok", new JSONObject().put("newReply", unread > 0 ? "1" : "0").put("count", unread));
			}
			if (service.equals("palm.platform.service.serviceCode")) {
				String who = userId.isEmpty() ? request.optString("deviceId") : userId;
				String code = String.format("%08d", ((who + request.optString("serviceId")).hashCode() & 0x7fffffff) % 100000000);
				return reply("1", "0", "ok", new JSONObject().put("serviceCode", code));
			}
			if (service.equals("palm.platform.ucenter.isBindPhone")) {
				return reply("1", "0", "ok", new JSONObject().put("isCollected", phones.containsKey(userId) ? "1" : "0"));
			}
			if (service.equals("palm.platform.ucenter.getVerifyCode")) {
				String phone = request.optString("phone");
				if (!phone.matches("1\\d{10}")) {
					return reply("0", "2001", "手机号格式错误", new JSONObject());
				}
				String code = String.format("%06d", random.nextInt(1000000));
				codes.put(phone, code);
				System.out.println("[sms] " + phone + " verify code " + code);
				return reply("1", "0", "ok", new JSONObject());
			}
			if (service.equals("palm.platform.ucenter.collectPhone")) {
				String phone = request.optString("phone");
				String code = codes.get(phone);
				if (code == null || !code.equals(request.optString("verifyCode"))) {
					return reply("0", "2002", "验证码错误", new JSONObject());
				}
				codes.remove(phone);
				phones.put(userId, phone);
				return reply("1", "0", "ok", new JSONObject().put("isCollected", "1"));
			}
		} catch (Exception e) {
			return reply("0", "9999", String.valueOf(e), new JSONObject());
		}
		return null;
	}

	/** The verify code last sent to a phone (a test reads it as the player reads the SMS). */
	public static synchronized String verifyCodeOf(String phone) {
		return codes.get(phone);
	}

	/**
	 * GET pages under /notice and /service, sent as text: {"html": ...}. Opening the customer-service
	 * page shows the replies so far (they count as seen) and the stand-in answers the player's
	 * question with one more reply.
	 */
	static JSONObject page(String path, JSONObject request) throws Exception {
		if (path.startsWith("/notice")) {
			return new JSONObject().put("html", "<html><body><h3>活动公告</h3><p>Brasaria 测试服活动进行中</p></body></html>");
		}
		if (path.startsWith("/service")) {
			String userId = request.optString("userId");
			int made = count(replies, userId);
			seen.put(userId, made);
			replies.put(userId, made + 1);
			return new JSONObject().put("html", "<html><body><h3>客服中心</h3><p>用户 " + userId + " 角色 " + request.optString("roleName")
					+ "</p><p>客服回复 " + made + " 条，您的问题已收到</p></body></html>");
		}
		return null;
	}

	static int count(HashMap<String, Integer> map, String userId) {
		Integer n = map.get(userId);
		return n == null ? 0 : n;
	}

	static JSONObject reply(String status, String code, String desc, JSONObject data) {
		try {
			return new JSONObject().put("status", status).put("code", code).put("desc", desc).put("data", data);
		} catch (Exception e) {
			return null;
		}
	}
}

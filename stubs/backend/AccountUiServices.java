/*
 * Stand-in for the SDK back-end server (plain stand-in, no real service behind it): the account
 * UI's services — activation code (an activation code is a key: this stand-in refuses every one),
 * real-name (ID card) check, kept on the account in AccountServices.users, the privacy agreement
 * version — and the prompt page (plain GET). Asked by backend.BackendServer like the other service
 * handlers.
 */
package backend;

import java.util.Calendar;

import org.json.JSONObject;

public class AccountUiServices {

	/** Current privacy agreement version; a test may raise it. */
	public static int agreementVersion = 1;

	public static JSONObject handle(String path, String service, JSONObject request) {
		try {
			if (service == null) {
				// the prompt page; BackendServer sends "html" as the page text
				return path.endsWith("/prompt") ? new JSONObject().put("html", "<html><body><h3>健康游戏忠告</h3></body></html>") : null;
			}
			if (service.equals("palm.platform.ucenter.activate")) {
				return reply("0", "激活码无效：" + request.optString("activateCode"), new JSONObject());
			}
			if (service.equals("palm.platform.ucenter.identityAuth")) {
				String id = request.optString("idNum");
				if (request.optString("realName").isEmpty() || id.length() != 18) {
					return reply("0", "id card invalid", new JSONObject());
				}
				// birth date is digits 7-14 of the ID number
				Calendar now = Calendar.getInstance();
				int birth = Integer.parseInt(id.substring(6, 14));
				int today = now.get(Calendar.YEAR) * 10000 + (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH);
				boolean adult = today - birth >= 180000;
				// kept on the account: its next login reply is verified ("1" adult, "2" minor; "0"/"-1" ask again)
				JSONObject user = AccountServices.users.get(request.optString("userId"));
				if (user != null) {
					user.put("identity", adult ? "1" : "2");
				}
				JSONObject auth = new JSONObject().put("isAdult", adult ? "1" : "0");
				return reply("1", "ok", new JSONObject().put("userId", request.optString("userId")).put("identityAuth", auth));
			}
			if (service.equals("palm.platform.ucenter.agreementVersion")) {
				return reply("1", "ok", new JSONObject().put("privacyAgreementContentVersion", agreementVersion)
						.put("privacyAgreementContent", "隐私政策 第" + agreementVersion + "版"));
			}
		} catch (Exception e) {
			return reply("0", String.valueOf(e), new JSONObject());
		}
		return null;
	}

	private static JSONObject reply(String status, String desc, Object data) {
		JSONObject r = new JSONObject();
		try {
			r.put("status", status).put("code", "1".equals(status) ? "0" : "1").put("desc", desc).put("data", data);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return r;
	}
}

/*
 * Stand-in for the SDK's billing server (a plain stand-in, not the real service): the charge
 * services the pay classes call — order creation (chargeInfo), gift codes (giftExchange), the order
 * behind a QR code (qrOrder), a user's total recharge (totalMoney: the orders reported paid) — and
 * the gateway pay page (GET /gwpay, plain HTML), whose pay step answers unpaid unless a test's own
 * call (setPaidForTest) set it paid. Replies are computed from the request; state lives in the static maps below.
 */
package backend;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayServices {

	static final String BASE = "http://127.0.0.1:18321";

	// orderId -> order (request values + orderId)
	static final Map<String, JSONObject> ORDERS = new LinkedHashMap<>();
	// orderIds reported paid, by the channel (paid) or the gateway page's pay step
	static final java.util.Set<String> PAID = new java.util.HashSet<>();
	// uniqueCode -> order values a QR code stands for
	static final Map<String, JSONObject> QR_ORDERS = new HashMap<>();
	// gift codes this server has issued
	static final String[] GIFT_CODES = { "BRASARIA2024", "WELCOME888" };

	static int orderCounter;
	static int qrCounter;
	static boolean paidForTest;

	public static synchronized JSONObject handle(String path, String service, JSONObject request) {
		try {
			if (service == null) {
				if (path.startsWith("/gwpay"))
					return gwPay(path, request);
				return null;
			}
			switch (service) {
			case "palm.platform.charge.chargeInfo":
				return chargeInfo(request);
			case "palm.platform.charge.giftExchange":
				return giftExchange(request);
			case "palm.platform.charge.qrOrder":
				return qrOrder(request);
			case "palm.platform.charge.totalMoney":
				return totalMoney(request);
			default:
				return null;
			}
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	/** Stores the order values a QR code stands for (what the shop that prints the code does) and returns its uniqueCode. */
	public static synchronized String newQrOrder(JSONObject order) {
		String uniqueCode = "QR" + (++qrCounter);
		QR_ORDERS.put(uniqueCode, order);
		return uniqueCode;
	}

	/** Only a test calls this, to have the gateway page's pay step answer paid. */
	public static synchronized void setPaidForTest(boolean paid) {
		paidForTest = paid;
	}

	/** The channel's server reports a paid order. */
	public static synchronized void paid(String orderId) {
		PAID.add(orderId);
	}

	// chargeCash (fen) must be a positive number; propId "gw…" asks for gateway pay
	static JSONObject chargeInfo(JSONObject req) throws JSONException {
		String cash = req.optString("chargeCash");
		double amount;
		try {
			amount = Double.parseDouble(cash);
		} catch (NumberFormatException e) {
			amount = 0;
		}
		if (!(amount > 0))
			return refuse("21101", "充值金额错误: " + cash);
		String propId = req.optString("propId");
		String orderId = String.format(Locale.ROOT, "BR%08d", ++orderCounter);
		boolean gateway = propId.startsWith("gw");
		JSONObject channelData = new JSONObject();
		if (gateway)
			channelData.put("driver_url", BASE + "/gwpay?orderId=" + orderId);
		JSONObject order = new JSONObject(req.toString()).put("orderId", orderId);
		order.remove("service");
		order.remove("sessionId");
		ORDERS.put(orderId, order);
		return ok(new JSONObject().put("orderId", orderId).put("propId", propId)
				.put("chargeType", gateway ? "2" : "1").put("combinePrice", cash).put("channelData", channelData));
	}

	static JSONObject giftExchange(JSONObject req) throws JSONException {
		String code = req.optString("giftCode").trim().toUpperCase(Locale.ROOT);
		for (String known : GIFT_CODES) {
			if (known.equals(code))
				return ok(new JSONObject().put("packageId", "pkg_" + code.toLowerCase(Locale.ROOT)));
		}
		return refuse("21185", "礼包码无效: " + req.optString("giftCode"));
	}

	static JSONObject qrOrder(JSONObject req) throws JSONException {
		JSONObject order = QR_ORDERS.get(req.optString("uniqueCode"));
		if (order == null)
			return refuse("21301", "二维码订单不存在: " + req.optString("uniqueCode"));
		return ok(order);
	}

	// sum of chargeCash (fen) of this user's paid orders
	static JSONObject totalMoney(JSONObject req) throws JSONException {
		String userId = req.optString("userId");
		long amount = 0;
		for (JSONObject order : ORDERS.values()) {
			if (userId.equals(order.optString("userId")) && PAID.contains(order.optString("orderId")))
				amount += (long) Double.parseDouble(order.optString("chargeCash"));
		}
		return ok(new JSONObject().put("amount", amount));
	}

	// the gateway pay page: its pay link (/gwpay/pay) records the order paid only if a test set it so,
	// then goes on to the result link (pay_result=success|fail); its cancel link ends with pay_result=cancel
	static JSONObject gwPay(String path, JSONObject req) throws JSONException {
		String orderId = req.optString("orderId");
		JSONObject order = ORDERS.get(orderId);
		if (order == null)
			return refuse("21302", "订单不存在: " + orderId);
		String result = BASE + "/gwpay?orderId=" + orderId + "&pay_result=";
		if (path.equals("/gwpay/pay")) {
			if (paidForTest)
				PAID.add(orderId);
			return new JSONObject().put("html", "<html><head><meta http-equiv=\"refresh\" content=\"0;url=" + result + (paidForTest ? "success" : "fail") + "\"></head></html>");
		}
		return new JSONObject().put("html", "<html><body><p>" + order.optString("propName") + " " + order.optString("chargeCash") + "</p><a href=\""
				+ BASE + "/gwpay/pay?orderId=" + orderId + "\">支付</a> <a href=\"" + result + "cancel\">取消</a></body></html>");
	}

	static JSONObject ok(JSONObject data) throws JSONException {
		return new JSONObject().put("status", "1").put("code", "21000").put("desc", "成功").put("data", data);
	}

	static JSONObject refuse(String code, String desc) throws JSONException {
		return new JSONObject().put("status", "0").put("code", code).put("desc", desc);
	}
}

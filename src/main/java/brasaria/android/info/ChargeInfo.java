/*
 * Holds one order. praseToChargeInfo copies the item and currency passed in by the caller and
 * reads the order ID, charge type, amount and channel data from the server's data object. The
 * caller then adds the item's name, count and description through the setters. Nothing else
 * changes the server fields after parsing.
 */
package brasaria.android.info;

import org.json.JSONObject;

import brasaria.tools.android.logs.Logs;

/**
 * 计费信息：服务端下单结果（订单号、计费类型、金额、渠道数据）加上游戏传入的道具展示信息
 */
public class ChargeInfo {

	private static final String TAG = "ChargeInfo";

	private String propId;
	private String currencyType;
	private String orderId;
	// ChargeType 1、自建计费（渠道） 其它、网关计费
	private String chargeType;
	// 订单金额，单位分
	private String combinePrice;
	// 渠道计费数据，网关计费时含 driver_url
	private JSONObject channelData;

	private String propName;
	private String propCount;
	private String propDes;
	private String virtualCoinUnit;
	private String virtualCoin;

	/**
	 * 解析计费信息接口返回的 data，缺少字段时返回 null
	 */
	public static ChargeInfo praseToChargeInfo(String propId, String currencyType, JSONObject res) {
		try {
			ChargeInfo info = new ChargeInfo();
			info.propId = propId;
			info.currencyType = currencyType;
			// The amount stays a string exactly as the server sent it, in fen. For example, "600"
			// is six yuan, and no number conversion is done here.
			info.orderId = res.getString("orderId");
			info.chargeType = res.getString("chargeType");
			info.combinePrice = res.getString("combinePrice");
			info.channelData = res.getJSONObject("channelData");
			return info;
		} catch (Exception e) {
			Logs.e(TAG, "praseToChargeInfo error, res == " + res + ", e == " + e);
			return null;
		}
	}

	public String getPropId() {
		return propId;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getChargeType() {
		return chargeType;
	}

	public String getCombinePrice() {
		return combinePrice;
	}

	public JSONObject getChannelData() {
		return channelData;
	}

	public String getPropName() {
		return propName;
	}

	public void setPropName(String propName) {
		this.propName = propName;
	}

	public String getPropCount() {
		return propCount;
	}

	public void setPropCount(String propCount) {
		this.propCount = propCount;
	}

	public String getPropDes() {
		return propDes;
	}

	public void setPropDes(String propDes) {
		this.propDes = propDes;
	}

	public void setVirtualCoinUnit(String virtualCoinUnit) {
		this.virtualCoinUnit = virtualCoinUnit;
	}

	public void setVirtualCoin(String virtualCoin) {
		this.virtualCoin = virtualCoin;
	}
}

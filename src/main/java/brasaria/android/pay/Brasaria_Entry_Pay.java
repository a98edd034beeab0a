/*
 * Starts an in-app purchase for the game, guarding against overlapping attempts through the shared
 * Brasaria_Statics.IsExecute flag. Brasaria_Pay_FormSdk checks the caller's product, user and role
 * data and logs start and failure events. It reports each rejection through the caller's callback,
 * then asks Brasaria_Charge_GetChargeInfo for charge info asynchronously. The result is routed
 * either to the channel manager or to a gateway URL, depending on ChargeType. A scan-code path
 * first fetches an order by unique code and replays its fields through
 * Brasaria_Pay_FormSdk_QrCode, showing outcomes only as toasts. State is shared through
 * Brasaria_Statics (IsExecute, mChargingResult, payUUID) and Brasaria_Entry_Model (mActivity,
 * mChargeInfo, user and game info).
 */
package brasaria.android.pay;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import java.util.HashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.callback.Brasaria_PaymentCallBack;
import brasaria.android.channels.Brasaria_Channels_Manage;
import brasaria.android.info.ChargeInfo;
import brasaria.android.info.GameInfo;
import brasaria.android.pay.gw.Brasaria_GW_Pay;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Tip;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.phoneinfo.DK_GetPhoneInfo;

/**
 * Lazily created singleton holding the payment entry points; all per-payment state lives in static
 * holders, so only one payment can be prepared at a time.
 */
public class Brasaria_Entry_Pay {

	/**
	 * Set once by getInstance under the class lock and returned on every later call.
	 */
	private static Brasaria_Entry_Pay mBrasaria_Entry_Pay;

	/**
	 * Double-checked creation: the outer null test skips locking once the instance exists, and the
	 * inner test stops two threads that both passed the outer test from each creating one.
	 */
	public static Brasaria_Entry_Pay getInstance() {
		if (mBrasaria_Entry_Pay == null) {
			synchronized (Brasaria_Entry_Pay.class) {
				if (mBrasaria_Entry_Pay == null) {
					mBrasaria_Entry_Pay = new Brasaria_Entry_Pay();
				}
			}
		}
		return mBrasaria_Entry_Pay;
	}

	/**
	 * 支付接口
	 *
	 * @param propId
	 *            道具ID(必须)
	 * @param chargeCash
	 *            现金额度
	 * @param propName
	 *            道具名称(必须)
	 *
	 * @param propCount
	 *            购买道具 数量
	 *
	 * @param propDes
	 *            道具描述(可选)
	 *
	 * @param Gameurl
	 *            游 戏 url(可选)
	 * @param ExtendParams
	 *            透传参数(可选)
	 */
	public void Brasaria_Pay_FormSdk(String propId, String chargeCash,
			String currencyType, String propName, String propCount,
			String propDes, String Gameurl, String virtualCoinUnit,
			String virtualCoin, String ExtendParams, Brasaria_PaymentCallBack callBack,String rolelv,String roleviplv,String orderCode,String uniqueCode) {

		// IsExecute works as a re-entrancy lock: a second call made while one is being prepared is
		// dropped with only a log line and no callback. Every early return below clears the flag,
		// and the async listener clears it in its branches.
		if (Brasaria_Statics.IsExecute) {
			Logs.e("info", "Brasaria_Pay IsExecute == true");
			return;
		} else {
			Brasaria_Statics.IsExecute = true;
		}

		// With no callback there is nobody to notify, so only a toast is shown and the lock is
		// released.
		if (callBack == null) {
			Logs.e("info", "  Brasaria_Pay callBack = null");
			Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_callbackerror"), Toast.LENGTH_SHORT);
			Brasaria_Statics.IsExecute = false;
			return;
		}
		// 设置支付id
		Brasaria_Statics.payUUID = UUID.randomUUID().toString();
		Log.i("msg", "payUUID == " + Brasaria_Statics.payUUID);
		// 启动日志
		try {
			// Logs the start event with every caller argument plus the login and fresh pay UUIDs,
			// so later failure events can be matched to this attempt. Any exception is only
			// printed so logging can never stop the payment.
			JSONObject mJsonObject = new JSONObject();
			mJsonObject.put("propId", propId);
			mJsonObject.put("chargeCash", chargeCash);
			mJsonObject.put("currencyType", currencyType);
			mJsonObject.put("propName", propName);
			mJsonObject.put("propCount", propCount);
			mJsonObject.put("propDes", propDes);
			mJsonObject.put("Gameurl", Gameurl);
			mJsonObject.put("ExtendParams", ExtendParams);
			mJsonObject.put("loginUUID", Brasaria_Statics.loginUUID);
			mJsonObject.put("payUUID", Brasaria_Statics.payUUID);
			HashMap<String, Object> logValue = new HashMap<String, Object>();
			logValue.put("eventKey", "BaseSdkPayStart");
			logValue.put("eventParams", mJsonObject.toString());
			Brasaria_Entry
					.getInstance(Brasaria_Entry_Model.mActivity)
					.Brasaria_SendGameInfoLog("118", "sdk-act", logValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The callback is stored before validation because every failure branch below reports
		// through Brasaria_Statics.mChargingResult. The previous charge info is cleared so a stale
		// object from an earlier attempt is never used.
		Brasaria_Statics.mChargingResult = callBack;
		Brasaria_Entry_Model.getInstance().mChargeInfo = null;

		// Product checks come first; this failure passes an empty pbid rather than propId, since
		// propId itself may be the missing value.
		if (Brasaria_Statics.IsNull(propId) || Brasaria_Statics.IsNull(propName)) {
			// 支付失败日志
			try {
				JSONObject mJsonObject = new JSONObject();
				mJsonObject.put("message", "propId or propName为空");
				mJsonObject.put("loginUUID", Brasaria_Statics.loginUUID);
				mJsonObject.put("payUUID", Brasaria_Statics.payUUID);
				HashMap<String, Object> logValue = new HashMap<String, Object>();
				logValue.put("eventKey", "BaseSdkPayFail");
				logValue.put("eventParams", mJsonObject.toString());
				Brasaria_Entry
						.getInstance(Brasaria_Entry_Model.mActivity)
						.Brasaria_SendGameInfoLog("118", "sdk-act", logValue);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_pbiderror"), Toast.LENGTH_SHORT);
			Brasaria_Statics.mChargingResult.Brasaria_PaymentFail(
					100, "", "");
			Brasaria_Statics.IsExecute = false;
			return;
		}

		// A missing user id blocks payment only when GameInfo.GameType is "1"; other game types
		// may pay without a logged-in account.
		if (Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().userInfo.getUserID())&& GameInfo.GameType=="1") {// 用户信息
			// 支付失败日志
			try {
				JSONObject mJsonObject = new JSONObject();
				mJsonObject.put("message", "需账号登录后才能支付");
				mJsonObject.put("loginUUID", Brasaria_Statics.loginUUID);
				mJsonObject.put("payUUID", Brasaria_Statics.payUUID);
				HashMap<String, Object> logValue = new HashMap<String, Object>();
				logValue.put("eventKey", "BaseSdkPayFail");
				logValue.put("eventParams", mJsonObject.toString());
				Brasaria_Entry
						.getInstance(Brasaria_Entry_Model.mActivity)
						.Brasaria_SendGameInfoLog("118", "sdk-act", logValue);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_useriderror"), Toast.LENGTH_SHORT);
			Brasaria_Statics.mChargingResult.Brasaria_PaymentFail(
					100, "", propId);
			Brasaria_Statics.IsExecute = false;
			return;
		}
		// Role and server ids come from the stored game info here, not from arguments, so the game
		// must have set them before paying.
		if (Brasaria_Statics
				.IsNull(Brasaria_Entry_Model.getInstance().mGameInfo.getRoleId())
				|| Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().mGameInfo.getGameServerId())) {
			// 支付失败日志
			try {
				JSONObject mJsonObject = new JSONObject();
				mJsonObject.put("message", "角色ID或区服ID为空");
				mJsonObject.put("loginUUID", Brasaria_Statics.loginUUID);
				mJsonObject.put("payUUID", Brasaria_Statics.payUUID);
				HashMap<String, Object> logValue = new HashMap<String, Object>();
				logValue.put("eventKey", "BaseSdkPayFail");
				logValue.put("eventParams", mJsonObject.toString());
				Brasaria_Entry
						.getInstance(Brasaria_Entry_Model.mActivity)
						.Brasaria_SendGameInfoLog("118", "sdk-act", logValue);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_setgameinfoerror"), Toast.LENGTH_SHORT);
			Brasaria_Statics.mChargingResult.Brasaria_PaymentFail(
					100, "", propId);
			Brasaria_Statics.IsExecute = false;
			return;
		}
		// 提示设置gameinfo 接口
		if (Brasaria_Statics.GameRoleLoginType != 2) {
			// 支付失败日志
			try {
				// Requires Brasaria_Statics.GameRoleLoginType to be 2, which is set outside this
				// method; any other value is logged and reported as failure code 100.
				JSONObject mJsonObject = new JSONObject();
				mJsonObject.put("message", "请调用设置游戏信息接口");
				mJsonObject.put("loginUUID", Brasaria_Statics.loginUUID);
				mJsonObject.put("payUUID", Brasaria_Statics.payUUID);
				HashMap<String, Object> logValue = new HashMap<String, Object>();
				logValue.put("eventKey", "BaseSdkPayFail");
				logValue.put("eventParams", mJsonObject.toString());
				Brasaria_Entry
						.getInstance(Brasaria_Entry_Model.mActivity)
						.Brasaria_SendGameInfoLog("118", "sdk-act", logValue);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_gameinfologin_noset"), Toast.LENGTH_SHORT);
			Brasaria_Statics.mChargingResult.Brasaria_PaymentFail(
					100, "", propId);
			Brasaria_Statics.IsExecute = false;
			return;
		}

		// From here the flow is asynchronous: the listener's start shows a non-cancelable loading
		// view, and GetChargeInfo_Res decides the route and releases the lock.
		Brasaria_Charge_GetChargeInfo mGetChargeInfo = new Brasaria_Charge_GetChargeInfo(Brasaria_Entry_Model.mActivity);
		// The three trailing nulls fill the roleId, roleName and serverId slots that the scan-code
		// variant fills from its order data.
		mGetChargeInfo.start_getChargeInfo_new(propId, propName, propCount,
				chargeCash, currencyType, ExtendParams, Gameurl, virtualCoinUnit,
				virtualCoin,new Brasaria_Charge_GetChargeInfo.GetChargeInfo_Listener() {

					@Override
					public void start() {
						Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity,Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_pay_prepareing"), false);
					}

					@Override
					public void GetChargeInfo_Res(int status, int code,String des, JSONObject res) {

						// Only code 21000 together with status 0 counts as success; any other pair
						// goes to the tip dialog in the else branch.
						if (code == 21000 && status == 0) {
							// praseToChargeInfo returning null is treated as unparseable data and
							// reported with code 106.
							Brasaria_Entry_Model.getInstance().mChargeInfo = ChargeInfo
									.praseToChargeInfo(propId, currencyType,res);
							if (Brasaria_Entry_Model.getInstance().mChargeInfo == null) {
								Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_prasecharginfoerror"), Toast.LENGTH_SHORT);
								Brasaria_Statics.mChargingResult.Brasaria_PaymentFail(106, "",propId);
								Brasaria_Statics.IsExecute = false;
								Brasaria_Loading.stop_Loading();
							} else {

								// The display fields are taken from this call's arguments rather
								// than the response, so the parsed object carries the caller's
								// name, count, description and virtual coin values.
								Brasaria_Entry_Model.getInstance().mChargeInfo
										.setPropName(propName);
								Brasaria_Entry_Model.getInstance().mChargeInfo
										.setPropCount(propCount);
								Brasaria_Entry_Model.getInstance().mChargeInfo
										.setPropDes(propDes);
								Brasaria_Entry_Model.getInstance().mChargeInfo
										.setVirtualCoinUnit(virtualCoinUnit);
								Brasaria_Entry_Model.getInstance().mChargeInfo
										.setVirtualCoin(virtualCoin);

								// ChargeType 1、自建计费2、网关计费

								if (Brasaria_Entry_Model.getInstance().mChargeInfo.getChargeType().equals("1")) {
									// ChargeType "1" uses the channel manager: its channel data
									// must first pass Analysis_ChargrInfo, and then Pay() is
									// started. The lock is released right after Pay() returns, so
									// it covers only preparation, not the payment itself.
									if (Brasaria_Channels_Manage
											.getInstance()
											.Analysis_ChargrInfo(
													Brasaria_Entry_Model
															.getInstance().mChargeInfo
															.getChannelData())) {
										Brasaria_Channels_Manage.getInstance().Pay();
										Brasaria_Statics.IsExecute = false;
										Brasaria_Loading.stop_Loading();
									} else {
										Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_prasecharginfoerror"), Toast.LENGTH_SHORT);
										Brasaria_Statics.mChargingResult.Brasaria_PaymentFail(106,"", propId);
										Brasaria_Statics.IsExecute = false;
										Brasaria_Loading.stop_Loading();
									}
								} else {

									// Any ChargeType other than "1" takes the gateway route:
									// getString throws JSONException when driver_url is absent,
									// which is reported as code 106.
									JSONObject channelData = Brasaria_Entry_Model.getInstance().mChargeInfo.getChannelData();
									String gw_payurl="";
									try {
										gw_payurl = channelData.getString("driver_url");
										Brasaria_GW_Pay.getInstance().startPay(Brasaria_Entry_Model.mActivity,gw_payurl);
										
									} catch (JSONException e) {
										e.printStackTrace();
										Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_prasecharginfoerror"), Toast.LENGTH_SHORT);
										Brasaria_Statics.mChargingResult.Brasaria_PaymentFail(106,"", propId);
										Brasaria_Statics.IsExecute = false;
										Brasaria_Loading.stop_Loading();
									}
									
								}

							}

						} else {

							// On a failed lookup the server's description is shown in a tip with
							// one close button. Confirming reports code 102, while cancelling only
							// dismisses. The lock and loading view are released at once, so a new
							// payment may start while the tip is still open.
							String confirm = Brasaria_GetResId
									.GetString(
											Brasaria_Entry_Model.mActivity,
											"brasaria_realname_tipbutton_closedialog");
							// Kept in the mBrasaria_Tip field so the click handlers can dismiss
							// this same dialog.
							mBrasaria_Tip = new Brasaria_Tip(
									Brasaria_Entry_Model.mActivity,
									true,
									confirm,
									null,
									des,
									new Brasaria_Tip.OnTipClickListener() {
										@Override
										public void onClickConfirm() {
											mBrasaria_Tip.dismiss();
											Brasaria_Statics.mChargingResult
													.Brasaria_PaymentFail(
															102,
															"",propId);
										}

										@Override
										public void onClickCancel() {
											mBrasaria_Tip.dismiss();
										}
									});
							mBrasaria_Tip.show();
							Brasaria_Statics.IsExecute = false;
							Brasaria_Loading.stop_Loading();
						}

					}
				},rolelv,roleviplv,orderCode,uniqueCode,null,null,null);

	}

	/**
	 * Scan-code entry: fetches the order for uniqueCode, and QrOrderListener then starts the
	 * payment from the order's fields.
	 */
	public void Brasaria_Pay_For_QRCode(String uniqueCode){
		new Brasaria_Charge_GetChargeInfo(Brasaria_Entry_Model.mActivity).start_qrOrder(new QrOrderListener(this, uniqueCode), uniqueCode);
	}

	/**
	 * Variant driven by a fetched order. Unlike Brasaria_Pay_FormSdk it sends no event logs,
	 * checks the network, takes role data from its arguments, and skips the GameRoleLoginType
	 * check.
	 */
	void Brasaria_Pay_FormSdk_QrCode(String propId, String chargeCash,
			String currencyType, String propName, String propCount,
			String propDes, String Gameurl, String virtualCoinUnit,
			String virtualCoin, String ExtendParams, Brasaria_PaymentCallBack callBack,
			String rolelv, String roleviplv, String orderCode, String uniqueCode,
			String roleId, String roleName, String serverId) {

		// Shares the same IsExecute lock, so a scan-code payment and a direct payment cannot be
		// prepared at the same time.
		if (Brasaria_Statics.IsExecute) {
			Logs.e("info", "Brasaria_Pay IsExecute == true");
			return;
		} else {
			Brasaria_Statics.IsExecute = true;
		}

		if (callBack == null) {
			Logs.e("info", "  Brasaria_Pay callBack = null");
			Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_callbackerror"), Toast.LENGTH_SHORT);
			Brasaria_Statics.IsExecute = false;
			return;
		}

		// 回调
		Brasaria_Statics.mChargingResult = callBack;
		Brasaria_Entry_Model.getInstance().mChargeInfo = null;

		// As in the direct path, a missing product id or name reports code 100 with an empty pbid.
		if (Brasaria_Statics.IsNull(propId) || Brasaria_Statics.IsNull(propName)) {
			Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_pbiderror"), Toast.LENGTH_SHORT);
			Brasaria_Statics.mChargingResult.Brasaria_PaymentFail(
					100, "", "");
			Brasaria_Statics.IsExecute = false;
			return;
		}
		// 网络是否开启
		if (!DK_GetPhoneInfo.getInstance(Brasaria_Entry_Model.mActivity)
				.NetworkIsAvailable()) {
			// The dialog reports failure code -5 from whichever button is pressed; the lock is
			// released now, not when the dialog closes.
			OpennetworkTip(propId);
			Brasaria_Statics.IsExecute = false;
			return;
		}
		// 用户信息
		if (Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().userInfo.getUserID())&& GameInfo.GameType=="1") {
			Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_useriderror"), Toast.LENGTH_SHORT);
			Brasaria_Statics.mChargingResult.Brasaria_PaymentFail(
					100, "", propId);
			Brasaria_Statics.IsExecute = false;
			return;
		}
		// 角色信息
		if (GameInfo.GameType=="1"&&(Brasaria_Statics.IsNull(roleId)
				|| Brasaria_Statics.IsNull(roleName) || Brasaria_Statics.IsNull(serverId))) {
			Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_setgameinfoerror"), Toast.LENGTH_SHORT);
			Brasaria_Statics.mChargingResult.Brasaria_PaymentFail(
					100, "", propId);
			Brasaria_Statics.IsExecute = false;
			return;
		}

		Brasaria_Charge_GetChargeInfo mGetChargeInfo = new Brasaria_Charge_GetChargeInfo(Brasaria_Entry_Model.mActivity);
		// Unlike the direct path, all seven display fields travel inside QrCodeChargeInfoListener
		// instead of being captured by an anonymous class.
		mGetChargeInfo.start_getChargeInfo_new(propId, propName, propCount,
				chargeCash, currencyType, ExtendParams, Gameurl, virtualCoinUnit,
				virtualCoin,
				new QrCodeChargeInfoListener(this, propId, currencyType, propName,
						propCount, propDes, virtualCoinUnit, virtualCoin),
				rolelv,roleviplv,orderCode,uniqueCode,roleId,roleName,serverId);

	}

	/**
	 * Holds the most recently shown failure tip; each new failure overwrites it.
	 */
	Brasaria_Tip mBrasaria_Tip;

	/**
	 * Shows a dialog that can be closed only through its buttons. Both buttons report -5 for pbid,
	 * and "open" also launches the wireless settings screen.
	 */
	private void OpennetworkTip(final String pbid) {

		AlertDialog.Builder builder = new AlertDialog.Builder(
				Brasaria_Entry_Model.mActivity);
		builder.setTitle("");
        builder.setMessage(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_opennetwork"));
        builder.setPositiveButton(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_dialog_open"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Brasaria_Statics.mChargingResult.Brasaria_PaymentFail(
                        -5, "", pbid);
                Intent intent_ = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                intent_.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Brasaria_Entry_Model.mActivity.startActivityForResult(intent_, 0);
            }
		});
        builder.setNegativeButton(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_dialog_cancel"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Brasaria_Statics.mChargingResult.Brasaria_PaymentFail(
                        -5, "", pbid);
            }
        });
        // Consumes back, menu and search presses so that, together with setCancelable(false), no
        // path can close the dialog without a button and its callback.
        builder.setOnKeyListener(new android.content.DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {

                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        return true;
                    case KeyEvent.KEYCODE_MENU:
                        return true;
                    case KeyEvent.KEYCODE_SEARCH:
                        return true;
                }
                return false;
            }
        });
		builder.setCancelable(false);
		builder.show();

	}

	// 二维码支付流程中获取计费信息的回调
	static class QrCodeChargeInfoListener implements Brasaria_Charge_GetChargeInfo.GetChargeInfo_Listener{
		/**
		 * These fields keep the caller's values until the async result arrives, when they are
		 * copied onto the parsed ChargeInfo.
		 */
		private final String propId;

		private final String currencyType;

		private final String propName;

		private final String propCount;

		private final String propDes;

		private final String virtualCoinUnit;

		private final String virtualCoin;

		/**
		 * Package-visible so ChargeInfoFailTipListener can reach the shared mBrasaria_Tip through
		 * it.
		 */
		final Brasaria_Entry_Pay owner;

		QrCodeChargeInfoListener(final Brasaria_Entry_Pay owner,final String propId,
							final String currencyType,final String propName,final String propCount,
							final String propDes,final String virtualCoinUnit,final String virtualCoin) {
			super();

			this.propId = propId;

			this.owner = owner;

			this.currencyType = currencyType;

			this.propName = propName;

			this.propCount = propCount;

			this.propDes = propDes;

			this.virtualCoinUnit = virtualCoinUnit;

			this.virtualCoin = virtualCoin;
		}

		@Override
		public void start() {
			Brasaria_Loading
					.show_Loading(
							Brasaria_Entry_Model.mActivity,
							Brasaria_GetResId
									.GetString(
											Brasaria_Entry_Model.mActivity,
											"brasaria_tip_pay_prepareing"),
							false);
		}

		@Override
		public void GetChargeInfo_Res(int status, int code,
									  String des, JSONObject res) {

			// The loading view is stopped before any branch here, whereas the direct path stops it
			// separately in each branch.
			Brasaria_Loading.stop_Loading();
			// Uses the same 21000/status-0 success test and parsing as the direct path.
			if (code == 21000 && status == 0) {
				Brasaria_Entry_Model.getInstance().mChargeInfo = ChargeInfo
						.praseToChargeInfo(propId,
								currencyType, res);
				if (Brasaria_Entry_Model.getInstance().mChargeInfo == null) {
					Brasaria_Toast
							.makeText(
									Brasaria_Entry_Model.mActivity,
									Brasaria_GetResId
											.GetString(
													Brasaria_Entry_Model.mActivity,
													"brasaria_tip_prasecharginfoerror"),
									Toast.LENGTH_SHORT);
					Brasaria_Statics.mChargingResult
							.Brasaria_PaymentFail(
									106,
									"",propId);
					Brasaria_Statics.IsExecute = false;
				} else {

					Brasaria_Entry_Model.getInstance().mChargeInfo
							.setPropName(propName);
					Brasaria_Entry_Model.getInstance().mChargeInfo
							.setPropCount(propCount);
					Brasaria_Entry_Model.getInstance().mChargeInfo
							.setPropDes(propDes);
					Brasaria_Entry_Model.getInstance().mChargeInfo
							.setVirtualCoinUnit(virtualCoinUnit);
					Brasaria_Entry_Model.getInstance().mChargeInfo
							.setVirtualCoin(virtualCoin);

					// ChargeType 1、自建计费2、网关计费

					if (Brasaria_Entry_Model.getInstance().mChargeInfo.getChargeType().equals("1")) {
						// Same channel route as the direct path: if Analysis_ChargrInfo accepts
						// the channel data, Pay() is called and the lock is then released.
						if (Brasaria_Channels_Manage
								.getInstance()
								.Analysis_ChargrInfo(
										Brasaria_Entry_Model
												.getInstance().mChargeInfo
												.getChannelData())) {
							Brasaria_Channels_Manage.getInstance().Pay();
							Brasaria_Statics.IsExecute = false;
						} else {
							Brasaria_Toast
									.makeText(
											Brasaria_Entry_Model.mActivity,
											Brasaria_GetResId
													.GetString(
															Brasaria_Entry_Model.mActivity,
															"brasaria_tip_prasecharginfoerror"),
											Toast.LENGTH_SHORT);
							Brasaria_Statics.mChargingResult
									.Brasaria_PaymentFail(
											106,
											"", propId);
							Brasaria_Statics.IsExecute = false;
						}

					}else {

						// Gateway route: a missing driver_url raises JSONException and is reported
						// as code 106.
						JSONObject channelData = Brasaria_Entry_Model.getInstance().mChargeInfo.getChannelData();
						String gw_payurl="";
						try {
							gw_payurl = channelData.getString("driver_url");
							Brasaria_GW_Pay.getInstance().startPay(Brasaria_Entry_Model.mActivity,gw_payurl);

						} catch (JSONException e) {
							e.printStackTrace();
							Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_prasecharginfoerror"), Toast.LENGTH_SHORT);
							Brasaria_Statics.mChargingResult.Brasaria_PaymentFail(106,"",propId);
							Brasaria_Statics.IsExecute = false;
						}
					}

				}

			} else {
				// Failure differs from the direct path: no tip dialog, just a toast with the code
				// and description appended. The server's own code, rather than 102, goes to the
				// callback.
				Brasaria_Toast
						.makeText(
								Brasaria_Entry_Model.mActivity,
								Brasaria_GetResId
										.GetString(
												Brasaria_Entry_Model.mActivity,
												"brasaria_tip_getcharginfoerror")
										+ code
										+ " "
										+ des,
								Toast.LENGTH_SHORT);
				Brasaria_Statics.mChargingResult
						.Brasaria_PaymentFail(code, "",propId);
				Brasaria_Statics.IsExecute = false;
			}

		}
	}

	// 计费信息获取失败提示框的按钮回调
	static class ChargeInfoFailTipListener implements Brasaria_Tip.OnTipClickListener{
		/**
		 * Button handler for a charge-info failure tip: confirm reports code 102 for propId,
		 * cancel only dismisses.
		 */
		private final String propId;

		final QrCodeChargeInfoListener outer;

		ChargeInfoFailTipListener(final QrCodeChargeInfoListener parent,final String propId) {
			super();

			outer = parent;

			this.propId = propId;
		}

		@Override
		public void onClickConfirm() {
			// The tip is reached through outer.owner, meaning whichever tip the owning instance
			// last stored in mBrasaria_Tip.
			outer.owner.mBrasaria_Tip.dismiss();
			Brasaria_Statics.mChargingResult
					.Brasaria_PaymentFail(
							102,
							"",propId);
		}

		@Override
		public void onClickCancel() {
			outer.owner.mBrasaria_Tip.dismiss();
		}

	}

	// 扫码支付：取到二维码对应的订单后，按订单内容发起支付，结果以提示显示
	static class QrOrderListener implements Brasaria_Charge_GetChargeInfo.GetChargeInfo_Listener{

		/**
		 * The scan-code order key; it is also passed as pbid when the order lookup fails.
		 */
		private final String uniqueCode;

		final Brasaria_Entry_Pay owner;

		QrOrderListener(final Brasaria_Entry_Pay owner,final String uniqueCode) {
			super();

			this.owner = owner;

			this.uniqueCode = uniqueCode;
		}

		@Override
		public void start() {
			Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_loading"), false);
		}

		@Override
		public void GetChargeInfo_Res(int status, int code, String des, JSONObject res) {
			// The loading view from start() is stopped before either outcome is handled.
			Brasaria_Loading.stop_Loading();
			// 取不到订单时只报告失败
			if (code != 21000 || status != 0 || res == null) {
				// A failed or empty lookup is only shown as a toast; the lock was never taken on
				// this path, so nothing needs releasing.
				new ToastResultCallBack(this).Brasaria_PaymentFail(code, des, uniqueCode);
				return;
			}
			// optString yields an empty string for absent keys instead of throwing, so an
			// incomplete order reaches the checks in Brasaria_Pay_FormSdk_QrCode. A
			// ToastResultCallBack replaces a game callback, so results are shown to the user and
			// not returned to game code.
			owner.Brasaria_Pay_FormSdk_QrCode(res.optString("propId"), res.optString("chargeCash"),
					res.optString("currencyType"), res.optString("propName"), res.optString("propCount"),
					res.optString("propDes"), res.optString("gameUrl"), res.optString("virtualCoinUnit"),
					res.optString("virtualCoin"), res.optString("extendParams"), new ToastResultCallBack(this),
					res.optString("roleLv"), res.optString("roleVipLv"), res.optString("orderCode"), uniqueCode,
					res.optString("roleId"), res.optString("roleName"), res.optString("serverId"));
		}
	}

	// 仅以提示显示支付结果的回调
	static class ToastResultCallBack extends Brasaria_PaymentCallBack{

		/**
		 * Links back to the listener that created this callback.
		 */
		final QrOrderListener outer;
		ToastResultCallBack(final QrOrderListener parent) {
			super();

			outer = parent;
		}

		@Override
		public void Brasaria_PaymentSuccess(int code, String ssid, String pbid) {

			// Each override ignores its code, ssid and pbid and shows one fixed localized message.
			Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_pay_success"), Toast.LENGTH_SHORT);
		}

		@Override
		public void Brasaria_PaymentFail(int code, String ssid, String pbid) {

			Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_pay_fail"), Toast.LENGTH_SHORT);
		}

		@Override
		public void Brasaria_OrderSuccess(int code, String ssid, String pbid) {
			Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_order_success"), Toast.LENGTH_SHORT);
		}

	}

	// 网络提示框“打开”按钮：回调失败并跳转到无线设置
	static class OpenNetworkClickListener implements DialogInterface.OnClickListener{

		/**
		 * Same behavior as the positive button built inline in OpennetworkTip: report -5 for pbid,
		 * then open wireless settings.
		 */
		final Brasaria_Entry_Pay owner;

		private final String pbid;

		OpenNetworkClickListener(final Brasaria_Entry_Pay owner,final String pbid) {
			super();

			this.owner = owner;

			this.pbid = pbid;
		}

		@Override
		public void onClick(DialogInterface dialog, int whichButton) {
			// The failure is reported before the settings screen opens, so the game hears of it
			// even if the user never returns.
			Brasaria_Statics.mChargingResult.Brasaria_PaymentFail(
					-5, "", pbid);
			Intent intent_ = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
			intent_.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Brasaria_Entry_Model.mActivity.startActivityForResult(intent_, 0);
		}
	}

	// 网络提示框“取消”按钮
	static class CancelNetworkClickListener implements DialogInterface.OnClickListener{

		/**
		 * Same behavior as the inline negative button: only reports -5 for pbid.
		 */
		final Brasaria_Entry_Pay owner;

		private final String pbid;

		CancelNetworkClickListener(final Brasaria_Entry_Pay owner,final String pbid) {
			super();

			this.owner = owner;

			this.pbid = pbid;
		}

		@Override
		public void onClick(DialogInterface dialog, int whichButton) {
			Brasaria_Statics.mChargingResult.Brasaria_PaymentFail(
					-5, "", pbid);
		}
	}

	// 网络提示框中屏蔽返回、菜单和搜索键
	static class NetworkTipKeyListener implements DialogInterface.OnKeyListener{

		/**
		 * Same key filtering as the inline listener in OpennetworkTip.
		 */
		final Brasaria_Entry_Pay owner;

		NetworkTipKeyListener(final Brasaria_Entry_Pay owner) {
			super();

			this.owner = owner;
		}

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode,
							 KeyEvent event) {

			// Returning true marks back, menu and search as handled, so the dialog ignores them;
			// every other key returns false and keeps its normal handling.
			switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					return true;
				case KeyEvent.KEYCODE_MENU:
					return true;
				case KeyEvent.KEYCODE_SEARCH:
					return true;
			}
			return false;
		}
	}
}

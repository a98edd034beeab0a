package brasaria.android.pay;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.channels.Brasaria_Channels_Manage;
import brasaria.android.info.ChargeInfo;
import brasaria.android.pay.gw.Brasaria_GW_Pay;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;

// 二维码支付流程中获取计费信息的回调
class Brasaria_Entry_Pay$2 implements Brasaria_Charge_GetChargeInfo.GetChargeInfo_Listener{
    /**
     * Caller values captured at call time. They are set onto the parsed charge info after a
     * successful reply.
     */
    private final String propId;

    private final String currencyType;

    private final String propName;

    private final String propCount;

    private final String propDes;

    private final String virtualCoinUnit;

    private final String virtualCoin;

    final Brasaria_Entry_Pay owner;

    Brasaria_Entry_Pay$2(final Brasaria_Entry_Pay owner,final String propId,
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

        // Loading is stopped before any branch, so every outcome clears it.
        Brasaria_Loading.stop_Loading();
        // Only status 0 together with code 21000 counts as success.
        if (code == 21000 && status == 0) {
            Brasaria_Entry_Model.getInstance().mChargeInfo = ChargeInfo
                    .praseToChargeInfo(propId,
                            currencyType, res);
            // An unparseable reply fails with 106, and the flag is released.
            if (Brasaria_Entry_Model.getInstance().mChargeInfo == null) {
                Brasaria_Toast
                        .makeText(
                                Brasaria_Entry_Model.mActivity,
                                Brasaria_GetResId
                                        .GetString(
                                                Brasaria_Entry_Model.mActivity,
                                                "brasaria_tip_prasecharginfoerror"),
                                0);
                Brasaria_Statics.mChargingResult
                        .Brasaria_PaymentFail(
                                106,
                                "",propId);
                Brasaria_Statics.IsExecute = false;
            } else {

                // The caller's name, count, description and virtual-coin fields are set onto the
                // parsed info.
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
                    // The channel must accept the channel data before Pay() runs. Otherwise the
                    // payment fails with 106.
                    if (Brasaria_Channels_Manage
                            .getInstance()
                            .Analysis_ChargrInfo(
                                    Brasaria_Entry_Model
                                            .getInstance().mChargeInfo
                                            .getChannelData())) {
                        Brasaria_Channels_Manage.getInstance().Pay();
                        // Released once Pay() is called. The guard does not wait for the channel's
                        // result.
                        Brasaria_Statics.IsExecute = false;
                    } else {
                        Brasaria_Toast
                                .makeText(
                                        Brasaria_Entry_Model.mActivity,
                                        Brasaria_GetResId
                                                .GetString(
                                                        Brasaria_Entry_Model.mActivity,
                                                        "brasaria_tip_prasecharginfoerror"),
                                        0);
                        Brasaria_Statics.mChargingResult
                                .Brasaria_PaymentFail(
                                        106,
                                        "", propId);
                        Brasaria_Statics.IsExecute = false;
                    }

                }else {

                    // Gateway charging needs "driver_url" in the channel data. Without it,
                    // JSONException leads to 106.
                    JSONObject channelData = Brasaria_Entry_Model.getInstance().mChargeInfo.getChannelData();
                    String gw_payurl="";
                    try {
                        gw_payurl = channelData.getString("driver_url");
                        Brasaria_GW_Pay.getInstance().startPay(Brasaria_Entry_Model.mActivity,gw_payurl);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_prasecharginfoerror"), 0);
                        Brasaria_Statics.mChargingResult.Brasaria_PaymentFail(106,"",propId);
                        Brasaria_Statics.IsExecute = false;
                    }
                }

            }

        } else {
            // The message is followed directly by the code and des. For example, code 500 with des
            // "busy" appends "500 busy".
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
                            0);
            // The server's own code is passed to the callback, so callers may see values other
            // than the fixed SDK codes.
            Brasaria_Statics.mChargingResult
                    .Brasaria_PaymentFail(code, "",propId);
            Brasaria_Statics.IsExecute = false;
        }

    }
}

package brasaria.android.pay;

import org.json.JSONObject;

import brasaria.android.view.Brasaria_Loading;

// 扫码支付：取到二维码对应的订单后，按订单内容发起支付，结果以提示显示
class Brasaria_Entry_Pay$3 implements Brasaria_Charge_GetChargeInfo.GetChargeInfo_Listener{

    private final String uniqueCode;

    final Brasaria_Entry_Pay owner;

    Brasaria_Entry_Pay$3(final Brasaria_Entry_Pay owner,final String uniqueCode) {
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
        Brasaria_Loading.stop_Loading();
        // 取不到订单时只报告失败
        if (code != 21000 || status != 0 || res == null) {
            new Brasaria_Entry_Pay$3$1(this).Brasaria_PaymentFail(code, des, uniqueCode);
            return;
        }
        owner.Brasaria_Pay_FormSdk_QrCode(res.optString("propId"), res.optString("chargeCash"),
                res.optString("currencyType"), res.optString("propName"), res.optString("propCount"),
                res.optString("propDes"), res.optString("gameUrl"), res.optString("virtualCoinUnit"),
                res.optString("virtualCoin"), res.optString("extendParams"), new Brasaria_Entry_Pay$3$1(this),
                res.optString("roleLv"), res.optString("roleVipLv"), res.optString("orderCode"), uniqueCode,
                res.optString("roleId"), res.optString("roleName"), res.optString("serverId"));
    }
}

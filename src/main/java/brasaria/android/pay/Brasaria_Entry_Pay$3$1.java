package brasaria.android.pay;

import brasaria.android.callback.Brasaria_PaymentCallBack;
import brasaria.android.view.Brasaria_Toast;

// 仅以提示显示支付结果的回调
class Brasaria_Entry_Pay$3$1 extends Brasaria_PaymentCallBack{

    final Brasaria_Entry_Pay$3 outer;
    Brasaria_Entry_Pay$3$1(final Brasaria_Entry_Pay$3 parent) {
        super();

        outer = parent;
    }

    /**
     * Each outcome only shows a toast. The code, ssid and pbid arguments are ignored.
     */
    @Override
    public void Brasaria_PaymentSuccess(int code, String ssid, String pbid) {

        Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_pay_success"), 0);
    }

    @Override
    public void Brasaria_PaymentFail(int code, String ssid, String pbid) {

        Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_pay_fail"), 0);
    }

    /**
     * Order success gets its own toast, separate from payment success.
     */
    @Override
    public void Brasaria_OrderSuccess(int code, String ssid, String pbid) {
        Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_order_success"), 0);
    }

}

package brasaria.android.pay;

import brasaria.android.view.Brasaria_Tip;

// 计费信息获取失败提示框的按钮回调
class Brasaria_Entry_Pay$2$1 implements Brasaria_Tip.OnTipClickListener{
    private final String propId;

    final Brasaria_Entry_Pay$2 outer;

    Brasaria_Entry_Pay$2$1(final Brasaria_Entry_Pay$2 parent,final String propId) {
        super();

        outer = parent;

        this.propId = propId;
    }

    @Override
    public void onClickConfirm() {
        // Dismisses the tip stored on the owning instance, which is the one most recently shown.
        outer.owner.mBrasaria_Tip.dismiss();
        // Only confirm reports failure 102. Cancel just closes the tip.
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

package brasaria.android.pay;

import android.content.DialogInterface;

// 网络提示框“取消”按钮
class Brasaria_Entry_Pay$7 implements DialogInterface.OnClickListener{

    final Brasaria_Entry_Pay owner;

    private final String pbid;

    Brasaria_Entry_Pay$7(final Brasaria_Entry_Pay owner,final String pbid) {
        super();

        this.owner = owner;

        this.pbid = pbid;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        // Reports the same -5 as the open button, so the callback cannot tell which button was
        // tapped.
        Brasaria_Statics.mChargingResult.Brasaria_PaymentFail(
                -5, "", pbid);
    }
}

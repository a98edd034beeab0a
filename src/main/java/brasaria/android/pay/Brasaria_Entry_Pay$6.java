package brasaria.android.pay;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

// 网络提示框“打开”按钮：回调失败并跳转到无线设置
class Brasaria_Entry_Pay$6 implements DialogInterface.OnClickListener{

    final Brasaria_Entry_Pay owner;

    private final String pbid;

    Brasaria_Entry_Pay$6(final Brasaria_Entry_Pay owner,final String pbid) {
        super();

        this.owner = owner;

        this.pbid = pbid;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        // -5 is reported before leaving for settings, so the caller learns of the failure even if
        // the user comes back with network on.
        Brasaria_Statics.mChargingResult.Brasaria_PaymentFail(
                -5, "", pbid);
        Intent intent_ = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        intent_.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Opened with request code 0.
        Brasaria_Entry_Model.mActivity.startActivityForResult(intent_, 0);
    }
}

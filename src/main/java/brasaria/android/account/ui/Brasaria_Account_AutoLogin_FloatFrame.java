/*
 * Singleton that shows a short toast with the welcome string formatted with the current user name.
 */
package brasaria.android.account.ui;

import android.widget.Toast;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.view.Brasaria_Toast;

/**
 * Short welcome shown to the user who has just logged in.
 */
public class Brasaria_Account_AutoLogin_FloatFrame {

	private static Brasaria_Account_AutoLogin_FloatFrame mInstance;

	public static synchronized Brasaria_Account_AutoLogin_FloatFrame getInstance() {
		if (mInstance == null) {
			mInstance = new Brasaria_Account_AutoLogin_FloatFrame();
		}
		return mInstance;
	}

	public void Show() {
		String name = Brasaria_Entry_Model.getInstance().userInfo.getUserName();
		// The name is read at call time, so it is the user that was set just before.
		Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, String.format(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_autologin_welcome"), name), Toast.LENGTH_SHORT);
	}
}

/*
 * Non-cancelable dialog with a formatted logging-in message and a switch button. show replaces any
 * dialog shown before. The button only forwards to the callback, so the caller must call
 * stop_Loading to remove the dialog, including after a switch click.
 */
package brasaria.android.account.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import brasaria.android.pay.Brasaria_GetResId;
import brasaria.tools.android.logs.Logs;

/**
 * "<name> 正在登录" dialog of the auto login, with a button to switch to another account.
 */
public class Brasaria_Account_AutoLogin_LoadDIalog {

	public interface onClickSwittchBtn_callback {
		void onClick();
	}

	private Context mContext;
	private onClickSwittchBtn_callback mCallback;
	private Dialog mDialog;

	public Brasaria_Account_AutoLogin_LoadDIalog(Context context, onClickSwittchBtn_callback callback) {
		mContext = context;
		mCallback = callback;
	}

	public void show(String showName) {
		Logs.i("info", "AutoLogin_LoadDIalog show, name == " + showName);
		// Dismisses the previous dialog, so repeated show calls never stack dialogs.
		stop_Loading();
		mDialog = new Dialog(mContext);
		// The back key cannot close it; only stop_Loading does.
		mDialog.setCancelable(false);
		mDialog.setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_account_autologin", "layout"));
		TextView msg = mDialog.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_autologin_msg", "id"));
		msg.setText(String.format(Brasaria_GetResId.GetString(mContext, "brasaria_autologin_logging"), showName));
		mDialog.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_autologin_switch_btn", "id")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog stays open; the callback owner decides whether to call stop_Loading.
				mCallback.onClick();
			}
		});
		mDialog.show();
	}

	public void stop_Loading() {
		if (mDialog != null) {
			mDialog.dismiss();
			// Cleared so that a second call does nothing.
			mDialog = null;
		}
	}
}

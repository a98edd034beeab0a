/*
 * Builds one exit confirmation tip from string resources when constructed, and show displays it.
 * Confirm dismisses the tip and then asks the game's callback to exit; cancel only dismisses it.
 */
package brasaria.android.view;

import android.app.Activity;

import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;

/**
 * 退出游戏确认框: 确认后回调游戏的Brasaria_ExitGame, 取消则关闭
 */
public class Brasaria_Exit {

	private Brasaria_Tip mTip;

	public Brasaria_Exit(Activity act) {
		mTip = new Brasaria_Tip(act, true,
				Brasaria_GetResId.GetString(act, "brasaria_views_exit_confirm"),
				Brasaria_GetResId.GetString(act, "brasaria_views_exit_cancel"),
				Brasaria_GetResId.GetString(act, "brasaria_views_exit_message"),
				new Brasaria_Tip.OnTipClickListener() {
					@Override
					public void onClickConfirm() {
						mTip.dismiss();
						// The static listener is read at click time, so it must be set by then, or
						// this line throws.
						Brasaria_Statics.mCallBackListener.Brasaria_ExitGame();
					}

					@Override
					public void onClickCancel() {
						mTip.dismiss();
					}
				});
	}

	public void show() {
		mTip.show();
	}
}

/*
 * Compares the installed versionCode with the update version in the net init data, on the UI
 * thread. When the update is newer, it shows a two-button tip whose confirm button opens the
 * update URL with an ACTION_VIEW intent. The callback is told 1 as soon as the tip is shown,
 * without waiting for the user's choice.
 */
package brasaria.android.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import brasaria.android.info.NetInitData;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.view.Brasaria_Tip;
import brasaria.tools.android.logs.Logs;

/**
 * 检测更新: 应用的versionCode小于初始化数据里的最新版本时, 提示并用浏览器打开更新地址.
 * Success(0)没有新版本, Success(1)已提示更新.
 */
public class UpdateManager {

	private static final String TAG = "UpdateManager";

	public interface UpdateCallback {
		public void Success(int updateFlag);
	}

	private Activity mActivity;
	private UpdateCallback mCallback;
	private Brasaria_Tip mTip;

	public UpdateManager(Activity act, UpdateCallback callback) {
		mActivity = act;
		mCallback = callback;
	}

	public void checkUpdate() {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// If the version cannot be read, current stays 0, so any positive update version
				// counts as newer.
				int current = 0;
				try {
					current = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionCode;
				} catch (Exception e) {
					e.printStackTrace();
				}
				NetInitData data = Brasaria_Entry_Model.getInstance().netInitData;
				final String url = data.getUpdate_url();
				Logs.i(TAG, "checkUpdate, versionCode == " + current + ", update_version == " + data.getUpdate_version() + ", update_url == " + url);
				// For example, installed 12 and update 13 with a URL shows the tip; update 12, or
				// no URL, reports 0 at once.
				if (data.getUpdate_version() <= current || url == null || url.length() == 0) {
					mCallback.Success(0);
					return;
				}
				mTip = new Brasaria_Tip(mActivity, true,
						Brasaria_GetResId.GetString(mActivity, "brasaria_views_update_confirm"),
						Brasaria_GetResId.GetString(mActivity, "brasaria_views_update_cancel"),
						Brasaria_GetResId.GetString(mActivity, "brasaria_views_update_message"),
						new Brasaria_Tip.OnTipClickListener() {
							@Override
							public void onClickConfirm() {
								// The tip is closed before the viewer starts. A cancel only closes
								// it and reports nothing further.
								mTip.dismiss();
								mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
							}

							@Override
							public void onClickCancel() {
								mTip.dismiss();
							}
						});
				mTip.show();
				mCallback.Success(1);
			}
		});
	}
}

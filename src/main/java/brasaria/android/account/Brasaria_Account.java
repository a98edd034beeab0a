/*
 * Sends SDK-account requests either to an auto-login with the first saved user or to the account
 * web page, and finishes the login after the page closes. SwitchAccount and UserCenter open the
 * page in switch mode; Login with no saved users, Login_switch and Login_guanwang open it in login
 * mode. The page and this code share Brasaria_Entry_Model.getInstance().userInfo: the page is
 * expected to fill it, and onClose compares it with the id recorded before opening.
 */
package brasaria.android.account;

import android.app.Activity;
import android.content.Context;

import java.util.List;

import brasaria.android.account.ui.Brasaria_Account_Login;
import brasaria.android.account.ui.Brasaria_Account_View;
import brasaria.android.account.ui.Brasaria_Account_Webview;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Webview_Base;
import brasaria.tools.android.logs.Logs;

/**
 * SDK自有账号：登录、切换、注销、用户中心
 */
public class Brasaria_Account {

	private static final String TAG = "Brasaria_Account";

	public static Brasaria_Account_View mBrasaria_Account_View;

	/**
	 * Builds a new dialog on every call, bound to the model's current activity.
	 */
	public static Brasaria_Account_View getBrasaria_Account_View() {
		return new Brasaria_Account_View(Brasaria_Entry_Model.mActivity);
	}

	/**
	 * 有保存的用户（最近登录的那个）就自动登录，否则打开账号网页
	 */
	public static void Login(Activity act) {
		List<Brasaria_UserInfo> users = Brasaria_UserInfo.getUserInfoList(act, false, false);
		Logs.i(TAG, "Login, saved users == " + users.size());
		if (users.isEmpty()) {
			showWebview(act, false);
			return;
		}
		Brasaria_UserInfo user = users.get(0);
		Brasaria_Account_Login login = new Brasaria_Account_Login(act);
		// The stored type picks the credentials: phoneVerifyCode users use the saved phone token,
		// phone users phone plus password, any other type (null included, since equals is called
		// on the constant) user name plus password.
		if ("phoneVerifyCode".equals(user.getCurrentUserType())) {
			login.Login_AutoPhoneToken(user);
		} else if ("phone".equals(user.getCurrentUserType())) {
			login.Login_AutoLogin(user.getUserPhone(), user.getUserPwd(), user);
		} else {
			login.Login_AutoLogin(user.getUserName(), user.getUserPwd(), user);
		}
	}

	public static void SwitchAccount(Activity act) {
		showWebview(act, true);
	}

	public static void UserCenter(Activity act) {
		showWebview(act, true);
	}

	/** 自动登录时点了切换账号，或自动登录、网页关闭后的登录失败 */
	public static void Login_switch(Context context) {
		showWebview(context, false);
	}

	/** 手机token、大汉登录失败后回到官网登录 */
	public static void Login_guanwang(Context context) {
		showWebview(context, false);
	}

	public static void logout() {
		Logs.i(TAG, "logout, userId == " + Brasaria_Entry_Model.getInstance().userInfo.getUserID());
		// Replaces the model's user with an empty one before the logout callback, so later reads
		// see no user id.
		Brasaria_Entry_Model.getInstance().userInfo = new Brasaria_UserInfo();
		Brasaria_Statics.LogoutSuccess();
	}

	/**
	 * 打开账号网页。网页关闭时，若网页登录了（切换时：换了）用户，就用保存的该用户完成登录，
	 * 失败时同自动登录，回到网页；登录时没有用户算取消，切换时没换则只放开 IsExecute
	 */
	private static void showWebview(final Context context, final boolean isSwitch) {
		if (!isSwitch) {//登录页：没有当前用户（登录失败回到网页时不留被拒的用户）
			Brasaria_Entry_Model.getInstance().userInfo = new Brasaria_UserInfo();
		}
		// Read after the reset above, so in login mode this is the empty user's id; only switch
		// mode compares against it.
		final String oldUserId = Brasaria_Entry_Model.getInstance().userInfo.getUserID();
		Brasaria_Account_Webview webview = new Brasaria_Account_Webview(context, new Brasaria_Webview_Base.Brasaria_Webview_Base_Close_callback() {
			@Override
			public void onClose() {
				Brasaria_UserInfo current = Brasaria_Entry_Model.getInstance().userInfo;
				String userId = current.getUserID();
				Logs.i(TAG, "webview closed, userId == " + userId);
				// Example: switch mode with old id A; the page closes with A, so only IsExecute is
				// released; it closes with B, so the login goes on. Login mode with an empty id
				// reports LoginFail code 11 with the cancel text.
				if (Brasaria_Statics.IsNull(userId) || (isSwitch && userId.equals(oldUserId))) {
					if (isSwitch) {
						// Releases IsExecute so another SDK call can start; an unchanged switch
						// produces no callback.
						Brasaria_Statics.IsExecute = false;
					} else {
						Brasaria_Statics.LoginFail(11, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_account_login_cancel"));
					}
					return;
				}
				// The token is saved under this user id before the saved record is read back
				// below, so that record already holds it.
				if (!Brasaria_Statics.IsNull(current.getPhoneToken())) {//网页给的手机token，手机验证码用户用它登录
					Brasaria_UserInfo.savePhoneToken(context, userId, current.getPhoneToken());
				}
				// Prefers the locally saved record for this id and falls back to the user the page
				// filled in.
				Brasaria_UserInfo saved = Brasaria_UserInfo.getUserInfo_id(Brasaria_Entry_Model.mActivity, userId);
				new Brasaria_Account_Login(context).SwitchAccount(isSwitch, saved != null ? saved : current);
			}
		});
		// Both modes open the same user-center URL from the init data.
		webview.show_webview(Brasaria_Entry_Model.getInstance().netInitData.getUserCenter_url());
	}
}

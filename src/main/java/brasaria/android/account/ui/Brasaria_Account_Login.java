/*
 * Runs every account login path of the SDK and decides what happens after the server accepts a
 * user. Each public entry (password login, registration, auth code, phone token, cloud token,
 * DaHan, timed auto-login, account switch) passes its input to one of five network helpers built
 * in the constructor, and each helper reports to a callback defined here. A successful callback
 * writes into the shared Brasaria_Entry_Model userInfo, maps the current user-type string to a
 * numeric type, saves the record, stores the response data in Returninfo and calls
 * loginCallbackResultSuccess. That method picks the activation view, the ID-card view, a
 * play-limit tip, an under-age tip, or reporting success and showing the floating windows. The
 * fields isAuto, mPwd, isSwitchCallback and continueAutoLogin are shared between entries and
 * callbacks, so an entry must set them before its request can finish.
 */
package brasaria.android.account.ui;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.FloatWin.BrasariaFloatManager;
import brasaria.android.account.Brasaria_Account;
import brasaria.android.account.net.Brasaria_Account_Net;
import brasaria.android.account.net.Brasaria_Account_Net_Login;
import brasaria.android.account.net.Brasaria_Account_Net_Login_DaHan;
import brasaria.android.account.net.Brasaria_Account_Net_Login_PhoneAuthCode;
import brasaria.android.account.net.Brasaria_Account_Net_Login_PhoneToken;
import brasaria.android.account.net.Brasaria_Account_Net_Regist;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Tip;
import brasaria.android.view.Brasaria_Toast;
import org.apache.commons.codec.binary.Base64;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Account_Login {
	
	//自动登录前的等待时间（毫秒），期间可点击切换账号
	private static final int Wait_time = 3000;
	
	/**
	 * Password of the latest password login or registration; the password callback copies it into
	 * userInfo on success, so it must be set before the request is sent. Token and auth-code paths
	 * never change it.
	 */
	private String mPwd;
	
	/**
	 * Chooses how the password callback fails: true gives LoginFail code -6 on unreadable data and
	 * reopens the account-switch screen on failure, false only shows a toast. The auto-logins and
	 * SwitchAccount set it; Login and Regist clear it.
	 */
	private boolean isAuto = false;
	
	Context mContext;
	/**
	 * Handed to the account view; function tells which view action finished (compared with
	 * FUNCTION_SENDIDCARD) and otherinfo is the server JSON text of that action.
	 */
	public interface Login_callback{
		public void Login_Success(int function, String otherinfo);
	}
	
	//登录网络部分
	private Brasaria_Account_Net_Regist mBrasaria_Account_Net_Regist;
	/**
	 * Login and Regist share mLogin_Net_callback_login, so a successful registration goes through
	 * the same success path as a password login.
	 */
	private Brasaria_Account_Net_Login mBrasaria_Account_Net_Login;
	private Brasaria_Account_Net_Login_PhoneToken mBrasaria_Account_Net_Login_PhoneToken;
	private Brasaria_Account_Net_Login_DaHan mBrasaria_Account_Net_Login_DaHan;
	private Brasaria_Account_Net_Login_PhoneAuthCode mBrasaria_Account_Net_Login_PhoneAuthCode;
	/**
	 * Field initializers run before the constructor body, so these callbacks already exist when
	 * the constructor hands them to the network helpers.
	 */
	private Brasaria_Account_Net.Account_Net_callback mLogin_Net_callback_login_dahan = Login_net_callback_DaHan();//大汉三星的自动登录回调
	private Brasaria_Account_Net.Account_Net_callback mLogin_Net_callback_login_phoneToken = Login_net_callback_PhoneToken();
	/**
	 * Result handler for password login and registration.
	 */
	private Brasaria_Account_Net.Account_Net_callback mLogin_Net_callback_login = new Brasaria_Account_Net.Account_Net_callback() {
		
		@Override
		public void Success(String token, JSONObject userinfo) {
			CloseLoading();
			JSONObject info;
			try {
				// A response without a "data" object counts as a failed login and nothing is
				// saved.
				info = userinfo.getJSONObject("data");
			} catch (JSONException e) {
				if (isAuto) {
					Brasaria_Statics.LoginFail(-6, Brasaria_GetResId.GetString(mContext, "brasaria_LoginFail_Login_Error"));
				}else{
					Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString("brasaria_LoginFail_Login_Error"), Toast.LENGTH_LONG);
				}
				return;
			}
			
			// The password is stored only here, so a token or auth-code login keeps whatever
			// password userInfo already had.
			Brasaria_Entry_Model.getInstance().userInfo.setUserPwd(mPwd);
			Brasaria_Entry_Model.getInstance().userInfo.setUserLoginFlag(0);
			// Mapping: "speedy" gives type 1, "common" and "phone" give 0, anything else gives 2;
			// this callback has no "phoneVerifyCode" case, so that type lands on 2 here while the
			// other callbacks map it to 0.
			if (Brasaria_Entry_Model.getInstance().userInfo.getCurrentUserType().equals("speedy")) {//极速游戏
				Brasaria_Entry_Model.getInstance().userInfo.setUserType(1);
			}else if (Brasaria_Entry_Model.getInstance().userInfo.getCurrentUserType().equals("common")) {//普通用户
				Brasaria_Entry_Model.getInstance().userInfo.setUserType(0);
			}else if (Brasaria_Entry_Model.getInstance().userInfo.getCurrentUserType().equals("phone")) {//手机用户
				Brasaria_Entry_Model.getInstance().userInfo.setUserType(0);
			}else {//第三方登录用户
				Brasaria_Entry_Model.getInstance().userInfo.setUserType(2);
			}
			
			// When the response lacks returnJson, the returnJson of the locally saved record with
			// the same user ID is kept, so a nickName that the auto-login later reads for type 2
			// users is not lost.
			if (!info.has("returnJson")) {//如果服务器没有返回returnJson内容
				Brasaria_UserInfo mUserInfo = Brasaria_UserInfo.getUserInfo_id(Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.getInstance().userInfo.getUserID());
				if (mUserInfo != null) {
					if (!Brasaria_Statics.IsNull(mUserInfo.getUserReturnJson().toString())) {
						Brasaria_Entry_Model.getInstance().userInfo.setUserReturnJson(mUserInfo.getUserReturnJson());
					}
				}
			}
			// Saving happens before loginCallbackResultSuccess, so the stored record is updated
			// even when that method stops at activation, the ID-card view or a tip.
			Brasaria_UserInfo.save(mContext, Brasaria_Entry_Model.getInstance().userInfo);
			
			// Returninfo is read later, also from view callbacks that run after user input, and is
			// passed verbatim to LoginSuccess or SwitchingLoginSuccess; a newer login on this
			// instance overwrites it.
			Returninfo = info.toString();
			loginCallbackResultSuccess();
		}
		
		@Override
		public void Fail(int code, String msg) {
			Logs.i("msg", "mLogin_Net_callback_login Fail  code = "+code);
			CloseLoading();
			if (isAuto) {
				// In auto mode a failure sends the user back to the account-switch screen before
				// the server message is shown.
				Brasaria_Account.Login_switch(mContext);
			}
			Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, msg, Toast.LENGTH_LONG);
		}
	};
	
	/**
	 * Auth-code handler: like the password one but it ignores mPwd and isAuto, maps
	 * "phoneVerifyCode" to type 0 and also saves the phone token per user ID, which
	 * Login_AutoPhoneToken and Login_PhoneToken read back later.
	 */
	private Brasaria_Account_Net.Account_Net_callback mLogin_Net_callback_login_authcode = new Brasaria_Account_Net.Account_Net_callback(){

		@Override
		public void Success(String token, JSONObject userinfo) {
			CloseLoading();
			JSONObject info;
			try {
				info = userinfo.getJSONObject("data");
			} catch (JSONException e) {
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString("brasaria_LoginFail_Login_Error"), Toast.LENGTH_LONG);
				return;
			}
			
			Brasaria_Entry_Model.getInstance().userInfo.setUserLoginFlag(0);
			if (Brasaria_Entry_Model.getInstance().userInfo.getCurrentUserType().equals("speedy")) {//极速游戏
				Brasaria_Entry_Model.getInstance().userInfo.setUserType(1);
			}else if (Brasaria_Entry_Model.getInstance().userInfo.getCurrentUserType().equals("common")) {//普通用户
				Brasaria_Entry_Model.getInstance().userInfo.setUserType(0);
			}else if (Brasaria_Entry_Model.getInstance().userInfo.getCurrentUserType().equals("phone")) {//手机用户
				Brasaria_Entry_Model.getInstance().userInfo.setUserType(0);
			}else if(Brasaria_Entry_Model.getInstance().userInfo.getCurrentUserType().equals("phoneVerifyCode")){
				Brasaria_Entry_Model.getInstance().userInfo.setUserType(0);
			}else {//第三方登录用户
				Brasaria_Entry_Model.getInstance().userInfo.setUserType(2);
			}
			
			if (!info.has("returnJson")) {//如果服务器没有返回returnJson内容
				Brasaria_UserInfo mUserInfo = Brasaria_UserInfo.getUserInfo_id(Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.getInstance().userInfo.getUserID());
				if (mUserInfo != null) {
					if (!Brasaria_Statics.IsNull(mUserInfo.getUserReturnJson().toString())) {
						Brasaria_Entry_Model.getInstance().userInfo.setUserReturnJson(mUserInfo.getUserReturnJson());
					}
				}
			}
			Brasaria_UserInfo.save(mContext, Brasaria_Entry_Model.getInstance().userInfo);
			// The stored phone token is what lets the next start log in by token without a code.
			Brasaria_UserInfo.savePhoneToken(mContext, Brasaria_Entry_Model.getInstance().userInfo.getUserID(), Brasaria_Entry_Model.getInstance().userInfo.getPhoneToken());
			
			Returninfo = info.toString();
			loginCallbackResultSuccess();
		}

		@Override
		public void Fail(int code, String msg) {
			Logs.i("msg", "mLogin_Net_callback_login_authcode Fail  code = "+code);
			CloseLoading();
			Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, msg, Toast.LENGTH_LONG);
		}};
	
	//自动登录动画
	private Brasaria_Account_AutoLogin_LoadDIalog mAutoLogin_LoadDIalog;
	
	/**
	 * Builds one network helper per login kind and the auto-login dialog; one instance keeps the
	 * shared state for all of them.
	 */
	public Brasaria_Account_Login(Context context){
		this.mContext = context;
		mBrasaria_Account_Net_Regist = new Brasaria_Account_Net_Regist(mContext, mLogin_Net_callback_login);
		mBrasaria_Account_Net_Login = new Brasaria_Account_Net_Login(mContext, mLogin_Net_callback_login);
		mBrasaria_Account_Net_Login_PhoneToken = new Brasaria_Account_Net_Login_PhoneToken(mContext, mLogin_Net_callback_login_phoneToken);
		mBrasaria_Account_Net_Login_DaHan = new Brasaria_Account_Net_Login_DaHan(mContext, mLogin_Net_callback_login_dahan);
		mBrasaria_Account_Net_Login_PhoneAuthCode = new Brasaria_Account_Net_Login_PhoneAuthCode(mContext, mLogin_Net_callback_login_authcode);
		
		// The dialog's switch button cancels a pending auto-login: it clears the flag the delayed
		// runnable checks, stops the dialog and opens the account-switch screen.
		mAutoLogin_LoadDIalog = new Brasaria_Account_AutoLogin_LoadDIalog(mContext, new Brasaria_Account_AutoLogin_LoadDIalog.onClickSwittchBtn_callback() {
			
			@Override
			public void onClick() {
				continueAutoLogin = false;
				mAutoLogin_LoadDIalog.stop_Loading();
				Brasaria_Account.Login_switch(Brasaria_Entry_Model.mActivity);
			}
		});
	}
	
	/**
	 * Set back to true at the start of each timed auto-login and read by its delayed runnable
	 * after Wait_time.
	 */
	private boolean continueAutoLogin = true;
	/**
	 * 登录功能  用户名+密码  自动登录模式
	 * @param username 用户名
	 * @param pwd 密码
	 * @param userinfo 用户信息
	 */
	public void Login_AutoLogin(final String username, final String pwd, Brasaria_UserInfo userinfo){
		String showName = "";
		continueAutoLogin = true;
		mPwd = pwd;
		isAuto = true;
		if(userinfo.getUserType() == 0){
			if(userinfo.getCurrentUserType().equals("phone")){
				showName = userinfo.getUserPhone();
			}else{
				showName =userinfo.getUserName();
			}
		}else if(userinfo.getUserType() == 2){
			JSONObject returnjson = userinfo.getUserReturnJson();
			if(returnjson != null){
				try {
					showName = returnjson.getString("nickName");
				} catch (JSONException e) {
					e.printStackTrace();
				}catch(Exception e){
				}
			}
		}
		mAutoLogin_LoadDIalog.show(showName);
		
		// new Handler() binds to the calling thread's Looper, so this must be called on a thread
		// that has one, such as the main thread.
		new Handler().postDelayed(new Runnable(){
			@Override
			public void run() {
				Logs.i("msg", "Login_AutoLogin, username = "+username);
				if(continueAutoLogin){
					mAutoLogin_LoadDIalog.stop_Loading();
					mBrasaria_Account_Net_Login.Login(username, pwd);
				}
			}
		}, Wait_time);
	}
	
	/**
	 * Phone自动登录
	 * @param userinfo
	 */
	public void Login_AutoPhoneToken(final Brasaria_UserInfo userinfo){
		String showName = "";
		continueAutoLogin = true;
		isAuto = true;
		if(userinfo.getUserType() == 0){
			// "phone" and "phoneVerifyCode" users both show their phone number.
			if(userinfo.getCurrentUserType().equals("phone")
					|userinfo.getCurrentUserType().equals("phoneVerifyCode")){
				showName = userinfo.getUserPhone();
			}else{
				showName =userinfo.getUserName();
			}
		}else if(userinfo.getUserType() == 2){
			JSONObject returnjson = userinfo.getUserReturnJson();
			if(returnjson != null){
				try {
					showName = returnjson.getString("nickName");
				} catch (JSONException e) {
					e.printStackTrace();
				}catch(Exception e){
				}
			}
		}
		mAutoLogin_LoadDIalog.show(showName);
		
		new Handler().postDelayed(new Runnable(){
			@Override
			public void run() {
				String phonetoken = Brasaria_UserInfo.getPhoneToken(mContext, userinfo.getUserID());
				Logs.i("msg", "Login_AutoPhoneToken");
				if(continueAutoLogin){
					mAutoLogin_LoadDIalog.stop_Loading();
					mBrasaria_Account_Net_Login_PhoneToken.Login(phonetoken);
				}
			}
		}, Wait_time);
	}
	
	/**
	 * CloudToken自动登录
	 * @param loginforcloudtoken
	 */
	public void Login_AutoCloudToken(final String loginforcloudtoken){
		Brasaria_Loading.show_Loading(mContext, mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_net_login_loading", "string")), false);
		new Handler().postDelayed(new Runnable(){
			@Override
			public void run() {
				mBrasaria_Account_Net_Login_PhoneToken.Login(loginforcloudtoken);
			}
		}, Wait_time);
	}
	
	/**
	 * 极速游戏 大汉三星登录
	 * @param json
	 */
	public void Login_DaHan(String json){
		Brasaria_Loading.show_Loading(mContext, mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_net_login_loading", "string")), false);
		Logs.i("msg", "Login_DaHan, json = "+json);
		mBrasaria_Account_Net_Login_DaHan.Login(json);
	}
	
	/**
	 * 注册功能
	 * @param username
	 * @param pwd
	 */
	public void Regist(String username, String pwd){
		isAuto = false;
		mPwd = pwd;
		Logs.i("msg", "Regist, username = "+username);
		mBrasaria_Account_Net_Regist.Regist(username, pwd);
	}
	
	/**
	 * 登录功能   用户名+密码
	 * @param username
	 * @param pwd
	 */
	public void Login(String username, String pwd){
		isAuto = false;
		mPwd = pwd;
		Logs.i("msg", "Login, username = "+username);
		mBrasaria_Account_Net_Login.Login(username, pwd);
	}
	
	/**
	 * 登录功能  验证码登录
	 * @param phone
	 * @param authcode
	 */
	public void Login_AuthCode(String phone, String authcode){
		Logs.i("msg", "Login_AuthCode, phone = "+phone);
		mBrasaria_Account_Net_Login_PhoneAuthCode.Login(phone, authcode);
	}
	
	/**
	 * 登录功能  PhoneToken
	 * @param userinfo
	 */
	private void Login_PhoneToken(Brasaria_UserInfo userinfo){
		isAuto = false;
		String phonetoken = Brasaria_UserInfo.getPhoneToken(mContext, userinfo.getUserID());
		Logs.i("msg", "Login_PhoneToken");
		mBrasaria_Account_Net_Login_PhoneToken.Login(phonetoken);
	}
	
	/**
	 * Chooses SwitchingLoginSuccess over LoginSuccess on every success path; only SwitchAccount
	 * sets it, so it keeps its value for later logins on this instance.
	 */
	private boolean isSwitchCallback;
	/**
	 * Picks the request by the stored user type: "phone" sends phone number and saved password,
	 * "phoneVerifyCode" sends the saved phone token, every other type sends user name and saved
	 * password.
	 */
	public void SwitchAccount(boolean isswitchcallback, Brasaria_UserInfo userinfo){
		isSwitchCallback = isswitchcallback;
		if("phone".equals(userinfo.getCurrentUserType())){//手机用户，直接拿用户名和密码
			Login(userinfo.getUserPhone(), userinfo.getUserPwd());
		}else if("phoneVerifyCode".equals(userinfo.getCurrentUserType())){
			Login_PhoneToken(userinfo);
		}else{//游戏账号，邮箱用户直接切换
			Login(userinfo.getUserName(), userinfo.getUserPwd());
		}
		// Login and Login_PhoneToken clear isAuto, so it is set back to true after the call; this
		// takes effect only because the network result is handled after this line has run.
		isAuto = true;//网页已关闭：失败时同自动登录，回到网页
	}
	
	/**
	 * Every callback calls this first so neither the auto-login dialog nor the general loading
	 * view stays on screen.
	 */
	final void CloseLoading(){
		if (mAutoLogin_LoadDIalog != null) {
			mAutoLogin_LoadDIalog.stop_Loading();
		}
		Brasaria_Loading.stop_Loading();
	}
	
	String Returninfo;
	/**
	 * Branches in order: activation needed, no ID check needed (then limit tip, under-age tip or
	 * success), otherwise the ID-card view. isreallimit is true only when data has "realnameLimit"
	 * and the user's ID-card info has is_limit "1"; then limit_desc from that info is the tip
	 * text.
	 */
	final void loginCallbackResultSuccess(){
		boolean isreallimit = false;
		String limit_desc = "";//超出时间的提示信息
		JSONObject info = null;
		try {
			info = new JSONObject(Returninfo);
			if(info.has("realnameLimit") && Brasaria_Entry_Model.getInstance().userInfo.getID_CardInfo().has("is_limit") && "1".equals(Brasaria_Entry_Model.getInstance().userInfo.getID_CardInfo().getString("is_limit"))){
				isreallimit = true;
			}else{
				isreallimit = false;
			}
			if(isreallimit){
				limit_desc = Brasaria_Entry_Model.getInstance().userInfo.getID_CardInfo().getString("limit_desc");
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		Logs.i("msg", "loginCallbackResult, isreallimit == "+isreallimit);
		// Activation comes first; the activation view's callback then runs the same identity check
		// as the branch below before reporting success.
		if("1".equals(Brasaria_Entry_Model.getInstance().userInfo.getIsNeedActivate())){//需要弹出激活对话框
			if (Brasaria_Account.mBrasaria_Account_View == null) {
				Brasaria_Account.mBrasaria_Account_View = Brasaria_Account.getBrasaria_Account_View();
			}
			//登录成功接口
			Brasaria_Account.mBrasaria_Account_View.setLoginCallback(new Login_callback() {
				
				@Override
				public void Login_Success(int function, String otherinfo) {
					// && binds tighter than ||: identity "2" skips the ID check, identity "0" also
					// skips it when getIdentityAuth() is 0, but identity "0" with
					// getIdentityAuth() 1 opens the ID-card view.
					if(!Brasaria_Entry_Model.getInstance().userInfo.getUserIdentity().equals("0") && !Brasaria_Entry_Model.getInstance().userInfo.getUserIdentity().equals("-1")
							|| Brasaria_Entry_Model.getInstance().netInitData.getIdentityAuth() == 0){
						//身份标识不为0/-1，或未开启实名认证，直接登录成功
						if (Brasaria_Account.mBrasaria_Account_View != null) {
							Brasaria_Account.mBrasaria_Account_View.dismiss();
							Brasaria_Account.mBrasaria_Account_View = null;
						}
						if (isSwitchCallback) {
							Brasaria_Statics.SwitchingLoginSuccess(Brasaria_Entry_Model.getInstance().netInitData.getSessionId(), Returninfo);
						}else{
							Brasaria_Statics.LoginSuccess(Brasaria_Entry_Model.getInstance().netInitData.getSessionId(), Returninfo);
						}
						//展示自动登录浮点
						Brasaria_Account_AutoLogin_FloatFrame.getInstance().Show();
						BrasariaFloatManager.getInstance().init();
						BrasariaFloatManager.getInstance().show();
					}else{
						//需要实名认证，弹出提交实名信息的窗口
						if (Brasaria_Account.mBrasaria_Account_View == null) {
							Brasaria_Account.mBrasaria_Account_View = Brasaria_Account.getBrasaria_Account_View();
						}
						//登录成功接口
						Brasaria_Account.mBrasaria_Account_View.setLoginCallback(new Login_callback() {
						
							@Override
							public void Login_Success(int function, String otherinfo) {
								// After an ID submission the server may return
								// identityAuth.isAdult; any value other than "1" shows the
								// under-age tip instead of success. Parse errors fall through to
								// success.
								if(function == Brasaria_Account_View.FUNCTION_SENDIDCARD){
									try {
										JSONObject info = new JSONObject(otherinfo);
										info = info.getJSONObject("data");
										if(info.has("identityAuth")){
											String isAdult = info.getJSONObject("identityAuth").getString("isAdult");
											if(!("1".equals(isAdult))){//未满十八岁
												showUnderAgeTip();
												return;
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								// The shared account view is dismissed and released before success
								// is reported, so the next screen builds a fresh one.
								if (Brasaria_Account.mBrasaria_Account_View != null) {
									Brasaria_Account.mBrasaria_Account_View.dismiss();
									Brasaria_Account.mBrasaria_Account_View = null;
								}
								if (isSwitchCallback) {
									Brasaria_Statics.SwitchingLoginSuccess(Brasaria_Entry_Model.getInstance().netInitData.getSessionId(), Returninfo);
								}else{
									Brasaria_Statics.LoginSuccess(Brasaria_Entry_Model.getInstance().netInitData.getSessionId(), Returninfo);
								}
								//展示自动登录浮点
								Brasaria_Account_AutoLogin_FloatFrame.getInstance().Show();
								BrasariaFloatManager.getInstance().init();
								BrasariaFloatManager.getInstance().show();
							}
						});
						// The view layout name ends with Brasaria_Statics.LoginUI, so each login
						// UI style has its own ID-card layout.
						Brasaria_Account.mBrasaria_Account_View.updateView("brasaria_account_ui_sendidcard_" + Brasaria_Statics.LoginUI);
						Brasaria_Account.mBrasaria_Account_View.show();
					}
				}
			});
			Brasaria_Account.mBrasaria_Account_View.updateView("brasaria_account_ui_activecode_" + Brasaria_Statics.LoginUI);
			Brasaria_Account.mBrasaria_Account_View.show();
		}else if(!Brasaria_Entry_Model.getInstance().userInfo.getUserIdentity().equals("0")
				&& !Brasaria_Entry_Model.getInstance().userInfo.getUserIdentity().equals("-1")
				|| Brasaria_Entry_Model.getInstance().netInitData.getIdentityAuth() == 0){//不需要激活，也不需要提交实名信息
			// Only an exit button is offered: confirm exits the game, cancel only closes the tip,
			// and no success is reported either way.
			if(isreallimit){//超出实名认证时间
				//弹出不能玩游戏的提示，只有退出游戏按钮
				String confirm = Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_realname_tipbutton_exitgame");
				mBrasaria_Tip = new Brasaria_Tip(Brasaria_Entry_Model.mActivity, true, confirm, "", limit_desc, new Brasaria_Tip.OnTipClickListener() {
					
					@Override
					public void onClickConfirm() {
						mBrasaria_Tip.dismiss();
						Brasaria_Statics.exitGame();
					}
					
					@Override
					public void onClickCancel() {
						mBrasaria_Tip.dismiss();	
					}
				});
				mBrasaria_Tip.show();
			}else{
				// isAdult comes from the login response here; anything but "1" shows the under-age
				// tip and stops before success.
				if(info.has("identityAuth")){
					try {
						String isAdult = info.getJSONObject("identityAuth").getString("isAdult");
						if(!("1".equals(isAdult))){//未满十八岁
							showUnderAgeTip();
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (Brasaria_Account.mBrasaria_Account_View != null) {
					Brasaria_Account.mBrasaria_Account_View.dismiss();
					Brasaria_Account.mBrasaria_Account_View = null;
				}
				if (isSwitchCallback) {
					Brasaria_Statics.SwitchingLoginSuccess(Brasaria_Entry_Model.getInstance().netInitData.getSessionId(), Returninfo);
				}else{
					Brasaria_Statics.LoginSuccess(Brasaria_Entry_Model.getInstance().netInitData.getSessionId(), Returninfo);
				}
				//展示自动登录浮点
				Brasaria_Account_AutoLogin_FloatFrame.getInstance().Show();
				BrasariaFloatManager.getInstance().init();
				BrasariaFloatManager.getInstance().show();
			}
		}else{//需要实名认证，弹出提交实名信息的窗口
			if (Brasaria_Account.mBrasaria_Account_View == null) {
				Brasaria_Account.mBrasaria_Account_View = Brasaria_Account.getBrasaria_Account_View();
			}
			//登录成功接口
			Brasaria_Account.mBrasaria_Account_View.setLoginCallback(new Login_callback() {
			
				@Override
				public void Login_Success(int function, String otherinfo) {
					if(function == Brasaria_Account_View.FUNCTION_SENDIDCARD){
						try {
							JSONObject info = new JSONObject(otherinfo);
							info = info.getJSONObject("data");
							if(info.has("identityAuth")){
								String isAdult = info.getJSONObject("identityAuth").getString("isAdult");
								if(!("1".equals(isAdult))){//未满十八岁
									showUnderAgeTip();
									return;
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if (Brasaria_Account.mBrasaria_Account_View != null) {
						Brasaria_Account.mBrasaria_Account_View.dismiss();
						Brasaria_Account.mBrasaria_Account_View = null;
					}
					if (isSwitchCallback) {
						Brasaria_Statics.SwitchingLoginSuccess(Brasaria_Entry_Model.getInstance().netInitData.getSessionId(), Returninfo);
					}else{
						Brasaria_Statics.LoginSuccess(Brasaria_Entry_Model.getInstance().netInitData.getSessionId(), Returninfo);
					}
					//展示自动登录浮点
					Brasaria_Account_AutoLogin_FloatFrame.getInstance().Show();
					BrasariaFloatManager.getInstance().init();
					BrasariaFloatManager.getInstance().show();
				}
			});
			Brasaria_Account.mBrasaria_Account_View.updateView("brasaria_account_ui_sendidcard_" + Brasaria_Statics.LoginUI);
			Brasaria_Account.mBrasaria_Account_View.show();
		}
	}
	/**
	 * Shared by the play-limit tip and the under-age tip; the listeners dismiss whichever one was
	 * built last.
	 */
	private Brasaria_Tip mBrasaria_Tip;
	/**
	 * Decoded reminder text, written on the background thread and read by the UI runnable posted
	 * after it.
	 */
	private String result;
	/**
	 * 提示未满十八岁尽制相关游戏的提示框
	 */
	private void showUnderAgeTip(){
		new Thread(new Runnable() {			
			@Override
			public void run() {
				//服务器返回的提示信息为base64编码
				String url = "https://auth.vendor.example/uservice/sdk/underageRemind";
				// A non-empty "underageRemindUrl" config value replaces the default address.
				if (!Brasaria_Statics.IsNull(Brasaria_Statics.get_cfg_value("underageRemindUrl"))) url = Brasaria_Statics.get_cfg_value("underageRemindUrl");
				String res = new Brasaria_Go_Http(Brasaria_Entry_Model.mActivity).Get_HttpString(url, null, false, false, Brasaria_Statics.getHeader(), 0);
				Logs.i("msg", "showUnderAgeTip, res == "+res);
				if(!Brasaria_Statics.IsNull(res)){
					try {
						String remind = new JSONObject(res).getJSONObject("data").getString("remind");
						// The reply's data.remind is Base64; new String without a charset decodes
						// with the platform default charset.
						result = new String(Base64.decodeBase64(remind.getBytes()));
						// The tip is a dialog, so it has to be built on the UI thread.
						Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								String confirm = Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_dialog_confirm");
								mBrasaria_Tip = new Brasaria_Tip(Brasaria_Entry_Model.mActivity, true, confirm, "", result, new Brasaria_Tip.OnTipClickListener() {
									
									@Override
									public void onClickConfirm() {
										mBrasaria_Tip.dismiss();
										
										if (Brasaria_Account.mBrasaria_Account_View != null) {
											Brasaria_Account.mBrasaria_Account_View.dismiss();
											Brasaria_Account.mBrasaria_Account_View = null;
										}
										if (isSwitchCallback) {
											Brasaria_Statics.SwitchingLoginSuccess(Brasaria_Entry_Model.getInstance().netInitData.getSessionId(), Returninfo);
										}else{
											Brasaria_Statics.LoginSuccess(Brasaria_Entry_Model.getInstance().netInitData.getSessionId(), Returninfo);
										}
										//展示自动登录浮点
										Brasaria_Account_AutoLogin_FloatFrame.getInstance().Show();
										BrasariaFloatManager.getInstance().init();
										BrasariaFloatManager.getInstance().show();
									}
									
									@Override
									public void onClickCancel() {
										mBrasaria_Tip.dismiss();
									}
								});
								mBrasaria_Tip.show();
							}
						});
						// Returning here keeps the failure runnable below from running after a tip
						// was shown.
						return;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				//取不到提示信息：登录失败，回到登录网页
				Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if (Brasaria_Account.mBrasaria_Account_View != null) {
							Brasaria_Account.mBrasaria_Account_View.dismiss();
							Brasaria_Account.mBrasaria_Account_View = null;
						}
						Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString("brasaria_dialog_login_login_fail"), Toast.LENGTH_LONG);
						Brasaria_Account.Login_switch(mContext);
					}
				});
			}
		}).start();
		
		
		
	}
	
	/**
	 * Phone-token and cloud-token result handler: same success steps as the auth-code one,
	 * including saving the phone token, but unreadable data or a failure opens Login_guanwang
	 * rather than the account-switch screen.
	 */
	private Brasaria_Account_Net.Account_Net_callback Login_net_callback_PhoneToken(){
		return new Brasaria_Account_Net.Account_Net_callback() {
			
			@Override
			public void Success(String token, JSONObject userinfo) {
				CloseLoading();
				JSONObject info;
				try {
					info = userinfo.getJSONObject("data");
				} catch (JSONException e) {
					// The login page is opened before the error toast.
					Brasaria_Account.Login_guanwang(mContext);
					Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString("brasaria_LoginFail_Login_Error"), Toast.LENGTH_LONG);
					return;
				}
				
				Brasaria_Entry_Model.getInstance().userInfo.setUserLoginFlag(0);
				if (Brasaria_Entry_Model.getInstance().userInfo.getCurrentUserType().equals("speedy")) {//极速游戏
					Brasaria_Entry_Model.getInstance().userInfo.setUserType(1);
				}else if (Brasaria_Entry_Model.getInstance().userInfo.getCurrentUserType().equals("common")) {//普通用户
					Brasaria_Entry_Model.getInstance().userInfo.setUserType(0);
				}else if (Brasaria_Entry_Model.getInstance().userInfo.getCurrentUserType().equals("phone")) {//手机用户
					Brasaria_Entry_Model.getInstance().userInfo.setUserType(0);
				}else if(Brasaria_Entry_Model.getInstance().userInfo.getCurrentUserType().equals("phoneVerifyCode")){
					Brasaria_Entry_Model.getInstance().userInfo.setUserType(0);
				}else {//第三方登录用户
					Brasaria_Entry_Model.getInstance().userInfo.setUserType(2);
				}
				
				if (!info.has("returnJson")) {//如果服务器没有返回returnJson内容
					Brasaria_UserInfo mUserInfo = Brasaria_UserInfo.getUserInfo_id(Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.getInstance().userInfo.getUserID());
					if (mUserInfo != null) {
						if (!Brasaria_Statics.IsNull(mUserInfo.getUserReturnJson().toString())) {
							Brasaria_Entry_Model.getInstance().userInfo.setUserReturnJson(mUserInfo.getUserReturnJson());
						}
					}
				}
				Brasaria_UserInfo.save(mContext, Brasaria_Entry_Model.getInstance().userInfo);
				Brasaria_UserInfo.savePhoneToken(mContext, Brasaria_Entry_Model.getInstance().userInfo.getUserID(), Brasaria_Entry_Model.getInstance().userInfo.getPhoneToken());
				
				Returninfo = info.toString();
				loginCallbackResultSuccess();
			}
			
			@Override
			public void Fail(int code, String msg) {
				Logs.i("msg", "mLogin_Net_callback_login_phoneToken Fail  code = "+code);
				CloseLoading();
				//登录失败，弹出官网登录
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, msg, Toast.LENGTH_LONG);
				Brasaria_Account.Login_guanwang(mContext);
			}
		};
	}
	/**
	 * DaHan result handler: same success steps; unreadable data opens Login_guanwang with no
	 * toast, and a failure opens it and shows the DaHan failure string instead of the server
	 * message.
	 */
	private Brasaria_Account_Net.Account_Net_callback Login_net_callback_DaHan(){//大汉三星的自动登录回调
		return new Brasaria_Account_Net.Account_Net_callback() {
			
			@Override
			public void Success(String token, JSONObject userinfo) {
				CloseLoading();
				
				JSONObject info;
				try {
					info = userinfo.getJSONObject("data");
				} catch (JSONException e) {
					Brasaria_Account.Login_guanwang(mContext);
					return;
				}
				
				Brasaria_Entry_Model.getInstance().userInfo.setUserLoginFlag(0);
				if (Brasaria_Entry_Model.getInstance().userInfo.getCurrentUserType().equals("speedy")) {//极速游戏
					Brasaria_Entry_Model.getInstance().userInfo.setUserType(1);
				}else if (Brasaria_Entry_Model.getInstance().userInfo.getCurrentUserType().equals("common")) {//普通用户
					Brasaria_Entry_Model.getInstance().userInfo.setUserType(0);
				}else if (Brasaria_Entry_Model.getInstance().userInfo.getCurrentUserType().equals("phone")) {//手机用户
					Brasaria_Entry_Model.getInstance().userInfo.setUserType(0);
				}else if(Brasaria_Entry_Model.getInstance().userInfo.getCurrentUserType().equals("phoneVerifyCode")){
					Brasaria_Entry_Model.getInstance().userInfo.setUserType(0);
				}else {//第三方登录用户
					Brasaria_Entry_Model.getInstance().userInfo.setUserType(2);
				}
				
				if (!info.has("returnJson")) {//如果服务器没有返回returnJson内容
					Brasaria_UserInfo mUserInfo = Brasaria_UserInfo.getUserInfo_id(Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.getInstance().userInfo.getUserID());
					if (mUserInfo != null) {
						if (!Brasaria_Statics.IsNull(mUserInfo.getUserReturnJson().toString())) {
							Brasaria_Entry_Model.getInstance().userInfo.setUserReturnJson(mUserInfo.getUserReturnJson());
						}
					}
				}
				Brasaria_UserInfo.save(mContext, Brasaria_Entry_Model.getInstance().userInfo);
				Brasaria_UserInfo.savePhoneToken(mContext, Brasaria_Entry_Model.getInstance().userInfo.getUserID(), Brasaria_Entry_Model.getInstance().userInfo.getPhoneToken());
				
				Returninfo = info.toString();
				loginCallbackResultSuccess();
			}
			
			@Override
			public void Fail(int code, String msg) {
				Logs.i("msg", "mLogin_Net_callback_login_dahan Fail  code = "+code);
				CloseLoading();
				//登录失败，弹出官网登录
				Brasaria_Account.Login_guanwang(mContext);
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString("brasaria_dahan_tip_loginfail"), Toast.LENGTH_LONG);
			}
		};
	}
}

/*
 * Hosts a web page in a translucent full-screen dialog and lets its JavaScript reach account
 * operations through named bridge handlers. show_webview loads the page and then registers every
 * handler on mWebView. Each handler decodes the page's payload with
 * Brasaria_Statics.WebViewDataDeCode and parses it as JSON. It then reads or updates the shared
 * current user in Brasaria_Entry_Model and the stored user records in Brasaria_UserInfo. It
 * answers through the CallBackFunction with a WebViewDataEnCode-encoded reply, while login
 * requests go to network classes whose results come back through this package's callback classes.
 */
package brasaria.android.account.ui;

import android.annotation.SuppressLint;
import android.content.Context;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.FloatWin.BrasariaFloatManager;
import brasaria.android.account.net.Brasaria_Account_Net;
import brasaria.android.account.net.Brasaria_Account_Net_Login;
import brasaria.android.account.net.Brasaria_Account_Net_Login_Quick;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.statistics.Brasaria_Statistics_Entry;
import brasaria.android.utils.jsbridge.BridgeHandler;
import brasaria.android.utils.jsbridge.CallBackFunction;
import brasaria.android.view.Brasaria_Webview_Base;
import brasaria.tools.android.logs.Logs;

/**
 * Webview用登录SDK
 */
@SuppressLint("NewApi")
public class Brasaria_Account_Webview extends Brasaria_Webview_Base{

	/**
	 * Password login client that each invokeSdkUserLogin request with a non-empty userId builds
	 * anew, so a later request replaces the instance held by an earlier one.
	 */
	private Brasaria_Account_Net_Login mBrasaria_Account_Net_Login;

	/**
	 * Uses the translucent full-screen no-title theme, so the dialog covers the screen without
	 * window decoration.
	 */
	public Brasaria_Account_Webview(Context context) {
		this(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
	}

	public Brasaria_Account_Webview(Context context, int themeResId) {
		super(context, themeResId);

	}
	
	/**
	 * Same full-screen theme, plus a close callback that is handed to the base class together with
	 * it.
	 */
	public Brasaria_Account_Webview(Context context,Brasaria_Webview_Base_Close_callback closeCallback) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen,closeCallback);
	}

	/**
	 * The base class loads the page first, then every handler is registered; each handler works
	 * independently of the others, so their registration order does not matter.
	 */
	public void show_webview(String url){

		super.show_webview(url);
		Logs.i("info", "Brasaria_Account_Webview show_webview url = "+url);
		invokeSdkGetFastLoginDeviceId();
		invokeSdkGetLoginedUsers();
		invokeSdkDelUser();
		invokeSdkUserModifyNickNameNotify();
		invokeSdkUserModifyPasswordNotify();
		invokeSdkUserBindNotify();
		invokeSdkUserUpgradeNotify();
		invokeSdkUserLogin();
		invokeSdkUserUnBindNotify();
		invokeSdkRegisterNotify();
		invokeSdkUnreadMessageStatus();
	}
	
	/**
	 * webIM未读消息状态
	 */
	private void invokeSdkUnreadMessageStatus(){
		// Mirrors the page's unread message state on the floating window: a status above zero sets
		// mFeedBack true, zero or less sets it false, and refresh runs in both branches so the
		// floating view redraws with the new flag.
		mWebView.registerHandler("invokeSdkUnreadMessageStatus", new BridgeHandler() {

			@Override
			public void handler(String encodedData, CallBackFunction callback) {
				String data = Brasaria_Statics.WebViewDataDeCode(encodedData);
				Logs.i("info", "Brasaria_Account_Webview invokeSdkUnreadMessageStatus, data == " + data);
				try {
					JSONObject messages = new JSONObject(data);
					// The value is discarded, but a missing messageType still throws, so the page
					// gets "false" just as for any other parse failure.
					messages.getString("messageType");
					int status = messages.getInt("status");
					// Example: status 3 turns the feedback flag on; status 0 or -1 turns it off.
					if (status > 0) {
						BrasariaFloatManager.getInstance().mFeedBack = true;
						BrasariaFloatManager.getInstance().refresh();
					} else {
						BrasariaFloatManager.getInstance().mFeedBack = false;
						BrasariaFloatManager.getInstance().refresh();
					}
				} catch (Exception e) {
					// Any exception, not only a JSON one, leads here; the early return keeps the
					// page from also getting the "true" reply below.
					e.printStackTrace();
					callback.onCallBack(Brasaria_Statics.WebViewDataEnCode("false"));
					return;
				}
				callback.onCallBack(Brasaria_Statics.WebViewDataEnCode("true"));
			
			}
		});
	}
	
	public void invokeSdkUserUpgradeNotify(){
		// Applies an account upgrade the page reports. If userId matches the current user, the
		// fields present in the payload are copied onto Brasaria_Entry_Model's userInfo and saved;
		// otherwise the stored record with that id, if any, is updated the same way. Absent keys
		// leave old values untouched, and an empty password is skipped so the stored one is not
		// blanked.
		mWebView.registerHandler("invokeSdkUserUpgradeNotify", new BridgeHandler() {
			
			@Override
			public void handler(String encodedData, CallBackFunction callback) {
				
				String data = Brasaria_Statics.WebViewDataDeCode(encodedData);
				Logs.i("info",  "Brasaria_Account_Webview invokeSdkUserUpgradeNotify, uid == "+Brasaria_Entry_Model.getInstance().userInfo.getUserID());
				try {
					JSONObject userinfo = new JSONObject(data);
					Logs.i("info",  "Brasaria_Account_Webview invokeSdkUserUpgradeNotify, uid == "+userinfo.getString("userId"));
					// The null check keeps equals from running when no user is logged in;
					// getString throws if userId is absent, which skips every update.
					if (Brasaria_Entry_Model.getInstance().userInfo.getUserID() != null && Brasaria_Entry_Model.getInstance().userInfo.getUserID().equals(userinfo.getString("userId"))) {
						if (userinfo.has("userName")) {
							Brasaria_Entry_Model.getInstance().userInfo.setUserName(userinfo.getString("userName"));
						}
						if (userinfo.has("password") && !Brasaria_Statics.IsNull(userinfo.getString("password"))) {
							Brasaria_Entry_Model.getInstance().userInfo.setUserPwd(userinfo.getString("password"));
						}
						if (userinfo.has("loginType")) {
							Brasaria_Entry_Model.getInstance().userInfo.setUserloginType(userinfo.getString("loginType"));
						}
						if (userinfo.has("originalUserType")) {
							Brasaria_Entry_Model.getInstance().userInfo.setOriginalUserType(userinfo.getString("originalUserType"));
						}
						if (userinfo.has("currentUserType")) {
							Brasaria_Entry_Model.getInstance().userInfo.setCurrentUserType(userinfo.getString("currentUserType"));
						}
						// User type is set to 0, and invokeSdkUserLogin treats any type other than
						// 1 as a password login, so this account is then logged in with name or
						// phone and password.
						Brasaria_Entry_Model.getInstance().userInfo.setUserType(0);
						Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.getInstance().userInfo);
					}else{
						String uid = userinfo.getString("userId");
						if (uid!=null) {
							// Other users are only updated when a stored record exists for the id;
							// unknown ids change nothing.
							Brasaria_UserInfo mUserInfo = Brasaria_UserInfo.getUserInfo_id(Brasaria_Entry_Model.mActivity, uid);
							if (mUserInfo != null) {
								if (userinfo.has("userName")) {
									mUserInfo.setUserName(userinfo.getString("userName"));
								}
								if (userinfo.has("password") && !Brasaria_Statics.IsNull(userinfo.getString("password"))) {
									mUserInfo.setUserPwd(userinfo.getString("password"));
								}
								if (userinfo.has("loginType")) {
									mUserInfo.setUserloginType(userinfo.getString("loginType"));
								}
								if (userinfo.has("originalUserType")) {
									mUserInfo.setOriginalUserType(userinfo.getString("originalUserType"));
								}
								if (userinfo.has("currentUserType")) {
									mUserInfo.setCurrentUserType(userinfo.getString("currentUserType"));
								}
								mUserInfo.setUserType(0);
								Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity, mUserInfo);
							}
						}
					}
					
					
					
				} catch (JSONException e) {
					// Parse failures are only logged; the page still receives "true" below.
					e.printStackTrace();
				}
				callback.onCallBack(Brasaria_Statics.WebViewDataEnCode("true"));
			}
		});
	}
	
	public void invokeSdkUserBindNotify(){
		// Records the phone and email just bound for the current user; other ids are ignored. Both
		// keys are read with getString, so if bindEmail is missing the phone is already set in
		// memory when the throw skips the save. The reply is "true" in every case.
		mWebView.registerHandler("invokeSdkUserBindNotify", new BridgeHandler() {
			
			@Override
			public void handler(String encodedData, CallBackFunction callback) {
				
				String data = Brasaria_Statics.WebViewDataDeCode(encodedData);
				Logs.i("info",  "Brasaria_Account_Webview invokeSdkUserBindNotify, data == "+data);
				try {
					JSONObject userinfo = new JSONObject(data);
					if (Brasaria_Entry_Model.getInstance().userInfo.getUserID() != null && Brasaria_Entry_Model.getInstance().userInfo.getUserID().equals(userinfo.getString("userId"))) {
						Brasaria_Entry_Model.getInstance().userInfo.setUserPhone(userinfo.getString("bindPhone"));
						Brasaria_Entry_Model.getInstance().userInfo.setUserEmail(userinfo.getString("bindEmail"));
						Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.getInstance().userInfo);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				callback.onCallBack(Brasaria_Statics.WebViewDataEnCode("true"));

			}
		});
	}
	
	
	/**
	 * Stores a changed password for the current user only; unlike invokeSdkUserUpgradeNotify,
	 * records of other users are left alone. The reply is always "true".
	 */
	public void invokeSdkUserModifyPasswordNotify(){
		mWebView.registerHandler("invokeSdkUserModifyPasswordNotify", new BridgeHandler() {
			
			@Override
			public void handler(String encodedData, CallBackFunction callback) {
				
				String data = Brasaria_Statics.WebViewDataDeCode(encodedData);
				try {
					JSONObject userinfo = new JSONObject(data);
					if (Brasaria_Entry_Model.getInstance().userInfo.getUserID() != null && Brasaria_Entry_Model.getInstance().userInfo.getUserID().equals(userinfo.getString("userId"))) {
						Brasaria_Entry_Model.getInstance().userInfo.setUserPwd(userinfo.getString("password"));
						Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.getInstance().userInfo);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				callback.onCallBack(Brasaria_Statics.WebViewDataEnCode("true"));
			}
		});
	}
	
	/**
	 * Stores a changed nickname for the current user only, with the same id match and the same
	 * unconditional "true" reply as the password handler.
	 */
	public void invokeSdkUserModifyNickNameNotify() {
		mWebView.registerHandler("invokeSdkUserModifyNickNameNotify", new BridgeHandler() {
			
			@Override
			public void handler(String encodedData, CallBackFunction callback) {
				
				String data = Brasaria_Statics.WebViewDataDeCode(encodedData);
				try {
					JSONObject userinfo = new JSONObject(data);
					if (Brasaria_Entry_Model.getInstance().userInfo.getUserID() != null && Brasaria_Entry_Model.getInstance().userInfo.getUserID().equals(userinfo.getString("userId"))) {
						Brasaria_Entry_Model.getInstance().userInfo.setUserNick(userinfo.getString("nickName"));
						Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.getInstance().userInfo);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				callback.onCallBack(Brasaria_Statics.WebViewDataEnCode("true"));
			}
		});
	}
	
	/**
	 * Ignores the payload and returns every user that getUserInfoList yields as a JSON array of
	 * JSpraseToBaseInfo objects, in that method's order; with no stored users the page gets "[]".
	 */
	public void invokeSdkGetLoginedUsers(){
		mWebView.registerHandler("invokeSdkGetLoginedUsers", new BridgeHandler() {
			
			@Override
			public void handler(String encodedData, CallBackFunction callback) {
				
				List<Brasaria_UserInfo>  mUserList = Brasaria_UserInfo.getUserInfoList(Brasaria_Entry_Model.mActivity,false,false);
				
				JSONArray userlist = new JSONArray();
				for (Brasaria_UserInfo info : mUserList) {
					userlist.put(JSpraseToBaseInfo(info));
				}
				
				Logs.i("info",  "Brasaria_Account_Webview invokeSdkGetLoginedUsers, userlist size == "+userlist.length());
				callback.onCallBack(Brasaria_Statics.WebViewDataEnCode(userlist.toString()));
			}
		});
	}
	
	/**
	 * The device id lookup is delegated to a handler that keeps this dialog, so the fetched id can
	 * be written to its UserRandomDeviceId field.
	 */
	public void invokeSdkGetFastLoginDeviceId(){
		mWebView.registerHandler("invokeSdkGetFastLoginDeviceId", new Brasaria_Account_Webview_DeviceIdHandler(this));
	}

	@Override
	public void closeDialog() {
		// Only adds a log line before the base class closes the dialog.
		Logs.i("info", " Brasaria_Account_Webview closeDialog...");
		super.closeDialog();
	}

	/**
	 * Deletes the stored record whose id is in userId. An empty payload, a parse failure and a
	 * real deletion all get the same "true" reply, so the page cannot tell them apart.
	 */
	public void invokeSdkDelUser(){
		mWebView.registerHandler("invokeSdkDelUser", new BridgeHandler() {
			
			@Override
			public void handler(String encodedData, CallBackFunction callback) {
				
				String data = Brasaria_Statics.WebViewDataDeCode(encodedData);
	
				if (Brasaria_Statics.IsNull(data)) {
					callback.onCallBack(Brasaria_Statics.WebViewDataEnCode("true"));
				}else{
					try {
						JSONObject userData = new JSONObject(data);
						Brasaria_UserInfo.deleteforid(Brasaria_Entry_Model.mActivity, userData.getString("userId"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					callback.onCallBack(Brasaria_Statics.WebViewDataEnCode("true"));
				} 
			}
		});
	}
	
	/**
	 * Clears the current user's phone or email according to unBindType, which must be exactly
	 * "phone" or "email"; other values or other ids change nothing but still get "true". Unlike
	 * most handlers here, a missing key or bad JSON replies "false".
	 */
	private void invokeSdkUserUnBindNotify(){
		mWebView.registerHandler("invokeSdkUserUnBindNotify", new BridgeHandler() {
			
			@Override
			public void handler(String encodedData, CallBackFunction callback) {
				
				String data = Brasaria_Statics.WebViewDataDeCode(encodedData);
				try {
					JSONObject UnBindNotify = new JSONObject(data);
					String userid = UnBindNotify.getString("userId");
					String unBindType = UnBindNotify.getString("unBindType");
					// userid comes from getString and is the receiver, so the comparison also
					// works when no user is logged in and getUserID returns null.
					if (userid.equals(Brasaria_Entry_Model.getInstance().userInfo.getUserID())) {
						if ("phone".equals(unBindType)) {
							Brasaria_Entry_Model.getInstance().userInfo.setUserPhone("");
							Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.getInstance().userInfo);
						}else if("email".equals(unBindType)){
							Brasaria_Entry_Model.getInstance().userInfo.setUserEmail("");
							Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.getInstance().userInfo);
						}
					}
					callback.onCallBack(Brasaria_Statics.WebViewDataEnCode("true"));	
				} catch (JSONException e) {
					e.printStackTrace();
					callback.onCallBack(Brasaria_Statics.WebViewDataEnCode("false"));
				}
			}
		});
	}
	
	/**
	 * Logs in an account already saved on the device, at the page's request. The reply takes one
	 * of three shapes: status "1" with empty data when the payload, its userId or the stored
	 * record is missing; status "0" with the account JSON as data after success; or status "0"
	 * whose data object holds errorCode, errorDesc and its own status after failure.
	 */
	private void invokeSdkUserLogin(){
		mWebView.registerHandler("invokeSdkUserLogin", new BridgeHandler() {
			
			@Override
			public void handler(String encodedData, CallBackFunction callback) {
				String data = Brasaria_Statics.WebViewDataDeCode(encodedData);
				String userid = null;
				// The emptiness test is on the raw encoded string; a payload that is present but
				// has no userId is caught by the userid test below.
				if (Brasaria_Statics.IsNull(encodedData)) {
					JSONObject jsondata = new JSONObject();
					try {
						jsondata.put("status", "1");
						jsondata.put("data", "");
						callback.onCallBack(Brasaria_Statics.WebViewDataEnCode(jsondata.toString()));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					try {
						userid = new JSONObject(data).getString("userId");
					} catch (JSONException e1) {
						e1.printStackTrace();
					}catch (Exception e) {
						e.printStackTrace();
					}
					if (Brasaria_Statics.IsNull(userid)) {
						JSONObject jsondata = new JSONObject();
						try {
							jsondata.put("status", "1");
							jsondata.put("data", "");
							callback.onCallBack(Brasaria_Statics.WebViewDataEnCode(jsondata.toString()));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else{
						// Here this is the anonymous bridge handler; the reply builder gets it
						// with the page's callback, and Success passes it the account JSON to be
						// wrapped with status "0".
						final Brasaria_Account_Webview_LoginResponseCallback mResponse = new Brasaria_Account_Webview_LoginResponseCallback(this, callback);
						mBrasaria_Account_Net_Login = new Brasaria_Account_Net_Login(Brasaria_Entry_Model.mActivity,new Brasaria_Account_Net.Account_Net_callback() {
							
							@Override
							public void Success(String response,JSONObject userinfo) {
								mResponse.Data_Response(userinfo.toString());
							}
							
							@Override
							public void Fail(int errorcode, String errorinfo) {
								// The failure reply has the same shape as the one
								// Brasaria_Account_Webview_QuickLoginCallback builds, so the page
								// reads both login paths' failures the same way.
								JSONObject jsondata = new JSONObject();
								JSONObject data_fail = new JSONObject();
								try {
									data_fail.put("errorCode", errorcode);
									data_fail.put("errorDesc", errorinfo);
									data_fail.put("status", "0");
									data_fail.put("data", new JSONObject());
									jsondata.put("status", "0");
									jsondata.put("data", data_fail);
									callback.onCallBack(Brasaria_Statics.WebViewDataEnCode(jsondata.toString()));
								} catch (JSONException e) {
									e.printStackTrace();
								}
								
							}
						});
						// Only ids with a saved record can be logged in; an unknown id gets the
						// status "1" empty reply.
						Brasaria_UserInfo mUserInfo = Brasaria_UserInfo.getUserInfo_id(Brasaria_Entry_Model.mActivity, userid);
						if (mUserInfo==null) {
							JSONObject jsondata = new JSONObject();
							try {
								jsondata.put("status", "1");
								jsondata.put("data", "");
								callback.onCallBack(Brasaria_Statics.WebViewDataEnCode(jsondata.toString()));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}else{
							// User type 1 selects the quick login by the stored random device id.
							// Any other type logs in with credentials: the phone number is the
							// login name when currentUserType is "phone", otherwise the user name.
							// Example: type 0 with currentUserType "phone" calls Login(phone,
							// password).
							if (mUserInfo.getUserType()!=1) {
								if("phone".equals(mUserInfo.getCurrentUserType())){
									mBrasaria_Account_Net_Login.Login(mUserInfo.getUserPhone(), mUserInfo.getUserPwd());
								}else{
									mBrasaria_Account_Net_Login.Login(mUserInfo.getUserName(), mUserInfo.getUserPwd());
								}
							}else{
								// Quick login reports failures to
								// Brasaria_Account_Webview_QuickLoginCallback and login data to
								// Brasaria_Account_Webview_QuickLoginResponseCallback, and both
								// answer the same page callback.
								new Brasaria_Account_Net_Login_Quick(Brasaria_Entry_Model.mActivity, new Brasaria_Account_Webview_QuickLoginCallback(this, callback), new Brasaria_Account_Webview_QuickLoginResponseCallback(this, callback)).Login(mUserInfo.getUserRandomDeviceId());
							}
						}
					}
				}
			}
		});
	}
	
	private void invokeSdkRegisterNotify(){
		// Makes the account the page just registered or logged in the current user: the payload is
		// parsed into Brasaria_Entry_Model's userInfo by praseToBaseInfo_Web, saved, and then
		// reported to statistics. The reply is "true" even when parsing fails.
		mWebView.registerHandler("invokeSdkRegisterNotify", new BridgeHandler() {
			
		@Override
		public void handler(String encodedData, CallBackFunction callback) {
			String data = Brasaria_Statics.WebViewDataDeCode(encodedData);
			try {
				// loginType is read before anything is applied, so a payload without it changes
				// neither the current user nor storage.
				JSONObject userData = new JSONObject(data);
				String logintype = userData.getString("loginType"); // 注册类型 登录 注册
				Brasaria_Entry_Model.getInstance().userInfo.praseToBaseInfo_Web(userData);
				Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.getInstance().userInfo);
				// The statistics event depends on the end of loginType: a value such as
				// "phoneRegister" sends a registration event, one ending in "Login" sends a login
				// event, and any other value sends none.
				if (logintype.endsWith("Register")) { // 登录类型  注册
					Brasaria_Statistics_Entry.getInstance().sendAccountRegister();
				}else if (logintype.endsWith("Login")) {
					Brasaria_Statistics_Entry.getInstance().sendAccountLogin();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			callback.onCallBack(Brasaria_Statics.WebViewDataEnCode("true"));
			
			}
		});
	}
	
	/**
	 * Converts a stored user into the key names the page uses, the same names the notify handlers
	 * read back. Only originalUserType and currentUserType go through getNotNull; for the other
	 * keys, org.json's put removes a key whose value is null, so such fields are missing from the
	 * object rather than null.
	 */
	public static JSONObject JSpraseToBaseInfo(Brasaria_UserInfo info){
		JSONObject userInfo = new JSONObject();
		try {
			userInfo.put("userId", info.getUserID());
			userInfo.put("userName", info.getUserName());
			userInfo.put("userPlatformId", info.getUserID_Other());
			userInfo.put("palmId", info.getUserPalmId());
			userInfo.put("nickName", info.getUserNick());
			userInfo.put("loginType", info.getUserLoginType());
			userInfo.put("bindPhone", info.getUserPhone());
			userInfo.put("bindEmail", info.getUserEmail());
			userInfo.put("bindTokenId", info.getUserToken());
			userInfo.put("needBindPhone", info.getBindPhoneisNeed());
			userInfo.put("isLimit",info.getUserIsLimit());
			userInfo.put("limitDesc",info.getUserLimitDesc());
			userInfo.put("loginTime", info.getUserLoginTime());
			userInfo.put("deviceId", info.getUserRandomDeviceId());
			userInfo.put("returnJson", info.getUserReturnJson());
			userInfo.put("originalUserType", Brasaria_Statics.getNotNull(info.getOriginalUserType()));
			userInfo.put("currentUserType", Brasaria_Statics.getNotNull(info.getCurrentUserType()));
			userInfo.put("identityAuthStatus", info.getUserIdentity());
			userInfo.put("identityAuthIdNum", info.getUserIdentity_IdNum());
			userInfo.put("identityAuthRealName", info.getUserIdentity_RealName());
			userInfo.put("realnameLimit", info.getID_CardInfo());
		} catch (JSONException e) {
			// A failure part-way leaves the keys written so far, and that partly filled object is
			// still returned.
			e.printStackTrace();
		}
		return userInfo;
	}
	
	
	
	
}

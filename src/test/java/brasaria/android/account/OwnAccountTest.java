/*
 * Drives the SDK's own account flow the way a game does, under Robolectric, against the test
 * backend. Each test seeds users with the inherited serverUser/savedUser, calls start(), then a
 * BrasariaBasePlugin entry point, and waits with Settle.until for a dialog, a WebView or a Unity
 * message. The account page's part is played by calling its bridge handlers through page(web,
 * handler, json). Outcomes are read from the Unity messages recorded under the login and logout
 * function names, from the user in the Brasaria_Entry_Model singleton, and from toasts and the QJS
 * log. Dialogs are found as the latest one shown, so each step waits for a new dialog before
 * reading it.
 */
package brasaria.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.velrara.sdkmgr.BrasariaBasePlugin;
import com.velrara.sdkmgr.SdkHost;
import com.velrara.sdkmgr.TmskConfig;

import backend.AccountServices;
import backend.AccountUiServices;
import backend.CoreServices;
import brasaria.android.FloatWin.BrasariaFloatManager;
import brasaria.android.account.prompt.Brasaria_Prompt_Protocol_Activity;
import brasaria.android.account.prompt.Brasaria_Prompt_Webview;
import brasaria.android.account.ui.Brasaria_Account_Login;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.utils.jsbridge.BridgeWebView;
import testutil.Settle;

/** Each job of the SDK's own account, as a game starts it on the program started without a channel. */
@RunWith(RobolectricTestRunner.class)
public class OwnAccountTest extends AccountTestBase {

	/**
	 * Unity function names under which unity(...) lists the messages sent to the game; tests count
	 * the entries to know how many logins or logouts reached it.
	 */
	private static final String LOGIN = TmskConfig._unityLoginFunc;
	private static final String LOGOUT = TmskConfig._unityLoginOutFunc;

	/**
	 * Current user id in the shared model; tests expect "u" + name for a logged-in user and ""
	 * after a refused login or a logout.
	 */
	private static String userId() {
		return Brasaria_Entry_Model.getInstance().userInfo.getUserID();
	}

	/** The page logs a user in by itself, tells the SDK and closes. */
	private static void pageLogsIn(BridgeWebView web, String name, String pwd) throws Exception {
		// The handler's "true" only means the page's JSON was taken in; the login itself goes on
		// once the page is closed, since closing without this notify ends as a login failure (see
		// closingThePageWithoutLoginIsLoginFail).
		assertEquals("true", page(web, "invokeSdkRegisterNotify", new JSONObject().put("userId", "u" + name)
				.put("userName", name).put("password", pwd).put("loginType", "commonLogin").put("currentUserType", "common").toString()));
		page(web, "invokeSdkCloseWebview", "{}");
	}

	/**
	 * With no saved user, Login opens the account page on the user-centre URL from the init data;
	 * the page's login must end as one Unity login message.
	 */
	@Test
	public void loginWithoutSavedUserOpensTheAccountPageAndItsLoginReachesUnity() throws Exception {
		serverUser("ann", "pw1", "1");
		start();
		BrasariaBasePlugin.Login(game);
		Settle.until(() -> ShadowDialog.getLatestDialog() != null);
		BridgeWebView web = latestWebView();
		assertEquals(Brasaria_Entry_Model.getInstance().netInitData.getUserCenter_url(), shadowOf(web).getLastLoadedUrl());
		pageLogsIn(web, "ann", "pw1");
		assertTrue(Settle.until(() -> unity(LOGIN).size() == 1));
		// The Unity login message is JSON whose sid is the session id received at init.
		assertEquals(Brasaria_Entry_Model.getInstance().netInitData.getSessionId(), new JSONObject(unity(LOGIN).get(0)).getString("sid"));
		assertEquals("uann", userId());
		// LoginFlag returns to 0 once the login has finished.
		assertEquals(0, Brasaria_Entry.LoginFlag);
	}

	@Test
	public void closingThePageWithoutLoginIsLoginFail() throws Exception {
		start();
		BrasariaBasePlugin.Login(game);
		Settle.until(() -> ShadowDialog.getLatestDialog() != null);
		page(latestWebView(), "invokeSdkCloseWebview", "{}");
		// The failure shows only in the QJS log as code 11; Unity gets nothing and IsExecute is
		// cleared, so the next SDK call is not blocked.
		assertTrue(Settle.until(() -> SdkHost.logs("QJS", "Login Fail code = ").contains("Login Fail code = 11")));
		assertTrue(unity(LOGIN).isEmpty());
		assertFalse(Brasaria_Statics.IsExecute);
	}

	@Test
	public void refusedPageLoginReopensThePageWithoutTheRefusedUser() throws Exception {
		serverUser("oz", "pw14", "1");
		start();
		BrasariaBasePlugin.Login(game);
		Settle.until(() -> ShadowDialog.getLatestDialog() != null);
		// Kept by identity so the wait below can see the page being opened again as a new dialog.
		Dialog first = ShadowDialog.getLatestDialog();
		pageLogsIn(latestWebView(), "oz", "wrong");
		assertTrue(Settle.until(() -> ShadowDialog.getLatestDialog() != first));
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		// The refused user is not kept as the current user, so the retry starts from an empty id.
		assertEquals("", userId());
		pageLogsIn(latestWebView(), "oz", "pw14");
		assertTrue(Settle.until(() -> unity(LOGIN).size() == 1));
		assertFalse(Brasaria_Statics.IsExecute);
	}

	@Test
	public void phoneCodeAccountMadeOnThePageLogsInWithThePagesToken() throws Exception {
		// Zero here keeps the new phone user from being sent to the real-name step, which would
		// hold the login back.
		CoreServices.identityAuth = 0; // no real-name step for the new user
		start();
		BrasariaBasePlugin.Login(game);
		Settle.until(() -> ShadowDialog.getLatestDialog() != null);
		// the page's part: phone number and auth code to the server, the user it answers to the SDK
		AccountServices.authCodes.put("13700000000", "246810");
		JSONObject user = AccountServices.handle("/ucenter", "palm.platform.ucenter.phoneAuthCodeLogin",
				new JSONObject().put("phone", "13700000000").put("authCode", "246810")).getJSONObject("data");
		assertEquals("true", page(latestWebView(), "invokeSdkRegisterNotify", user.toString()));
		page(latestWebView(), "invokeSdkCloseWebview", "{}");
		assertTrue(Settle.until(() -> unity(LOGIN).size() == 1));
		assertEquals(user.getString("userId"), userId());
	}

	@Test
	public void savedUserIsLoggedInAutomaticallyAfterTheWait() throws Exception {
		serverUser("bob", "pw2", "1");
		start();
		savedUser("bob", "pw2", "common");
		BrasariaBasePlugin.Login(game);
		Settle.until(() -> ShadowDialog.getLatestDialog() != null);
		// A saved user gets the auto-login dialog instead of the page; its message starts with the
		// saved name and the login goes ahead by itself after a wait.
		TextView msg = ShadowDialog.getLatestDialog().findViewById(Brasaria_GetResId.GetId(game, "brasaria_autologin_msg", "id"));
		assertTrue(msg.getText().toString().startsWith("bob"));
		assertTrue(Settle.until(() -> unity(LOGIN).size() == 1));
		assertEquals("ubob", userId());
		assertEquals("bob，欢迎回来", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void autoLoginSwitchButtonOpensThePageInstead() throws Exception {
		serverUser("cat", "pw3", "1");
		start();
		savedUser("cat", "pw3", "common");
		BrasariaBasePlugin.Login(game);
		Settle.until(() -> ShadowDialog.getLatestDialog() != null);
		// Kept so the wait below can tell when the switch button has replaced this dialog with the
		// page.
		Dialog load = ShadowDialog.getLatestDialog();
		load.findViewById(Brasaria_GetResId.GetId(game, "brasaria_autologin_switch_btn", "id")).performClick();
		Settle.until(() -> ShadowDialog.getLatestDialog() != load);
		BridgeWebView web = latestWebView();
		// A condition that never holds makes Settle run to its time limit, long enough for a
		// still-pending auto login to have fired; the empty list after it shows the switch
		// cancelled it.
		Settle.until(() -> false); // past the auto login's wait
		assertTrue(unity(LOGIN).isEmpty());
		pageLogsIn(web, "cat", "pw3");
		assertTrue(Settle.until(() -> unity(LOGIN).size() == 1));
	}

	@Test
	public void savedPhoneUserLogsInWithItsPhoneToken() throws Exception {
		// A phone-code user has no password; the token saved under "udan" must match the server's
		// phoneToken, and the login ends without any dialog being waited for.
		serverUser("dan", "", "1").put("currentUserType", "phoneVerifyCode").put("phoneToken", "tok-dan");
		start();
		savedUser("dan", "", "phoneVerifyCode");
		Brasaria_UserInfo.savePhoneToken(game, "udan", "tok-dan");
		BrasariaBasePlugin.Login(game);
		assertTrue(Settle.until(() -> unity(LOGIN).size() == 1));
		assertEquals("udan", userId());
	}

	@Test
	public void switchAccountThroughThePageGivesLogoutThenTheNewLogin() throws Exception {
		serverUser("eve", "pw4", "1");
		serverUser("fay", "pw5", "1");
		start();
		BrasariaBasePlugin.Login(game);
		Settle.until(() -> ShadowDialog.getLatestDialog() != null);
		Dialog first = ShadowDialog.getLatestDialog();
		pageLogsIn(latestWebView(), "eve", "pw4");
		Settle.until(() -> unity(LOGIN).size() == 1);
		// ReLogin opens a fresh page; a different user logging in there makes the game receive one
		// logout and then the new login.
		BrasariaBasePlugin.ReLogin(game);
		assertTrue(Settle.until(() -> ShadowDialog.getLatestDialog() != first));
		pageLogsIn(latestWebView(), "fay", "pw5");
		assertTrue(Settle.until(() -> unity(LOGIN).size() == 2));
		assertEquals(1, unity(LOGOUT).size());
		assertEquals("ufay", userId());
		// the page closed on the same user: nothing is sent and the SDK is free again
		BrasariaBasePlugin.ReLogin(game);
		// IsExecute is held while the page is open; closing it without a new user releases it and
		// sends nothing.
		Settle.until(() -> Brasaria_Statics.IsExecute);
		page(latestWebView(), "invokeSdkCloseWebview", "{}");
		assertTrue(Settle.until(() -> !Brasaria_Statics.IsExecute));
		assertEquals(2, unity(LOGIN).size());
	}

	@Test
	public void logoutClearsTheUserTellsUnityAndTheGameLogsInAgain() throws Exception {
		serverUser("gus", "pw6", "1");
		start();
		savedUser("gus", "pw6", "common");
		BrasariaBasePlugin.Login(game);
		Settle.until(() -> unity(LOGIN).size() == 1);
		BrasariaBasePlugin.Logout(game);
		assertTrue(Settle.until(() -> unity(LOGOUT).size() == 1));
		assertEquals("", userId());
		assertTrue(Settle.until(() -> unity(LOGIN).size() == 2)); // the plugin's Login after logout auto-logs in
	}

	@Test
	public void userCentreOpensTheAccountPage() throws Exception {
		start();
		BrasariaBasePlugin.ShowUserCenter(game, "");
		Settle.until(() -> ShadowDialog.getLatestDialog() != null);
		assertEquals(Brasaria_Entry_Model.getInstance().netInitData.getUserCenter_url(), shadowOf(latestWebView()).getLastLoadedUrl());
	}

	@Test
	public void bridgeHandlersKeepSavedUsersUpToDate() throws Exception {
		serverUser("hal", "pw7", "1");
		start();
		BrasariaBasePlugin.Login(game);
		Settle.until(() -> ShadowDialog.getLatestDialog() != null);
		BridgeWebView web = latestWebView();
		// A register notify (loginType commonRegister) saves the user just as a login does.
		assertEquals("true", page(web, "invokeSdkRegisterNotify", new JSONObject().put("userId", "uhal").put("userName", "hal")
				.put("password", "pw7").put("loginType", "commonRegister").put("currentUserType", "common").toString()));
		savedUser("ivy", "pw8", "common");
		// The list puts the most recently saved user first, so ivy, saved after hal, comes at
		// index 0.
		JSONArray users = new JSONArray(page(web, "invokeSdkGetLoginedUsers", null));
		assertEquals("uivy", users.getJSONObject(0).getString("userId"));
		assertEquals("uhal", users.getJSONObject(1).getString("userId"));
		assertFalse(users.getJSONObject(1).has("password")); // saved passwords stay in the SDK

		page(web, "invokeSdkUserModifyNickNameNotify", "{\"userId\":\"uhal\",\"nickName\":\"Hal\"}");
		page(web, "invokeSdkUserModifyPasswordNotify", "{\"userId\":\"uhal\",\"password\":\"new\"}");
		page(web, "invokeSdkUserBindNotify", "{\"userId\":\"uhal\",\"bindPhone\":\"13800000000\",\"bindEmail\":\"h@x\"}");
		assertEquals("true", page(web, "invokeSdkUserUnBindNotify", "{\"userId\":\"uhal\",\"unBindType\":\"email\"}"));
		assertEquals("true", page(web, "invokeSdkUserUpgradeNotify", "{\"userId\":\"uivy\",\"userName\":\"ivy2\",\"currentUserType\":\"common\"}"));
		Brasaria_UserInfo hal = Brasaria_UserInfo.getUserInfo_id(game, "uhal");
		assertEquals("Hal", hal.getUserNick());
		assertEquals("new", hal.getUserPwd());
		assertEquals("13800000000", hal.getUserPhone());
		// Unbinding the email type clears the stored email to "" and leaves the bound phone.
		assertEquals("", hal.getUserEmail());
		assertEquals("ivy2", Brasaria_UserInfo.getUserInfo_id(game, "uivy").getUserName());

		// Deleting a saved user removes it from storage, so the list shrinks from 2 to 1.
		assertEquals("true", page(web, "invokeSdkDelUser", "{\"userId\":\"uivy\"}"));
		assertNull(Brasaria_UserInfo.getUserInfo_id(game, "uivy"));
		assertEquals(1, new JSONArray(page(web, "invokeSdkGetLoginedUsers", null)).length());

		// Reset first so the assert shows that the unread-message handler set the flag; an empty
		// JSON makes the handler answer "false".
		BrasariaFloatManager.getInstance().mFeedBack = false;
		assertEquals("true", page(web, "invokeSdkUnreadMessageStatus", "{\"messageType\":\"im\",\"status\":2}"));
		assertTrue(BrasariaFloatManager.getInstance().mFeedBack);
		assertEquals("false", page(web, "invokeSdkUnreadMessageStatus", "{}"));
	}

	@Test
	public void bridgeDeviceIdAndUserLoginAnswerThePage() throws Exception {
		serverUser("jon", "pw9", "1");
		start();
		BrasariaBasePlugin.Login(game);
		Settle.until(() -> ShadowDialog.getLatestDialog() != null);
		BridgeWebView web = latestWebView();
		// The device id the page reads for a fast login must not be empty; it is reused below for
		// the speedy user.
		String deviceId = new JSONObject(page(web, "invokeSdkGetFastLoginDeviceId", "{}")).getString("deviceId");
		assertFalse(deviceId.isEmpty());

		// a saved common user: the password login's reply goes to the page
		savedUser("jon", "pw9", "common");
		// The reply's "data" is a JSON string whose own "data" object holds the user, hence the
		// double parse.
		JSONObject ok = new JSONObject(page(web, "invokeSdkUserLogin", "{\"userId\":\"ujon\"}"));
		assertEquals("ujon", new JSONObject(ok.getString("data")).getJSONObject("data").getString("userId"));
		savedUser("jon", "bad", "common");
		// Saving the user again with a wrong password makes the same call answer status "0" with
		// the server's error text.
		JSONObject fail = new JSONObject(page(web, "invokeSdkUserLogin", "{\"userId\":\"ujon\"}"));
		assertEquals("0", fail.getString("status"));
		assertEquals("用户名或密码错误", fail.getJSONObject("data").getString("errorDesc"));
		// An id with no saved user gets an empty "data" string and no server call is checked.
		assertEquals("", new JSONObject(page(web, "invokeSdkUserLogin", "{\"userId\":\"nobody\"}")).getString("data"));

		// a speedy user logs in with its device id
		Brasaria_UserInfo speedy = new Brasaria_UserInfo();
		// A speedy user carries only a device id; its login answers with loginType quickRegister
		// and the stored user keeps that device id.
		speedy.praseToBaseInfo_Web(new JSONObject().put("userId", "sp1").put("currentUserType", "speedy").put("deviceId", deviceId));
		Brasaria_UserInfo.save(game, speedy);
		JSONObject quick = new JSONObject(page(web, "invokeSdkUserLogin", "{\"userId\":\"sp1\"}"));
		JSONObject data = new JSONObject(quick.getString("data")).getJSONObject("data");
		assertEquals("quickRegister", data.getString("loginType"));
		assertEquals(deviceId, Brasaria_UserInfo.getUserInfo_id(game, data.getString("userId")).getUserRandomDeviceId());
	}

	@Test
	public void registerAuthCodeCloudTokenAndDaHanLoginsReachUnity() throws Exception {
		CoreServices.identityAuth = 0; // no real-name step for the new users
		start();
		// The login class is driven directly, without the page; each login below adds one Unity
		// message, counted 1 to 4.
		Brasaria_Account_Login login = new Brasaria_Account_Login(game);
		login.Regist("kim", "pw10");
		assertTrue(Settle.until(() -> unity(LOGIN).size() == 1));
		assertEquals("kim", Brasaria_Entry_Model.getInstance().userInfo.getUserName());

		AccountServices.authCodes.put("13900000000", "123456");
		login.Login_AuthCode("13900000000", "123456");
		assertTrue(Settle.until(() -> unity(LOGIN).size() == 2));
		// After the auth-code login the phone token is stored under the new user id, and that same
		// token then drives the cloud-token login.
		String token = Brasaria_Entry_Model.getInstance().userInfo.getPhoneToken();
		assertEquals(token, Brasaria_UserInfo.getPhoneToken(game, userId()));

		login.Login_AutoCloudToken(token);
		assertTrue(Settle.until(() -> unity(LOGIN).size() == 3));

		login.Login_DaHan("{\"uid\":\"77\",\"nickName\":\"Dahan\"}");
		assertTrue(Settle.until(() -> unity(LOGIN).size() == 4));
		// A DaHan login with a uid sets user type 2; one with an empty JSON opens the account page
		// and sends Unity nothing.
		assertEquals(2, Brasaria_Entry_Model.getInstance().userInfo.getUserType());
		login.Login_DaHan("{}");
		assertTrue(Settle.until(() -> ShadowDialog.getLatestDialog() instanceof brasaria.android.account.ui.Brasaria_Account_Webview));
		assertEquals(4, unity(LOGIN).size());
	}

	@Test
	public void activationCodeIsRefusedByTheServerAndTheLoginStops() throws Exception {
		// isNeedActivate "1" makes the login reply open the account view on the activation step,
		// where the backend refuses the code.
		serverUser("lee", "pw11", "1").put("isNeedActivate", "1");
		Dialog view = accountViewAtLogin("lee", "pw11");
		((TextView) view.findViewById(Brasaria_GetResId.GetId(game, "brasaria_account_activecode_code", "id"))).setText("ACT1");
		view.findViewById(Brasaria_GetResId.GetId(game, "brasaria_account_activecode_submit", "id")).performClick();
		assertTrue(Settle.until(() -> "激活码无效：ACT1".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
		// A refused code leaves the view open and sends no login, so the user can enter another
		// code.
		assertTrue(view.isShowing());
		assertTrue(unity(LOGIN).isEmpty());
	}

	@Test
	public void realNameIsKeptOnTheAccountSoItsNextLoginGoesStraightIn() throws Exception {
		serverUser("kay", "pw15", "0");
		// The saved user's login opens the account view on the real-name step; submitting the ID
		// card completes the login and closes the view.
		Dialog view = accountViewAtLogin("kay", "pw15");
		submitIdCard(view, "李四", "110101199001011234");
		assertTrue(Settle.until(() -> unity(LOGIN).size() == 1));
		assertFalse(view.isShowing());
		BrasariaBasePlugin.Logout(game); // the plugin logs the saved user in again after logout
		assertTrue(Settle.until(() -> unity(LOGIN).size() == 2));
		// After logout the saved user logs in again without the account view being opened, because
		// the real-name data was kept on the account.
		assertNull(Brasaria_Account.mBrasaria_Account_View);
	}

	/** A saved user logs in; the server's reply opens the account view (activation or real-name). */
	private Dialog accountViewAtLogin(String name, String pwd) throws Exception {
		start();
		savedUser(name, pwd, "common");
		BrasariaBasePlugin.Login(game);
		Settle.until(() -> Brasaria_Account.mBrasaria_Account_View != null);
		return Brasaria_Account.mBrasaria_Account_View;
	}

	/**
	 * Fills the name and ID number fields and submits; the outcome comes back asynchronously and
	 * is waited for by the caller.
	 */
	private void submitIdCard(Dialog view, String name, String idNum) {
		((TextView) view.findViewById(Brasaria_GetResId.GetId(game, "brasaria_account_idcard_name", "id"))).setText(name);
		((TextView) view.findViewById(Brasaria_GetResId.GetId(game, "brasaria_account_idcard_number", "id"))).setText(idNum);
		view.findViewById(Brasaria_GetResId.GetId(game, "brasaria_account_idcard_submit", "id")).performClick();
	}

	@Test
	public void minorGetsTheUnderAgeNoticeBeforeLogin() throws Exception {
		serverUser("max", "pw12", "0");
		String remind = AccountServices.remind;
		// The finally block restores the notice reply so later tests get the readable one.
		AccountServices.remind = null; // a notice reply that cannot be read: login fails back to the page
		try {
			submitIdCard(accountViewAtLogin("max", "pw12"), "小明", "110101201501011234");
			assertTrue(Settle.until(() -> ShadowDialog.getLatestDialog() instanceof brasaria.android.account.ui.Brasaria_Account_Webview));
		} finally {
			AccountServices.remind = remind;
		}
		// The unreadable notice fails the login with the login-fail toast and clears the account
		// view, sending the user back to the page.
		assertEquals(Brasaria_GetResId.GetString(game, "brasaria_dialog_login_login_fail"), ShadowToast.getTextOfLatestToast());
		assertNull(Brasaria_Account.mBrasaria_Account_View);
		// The second login, now with a readable notice, shows the minor's tip dialog; Unity gets
		// the login only after its confirm button is clicked.
		pageLogsIn(latestWebView(), "max", "pw12");
		assertTrue(Settle.until(() -> ShadowDialog.getLatestDialog() instanceof brasaria.android.view.Brasaria_Tip));
		Dialog tip = ShadowDialog.getLatestDialog();
		assertTrue(texts(tip).contains("您是未成年人，每日22时至次日8时不能进入游戏。"));
		assertTrue(unity(LOGIN).isEmpty());
		click(tip, Brasaria_GetResId.GetString(game, "brasaria_dialog_confirm"));
		assertTrue(Settle.until(() -> unity(LOGIN).size() == 1));
	}

	@Test
	public void promptOpensBeforeLoginAndSwitchAndResumesThem() throws Exception {
		// With the prompt switched on, Login first shows the prompt page; invokeSdkPromptOver lets
		// the held login go on.
		CoreServices.promptOpen = true;
		serverUser("ned", "pw13", "1");
		start();
		savedUser("ned", "pw13", "common");
		BrasariaBasePlugin.Login(game);
		Settle.until(() -> ShadowDialog.getLatestDialog() != null);
		Dialog promptDialog = ShadowDialog.getLatestDialog();
		BridgeWebView prompt = latestWebView();
		assertEquals(Brasaria_Entry_Model.getInstance().netInitData.getAccount_PromptUrl(), shadowOf(prompt).getLastLoadedUrl());
		assertEquals("true", page(prompt, "invokeSdkPromptOver", "{}"));
		assertTrue(Settle.until(() -> unity(LOGIN).size() == 1));

		// The flag is reset so ReLogin shows the prompt again, this time as a new dialog, before
		// the account page.
		Brasaria_Prompt_Webview.ISPromptOver = false;
		BrasariaBasePlugin.ReLogin(game);
		assertTrue(Settle.until(() -> ShadowDialog.getLatestDialog() instanceof Brasaria_Prompt_Webview && ShadowDialog.getLatestDialog() != promptDialog));
		page(latestWebView(), "invokeSdkPromptOver", "{}");
		assertTrue(Settle.until(() -> ShadowDialog.getLatestDialog() instanceof brasaria.android.account.ui.Brasaria_Account_Webview));

		Brasaria_Prompt_Webview.ISPromptOver = false;
		// showNotice answers true when it opens the prompt page and false once the prompt has been
		// marked over.
		assertTrue(Brasaria_Entry.getInstance(game).showNotice());
		assertEquals(Brasaria_Entry_Model.getInstance().netInitData.getAccount_PromptUrl(), shadowOf(latestWebView()).getLastLoadedUrl());
		page(latestWebView(), "invokeSdkPromptOver", "{}");
		assertFalse(Brasaria_Entry.getInstance(game).showNotice());
	}

	@Test
	public void initShowsTheAgreementPopupUntilAgreedAndAgainForANewerVersion() throws Exception {
		// Agreement version 1 on the backend makes init ask for the agreement activity, which
		// shows its popup.
		AccountUiServices.agreementVersion = 1;
		start();
		Brasaria_Prompt_Protocol_Activity act = startedProtocol();
		assertTrue(Settle.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null));
		// The version is stored as soon as the popup shows, before the user confirms.
		assertEquals("1", Brasaria_Prompt_Protocol_Activity.getConcealVersion(game));
		// the popup's link words
		android.view.View root = latestPopup();
		TextView msg = root.findViewById(Brasaria_GetResId.GetId(game, "brasaria_tip_msg", "id"));
		Spanned text = (Spanned) msg.getText();
		// The message holds two clickable spans, the user-agreement link first and the
		// privacy-policy link second.
		ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
		assertEquals("《用户协议》", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
		assertEquals("《隐私政策》", text.subSequence(text.getSpanStart(links[1]), text.getSpanEnd(links[1])).toString());
		links[1].onClick(msg);
		android.webkit.WebView page = latestPopup().findViewById(Brasaria_GetResId.GetId(game, "brasaria_tip_webview", "id"));
		// The privacy link loads page=1 into the popup's WebView; a load error then swaps in the
		// bundled error page.
		assertTrue(shadowOf(page).getLastLoadedUrl().contains("page=1&pcode="));
		shadowOf(page).getWebViewClient().onReceivedError(page, -2, "offline", shadowOf(page).getLastLoadedUrl());
		assertEquals("file:///android_asset/ourpalmbase_html/brasaria_error.html", shadowOf(page).getLastLoadedUrl());

		root.findViewById(Brasaria_GetResId.GetId(game, "brasaria_tip_confirm_btn", "id")).performClick();
		// Confirming finishes the activity.
		assertTrue(act.isFinishing());
		// agreed: the next init's check finds the same version and shows nothing
		android.view.View shown = latestPopup();
		// With the same version on the backend the activity finishes without a new popup, so the
		// latest popup is still the one shown before.
		start();
		Brasaria_Prompt_Protocol_Activity again = startedProtocol();
		assertTrue(Settle.until(again::isFinishing));
		assertSame(shown, latestPopup());
		// a newer version on the server brings it back
		AccountUiServices.agreementVersion = 2;
		start();
		startedProtocol();
		assertTrue(Settle.until(() -> latestPopup() != shown));
		assertNotNull(latestPopup().findViewById(Brasaria_GetResId.GetId(game, "brasaria_tip_confirm_btn", "id")));
		assertEquals("2", Brasaria_Prompt_Protocol_Activity.getConcealVersion(game));
		AccountUiServices.agreementVersion = 1;
	}

	/** The agreement activity the SDK asked the game activity to start on init, started. */
	private static Brasaria_Prompt_Protocol_Activity startedProtocol() {
		assertEquals(Brasaria_Prompt_Protocol_Activity.class.getName(), SdkHost.agreement.getComponent().getClassName());
		return Robolectric.buildActivity(Brasaria_Prompt_Protocol_Activity.class, SdkHost.agreement).setup().get();
	}

	static android.view.View latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/**
	 * Joins the text of every TextView in the dialog, one per line, in depth-first order.
	 */
	static String texts(Dialog d) {
		StringBuilder b = new StringBuilder();
		collect(d.getWindow().getDecorView(), b, null);
		return b.toString();
	}

	/**
	 * Uses the same walk as texts but clicks every TextView, buttons included, whose text equals
	 * the given one; the collected text is thrown away.
	 */
	static void click(Dialog d, String text) {
		collect(d.getWindow().getDecorView(), new StringBuilder(), text);
	}

	/**
	 * contentEquals compares against any CharSequence, so styled text matches on its characters
	 * alone; a null click only collects.
	 */
	private static void collect(android.view.View v, StringBuilder b, String click) {
		if (v instanceof TextView) {
			b.append(((TextView) v).getText()).append('\n');
			if (click != null && click.contentEquals(((TextView) v).getText())) {
				v.performClick();
			}
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				collect(((android.view.ViewGroup) v).getChildAt(i), b, click);
			}
		}
	}
}

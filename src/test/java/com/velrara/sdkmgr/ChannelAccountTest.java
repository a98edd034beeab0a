/*
 * Drives the game-facing plugin calls through the Quick channel and checks what reaches Unity, the
 * SDK's shared static state and the logs. Most tests first get a set-up or logged-in game activity
 * from SdkHost, then make one plugin call. Work finishes on other threads or later on the looper,
 * so results are polled with Settle.until. Static state outlives a test (Logs.isShowLog,
 * User.nextLoginForTest, the killed-process record, the running server), so the @Before and @After
 * methods reset it around every test.
 */
package com.velrara.sdkmgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.velrara.sdkmgr.SdkHost.logs;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quicksdk.User;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import backend.BackendServer;
import brasaria.android.account.ui.Brasaria_Account_Webview;
import brasaria.android.channels.quick.Brasaria_Quick_Exit;
import brasaria.android.info.NetInitData;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Tip;
import brasaria.tools.android.logs.Logs;
import testutil.Settle;

/** Channel login, logout, switch, user centre, exit and lifecycle, as a game calls them with the Quick channel. */
@RunWith(RobolectricTestRunner.class)
public class ChannelAccountTest {

	@Before
	public void reset() {
		// The assertions count lines the SDK logs, so logging is switched on for each test and
		// switched off again in stopServer.
		Logs.isShowLog = true;
		// Clears any scripted channel outcome ("cancel" or "fail") an earlier test set, so a login
		// takes its normal path unless a test scripts otherwise.
		User.nextLoginForTest = null;
		// Lets ShadowProcess.wasKilled in the quit test see only a kill made by that test.
		ShadowProcess.clearKilledProcesses();
	}

	@After
	public void stopServer() {
		Logs.isShowLog = false;
		BackendServer.stop();
	}

	/**
	 * The QJS log messages that start with the failure prefix, in logged order, so a test can read
	 * the code at the end of each one.
	 */
	private static List<String> loginFails() {
		return logs("QJS", "Login Fail code = ");
	}

	@Test
	public void loginThroughQuickChannelReachesUnity() throws Exception {
		SdkHost.login();
		List<String> unity = SdkHost.unity(TmskConfig._unityLoginFunc);
		assertEquals(1, unity.size());
		JSONObject msg = new JSONObject(unity.get(0));
		// The sid handed to Unity must equal the user token the SDK holds after the server
		// answered the channel login.
		assertEquals(Brasaria_Entry_Model.getInstance().userInfo.getUserToken(), msg.getString("sid"));
		assertEquals("quick", msg.getString("strPlatName"));
		assertEquals("21010001000", msg.getString("strAppId"));
		// the SDK keeps the user the server made from the channel user
		assertFalse(Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().userInfo.getUserID()));
		// LoginFlag 1 is the channel route; IsExecute false shows the one-login-at-a-time lock was
		// released once login finished.
		assertEquals(1, Brasaria_Entry.LoginFlag);
		assertFalse(Brasaria_Statics.IsExecute);
		assertEquals(1, logs("QJS", "analysis Event actId=SDKLogin").size());
		assertEquals(1, logs("QJS", "Log is LOGIN_GAME").size());
	}

	@Test
	public void logoutReachesUnityAndOpensLoginAgain() {
		UnityPlayerActivity game = SdkHost.login();
		BrasariaBasePlugin.Logout(game);
		// After logout the login opens again and a second login reaches Unity, so two login
		// messages are expected.
		assertTrue(Settle.until(() -> SdkHost.unity(TmskConfig._unityLoginFunc).size() == 2));
		assertEquals(1, SdkHost.unity(TmskConfig._unityLoginOutFunc).size());
		assertEquals(1, logs("QuickSDK", "User logout").size());
		assertFalse(Brasaria_Statics.IsExecute);
	}

	@Test
	public void reLoginThenChannelSwitchSendsLogoutThenLogin() throws Exception {
		UnityPlayerActivity game = SdkHost.login();
		String oldToken = Brasaria_Entry_Model.getInstance().userInfo.getUserToken();
		BrasariaBasePlugin.ReLogin(game);
		// The result is not asserted; this only waits until the SDK has asked the channel to
		// switch accounts.
		Settle.until(() -> !logs("msg", "quick sdk SwitchAccount").isEmpty());
		assertFalse(Brasaria_Statics.IsExecute);
		// the player switches in the channel's own UI; its switch notifier answers
		User.getInstance().switchAccount(game);
		assertTrue(Settle.until(() -> SdkHost.unity(TmskConfig._unityLoginFunc).size() == 2));
		List<String> order = new ArrayList<String>();
		// Keeps only the text before the first colon of each Unity log line (the object and
		// function called), in the order they were sent.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity"))
			order.add(item.msg.split(":")[0]);
		// The next-to-last call must be the logout, so Unity hears the logout immediately before
		// the final login.
		assertEquals(TmskConfig._BackUnityObject + "." + TmskConfig._unityLoginOutFunc, order.get(order.size() - 2));
		String sid = new JSONObject(SdkHost.unity(TmskConfig._unityLoginFunc).get(1)).getString("sid");
		// The second login must carry a new token, and it must be the token the SDK now holds.
		assertFalse(oldToken.equals(sid));
		assertEquals(Brasaria_Entry_Model.getInstance().userInfo.getUserToken(), sid);
		assertFalse(Brasaria_Statics.IsExecute);
	}

	@Test
	public void userCenterOpensTheChannels() {
		UnityPlayerActivity game = SdkHost.login();
		BrasariaBasePlugin.ShowUserCenter(game, "");
		assertTrue(Settle.until(() -> !logs("msg", "quick sdk Goto_UserCenter").isEmpty()));
	}

	@Test
	public void appQuitAsksThenCancelOnlyClosesAndConfirmEndsTheGameOnce() {
		UnityPlayerActivity game = SdkHost.login();
		BrasariaBasePlugin.OnAppQuit(game);
		// This wait is not asserted; a failed wait shows up in the checks that follow.
		Settle.until(() -> ShadowDialog.getLatestDialog() instanceof Brasaria_Quick_Exit);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("是否退出游戏？", ((TextView) dialog.findViewById(id(game, "brasaria_quick_tip_msg"))).getText().toString());
		dialog.findViewById(id(game, "brasaria_quick_exit_cancel_btn")).performClick();
		// Runs the pending main-looper work so the cancel's dismissal has happened before the
		// dialog is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(game.isFinishing());

		BrasariaBasePlugin.OnAppQuit(game);
		// The first dialog stays the latest until a new one is built, so this waits for a
		// different instance.
		Settle.until(() -> ShadowDialog.getLatestDialog() != dialog);
		Dialog again = ShadowDialog.getLatestDialog();
		again.findViewById(id(game, "brasaria_quick_exit_confirm_btn")).performClick();
		Settle.until(() -> game.isFinishing());
		assertFalse(again.isShowing());
		assertTrue(game.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		// The channel's exit and the SDK's exitGame are each logged once over both quit attempts,
		// which shows the cancel path ended nothing.
		assertEquals(1, logs("QuickSDK", "Sdk exit").size());
		assertEquals(1, logs("Brasaria_Statics", "exitGame").size());
	}

	@Test
	public void gameActivityLifecycleReachesTheChannel() {
		// Init comes first so the channel is set up before the game activity's lifecycle callbacks
		// start reaching it.
		SdkHost.init();
		ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
		UnityPlayerActivity game = controller.get();
		// Runs every lifecycle step from resume back through restart, so each one is passed on to
		// the channel at least once.
		controller.pause().stop().restart().start().resume();
		controller.saveInstanceState(new Bundle());
		Configuration land = new Configuration(game.getResources().getConfiguration());
		land.orientation = Configuration.ORIENTATION_LANDSCAPE;
		controller.configurationChange(land);
		assertSame(game, controller.get()); // the game activity handles a rotation itself
		controller.newIntent(new Intent());
		Intent asked = new Intent(game, UnityPlayerActivity.class);
		// Starting for a result and answering through the shadow delivers onActivityResult for
		// request code 5.
		game.startActivityForResult(asked, 5);
		shadowOf(game).receiveResult(asked, 0, new Intent());
		// The permission callback is called directly with an arbitrary code and result; only its
		// being passed on is checked.
		game.onRequestPermissionsResult(7, new String[] {"p"}, new int[] {0});
		controller.pause().stop().destroy();
		// Each callback must appear at least once as "Sdk <name>" under QuickSDK; the call name is
		// the assertion message, so a failure names the missing callback.
		for (String call : new String[] {"onPause", "onStop", "onRestart", "onStart", "onResume", "onNewIntent", "onActivityResult", "onDestroy"})
			assertFalse(call, logs("QuickSDK", "Sdk " + call).isEmpty());
		assertFalse(logs("msg", "quick sdk onConfigurationChanged").isEmpty());
		assertFalse(logs("msg", "quick sdk onRequestPermissionsResult").isEmpty());
		assertFalse(logs("info", "Brasaria_Quick_Charging onSaveInstanceState").isEmpty());
	}

	/** Rule: a denied phone-state permission shows the limit tip, whose one button asks for it again. */
	@Test
	public void deniedPhonePermissionTipAsksAgain() {
		UnityPlayerActivity game = SdkHost.init();
		// A denial is delivered straight to the handler rather than through a real permission
		// request.
		game.onRequestPermissionsResult(158000, new String[] {Manifest.permission.READ_PHONE_STATE}, new int[] {PackageManager.PERMISSION_DENIED});
		assertTrue(Settle.until(() -> ShadowDialog.getLatestDialog() instanceof Brasaria_Tip));
		// Walks the tip's content frame: its first child, then that child's second child, which
		// holds the row of buttons.
		ViewGroup buttons = (ViewGroup) ((ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
		assertEquals(1, buttons.getChildCount());
		assertEquals("确定", ((Button) buttons.getChildAt(0)).getText().toString());
		buttons.getChildAt(0).performClick();
		// The button's click must have asked again for the phone-state permission.
		assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(game).getLastRequestedPermission().requestedPermissions[0]);
	}

	/** Rule: a login made while the init runs gets the init's outcome; with no init data it starts the init first. */
	@Test
	public void loginBeforeInitWaitsForTheInit() {
		// With the server down, empty init data and isInit cleared, the Init started next cannot
		// succeed.
		BackendServer.stop();
		Brasaria_Entry_Model.getInstance().netInitData = new NetInitData();
		BrasariaBasePlugin.isInit = false;
		UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
		BrasariaBasePlugin.Init(game);
		BrasariaBasePlugin.Login(game);
		// The login made while Init is running receives Init's failure as code 0.
		assertTrue(Settle.until(() -> loginFails().contains("Login Fail code = 0")));
		assertFalse(logs("info", "InitFail, flag == 1").isEmpty());
		assertFalse(Brasaria_Statics.IsExecute);

		// With the server back and still no init data, Login must run the init itself before the
		// channel login reaches Unity.
		BackendServer.start();
		BrasariaBasePlugin.Login(game);
		assertTrue(Settle.until(() -> !SdkHost.unity(TmskConfig._unityLoginFunc).isEmpty()));
		assertFalse(logs("info", "InitSuccess, flag == 1").isEmpty());
	}

	/** Rule: checkLogin lets one login run at a time; a second call while one runs does nothing. */
	@Test
	public void secondLoginWhileOneRunsDoesNothing() {
		UnityPlayerActivity game = SdkHost.init();
		BrasariaBasePlugin.Login(game);
		// The second call comes straight after the first, while IsExecute is still set, so it only
		// logs the refusal and does not start a second channel login.
		BrasariaBasePlugin.Login(game);
		assertEquals(1, logs("info", "checkLogin IsExecute == true").size());
		assertEquals(1, logs("msg", "quick sdk Login start").size());
		assertTrue(Settle.until(() -> !SdkHost.unity(TmskConfig._unityLoginFunc).isEmpty()));
		assertEquals(1, SdkHost.unity(TmskConfig._unityLoginFunc).size());
	}

	/** Rule: a cancelled channel login ends in 11, a failed one in 10; each releases IsExecute so a later login runs. */
	@Test
	public void channelLoginCancelAndFailureCodes() {
		UnityPlayerActivity game = SdkHost.init();
		// Scripts the channel to cancel the next login; the next call sets "fail", so the two
		// codes arrive in that order.
		User.nextLoginForTest = "cancel";
		BrasariaBasePlugin.Login(game);
		assertTrue(Settle.until(() -> loginFails().size() == 1));
		User.nextLoginForTest = "fail";
		BrasariaBasePlugin.Login(game);
		assertTrue(Settle.until(() -> loginFails().size() == 2));
		assertEquals("Login Fail code = 11", loginFails().get(0));
		assertEquals("Login Fail code = 10", loginFails().get(1));
		assertFalse(Brasaria_Statics.IsExecute);
		// A third, unscripted login still reaching Unity proves both failures freed the lock.
		BrasariaBasePlugin.Login(game);
		assertTrue(Settle.until(() -> !SdkHost.unity(TmskConfig._unityLoginFunc).isEmpty()));
	}

	/** Rule: with LoginFlag 0 (own account) logout and user centre go to the own account, not the channel. */
	@Test
	public void ownAccountLoginFlagRoutesAwayFromTheChannel() {
		UnityPlayerActivity game = SdkHost.login();
		// Forces the own-account flag after a channel login, so the routing decision rests on
		// LoginFlag alone.
		Brasaria_Entry.LoginFlag = Brasaria_Entry.LOGINFLAG_BRASARIA;
		BrasariaBasePlugin.ShowUserCenter(game, "");
		Settle.until(() -> ShadowDialog.getLatestDialog() instanceof Brasaria_Account_Webview);
		assertTrue(ShadowDialog.getLatestDialog() instanceof Brasaria_Account_Webview);
		// The web dialog is dismissed so the logout that follows runs with no dialog in front.
		ShadowDialog.getLatestDialog().dismiss();
		BrasariaBasePlugin.Logout(game);
		assertTrue(Settle.until(() -> SdkHost.unity(TmskConfig._unityLoginOutFunc).size() == 1));
		// Neither the channel's user centre nor its logout was called, though Unity still received
		// one logout.
		assertTrue(logs("msg", "quick sdk Goto_UserCenter").isEmpty());
		assertTrue(logs("QuickSDK", "User logout").isEmpty());
	}

	private static int id(UnityPlayerActivity game, String name) {
		// Looks up a view id by name in the game's own package at run time, as the layouts are not
		// linked to a generated id class here.
		return game.getResources().getIdentifier(name, "id", game.getPackageName());
	}
}

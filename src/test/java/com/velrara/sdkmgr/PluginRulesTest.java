/*
 * Robolectric tests for how the plugin's entry points behave: spreads callbacks dispatched by id,
 * WeiXin and Sina share types, and SetGameInfo role types. Each test boots a fresh game activity
 * through SdkHost.init or SdkHost.login, which also starts BackendServer. The results are read
 * back from the Unity messages (SdkHost.unity), toasts, the "info" log tag and the activities the
 * game started. Settle.until lets the SDK's threads and the main looper finish before each
 * assertion.
 */
package com.velrara.sdkmgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;
import testutil.Settle;

/** The rules the plugin calls rest on: spreads dispatch by id, share types, role-info types. */
@RunWith(RobolectricTestRunner.class)
public class PluginRulesTest {

	@After
	public void stopServer() {
		// SdkHost.init starts the server again for the next test, so stopping it here keeps each
		// test on its own server.
		BackendServer.stop();
		// The share-type test switches this static flag on; turning it off here means later tests
		// do not start with logging enabled.
		Logs.isShowLog = false;
	}

	@Test
	public void spreadsCallbackDispatchesById() {
		Activity game = SdkHost.init();
		// The order of this array is the order of the pairs in the final expected string.
		String[] unity = { TmskConfig._unityGetFBFriendList, TmskConfig._unityFBInviteSuccess, TmskConfig._unityIconOpenFunc,
				TmskConfig._unityPhoneVerifyFunc, TmskConfig._unityTotalMoneyFunc, TmskConfig._unityIsKFShowFunc };
		// Both friend-list pages reach OnGetFBFriendList, which gives the two entries f1 and f2 in
		// the expected list.
		Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("FB_GetFriendList", "[\"f1\"]");
		Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("FB_GetFriendList_next", "[\"f2\"]");
		// An empty invitable list ends in the failure toast; OnGetFBFriendList still has only the
		// two earlier pages.
		Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("FB_GetFriendList_invitable", "");
		assertEquals("好友獲取失敗", ShadowToast.getTextOfLatestToast());
		// Result "1" gives the invite-failure toast. Result "0" on the next call is the success
		// path. The expected "OnFBInviteSuccess=[]" prints the same for no message and for one
		// empty message, so this test does not tell those two apart.
		Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("Friend_Invitation", "1");
		assertEquals("邀請失敗 錯誤", ShadowToast.getTextOfLatestToast());
		Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("Friend_Invitation", "0");
		Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("PhotoShare", "2");
		assertEquals("分享失敗 用戶取消", ShadowToast.getTextOfLatestToast());
		// This is the three-argument overload. Together with the 70000 calls it supplies the
		// single messages expected for OnIconOpen, OnPhoneVerify and OnIsKFShow.
		Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("50000", "1", "0");
		// Only the status "0" payload reaches OnTotalMoney (12345). The status "1" payload with
		// 99900 adds no message and does not change the saved total, which would otherwise be 999.
		Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("60000", "{\"common\":{\"status\":\"0\",\"reset\":\"21000\"},\"options\":{\"amount\":\"12345\"}}");
		Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("60000", "{\"common\":{\"status\":\"1\",\"reset\":\"21000\"},\"options\":{\"amount\":\"99900\"}}");
		Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("70000", "1");
		Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("70000");
		// Joining "method=messages" pairs lets one assertion check all six lists and their order
		// at once.
		List<String> got = new ArrayList<String>();
		for (String method : unity)
			got.add(method + "=" + SdkHost.unity(method));
		assertEquals("[OnGetFBFriendList=[[\"f1\"], [\"f2\"]], OnFBInviteSuccess=[], OnIconOpen=[1], OnPhoneVerify=[0], OnTotalMoney=[12345], OnIsKFShow=[1]]", got.toString());
		// the total is kept in yuan for the service pages
		assertEquals("123", PrefUtils.getString(game, "money", ""));
	}

	@Test
	public void shareTypesFollowTheCallerAndPickTheApp() throws Exception {
		Activity game = SdkHost.init();
		// The type check below reads messages under the "info" log tag; stopServer switches this
		// flag off again.
		Logs.isShowLog = true;
		String png = PluginCallsTest.png(game).getPath();
		PluginCallsTest.gallery(game, 4);
		// As the assertion below reads the log, caller type 1 logs type 2, type 2 logs 3, type 7
		// logs 0, and the Sina share logs 4.
		BrasariaSpecialPlugin.WeiXinShare(game, png, 1);
		BrasariaSpecialPlugin.WeiXinShare(game, png, 2);
		BrasariaSpecialPlugin.WeiXinShare(game, png, 7);
		BrasariaSpecialPlugin.SinaWeiBoShare(game, png);
		// Only the three WeiXinShare calls report to _unityIsWXShareFunc, so the wait is for three
		// results, not four.
		Settle.until(() -> SdkHost.unity(TmskConfig._unityIsWXShareFunc).size() == 3);
		List<String> types = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("info"))
			if (item.msg.contains("no share channel, type == "))
				types.add(item.msg.substring(item.msg.lastIndexOf(' ') + 1));
		assertEquals("[2, 3, 0, 4]", types.toString());
		List<String> apps = new ArrayList<String>(); // newest first
		// Reading newest first gives: Sina opens com.sina.weibo, type 7 opens a chooser (no
		// package, so its action is recorded), and types 1 and 2 open com.tencent.mm.
		for (Intent intent; (intent = shadowOf(game).getNextStartedActivity()) != null;)
			apps.add(intent.getPackage() != null ? intent.getPackage() : intent.getAction());
		assertEquals("[com.sina.weibo, " + Intent.ACTION_CHOOSER + ", com.tencent.mm, com.tencent.mm]", apps.toString());
		assertEquals("[0, 0, 0]", SdkHost.unity(TmskConfig._unityIsWXShareFunc).toString());
	}

	@Test
	public void aShareFailsWithoutItsImageOrAnAppThatTakesIt() throws Exception {
		Activity game = SdkHost.init();
		// The image file does not exist, so this share must fail. It runs before checkActivities
		// is switched on.
		BrasariaSpecialPlugin.WeiXinShare(game, new File(game.getCacheDir(), "none.png").getPath(), 1);
		// With this switched on, Robolectric throws ActivityNotFoundException for an intent that
		// no activity resolves. The second share therefore finds no app to take it.
		shadowOf(game.getApplication()).checkActivities(true);
		PluginCallsTest.gallery(game, 1);
		BrasariaSpecialPlugin.WeiXinShare(game, PluginCallsTest.png(game).getPath(), 2);
		Settle.until(() -> SdkHost.unity(TmskConfig._unityIsWXShareFunc).size() == 2);
		// Both failures report "1": the missing image and the share that no app takes.
		assertEquals("[1, 1]", SdkHost.unity(TmskConfig._unityIsWXShareFunc).toString());
	}

	@Test
	public void roleInfoTypesOtherThanCreateAndEnterOnlyKeepTheRole() {
		Activity game = SdkHost.login();
		// Clearing after login leaves only what the type-3 call sends in the server's lists.
		new RoleAndLogsTest().clearServer();
		BrasariaBasePlugin.SetGameInfo(game, RoleAndLogsTest.ROLE.replace("Hero", "Mage"), 3);
		assertTrue(Settle.until(() -> "Mage".equals(Brasaria_Entry_Model.getInstance().mGameInfo.getRoleName())));
		// A condition that never holds runs all 100 rounds, about five seconds of looper time. A
		// late send would then show up in the checks that follow.
		Settle.until(() -> false);
		assertEquals(3, Brasaria_Statics.GameRoleLoginType);
		assertTrue(RoleAndLogsTest.quickRoleInfo().isEmpty());
		assertTrue(RoleAndLogsTest.logs("role-register", null).isEmpty() && RoleAndLogsTest.logs("role-login", null).isEmpty());

		// Calling the entry directly with types 1 and 2 shows that 1 marks a created role and 2 an
		// entered one. Type 3 above produced neither.
		Brasaria_Entry.getInstance(game).Brasaria_SetGameInfo(1, "S1", "1", "Mage", "r2", "1", "0");
		assertTrue(RoleAndLogsTest.quickRoleInfo().get(0).contains("isCreate == true"));
		Brasaria_Entry.getInstance(game).Brasaria_SetGameInfo(2, "S1", "1", "Mage", "r2", "1", "0");
		assertTrue(RoleAndLogsTest.quickRoleInfo().get(1).contains("isCreate == false"));
	}
}

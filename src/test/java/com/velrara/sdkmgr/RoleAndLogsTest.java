/*
 * Tests that role data, statistics logs and analytics events sent by the game reach the server's
 * MiscServices lists, the QuickSDK log lines and the Qiyu user info. The MiscServices lists are
 * static and are filled while a test runs. For that reason clearServer, logs and event all hold
 * the MiscServices.class lock while they touch the lists. PluginRulesTest reuses ROLE,
 * clearServer, logs and quickRoleInfo.
 */
package com.velrara.sdkmgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.unity3d.player.UnityPlayerActivity;

import backend.AccountServices;
import backend.BackendServer;
import backend.MiscServices;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.qiyu.Brasaria_Base_Qiyu;
import brasaria.tools.android.thinkinganalytics.Brasaria_ThinkingAnalytics_Entry;
import testutil.Settle;

/** Role data, the SDK's own statistics logs and analytics events, as the game sends them. */
@RunWith(RobolectricTestRunner.class)
public class RoleAndLogsTest {

	/**
	 * Tests build variants of this role with String.replace, for example "Hero" to "Mage" or lv 5
	 * to 6. roleCTime is checked again as QuickSDK's RoleCreateTime.
	 */
	static final String ROLE = "{\"serverName\":\"S1\",\"serverId\":\"1\",\"roleName\":\"Hero\",\"roleId\":\"r1\",\"lv\":\"5\",\"vipLevel\":\"2\",\"roleCTime\":\"1700000000\"}";

	@Before
	public void clearServer() {
		// The server adds to these static lists from other threads, so the clear takes the same
		// lock as the readers.
		synchronized (MiscServices.class) {
			MiscServices.logs.clear();
			MiscServices.events.clear();
		}
	}

	@After
	public void stopServer() {
		// Stopping the server lets the next SdkHost.init start with a new one.
		BackendServer.stop();
	}

	/** The statistics logs the server stand-in got with this logKey (and actId, if given). */
	static List<JSONObject> logs(String logKey, String actId) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		synchronized (MiscServices.class) {
			// A null actId matches every log with this logKey. Otherwise the actId must equal
			// logValue.actId.
			for (JSONObject log : MiscServices.logs)
				if (log.optString("logKey").equals(logKey) && (actId == null || actId.equals(log.optJSONObject("logValue").optString("actId"))))
					out.add(log);
		}
		return out;
	}

	/** What QuickSDK's User.setGameRoleInfo was given, in order. */
	static List<String> quickRoleInfo() {
		// These are the lines under the "QuickSDK" tag that begin with "User setGameRoleInfo".
		return SdkHost.logs("QuickSDK", "User setGameRoleInfo");
	}

	@Test
	public void setGameInfoCreateAndEnterReachServerChannelAndQiyu() throws Exception {
		Activity game = SdkHost.login();
		String userId = Brasaria_Entry_Model.getInstance().userInfo.getUserID();

		// Type 1 creates the role. Both the role-register log and the SelectRole role-act log must
		// arrive before the checks.
		BrasariaBasePlugin.SetGameInfo(game, ROLE, 1);
		assertTrue(Settle.until(() -> logs("role-register", null).size() == 1 && logs("role-act", "SelectRole").size() == 1));
		JSONObject register = logs("role-register", null).get(0);
		assertEquals("6", register.getString("logId"));
		// roleLevel comes from the role's "lv" field (5).
		assertEquals("5", register.getJSONObject("logValue").getString("roleLevel"));
		assertEquals("Hero", register.getJSONObject("gameInfo").getString("roleName"));
		assertEquals(userId, register.getJSONObject("gameInfo").getString("userId"));
		assertTrue(quickRoleInfo().get(0).contains("isCreate == true") && quickRoleInfo().get(0).contains("GameRoleName=Hero"));
		assertEquals("Hero", Brasaria_Entry_Model.getInstance().mGameInfo.getRoleName());

		// Type 2 enters with lv raised to 6; Qiyu's roleLv and QuickSDK's GameUserLevel must show
		// the new value.
		BrasariaBasePlugin.SetGameInfo(game, ROLE.replace("\"lv\":\"5\"", "\"lv\":\"6\""), 2);
		// bindGame stores the request in AccountServices.boundRoles under the userId, so its
		// presence means the enter call reached that service.
		assertTrue(Settle.until(() -> logs("role-login", null).size() == 1 && AccountServices.boundRoles.containsKey(userId)));
		assertEquals("7", logs("role-login", null).get(0).getString("logId"));
		assertEquals("r1", AccountServices.boundRoles.get(userId).getString("roleId"));
		JSONObject qiyu = new JSONObject(Brasaria_Base_Qiyu.mUserInfo);
		assertEquals("21010001", qiyu.getString("serviceId"));
		assertEquals("6", qiyu.getString("roleLv"));
		String enter = quickRoleInfo().get(1);
		assertTrue(enter, enter.contains("isCreate == false") && enter.contains("RoleCreateTime=1700000000") && enter.contains("GameUserLevel=6"));

		// an empty roleName sends nothing and keeps the role data
		BrasariaBasePlugin.SetGameInfo(game, ROLE.replace("Hero", ""), 2);
		// This waits out the full settle time so that a late send would change the counts below.
		Settle.until(() -> false);
		assertEquals(1, logs("role-login", null).size());
		assertEquals(2, logs("role-act", "SelectRole").size());
		assertEquals(2, quickRoleInfo().size());
		assertEquals("Hero", Brasaria_Entry_Model.getInstance().mGameInfo.getRoleName());
	}

	@Test
	public void levelUpGoesToQuickAsRoleInfo() {
		Activity game = SdkHost.login();
		// A level-up reaches QuickSDK as a non-create role update that carries the new level (9).
		BrasariaBasePlugin.UserUpLevelCallBack(game, ROLE.replace("\"lv\":\"5\"", "\"lv\":\"9\""));
		assertTrue(Settle.until(() -> quickRoleInfo().size() == 1));
		assertTrue(quickRoleInfo().get(0), quickRoleInfo().get(0).contains("isCreate == false") && quickRoleInfo().get(0).contains("GameUserLevel=9"));
	}

	@Test
	public void logsCarryDeviceAndGameDataAndAKeptLogIsResentAfterTheNextInit() throws Exception {
		Activity game = SdkHost.init();
		// The third argument ends up as logValue.detail. The first becomes the actId used to find
		// the log.
		AnalysisEvent.SendGameInfoLog("Tutorial", "新手引导", "end");
		assertTrue(Settle.until(() -> logs("role-act", "Tutorial").size() == 1));
		JSONObject log = logs("role-act", "Tutorial").get(0);
		assertEquals("1003", log.getString("logId"));
		assertEquals("end", log.getJSONObject("logValue").getString("detail"));
		assertEquals(Brasaria_ThinkingAnalytics_Entry.getThinkingAnalyticsSDK().getDistinctId(), log.getJSONObject("deviceInfo").getString("p_info_DistinctId"));
		// "robolectric" is the device model Robolectric reports.
		assertEquals("robolectric", log.getJSONObject("deviceInfo").getString("p_info_model"));
		assertEquals(Brasaria_Entry_Model.getInstance().netInitData.getSessionId(), log.getString("sessionId"));

		// With the server down, the next log cannot be sent and is kept as a single file under
		// brasaria_statistics.
		BackendServer.stop();
		AnalysisEvent.SendGameInfoLog("Offline", "断网");
		File dir = new File(game.getFilesDir(), "brasaria_statistics");
		assertTrue(Settle.until(() -> dir.list() != null && dir.list().length == 1));
		assertTrue(logs("role-act", "Offline").isEmpty());

		// A new init with the server back sends the kept log and leaves the folder empty.
		SdkHost.init();
		assertTrue(Settle.until(() -> logs("role-act", "Offline").size() == 1 && dir.list().length == 0));
	}

	@Test
	public void analyticsLogsGoOutAs115AndTheAccountKeysAreDropped() throws Exception {
		SdkHost.login();
		// Only the purchase of these three calls goes out as a 115 log. The settle on the next
		// line but one waits so that any register or login log would have shown up.
		AnalysisEvent.RegisterLog("u1", "phone");
		AnalysisEvent.LoginLog("u1", "phone");
		AnalysisEvent.PurchaseLog("{\"goodName\":\"60钻\",\"goodId\":\"p6\",\"currency\":\"diamond\",\"paymoney\":6}");
		assertTrue(Settle.until(() -> logs("sdk-three-party-access", null).size() == 1));
		Settle.until(() -> false);
		List<JSONObject> sent = logs("sdk-three-party-access", null);
		assertEquals(1, sent.size());
		assertEquals("115", sent.get(0).getString("logId"));
		JSONObject value = sent.get(0).getJSONObject("logValue");
		assertEquals("purchase", value.getString("eventKey"));
		// Worked example: paymoney 6 goes out as price "600", which is 6 × 100.
		assertEquals("600", value.getJSONObject("eventParas").getString("price"));
		assertEquals("p6", value.getJSONObject("eventParas").getString("content_id"));
	}

	@Test
	public void specialPluginInitInAFreshProcessTracksAppStartAndOpenApp() throws Exception {
		// This test does not use SdkHost, so it starts the server itself.
		BackendServer.start();
		Activity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
		// a fresh process: no key derived, no analytics client, no activity named to the SDK yet
		Brasaria_Statics.SecretKey = null;
		Brasaria_Entry_Model.mActivity = null;
		Field client = Brasaria_ThinkingAnalytics_Entry.class.getDeclaredField("mSDK");
		client.setAccessible(true);
		// set(null, null) clears the static mSDK field, so Init has to create the analytics client
		// again.
		client.set(null, null);
		BrasariaSpecialPlugin.Init(game);
		assertTrue(Settle.until(() -> event("ta_app_start") != null && event("OpenApp") != null));
		String distinctId = Brasaria_ThinkingAnalytics_Entry.getThinkingAnalyticsSDK().getDistinctId();
		assertFalse(distinctId.isEmpty());
		assertEquals(distinctId, event("OpenApp").getString("distinctId"));
		assertEquals("brasaria-ta", event("OpenApp").getString("appId"));
	}

	/**
	 * Returns the first event named so, or null while none has arrived.
	 */
	static JSONObject event(String name) {
		synchronized (MiscServices.class) {
			for (JSONObject e : MiscServices.events)
				if (name.equals(e.optString("event")))
					return e;
		}
		return null;
	}
}

/*
 * Exercises the remaining plugin calls on a game activity from SdkHost, checking what reaches
 * Unity, the intents started, the toasts, and the web pages shown. The static helpers stand in for
 * parts the test must play itself: finding and fetching a web dialog's page, writing a PNG into
 * the cache, and capturing what the SDK writes into the gallery. Results arrive asynchronously and
 * are polled with Settle.until; stopServer resets the server and the log switch after each test.
 */
package com.velrara.sdkmgr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import backend.MiscServices;
import brasaria.android.callback.Brasaria_PushCallBack;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.tools.android.logs.Logs;
import com.dralavio.androidsdk.cts.CommonTools;
import testutil.Settle;

/** The remaining plugin calls a game makes, on the started program. */
@RunWith(RobolectricTestRunner.class)
public class PluginCallsTest {

	@After
	public void stopServer() {
		BackendServer.stop();
		Logs.isShowLog = false;
	}

	/**
	 * Depth-first search for the first WebView under v; a subtree that holds one is searched a
	 * second time to return it, and null means none.
	 */
	static WebView webView(View v) {
		if (v instanceof WebView)
			return (WebView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (webView(((ViewGroup) v).getChildAt(i)) != null)
					return webView(((ViewGroup) v).getChildAt(i));
		return null;
	}

	/** The page the latest web dialog loaded. */
	static String pageShown() {
		// Fails unless the latest dialog is showing, then returns the last URL its WebView's
		// shadow recorded as loaded.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return shadowOf(webView(dialog.getWindow().getDecorView())).getLastLoadedUrl();
	}

	/** Plays the web view's part: fetches the page it was given. */
	static String fetch(String url) throws Exception {
		// A plain GET that reads the whole body as UTF-8; for an HTTP error status getInputStream
		// throws instead of returning the body.
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		return new String(conn.getInputStream().readAllBytes(), "UTF-8");
	}

	/** A small PNG in the game's cache. */
	static File png(Activity game) throws Exception {
		// A 4×4 ARGB bitmap compressed to PNG, overwriting shot.png in the cache on each call.
		File png = new File(game.getCacheDir(), "shot.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return png;
	}

	/** The gallery's next image entries, numbered as Robolectric's resolver numbers inserts; each keeps what is written to it. */
	static ByteArrayOutputStream[] gallery(Activity game, int entries) {
		// Registers one stream each for image ids 1 to entries, so it must run before the SDK
		// inserts its images; the returned array is in the same order.
		ByteArrayOutputStream[] stored = new ByteArrayOutputStream[entries];
		for (int i = 0; i < entries; i++)
			shadowOf(game.getContentResolver()).registerOutputStream(image(i + 1), stored[i] = new ByteArrayOutputStream());
		return stored;
	}

	static Uri image(int id) {
		// For example, image(1) is the external images content URI with "/1" appended.
		return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
	}

	@Test
	public void imageShareHandsTheImageToWeChat() throws Exception {
		Activity game = SdkHost.init();
		File png = png(game);
		ByteArrayOutputStream stored = gallery(game, 1)[0];
		// Shares the PNG at that path with mode 1; Unity must then receive exactly one "0".
		BrasariaSpecialPlugin.WeiXinShare(game, png.getPath(), 1);
		assertTrue(Settle.until(() -> !SdkHost.unity(TmskConfig._unityIsWXShareFunc).isEmpty()));
		assertEquals("[0]", SdkHost.unity(TmskConfig._unityIsWXShareFunc).toString());
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, intent.getAction());
		assertEquals("com.tencent.mm", intent.getPackage());
		// The share intent streams the first gallery entry, and what was written there must be
		// byte for byte the PNG file.
		assertEquals(image(1), intent.getParcelableExtra(Intent.EXTRA_STREAM));
		assertArrayEquals(Files.readAllBytes(png.toPath()), stored.toByteArray());
	}

	@Test
	public void timelineShareStartsTheShareScreenOnTheGameActivity() {
		Activity game = SdkHost.init();
		// no such image here: the share still starts, without the stream
		CommonTools.WXTimeLineUIShare("来一起玩", new File(game.getCacheDir(), "none.png").getPath());
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", intent.getComponent().getClassName());
		assertEquals(Intent.ACTION_SEND, intent.getAction());
		assertEquals("image/*", intent.getType());
		assertEquals("来一起玩", intent.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void notchIsTheVendorFeature() {
		Activity game = SdkHost.init();
		assertFalse(CommonTools.hasNotchScreen(game));
		// Turning on this vendor system feature alone switches the notch check from false to true.
		shadowOf(game.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
		assertTrue(CommonTools.hasNotchScreen(game));
	}

	@Test
	public void servicePageAndItsNewReplyToast() throws Exception {
		Activity game = SdkHost.login();
		// Sets the shared test role, then waits until the SDK holds its role name, since the
		// service page URL carries it.
		BrasariaBasePlugin.SetGameInfo(game, RoleAndLogsTest.ROLE, 2);
		Settle.until(() -> "Hero".equals(Brasaria_Entry_Model.getInstance().mGameInfo.getRoleName()));
		BrasariaBasePlugin.EnterServiceQuestion();
		Settle.until(() -> ShadowDialog.getLatestDialog() != null);
		String page = pageShown();
		// The page must start with the service URL from init and carry the role name and the
		// logged-in user's id.
		assertTrue(page, page.startsWith(Brasaria_Entry_Model.getInstance().netInitData.getService_url()) && page.contains("roleName=Hero")
				&& page.contains("userId=" + Brasaria_Entry_Model.getInstance().userInfo.getUserID()));
		// Requests the page as a web view would before the new-reply query is made.
		fetch(page);
		BrasariaBasePlugin.GetNewReplyInfo();
		assertTrue(Settle.until(() -> "您在客服提的问题有回复了，请查看".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
	}

	@Test
	public void phoneBindingAnswersUnityAndToastsARefusal() {
		Activity game = SdkHost.login();
		// Clears earlier toasts so the not-null check below sees one made by this call.
		ShadowToast.reset();
		// The five-digit number gets "0" back and a toast; the eleven-digit number after it gets
		// "1".
		BrasariaBasePlugin.getVerifyCode(game, "12345");
		assertTrue(Settle.until(() -> SdkHost.unity(TmskConfig._unityGetVerifyCode).size() == 1));
		assertEquals("0", SdkHost.unity(TmskConfig._unityGetVerifyCode).get(0));
		assertNotNull(ShadowToast.getTextOfLatestToast());

		BrasariaBasePlugin.getVerifyCode(game, "13800000001");
		assertTrue(Settle.until(() -> SdkHost.unity(TmskConfig._unityGetVerifyCode).size() == 2));
		assertEquals("1", SdkHost.unity(TmskConfig._unityGetVerifyCode).get(1));
		// Binds with the code MiscServices gives for that number, after which both the binding and
		// the bind query answer "1".
		BrasariaBasePlugin.collectUserPhoneNumber(game, "13800000001", MiscServices.verifyCodeOf("13800000001"));
		assertTrue(Settle.until(() -> SdkHost.unity(TmskConfig._unityIscollectUserPhoneNumber).size() == 1));
		assertEquals("1", SdkHost.unity(TmskConfig._unityIscollectUserPhoneNumber).get(0));
		BrasariaBasePlugin.isBindPhone(game);
		assertTrue(Settle.until(() -> SdkHost.unity(TmskConfig._unityIsBindPhone).size() == 1));
		assertEquals("1", SdkHost.unity(TmskConfig._unityIsBindPhone).get(0));
	}

	@Test
	public void pushTokenAndNoticePage() throws Exception {
		Activity game = SdkHost.init();
		BrasariaBasePlugin.GetPushToken(game);
		// The token is written to the "pushservice" preferences, so polling for that key waits for
		// the request to end.
		assertTrue(Settle.until(() -> game.getSharedPreferences("pushservice", Context.MODE_PRIVATE).contains("token")));
		// A one-slot array lets the callback hand back its text; success and failure both fill it,
		// so the equality check below decides the outcome.
		final String[] got = new String[1];
		Brasaria_Entry.getInstance(game).Brasaria_GetPushToken(new Brasaria_PushCallBack() {
			@Override
			public void Success(String info) {
				got[0] = info;
			}

			@Override
			public void Fail(String error) {
				got[0] = error;
			}
		});
		assertTrue(Settle.until(() -> got[0] != null));
		// The JSON the callback gets must carry the same token under "pushtoken".
		assertEquals(game.getSharedPreferences("pushservice", Context.MODE_PRIVATE).getString("token", null), new JSONObject(got[0]).getString("pushtoken"));

		BrasariaBasePlugin.OpenActivityNoticeWebView(game);
		Settle.until(() -> ShadowDialog.getLatestDialog() != null);
		assertEquals(Brasaria_Entry_Model.getInstance().netInitData.getNotice_url(), pageShown());
		assertTrue(fetch(pageShown()).contains("活动公告"));
	}

	@Test
	public void enableInterfaceAndIds() {
		Activity game = SdkHost.init();
		BrasariaBasePlugin.GetEnableInterface();
		// Read without waiting, so this plugin call reaches Unity before it returns, with the same
		// string the entry returns directly.
		assertEquals(Brasaria_Entry.getInstance(game).Brasaria_GetEnableInterface(), SdkHost.unity(TmskConfig._unityEnableInterfaceFunc).get(0));
		assertEquals("21010001000", BrasariaBasePlugin.GetServiceId(game));
		assertEquals("quick", BrasariaBasePlugin.GetChannelId(game));
		String code = BrasariaBasePlugin.GetServiceCode(game);
		assertFalse(code.isEmpty());
		// A second init must leave the service code unchanged.
		SdkHost.init();
		assertEquals(code, BrasariaBasePlugin.GetServiceCode(game));
	}

	@Test
	public void entryCallsLogsAttributesAndPages() throws Exception {
		Activity game = SdkHost.init();
		// Clears the server's stored logs so the counts below see only what this test sends.
		new RoleAndLogsTest().clearServer();
		Brasaria_Entry entry = Brasaria_Entry.getInstance(game);
		entry.SetLogs(true);
		assertTrue(Logs.isShowLog);
		assertEquals("日志输出已开启", String.valueOf(ShadowToast.getTextOfLatestToast()));
		HashMap<String, String> attr = new HashMap<String, String>();
		attr.put("vip", "gold");
		// Attributes set on the entry go out with logs sent while they are set; after the clean
		// the next log carries an empty set.
		entry.Brasaria_SetSpecAttr(attr);
		AnalysisEvent.SendGameInfoLog("WithAttr", "a");
		entry.Brasaria_CleanSpecAttr();
		AnalysisEvent.SendGameInfoLog("NoAttr", "a");
		// Both logs reach the server on other threads, so the test waits until one of each has
		// arrived.
		assertTrue(Settle.until(() -> RoleAndLogsTest.logs("role-act", "NoAttr").size() == 1 && RoleAndLogsTest.logs("role-act", "WithAttr").size() == 1));
		assertEquals("gold", RoleAndLogsTest.logs("role-act", "WithAttr").get(0).getJSONObject("specialAttributes").getString("vip"));
		assertEquals(0, RoleAndLogsTest.logs("role-act", "NoAttr").get(0).getJSONObject("specialAttributes").length());

		assertFalse(entry.Brasaria_ShowAdvertisement());
		// The entry must open the exact URL it is given, query string included.
		entry.Brasaria_OpenSpecificWebView("http://127.0.0.1:18321/notice?from=game");
		Settle.until(() -> ShadowDialog.getLatestDialog() != null);
		assertEquals("http://127.0.0.1:18321/notice?from=game", pageShown());
	}
}

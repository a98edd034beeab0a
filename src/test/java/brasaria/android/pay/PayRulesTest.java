/*
 * Checks the rules behind the pay jobs: checks before an order, how charge-server answers are
 * read, routing by charge type, the IsExecute lock, the goods name table and notfen. Pay is called
 * on Brasaria_Entry directly with a Result that records each report as "code|pbid".
 * chargeServerAnswers swaps the charge URL in the model's init data, by reflection, for a local
 * HttpServer that returns queued answers encrypted with Brasaria_Statics.SecretKey. The helpers of
 * PayJobsTest set up the game and read the results, and tearDown stops both servers.
 */
package brasaria.android.pay;

import static brasaria.android.pay.PayJobsTest.find;
import static brasaria.android.pay.PayJobsTest.gatewayPage;
import static brasaria.android.pay.PayJobsTest.payArgs;
import static brasaria.android.pay.PayJobsTest.playing;
import static brasaria.android.pay.PayJobsTest.qjs;
import static brasaria.android.pay.PayJobsTest.text;
import static brasaria.android.pay.PayJobsTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.widget.Button;
import android.widget.ProgressBar;

import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayerActivity;
import com.velrara.sdkmgr.BrasariaBasePlugin;
import com.velrara.sdkmgr.SdkHost;
import com.velrara.sdkmgr.TmskConfig;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import backend.PayServices;
import brasaria.android.callback.Brasaria_PaymentCallBack;
import brasaria.android.info.ChargeInfo;
import brasaria.android.info.NetInitData;
import brasaria.android.sdkjni.brasaria_android_SdkJni;
import testutil.Settle;

/** The rules the pay jobs rest on: checks, answer reading, routing, IsExecute, names and notfen. */
@RunWith(RobolectricTestRunner.class)
public class PayRulesTest {

	/** The game's side of a pay call: "code|pbid" per answer. */
	static class Result extends Brasaria_PaymentCallBack {
		/**
		 * Reports in arrival order; answered(r, n) waits on its size.
		 */
		final List<String> got = new ArrayList<String>();

		@Override
		public void Brasaria_PaymentSuccess(int code, String ssid, String pbid) {
			got.add(code + "|" + pbid);
		}

		@Override
		public void Brasaria_PaymentFail(int code, String ssid, String pbid) {
			got.add(code + "|" + pbid);
		}

		@Override
		public void Brasaria_OrderSuccess(int code, String ssid, String pbid) {
			// Order reports are recorded without a code, so they can be told apart from the
			// success and failure entries.
			got.add("order");
		}
	}

	/**
	 * Started only by chargeServerAnswers; tearDown stops it only when a test created it.
	 */
	private HttpServer fake;
	private final Deque<String> answers = new ArrayDeque<String>();

	@After
	public void tearDown() {
		if (fake != null)
			fake.stop(0);
		BackendServer.stop();
	}

	/** Sends the charge requests to a server of this test that gives the listed answers in turn. */
	private void chargeServerAnswers(String... replies) throws Exception {
		for (String r : replies)
			answers.add(r);
		fake = HttpServer.create(new InetSocketAddress("127.0.0.1", 18329), 0);
		fake.createContext("/", ex -> {
			// The request body is read in full before the reply is sent.
			ex.getRequestBody().readAllBytes();
			byte[] b = brasaria_android_SdkJni.EncryptToDESFromKey(answers.poll(), Brasaria_Statics.SecretKey).getBytes("UTF-8");
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		fake.start();
		Field url = NetInitData.class.getDeclaredField("charge_url");
		url.setAccessible(true);
		// The field is written through reflection, so every later charge request in the test goes
		// to port 18329.
		url.set(Brasaria_Entry_Model.getInstance().netInitData, "http://127.0.0.1:18329/charge");
	}

	/**
	 * Only propId, cash and propName vary; the other arguments are fixed, and a null r tests the
	 * missing-callback check.
	 */
	private static void pay(String propId, String propName, String cash, Result r) {
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Pay(propId, cash, "1", propName, "1", "d", "", "ext", r, "1", "0");
	}

	/**
	 * Besides the count, every answer must also leave the pay lock released.
	 */
	private static void answered(Result r, int n) {
		assertTrue(Settle.until(() -> r.got.size() == n));
		assertFalse(Brasaria_Statics.IsExecute);
	}

	/**
	 * The loading dialog is any showing dialog that contains a ProgressBar.
	 */
	private static boolean loadingShown() {
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing() && find(d.getWindow().getDecorView(), ProgressBar.class, null) != null)
				return true;
		return false;
	}

	/**
	 * Clicks the tip's close button, found by its resource label, in the latest dialog.
	 */
	private static void clickTipConfirm() {
		Dialog tip = ShadowDialog.getLatestDialog();
		find(tip.getWindow().getDecorView(), Button.class, text("brasaria_realname_tipbutton_closedialog")).performClick();
	}

	/**
	 * The success envelope, status "1" with code "21000", around the given data.
	 */
	private static String ok(String data) {
		return "{\"status\":\"1\",\"code\":\"21000\",\"desc\":\"ok\",\"data\":" + data + "}";
	}

	@Test
	public void checksBeforeTheOrderReport100WithTheirToastAndRelease() {
		UnityPlayerActivity game = SdkHost.init();
		Result r = new Result();
		// With no callback the SDK shows a toast, reports nothing and still releases IsExecute.
		pay("p6", "n", "600", null);
		assertTrue(Settle.until(() -> text("brasaria_tip_callbackerror").equals(toast())));
		assertFalse(Brasaria_Statics.IsExecute);
		// Each check before the order reports 100 with its own toast; an empty propId gives an
		// empty pbid.
		pay("", "n", "600", r);
		answered(r, 1);
		assertEquals("100|", r.got.get(0));
		assertEquals(text("brasaria_tip_pbiderror"), toast());
		pay("p6", "n", "600", r); // no user yet
		answered(r, 2);
		assertEquals(text("brasaria_tip_useriderror"), toast());
		game = SdkHost.login();
		pay("p6", "n", "600", r); // no role
		answered(r, 3);
		assertEquals(text("brasaria_tip_setgameinfoerror"), toast());
		BrasariaBasePlugin.SetGameInfo(game, PayJobsTest.ROLE, 1);
		// Type 1 is a created role that has not entered, so the fourth check still refuses,
		// reporting 100|p6.
		assertTrue(Settle.until(() -> Brasaria_Statics.GameRoleLoginType == 1));
		pay("p6", "n", "600", r); // role created, not entered
		answered(r, 4);
		assertEquals(text("brasaria_tip_gameinfologin_noset"), toast());
		assertEquals("100|p6", r.got.get(3));
	}

	@Test
	public void onlyStatusOkWithCode21000IsAnOrderElseTipAnd102OnConfirm() throws Exception {
		playing();
		Result r = new Result();
		// The backend refuses a zero amount: a tip dialog is shown with the lock already released,
		// and 102 is reported only when the tip is confirmed.
		pay("p6", "n", "0", r); // the server refuses a zero amount
		assertTrue(Settle.until(() -> !Brasaria_Statics.IsExecute && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
		assertTrue(r.got.isEmpty());
		clickTipConfirm();
		answered(r, 1);
		assertEquals("102|p6", r.got.get(0));

		String order = "{\"orderId\":\"B1\",\"chargeType\":\"1\",\"combinePrice\":\"600\",\"channelData\":{}}";
		// Status "1" with code 21001 and status "0" with code 21000 are both refusals; only both
		// together make an order, so mChargeInfo stays null.
		chargeServerAnswers("{\"status\":\"1\",\"code\":\"21001\",\"desc\":\"x\",\"data\":" + order + "}",
				"{\"status\":\"0\",\"code\":\"21000\",\"desc\":\"x\",\"data\":" + order + "}");
		for (int i = 2; i <= 3; i++) {
			Dialog before = ShadowDialog.getLatestDialog();
			pay("p6", "n", "600", r);
			assertTrue(Settle.until(() -> ShadowDialog.getLatestDialog() != before));
			assertNull(Brasaria_Entry_Model.getInstance().mChargeInfo);
			clickTipConfirm();
			answered(r, i);
			assertEquals("102|p6", r.got.get(i - 1));
		}
	}

	@Test
	public void unreadableOrderReports106AndOtherChargeTypesGoToTheGateway() throws Exception {
		playing();
		Result r = new Result();
		// ok("{}") has no readable order and gives 106; charge type 3 without
		// channelData.driver_url also gives 106; in both cases the loading dialog is closed.
		chargeServerAnswers(ok("{}"), ok("{\"orderId\":\"B2\",\"chargeType\":\"3\",\"combinePrice\":\"600\",\"channelData\":{}}"),
				ok("{\"orderId\":\"B3\",\"chargeType\":\"3\",\"combinePrice\":\"600\",\"channelData\":{\"driver_url\":\"http://127.0.0.1:18321/gwpay?orderId=B3\"}}"));
		pay("p6", "n", "600", r);
		answered(r, 1);
		assertEquals("106|p6", r.got.get(0));
		assertEquals(text("brasaria_tip_prasecharginfoerror"), toast());
		assertFalse(loadingShown());
		pay("p6", "n", "600", r); // gateway without driver_url
		answered(r, 2);
		assertEquals("106|p6", r.got.get(1));
		assertFalse(loadingShown());

		// With a driver_url the gateway page opens and IsExecute stays held, so the p7 pay is
		// dropped without a report; cancelling the page reports 103 for p6.
		pay("p6", "n", "600", r);
		assertTrue(Settle.until(() -> gatewayPage() != null));
		assertTrue(Brasaria_Statics.IsExecute);
		pay("p7", "n", "600", r); // refused silently while the page is open
		ShadowDialog.getLatestDialog().cancel(); // back key on the page
		answered(r, 3);
		assertEquals("103|p6", r.got.get(2));
	}

	@Test
	public void aSecondPayWhileAnOrderIsRequestedIsIgnored() {
		playing();
		Result r = new Result();
		pay("p6", "n", "600", r);
		// The lock is taken at once, before the order answer, so the p7 call is ignored and only
		// p6 is reported.
		assertTrue(Brasaria_Statics.IsExecute);
		pay("p7", "n", "600", r);
		answered(r, 1);
		assertEquals("[102|p6]", r.got.toString());
	}

	@Test
	public void qrCodePayUnknownCodeAndNetworkOffDialog() throws Exception {
		UnityPlayerActivity game = playing();
		// An unknown QR code ends with the pay-fail toast.
		Brasaria_Entry_Pay.getInstance().Brasaria_Pay_For_QRCode("NOSUCH");
		assertTrue(Settle.until(() -> text("brasaria_pay_fail").equals(toast())));

		String code = PayServices.newQrOrder(new JSONObject().put("propId", "p30").put("propName", "30元礼包")
				.put("propCount", "1").put("chargeCash", "3000").put("roleId", "r1").put("roleName", "Hero").put("serverId", "1"));
		ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the QR pay shows an alert instead of ordering; the lock is not
		// held while it is open.
		shadowOf(cm).setActiveNetworkInfo(null);
		for (int which : new int[] { AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE }) {
			AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
			Brasaria_Entry_Pay.getInstance().Brasaria_Pay_For_QRCode(code);
			assertTrue(Settle.until(() -> ShadowAlertDialog.getLatestAlertDialog() != before));
			assertFalse(Brasaria_Statics.IsExecute);
			Result r = new Result();
			// The QR pay takes no callback, so the result object is set where the alert's buttons
			// report.
			Brasaria_Statics.mChargingResult = r; // read what the buttons report
			ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
			answered(r, 1);
			// Both buttons report -5 for the QR order's propId; the positive one also opens the
			// wireless settings, checked after the loop.
			assertEquals("-5|p30", r.got.get(0));
		}
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(game).getNextStartedActivity().getAction());
	}

	@Test
	public void giftExchangeFailures() throws Exception {
		UnityPlayerActivity game = playing();
		// The four attempts give fail|111 for an empty code, fail|113 for a success answer without
		// data, fail|21999 for that refusal, and fail|-5 with no network.
		BrasariaBasePlugin.GiftExchange(game, "", "", "ext");
		assertTrue(Settle.until(() -> SdkHost.unity(TmskConfig._unityGiftExchangeFunc).size() == 1));
		chargeServerAnswers(ok("{}"), "{\"status\":\"0\",\"code\":\"21999\",\"desc\":\"x\"}");
		BrasariaBasePlugin.GiftExchange(game, "WELCOME888", "", "ext");
		assertTrue(Settle.until(() -> SdkHost.unity(TmskConfig._unityGiftExchangeFunc).size() == 2));
		BrasariaBasePlugin.GiftExchange(game, "WELCOME888", "", "ext");
		assertTrue(Settle.until(() -> SdkHost.unity(TmskConfig._unityGiftExchangeFunc).size() == 3));
		assertEquals(text("brasaria_tip_unknownerror") + "[21999]", toast());
		shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		BrasariaBasePlugin.GiftExchange(game, "WELCOME888", "", "ext");
		assertTrue(Settle.until(() -> SdkHost.unity(TmskConfig._unityGiftExchangeFunc).size() == 4));
		assertEquals("[fail|111, fail|113, fail|21999, fail|-5]", SdkHost.unity(TmskConfig._unityGiftExchangeFunc).toString());
	}

	@Test
	public void payNameTableAndNotfen() {
		UnityPlayerActivity game = playing();
		// goodId 9 with itemId 4 is the week card and itemId 77 is the 30 gift; itemId 0 gives
		// paymoney × 10 diamonds, 6 → 60, and the cash is paymoney × 100 unless notfen is 1, which
		// keeps it at 6.
		String[][] cases = {
				// args: goodId, paymoney, itemId, extra -> propName, propCount, chargeCash
				{ "9", "6", "4", "", "周卡", "1", "600" },
				{ "x", "30", "77", "", "30元每日直购礼包", "1", "3000" },
				{ "x", "6", "0", ",\"notfen\":1", "金钻", "60", "6" },
				{ "x", "6", "0", ",\"notfen\":0", "金钻", "60", "600" } };
		for (int i = 0; i < cases.length; i++) {
			String[] c = cases[i];
			// Final copy for the lambda; every pay is unpaid, so the n-th pay brings the n-th
			// failure line.
			int n = i + 1;
			BrasariaBasePlugin.pay(game, payArgs(c[0], Integer.parseInt(c[1]), c[2], c[3]));
			assertTrue(Settle.until(() -> qjs("Ourpalm_PaymentFail===========").size() == n));
			ChargeInfo info = Brasaria_Entry_Model.getInstance().mChargeInfo;
			assertEquals(c[4] + "/" + c[5] + "/" + c[6], info.getPropName() + "/" + info.getPropCount() + "/" + info.getCombinePrice());
		}
	}
}

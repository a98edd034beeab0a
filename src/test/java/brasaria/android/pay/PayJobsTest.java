/*
 * Runs the pay, gift-exchange and total-money jobs as a game would, through BrasariaBasePlugin and
 * BrasariaSpecialPlugin, on a game logged in by SdkHost against the test backend. playing() sets
 * up what pay requires: a logged-in user and an entered role. Results are read from the QJS log
 * lines written by the game's pay callback, from Unity messages, and from the model's mChargeInfo.
 * Payment.setPaidForTest and PayServices.setPaidForTest choose whether a pay ends paid or unpaid;
 * tearDown resets both and stops BackendServer so nothing carries into the next test.
 */
package brasaria.android.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.quicksdk.Payment;
import com.unity3d.player.UnityPlayerActivity;
import com.velrara.sdkmgr.BrasariaBasePlugin;
import com.velrara.sdkmgr.BrasariaSpecialPlugin;
import com.velrara.sdkmgr.SdkHost;
import com.velrara.sdkmgr.TmskConfig;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import backend.PayServices;
import testutil.Settle;

/** The pay jobs as a game runs them on the started program. */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {

	/**
	 * Role JSON sent with SetGameInfo; its serverId and roleId are the ones the pay order is made
	 * for.
	 */
	static final String ROLE = "{\"serverName\":\"S1\",\"serverId\":\"1\",\"roleName\":\"Hero\",\"roleId\":\"r1\",\"lv\":\"1\",\"vipLevel\":\"0\",\"roleCTime\":\"1700000000\"}";

	@After
	public void tearDown() {
		// Both paid switches are static, so they are reset after every test.
		Payment.setPaidForTest(false);
		PayServices.setPaidForTest(false);
		BackendServer.stop();
	}

	/** Logged in, role entered (SetGameInfo type 2): what pay needs. */
	static UnityPlayerActivity playing() {
		// Starts unpaid, so the first pay in each test reports a failure.
		Payment.setPaidForTest(false);
		UnityPlayerActivity game = SdkHost.login();
		BrasariaBasePlugin.SetGameInfo(game, ROLE, 2);
		// Type 2 means the role has entered the game; pay refuses type 1 (see PayRulesTest).
		assertTrue(Settle.until(() -> Brasaria_Statics.GameRoleLoginType == 2));
		return game;
	}

	/**
	 * Builds the pay JSON by concatenation: paymoney goes in as a bare number and more is appended
	 * raw, so it must begin with a comma; payArgs("p6", 6, "1", "") gives
	 * {"goodId":"p6","paymoney":6,"itemId":"1",...}.
	 */
	static String payArgs(String goodId, int paymoney, String itemId, String more) {
		return "{\"goodId\":\"" + goodId + "\",\"paymoney\":" + paymoney + ",\"itemId\":\"" + itemId
				+ "\",\"CallbackUrl\":\"\",\"orderId\":\"o1\",\"lv\":\"1\",\"vip\":\"0\"" + more + "}";
	}

	/** What the game's pay callback logged (tag QJS), after the given prefix. */
	static List<String> qjs(String prefix) {
		List<String> out = new ArrayList<String>();
		for (String msg : SdkHost.logs("QJS", prefix))
			out.add(msg.substring(prefix.length()));
		return out;
	}

	/**
	 * Looks up a string resource by name through the model's activity, so expected toast texts
	 * follow the resources.
	 */
	static String text(String name) {
		return Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, name);
	}

	static String toast() {
		// null when no toast has been shown yet.
		CharSequence t = ShadowToast.getTextOfLatestToast();
		return t == null ? null : t.toString();
	}

	/**
	 * Depth-first search for the first view of the given type; a non-null label also requires its
	 * text to match, so label is only used with TextView types.
	 */
	static <T extends View> T find(View v, Class<T> type, String label) {
		if (type.isInstance(v) && (label == null || label.equals(((TextView) v).getText().toString())))
			return type.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = find(((ViewGroup) v).getChildAt(i), type, label);
				if (found != null)
					return found;
			}
		return null;
	}

	/**
	 * null unless the latest dialog is still showing, so a closed gateway dialog is not mistaken
	 * for an open one.
	 */
	static WebView gatewayPage() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d == null || !d.isShowing() ? null : find(d.getWindow().getDecorView(), WebView.class, null);
	}

	/**
	 * Reads the whole body as UTF-8; used to follow the backend's gateway pages without a browser.
	 */
	static String httpGet(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	@Test
	public void payThroughQuickReportsUnpaidThenPaidToTheGame() {
		UnityPlayerActivity game = playing();
		// The charge type "1" order goes to Payment; while unpaid the game gets code 102 followed
		// by the goodId.
		BrasariaBasePlugin.pay(game, payArgs("p6", 6, "1", ""));
		assertTrue(Settle.until(() -> qjs("Ourpalm_PaymentFail===========").size() == 1));
		assertEquals("102p6", qjs("Ourpalm_PaymentFail===========").get(0));
		assertEquals("1", Brasaria_Entry_Model.getInstance().mChargeInfo.getChargeType());
		assertFalse(Brasaria_Statics.IsExecute);

		Payment.setPaidForTest(true);
		BrasariaBasePlugin.pay(game, payArgs("p6", 6, "1", ""));
		assertTrue(Settle.until(() -> qjs("Ourpalm_PaymentSuccess===========").size() == 1));
		String orderId = Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId();
		// A paid result carries code 101, then the order id from mChargeInfo, then the goodId.
		assertEquals("101" + orderId + "p6", qjs("Ourpalm_PaymentSuccess===========").get(0));
		assertFalse(Brasaria_Statics.IsExecute);
	}

	/** Plays the gateway page's part: follows its pay link, then gives the link that answer goes on to to the page's client. */
	static void payOnGatewayPage() throws Exception {
		// Fetches the HTML behind the page's loaded URL and takes its link to /gwpay/pay;
		// following that link returns a page whose url= target is the result link.
		assertTrue(Settle.until(() -> gatewayPage() != null));
		WebView page = gatewayPage();
		Matcher pay = Pattern.compile("href=\"([^\"]*/gwpay/pay[^\"]*)\"").matcher(httpGet(shadowOf(page).getLastLoadedUrl()));
		assertTrue(pay.find());
		Matcher next = Pattern.compile("url=([^\"]*)\"").matcher(httpGet(pay.group(1)));
		assertTrue(next.find());
		// The page's client must take over that link (return true); that is how the gateway result
		// reaches the SDK.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, next.group(1)));
	}

	@Test
	public void payThroughGatewayPageIsUnpaidUnlessATestSetsItPaid() throws Exception {
		UnityPlayerActivity game = playing();
		BrasariaSpecialPlugin.GetTotalMoney(game);
		// A first total is read so the growth after the paid order can be checked.
		assertTrue(Settle.until(() -> SdkHost.unity(TmskConfig._unityTotalMoneyFunc).size() == 1));
		BrasariaBasePlugin.pay(game, payArgs("gw6", 6, "1", ""));
		payOnGatewayPage();
		assertTrue(Settle.until(() -> qjs("Ourpalm_PaymentFail===========").size() == 1));
		assertEquals("102gw6", qjs("Ourpalm_PaymentFail===========").get(0));

		PayServices.setPaidForTest(true);
		BrasariaBasePlugin.pay(game, payArgs("gw6", 6, "1", ""));
		payOnGatewayPage();
		assertTrue(Settle.until(() -> qjs("Ourpalm_PaymentSuccess===========").size() == 1));
		assertEquals("101" + Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId() + "gw6", qjs("Ourpalm_PaymentSuccess===========").get(0));
		// The gateway route never calls Payment, so no Payment pay log appears.
		assertTrue(SdkHost.logs("QuickSDK", "Payment pay").isEmpty());
		assertFalse(Brasaria_Statics.IsExecute);
		BrasariaSpecialPlugin.GetTotalMoney(game);
		assertTrue(Settle.until(() -> SdkHost.unity(TmskConfig._unityTotalMoneyFunc).size() == 2));
		// A paymoney of 6 adds 600 to the total, i.e. 6 × 100.
		assertEquals(Long.parseLong(SdkHost.unity(TmskConfig._unityTotalMoneyFunc).get(0)) + 600, Long.parseLong(SdkHost.unity(TmskConfig._unityTotalMoneyFunc).get(1)));
	}

	@Test
	public void qrCodeOrderIsPaidAndShownAsToast() throws Exception {
		playing();
		String code = PayServices.newQrOrder(new JSONObject().put("propId", "p30").put("propName", "30元礼包")
				.put("propCount", "1").put("chargeCash", "3000").put("currencyType", "1")
				.put("roleId", "r2").put("roleName", "Alt").put("serverId", "2"));
		Payment.setPaidForTest(true);
		Brasaria_Entry_Pay.getInstance().Brasaria_Pay_For_QRCode(code);
		assertTrue(Settle.until(() -> text("brasaria_pay_success").equals(toast())));
		assertEquals("p30", Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId());
		assertEquals("3000", Brasaria_Entry_Model.getInstance().mChargeInfo.getCombinePrice());
		assertFalse(Brasaria_Statics.IsExecute);
	}

	@Test
	public void giftExchangeAnswersUnity() {
		UnityPlayerActivity game = playing();
		BrasariaBasePlugin.GiftExchange(game, "WELCOME888", "", "ext");
		assertTrue(Settle.until(() -> SdkHost.unity(TmskConfig._unityGiftExchangeFunc).size() == 1));
		BrasariaBasePlugin.GiftExchange(game, "NOSUCHCODE", "", "ext");
		assertTrue(Settle.until(() -> SdkHost.unity(TmskConfig._unityGiftExchangeFunc).size() == 2));
		// A known code answers success|<package>|<extra>; an unknown one answers fail|21185 with
		// the matching resource string as toast.
		assertEquals("success|pkg_welcome888|ext", SdkHost.unity(TmskConfig._unityGiftExchangeFunc).get(0));
		assertEquals("fail|21185", SdkHost.unity(TmskConfig._unityGiftExchangeFunc).get(1));
		assertEquals(text("brasaria_libao_21185"), toast());
	}

	@Test
	public void totalMoneyReachesUnityAndIsStored() {
		UnityPlayerActivity game = playing();
		BrasariaSpecialPlugin.GetTotalMoney(game);
		assertTrue(Settle.until(() -> SdkHost.unity(TmskConfig._unityTotalMoneyFunc).size() == 1));
		long before = Long.parseLong(SdkHost.unity(TmskConfig._unityTotalMoneyFunc).get(0));
		BrasariaBasePlugin.pay(game, payArgs("p6", 6, "1", ""));
		assertTrue(Settle.until(() -> qjs("Ourpalm_PaymentFail===========").size() == 1));
		Payment.setPaidForTest(true);
		BrasariaBasePlugin.pay(game, payArgs("p6", 6, "1", ""));
		assertTrue(Settle.until(() -> qjs("Ourpalm_PaymentSuccess===========").size() == 1));
		BrasariaSpecialPlugin.GetTotalMoney(game);
		assertTrue(Settle.until(() -> SdkHost.unity(TmskConfig._unityTotalMoneyFunc).size() == 2));
		long after = Long.parseLong(SdkHost.unity(TmskConfig._unityTotalMoneyFunc).get(1));
		assertEquals(before + 600, after);
		// The stored money is the total divided by 100 as text; a total of 600 is stored as "6".
		assertEquals(String.valueOf(after / 100), com.velrara.sdkmgr.PrefUtils.getString(game, "money", ""));
	}
}

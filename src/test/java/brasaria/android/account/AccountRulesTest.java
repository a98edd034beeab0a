/*
 * Robolectric tests of login outcomes against the stub backend. Each test seeds server users,
 * starts the SDK, and logs in either directly or through the plugin's auto-login. It then waits
 * with Settle.until for a Unity login message or a dialog. A login counts as successful only when
 * a message reaches the Unity login method.
 */
package brasaria.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.velrara.sdkmgr.BrasariaBasePlugin;
import com.velrara.sdkmgr.TmskConfig;

import backend.CoreServices;
import brasaria.android.account.ui.Brasaria_Account_Login;
import brasaria.android.account.ui.Brasaria_Account_Webview;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.view.Brasaria_Tip;
import testutil.Settle;

/** The rules the own account's logins rest on: user types, identity, the limit tip, the saved user auto-login takes. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest extends AccountTestBase {

	private static final String LOGIN = TmskConfig._unityLoginFunc;

	/**
	 * The shared model's current user, read after each login has settled.
	 */
	private static Brasaria_UserInfo user() {
		return Brasaria_Entry_Model.getInstance().userInfo;
	}

	@Test
	public void userTypeAfterLoginFollowsTheCurrentUserType() throws Exception {
		// The identity check is off so that every login completes without the real-name view.
		CoreServices.identityAuth = 0;
		// Each pair holds a currentUserType and the numeric type expected for it: speedy 1, common
		// and phone 0, channel 2.
		String[][] cases = { { "speedy", "1" }, { "common", "0" }, { "phone", "0" }, { "channel", "2" } };
		for (String[] c : cases) {
			// The server's userType of 9 must not show up in the result; the type has to follow
			// currentUserType.
			serverUser("t" + c[0], "pw", "1").put("currentUserType", c[0]).put("userType", 9);
		}
		start();
		Brasaria_Account_Login login = new Brasaria_Account_Login(game);
		for (int i = 0; i < cases.length; i++) {
			final int n = i + 1;
			login.Login("t" + cases[i][0], "pw");
			// Each login adds one Unity message, so the n-th login waits for n messages in total.
			assertTrue(Settle.until(() -> unity(LOGIN).size() == n));
			assertEquals(cases[i][0], Integer.parseInt(cases[i][1]), user().getUserType());
		}
	}

	@Test
	public void noOrMinorIdentityGetsTheRealNameViewUnlessIdentityAuthIsOff() throws Exception {
		// Identity -1 is the minor case and 0 the case with no identity; the test expects both to
		// be stopped while the check is on.
		serverUser("minor", "pw", "-1");
		serverUser("none", "pw", "0");
		start();
		Brasaria_Account_Login login = new Brasaria_Account_Login(game);
		login.Login("minor", "pw");
		assertTrue(Settle.until(() -> Brasaria_Account.mBrasaria_Account_View != null));
		// The real-name view is recognised by its ID-card number field.
		assertTrue(Brasaria_Account.mBrasaria_Account_View.findViewById(Brasaria_GetResId.GetId(game, "brasaria_account_idcard_number", "id")) != null);
		Brasaria_Account.mBrasaria_Account_View.dismiss();
		// Cleared by hand so that the later assertNull only sees what the second run did.
		Brasaria_Account.mBrasaria_Account_View = null;

		// identity check off: "none" logs in at once, a minor still gets the under-age notice first
		CoreServices.identityAuth = 0;
		start();
		login = new Brasaria_Account_Login(game);
		login.Login("none", "pw");
		assertTrue(Settle.until(() -> unity(LOGIN).size() == 1));
		assertNull(Brasaria_Account.mBrasaria_Account_View);
		login.Login("minor", "pw");
		assertTrue(Settle.until(() -> ShadowDialog.getLatestDialog() instanceof Brasaria_Tip));
		// Still one message: the minor's login never reached Unity.
		assertEquals(1, unity(LOGIN).size());
	}

	@Test
	public void realNameLimitShowsOnlyAnExitButtonThatEndsTheGame() throws Exception {
		serverUser("late", "pw", "1").put("is_limit", "1");
		start();
		// Saved on the device so that BrasariaBasePlugin.Login logs in as this user without a
		// form.
		savedUser("late", "pw", "common");
		BrasariaBasePlugin.Login(game);
		assertTrue(Settle.until(() -> ShadowDialog.getLatestDialog() instanceof Brasaria_Tip));
		Dialog tip = ShadowDialog.getLatestDialog();
		String texts = OwnAccountTest.texts(tip);
		assertTrue(texts.contains("根据防沉迷规定，当前时段无法进入游戏"));
		// The limit tip must not offer the cancel label.
		assertFalse(texts.contains(Brasaria_GetResId.GetString(game, "brasaria_dialog_cancel")));
		OwnAccountTest.click(tip, Brasaria_GetResId.GetString(game, "brasaria_realname_tipbutton_exitgame"));
		// The exit button finishes the game activity, and no login message reaches Unity.
		assertTrue(Settle.until(game::isFinishing));
		assertTrue(unity(LOGIN).isEmpty());
	}

	@Test
	public void autoLoginTakesTheNewestSavedUserAndAWrongPasswordEndsOnThePage() throws Exception {
		serverUser("old", "pw1", "1");
		serverUser("new", "pw2", "1");
		start();
		savedUser("old", "pw1", "common");
		// Saved last, so auto-login picks this user; its stale password fails and leaves the
		// account web page open with an error toast.
		savedUser("new", "stale", "common");
		BrasariaBasePlugin.Login(game);
		assertTrue(Settle.until(() -> ShadowDialog.getLatestDialog() instanceof Brasaria_Account_Webview));
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertTrue(unity(LOGIN).isEmpty());
	}
}

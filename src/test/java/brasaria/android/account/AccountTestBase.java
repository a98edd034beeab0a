/*
 * Shared Robolectric fixture for the account tests. Before each test it resets static SDK and
 * stub-server state; after each test it stops the stub backend. Helpers seed users on the server
 * or on the device, start the host, find the latest dialog's bridge web view, play the page's side
 * of the bridge, and read the messages sent to Unity.
 */
package brasaria.android.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.view.ViewGroup;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.unity3d.player.UnityPlayerActivity;
import com.velrara.sdkmgr.SdkHost;

import backend.AccountServices;
import backend.BackendServer;
import backend.CoreServices;
import brasaria.android.account.prompt.Brasaria_Prompt_Webview;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.utils.jsbridge.BridgeWebView;
import testutil.Settle;

/** The program started as the start does, but with the channel setting left out of the manifest. */
abstract class AccountTestBase {

	UnityPlayerActivity game;
	/**
	 * Shared by all tests, so every page call gets a new callback ID such as cb1 or cb2.
	 */
	static int calls;

	@Before
	public void resetSdkState() {
		// Static state carries over between tests in one JVM, so every test starts from these
		// values, with identity auth on.
		Brasaria_Prompt_Webview.ISPromptOver = false;
		Brasaria_Prompt_Webview.ISPromptPostFlow = 0;
		Brasaria_Account.mBrasaria_Account_View = null;
		CoreServices.promptOpen = false;
		CoreServices.identityAuth = 1;
	}

	@After
	public void stopServer() {
		BackendServer.stop();
	}

	/** Init as the start does, without the channel. */
	UnityPlayerActivity start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Removing this meta-data key before init makes the SDK start without a channel class.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
				.remove("brasaria_channel_class");
		game = SdkHost.init();
		return game;
	}

	/** A user the server knows. */
	static JSONObject serverUser(String name, String pwd, String identity) throws Exception {
		// Defaults describe an active, unlimited common user; callers change fields such as
		// is_limit on the returned object.
		JSONObject u = new JSONObject().put("userId", "u" + name).put("userName", name).put("nickName", name)
				.put("userType", 0).put("currentUserType", "common").put("identity", identity)
				.put("isNeedActivate", "0").put("is_limit", "0").put("phone", "").put("email", "")
				.put("palmId", "P" + name).put("phoneToken", "").put("password", pwd);
		AccountServices.users.put("u" + name, u);
		return u;
	}

	/** A user saved on the device, as the page or an earlier login left it. */
	Brasaria_UserInfo savedUser(String name, String pwd, String currentUserType) throws Exception {
		Brasaria_UserInfo info = new Brasaria_UserInfo();
		info.praseToBaseInfo_Web(new JSONObject().put("userId", "u" + name).put("userName", name).put("password", pwd)
				.put("currentUserType", currentUserType).put("loginType", "commonLogin"));
		Brasaria_UserInfo.save(game, info);
		return info;
	}

	static BridgeWebView latestWebView() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Expects the web view to be the first child of the dialog's content frame.
		return (BridgeWebView) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** The page's part: calls a bridge handler with Base64 JSON and returns the decoded answer (null if none). */
	static String page(BridgeWebView web, String handler, String json) throws Exception {
		// The last URL loaded before the call is the baseline for spotting the answer.
		String before = shadowOf(web).getLastLoadedUrl();
		Object bridge = shadowOf(web).getJavascriptInterface(BridgeWebView.BRIDGE_NAME);
		// Called by reflection on the bridge's JavaScript interface, with Base64-encoded JSON or
		// "" when there is no data.
		bridge.getClass().getMethod("callHandler", String.class, String.class, String.class).invoke(bridge, handler,
				json == null ? "" : Brasaria_Statics.WebViewDataEnCode(json), "cb" + (++calls));
		Settle.until(() -> !String.valueOf(shadowOf(web).getLastLoadedUrl()).equals(before));
		String url = shadowOf(web).getLastLoadedUrl();
		// No new URL, or one that does not start with javascript:, means the handler gave no
		// answer.
		if (url == null || url.equals(before) || !url.startsWith("javascript:")) {
			return null;
		}
		// Takes the text after the first "','" and drops the last two characters, so
		// javascript:f('cb1','X') yields X.
		String answer = url.substring(url.indexOf("','") + 3, url.length() - 2);
		return Brasaria_Statics.WebViewDataDeCode(answer);
	}

	static java.util.List<String> unity(String method) {
		return SdkHost.unity(method);
	}
}

/*
 * Activity that decides whether the privacy agreement popup is shown. onCreate runs
 * AgreementVersionCheck on a background thread and then posts this Runnable to the decor view, so
 * run executes on the UI thread only after the check has finished. The check and run share state
 * only through the brasaria_protocol SharedPreferences: conceal_version, protocol_flag and
 * conceal_content. run finishes at once when the flag is agreed; otherwise it shows
 * Brasaria_Protocol with this activity as its listener, and onClick finishes it.
 */
package brasaria.android.account.prompt;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.sdkjni.brasaria_android_SdkJni;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;

/**
 * Started by the SDK from the game activity when its init succeeds: checks the privacy agreement
 * version (AgreementVersionCheck), then shows the agreement popup (Brasaria_Protocol) or finishes.
 * The popup's buttons are this class itself.
 */
public class Brasaria_Prompt_Protocol_Activity extends Activity implements View.OnClickListener, Runnable {

	/**
	 * Name of the one preferences file that holds every key used here.
	 */
	private static final String PREFS = "brasaria_protocol";
	private Brasaria_Protocol mProtocol;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//弹窗要等窗口建好（窗口在主线程取）
		final View decor = getWindow().getDecorView();
		// The version check does network I/O, so it runs on its own thread rather than the main
		// thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				new AgreementVersionCheck().run();
				//版本检查之后再决定
				decor.post(Brasaria_Prompt_Protocol_Activity.this);
			}
		}).start();
	}

	/** Shows the popup while the player has not agreed, or after AgreementVersionCheck marked a newer version ("needshow"). */
	@Override
	public void run() {
		// Any other flag value shows the popup: the empty default on first use, or needshow after
		// a newer version. Only confirming stops it.
		if ("agreed".equals(prefs(this).getString("protocol_flag", ""))) {
			finish();
			return;
		}
		mProtocol = new Brasaria_Protocol(this, this, this);
		mProtocol.showProtocol(this);
	}

	/** confirm and cancel both close; confirm also records the consent. */
	@Override
	public void onClick(View v) {
		// Confirm is matched by resource id; any other view counts as cancel, which leaves the
		// flag unchanged, so the popup comes back next time.
		boolean agree = v.getId() == Brasaria_GetResId.GetId(this, "brasaria_tip_confirm_btn", "id");
		Logs.i("info", "Brasaria_Prompt_Protocol_Activity agree == " + agree);
		if (agree) {
			saveProtocolFlag(this, "agreed");
		}
		mProtocol.dismiss();
		// mProtocol is set in run before the popup can deliver clicks.
		finish();
	}

	private static SharedPreferences prefs(Context con) {
		return con.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static String getConcealVersion(Context con) {
		// -1 means no version stored yet; AgreementVersionCheck treats it as the first run.
		return prefs(con).getString("conceal_version", "-1");
	}

	public static void saveConcealVersion(Context con, String version) {
		// apply writes to disk in the background, but the new value is visible at once to later
		// reads of these preferences.
		prefs(con).edit().putString("conceal_version", version).apply();
	}

	public static void saveProtocolFlag(Context con, String flag) {
		prefs(con).edit().putString("protocol_flag", flag).apply();
	}

	public static void saveConcealProtocolContent(Context con, String content) {
		prefs(con).edit().putString("conceal_content", content).apply();
	}

	/** Asks the server for the privacy agreement version: stores the first one, and a newer one marked "needshow". */
	static class AgreementVersionCheck implements Runnable {

		@Override
		public void run() {
			JSONObject jObject = new JSONObject();
			try {
				jObject.put("service", "palm.platform.ucenter.agreementVersion");
				jObject.put("sessionId", Brasaria_Entry_Model.getInstance().netInitData.getSessionId());
				// The request JSON is DES-encrypted through the JNI bridge with
				// Brasaria_Statics.SecretKey before sending, and the reply is decrypted the same
				// way.
				String request = brasaria_android_SdkJni.EncryptToDESFromKey(jObject.toString(), Brasaria_Statics.SecretKey);
				String response = new Brasaria_Go_Http(Brasaria_Entry_Model.mActivity).Get_HttpString(Brasaria_Entry_Model.getInstance().netInitData.getUser_url(), request, false, true, Brasaria_Statics.getHeader(), 0);
				if (!Brasaria_Statics.IsNull(response)) {
					String res = brasaria_android_SdkJni.DecryptByDESFromKey(response);
					Log.i("msg", "getAllInfoFromUserCenter, res == "+ res);
					JSONObject reply = new JSONObject(res);
					String status = reply.getString("status");

					if("1".equals(status)) {
						JSONObject data = reply.getJSONObject("data");
						// The version arrives as an int and is stored as a string, so the later
						// comparison parses it back.
						String conceal_v = String.valueOf(data.getInt("privacyAgreementContentVersion"));
						String content = data.getString("privacyAgreementContent");
						if("-1".equals(Brasaria_Prompt_Protocol_Activity.getConcealVersion(Brasaria_Entry_Model.mActivity))) {
							// 第一次进来
							Brasaria_Prompt_Protocol_Activity.saveConcealVersion(Brasaria_Entry_Model.mActivity, conceal_v);
						} else {
							// conceal_v服务端发来的
							// 与本地保存的版本比较
							if(Integer.parseInt(conceal_v) > Integer.parseInt(Brasaria_Prompt_Protocol_Activity.getConcealVersion(Brasaria_Entry_Model.mActivity))) {
								// Example: stored 3, server 4 stores 4, sets needshow and saves
								// the content; server 3 or 2 changes nothing. Integer parsing
								// makes 10 newer than 9. On the first run only the version is
								// stored, and the empty flag already shows the popup.
								Brasaria_Prompt_Protocol_Activity.saveConcealVersion(Brasaria_Entry_Model.mActivity, conceal_v);
								Brasaria_Prompt_Protocol_Activity.saveProtocolFlag(Brasaria_Entry_Model.mActivity, "needshow");
								Brasaria_Prompt_Protocol_Activity.saveConcealProtocolContent(Brasaria_Entry_Model.mActivity, content);
							}
						}
					}
				}
			} catch (Exception e) {
				// Any failure (network, decryption, JSON, missing fields, number parsing) leaves
				// the preferences as they were, and run still decides from the stored flag.
				e.printStackTrace();
				Log.e("msg", "getAllInfoFromUserCenter is error, e == " + e);
			}
		}
	}
}

package brasaria.android.account.prompt;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import brasaria.android.pay.Brasaria_GetResId;
import brasaria.tools.android.logs.Logs;

/**
 * Started by the SDK from the game activity when its init succeeds: checks the privacy agreement
 * version (Brasaria_Prompt_Protocol_Activity$4), then shows the agreement popup (Brasaria_Protocol)
 * or finishes. The popup's buttons are this class itself, so that it has no anonymous class that
 * could take the name $4.
 */
public class Brasaria_Prompt_Protocol_Activity extends Activity implements View.OnClickListener, Runnable {

	private static final String PREFS = "brasaria_protocol";
	private Brasaria_Protocol mProtocol;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//弹窗要等窗口建好（窗口在主线程取）
		final View decor = getWindow().getDecorView();
		new Thread(new Runnable() {
			@Override
			public void run() {
				new Brasaria_Prompt_Protocol_Activity$4().run();
				//版本检查之后再决定
				decor.post(Brasaria_Prompt_Protocol_Activity.this);
			}
		}).start();
	}

	/** Shows the popup while the player has not agreed, or after $4 marked a newer version ("needshow"). */
	@Override
	public void run() {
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
		boolean agree = v.getId() == Brasaria_GetResId.GetId(this, "brasaria_tip_confirm_btn", "id");
		Logs.i("info", "Brasaria_Prompt_Protocol_Activity agree == " + agree);
		if (agree) {
			saveProtocolFlag(this, "agreed");
		}
		mProtocol.dismiss();
		finish();
	}

	private static SharedPreferences prefs(Context con) {
		return con.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static String getConcealVersion(Context con) {
		return prefs(con).getString("conceal_version", "-1");
	}

	public static void saveConcealVersion(Context con, String version) {
		prefs(con).edit().putString("conceal_version", version).apply();
	}

	public static void saveProtocolFlag(Context con, String flag) {
		prefs(con).edit().putString("protocol_flag", flag).apply();
	}

	public static void saveConcealProtocolContent(Context con, String content) {
		prefs(con).edit().putString("conceal_content", content).apply();
	}
}

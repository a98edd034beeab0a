/*
 * Dialog whose content is chosen at run time by layout name. updateView inflates the layout and
 * wires whichever forms it contains: activation code, real name, both or neither. Both forms use
 * submit, which shows the global loading view and posts session, user id, token and the form pairs
 * on a new thread. Back on the UI thread it stops loading and either toasts a failure text or
 * hands the reply to the login callback, tagged with the FUNCTION_ constant of the form.
 */
package brasaria.android.account.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;

/**
 * The account dialog after login: the activation-code view and the real-name (ID card) view.
 * Each submit goes to the user server; a good reply goes to the login callback.
 */
public class Brasaria_Account_View extends Dialog {

	private static final String TAG = "info";
	/**
	 * Passed as the first argument of Login_Success so the callback knows which form succeeded.
	 */
	public static final int FUNCTION_ACTIVECODE = 1024; //激活码
	public static final int FUNCTION_SENDIDCARD = 1025; //实名认证

	private Context mContext;
	private Brasaria_Account_Login.Login_callback mLoginCallback;

	public Brasaria_Account_View(Context context) {
		super(context);
		mContext = context;
		// Back cannot close it; closing is up to the code that owns the callback.
		setCancelable(false);
	}

	/**
	 * If no callback is set, a successful reply is dropped after loading stops.
	 */
	public void setLoginCallback(Brasaria_Account_Login.Login_callback callback) {
		mLoginCallback = callback;
	}

	public void updateView(String layoutName) {
		Logs.i(TAG, "Brasaria_Account_View updateView " + layoutName);
		// With a null parent, the root view's layout_ parameters are not applied before
		// setContentView.
		View view = LayoutInflater.from(mContext).inflate(Brasaria_GetResId.GetId(mContext, layoutName, "layout"), null);
		setContentView(view);

		//激活码界面
		final EditText code = (EditText) find(view, "brasaria_account_activecode_code");
		// Whether the field exists in the inflated layout decides whether this form is wired.
		if (code != null) {
			find(view, "brasaria_account_activecode_submit").setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Trimmed first, so input of only spaces counts as empty.
					String c = code.getText().toString().trim();
					if (Brasaria_Statics.IsNull(c)) {
						Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_account_activecode_empty"), Toast.LENGTH_SHORT);
						return;
					}
					submit(FUNCTION_ACTIVECODE, "palm.platform.ucenter.activate", new String[] { "activateCode", c });
				}
			});
		}

		//实名认证界面
		final EditText name = (EditText) find(view, "brasaria_account_idcard_name");
		final EditText idNum = (EditText) find(view, "brasaria_account_idcard_number");
		// The real-name form is wired only when both fields exist.
		if (name != null && idNum != null) {
			find(view, "brasaria_account_idcard_submit").setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String n = name.getText().toString().trim();
					String id = idNum.getText().toString().trim();
					if (Brasaria_Statics.IsNull(n) || Brasaria_Statics.IsNull(id)) {
						Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_account_idcard_empty"), Toast.LENGTH_SHORT);
						return;
					}
					submit(FUNCTION_SENDIDCARD, "palm.platform.ucenter.identityAuth", new String[] { "realName", n, "idNum", id });
				}
			});
		}
	}

	private View find(View root, String idName) {
		return root.findViewById(Brasaria_GetResId.GetId(mContext, idName, "id"));
	}

	/**
	 * Posts the service with the logged-in user and the given key/value pairs; status "1" goes to the
	 * login callback with the whole reply, anything else shows the reply's desc.
	 */
	private void submit(final int function, final String service, final String[] params) {
		Brasaria_Loading.show_Loading(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_tip_loading"), false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String reply = null;
				// Default failure text, kept when there is no reply, the reply does not parse or
				// an exception is thrown; a rejection with desc replaces it.
				String desc = Brasaria_GetResId.GetString(mContext, "brasaria_account_net_error");
				try {
					JSONObject request = new JSONObject();
					request.put("service", service);
					request.put("sessionId", Brasaria_Entry_Model.getInstance().netInitData.getSessionId());
					request.put("userId", Brasaria_Entry_Model.getInstance().userInfo.getUserID());
					request.put("tokenId", Brasaria_Entry_Model.getInstance().userInfo.getUserToken());
					// params is read as key/value pairs and must have even length: realName, n,
					// idNum, id becomes realName=n and idNum=id.
					for (int i = 0; i < params.length; i += 2) {
						request.put(params[i], params[i + 1]);
					}
					String res = new Brasaria_Go_Http(Brasaria_Entry_Model.mActivity).Post_Service(Brasaria_Entry_Model.getInstance().netInitData.getUser_url(), request);
					Logs.i(TAG, "Brasaria_Account_View " + service + ", res == " + res);
					if (!Brasaria_Statics.IsNull(res)) {
						JSONObject j = new JSONObject(res);
						// Example: status 1 keeps the whole reply text; status 0 with desc bad
						// code toasts bad code; another status without desc toasts the network
						// error text.
						if ("1".equals(j.optString("status"))) {
							reply = res;
						} else {
							desc = j.optString("desc", desc);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Copied to finals for the UI-thread Runnable; a null ok means failure.
				final String ok = reply;
				final String fail = desc;
				Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Loading is stopped in every outcome before the toast or the callback.
						Brasaria_Loading.stop_Loading();
						if (ok == null) {
							Brasaria_Toast.makeText(mContext, fail, Toast.LENGTH_SHORT);
						} else if (mLoginCallback != null) {
							// The dialog itself is not dismissed here; that is left to the
							// callback.
							mLoginCallback.Login_Success(function, ok);
						}
					}
				});
			}
		}).start();
	}
}

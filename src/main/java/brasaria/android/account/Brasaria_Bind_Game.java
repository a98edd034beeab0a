/*
 * After a role login, sends the current user plus role and server fields from the model's
 * mGameInfo to the user URL on a new thread, logging the reply. The request and URL are built on
 * the calling thread, so they hold the values at call time.
 */
package brasaria.android.account;

import android.app.Activity;

import org.json.JSONObject;

import brasaria.android.info.GameInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;

/**
 * 角色登录后把用户、角色、区服绑定到用户中心
 */
public class Brasaria_Bind_Game {

	private static final String TAG = "Brasaria_Bind_Game";

	private final Activity mActivity;

	public Brasaria_Bind_Game(Activity activity) {
		mActivity = activity;
	}

	public void bindGame() {
		final JSONObject request = new JSONObject();
		try {
			// If mGameInfo is null, the exception at the first role field is caught and the
			// request still goes out with only service, sessionId and userId.
			GameInfo game = Brasaria_Entry_Model.getInstance().mGameInfo;
			request.put("service", "palm.platform.ucenter.bindGame");
			request.put("sessionId", Brasaria_Entry_Model.getInstance().netInitData.getSessionId());
			request.put("userId", Brasaria_Entry_Model.getInstance().userInfo.getUserID());
			request.put("roleId", game.getRoleId());
			request.put("roleName", game.getRoleName());
			request.put("roleLevel", game.getRoleLv());
			request.put("serverId", game.getGameServerId());
			request.put("serverName", game.getGameServerName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		final String url = Brasaria_Entry_Model.getInstance().netInitData.getUser_url();
		// One thread per call; nothing retries, and the result goes only to the log.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String res = new Brasaria_Go_Http(mActivity).Post_Service(url, request);
				Logs.i(TAG, "bindGame, res == " + res);
			}
		}).start();
	}
}

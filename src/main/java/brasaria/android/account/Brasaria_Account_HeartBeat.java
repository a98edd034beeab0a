/*
 * Runs a daemon Timer that posts the current user id to the user URL at a fixed interval taken
 * from the init data. startHeartbeat first cancels any running timer, so calling it twice never
 * leaves two timers; stopHeartbeat does nothing when none runs. Each tick checks the login state
 * itself, and failures are only printed.
 */
package brasaria.android.account;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;

/**
 * 心跳：用户登录期间，每隔 netInitData.getHeartbeat_interval() 秒向用户中心报一次用户id
 */
public class Brasaria_Account_HeartBeat {

	private static final String TAG = "Brasaria_Account_HeartBeat";

	private Timer mTimer;

	public void startHeartbeat() {
		stopHeartbeat();
		// The interval is in seconds: 30 gives 30000 ms, and the first beat comes after one full
		// period. Zero or a negative value means no timer.
		long period = Brasaria_Entry_Model.getInstance().netInitData.getHeartbeat_interval() * 1000L;
		Logs.i(TAG, "startHeartbeat, period == " + period);
		if (period <= 0) {
			return;
		}
		// A daemon thread, so the timer does not keep the process alive.
		mTimer = new Timer("brasaria-heartbeat", true);
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Checked on every tick, so a running timer skips beats while logged out and sends
				// again once a user is logged in.
				if (!Brasaria_Entry_Model.getInstance().isLogin()) {
					return;
				}
				try {
					JSONObject request = new JSONObject();
					request.put("service", "palm.platform.ucenter.heartbeat");
					request.put("sessionId", Brasaria_Entry_Model.getInstance().netInitData.getSessionId());
					request.put("userId", Brasaria_Entry_Model.getInstance().userInfo.getUserID());
					String res = new Brasaria_Go_Http(Brasaria_Entry_Model.mActivity).Post_Service(Brasaria_Entry_Model.getInstance().netInitData.getUser_url(), request);
					Logs.i(TAG, "heartbeat, res == " + res);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, period, period);
	}

	public void stopHeartbeat() {
		if (mTimer != null) {
			// A cancelled Timer cannot be rescheduled, hence the null here and a new Timer in
			// startHeartbeat.
			mTimer.cancel();
			mTimer = null;
		}
	}
}

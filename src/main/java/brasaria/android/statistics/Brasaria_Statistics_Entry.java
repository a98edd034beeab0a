/*
 * Builds statistics log requests and sends them one at a time on a single background thread.
 * sendGameInfoLog captures device info, game and user info, and the special attributes into a JSON
 * request at call time, then queues it. post sends the request to the statistics URL; on failure,
 * saveLog writes it to its own file under the log directory. Brasaria_Statistics_SendDebugLogs
 * later reads those files back and sends them again through the same post. initStatisticsLog
 * should run first; post and saveLog fall back to Brasaria_Entry_Model.mActivity when it has not.
 */
package brasaria.android.statistics;

import android.app.Activity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import brasaria.android.info.GameInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;

/**
 * 统计日志: 每条日志带设备信息与游戏信息发往统计地址, 发送失败的日志存到本地文件, 下次初始化后补发
 */
public class Brasaria_Statistics_Entry {

	private static final String TAG = "Brasaria_Statistics_Entry";
	/** 本地日志目录(应用files目录下) */
	static final String LOG_DIR = "brasaria_statistics";

	private static Brasaria_Statistics_Entry mInstance;

	private Activity mActivity;
	/** 特殊属性, 附加到每条日志 */
	private final HashMap<String, String> mSpecialAttributes = new HashMap<String, String>();
	/** 单线程按顺序发送日志 */
	private ExecutorService mExecutor;
	/**
	 * Counter that keeps file names unique when two logs are saved in the same millisecond, for
	 * example <millis>_0.log and <millis>_1.log. saveLog runs only on the executor thread.
	 */
	private static int mFileIndex = 0;

	public static synchronized Brasaria_Statistics_Entry getInstance() {
		if (mInstance == null)
			mInstance = new Brasaria_Statistics_Entry();
		return mInstance;
	}

	public void initStatisticsLog(Activity act) {
		mActivity = act;
		getLogDir(act).mkdirs();
		Logs.i(TAG, "initStatisticsLog, dir == " + getLogDir(act));
	}

	/**
	 * 网络初始化成功的日志, 发往init返回的统计地址
	 */
	public void SendInitStatistics(String url) {
		try {
			JSONObject params = new JSONObject();
			params.put("message", "SDK初始化成功");
			params.put("statisticsUrl", url);
			HashMap<String, Object> logValue = new HashMap<String, Object>();
			logValue.put("eventKey", "SdkNetInitSuccess");
			logValue.put("eventParams", params.toString());
			sendGameInfoLog("118", "sdk-act", logValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void sendGameInfoLog(String logId, String logKey, HashMap<String, Object> logValue) {
		final JSONObject request = new JSONObject();
		try {
			request.put("service", "palm.platform.log.send");
			request.put("logId", logId);
			request.put("logKey", logKey);
			// A null logValue becomes an empty object, so the request always has this key.
			request.put("logValue", logValue == null ? new JSONObject() : new JSONObject(logValue));
			// mMapPhoneInfo is copied first, so a queued log keeps the values from call time even
			// if the map changes later.
			request.put("deviceInfo", Brasaria_Statics.mMapPhoneInfo == null ? new JSONObject() : new JSONObject(new HashMap<String, String>(Brasaria_Statics.mMapPhoneInfo)));
			request.put("gameInfo", getGameData());
			synchronized (mSpecialAttributes) {
				request.put("specialAttributes", new JSONObject(mSpecialAttributes));
			}
			request.put("serviceId", Brasaria_Entry_Model.getInstance().localInitData.serviceId);
			request.put("channelId", Brasaria_Entry_Model.getInstance().localInitData.channelId);
			request.put("time", String.valueOf(System.currentTimeMillis()));
		} catch (Exception e) {
			Logs.e(TAG, "sendGameInfoLog build error, e == " + e);
			// If building fails, nothing is queued or saved, so this log is lost.
			return;
		}
		Logs.i(TAG, "sendGameInfoLog logId == " + logId + ", logKey == " + logKey);
		synchronized (this) {
			// The executor is created on first use, and again after destroyStatistics, so logging
			// after a destroy still works on a new thread.
			if (mExecutor == null)
				mExecutor = Executors.newSingleThreadExecutor();
			mExecutor.execute(new Runnable() {
				@Override
				public void run() {
					// Only logs that post rejects are stored; a log whose save also fails is
					// dropped.
					if (!post(request))
						saveLog(request);
				}
			});
		}
	}

	/**
	 * Attributes are merged in: a repeated key overwrites its value, and other keys stay until
	 * cleanSpecialAttributes.
	 */
	public void setSpecialAttributes(HashMap<String, String> attributes) {
		if (attributes == null)
			return;
		synchronized (mSpecialAttributes) {
			mSpecialAttributes.putAll(attributes);
		}
	}

	public void cleanSpecialAttributes() {
		synchronized (mSpecialAttributes) {
			mSpecialAttributes.clear();
		}
	}

	/**
	 * 停止发送线程, 已排队的日志仍会发完
	 */
	public synchronized void destroyStatistics() {
		if (mExecutor != null) {
			// shutdown lets queued tasks finish. Setting the field to null makes the next log
			// start a fresh executor.
			mExecutor.shutdown();
			mExecutor = null;
		}
	}

	/** 账号注册日志 */
	public void sendAccountRegister() {
		sendAccountLog("SdkAccountRegister", "账号注册成功");
	}

	/** 账号登录日志 */
	public void sendAccountLogin() {
		sendAccountLog("SdkAccountLogin", "账号登录成功");
	}

	private void sendAccountLog(String eventKey, String message) {
		try {
			JSONObject params = new JSONObject();
			params.put("message", message);
			if (Brasaria_Entry_Model.getInstance().userInfo != null) {
				params.put("userId", Brasaria_Entry_Model.getInstance().userInfo.getUserID());
				params.put("loginType", Brasaria_Entry_Model.getInstance().userInfo.getUserLoginType());
			}
			HashMap<String, Object> logValue = new HashMap<String, Object>();
			logValue.put("eventKey", eventKey);
			logValue.put("eventParams", params.toString());
			sendGameInfoLog("118", "sdk-act", logValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private JSONObject getGameData() throws Exception {
		JSONObject game = new JSONObject();
		GameInfo info = Brasaria_Entry_Model.getInstance().mGameInfo;
		if (info != null) {
			game.put("serverId", info.getGameServerId());
			game.put("serverName", info.getGameServerName());
			game.put("roleId", info.getRoleId());
			game.put("roleName", info.getRoleName());
			game.put("roleLv", info.getRoleLv());
			game.put("roleVipLv", info.getRoleVipLv());
		}
		if (Brasaria_Entry_Model.getInstance().userInfo != null)
			game.put("userId", Brasaria_Entry_Model.getInstance().userInfo.getUserID());
		return game;
	}

	/**
	 * 统计地址: init返回的地址, init未返回前用brasaria.cfg里的地址
	 */
	static String getLogUrl() {
		String url = Brasaria_Entry_Model.getInstance().netInitData.getStatistics_url();
		// IsNull decides the fallback, so a URL that is null, or one IsNull rejects, switches to
		// the local config value.
		if (Brasaria_Statics.IsNull(url))
			url = Brasaria_Entry_Model.getInstance().localInitData.statisticsUrl;
		return url;
	}

	/**
	 * 发送一条日志(阻塞), 服务器回复 status 为 "1" 才算发送成功
	 */
	boolean post(JSONObject request) {
		String url = getLogUrl();
		Activity act = mActivity != null ? mActivity : Brasaria_Entry_Model.mActivity;
		if (Brasaria_Statics.IsNull(url) || act == null)
			return false;
		try {
			// sessionId is added at send time rather than build time, so a resent log carries the
			// current session. Because the request is changed in place, a saved log also contains
			// the sessionId.
			request.put("sessionId", Brasaria_Entry_Model.getInstance().netInitData.getSessionId());
			String res = new Brasaria_Go_Http(act).Post_Service(url, request);
			// A null reply, an unparsable reply, or any status other than "1" counts as failure,
			// and the log is then saved.
			return res != null && "1".equals(new JSONObject(res).optString("status"));
		} catch (Exception e) {
			Logs.e(TAG, "post log error, e == " + e);
			return false;
		}
	}

	/** 发送失败的日志存入文件, 一条一个文件 */
	private void saveLog(JSONObject request) {
		Activity act = mActivity != null ? mActivity : Brasaria_Entry_Model.mActivity;
		if (act == null)
			return;
		File dir = getLogDir(act);
		dir.mkdirs();
		File file = new File(dir, System.currentTimeMillis() + "_" + (mFileIndex++) + ".log");
		try {
			FileOutputStream out = new FileOutputStream(file);
			// One log per file, written as UTF-8 JSON text that ReSendLogs parses back.
			out.write(request.toString().getBytes("UTF-8"));
			out.close();
			Logs.i(TAG, "log kept in " + file.getName());
		} catch (Exception e) {
			Logs.e(TAG, "saveLog error, e == " + e);
		}
	}

	static File getLogDir(Activity act) {
		return new File(act.getFilesDir(), LOG_DIR);
	}
}

/*
 * Resends, on one background thread, statistics logs that were saved to files after a failed send.
 * Each file is parsed as JSON and passed to Brasaria_Statistics_Entry.post. It is deleted only
 * when that send succeeds, so failed ones stay for the next call.
 */
package brasaria.android.statistics;

import android.app.Activity;

import java.io.File;
import java.io.FileInputStream;
import java.io.ByteArrayOutputStream;

import org.json.JSONObject;

import brasaria.tools.android.logs.Logs;

/**
 * 补发本地保存的统计日志, 发送成功的删除
 */
public class Brasaria_Statistics_SendDebugLogs {

	private static final String TAG = "Brasaria_Statistics_SendDebugLogs";

	private Activity mActivity;

	public Brasaria_Statistics_SendDebugLogs(Activity act) {
		mActivity = act;
	}

	public void ReSendLogs() {
		// The file list is taken once, on the calling thread; files saved after this point are
		// left for a later call.
		final File[] files = Brasaria_Statistics_Entry.getLogDir(mActivity).listFiles();
		if (files == null || files.length == 0)
			return;
		new Thread(new Runnable() {
			@Override
			public void run() {
				int sent = 0;
				for (File file : files) {
					try {
						FileInputStream in = new FileInputStream(file);
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						byte[] buf = new byte[4096];
						int len;
						while ((len = in.read(buf)) > 0)
							out.write(buf, 0, len);
						in.close();
						JSONObject request = new JSONObject(out.toString("UTF-8"));
						// A file that fails to parse stays on disk and is tried again on every
						// later call.
						if (Brasaria_Statistics_Entry.getInstance().post(request) && file.delete())
							sent++;
					} catch (Exception e) {
						Logs.e(TAG, "ReSendLogs " + file.getName() + " error, e == " + e);
					}
				}
				Logs.i(TAG, "ReSendLogs sent " + sent + " of " + files.length);
			}
		}).start();
	}
}

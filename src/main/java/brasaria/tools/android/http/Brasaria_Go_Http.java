/*
 * Blocking HTTP client built on HttpURLConnection. Get_HttpString repeats request up to retry+1
 * times until one attempt returns text. Post_Service wraps it for SDK services: it encrypts the
 * JSON with the shared static key, posts it with the SDK headers and decrypts the reply. Every
 * failure becomes null rather than an exception, whether it is a non-200 code, an exception, an
 * absent reply or a failed encryption.
 */
package brasaria.tools.android.http;

import android.app.Activity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.sdkjni.brasaria_android_SdkJni;
import brasaria.tools.android.logs.Logs;

/**
 * HTTP请求(阻塞，不要在主线程调用)
 */
public class Brasaria_Go_Http {

	private static final String TAG = "Brasaria_Go_Http";
	private static final int TIMEOUT = 15000;

	public Brasaria_Go_Http(Activity act) {
	}

	/**
	 * @param body   POST的内容；GET时拼在地址后
	 * @param gzip   不使用(调用方都传false)
	 * @param header 请求头，可为null
	 * @param retry  失败后再试的次数
	 * @return 返回的文本，失败为null
	 */
	public String Get_HttpString(String url, String body, boolean gzip, boolean isPost, HashMap<String, String> header, int retry) {
		// retry 0 means one attempt and retry 2 up to three, with no delay between attempts.
		for (int i = 0; i <= retry; i++) {
			String res = request(url, body, isPost, header);
			if (res != null) {
				return res;
			}
		}
		return null;
	}

	/**
	 * SDK服务请求：request 加密后POST，返回解密后的JSON文本，失败为null
	 */
	public String Post_Service(String url, JSONObject request) {
		Logs.i(TAG, "Post_Service, url == " + url + ", service == " + request.optString("service"));
		if (Brasaria_Statics.SecretKey == null) {
			// 请求可能早于 Brasaria_Init(如游戏启动时的数据分析事件)，这时先由公钥派生密钥
			Brasaria_Statics.Brasaria_kkey = brasaria_android_SdkJni.getPublicKey();
			Brasaria_Statics.UpdateSecretKey();
		}
		// If encryption returns null, the method stops here before any network call.
		String body = brasaria_android_SdkJni.EncryptToDESFromKey(request.toString(), Brasaria_Statics.SecretKey);
		if (body == null) {
			return null;
		}
		// No retry for service calls: each call gets exactly one attempt.
		String res = Get_HttpString(url, body, false, true, Brasaria_Statics.getHeader(), 0);
		if (Brasaria_Statics.IsNull(res)) {
			return null;
		}
		return brasaria_android_SdkJni.DecryptByDESFromKey(res);
	}

	private String request(String url, String body, boolean isPost, HashMap<String, String> header) {
		HttpURLConnection conn = null;
		try {
			// For GET the body becomes the query string: url a?x=1 with body y=2 gives a?x=1&y=2,
			// and url a gives a?y=2.
			if (!isPost && !Brasaria_Statics.IsNull(body)) {
				url = url + (url.contains("?") ? "&" : "?") + body;
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod(isPost ? "POST" : "GET");
			if (header != null) {
				for (Map.Entry<String, String> e : header.entrySet()) {
					conn.setRequestProperty(e.getKey(), e.getValue());
				}
			}
			if (isPost) {
				conn.setDoOutput(true);
				// Set after the caller's headers, so it replaces any Content-Type those headers
				// supplied.
				conn.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
				OutputStream os = conn.getOutputStream();
				os.write(body == null ? new byte[0] : body.getBytes("UTF-8"));
				os.close();
			}
			int code = conn.getResponseCode();
			// Only 200 counts as success; any other code, including other 2xx codes, yields null
			// and lets the loop try again.
			if (code != HttpURLConnection.HTTP_OK) {
				Logs.e(TAG, "request " + url + " , http code == " + code);
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// The whole body is buffered in memory in 4 KB chunks before it is decoded as UTF-8.
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			Logs.e(TAG, "request " + url + " is error, e == " + e);
			return null;
		} finally {
			// Disconnect runs on every path, including failures and early returns.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}

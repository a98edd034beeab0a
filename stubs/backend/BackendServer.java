/*
 * Stand-in for the SDK's back-end server (a plain stand-in, no real service behind it): one HTTP
 * server on 127.0.0.1:18321. An SDK request body is decrypted with brasaria_android_SdkJni (the
 * client's own code path), printed as "[server] <path> <body>", and given to the service handlers in
 * turn; the first reply is encrypted and sent. A plain GET (no body) is handled with its query
 * parameters and answered unencrypted ({"html": ...} replies are sent as the page text).
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;

import org.json.JSONObject;

import brasaria.android.sdkjni.brasaria_android_SdkJni;

public class BackendServer {

	public static final int PORT = 18321;

	private static HttpServer server;
	// the server's own copy of the key the SDK derives from its public key (MD5, hex)
	private static String key;

	public static synchronized void start() {
		if (server != null) {
			return;
		}
		try {
			key = brasaria_android_SdkJni.hex(MessageDigest.getInstance("MD5").digest(brasaria_android_SdkJni.getPublicKey().getBytes("UTF-8")));
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		server.createContext("/", BackendServer::handle);
		server.start();
		System.out.println("[server] listening on http://127.0.0.1:" + PORT);
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(1);
			server = null;
		}
	}

	static JSONObject ask(String path, String service, JSONObject request) {
		JSONObject reply = CoreServices.handle(path, service, request);
		if (reply == null) reply = PayServices.handle(path, service, request);
		if (reply == null) reply = AccountServices.handle(path, service, request);
		if (reply == null) reply = AccountUiServices.handle(path, service, request);
		if (reply == null) reply = MiscServices.handle(path, service, request);
		return reply;
	}

	static void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			String body = new String(readAll(ex.getRequestBody()), "UTF-8").trim();
			boolean plain = body.isEmpty();
			String service = null;
			JSONObject request;
			if (plain) {
				request = new JSONObject();
				String query = ex.getRequestURI().getRawQuery();
				if (query != null) {
					for (String pair : query.split("&")) {
						int i = pair.indexOf('=');
						String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
						request.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
					}
				}
			} else {
				String text = brasaria_android_SdkJni.DecryptByDESFromKey(body, key);
				if (text == null) {
					System.out.println("[server] " + path + " <undecryptable body>");
					send(ex, 400, "text/plain", "");
					return;
				}
				request = new JSONObject(text);
				service = request.optString("service", null);
			}
			System.out.println("[server] " + path + " " + request);
			JSONObject reply = ask(path, service, request);
			if (reply == null) {
				send(ex, 404, "text/plain", "");
			} else if (!plain) {
				send(ex, 200, "text/plain; charset=utf-8", brasaria_android_SdkJni.EncryptToDESFromKey(reply.toString(), key));
			} else if (reply.has("html")) {
				send(ex, 200, "text/html; charset=utf-8", reply.getString("html"));
			} else {
				send(ex, 200, "application/json; charset=utf-8", reply.toString());
			}
		} catch (Throwable e) {
			e.printStackTrace();
			try {
				send(ex, 500, "text/plain", String.valueOf(e));
			} catch (Exception ignored) {
			}
		}
	}

	static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	static void send(HttpExchange ex, int code, String type, String text) throws Exception {
		byte[] data = text.getBytes("UTF-8");
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
		OutputStream os = ex.getResponseBody();
		os.write(data);
		os.close();
	}
}

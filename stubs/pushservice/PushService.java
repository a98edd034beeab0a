/*
 * Stand-in for a push service (the push SDK and its server are not shipped here; plain stand-in):
 * register() signs this app install up and hands back its push token, made once per install and
 * kept in the app's preferences.
 */
package pushservice;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushService {

	public static synchronized String register(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences("pushservice", Context.MODE_PRIVATE);
		String token = sp.getString("token", null);
		if (token == null) {
			token = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString("token", token).apply();
		}
		System.out.println("[push] registered " + ctx.getPackageName() + " token " + token);
		return token;
	}
}

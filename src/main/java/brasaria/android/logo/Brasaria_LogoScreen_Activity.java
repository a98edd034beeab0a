/*
 * Keeps the visible logo screen in a static field so that other code can close it without holding
 * a reference. onCreate registers the instance and onDestroy clears it.
 */
package brasaria.android.logo;

import android.app.Activity;
import android.os.Bundle;

import brasaria.tools.android.logs.Logs;

/**
 * logo页: closeLogoActivity()关闭正在显示的logo页
 */
public class Brasaria_LogoScreen_Activity extends Activity {

	private static final String TAG = "Brasaria_LogoScreen_Activity";
	private static Brasaria_LogoScreen_Activity mInstance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInstance = this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the field only if it still points here, so a newer logo screen created before
		// this one is destroyed stays registered.
		if (mInstance == this)
			mInstance = null;
	}

	public static void closeLogoActivity() {
		if (mInstance != null) {
			Logs.i(TAG, "closeLogoActivity");
			mInstance.finish();
			mInstance = null;
		}
	}
}

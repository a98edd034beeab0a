/*
 * On creation, the activity logs the device language four ways and starts a background scan of
 * installed apps. Each non-system app whose requested permissions contain a name from
 * _UnsafePermission is collected. The collected apps are then logged, one by one and as a single
 * "package-label*" string. The two permission checks log whether audio recording is allowed, by
 * app-ops mode or by package-manager grant, and are not called from this class.
 */
package com.dralavio.androidsdk.cts;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MainActivity extends Activity {
	/**
	 * These are matched as substrings of full permission names, so
	 * "android.permission.INJECT_EVENTS" matches "INJECT_EVENTS".
	 */
	static String[] _UnsafePermission = { "WRITE_SECURE_SETTINGS",
			"SYSTEM_OVERLAY_WINDOW", "INJECT_EVENTS" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		Log.d("DNYMU2", "language1======" + GetLocalLanguage());
		Log.d("DNYMU2", "language2======" + GetLocalLanguage2());
		Log.d("DNYMU2", "language3======" + GetLocalLanguage3());
		Log.d("DNYMU2", "language4======" + GetLocalLanguage4());
		ShowListOfNoSystemApps();
	}

	public void ShowListOfNoSystemApps() {
		// The scan runs off the UI thread because it loads a label and a package record for every
		// installed app. Its results go only to the log.
		new Thread(new Runnable() {
			public void run() {
				try {

					ArrayList<AppInfo> appList = new ArrayList<AppInfo>(); // 用来存储获取的应用信息数据
					List<PackageInfo> packages = getPackageManager()
							.getInstalledPackages(0);
					StringBuilder sb = new StringBuilder();
					for (int i = 0; i < packages.size(); i++) {
						PackageInfo packageInfo = packages.get(i);
						AppInfo tmpInfo = new AppInfo();
						tmpInfo.appName = packageInfo.applicationInfo
								.loadLabel(getPackageManager()).toString();
						tmpInfo.packageName = packageInfo.packageName;

						// A clear FLAG_SYSTEM bit marks a user-installed app, so system apps are
						// skipped.
						if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
							// A second query is needed because getInstalledPackages(0) does not
							// fill requestedPermissions.
							PackageInfo pkgInfo = getPackageManager()
									.getPackageInfo(packageInfo.packageName,
											PackageManager.GET_PERMISSIONS);
							String[] requestedPermissions = pkgInfo.requestedPermissions;
							Log.v("app", "sharedPkgList：" + requestedPermissions);

							if (requestedPermissions != null) {

								for (int k = 0; k < requestedPermissions.length; k++) {
									String usesPermissionName = requestedPermissions[k];
									// An app is added once per matching permission, so an app
									// requesting two listed permissions appears twice in appList
									// and in sb.
									if (IsUnsafePermission(usesPermissionName)) {
										appList.add(tmpInfo);
									}
								}
							}

						}

					}
					for (int j = 0; j < appList.size(); j++) {
						AppInfo appinfo = appList.get(j);
						appinfo.print();
						sb.append(appinfo.packageName + "-" + appinfo.appName
								+ "*");
					}
					// drop the trailing separator, if any
					if (sb.length() > 0) {
						// This removes the final separator, turning "a-A*b-B*" into "a-A*b-B".
						sb.deleteCharAt(sb.length() - 1);
					}
					Log.v("app",
							"sb="
									+ sb.toString());

				} catch (Exception e) {
					// Any exception ends the whole scan, and only a stack trace is printed.
					e.printStackTrace();
				}
			}
		}).start();
	}

	static Boolean IsUnsafePermission(String permission) {
		Boolean isUnsafe = false;
		// The loop stops at the first listed name contained in the permission, so the result is
		// true if any name matches.
		for (int i = 0; i < _UnsafePermission.length; i++) {
			if (permission.contains(_UnsafePermission[i])) {
				isUnsafe = true;
				break;
			}
		}

		return isUnsafe;
	}

	// 权限判断 开始===========================================================================================

	@SuppressWarnings("unchecked")
	public void CheckPermission2(Activity act) {
		@SuppressWarnings("deprecation")
		AppOpsManager appOps = (AppOpsManager) act
				.getSystemService(Context.APP_OPS_SERVICE);
		// checkOpNoThrow returns a mode instead of throwing SecurityException. The log shows true
		// only for MODE_ALLOWED.
		int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_RECORD_AUDIO,
				android.os.Process.myUid(), act.getPackageName());
		Log.d("TEST", "permission1111 =====" + (mode == AppOpsManager.MODE_ALLOWED));
	}

	public void CheckPermission1(Activity act) {
		PackageManager pm = act.getPackageManager();
		// This checks whether the manifest permission is granted to the package, which can differ
		// from the app-ops mode in CheckPermission2.
		Log.d("TEST",
				"permission ====="
						+ (pm.checkPermission("android.permission.RECORD_AUDIO",
								act.getPackageName()) == PackageManager.PERMISSION_GRANTED));
	}
	// 权限判断 结束===========================================================================================

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	public String GetLocalLanguage() {
		// This reads the locale of the activity's resource configuration, which can differ from
		// the JVM default used by the next three methods.
		Locale locale = MainActivity.this.getResources().getConfiguration().locale;
		return locale.getLanguage();
	}

	public String GetLocalLanguage2() {
		Locale locale = Locale.getDefault();
		return locale.getLanguage();
	}

	public String GetLocalLanguage3() {
		Locale locale = Locale.getDefault();
		// This gives language and country joined by an underscore, for example "en_US". The
		// country part is empty when the locale has none, giving "en_".
		return locale.getLanguage() + "_" + locale.getCountry();
	}

	public String GetLocalLanguage4() {
		Locale locale = Locale.getDefault();
		// toString can carry extra variant or script parts that the form built in
		// GetLocalLanguage3 leaves out.
		return locale.toString();
	}

}

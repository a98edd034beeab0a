/*
 * Holder for one app's name and package, both empty by default, that can log itself.
 */
package com.dralavio.androidsdk.cts;

import android.util.Log;

/**
 * 一个已安装应用的名字和包名(MainActivity收集)
 */
public class AppInfo {
	public String appName = "";
	public String packageName = "";

	public void print() {
		Log.v("app", "Name:" + appName + " Package:" + packageName);
	}
}

/*
 * Static helpers for a Unity-hosted app. One shares an image and text to a fixed third-party
 * timeline-share activity; the others detect a notched screen. hasNotchScreen ORs four
 * vendor-specific checks, each of which reads a hidden system class, a system property or a
 * declared system feature. Each check turns a lookup failure into "no notch" plus a log line
 * instead of throwing, so the combined check can run on any device.
 */
package com.dralavio.androidsdk.cts;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class CommonTools {

	/**
	 * These feature ids are passed to isFeatureSupport in hasNotchAtVivo, and only VIVO_NOTCH is
	 * used in this class.
	 */
	public static final int VIVO_FILLET = 0x00000008;  // 是否有圆角
	public static final int VIVO_NOTCH  = 0x00000020;  // 是否有刘海

	public static final String TAG = "CTSG";

	/**
	 * The context parameter is the share text, not an Android Context; imgPath is a file path on
	 * the device.
	 */
	public static void WXTimeLineUIShare(String context, String imgPath) {
		File file = new File(imgPath);
		Intent intent = new Intent();
		ComponentName comp = new ComponentName("com.tencent.mm",
				"com.tencent.mm.ui.tools.ShareToTimeLineUI");
		intent.setComponent(comp);
		intent.setAction(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
		intent.putExtra(Intent.EXTRA_TEXT, context);

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		} else {
			try {
				Log.d(TAG,
						"file getName =" + file.getName() + " | file tostr="
								+ file.toString() + "| file Path="
								+ file.getPath() + "| file absolute Path="
								+ file.getAbsolutePath());
				// If the file is missing, FileNotFoundException is caught and the intent is still
				// sent, without a stream extra.
				intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(android.provider.MediaStore.Images.Media.insertImage(UnityPlayer.currentActivity.getContentResolver(), file.toString(), file.getName(), null)));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		// The intent names an explicit component. If that app is not installed, startActivity
		// throws ActivityNotFoundException, which is not caught here.
		UnityPlayer.currentActivity.startActivity(intent);
	}

	public static boolean hasNotchScreen(Activity activity) {
		// Evaluation short-circuits on the first check that reports a notch. The first check
		// returns an int, which counts only when it equals 1.
		return (hasNotchAtXiaomi("ro.miui.notch",activity) == 1 || hasNotchAtHuawei(activity) || hasNotchAtOPPO(activity) || hasNotchAtVivo(activity));
	}


	//小米
	public static int hasNotchAtXiaomi(String key,Activity activity) {
		// The result stays 0 on other manufacturers and when any reflection step fails.
		int ret = 0;
		if (isXiaomi()) {
			try {
				// SystemProperties is a hidden class, so it is reached by reflection. getInt(key,
				// 0) returns the default 0 when the property is unset.
				ClassLoader classLoader = activity.getClassLoader();
				@SuppressWarnings("rawtypes")
				Class SystemProperties = classLoader
						.loadClass("android.os.SystemProperties");
				//参数类型
				@SuppressWarnings("rawtypes")
				Class[] paramTypes = { String.class, int.class };
				Method getInt = SystemProperties.getMethod("getInt",
						paramTypes);
				//参数
				Object[] params = { new String(key), Integer.valueOf(0) };
				// getInt is static, so the Class object passed as receiver is ignored, and the
				// boxed Integer is unboxed to int.
				ret = (int) getInt.invoke(SystemProperties, params);
				//ret是否为0, 0为 false ，1为true
			} catch (ClassNotFoundException e) {
				Log.d("TMUtils Xiaomi", "hasNotchInScreen ClassNotFoundException");
			} catch (NoSuchMethodException e) {
				Log.d("TMUtils Xiaomi", "hasNotchInScreen ClassNotFoundException");
			} catch (IllegalAccessException e) {
				Log.d("TMUtils Xiaomi", "hasNotchInScreen ClassNotFoundException");
			} catch (IllegalArgumentException e) {
				Log.d("TMUtils Xiaomi", "hasNotchInScreen ClassNotFoundException");
			} catch (InvocationTargetException e) {
				Log.d("TMUtils Xiaomi", "hasNotchInScreen ClassNotFoundException");
			}
		}
		return ret;
	}

	//华为
	public static boolean hasNotchAtHuawei(Context ctx) {
		boolean ret = false;
		// 方法一：厂商提供了判断接口
		try {
			ClassLoader classLoader = ctx.getClassLoader();
			@SuppressWarnings("rawtypes")
			Class HwNotchSizeUtil = classLoader
					.loadClass("com.huawei.android.util.HwNotchSizeUtil");
			// This looks up a static vendor method with no arguments. On devices without this
			// class, ClassNotFoundException leaves ret false.
			Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
			ret = (boolean) get.invoke(HwNotchSizeUtil);
		} catch (ClassNotFoundException e) {
			Log.d("TMUtils Huawei", "hasNotchInScreen ClassNotFoundException");
		} catch (NoSuchMethodException e) {
			Log.d("TMUtils Huawei", "hasNotchInScreen NoSuchMethodException");
		} catch (Exception e) {
			Log.d("TMUtils Huawei", "hasNotchInScreen Exception");
		} finally {
			// Returning from finally discards any throwable from the try block, so the method
			// always returns a value, which is false unless the invocation succeeded.
			return ret;
		}

	}

	//vivo
	public static boolean hasNotchAtVivo(Context ctx) {
		boolean ret = false;
		try {
			ClassLoader classLoader = ctx.getClassLoader();
			@SuppressWarnings("rawtypes")
			Class ftFeature = classLoader.loadClass("android.util.FtFeature");
			@SuppressWarnings("unchecked")
			Method method = ftFeature.getMethod("isFeatureSupport", new Class[] { int.class });
			// Asks the vendor feature class whether the notch feature id is supported. A missing
			// class or method leaves ret false.
			ret = (boolean) method.invoke(ftFeature, new Object[] { VIVO_NOTCH });
		} catch (ClassNotFoundException e) {
			Log.d("TMUtils Vivo", "hasNotchAtVivo ClassNotFoundException");
		} catch (NoSuchMethodException e) {
			Log.d("TMUtils Vivo", "hasNotchAtVivo NoSuchMethodException");
		} catch (Exception e) {
			Log.d("TMUtils Vivo", "hasNotchAtVivo Exception");
		} finally {
			return ret;
		}
	}

	//OPPO
	public static boolean hasNotchAtOPPO(Context ctx) {
		boolean hasNotchOPPO = false;
		try {
			// This is a plain PackageManager feature query and needs no reflection. It is false on
			// any device that does not declare the feature.
			hasNotchOPPO = ctx.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
		} catch (Exception e) {
			Log.d("TMUtils OPPO", "hasNotchAtVivo Exception");
		}
		return hasNotchOPPO;
	}

	public static boolean isXiaomi() {
		// The match is exact and case-sensitive against Build.MANUFACTURER, so only the value
		// "Xiaomi" passes.
		return "Xiaomi".equals(Build.MANUFACTURER);
	}

}

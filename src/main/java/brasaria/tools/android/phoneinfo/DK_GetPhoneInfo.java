/*
 * Reads device, network and telephony facts through one shared instance. getInstance creates that
 * instance once and swaps in any non-null activity, so every getter uses the last activity passed
 * in. Getters that need the activity catch every exception, including a missing activity or a
 * denied permission, and return "" or false. Getters that only read Build fields never touch the
 * activity.
 */
package brasaria.tools.android.phoneinfo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.net.NetworkInterface;
import java.util.UUID;

import brasaria.android.pay.Brasaria_Statics;

/**
 * 手机设备信息。取不到或没有权限时返回""
 */
@SuppressLint({"MissingPermission", "HardwareIds"})
public class DK_GetPhoneInfo {

	private static DK_GetPhoneInfo mInstance;
	private Activity mActivity;

	// Synchronized so that concurrent first calls share one instance; passing a null activity
	// keeps the previous one.
	public static synchronized DK_GetPhoneInfo getInstance(Activity act) {
		if (mInstance == null)
			mInstance = new DK_GetPhoneInfo();
		if (act != null)
			mInstance.mActivity = act;
		return mInstance;
	}

	/** 网络是否可用 */
	public boolean NetworkIsAvailable() {
		try {
			ConnectivityManager cm = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			// A null active network means offline, and any failure also reports false.
			return info != null && info.isConnected();
		} catch (Exception e) {
			return false;
		}
	}

	public String getAndroidVersion() {
		return Brasaria_Statics.getNotNull(Build.VERSION.RELEASE);
	}

	public String getDeviceType() {
		return Brasaria_Statics.getNotNull(Build.DEVICE);
	}

	public String getFirmwareOS() {
		return Brasaria_Statics.getNotNull(Build.DISPLAY);
	}

	public String getPhoneIMEI() {
		try {
			return Brasaria_Statics.getNotNull(getTelephony().getDeviceId());
		} catch (Exception e) {
			return "";
		}
	}

	public String getPhoneIMSI() {
		try {
			return Brasaria_Statics.getNotNull(getTelephony().getSubscriberId());
		} catch (Exception e) {
			return "";
		}
	}

	public String getPhoneMAC() {
		try {
			WifiManager wm = (WifiManager) mActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			return Brasaria_Statics.getNotNull(wm.getConnectionInfo().getMacAddress());
		} catch (Exception e) {
			return "";
		}
	}

	/** 从网卡wlan0读MAC地址 */
	public String getNewMac() {
		try {
			NetworkInterface nif = NetworkInterface.getByName("wlan0");
			// With no wlan0 interface or no readable address, the result is "".
			byte[] mac = nif == null ? null : nif.getHardwareAddress();
			if (mac == null)
				return "";
			StringBuilder sb = new StringBuilder();
			for (byte b : mac)
				sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b));
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	public String getPhoneBrand() {
		return Brasaria_Statics.getNotNull(Build.BRAND);
	}

	public String getPhoneModel() {
		return Brasaria_Statics.getNotNull(Build.MODEL);
	}

	/** SIM卡运营商名称 */
	public String getSimType() {
		try {
			return Brasaria_Statics.getNotNull(getTelephony().getSimOperatorName());
		} catch (Exception e) {
			return "";
		}
	}

	public String getPhoneUA() {
		return Brasaria_Statics.getNotNull(System.getProperty("http.agent"));
	}

	public String getPhoneNumber() {
		try {
			return Brasaria_Statics.getNotNull(getTelephony().getLine1Number());
		} catch (Exception e) {
			return "";
		}
	}

	/** 由ANDROID_ID与机型算出的设备标识 */
	public String getDeviceUdid() {
		// Without an Android ID there is no UDID: "" is returned instead of a value built from
		// brand and model alone.
		String androidId = getAndroidId();
		if (androidId.length() == 0)
			return "";
		try {
			// A name-based (type 3, MD5) UUID of the ID plus brand and model, so the same inputs
			// always give the same value.
			return UUID.nameUUIDFromBytes((androidId + Build.BRAND + Build.MODEL).getBytes("UTF-8")).toString();
		} catch (Exception e) {
			return "";
		}
	}

	/** 屏幕分辨率 宽*高 */
	public String getScreenSize() {
		try {
			DisplayMetrics dm = mActivity.getResources().getDisplayMetrics();
			// Width then height in pixels; 1080 by 2340 gives "1080*2340".
			return dm.widthPixels + "*" + dm.heightPixels;
		} catch (Exception e) {
			return "";
		}
	}

	public String getSERIAL() {
		try {
			// A refused permission throws a SecurityException, and the catch turns it into "".
			return Brasaria_Statics.getNotNull(Build.getSerial());
		} catch (Exception e) {
			return "";
		}
	}

	public String getAndroidId() {
		try {
			return Brasaria_Statics.getNotNull(Settings.Secure.getString(mActivity.getContentResolver(), Settings.Secure.ANDROID_ID));
		} catch (Exception e) {
			return "";
		}
	}

	// With no activity set, this throws, and each caller turns that into "".
	private TelephonyManager getTelephony() {
		return (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
	}

}

/*
 * Routes share requests and activity lifecycle events to an optional share channel object created
 * by Brasaria_Channels_Manage from the activity's meta-data. init must run first. Until it has, or
 * when no channel is configured, every lifecycle call does nothing. In that case
 * Brasaria_SendShare falls back to copying the image into the shared media store and sending it
 * with a system ACTION_SEND intent. The callback hears of success once the intent is started, not
 * when the target app finishes sharing.
 */
package brasaria.android.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.URLConnection;

import brasaria.android.channels.Brasaria_Base_Charging;
import brasaria.android.channels.Brasaria_Channels_Manage;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.tools.android.logs.Logs;

/**
 * 社交渠道管理：按meta-data "brasaria_share_class" 反射创建社交渠道。
 * 没有社交渠道时，图片经系统分享交给分享类型对应的应用。
 */
public class Brasaria_Share_Channels_Manage {

	private static final String TAG = "info";

	private static Brasaria_Share_Channels_Manage mBrasaria_Share_Channels_Manage;

	private Brasaria_Base_Charging mCharging_Base;

	public static Brasaria_Share_Channels_Manage getInstance() {
		if (mBrasaria_Share_Channels_Manage == null) {
			synchronized (Brasaria_Share_Channels_Manage.class) {
				if (mBrasaria_Share_Channels_Manage == null)
					mBrasaria_Share_Channels_Manage = new Brasaria_Share_Channels_Manage();
			}
		}
		return mBrasaria_Share_Channels_Manage;
	}

	public void init(Activity activity) {
		// A null result here switches every later share to the fallback path below.
		mCharging_Base = Brasaria_Channels_Manage.createCharging(activity, "brasaria_share_class");
		if (mCharging_Base != null) {
			mCharging_Base.Init();
		}
	}

	public void Brasaria_SendShare(int type, Bundle data, Brasaria_Share_Callback callback) {
		if (mCharging_Base != null) {
			mCharging_Base.Brasaria_SendShare(type, data, callback);
		} else {
			Logs.i(TAG, "Brasaria_Share_Channels_Manage no share channel, type == " + type);
			// 没有社交渠道时，把图片交给分享类型对应的应用：2、3 微信，4 微博，其余由用户选择
			Intent intent = new Intent(Intent.ACTION_SEND).setType("image/*").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
					.setPackage(type == 4 ? "com.sina.weibo" : type == 2 || type == 3 ? "com.tencent.mm" : null);
			try {
				// The bundle must carry the image path under "our_share_imagepath". A missing path
				// makes new File throw, which is reported as SHARE_FAIL_IMAGE.
				File file = new File(data.getString("our_share_imagepath"));
				// The whole file is read into memory, and its length is cast to int, so the image
				// must be under 2 GB.
				byte[] image = new byte[(int) file.length()];
				try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
					in.readFully(image);
				}
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
				// The MIME type is guessed from the file extension: photo.png gives image/png, and
				// an unknown extension gives null.
				values.put(MediaStore.Images.Media.MIME_TYPE, URLConnection.guessContentTypeFromName(file.getName()));
				ContentResolver resolver = Brasaria_Entry_Model.mActivity.getContentResolver();
				// Copying into MediaStore gives a content URI that other apps can read, which a
				// private file path would not.
				Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				try (OutputStream out = resolver.openOutputStream(uri)) {
					out.write(image);
				}
				intent.putExtra(Intent.EXTRA_STREAM, uri);
				// With no target package, the user picks an app from a chooser. With a package
				// set, the intent goes straight to that app, and if it is not installed the
				// ActivityNotFoundException maps to SHARE_FAIL_UNSUPPORTED.
				Brasaria_Entry_Model.mActivity.startActivity(intent.getPackage() == null ? Intent.createChooser(intent, null) : intent);
				callback.Brasaria_Success();
			} catch (ActivityNotFoundException e) {
				callback.Brasaria_Fail(Brasaria_Share_Callback.SHARE_FAIL_UNSUPPORTED);
			} catch (Exception e) {
				Logs.i(TAG, "Brasaria_Share_Channels_Manage share image failed: " + e);
				callback.Brasaria_Fail(Brasaria_Share_Callback.SHARE_FAIL_IMAGE);
			}
		}
	}

	/**
	 * Each lifecycle method forwards only when a channel exists; the host must call them from its
	 * own matching callbacks.
	 */
	public void onStart() {
		if (mCharging_Base != null) {
			mCharging_Base.onStart();
		}
	}

	public void onResume() {
		if (mCharging_Base != null) {
			mCharging_Base.onResume();
		}
	}

	public void onPause() {
		if (mCharging_Base != null) {
			mCharging_Base.onPause();
		}
	}

	public void onStop() {
		if (mCharging_Base != null) {
			mCharging_Base.onStop();
		}
	}

	public void onRestart() {
		if (mCharging_Base != null) {
			mCharging_Base.onRestart();
		}
	}

	public void onActivityResultBrasariaPay(int requestCode, int resultCode, Intent data) {
		if (mCharging_Base != null) {
			mCharging_Base.onActivityResultBrasariaPay(requestCode, resultCode, data);
		}
	}

	public void onNewIntent(Intent intent) {
		if (mCharging_Base != null) {
			mCharging_Base.onNewIntent(intent);
		}
	}

	public void Destroyed() {
		if (mCharging_Base != null) {
			mCharging_Base.Destroyed();
		}
	}

	public void ConfigurationChanged(Configuration newConfig) {
		if (mCharging_Base != null) {
			mCharging_Base.onConfigurationChanged(newConfig);
		}
	}
}

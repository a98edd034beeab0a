/*
 * Static helpers for identity checks and request encryption: an MD5 of the signing certificate
 * cached in mSign, an MD5 of the installed package file, and DES text encryption whose ciphertext
 * travels as Base64. Encrypt and decrypt both build their key through desKey, so a text decrypts
 * only with a key whose first eight bytes match the key it was encrypted with. Failures are
 * swallowed: digests become "" and cipher calls return null, so callers must check for these
 * values.
 */
package brasaria.android.sdkjni;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Base64;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import brasaria.android.pay.Brasaria_Statics;

/**
 * 签名、安装包摘要和请求加解密(DES/ECB/PKCS5Padding，密文为Base64文本)
 */
public class brasaria_android_SdkJni {

	/** SDK请求加密所用的密钥(由它派生 Brasaria_Statics.SecretKey) */
	private static final String PUBLIC_KEY = "b7Rq2Lz9Xw4Nc8Vd";

	/** 应用签名证书的MD5，没有签名时为 "" */
	private static String mSign = "";

	/** 读取并保存应用签名证书的摘要 */
	public static void RunSign(Context ctx) {
		mSign = signDigest(ctx);
	}

	public static String getPublicKey() {
		return PUBLIC_KEY;
	}

	/** 安装包(apk)文件的MD5，读不到时为 "" */
	public static String geta(Activity act) {
		try {
			InputStream in = new FileInputStream(act.getApplicationInfo().sourceDir);
			try {
				MessageDigest md = MessageDigest.getInstance("MD5");
				byte[] buf = new byte[8192];
				int n;
				// Reads the file in 8 KB chunks, so a large package never has to fit in memory at
				// once.
				while ((n = in.read(buf)) > 0) {
					md.update(buf, 0, n);
				}
				// hex turns the 16-byte MD5 digest into 32 lowercase hex characters.
				return hex(md.digest());
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return "";
		}
	}

	/** 签名摘要，RunSign 未取到时再读一次 */
	public static String GetKeystore(Activity act) {
		// An empty cached value means RunSign was not called or failed, so the lookup is tried
		// again on every call until it succeeds.
		if ("".equals(mSign)) {
			mSign = signDigest(act);
		}
		return mSign;
	}

	/** 以 key 的前8字节DES加密，返回Base64文本；失败返回null */
	public static String EncryptToDESFromKey(String plain, String key) {
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, desKey(key));
			return Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			return null;
		}
	}

	/** 以 Brasaria_Statics.SecretKey 解密Base64文本；失败返回null */
	public static String DecryptByDESFromKey(String data) {
		return DecryptByDESFromKey(data, Brasaria_Statics.SecretKey);
	}

	/** 以 key 的前8字节解密Base64文本；失败返回null */
	public static String DecryptByDESFromKey(String data, String key) {
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, desKey(key));
			// Input is trimmed first, so surrounding whitespace or a trailing newline does not
			// break Base64 decoding.
			return new String(cipher.doFinal(Base64.decode(data.trim(), Base64.NO_WRAP)), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	private static SecretKeySpec desKey(String key) throws Exception {
		// DES takes an 8-byte key. A key such as "abcdefghij" uses only "abcdefgh", and a shorter
		// key leaves the remaining bytes at zero.
		byte[] k = new byte[8];
		byte[] b = key.getBytes("UTF-8");
		System.arraycopy(b, 0, k, 0, Math.min(8, b.length));
		return new SecretKeySpec(k, "DES");
	}

	private static String signDigest(Context ctx) {
		try {
			PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), PackageManager.GET_SIGNATURES);
			if (info.signatures == null || info.signatures.length == 0) {
				return "";
			}
			// Only the first signature is digested, so an app with several signers is identified
			// by that one alone.
			return hex(MessageDigest.getInstance("MD5").digest(info.signatures[0].toByteArray()));
		} catch (Exception e) {
			return "";
		}
	}

	public static String hex(byte[] data) {
		StringBuilder sb = new StringBuilder();
		for (byte b : data) {
			// b & 0xff keeps negative bytes positive: byte -1 becomes 255 and prints as ff rather
			// than ffffffff.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}

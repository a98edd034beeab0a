package brasaria.tools.android.phoneinfo;

import android.content.Context;

import org.json.JSONObject;

import brasaria.tools.android.logs.Logs;

/**
 * 移动安全联盟(MIIT)设备标识 OAID/VAID/AAID。由Brasaria_Entry_Model反射调用。
 * 本包不带MIIT SDK, 所以回调的三个标识为空
 */
public class Brasaria_Miit_Mdid {

	private static final String TAG = "Brasaria_Miit_Mdid";

	public void getDeviceCode(Context context, MdidCallback callback) {
		JSONObject ids = new JSONObject();
		try {
			ids.put("oaid", "");
			ids.put("vaid", "");
			ids.put("aaid", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logs.i(TAG, "getDeviceCode, no MIIT SDK, ids == " + ids);
		callback.onResult(ids.toString());
	}

	public interface MdidCallback {
		void onResult(String ids);
	}
}

package brasaria.android.account.prompt;

import android.util.Log;

import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.sdkjni.brasaria_android_SdkJni;
import brasaria.tools.android.http.Brasaria_Go_Http;

class Brasaria_Prompt_Protocol_Activity$4 implements Runnable {

	@Override
	public void run() {
		JSONObject jObject = new JSONObject();
		try {
			jObject.put("service", "palm.platform.ucenter.agreementVersion");
			jObject.put("sessionId", Brasaria_Entry_Model.getInstance().netInitData.getSessionId());
			String request = brasaria_android_SdkJni.EncryptToDESFromKey(jObject.toString(), Brasaria_Statics.SecretKey);
			String response = new Brasaria_Go_Http(Brasaria_Entry_Model.mActivity).Get_HttpString(Brasaria_Entry_Model.getInstance().netInitData.getUser_url(), request, false, true, Brasaria_Statics.getHeader(), 0);
			if (!Brasaria_Statics.IsNull(response)) {
				String res = brasaria_android_SdkJni.DecryptByDESFromKey(response);
				Log.i("msg", "getAllInfoFromUserCenter, res == "+ res);
				JSONObject j = new JSONObject(res);
				String status = j.getString("status");
				
				if("1".equals(status)) {
					JSONObject jj = j.getJSONObject("data");
					String conceal_v = String.valueOf(jj.getInt("privacyAgreementContentVersion"));
					String content = jj.getString("privacyAgreementContent");
					if("-1".equals(Brasaria_Prompt_Protocol_Activity.getConcealVersion(Brasaria_Entry_Model.mActivity))) {
						// 第一次进来
						Brasaria_Prompt_Protocol_Activity.saveConcealVersion(Brasaria_Entry_Model.mActivity, conceal_v);
					} else {
						// conceal_v服务端发来的
						// 与本地保存的版本比较
						if(Integer.parseInt(conceal_v) > Integer.parseInt(Brasaria_Prompt_Protocol_Activity.getConcealVersion(Brasaria_Entry_Model.mActivity))) {
							Brasaria_Prompt_Protocol_Activity.saveConcealVersion(Brasaria_Entry_Model.mActivity, conceal_v);
							Brasaria_Prompt_Protocol_Activity.saveProtocolFlag(Brasaria_Entry_Model.mActivity, "needshow");
							Brasaria_Prompt_Protocol_Activity.saveConcealProtocolContent(Brasaria_Entry_Model.mActivity, content);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("msg", "getAllInfoFromUserCenter is error, e == " + e);
		}
	}
}

/*
 * Logs in with a phone token through the base network class, following the same flow as the
 * name-and-password login. Login puts only "phonetoken" into the shared static map
 * Brasaria_Statics.mHashMap_GW_Login and starts request 1014's sibling code 1016. Response then
 * either logs a fail event when the base check rejects the reply, or parses it. After parsing it
 * fills the user info, sends register or login statistics based on the suffix of data.loginType,
 * and reports Success to the callback.
 */
package brasaria.android.account.net;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.statistics.Brasaria_Statistics_Entry;

public class Brasaria_Account_Net_Login_PhoneToken extends
		Brasaria_Account_Net {

	public Brasaria_Account_Net_Login_PhoneToken(Context mContext,
			Account_Net_callback mCallback) {
		super(mContext, mCallback);
	}

	public void Login(String phonetoken) {
		// The message is prepared here so that Response has a text for Fail if parsing the reply
		// throws JSONException.
		message = mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_dialog_login_login_fail", "string"));
		
		// Replacing the map drops any userName and userPwd left from an earlier name-and-password
		// login, so only the token is sent.
		Brasaria_Statics.mHashMap_GW_Login = new HashMap<String, Object>();
		Brasaria_Statics.mHashMap_GW_Login.put("phonetoken", phonetoken);

		startGetdata(1016);
	}
	
	protected boolean Response(String data)
	{
		// A rejected reply only produces the "SdkLoginFail" log. The callback is never told in
		// this branch.
		if(!super.Response(data)){
            try{
                JSONObject mJsonObject = new JSONObject();
                mJsonObject.put("message", "手机号token登录失败");
                mJsonObject.put("loginUUID", Brasaria_Statics.loginUUID);
                java.util.HashMap<String, Object> logValue = new java.util.HashMap<String, Object>();

                logValue.put("eventKey", "SdkLoginFail");
                logValue.put("eventParams", mJsonObject.toString());
                Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", logValue);
            }catch(Exception e)
            {
                e.printStackTrace();

            }
		}else{
			
			try{
				JSONObject res = new JSONObject(data);
				// If "data" or its "loginType" is missing, control jumps to Fail(-6, message) and
				// the user info is not parsed.
				String logintype=res.getJSONObject("data").getString("loginType");
				Brasaria_Entry_Model.getInstance().userInfo.praseToBaseInfo_Server(res);
				
				// For example, "phoneRegister" sends the register statistic, while "phoneLogin"
				// sends the login statistic and also the success log. Any other value skips both,
				// and Success is still called.
				if(logintype.endsWith("Register")){
                    Brasaria_Statistics_Entry.getInstance().sendAccountRegister();
				} else if(logintype.endsWith("Login")){
                    Brasaria_Statistics_Entry.getInstance().sendAccountLogin();

					// A failure while building or sending the event is swallowed, so Success below
					// still runs.
					try{
						JSONObject mJsonObject = new JSONObject();
						mJsonObject.put("message", "手机号token登录成功");
						mJsonObject.put("loginUUID", Brasaria_Statics.loginUUID);
						java.util.HashMap<String, Object> logValue = new java.util.HashMap<String, Object>();

						logValue.put("eventKey", "SdkLoginSuccess");
						logValue.put("eventParams", mJsonObject.toString());
						Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", logValue);
					}catch(Exception e)
					{
						e.printStackTrace();

					}
				}
				mCallback.Success("",res);
				
			}catch(JSONException e){
                mCallback.Fail(-6,message);
            }
		}

		// Every path returns true, including a rejected or unparsable reply.
		return true;
	}

	public static interface Login_Net_callback {

        void Data_Response(String data);

	}

}

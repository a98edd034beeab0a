/*
 * Holds the logged-in user's fields and stores known users in the private SharedPreferences file
 * "brasaria_userinfo". Two parsers fill an instance. praseToBaseInfo_Server reads the "data"
 * object of a login reply. praseToBaseInfo_Web reads the flat key set that toJson also writes, so
 * saved records are loaded back through it. Storage keeps one JSON record per user under
 * "user_<id>", an optional "phonetoken_<id>" string, and "user_ids", a JSON array of ids with the
 * most recent first. save, getUserInfoList and deleteforid keep these three in step.
 */
package brasaria.android.info;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息：当前登录用户，以及保存在本地的已登录用户（每个用户一条JSON，按userId存，另存一份有序的id列表）
 */
public class Brasaria_UserInfo {

	private static final String PREFS = "brasaria_userinfo";
	private static final String KEY_IDS = "user_ids";

	/**
	 * Every string field starts as "", so a getter returns "" for a field that no parser or setter
	 * has filled.
	 */
	private String userID = "", userID_Other = "", userName = "", userNick = "", userPwd = "";
	private String userPalmId = "", userLoginType = "", userPhone = "", userEmail = "", userToken = "";
	private String bindPhoneisNeed = "", userIsLimit = "", userLimitDesc = "", userLoginTime = "";
	private String userRandomDeviceId = "", originalUserType = "", currentUserType = "";
	/**
	 * "0" is also the default both parsers use when the identity or activation key is missing.
	 */
	private String userIdentity = "0", userIdentity_IdNum = "", userIdentity_RealName = "";
	private String isNeedActivate = "0", phoneToken = "";
	private JSONObject userReturnJson = new JSONObject();
	private JSONObject ID_CardInfo = new JSONObject();
	/**
	 * getUserInfoList filters on the values 1 and 2.
	 */
	private int userType = 0;
	private int userLoginFlag = 0;

	/**
	 * 读取服务器登录返回的用户信息（返回的data部分）
	 */
	public void praseToBaseInfo_Server(JSONObject fullResponse) throws JSONException {
		// Both "data" and "userId" are required, and both are read before any field changes. A
		// reply missing either throws and leaves the instance untouched. userID_Other,
		// bindPhoneisNeed, userRandomDeviceId and the identity number and name are not read here,
		// so they keep their earlier values.
		JSONObject data = fullResponse.getJSONObject("data");
		userID = data.getString("userId");
		userName = data.optString("userName");
		userNick = data.optString("nickName");
		userPwd = data.optString("password");
		userLoginType = data.optString("loginType");
		userToken = data.optString("tokenId");
		userType = data.optInt("userType");
		currentUserType = data.optString("currentUserType");
		// Falls back to currentUserType. For example, a reply with currentUserType "speedy" and no
		// originalUserType sets both to "speedy".
		originalUserType = data.optString("originalUserType", currentUserType);
		userIdentity = data.optString("identity", "0");
		isNeedActivate = data.optString("isNeedActivate", "0");
		userPhone = data.optString("phone");
		userEmail = data.optString("email");
		userPalmId = data.optString("palmId");
		phoneToken = data.optString("phoneToken");
		// A "returnJson" or "idCardInfo" that is present but not an object throws after the
		// earlier fields are already assigned, leaving a partly updated instance.
		userReturnJson = data.has("returnJson") ? data.getJSONObject("returnJson") : new JSONObject();
		ID_CardInfo = data.has("idCardInfo") ? data.getJSONObject("idCardInfo") : new JSONObject();
		// The limit flags come from inside idCardInfo. Without that object, both are "".
		userIsLimit = ID_CardInfo.optString("is_limit");
		userLimitDesc = ID_CardInfo.optString("limit_desc");
		// Uses the local clock in milliseconds at parse time, not a server value.
		userLoginTime = String.valueOf(System.currentTimeMillis());
	}

	/**
	 * 读取网页（及本地保存）的用户对象，键名同 Brasaria_Account_Webview.JSpraseToBaseInfo
	 */
	public void praseToBaseInfo_Web(JSONObject json) throws JSONException {
		// Only userId is required; every other key is optional.
		userID = json.getString("userId");
		userName = json.optString("userName");
		userID_Other = json.optString("userPlatformId");
		userPwd = json.optString("password");
		userPalmId = json.optString("palmId");
		userNick = json.optString("nickName");
		userLoginType = json.optString("loginType");
		userPhone = json.optString("bindPhone");
		userEmail = json.optString("bindEmail");
		userToken = json.optString("bindTokenId");
		bindPhoneisNeed = json.optString("needBindPhone");
		userIsLimit = json.optString("isLimit");
		userLimitDesc = json.optString("limitDesc");
		// loginTime is kept as the stored string, so a reloaded user keeps the time from when it
		// was saved.
		userLoginTime = json.optString("loginTime");
		userRandomDeviceId = json.optString("deviceId");
		userReturnJson = json.has("returnJson") ? json.getJSONObject("returnJson") : new JSONObject();
		originalUserType = json.optString("originalUserType");
		currentUserType = json.optString("currentUserType");
		userIdentity = json.optString("identityAuthStatus", "0");
		userIdentity_IdNum = json.optString("identityAuthIdNum");
		userIdentity_RealName = json.optString("identityAuthRealName");
		// The nested object becomes ID_CardInfo, while isLimit and limitDesc are read separately
		// as flat keys.
		ID_CardInfo = json.has("realnameLimit") ? json.getJSONObject("realnameLimit") : new JSONObject();
		// With no "userType" key, the value is derived from currentUserType: "speedy" gives 1,
		// anything else gives 0. Records written by toJson always carry the stored userType.
		userType = json.optInt("userType", "speedy".equals(currentUserType) ? 1 : 0);
		isNeedActivate = json.optString("isNeedActivate", "0");
		phoneToken = json.optString("phoneToken");
	}

	/**
	 * The keys mirror praseToBaseInfo_Web. phoneToken is not written, so a reloaded user has
	 * phoneToken "". The per-user token lives separately under "phonetoken_<id>".
	 */
	private JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("userId", userID).put("userName", userName).put("userPlatformId", userID_Other)
				.put("password", userPwd).put("palmId", userPalmId).put("nickName", userNick)
				.put("loginType", userLoginType).put("bindPhone", userPhone).put("bindEmail", userEmail)
				.put("bindTokenId", userToken).put("needBindPhone", bindPhoneisNeed).put("isLimit", userIsLimit)
				.put("limitDesc", userLimitDesc).put("loginTime", userLoginTime).put("deviceId", userRandomDeviceId)
				.put("returnJson", userReturnJson).put("originalUserType", originalUserType)
				.put("currentUserType", currentUserType).put("identityAuthStatus", userIdentity)
				.put("identityAuthIdNum", userIdentity_IdNum).put("identityAuthRealName", userIdentity_RealName)
				.put("realnameLimit", ID_CardInfo).put("userType", userType).put("isNeedActivate", isNeedActivate);
		return json;
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private static List<String> getIds(Context context) {
		List<String> ids = new ArrayList<String>();
		try {
			// A missing key parses as "[]" and gives an empty list. A value that fails to parse
			// gives the ids read before the error.
			JSONArray array = new JSONArray(prefs(context).getString(KEY_IDS, "[]"));
			for (int i = 0; i < array.length(); i++) {
				ids.add(array.getString(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ids;
	}

	private static void putIds(SharedPreferences.Editor editor, List<String> ids) {
		// Replaces the whole stored list with the given one.
		editor.putString(KEY_IDS, new JSONArray(ids).toString());
	}

	/**
	 * 保存用户，并把它排到列表最前（最近登录的在前）
	 */
	public static void save(Context context, Brasaria_UserInfo info) {
		// A user without an id is not stored at all.
		if (info.userID == null || info.userID.length() == 0) {
			return;
		}
		try {
			List<String> ids = getIds(context);
			// Moves the id to the front without duplicating it: with [a,b,c], saving b gives
			// [b,a,c].
			ids.remove(info.userID);
			ids.add(0, info.userID);
			SharedPreferences.Editor editor = prefs(context).edit();
			// The record and the id list go through one editor, so apply() commits them together.
			editor.putString("user_" + info.userID, info.toJson().toString());
			putIds(editor, ids);
			editor.apply();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static Brasaria_UserInfo getUserInfo_id(Activity act, String userId) {
		// Returns null both for an unknown id and, below, for a record that no longer parses.
		String saved = prefs(act).getString("user_" + userId, null);
		if (saved == null) {
			return null;
		}
		try {
			Brasaria_UserInfo info = new Brasaria_UserInfo();
			// Stored records use the toJson keys, so they load through the web parser.
			info.praseToBaseInfo_Web(new JSONObject(saved));
			return info;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 已保存的用户，最近登录的在前
	 * @param withoutSpeedy 不要极速游戏用户（userType 1）
	 * @param withoutOther 不要第三方用户（userType 2）
	 */
	public static List<Brasaria_UserInfo> getUserInfoList(Activity act, boolean withoutSpeedy, boolean withoutOther) {
		List<Brasaria_UserInfo> list = new ArrayList<Brasaria_UserInfo>();
		for (String id : getIds(act)) {
			Brasaria_UserInfo info = getUserInfo_id(act, id);
			// A record that failed to load is skipped, but its id stays in "user_ids". For
			// example, withoutSpeedy true and withoutOther false drops only type-1 users.
			if (info == null || (withoutSpeedy && info.userType == 1) || (withoutOther && info.userType == 2)) {
				continue;
			}
			list.add(info);
		}
		return list;
	}

	public static void deleteforid(Activity act, String userId) {
		// Deleting an id that is not stored leaves the list unchanged, though it is still
		// rewritten.
		List<String> ids = getIds(act);
		ids.remove(userId);
		SharedPreferences.Editor editor = prefs(act).edit();
		// The phone token goes with the record, so a later save of the same user starts without
		// one.
		editor.remove("user_" + userId).remove("phonetoken_" + userId);
		putIds(editor, ids);
		editor.apply();
	}

	public static void savePhoneToken(Context context, String userId, String token) {
		// Kept outside the user record, so save() does not overwrite it.
		prefs(context).edit().putString("phonetoken_" + userId, token).apply();
	}

	public static String getPhoneToken(Context context, String userId) {
		// Returns "" when no token was saved for this user.
		return prefs(context).getString("phonetoken_" + userId, "");
	}

	public String getUserID() { return userID; }
	public String getUserID_Other() { return userID_Other; }
	public String getUserName() { return userName; }
	public String getUserNick() { return userNick; }
	public String getUserPwd() { return userPwd; }
	public String getUserPalmId() { return userPalmId; }
	public String getUserLoginType() { return userLoginType; }
	public String getUserPhone() { return userPhone; }
	public String getUserEmail() { return userEmail; }
	public String getUserToken() { return userToken; }
	public String getBindPhoneisNeed() { return bindPhoneisNeed; }
	public String getUserIsLimit() { return userIsLimit; }
	public String getUserLimitDesc() { return userLimitDesc; }
	public String getUserLoginTime() { return userLoginTime; }
	public String getUserRandomDeviceId() { return userRandomDeviceId; }
	public String getOriginalUserType() { return originalUserType; }
	public String getCurrentUserType() { return currentUserType; }
	public String getUserIdentity() { return userIdentity; }
	public String getUserIdentity_IdNum() { return userIdentity_IdNum; }
	public String getUserIdentity_RealName() { return userIdentity_RealName; }
	public String getIsNeedActivate() { return isNeedActivate; }
	public String getPhoneToken() { return phoneToken; }
	public JSONObject getUserReturnJson() { return userReturnJson; }
	public JSONObject getID_CardInfo() { return ID_CardInfo; }
	public int getUserType() { return userType; }

	public void setUserName(String userName) { this.userName = userName; }
	public void setUserNick(String userNick) { this.userNick = userNick; }
	public void setUserPwd(String userPwd) { this.userPwd = userPwd; }
	public void setUserloginType(String userLoginType) { this.userLoginType = userLoginType; }
	public void setUserPhone(String userPhone) { this.userPhone = userPhone; }
	public void setUserEmail(String userEmail) { this.userEmail = userEmail; }
	public void setUserRandomDeviceId(String deviceId) { this.userRandomDeviceId = deviceId; }
	public void setOriginalUserType(String originalUserType) { this.originalUserType = originalUserType; }
	public void setCurrentUserType(String currentUserType) { this.currentUserType = currentUserType; }
	public void setUserReturnJson(JSONObject userReturnJson) { this.userReturnJson = userReturnJson; }
	public void setUserType(int userType) { this.userType = userType; }
	public void setUserLoginFlag(int userLoginFlag) { this.userLoginFlag = userLoginFlag; }
}

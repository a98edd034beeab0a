/*
 * Exposes static entry points that Unity calls to reach the Brasaria SDK for analytics setup,
 * friend lists and invitations, image sharing, customer-service web pages and total-payment
 * queries. Init must run first: it starts the ThinkingAnalytics wrapper and installs the listener.
 * The listener decodes each reply by its spread ID and then shows a toast, forwards a string to
 * Unity through UnitySendMessage with names from TmskConfig, or caches a paid amount. That amount,
 * stored with PrefUtils under "money", is the state shared between methods; the web-page requests
 * later read it as their charge field. FBShare and PhotoShare skip the UI-thread hop and take
 * their Activity from Brasaria_Entry_Model.mActivity.
 */
package com.velrara.sdkmgr;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.callback.Brasaria_SpreadsCallBack;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.share.Brasaria_Share_Callback;
import brasaria.tools.android.thinkinganalytics.Brasaria_ThinkingAnalytics_Entry;
import brasaria.tools.android.thinkinganalytics.Brasaria_ThinkingAnalytics_SDK;

/**
 * Bridges Unity calls to the Brasaria SDK. Most entry points hop to the UI thread first, and
 * results come back through the single spreads callback registered in Init.
 */
public class BrasariaSpecialPlugin {
    /**
     * Not final but only read here; "QJS" matches AnalysisEvent's tag.
     */
    private static String TAG = "QJS";

    /**
     * Runs before the listener is installed in Init. An exception at any step skips the remaining
     * auto-track and OpenApp calls and is logged under "Tmsk" rather than TAG. Either way, Init
     * still goes on to register the listener.
     */
    public static void InitThinkingsdk(Activity context) {
        try {
            Brasaria_ThinkingAnalytics_Entry.init(context);
            Brasaria_ThinkingAnalytics_Entry.getThinkingAnalyticsSDK().enableAutoTrack(Brasaria_ThinkingAnalytics_SDK.AUTO_TRACK_APP_START);
            // The raw values 4 and 5 are passed unchanged next to the named constant. Each call
            // fetches the SDK again from the entry.
            Brasaria_ThinkingAnalytics_Entry.getThinkingAnalyticsSDK().enableAutoTrack(4);
            Brasaria_ThinkingAnalytics_Entry.getThinkingAnalyticsSDK().enableAutoTrack(5);
            Brasaria_ThinkingAnalytics_Entry.getThinkingAnalyticsSDK().track("OpenApp");
        } catch (Exception e) {
            Log.d("Tmsk", "BrasariaBasePlugin init error");
        }
    }


    public static void Init(Activity context) {
        final Activity act = context;
        // Both steps run in one Runnable, so the listener is registered only after InitThinkingsdk
        // returns. Requests sent before this Runnable runs have no handler from this class yet.
        context.runOnUiThread(new Runnable() {
            public void run() {
                InitThinkingsdk(act);

                // The listener captures act, so every toast uses the Activity given to Init, not
                // the one passed to the request method.
                Brasaria_Entry.getInstance(act).Brasaria_SetSpreadsCallBack(new Brasaria_SpreadsCallBack() {
                    @Override
                    public void Brasaria_Spreads(String spreadID, String... Spread) {
                        // Branches match spreadID exactly, and any other ID falls through
                        // silently. Each branch reads Spread[0], and the 50000 branch also reads
                        // Spread[1], so the SDK must supply at least that many values.
                        if (spreadID.equals("PhotoShare")) {
                            // Codes are "0" success, "1" error and "2" user cancel; any other
                            // value shows nothing. PhotoShare results never reach Unity, only a
                            // toast.
                            if (Spread[0].equals("0")) {
                                Toast.makeText(act, "分享成功", Toast.LENGTH_LONG).show();

                            } else if (Spread[0].equals("1")) {
                                Toast.makeText(act, "分享失敗 錯誤", Toast.LENGTH_LONG).show();
                            } else if (Spread[0].equals("2")) {
                                Toast.makeText(act, "分享失敗 用戶取消", Toast.LENGTH_LONG).show();
                            }
                        } else if (spreadID.equals("share")) {

                        } else if (spreadID.equals("FB_GetFriendList")) {
                            // An empty payload counts as failure and only shows a toast. Any
                            // non-empty string is forwarded unparsed as the friend list.
                            if (Spread[0].equals("")) {
                                Toast.makeText(act, "好友獲取失敗", Toast.LENGTH_LONG).show();
                            } else {
                                // The plain, invitable, next and previous lists all go to the same
                                // Unity method, so Unity cannot tell from the message which
                                // request produced it.
                                UnityPlayer.UnitySendMessage(TmskConfig._BackUnityObject, TmskConfig._unityGetFBFriendList, Spread[0]);
                            }
                        } else if (spreadID.equals("FB_GetFriendList_invitable")) {
                            if (Spread[0].equals("")) {
                                Toast.makeText(act, "好友獲取失敗", Toast.LENGTH_LONG).show();
                            } else {
                                UnityPlayer.UnitySendMessage(TmskConfig._BackUnityObject, TmskConfig._unityGetFBFriendList, Spread[0]);
                            }
                        } else if (spreadID.equals("Friend_Invitation")) {
                            // Only success notifies Unity, with an empty message; error and cancel
                            // stay as toasts. InviteFBFriend sends one request per id, so one
                            // batch may produce several of these.
                            if (Spread[0].equals("0")) {
                                Toast.makeText(act, "邀請成功", Toast.LENGTH_LONG).show();
                                UnityPlayer.UnitySendMessage(TmskConfig._BackUnityObject, TmskConfig._unityFBInviteSuccess, "");
                            } else if (Spread[0].equals("1")) {
                                Toast.makeText(act, "邀請失敗 錯誤", Toast.LENGTH_LONG).show();
                            } else if (Spread[0].equals("2")) {
                                Toast.makeText(act, "邀請失敗 用戶取消", Toast.LENGTH_LONG).show();
                            }
                        } else if (spreadID.equals("FB_GetFriendList_next")) {
                            if (Spread[0].equals("")) {
                                Toast.makeText(act, "好友獲取失敗", Toast.LENGTH_LONG).show();
                            } else {
                                UnityPlayer.UnitySendMessage(TmskConfig._BackUnityObject, TmskConfig._unityGetFBFriendList, Spread[0]);
                            }
                        } else if (spreadID.equals("FB_GetFriendList_previous")) {
                            if (Spread[0].equals("")) {
                                Toast.makeText(act, "好友獲取失敗", Toast.LENGTH_LONG).show();
                            } else {
                                UnityPlayer.UnitySendMessage(TmskConfig._BackUnityObject, TmskConfig._unityGetFBFriendList, Spread[0]);
                            }
                        } else if (spreadID.equals("50000")) {
                            Log.d(TAG, "SetSpread ID :" + spreadID);
                            // Spread[0] goes to _unityIconOpenFunc and Spread[1] to
                            // _unityPhoneVerifyFunc, both as raw strings and in that order.
                            String statu = Spread[0];
                            String is_auth = Spread[1];
                            Log.d(TAG, "statu == " + statu
                                    + ", is_auth == " + is_auth);
                            UnityPlayer.UnitySendMessage(TmskConfig._BackUnityObject, TmskConfig._unityIconOpenFunc, statu);
                            UnityPlayer.UnitySendMessage(TmskConfig._BackUnityObject, TmskConfig._unityPhoneVerifyFunc, is_auth);
                        } else if (spreadID.equals("60000")) {
                            try {

                                String result = Spread[0];
                                // Spread[0] must be a JSON object holding "common" and "options"
                                // objects. A missing key throws JSONException, which is logged and
                                // ends the branch.
                                JSONObject json = new JSONObject(result);
                                JSONObject commonjson = json.getJSONObject("common");
                                JSONObject optionsjson = json.getJSONObject("options");

                                String status = commonjson.getString("status");
                                String reset = commonjson.getString("reset");

                                // Only the pair status "0" with reset "21000" is acted on; any
                                // other pair is ignored without a log.
                                if (status.equals("0") && reset.equals("21000")) {
                                    String amount = optionsjson.getString("amount");
                                    // Integer division drops the remainder. For example, amount
                                    // "12345" yields money 123, which is cached and sent to the
                                    // SDK, while Unity receives the original "12345".
                                    long money = Long.valueOf(amount) / 100;
                                    Log.d(TAG, "money=" + money);

                                    // OpenSVIPage and AskQuestionPage send this cached string as
                                    // "charge". Before the first qualifying reply, they read the
                                    // default "" instead.
                                    PrefUtils.putString(act, "money", String.valueOf(money));
                                    Brasaria_Entry.getInstance(act).Brasaria_Channel_Spreads("setHistoricalTreasure",
                                            money + "");
                                    UnityPlayer.UnitySendMessage(TmskConfig._BackUnityObject, TmskConfig._unityTotalMoneyFunc, amount);
                                }

                            } catch (JSONException e) {
                                Log.d(TAG, "SetSpreads  error " + Log.getStackTraceString(e));
                            }
                        } else if (spreadID.equals("70000")) {
                            try {
                                // The catch also covers a reply with no values, since indexing
                                // Spread[0] then throws inside the try.
                                String isShowKF = Spread[0];
                                Log.d(TAG, "isShowKF=" + isShowKF);
                                UnityPlayer.UnitySendMessage(TmskConfig._BackUnityObject, TmskConfig._unityIsKFShowFunc, isShowKF);
                            } catch (Exception e) {
                                Log.d(TAG, "ShowKF  error " + Log.getStackTraceString(e));
                            }
                        }
                    }

                });
            }
        });

    }

    /**
     * Facebook分享
     */
    public static void FBShare(String title, String context, String url) {

        // Runs on the caller's thread. The listener's "share" branch does nothing, so Unity never
        // hears the outcome.
        Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads("share",
                title, context, url);
    }

    public static void PhotoShare(String imagepath) {
        // Also runs on the caller's thread. Its result returns under "PhotoShare" and is shown
        // only as a toast.
        Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads("PhotoShare", imagepath);
    }

    /**
     * 列出遊戲好友
     */
    public static void FBPlayGameFriend(Activity context) {
        final Activity act = context;
        context.runOnUiThread(new Runnable() {
            public void run() {
                // The reply returns under the same ID and, when not empty, is forwarded to
                // _unityGetFBFriendList.
                Brasaria_Entry.getInstance(act).Brasaria_Channel_Spreads("FB_GetFriendList");
            }
        });
    }

    /**
     * 可邀請好友
     */
    public static void UnFBPlayGameFriend(Activity context) {
        final Activity act = context;
        context.runOnUiThread(new Runnable() {
            public void run() {
                Brasaria_Entry.getInstance(act).Brasaria_Channel_Spreads("FB_GetFriendList_invitable");
            }
        });
    }

    /**
     * 邀請Facebook好友
     */
    public static void InviteFBFriend(Activity context, final String hostname, final String ids) {
        final Activity act = context;
        context.runOnUiThread(new Runnable() {
            public void run() {
                // ids is comma-separated with no trimming. "a, b" yields "a" and " b", and split
                // drops trailing empty parts. An empty string still produces one request with an
                // empty id.
                String[] idArr = ids.split(",");
                for (int i = 0; i < idArr.length; i++) {
                    // Each id gets its own Friend_Invitation request, with hostname prefixed to
                    // the fixed invitation text.
                    Brasaria_Entry.getInstance(act).Brasaria_Channel_Spreads("Friend_Invitation",
                            "邀請", hostname + "與百萬玩家見證神話永恆的誕生，以神的傲視姿態，正式邀您參戰！",
                            idArr[i]);
                }
            }
        });
    }

    public static void FB_GetFriendList_previous(Activity context) {
        final Activity act = context;
        context.runOnUiThread(new Runnable() {
            public void run() {
                // Pages backward through the friend list; the reply reuses the shared
                // _unityGetFBFriendList route.
                Brasaria_Entry.getInstance(act).Brasaria_Channel_Spreads("FB_GetFriendList_previous");
            }
        });
    }

    public static void FB_GetFriendList_next(Activity context) {
        final Activity act = context;
        context.runOnUiThread(new Runnable() {
            public void run() {
                // Pages forward the same way, through the FB_GetFriendList_next branch.
                Brasaria_Entry.getInstance(act).Brasaria_Channel_Spreads("FB_GetFriendList_next");
            }
        });
    }

    public static void GetTotalMoney(Activity act) {
        final Activity context = act;
        act.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    Log.d(TAG, "Log is TotalMoney");
                    // Only issues the GETPAYMONEY request; the catch logs a failure instead of
                    // letting it escape the UI-thread Runnable.
                    Brasaria_Entry.getInstance(context).Brasaria_Channel_Spreads("GETPAYMONEY");
                } catch (Exception e) {
                    Log.d(TAG, "GetTotalMoney  error :" + Log.getStackTraceString(e));
                }
            }
        });
    }

    /**
     *
     * SVIP面
     */
    public static void OpenSVIPage(Activity aty) {
        final Activity act = aty;
        aty.runOnUiThread(new Runnable() {
            public void run() {
                // Reads the cached "money" through UnityPlayer.currentActivity rather than act.
                // The value is "" until a qualifying 60000 reply has stored it.
                Log.d(TAG, "OpenSVIPage money=" + PrefUtils.getString(UnityPlayer.currentActivity, "money", ""));
                HashMap<String, Object> value = new HashMap<String, Object>();
                value.put("webusAction", "showSVIPPage");
                value.put("charge", PrefUtils.getString(UnityPlayer.currentActivity, "money", ""));
                // All web-page requests use the same "WEBUS" spread key and differ by their
                // webusAction entry and extra fields.
                Brasaria_Entry.getInstance(act).Brasaria_Channel_Spreads(value, "WEBUS");
            }
        });
    }


    /**
     *
     * 提问面
     *
     * @param roleVipLv vip等级
     *
     */
    public static void AskQuestionPage(Activity aty, String roleVipLv, String roleName) {
        final Activity act = aty;
        // Final copies let the anonymous Runnable capture the arguments.
        final String vipLv = roleVipLv;
        final String roleNames = roleName;
        aty.runOnUiThread(new Runnable() {
            public void run() {
                try {

                    Log.d(TAG, "AskQuestionPage roleVipLv=" + vipLv + ",roleName=" + roleNames);
                    Log.d(TAG, "AskQuestionPage money=" + PrefUtils.getString(UnityPlayer.currentActivity, "money", ""));
                    HashMap<String, Object> value = new HashMap<String, Object>();
                    value.put("webusAction", "showQuesPage");
                    // charge is the cached amount from the 60000 reply after division by 100, or
                    // "" if none was cached.
                    value.put("charge", PrefUtils.getString(UnityPlayer.currentActivity, "money", ""));
                    value.put("vip", vipLv);
                    value.put("username", roleNames);
                    Brasaria_Entry.getInstance(act).Brasaria_Channel_Spreads(value, "WEBUS");
                } catch (Exception e) {
                    Log.d(TAG, "AskQuestionPage  error " + Log.getStackTraceString(e));
                }
            }
        });
    }


    /**
     *
     * 開啟QQ聊天
     *
     * @param roleVipLv vip等级
     *
     */
    public static void OpenQQSession(Activity aty, String roleVipLv, String roleName, String roleLv) {
        final Activity act = aty;
        final String vipLv = roleVipLv;
        final String roleNames = roleName;
        final String roleLvs = roleLv;
        aty.runOnUiThread(new Runnable() {
            public void run() {
                try {

                    Log.d(TAG, "OpenQQSession roleVipLv=" + vipLv + ",roleName=" + roleNames + ",roleLv=" + roleLvs);
                    HashMap<String, Object> value = new HashMap<String, Object>();
                    // Unlike the SVIP and question pages, it sends no charge; it adds viewFlag "0"
                    // and the role level as userlevel instead.
                    value.put("webusAction", "showChatView");
                    value.put("viewFlag", "0");
                    value.put("vip", vipLv);
                    value.put("username", roleNames);
                    value.put("userlevel", roleLvs);
                    Brasaria_Entry.getInstance(act).Brasaria_Channel_Spreads(value, "WEBUS");
                } catch (Exception e) {
                    Log.d(TAG, "OpenQQSession  error " + Log.getStackTraceString(e));
                }
            }
        });
    }

    /*開啟客服聊天頁面*/
    public static void OpenCSPage(Activity aty) {
        final Activity act = aty;
        aty.runOnUiThread(new Runnable() {
            public void run() {
                HashMap<String, Object> value = new HashMap<String, Object>();
                // Sends only the action name, with no role or charge fields.
                value.put("webusAction", "showChatPage");
                Brasaria_Entry.getInstance(act).Brasaria_Channel_Spreads(value, "WEBUS");
            }
        });
    }

    /**
     * 信鴿單列tag設定，僅輸出日誌
     *
     */
    public static void XGSingleTag(Activity aty, String tagName) {
        aty.runOnUiThread(new Runnable() {
            public void run() {
                Log.d(TAG, "set Single tag is called log");
            }
        });
    }


    /**
     * 信鴿複數tag設定，僅輸出日誌
     *
     */
    public static void XGMultiTag(Activity aty, String tagName) {
        aty.runOnUiThread(new Runnable() {
            public void run() {
                Log.d(TAG, "set  Multi tag is called log");
            }
        });
    }


    /**
     * 信鴿單列tag刪除，僅輸出日誌
     *
     */
    public static void XGUnSingleTag(Activity aty, String tagName) {
        aty.runOnUiThread(new Runnable() {
            public void run() {
                Log.d(TAG, "delete Single tag is called log");
            }
        });
    }

    /**
     * 信鴿複數tag刪除，僅輸出日誌
     *
     */
    public static void XGUnMultiTag(Activity aty, String tagName) {
        aty.runOnUiThread(new Runnable() {
            public void run() {
                Log.d(TAG, "delete Multi tag is called log");
            }
        });
    }

    /**
     * 信鴿複數tag增加，僅輸出日誌
     *
     */
    public static void XGAddMultiTag(Activity aty, String tagName) {
        aty.runOnUiThread(new Runnable() {
            public void run() {
                Log.d(TAG, "Add  Multi tag is called log");
            }
        });
    }


    /**
     * sina weibo 圖片分享
     */
    public static void SinaWeiBoShare(Activity aty, String imagePath) {
        final Activity act = aty;
        final String ImagePath = imagePath;

        aty.runOnUiThread(new Runnable() {
            public void run() {
                Log.d(TAG, "sina weibo share image Path:" + ImagePath);
                Bundle sharedata = new Bundle();
                // The SDK receives only the image path under "our_share_imagepath", with share
                // type 4 passed as is.
                sharedata.putString("our_share_imagepath", ImagePath);
                Brasaria_Entry.getInstance(act).Brasaria_SendShare(
                        4,
                        sharedata, new Brasaria_Share_Callback() {
                            // Both outcomes are only logged; unlike WeiXinShare, Unity is not told
                            // the result.
                            @Override
                            public void Brasaria_Success() {
                                // share成功
                                Log.d(TAG, "sina weibo share success");

                            }

                            @Override
                            public void Brasaria_Fail(int code) {
                                // share失败
                                Log.d(TAG, "sina weibo share failure code=" + code);
                            }
                        });
            }
        });
    }

    /**
     * 微信圖片分享
     */
    public static void WeiXinShare(Activity aty, String ImagePath, int shareType) {
        final Activity act = aty;
        final String imagePath = ImagePath;
        final int receiveType = shareType;
        aty.runOnUiThread(new Runnable() {
            public void run() {
                Log.d(TAG, "WeiXin share image Path:" + imagePath + ",shareType=" + receiveType);
                // shareType 1、2 分別對應分享類型 2、3，其餘為 0
                int shareWeiXinType = 0;
                if (receiveType == 1) {
                    shareWeiXinType = 2;
                } else if (receiveType == 2) {
                    shareWeiXinType = 3;
                }
                Bundle sharedata = new Bundle();
                // Adds the "textimage" flag, which the Sina Weibo path does not set, next to the
                // same image path key.
                sharedata.putString("our_share_flag", "textimage");
                sharedata.putString("our_share_imagepath", imagePath);
                Brasaria_Entry.getInstance(act).Brasaria_SendShare(
                        shareWeiXinType,
                        sharedata, new Brasaria_Share_Callback() {
                            @Override
                            public void Brasaria_Success() {
                                // share成功
                                Log.d(TAG, "WeiXin share success");
                                // Unity receives "0" on success and "1" on failure through
                                // _unityIsWXShareFunc. The failure code itself is only logged.
                                UnityPlayer.UnitySendMessage(TmskConfig._BackUnityObject, TmskConfig._unityIsWXShareFunc, "0");

                            }

                            @Override
                            public void Brasaria_Fail(int code) {
                                // share失败
                                Log.d(TAG, "WeiXin share failure code=" + code);
                                UnityPlayer.UnitySendMessage(TmskConfig._BackUnityObject, TmskConfig._unityIsWXShareFunc, "1");

                            }
                        });
            }
        });
    }

}

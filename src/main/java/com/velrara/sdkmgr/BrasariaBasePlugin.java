/*
 * Connects a Unity game to the Brasaria Android SDK through static methods that the game calls
 * with an Activity and, for some calls, a JSON argument string. Most entry points switch to the UI
 * thread, parse their JSON, and pass the values to Brasaria_Entry or to a companion entry class.
 * Results go back to Unity through UnityPlayer.UnitySendMessage, which targets the object and
 * method names read from TmskConfig. Init registers the listener that handles init, login, logout,
 * account switching and exit, and that listener stores the session token and user id in static
 * fields. Payments, role and level reports, gift codes, notices and phone binding are separate
 * calls built around that session.
 */
package com.velrara.sdkmgr;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.bindphone.Brasaria_BindPhone_Entry;
import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.android.callback.Brasaria_GiftExchangeCallBack;
import brasaria.android.callback.Brasaria_PaymentCallBack;
import brasaria.android.callback.Brasaria_PushCallBack;
import brasaria.android.opservice.Brasaria_OpService_Entry;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.servicecode.entry.Brasaria_ServiceCode_Entry;
import brasaria.tools.android.thinkinganalytics.Brasaria_ThinkingAnalytics_Entry;

/**
 * All state and methods are static, so every call through the bridge shares one set of session
 * fields.
 */
public class BrasariaBasePlugin {
    
    private static final String TAG = "QJS";
    //版本号
    private static final String gameVer = "1.0.0";

    private static final String gameResVer="0001";

    /**
     * Holds the session token from the last login or account switch and is sent to Unity as sid.
     * It is overwritten on each successful login and is not cleared by a logout.
     */
    private static String Brasaria_Token = "";
    /**
     * Holds the user name from the login userInfo JSON and is refreshed on each login or account
     * switch.
     */
    private static String Brasaria_UNAME = "";
    /**
     * Holds the user id from the login userInfo JSON and is the id passed to the register and
     * login analytics events.
     */
    private static String Brasaria_UID = "";
    /**
     * Becomes true only inside Brasaria_InitSuccess. Every Init call made before that callback
     * arrives passes the check and starts another Brasaria_Init.
     */
    static boolean isInit = false;

    public static void Init(Activity activity) {
        Log.d("qjs","qjs init sdk");
        if (!isInit) {
            // Copied into a final local so the anonymous Runnable and the listener can capture it.
            // Later callbacks such as exit and the logout-driven login therefore act on this same
            // Activity.
            final Activity act = activity;
            act.runOnUiThread(new Runnable() {
                public void run() {
                    // Passes "1", the app version from TmskConfig.GetVersion and an empty string.
                    // The anonymous listener below is the only handler in this class for login,
                    // logout, switch, init and exit results.
                    Brasaria_Entry.getInstance(act).Brasaria_Init("1", TmskConfig.GetVersion(act), "", new Brasaria_CallBackListener() {
                        @Override
                        public void Brasaria_SwitchingAccount(boolean isLogined, String tokenId, String userInfo) {
                            Log.d(TAG, "Log is SwitchingAccount ");
                            // Only the logged-in case is handled. A switch that ends without a
                            // login does nothing here.
                            if (isLogined) {
                                //切换帐号成功，调用游戏的切换帐号方法并确保在游戏切换方法中重新显示角色列表或者角色选择页面
                                try {
                                    // Unity is told to log out first, so the game drops the old
                                    // session before it receives the new login data further down.
                                    UnityPlayer.UnitySendMessage(TmskConfig._BackUnityObject, TmskConfig._unityLoginOutFunc, "");

                                    String cp_platname = TmskConfig.GetPlatName();
                                    String cp_gameid = TmskConfig.GetGameId(); //渠道平台标识用于判断是否访问那个服务器
                                    Brasaria_Token = tokenId;
                                    // userInfo must be JSON containing userId, userName and
                                    // loginType. If one is missing, Unity has already received the
                                    // logout message but never receives the login message.
                                    JSONObject json = new JSONObject(userInfo);
                                    Brasaria_UID = json.getString("userId"); //登录返回的，用于统计上传使用
                                    Brasaria_UNAME = json.getString("userName"); //登录返回的，用于统计上传使用
                                    String loginType = json.getString("loginType"); //登录方式，用于统计

                                    // 注册事件上报
                                    if (loginType.equals("speedyRegister") || loginType.equals("commonRegister") ||
                                            loginType.equals("phoneRegister") || loginType.equals("thirdHiddenRegister") || loginType.equals("phoneVerifyCodeRegister")) {
                                        // 轻聚数据，注册日志上报
                                        AnalysisEvent.RegisterLog(Brasaria_UID, loginType);
                                    }
                                    // Only the five register login types above send the register
                                    // event, but every login type sends the login event. A
                                    // brand-new account therefore produces both events, with the
                                    // register event first.
                                    AnalysisEvent.LoginLog(Brasaria_UID, loginType);

                                    // Unity receives a JSON object whose sid is the token and
                                    // whose strPlatName and strAppId come from TmskConfig. The
                                    // same shape is used on the LoginSuccess path.
                                    JSONObject loginData = new JSONObject();
                                    loginData.put("sid", Brasaria_Token);
                                    loginData.put("strPlatName", cp_platname);
                                    loginData.put("strAppId", cp_gameid);
                                    UnityPlayer.UnitySendMessage(TmskConfig._BackUnityObject, TmskConfig._unityLoginFunc, loginData.toString());
                                    AnalysisEvent.SendGameInfoLog("SDKLogin", "SDK登陆成功");
                                    AnalysisEvent.LoginGame();//SDK登录成功调用LoginGame_Log
                                } catch (Exception e) {
                                    // This catches any Exception, which is wider than the
                                    // LoginSuccess handler. A failure in the analytics or Unity
                                    // calls is logged here instead of escaping the callback.
                                    Log.d(TAG, "SwitchingAccount  error " + Log.getStackTraceString(e));
                                }
                            }
                        }
                        @Override
                        public void Brasaria_LogoutSuccess() {
                            Log.d(TAG, "Log is Logout Success");
                            //退出登录成功
                            UnityPlayer.UnitySendMessage(TmskConfig._BackUnityObject, TmskConfig._unityLoginOutFunc, "");
                            // Unity is told of the logout first, and then a new login request is
                            // issued immediately.
                            Login(act);
                        }
                        @Override
                        public void Brasaria_LogoutFail(int code) {
                            Log.d(TAG,"Logout Fail code = " + code);
                        }
                        @Override
                        public void Brasaria_LoginSuccess(String tokenId, String userInfo) {
                            Log.d(TAG, "Log is LoginSuccess");
                            // This follows the switch path but sends no logout message. A
                            // JSONException from userInfo stops the handler before anything
                            // reaches Unity; other exception types are not caught here.
                            try {
                                String cp_platname = TmskConfig.GetPlatName();
                                String cp_gameid = TmskConfig.GetGameId(); //渠道平台标识用于判断是否访问那个服务器
                                Brasaria_Token = tokenId;
                                JSONObject json = new JSONObject(userInfo);
                                Brasaria_UID = json.getString("userId"); //登录返回的，用于统计上传使用
                                Brasaria_UNAME = json.getString("userName"); //登录返回的，用于统计上传使用
                                String loginType = json.getString("loginType"); //登录方式，用于统计

                                // 注册事件上报
                                if (loginType.equals("speedyRegister") || loginType.equals("commonRegister") ||
                                        loginType.equals("phoneRegister") || loginType.equals("thirdHiddenRegister") || loginType.equals("phoneVerifyCodeRegister")) {
                                    // 轻聚数据，注册日志上报
                                    AnalysisEvent.RegisterLog(Brasaria_UID, loginType);
                                }

                                AnalysisEvent.LoginLog(Brasaria_UID, loginType);

                                JSONObject loginData = new JSONObject();
                                loginData.put("sid", Brasaria_Token);
                                loginData.put("strPlatName", cp_platname);
                                loginData.put("strAppId", cp_gameid);
                                // the session token is kept out of the log
                                Log.d(TAG, "LoginSuccess  strPlatName = " + cp_platname + " strAppId = " + cp_gameid);
                                UnityPlayer.UnitySendMessage(TmskConfig._BackUnityObject, TmskConfig._unityLoginFunc, loginData.toString());
                                AnalysisEvent.SendGameInfoLog("SDKLogin", "SDK登陆成功");
                                AnalysisEvent.LoginGame();//SDK登录成功调用LoginGame_Log

                            } catch (JSONException e) {
                                Log.d(TAG, "LoginSuccess  error " + Log.getStackTraceString(e));
                            }
                        }
                        @Override
                        public void Brasaria_LoginFail(int code) {
                            Log.d(TAG,"Login Fail code = " + code);
                        }
                        @Override
                        public void Brasaria_InitSuccess() {
                            // isInit is set before the service-code and analytics work, so an
                            // exception below does not let a later Init call run initialisation
                            // again.
                            isInit = true;
                           Brasaria_ServiceCode_Entry.getInstance(act).Brasaria_getServiceCode("");

                            try {
                                JSONObject info = new JSONObject();
                                // The service id, channel id and channel name are set as analytics
                                // super properties before the BrasariaSDKInit event is tracked.
                                info.put("sdk_service_id", Brasaria_Entry.getInstance(act).getServiceId());
                                info.put("sdk_channel_id", Brasaria_Entry.getInstance(act).getChannelId());
                                info.put("sdk_channel_name", Brasaria_Entry.getInstance(act).getChannelName());
                                Brasaria_ThinkingAnalytics_Entry.getThinkingAnalyticsSDK().setSuperProperties(info);
                                Brasaria_ThinkingAnalytics_Entry.getThinkingAnalyticsSDK().track("BrasariaSDKInit");
                            } catch (Exception ex) {
                                Log.d(TAG, "Brasaria_Init error" + ex.getMessage());
                            }
                        }
                        @Override
                        public void Brasaria_InitFail(int code) {
                            Log.d(TAG,"Init Fail code = " + code);
                        }
                        @Override
                        public void Brasaria_ExitGame(){
                            // Finishes the Activity and then kills the whole process, which ends
                            // the Unity player as well.
                            act.finish();
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                        @Override
                        public void Brasaria_PayInventorySuccess(String strOrderId, String strOrderInfo){
                            //内购订单成功
                        }
                    });
                }
            });
        }
    }

    /**
     * Brasaria_Login takes no callback. In this class, login outcomes are handled only by the Init
     * listener's LoginSuccess and LoginFail.
     */
    public static  void Login(Activity activity) {
        final Activity act =  activity;
        act.runOnUiThread(new Runnable() {
            public void run() {
                Log.d(TAG, "Log is Login ");
                Brasaria_Entry.getInstance(act).Brasaria_Login();
            }
        });
    }

    /**
     * The outcome is handled by the Init listener: LogoutSuccess reopens login and LogoutFail only
     * logs.
     */
    public static  void Logout(Activity activity)  {
        final Activity act = activity;
        act.runOnUiThread(new Runnable() {
            public void run() {
                Log.d(TAG, "Log is Logout ");
                Brasaria_Entry.getInstance(act).Brasaria_Logout();
            }
        });
    }

    /**
     * In this class, the resulting session is handled by the Init listener's
     * Brasaria_SwitchingAccount, which resends login data to Unity.
     */
    public static  void ReLogin(Activity activity)  {
        final Activity act = activity;
        act.runOnUiThread(new Runnable() {
            public void run() {
                Brasaria_Entry.getInstance(act).Brasaria_SwitchAccount();
            }
        });
    }

    /**
     * Builds a payment order from Unity's JSON and starts the SDK payment. args must contain
     * goodId, paymoney, itemId, CallbackUrl, orderId, lv and vip, and may contain notfen. Keys are
     * read in that order, so a missing key leaves itself and every later field at its default, and
     * the order is still sent.
     */
    public static void pay(final Activity activity, final String args) {
        final Activity act = activity;
        act.runOnUiThread(new Runnable() {
            public void run() {
                Log.d(TAG, "SDK_PAY args ==========" + args);
                // These defaults reach the SDK for any field whose key is missing or that no
                // branch below replaces. source is "1" for every order.
                String prop_id = "";
                String paymoney = "";
                String source = "1";
                String prop_name = "金钻";
                String prop_num = "";
                String prop_des = "充值";
                String result_url = "";
                String out_trade_no = "";

                String role_lv = "";
                String role_viplv = "";

                String zhigouId = "";
                String money = ""; //商品标价

                try {
                    JSONObject json = new JSONObject(args);
                    prop_id = json.getString("goodId");
                    // A notfen value of exactly 1 keeps paymoney as given; any other value, or no
                    // notfen at all, multiplies it by 100. For example, paymoney 6 becomes "600"
                    // by default and "6" when notfen is 1.
                    boolean isConvertFen = true;
                    if (json.has("notfen")) {
                        int notfen = json.getInt("notfen");
                        if (notfen == 1) {
                            isConvertFen = false;
                        }
                    }
                    int moneyScale = 1;
                    if(isConvertFen) {
                        moneyScale = 100;
                    } else {
                        moneyScale = 1;
                    }
                    paymoney =  "" + json.getInt("paymoney") * moneyScale;
                    // prop_num is ten per unit of paymoney whatever notfen says, so paymoney 6
                    // gives "60". Every listed item branch below resets it to "1".
                    prop_num = "" + json.getInt("paymoney") * 10;
                    zhigouId = json.getString("itemId");
                    // money keeps the raw paymoney text, while getInt above drops any fraction.
                    // With "6.5", paymoney becomes "600" and prop_num "60", but money stays "6.5".
                    money = json.getString("paymoney");
                    result_url = json.getString("CallbackUrl");
                    out_trade_no = json.getString("orderId");

                    role_lv = json.getString("lv");
                    role_viplv = json.getString("vip");
                } catch (JSONException e) {
                    Log.d(TAG, "GO zr zhi fu error info:" + Log.getStackTraceString(e));
                }

                // The pair of goodId and itemId selects the item, and the first matching pair
                // wins. One goodId can map to different items; for example, goodId 4 with itemId 3
                // and goodId 4 with itemId 5 give different names.
                if (prop_id.equals("9") &&  zhigouId.equals("4")) {
                    prop_name = "周卡";
                    prop_num = "1";
                    prop_des = "周卡";
                } else if (prop_id.equals("1") &&  zhigouId.equals("1")) {
                    prop_name = "卓越晶石礼包";
                    prop_num = "1";
                    prop_des = "卓越晶石礼包";
                } else if (prop_id.equals("3") &&  zhigouId.equals("2")) {
                    prop_name = "雷泽防御礼包";
                    prop_num = "1";
                    prop_des = "雷泽防御礼包";
                } else if (prop_id.equals("4") &&  zhigouId.equals("3")) {
                    prop_name = "雷泽晶石礼包";
                    prop_num = "1";
                    prop_des = "雷泽晶石礼包";

                } else if (prop_id.equals("4") && zhigouId.equals("5")) {
                    prop_name = "月卡(亚龙特权)";
                    prop_num = "1";
                    prop_des = "月卡(亚龙特权)";
                } else if (prop_id.equals("5") && zhigouId.equals("139")) {
                    prop_name = "雷泽暴击礼包";
                    prop_num = "1";
                    prop_des = "雷泽暴击礼包";
                } else if (prop_id.equals("5") && zhigouId.equals("140")) {
                    prop_name = "月卡(巨龙特权)";
                    prop_num = "1";
                    prop_des = "月卡(巨龙特权)";
                } else if (prop_id.equals("11") && zhigouId.equals("141")) {
                    prop_name = "月卡(神龙特权)";
                    prop_num = "1";
                    prop_des = "月卡(神龙特权)";
                } else if (prop_id.equals("6") && zhigouId.equals("142")) {
                    prop_name = "月卡(128元团购)";
                    prop_num = "1";
                    prop_des = "月卡(128元团购)";
                } else if (prop_id.equals("11") && zhigouId.equals("170")) {
                    prop_name = "0元购买绝版暴击足迹";
                    prop_num = "1";
                    prop_des = "0元购买绝版暴击足迹";
                } else if (prop_id.equals("11") &&  zhigouId.equals("171")) {
                    prop_name = "至尊特权";
                    prop_num = "1";
                    prop_des = "至尊特权";
                } else if (prop_id.equals("6") &&  zhigouId.equals("172")) {
                    prop_name = "超值组合包";
                    prop_num = "1";
                    prop_des = "超值组合包";
                } else if (!zhigouId.equals("0")){
                    prop_name= money + "元每日直购礼包";
                    prop_num = "1";
                    prop_des = "直购";
                }
                // The role level and VIP level are passed after the callback. Only the order
                // fields built above identify the purchase to the SDK.
                Brasaria_Entry.getInstance(act).Brasaria_Pay(prop_id, paymoney,source, prop_name, prop_num, prop_des, result_url, out_trade_no, new Brasaria_PaymentCallBack() {
                    @Override
                    public void Brasaria_PaymentSuccess(int resultCode, String resultInfo, String cpOrderId) {
                        //支付成功
                        Log.d(TAG, "Ourpalm_PaymentSuccess===========" + resultCode + resultInfo + cpOrderId);
                        // Only a successful payment sends the original args to both purchase
                        // analytics events. The fail and order-created callbacks only log.
                        AnalysisEvent.PurchaseLog(args);
                        AnalysisEvent.HYPurchaseLog(args);
                    }

                    @Override
                    public void Brasaria_PaymentFail(int resultCode, String resultInfo, String cpOrderId) {
                        //支付失败
                        Log.d(TAG, "Ourpalm_PaymentFail===========" + resultCode + resultInfo + cpOrderId);
                    }

                    @Override
                    public void Brasaria_OrderSuccess(int resultCode, String resultInfo, String cpOrderId) {
                        //下单成功
                        Log.d(TAG, "Ourpalm_OrderSuccess===========" + resultCode + resultInfo + cpOrderId);
                    }
                },role_lv,role_viplv);
            }
        });
    }


    /**
     * Sends a channel event for an item bought with in-game currency. Ten keys are copied from
     * args under new names, and fixed currency fields are added. Any missing key raises
     * JSONException, and nothing is sent.
     */
    public static void GameCurrencyBuyProps(final Activity activity, final String args) {
        final Activity act = activity;
        act.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    Log.d(TAG, "GameCurrencyBuyProps  args ==========" + args);
                    JSONObject json = new JSONObject(args);
                    String ServerName = json.getString("serverName");
                    String ServerID  = json.getString("serverId");
                    String Role_ID = json.getString("roleId");
                    String Role_Name = json.getString("roleName");
                    String Role_Level = json.getString("lv");
                    String Payment_Type = json.getString("BuyType");
                    String Target_ID = json.getString("TargetID");
                    String Target_Name = json.getString("TargetName");
                    String Target_Num = json.getString("TargetNum");
                    String Amount = json.getString("CostAmount");

                    //使用游戏币请求购买游戏道具之后的回调
                    HashMap<String, Object> value =new HashMap<String, Object>();
                    value.put("ServerName", ServerName);
                    value.put("ServerID", ServerID);
                    value.put("RoleID", Role_ID);
                    value.put("RoleName", Role_Name);
                    value.put("RoleLevel", Role_Level);
                    value.put("BuyType", Payment_Type);
                    value.put("TargetID", Target_ID);
                    value.put("TargetName", Target_Name);
                    value.put("TargetNum", Target_Num);
                    // IsVirtualCurrency is the string "true", not a boolean. The same fixed
                    // currency name fills both VirtualCurrencyName and Currency.
                    value.put("IsVirtualCurrency", "true");
                    value.put("VirtualCurrencyName", "金钻");
                    value.put("Currency", "金钻");
                    value.put("CostAmount", Amount);
                    Brasaria_Entry.getInstance(act).Brasaria_Channel_Spreads(value, "HUANYU_BuyGamePropsLog");

                } catch (JSONException e) {
                    Log.d(TAG, "Gcbp info:" + Log.getStackTraceString(e));
                }
            }
        });
    }

    /**
     * Reads the server and role fields from args but fills every task field with fixed literals.
     * Each call therefore sends task id 2345 with the same name, level and description, whatever
     * the input.
     */
    public static void GuanQiaCheckPoint(final Activity activity, final String args) {
        final Activity act = activity;
        act.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    Log.d(TAG, "GuanQiaCheckPoint  args ==========" + args);
                    JSONObject json = new JSONObject(args);
                    String ServerName = json.getString("serverName");
                    String ServerID  = json.getString("serverId");
                    String Role_ID = json.getString("roleId");
                    String Role_Name = json.getString("roleName");
                    String Role_Level = json.getString("lv");
                    //任务日志上传
                    HashMap<String, Object> value = new HashMap<String, Object>();
                    value.put("ServerName", ServerName);
                    value.put("ServerID", ServerID);
                    value.put("RoleID", Role_ID);
                    value.put("RoleName", Role_Name);
                    value.put("RoleLevel", Role_Level);
                    value.put("TaskType", "任务");
                    value.put("TaskID", "2345");
                    value.put("TaskName", "任务1");
                    value.put("TaskLevel", "中等");
                    value.put("TaskDesc", "任务1test");
                    Brasaria_Entry.getInstance(act).Brasaria_Channel_Spreads(value, "HUANYU_TaskLog");

                } catch (JSONException e) {
                    Log.d(TAG, "Gq task info:" + Log.getStackTraceString(e));
                }
            }
        });
    }

    /**
     * Opens the SDK user centre on the UI thread. Nothing is sent back to Unity.
     */
    public static void ShowUserCenter(final Activity activity, final String args) {
        final Activity act = activity;
        act.runOnUiThread(new Runnable() {
            public void run() {
                Brasaria_Entry.getInstance(act).Brasaria_GoCenter();
            }
        });
    }

    /**
     * Sends two level-up events built from the same role data: one with camelCase keys plus
     * roleCTime, and one with capitalised keys and no create time. All six keys are read first, so
     * one missing key means neither event is sent.
     */
    public static void UserUpLevelCallBack(final Activity activity, final String args) {
        final Activity act = activity;
        act.runOnUiThread(new Runnable() {
            public void run() {
                //角色升级之后的回调
                try {
                    Log.d(TAG, "UserUpLevelCallBack args=" + args);
                    JSONObject json = new JSONObject(args);
                    String Role_ID = json.getString("roleId");
                    String Role_Name = json.getString("roleName");
                    String Role_Level = json.getString("lv");
                    String ServerID  = json.getString("serverId");
                    String ServerName = json.getString("serverName");
                    String roleCTime = json.getString("roleCTime");

                    //角色升级
                    HashMap<String,Object> value =new HashMap<String, Object>();
                    value.put("roleId", Role_ID);
                    value.put("roleName", Role_Name);
                    value.put("roleLevel", Role_Level);
                    value.put("serverId", ServerID);
                    value.put("serverName", ServerName);
                    value.put("roleCTime", roleCTime);
                    // The role create time is sent under the key roleCTime, read from the same key in
                    // args.
                    Brasaria_Entry.getInstance(act).Brasaria_Channel_Spreads(value, "ROLE_LEVEL_UP");

                    HashMap<String, Object> valuehy =new HashMap<String, Object>();
                    valuehy.put("RoleID",Role_ID);
                    valuehy.put("RoleName",Role_Name);
                    valuehy.put("RoleLevel",Role_Level);
                    valuehy.put("ServerID",ServerID);
                    valuehy.put("ServerName",ServerName);
                    Brasaria_Entry.getInstance(act).Brasaria_Channel_Spreads(valuehy, "HUANYU_LevelUpLog");

                    Log.d(TAG, "Log is ROLE_LEVEL_UP");
                } catch (JSONException e) {
                    Log.d(TAG, "UserUpLevelCallBack  error " + Log.getStackTraceString(e));
                }
            }
        });
    }

    /**
     * type 1 reports role creation and type 2 reports entering a server. Other values skip both
     * events but still reach Brasaria_SetGameInfo below.
     */
    public static void SetGameInfo(final Activity activity, final String args, final int type) { //CREATE_ROLE或ENTER_SERVER
        final Activity act = activity;
        act.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    Log.d(TAG, "type的值="+type);
                    Log.d(TAG, "SetGameInfo args的值="+args);
                    // All seven keys are read before anything is sent. One missing key therefore
                    // means no event, no Brasaria_SetGameInfo call and no SelectRole log.
                    JSONObject json = new JSONObject(args);
                    String ServerName = json.getString("serverName");
                    String ServerID  = json.getString("serverId");
                    String Role_Name = json.getString("roleName");
                    String Role_ID = json.getString("roleId");
                    String Role_Level = json.getString("lv");
                    String Role_Vip_Level = json.getString("vipLevel");
                    String roleCTime = json.getString("roleCTime");

                    //角色信息为空不上报数据
                    if (Role_Name.isEmpty() || Role_Name == "")
                        return;

                    // This point is reached only with a non-empty roleName. The same map is used
                    // for both the CREATE_ROLE and ENTER_SERVER events.
                    HashMap<String,Object> value =new HashMap<String, Object>();
                    value.put("roleId", Role_ID);
                    value.put("roleName", Role_Name);
                    value.put("roleLevel", Role_Level);
                    value.put("serverId", ServerID);
                    value.put("serverName", ServerName);
                    value.put("roleCTime", roleCTime);

                    //创建角色
                    if (type == 1) {
                        Brasaria_Entry.getInstance(act).Brasaria_Channel_Spreads(value, "CREATE_ROLE");
                        Log.d(TAG, "Log is CREATE_ROLE");
                    }
                    //登录游戏服或者在游戏服切换角色
                    else if (type == 2) {
                        Brasaria_Entry.getInstance(act).Brasaria_Channel_Spreads(value, "ENTER_SERVER");
                        Log.d(TAG, "Log is ENTER_SERVER");
                    }

                    // Runs for every type that passed the roleName check, including values other
                    // than 1 and 2, and passes type through unchanged.
                    Brasaria_Entry.getInstance(act).Brasaria_SetGameInfo(type, ServerName, ServerID, Role_Name, Role_ID, Role_Level, Role_Vip_Level);

                    // Logged after the SDK call for every type, so role creation and server entry
                    // produce the same SelectRole entry.
                    AnalysisEvent.SendGameInfoLog("SelectRole", "创建角色或者选择角色");



                } catch (JSONException e) {
                    Log.d(TAG, "SetGameInfo  error " + Log.getStackTraceString(e));
                }
            }
        });
    }

    /**
     * Hands quitting to the SDK with true. In this class, only the Init listener's
     * Brasaria_ExitGame callback finishes the Activity and kills the process.
     */
    public static void OnAppQuit(final Activity activity) {
        final Activity act = activity;
        act.runOnUiThread(new Runnable() {
            public void run() {
                Brasaria_Entry.getInstance(act).Brasaria_ExitGame(true);
            }
        });
    }

    /**
     * Runs on the calling thread and uses UnityPlayer.currentActivity instead of a passed
     * Activity. The SDK's string is forwarded to Unity unchanged.
     */
    public static void GetEnableInterface() {
        String enable = Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_GetEnableInterface();
        Log.d(TAG, "SDK is EnableInterface enable="+enable);
        UnityPlayer.UnitySendMessage(TmskConfig._BackUnityObject, TmskConfig._unityEnableInterfaceFunc,  enable);
    }

    //客服中心
    public static void EnterServiceQuestion() {
        Brasaria_OpService_Entry.getInstance().EnterServiceQuestion();
    }

    public static void GetNewReplyInfo() {
        // Only result code 0 shows the toast, using UnityPlayer.currentActivity; any other code is
        // ignored.
        Brasaria_OpService_Entry.getInstance().GetNewReplyInfo(new Brasaria_OpService_Entry.BrasariaOpServiceCallBack() {
            @Override
            public void Brasaria_OpServiceResult(int code) {
                if (code == 0)  // 有回复
                    Toast.makeText(UnityPlayer.currentActivity, "您在客服提的问题有回复了，请查看", Toast.LENGTH_SHORT).show();
            }
        });
    }

    //礼包码
    public static void GiftExchange(final Activity activity, final String giftcode, final String url, final String extendparams) {
        final Activity act = activity;
        act.runOnUiThread(new Runnable() {
            public void run() {
                // Unity receives one pipe-delimited string instead of JSON:
                // "success|packageId|extendParams" on success, or "fail|" plus the code, such as
                // "fail|1001".
                Brasaria_Entry.getInstance(act).Brasaria_GiftExchange(giftcode, url, extendparams, new Brasaria_GiftExchangeCallBack() {
                    @Override
                    public void Brasaria_Success(String packageId, String extendParams) {
                        //兑换礼包码成功，业务处理并提示用户结果
                        //packageId --礼包领取的内容
                        //extendParams --扩展参数
                        UnityPlayer.UnitySendMessage(TmskConfig._BackUnityObject, TmskConfig._unityGiftExchangeFunc, "success|" + packageId + "|" + extendParams);
                    }

                    @Override
                    public void Brasaria_Fail(int code) {
                        UnityPlayer.UnitySendMessage(TmskConfig._BackUnityObject, TmskConfig._unityGiftExchangeFunc, "fail|" + code);
                    }
                });
            }
        });
    }

    //信鸽推送
    public static void GetPushToken(final Activity activity) {
        final Activity act = activity;
        act.runOnUiThread(new Runnable() {
            public void run() {
                Brasaria_Entry.getInstance(act).Brasaria_GetPushToken(new Brasaria_PushCallBack() {
                    @Override
                    public void Success(String info) {
                        //成功，其中 info 包含需要上传第三方的tookenid，token等信息
                        try {
                            new JSONObject(info).getString("pushtoken");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void Fail(String error) {
                        //失败，主要为网络问题或者信鸽未开启，error为错误信息
                    }
                });

            }
        });
    }

    //公告
    public static void OpenActivityNoticeWebView(final Activity activity) {
        final Activity act = activity;
        act.runOnUiThread(new Runnable() {
            public void run() {
                // Opens the SDK notice web view on the UI thread. No result is passed back to
                // Unity.
                Brasaria_Entry.getInstance(act).Brasaria_OpenActivityNoticeWebView();
            }
        });
    }

    /**
     * This getter and the two below return directly to the caller on its own thread instead of
     * posting to the UI thread.
     */
    public static String GetServiceId(final Activity activity) {
        return Brasaria_Entry.getInstance(activity).getServiceId();
    }

    public static String GetServiceCode(final Activity activity) {
        return Brasaria_ServiceCode_Entry.getInstance(activity).Brasaria_getServiceCode("");
    }

    public static String GetChannelId(final Activity activity) {
        return Brasaria_Entry.getInstance(activity).getChannelId();
    }

    //用户是否绑定手机号
    public static void isBindPhone(final Activity activity) {
        // Unity receives "1" or "0" only when status is "1", for example "1" for a reply whose
        // data has isCollected "1". Any other status shows errorDesc in a toast, and an empty
        // result is only logged. Neither of those cases sends anything to Unity.
        Brasaria_BindPhone_Entry.getInstance().isBindPhone(activity, new Brasaria_BindPhone_Entry.Brasaria_BindphoneCallBackListener() {
            @Override
            public void callback(String result) {
                JSONObject json = null;
                try {
                    if (!TextUtils.isEmpty(result)) {
                        json = new JSONObject(result);
                        if (json.getString("status").equals("1")) {
                            // data is read with getString and parsed again, which accepts it both
                            // as a nested object and as a JSON-encoded string.
                            JSONObject data = new JSONObject(json.getString("data"));
                            if (data.getString("isCollected").equals("1")){
                                UnityPlayer.UnitySendMessage(TmskConfig._BackUnityObject, TmskConfig._unityIsBindPhone,  "1");
                            } else {
                                UnityPlayer.UnitySendMessage(TmskConfig._BackUnityObject,  TmskConfig._unityIsBindPhone, "0");
                            }
                        } else {
                            Log.d(TAG, "errorCode ====" + json.getString("errorCode"));
                            Toast.makeText(UnityPlayer.currentActivity, json.getString("errorDesc"), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Log.i("info", "isBindPhone callback result is null");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //绑定手机号相关方法
    public static void getVerifyCode(final Activity activity, final String phonenumber) {
        // Unlike isBindPhone, there is no empty check, so an empty result fails to parse and Unity
        // receives nothing. Status "1" sends "1". Any other status reads errorCode and errorDesc
        // before sending "0", so a failure reply missing either key sends nothing.
        Brasaria_BindPhone_Entry.getInstance().getVerifyCode(activity, phonenumber, new Brasaria_BindPhone_Entry.Brasaria_BindphoneCallBackListener() {
            @Override
            public void callback(String result) {
                Log.i("info", "getVerifyCode result == " + result);
                JSONObject json = null;
                try {
                    json = new JSONObject(result);
                    if (json.getString("status").equals("1")) {
                        Log.d(TAG, "验证码发送成功");
                        Toast.makeText(UnityPlayer.currentActivity, "验证码发送成功", Toast.LENGTH_SHORT).show();
                        UnityPlayer.UnitySendMessage(TmskConfig._BackUnityObject, TmskConfig._unityGetVerifyCode, "1");
                    } else {
                        Log.d(TAG, "验证码发送失败");
                        Log.d(TAG, "errorCode ====" + json.getString("errorCode"));
                        Toast.makeText(UnityPlayer.currentActivity, json.getString("errorDesc"), Toast.LENGTH_SHORT).show();
                        UnityPlayer.UnitySendMessage(TmskConfig._BackUnityObject, TmskConfig._unityGetVerifyCode, "0");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void collectUserPhoneNumber(final Activity activity, final String phonenumber, final String verifycode) {
        // Uses the same reply format as getVerifyCode: status "1" sends "1". Other statuses show
        // errorDesc and send "0", but only if errorCode and errorDesc are present. An unparsable
        // result sends nothing to Unity.
        Brasaria_BindPhone_Entry.getInstance().collectUserPhoneNumber(activity, phonenumber, verifycode, new Brasaria_BindPhone_Entry.Brasaria_BindphoneCallBackListener() {
            @Override
            public void callback(String result) {
                Log.i(TAG, "collectUserPhoneNumber===" + result);
                JSONObject json = null;
            try {
                    json = new JSONObject(result);
                    if (json.getString("status").equals("1")) {
                        Log.d(TAG, "收集成功");
                        UnityPlayer.UnitySendMessage(TmskConfig._BackUnityObject, TmskConfig._unityIscollectUserPhoneNumber, "1");  // 收集成功
                    } else {
                        Log.d(TAG, "收集失败");
                        Log.d(TAG, "errorCode ====" + json.getString("errorCode"));
                        Toast.makeText(UnityPlayer.currentActivity, json.getString("errorDesc"), Toast.LENGTH_SHORT).show();
                        UnityPlayer.UnitySendMessage(TmskConfig._BackUnityObject, TmskConfig._unityIscollectUserPhoneNumber, "0");  // 收集失败
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}

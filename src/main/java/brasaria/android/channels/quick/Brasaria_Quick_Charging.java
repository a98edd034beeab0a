/*
 * Connects the QuickSDK channel to the Brasaria_Base_Charging contract. Init reads the product
 * credentials from manifest meta-data and registers notifiers for init, login, logout, account
 * switch, payment and exit, each of which forwards its result into Brasaria_Statics. It then
 * starts the SDK at most once and reports init success. Pay, sendRoleInfo and sendRoleLevelUp
 * build GameRoleInfo objects from Brasaria_Entry_Model or from caller maps. roleCreateTime is
 * state shared between Channel_Spreads, which sets it, and Pay and sendRoleInfo, which read it.
 * Login, Pay, logout and Exit return at once and rely on the notifiers from Init to route their
 * outcomes.
 */
package brasaria.android.channels.quick;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.util.Log;

import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import brasaria.android.channels.Brasaria_Base_Charging;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Tip;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Quick_Charging extends Brasaria_Base_Charging {

    /**
     * Both keys come from manifest meta-data with their first eight characters dropped, and both
     * are passed to Sdk.init in initquick.
     */
    private String Product_Code ;
    private String Product_Key  ;
    /**
     * Null until Channel_Spreads receives "createRoleTime" or "ENTER_SERVER", so a Pay made before
     * then sends a null create time.
     */
    private String roleCreateTime;
    /**
     * Kept in a field so the tip's own click callbacks can dismiss it; each showLimitTip call
     * replaces it.
     */
    private Brasaria_Tip mBrasaria_Tip_For_Limit;

    /**
     * Guards initquick so Sdk.init runs at most once, even though checkPermission and a later
     * permission grant can both reach it.
     */
    private boolean isinit = false;

    /**
     * Passed unchanged to Brasaria_Statics.loginCheck and switchloginCheck.
     */
    private static final String userPlatformId = "0515";
    @Override
    public void Init() {

        Log.i("msg", "quick sdk start init...");

        try {
            // GET_META_DATA is needed, otherwise Info.metaData is not filled in.
            ApplicationInfo Info = Brasaria_Entry_Model.mActivity.getPackageManager()
                    .getApplicationInfo(Brasaria_Entry_Model.mActivity.getPackageName(), PackageManager.GET_META_DATA);
            // A missing key or a value shorter than eight characters throws an unchecked
            // exception, which the NameNotFoundException catch below does not handle, so it
            // escapes Init.
            Product_Code = Info.metaData.getString("Product_Code").substring(8);
            Product_Key = Info.metaData.getString("Product_Key").substring(8);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Log.i("msg", "quick sdk Product_Code == " + Product_Code);

        /**
         * 可选接口：设置游戏方向，横屏可调用，竖屏可不调用
         */
        QuickSDK.getInstance().setIsLandScape(true);

        /**
         * 可选接口：监听初始化
         */
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess() {
                Log.i("msg", "quick sdk setInitNotifier onSuccess");
            }

            @Override
            public void onFailed(String message, String trace) {
                Log.i("msg", "quick sdk setInitNotifier onFailed, message == " + message + ", trace == " + trace);
            }
        });

        /**
         * 必选接口：监听登录
         */
        QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {

                String uid = userInfo.getUID();

                String token = userInfo.getToken();

                // When Brasaria_Statics.IsNull reports the "channel" extra as unset, "base" is
                // sent as the channel code.
                String channelid = Extend.getInstance().getExtrasConfig("channel");
                if (Brasaria_Statics.IsNull(channelid)) {
                    channelid = "base";
                }

                Log.i("msg", "quick sdk setLoginNotifier onSuccess, uid == " + uid + ", channelid == " + channelid);

                // The map is replaced rather than cleared, so no keys from an earlier login remain
                // when it is handed on through loginCheck.
                Brasaria_Statics.mHashMap_Login = new HashMap<String, Object>();
                Brasaria_Statics.mHashMap_Login.put("uid", uid);
                Brasaria_Statics.mHashMap_Login.put("token", token);
                Brasaria_Statics.mHashMap_Login.put("channel_code", channelid);
                Brasaria_Statics.loginCheck(userPlatformId);
            }

            @Override
            public void onCancel() {
                Log.i("msg", "quick sdk setLoginNotifier onCancel");
                // Cancel reports code 11 with an empty message, while an SDK failure reports code
                // 10 with the SDK's message.
                Brasaria_Statics.LoginFail(11, "");
            }

            @Override
            public void onFailed(String message, String trace) {
                Log.i("msg", "quick sdk setLoginNotifier onFailed, message == " + message + ", trace == " + trace);
                Brasaria_Statics.LoginFail(10, message);
            }
        });

        /**
         * 必选接口：监听注销
         */
        QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onSuccess() {
                Log.i("msg", "quick sdk setLogoutNotifier onSuccess");
                // Only a successful logout is forwarded; a failure is logged and the game is not
                // told.
                Brasaria_Statics.LogoutSuccess();
            }

            @Override
            public void onFailed(String message, String trace) {
                Log.i("msg", "quick sdk setLogoutNotifier onFailed, message == " + message + ", trace == " + trace);
            }
        });

        // Mirrors the login notifier but ends in switchloginCheck; cancel and failure are only
        // logged.
        QuickSDK.getInstance().setSwitchAccountNotifier(new SwitchAccountNotifier() {
            /**
             * 切换账号成功的回调，切换账号成功的处理逻辑放在此处。
             * @param userInfo
             */
            @Override
            public void onSuccess(final UserInfo userInfo) {

                String uid = userInfo.getUID();

                String token = userInfo.getToken();

                String channelid = Extend.getInstance().getExtrasConfig("channel");
                if (Brasaria_Statics.IsNull(channelid)) {
                    channelid = "base";
                }

                // The log reads the raw "channel" extra again, so it can show an empty value even
                // where "base" is stored in the map.
                Log.i("msg", "quick sdk setSwitchAccountNotifier onSuccess, uid == " + uid + ", channel_code == " + Extend.getInstance().getChannelType() + ", channel == " + Extend.getInstance().getExtrasConfig("channel"));

                Brasaria_Statics.mHashMap_Login = new HashMap<String, Object>();
                Brasaria_Statics.mHashMap_Login.put("uid", uid);
                Brasaria_Statics.mHashMap_Login.put("token", token);
                Brasaria_Statics.mHashMap_Login.put("channel_code", channelid);
                Brasaria_Statics.switchloginCheck(userPlatformId);
            }

            /**
             * 切换账号取消时的回调，该方法可不处理任何逻辑，但必须实现该方法。
             */
            @Override
            public void onCancel() {
                Log.i("msg", "quick sdk setSwitchAccountNotifier onCancel");
            }

            /**
             * 切换账号失败时的回调，该方法可不处理任何逻辑，但必须实现该方法。
             */
            @Override
            public void onFailed(String message, String trace) {
                Log.i("msg", "quick sdk setSwitchAccountNotifier onFailed, message == " + message + ", trace == " + trace);
            }
        });

        // Success maps to PaymentSuccess, cancel to code 103 and failure to code 102; the SDK and
        // CP order IDs are only logged.
        QuickSDK.getInstance().setPayNotifier(new PayNotifier() {
            @Override
            public void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams) {
                Log.i("msg", "quick sdk setPayNotifier onSuccess, sdkOrderID == " + sdkOrderID + ", cpOrderID == " + cpOrderID);
                Brasaria_Statics.PaymentSuccess();
            }

            @Override
            public void onCancel(String cpOrderID) {
                Log.i("msg", "quick sdk setPayNotifier onCancel, cpOrderID == " + cpOrderID);
                Brasaria_Statics.PaymentFail(103);
            }

            @Override
            public void onFailed(String cpOrderID, String message, String trace) {
                Log.i("msg", "quick sdk setPayNotifier onFailed, cpOrderID == " + cpOrderID + ", message == " + message + ", trace == " + trace);
                Brasaria_Statics.PaymentFail(102);
            }
        });

        // Fires when the SDK's own exit flow succeeds, and then ends the game through
        // Brasaria_Statics.exitGame.
        QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {
                Log.i("msg", "quick sdk setExitNotifier onSuccess");
                Brasaria_Statics.exitGame();
            }

            @Override
            public void onFailed(String message, String trace) {
                Log.i("msg", "quick sdk setExitNotifier onFailed, message == " + message + ", trace == " + trace);
            }
        });

        // From API 23, checkPermission starts the SDK whether or not READ_PHONE_STATE is granted;
        // below that, initquick runs directly.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermission();
        } else {
            Log.i("msg", "quick sdk Build.VERSION.SDK_INT < 23, init quick sdk...");
            initquick();
        }
        // Runs after the SDK init call and the notifier registration above.
        Sdk.getInstance().onCreate(Brasaria_Entry_Model.mActivity);

        // Init success is reported without waiting for the InitNotifier outcome.
        Brasaria_Statics.mCallBackListener.Brasaria_InitSuccess();
    }

    private void initquick() {
        if (!isinit) {
            isinit = true;
            Sdk.getInstance().init(Brasaria_Entry_Model.mActivity, Product_Code, Product_Key);
        }
    }

    /**
     * Both branches call initquick, so a missing READ_PHONE_STATE is only noted here and not
     * requested; a request happens only through requestPermission after the user confirms the
     * limit tip.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void checkPermission() {

        List<String> lackedPermission = new ArrayList<String>();

        if (!(Brasaria_Entry_Model.mActivity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }

        // 无论是否缺少权限，都直接初始化SDK
        if (lackedPermission.size() > 0) {
            Log.i("msg", "quick sdk checkAndRequestPermission has readphonepermission, init quick sdk...");
            initquick();
        } else {
            Log.i("msg", "quick sdk checkAndRequestPermission has readphonepermission, init quick sdk...");
            initquick();
        }
    }

    /**
     * Asks only for permissions that are still missing; the grant or denial arrives in
     * onRequestPermissionsResult, which does not check the 158000 request code.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void requestPermission() {
        List<String> lackedPermission = new ArrayList<String>();

        if (!(Brasaria_Entry_Model.mActivity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (lackedPermission.size() > 0) {
            // 请求所缺少的权限，在onRequestPermissionsResult中再看是否获得权限，如果获得权限就可以调用SDK，否则不要调用SDK。
            String[] requestArr = new String[lackedPermission.size()];
            lackedPermission.toArray(requestArr);
            Brasaria_Entry_Model.mActivity.requestPermissions(requestArr, 158000);
        }
    }

    /**
     * Builds role and order data from Brasaria_Entry_Model and returns true once pay has been
     * called; the real outcome arrives through the PayNotifier.
     */
    @Override
    public boolean Pay() {

        Log.i("msg", "quick sdk start pay");

        GameRoleInfo roleInfo = new GameRoleInfo();
        roleInfo.setServerID(Brasaria_Entry_Model.getInstance().mGameInfo.getGameServerId());
        roleInfo.setServerName(Brasaria_Entry_Model.getInstance().mGameInfo.getGameServerName());
        roleInfo.setGameRoleName(Brasaria_Entry_Model.getInstance().mGameInfo.getRoleName());
        roleInfo.setGameRoleID(Brasaria_Entry_Model.getInstance().mGameInfo.getRoleId());
        roleInfo.setGameUserLevel(Brasaria_Entry_Model.getInstance().mGameInfo.getRoleLv());
        roleInfo.setVipLevel(Brasaria_Entry_Model.getInstance().mGameInfo.getRoleVipLv());
        roleInfo.setGameBalance("1");
        roleInfo.setPartyName("暂无");
        roleInfo.setRoleCreateTime(roleCreateTime);

        // 创建订单对象
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setCpOrderID(Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId());
        orderInfo.setGoodsName(Brasaria_Entry_Model.getInstance().mChargeInfo.getPropName());
        // Throws NumberFormatException if the prop count is not an integer string.
        orderInfo.setCount(Integer.parseInt(Brasaria_Entry_Model.getInstance().mChargeInfo.getPropCount()));
        // The combined price is in hundredths, for example "600" becomes 6.0f.
        orderInfo.setAmount(Float.parseFloat(Brasaria_Entry_Model.getInstance().mChargeInfo.getCombinePrice()) / 100.0f); // 人民币，例如5.0
        orderInfo.setGoodsID(Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId());
        orderInfo.setGoodsDesc(Brasaria_Entry_Model.getInstance().mChargeInfo.getPropDes()); // 描述
        orderInfo.setExtrasParams("");

        Payment.getInstance().pay(Brasaria_Entry_Model.mActivity, orderInfo, roleInfo);

        return true;
    }

    /**
     * Returns true as soon as login is started; the result arrives through the LoginNotifier.
     */
    @Override
    public boolean Login() {
        Log.i("msg", "quick sdk Login start...");
        User.getInstance().login(Brasaria_Entry_Model.mActivity);
        return true;
    }

    @Override
    public void Destroyed() {
        Log.i("msg", "quick sdk Destroyed");
        Sdk.getInstance().onDestroy(Brasaria_Entry_Model.mActivity);
    }

    /**
     * No SDK call here; an account switch reaches the game only through the SwitchAccountNotifier.
     */
    @Override
    public void SwitchAccount() {
        Log.i("msg", "quick sdk SwitchAccount");
    }

    @Override
    public void Goto_UserCenter() {
        Log.i("msg", "quick sdk Goto_UserCenter");
    }

    @Override
    public void logout() {
        Log.i("msg", "quick sdk logout");
        User.getInstance().logout(Brasaria_Entry_Model.mActivity);
    }

    /**
     * Accepts any charge data and returns true without reading it.
     */
    @Override
    public boolean Analysis_ChargrInfo(JSONObject data) {
        return true;
    }

    @Override
    public String GetEnableInterface() {
        // The arguments are passed through as given and read by Brasaria_Statics.
        return Brasaria_Statics.GetEnableInterface(false, false, true);
    }

    @Override
    public void ShowFloatFrame() {
        Log.i("msg", "quick sdk ShowFloatFrame");
    }

    @Override
    public void CloseFloatFrame() {
        Log.i("msg", "quick sdk CloseFloatFrame");
    }

    /**
     * The lifecycle methods below pass each activity event to Sdk with the shared
     * Brasaria_Entry_Model activity.
     */
    @Override
    public void onStart() {
        Log.i("msg", "quick sdk onStart");
        Sdk.getInstance().onStart(Brasaria_Entry_Model.mActivity);
    }

    @Override
    public void onResume() {
        Log.i("msg", "quick sdk onResume");
        Sdk.getInstance().onResume(Brasaria_Entry_Model.mActivity);
    }

    @Override
    public void onPause() {
        Log.i("msg", "quick sdk onPause");
        Sdk.getInstance().onPause(Brasaria_Entry_Model.mActivity);
    }

    @Override
    public void onStop() {
        Log.i("msg", "quick sdk onStop");
        Sdk.getInstance().onStop(Brasaria_Entry_Model.mActivity);
    }

    @Override
    public void onRestart() {
        Log.i("msg", "quick sdk onRestart");
        Sdk.getInstance().onRestart(Brasaria_Entry_Model.mActivity);
    }

    /**
     * Configuration changes are only logged and are not passed to the SDK.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.i("msg", "quick sdk onConfigurationChanged");
    }

    /**
     * Passes the activity result to the SDK unchanged, including request codes not started by this
     * class.
     */
    @Override
    public void onActivityResultBrasariaPay(int requestCode, int resultCode, Intent data) {
        Sdk.getInstance().onActivityResult(Brasaria_Entry_Model.mActivity, requestCode, resultCode, data);
    }

    /**
     * Only READ_PHONE_STATE entries are read and the request code is ignored; a grant calls
     * initquick, which does nothing if the SDK was already started, and a denial shows the limit
     * tip.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        Log.i("msg", "quick sdk onRequestPermissionsResult...");

        for (int i = 0; i < permissions.length; i++) {
            if (Manifest.permission.READ_PHONE_STATE.equals(permissions[i])) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {

                    Log.i("msg", "quick sdk onRequestPermissionsResult, init quick sdk...");
                    initquick();

                } else {
                    String desc = "请同意开启权限！如不能自动弹出权限申请提示框，请前往设置-应用管理-当前应用下开启获取手机信息权限！";
                    showLimitTip(desc);
                }
            }
        }
    }

    /**
     * Builds and shows the tip on the UI thread; confirm asks for the permission again, so a user
     * who keeps denying sees the tip again after each denial.
     */
    private void showLimitTip(final String limit_desc) {
        Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBrasaria_Tip_For_Limit = new Brasaria_Tip(Brasaria_Entry_Model.mActivity,
                        true, null, null, limit_desc, new Brasaria_Tip.OnTipClickListener() {
                    @Override
                    public void onClickConfirm() {
                        mBrasaria_Tip_For_Limit.dismiss();
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            requestPermission();
                        }
                    }

                    @Override
                    public void onClickCancel() {
                        mBrasaria_Tip_For_Limit.dismiss();
                    }
                });

                mBrasaria_Tip_For_Limit.show();
            }
        });
    }

    /**
     * The create time comes from shared preferences, falling back to roleCreateTime when nothing
     * is stored; type 1 sends the role info with the flag true, type 2 with false, and any other
     * type sends nothing.
     */
    @Override
    public void sendRoleInfo(int type, String serverid, String rolename, String roleid) {

        String time = getCreateTime(Brasaria_Entry_Model.mActivity);
        // An empty string is the preference default, meaning no time was stored.
        if ("".equals(time)) {
            time = roleCreateTime;
        }
        Log.i("msg", "sendRoleInfo roleCreateTime == " + time);

        GameRoleInfo roleInfo = new GameRoleInfo();
        roleInfo.setServerID(serverid);
        roleInfo.setServerName(Brasaria_Entry_Model.getInstance().mGameInfo.getGameServerName());
        roleInfo.setGameRoleName(rolename);
        roleInfo.setGameRoleID(roleid);
        roleInfo.setGameBalance("1");// 角色拥有的游戏币数量
        roleInfo.setVipLevel(Brasaria_Entry_Model.getInstance().mGameInfo.getRoleVipLv());// 角色VIP等级
        roleInfo.setGameUserLevel(Brasaria_Entry_Model.getInstance().mGameInfo.getRoleLv());
        roleInfo.setPartyName("暂无");
        roleInfo.setRoleCreateTime(time); // 创建角色的时间
        roleInfo.setPartyId("1");
        roleInfo.setGameRoleGender("男");
        roleInfo.setGameRolePower("1");// 角色的战力
        roleInfo.setPartyRoleId("1");// 角色在帮派中的id
        roleInfo.setPartyRoleName("帮主");
        roleInfo.setProfessionId("1");
        roleInfo.setProfession("法师");
        roleInfo.setFriendlist("无");// 该角色的好友关系列表

        if (type == 1) {
            User.getInstance().setGameRoleInfo(Brasaria_Entry_Model.mActivity, roleInfo, true);
        } else if (type == 2) {
            User.getInstance().setGameRoleInfo(Brasaria_Entry_Model.mActivity, roleInfo, false);
        }
    }

    /**
     * Reads six keys from the map; a missing key makes toString throw NullPointerException. The
     * role info is always sent with the flag false.
     */
    public void sendRoleLevelUp(HashMap<String, Object> value) {

        GameRoleInfo roleInfo = new GameRoleInfo();
        String roleid = value.get("roleId").toString();
        String rolename = value.get("roleName").toString();
        String roleLevel = value.get("roleLevel").toString();
        String serverid = value.get("serverId").toString();
        String serverName = value.get("serverName").toString();
        String roleCTime = value.get("roleCTime").toString();

        roleInfo.setServerID(serverid);
        roleInfo.setServerName(serverName);
        roleInfo.setGameRoleName(rolename);
        roleInfo.setGameRoleID(roleid);
        roleInfo.setGameBalance("1");// 角色拥有的游戏币数量
        roleInfo.setVipLevel(Brasaria_Entry_Model.getInstance().mGameInfo.getRoleVipLv());// 角色VIP等级
        roleInfo.setGameUserLevel(roleLevel);
        roleInfo.setPartyName("暂无");
        roleInfo.setRoleCreateTime(roleCTime); // 创建角色的时间
        roleInfo.setPartyId("1");
        roleInfo.setGameRoleGender("男");
        roleInfo.setGameRolePower("1");// 角色的战力
        roleInfo.setPartyRoleId("1");// 角色在帮派中的id
        roleInfo.setPartyRoleName("帮主");
        roleInfo.setProfessionId("1");
        roleInfo.setProfession("法师");
        roleInfo.setFriendlist("无");// 该角色的好友关系列表

        User.getInstance().setGameRoleInfo(Brasaria_Entry_Model.mActivity, roleInfo, false);
    }

    /**
     * Reads "createtime" from the private "QuickCreateTimeFile" preferences and returns "" if it
     * is absent; no method of this class writes that key.
     */
    public static String getCreateTime(Context con) {
        SharedPreferences sp = con.getSharedPreferences("QuickCreateTimeFile", Context.MODE_PRIVATE);
        String time = sp.getString("createtime", "");
        Log.i("msg", "getCreateTime, time == " + time);
        return time;
    }

    @Override
    public void onNewIntent(Intent intent) {
        Sdk.getInstance().onNewIntent(intent);
    }

    /**
     * When the SDK shows its own exit dialog, Sdk.exit is called and the ExitNotifier ends the
     * game; otherwise Brasaria_Quick_Exit asks the user. Both paths return true.
     */
    @Override
    public boolean Exit() {
        if (QuickSDK.getInstance().isShowExitDialog()) {
            Sdk.getInstance().exit(Brasaria_Entry_Model.mActivity);
        } else {
            Logs.i("info", "exit");
            new Brasaria_Quick_Exit(Brasaria_Entry_Model.mActivity, 0).show();
        }

        return true;
    }

    /**
     * data[0] selects the action and only "createRoleTime" is handled; empty data throws
     * ArrayIndexOutOfBoundsException, and "OK" is returned whatever the tag is.
     */
    @Override
    public String Channel_Spreads(String... data) {

        if ("createRoleTime".equals(data[0])) {
            roleCreateTime = data[1];
        }

        return "OK";
    }

    /**
     * "ENTER_SERVER" stores the map's roleCTime for later Pay and sendRoleInfo calls,
     * "ROLE_LEVEL_UP" sends a level-up report, and other tags are ignored.
     */
    @Override
    public String Channel_Spreads(HashMap<String, Object> value, Object... data) {

        if ("ENTER_SERVER".equals(data[0])) {
            roleCreateTime = value.get("roleCTime").toString();
            Log.i("msg", "Channel_Spreads roleCreateTime from map == " + roleCreateTime);
        } else if ("ROLE_LEVEL_UP".equals(data[0])) {
            sendRoleLevelUp(value);
        }

        return "OK";
    }
}

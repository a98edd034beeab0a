/*
 * Provides the game-facing calls for login, account switch, logout, user center and role
 * reporting, and posts each UI action onto the UI thread of Brasaria_Entry_Model.mActivity. Login
 * and switch first go through checkLogin, which takes the shared Brasaria_Statics.IsExecute guard.
 * When network init has not yet produced a user_url, checkLogin starts or redirects that init
 * instead of going on. After that check, an anti-addiction prompt webview may open first.
 * Otherwise login lets the channel take over or falls back to the own account, and it records
 * which side it chose in Brasaria_Entry.LoginFlag, which logout and user center read later to
 * route to the same side.
 */
package brasaria.android.pay;

import android.util.Log;

import java.util.HashMap;
import java.util.UUID;

import org.json.JSONObject;

import brasaria.android.account.Brasaria_Account;
import brasaria.android.account.Brasaria_Bind_Game;
import brasaria.android.account.prompt.Brasaria_Prompt_Webview;
import brasaria.android.channels.Brasaria_Channels_Manage;
import brasaria.android.qiyu.Brasaria_Base_Qiyu;
import brasaria.android.view.Brasaria_Loading;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Entry_Account {

    public static String UserName;
    public static String UserPwd;

    /**
     * 执行登录
     */
    public static void Brasaria_Login() {
        // The work below is only queued on the UI thread, so this method returns before any login
        // step runs, and mActivity must already be set.
        Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A false result means another login or switch already holds the guard, or network
                // init is still pending; in both cases nothing more happens here.
                if (checkLogin(Brasaria_Init_Net.INIT_NET_LOGIN)) {
                    // 当前是否需要验证提示，防沉迷
                    if (Brasaria_Prompt_Webview.CheckOpenPrompt() && !Brasaria_Prompt_Webview.ISPromptOver) {
                        // Value 1 marks that the prompt was opened from login, while the switch
                        // path stores 2 in the same field.
                        Brasaria_Prompt_Webview.ISPromptPostFlow = 1;
                        Brasaria_Prompt_Webview mBrasaria_Prompt_Webview = new Brasaria_Prompt_Webview(Brasaria_Entry_Model.mActivity);
                        mBrasaria_Prompt_Webview.show_webview(Brasaria_Entry_Model.getInstance().netInitData.getAccount_PromptUrl());
                    } else {
                        // A new UUID is made for every login attempt and kept in
                        // Brasaria_Statics.loginUUID, so the start event can be matched with other
                        // code that reads it.
                        Brasaria_Statics.loginUUID = UUID.randomUUID().toString();
                        Log.i("msg", "loginUUID == " + Brasaria_Statics.loginUUID);
                        // Reporting the start event has its own try, so a JSON or logging failure
                        // only prints a stack trace and the login below still runs.
                        try {
                            JSONObject mJsonObject = new JSONObject();
                            mJsonObject.put("message", "调用登录接口开始");
                            mJsonObject.put("loginUUID", Brasaria_Statics.loginUUID);
                            HashMap<String, Object> logValue = new HashMap<String, Object>();
                            logValue.put("eventKey", "BaseSdkLoginStart");
                            logValue.put("eventParams", mJsonObject.toString());
                            Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", logValue);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Login() returning true means the channel handles login itself, so
                        // LoginFlag becomes LOGINFLAG_OTHER and the own account screen is not
                        // opened.
                        if (Brasaria_Channels_Manage.getInstance().Login()) {
                            Brasaria_Entry.LoginFlag = Brasaria_Entry.LOGINFLAG_OTHER;
                        } else {
                            // 渠道未接管登录时使用自有帐号登录
                            Brasaria_Entry.LoginFlag = Brasaria_Entry.LOGINFLAG_BRASARIA;
                            // LoginFlag is set before the own login opens, so a later logout or
                            // user center call routes back to Brasaria_Account.
                            Brasaria_Account.Login(Brasaria_Entry_Model.mActivity);
                        }
                    }
                }
            }
        });
    }

    /**
     * 切换帐号
     */
    public static void Brasaria_SwitchAccount() {
        Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The flag differs from the one Brasaria_Login passes, so any init that this check
                // starts or updates carries a switch request rather than a login one.
                if (checkLogin(Brasaria_Init_Net.INIT_NET_LOGINSWITCH)) {
                    // 当前是否需要验证提示，防沉迷
                    if (Brasaria_Prompt_Webview.CheckOpenPrompt() && !Brasaria_Prompt_Webview.ISPromptOver) {
                        // Value 2 marks that the prompt was opened from an account switch.
                        Brasaria_Prompt_Webview.ISPromptPostFlow = 2;
                        Brasaria_Prompt_Webview mBrasaria_Prompt_Webview = new Brasaria_Prompt_Webview(Brasaria_Entry_Model.mActivity);
                        mBrasaria_Prompt_Webview.show_webview(Brasaria_Entry_Model.getInstance().netInitData.getAccount_PromptUrl());
                    } else {
                        // The own account handles the switch only if the channel answers "brasaria"
                        // or LoginUseBrasaria is set; otherwise this code does nothing further.
                        if(Brasaria_Channels_Manage.getInstance().SwitchAccount().equals("brasaria") || Brasaria_Statics.LoginUseBrasaria){
                            Brasaria_Account.SwitchAccount(Brasaria_Entry_Model.mActivity);
                        }
                    }
                }
            }
        });
    }


    /**
     * 执行登出
     */
    public static void Brasaria_Logout() {
        Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any LoginFlag other than LOGINFLAG_BRASARIA, including LOGINFLAG_OTHER, sends
                // the logout to the channel.
                if (Brasaria_Entry.LoginFlag == Brasaria_Entry.LOGINFLAG_BRASARIA) {
                    Brasaria_Account.logout();
                } else {
                    Brasaria_Channels_Manage.getInstance().logout();
                }
            }
        });

    }


    public static void Brasaria_GoCenter() {
        Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Same split as Brasaria_Logout: the own user center is used only for
                // LOGINFLAG_BRASARIA, and the channel's center for every other value.
                if (Brasaria_Entry.LoginFlag == Brasaria_Entry.LOGINFLAG_BRASARIA) {
                    Brasaria_Account.UserCenter(Brasaria_Entry_Model.mActivity);
                } else {
                    Brasaria_Channels_Manage.getInstance().Goto_UserCenter();
                }
            }
        });

    }

    /**
     * Returns true only when no other login or switch holds IsExecute and netInitData already has
     * a user_url. It claims the guard before looking at user_url and never clears it, so both
     * outcomes leave IsExecute true and later calls return false until other code resets it. With
     * no user_url it shows a loading view, passes flag to mBrasaria_Init_Net and returns false.
     */
    private static boolean checkLogin(int flag) {

        if (Brasaria_Statics.IsExecute) {
            Logs.i("info", "checkLogin IsExecute == true");
            return false;
        }
        Brasaria_Statics.IsExecute = true;
        // 判断是否进行过初始化接口，如果没有执行，则执行初始化接口
        String user_url = Brasaria_Entry_Model.getInstance().netInitData.getUser_url();
        if (Brasaria_Statics.IsNull(user_url)) {
            Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_loading"), false);
            // When isRunning() is false, a fresh init is started with this flag. When it is
            // true, only the flag is replaced through setflag.
            if (!Brasaria_Entry_Model.getInstance().mBrasaria_Init_Net.isRunning()) {
                try {
                    JSONObject mJsonObject = new JSONObject();
                    mJsonObject.put("message", "SDK开始初始化，登录过程。");
                    mJsonObject.put("flag", "2");
                    HashMap<String, Object> logValue = new HashMap<String, Object>();
                    logValue.put("eventKey", "SdkInitStart");
                    logValue.put("eventParams", mJsonObject.toString());
                    Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", logValue);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Brasaria_Entry_Model.getInstance().mBrasaria_Init_Net.start(flag);
            } else {
                Brasaria_Entry_Model.getInstance().mBrasaria_Init_Net.setflag(flag);
            }

        } else {
            return true;
        }
        return false;
    }


    /**
     * 设置游戏角色信息
     */
    public static void Brasaria_SetGameInfo(int type, String gameservername, String gameserverid, String rolename, String roleid, String rolelv, String roleviplv) {
        Logs.i("info", "Brasaria_SetGameInfo, gameservername == " + gameservername + ", gameserverid == " + gameserverid + ", rolename == " + rolename + ", roleid == " + roleid + ", rolelv == " + rolelv + ", roleviplv == " + roleviplv);
        // GameRoleLoginType keeps the raw type; only 1 and 2 trigger the extra reports below,
        // while every type updates mGameInfo and reaches SendRoleInfo at the end.
        Brasaria_Statics.GameRoleLoginType = type;
        // mGameInfo must already be assigned on the model, and these six setters overwrite the
        // role fields with the values from this call.
        Brasaria_Entry_Model.getInstance().mGameInfo.setGameServerName(gameservername);
        Brasaria_Entry_Model.getInstance().mGameInfo.setGameServerId(gameserverid);
        Brasaria_Entry_Model.getInstance().mGameInfo.setRoleName(rolename);
        Brasaria_Entry_Model.getInstance().mGameInfo.setRoleId(roleid);
        Brasaria_Entry_Model.getInstance().mGameInfo.setRoleLv(rolelv);
        Brasaria_Entry_Model.getInstance().mGameInfo.setRoleVipLv(roleviplv);

        HashMap<String, Object> logVal = new HashMap<String, Object>();
        try {
            logVal.put("roleLevel", rolelv);
            logVal.put("roleVipLevel", roleviplv);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Role creation sends the role-register game log and a createrole analytics event that
        // carries the user ID from userInfo, which must be non-null here.
        if (type == 1) {
            //发送创角数据上报
            Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("6", "role-register", logVal);
            HashMap<String, Object> logValue = new HashMap<String, Object>();
            logValue.put("userId", Brasaria_Entry_Model.getInstance().userInfo.getUserID());
            logValue.put("roleId", roleid);
            Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendAnalyticsInfoLogForSDK("createrole", logValue);
        } else if (type == 2) {
            //发送角色登陆数据上报
            Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("7", "role-login", logVal);
            // Role login also binds the game and passes the role data to Brasaria_Base_Qiyu; the
            // last argument is the first 8 characters of the cfg serviceId, so serviceId needs at
            // least 8 characters or substring throws.
            new Brasaria_Bind_Game(Brasaria_Entry_Model.mActivity).bindGame();
            Brasaria_Base_Qiyu.setUserInfoForQiYu(Brasaria_Entry_Model.getInstance().userInfo.getUserID(),
                    Brasaria_Statics.getAppName(Brasaria_Entry_Model.mActivity), gameserverid, gameservername, roleid, rolename, rolelv, Brasaria_Entry_Model.getInstance().localInitData.serviceId.substring(0, 8));
        }
        // 设置角色信息
        Brasaria_Channels_Manage.getInstance().SendRoleInfo(type, gameserverid, rolename, roleid);
    }
}

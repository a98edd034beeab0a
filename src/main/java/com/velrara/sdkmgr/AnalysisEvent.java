/*
 * Turns game events reported from Unity into calls on the Brasaria SDK entry obtained from
 * UnityPlayer.currentActivity. Methods that send data build a fresh HashMap and send it under a
 * fixed event name through Brasaria_SendAnalyticsInfoLog, Brasaria_SendGameInfoLog or
 * Brasaria_Channel_Spreads. LoadResource, LoginGame and SelectServer send only a key. The purchase
 * methods parse a JSON string from the caller and multiply paymoney by 100 before sending it. No
 * state is kept between calls, and nothing here posts to the UI thread, so each SDK call runs on
 * the caller's thread.
 */
package com.velrara.sdkmgr;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry;

public class AnalysisEvent {

    /**
     * Shares the "QJS" tag with BrasariaSpecialPlugin, so one logcat filter shows both files'
     * output.
     */
    private static final String TAG = "QJS";

    // 注册成功
    public static void RegisterLog(String openId, String Type) {
        // Same map shape as LoginLog; only the event name differs, "registration" here and "login"
        // there.
        HashMap<String, Object> logValue = new HashMap<String, Object>();
        logValue.put("userId", openId);
        logValue.put("method", Type);
        Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_SendAnalyticsInfoLog("registration", logValue);
    }

    // 登录成功
    public static void LoginLog(String openId, String Type) {
        HashMap<String, Object> logValue = new HashMap<String, Object>();
        logValue.put("userId", openId);
        logValue.put("method", Type);
        Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_SendAnalyticsInfoLog("login", logValue);
    }

    // 教程完成
    public static void Tutorial_completeLog() {

    }

    // 购买成功
    public static void PurchaseLog(String pData) {
        // The defaults stay "" so a malformed or incomplete pData still sends a purchase event.
        // Fields are read in order, so if goodId is missing, goodName is filled and the rest go
        // out empty.
        String goodName = "";
        String goodId = "";
        String chargeType = "";
        String chargeCash = "";    //金额单位为分
        try {
            JSONObject payData = new JSONObject(pData);
            goodName = payData.getString("goodName");
            goodId = payData.getString("goodId");
            chargeType = payData.getString("currency");
            // getInt, then times 100, then string concatenation: paymoney 6 becomes "600". The
            // price is sent as a String, while content_num is an Integer.
            chargeCash = payData.getInt("paymoney") * 100 + "";
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, Object> logValue = new HashMap<String, Object>();
        logValue.put("content_name", goodName);
        logValue.put("content_id", goodId);
        logValue.put("content_num", 1);
        logValue.put("content_type", chargeType);
        logValue.put("price", chargeCash);
        logValue.put("currency", "CNY");		// 写死人民币
        logValue.put("payType", "第三方支付");
        Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_SendAnalyticsInfoLog("purchase", logValue);
    }

    // 购买成功，通过渠道推广接口上报
    public static void HYPurchaseLog(String pData) {
        // Unlike PurchaseLog, a missing key aborts the whole report. The map is built only after
        // every field is read, so a JSONException sends nothing and is only logged.
        try {
            JSONObject payData = new JSONObject(pData);
            String serverName = payData.getString("serverName");
            String serverId = payData.getString("serverId");
            String roleId = payData.getString("roleId");
            String roleLv = payData.getString("lv");
            String roleName = payData.getString("roleName");
            String goodId = payData.getString("goodId");
            String goodName = payData.getString("goodName");
            // paymoney 30 gives Price "3000".
            String chargeCash = payData.getInt("paymoney") * 100 + "";    //金额单位为分
            String orderId = payData.getString("orderId");
            HashMap<String, Object> logValue = new HashMap<String, Object>();
            logValue.put("ServerName", serverName);
            logValue.put("ServerID", serverId);
            logValue.put("RoleID", roleId);
            logValue.put("RoleName", roleName);
            logValue.put("RoleLevel", roleLv);
            logValue.put("ProductType", "充值");
            logValue.put("ProductID", goodId);
            logValue.put("ProductName", goodName);
            logValue.put("ProductNum", "1");
            logValue.put("PayType", "channel");
            logValue.put("Currrency", "CNY");
            logValue.put("Price", chargeCash);
            logValue.put("OrderID", orderId);
            Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_Channel_Spreads(logValue, "HUANYU_PurchaseLog");
        } catch (JSONException e) {
            Log.d(TAG, "hy log error=" + Log.getStackTraceString(e));
        }
    }

    // 更新游戏
    public static void UpdateGameLog() {

    }

    // 等级提升
    public static void LevelUpLog(String level) {}

    // 开屏
    public static void OpenAppLog() {
    }

    // 变化值
    public static void TrackPropChangeLog(int rolelevel, int vipLevel, String propName, String propType, String propAmount) {
    }

    // 自定义事件
    public static void SendGameInfoLog(String id, String actName) {
        // This overload always sends detail "begin". Both overloads send role and VIP level as "0"
        // under the fixed type "1003" and name "role-act".
        Log.d(TAG, "analysis Event actId=" + id + ",actName=" + actName);
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("roleLevel","0");
        map.put("roleVipLevel","0");
        map.put("actId",id);
        map.put("actName",actName);
        map.put("detail","begin");
        Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_SendGameInfoLog("1003","role-act",map);
    }

    /**
     * Same payload as the two-argument form, but with the caller's detail in place of "begin".
     */
    public static void SendGameInfoLog(String id, String actName,String detail) {
        Log.d(TAG, "analysis Event actId=" + id + ",actName=" + actName+",detail="+detail);
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("roleLevel","0");
        map.put("roleVipLevel","0");
        map.put("actId",id);
        map.put("actName",actName);
        map.put("detail",detail);
        Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_SendGameInfoLog("1003","role-act",map);
    }

    public static void LoadResource() {
        try {
            Log.d(TAG, "Log is LOAD_RESOURCE");
            // The catch keeps any runtime failure, including one from a missing activity or entry,
            // from propagating back into the Unity caller.
            Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_Channel_Spreads("LOAD_RESOURCE");
        } catch (Exception e) {
            Log.d(TAG, "LOAD_RESOURCE  error " + Log.getStackTraceString(e));
        }
    }

    public static void LoginGame() {
        try {
            Log.d(TAG, "Log is LOGIN_GAME");
            // Same pattern as LoadResource, only with the key LOGIN_GAME.
            Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_Channel_Spreads("LOGIN_GAME");
        } catch (Exception e) {
            Log.d(TAG, "LoginGame  error " + Log.getStackTraceString(e));
        }
    }

    public static void SelectServer() {
        try {
            Log.d(TAG, "Log is SELECT_SERVER");
            // Same pattern again, with the key SELECT_SERVER.
            Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_Channel_Spreads("SELECT_SERVER");
        } catch (Exception e) {
            Log.d(TAG, "SELECT_SERVER  error " + Log.getStackTraceString(e));
        }
    }
}

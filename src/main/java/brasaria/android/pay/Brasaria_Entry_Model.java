/*
 * Holds the SDK's single shared model: the activity that other code uses, cfg-based LocalInitData,
 * NetInitData filled from the init response, and slots for user, role, charge, update, init and
 * heartbeat objects that other code assigns. parseLocalData reads brasaria.cfg from the assets
 * into localInitData, using getPropertyString to recover UTF-8 text. initMapPhoneInfo rebuilds
 * Brasaria_Statics.mMapPhoneInfo from device getters, a background thread and, when present, an
 * identifier SDK loaded by reflection. mActivity must be assigned before any of these runs.
 */
package brasaria.android.pay;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.account.Brasaria_Account_HeartBeat;
import brasaria.android.info.ChargeInfo;
import brasaria.android.info.GameInfo;
import brasaria.android.info.NetInitData;
import brasaria.android.info.Brasaria_UpdateInfo;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.sdkjni.brasaria_android_SdkJni;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.phoneinfo.DK_GetPhoneInfo;

/**
 * 数据模型，数据共享。在整个游戏周期内保持不变的数据或信息。
 * @note  区别于 存储数据
 *
 */
public class Brasaria_Entry_Model {
    public interface METHODS
    {
        /** SDK初始化方法*/
        int INIT=0x00;
        /** 获取更新方法*/
        int UPDATE=0x01;
    }

    /**
     * Created lazily by getInstance and kept for the life of the process; all model data hangs off
     * this one object.
     */
    private static Brasaria_Entry_Model mBrasaria_Entry_Model = null;
    /** 全局的activity*/
    public static Activity mActivity = null;

    /** 单例 获取本对象*/
    public static Brasaria_Entry_Model getInstance() {
        // The outer check skips locking once the instance exists, and the inner check inside the
        // class lock ensures two threads racing on the first call still share one instance.
        if (null == mBrasaria_Entry_Model) {
            synchronized (Brasaria_Entry_Model.class) {
                if (null == mBrasaria_Entry_Model) {
                    mBrasaria_Entry_Model = new Brasaria_Entry_Model();
                }
            }
        }
        return mBrasaria_Entry_Model;
    }

    /** 构造函数*/
    private Brasaria_Entry_Model(){

    }


    // ********************* 模型数据定义*******************************//

    /** 游戏角色信息*/
    public GameInfo mGameInfo;

    /** 用户信息 */
    public Brasaria_UserInfo userInfo;
    /** 升级对象 实例*/
    public Brasaria_UpdateInfo mUpdateInfo;
    /** 充值数据 */
    public ChargeInfo mChargeInfo;

    /** 本地配置数据 */
    public LocalInitData localInitData = new LocalInitData();
    /** 网络传递过来的数据 */
    public NetInitData netInitData = new NetInitData();

    /** 初始化网络数据逻辑 */
    public Brasaria_Init_Net mBrasaria_Init_Net;
    /** 帐号心跳*/
    public Brasaria_Account_HeartBeat mBrasaria_Account_HeartBeat;

    /**
     * 定义本地数据：来自于ourpalm.cfg文件
     */
    public class LocalInitData {
        /** 本地服务器ID号*/
        public String serviceId;
        /** 本地渠道ID号*/
        public String channelId;
        /** 本地组名 */
        public String deviceGroupId;
        /** 本地语言ID*/
        public String localeId;
        /**  * 连线的地址列表*/
        public String[] initUrl;
        /** 连线的报告地址*/
        public String statisticsUrl;
        /** 连线的充值地址*/
        public String gscUrl;
        /** 运营商ID*/
        public String opid;

        /**
         * initUrl len is 0 when the cfg has no initUrl.
         */
        public String toString(){
            // Only the first five fields appear; statisticsUrl, gscUrl and opid are left out, and
            // the URL list shows only its length.
            String str="";
            str=str
                    +"serviceId = "+serviceId
                    +";channelId = "+channelId
                    +";deviceGroupId = "+deviceGroupId
                    +";localeId = "+localeId
                    +";initUrl len = "+(initUrl == null ? 0 : initUrl.length)
            ;
            return str;
        }
    }



    // ******************** 私有方法实现，单例专用*************************//
    /**
     * 获得配置文件中的数据信息
     * cfg文件的编码必须为 utf-8
     * @param properties
     * @param key
     * @return
     */
    public static String getPropertyString(Properties properties, String key) {
        // A key absent from the file gives null here; the conversion below then throws, the
        // exception is caught and printed, and the method returns null.
        String value = properties.getProperty(key);

        try {
            // Properties.load(InputStream) reads bytes as ISO-8859-1, one char per byte, so
            // re-encoding with ISO-8859-1 and decoding as UTF-8 restores the text; for example 中,
            // stored as three bytes, loads as three chars and comes back as one.
            value = new String(value.getBytes("ISO-8859-1"), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    // ************************ 工具方法实现****************************//



    /**
     * 解析本地获取数据
     */
    public void parseLocalData() {
        Properties properties = new Properties();
        try {
            // Any failure, such as a missing brasaria.cfg, only shows a toast. Fields read before
            // the failure keep their new values, and the rest stay as they were.
            InputStream is = new BufferedInputStream(mActivity.getAssets().open("brasaria.cfg"));
            properties.load(is);
            is.close();
            String initurl=getPropertyString(properties, "initUrl");
            // split takes a regex, so the pipe is escaped and "a|b" gives {"a","b"}; when IsNull
            // reports the value empty, initUrl keeps its earlier value.
            if(!Brasaria_Statics.IsNull(initurl)){
                localInitData.initUrl = initurl.split("\\|");
            }
            localInitData.serviceId = getPropertyString(properties, "serviceId");
            // The channel from Brasaria_Statics.getChannel wins; the cfg channelId is used only
            // when that is empty.
            localInitData.channelId = Brasaria_Statics.getChannel(mActivity);
            if(Brasaria_Statics.IsNull(localInitData.channelId)){
                localInitData.channelId = getPropertyString(properties, "channelId");
            }
            localInitData.deviceGroupId = getPropertyString(properties, "deviceGroupId");
            localInitData.localeId =  getPropertyString(properties, "localeId");
            localInitData.statisticsUrl=getPropertyString(properties, "initStatisticsUrl");
            localInitData.gscUrl=getPropertyString(properties, "initGscUrl");
            localInitData.opid=getPropertyString(properties, "opid");
        } catch (Exception e) {
            Brasaria_Toast.makeText(mActivity, Brasaria_GetResId.GetString(mActivity, "brasaria_tip_cfgerror"), Toast.LENGTH_LONG);
        }

    }


    /**
     * 解析网络初始化数据
     * @param jsondata
     * @return
     */
    public boolean parseNetInitData(String jsondata) {
        // Returns praseToBaseInfo's result unchanged; the parsed values stay in netInitData, where
        // checkLogin reads user_url.
        return netInitData.praseToBaseInfo(jsondata);
    }

    /**
     * 判断用户是否登陆
     * @return
     */
    public boolean isLogin(){
        // userInfo must already be assigned; a null or empty user ID counts as logged out.
        if(null!=userInfo.getUserID() && !"".equals(userInfo.getUserID()))  return true;
        else return false;
    }




    /**
     * 初始化手机设备信息的数据
     */
    public void initMapPhoneInfo() {
        // Each call replaces the map, so entries from an earlier call, including IDs that arrived
        // late, are dropped.
        Brasaria_Statics.mMapPhoneInfo = new ConcurrentHashMap<String, String>();
        // The APK value is computed on its own thread, so p_info_ApkMD5 may appear after this
        // method returns; if geta throws or returns null, which ConcurrentHashMap rejects as a
        // value, the thread only logs it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String apkfilepmd5 = brasaria_android_SdkJni.geta(mActivity);
                    if (Brasaria_Statics.mMapPhoneInfo != null) {
                        Brasaria_Statics.mMapPhoneInfo.put("p_info_ApkMD5", apkfilepmd5);
                    }
                } catch (Exception e) {
                    Logs.i("msg", "initMapPhoneInfo getapkmd5 is error, e == " + e);
                }
            }
        }).start();

        // The identifier SDK classes are looked up by name, so the app runs without them; a
        // missing class or method lands in the catch below and the rest of the map is still
        // filled.
        if (Brasaria_Statics.ishasMiit_Mdid_SDK) {
            try {
                final Class<?> mdidClass = Class.forName("brasaria.tools.android.phoneinfo.Brasaria_Miit_Mdid");

                final Class<?> callbackClass = Class.forName("brasaria.tools.android.phoneinfo.Brasaria_Miit_Mdid$MdidCallback");

                // The dynamic proxy implements the callback interface, and every method called on
                // it goes to invoke, which reads args[0] as a JSON string.
                Object callbackProxy = Proxy.newProxyInstance(callbackClass.getClassLoader(), new Class[]{callbackClass}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args)
                            throws Throwable {
                        if (args[0] != null) {
                            String result = args[0].toString();

                            if (result != null) {
                                try {
                                    JSONObject ids = new JSONObject(result);
                                    // getString throws when oaid, vaid or aaid is missing, and
                                    // since the puts come after all three reads, either all three
                                    // IDs are stored or none.
                                    String oaid = ids.getString("oaid");
                                    String vaid = ids.getString("vaid");
                                    String aaid = ids.getString("aaid");

                                    Brasaria_Statics.mMapPhoneInfo.put("p_info_OAID", oaid);
                                    Brasaria_Statics.mMapPhoneInfo.put("p_info_VAID", vaid);
                                    Brasaria_Statics.mMapPhoneInfo.put("p_info_AAID", aaid);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                        return null;
                    }
                });
                // getDeviceCode(Context, callback) is called on an instance built with the
                // no-argument constructor, and when the proxy runs depends on that SDK.
                Method method = mdidClass.getDeclaredMethod("getDeviceCode", Context.class, callbackClass);
                method.invoke(mdidClass.newInstance(), mActivity, callbackProxy);
            } catch (Exception e) {
                e.printStackTrace();
                Logs.e("msg", "getoaid is error, e == " + e);
            }
        }

        // These entries are stored before the method returns; ConcurrentHashMap rejects null
        // values, so each getter must return non-null or put throws out of this method.
        Brasaria_Statics.mMapPhoneInfo.put("p_info_androidversion", DK_GetPhoneInfo.getInstance(mActivity).getAndroidVersion());
        Brasaria_Statics.mMapPhoneInfo.put("p_info_devicetype", DK_GetPhoneInfo.getInstance(mActivity).getDeviceType());
        Brasaria_Statics.mMapPhoneInfo.put("p_info_os", DK_GetPhoneInfo.getInstance(mActivity).getFirmwareOS());
        Brasaria_Statics.mMapPhoneInfo.put("p_info_imei", DK_GetPhoneInfo.getInstance(mActivity).getPhoneIMEI());
        Brasaria_Statics.mMapPhoneInfo.put("p_info_imsi", DK_GetPhoneInfo.getInstance(mActivity).getPhoneIMSI());
        Brasaria_Statics.mMapPhoneInfo.put("p_info_mac", DK_GetPhoneInfo.getInstance(mActivity).getPhoneMAC());
        Brasaria_Statics.mMapPhoneInfo.put("p_info_newmac", DK_GetPhoneInfo.getInstance(mActivity).getNewMac());
        Brasaria_Statics.mMapPhoneInfo.put("p_info_brand", DK_GetPhoneInfo.getInstance(mActivity).getPhoneBrand());
        Brasaria_Statics.mMapPhoneInfo.put("p_info_model", DK_GetPhoneInfo.getInstance(mActivity).getPhoneModel());
        Brasaria_Statics.mMapPhoneInfo.put("p_info_simtype", DK_GetPhoneInfo.getInstance(mActivity).getSimType());
        Brasaria_Statics.mMapPhoneInfo.put("p_info_ua", DK_GetPhoneInfo.getInstance(mActivity).getPhoneUA());
        Brasaria_Statics.mMapPhoneInfo.put("p_info_number", DK_GetPhoneInfo.getInstance(mActivity).getPhoneNumber());
        Brasaria_Statics.mMapPhoneInfo.put("p_info_udid", DK_GetPhoneInfo.getInstance(mActivity).getDeviceUdid());
        Brasaria_Statics.mMapPhoneInfo.put("p_info_screensize", DK_GetPhoneInfo.getInstance(mActivity).getScreenSize());
        Brasaria_Statics.mMapPhoneInfo.put("p_info_serial", DK_GetPhoneInfo.getInstance(mActivity).getSERIAL());
        Brasaria_Statics.mMapPhoneInfo.put("p_info_AndroidId", DK_GetPhoneInfo.getInstance(mActivity).getAndroidId());
        Brasaria_Statics.mMapPhoneInfo.put("p_info_ApkSignKey", brasaria_android_SdkJni.GetKeystore(mActivity));

        // Boolean checks are stored as the string "1" for true and "0" for false.
        Brasaria_Statics.mMapPhoneInfo.put("p_info_ISEmulator", Brasaria_Statics.CheckISEmulator(mActivity) ? "1" : "0");
        Brasaria_Statics.mMapPhoneInfo.put("p_info_ROOT", Brasaria_Statics.isRoot() ? "1" : "0");
        Brasaria_Statics.mMapPhoneInfo.put("p_info_DistinctId", Brasaria_Statics.thinkinganalytics_getDistinctId());
    }

}

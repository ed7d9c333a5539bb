/*
 * Keeps app settings and cached values in one Android SharedPreferences file through static
 * methods. The string constants serve as keys, and a few int and boolean constants serve as
 * default values. init must run first and opens the file once. Each write method then builds a new
 * Editor, applies one put, remove or clear, and commits it synchronously. Each get method reads
 * from the same shared instance and returns the caller's default when the key is absent.
 */
package com.norrefen.bluetooth.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class PreferenceUtil {

    /**
     * Opened once by init and shared by every method. It stays null until init runs, so any get,
     * commit or remove before then throws NullPointerException.
     */
    private static SharedPreferences mSharedPreferences;
    /**
     * Holds only the editor of the latest write. Each write method replaces it with a fresh edit()
     * before use, so no pending change carries over from one call to the next.
     */
    private static SharedPreferences.Editor mEditor;
    private static String SharedPreferencesName = "MypreferenceZhuoshi";

    /**
     * Name of the preferences file that init opens.
     */
    public final static String SHARE_TAG = "ZhuoShiSharedPreferences";

    /**
     * The keys from here on are plain strings. A value must be read back with the getter for the
     * type it was written with, because SharedPreferences throws ClassCastException when the
     * stored value has another type.
     */
    public static final String DEVICE_ADDRESS = "DEVICE_ADDRESS"; // 地址
    public static final String DEVICE_NAME = "DEVICE_NAME";//(选中机器)机器内部编码
    public static final String MACHINE_ID = "machine_id";//选中机器
    public static final String FIRST_CONNECTE_EVERY_OPEN_APP = "first_connecte_every_open_app";

    /**
     * Not final and not a key: a mutable static string that starts empty and is neither read nor
     * written by any method in this class.
     */
    public static String DEVICE_ADDRESS_VALUE = "";
    public static final String AUTO_CONNECTE_NAME = "AUTO_CONNECTE_NAME";
    public static final String AUTO_CONNECTE_MACHINE = "AUTO_CONNECTE_MACHINE";

    public static final String USER_NAME = "USER_NAME";
    public static final String USER_PASSWORD = "USER_PASSWORD";
    public static final String MOBILE = "MOBILE";
    public static final String TOKEN = "Token";

    public static final String VERSION_NUMBER = "versionNumber";
    public static final String NEWS_SOFT_VERSION = "NEWS_SOFT_VERSION";
    public static final String IS_FAST_MODE = "IS_FAST_MODE";
    public static final String MACHINE_NO = "machine_no";

    public static final String WIFI_SSID = "WIFI_SSID";

    public static final String MSG_PUSH = "msg_push";//是否接收推送消息
    public static final String ALIPAY_NOTIFY_URL = "alipay_notify_url"; //支付宝url

    public static final String FAST_MODE_IS_HIGH_ACCURACY = "FAST_MODE_IS_HIGH_ACCURACY";
    public static final String FAST_MODE_SINGLE_OR_MULTI = "FAST_MODE_SINGLE_OR_MULTI";
    public static final String FAST_MODE_WIFI_NAME = "FAST_MODE_WIFI_NAME";

    public static final String INDUSTRY_FILTRATE = "industry_filtrate";
    public static final String DISTRICT_FILTRATE = "district_filtrate";
    public static final String PROMOTION_URL = "promotion_url";
    public static final String APP_SHARE_URL = "app_share_url";//app下载地址

    public static final String ORDER_PDT_FEE = "order_pdt_fee"; //取货时间费用

    public static final String USER_SHARE_TITLE = "user_share_title";
    public static final String USER_SHARE_CONTENT = "user_share_content";
    public static final String USER_SHARE_ICON = "user_share_icon";
    public static final String USER_SHARE_URL = "user_share_url";

    public static final String USER_INVITE_TITLE = "user_invite_title";
    public static final String USER_INVITE_CONTENT = "user_invite_content";
    public static final String USER_INVITE_ICONS = "user_invite_icons";
    public static final String USER_INVITE_URL = "user_invite_url";
    public static final String USER_PRIZE_RULE_URL = "user_prize_rule_url";//中奖规则url
    public static final String USER_ARCHIVE_SHARE_TITLE = "user_archive_share_title";
    public static final String USER_ARCHIVE_SHARE_CONTENT = "user_archive_share_content";
    public static final String USER_ARCHIVE_SHARE_ICON = "user_archive_share_icon";

    public static final String CHANGE_ELECTRODE_TIMES = "changeElectrodeTimes"; // 换电极时间

    public static final String CHANGE_ELECTRODE_TIMES_2 = "CHANGE_ELECTRODE_TIMES_2"; // 换电极时间

    public static final String MACHINE_TOTAL_RECORD_NUMBER = "machine_total_record_number";
    public static final String MACHINE_RECORD_NUMBER = "machine_record_number";
    public static final String LAST_LOCATION_TIMES = "LAST_LOCATION_TIMES"; //上次定位时间
    /**
     * LAST_LOCATION_TIMES_DEFAULTDATE and defaultTime hold the same timestamp text. They are
     * values, not keys, so either one fits as the defValue of getString.
     */
    public static final String LAST_LOCATION_TIMES_DEFAULTDATE = "2010-05-08 15:51:30";//上次定位时间  Default value
    public static final String defaultTime = "2010-05-08 15:51:30";

    public static final String LAST_X1 = "x1";//最后x
    public static final String LAST_Y1 = "y1";//最后y
    public static final String LAST_X2 = "x2";//最后x2
    public static final String LAST_Y2 = "y2";//最后y2

    public static final String LIGHT_ON_OFF = "light_on_off";//屏幕灯开关
    public static final String BEFORE_LOGIN = "before_login";// 用于判断之前是否已经登录过APP
    public static final String LanguageValue = "LanguageValue";
    public static final String InitPhoneGlobalKit = "InitPhoneKit";
    public static final String RestoreDefaultParameter = "RestoreDefaultParameter";
    public static final String CountryNameValue = "CountryNameValue";
    public static final String REQUEST_PERMISSIONS = "RequestPermissions";
    public static final String ACCESS_LOCATION_PERMISSION = "access_location_permission";// 获取权限
    public static final String TAG = "PreferenceUtil";

    public static final String HARDWARE_VERSION = "hardware_version";
    public static final String HARDWARE_VERSION_CTRL = "hardware_version_Ctrl";
    public static final String HARDWARE_VERSION_CTRLBOOT = "hardware_version_CtrlBoot";
    public static final String HARDWARE_VERSION_LOGIC = "hardware_version_Logic";
    public static final String HARDWARE_VERSION_MAIN = "hardware_version_Main";//主板版本号
    public static final String HARDWARE_VERSION_MAINBOOT = "hardware_version_MainBoot";//boot
    public static final String HARDWARE_VERSION_CUTTER = "hardware_version_Cutter";
    public static final String HARDWARE_MACHINE  = "hardware_machine";
    public static final String HARDWARE_MAIN_NEED_UPDATE = "hardware_main_need_update";//是否需要升级
    public static final String HARDWARE_MAIN_FILE_PATH = "hardware_main_file_path";

    public static final String HARDWARE_CTRL_NEED_UPDATE = "hardware_ctrl_need_update";
    public static final String HARDWARE_CTRL_FILE_PATH = "hardware_ctrl_file_path";

    public static final String HARDWARE_LOGIC_NEED_UPDATE = "hardware_logic_need_update";
    public static final String HARDWARE_LOGIC_FILE_PATH = "hardware_logic_file_path";

    public static final String HARDWARE_CUTTER_NEED_UPDATE = "hardware_cutter_need_update";

    public static final String HARDWARE_VERSION_BEAN_1 = "hardware_version_bean_1"; // 蓝牙模块版本号信息
    public static final String HARDWARE_VERSION_BEAN_2 = "hardware_version_bean_2"; // 蓝牙模块版本号信息
    public static final String HARDWARE_VERSION_BEAN_3 = "hardware_version_bean_3"; // 蓝牙模块版本号信息
    public static final String HARDWARE_VERSION_BEAN_4 = "hardware_version_bean_4"; // 蓝牙模块版本号信息


    public static final String WELDING_TIMES = "weldingTimes";
    public static final String ELEC_ID = "elec_id"; // 当前电极ID

    public final static String ELEC_UPDATE_RET = "elec_update_ret"; // 电极升级


    public static final String ELEC_CODE = "elec_code"; // 电极编号

    ///////////////////////使用视频教程///////////////////////
    public static final String isShowOneHintActTims = "isShowOneHintActTims";
    public static final String isShowOneHintAct = "isShowOneHintAct";

    public final static String RECORDER_READ_QUERY = "recorder_read_query"; // 读取数据

    public static final String HXUID= "hxuid"; //环信
    public static final String HXPWD= "hxpwd";

    public static final String TEAM_DEF_AVATAR= "team_def_avatar";
    public static final String USER_DEF_AVATAR= "user_def_avatar";

    public static final String DEVICE_TOKEN= "device_token"; //推送设备id

    public static final String CAP_SAVE= "CAP_SAVE";
    public static final String CAP_RATIO= "CAP_RATIO";
    public static final String LOGIN_DATE= "LOGIN_DATE";
    public static final String CLEAN_V_DATE= "CLEAN_V_DATE";

    public static final String HEART_STOP_TIME= "heart_stop_time";//上次停止心跳时间


    public static final String ELECTRODE_NUMBER= "ELECTRODE_NUMBER";//电极号
    public static final String WeldingPause = "WeldingPause";

    public static final String Work_Pause= "Work_Pause";

    public static final String BLE_UPDATE_RETRY_TIMES= "ble_update_retry_times";//蓝牙升级失败重试次数
    public static final String BLE_UPDATE_WAITING_TIMES= "ble_update_waiting_times";//蓝牙升级未连接的等待时间

    public static final String isCapCompensation= "isCapCompensation";//是否额外补偿
    public static final String isPullTest= "isPullTest";
    public static final String isEndFaceJudge= "isEndFaceJudge";

    /**
     * Not a key: an int value that fits as the defValue passed to getInt, like the firepower and
     * BLE int constants below.
     */
    public static final int Welding_Ratio_defaultValue=10; //熔接次数修正系数默认值
    public static final String Welding_Ratio="Welding_Ratio"; //熔接次数修正系数


    public static final int Correction_Firepower_X1_defaultValue=116;
    public static final int Correction_Firepower_X2_defaultValue=140;
    public static final String IsFireCorrection="IsFireCorrection"; //是否开启功率校正开关

    public static final int BLE_UPDATE_RETRY_TIMES_TYPE_DEFAULT=1; //蓝牙模块升级 重试 时间机制
    public static final int BLE_UPDATE_WAITING_TIMES_TYPE_1=3; //蓝牙模块升级 连接 时间机制
    /**
     * A boolean rather than an int, so it fits the default argument of getBoolean, not getInt.
     */
    public static final boolean BLE_UPDATE_WAITING_TIMES_TYPE_DEFAULT=true;

    public static final String isPlayVoice = "isPlayVoice";
    public static final String savingMode = "savingMode";
    public static final String isFirstLockScreen = "isFirstLockScreen";
    public static final String deviceScreenOn = "deviceScreenOn";

    public static final String TEST_UPLOAD_UUDI = "TEST_UPLOAD_UUDI";

    /**
     * Opens the file only on the first call, with MODE_MULTI_PROCESS as the mode flag. Later calls
     * keep that first instance even when given a different Context.
     */
    public static void init(Context context) {
        if (mSharedPreferences == null) {
            mSharedPreferences = context.getSharedPreferences(SHARE_TAG,
                    Context.MODE_MULTI_PROCESS);
        }
    }

    /**
     * Deletes one key. Removing an absent key still commits and leaves the stored data unchanged.
     * commit() writes on the calling thread, and its success flag is dropped here.
     */
    public static void removeKey(String key) {
        mEditor = mSharedPreferences.edit();
        mEditor.remove(key);
        mEditor.commit();
    }

    /**
     * Wipes every entry in the file at once: login, device, firmware and all other keys alike.
     */
    public static void removeAll() {
        mEditor = mSharedPreferences.edit();
        mEditor.clear();
        mEditor.commit();
    }

    /**
     * Follows the same pattern as every write method: a new editor, one put, and a synchronous
     * commit. After this call, getBoolean with the same key returns value instead of its default.
     */
    public static void commitBoolean(String key, boolean value) {
        mEditor = mSharedPreferences.edit();
        mEditor.putBoolean(key, value);
        mEditor.commit();
    }

    /**
     * The primitive result is autoboxed, so the returned Boolean is never null. defValue comes
     * back only when the key is absent.
     */
    public static Boolean getBoolean(String key, boolean defValue) {
        return mSharedPreferences.getBoolean(key, defValue);
    }

    public static void commitInt(String key, int value) {
        mEditor = mSharedPreferences.edit();
        mEditor.putInt(key, value);
        mEditor.commit();
    }

    /**
     * Example: after commitInt(Welding_Ratio, 12), getInt(Welding_Ratio,
     * Welding_Ratio_defaultValue) returns 12. Before any write, or after removeKey(Welding_Ratio),
     * it returns 10.
     */
    public static int getInt(String key, int defValue) {
        return mSharedPreferences.getInt(key, defValue);
    }

    /**
     * Long counterpart of commitInt. A value written here must be read with getLong, since getInt
     * on the same key throws ClassCastException.
     */
    public static void commitLong(String key, long value) {
        mEditor = mSharedPreferences.edit();
        mEditor.putLong(key, value);
        mEditor.commit();
    }

    public static long getLong(String key, long defValue) {
        return mSharedPreferences.getLong(key, defValue);
    }

    /**
     * Passing a null value removes the key, per the SharedPreferences Editor contract. After the
     * commit, the pair is logged at error level only for DEVICE_ADDRESS, matched ignoring case. A
     * null key makes that comparison throw NullPointerException after the commit has run.
     */
    public static void commitString(String key, String value) {
        mEditor = mSharedPreferences.edit();
        mEditor.putString(key, value);
        mEditor.commit();
        if (key.equalsIgnoreCase(DEVICE_ADDRESS)) {
            Log.e("PreferenceUtil", "key : " + key + "  value:" + value);
        }
    }

    /**
     * Returns defValue when the key is missing, which includes a key written earlier through
     * commitString with a null value.
     */
    public static String getString(String key, String defValue) {
        return mSharedPreferences.getString(key, defValue);
    }
}

/*
 * Gathers string keys and one flag that the Bluetooth code shares. The first five values carry the
 * app's package prefix in the style of intent actions and extras; the rest are short literal keys.
 */
package com.norrefen.bluetooth.common;

public class ConstService {

    /**
     * Every String here is a compile-time constant, so the compiler copies its value into each
     * class that uses it. After changing one, every class that uses it must be recompiled, or
     * sender and receiver end up with different keys.
     */
    public final static String ACTION_GATT_CONNECTED = "com.norrefen.bluetooth.app.ACTION_GATT_CONNECTED";
    public final static String ACTION_GATT_DISCONNECTED = "com.norrefen.bluetooth.app.ACTION_GATT_DISCONNECTED";
    public final static String ACTION_GATT_SERVICES_DISCOVERED = "com.norrefen.bluetooth.app.ACTION_GATT_SERVICES_DISCOVERED";
    public final static String ACTION_DATA_AVAILABLE = "com.norrefen.bluetooth.app.ACTION_DATA_AVAILABLE";
    public final static String EXTRA_DATA = "com.norrefen.bluetooth.app.EXTRA_DATA";

    public static final String PARAM_TASK_CLASS = "taskClass";

    public static final String EXTRAS_DEVICE_NAME = "DEVICE_NAME";
    public static final String EXTRAS_DEVICE_ADDRESS = "DEVICE_ADDRESS";

    public static final String EXRA_ACTION_HEART = "exra_action_heart";
    public static final String EXRA_ACTION_RECONNECT = "exra_action_reconnect";
    public static final String KEY_DATA = "key_data";
    public static final String EXTRA_UPGRAD_TYPE = "extra_upgrad_type";


    /**
     * This is a different key from EXTRA_DATA, so a value stored under one is not found under the
     * other.
     */
    public final static String EXTRA_BYTE_DATA = "extra_byte_data";

    /**
     * D is a compile-time constant, so when it is false the compiler may leave out code guarded by
     * if (D).
     */
    public static final boolean D = true;  //是否调试

    public final static String EXTRAS_CONNECTE_STATE = "extras_connecte_state";

    public final static String EXTRA_START_UPGRAD = "extra_start_upgrad";  //开始升级

    public final static String EXTRA_CONTINUE_UPGRADE = "extra_continue_upgrade";  //继续升级 ,无需再擦除浅片

    public final static String EXTRA_QIANG_ZHI = "extra_qiang_zhi";  //是否强制升级 ,针对年兽机类型

    public final static String EXTRAS_DEVICE = "DEVICE";

    public final static String EXTRA_STOP_THIS = "extra_stop_this";
    public final static String EXTRA_START_READRECORD="extra_start_readrecord"; //开始读取裁剪记录列数表命令

    public final static String EXTRA_UPGRAD_FILE_PATH = "extra_upgrad_file_path";


}

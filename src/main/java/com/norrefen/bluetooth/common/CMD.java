package com.norrefen.bluetooth.common;

/**
 * Fixed command frames sent to the device. All start with two 0x7E header bytes; the next bytes
 * are a type byte and a two-byte length, then the control word.
 */
public class CMD {


	private static final String TAG = "CMD";




    /**
     * 查询设备时间
     */
    public static final byte[] queryDateTime = {0x7E,0x7E,0x39,0x00,0x01,0x55,0x3C,(byte) 0xEF,(byte) 0xAA};
    /**
     * 查询总图次数
     */
    public static final byte[] queryTotletimes={0x7E,0x7E,0x25,0x00,0x01,0x55};
    /**
     * 查询本次图次数
     */
    public static final byte[] queryCurrentTimes={0x7E,0x7E,0x27,0x00,0x01,0x55};
    /**
     * 查询图仪机号
     */
    public static final byte[] queryMachineNum={0x7E,0x7E,0x35,0x00,0x01,0x55,0x6C,(byte) 0xEC, (byte) 0xAA};


    /**
     * 速裁 (年兽夜 包相关)
     */
    /**
     * 【P0】：0x20 ，Control Word control word   ，Type： 1
     * 查询设备系统参数
     */
    public static final byte[] cutter_query_device_system_parameters={0x7E,0x7E, (byte) 0xFC,0x00,0x01,0x20,};
    /**
    *  【P0】： 0x24，Control Word control word   ，Type： 1
     * 查询设备裁剪信息
    */
    public static final byte[] cutter_query_cutting_information={0x7E,0x7E, (byte) 0xFC, 0x00, 0x01, 0x24};
    /**
    *  【P0】： 0x26 ，Control Word control word   ，Type： 1
    *  查询设备设置参数
    */
    public static final byte[] cutter_query_setting_parameters={0x7E,0x7E, (byte) 0xFC, 0x00, 0x01, 0x26};
    /**
    *  【P0】： 0x28 ，Control Word control word   ，Type： 1
    *  查询设备设备参数
    */
    public static final byte[] cutter_query_device_parameters={0x7E,0x7E, (byte) 0xFC, 0x00, 0x01, 0x28};
    /**
    * 【P0】： 0x29 ，Control Word control word   ，Type： 1
    * 查询设备编号
    */
    public static final byte[] cutter_query_device_number={0x7E,0x7E, (byte) 0xFC, 0x00, 0x01, 0x29};

    /**
     * Same query frame shape as its neighbours, with control word 0x2A.
     */
    public static final byte[] cutter_query_blade_max_life={0x7E,0x7E, (byte) 0xFC, 0x00, 0x01, 0x2A};
    /**
    * 【P0】： 0x30 ，Control Word control word   ，Type： 1
    * 查询请求激活信息
    */
    public static final byte[] cutter_query_request_activation_information={0x7E,0x7E, (byte) 0xFC, 0x00, 0x01, 0x30};
    /**
    * 【P0】： 0x32 ，Control Word control word   ，Type： 1
    *  查询版本
    */
    public static final byte[] cutter_query_version={0x7E,0x7E, (byte) 0xFC, 0x00, 0x01, 0x32};
    /**
    * 【P0】： 0x34 ，Control Word control word   ，Type： 1
    *  查询当前运行的是应用固件1、引导2
    */
    public static final byte[] cutter_running_firmware={0x7E,0x7E, (byte) 0xFC, 0x00, 0x01, 0x34};

    /**
    * 【P0】：0x45 ，Control Word control word   ，Type： 1
    * 设备 BLE 通讯测试
    */
    public static final byte[] cutter_communication_test={0x7E,0x7E, (byte) 0xFC, 0x00, 0x01, 0x45};

    /**
    * 【P0】：0x48 ，Control Word control word   ，Type： 0c
     *
     * Byte 9：'1'：点亮红灯
    */
    public static final byte[] cutter_led={0x7E,0x7E, (byte) 0xFC, 0x00, 0x03, 0x48};



    /**
    * 【P0】：0x49 ，Control Word control word   ，Type： 0c
    *BYTE9=1 蜂鸣一声
    */
    public static final byte[] cutter_beep={0x7E,0x7E, (byte) 0xFC, 0x00, 0x01, 0x49};
    /**
    * 【P0】：0x50 ，Control Word control word   ，Type： 0c
    * 重置
    */
    public static final byte[] cutter_reset={0x7E,0x7E, (byte) 0xFC, 0x00, 0x01, 0x50};
    /**
    * 【P0】：0x51 ，Control Word control word   ，Type： 0c
    *  开始裁剪注意第一刀裁刀需要收到磨刀机收到后发指令
    */
    public static final byte[] cutter_start_cutting={0x7E,0x7E, (byte) 0xFC, 0x00, 0x01, 0x51};
    /**
    * 【P0】：0x53 ，Control Word control word   ，Type： 0c
    *   张力调整
    */
    public static final byte[] cutter_tension_adjustment={0x7E,0x7E, (byte) 0xFC, 0x00, 0x01, 0x53};
    /**
    * 【P0】：0x55 ，Control Word control word   ，Type： 0c
    * 换刀
    */
    public static final byte[] cutter_change_cutter={0x7E,0x7E, (byte) 0xFC, 0x00, 0x01, 0x55};
    /**
    * 【P0】： 0x56 ，Control Word control word   ，Type： 0C
    *   激活刀
    */
    public static final byte[] cutter_cutter_activation={0x7E,0x7E, (byte) 0xFC, 0x00, 0x01, 0x56};
    /*
    * 【P0】： 0x57 ，Control Word control word   ，Type： 0C
    *  清洁刀
    */
    public static final byte[] cutter_clean={0x7E,0x7E, (byte) 0xFC, 0x00, 0x01, 0x57};
    /**
    * 【P0】：0x60 ，Control Word control word   ，Type： 06
    *  设置系统参数
    */
    public static final byte[] cutter_set_system_parameter={0x7E,0x7E, (byte) 0xFC, 0x00, 0x01, 0x60};
    /**
    * 【P0】：0x62 ，Control Word control word   ，Type： 06
    * 设置裁剪信息,BYTE9-BYTE28 bit0-bit159
    */
    public static final byte[] cutter_set_cutting_information={0x7E,0x7E, (byte) 0xFC, 0x00, 0x01, 0x62};
    /**
    * 【P0】：0x63 ，Control Word control word   ，Type： 06
    * 清除已裁剪片数
    */
    public static final byte[] cutter_clear_cutting_number={0x7E,0x7E, (byte) 0xFC, 0x00, 0x01,0x63};
    /**
    * 【P0】：0x64 ，Control Word control word   ，Type： 06
    * 设置已裁剪片数
    */
    public static final byte[] cutter_set_cutting_number={0x7E,0x7E, (byte) 0xFC, 0x00, 0x01, 0x64};
    /**
    * 【P0】：0x65 ，Control Word control word   ，Type： 06
    * 设置用户设置参数
    */
    public static final byte[] cutter_set_user_set_parameters={0x7E,0x7E, (byte) 0xFC, 0x00, 0x01,0x65};
    /**
    * 【P0】： 0x66 ，Control Word control word   ，Type： 06
    * 设置裁剪长度
    *   点动裁剪：
     */
    public static final byte[] cutter_set_cutting_length={0x7E,0x7E, (byte) 0xFC, 0x00, 0x03,0x66};
    /**
      * 【P0】： 0x67 ，Control Word control word   ，Type： 06
      *     Byte 9：0:关闭预张力1:打开预张力
     */
    public static final byte[] cutter_set_user_tension_parameters_open={0x7E,0x7E, (byte) 0xFC, 0x00, 0x02,0x67,0x01};
    /**
     * Same frame as the open variant; only the last data byte differs, 0x00 instead of 0x01.
     */
    public static final byte[] cutter_set_user_tension_parameters_close={0x7E,0x7E, (byte) 0xFC, 0x00, 0x02,0x67,0x00};
    /**
    * 【P0】：0x6A ，Control Word control word   ，Type： 06
    * 设置设备信息
    */
    public static final byte[] cutter_set_device_information={0x7E,0x7E, (byte) 0xFC, 0x00, 0x01, 0x6A};
    /**
    * 【P0】：0x6B ，Control Word control word   ，Type： 06
    * 设置设备序列号
    */
    public static final byte[] cutter_set_device_serial_number={0x7E,0x7E, (byte) 0xFC, 0x00, 0x01, 0x6B};
    /**
    * 【P0】： 0x6C ，Control Word control word   ，Type： 06
    * 设置刀生命周期
    */
    public static final byte[] cutter_set_cutter_life={0x7E,0x7E, (byte) 0xFC, 0x00, 0x01, 0x6C};

    /**
    * 【P0】：0x73 ，Control Word control word   ，Type： 06
    * 查询信息
    */
    public static final byte[] cutter_query_information={0x7E,0x7E, (byte) 0xFC, 0x00, 0x01, 0x73};
    /**
    * 【P0】：0x75 ，Control Word control word   ，Type： 06
    * 恢复系统参数
    */
    public static final byte[] cutter_recovery_system_parameters={0x7E,0x7E, (byte) 0xFC, 0x00, 0x01, 0x75};
    /**
    * 【P0】：0x77 ，Control Word control word   ，Type： 06
    * 重启
    */
    public static final byte[] cutter_restart={0x7E,0x7E, (byte) 0xFC, 0x00, 0x01, 0x77};
    /**
    * 【P0】：0x78 , Control Word control word   ，Type： 06
    *  Shut down          关机
    */
    public static final byte[] cutter_shutdown={0x7E,0x7E, (byte) 0xFC, 0x00, 0x01, 0x78};
    /**
    * 【P0】：0x7a , Control Word control word   ，Type： 07
    *  升级，  Enter Upgrade Mode        进入升级模式
    */
    public static final byte[] cutter_enter_upgrade_mode={0x7E,0x7E, (byte) 0xFC, 0x00, 0x01, 0x7A};


     /**
    * 【P0】：0x26 , Control Word control word
    *  查询用户参数
    */
    public static final byte[] cutter_query_user_parameters={0x7E,0x7E, (byte) 0xFC, 0x00, 0x01, 0x26};


    /**
     * 【P0】：0x27 , Control Word control word   ，Type： 07
     * 查询切刀模式
     */
    public static final byte[] cutter_query_cutting_mode={0x7E,0x7E, (byte) 0xFC, 0x00, 0x01, 0x27};

    /**
     * 【P0】：0x68 , Control Word control word   ，Type： 06
     * Byte 9: 0 x9A 切刀模式（标准模式）
     */
    public static final byte[] cutter_set_cutting_mode_0={0x7E,0x7E, (byte) 0xFC, 0x00, 0x02,0x68,0x00};
    /**
     * Mode frames differ only in the final byte, which selects mode 0 to 4; the length byte 0x02
     * covers the control word plus that one data byte.
     */
    public static final byte[] cutter_set_cutting_mode_1={0x7E,0x7E, (byte) 0xFC, 0x00, 0x02,0x68,0x01};
    public static final byte[] cutter_set_cutting_mode_2={0x7E,0x7E, (byte) 0xFC, 0x00, 0x02,0x68,0x02};
    public static final byte[] cutter_set_cutting_mode_3={0x7E,0x7E, (byte) 0xFC, 0x00, 0x02,0x68,0x03};
    public static final byte[] cutter_set_cutting_mode_4={0x7E,0x7E, (byte) 0xFC, 0x00, 0x02,0x68,0x04};

    /**
     * 【P0】：0x6D , Control Word control word   ，Type： 06
     * 切刀模式参数设置指令
     */
    public static final byte[] cutter_set_cutting_mode_parameters={0x7E,0x7E, (byte) 0xFC, 0x00, 0x03,0x6D};

    /**
     *  闭合自动裁片打开/关闭
     */
    public static final byte[] cutter_set_closing_auto_cutting_open={0x7E,0x7E, (byte) 0xFC, 0x00, 0x02,0x69,0x01};
    /**
     * Same frame as the open variant; only the last data byte differs, 0x00 instead of 0x01.
     */
    public static final byte[] cutter_set_closing_auto_cutting_close={0x7E,0x7E, (byte) 0xFC, 0x00, 0x02,0x69,0x00};

    /**
     * 查询切刀模式参数、0x6E设置切刀模式参数
     */
    public static final byte[] cutter_item_set_cutting_mode_parameters={0x7E,0x7E, (byte) 0xFC, 0x00, 0x05,0x6E};


    /*
     * Splicer frames that the settings fragments name but whose bytes are not in the code: they
     * stay empty, like the frames blanked elsewhere, so a caller sends only what it appends.
     */
    /** 查询全局参数 (Fiber_func_parm) */
    public static final byte[] queryGlobal = {};
    /** 按键命令头 (Fiber_factory_menu) */
    public static final byte[] cmd_send_btnclick = {};
    public static final byte[] SetImageMode = {};
    public static final byte[] ADPUSHMOTORNZ_ = {};
    public static final byte[] PPUSHMOTORNZ_ = {};
    public static final byte[] CARWDS_ = {};
    public static final byte[] YNZ_ = {};
    public static final byte[] reflexive_detect_ = {};
    public static final byte[] reflexive_set_ = {};
    public static final byte[] ReceiverDeviceAddr_ = {};
}

/*
 * Shows the cutter's system parameters in ten numeric fields and one switch, and writes them back
 * to the device over Bluetooth. Each button builds a command byte array, passes it through
 * Utils.crc16 and sends it with sendBleMsg. Replies come back through receivedMsg as
 * space-separated hex tokens, and token arr[2] selects how the reply is parsed. A query is sent
 * once the view is set up, so the fields fill from the device when the screen opens. The save
 * handler and the "20" reply branch use the same field order, so a read followed by a save sends
 * the values back unchanged.
 */
package com.norrefen.bluetooth.ui.knife;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.norrefen.bluetooth.app.nag.R;
import com.norrefen.bluetooth.common.CMD;
import com.norrefen.bluetooth.common.StringUtils;
import com.norrefen.bluetooth.common.UIHelper;
import com.norrefen.bluetooth.common.Utils;
import com.norrefen.bluetooth.common.ble.BleGlobalKit;
import com.norrefen.bluetooth.service.BLECallBackDelegate;
import com.norrefen.bluetooth.ui.base.BaseAppCompatActivity;
import com.norrefen.bluetooth.ui.widget.SwitchButton;

/**
 * 切刀系统参数
 */
public class KnifeSystemParameterAct extends BaseAppCompatActivity implements BLECallBackDelegate {
    String TAG = "KnifeFactorySetAct";

    /**
     * The field numbers do not match wire positions: the save handler and receivedMsg fix the
     * order, e.g. et_4 is the first value after the two leading bytes.
     */
    EditText et_1;

    EditText et_2;

    EditText et_3;

    EditText et_4;

    EditText et_5;

    EditText et_6;

    EditText et_7;

    EditText et_8;

    EditText et_9;

    EditText et_10;

    /**
     * On save this is sent as 1 when checked and 2 when not; on read only the value 1 checks it.
     */
    SwitchButton esb_button;

    public static void show(Context context) {
        context.startActivity(new Intent(context, KnifeSystemParameterAct.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.knife_system_parameter_act);
        initView();
        // Registers this activity as the receiver for replies and connection events handled below.
        BleGlobalKit.getInstance().setBLECallBack(this);
    }

    @Override
    public void rxBusEventsAccept(Object object) {
        Log.e(TAG, "-----> MainThread object:" + object);
        Log.e(TAG, "-----> MainThread " + Thread.currentThread().getName());
    }

    /**
     * 初始化页面
     */
    public void initView() {
        et_1 = findViewById(R.id.et_1);
        et_2 = findViewById(R.id.et_2);
        et_3 = findViewById(R.id.et_3);
        et_4 = findViewById(R.id.et_4);
        et_5 = findViewById(R.id.et_5);
        et_6 = findViewById(R.id.et_6);
        et_7 = findViewById(R.id.et_7);
        et_8 = findViewById(R.id.et_8);
        et_9 = findViewById(R.id.et_9);
        et_10 = findViewById(R.id.et_10);
        esb_button = findViewById(R.id.esb_button);

        /**
         *  拉力调节
         */
        findViewById(R.id.knife_tension_adjust_layout).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KnifeTensionAdjustAct.show(KnifeSystemParameterAct.this);
            }
        });

        /**
         * 读取
         */
        findViewById(R.id.btn_read).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                read();
            }
        });

        /**
         * 恢复
         */
        findViewById(R.id.btn_reset).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the fixed recovery command with no user input, then relies on the device's
                // reply to report the result.
                byte[] cmd = Utils.crc16(CMD.cutter_recovery_system_parameters);
                sendBleMsg(cmd);
            }
        });

        /**
         * 保存
         */
        findViewById(R.id.tv_save).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // StringUtils.toInt is given -1 as the fallback, which applies when a field is
                // empty or not a number; the same fallback is used for every field below.
                byte op_type = Utils.decimaToHex(StringUtils.toInt(et_4.getText().toString(), -1));
                // The 13-byte payload starts with 96 and 0, followed by the field values in the
                // order et_4, et_1, et_5, et_2, et_3, et_9, et_6, et_10, et_7, the switch and
                // et_8; data_1[2 + k] matches reply token arr[6 + k].
                byte[] data_1 = {
                        96,
                        0,
                        op_type,
                        Utils.decimaToHex(StringUtils.toInt(et_1.getText().toString(), -1)),
                        Utils.decimaToHex(StringUtils.toInt(et_5.getText().toString(), -1)),
                        Utils.decimaToHex(StringUtils.toInt(et_2.getText().toString(), -1)),
                        Utils.decimaToHex(StringUtils.toInt(et_3.getText().toString(), -1)),
                        Utils.decimaToHex(StringUtils.toInt(et_9.getText().toString(), -1)),
                        Utils.decimaToHex(StringUtils.toInt(et_6.getText().toString(), -1)),
                        Utils.decimaToHex(StringUtils.toInt(et_10.getText().toString(), -1)),
                        Utils.decimaToHex(StringUtils.toInt(et_7.getText().toString(), -1)),
                        esb_button.isChecked() ? (byte) 1 : (byte) 2,
                        Utils.decimaToHex(StringUtils.toInt(et_8.getText().toString(), -1))
                };

                byte[] cmd = new byte[]{};
                // The prefix value 13 equals data_1.length, so it must change if a byte is added
                // to or removed from the payload.
                cmd = Utils.addBytes(cmd, Utils.decimaToHexArray(13));
                cmd = Utils.addBytes(cmd, data_1);
                cmd = Utils.crc16(cmd);

                sendBleMsg(cmd);
            }
        });

        /**
         * 备份默认参数
         */
        findViewById(R.id.btn_backup_default_parameter).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the information query command and logs the bytes that went out.
                byte[] cmd = Utils.crc16(CMD.cutter_query_information);
                sendBleMsg(cmd);
                Log.e(TAG, "" + Utils.print(cmd));
            }
        });

        // The backup row becomes visible only when this callback reports success; otherwise it
        // keeps the visibility set in the layout.
        Utils.isStaffX(context, new Utils.OnStaffObservableListener() {
            @Override
            public void callOnNext(boolean success) {
                if (success) {
                    findViewById(R.id.btn_backup_default_parameter_layout).setVisibility(android.view.View.VISIBLE);
                }
            }
        });

        // Queries the parameters at once so the fields fill when the screen opens.
        read();
    }

    /**
     * 是否接收到新信息
     */
    @Override
    public void receivedMsg(String str) {
        Log.e(TAG, "receivedMsg: " + str);

        // Tokens are split on single spaces, and arr[2] holds the reply code that chooses the
        // branch below.
        String[] arr = str.split(" ");
        UIHelper.ToastIsSetSuccess(this, arr);

        if (str != null) {
            // A reply with fewer than 26 characters is ignored entirely.
            if (str.length() >= 26) {
                int index = Utils.hexStringToDecimal(arr[2]);
                // The parameter reply also needs at least 17 tokens, because arr[16] is the
                // highest index read.
                if (index == Utils.hexStringToDecimal("20") && arr.length > 16) {
                    et_1.setText(Utils.hexStringToDecimal(Utils.hexString2Bytes(arr[7])) + "");
                    et_2.setText(Utils.hexStringToDecimal(Utils.hexString2Bytes(arr[9])) + "");
                    et_3.setText(Utils.hexStringToDecimal(Utils.hexString2Bytes(arr[10])) + "");
                    et_4.setText(Utils.hexStringToDecimal(Utils.hexString2Bytes(arr[6])) + "");
                    et_5.setText(Utils.hexStringToDecimal(Utils.hexString2Bytes(arr[8])) + "");
                    et_6.setText(Utils.hexStringToDecimal(Utils.hexString2Bytes(arr[12])) + "");
                    et_7.setText(Utils.hexStringToDecimal(Utils.hexString2Bytes(arr[14])) + "");
                    et_8.setText(Utils.hexStringToDecimal(Utils.hexString2Bytes(arr[16])) + "");
                    et_9.setText(Utils.hexStringToDecimal(Utils.hexString2Bytes(arr[11])) + "");
                    et_10.setText(Utils.hexStringToDecimal(Utils.hexString2Bytes(arr[13])) + "");
                    // The switch is checked only when this value is 1; any other value, including
                    // the 2 written on save, unchecks it.
                    int int_back_to_mid = Utils.hexStringToDecimal(Utils.hexString2Bytes(arr[15]));
                    if (1 == int_back_to_mid) {
                        esb_button.setChecked(true);
                    } else {
                        esb_button.setChecked(false);
                    }
                } else if (index == Utils.hexStringToDecimal("29")) {

                    // arr[3] and arr[4] together give the payload length in tokens, and the
                    // payload starts at arr[5].
                    int len = Utils.hexStringToDecimal(Utils.hexString2Bytes(arr[3] + arr[4]));

                    StringBuffer cmd_data = new StringBuffer();
                    // Concatenates len tokens; for example, len 3 joins arr[5], arr[6] and arr[7]
                    // into one hex string.
                    for (int i = 5; i <= (5 + len) - 1; i++) {
                        cmd_data.append(arr[i]);
                    }
                    Log.e(TAG, "cmd_data.tostring(): " + cmd_data.toString());
                    byte[] cmd_data_bytes = Utils.hexStringToByteArray(cmd_data.toString());
                    String machineNo = Utils.hexStringToMachineNo(cmd_data_bytes);
                    // The decoded machine number is only logged and is not shown anywhere on this
                    // screen.
                    Log.e(TAG, "machineNo: " + machineNo);
                } else if (index == Utils.hexStringToDecimal("26")) {

                    // The length comes from the two tokens arr[3] and arr[4], and the switch value
                    // from arr[5]; both are only logged.
                    int cuttingLength = Utils.hexStringToDecimal(Utils.hexString2Bytes(arr[3] + arr[4]));
                    int pullSwitch = Utils.hexStringToDecimal(Utils.hexString2Bytes(arr[5]));
                    Log.e(TAG, "cuttingLength: " + cuttingLength);
                    Log.e(TAG, "pullSwitch: " + pullSwitch);
                }
            }
        }
    }

    void read() {
        // Sends the fixed system-parameter query, whose reply is handled by the "20" branch of
        // receivedMsg.
        byte[] cmd = Utils.crc16(CMD.cutter_query_device_system_parameters);
        sendBleMsg(cmd);
    }

    @Override
    public void connected() {

    }

    @Override
    public void disconnected() {
    }
}

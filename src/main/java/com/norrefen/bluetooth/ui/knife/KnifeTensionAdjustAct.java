/*
 * Runs the cutter tension calibration. When it opens, the screen sends an empty command through
 * Utils.crc16 and shows a hint dialog. The button starts the calibration test. receivedMsg waits
 * for reply code "53" with step value 1, then plays a beep and shows a success dialog whose OK
 * button closes the screen. Leaving the screen sends the cutter reset command from onDestroy.
 */
package com.norrefen.bluetooth.ui.knife;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.kongzue.dialog.v2.MessageDialog;
import com.norrefen.bluetooth.app.nag.R;
import com.norrefen.bluetooth.common.CMD;
import com.norrefen.bluetooth.common.Utils;
import com.norrefen.bluetooth.common.ble.BleGlobalKit;
import com.norrefen.bluetooth.service.BLECallBackDelegate;
import com.norrefen.bluetooth.ui.base.BaseAppCompatActivity;

/**
 * 拉刀调节
 */
public class KnifeTensionAdjustAct extends BaseAppCompatActivity implements BLECallBackDelegate {
    String TAG = "KnifeFactorySetAct";

    public static void show(Context context) {
        context.startActivity(new Intent(context, KnifeTensionAdjustAct.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.knife_tension_adjustment_act);
        initView();
        BleGlobalKit.getInstance().setBLECallBack(this);
    }

    @Override
    public void rxBusEventsAccept(Object object) {
        Log.e(TAG, "-----> MainThread object:" + object);
        Log.e(TAG, "-----> MainThread " + Thread.currentThread().getName());
    }

    /**
     * 获取到设备连接状态
     */
    @Override
    public void connected() {
        Log.e(TAG, "-----> connected() ");
    }


    /**
     * 获取到设备断开状态
     */
    @Override
    public void disconnected() {
        Log.e(TAG, "-----> connected() ");
    }

    /**
     * 是否接收到新信息
     */
    @Override
    public void receivedMsg(String str) {
        Log.e(TAG, "-----> receivedMsg() msg：" + str);
        String[] arr = str.split(" ");
        // Replies with 8 or fewer tokens are dropped, because the code needs arr[2] and arr[5].
        if (arr.length > 8) {
            int index = Utils.hexStringToDecimal(arr[2]);
            if (index == Utils.hexStringToDecimal("53")) {
                // arr[5] carries the test step, and only step 1 counts as a finished calibration.
                int log_test_step = Utils.hexStringToDecimal(arr[5]);

                if (log_test_step == 1) {
                    playCutterBeep();
                    MessageDialog.show(context, getString(R.string.hint), getString(R.string.knife_tension_ok), getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Closing here triggers onDestroy, which sends the reset command.
                            finish();
                        }
                    });
                }
            }
        }
    }

    /**
     * 初始化页面
     */
    public void initView() {
        // An empty array is passed to Utils.crc16, so only what crc16 itself produces is sent.
        byte[] cmd = Utils.crc16(new byte[]{});
        Log.e(TAG, "" + Utils.print(cmd));
        BleGlobalKit.getInstance().sendMsgWithBytes(cmd);

        // The hint dialog's OK handler does nothing; it only dismisses the dialog.
        MessageDialog.show(context, getString(R.string.hint), getString(R.string.knife_tension_adjust_hint_step2), getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        /**
         * 刀系拉力校准
         */
        findViewById(R.id.btn_tension_straightening).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**
                 *  刀系拉力校准测试
                 */
                byte[] cmd = Utils.crc16(CMD.cutter_start_cutting);
                Log.e(TAG, "" + Utils.print(cmd));
                // Starts the calibration, whose result comes back later in receivedMsg as code
                // "53".
                BleGlobalKit.getInstance().sendMsgWithBytes(cmd);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sent on every destroy, whether the test finished or the user left early.
        byte[] cmd = Utils.crc16(CMD.cutter_reset);
        Log.e(TAG, "退出拉力测试 " + Utils.print(cmd));
        BleGlobalKit.getInstance().sendMsgWithBytes(cmd);
    }
}

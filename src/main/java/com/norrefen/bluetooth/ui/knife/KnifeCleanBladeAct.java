/*
 * Screen that shows a blade-position image and sends a blade-clean command to the device over BLE
 * when its clean view is clicked. onCreate registers the activity as the global BLE callback
 * before anything is sent, so the device's replies arrive in receivedMsg. A reply whose command
 * token is 0x57 shows a "clean done" toast. Connection events and bus events are ignored apart
 * from logging.
 */
package com.norrefen.bluetooth.ui.knife;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.norrefen.bluetooth.app.nag.R;
import com.norrefen.bluetooth.common.BitmapManager;
import com.norrefen.bluetooth.common.CMD;
import com.norrefen.bluetooth.common.DeviceUtil;
import com.norrefen.bluetooth.common.UIHelper;
import com.norrefen.bluetooth.common.Utils;
import com.norrefen.bluetooth.common.VibratorUtils;
import com.norrefen.bluetooth.common.ble.BleGlobalKit;
import com.norrefen.bluetooth.service.BLECallBackDelegate;
import com.norrefen.bluetooth.ui.base.BaseAppCompatActivity;

public class KnifeCleanBladeAct extends BaseAppCompatActivity implements BLECallBackDelegate {
    /**
     * The tag reads "KnifeFactorySetAct", so this screen's logs appear under that name.
     */
    private String TAG = "KnifeFactorySetAct";

    public static void show(Context context) {
        Intent intent = new Intent(context, KnifeCleanBladeAct.class);
        context.startActivity(intent);
    }

    public void OnClickViewVideo(View view){

    }
    public void OnClickClean(View view) {
        // Vibrates first, so the user gets feedback even before the message goes out.
        VibratorUtils.vibrator(this);

        // The bytes produced by Utils.crc16 from the clean command are what gets logged and sent.
        byte b[] = Utils.crc16(CMD.cutter_clean);
        Log.e(TAG, "" + Utils.print(b));
        sendBleMsg(b);

    }

    public void initView() {
        int width = DeviceUtil.getScreenWidth(this);
        int height = DeviceUtil.getScreenHeight(this);
        String url = "drawable:"+BitmapManager.getIdentifier(this,"knife_blade_position");
        // Height is derived from width as width/4*3 with integer division first; a width of 1080
        // gives 270*3 = 810, and 1081 also gives 810. The height variable above is not used.
        bitmapManager.loadBitmap(url,findViewById(R.id.imageView),width,width/4*3);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.knife_clean_blade);
        // Registration happens before any send, so replies to this screen's commands are routed
        // here.
        BleGlobalKit.getInstance().setBLECallBack(this);
       initView();
    }

    @Override
    public void connected() {

    }


    @Override
    public void disconnected() {

    }

    @Override
    public void receivedMsg(String msg) {
        Log.e(TAG, "receivedMsg: " + msg);
        // Replies are space-separated hex tokens with the command code at index 2.
        String[] data = msg.split(" ");

        // Needing at least three tokens is what makes the data[2] read below safe.
        if (msg == null || msg.length() < 2 || data.length < 3)
            return;
        int cmd = Utils.hexStringToDecimal(data[2]);
        // "57" is hex, so the match is against decimal 87.
        if (cmd == Utils.hexStringToDecimal("57")) {
            UIHelper.ToastMessage(this, getString(R.string.knife_cutting_clean_knife_done));
        }
    }

    @Override
    public void rxBusEventsAccept(Object o) {
        Log.e(TAG, "-----> MainThread object:" + o);
        Log.e(TAG, "-----> MainThread " + Thread.currentThread().getName());

    }

}

/*
 * Screen for choosing a cutting length on a ruler, stepped by 0.5 with left and right controls
 * between 10 and 25, and sending the chosen length to the device over BLE when save is clicked.
 * onCreate registers the activity as the BLE callback and then queries the current settings. A
 * 0x26 reply moves the ruler and IndexNumber to the reported length, clamped into the same range.
 * The ruler value is scaled by 10 on save and divided by 10 on read, so both directions use
 * tenths.
 */
package com.norrefen.bluetooth.ui.knife;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;

import com.norrefen.bluetooth.app.nag.R;
import com.norrefen.bluetooth.common.BitmapManager;
import com.norrefen.bluetooth.common.CMD;
import com.norrefen.bluetooth.common.DeviceUtil;
import com.norrefen.bluetooth.common.UIHelper;
import com.norrefen.bluetooth.common.Utils;
import com.norrefen.bluetooth.common.ble.BleGlobalKit;
import com.norrefen.bluetooth.service.BLECallBackDelegate;
import com.norrefen.bluetooth.ui.base.BaseAppCompatActivity;
import com.norrefen.bluetooth.ui.widget.RulerView;
import com.norrefen.bluetooth.ui.widget.bubbleseekbar.BubbleSeekBar;

public class KnifeCuttingLengthAct extends BaseAppCompatActivity implements BLECallBackDelegate {
    /**
     * The tag reads "KnifeFactorySetAct", shared with other screens.
     */
    String TAG = "KnifeFactorySetAct";
    public static void show(Context context) {
        Intent intent = new Intent(context, KnifeCuttingLengthAct.class);
        context.startActivity(intent);
    }

    /**
     * The bound is checked before stepping, so a value already at or beyond a limit does not move
     * in that direction. Any other view id leaves IndexNumber unchanged but still reapplies it to
     * the ruler.
     */
    public void OnClickChange(View view) {
        Log.e(TAG,"OnClickChange() IndexNumber:"+IndexNumber);
        switch (view.getId()) {
            case R.id.btn_left:
                if (IndexNumber <= IndexNumberMin) {
                    return;
                }
                IndexNumber-=0.5;

                break;
            case R.id.btn_right:
                if (IndexNumber >= IndexNumberMax) {
                    return;
                }
                IndexNumber+=0.5;
                break;
        }

        rulerView.setFirstScale(IndexNumber);
    }

    RulerView rulerView;
    /**
     * Bounds in ruler units, also used to clamp lengths reported by the device.
     */
    public static float IndexNumberMax = 25.0f;
    public static float IndexNumberMin = 10.0f;
    /**
     * Starts at the minimum until the settings reply arrives.
     */
    private float IndexNumber = IndexNumberMin;

    public void initView() {

        rulerView = (RulerView) findViewById(R.id.rulerView);

        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the ruler's own currentScale rather than IndexNumber, so a value dragged
                // directly on the ruler is what gets saved.
                float  currentScale =rulerView.currentScale;
                // Scaled to tenths and truncated by the int cast: 12.5 becomes 125, and 12.57 also
                // becomes 125.
                currentScale=currentScale*10;
                Log.e(TAG,currentScale+"");
                byte[]b;
                // The converted length bytes are appended after the set-length command, and the
                // result is then passed through crc16 before sending.
                b=Utils.addBytes(CMD.cutter_set_cutting_length,Utils.decimaToHexArrayHightLow((int)currentScale));
                b=Utils.crc16(b);
                Log.e(TAG, "" + Utils.print(b));
                sendBleMsg(b);
            }
        });

        BubbleSeekBar seekBar = (BubbleSeekBar) findViewById(R.id.demo_4_seek_bar_3);
        seekBar.setProgress(seekBar.getMax());

        // With a range of 4 to 8 over 8 sections, each section spans 0.5.
        seekBar.getConfigBuilder()
                .min(4)
                .max(8)
                .progress(0)
                .floatType()
                .sectionCount(8)
                .sectionTextInterval(2)
                .showSectionText()
                .sectionTextPosition(2)
                .autoAdjustSectionMark()
                .build();

        // Configured a second time with the same range and sections, adding colours, text sizes,
        // thumb text, section marks and section-by-section seeking.
        seekBar.getConfigBuilder()
                .min(4)
                .max(8)
                .progress(0)
                .floatType()
                .sectionCount(8)
                .sectionTextInterval(2)
                .trackColor(ContextCompat.getColor(this, R.color.color_gray))
                .secondTrackColor(ContextCompat.getColor(this, R.color.color_blue))
                .thumbColor(ContextCompat.getColor(this, R.color.color_blue))
                .showSectionText()
                .sectionTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
                .sectionTextSize(18)
                .showThumbText()
                .thumbTextColor(ContextCompat.getColor(this, R.color.color_red))
                .thumbTextSize(18)
                .bubbleColor(ContextCompat.getColor(this, R.color.color_green))
                .bubbleTextSize(18)
                .showSectionMark()                          // 是否显示断点小圆点
                .seekBySection()
                .autoAdjustSectionMark()                    // 是否自动调整断点的位置
                .sectionTextPosition(2)
                .build();

        //加载图片
        int width = DeviceUtil.getScreenWidth(this);
        // Unused; the image height is width/4*3, as on the clean-blade screen.
        int height = DeviceUtil.getScreenHeight(this);
        String url = "drawable:"+BitmapManager.getIdentifier(this,"knife_demo_img");
        bitmapManager.loadBitmap(url,findViewById(R.id.imageView),width,width/4*3);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.knife_cutting_length_act);
        // Must come before the query below so the settings reply reaches receivedMsg.
        BleGlobalKit.getInstance().setBLECallBack(this);
        initView();
        // 查询切割长度等设置参数
        byte[] b ;
        b = CMD.cutter_query_setting_parameters;
        b = Utils.crc16(b);
        Log.e(TAG, "" + Utils.print(b));
        sendBleMsg(b);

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
        String[] data = msg.split(" ");

        // Messages shorter than 20 characters are ignored.
        if (msg == null || msg.length() < 20)
            return;

        // Runs for every message that passes the length check, before the command code is
        // examined.
        UIHelper.ToastIsSetSuccess(this, data);

        int cmd = Utils.hexStringToDecimal(data[2]);
        // 0x24 replies need no handling beyond the toast above.
        if (cmd == Utils.hexStringToDecimal("24")) {

        } else if (cmd == Utils.hexStringToDecimal("26")) {
            // Tokens 6 and 5 are joined with token 6 first, so it supplies the leading hex digits.
            // If the chain yields 125, dividing by 10 gives 12.5, undoing the ×10 applied on save.
            float cuttingLength = Utils.hexStringToDecimal(Utils.hexString2Bytes(data[6]+data[5]));
            Log.e(TAG,"cuttingLength: "+cuttingLength);
            cuttingLength=cuttingLength/10;
            // Only logged.
            int pullSwitch = Utils.hexStringToDecimal(Utils.hexString2Bytes(data[7]));
            // Clamps into range: a reported 30 shows 25, a reported 8 shows 10, and 12.5 is used
            // as is.
            if (cuttingLength>=IndexNumberMax){
                rulerView.setFirstScale(IndexNumberMax);
                IndexNumber=IndexNumberMax;
            }else if (cuttingLength<=IndexNumberMin){
                rulerView.setFirstScale(IndexNumberMin);
                IndexNumber=IndexNumberMin;
            }else {
                rulerView.setFirstScale(cuttingLength);
                IndexNumber = cuttingLength;
            }
            Log.e(TAG, "cuttingLength: " + cuttingLength);
            Log.e(TAG, "pullSwitch: " + pullSwitch);
        }
    }

    @Override
    public void rxBusEventsAccept(Object o) {
        Log.e(TAG, "-----> MainThread object:" + o);
        Log.e(TAG, "-----> MainThread " + Thread.currentThread().getName());

    }
}

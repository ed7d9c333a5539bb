/*
 * Shows live sensor states from a BLE device and sends it commands. initView binds the layout's
 * views and gives three switches listeners that send a command through Utils.crc16 on every
 * toggle. onCreate sends two commands at start, and onResume registers the activity with the
 * BleGlobalKit singleton so that connection events and incoming data reach this class. receivedMsg
 * splits each message into space-separated hex tokens, parses fixed positions into the int state
 * fields, and picks each text view's content from those states. Every outgoing byte array goes
 * through sendBleMsg.
 */
package com.norrefen.bluetooth.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.norrefen.bluetooth.app.nag.R;
import com.norrefen.bluetooth.common.Utils;
import com.norrefen.bluetooth.common.ble.BleGlobalKit;
import com.norrefen.bluetooth.service.BLECallBackDelegate;
import com.norrefen.bluetooth.ui.base.BaseBLEActivity;
import com.norrefen.bluetooth.ui.widget.CustomSwitch;

public class SensorInfoAct extends BaseBLEActivity implements BLECallBackDelegate {

    public static final boolean inputFinished = false;

    /**
     * Log tag for every Log call in this class.
     */
    private String TAG = SensorInfoAct.class.getSimpleName() ;

    private TextView  tvFFG1,   tvFFG2,   tvFFG3 ;
    private TextView  textViewValue1,   textViewValue2,   textViewValue3,   textViewValue4,   textViewValue5,   textViewValue6,   textViewValue7 ;
    private TextView  textViewValue8,   textViewValue9,   textViewValue10,   textViewValue11,   textViewValue12,  textViewValue13 ;

    private CustomSwitch  customSwitch1 , customSwitch2 , customSwitch3 ;


    /**
     * State fields written by receivedMsg from tokens 5 through 20 of a message and then read to
     * choose each text view's content. A field keeps its previous value when its token cannot be
     * read.
     */
    int ffg1State,ffg2State,ffg3State,value1State,value2State,value3State ;
    int	value4State,value5State,value6State,value7State,value8State,value9State ;
    int	value10State,value11State,value12State,value13State ;

    private void initData() {
    }

    /**
     * Must run after setContentView, because findViewById looks in the inflated sensor_info_act
     * layout; called earlier it returns null views and the setup below throws.
     */
    private void initView() {
        tvFFG1 = (TextView ) findViewById(R.id.tvFFG1);
        tvFFG2 = (TextView ) findViewById(R.id.tvFFG2);
        tvFFG3 = (TextView ) findViewById(R.id.tvFFG3);

        textViewValue1 = (TextView ) findViewById(R.id.textViewValue1);
        textViewValue2 = (TextView ) findViewById(R.id.textViewValue2);
        textViewValue3 = (TextView ) findViewById(R.id.textViewValue3);
        textViewValue4 = (TextView ) findViewById(R.id.textViewValue4);
        textViewValue5 = (TextView ) findViewById(R.id.textViewValue5);
        textViewValue6 = (TextView ) findViewById(R.id.textViewValue6);
        textViewValue7 = (TextView ) findViewById(R.id.textViewValue7);
        textViewValue8 = (TextView ) findViewById(R.id.textViewValue8);
        textViewValue9 = (TextView ) findViewById(R.id.textViewValue9);
        textViewValue10 = (TextView ) findViewById(R.id.textViewValue10);
        textViewValue11 = (TextView ) findViewById(R.id.textViewValue11);
        textViewValue12 = (TextView ) findViewById(R.id.textViewValue12);
        textViewValue13 = (TextView ) findViewById(R.id.textViewValue13);

        customSwitch1 = (CustomSwitch) findViewById(R.id.customSwitch1) ;
        customSwitch2 = (CustomSwitch) findViewById(R.id.customSwitch2) ;
        customSwitch3 = (CustomSwitch) findViewById(R.id.customSwitch3) ;

        // The switches are reset before any listener is attached, so this reset sends nothing to
        // the device.
        customSwitch1.setChecked(false);
        customSwitch2.setChecked(false);
        customSwitch3.setChecked(false);

        //处理切换button
        customSwitch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                byte[] temp;
                // Both states build a command through Utils.crc16 and send it at once, so each
                // change of checked state yields one BLE write, whether it comes from a touch or
                // from a later setChecked call.
                if (b) {         // 开
                    temp = Utils.crc16(new byte[]{}) ;
                }else{          // 关
                    temp = Utils.crc16(new byte[]{}) ;
                }
                sendBleMsg(temp);
            }
        });
        // Same pattern as customSwitch1: one command is sent on each toggle.
        customSwitch2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                byte[] temp;
                if (b) {         // 开
                    temp = Utils.crc16(new byte[]{}) ;
                }else{          // 关
                    temp = Utils.crc16(new byte[]{}) ;
                }
                sendBleMsg(temp);
            }
        });
        customSwitch3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                byte[] temp ;
                if (b) {         // 开
                    temp = Utils.crc16(new byte[]{}) ;
                }else{          // 关
                    temp = Utils.crc16(new byte[]{}) ;
                }
                sendBleMsg(temp);
            }
        });
        boolean isChecked = customSwitch1.isChecked() ;       // 判断是否打开 ， true/打开 ， false/关闭

    }

    /** Check Test 测试发送*/
    private void sendCheckTest(){
        // Called from onTestClick; unlike sendConnectedCmd it sends without logging.
        byte[] temp = Utils.crc16(new byte[]{});
        sendBleMsg(temp);
    }
    /** 发送链接命令 */
    private void sendConnectedCmd(){
        byte[] temp = Utils.crc16(new byte[]{});
        // Logs the outgoing bytes in Utils.print form before the write, so the connect command
        // shows in logcat.
        Log.d(TAG, "" + Utils.print(temp));
        sendBleMsg(temp);
    }

    /** Opens this page. */
    public static void show(Context context) {
        // Static entry point: builds an explicit intent for this activity from any caller's
        // Context and starts it.
        Intent intent = new Intent(context, SensorInfoAct.class);
        context.startActivity(intent);
    }

    /**
     * Runs on the UI thread when the connection state changes.
     */
    private void updateConnectionState(final int string) {
        // The switch is posted through runOnUiThread, so any view change made in its cases runs on
        // the main thread, whichever thread connected() or disconnected() is called on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {             // 连接上了 或者断开了
                // The int is a string resource id compared with R.string.connected and
                // R.string.disconnected; any other id matches no case and does nothing.
                switch (string) {
                    case R.string.connected:    // 连接成功

                        break;
                    case R.string.disconnected: // 断开链接

                        break;
                }
            }
        });
    }

    @Override
    public void connected() {       // 连接上设备时
        // Reached through the BLECallBackDelegate registration made in onResume.
        Log.e(TAG, "connected()");
        updateConnectionState(R.string.connected);
    }

    @Override
    public void disconnected() {    // 断开设备
        Log.e(TAG, "disconnected()");
        updateConnectionState(R.string.disconnected);
    }

    /**
     * Shared by the back key handling in onKeyDown.
     */
    public void onBackClick() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sensor_info_act);

        // Views are bound before any command is sent. The registration that routes replies to
        // receivedMsg comes later, in onResume, after both writes below.
        initView();
        initData();

        // Two writes in fixed order: the connect command first, then a second command.
        sendConnectedCmd();     // 发送建立链接命令
        byte[] temp = Utils.crc16(new byte[]{}) ;
        sendBleMsg(temp);       // 发送命令
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event finishes the activity. A held key produces repeats with
        // getRepeatCount() above 0, which are not passed on.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackClick();
            return true;
        }
        // A repeated back event returns true, so it is consumed without a second finish. Any other
        // key goes to the superclass.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs every time the activity returns to the foreground, so connected(), disconnected()
        // and receivedMsg() of this instance receive the events.
        BleGlobalKit.getInstance().setBLECallBack(this);
    }

    /**
     * The single View parameter matches the signature Android needs for a click handler named in a
     * layout's onClick attribute.
     */
    public void onTestClick(View v ){   // 发送检查命令
        sendCheckTest();
    }

    @Override
    public void receivedMsg(String bytes) {       // 收到蓝牙数据
        Log.e(TAG, "receivedMsg: " + bytes);
        if(!bytes.startsWith(""))
        {

            // Each space-separated hex token becomes one array entry; s[2] is parsed through
            // Utils.hexStringToDecimal and logged as a sequence count.
            String[] s = ((String)bytes).split(" ") ;
            // At least 16 (0x10) tokens are required, yet the parsing reaches index 0x14, so a
            // message of 16 to 20 tokens reaches an out-of-range index inside the try blocks
            // below.
            if(s.length>=0x10){ // 长度符合的数据
                String seqStr = s[2];
                int seqQty = Utils.hexStringToDecimal(seqStr) ;
                Log.e(TAG , ">>>>>> cmd count: " + seqQty) ;
                // Fields are assigned in order, and an exception stops the block. With 16 tokens,
                // indices 5 to 15 are parsed, s[0x10] throws, and value9State and value10State
                // keep their previous values.
                try{
                    ffg1State=Utils.hexStringToDecimal(s[0x05]) ;
                    ffg2State=Utils.hexStringToDecimal(s[0x06]) ;
                    ffg3State=Utils.hexStringToDecimal(s[0x07]) ;
                    value1State=Utils.hexStringToDecimal(s[0x08]) ;
                    value2State=Utils.hexStringToDecimal(s[0x09]) ;
                    value3State=Utils.hexStringToDecimal(s[0x0A]) ;
                    value4State=Utils.hexStringToDecimal(s[0x0B]) ;
                    value5State=Utils.hexStringToDecimal(s[0x0C]) ;
                    value6State=Utils.hexStringToDecimal(s[0x0D]) ;
                    value7State=Utils.hexStringToDecimal(s[0x0E]) ;
                    value8State=Utils.hexStringToDecimal(s[0x0F]) ;
                    value9State=Utils.hexStringToDecimal(s[0x10]) ;
                    value10State=Utils.hexStringToByte(s[0x11]) ;
                }catch (Exception e){
                    e.printStackTrace();
                }
                // A separate block, so a failure above does not stop these three tokens from being
                // tried. With 16 tokens, s[0x12] throws here and all three fields stay unchanged.
                try{
                    value11State=Utils.hexStringToByte(s[0x12]) ;
                    value12State=Utils.hexStringToByte(s[0x13]) ;
                    value13State=Utils.hexStringToByte(s[0x14]) ;
                }catch (Exception e){
                    e.printStackTrace();
                }

                // The three FFG flags use two branches each: 0 or any non-zero value.
                if (ffg1State == 0) {
                    tvFFG1.setText("") ;
                }else {
                    tvFFG1.setText("");
                }
                if (ffg2State == 0) {
                    tvFFG2.setText("") ;
                }else {
                    tvFFG2.setText("");
                }
                if (ffg3State == 0) {
                    tvFFG3.setText("") ;
                }else {
                    tvFFG3.setText("");
                }
                // These states use three branches each: 0, 1 and 2. Any other value matches none,
                // so the view keeps its earlier text; for example, value1State 3 leaves
                // textViewValue1 as it was.
                if (value1State == 0) {
                    textViewValue1.setText("") ;
                }else if (value1State == 1) {
                    textViewValue1.setText("") ;
                }else if (value1State == 2) {
                    textViewValue1.setText("") ;
                }
                if (value2State == 0) {
                    textViewValue2.setText("") ;
                }else if (value2State == 1) {
                    textViewValue2.setText("") ;
                }else if (value2State == 2) {
                    textViewValue2.setText("") ;
                }
                if (value3State == 0) {
                    textViewValue3.setText("") ;
                }else if (value3State == 1) {
                    textViewValue3.setText("") ;
                }else if (value3State == 2) {
                    textViewValue3.setText("") ;
                }
                if (value4State == 0) {
                    textViewValue4.setText("") ;
                }else if (value4State == 1) {
                    textViewValue4.setText("") ;
                }else if (value4State == 2) {
                    textViewValue4.setText("") ;
                }
                if (value5State == 0) {
                    textViewValue5.setText("") ;
                }else if (value5State == 1) {
                    textViewValue5.setText("") ;
                }else if (value5State == 2) {
                    textViewValue5.setText("") ;
                }
                if (value6State == 0) {
                    textViewValue6.setText("") ;
                }else if (value6State == 1) {
                    textViewValue6.setText("") ;
                }else if (value6State == 2) {
                    textViewValue6.setText("") ;
                }
                // value7State, value8State and value11State to value13State use two branches: 0 or
                // any non-zero value.
                if (value7State == 0) {
                    textViewValue7.setText("") ;
                }else {
                    textViewValue7.setText("") ;
                }
                if (value8State == 0) {
                    textViewValue8.setText("") ;
                }else {
                    textViewValue8.setText("") ;
                }
                if (value9State == 0) {
                    textViewValue9.setText("") ;
                }else if (value9State == 1) {
                    textViewValue9.setText("") ;
                }else if (value9State == 2) {
                    textViewValue9.setText("") ;
                }
                if (value10State == 0) {
                    textViewValue10.setText("") ;
                }else if (value10State == 1) {
                    textViewValue10.setText("") ;
                }else if (value10State == 2) {
                    textViewValue10.setText("") ;
                }
                if (value11State == 0) {
                    textViewValue11.setText("") ;
                }else {
                    textViewValue11.setText("") ;
                }
                if (value12State == 0) {
                    textViewValue12.setText("") ;
                }else {
                    textViewValue12.setText("") ;
                }
                if (value13State == 0) {
                    textViewValue13.setText("") ;
                }else {
                    textViewValue13.setText("") ;
                }
            }

        }

    }

    @Override
    public void sendBleMsg(byte[] bytes) {
        // Every outgoing command in this class ends here and goes to the BleGlobalKit singleton.
        BleGlobalKit.getInstance().sendMsgWithBytes(bytes);
    }

}

/*
 * Runs the electrode-replacement screen. The user types or scans a 10-character electrode number,
 * and the activity asks the connected device over BLE for its clock, total count, current count
 * and machine number. It sends those values to a server for a validation code and writes that code
 * back to the device. Device replies arrive as space-separated hex strings in receivedMsg, which
 * parses them into the string fields that getValidate_electrode later reads. The queries go out
 * 300 ms apart with the machine number last, and that reply triggers the server request. Scanned
 * numbers come back as EventBus events, and the device's 0x30 reply confirms activation, stores
 * the number and code, and lets the user close the screen.
 */
package com.norrefen.bluetooth.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrefen.bluetooth.app.PreferenceUtil;
import com.norrefen.bluetooth.app.nag.R;
import com.norrefen.bluetooth.bean.callback.MessageEvent;
import com.norrefen.bluetooth.common.CMD;
import com.norrefen.bluetooth.common.StringUtils;
import com.norrefen.bluetooth.common.UIHelper;
import com.norrefen.bluetooth.common.Utils;
import com.norrefen.bluetooth.netwok.ABSTaskListener;
import com.norrefen.bluetooth.netwok.HTTPRequest;
import com.norrefen.bluetooth.netwok.Net;
import com.norrefen.bluetooth.netwok.bean.JSONBase;
import com.norrefen.bluetooth.service.BLECallBackDelegate;
import com.norrefen.bluetooth.ui.base.BaseBLEActivity;
import com.norrefen.bluetooth.ui.widget.CustomProgressDialog;
import com.norrefen.bluetooth.ui.widget.dialog.AlertDialog;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.TimeUnit;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Gets BLE frames through BLECallBackDelegate.receivedMsg and camera and storage permission
 * results through the EasyPermissions callbacks.
 */
public class ReplaceElectrodeAct extends BaseBLEActivity implements BLECallBackDelegate, EasyPermissions.PermissionCallbacks{
    static final String TAG = ReplaceElectrodeAct.class.getSimpleName();

    EditText et_content;
    RelativeLayout test_scan_qrcode;
    private TextView showMachineNumber;
    Context mContext;

    private static final int REQUEST_CODE_QRCODE_PERMISSIONS = 1;


    /**
     * Validation code last returned by the server; kept so that a 0x30 success reply can save it
     * alongside the electrode number.
     */
    String elecCode="";

    /**
     * Device clock fields as decimal strings, set from a 0x39 reply; they stay null until such a
     * reply has been parsed.
     */
    private String year_;
    private String month_;
    private String day_;
    private String hour_;
    private String min_;
    private String seconds_;
    /**
     * times_ is the total count from a 0x25 reply and currentTimes_ the current count from a 0x27
     * reply, both held as decimal text.
     */
    private String times_;
    private String currentTimes_;
    /**
     * Raw text of the 0x27 and 0x25 frames respectively, forwarded to the server joined by "$".
     */
    private String raw_data_1="";
    private String raw_data_2="";
    /**
     * Machine number decoded from a 0x35 reply.
     */
    private String machineNo_;
    /**
     * 请求权限
     */
    @AfterPermissionGranted(REQUEST_CODE_QRCODE_PERMISSIONS)
    private void requestCodeQRCodePermissions() {
        // Runs on every onStart; @AfterPermissionGranted makes EasyPermissions call this method
        // again once both permissions are granted, and then hasPermissions is true so nothing more
        // is requested.
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, getString(R.string.scaner_qr_code_need_open_flash_permision), REQUEST_CODE_QRCODE_PERMISSIONS, perms);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        //申请相机和写入权限
        requestCodeQRCodePermissions();
    }

    @SuppressLint({"RxLeakedSubscription", "RxSubscribeOnError"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        EventBus.getDefault().register(this);

        setContentView(R.layout.replace_electrode_act);
        initView();

        // Queries the machine number 300 ms after creation; the 0x35 reply fills the
        // machine-number label and, if an electrode number is already entered, starts validation.
        Observable.timer(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        // Sent as stored, unlike the count queries in onOkClick, which pass
                        // through Utils.crc16 first.
                        byte[] command = CMD.queryMachineNum;
                        sendBleMsg(command, ReplaceElectrodeAct.this);
                    }
                });
    }

    private void setSupportActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
    }

    /**
     * requestWindowFeature must run before setContentView, otherwise Android throws.
     */
    private void windowFeatureNoTitle() {
        //去掉Activity上面的标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getSupportActionBar().hide();
    }

    private void initView() {
        et_content = (EditText) findViewById(R.id.et_content);
        showMachineNumber = (TextView) findViewById(R.id.showMachineNumber);
        test_scan_qrcode = (RelativeLayout) findViewById(R.id.test_scan_qrcode);
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // ResourceType is suppressed because getString is called on color resources, returning
            // the color's text form for Color.parseColor.
            @SuppressLint("ResourceType")
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.e(TAG, "您输入的数据为：" + s.toString());

                // Exactly 10 characters, the length onOkClick accepts, switches the scan button to
                // the light blue background; any other length, including empty, restores the
                // normal blue.
                if (s.toString().length() == 10) {
                    test_scan_qrcode.setBackground(new ColorDrawable(Color.parseColor(getString(R.color.btn_blue_bg_light))));
                } else {
                    test_scan_qrcode.setBackground(new ColorDrawable(Color.parseColor(getString(R.color.btn_blue_bg))));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * 生成验证码（CRC-16，多项式 0xA001，初值 0xFFFF）
     * @param date 当前时间 yyyy-MM-dd HH:mm:ss
     * @param times 计次
     */
    private static String getElectrodePwd2(String date, Integer times) {
        // Eight inputs: two-digit year, month, day, hour and minute parsed from fixed offsets,
        // then the high and low bytes of times, then the constant 90; seconds are not used. For
        // "2023-04-05 12:30:00" and times 300 this gives {23, 4, 5, 12, 30, 1, 44, 90}. date must
        // be at least 16 characters with digits at those offsets, otherwise substring or
        // parseShort throws.
        short[] bytes = {
                Short.parseShort(date.substring(2,4)),
                Short.parseShort(date.substring(5, 7)),
                Short.parseShort(date.substring(8,10)),
                Short.parseShort(date.substring(11, 13)),
                Short.parseShort(date.substring(14, 16)),
                (short)(times >> 8),
                (short)(times & 0xff),
                90
        };

        // The two halves of the 16-bit register, both starting at 0xFF.
        short CRCL = 0xff ;
        short CRCH = 0xff ;

        for ( int i = 0 ; i < 8 ; i++) {
            // Each input is XORed into the low byte, then the register is shifted right eight
            // times.
            CRCL = (short)(bytes[i] ^ CRCL) ;
            for (int j = 0 ; j < 8 ; j++) {
                short shiftedH = (short)(CRCH >> 1) ;
                short shiftedL = (short)(CRCL >> 1) ;
                // The high byte's lowest bit moves into the low byte's top bit, so the pair shifts
                // as one 16-bit value.
                if ((CRCH & 1) == 1) {
                    shiftedL |= 0x80 ;
                }
                // Decided on the bit shifted out of the low byte: if it was 1, the shifted
                // register is XORed with 0xA001, 0xA0 into the high byte and 0x01 into the low.
                if ((CRCL & 1) == 1) {
                    CRCH = (short)(shiftedH ^ 0xa0) ;
                    CRCL = (short)(shiftedL ^ 1) ;
                } else {
                    CRCH = shiftedH ;
                    CRCL = shiftedL ;
                }
            }
        }

        // Integer.toHexString gives lowercase without zero padding, so a register of 0x0A3F comes
        // back as "a3f".
        return Integer.toHexString(CRCH << 8 | CRCL);
    }


    //首先获取电极验证码
    private void getValidate_electrode() {
        // The dialog is closed at the start of onTaskFinished, on success and failure alike.
        CustomProgressDialog.show(this, mCancelListener);

        String machine_id = machineNo_;
        String elec_id = et_content.getText().toString();
        String pre_counts = currentTimes_;
        String total_counts = times_;
        // Current-count frame first, then total-count frame.
        String raw_data = raw_data_1 + "$" + raw_data_2;
        // Builds "20YY-MM-DD hh:mm:ss" from the device clock fields, the same expression start()
        // uses.
        String machine_time = "20" + StringUtils.formatString(year_) + "-" + StringUtils.formatString(month_) + "-" + StringUtils.formatString(day_) + " " + StringUtils.formatString(hour_) + ":" + StringUtils.formatString(min_) + ":" + StringUtils.formatString(seconds_);

        Log.e(TAG, "machineNo : " + machineNo_);
        Log.e(TAG, "elec_id : " + elec_id);
        Log.e(TAG, "pre_counts : " + pre_counts);
        Log.e(TAG, "total_counts : " + total_counts);
        Log.e(TAG, "machine_time : " + machine_time);

        // onTaskFinished receives both the parsed jsonResult and the raw response body in content;
        // the success path reads content.
        HTTPRequest request = Net.validate_electrode(getApplicationContext(), machine_id, elec_id, pre_counts, total_counts, machine_time, raw_data, new ABSTaskListener() {
            @Override
            public void onTaskFinished(HTTPRequest request, boolean success, final String url, String content, String orignalResult, JSONBase< String > jsonResult) {

                CustomProgressDialog.finish();
                Log.e(TAG, "response : " + jsonResult);

                if (success) {

                    try {
                        //解析并发送给单片机
                        JSONObject jsonObject = new JSONObject(content);

                        // The server's code is read as a hex string; getString throws when the key
                        // is missing, and then the catch below prints the trace and nothing is
                        // sent to the device.
                        String code = jsonObject.getString("code");
                        elecCode = code;
                        byte[] qr_code = Utils.hexStringToByteArray(code);
                        // Frame header for command 0x30; the code bytes follow it, and the array
                        // returned by Utils.crc16 is what goes to the device, which answers with a
                        // 0x30 frame handled in receivedMsg.
                        byte[] code_cmd = {(byte) 0x7E, (byte) 0x7E, (byte) 0x30, (byte) 0x00, (byte) 0x02};

                        byte[] code_cmd_qr_code = Utils.addBytes(code_cmd, qr_code);

                        byte[] crc16 = Utils.crc16(code_cmd_qr_code);
                        Log.e(TAG, "发送激活：" + Utils.print(crc16));
                        sendBleMsg(crc16, ReplaceElectrodeAct.this);

                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    //失败

                    jsonResult.getCode();

                    // Failure shows the server's message in a dialog that can only be closed with
                    // its button.
                    AlertDialog builder = new AlertDialog(mContext).builder();
                    builder.setCancelable(false);
                    builder.setTitle(mContext.getString(R.string.hint))
                            .setMsg(jsonResult.getMsg())
                            .setPositiveButton(mContext.getString(R.string.sure), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }).show();
                }
            }
        });

        requestManager.addHTTPRequest(request);
    }

    /**
     * Rebuilds the device date string and derives the activation code locally with
     * getElectrodePwd2, logging both; it runs right after a 0x25 reply has set times_, while the
     * clock fields come from an earlier 0x39 reply.
     */
    private void start() {
        String date = "20" + StringUtils.formatString(year_) + "-" + StringUtils.formatString(month_) + "-" + StringUtils.formatString(day_) + " " + StringUtils.formatString(hour_) + ":" + StringUtils.formatString(min_) + ":" + StringUtils.formatString(seconds_);
        Log.e(TAG, "date: " + date);
        Log.e(TAG, "times_: " + times_);
        String code_2 = getElectrodePwd2(date, Integer.parseInt(times_));//计算出来的激活验证码
        Log.e(TAG, "code_2: " + code_2);//计算出来的激活验证码

    }

    /**
     * Asks the server for a test response and reports the outcome in a non-cancelable dialog.
     */
    public void OnClickNetworkTest(View v) {
        HTTPRequest request = Net.network_test(getApplicationContext(), new ABSTaskListener() {
            @Override
            public void onTaskFinished(HTTPRequest request, boolean success, String url, String content, String orignalResult, JSONBase< String > jsonResult) {
                Log.e(TAG, "response : " + jsonResult);

                if (success) {

                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        String code = jsonObject.getString("code");
                        // On success only code "11" shows the OK dialog; other codes just log the
                        // object.
                        if (code.equalsIgnoreCase("11")) {
                            AlertDialog builder = new AlertDialog(ReplaceElectrodeAct.this).builder();
                            builder.setCancelable(false);
                            builder.setTitle(mContext.getString(R.string.hint))
                                    .setMsg(mContext.getString(R.string.net_test_ok))
                                    .setPositiveButton(mContext.getString(R.string.sure), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    }).show();
                        }

                        Log.e(TAG, "jsonObject : " + jsonObject);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    //失败
                    String code = jsonResult.getCode();
                    // On failure, codes "1100" and "11" still count as a working network; anything
                    // else shows the failure message.
                    if (code.equalsIgnoreCase("1100") || code.equalsIgnoreCase("11")) {
                        AlertDialog builder = new AlertDialog(ReplaceElectrodeAct.this).builder();
                        builder.setCancelable(false);
                        builder.setTitle(mContext.getString(R.string.hint))
                                .setMsg(mContext.getString(R.string.net_test_ok))
                                .setPositiveButton(mContext.getString(R.string.sure), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }).show();
                    } else {
                        AlertDialog builder = new AlertDialog(ReplaceElectrodeAct.this).builder();
                        builder.setCancelable(false);
                        builder.setTitle(mContext.getString(R.string.hint))
                                .setMsg(mContext.getString(R.string.net_test_faile))
                                .setPositiveButton(mContext.getString(R.string.sure), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }).show();
                    }


                }
            }
        });

        requestManager.addHTTPRequest(request);
    }


    @Override
    public void receivedMsg(String msg) {
        // Frames beginning with command 0x45 are dropped before logging.
        if(msg.startsWith("7E 7E 45"))
            return;

        Log.e(TAG, "receivedMsg: " + msg);

        // msg is space-separated hex bytes: index 2 is the command, 3 and 4 the payload length, 5
        // onward the payload, as in the samples below.
        String[] split = msg.split(" ");

        //receivedMsg: 7E 7E 39 00 07 11 01 04 23 02 18 4A A2
        //7E 7E 39 00 07 10 01 04 23 03 18 4A A2

        if (split.length > 8) {
            // With more than eight tokens, indexes 5 to 8 exist, which the count frames rely on.
            int cmd = Utils.hexStringToDecimal(split[2]);

            int cmd_39 = Utils.hexStringToDecimal("39");

            if (cmd == cmd_39) {//时间信息

                // The clock needs index 10, so shorter 0x39 frames are ignored and the previous
                // values kept; each byte is converted from hex to decimal text, so 0x11 becomes
                // "17".
                if (split.length <= 10) {
                    return;
                }

                year_ = "" + Utils.hexStringToDecimal(split[5]);
                month_ = "" + Utils.hexStringToDecimal(split[6]);
                day_ = "" + Utils.hexStringToDecimal(split[7]);
                hour_ = "" + Utils.hexStringToDecimal(split[8]);
                min_ = "" + Utils.hexStringToDecimal(split[9]);
                seconds_ = "" + Utils.hexStringToDecimal(split[10]);

            } else if (cmd == Utils.hexStringToDecimal("25")) {//计数次数

                // Bytes 5 to 8 are joined into one eight-digit hex string and converted to a
                // decimal count stored as text, then start() runs with it.
                raw_data_2 = msg;
                String value_tmp = split[5] + split[6] + split[7] + split[8];
                Log.e(TAG, "value_tmp: " + value_tmp);
                times_ = "" + Utils.hexStringToDecimal(Utils.hexString2Bytes(value_tmp));

                start();
            } else if (cmd == Utils.hexStringToDecimal("27")) {//当前次数

                // Same layout as the 0x25 frame, but this only stores the current count and raw
                // frame.
                raw_data_1 = msg;
                String value_tmp = split[5] + split[6] + split[7] + split[8];
                Log.e(TAG, "value_tmp: " + value_tmp);
                currentTimes_ = "" + Utils.hexStringToDecimal(Utils.hexString2Bytes(value_tmp));
            } else if (cmd == Utils.hexStringToDecimal("30")) {//返回电极修改状态

                // Only status byte 0x66 counts as success; any other value leaves the screen open
                // with no message.
                boolean activate_val = Utils.hexStringToDecimal(split[5]) == Utils.hexStringToDecimal("66") ? true : false;

                if (activate_val) {
                    /**将电极号和验证码保存到本地*/
                    String elec_id = et_content.getText().toString();
                    String elec_code = elecCode;
                    // Stored under keys elec_id and elec_code before the server update and the
                    // success dialog.
                    PreferenceUtil.commitString("elec_id", elec_id);
                    PreferenceUtil.commitString("elec_code", elec_code);

                    //发送网络消息
                    upd_electrode();

                    AlertDialog builder = new AlertDialog(mContext).builder();
                    builder.setTitle(mContext.getString(R.string.hint))
                            .setMsg(mContext.getString(R.string.verification_success))
                            .setPositiveButton(mContext.getString(R.string.sure), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Confirming the success dialog closes this screen.
                                    finish();
                                }
                            }).show();
                }
            } else if (cmd == Utils.hexStringToDecimal("35")) {//机器编号

                // Payload length from bytes 3 and 4; the payload spans indexes 5 to length+4, so a
                // length of 7 needs at least 12 tokens, and frames too short for it are ignored.
                int length = Utils.hexStringToDecimal(Utils.hexString2Bytes(split[3] + split[4]));//获取信息包长度
                int end = length + 4;
                if (length < 0 || end >= split.length) {
                    return;
                }
                StringBuffer cmd_data = new StringBuffer();
                for (int i = 5; i <= end; i++) {
                    cmd_data.append(split[i]);
                }

                Log.e(TAG, "cmd_data.tostring(): " + cmd_data.toString());
                byte[] cmdbyte = Utils.hexStringToByteArray(cmd_data.toString());
                // The decoded number is both shown and kept for the server request.
                machineNo_ = Utils.hexStringToMachineNo(cmdbyte);
                Log.e(TAG, "machineNo: " + machineNo_);
                showMachineNumber.setText(machineNo_);

                // This reply answers the last of the four queries from onOkClick, so validation
                // starts here once a number is entered; the progress dialog from onOkClick is
                // closed first and getValidate_electrode opens its own.
                if (et_content.length() > 0) {
                    //首先获取电极验证码
                    CustomProgressDialog.finish();
                    getValidate_electrode();
                }
            }
        }
    }


    public void onOkClick(View v) {
        //10个字符
        String content = et_content.getText().toString();

        // Only exactly 10 characters proceed; anything else, including empty, shows a prompt.
        if (!StringUtils.isEmpty(content) && content.length() == 10) {
            CustomProgressDialog.show(this);
            // Queries go out 300 ms apart in the order clock, total count, current count, machine
            // number; each reply is handled in receivedMsg, and because the machine-number reply
            // starts the server request, that query is sent last.
            sendBleMsg(CMD.queryDateTime, ReplaceElectrodeAct.this);//请求当前时间信息

            addSubscription(Observable.timer(300, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            // The count queries pass through Utils.crc16 before sending; the clock
                            // and machine-number queries are sent as stored.
                            byte[] command = Utils.crc16(CMD.queryTotletimes);
                            sendBleMsg(command, ReplaceElectrodeAct.this);

                            addSubscription(Observable.timer(300, TimeUnit.MILLISECONDS)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Action1<Long>() {
                                        @Override
                                        public void call(Long aLong) {
                                            byte[] command = Utils.crc16(CMD.queryCurrentTimes);
                                            sendBleMsg(command, ReplaceElectrodeAct.this);

                                            addSubscription(Observable.timer(300, TimeUnit.MILLISECONDS)
                                                    .subscribeOn(Schedulers.io())
                                                    .observeOn(AndroidSchedulers.mainThread())
                                                    .subscribe(new Action1<Long>() {
                                                        @Override
                                                        public void call(Long aLong) {
                                                            byte[] command = CMD.queryMachineNum;
                                                            sendBleMsg(command, ReplaceElectrodeAct.this);
                                                        }
                                                    }));
                                        }
                                    }));
                        }
                    }));
        } else {
            UIHelper.ToastMessage(this, getString(R.string.pls_input_electrode_number));
        }
    }


    /**
     * 扫码
     */
    public void onScanerClick(View v) {
        //扫一扫
        startActivity(new Intent(this, ScanQRcodeAct.class));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Puts the event's text into the electrode field; runOnUiThread makes this work from any of
     * the four subscriber threads, and setting the text also runs the TextWatcher's length check.
     */
    private void getElectrode(final MessageEvent event) {
        Log.e(TAG, "messageEvent: " + event.getMessage());

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                et_content.setText(event.getMessage());
            }
        });
    }


    /**
     * Each of the four subscribers below receives every posted MessageEvent, so each event sets
     * the field once per subscriber.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onMessageEventMainThread(MessageEvent messageEvent){
        Log.e("-----> MainThread", Thread.currentThread().getName());
        getElectrode(messageEvent);
    }

    @Subscribe(threadMode = ThreadMode.Async)
    public void onMessageEventAsync(MessageEvent messageEvent){
        Log.e("-----> Async", Thread.currentThread().getName());
        getElectrode(messageEvent);
    }

    @Subscribe(threadMode = ThreadMode.PostThread)
    public void onMessageEventPostThread(MessageEvent messageEvent){
        Log.e("-----> PostThread", Thread.currentThread().getName());
        getElectrode(messageEvent);
    }

    @Subscribe(threadMode = ThreadMode.BackgroundThread)
    public void onMessageEventBackgroundThread(MessageEvent messageEvent){
        Log.e("-----> BackgroundThread", Thread.currentThread().getName());
        getElectrode(messageEvent);
    }


    @Override
    public void connected() {
        Log.e(TAG, "connected()");
    }

    @Override
    public void disconnected() {
        Log.e(TAG, "disconnected()");

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands results to EasyPermissions, which calls the callbacks below and reruns
        // requestCodeQRCodePermissions when both permissions are granted.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List< String > perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List< String > perms) {

    }
}

package com.norrefen.bluetooth.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrefen.bluetooth.app.PreferenceUtil;
import com.norrefen.bluetooth.app.nag.R;
import com.norrefen.bluetooth.common.CMD;
import com.norrefen.bluetooth.common.TimerUtil;
import com.norrefen.bluetooth.common.Utils;
import com.norrefen.bluetooth.service.BLECallBackDelegate;
import com.norrefen.bluetooth.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class Fiber_read_recorder extends BaseFragment implements BLECallBackDelegate {
    Context mContext;
    public static final String TAG = Fiber_read_recorder.class.getSimpleName();

    public Fiber_read_recorder() {

    }

    public  TextView textShow;
    public ImageView imgView;

    private int currentWeldingNumber = 0;
    private int unReadNumber = 0;
    byte currentId = 0x00;
    private int iWith = 640;
    private int iHeight = 480;
    List<String[]> datas = new ArrayList<String[]>();
    String recorderData = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");
        View mView = inflater.inflate(R.layout.fiber_read_reacorder, container, false);
        initView(mView);

        sendMsgWithBytes(Utils.crc16(CMD.queryCurrentTimes));
        sendMsgWithBytes(Utils.crc16(CMD.queryMachineNum));

        query();
        return mView;
    }

    private void initView(View mView) {
        mView.findViewById(R.id.onBackClickLayout).setOnClickListener(new Fiber_read_recorder$2(this));
        imgView = (ImageView) mView.findViewById(R.id.imgView);
        ((Button) mView.findViewById(R.id.btn_check)).setOnClickListener(new Fiber_read_recorder$3(this));

        ((Button) mView.findViewById(R.id.btn_read)).setOnClickListener(new Fiber_read_recorder$4(this));

        ((Button) mView.findViewById(R.id.btn_flag)).setOnClickListener(new Fiber_read_recorder$5(this));

        ((Button) mView.findViewById(R.id.btn_1)).setOnClickListener(new Fiber_read_recorder$6(this));


    }

    public void query() {
        byte[] data = {};
        byte[] senData = Utils.crc16(data);
        sendMsg(Fiber_read_recorder.this, senData);
    }

    public void read() {
        byte[] data = {};
        byte[] senData = Utils.crc16(data);
        sendMsgWithBytes(senData);
    }

    private void markRead() {
        byte[] data1 = {};
        byte[] senData1 = Utils.crc16(data1);
        sendMsgWithBytes(senData1);
    }

    public void sendMsgWithBytes(byte[] data) {
        sendMsg(Fiber_read_recorder.this, data);
    }

    private void setBitmap(byte[] datas) {
        int[] pix = new int[iWith * iHeight];
        for (int i = 0; i < datas.length && i < pix.length; i++) {
            pix[i] = datas[i];
        }

        Bitmap bitmap = Bitmap.createBitmap(iWith, iHeight, Bitmap.Config.ARGB_8888);
        int[] pixel = new int[iWith * iHeight];
        for (int y = 0; y < iHeight; y++) {
            for (int x = 0; x < iWith; x++) {

                int grey = pix[iWith * y + x];
                if (pix[iWith * y + x] == 1) {
                    int blue = grey & 0x0000FF;
                    blue = 0xFF | blue;
                    int green = (grey & 0x00FF00) >> 8;
                    green = 0xFF | green;
                    int red = (grey & 0xFF0000) >> 16;
                    red = 0xFF | red;
                    pixel[iWith * y + x] = 0xff000000 | (red << 16) | (green << 8) | blue;
                } else {

                    int alpha = 0xff;
                    int red = 0x00;
                    int green = 0x00;
                    int blue = 0x00;
                    pixel[iWith * y + x] = alpha;
                    pixel[iWith * y + x] = (pixel[iWith * y + x] << 8) | red;
                    pixel[iWith * y + x] = (pixel[iWith * y + x] << 8) | green;
                    pixel[iWith * y + x] = (pixel[iWith * y + x] << 8) | blue;

                }

            }
        }

        bitmap.setPixels(pixel, 0, iWith, 0, 0, iWith, iHeight);

        imgView.setImageBitmap(bitmap);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.i(TAG, "onAttach");

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.i(TAG, "onActivityCreated");

        textShow = (TextView) getView().findViewById(R.id.showContent);
    }

    final void setMarkReadQuery() {
        markRead();
        final TimerUtil timer = TimerUtil.getInstance();
        timer.startTimer(1, new Fiber_read_recorder$1(this));
    }

    @Override
    public void receivedMsg(String msg) {
        Log.e(TAG, "receivedMsg: " + msg);
        final String[] splitArr = msg.split(" ");
        if (splitArr.length > 8) {
            // the third field of a frame holds its function code
            int funcode = Utils.hexStringToDecimal(splitArr[2]);
            if (funcode == (Utils.hexStringToDecimal("22"))) {
                Log.e(TAG, "splitArr.length: " + splitArr.length);
                new Fiber_read_recorder$MyAsyncTask(this, splitArr, true).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, "");

            } else if (funcode == (Utils.hexStringToDecimal("23"))) {
                recorderData = msg;
                byte[] addBytes = Utils.hexString2Bytes(splitArr[3] + splitArr[4]);
                int slotNextPos = Utils.hexStringToDecimal(addBytes) + 3;
                if (slotNextPos >= 0 && slotNextPos + 1 < splitArr.length) {
                    int each_slot_flag = Utils.hexStringToDecimal(splitArr[slotNextPos]);
                    int slot_id = Utils.hexStringToDecimal(splitArr[slotNextPos + 1]);
                    currentId =  Utils.decimaToHex(slot_id);


                    if (Utils.decimaToHex(each_slot_flag) == 0x00) {
                        Log.e(TAG, "");
                        new Fiber_read_recorder$MyAsyncTask(this, splitArr, false).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, "");
                    }
                }
            } else if (funcode == (Utils.hexStringToDecimal("25")) && splitArr.length > 12) {
                String currentWeldingNumberHex = splitArr[5] + splitArr[6] + splitArr[7] + splitArr[8];
                currentWeldingNumber = Utils.hexStringToDecimal(Utils.hexString2Bytes(currentWeldingNumberHex));
                String unReadNumberHex = splitArr[9] + splitArr[10] + splitArr[11] + splitArr[12];
                unReadNumber = Utils.hexStringToDecimal(Utils.hexString2Bytes(unReadNumberHex));
                Log.e(TAG, "currentWeldingNumber: " + currentWeldingNumber);
                Log.e(TAG, "unReadNumber: " + unReadNumber);
                if (unReadNumber > 0) {
                    read();
                }

            } else if (funcode == (Utils.hexStringToDecimal("27"))) {
                String value_tmp = splitArr[5] + splitArr[6] + splitArr[7] + splitArr[8];
                Log.e(TAG, "value_tmp: " + value_tmp);
                Utils.hexStringToDecimal(Utils.hexString2Bytes(value_tmp));
            } else if (funcode == (Utils.hexStringToDecimal("35"))) {
                int sLoc = 5;
                String machineNoLength = splitArr[3] + splitArr[4];
                int dataLength = Utils.hexStringToDecimal(Utils.hexString2Bytes(machineNoLength));
                int eLoc = dataLength + 4;
                if (eLoc < splitArr.length) {
                    StringBuffer machineNoByte = new StringBuffer();
                    for (int i = sLoc; i <=eLoc; i++) {
                        machineNoByte.append(splitArr[i]);
                    }
                    String machineNo = Utils.hexStringToMachineNo(Utils.hexStringToByteArray(machineNoByte.toString()));
                    Log.e(TAG, "machineNo: " + machineNo);
                    PreferenceUtil.init(mContext);
                    PreferenceUtil.commitString("machine_no", machineNo);
                }
            }
        }
    }


    @Override
    public void setContext(Context mContext) {
        this.mContext = mContext;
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
    public void release() {
    }
}

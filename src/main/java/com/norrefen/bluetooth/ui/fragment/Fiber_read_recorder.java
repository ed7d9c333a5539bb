/*
 * Drives a record-download exchange with a device over BLE and stores what it receives. Commands
 * go out through sendMsg, and replies come back to receivedMsg as space-separated hex tokens,
 * which are dispatched on the function code in token 2. A code 25 reply carries counts and
 * triggers read() while unread records remain. A code 23 reply is kept in recorderData and may
 * start a parse on its own, while code 22 replies are image blocks gathered in datas until the
 * last one arrives. Each record saved to RecordDB sends the mark frame and schedules query()
 * again, so the loop repeats until the unread count reaches zero.
 */
package com.norrefen.bluetooth.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.norrefen.bluetooth.bean.Record_Version2;
import com.norrefen.bluetooth.common.CMD;
import com.norrefen.bluetooth.common.TimerUtil;
import com.norrefen.bluetooth.common.Utils;
import com.norrefen.bluetooth.database.RecordDB;
import com.norrefen.bluetooth.service.BLECallBackDelegate;
import com.norrefen.bluetooth.ui.base.BaseFragment;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class Fiber_read_recorder extends BaseFragment implements BLECallBackDelegate {
    /**
     * Set through setContext; preferences, the database and Record_Version2 parsing all use it, so
     * it must be set before replies arrive.
     */
    Context mContext;
    public static final String TAG = Fiber_read_recorder.class.getSimpleName();

    /**
     * Android recreates fragments through a public no-argument constructor, so this must stay.
     */
    public Fiber_read_recorder() {

    }

    public  TextView textShow;
    public ImageView imgView;

    /**
     * Filled from tokens 5 to 8 of a code 25 reply.
     */
    private int currentWeldingNumber = 0;
    /**
     * Filled from tokens 9 to 12 of a code 25 reply; a value above zero is what makes receivedMsg
     * call read().
     */
    private int unReadNumber = 0;
    byte currentId = 0x00;
    /**
     * Width and height of the bitmap built by setBitmap; the pixel arrays there hold iWith *
     * iHeight entries, 307200 at 640 by 480.
     */
    private int iWith = 640;
    private int iHeight = 480;
    /**
     * Token arrays of image blocks, kept across task runs; cleared when block 1 arrives and read
     * once the last block is in.
     */
    List<String[]> datas = new ArrayList<String[]>();
    /**
     * The last code 23 message, passed to Record_Version2.parseData by the background task, so it
     * must arrive before the task parses.
     */
    String recorderData = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");
        View mView = inflater.inflate(R.layout.fiber_read_reacorder, container, false);
        initView(mView);

        // Each command is passed through Utils.crc16 before sending; query() follows so the first
        // count reply can start the download.
        sendMsgWithBytes(Utils.crc16(CMD.queryCurrentTimes));
        sendMsgWithBytes(Utils.crc16(CMD.queryMachineNum));

        query();
        return mView;
    }

    private void initView(View mView) {
        mView.findViewById(R.id.onBackClickLayout).setOnClickListener(new BackClickListener(this));
        imgView = (ImageView) mView.findViewById(R.id.imgView);
        ((Button) mView.findViewById(R.id.btn_check)).setOnClickListener(new CheckClickListener(this));

        ((Button) mView.findViewById(R.id.btn_read)).setOnClickListener(new ReadClickListener(this));

        ((Button) mView.findViewById(R.id.btn_flag)).setOnClickListener(new FlagClickListener(this));

        ((Button) mView.findViewById(R.id.btn_1)).setOnClickListener(new AssetImageClickListener(this));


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

    /**
     * Builds a two-colour image: each input byte is sign-extended into an int, and a value of
     * exactly 1 becomes white while every other value becomes opaque black.
     */
    private void setBitmap(byte[] datas) {
        int[] pix = new int[iWith * iHeight];
        // Copies at most pix.length bytes; a shorter input leaves the remaining entries at 0,
        // which draw as black.
        for (int i = 0; i < datas.length && i < pix.length; i++) {
            pix[i] = datas[i];
        }

        Bitmap bitmap = Bitmap.createBitmap(iWith, iHeight, Bitmap.Config.ARGB_8888);
        int[] pixel = new int[iWith * iHeight];
        for (int y = 0; y < iHeight; y++) {
            for (int x = 0; x < iWith; x++) {

                int grey = pix[iWith * y + x];
                // For 1, each channel is 0xFF OR'd with a bit of 1 or 0, giving 0xFF, so the pixel
                // is 0xFFFFFFFF.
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
                    // Alpha is shifted left once per channel, so three zero channels give
                    // 0xFF000000.
                    pixel[iWith * y + x] = alpha;
                    pixel[iWith * y + x] = (pixel[iWith * y + x] << 8) | red;
                    pixel[iWith * y + x] = (pixel[iWith * y + x] << 8) | green;
                    pixel[iWith * y + x] = (pixel[iWith * y + x] << 8) | blue;

                }

            }
        }

        // Stride is iWith because pixel is stored row by row with no padding.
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

        // The view exists by onActivityCreated, so getView() can be searched here.
        textShow = (TextView) getView().findViewById(R.id.showContent);
    }

    /**
     * Sends the mark frame, then a timer started with 1 calls query() again so the device reports
     * its counts anew and the next unread record is fetched.
     */
    final void setMarkReadQuery() {
        markRead();
        final TimerUtil timer = TimerUtil.getInstance();
        timer.startTimer(1, new RequeryTimerCallback(this));
    }

    @Override
    public void receivedMsg(String msg) {
        Log.e(TAG, "receivedMsg: " + msg);
        final String[] splitArr = msg.split(" ");
        // Replies with 8 tokens or fewer are ignored; branches below also index up to token 8
        // without further checks.
        if (splitArr.length > 8) {
            // the third field of a frame holds its function code
            int funcode = Utils.hexStringToDecimal(splitArr[2]);
            if (funcode == (Utils.hexStringToDecimal("22"))) {
                Log.e(TAG, "splitArr.length: " + splitArr.length);
                // SERIAL_EXECUTOR runs block tasks one after another, so datas is filled in
                // arrival order.
                new MyAsyncTask(this, splitArr, true).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, "");

            } else if (funcode == (Utils.hexStringToDecimal("23"))) {
                recorderData = msg;
                // Tokens 3 and 4 give a length L. With the layout used for code 35, where the
                // payload spans tokens 5 to L + 4, the flag and id read below are its last two
                // tokens. For example, L = 5 puts the flag at token 8 and the id at token 9.
                byte[] addBytes = Utils.hexString2Bytes(splitArr[3] + splitArr[4]);
                int slotNextPos = Utils.hexStringToDecimal(addBytes) + 3;
                // Guards that both the flag and id tokens exist before indexing.
                if (slotNextPos >= 0 && slotNextPos + 1 < splitArr.length) {
                    int each_slot_flag = Utils.hexStringToDecimal(splitArr[slotNextPos]);
                    int slot_id = Utils.hexStringToDecimal(splitArr[slotNextPos + 1]);
                    currentId =  Utils.decimaToHex(slot_id);


                    // Only a zero flag starts a parse without image data; any other flag leaves
                    // the reply stored in recorderData and nothing else happens.
                    if (Utils.decimaToHex(each_slot_flag) == 0x00) {
                        Log.e(TAG, "");
                        new MyAsyncTask(this, splitArr, false).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, "");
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
                // The machine number spans tokens 5 to L + 4, where L comes from tokens 3 and 4;
                // with L = 6 that is tokens 5 to 10, and the eLoc check keeps the last index in
                // range.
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
                    // PreferenceUtil is initialised with mContext before every write.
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

    /**
     * Holds the fragment and calls query() when the timer started in setMarkReadQuery fires.
     */
    static class RequeryTimerCallback implements TimerUtil.OnTimerCallBack {

        final Fiber_read_recorder fragment;

        RequeryTimerCallback(Fiber_read_recorder fragment) {
            this.fragment = fragment;
        }

        public void done() {
            fragment.query();
        }
    }

    /**
     * Returns to the activity through the base class, using the context set by setContext.
     */
    static class BackClickListener implements android.view.View.OnClickListener {

        final Fiber_read_recorder fragment;

        BackClickListener(Fiber_read_recorder fragment) {
            this.fragment = fragment;
        }

        public void onClick(View v) {
            fragment.fragBackToAct(fragment.mContext);
        }
    }

    static class CheckClickListener implements android.view.View.OnClickListener {

        final Fiber_read_recorder fragment;

        CheckClickListener(Fiber_read_recorder fragment) {
            this.fragment = fragment;
        }

        /**
         * Requests counts again and clears the image background.
         */
        public void onClick(View v) {
            fragment.query();
            fragment.imgView.setBackgroundResource(R.drawable.bg_null);
        }
    }

    static class ReadClickListener implements android.view.View.OnClickListener {

        final Fiber_read_recorder fragment;

        ReadClickListener(Fiber_read_recorder fragment) {
            this.fragment = fragment;
        }

        /**
         * Sends the same frame that read() sends.
         */
        public void onClick(View v) {
            byte[] data = {};
            byte[] senData = Utils.crc16(data);
            fragment.sendMsg(fragment, senData);
            fragment.imgView.setBackgroundResource(R.drawable.bg_null);
        }
    }

    static class FlagClickListener implements android.view.View.OnClickListener {

        final Fiber_read_recorder fragment;

        FlagClickListener(Fiber_read_recorder fragment) {
            this.fragment = fragment;
        }

        /**
         * Sends the same frame that markRead() sends.
         */
        public void onClick(View v) {
            byte[] data1 = {};
            byte[] senData1 = Utils.crc16(data1);
            fragment.sendMsg(fragment, senData1);
        }
    }

    static class AssetImageClickListener implements android.view.View.OnClickListener {

        final Fiber_read_recorder fragment;

        AssetImageClickListener(Fiber_read_recorder fragment) {
            this.fragment = fragment;
        }

        /**
         * Decodes image.jpeg from the app assets at full size, copies its pixels into a buffer of
         * rowBytes * height bytes and logs the sizes. Any failure, such as a missing asset, is
         * printed and ignored.
         */
        public void onClick(View v) {
            try {
                Resources r = fragment.getActivity().getResources();
                String fn = "image.jpeg";
                InputStream is = r.getAssets().open(fn);
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = false;
                opts.inSampleSize = 1;
                Bitmap bitmap = BitmapFactory.decodeStream(is, null, opts);
                int iWith = bitmap.getWidth();
                int iHeight = bitmap.getHeight();
                byte[] byteBuffer = new byte[bitmap.getRowBytes() * bitmap.getHeight()];
                bitmap.copyPixelsToBuffer(ByteBuffer.wrap(byteBuffer));
                Log.e(Fiber_read_recorder.TAG, " byteBuffer: " + byteBuffer.length);
                double[] pix = new double[iWith * iHeight];
                Log.e(Fiber_read_recorder.TAG, "" + pix.length);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Parses one reply off the UI thread. With the bitmap flag set, it handles a single image
     * block; without it, it parses recorderData alone.
     */
    static class MyAsyncTask extends AsyncTask {

        public MyAsyncTask(Fiber_read_recorder fragment, String splitArr[], boolean isExistBitmap)  {
            this.fragment = fragment;
            this.splitArr = splitArr;
            this.isExistBitmap = isExistBitmap;
            Log.e(Fiber_read_recorder.TAG, "HEHEHE>>>>>>>>>>>");
        }

        protected Object doInBackground(Object aobj[])
        {
            return parseInBackground();
        }

        protected void onPostExecute(Object obj)
        {
            // parseInBackground always returns null, so s is null here and the log line begins
            // with the text null.
            String s = (String)obj;
            super.onPostExecute(s);
            Log.e(Fiber_read_recorder.TAG, (new StringBuilder()).append(s).append("onPostExecute() execute finish at ").append(System.currentTimeMillis()).toString());
        }

        private void onPostExecute(String s)
        {
            super.onPostExecute(s);
            Log.e(Fiber_read_recorder.TAG, (new StringBuilder()).append(s).append("onPostExecute() execute finish at ").append(System.currentTimeMillis()).toString());
        }

        private String parseInBackground()
        {
            try
            {
                Record_Version2 record = null;
                if (isExistBitmap == true)
                {
                    String values[] = Utils.hexString2Binary(splitArr);
                    // Token 6 gives the total block count and token 7 gives this block's index.
                    int allblock = Utils.hexStringToDecimal(splitArr[6]);
                    int currentBlock = Utils.hexStringToDecimal(splitArr[7]);
                    // Block 1 starts a new image, so blocks left from an earlier image are
                    // dropped.
                    if (currentBlock == 1)
                        fragment.datas.clear();
                    fragment.datas.add(values);
                    // Until the block index equals the total, the block is only stored. For
                    // example, with 3 blocks, blocks 1 and 2 return here and block 3 goes on to
                    // assemble all three.
                    if (allblock != currentBlock)
                        return null;
                    byte len[] = null;
                    // Rejoins each stored block's tokens with spaces, converts them back to bytes
                    // and appends them in list order to len, which starts as null.
                    for (int i = 0; i < fragment.datas.size(); i++)
                    {
                        String item[] = (String[])fragment.datas.get(i);
                        Log.e(Fiber_read_recorder.TAG, (new StringBuilder()).append(">>> values.length: ").append(item.length).toString());
                        StringBuilder value = new StringBuilder();
                        int k = item.length;
                        for (int l = 0; l < k; l++)
                            value.append((new StringBuilder()).append(item[l]).append(" ").toString());

                        byte bytes[] = Utils.hexString2Bytes(value.toString());
                        Log.e(Fiber_read_recorder.TAG, (new StringBuilder()).append(i).append("bytes: ").append(Utils.print(bytes)).toString());
                        len = Utils.addBytes(len, bytes);
                    }

                    Log.e(Fiber_read_recorder.TAG, (new StringBuilder()).append(">>>>>>>>> allInBytes: ").append(Utils.print(len)).toString());
                    // The record is built from the last code 23 message plus the printed form of
                    // the joined image bytes.
                    record = Record_Version2.parseData(fragment.mContext, fragment.recorderData, Utils.print(len));
                    // The device is told to mark the record and queried again only when the save
                    // succeeds; a failed save stops the loop.
                    if (RecordDB.save(fragment.mContext, record))
                    {
                        fragment.setMarkReadQuery();
                    }
                    return null;
                }

                    // Reached only without the bitmap flag; the record is parsed with no image
                    // data.
                    record = Record_Version2.parseData(fragment.mContext, fragment.recorderData, null);
                    if (RecordDB.save(fragment.mContext, record))
                        fragment.setMarkReadQuery();
            }
            catch (Exception e)
            {
                // Parse and save errors are printed and swallowed, so no mark or requery follows.
                e.printStackTrace();
            }
            return null;
        }

        final Fiber_read_recorder fragment;
        private String splitArr[];
        private boolean isExistBitmap;

    }
}

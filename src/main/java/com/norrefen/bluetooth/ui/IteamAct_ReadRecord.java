package com.norrefen.bluetooth.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norrefen.bluetooth.app.nag.R;
import com.norrefen.bluetooth.bean.Record_Version2;
import com.norrefen.bluetooth.common.CMD;
import com.norrefen.bluetooth.common.TimerUtil;
import com.norrefen.bluetooth.common.UIHelper;
import com.norrefen.bluetooth.common.Utils;
import com.norrefen.bluetooth.database.RecordDB;
import com.norrefen.bluetooth.service.BLECallBackDelegate;
import com.norrefen.bluetooth.ui.adapter.RecordListViewAdapter;
import com.norrefen.bluetooth.ui.base.BaseBLEActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 读取记录 (read splice records), main grid item 1. Reads the records the splicer has not yet
 * handed over, the way Fiber_read_recorder does: the count reply (0x25) gives the total number of
 * splices and the number of unread records; while there are unread records the next one is read
 * (record frame 0x23, followed by image frames 0x22 when it has a picture), saved with RecordDB
 * (AutoSyncService uploads it later), marked as read, and the count is asked again. The records
 * read are listed with RecordListViewAdapter.
 */
public class IteamAct_ReadRecord extends BaseBLEActivity implements BLECallBackDelegate {
    static final String TAG = IteamAct_ReadRecord.class.getSimpleName();

    private TextView current_number_of_welding;
    private RecordListViewAdapter mAdapter;
    private final List<Record_Version2> records = new ArrayList<Record_Version2>();

    /** Image blocks (0x22) of the record being read. */
    final List<String[]> datas = new ArrayList<String[]>();
    /** The record frame (0x23) being read. */
    String recorderData = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_act2);

        current_number_of_welding = (TextView) findViewById(R.id.current_number_of_welding);
        ListView listView = (ListView) findViewById(R.id.frame_listview);
        mAdapter = new RecordListViewAdapter(this, records, R.layout.data_record_list_item);
        listView.setAdapter(mAdapter);

        findViewById(R.id.btn_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                query();
            }
        });

        // The current count and the machine number (kept for the records) first, as
        // Fiber_read_recorder does; handleReceivedMsg takes their replies.
        sendBleMsg(Utils.crc16(CMD.queryCurrentTimes), this);
        sendBleMsg(Utils.crc16(CMD.queryMachineNum), this);
        // The count reply drives reading: while it reports unread records, read() is sent.
        query();
    }

    /** Asks for the number of splices and of unread records (reply 0x25). */
    final void query() {
        sendBleMsg(Utils.crc16(CMD.queryTotletimes), this);
    }

    /** Reads the next unread record. The frame is hidden in the code (as in Fiber_read_recorder). */
    final void read() {
        byte[] data = {};
        sendBleMsg(Utils.crc16(data), this);
    }

    /** Marks the record just saved as read. The frame is hidden in the code (as in Fiber_read_recorder). */
    private void markRead() {
        byte[] data = {};
        sendBleMsg(Utils.crc16(data), this);
    }

    /**
     * The count is asked again only after the timer, once the mark-read command has gone out. That
     * count reply starts the next read, and this is how all unread records are looped through.
     */
    final void setMarkReadQuery() {
        markRead();
        TimerUtil.getInstance().startTimer(1, new TimerUtil.OnTimerCallBack() {
            @Override
            public void done() {
                query();
            }
        });
    }

    @Override
    public void receivedMsg(String msg) {
        Log.e(TAG, "receivedMsg: " + msg);
        // handleReceivedMsg runs first, so the current-count and machine-number replies are taken
        // even when the frame is short.
        handleReceivedMsg(msg);
        final String[] splitArr = msg.split(" ");
        // A frame of 8 tokens or fewer is none of 0x22, 0x23 or 0x25.
        if (splitArr.length <= 8)
            return;
        int funcode = Utils.hexStringToDecimal(splitArr[2]);
        if (funcode == Utils.hexStringToDecimal("22")) {
            // The serial executor parses image blocks one at a time and in arrival order. They
            // share datas, and the last block builds the record.
            new ParseTask(splitArr, true).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        } else if (funcode == Utils.hexStringToDecimal("23")) {
            // The frame is kept because a record with a picture is built later, when its last
            // image block arrives.
            recorderData = msg;
            byte[] addBytes = Utils.hexString2Bytes(splitArr[3] + splitArr[4]);
            // Tokens 3 and 4 form a length, and 3 is added to reach the picture flag. For example,
            // "00 10" gives 16, so the flag is read at token 19.
            int slotNextPos = Utils.hexStringToDecimal(addBytes) + 3;
            // At least one token must follow the flag, otherwise the frame is ignored.
            if (slotNextPos >= 0 && slotNextPos + 1 < splitArr.length) {
                int each_slot_flag = Utils.hexStringToDecimal(splitArr[slotNextPos]);
                // a record without a picture is complete; otherwise its image frames follow
                if (Utils.decimaToHex(each_slot_flag) == 0x00) {
                    new ParseTask(splitArr, false).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                }
            }
        } else if (funcode == Utils.hexStringToDecimal("25") && splitArr.length > 12) {
            // Tokens 5 to 8 together form the total number of splices, and tokens 9 to 12 the
            // unread count. The length check above guarantees they exist.
            int total = Utils.hexStringToDecimal(Utils.hexString2Bytes(splitArr[5] + splitArr[6] + splitArr[7] + splitArr[8]));
            int unRead = Utils.hexStringToDecimal(Utils.hexString2Bytes(splitArr[9] + splitArr[10] + splitArr[11] + splitArr[12]));
            Log.e(TAG, "total: " + total + " unRead: " + unRead);
            current_number_of_welding.setText(String.valueOf(total));
            // Each record read ends in another count query, so reading stops when the unread count
            // reaches 0.
            if (unRead > 0) {
                read();
            } else if (records.isEmpty()) {
                UIHelper.ToastMessage(this, R.string.no_data);
            }
        }
    }

    /**
     * Builds the record from the record frame (and, with a picture, from all its image blocks),
     * saves it, then lists it and asks for the next one.
     */
    private class ParseTask extends AsyncTask<Void, Void, Record_Version2> {
        private final String[] splitArr;
        private final boolean isExistBitmap;

        ParseTask(String[] splitArr, boolean isExistBitmap) {
            this.splitArr = splitArr;
            this.isExistBitmap = isExistBitmap;
        }

        @Override
        protected Record_Version2 doInBackground(Void... params) {
            try {
                String cookie = null;
                if (isExistBitmap) {
                    String[] values = Utils.hexString2Binary(splitArr);
                    // Token 6 is the number of image blocks and token 7 is this block's number,
                    // counted from 1.
                    int allblock = Utils.hexStringToDecimal(splitArr[6]);
                    int currentBlock = Utils.hexStringToDecimal(splitArr[7]);
                    // Block 1 starts a new picture and drops any leftover blocks.
                    if (currentBlock == 1)
                        datas.clear();
                    datas.add(values);
                    // Only the last block goes on to build the record. Returning null makes
                    // onPostExecute do nothing.
                    if (allblock != currentBlock)
                        return null;
                    byte[] image = null;
                    for (String[] item : datas) {
                        StringBuilder value = new StringBuilder();
                        for (String token : item)
                            value.append(token).append(" ");
                        // The blocks are joined in the order they arrived.
                        image = Utils.addBytes(image, Utils.hexString2Bytes(value.toString()));
                    }
                    cookie = Utils.print(image);
                }
                Record_Version2 record = Record_Version2.parseData(IteamAct_ReadRecord.this, recorderData, cookie);
                // A record that is not saved returns null. It is then neither listed nor marked as
                // read, and no further count is asked, so reading stops there.
                if (RecordDB.save(IteamAct_ReadRecord.this, record))
                    return record;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Record_Version2 record) {
            // Once the screen is closing, the record is not listed or marked as read.
            if (record == null || isFinishing())
                return;
            records.add(record);
            mAdapter.notifyDataSetChanged();
            // A record is marked as read only after it has been saved, so a failed save leaves it
            // unread on the device.
            setMarkReadQuery();
        }
    }

    @Override
    public void connected() {
        Log.e(TAG, "connected()");
    }

    @Override
    public void disconnected() {
        Log.e(TAG, "disconnected()");
    }
}

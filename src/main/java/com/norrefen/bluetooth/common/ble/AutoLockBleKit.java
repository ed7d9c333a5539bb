/*
 * Talks to a lock over Bluetooth through the shared BleGlobalKit sender and keeps the lock's
 * unlock window in step with a server. getlockInfo clears the static machine fields and sends
 * query frames. receivedMsg splits replies into space-separated hex tokens and branches on the
 * command token. A machine-number reply starts the server chain getUser_machine_query then
 * get_unlock_info. That chain builds a BindingDevice for setLockState, which picks a command mode
 * and starts a DateAsyncTask. The task fetches a network time off the main thread, then writes a
 * time-sync frame and, when writing is allowed, a window-and-count frame 300 ms later.
 */
package com.norrefen.bluetooth.common.ble;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrefen.bluetooth.app.PreferenceUtil;
import com.norrefen.bluetooth.app.nag.R;
import com.norrefen.bluetooth.bean.BindingDevice;
import com.norrefen.bluetooth.bean.UserInfo_Version2;
import com.norrefen.bluetooth.common.CMD;
import com.norrefen.bluetooth.common.StringUtils;
import com.norrefen.bluetooth.common.Utils;
import com.norrefen.bluetooth.database.UserInfoDB;
import com.norrefen.bluetooth.netwok.ABSTaskListener;
import com.norrefen.bluetooth.netwok.HTTPRequest;
import com.norrefen.bluetooth.netwok.Net;
import com.norrefen.bluetooth.netwok.bean.JSONBase;
import com.norrefen.bluetooth.netwok.utils.HttpRequestManager;
import com.norrefen.bluetooth.service.BLECallBackDelegate;
import com.norrefen.bluetooth.ui.interfaces.CallLockState;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class AutoLockBleKit implements BLECallBackDelegate {
    /**
     * Single shared instance, created on the first getInstance call and reused afterwards.
     */
    private static AutoLockBleKit _instance;
    public static final String TAG = "";
    public HttpRequestManager mHttpReqMgr;
    /**
     * The machine fields hold what the lock itself reported in its status reply. getlockInfo
     * resets them to empty strings, receivedMsg fills them, and setLockState lets them override
     * server values when is_write is "0" and the machine ids match.
     */
    public static String machineCurrentState;

    public static String machineTotalTimes;

    public static String machineStartDate = "";

    public static String machineRemainTimes;

    public static String machineEndDate = "";
    /**
     * Set by setLockState and reset to true by getlockInfo. Passed to DateAsyncTask as is_write,
     * where it decides whether the window-and-count frame follows the sync frames.
     */
    private static boolean isWrite;

    /**
     * Decoded from the machine-number reply in receivedMsg; get_unlock_info and upd_unlock_write
     * send whatever value it holds when they run.
     */
    String machineNo_;
    /**
     * Stays null until init is called, and the server requests and UserInfoDB read use it.
     */
    Application mContext;


    /**
     * Makes sure the app-wide request manager is fetched before the request is queued, so callers
     * need not call initHttpReqMgr first.
     */
    private void addHttpReqMgr(HTTPRequest httpReq) {
        initHttpReqMgr();
        mHttpReqMgr.addHTTPRequest(httpReq);
    }

    /**
     * Left-pads one-character numbers with a zero so date parts are two wide: 7 gives "07", while
     * 12 stays "12" and longer values pass unchanged.
     */
    private String formatStrlength(int number) {
        String str = String.valueOf(number);
        if (StringUtils.isNotEmpty(str)) {
            if (str.length() == 1) {
                str = "0" + String.valueOf(str);
            } else if (str.length() == 2) {
            }
        }
        return str;
    }

    /**
     * Double-checked creation: the unsynchronized test skips the lock once the instance exists,
     * and the second test inside the lock stops two threads from both constructing one.
     */
    public static AutoLockBleKit getInstance() {
        if (_instance == null) {
            synchronized (AutoLockBleKit.class) {
                if (_instance == null) {
                    _instance = new AutoLockBleKit();
                }
            }
        }

        return _instance;
    }

    /**
     * Reads the server's Date response header rather than any body and formats it as "yyyy-MM-dd
     * HH:mm:ss". A malformed URL or an I/O failure is printed and yields an empty string, which
     * DateAsyncTask treats as "use local time".
     */
    public static String getNetworkTime(String weburl)

    {

        try {

            URL url = new URL(weburl);// 取得资源对象

            URLConnection uc = url.openConnection();// 生成连接对象

            uc.connect();// 发出连接

            // URLConnection.getDate returns 0 when the header is absent, which would format as the
            // epoch rather than fail.
            long ld = uc.getDate();// 读取网站日期时间

            Date date = new Date(ld);// 转换为标准时间对象

            // The formatter uses the device's default time zone, so the string matches the
            // local-time strings used elsewhere.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            return sdf.format(date);

        } catch (MalformedURLException e) {

            e.printStackTrace();

        } catch (IOException e) {

            e.printStackTrace();

        }
        return "";
    }

    /**
     * 根据唯一编号（id）查询设备，查看锁当前状态
     *
     * @param device_id
     */
    private void getUser_machine_query(String device_id) {

        ABSTaskListener callback = null;

        // Read once before the request is sent and captured by the callback as a final local.
        final UserInfo_Version2 caches = UserInfoDB.get(mContext);

        PreferenceUtil.init(mContext);

        callback = new ABSTaskListener() {
            @Override
            public void onTaskFinished(HTTPRequest req, boolean isCache, String url, String result,
                                       String secretKey, JSONBase<String> jsonObject) {

                try {
                    JSONObject formJson = new JSONObject(result);

                    //判断返回
                    String code = jsonObject.getCode();
                    // Code "1201" ends the chain here: no state is stored and get_unlock_info is
                    // not called. A missing JSON body or null jsonObject instead lands in the
                    // catch below, which still queries unlock info.
                    if (code.equalsIgnoreCase("1201"))
                    {
                        return;
                    }

                    // 当前锁状态
                    raw_state = formJson.getString("state");
                    raw_uid = formJson.getString("uid");

                    try {
                        if (caches != null) {
                            caches.getUid();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    //查询当前锁的状态
                    get_unlock_info();
                } catch (Exception e) {
                    //查询当前锁的状态
                    get_unlock_info();
                    e.printStackTrace();
                }
            }

        };

        // Net builds the request for this device id; the reply arrives later in the callback
        // above, on whichever thread the manager delivers it.
        addHttpReqMgr(Net.user_machine_query(mContext, device_id, callback));
    }

    /**
     * Raw body of the most recent unlock-info response, stored before parsing so it is kept even
     * if parsing fails.
     */
    String lockInfo = "";

    String raw_state;

    String raw_uid;

    /**
     * 获取当前机器的状态信息
     */
    final void get_unlock_info() {

        // Each of the five keys must be present; any missing key throws a JSONException that is
        // printed, and setLockState is then skipped. The device is built unlocked and passed with
        // no views or listener, so only the Bluetooth command results.
        ABSTaskListener callback = new ABSTaskListener() {
            @Override
            public void onTaskFinished(HTTPRequest req, boolean isCache, String url, String result,
                                       String secretKey, JSONBase<String> jsonObject) {
                try {
                    lockInfo = result;
                    JSONObject formJson = new JSONObject(result);

                    String unlock_start = formJson.getString("unlock_start");

                    String unlock_end = formJson.getString("unlock_end");

                    String unlock_cnts = formJson.getString("unlock_cnts");

                    String machine_id = formJson.getString("machine_id");

                    String is_write = formJson.getString("is_write");

                    BindingDevice bindingDevice = new BindingDevice(unlock_start, unlock_end, unlock_cnts, "", machine_id, is_write, false);
                    // Uses machineNo_ as the id to compare against the server's machine_id inside
                    // setLockState.
                    setLockState(mContext, machineNo_, null, null, bindingDevice, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        };

        addHttpReqMgr(Net.get_unlock_info(mContext, machineNo_, callback));
    }

    private void initHttpReqMgr() {
        if (mHttpReqMgr == null) {
            mHttpReqMgr = HttpRequestManager.getAppManager();
        }
    }

    private boolean isUnlock = true;

    /**
     * Each call starts a fresh DateAsyncTask, passing this instance as the delegate that receives
     * the lock's replies to the frames it sends.
     */
    private void sendCMDtoMachine(Context context, boolean write, String unlock_start, String unlock_end, String unlock_times, boolean is_write) {

        new AutoLockBleKit.DateAsyncTask(context, write, unlock_start, unlock_end, unlock_times, is_write, this).execute();
    }

    /**
     * Tells the server about a write for the current machineNo_. The response is only parsed to
     * confirm it is JSON, and parse failures are printed and ignored.
     */
    private void upd_unlock_write() {
        ABSTaskListener callback = new ABSTaskListener() {
            @Override
            public void onTaskFinished(HTTPRequest req, boolean isCache, String url, String result,
                                       String secretKey, JSONBase<String> jsonObject) {
                try {
                    new JSONObject(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        addHttpReqMgr(Net.upd_unlock_write(mContext, machineNo_, callback));
    }

    /**
     * Raw AsyncTask whose background step returns the network time string, consumed by
     * onPostExecute on the main thread to build and send frames.
     */
    private class DateAsyncTask extends AsyncTask {
        boolean write;
        String unlock_start;
        String unlock_end;
        String unlock_times;
        boolean is_write;
        Context context;
        BLECallBackDelegate callbackDelegate;

        public DateAsyncTask(Context context, boolean write, String unlock_start, String unlock_end, String unlock_times, boolean is_write, BLECallBackDelegate callbackDelegate) {
            this.context = context;
            this.write = write;
            this.unlock_start = unlock_start;
            this.unlock_end = unlock_end;
            this.unlock_times = unlock_times;
            this.is_write = is_write;
            this.callbackDelegate = callbackDelegate;
        }

        /**
         * The current time comes from the network result, falling back to local device time when
         * that result is null or empty. If the start or end string does not parse to a Calendar,
         * nothing is sent.
         */
        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            byte[] startTime = new byte[]{};
            byte[] endTime = new byte[]{};
            Calendar start = StringUtils.dateStringToCalendar(unlock_start);
            Calendar end = StringUtils.dateStringToCalendar(unlock_end);
            Calendar now = null;
            if (o != null) {
                String str = (String) o;
                now = StringUtils.dateStringToCalendar(StringUtils.isEmpty(str) ? StringUtils.getCurrentTime2() : str);
            } else {
                now = StringUtils.dateStringToCalendar(StringUtils.getCurrentTime2());
            }

            if (start == null || end == null)
                return;
            String now_Y = now.get(Calendar.YEAR) + "";
            // Calendar months are zero-based, so one is added to get the 1..12 value the lock
            // frames carry.
            int now_M = now.get(Calendar.MONTH) + 1;
            int now_D = now.get(Calendar.DATE);
            int now_H = now.get(Calendar.HOUR_OF_DAY);
            int now_m = now.get(Calendar.MINUTE);
            int now_s = now.get(Calendar.SECOND);


            //开锁起始时间
            String start_Y = start.get(Calendar.YEAR) + "";
            int start_M = start.get(Calendar.MONTH) + 1;
            int start_D = start.get(Calendar.DATE);
            int start_H = start.get(Calendar.HOUR_OF_DAY);
            int start_m = start.get(Calendar.MINUTE);
            int start_s = start.get(Calendar.SECOND);


            //结束时间
            String end_Y = end.get(Calendar.YEAR) + "";
            int end_M = end.get(Calendar.MONTH) + 1;
            int end_D = end.get(Calendar.DATE);
            int end_H = end.get(Calendar.HOUR_OF_DAY);
            int end_m = end.get(Calendar.MINUTE);
            int end_s = end.get(Calendar.SECOND);


            // 年份只取后两位
            if (now_Y.length() == 4)
            {
                now_Y = now_Y.substring(2, 4);
            }
            if (start_Y.length() == 4) {
                start_Y = start_Y.substring(2, 4);
            }
            if (end_Y.length() == 4) {
                end_Y = end_Y.substring(2, 4);
            }

            // Each part goes through Utils.decimaToHex into one byte. The current time carries
            // seconds, while start and end stop at minutes.
            byte checks = Utils.decimaToHex(StringUtils.toInt(now_Y, 0));
            byte checkM = Utils.decimaToHex(now_M);
            byte checkD = Utils.decimaToHex(now_D);
            byte checkH = Utils.decimaToHex(now_H);
            byte checkm = Utils.decimaToHex(now_m);
            byte checkss = Utils.decimaToHex(now_s);

            byte unlock_starts = Utils.decimaToHex(StringUtils.toInt(start_Y, 0));
            byte unlock_startM = Utils.decimaToHex(start_M);
            byte unlock_startD = Utils.decimaToHex(start_D);
            byte unlock_startH = Utils.decimaToHex(start_H);
            byte unlock_startm = Utils.decimaToHex(start_m);


            byte unlock_ends = Utils.decimaToHex(StringUtils.toInt(end_Y, 0));
            byte unlock_endM = Utils.decimaToHex(end_M);
            byte unlock_endD = Utils.decimaToHex(end_D);
            byte unlock_endH = Utils.decimaToHex(end_H);
            byte unlock_endm = Utils.decimaToHex(end_m);


            try {
                // Sync frame made of fixed leading bytes followed by the six current-time bytes.
                // It is passed through Utils.crc16 and written twice in a row.
                byte[] syncBytes = new byte[]{126, 126, 81, 0, 6, checks, checkM, checkD, checkH, checkm, checkss};

                sendBleMsg(Utils.crc16(syncBytes), callbackDelegate);
                sendBleMsg(Utils.crc16(syncBytes), callbackDelegate);

                int units = 0;
                if (write)// 打开
                {
                    units = -102;
                } else// 关闭
                {
                    units = -87;
                }

                // Payload is five start bytes, five end bytes, then the count bytes. bytePluse is
                // empty, so prefixing it leaves starts_end unchanged.
                startTime = new byte[]{unlock_starts, unlock_startM, unlock_startD, unlock_startH, unlock_startm};
                endTime = new byte[]{unlock_ends, unlock_endM, unlock_endD, unlock_endH, unlock_endm};

                byte[] bytePluse = new byte[]{};
                byte[] starts_end = Utils.addBytes(startTime, endTime);

                byte[] startend_time = Utils.addBytes(bytePluse, starts_end);
                // A count string that is not numeric becomes 0 before being turned into bytes.
                byte[] unlock_cnts = Utils.decimaToHexArray(org.kymjs.aframe.utils.StringUtils.toInt(unlock_times, 0));
                byte[] data = Utils.addBytes(startend_time, unlock_cnts);
                // The window frame is only written when writing is allowed, and is delayed 300 ms
                // on the main thread to follow the sync frames. Any exception in this block is
                // printed, and no further frames are sent.
                if (is_write) {
                    Observable.timer(300, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers
                            .mainThread())
                            .subscribe(new Action1<Long>() {
                                @Override
                                public void call(Long aLong) {
                                    sendBleMsg(Utils.crc16(data), callbackDelegate);
                                }
                            });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Runs off the main thread because getNetworkTime opens a network connection, which
         * Android forbids on the UI thread.
         */
        @Override
        protected Object doInBackground(Object[] objects) {
            String bd_uilt = "https://www.baidu.com";
            return getNetworkTime(bd_uilt);
        }


    }

    /**
     * An ordinary method rather than a constructor, despite the name; it only prepares the request
     * manager.
     */
    public void LockBleKit() {
        this.initHttpReqMgr();
    }


    /**
     * Connection changes are ignored by this delegate.
     */
    @Override
    public void connected() {

    }

    @Override
    public void disconnected() {

    }

    /**
     * Logs the bytes through Utils.print, then hands them to BleGlobalKit, with the delegate
     * chosen to receive the lock's replies.
     */
    public void sendBleMsg(byte[] bytes, BLECallBackDelegate delegate) {
        Utils.print(bytes);
        BleGlobalKit.getInstance().sendMsgWithBytesLock(bytes, delegate);
    }

    /**
     * When is_write is "0", isWrite becomes false, and matching ids let non-empty machine values
     * replace the server's start, end and count. A machine state of "1" marks the device locked.
     * machineId and the count must be non-null or a NullPointerException reaches the caller.
     */
    public void setLockState(Context context, String machineId, TextView textview, ImageView img, BindingDevice b, CallLockState state) throws Exception {
        isWrite = true;
        String is_write = b.getIs_write();
        String machine_id = b.getMachine_id();
        if (StringUtils.isNotEmpty(is_write) && is_write.equalsIgnoreCase("0")) {
            isWrite = false;
            if (machineId.equalsIgnoreCase(machine_id)) {
                if (StringUtils.isNotEmpty(machineStartDate))
                    b.setUnlock_start(machineStartDate);

                if (StringUtils.isNotEmpty(machineEndDate))
                    b.setUnlock_end(machineEndDate);
                if (StringUtils.isNotEmpty(machineRemainTimes))
                    b.setUnlock_cnts(machineRemainTimes);
                if (StringUtils.isNotEmpty(machineCurrentState) && machineCurrentState.equalsIgnoreCase("1"))
                    b.setLocked(true);
            }
        }
        String unlock_start = b.getUnlock_start();
        String unlock_end = b.getUnlock_end();
        String unlock_cnts = b.getUnlock_cnts();
        boolean opened = b.isLocked();
        // Count "0" with no start or end shows the open label and sends a non-write command with
        // empty times. The listener gets the locked flag as merged above.
        if (unlock_cnts.equalsIgnoreCase("0") && StringUtils.isEmpty(unlock_start) && StringUtils.isEmpty(unlock_end))// 次数为0且起止时间为空
        {
            if (textview != null)
                textview.setText(context.getString(R.string.current_is_open));
            sendCMDtoMachine(context, false, "", "", unlock_cnts, AutoLockBleKit.isWrite);
            if (state != null) {
                if (opened)
                    state.onClickListener(true, textview, img);
                else
                    state.onClickListener(false, textview, img);
            }
            return;
        } else if (StringUtils.isNotEmpty(unlock_start) && StringUtils.isNotEmpty(unlock_end) && unlock_start.equals(unlock_end) && unlock_cnts.equals("1")) {// 关锁状态
            if (textview != null)
                textview.setText(context.getString(R.string.current_is_locked));
            if (state != null)
                state.onClickListener(true, textview, img);
            sendCMDtoMachine(context, true, "", "", unlock_cnts, AutoLockBleKit.isWrite);
            return;
        } else {
            // Every other case tells the listener false and goes on to send the stored window.
            if (state != null) {
                state.onClickListener(false, textview, img);
            }
        }
        String now_time = "";

        // Uses local device time here, unlike DateAsyncTask, which prefers the network time.
        now_time = StringUtils.getCurrentTime2();


        int now_start = StringUtils.compare_date(now_time, unlock_end);
        int now_end = StringUtils.compare_date(now_time, unlock_start);

        // 当前时间不在开锁时段内时，发送原起始时间
        if (now_start > 0 || now_end <= 0) {
            now_time = unlock_start;
        }

        sendCMDtoMachine(context, true, now_time, unlock_end, unlock_cnts, AutoLockBleKit.isWrite);

    }

    /**
     * Clears the lock's previously reported values so stale data is not merged into a new
     * setLockState. It then sends the machine-number query, and after 10 ms and another 300 ms
     * sends two more frames built by Utils.crc16 from an empty array, each on the main thread.
     */
    public void getlockInfo() {
        machineStartDate = "";
        machineEndDate = "";
        machineTotalTimes = "";
        machineRemainTimes = "";
        machineCurrentState = "";
        AutoLockBleKit.isWrite = true;
        sendBleMsg(CMD.queryMachineNum, this);
        Observable.timer(10, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers
                .mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        AutoLockBleKit.this.sendBleMsg(Utils.crc16(new byte[]{}), AutoLockBleKit.this);
                        Observable.timer(300, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                            @Override
                            public void call(Long aLong) {
                                byte[] query = Utils.crc16(new byte[]{});
                                AutoLockBleKit.this.sendBleMsg(query, AutoLockBleKit.this);
                            }
                        });
                    }
                });
    }

    /**
     * Only the first non-null Application is kept, and later calls leave it unchanged.
     */
    public void init(Application context) {
        if (mContext == null && context != null) {
            mContext = context;
        }
    }

    /**
     * Replies arrive as text with bytes written as hex tokens separated by single spaces.
     */
    @Override
    public void receivedMsg(String msg) {
        Log.e(TAG, "receivedlockMsg:" + msg);
        if (msg.startsWith("")) {
            return;
        }

        String[] formatMsg = msg.split(" ");

        // Fewer than nine tokens are ignored, and the third token selects the reply type.
        if (formatMsg.length > 8) {
            int parseInt = Utils.hexStringToDecimal(formatMsg[2]);
            if (parseInt == Utils.hexStringToDecimal("35")) {
                // Tokens 3 and 4 form a payload length; adding 4 turns it into the last payload
                // index because the payload starts at index 5, so a length of 6 reads tokens 5
                // through 10.
                int length = Utils.hexStringToDecimal(Utils.hexString2Bytes(formatMsg[3] + formatMsg[4])) + 4;
                StringBuffer machineNo = new StringBuffer();
                for (int i = 5; i <= length; i++) {
                    machineNo.append(formatMsg[i]);
                }
                // The joined hex is turned into bytes and decoded into a machine number, which
                // starts the server query chain.
                machineNo_ = Utils.hexStringToMachineNo(Utils.hexStringToByteArray(machineNo.toString()));

                getUser_machine_query(machineNo_);
                return;
            } else if (parseInt == Utils.hexStringToDecimal("")) {
                upd_unlock_write();
                return;
            } else if (parseInt == Utils.hexStringToDecimal("50")) {

                // Tokens 6 to 10 give start year, month, day, hour and minute, and tokens 11 to 15
                // give the same for the end. Each date is rebuilt with "20" before the year,
                // two-wide parts via formatStrlength, and seconds fixed at "01".
                int unlock_starts = Utils.hexStringToDecimal(formatMsg[6]);

                int unlock_startM = Utils.hexStringToDecimal(formatMsg[7]);

                int unlock_startD = Utils.hexStringToDecimal(formatMsg[8]);

                int unlock_startH = Utils.hexStringToDecimal(formatMsg[9]);

                int unlock_startm = Utils.hexStringToDecimal(formatMsg[10]);

                int unlock_endss = Utils.hexStringToDecimal(formatMsg[11]);

                int unlock_endM = Utils.hexStringToDecimal(formatMsg[12]);

                int unlock_endD = Utils.hexStringToDecimal(formatMsg[13]);

                int unlock_endH = Utils.hexStringToDecimal(formatMsg[14]);

                int unlock_endm = Utils.hexStringToDecimal(formatMsg[15]);


                //锁 配置开锁开始时间
                machineStartDate = "20" + unlock_starts + "-" + formatStrlength(unlock_startM) + "-" + formatStrlength(unlock_startD) + " " +
                        formatStrlength(unlock_startH) + ":" +
                        formatStrlength(unlock_startm) + ":" + "01";

                //锁 配置开锁结束时间
                machineEndDate = "20" + unlock_endss + "-" + formatStrlength(unlock_endM) + "-" + formatStrlength(unlock_endD) + " " +
                        formatStrlength(unlock_endH) + ":" +
                        formatStrlength(unlock_endm) + ":" + "01";

                //设备总开锁次数
                int counts = Utils.hexStringToDecimal(Utils.hexString2Bytes(formatMsg[16] + formatMsg[17]));
                // Tokens 16 and 17 are joined and converted as one two-byte value; the remaining
                // count below uses tokens 18 and 19 the same way.
                machineTotalTimes = counts + "";

                //设备剩余次数
                int remain_counts = Utils.hexStringToDecimal(Utils.hexString2Bytes(formatMsg[18] + formatMsg[19]));
                machineRemainTimes = remain_counts + "";

                //锁的状态
                machineCurrentState = Utils.hexStringToDecimal(formatMsg[20]) + "";
                // A status reply needs at least 21 tokens, since token 20 carries the lock state
                // stored as a decimal string.
                return;
            } else if (parseInt == Utils.hexStringToDecimal("44")) {
                // Schedules BleGlobalKit to drop its lock callback 5 seconds later on the main
                // thread.
                try {
                    //5秒以后回调
                    Observable.timer(5000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            BleGlobalKit.getInstance().clearLockCallBack();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Parse failures in this block are printed and ignored.
                try {
                    int statu = Utils.hexStringToDecimal(formatMsg[5]);
                    int unlock_times = Utils.hexStringToDecimal(formatMsg[6]);
                    int cnts_needsync = Utils.hexStringToDecimal(formatMsg[7]);
                    Utils.hexStringToDecimal(formatMsg[8]);
                    Utils.hexStringToDecimal(formatMsg[9]);
                    Utils.hexStringToDecimal(formatMsg[10]);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

}

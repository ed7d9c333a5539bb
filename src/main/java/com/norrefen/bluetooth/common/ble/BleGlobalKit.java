/*
 * Keeps one shared Bluetooth LE link through the FastBle BleManager. Outgoing byte arrays are
 * queued, drained on worker threads and written to a fixed characteristic. Notifications from that
 * same characteristic are joined into whole frames and passed to up to two registered callbacks.
 * The device, retry counter and callbacks sit in fields that every caller of getInstance shares,
 * so setBleDevice must run before initBle, startNotify, getBleDevice or any send, and init
 * supplies the Application used for preferences and broadcasts. initBle starts notifications after
 * 600 ms, a notify failure retries on a timer, and success triggers a lock-info request; release
 * and removeBleDevice tear the link down.
 */
package com.norrefen.bluetooth.common.ble;

import android.annotation.SuppressLint;
import android.app.Application;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.utils.HexUtil;
import com.norrefen.bluetooth.app.AppContext;
import com.norrefen.bluetooth.app.AppManager;
import com.norrefen.bluetooth.app.PreferenceUtil;
import com.norrefen.bluetooth.common.FlavorUtils;
import com.norrefen.bluetooth.common.Utils;
import com.norrefen.bluetooth.service.BLECallBackDelegate;
import com.norrefen.bluetooth.service.FailedCallBackDelegate;
import com.norrefen.bluetooth.service.NotifyCallBackDelegate;
import com.norrefen.bluetooth.ui.DeviceScanActivity;
import com.norrefen.bluetooth.ui.base.BaseBLEActivity;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class BleGlobalKit {
    public final static String TAG = BleGlobalKit.class.getSimpleName() ;
    /**
     * Created lazily by getInstance under the class lock.
     */
    @SuppressLint("StaticFieldLeak")
    private static BleGlobalKit _instance;
    /**
     * Static, so every instance shares the current device; setBleDevice sets it, and release and
     * removeBleDevice set it back to null.
     */
    static BleDevice bleDevice;
    /**
     * Number of notify retries made so far; NotifyRetry increments it, release resets it to 0, and
     * a notify success leaves it unchanged.
     */
    static int retryTimesIndex;
    /**
     * onNotifyFailure retries while retryTimesIndex is at most this value, so with 3 up to four
     * retries run (index 0 to 3) before the failure is reported.
     */
    static int retryTimesMax = 3;
    /**
     * Kept from the first init call with a non-null value; used for preferences, broadcasts and
     * voice playback.
     */
    Application context;
    /**
     * Receives write failures from WriteCallback; set by the FailedCallBackDelegate overload of
     * sendMsgWithBytes.
     */
    FailedCallBackDelegate failedCallBack;
    /**
     * Set by initBle and told the final notify outcome: success, or failure once the retries are
     * used up.
     */
    NotifyCallBackDelegate notifyCallBackDelegate;
    /*============ 指令盒回调  ============================================================*/
    private BLECallBackDelegate mBLECallBack;
    /*============ 智能锁回调 ==============================================================*/
    private BLECallBackDelegate mBLELockCallBack;
    /**
     * When true, onDisConnected runs its return handling and removeBleDevice calls
     * mBLECallBack.disconnected; onNotifySuccess sets it back to true.
     */
    private boolean isBackMainAct = true;
    /**
     * Holds subscriptions from addDisposable until clearRxBusDisposables or release.
     */
    private final CompositeSubscription rxBusDisposables = new CompositeSubscription();
    /**
     * Pending 600 ms retry timer from onNotifyFailure; it is cancelled when data arrives, on
     * success and on the final failure.
     */
    Subscription notifySubscription;
    /**
     * Pending 600 ms timer from initBle; startNotify cancels it before it subscribes.
     */
    private Subscription reTryNotifySubscription;
    /*============ 服务UUID ================================================================*/
    private String uuid_service = "0000ffe0-0000-1000-8000-00805f9b34fb";
    /*============ Notify UUID =============================================================*/
    private String uuid_notify = "0000ffe1-0000-1000-8000-00805f9b34fb";
    /*============ 接收的数据 ===============================================================*/
    private StringBuffer mReceiveDatas = new StringBuffer();
    /**
     * The setting persists: every sendMsgWithBytes(byte[], boolean) call, including the
     * one-argument overload, which passes false, overwrites it for all later writes.
     */
    private boolean isCutter = false;//    isCutter 默认是false，只有在切藤器的时候才是true

    /**
     * initBle uses this to find the characteristic; it holds the same value as uuid_notify.
     */
    private static final UUID TEST_CHARACTERISTIC_UUID = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");

    /*============ 存放MSG对象的队列 =========================================================*/
    private final int MessageQueueCapacity = 100;
    /**
     * Filled by addToQueueBytes and drained in FIFO order by ThreadUnpackSendMSG.
     */
    ArrayBlockingQueue<byte[]> mSend_msg_queue = new ArrayBlockingQueue<byte[]>(
            MessageQueueCapacity);

    /**
     * Inserts a space before every second character, walking from the end down to index 2 so that
     * earlier insert positions don't shift; e.g. "7E7E45" becomes "7E7E 45", then "7E 7E 45".
     */
    private static String addSpaces(String text) {
        StringBuffer sb = new StringBuffer(text);
        for (int i = sb.length() - 2; i >= 2; i -= 2) {
            sb.insert(i, " ");
        }
        return sb.toString();
    }

    /**
     * Drops any partial frame that dealData is holding, so stale bytes can't become the start of
     * the next frame.
     */
    final void clearAllReceiveDatas() {
        mReceiveDatas.setLength(0);
    }

    public static BleGlobalKit getInstance() {
        if (_instance == null) {
            synchronized (BleGlobalKit.class) {
                if (_instance == null) {
                    _instance = new BleGlobalKit();
                }
            }
        }
        return _instance;
    }

    /**
     * Handles one notification chunk: dealData turns it into a spaced hex frame, or into an empty
     * string while the frame is incomplete or after it is discarded.
     */
    final void onDataReceive(byte[] data) {
        if (data == null || data.length <= 0) {
            return;
        }
        String mData = dealData(data); //标准数据
        // One fixed frame is logged at debug level and all others at error level.
        if (mData != null && mData.equalsIgnoreCase("7E 7E 45 00 01 66 B9 B6 AA")) {
            Log.d(TAG, ">>> 接收到心跳 mData: " + mData);
        } else {
            Log.e(TAG, ">>> 接收到 mData: " + mData);
        }
        // dealData never returns null, so an empty string passes this check and
        // Utils.dataValidation has to reject it.
        if (mData == null) {
            return;
        }
        Log.e(TAG, "收到:" + mData);
        if (!Utils.dataValidation(mData)) {
            Log.e(TAG, "--->数据验证不通过 msg: " + mData);
            return;
        }
        // A valid frame goes to both the command-box callback and the lock callback when both are
        // set.
        if (mBLECallBack != null) {
            mBLECallBack.receivedMsg(mData);
        }
        if (mBLELockCallBack != null) {
            mBLELockCallBack.receivedMsg(mData);
        }

        long timeSys = System.currentTimeMillis();

        if (mData.equalsIgnoreCase("7E 7E 45 00 01 66 B9 B6 AA")) {
            Log.d(TAG, ">>> mData: " + mData);
        } else {
            Log.e(TAG, ">>> mData: " + mData);
        }

        // Voice alerts are skipped when FlavorUtils.isAllInOne is true.
        if (!FlavorUtils.isAllInOne()) {//警告弹窗音频
            BaseBLEActivity.playVoice(context, mData);
        }
    }

    /**
     * Stores the current time under "heart_stop_time" and broadcasts "exra_action_heart" with the
     * result as "state"; the time is stored even when context is null and no broadcast is sent.
     */
    private void sendBroadcastToNewMainAct(boolean result) {
        PreferenceUtil.commitLong("heart_stop_time", System.currentTimeMillis());
        Intent intent = new Intent("exra_action_heart");
        intent.putExtra("state", result);
        intent.putExtra("message", "收到广播");
        if (context != null) {
            context.sendBroadcast(intent);
        }
    }


    /**
     * Writes one queued message on a drain thread. The gap between packets depends on the MTU: 5
     * at 23 or less, otherwise 2. The "ble_update_waiting_times" preference turns either value
     * into 10, and cutter mode forces 20. E.g. MTU 185 with the preference on gives 2 * 5 = 10.
     */
    final void wirteByteToDevice(byte[] contents) {

        Log.e(TAG, "---->Thread.currentThread(): " + Thread.currentThread());
        int currentMtuChanged = AppContext.getInstance().getMtu();
        Log.e(TAG, "---->mtu: " + currentMtuChanged);
        long delayTime;
        if (currentMtuChanged <= 23) {
            delayTime = 5;
        } else {
            delayTime = 2;
        }
        PreferenceUtil.init(context);
        boolean isBleUpdateWaitingTimes = PreferenceUtil.getBoolean("ble_update_waiting_times", false);
        if (isBleUpdateWaitingTimes) {
            if (delayTime == 2) {
                delayTime = 5 * delayTime;
            } else if (delayTime == 5) {
                delayTime = 2 * delayTime;
            } else {
                delayTime = 10;
            }
        }
        // Caps every non-cutter case at 10.
        if (delayTime >= 10) {
            delayTime = 10;
        }

        if (isCutter) {
            delayTime = 20;
            Log.e(TAG, "---> is cutter.");
        } else {
            Log.e(TAG, "---> is machine.");
        }
        // Writes go to uuid_notify, the same characteristic that notifications come from, with
        // packet splitting and send-next-after-success enabled; delayTime is the gap between
        // packets, and WriteCallback handles the results.
        BleManager.getInstance().write(bleDevice,
                uuid_service,
                uuid_notify,
                contents,
                true, true, delayTime,
                new WriteCallback(this));
    }

    public void addDisposable(Subscription subscription) {
        rxBusDisposables.add(subscription);
    }

//    ================== 队列 =====================================================================

    public void addToQueueBytes(byte[] array) {
        try {
            // Capacity is 100, and every call starts its own drain thread, so several threads may
            // drain the queue at the same time.
            mSend_msg_queue.add(array);
            int size = mSend_msg_queue.size();
            Log.e(TAG, "mSend_msg_queue size: " + size);
            ThreadUnpackSendMSG thread = new ThreadUnpackSendMSG(this, this);
            thread.start();
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels the pending notify-retry timer if one is still live.
     */
    public void clearNotifySubscription() {
        if (notifySubscription != null && !notifySubscription.isUnsubscribed()) {
            notifySubscription.unsubscribe();
        }
    }

    public void clearReTryNotifySubscription() {
        if (reTryNotifySubscription != null && !reTryNotifySubscription.isUnsubscribed())
            reTryNotifySubscription.unsubscribe();
    }

    public void clearRxBusDisposables() {
        if (rxBusDisposables != null && !rxBusDisposables.isUnsubscribed()) {
            rxBusDisposables.clear();
        }
    }

    /**
     * Collects chunks in mReceiveDatas until a whole frame is present, synchronized on the
     * instance that owns the buffer. A frame starts with 7E7E, and L is the value
     * Utils.hexStringToDecimal gives for characters 6 to 9; the frame spans (5 + L + 3) * 2 hex
     * characters, e.g. L = 1 gives 18 characters (9 bytes). A complete frame is cut off, spaced
     * and returned, and any extra characters stay for the next call.
     */
    public synchronized String dealData(byte[] data) {
        // Hex without separators, which is why the prefix check below compares against "7E7E".
        String mData = HexUtil.formatHexString(data);
        mReceiveDatas.append(mData);
        Log.e(TAG, ">>>>>>>>>>>数据处理前收到hex:" + mData);
        String cmd = mReceiveDatas.toString().toUpperCase();
        Log.e(TAG, ">>>>>>>>>>>所有数据cmd:" + cmd);
        // 检查数据开头指令
        if (cmd.startsWith("7E7E")) {
            // A start of 10 or fewer characters is discarded rather than kept for the next chunk.
            if (cmd.length() > 10) {
                String header = cmd.substring(0, 6);
                String decimal = cmd.substring(6, 10);
                int dataLength = (5 + Utils.hexStringToDecimal(decimal) + 3) * 2;
                // Too short: keep everything and wait for more chunks.
                if (cmd.length() >= dataLength) {
                    String getData = cmd.substring(0, dataLength);
                    String retainData = cmd.substring(dataLength, cmd.length());
                    mReceiveDatas.setLength(0);//清空mReceiveDatas
                    mReceiveDatas.append(retainData);
                    return addSpaces(getData);
                } else {
                    // 数据不完整，返回空串并保留当前数据
                    return "";
                }
            } else {
                mReceiveDatas.setLength(0);//清空mReceiveDatas
                return "";
            }
        } else {
            // Any buffer that doesn't begin with the frame marker is thrown away whole.
            mReceiveDatas.setLength(0);
            return "";
        }
    }

    /**
     * Throws until setBleDevice has run, and again after release or removeBleDevice.
     */
    public BleDevice getBleDevice() {
        if (bleDevice == null) {
            throw new NullPointerException("BleGlobalKit必须先初始化");
        }
        return bleDevice;
    }

    /**
     * A null device does nothing; exceptions from the lock-info request are caught and printed.
     */
    public void getLock(BleDevice device) {
        if (device != null) {
            try {
                device.getName();
                //获取锁的信息
                AutoLockBleKit.getInstance().getlockInfo();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only the first non-null Application is kept, and later calls are ignored.
     */
    public void init(Application context) {
        if (this.context == null && context != null) {
            this.context = context;
        }
    }

    @SuppressLint({"RxLeakedSubscription", "RxSubscribeOnError"})
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void initBle(NotifyCallBackDelegate notifyCallBackDelegate) {
        this.notifyCallBackDelegate = notifyCallBackDelegate;
        if (bleDevice == null) {
            throw new NullPointerException("BleGlobalKit必须先初始化");
        }
        BluetoothGatt gatt = BleManager.getInstance().getBluetoothGatt(bleDevice);
        List<BluetoothGattService> services = gatt.getServices();
        for (BluetoothGattService service : services) {
            List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
            for (BluetoothGattCharacteristic characteristic : characteristics) {
                //过滤Characteristic
                if (characteristic.getUuid().equals(TEST_CHARACTERISTIC_UUID)) {
                    Log.e(TAG, "BleGlobalKit 找到蓝牙里面对应的UUID");
                    // 延迟600毫秒后开始订阅通知
                    reTryNotifySubscription = Observable.timer(600, TimeUnit.MILLISECONDS)
                            .subscribeOn(Schedulers.io())
                            .observeOn(Schedulers.io())
                            .subscribe(new DelayedNotifyStart(this));
                }
            }
        }
    }

    /**
     * Acts only while isBackMainAct is true: if AppManager reports DeviceScanActivity missing
     * (index < 0), FlavorUtils.finishOtherAllAct runs; a false result is then broadcast in either
     * case.
     */
    public void onDisConnected() {
        Log.e(TAG, "onDisConnected()");
        Log.e(TAG, "isBackMainAct:" + isBackMainAct);
        if (isBackMainAct) {
             int  indexValue = AppManager.getAppManager().searchDeviceScanActivity(DeviceScanActivity.class);
             Log.e(TAG, "indexValue:" + indexValue);
            if (indexValue < 0) {
                FlavorUtils.finishOtherAllAct();
            }
            sendBroadcastToNewMainAct(false);
        }
    }

    /**
     * Cancels both notify timers, drops buffered input, unregisters the BleManager callbacks for
     * the device, then clears the device and command-box callback and resets the retry count; the
     * lock callback stays until clearLockCallBack.
     */
    public void release() {
        releaseAllSubscription();
        clearAllReceiveDatas();
        BleManager.getInstance().removeConnectGattCallback(bleDevice);
        BleManager.getInstance().removeMtuChangedCallback(bleDevice);
        bleDevice = null;
        mBLECallBack = null;
        retryTimesIndex = 0;
        try {
            // The current subscriptions are cancelled and removed, and addDisposable still works
            // after release.
            clearRxBusDisposables();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void releaseAllSubscription() {
        clearReTryNotifySubscription();
        clearNotifySubscription();
    }

    /**
     * mBLECallBack.disconnected fires for any device while isBackMainAct is true, but the kit is
     * released only when device is the same object it holds.
     */
    public void removeBleDevice(BleDevice device) {
        Log.e(TAG, "removeBleDevice()");
        Log.e(TAG, "isBackMainAct:" + isBackMainAct);
        if (isBackMainAct && mBLECallBack != null) {
            mBLECallBack.disconnected();
        }
        if (device == bleDevice) {
            bleDevice = null;
            release();
        }
    }

    /**
     * Passes isCutter as false, so this overload also ends cutter mode for later writes.
     */
    public void sendMsgWithBytes(byte[] byteMsg) {
        sendMsgWithBytes(byteMsg, false);
        Log.e(TAG, "---->sendMsgWithBytes:" + Utils.print(byteMsg));
    }

    /**
     * A null callback keeps the one already set.
     */
    public void sendMsgWithBytes(byte[] byteMsg, BLECallBackDelegate mBLECallBack) {
        if (mBLECallBack != null) {
            this.mBLECallBack = mBLECallBack;
        }
        addToQueueBytes(byteMsg);
    }

    public void sendMsgWithBytes(byte[] byteMsg, FailedCallBackDelegate failedCallBack) {
        addToQueueBytes(byteMsg);
        this.failedCallBack = failedCallBack;
    }

    public void sendMsgWithBytes(byte[] byteMsg, boolean isCutter) {
        this.isCutter = isCutter;
        addToQueueBytes(byteMsg);
    }

    /**
     * Replaces the lock callback, even with null.
     */
    public void sendMsgWithBytesLock(byte[] byteMsg, BLECallBackDelegate mBLELockCallBack) {
        this.mBLELockCallBack = mBLELockCallBack;
        addToQueueBytes(byteMsg);

    }

    public void setAutoBackMainAct() {
        isBackMainAct = true;
    }

    public void setBLECallBack(BLECallBackDelegate mBLECallBack) {
        this.mBLECallBack = mBLECallBack;
    }

    public void setBleDevice(BleDevice bleDevice) {
        if (bleDevice == null) {
            throw new NullPointerException("BleGlobalKit必须先初始化");
        }
        BleGlobalKit.bleDevice = bleDevice;
    }

    public void clearLockCallBack() {
        this.mBLELockCallBack = null;
    }

    /**
     * Turns off the disconnect handling in onDisConnected and removeBleDevice until
     * setAutoBackMainAct or the next notify success.
     */
    public void setNotAutoBackMainAct() {
        isBackMainAct = false;
        Log.e(TAG, " setNotAutoBackMainAct() isBackMainAct: " + isBackMainAct);
    }

    /**
     * Cancels the initBle timer first, then subscribes to the shared characteristic, and
     * NotifyCallback handles the result.
     */
    public void startNotify() {
        clearReTryNotifySubscription();
        BleManager.getInstance().notify(bleDevice,
                uuid_service,
                uuid_notify,
                new NotifyCallback(this));
    }

    /**
     * Timer action from initBle; it runs startNotify on the io scheduler.
     */
    static class DelayedNotifyStart
            implements Action1<Long> {
        DelayedNotifyStart(BleGlobalKit owner) {
            this.owner = owner;
        }

        final BleGlobalKit owner;

        @Override
        public void call(Long aLong) {
            owner.startNotify();
        }
    }

    /**
     * Receives notify events and reaches the kit's state through owner.
     */
    static class NotifyCallback
            extends BleNotifyCallback {
        final BleGlobalKit owner;

        NotifyCallback(BleGlobalKit owner) {
            this.owner = owner;
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
        public void onCharacteristicChanged(byte[] data) {
            Log.e(BleGlobalKit.TAG, "onCharacteristicChanged()");
            owner.clearNotifySubscription();
            owner.onDataReceive(data);
        }

        @SuppressLint({"RxLeakedSubscription", "RxSubscribeOnError"})
        @Override
        public void onNotifyFailure(final BleException exception) {
            Log.e(BleGlobalKit.TAG, "onNotifyFailure() :" + exception.toString());
            owner.clearAllReceiveDatas();
            if (BleGlobalKit.retryTimesIndex > BleGlobalKit.retryTimesMax) {
                Log.e(BleGlobalKit.TAG, "连接错误！");
                owner.clearNotifySubscription();
                if (owner.notifyCallBackDelegate != null) {
                    owner.notifyCallBackDelegate.onNotifyFailure(exception);
                }
            } else {
                // 600毫秒后重试订阅
                owner.notifySubscription = Observable.timer(600, TimeUnit.MILLISECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .subscribe(new NotifyRetry(this));
            }
        }

        @Override
        public void onNotifySuccess() {
            Log.e(BleGlobalKit.TAG, "onNotifySuccess()");

            owner.clearAllReceiveDatas();
            PreferenceUtil.init(owner.context);
            PreferenceUtil.commitBoolean("isShowOneHintAct", false);
            owner.setAutoBackMainAct();
            owner.clearNotifySubscription();
            if (owner.notifyCallBackDelegate != null) {
                owner.notifyCallBackDelegate.onNotifySuccess();
            }
            Log.e(BleGlobalKit.TAG, "智能锁 getLock() isUpgrade:" + AutoConnectBleKit.getInstance().isUpgrade());
            if (!AutoConnectBleKit.getInstance().isUpgrade()) {
                Thread thread = new Thread(new LockInfoRequest(this));
                thread.start();
            }
        }

        /**
         * Waits 50 ms on its own thread, then asks the kit for lock info on the current device; an
         * interrupt skips the request.
         */
        static class LockInfoRequest implements Runnable {
            final NotifyCallback owner;

            LockInfoRequest(NotifyCallback owner) {
                this.owner = owner;
            }

            @Override
            public void run() {
                try {
                    Thread.sleep(50);
                    owner.owner.getLock(BleGlobalKit.bleDevice);
                    Log.e(BleGlobalKit.TAG, "getLock()");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Runs after the 600 ms retry timer: counts the retry, then subscribes again.
         */
        static class NotifyRetry implements Action1<Long> {
            final NotifyCallback owner;

            NotifyRetry(NotifyCallback owner) {
                this.owner = owner;
            }

            @Override
            public void call(Long aLong) {
                BleGlobalKit.retryTimesIndex++;
                owner.owner.startNotify();
            }
        }
    }

    /**
     * Passes write failures to failedCallBack when it is set; a success is only logged once the
     * last packet (current == total) is written.
     */
    static class WriteCallback
            extends BleWriteCallback {

        WriteCallback(BleGlobalKit owner) {
            this.owner = owner;
        }

        final BleGlobalKit owner;

        @Override
        public void onWriteFailure(final BleException exception) {
            Log.e(BleGlobalKit.TAG, "onWriteFailure:" + exception.toString());
            if (owner.failedCallBack != null) {
                owner.failedCallBack.onWriteFailure(exception);
            }
        }

        @Override
        public void onWriteSuccess(final int current, final int total, final byte[] justWrite) {
            if (current == total) {
                Log.e(BleGlobalKit.TAG, "222 write success, current: " + current
                        + " total: " + total
                        + " justWrite: " + HexUtil.formatHexString(justWrite, true));
            }
        }
    }

    /**
     * Drains mSend_msg_queue until it is empty, writing each message in FIFO order; owner and the
     * weak reference point to the same kit, because addToQueueBytes passes this for both.
     */
    static class ThreadUnpackSendMSG
            extends Thread {
        final BleGlobalKit owner;
        private WeakReference<BleGlobalKit> mBLEService;

        public ThreadUnpackSendMSG(BleGlobalKit owner, BleGlobalKit bleService) {

            this.owner = owner;
            mBLEService = new WeakReference<BleGlobalKit>(bleService);

        }

        @Override
        public void run() {
            super.run();
            BleGlobalKit bleService = mBLEService.get();
            // Another drain thread may empty the queue between the size check and remove; the
            // NoSuchElementException this causes is caught and the loop checks again.
            while (bleService.mSend_msg_queue != null && bleService.mSend_msg_queue.size() > 0) {
                try {
                    byte[] msg = bleService.mSend_msg_queue.remove();
                    owner.wirteByteToDevice(msg);
                    try {
                        Log.e(BleGlobalKit.TAG, "mSend_msg_queue WriteBytes.length : " + msg.length);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (NoSuchElementException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}

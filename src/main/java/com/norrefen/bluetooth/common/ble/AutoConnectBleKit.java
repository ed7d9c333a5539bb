/*
 * Keeps one shared connection to a saved machine alive. startAutoConnect resets the run state and
 * calls connect(). connect() either connects straight to a MAC address or scans for a device with
 * the given name. Each failed scan or connection goes through onConnectFailed, which schedules the
 * next connect() on a timer held in subscriptions. A successful connection hands the device to
 * BleGlobalKit.initBle with notifyCallBack, which posts the state event and tells the registered
 * delegates once. isStop, isScanning and retryTimesIndex are shared by all of these callbacks.
 * startDisConnect sets isStop and cancels the pending timers, so any late callback does nothing.
 */
package com.norrefen.bluetooth.common.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.util.Log;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.norrefen.bluetooth.app.AppContext;
import com.norrefen.bluetooth.app.PreferenceUtil;
import com.norrefen.bluetooth.bean.callback.ConnecteStateEvent;
import com.norrefen.bluetooth.common.StringUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * 自动连接已保存的机器
 * <p>
 * The main screens start it with the address saved under "AUTO_CONNECTE_MACHINE", the upgrade
 * screens with "DEVICE_ADDRESS" (isUpgrade true) to reconnect after the machine restarts. A
 * failed connection is retried retryTimesMax times, one second apart. Once connected, the device
 * goes to BleGlobalKit (setBleDevice, initBle); when its notifications are on, a
 * ConnecteStateEvent(true) marked as auto-connect is posted and the delegates are told.
 */
public class AutoConnectBleKit {
    public final static String TAG = AutoConnectBleKit.class.getSimpleName();
    @SuppressLint("StaticFieldLeak")
    private static AutoConnectBleKit _instance;

    /*============ 连接失败后的重试次数 ========================================================*/
    private static final int retryTimesMax = 3;
    /**
     * Counts the retries scheduled since the last startAutoConnect, from 0 up to retryTimesMax.
     * The first attempt is not counted, so at most four attempts are made per run.
     */
    private int retryTimesIndex;
    /*============ 正在连接的 MAC 或机器名 =====================================================*/
    private String macOrName;
    /*============ 是否为升级重连（升级时不读取智能锁信息） =======================================*/
    private boolean isUpgrade = false;
    /*============ startDisConnect 之后不再处理回调 ===========================================*/
    private boolean isStop = true;
    /**
     * True from the start of a name scan until a match is found, the scan fails or it is
     * cancelled. onScanning and onScanFinished both check it, so only the first of them acts on a
     * scan.
     */
    private boolean isScanning = false;
    /**
     * The device from the last onConnectSuccess, cleared on disconnect. startDisConnect uses it
     * when BleGlobalKit holds no device.
     */
    private BleDevice bleDevice;

    /**
     * Both delegates are read when the notification result arrives, not when the connection
     * starts. They are cleared after the first result.
     */
    private NotifyCallBackDelegate notifyCallBackDelegate;
    private com.norrefen.bluetooth.service.NotifyCallBackDelegate serviceNotifyCallBackDelegate;

    /**
     * Holds the pending retry timers so that releaseAllSubscription can cancel them.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * 连接成功（通知已打开）时回调
     */
    public interface NotifyCallBackDelegate {
        void onNotifySuccess();
    }

    /**
     * Creates the shared instance on first use; later calls return the same object.
     */
    public static AutoConnectBleKit getInstance() {
        if (_instance == null) {
            synchronized (AutoConnectBleKit.class) {
                if (_instance == null) {
                    _instance = new AutoConnectBleKit();
                }
            }
        }
        return _instance;
    }

    /**
     * Posts the connection state to the screens. Only this kit posts true on its own, so a true
     * it posts is marked as an auto-connect (the main screens then close their waiting dialog).
     */
    public static void postEventBus(boolean isSuccess) {
        ConnecteStateEvent event = new ConnecteStateEvent(isSuccess);
        // A false event is never marked as an auto-connect.
        event.setAutoConnext(isSuccess);
        EventBus.getDefault().post(event);
    }

    public boolean isUpgrade() {
        return isUpgrade;
    }

    /**
     * startAutoConnect overwrites this value with its own argument.
     */
    public void setUpgrade(boolean upgrade) {
        isUpgrade = upgrade;
    }

    /**
     * The delegate is told once, when the connection started next has its notifications on.
     */
    public void setNotifyCallBackDelegate(NotifyCallBackDelegate notifyCallBackDelegate) {
        this.notifyCallBackDelegate = notifyCallBackDelegate;
    }

    /**
     * Unlike the other delegate, the service delegate is also told when turning on notifications
     * fails.
     */
    public void setNotifyCallBackDelegate(com.norrefen.bluetooth.service.NotifyCallBackDelegate notifyCallBackDelegate) {
        this.serviceNotifyCallBackDelegate = notifyCallBackDelegate;
    }

    /**
     * 开始自动连接
     *
     * @param macOrName 机器的 MAC 地址（或蓝牙名称，此时先扫描找到该机器）
     * @param isUpgrade 是否为升级时的重连
     */
    public void startAutoConnect(String macOrName, boolean isUpgrade) {
        Log.e(TAG, "startAutoConnect() macOrName: " + macOrName + " isUpgrade: " + isUpgrade);
        // Cancels any retry timer left by an earlier run. Otherwise that timer could start a
        // second connection attempt to the new target.
        releaseAllSubscription();
        this.macOrName = macOrName;
        this.isUpgrade = isUpgrade;
        // While isStop is true, connect, onConnectFailed and onConnectSuccess do nothing, so it
        // must be cleared before connect().
        this.isStop = false;
        // Gives every new run the full retryTimesMax retries.
        this.retryTimesIndex = 0;
        BleGlobalKit.getInstance().init(AppContext.getInstance());
        connect();
    }

    /**
     * 停止自动连接并断开当前机器。No disconnect event follows; the callers post the state.
     */
    public void startDisConnect() {
        Log.e(TAG, "startDisConnect()");
        // Set first, so callbacks that arrive during the teardown below return early or drop their
        // connection.
        isStop = true;
        releaseAllSubscription();
        // Cancelling the scan stops onScanning from connecting later. Clearing the flag makes
        // onScanFinished ignore the scan's end.
        if (isScanning) {
            isScanning = false;
            BleManager.getInstance().cancelScan();
        }
        BleDevice device = BleGlobalKit.bleDevice != null ? BleGlobalKit.bleDevice : bleDevice;
        if (device != null) {
            BleManager.getInstance().disconnect(device);
        }
        // release() detaches the GATT callbacks, so the disconnect above reports nothing.
        BleGlobalKit.getInstance().release();
        bleDevice = null;
        // Cleared so that a later run cannot notify listeners registered for this one.
        notifyCallBackDelegate = null;
        serviceNotifyCallBackDelegate = null;
    }

    public void releaseAllSubscription() {
        // Only a live composite needs unsubscribing; the null check covers a missing one.
        if (subscriptions != null && !subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
        }
        // An unsubscribed CompositeSubscription refuses new ones, so a fresh one takes its place.
        subscriptions = new CompositeSubscription();
    }

    /**
     * Does nothing when the run is stopped or has no target. When Bluetooth is off, it posts false
     * once and schedules no retry.
     */
    private void connect() {
        if (isStop || StringUtils.isEmpty(macOrName)) {
            return;
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            Log.e(TAG, "connect() bluetooth is off");
            postEventBus(false);
            return;
        }
        // checkBluetoothAddress accepts only upper-case hex in the "AA:BB:CC:DD:EE:FF" form. Any
        // other string, including a lower-case MAC, is treated as a name and looked up by
        // scanning.
        if (BluetoothAdapter.checkBluetoothAddress(macOrName)) {
            BleManager.getInstance().connect(macOrName, gattCallback);
        } else {
            // 按名称连接：先扫描
            isScanning = true;
            BleManager.getInstance().scan(new BleScanCallback() {
                @Override
                public void onScanStarted(boolean success) {
                    // A scan that could not start counts as a failed attempt and goes through the
                    // retry logic.
                    if (!success) {
                        isScanning = false;
                        onConnectFailed();
                    }
                }

                @Override
                public void onScanning(BleDevice device) {
                    // Needs an exact name match, and the first matching device wins. Clearing
                    // isScanning makes later results, and the scan end caused by cancelScan, do
                    // nothing.
                    if (isScanning && macOrName.equals(device.getName())) {
                        isScanning = false;
                        BleManager.getInstance().cancelScan();
                        BleManager.getInstance().connect(device, gattCallback);
                    }
                }

                @Override
                public void onScanFinished(List<BleDevice> scanResultList) {
                    // isScanning is still true only when the scan ended without a match, which
                    // counts as a failed attempt.
                    if (isScanning) {
                        isScanning = false;
                        onConnectFailed();
                    }
                }
            });
        }
    }

    /**
     * Retries one second later until retryTimesMax retries have failed, then posts false.
     */
    private void onConnectFailed() {
        // A stopped run neither retries nor posts an event.
        if (isStop) {
            return;
        }
        // With retryTimesMax 3: failures 1 to 3 raise the index to 1, 2 and 3 and retry; the
        // fourth finds 3 < 3 false and posts false.
        if (retryTimesIndex < retryTimesMax) {
            retryTimesIndex++;
            Log.e(TAG, "onConnectFailed() retry: " + retryTimesIndex);
            // The timer fires on the main thread. Adding it to subscriptions lets startAutoConnect
            // and startDisConnect cancel it before it runs.
            subscriptions.add(Observable.timer(1000, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            connect();
                        }
                    }));
        } else {
            postEventBus(false);
        }
    }

    /**
     * Shared by direct and scan-found connections, so both report through the same retry and
     * success paths.
     */
    private final BleGattCallback gattCallback = new BleGattCallback() {
        @Override
        public void onStartConnect() {
            Log.e(TAG, "onStartConnect()");
        }

        @Override
        public void onConnectFail(BleDevice device, BleException exception) {
            Log.e(TAG, "onConnectFail() " + exception);
            // Every GATT connection failure goes through the same retry count as scan failures.
            onConnectFailed();
        }

        @Override
        public void onConnectSuccess(BleDevice device, BluetoothGatt gatt, int status) {
            Log.e(TAG, "onConnectSuccess() " + device.getName() + " " + device.getMac());
            // The connection finished after startDisConnect, so it is dropped instead of being
            // handed on.
            if (isStop) {
                BleManager.getInstance().disconnect(device);
                return;
            }
            bleDevice = device;
            // The name is saved only when non-empty, so a nameless device does not overwrite the
            // stored name.
            if (StringUtils.isNotEmpty(device.getName())) {
                PreferenceUtil.init(AppContext.getInstance());
                PreferenceUtil.commitString("AUTO_CONNECTE_NAME", device.getName());
            }
            BleGlobalKit.getInstance().setBleDevice(device);
            // No success event is posted here. It waits until notifyCallBack reports that
            // notifications are on.
            BleGlobalKit.getInstance().initBle(notifyCallBack);
        }

        @Override
        public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
            Log.e(TAG, "onDisConnected() isActiveDisConnected: " + isActiveDisConnected);
            // Clears the device here and in BleGlobalKit, tells the observers, then posts false. A
            // lost connection is not retried.
            bleDevice = null;
            BleGlobalKit.getInstance().removeBleDevice(device);
            BleObserverManager.getInstance().notifyObserver(device);
            BleGlobalKit.getInstance().onDisConnected();
            postEventBus(false);
        }
    };

    /**
     * Receives the result of BleGlobalKit.initBle for the current connection.
     */
    private final com.norrefen.bluetooth.service.NotifyCallBackDelegate notifyCallBack = new com.norrefen.bluetooth.service.NotifyCallBackDelegate() {
        @Override
        public void onNotifyFailure(BleException exception) {
            Log.e(TAG, "onNotifyFailure() " + exception);
            // The delegate is copied before the fields are cleared. A new delegate set from inside
            // the call therefore survives. The plain delegate is cleared but not told about the
            // failure.
            com.norrefen.bluetooth.service.NotifyCallBackDelegate serviceDelegate = serviceNotifyCallBackDelegate;
            notifyCallBackDelegate = null;
            serviceNotifyCallBackDelegate = null;
            if (serviceDelegate != null) {
                serviceDelegate.onNotifyFailure(exception);
            }
            postEventBus(false);
        }

        @Override
        public void onNotifySuccess() {
            Log.e(TAG, "onNotifySuccess()");
            // Fields are cleared before the calls, so each delegate runs once. A delegate that
            // registers a new one during the call keeps it.
            NotifyCallBackDelegate delegate = notifyCallBackDelegate;
            com.norrefen.bluetooth.service.NotifyCallBackDelegate serviceDelegate = serviceNotifyCallBackDelegate;
            notifyCallBackDelegate = null;
            serviceNotifyCallBackDelegate = null;
            // The success event is posted before either delegate runs.
            postEventBus(true);
            if (delegate != null) {
                delegate.onNotifySuccess();
            }
            if (serviceDelegate != null) {
                serviceDelegate.onNotifySuccess();
            }
        }
    };
}

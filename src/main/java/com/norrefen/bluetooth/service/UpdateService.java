/*
 * Runs a firmware upgrade over Bluetooth LE as an Android service and reports its progress. A
 * start command with the start flag registers the service as the BLE callback and calls
 * connected(). After 500 ms that creates an UpgradeFirmwareTask, sends its handshake, and starts
 * both a 500 ms progress poll on the main thread and a 60 s stall check. BLE callbacks are
 * forwarded to the task and to an optional delegate set by a bound client. A disconnect, a stall,
 * stopSelf via updateSuccess or destruction all end in release(), which tears down the task, the
 * BLE links, pending callbacks and the wake lock.
 */
package com.norrefen.bluetooth.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.clj.fastble.BleManager;
import com.hss01248.notifyutil.NotifyUtil;
import com.norrefen.bluetooth.app.nag.R;
import com.norrefen.bluetooth.common.Events;
import com.norrefen.bluetooth.common.FlavorUtils;
import com.norrefen.bluetooth.common.Utils;
import com.norrefen.bluetooth.common.ble.AutoConnectBleKit;
import com.norrefen.bluetooth.common.ble.BleGlobalKit;
import com.norrefen.bluetooth.ui.task.UpgradeFirmwareTask;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class UpdateService extends Service implements BLECallBackDelegate {
    private static final String TAG = UpdateService.class.getSimpleName();

    /**
     * Static, so every instance shares it; connected() checks and sets it so startUpgrade runs
     * once until release() clears it.
     */
    public static boolean isUpgradeFlag = false;
    /**
     * Moves only forward: INITIAL in onCreate, UPDATING on the first accepted start command,
     * UPDATED in release. Nothing resets it to INITIAL, so this instance ignores later start
     * commands after release; a fresh instance starts again from onCreate.
     */
    private UpgradState mUpgradState;

    private enum UpgradState {
        STATE_INITIAL,    //初始化
        STATE_UPDATING,   //升级中
        STATE_UPDATED     //升级完成
    }

    private static final int FOREGROUND_ID = 1000;
    /**
     * One id for every progress, success and error notification, so each post replaces the
     * previous one.
     */
    private static final int notifyId = 1001;
    private String FILE_PATH = "";
    private int notifyResIcon = R.drawable.ic_launcher;
    /**
     * Percentage polled from the task by showProgress; 100 or more ends polling, and release
     * resets it to 0.
     */
    float progress = 0;
    private UpgradeFirmwareTask.TYPE UPGRADE_TYPE;

    /**
     * Optional listener set through setUpdateServiceDelegate; it receives connect and disconnect
     * events but only the one acknowledgement message matched in receivedMsg.
     */
    private BLECallBackDelegate mBLECallBackDelegate;
    private UpgradeFirmwareTask mUpgradeFirmwareTask;

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    private final IBinder mBinder = new LocalBinder();

    /**
     * Returned from onBind so a client in the same process can reach the service, for example to
     * set the delegate or read progress.
     */
    public class LocalBinder extends Binder {
        public UpdateService getService() {
            return UpdateService.this;
        }
    }

    private PowerManager.WakeLock wakeLock;

    @Override
    public void onCreate() {
        Log.e(TAG, "-------onCreate-------");
        super.onCreate();
        mUpgradState = UpgradState.STATE_INITIAL;
        initPowerManager();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e(TAG, "-------onStartCommand-------");
        try {
            if (intent != null) {
                boolean isStartUpgradFlag = intent.getBooleanExtra("extra_start_upgrad", false);
                FILE_PATH = intent.getStringExtra("extra_upgrad_file_path");

                // An unmatched type string leaves UPGRADE_TYPE unchanged, null on a fresh
                // instance. A missing type extra makes the equalsIgnoreCase call throw, the outer
                // catch absorbs it, and no upgrade starts.
                String upgradeType = intent.getStringExtra("extra_upgrad_type");
                if (upgradeType.equalsIgnoreCase(UpgradeFirmwareTask.TYPE.TYEP_BIN_1.toString())) {
                    UPGRADE_TYPE = UpgradeFirmwareTask.TYPE.TYEP_BIN_1;
                } else if (upgradeType.equalsIgnoreCase(UpgradeFirmwareTask.TYPE.TYEP_BIN_2.toString())) {
                    UPGRADE_TYPE = UpgradeFirmwareTask.TYPE.TYEP_BIN_2;
                } else if (upgradeType.equalsIgnoreCase(UpgradeFirmwareTask.TYPE.TYEP_FPGA.toString())) {
                    UPGRADE_TYPE = UpgradeFirmwareTask.TYPE.TYEP_FPGA;
                }

                // The state check makes repeated start commands during or after an upgrade no-ops.
                if (isStartUpgradFlag && (mUpgradState == UpgradState.STATE_INITIAL)) {
                    mUpgradState = UpgradState.STATE_UPDATING;
                    try {
                        BleGlobalKit.getInstance().setBLECallBack(this);
                        // Called directly rather than waiting for a BLE event; the task is still
                        // null here, so this only notifies the delegate and schedules
                        // startUpgrade.
                        this.connected();
                        Observable.timer(1000L, TimeUnit.MILLISECONDS)
                                .subscribeOn(Schedulers.io())
                                .observeOn(Schedulers.io())
                                .subscribe(new Action1<Long>() {
                                    @Override
                                    public void call(Long aLong) {
                                    }
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With START_NOT_STICKY the system does not recreate the service after the process is
        // killed, so an interrupted upgrade is not resumed.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.e(TAG, "-------onDestroy-------");
        super.onDestroy();
        release();
    }

    /**
     * Reached from disconnect, the stall timer and onDestroy, so it can run more than once; the
     * null checks, the held check on the wake lock and the nulled task let a repeat pass.
     */
    public void release() {
        Log.e(TAG, "-------release-------");
        mUpgradState = UpgradState.STATE_UPDATED;
        try {
            isUpgradeFlag = false;
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mainThreadHandler != null) {
            // Drops the pending progress tick, and any pending startUpgrade post on this handler,
            // which stops the poll loop.
            mainThreadHandler.removeCallbacksAndMessages(null);
        }

        if (mUpgradeFirmwareTask != null) {
            mUpgradeFirmwareTask.release();
        }
        mUpgradeFirmwareTask = null;
        BleManager.getInstance().disconnectAllDevice();
        AutoConnectBleKit.postEventBus(false);

        try {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        progress = 0;
    }

    /**
     * init PowerManager
     */
    private void initPowerManager() {
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
        // Not reference-counted, so one release() frees it however often acquire ran. Acquired in
        // onCreate with no timeout, it keeps the CPU awake until release().
        wakeLock.setReferenceCounted(false);
        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }

    private void sendConnectedCmd() {
        byte[] temByte = {126, 126, 69, 0, 1, 85};
        byte[] sendCmds = Utils.crc16(temByte);
        Log.d(TAG, "连接状态查询： " + Utils.print(sendCmds));
        BleGlobalKit.getInstance().sendMsgWithBytes(temByte);
    }

    private Handler mainThreadHandler;

    private void showProgress() {
        // A new main-looper handler each tick, so the field always points at the handler holding
        // the pending tick, which lets release() cancel it. Posted runnables run on the main
        // thread even when this is called from ThreadUpdateNotify.
        mainThreadHandler = new Handler(getMainLooper());
        mainThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Once progress reaches 100 the success notification is shown and no further tick
                // is scheduled, ending the loop.
                if (progress >= 100) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        buildProgressO(notifyId, notifyResIcon, getString(R.string.updateding_firmware_success), 100, 100);
                    } else {
                        NotifyUtil.buildProgress(notifyId, notifyResIcon, getString(R.string.updateding_firmware_success), 100, 100).show();
                    }
                } else {
                    if (mUpgradeFirmwareTask != null) {
                        progress = mUpgradeFirmwareTask.getCurrentProgressValue();
                        Events.UpgradeProgressEvent.sendEvent(progress);
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // The float is truncated for display: 42.7 shows as 42.
                        buildProgressO(notifyId, notifyResIcon, getString(R.string.updateding_firmware), (int) progress, 100);
                    } else {
                        NotifyUtil.buildProgress(notifyId, notifyResIcon, getString(R.string.updateding_firmware), (int) progress, 100).show();
                    }

                    // Reschedules itself, so the notification and UpgradeProgressEvent refresh
                    // every 500 ms until progress reaches 100 or release() removes the pending
                    // tick.
                    showProgress();
                }
            }
        }, 500);
    }


    /**
     * Starts the first progress tick from a background thread; the service is held weakly, and
     * locking on this class object keeps concurrent starts from interleaving.
     */
    private class ThreadUpdateNotify extends Thread {
        private WeakReference<UpdateService> mUpdateService;

        public ThreadUpdateNotify(UpdateService updateService) {
            mUpdateService = new WeakReference<UpdateService>(updateService);
        }

        @Override
        public void run() {
            super.run();
            UpdateService service = mUpdateService.get();
            synchronized (getClass()) {
                service.showProgress();
            }
        }
    }

    /**
     * Stall window in seconds; 60 gives a 60000 ms sleep in startTimer.
     */
    private int timeOutValue = 60;// 超时时间长度s

    /**
     * 超时提示
     */
    private void startTimer() {
        // A single check rather than a repeating one. It reads the current frame number, sleeps
        // timeOutValue seconds and compares. Frame 5 before and still 5 after means no frame
        // advanced, so the service stops, shows the retry notification unless progress already
        // reached 100, and releases. If the frame changed, nothing happens and no further check
        // follows.
        new Thread(new Runnable() {
            public void run() {
                try {
                    int current = 0;
                    // If the task does not exist yet, the thread ends at once without checking.
                    if (mUpgradeFirmwareTask != null) {
                        current = (mUpgradeFirmwareTask != null) ? mUpgradeFirmwareTask.getCurrentFrame() : 0;// 获取开始帧号
                        Thread.sleep(timeOutValue * 1000);
                        int after = (mUpgradeFirmwareTask != null) ? mUpgradeFirmwareTask.getCurrentFrame() : 0;// 获取超时后帧号
                        if (current == after) {
                            stopSelf();
                            try {
                                if (!(progress >= 100)) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        buildProgressO(notifyId, notifyResIcon, getString(R.string.updateding_firmware_error_retry), (int) progress, 100);
                                    } else {
                                        NotifyUtil.buildProgress(notifyId, notifyResIcon, getString(R.string.updateding_firmware_error_retry), (int) progress, 100).show();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            release();
                        }
                    }


                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    private void startUpgrade() {
        Log.e(TAG, "-------startUpgrade-------");
        // Type and file must be set on the task before handshake() sends the first command. The
        // icon is chosen before the notify thread starts so the first notification already uses
        // it.
        mUpgradeFirmwareTask = new UpgradeFirmwareTask(UpdateService.this);
        mUpgradeFirmwareTask.setCurrentType(UPGRADE_TYPE);
        mUpgradeFirmwareTask.setFileName(FILE_PATH);
        mUpgradeFirmwareTask.handshake();//发送握手指令
        notifyResIcon = FlavorUtils.getNotifyResIcon();
        new ThreadUpdateNotify(UpdateService.this).start();
        startTimer();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void connected() {
        Log.e(TAG, "connected()");
        if (mUpgradeFirmwareTask != null) {
            mUpgradeFirmwareTask.connected();
        }

        if (mBLECallBackDelegate != null) {
            mBLECallBackDelegate.connected();
        }

        // Reuses the handler if showProgress already created one, so release() can cancel this
        // post too.
        if (mainThreadHandler == null)
            mainThreadHandler = new Handler(getMainLooper());

        mainThreadHandler.postDelayed(new Runnable() {
            public void run() {
                // Gating on the static flag lets repeated connected() calls, from onStartCommand
                // and from BLE callbacks, start the upgrade only once.
                if (!isUpgradeFlag) {
                    isUpgradeFlag = true;
                    startUpgrade();
                    Log.e(TAG, "startUpgrade()1111");

                }
            }
        }, 500);
    }

    @Override
    public void disconnected() {
        Log.e(TAG, "disconnected()");
        if (mUpgradeFirmwareTask != null) {
            mUpgradeFirmwareTask.disconnected();
        }

        if (mBLECallBackDelegate != null) {
            mBLECallBackDelegate.disconnected();
        }

        // Any disconnect during the upgrade ends it. Both the task and the delegate are told
        // first, then the service stops and everything is released.
        stopSelf();
        release();
    }

    // 处理升级过程中的数据
    @Override
    public void receivedMsg(String ackMsg) {
        Log.e(TAG, "receivedMsg: " + ackMsg);
        if (mUpgradeFirmwareTask != null) {
            mUpgradeFirmwareTask.receivedMsg(ackMsg);
        }

        // Every message goes to the task; only this exact acknowledgement string, compared
        // case-insensitively, is also passed to the delegate.
        if (ackMsg.equalsIgnoreCase("7E 7E F2 00 01 66 0D 91 AA")) {
            Log.e(TAG, "已经成功接收到机器返回的 接受完命令");
            if (mBLECallBackDelegate != null) {
                mBLECallBackDelegate.receivedMsg(ackMsg);
            }
        }

    }

    public void setUpdateServiceDelegate(BLECallBackDelegate callback) {
        this.mBLECallBackDelegate = callback;
    }

    /**
     * Stops the service through an explicit intent; onDestroy then runs release().
     */
    public static void stop(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, UpdateService.class);
        context.stopService(intent);
    }

    public float getProgresses() {
        return progress;
    }

    public void updateSuccess() {
        // stopSelf leads to onDestroy and so to release(), which disconnects the BLE device and
        // resets progress.
        stopSelf();
    }

    public void sentTaskTestBtn() {
        // Resends the task's current frame on demand; does nothing before startUpgrade has created
        // the task.
        if (mUpgradeFirmwareTask != null) {
            mUpgradeFirmwareTask.sendCurrentFrame();
        }
    }


    private NotificationCompat.Builder mNotification;


    /**
     * The builder is created once and cached. After that, the content text is always replaced by
     * the upgrading string plus the percentage, so progress 42 shows that string followed by 42 %.
     * The text argument only seeds the first build, and the bar maximum is fixed at 100 rather
     * than taken from max.
     */
    public void buildProgressO(int id, int icon, CharSequence text, int progress, int max) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (mNotification == null) {
                mNotification = new NotificationCompat.Builder(this, "notify_id_update_firmware")
                        .setContentTitle(getString(R.string.app_name))
                        .setContentText(text.toString()).setProgress(100, progress, false)
                        .setWhen(System.currentTimeMillis())
                        .setSmallIcon(icon).setNumber(progress)
                        .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), icon)).setAutoCancel(true)
                        .setVibrate(new long[]{0})
                        .setSound(null);
            }
            mNotification.setContentText(getString(R.string.upgrading) + " " + progress + " %");
            mNotification.setProgress(100, progress, false);
            NotifyUtil.notify(id, mNotification.build());
        }
    }


}

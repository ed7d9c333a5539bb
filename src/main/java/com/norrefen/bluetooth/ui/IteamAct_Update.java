/*
 * Runs the firmware upgrade screen for a Bluetooth device, from the version check through the
 * transfer. A device reply arriving in receivedMsg records the board versions and asks the server
 * for firmware info. parseNetFirmware compares the two and sets preference flags, and the user's
 * confirmation leads to downloadAllNeedUpdateFile and downloadFile. After a download, startUpgrad
 * picks the task type and reconnects. Once notifications are up, UpdateService is started and
 * bound to perform the transfer. A polling thread (this activity's run) reads the service progress
 * every 500 ms and posts it through handler to the progress bar. Version fields must be filled by
 * the device reply before parseNetFirmware runs, since it compares against them.
 */
package com.norrefen.bluetooth.ui;

import android.Manifest;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import cn.bingoogolapple.update.BGADownloadProgressEvent;
import cn.bingoogolapple.update.BGAUpgradeUtil;

import com.alibaba.fastjson.JSON;
import com.clj.fastble.BleManager;
import com.clj.fastble.exception.BleException;
import com.norrefen.bluetooth.app.PreferenceUtil;
import com.norrefen.bluetooth.app.nag.R;
import com.norrefen.bluetooth.bean.FirmwareBean;
import com.norrefen.bluetooth.common.Events;
import com.norrefen.bluetooth.common.StringUtils;
import com.norrefen.bluetooth.common.TimerUtil;
import com.norrefen.bluetooth.common.UIHelper;
import com.norrefen.bluetooth.common.UpdateManager;
import com.norrefen.bluetooth.common.Utils;
import com.norrefen.bluetooth.common.ble.AutoConnectBleKit;
import com.norrefen.bluetooth.common.ble.BleGlobalKit;
import com.norrefen.bluetooth.netwok.ABSTaskListener;
import com.norrefen.bluetooth.netwok.HTTPRequest;
import com.norrefen.bluetooth.netwok.Net;
import com.norrefen.bluetooth.netwok.bean.JSONBase;
import com.norrefen.bluetooth.netwok.utils.HttpRequestManager;
import com.norrefen.bluetooth.service.BLECallBackDelegate;
import com.norrefen.bluetooth.service.NotifyCallBackDelegate;
import com.norrefen.bluetooth.service.UpdateService;
import com.norrefen.bluetooth.ui.base.RxBaseAppCompatActivity;
import com.norrefen.bluetooth.ui.task.UpgradeFirmwareTask;
import com.norrefen.bluetooth.ui.widget.CustomProgressDialog;
import com.norrefen.bluetooth.ui.widget.FlikerProgressBar;
import com.norrefen.bluetooth.ui.widget.dialog.AlertDialog;
import com.norrefen.bluetooth.ui.widget.dialog.DownloadingDialog;
import com.norrefen.bluetooth.ui.widget.dialog.SingleChooseAlertDialog;
import com.trello.rxlifecycle.LifecycleProvider;
import com.trello.rxlifecycle.android.ActivityEvent;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Implementing Runnable makes the activity the body of the progress-polling thread;
 * BLECallBackDelegate delivers device replies (receivedMsg) and link events, and
 * PermissionCallbacks receives EasyPermissions results.
 */
public class IteamAct_Update extends RxBaseAppCompatActivity implements BLECallBackDelegate, LifecycleProvider<ActivityEvent> ,Runnable, EasyPermissions.PermissionCallbacks {

    private String TAG = IteamAct_Update.class.getSimpleName();
    private static final int RC_PERMISSION_DOWNLOAD = 1;
    private static final int RC_PERMISSION_DELETE = 2;


    /**
     * Replaced by a new Thread each time updatedownloadProgressStart runs, so release and reLoad
     * only interrupt the most recently started polling thread.
     */
    private Thread mDownLoadProgressThread;// 下载
    /**
     * 升级服务
     */
    protected UpdateService updateService;
    /**
     * 网络请求管理器
     */
    protected HttpRequestManager httpRequestManager;

    /**
     * Holds the 600 ms delay that starts UpdateService after notifications succeed; the timer
     * callback unsubscribes it itself.
     */
    private Subscription subscription;
    /**
     * Holds the 2 s timer started when the device reports it has entered upgrade mode; that timer
     * only logs and then unsubscribes itself.
     */
    private Subscription subscriptionReTry;
    private DownloadingDialog mDownloadingDialog;

    private FlikerProgressBar mFlikerbar;
    /**
     * Whole-machine version as a decimal string, taken from the first version token of the device
     * reply; it is sent to the server in both firmware queries and stays empty until that reply
     * arrives.
     */
    private String ver_machine = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The flag is added before super.onCreate so the screen stays on through a long transfer.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.iteam_act_update);

        // 检测当前是否正在升级
        boolean isUpdatingNow = upgradeHolder.isUpgrading();
        Log.e(TAG, "isUpgrading: " + isUpdatingNow);

        // Takes the service reference kept by upgradeHolder, so a reopened screen can poll an
        // upgrade already in progress before any new binding happens.
        updateService = upgradeHolder.getUpdateService();
        httpRequestManager = HttpRequestManager.getAppManager();

        initView();

        downloadProgresslistener();

        // Keeps the bar's running/stopped animation state in step with upgradeHolder.isUpgrading()
        // whenever the timer callback fires.
        TimerUtil.getInstance().startTimer(1, new TimerUtil.OnTimerCallBack() {
            @Override
            public void done() {
                if (upgradeHolder.isUpgrading()) {
                    mFlikerbar.setStop(false);
                } else {
                    mFlikerbar.setStop(true);
                }
            }
        });

        updatedownloadProgressStart();

        findViewById(R.id.sendTaskBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (updateService != null) {
                    updateService.sentTaskTestBtn();
                }
            }
        });

        // isShowProgressBar gates the polling loop in run; release clears it to end polling.
        isShowProgressBar = true;
    }

    /**
     * Local path of the most recently downloaded firmware file, set in downloadFile's onNext and
     * passed to UpdateService as the "extra_upgrad_file_path" extra.
     */
    private String filePath = "";

    /**
     * 开始升级文件 BIN
     *
     * @param filePath
     */
    private void startUpgrad(String filePath) {

        // Called only from downloadFile's onNext, after the firmware file is on disk; it ends by
        // reconnecting, and the transfer itself starts from the notify callback in AutoReConnect.
        Log.e(TAG, "startUpgrad()");

        UIHelper.ToastMessage(this, getString(R.string.firmware_updating_success));

        // 固件 网络升级标识位、
        boolean mainNeedUpdate = PreferenceUtil.getBoolean("hardware_main_need_update", false);
        boolean ctrlNeedUpdate = PreferenceUtil.getBoolean("hardware_ctrl_need_update", false);
        boolean logicNeedUpdate = PreferenceUtil.getBoolean("hardware_logic_need_update", false);

        // 设置升级类型
        if (filePath.contains("Main")) {
            // The task type is picked from the downloaded file's path, for example a path
            // containing "Main" gives TYEP_BIN_1; the chosen type later travels to UpdateService
            // as the "extra_upgrad_type" string extra.
            type = UpgradeFirmwareTask.TYPE.TYEP_BIN_1;
        } else if (filePath.contains("")) {
            type = UpgradeFirmwareTask.TYPE.TYEP_BIN_2;
        } else if (filePath.contains("Logic")) {
            type = UpgradeFirmwareTask.TYPE.TYEP_FPGA;
        }
        Log.e(TAG, "type.toString(): " + type.toString());

        // 是否强制升级
        if (isForceUpgrad == true) {
            Log.e(TAG, "");
            BleGlobalKit.getInstance().setNotAutoBackMainAct(); // 不自动返回了
        } else {
            Log.e(TAG, "");
        }

        // 重新连接设备，完成后进行 升级操作 
        AutoReConnect();
    }

    private void updatedownloadProgressStart() {
        //启动线程 ，定时查询进度
        mDownLoadProgressThread = new Thread(this);
        mDownLoadProgressThread.start();
    }

    /**
     * Created on the main thread, so handleMessage runs on the UI thread; both the polling thread
     * and the download observer post a boxed Float percentage in msg.obj.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // Rounds to two decimals, e.g. 37.456 becomes Math.round(3745.6) = 3746, then 3746
                // / 100f = 37.46; a non-Float obj throws and is caught below.
                float amount = (float) (Math.round((Float) msg.obj * 100)) / 100;
                mFlikerbar.setProgress(amount);
                if (msg.arg1 == 100) {
                    mFlikerbar.finishLoad();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void initView() {
        // Tapping the bar clears the "isShowOneHintAct" flag read in onResume, so the hint screen
        // is not shown again.
        mFlikerbar = (FlikerProgressBar) findViewById(R.id.mFlikerbar);
        mFlikerbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PreferenceUtil.init(context);
                PreferenceUtil.commitBoolean("isShowOneHintAct", false);

                // Dropping the selection dialog lets receivedMsg build a fresh one on the next
                // forced-upgrade request.
                dailog = null;

                // While no upgrade is running, a tap sends the Utils.crc16 command to the device,
                // once through onTestClick and once here; the device's replies come back through
                // receivedMsg.
                if (!upgradeHolder.isUpgrading()) {
                    onTestClick(null);

                    byte[] crc16 = Utils.crc16(new byte[]{});
                    Log.e(TAG, "" + Utils.print(crc16));
                    sendBleMsg(crc16, IteamAct_Update.this);
                }
            }
        });
    }

    /**
     * 下载进度监听
     */
    private void downloadProgresslistener() {
        // bindToLifecycle ends this subscription with the activity. Events update the UI only
        // while the download dialog is showing and the download is unfinished.
        BGAUpgradeUtil.getDownloadProgressEventObservable().compose(bindToLifecycle())
                .subscribe(new Action1<BGADownloadProgressEvent>() {
                    @Override
                    public void call(BGADownloadProgressEvent event) {
                        if (mDownloadingDialog != null && mDownloadingDialog.isShowing() && event.isNotDownloadFinished()) {
                            long progress = event.getProgress();
                            long total = event.getTotal();
                            // Both values are divided by 100 for the dialog, e.g. 250000 of
                            // 1000000 shows as 2500 of 10000.
                            long mProgress = Math.abs(progress / 100);
                            long totle = Math.abs(total / 100);
                            Log.e(TAG, "mProgress: " + mProgress);
                            Log.e(TAG, "totle: " + totle);
                            mDownloadingDialog.setProgress(mProgress, totle);

                            Message message = handler.obtainMessage();
                            // Float division gives a percentage such as 250000 * 100f / 1000000 =
                            // 25.0; a zero total yields Infinity or NaN instead of throwing.
                            message.obj = Math.abs(progress * 100f / total);
                            handler.sendMessage(message);
                        }
                    }
                });
    }

    /**
     * 是线程循环 的标记
     */
    private boolean isShowProgressBar = false;

    /**
     * 定时查询升级服务的进度
     */
    @Override
    public void run() {
        // The loop ends when the thread is interrupted, when isShowProgressBar goes false, or when
        // the service reports exactly 100. While updateService is null it only sleeps.
        try {

            while (!mDownLoadProgressThread.isInterrupted() && isShowProgressBar) {
                Log.e(TAG, ">>>>mUpdateService: " + updateService);

                if (updateService != null) {
                    float progresses = updateService.getProgresses();
                    Message message2 = handler.obtainMessage();
                    message2.obj = progresses;
                    handler.sendMessage(message2);

                    // Stopping at 100 leaves the bar on its final value instead of polling a
                    // finished service.
                    if (progresses == 100) {
                        break;
                    }
                }

                // An interrupt during this sleep throws InterruptedException, which the catch
                // below turns into the end of the thread.
                Thread.sleep(500);
            }

        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Reconnects to the address saved under "DEVICE_ADDRESS". The transfer is only started from
     * onNotifySuccess, so nothing happens unless notifications come up on the reconnected link.
     */
    private void AutoReConnect() {
        PreferenceUtil.init(this);
        final String deviceAddress = PreferenceUtil.getString("DEVICE_ADDRESS", "");

        // Each call replaces the delegate on the shared AutoConnectBleKit, so only the latest
        // activity instance receives the notify callbacks.
        AutoConnectBleKit.getInstance().setNotifyCallBackDelegate(new NotifyCallBackDelegate() {
            @Override
            public void onNotifyFailure(BleException exception) {
                Log.e(TAG, "onNotifyFailure() exception: " + exception.toString());
            }

            @Override
            public void onNotifySuccess() {
                Log.e(TAG, "onNotifySuccess() ");

                // 延时 600ms 后启动升级服务
                subscription = Observable.timer(600, TimeUnit.MILLISECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Long>() {
                            @Override
                            public void call(Long aLong) {

                                // The three extras tell the service to start at once, with the
                                // task type chosen in startUpgrad and the file path from the
                                // download.
                                Intent intent5 = new Intent(IteamAct_Update.this, UpdateService.class);
                                intent5.putExtra("extra_start_upgrad", true);
                                intent5.putExtra("extra_upgrad_type", type.toString());
                                intent5.putExtra("extra_upgrad_file_path", filePath);
                                startService(intent5);

                                // The service is started before binding because bindService below
                                // passes flags 0, which does not create the service; binding then
                                // delivers the binder to mServiceConnection.
                                bindService();
                                connected();

                                // The timer emits once; unsubscribing here just releases the
                                // subscription early.
                                if (subscription != null && !subscription.isUnsubscribed()) {
                                    subscription.unsubscribe();
                                }

                                // Resets the bar so polling of the newly started service begins
                                // from an empty display.
                                mFlikerbar.reset();
                            }
                        });

            }
        });
        AutoConnectBleKit.getInstance().startAutoConnect(deviceAddress, true);
    }

    @Override
    public void rxBusEventsAccept(Object o) {
        Log.e(TAG, "-----> rxBusEventsAccept() object:" + o);

        // Upgrade progress events are only logged; the bar is driven by the polling thread
        // instead.
        if (o instanceof Events.UpgradeProgressEvent) {
            float progress = ((Events.UpgradeProgressEvent) o).progress;
            Log.e(TAG, "-----> rxBusEventsAccept() progress:" + progress);
        }
    }

    @Override
    public void connected() {
        Log.e(TAG, "connected()");
        TimerUtil.getInstance().startTimer(1, new TimerUtil.OnTimerCallBack() {
            @Override
            public void done() {
            }
        });
    }

    @Override
    public void disconnected() {
        Log.e(TAG, "disconnected()");
    }

    @Override
    public void onBackClick(View v) {
        // Goes through onFinishThis, which asks for confirmation instead of leaving while an
        // upgrade is running.
        onFinishThis();
    }


    @Override
    protected void onResume() {
        super.onResume();

        // "isShowOneHintAct" is cleared when the bar is tapped; while it stays true, every resume
        // opens Hint_Error_Act.
        PreferenceUtil.init(context);
        boolean isFinishThis = PreferenceUtil.getBoolean("isShowOneHintAct", false);
        if (isFinishThis) {
            // 显示类型：还在升级，升级出错，强制升级中。。
            Hint_Error_Act.show(context);
        }
    }

    /**
     * Flags 0 means the bind succeeds only for a service that is already running, which
     * AutoReConnect ensures by calling startService first.
     */
    private void bindService() {

        try {
            Intent upgradService = new Intent(IteamAct_Update.this, UpdateService.class);
            bindService(upgradService, mServiceConnection, 0);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops polling and UI updates before unbinding, so no queued progress message reaches a
     * destroyed view. This runs from onDestroy and also from the exit confirmation, so the unbind
     * can happen twice; the try/catch absorbs the exception from unbinding a connection that is no
     * longer bound.
     */
    private void release() {

        if (mDownLoadProgressThread != null) {
            // 停止查询进度的子线程
            mDownLoadProgressThread.interrupt();
        }

        try {
            if (dailog != null) {
                dailog.isShow();
                dailog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (handler != null) {
            // 停止更新UI进度条
            handler.removeCallbacksAndMessages(null);
        }

        isShowProgressBar = false;
        try {
            if (mServiceConnection != null) {
                unbindService(mServiceConnection); // 在这里，解绑服务
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Clearing isRunning lets onFinishThis leave without the confirmation dialog when
        // upgradeHolder is idle.
        isRunning = false;
    }

    /**
     * After the storage grant, the download restarts from the stored preference flags, not from
     * the arguments of the original downloadFile call.
     */
    @AfterPermissionGranted(RC_PERMISSION_DOWNLOAD)
    private void onDownloadPermissionGranted() {
        downloadAllNeedUpdateFile();
    }

    /**
     * Needs the external storage write permission. Without it, the request goes out and a denial
     * closes the screen through onPermissionsDenied. If BGAUpgradeUtil reports a file for this
     * version as already downloaded, nothing is started. Otherwise onStart opens the progress
     * dialog, onNext stores the path and calls startUpgrad, and onError shows a toast.
     */
    public void downloadFile(String type, String str, String version) {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            if (!BGAUpgradeUtil.isApkFileDownloaded(version)) {
                BGAUpgradeUtil.downloadFile(type, str, version).subscribe(new Subscriber<File>() {
                    @Override
                    public void onCompleted() {
                        dismissDownloadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissDownloadingDialog();
                        UIHelper.ToastMessage(getApplicationContext(), getString(R.string.update_downfail));
                    }

                    @Override
                    public void onNext(File file) {
                        // A null file leaves the dialog to onCompleted and starts no upgrade.
                        if (file != null && true) {
                            dismissDownloadingDialog();
                            Log.e(TAG, "下载完成。是否安装" + file.toString());
                            String fileNamePath = file.toString();
                            filePath = fileNamePath;
                            startUpgrad(filePath);
                        }
                    }

                    @Override
                    public void onStart() {
                        //在下载文件之前做UI提示，打开等待框
                        showDownloadingDialog();
                    }
                });
            }
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.need_authorization_read_write), RC_PERMISSION_DOWNLOAD, perms);
        }
    }

    /**
     * 进度条弹框
     */
    private void showDownloadingDialog() {
        try {
            if (mDownloadingDialog == null) {
                mDownloadingDialog = new DownloadingDialog(this);
            }
            mDownloadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 进度条 消失
     */
    private void dismissDownloadingDialog() {
        try {
            if (mDownloadingDialog != null) {
                mDownloadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The cast to UpdateService.LocalBinder works only for a service in the same process. The
     * service is stored in upgradeHolder so later screens can reach it, and this activity becomes
     * its delegate so the service's BLE callbacks arrive here.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {

            // 1. 当前绑定自己活动中的 service..
            IteamAct_Update.this.updateService = ((UpdateService.LocalBinder) service).getService();
            if (updateService != null) {
                upgradeHolder.setUpdateService(updateService);

                // 2. 设置自己为 委托对象
                updateService.setUpdateServiceDelegate(IteamAct_Update.this);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // With the reference cleared, the polling loop keeps sleeping until a new binding
            // supplies a service.
            IteamAct_Update.this.updateService = null;
        }
    };


    private DialogInterface.OnCancelListener mCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            // Cancelling the progress dialog cancels every request in the shared
            // HttpRequestManager, not only the firmware query.
            httpRequestManager.cancelAllHttpRequest();
        }
    };


    /**
     * 检测更新功能
     */
    public void onUpdateSoftClick(View view) {
        // Checks for an app (not firmware) update through UpdateManager.
        UpdateManager.getUpdateManager().checkAppUpdate(this,
                null, false, "", 1);

    }

    /**
     * 发送测试指令
     */
    public void onTestClick(View view) {
        // Builds the command with Utils.crc16 and sends it through sendBleMsg; any reply is
        // handled in receivedMsg.
        byte[] text = new byte[]{};
        byte[] crc16 = Utils.crc16(text);
        Log.e(TAG, "" + Utils.print(crc16));
        sendBleMsg(crc16, this);
    }

    /**
     * 显示是否确认升级
     */
    private void hintAreYouUpdating() {
        // Shows the confirmation only when no upgrade is running, so a second upgrade cannot be
        // started on top of one in progress.
        if (!upgradeHolder.isUpgrading()) {
            //显示是否升级弹窗
            needUpgradDialog();
        } else {
            UIHelper.ToastMessage(this, getString(R.string.firmware_updating));
        }
    }

    /**
     * 进行版本号比对。
     */
    private void getNetVertion() {
        // Sends ver_machine to the server. The progress dialog is closed on both outcomes, success
        // goes to parseNetFirmware, and failure shows the server message. Queuing the request in
        // httpRequestManager lets mCancelListener cancel it.
        Log.e(TAG, "11ver_machine: " + ver_machine);
        CustomProgressDialog.show(this, mCancelListener);
        // 网络请求，版本号比对
        HTTPRequest request = Net.getFwInfo(getApplicationContext(), ver_machine, new ABSTaskListener<String>() {
            @Override
            public void onTaskFinished(HTTPRequest request, boolean isSuccess, String requestId, String data, String responseKey, JSONBase<String> response) {
                CustomProgressDialog.finish();
                if (isSuccess) {
                    //判断整个大的版本号是否有变化
                    parseNetFirmware(data);
                } else {
                    UIHelper.ToastMessage(getApplicationContext(), response.getMsg());
                }
            }
        });

        httpRequestManager.addHTTPRequest(request);
    }

    /**
     * Set to true only by the forced-upgrade reply in receivedMsg and never cleared here, so it
     * holds for the rest of this activity's life.
     */
    private boolean isForceUpgrad = false; // 默认不是 强制升级

    /**
     * Used only if startUpgrad matches none of its path tests; it is sent to UpdateService as a
     * string.
     */
    private UpgradeFirmwareTask.TYPE type = UpgradeFirmwareTask.TYPE.TYEP_BIN_1; // 默认是1号路径

    /**
     * Handles forced upgrades. Index -1 (the non-factory confirmation) downloads only the main
     * firmware. Indexes 0, 1 and 2 from the factory selection choose main, ctrl or logic. Each
     * choice first sets its need-update flag, and then downloadFile runs.
     */
    private void getQiangZhiNetVertion(final int index) {
        CustomProgressDialog.show(this, mCancelListener);
        // 网络请求，版本号比对
        HTTPRequest request = Net.getFwInfo(getApplicationContext(), ver_machine, new ABSTaskListener<String>() {
            @Override
            public void onTaskFinished(HTTPRequest request, boolean isSuccess, String requestId, String data, String responseKey, JSONBase<String> response) {
                CustomProgressDialog.finish();

                Log.e(TAG, "data: " + data);
                Log.e(TAG, "response: " + response);

                if (isSuccess) {

                    try {
                        if (index != -1) {

                            JSONObject jsonObject = new JSONObject(data);

                            String jsonData1 = "";
                            if (jsonObject.toString().contains("")) {
                                jsonData1 = jsonObject.getString("");
                            }

                            String jsonData2 = "";
                            if (jsonObject.toString().contains("")) {
                                jsonData2 = jsonObject.getString("");
                            }

                            String jsonData3 = "";
                            if (jsonObject.toString().contains("")) {
                                jsonData3 = jsonObject.getString("");
                            }

                            FirmwareBean firmwareBean_1 = JSON.parseObject(jsonData1, FirmwareBean.class);
                            FirmwareBean firmwareBean_2 = JSON.parseObject(jsonData2, FirmwareBean.class);
                            FirmwareBean firmwareBean_3 = JSON.parseObject(jsonData3, FirmwareBean.class);

                            // All three beans are dereferenced before the index is examined, so a
                            // missing entry for any board throws, the catch below logs it, and
                            // nothing is downloaded.
                            String uriPath_1 = firmwareBean_1.getUri();
                            String uriPath_2 = firmwareBean_2.getUri();
                            String uriPath_3 = firmwareBean_3.getUri();

                            if (index == 0) {
                                Log.e(TAG, "uriPath_1: " + uriPath_1);
                                PreferenceUtil.commitBoolean("hardware_main_need_update", true);
                                downloadFile("Main", firmwareBean_1.getUri(), firmwareBean_1.getVer_machine());
                            } else if (index == 1) {
                                Log.e(TAG, "uriPath_2: " + uriPath_2);
                                PreferenceUtil.commitBoolean("hardware_ctrl_need_update", true);
                                downloadFile("", firmwareBean_2.getUri(), firmwareBean_2.getVer_machine());
                            } else if (index == 2) {
                                Log.e(TAG, "uriPath_3: " + uriPath_3);
                                PreferenceUtil.commitBoolean("hardware_logic_need_update", true);
                                downloadFile("Logic", firmwareBean_3.getUri(), firmwareBean_3.getVer_machine());
                            }

                            // Any index other than 0, 1 or 2 downloads nothing but still sets the
                            // bar running.
                            mFlikerbar.setStop(false);
                        } else {

                            JSONObject jsonObject = new JSONObject(data);
                            String jsonData1 = jsonObject.getString("");
                            FirmwareBean firmwareBean_1 = JSON.parseObject(jsonData1, FirmwareBean.class);
                            String uriPath_1 = firmwareBean_1.getUri();
                            Log.e(TAG, "uriPath_1: " + uriPath_1);
                            PreferenceUtil.commitBoolean("hardware_main_need_update", true);
                            downloadFile("Main", firmwareBean_1.getUri(), firmwareBean_1.getVer_machine());

                            mFlikerbar.setStop(false);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    UIHelper.ToastMessage(getApplicationContext(), response.getMsg());
                }
            }
        });

        httpRequestManager.addHTTPRequest(request);
    }

    /**
     * On confirmation, this switches off the automatic return to the main screen and sends the
     * command. It also sets isRunning so that leaving asks first. After a 500 ms delay it
     * disconnects all devices. It then starts a fresh polling thread and begins the download.
     */
    private void needUpgradDialog() {
        new AlertDialog(IteamAct_Update.this).builder()
                .setTitle(getString(R.string.hint)).setMsg(getString(R.string.new_version_are_you_sure)).setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                BleGlobalKit.getInstance().setNotAutoBackMainAct(); // 不自动返回了

                byte[] crc16 = Utils.crc16(new byte[]{});
                sendBleMsg(crc16, IteamAct_Update.this);

                isRunning = true;
                Log.e(TAG, "自动进入升级模式 " + Utils.print(crc16));

                //延时再断开连接
                Observable.timer(500, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        Log.e(TAG, "");
                        BleManager.getInstance().disconnectAllDevice();
                    }
                });

                // Starts another polling thread; the field now points to it, so later interrupts
                // reach only this one.
                updatedownloadProgressStart();
                mFlikerbar.setStop(false);

                //下载需要升级的 BIN
                downloadAllNeedUpdateFile();
            }
        }).setNegativeButton(getString(R.string.cancle), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    /**
     * Downloads at most one image per call, checked in the order main, ctrl, logic. Each image
     * needs both its preference flag and its stored bean. For example, main false and ctrl true
     * with bean 2 stored downloads the ctrl image. The flags and beans are written by
     * parseNetFirmware or getQiangZhiNetVertion.
     */
    private void downloadAllNeedUpdateFile() {

        PreferenceUtil.init(this);
        boolean mainNeedUpdate = PreferenceUtil.getBoolean("hardware_main_need_update", false);
        boolean ctrlNeedUpdate = PreferenceUtil.getBoolean("hardware_ctrl_need_update", false);
        boolean logicNeedUpdate = PreferenceUtil.getBoolean("hardware_logic_need_update", false);

        Log.e(TAG, "main: " + mainNeedUpdate);
        Log.e(TAG, "" + ctrlNeedUpdate);
        Log.e(TAG, "logic: " + logicNeedUpdate);

        // 载入 固件
        String hardware_version_json_1 = PreferenceUtil.getString("hardware_version_bean_1", null);
        String hardware_version_json_2 = PreferenceUtil.getString("hardware_version_bean_2", null);
        String hardware_version_json_3 = PreferenceUtil.getString("hardware_version_bean_3", null);

        // A bean that fastjson cannot parse throws here; the catch logs it and no download starts.
        try {
            if (!StringUtils.isEmpty(hardware_version_json_1) && mainNeedUpdate) {
                FirmwareBean firmwareBean_1 = JSON.parseObject(hardware_version_json_1, FirmwareBean.class);
                downloadFile("Main", firmwareBean_1.getUri(), firmwareBean_1.getVer_machine());
            } else if (!StringUtils.isEmpty(hardware_version_json_2) && ctrlNeedUpdate) {
                FirmwareBean firmwareBean_2 = JSON.parseObject(hardware_version_json_2, FirmwareBean.class);
                downloadFile("", firmwareBean_2.getUri(), firmwareBean_2.getVer_machine());
            } else if (!StringUtils.isEmpty(hardware_version_json_3) && logicNeedUpdate) {
                FirmwareBean firmwareBean_3 = JSON.parseObject(hardware_version_json_3, FirmwareBean.class);
                downloadFile("Logic", firmwareBean_3.getUri(), firmwareBean_3.getVer_machine());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy; this teardown is also reached from the exit confirmation in
        // onFinishThis.
        release();
    }

    public void onClick(View v) {
        // Only the delete button has an action; the download button does nothing.
        if (v.getId() == R.id.btn_main_delete) {
            deleteFile();
        } else if (v.getId() == R.id.btn_main_download) {

        }
    }

    /**
     * Returns true only when the activity finishes at once. While upgradeHolder reports an upgrade
     * or isRunning is set, it shows a non-cancelable dialog and returns false, even if the user
     * then confirms. Confirming releases both BLE kits' subscriptions, stops auto-connect,
     * releases the service and this screen, and disconnects all devices before finishing.
     */
    public boolean onFinishThis() {

        boolean isTrue = false;

        if (upgradeHolder.isUpgrading() || isRunning) {
            // 此时，正在升级。。。不能中断。
            new AlertDialog(context).builder()
                    .setTitle(context.getString(R.string.hint))
                    .setCancelable(false)
                    .setMsg(context.getString(R.string.you_exit_upgrad_reboot))
                    .setPositiveButton(context.getString(R.string.sure), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            AutoConnectBleKit.getInstance().releaseAllSubscription();
                            BleGlobalKit.getInstance().releaseAllSubscription();

                            AutoConnectBleKit.getInstance().startDisConnect();

                            if (updateService != null) {
                                updateService.release();
                            }
                            release();
                            BleManager.getInstance().disconnectAllDevice();

                            finish();
                        }
                    })
                    .setNegativeButton(context.getString(R.string.cancle), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();

        } else {
            finish();
            isTrue = true;
        }

        return isTrue;
    }

    /**
     * A non-null value means the selection dialog is already built; this stops repeated
     * forced-upgrade replies from stacking dialogs. It is cleared on cancel and on a bar tap.
     */
    private SingleChooseAlertDialog dailog;//强制升级弹框
    /**
     * Device versions from the last version reply: index 0 is the whole machine, then main, ctrl
     * and logic. They stay 0 until a reply arrives, and parseNetFirmware compares server versions
     * against them.
     */
    private int version_0_tmp = 0;
    private int version_1_tmp = 0;
    private int version_2_tmp = 0;
    private int version_3_tmp = 0;

    /**
     * Parses the three firmware beans from the server reply. Each bean is stored as JSON under
     * "hardware_version_bean_1" to "_3" for downloadAllNeedUpdateFile to read. Each one's
     * ver_module is compared with the device version, and at most one need-update flag is set.
     * Each fastjson call has its own try, so a bad entry leaves that bean null instead of aborting
     * the rest.
     */
    private void parseNetFirmware(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            String jsonData1 = "";
            if (data.contains("")) {
                jsonData1 = jsonObject.getString("");
            }
            String jsonData2 = "";
            if (data.contains("")) {
                jsonData2 = jsonObject.getString("");
            }

            String jsonData3 = "";
            if (data.contains("")) {
                jsonData3 = jsonObject.getString("");
            }

            FirmwareBean firmwareBean_1 = null;
            FirmwareBean firmwareBean_2 = null;
            FirmwareBean firmwareBean_3 = null;
            try {
                firmwareBean_1 = JSON.parseObject(jsonData1, FirmwareBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                firmwareBean_2 = JSON.parseObject(jsonData2, FirmwareBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                firmwareBean_3 = JSON.parseObject(jsonData3, FirmwareBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }


            PreferenceUtil.init(this);

            try {
                PreferenceUtil.commitString("hardware_version_bean_1", JSON.toJSONString(firmwareBean_1));

            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                PreferenceUtil.commitString("hardware_version_bean_2", JSON.toJSONString(firmwareBean_2));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                PreferenceUtil.commitString("hardware_version_bean_3", JSON.toJSONString(firmwareBean_3));
            } catch (Exception e) {
                e.printStackTrace();
            }

            String beanData_1 = "";
            if (firmwareBean_1 != null) {
                beanData_1 = firmwareBean_1.getVer_machine();
            }

            String uriPath_1 = "";
            if (firmwareBean_1 != null) {
                uriPath_1 = firmwareBean_1.getUri();
            }

            String update_1 = "";
            if (firmwareBean_1 != null) {
                update_1 = firmwareBean_1.getVer_module();
            }

            String uriPath_2 = "";
            if (firmwareBean_2 != null) {
                uriPath_2 = firmwareBean_2.getUri();
            }
            String update_2 = "";
            if (firmwareBean_2 != null) {
                update_2 = firmwareBean_2.getVer_module();
            }

            String uriPath_3 = "";
            if (firmwareBean_3 != null) {
                uriPath_3 = firmwareBean_3.getUri();
            }
            String update_3 = "";
            if (firmwareBean_3 != null) {
                update_3 = firmwareBean_3.getVer_module();
            }

            Log.e(TAG, "uriPath_1: " + uriPath_1);
            Log.e(TAG, "uriPath_2: " + uriPath_2);
            Log.e(TAG, "uriPath_3: " + uriPath_3);
            boolean showUpdate = false;

            // StringUtils.toInt falls back to 0, so a missing bean or a non-numeric version is
            // compared as 0.
            int beanData_1_Ia = StringUtils.toInt(beanData_1, 0);
            int update_1_Ia = StringUtils.toInt(update_1, 0);
            int update_2_Ia = StringUtils.toInt(update_2, 0);
            int update_3_Ia = StringUtils.toInt(update_3, 0);

            Log.e(TAG, "" + version_0_tmp);
            Log.e(TAG, "" + update_1_Ia);
            Log.e(TAG, "" + update_2_Ia);
            Log.e(TAG, "" + update_3_Ia);

            Log.e(TAG, "" + version_0_tmp);
            Log.e(TAG, "" + version_1_tmp);
            Log.e(TAG, "" + version_2_tmp);
            Log.e(TAG, "" + version_3_tmp);

            // All three flags are cleared first, so a result from an earlier check cannot carry
            // over.
            PreferenceUtil.commitBoolean("hardware_main_need_update", false);
            PreferenceUtil.commitBoolean("hardware_ctrl_need_update", false);
            PreferenceUtil.commitBoolean("hardware_logic_need_update", false);

            // Only the first newer board counts, in the order main, ctrl, logic. For example, with
            // device versions main 3 and ctrl 5 and server versions 3 and 6, main is not newer (3
            // > 3 is false), so only the ctrl flag is set and logic is not checked.
            if (update_1_Ia > version_1_tmp) {
                showUpdate = true;
                PreferenceUtil.commitBoolean("hardware_main_need_update", true);
            } else {
                if (update_2_Ia > version_2_tmp) {
                    showUpdate = true;
                    PreferenceUtil.commitBoolean("hardware_ctrl_need_update", true);
                } else {

                    if (update_3_Ia > version_3_tmp) {
                        showUpdate = true;
                        PreferenceUtil.commitBoolean("hardware_logic_need_update", true);
                    }
                }
            }

            // If the server's machine version is above the device's, the mismatch dialog ends the
            // flow; its button does nothing, and the flags set above remain stored.
            if (beanData_1_Ia > version_0_tmp) {
                AlertDialog alertDialog0 = new AlertDialog(IteamAct_Update.this).builder();
                alertDialog0.setCancelable(false);
                alertDialog0.setTitle(getString(R.string.hint)).setMsg(getString(R.string.machine_number_mismatching))
                        .setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
            } else {
                if (showUpdate) {
                    hintAreYouUpdating();
                } else {
                    UIHelper.ToastMessage(this, getString(R.string.firmware_is_newest));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否强制升级。 是否需要显示升级。
     *
     * @param msg
     */
    @Override
    public void receivedMsg(String msg) {
        // Replies are space-separated hex tokens, and only messages longer than 20 characters are
        // parsed. Token 2 is the command. A reply whose command matches "44" must carry at least
        // 11 tokens, because tokens 5 to 10 are read as six version numbers.
        Log.e(TAG, "receivedMsg: " + msg);
        //获取 版本号

        if (msg == null) return;
        if (msg.length() > 20) {
            String[] split = msg.split(" ");

            String cmd = split[2];
            int i = Utils.hexStringToDecimal(cmd);
            Log.e(TAG, ">>>>>> cmd count: " + i);

            if (i == Utils.hexStringToDecimal("")) {
                return;
            } else if (i == Utils.hexStringToDecimal("46")) {
                //已进入升级模式

                Log.e(TAG, ">>>>>> 已经进入升级模式");

                // After the device reports upgrade mode, this 2 s timer only logs and then
                // unsubscribes itself.
                subscriptionReTry = Observable.timer(2000, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        Log.e(TAG, ">>>>>> 开始重新连接。");

                        if (subscriptionReTry != null && !subscriptionReTry.isUnsubscribed()) {
                            subscriptionReTry.unsubscribe();
                        }
                    }
                });

            } else if (i == Utils.hexStringToDecimal("44")) {
                //读取版本号，对比后判断是否需要升级
                int version_0 = Utils.hexStringToDecimal(split[5]);
                int version_1 = Utils.hexStringToDecimal(split[6]);
                int version_2 = Utils.hexStringToDecimal(split[7]);
                int version_3 = Utils.hexStringToDecimal(split[8]);
                int version_4 = Utils.hexStringToDecimal(split[9]);
                int version_5 = Utils.hexStringToDecimal(split[10]);

                // These fields feed the comparison in parseNetFirmware. The six values are also
                // saved to preferences under per-board keys.
                version_0_tmp = version_0;
                version_1_tmp = version_1;
                version_2_tmp = version_2;
                version_3_tmp = version_3;

                PreferenceUtil.init(this);
                PreferenceUtil.commitInt("hardware_version", version_0);
                PreferenceUtil.commitInt("hardware_version_Main", version_1);
                PreferenceUtil.commitInt("hardware_version_Ctrl", version_2);
                PreferenceUtil.commitInt("hardware_version_Logic", version_3);
                PreferenceUtil.commitInt("hardware_version_MainBoot", version_4);
                PreferenceUtil.commitInt("hardware_version_CtrlBoot", version_5);

                Log.e(TAG, ">>>>> version_1: " + version_0);
                Log.e(TAG, ">>>>> version_2: " + version_1);
                Log.e(TAG, ">>>>> version_3: " + version_2);
                Log.e(TAG, ">>>>> version_4: " + version_3);
                Log.e(TAG, ">>>>> version_5: " + version_4);
                Log.e(TAG, ">>>>> version_6: " + version_5);

                // ver_machine is version_0 in decimal text. runOnUiThread runs the dialog and
                // request work of getNetVertion on the main thread, whichever thread delivered the
                // reply.
                ver_machine = version_0 + "";
                Log.e(TAG, ">>>>> 整机版本号 ver_machine: " + ver_machine);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        getNetVertion();

                    }
                });

            } else if (i == Utils.hexStringToDecimal("45") && Utils.hexStringToDecimal(split[5]) == Utils.hexStringToDecimal("")) {
                Log.e(TAG, "");
                // Makes startUpgrad switch off the automatic return to the main screen for this
                // forced upgrade.
                isForceUpgrad = true; // 强制升级


                // Non-factory builds get a single confirmation that forces the main firmware only
                // (index -1). Factory builds get a selection dialog whose chosen index picks the
                // board.
                if (!Utils.isStaff(this)) {
                    // 非工厂版本，只强制升级 整机

                    if (forceUpgradeDialog == null) {
                        forceUpgradeDialog = new AlertDialog(IteamAct_Update.this).builder();

                        forceUpgradeDialog.setTitle(getString(R.string.hint)).setCancelable(false).setMsg(getString(R.string.upgrade_main_are_you_sure))
                                .setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        getQiangZhiNetVertion(-1);
                                    }
                                })
                                .setNegativeButton(getString(R.string.cancle), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        forceUpgradeDialog = null;
                                    }
                                }).show();
                    }
                } else {
                    // 工厂版本，选择需要升级的软件
                    if (dailog == null) {
                        dailog = new SingleChooseAlertDialog(IteamAct_Update.this).builder();
                        dailog.setTitle(getString(R.string.hint)).setCancelable(false)
                                .setMsg(getString(R.string.pls_choose_need_upgrad_software))
                                .setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The chosen value is passed on as the index: 0, 1 and 2
                                        // select main, ctrl and logic in getQiangZhiNetVertion.
                                        int chooseValue = dailog.getChooseValue();
                                        getQiangZhiNetVertion(chooseValue);
                                    }
                                })
                                .setNegativeButton(getString(R.string.cancle), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dailog = null;
                                    }
                                }).show();
                    }
                }
            }
        }
    }

    /**
     * Guards against showing the non-factory forced-upgrade confirmation more than once; see
     * receivedMsg.
     */
    AlertDialog forceUpgradeDialog = null; // 强制升级弹框
    /**
     * Set when the user confirms an upgrade and cleared in release; while true, leaving the screen
     * needs confirmation.
     */
    private boolean isRunning = false;


    /**
     * After the storage grant, the annotation reruns this method so the old files are deleted
     * without another tap.
     */
    @AfterPermissionGranted(RC_PERMISSION_DELETE)
    public void deleteFile() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            BGAUpgradeUtil.deleteOldFile();
        } else {
            EasyPermissions.requestPermissions(this, "使用 BGAUpdateDemo 需要授权读写外部存储权限!", RC_PERMISSION_DELETE, perms);
        }
    }


    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Any denial, for either request code, closes the screen.
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forwarding the result lets EasyPermissions call the callbacks above and the
        // @AfterPermissionGranted methods.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through onFinishThis, and the event is still passed to super
        // afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onFinishThis();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 重新加载
     *
     * @param view
     */
    public void reLoad(View view) {
        // Interrupts the current polling thread and starts a new one; the new loop only runs while
        // isShowProgressBar is still true, so after release nothing is polled.
        mDownLoadProgressThread.interrupt();
        mFlikerbar.reset();
        updatedownloadProgressStart();
    }

}

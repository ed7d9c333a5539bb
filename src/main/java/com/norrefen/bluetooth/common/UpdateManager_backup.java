/*
 * Checks a server for a newer app version, offers it in a dialog, then downloads and installs the
 * APK while a notification shows progress. checkAppUpdate queues an HTTP request. Its listener
 * turns the response into a Message, and a handler compares versions on its own thread, then shows
 * the update dialog, an "already latest" toast or a failure dialog. Choosing "update now" calls
 * downloadFile, which downloads with BGAUpgradeUtil once the storage permission is held. Progress
 * events feed DownNotifycationUtil, and the finished file goes to the installer. A second download
 * path streams the APK on a plain thread and reports through mHandler. The nested classes reach
 * the manager through its package-visible fields, so checkAppUpdate must set mContext and
 * mDownNotifycationUtil before any of them run.
 */
package com.norrefen.bluetooth.common;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import cn.bingoogolapple.update.BGADownloadProgressEvent;
import cn.bingoogolapple.update.BGAUpgradeUtil;

import com.alibaba.fastjson.JSON;
import com.norrefen.bluetooth.app.nag.R;
import com.norrefen.bluetooth.bean.UpgradeInfoTemp;
import com.norrefen.bluetooth.netwok.ABSTaskListener;
import com.norrefen.bluetooth.netwok.HTTPRequest;
import com.norrefen.bluetooth.netwok.Net;
import com.norrefen.bluetooth.netwok.bean.JSONBase;
import com.norrefen.bluetooth.netwok.utils.HttpRequestManager;
import com.norrefen.bluetooth.ui.widget.dialog.CustomDialog;
import com.norrefen.bluetooth.ui.widget.dialog.CustomDialog.Builder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import rx.Subscriber;
import rx.functions.Action1;

/**
 * App更新管理类
 */
public class UpdateManager_backup {
    private final String TAG = "UpdateManagerX";
    /**
     * Entry modes passed as mode to the check handlers; only mode 1 (UPDATESTATEOTHER) tells the
     * user by toast that the version is already current.
     */
    public static final int UPDATESTATEMAIN = 0;//APP 更新入口类别
    public static final int UPDATESTATEOTHER = 1;
    /**
     * Status codes that DownloadApkRunnable posts to mHandler: 0 for no mounted storage, 1 for a
     * progress step, 2 for a finished and renamed download.
     */
    private static final int DOWN_OVER = 2;
    private static final int DOWN_NOSDCARD = 0;//下载过程状态编码
    private static final int DOWN_UPDATE = 1;

    /**
     * Values for showLatestOrFailDialog; the check handlers pass 1 literally after a failed
     * request.
     */
    private static final int DIALOG_TYPE_LATEST = 0;  //对话框提示当前最新或者更新失败
    private static final int DIALOG_TYPE_FAIL = 1;

    private static final int RC_PERMISSION_DOWNLOAD = 1;//外置存储权限源
    private static final int RC_PERMISSION_DELETE = 2;//删除外置存储权限源

    /**
     * Single instance, created lazily by getUpdateManager.
     */
    private static UpdateManager_backup updateManager;
    /**
     * Static, so the last server answer that a check handler stored stays reachable from other
     * classes.
     */
    public static UpgradeInfoTemp mUpdate; //返回更新信息
    public static CustomDialog noticeDialog;
    private Dialog latestOrFailDialog;
    private Thread downLoadThread;
    ProgressDialog mProDialog;
    /**
     * Last download percentage; the download thread writes it, and the handlers and failure
     * notifications read it.
     */
    int progress;
    /**
     * Stop flag, tested after each chunk in DownloadApkRunnable; getUpdateManager clears it on
     * every call.
     */
    boolean interceptFlag;
    String updateMsg = "";
    /**
     * Copied from the server answer by the check handlers before the notice dialog opens, then
     * read by the download paths.
     */
    String apkUrl = "";
    String savePath = "";
    /**
     * Set by DownloadApkRunnable only when external storage is mounted; installApk reads it.
     */
    String apkFilePath = "";
    String tmpFilePath = "";
    String curVersionName = "";
    Context mContext;
    DownNotifycationUtil mDownNotifycationUtil;


    /**
     * Handler() binds to the looper of the thread that builds the manager, so these messages run
     * there and not on the download thread.
     */
    Handler mHandler = new DownloadStateHandler(this);

    /**
     * 显示下载进度值
     */
    private Handler handler = new NotificationProgressHandler(this);
    /**
     * 下载apk的runnable方法
     */
    private Runnable mdownApkRunnable = new DownloadApkRunnable(this);

    /**
     * 下载APK
     */
    private void downloadApk() {
        // Each call starts a new thread on the same runnable, which writes its results into this
        // manager's fields.
        downLoadThread = new Thread(mdownApkRunnable);
        downLoadThread.start();
    }

    @SuppressLint({"RxLeakedSubscription", "RxSubscribeOnError"})
    private void downloadProgresslistener() {
        // Each BGADownloadProgressEvent from the library's download stream goes to
        // DownloadProgressAction, which sets the notification percentage.
        BGAUpgradeUtil.getDownloadProgressEventObservable().subscribe(new DownloadProgressAction(this));
    }

    /**
     * 获得本地软件版本号
     */
    private void getCurrentVersion() {
        try {
            // Flag 0 asks only for basic package info; the versionName read here is what the check
            // handlers compare with the server version.
            PackageInfo info = mContext.getPackageManager().getPackageInfo(
                    mContext.getPackageName(), 0);
            curVersionName = info.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            // On failure curVersionName keeps its previous value, which starts empty.
            e.printStackTrace(System.err);
        }
    }

    public static UpdateManager_backup getUpdateManager() {
        if (updateManager == null) {
            updateManager = new UpdateManager_backup();
        }
        // Clearing the flag here lets a new download run after an earlier one was stopped.
        updateManager.interceptFlag = false;
        return updateManager;
    }

    /**
     * 安装APK
     */

    final void installApk() {
        File apkfile = new File(apkFilePath);
        // Returns silently when no file exists at the download path.
        if (!apkfile.exists()) {
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        // ACTION_VIEW with the package-archive MIME type hands the file to the system installer.
        i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
                "application/vnd.android.package-archive");
        mContext.startActivity(i);
    }

    final void showLatestOrFailDialog(int type) {
        // Dismissing the old dialog first keeps at most one result dialog open.
        if (latestOrFailDialog != null) {//关闭之前dialog
            latestOrFailDialog.dismiss();
            latestOrFailDialog = null;
        }
        // 构造对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mContext.getString(R.string.update_prompt));
        // A type other than 0 or 1 leaves the dialog with a title but no message.
        if (type == DIALOG_TYPE_LATEST) {//最近版本
            builder.setMessage(mContext.getString(R.string.update_prompt_state_final));
        } else if (type == DIALOG_TYPE_FAIL) {//更新失败
            builder.setMessage(mContext.getString(R.string.update_prompt_state_error));
        }
        // A null listener means the button only closes the dialog.
        builder.setPositiveButton(mContext.getString(R.string.update_ok), null);
        latestOrFailDialog = builder.create();
        latestOrFailDialog.show();
    }

    /**
     * 显示软件更新对话框文字信息
     */
    final void showNoticeDialog(UpgradeInfoTemp upgradeInfo) {
        //更新弹框
        try {
            // 构造对话框
            CustomDialog.Builder builder = new CustomDialog.Builder(mContext).setGravity(Gravity.LEFT);
            builder.setTitle(mContext.getString(R.string.update_soft_version_update));
            // updateMsg holds the feature text that the check handler copied from the server
            // answer.
            builder.setMessage(updateMsg);
            // 立即更新
            builder.setPositiveButton(mContext.getString(R.string.update_now_update),
                    new UpdateNowClickListener(this, upgradeInfo));
            // 暂且取消更新
            builder.setNegativeButton(mContext.getString(R.string.update_tell_me_later),
                    new UpdateLaterClickListener(this)
            );
            // Stored in a static field, so code outside this instance can reach the dialog.
            noticeDialog = builder.create();
            noticeDialog.show();
        } catch (Exception e) {
            // A failure while building or showing the dialog is only printed, and the prompt is
            // skipped.
            e.printStackTrace();
        }
    }

    /**
     * 检测软件更新
     */
    public void checkAppUpdate(Context context, final Toast toast, final boolean isDialog, String pactName, final int mode) {
        // Must come first, because every later step and every nested handler uses this context.
        this.mContext = context;
        getCurrentVersion();
        mDownNotifycationUtil = DownNotifycationUtil.getInstance(mContext);
        // Old package files are removed before a new check.
        BGAUpgradeUtil.deleteOldApk();//删除旧的应用安统文件
        downloadProgresslistener();//下载进度监听
        // Built on the calling thread, so the result is handled on that thread's looper; isDialog,
        // toast and mode decide what the user sees.
        final Handler handler = new UpdateCheckHandler(this, isDialog, toast, mode);
        // The request runs through the shared request manager, and UpdateCheckListener posts its
        // outcome to the handler above.
        HttpRequestManager.getAppManager(mContext)
                .addHTTPRequest(Net
                        .checkUpdate(
                                mContext,
                                new UpdateCheckListener(this, handler)));
    }

    /**
     * Same check as checkAppUpdate, but when isDialog is set it first shows an indeterminate,
     * cancelable "checking" dialog.
     */
    public void checkAppUpdate_backup(Context context, final Toast toast, final boolean isDialog, String pactName, final int mode) {
        this.mContext = context;
        getCurrentVersion();
        mDownNotifycationUtil = DownNotifycationUtil.getInstance(mContext);
        if (isDialog) {
            if (mProDialog == null) {
                // The dialog is cancelable; if the user dismisses it, the handler later finds a
                // dialog that is not showing and drops the result.
                mProDialog = ProgressDialog.show(mContext, null, mContext
                        .getString(R.string.update_checking), true, true);
            } else {
                // Returns without a new request while a check or its result dialog is still
                // visible, so two checks do not overlap.
                if (mProDialog.isShowing() || (latestOrFailDialog != null && latestOrFailDialog.isShowing()))//判断版本检测是否执行完成
                    return;
            }
        }
        final Handler handler = new BackupUpdateCheckHandler(this, isDialog, toast, mode);
        HttpRequestManager.getAppManager(mContext)
                .addHTTPRequest(Net
                        .checkUpdate(
                                mContext,
                                new BackupUpdateCheckListener(this, handler)));
    }


    @AfterPermissionGranted(RC_PERMISSION_DOWNLOAD)
    @SuppressLint({"RxLeakedSubscription"})
    public void downloadFile(final String apkUrl, final String latestversion) {
        // The download is written to external storage, so write permission must be held first.
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(mContext, perms)) {
            // 本地已经下载过则不再下载
            if (BGAUpgradeUtil.isApkFileDownloaded(latestversion)) {
                return;
            }
            // ApkDownloadSubscriber receives the finished file or the error.
            BGAUpgradeUtil.downloadApkFile(apkUrl, latestversion).subscribe(new ApkDownloadSubscriber(this));
        } else {
            // Without permission, asks the user with the rationale text and request code 1; this
            // call does not start the download.
            EasyPermissions.requestPermissions(this, mContext.getString(R.string.need_authorization_read_write), RC_PERMISSION_DOWNLOAD, perms);
        }
    }

    /**
     * Turns DownloadApkRunnable's status codes into UI work on the handler's thread.
     */
    static class DownloadStateHandler
    extends Handler {
        final UpdateManager_backup manager;

        DownloadStateHandler(UpdateManager_backup updateManager) {
            super();
            this.manager = updateManager;
        }

        public void handleMessage(Message message) {
            switch (message.what) {
                // Unknown codes are ignored.
                default: {
                    return;
                }
                case 0: {
                    UIHelper.ToastMessage(this.manager.mContext, this.manager.mContext.getString(R.string.update_check_sdcard));
                    return;
                }
                case 1: {
                    this.manager.mDownNotifycationUtil.updataNotifycation(this.manager.progress);
                    return;
                }
                // Code 2 leaves the switch and reaches the finishing steps below; the other cases
                // return before them.
                case 2:
            }
            // The notification is finished and removed before the installer opens.
            this.manager.mDownNotifycationUtil.finishNotification("", "", "", "");
            this.manager.mDownNotifycationUtil.cancelNotification();
            this.manager.installApk();
        }
    }

    static class NotificationProgressHandler
    extends Handler {
        final UpdateManager_backup manager;

        NotificationProgressHandler(UpdateManager_backup updateManager) {
            super();
            this.manager = updateManager;
        }

        public void handleMessage(Message message) {
            super.handleMessage(message);
            // Reads a percentage from arg1 and passes it to the notification; exceptions are
            // printed rather than thrown out of handleMessage.
            try {
                Log.e("UpdateManagerX", ">>>>>> msg.arg1 : " + message.arg1);
                this.manager.mDownNotifycationUtil.updataNotifycation(message.arg1);
                return;
            }
            catch (Exception exception) {
                exception.printStackTrace();
                return;
            }
        }
    }

    static class DownloadProgressAction
    implements Action1<BGADownloadProgressEvent> {
        final UpdateManager_backup manager;

        DownloadProgressAction(UpdateManager_backup updateManager) {
            this.manager = updateManager;
        }

        public void call(BGADownloadProgressEvent downloadProgressEvent) {
            // Only in-progress events update the notification; ApkDownloadSubscriber handles the
            // finished file.
            if (downloadProgressEvent.isNotDownloadFinished()) {
                long progress = downloadProgressEvent.getProgress();
                long total = downloadProgressEvent.getTotal();
                // Both values are divided by 100 before the ratio; progress 51200 of 102400
                // becomes 512 of 1024, and 512 / 1024 * 100 = 50.
                long scaledProgress = Math.abs(progress / 100);
                long scaledTotal = Math.abs(total / 100);
                Log.e("UpdateManagerX", "mProgress: " + scaledProgress);
                Log.e("UpdateManagerX", "totle: " + scaledTotal);
                double percent = Math.abs(Double.parseDouble(String.valueOf(scaledProgress)) / Double.parseDouble(String.valueOf(scaledTotal)) * 100.0);
                // The int cast drops the fraction, so 49.9 shows as 49.
                this.manager.mDownNotifycationUtil.updataNotifycation((int)percent);
            }
        }
    }

    static class ApkDownloadSubscriber
    extends Subscriber<File> {
        final UpdateManager_backup manager;

        ApkDownloadSubscriber(UpdateManager_backup updateManager) {
            this.manager = updateManager;
        }

        public void onCompleted() {
        }

        public void onError(Throwable throwable) {
            // Reports the failure with the progress field, which in this code only
            // DownloadApkRunnable writes.
            this.manager.mDownNotifycationUtil.downFailNotification("", this.manager.progress);
        }

        public void onNext(File file) {
            // A null file is ignored; otherwise the notification is closed before the installer
            // opens.
            if (file != null) {
                Log.e("UpdateManagerX", "\u4e0b\u8f7d\u5b8c\u6210\u3002\u662f\u5426\u5b89\u88c5" + file.toString());
                this.manager.mDownNotifycationUtil.finishNotification("", "", "", "");
                this.manager.mDownNotifycationUtil.cancelNotification();
                BGAUpgradeUtil.installApk(file);
            }
        }

        public void onStart() {
        }
    }

    static class UpdateCheckHandler
    extends Handler {
        final UpdateManager_backup manager;
        final boolean showProgressDialog;
        final Toast toast;
        final int mode;

        UpdateCheckHandler(UpdateManager_backup updateManager, boolean showProgressDialog, Toast toast, int mode) {
            super();
            this.manager = updateManager;
            this.showProgressDialog = showProgressDialog;
            this.toast = toast;
            this.mode = mode;
        }

        public void handleMessage(Message message) {
            // A progress dialog that exists but is no longer showing means the user cancelled the
            // check, so the result is dropped.
            if (this.manager.mProDialog != null && !this.manager.mProDialog.isShowing()) {
                return;
            }
            if (this.showProgressDialog && this.manager.mProDialog != null) {
                this.manager.mProDialog.dismiss();
                this.manager.mProDialog = null;
            }
            // what 1 marks a successful request; its obj can still be null, and then nothing is
            // shown.
            if (message.what == 1) {
                UpdateManager_backup.mUpdate = (UpgradeInfoTemp)message.obj;
                if (UpdateManager_backup.mUpdate != null) {
                    Log.i("UpdateManagerX", "mUpdate" + UpdateManager_backup.mUpdate);
                    Log.i("UpdateManagerX", "mUpdate.getA_ver(): " + UpdateManager_backup.mUpdate.getA_ver());
                    // These doubles are only logged; the decision below uses compareVersion on the
                    // raw strings.
                    double updateVersion = StringUtils.toDouble(UpdateManager_backup.mUpdate.getA_ver(), 0.0);
                    double currentVersion = StringUtils.toDouble(this.manager.curVersionName, 0.0);
                    Log.i("UpdateManagerX", "update_version: " + updateVersion);
                    Log.i("UpdateManagerX", "current_version: " + currentVersion);
                    // Only a negative comparison result leads to the notice dialog.
                    if (StringUtils.compareVersion(this.manager.curVersionName, UpdateManager_backup.mUpdate.getA_ver()) < 0) {
                        this.manager.apkUrl = UpdateManager_backup.mUpdate.getA_uri();
                        this.manager.updateMsg = UpdateManager_backup.mUpdate.getA_features();
                        // Any pending toast is cancelled so it does not sit over the dialog.
                        if (this.toast != null) {
                            this.toast.cancel();
                        }
                        this.manager.showNoticeDialog(UpdateManager_backup.mUpdate);
                    } else if (this.mode == 1) {
                        UIHelper.ToastMessage(this.manager.mContext, R.string.update_state_final);
                    }
                }
            } else if (this.showProgressDialog) {
                if (this.toast != null) {
                    this.toast.cancel();
                }
                this.manager.showLatestOrFailDialog(1);
            }
        }
    }

    static class UpdateCheckListener
    extends ABSTaskListener {
        final UpdateManager_backup manager;
        final Handler handler;

        UpdateCheckListener(UpdateManager_backup updateManager, Handler handler) {
            super();
            this.manager = updateManager;
            this.handler = handler;
        }

        public void onTaskFinished(HTTPRequest request, boolean success, String statusCode, String desc, String responseCode, JSONBase<String> response) {
            // A fresh Message keeps what 0 unless the request succeeds, and the handler treats
            // what 0 as failure.
            Message message = new Message();
            if (success) {
                Log.i("UpdateManagerX", ">>>>>>response.getData() " + (String)response.getData());
                // fastjson maps the data string onto UpgradeInfoTemp.
                UpgradeInfoTemp upgradeInfoTemp = JSON.parseObject(response.getData(), UpgradeInfoTemp.class);
                message.what = 1;
                message.obj = upgradeInfoTemp;
            }
            // Posting moves the result onto the handler's thread.
            this.handler.sendMessage(message);
        }
    }

    /**
     * Applies the same decision rules as UpdateCheckHandler for results requested by
     * checkAppUpdate_backup.
     */
    static class BackupUpdateCheckHandler
    extends Handler {
        final UpdateManager_backup manager;
        final boolean showProgressDialog;
        final Toast toast;
        final int mode;

        BackupUpdateCheckHandler(UpdateManager_backup updateManager, boolean showProgressDialog, Toast toast, int mode) {
            super();
            this.manager = updateManager;
            this.showProgressDialog = showProgressDialog;
            this.toast = toast;
            this.mode = mode;
        }

        public void handleMessage(Message message) {
            if (this.manager.mProDialog != null && !this.manager.mProDialog.isShowing()) {
                return;
            }
            if (this.showProgressDialog && this.manager.mProDialog != null) {
                this.manager.mProDialog.dismiss();
                this.manager.mProDialog = null;
            }
            if (message.what == 1) {
                UpdateManager_backup.mUpdate = (UpgradeInfoTemp)message.obj;
                if (UpdateManager_backup.mUpdate != null) {
                    Log.i("UpdateManagerX", "mUpdate" + UpdateManager_backup.mUpdate);
                    Log.i("UpdateManagerX", "mUpdate.getA_ver(): " + UpdateManager_backup.mUpdate.getA_ver());
                    double updateVersion = StringUtils.toDouble(UpdateManager_backup.mUpdate.getA_ver(), 0.0);
                    double currentVersion = StringUtils.toDouble(this.manager.curVersionName, 0.0);
                    Log.i("UpdateManagerX", "update_version: " + updateVersion);
                    Log.i("UpdateManagerX", "current_version: " + currentVersion);
                    if (StringUtils.compareVersion(this.manager.curVersionName, UpdateManager_backup.mUpdate.getA_ver()) < 0) {
                        this.manager.apkUrl = UpdateManager_backup.mUpdate.getA_uri();
                        this.manager.updateMsg = UpdateManager_backup.mUpdate.getA_features();
                        if (this.toast != null) {
                            this.toast.cancel();
                        }
                        this.manager.showNoticeDialog(UpdateManager_backup.mUpdate);
                    } else if (this.mode == 1) {
                        UIHelper.ToastMessage(this.manager.mContext, R.string.update_state_final);
                    }
                }
            } else if (this.showProgressDialog) {
                if (this.toast != null) {
                    this.toast.cancel();
                }
                this.manager.showLatestOrFailDialog(1);
            }
        }
    }

    /**
     * Builds the same success or failure Message as UpdateCheckListener for checkAppUpdate_backup.
     */
    static class BackupUpdateCheckListener
    extends ABSTaskListener {
        final UpdateManager_backup manager;
        final Handler handler;

        BackupUpdateCheckListener(UpdateManager_backup updateManager, Handler handler) {
            super();
            this.manager = updateManager;
            this.handler = handler;
        }

        public void onTaskFinished(HTTPRequest request, boolean success, String statusCode, String desc, String responseCode, JSONBase<String> response) {
            Message message = new Message();
            if (success) {
                Log.i("UpdateManagerX", ">>>>>>response.getData() " + (String)response.getData());
                UpgradeInfoTemp upgradeInfoTemp = JSON.parseObject(response.getData(), UpgradeInfoTemp.class);
                message.what = 1;
                message.obj = upgradeInfoTemp;
            }
            this.handler.sendMessage(message);
        }
    }

    static class UpdateNowClickListener
    implements DialogInterface.OnClickListener {
        final UpdateManager_backup manager;
        final UpgradeInfoTemp upgradeInfo;

        UpdateNowClickListener(UpdateManager_backup updateManager, UpgradeInfoTemp upgradeInfoTemp) {
            this.manager = updateManager;
            this.upgradeInfo = upgradeInfoTemp;
        }

        public void onClick(DialogInterface dialogInterface, int which) {
            // The notification is created before downloadFile runs, so progress events have a
            // notification to update.
            this.manager.mDownNotifycationUtil.createDownNotification(this.manager.mContext.getString(R.string.update_download));
            UIHelper.ToastMessage(this.manager.mContext, R.string.update_background_downloading);
            // apkUrl was copied by the check handler, and the version tells the library which
            // stored file belongs to this download.
            this.manager.downloadFile(this.manager.apkUrl, this.upgradeInfo.getA_ver());
            dialogInterface.dismiss();
        }
    }

    static class UpdateLaterClickListener
    implements DialogInterface.OnClickListener {
        final UpdateManager_backup manager;

        UpdateLaterClickListener(UpdateManager_backup updateManager) {
            this.manager = updateManager;
        }

        public void onClick(DialogInterface dialogInterface, int which) {
            // Only closes the dialog; nothing is recorded.
            dialogInterface.dismiss();
        }
    }

    static class DownloadApkRunnable
    implements Runnable {
        final UpdateManager_backup manager;

        DownloadApkRunnable(UpdateManager_backup updateManager) {
            this.manager = updateManager;
        }

        public void run() {
            try {
                // "mounted" is the value of Environment.MEDIA_MOUNTED.
                if (Environment.getExternalStorageState().equals("mounted")) {
                    this.manager.savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/AppVendor/Update/";
                    File saveDir = new File(this.manager.savePath);
                    if (!saveDir.exists()) {
                        saveDir.mkdirs();
                    }
                    // Any earlier APK with the fixed name is deleted so that a fresh copy is
                    // fetched.
                    File oldApkFile = new File(this.manager.savePath + "hbmobile_APP" + ".apk");
                    if (oldApkFile.exists()) {
                        oldApkFile.delete();
                    }
                    this.manager.apkFilePath = this.manager.savePath + "hbmobile_APP" + ".apk";
                    // Bytes go to the .tmp file first and are renamed only at 100 percent, so a
                    // partial download never carries the .apk name.
                    this.manager.tmpFilePath = this.manager.savePath + "hbmobile_APP" + ".tmp";
                }
                // When no path has been set, for example because storage was not mounted, the
                // method skips to message 0.
                if (this.manager.apkFilePath != null && this.manager.apkFilePath != "") {
                    File apkFile = new File(this.manager.apkFilePath);
                    if (apkFile.exists()) {
                        this.manager.mDownNotifycationUtil.cancelNotification();
                        this.manager.installApk();
                        return;
                    }
                    File tmpFile = new File(this.manager.tmpFilePath);
                    FileOutputStream fileOutputStream = new FileOutputStream(tmpFile);
                    HttpURLConnection httpURLConnection = (HttpURLConnection)new URL(this.manager.apkUrl).openConnection();
                    httpURLConnection.connect();
                    int length = httpURLConnection.getContentLength();
                    InputStream inputStream = httpURLConnection.getInputStream();
                    DecimalFormat decimalFormat = new DecimalFormat("0.00");
                    int lastProgress = 0;
                    // Reads the response in 1 KB chunks.
                    byte[] buffer = new byte[1024];
                    int count = 0;
                    do {
                        int numRead = inputStream.read(buffer);
                        if (numRead < 0) break;
                        count += numRead;
                        fileOutputStream.write(buffer, 0, numRead);
                        // Percent is bytes read over content length; 512000 of 1024000 bytes gives
                        // 50.
                        this.manager.progress = (int)((float)count / (float)length * 100.0f);
                        // Only a rise of 5 or more points posts a message; starting from 0,
                        // progress 5 posts and becomes the new baseline.
                        if (this.manager.progress - lastProgress > 4) {
                            this.manager.mHandler.sendEmptyMessage(1);
                            lastProgress = this.manager.progress;
                        }
                        if (this.manager.progress != 100) continue;
                        if (tmpFile.renameTo(apkFile)) {
                            // Message 2, which triggers the install, is sent only if the rename
                            // succeeds.
                            this.manager.mHandler.sendEmptyMessage(2);
                        }
                        break;
                    } while (!this.manager.interceptFlag);
                    fileOutputStream.close();
                    inputStream.close();
                    return;
                }
                this.manager.mHandler.sendEmptyMessage(0);
                return;
            }
            catch (IOException iOException) {
                // Any I/O failure shows the failure notification with the last percentage.
                this.manager.mDownNotifycationUtil.downFailNotification("", this.manager.progress);
                iOException.printStackTrace();
                return;
            }
        }
    }
}

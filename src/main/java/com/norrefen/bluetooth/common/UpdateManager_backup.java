package com.norrefen.bluetooth.common;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.widget.Toast;

import cn.bingoogolapple.update.BGAUpgradeUtil;

import com.norrefen.bluetooth.app.nag.R;
import com.norrefen.bluetooth.bean.UpgradeInfoTemp;
import com.norrefen.bluetooth.netwok.Net;
import com.norrefen.bluetooth.netwok.utils.HttpRequestManager;
import com.norrefen.bluetooth.ui.widget.dialog.CustomDialog;
import com.norrefen.bluetooth.ui.widget.dialog.CustomDialog.Builder;

import java.io.File;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * App更新管理类
 */
public class UpdateManager_backup {
    private final String TAG = "UpdateManagerX";
    public static final int UPDATESTATEMAIN = 0;//APP 更新入口类别
    public static final int UPDATESTATEOTHER = 1;
    private static final int DOWN_OVER = 2;
    private static final int DOWN_NOSDCARD = 0;//下载过程状态编码
    private static final int DOWN_UPDATE = 1;

    private static final int DIALOG_TYPE_LATEST = 0;  //对话框提示当前最新或者更新失败
    private static final int DIALOG_TYPE_FAIL = 1;

    private static final int RC_PERMISSION_DOWNLOAD = 1;//外置存储权限源
    private static final int RC_PERMISSION_DELETE = 2;//删除外置存储权限源

    private static UpdateManager_backup updateManager;
    public static UpgradeInfoTemp mUpdate; //返回更新信息
    public static CustomDialog noticeDialog;
    private Dialog latestOrFailDialog;
    private Thread downLoadThread;
    ProgressDialog mProDialog;
    int progress;
    boolean interceptFlag;
    String updateMsg = "";
    String apkUrl = "";
    String savePath = "";
    String apkFilePath = "";
    String tmpFilePath = "";
    String curVersionName = "";
    Context mContext;
    DownNotifycationUtil mDownNotifycationUtil;


    Handler mHandler = new UpdateManager_backup$1(this);

    /**
     * 显示下载进度值
     */
    private Handler handler = new UpdateManager_backup$2(this);
    /**
     * 下载apk的runnable方法
     */
    private Runnable mdownApkRunnable = new UpdateManager_backup$11(this);

    /**
     * 下载APK
     */
    private void downloadApk() {
        downLoadThread = new Thread(mdownApkRunnable);
        downLoadThread.start();
    }

    @SuppressLint({"RxLeakedSubscription", "RxSubscribeOnError"})
    private void downloadProgresslistener() {
        BGAUpgradeUtil.getDownloadProgressEventObservable().subscribe(new UpdateManager_backup$3(this));
    }

    /**
     * 获得本地软件版本号
     */
    private void getCurrentVersion() {
        try {
            PackageInfo info = mContext.getPackageManager().getPackageInfo(
                    mContext.getPackageName(), 0);
            curVersionName = info.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace(System.err);
        }
    }

    public static UpdateManager_backup getUpdateManager() {
        if (updateManager == null) {
            updateManager = new UpdateManager_backup();
        }
        updateManager.interceptFlag = false;
        return updateManager;
    }

    /**
     * 安装APK
     */

    final void installApk() {
        File apkfile = new File(apkFilePath);
        if (!apkfile.exists()) {
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
                "application/vnd.android.package-archive");
        mContext.startActivity(i);
    }

    final void showLatestOrFailDialog(int type) {
        if (latestOrFailDialog != null) {//关闭之前dialog
            latestOrFailDialog.dismiss();
            latestOrFailDialog = null;
        }
        // 构造对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mContext.getString(R.string.update_prompt));
        if (type == DIALOG_TYPE_LATEST) {//最近版本
            builder.setMessage(mContext.getString(R.string.update_prompt_state_final));
        } else if (type == DIALOG_TYPE_FAIL) {//更新失败
            builder.setMessage(mContext.getString(R.string.update_prompt_state_error));
        }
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
            builder.setMessage(updateMsg);
            // 立即更新
            builder.setPositiveButton(mContext.getString(R.string.update_now_update),
                    new UpdateManager_backup$9(this, upgradeInfo));
            // 暂且取消更新
            builder.setNegativeButton(mContext.getString(R.string.update_tell_me_later),
                    new UpdateManager_backup$10(this)
            );
            noticeDialog = builder.create();
            noticeDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检测软件更新
     */
    public void checkAppUpdate(Context context, final Toast toast, final boolean isDialog, String pactName, final int mode) {
        this.mContext = context;
        getCurrentVersion();
        mDownNotifycationUtil = DownNotifycationUtil.getInstance(mContext);
        BGAUpgradeUtil.deleteOldApk();//删除旧的应用安统文件
        downloadProgresslistener();//下载进度监听
        final Handler handler = new UpdateManager_backup$5(this, isDialog, toast, mode);
        HttpRequestManager.getAppManager(mContext)
                .addHTTPRequest(Net
                        .checkUpdate(
                                mContext,
                                new UpdateManager_backup$6(this, handler)));
    }

    public void checkAppUpdate_backup(Context context, final Toast toast, final boolean isDialog, String pactName, final int mode) {
        this.mContext = context;
        getCurrentVersion();
        mDownNotifycationUtil = DownNotifycationUtil.getInstance(mContext);
        if (isDialog) {
            if (mProDialog == null) {
                mProDialog = ProgressDialog.show(mContext, null, mContext
                        .getString(R.string.update_checking), true, true);
            } else {
                if (mProDialog.isShowing() || (latestOrFailDialog != null && latestOrFailDialog.isShowing()))//判断版本检测是否执行完成
                    return;
            }
        }
        final Handler handler = new UpdateManager_backup$7(this, isDialog, toast, mode);
        HttpRequestManager.getAppManager(mContext)
                .addHTTPRequest(Net
                        .checkUpdate(
                                mContext,
                                new UpdateManager_backup$8(this, handler)));
    }


    @AfterPermissionGranted(RC_PERMISSION_DOWNLOAD)
    @SuppressLint({"RxLeakedSubscription"})
    public void downloadFile(final String apkUrl, final String latestversion) {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(mContext, perms)) {
            // 本地已经下载过则不再下载
            if (BGAUpgradeUtil.isApkFileDownloaded(latestversion)) {
                return;
            }
            BGAUpgradeUtil.downloadApkFile(apkUrl, latestversion).subscribe(new UpdateManager_backup$4(this));
        } else {
            EasyPermissions.requestPermissions(this, mContext.getString(R.string.need_authorization_read_write), RC_PERMISSION_DOWNLOAD, perms);
        }
    }
}

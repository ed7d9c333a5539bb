/*
 * Checks a server for a newer app version, offers it in a dialog, downloads the APK on a
 * background thread and hands it to the system installer once its signatures match the running
 * app. checkAppUpdate posts the parsed UpgradeInfo through a local Handler, which compares
 * versions and calls showNoticeDialog. The dialog's update button calls downloadApk, whose
 * runnable writes a .tmp file, renames it to .apk and posts DOWN_OVER to mHandler, which then
 * calls installApk. One shared instance from getUpdateManager carries mContext, progress, apkUrl,
 * the file paths and the dialogs between these steps, so checkAppUpdate must run before a download
 * to set mContext and mDownNotifycationUtil.
 */
package com.norrefen.bluetooth.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.norrefen.bluetooth.app.AppContext;
import com.norrefen.bluetooth.app.nag.R;
import com.norrefen.bluetooth.bean.UpgradeInfo;
import com.norrefen.bluetooth.common.update.UpdateError;
import com.norrefen.bluetooth.netwok.ABSTaskListener;
import com.norrefen.bluetooth.netwok.HTTPRequest;
import com.norrefen.bluetooth.netwok.Net;
import com.norrefen.bluetooth.netwok.bean.JSONBase;
import com.norrefen.bluetooth.netwok.utils.HttpRequestManager;
import com.norrefen.bluetooth.ui.widget.dialog.CustomDialog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Arrays;

public class UpdateManager {

    /**
     * Kept after showNoticeDialog so mHandler can push download progress into the notice dialog;
     * null until the first dialog is built, which is why both handler cases check it.
     */
    CustomDialog.Builder builder;
    // 用于下载更新的Notification工具类
    DownNotifycationUtil mDownNotifycationUtil;
    /**
     * Milliseconds that copy allows while mSpeed is 0 before it throws UpdateError; 30000 is 30
     * seconds.
     */
    private static final int TIME_OUT = 30000;

    private final String TAG = "UpdateManagerX";
    /**
     * Values for the mode argument of checkAppUpdate; only UPDATESTATEOTHER shows a toast when the
     * installed version is already current.
     */
    public static final int UPDATESTATEMAIN = 0;
    public static final int UPDATESTATEOTHER = 1;
    /**
     * Select the message text in showLatestOrFailDialog; checkAppUpdate passes DIALOG_TYPE_FAIL.
     */
    private static final int DIALOG_TYPE_LATEST = 0;
    private static final int DIALOG_TYPE_FAIL = 1;
    /**
     * Shared instance, created on the first getUpdateManager call without locking.
     */
    private static UpdateManager updateManager;
    /**
     * Last parsed server reply, set in checkAppUpdate's handler; stays null until a successful
     * check.
     */
    public static UpgradeInfo mUpdate;
    Context mContext;
    // 提示语
    String updateMsg = "";
    // 进度值
    int progress = 0;
    // 返回的安装包url
    String apkUrl = "";
    // APK保存路径
    String savePath = "";
    // 下载包保存路径
    String apkFilePath = "";
    // 临时下载文件路径
    String tmpFilePath = "";
    // 当前版本
    String curVersionName = "";
    /* 已是最新或检查失败时显示的对话框 */
    private Dialog latestOrFailDialog;
    // 是否中断下载
    boolean interceptFlag;

    /**
     * Built in the constructor with the no-argument Handler, so it binds to the looper of the
     * thread that first calls getUpdateManager; the download thread posts DOWN_* codes here so
     * notification, dialog and install work run on that thread.
     */
    Handler mHandler;
    /**
     * Message codes for mHandler; DOWN_START and DOWN_UPDATE both copy the shared progress field
     * into the dialog, and DOWN_UPDATE also updates the notification.
     */
    private static final int DOWN_NOSDCARD = 0;
    private static final int DOWN_UPDATE = 1;
    private static final int DOWN_OVER = 2;
    private static final int DOWN_START = 3;
    /**
     * 100 * 1024 = 102400 bytes, used by copy both for its read array and for the
     * BufferedInputStream.
     */
    private static final int BUFFER_SIZE = 100 * 1024;

    public static CustomDialog noticeDialog;
    /**
     * Read by copy: while it stays 0 the stall timer runs, and any nonzero value resets the timer.
     */
    private long mSpeed = 0;
    ProgressDialog mProDialog;

    /**
     * Current download thread; downloadApk checks isAlive on it before starting another.
     */
    private Thread downLoadThread;

    public UpdateManager() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // 正在下载
                    case DOWN_UPDATE:
                        Log.e(TAG, "progress:" + progress);
                        // 给通知刷新当前进度data
                        mDownNotifycationUtil.updataNotifycation(progress);
                        if (builder != null) {
                            builder.setProgress(progress);
                        }
                        break;

                        // 安装文件
                    case DOWN_OVER:
                        // Empty strings go to every argument of finishNotification, and the
                        // notification is cancelled before the installer is launched.
                        mDownNotifycationUtil.finishNotification("",  "", "", "");
                        mDownNotifycationUtil.cancelNotification();
                        // Returns without action if the .apk is missing or its signatures differ
                        // from the installed app.
                        installApk();
                        break;
                    case DOWN_NOSDCARD:
                        // Reached when the download runnable finds apkFilePath still empty after
                        // its storage check.
                        UIHelper.ToastMessage(mContext, mContext.getString(R.string.update_check_sdcard));
                        break;
                    case DOWN_START:
                        if (builder != null) {
                            builder.setProgress(progress);
                        }
                        break;
                }
            }
        };

    }

    /**
     * 安装应用
     *
     * @param context  当前Context
     * @param filePath 需要安装的文件的路径
     */
    public static void installApk(Context context, String filePath) {
        // FileProvider.getUriForFile throws IllegalArgumentException when the file lies outside
        // the paths configured for the authority; that case is caught and the install is skipped
        // without any message.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Needed because context may be an application context, which cannot start an activity
            // without a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            File file = new File(filePath);
                /*7.0以上要通过FileProvider将File转化为Uri*/
            Uri uri;
            if (android.os.Build.VERSION.SDK_INT >= 24) {
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".updatefileprovider", file);
                //7.0以上需要添加临时读取权限
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            context.startActivity(intent);
        } catch (IllegalArgumentException e) {
        }
    }

    /**
     * Builds the same install intent as installApk but lets FileProvider errors propagate; with
     * needKill true the process exits right after startActivity returns.
     */
    public static void installX(Context context, File installFile, boolean needKill) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            Uri uri = Uri.fromFile(installFile);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".updatefileprovider", installFile);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // 给目标应用一个临时授权
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        //根据实际情况，添加激活新任务标签
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        if (needKill) {
            System.exit(0);
        }
    }

    /**
     * Relies on mContext set by checkAppUpdate and does nothing when the file is absent.
     */
    public void install(File file) {
        if (!file.exists())
            return;
        Intent intent = new Intent();
        // 执行动作
        intent.setAction(Intent.ACTION_VIEW);
        // 执行的数据类型
        intent.setDataAndType(Uri.parse("file://" + file.toString()),
                "application/vnd.android.package-archive");
        mContext.startActivity(intent);
    }

    /**
     * 内置内存中剩余磁盘空间大小
     */
    public static long getAvailableStorage() {

        // Returns free bytes on external storage as free blocks times block size, e.g. 1000 blocks
        // of 4096 bytes give 4096000; a RuntimeException from StatFs yields 0, so 0 means either
        // full or unknown.
        try {
            StatFs storage = new StatFs(Environment.getExternalStorageDirectory()
                    .toString());
            long available;

            // The long getters exist from API 18; older levels cast the int block count to long
            // before multiplying so the product cannot overflow int.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                available = storage.getAvailableBlocksLong()
                        * storage.getBlockSizeLong();
            } else {
                available = (long) storage.getAvailableBlocks()
                        * storage.getBlockSize();
            }
            return available;
        } catch (RuntimeException ex) {
            return 0;
        }
    }

    /**
     * Lazily creates the shared instance and sets interceptFlag to false on every call, so each
     * caller starts with the download loop allowed to run.
     */
    public static UpdateManager getUpdateManager() {
        if (updateManager == null) {
            updateManager = new UpdateManager();
        }
        updateManager.interceptFlag = false;
        return updateManager;
    }

    /**
     * 获取当前客户端版本信息
     */
    private void getCurrentVersion() {
        try {
            PackageInfo info = mContext.getPackageManager().getPackageInfo(
                    mContext.getPackageName(), 0);
            // On NameNotFoundException the field keeps its previous value, initially the empty
            // string.
            curVersionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace(System.err);
        }
    }

    /**
     * Stores context for every later step and returns at once when FlavorUtils.isUpdateManager()
     * is true. isShowMsg controls the waiting spinner and the failure dialog, a non-null toast is
     * cancelled before any result dialog, and mode decides whether an up-to-date result is
     * toasted.
     */
    public void checkAppUpdate(Context context, Toast toast, final boolean isShowMsg, String PackageName, int mode) {
        mContext = context;
        if (FlavorUtils.isUpdateManager())
            return;
        getCurrentVersion();
        mDownNotifycationUtil = DownNotifycationUtil.getInstance(mContext);//在checkUpdate()时,对象进行赋值
        // A spinner that exists but is no longer showing is dropped so a fresh one can be created
        // below.
        if (mProDialog != null && !mProDialog.isShowing()) {
            mProDialog = null;
        }
        /* 显示提示等待信息 */
        if (isShowMsg) {
            if (mProDialog == null) {
                mProDialog = ProgressDialog.show(mContext, null,
                        mContext.getString(R.string.update_checking), true, true);
            } else if (mProDialog.isShowing() || (latestOrFailDialog != null && latestOrFailDialog.isShowing())) {
                // With messages on, a visible spinner or a visible result dialog ends the call
                // before any request is sent, so checks do not overlap.
                return;
            }
        }

        // Created on the calling thread, so the network callback's message is handled on that
        // thread's looper.
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                //进度条对话框不等于null,关闭
                if (mProDialog != null && !mProDialog.isShowing()) {
                    // The spinner was shown cancelable; if the user dismissed it, the spinner is
                    // no longer showing and the result is dropped without any dialog.
                    return;
                } else if (isShowMsg && mProDialog != null) {
                    mProDialog.dismiss();
                    mProDialog = null;

                }
                // 响应handler发送的消息
                if (msg.what == 1) {
                    mUpdate = (UpgradeInfo) msg.obj;
                    if (mUpdate != null) {// 当update对象不为空,做检查更新操作继续执行
                        Log.i(TAG, "mUpdate:" + mUpdate);
                        Log.i(TAG, "mUpdate.getA_ver(): " + mUpdate.getA_ver());
                        /* 比较版本信息 */
                        double update_version = StringUtils.toDouble(mUpdate.getA_ver(), 0);
                        double current_version = StringUtils.toDouble(curVersionName, 0);
                        Log.i(TAG, "update_version: " + update_version);
                        Log.i(TAG, "current_version: " + current_version);
                        if (StringUtils.compareVersion(curVersionName, mUpdate.getA_ver()) < 0) {

                            // 如果有更新就提示
                            apkUrl = mUpdate.getA_uri();
                            updateMsg = mUpdate.getA_features();
                            if (null != toast) {
                                toast.cancel();// 取消当前的Toast
                            }
                            // "1" makes the dialog forced; "0" and any other value give an
                            // optional dialog.
                            String update = mUpdate.getA_update();
                            if (update.equalsIgnoreCase("0")) {
                                showNoticeDialog(false);
                            } else {
                                if (update.equalsIgnoreCase("1")) {
                                    showNoticeDialog(true);  //强制更新
                                } else {
                                    showNoticeDialog(false);
                                }
                            }
                        } else {
                            // With mode UPDATESTATEMAIN an up-to-date result shows nothing.
                            if (mode == UPDATESTATEOTHER) {
                                UIHelper.ToastMessage(mContext, R.string.update_state_final);
                            }
                        }
                    }
                } else {
                    // 如果出现错误提示
                    if (isShowMsg) {
                        if (null != toast) {
                            toast.cancel();// 取消当前的Toast
                        }
                        showLatestOrFailDialog(DIALOG_TYPE_FAIL);
                    }
                }
            }
        };
        HttpRequestManager.getAppManager(mContext).addHTTPRequest(
                Net.checkUpdate(mContext, new ABSTaskListener() {

                    @Override
                    public void onTaskFinished(HTTPRequest request, boolean success, String errorCode, String errorMessage, String pager, JSONBase<String> data) {
                        // A new Message has what 0, so a failed request reaches the handler as an
                        // error.
                        Message msg = new Message();
                        if (success) {
                            Log.i(TAG, ">>>>>>response.getData() " + data.getData());
                            // fastjson maps the data string onto UpgradeInfo before it is handed
                            // to the UI handler.
                            UpgradeInfo upgradeInfo = JSON.parseObject(data.getData(), UpgradeInfo.class);
                            msg.what = 1;
                            msg.obj = upgradeInfo;
                        }
                        handler.sendMessage(msg);
                    }
                }));
    }

    /* 显示是否已是最新版或检测失败的提示框 */
    final void showLatestOrFailDialog(int dialogType) {
        // 关闭之前出现的
        if (latestOrFailDialog != null) {
            // Dismissing the earlier dialog keeps at most one such dialog open.
            latestOrFailDialog.dismiss();
            latestOrFailDialog = null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        builder.setTitle(mContext.getString(R.string.update_prompt));
        if (dialogType == DIALOG_TYPE_LATEST) {
            builder.setMessage(mContext.getString(R.string.update_prompt_state_final));
        } else if (dialogType == DIALOG_TYPE_FAIL) {
            builder.setMessage(mContext.getString(R.string.update_prompt_state_error));
        }
        // With a null listener the button just closes the dialog.
        builder.setPositiveButton(mContext.getString(R.string.update_ok), null);
        latestOrFailDialog = builder.create();
        latestOrFailDialog.show();
    }

    /* 复制文件 */
    private int copy(InputStream input, RandomAccessFile out) throws IOException, UpdateError {
        // Appends input to the end of out until end of stream or until interceptFlag is set, and
        // returns the bytes copied in this call; the finally block closes out, the buffered stream
        // and input even when an error is thrown.
        byte[] buffer = new byte[BUFFER_SIZE];
        int size = 0;//共下载了多少字节
        long curtime = -1;
        BufferedInputStream bis = new BufferedInputStream(input, BUFFER_SIZE);
        try {
            // Seeking to the current length makes the write continue after bytes already in the
            // file instead of overwriting them.
            out.seek(out.length());
            int s = 0;//每次下多少字节
            while (!interceptFlag && (s = bis.read(buffer, 0, BUFFER_SIZE)) != -1) {
                out.write(buffer, 0, s);
                size += s;
                // While mSpeed is 0 the first chunk starts a timer, and any later chunk arriving
                // more than TIME_OUT ms after that start throws UpdateError(3007); a nonzero
                // mSpeed resets the timer to -1.
                if (mSpeed != 0) {
                    curtime = -1;
                } else {
                    if (curtime == -1)
                        curtime = System.currentTimeMillis();
                    else if (System.currentTimeMillis() - curtime > TIME_OUT) {
                        throw new UpdateError(3007);
                    }
                }
            }
        } finally {
            out.close();
            bis.close();
            input.close();
        }
        return size;
    }

    // 下载apk的线程,写入应用外部缓存目录下的 update/
    /* 从服务器下载APK的关键代码 */
    private Runnable mdownApkRunnable = new Runnable() {
        @Override
        public void run() {
            URL url;
            try {

                // Files go into an update/ folder under the app's external cache directory.
                savePath = AppContext.getContext().getExternalCacheDir()
                        + "/update/";
                // 判断SD卡是否存在，并且是否具有读写权限
                if (android.os.Environment.getExternalStorageState()
                        .equals(android.os.Environment.MEDIA_MOUNTED)) {
                    // 给目录赋值
                    File sdpath = new File(savePath);
                    // 判断该目录文件夹是否存在，不存在则创建
                    if (!sdpath.exists()) {
                        sdpath.mkdirs();
                    }

                    // 如果文件存在就先删除
                    File bugFile = new File(savePath + "zsble_APP.apk");

                    if (bugFile.exists()) {
                        // The final .apk name is cleared before each download so the new file can
                        // take it by rename.
                        bugFile.delete();
                    }
                    apkFilePath = savePath + "zsble_APP.apk";
                    tmpFilePath = savePath + "zsble_APP.tmp";
                }

                //没有挂载SD卡，无法下载文件
                if (apkFilePath == null || apkFilePath == "") {
                    // The toast is shown by mHandler rather than from this background thread.
                    mHandler.sendEmptyMessage(DOWN_NOSDCARD);
                    return;
                }

                File ApkFile = new File(apkFilePath);
                //先检查 本地，如果已经下载了最新版本的apk文件就直接安装
                if (ApkFile.exists()) {
                    mDownNotifycationUtil.cancelNotification();
                    installApk();
                    return;
                }

                //缓存文件
                File tmpFile = new File(tmpFilePath);

                // apkUrl comes from the server reply stored in checkAppUpdate's handler.
                url = new URL(apkUrl);
                //创建连接
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                //获取文件大小
                int length = conn.getContentLength();
                //创建输入流
                InputStream is = conn.getInputStream();

                // progressbac remembers the last percent posted, so messages are sent only when
                // the percent rises.
                int count = 0;//总共下载了多少
                int progressbac = 0;  //  缓存进度
                byte buf[] = new byte[1024];
                DecimalFormat df = new DecimalFormat("0.00"); //格式化小数
                // FileOutputStream without append truncates any earlier .tmp file, so each run
                // writes from byte zero.
                FileOutputStream fos = new FileOutputStream(tmpFile);

                do {
                    int numread = is.read(buf);
                    // 数据流已结束
                    if (numread == -1) {
                        // With no Content-Length, getContentLength returns -1, progress stays 0,
                        // and completion is detected only here at end of stream.
                        if (length <= 0 && tmpFile.renameTo(ApkFile)) {
                            mHandler.sendEmptyMessage(DOWN_OVER);
                        }
                        break;
                    }
                    count += numread;
                    //写入文件
                    fos.write(buf, 0, numread);
                    // 更新进度
                    progress = length > 0 ? (int) (((float) count / length) * 100) : 0;
                    // 更新进度
                    Log.e(TAG, "checking3:progress:" + progress);
                    // Only a rise of the whole percent posts a message, e.g. 1048576 of 10485760
                    // bytes gives 10, so roughly one DOWN_UPDATE per percent reaches the UI.
                    if (progress - progressbac > 0) {
                        // 下载进度通知
                        mHandler.sendEmptyMessage(DOWN_UPDATE);
                        progressbac = progress;
                    }

                    // With a known length the rename to the final .apk name happens here, after the
                    // chunk that brings progress to 100 has been written; without one it happens at
                    // the end of the stream. An interrupted download leaves only the .tmp file behind.
                    if (progress == 100) {  //先写入文件，后判断是否下载完毕
                        //下载完毕后，重命名目标文件
                        if (tmpFile.renameTo(ApkFile)) {
                            mHandler.sendEmptyMessage(DOWN_OVER);
                        }
                        break;
                    }
                } while (!interceptFlag);
                // Reached after a completed rename, a failed rename, or interceptFlag set true
                // between chunks.
                fos.close();
                is.close();

            } catch (IOException e) {
                // 下载失败
                mDownNotifycationUtil.downFailNotification("", progress);
                // Only IOException is caught; the failure notification gets the last percent
                // reached.
                e.printStackTrace();
                return;
                // 下载完成之前断网重新连接会出现异常
            }
        }
    };

    // 提示更新版本
    final void showNoticeDialog(final boolean isUpdate) {
        // isUpdate true means a forced update: the dialog cannot be cancelled, stays open after
        // the update tap, and its negative and stop buttons exit the whole app.
        try {
            builder = new CustomDialog.Builder(mContext).setGravity(Gravity.LEFT);
            builder.setTitle(mContext
                    .getString(R.string.update_soft_version_update));
            builder.setMessage(updateMsg);
            builder.setPositiveButton(mContext.getString(R.string.update_now_update),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 当点击后出现正在下载的提示
                            mDownNotifycationUtil.createDownNotification(mContext.getString(R.string.update_download));
                            // Toast提示：后台下载
                            UIHelper.ToastMessage(mContext,
                                    R.string.update_background_downloading);
                            // Ignored while an earlier download thread is still alive.
                            downloadApk();
                            if (!isUpdate) {
                                dialog.dismiss();
                            }
                            // Pushes the current progress value into the dialog right after the
                            // download starts.
                            mHandler.sendEmptyMessage(DOWN_START);
                        }
                    });

            if (!isUpdate) {
                builder.setNegativeButton(mContext.getString(R.string.update_tell_me_later),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
            } else {
                builder.setNegativeButton(mContext.getString(R.string.btn_exit_app),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 只能集体退出
                                UIHelper.ExitAll(mContext);
                            }
                        });
            }
            // Exits the app only in forced mode.
            builder.setStopUpdateButton(mContext.getString(R.string.update_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (isUpdate) {
                        // 只能集体退出
                        UIHelper.ExitAll(mContext);
                    }
                }
            });
            noticeDialog = builder.create();
            if (isUpdate) {
                noticeDialog.setCancelable(false);
            } else {
                noticeDialog.setCancelable(true);
            }
            noticeDialog.show();
        } catch (Exception e) {
            // Any exception while building or showing the dialog is logged and swallowed.
            e.printStackTrace();
        }
    }

    // 下载apk
    final void downloadApk() {
        // A new thread is started only when no download thread is still running, since the
        // runnable and its fields are shared and write to the same temp file.
        if (downLoadThread != null && downLoadThread.isAlive()) {
            return;
        }
        // The same Runnable instance is reused for every thread, so all runs share its paths and
        // progress fields.
        downLoadThread = new Thread(mdownApkRunnable);
        downLoadThread.start();
    }

    // 安装apk
    final void installApk() {

        // 下载完了，开启安装Activity
        File apkfile = new File(apkFilePath);

        if (!apkfile.exists()) {
            // Returns without action if the path does not exist, for example when apkFilePath is
            // still empty.
            return;
        }
        // 安装包签名须与当前应用一致
        if (!hasSameSignature(apkFilePath)) {
            // A package with mismatched or unreadable signatures is deleted, so the next run
            // downloads it again.
            apkfile.delete();
            return;
        }
        // 通过Intent安装APK文件
        installApk(mContext, apkFilePath);
    }

    /**
     * Returns true only when the archive's signature array equals the installed app's, element by
     * element in the same order; an unparsable archive or an empty signature list gives false.
     */
    private boolean hasSameSignature(String path) {
        PackageManager pm = mContext.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo current = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares each Signature with equals, which compares the signature
            // bytes.
            return Arrays.equals(archive.signatures, current.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 私有类，继承RandomAccessFile类
     */
    private final class LoadingRandomAccessFile extends RandomAccessFile {


        public LoadingRandomAccessFile(File file) throws FileNotFoundException {
            // "rw" opens the file for reading and writing and creates it if it does not exist.
            super(file, "rw");
        }

        /**
         * 覆盖默认的write
         */
        @Override
        public final void write(byte[] buffer, int offset, int count)
                throws IOException {
            super.write(buffer, offset, count);
        }
    }

}

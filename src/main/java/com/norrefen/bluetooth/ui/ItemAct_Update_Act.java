/*
 * Runs firmware upgrades for a Bluetooth device. It reads the version reply the device sends, asks
 * a server for the newest module firmware, downloads one module file and streams it to the device
 * frame by frame. Device replies arrive in receivedMsg as space-separated hex text, and
 * upgradeSendMsg dispatches them on the command token. Server results pass through
 * parseNetFirmware into stored beans and need-update flags, which downloadAllNeedUpdateFile reads
 * to choose the file. Static fields carry the module type, file name and upgrade flag across the
 * self-restart in startSendData. A repeating handshake timer, a per-frame timeout and release()
 * bound each transfer.
 */
package com.norrefen.bluetooth.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.bingoogolapple.update.BGAUpgradeUtil;

import com.alibaba.fastjson.JSON;
import com.clj.fastble.BleManager;
import com.hss01248.notifyutil.NotifyUtil;
import com.norrefen.bluetooth.app.PreferenceUtil;
import com.norrefen.bluetooth.app.nag.R;
import com.norrefen.bluetooth.bean.FirmwareBean;
import com.norrefen.bluetooth.bean.FirmwareCutterBean;
import com.norrefen.bluetooth.bean.StaffListBean;
import com.norrefen.bluetooth.bean.isCanUpdateBean;
import com.norrefen.bluetooth.common.CMD;
import com.norrefen.bluetooth.common.DeviceUtil;
import com.norrefen.bluetooth.common.FlavorUtils;
import com.norrefen.bluetooth.common.PPTimerUtil;
import com.norrefen.bluetooth.common.StringUtils;
import com.norrefen.bluetooth.common.UIHelper;
import com.norrefen.bluetooth.common.UpdateManager;
import com.norrefen.bluetooth.common.Utils;
import com.norrefen.bluetooth.common.ble.AutoConnectBleKit;
import com.norrefen.bluetooth.common.ble.BleGlobalKit;
import com.norrefen.bluetooth.netwok.HTTPRequest;
import com.norrefen.bluetooth.netwok.HTTPRequestDelegate;
import com.norrefen.bluetooth.netwok.Net;
import com.norrefen.bluetooth.service.BLECallBackDelegate;
import com.norrefen.bluetooth.service.Ble_WatcherService;
import com.norrefen.bluetooth.ui.base.BaseBLEActivity;
import com.norrefen.bluetooth.ui.task.BleUpgradeUtils;
import com.norrefen.bluetooth.ui.task.UpgradeFirmwareTask;
import com.norrefen.bluetooth.ui.widget.CustomProgressDialog;
import com.norrefen.bluetooth.ui.widget.FlikerProgressBar;
import com.norrefen.bluetooth.ui.widget.dialog.AlertDialog;
import com.norrefen.bluetooth.ui.widget.dialog.DownloadingDialog;
import com.norrefen.bluetooth.ui.widget.dialog.SingleChooseAlertDialog;
import com.norrefen.downloadfile.download.DownloadUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ItemAct_Update_Act extends BaseBLEActivity implements BLECallBackDelegate {
    /**
     * Static so the file path survives the restart in startSendData; the new instance's onCreate
     * hands it to BleUpgradeUtils before the handshake loop begins.
     */
    public static String FileName = "";
    public static final String KEY_DATA = "key_data";
    private static final int RC_PERMISSION_DOWNLOAD = 1;
    private static final int notifyId = 1001;
    /**
     * The module being upgraded, assigned only in startUpgrad from the downloaded file's name. It
     * is static so the restarted instance still knows it. shake() sends no handshake while it is
     * null, and startWriteBytes uses it to choose the cutter send path.
     */
    private static UpgradeFirmwareTask.TYPE type;
    /**
     * Becomes true when a handshake loop starts. It goes back to false when the last frame is
     * accepted, on a disconnect, or in release(). onKeyDown reads it to choose between finishing
     * at once and asking the user first.
     */
    public static boolean isUpgradeFlag = false;
    String hex;
    String logTag = ItemAct_Update_Act.class.getSimpleName();
    /**
     * Created while the activity is constructed, so it runs on the main thread. upgradeSendMsg
     * posts each frame's progress percentage to it, and handleMessage casts msg.obj to Float.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ItemAct_Update_Act.this.mFlikerbar.setProgress((Float) msg.obj);
        }
    };
    private NotificationCompat.Builder mNotification;
    Subscription subscription;
    SingleChooseAlertDialog dailog;
    Subscription subscriptionReTry;
    private Subscription subscriptionShakhand;
    Subscription subscriptionSendFram;
    private DownloadUtil mDownloadUtil;
    TextView aboutValueText;
    /**
     * Index of the last frame the device accepted. shake() and the F1 reply reset it to 0 and the
     * F0 reply sets it. The next frame sent is this index plus one.
     */
    int currentFrame = 0;
    TextView hahah;
    FlikerProgressBar mFlikerbar;
    /**
     * Once release() sets this, receivedMsg drops every further device message for the rest of
     * this instance's life.
     */
    private boolean isDestroy = false;
    private boolean isRunning = false;
    private DialogInterface.OnCancelListener mCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            Log.e(ItemAct_Update_Act.this.logTag, "onCancel()");
        }
    };
    /**
     * 0 under the machine-update flavor, 1 otherwise. It selects the restart-and-reconnect path in
     * startUpgrad, enables cutter parsing in parseNetFirmware, multiplies the frame timeout by
     * five and sets the type code sent with the update log.
     */
    int DeviceType = 0;
    private DownloadingDialog mDownloadingDialog;
    String filePath = "";
    private boolean isForceUpgrad = false;
    /**
     * Set by shake() once a handshake has been sent. disconnected() treats a drop while this is
     * true, before the last frame, as a broken transfer.
     */
    private boolean isShake = false;
    private boolean isShowOneHintAct = false;
    /**
     * Icon shared by the progress and error notifications; showNotifyProgress replaces this
     * default with the flavor's icon.
     */
    private int notifyResIcon = R.drawable.ic_launcher;
    private RadioButton radio1;
    private RadioButton radio2;
    private RadioButton radio3;
    private RadioButton radio4;
    private TextView startUpgradePercentage;
    private String ver_machine = "";
    /**
     * Versions filled in by upgradeSendMsg. version_0_tmp holds the machine token, versions 1 to 3
     * the module numbers from the version reply, and version_4_cutter the number from the cutter
     * version reply. parseNetFirmware compares the server's numbers with these. Before any reply
     * they are 0, so any server version above 0 counts as newer.
     */
    private String version_0_tmp = "";
    private int version_1_tmp = 0;
    private int version_2_tmp = 0;
    private int version_3_tmp = 0;
    private int version_4_cutter = 0;
    AlertDialog updateDailog = null;

    /**
     * Reconnects to the address last saved under DEVICE_ADDRESS. When notifications come up on the
     * new link, the callback runs startSendData, which restarts this activity so the new instance
     * begins the handshake. startUpgrad takes this path when DeviceType is 0.
     */
    void AutoReConnect() {
        PreferenceUtil.init(this);
        String deviceAddress = PreferenceUtil.getString("DEVICE_ADDRESS", "");
        // Registered before startAutoConnect, so the callback is already in place when the
        // connection's notifications start.
        AutoConnectBleKit.getInstance().setNotifyCallBackDelegate(new AutoConnectBleKit.NotifyCallBackDelegate() {
            public void onNotifySuccess() {
                ItemAct_Update_Act.this.startSendData();
            }
        });
        AutoConnectBleKit.getInstance().startAutoConnect(deviceAddress, true);
    }

    /**
     * Asks the server for firmware by machine version, with one automatic retry. The flavor check
     * runs first, and a refusal stops with a toast. An exception in that check is only logged, and
     * the request goes on with the current ver_machine. With age 0, a failure calls
     * getQiangZhiNetVertion(1), which reruns this whole method. With age 1, a failure shows the
     * unsupported-machine toast, so a call with age 0 makes at most two requests.
     */
    private void Qiang(final int age) {
        try {
            Log.e(this.logTag, ">> getQiangZhiNetVertion # ver_machine: " + this.ver_machine);
            isCanUpdateBean mIsCanUpdateBean = FlavorUtils.isCanUpdate();
            if (mIsCanUpdateBean == null || !mIsCanUpdateBean.isCan()) {
                UIHelper.ToastMessage(this, getString(R.string.machine_not_supported));
                return;
            }
            this.ver_machine = mIsCanUpdateBean.getVer_machine();
            mIsCanUpdateBean.getBrand_code();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The progress dialog is closed in both callbacks, so each request shown here ends with it
        // dismissed.
        CustomProgressDialog.show(this, this.mCancelListener);
        HTTPRequest mCurRequest = Net.getFirmwareWithBrandCode(getApplicationContext(), this.ver_machine, 0, new HTTPRequestDelegate() {
            @Override
            public void didFailLoadWithError(HTTPRequest request, String error) {
                CustomProgressDialog.finish();
                Log.e(ItemAct_Update_Act.this.logTag, "获取最新版本号异常:" + error);
                if (age == 1) {
                    UIHelper.ToastMessage(ItemAct_Update_Act.this, ItemAct_Update_Act.this.getString(R.string.machine_not_supported));
                } else {
                    ItemAct_Update_Act.this.getQiangZhiNetVertion(1);
                }
            }

            @Override
            public void didFinishLoading(HTTPRequest request, String responseString) {
                CustomProgressDialog.finish();
                Log.e(ItemAct_Update_Act.this.logTag, "getQiangZhiNetVertion != responseString: " + responseString);
                ItemAct_Update_Act.this.parseNetFirmware(responseString);
            }
        });
        HTTPRequestQueue.addHTTPRequest(mCurRequest);
    }

    /**
     * Dismisses the downloading dialog only if one was created; an exception while dismissing is
     * logged and ignored.
     */
    void dismissDownloadingDialog() {
        try {
            if (this.mDownloadingDialog != null) {
                this.mDownloadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks one module file and downloads it, using the flags and beans stored by
     * parseNetFirmware. The labels Main, Ctrl, Logic and Cutter passed to downloadFile are the
     * same substrings startUpgrad searches for to set the module type. A parse error, or a stored
     * bean that yields no object, ends in the catch, so no download starts and nothing is shown.
     */
    void downloadAllNeedUpdateFile() {
        PreferenceUtil.init(this);
        boolean isNeedHardwareMainUpdate = PreferenceUtil.getBoolean("hardware_main_need_update", false);
        boolean isNeedHardwareCtrlUpdate = PreferenceUtil.getBoolean("hardware_ctrl_need_update", false);
        boolean isNeedHardwareLogicUpdate = PreferenceUtil.getBoolean("hardware_logic_need_update", false);
        boolean isNeedHardwareCutterUpdate = PreferenceUtil.getBoolean("hardware_cutter_need_update", false);
        Log.e(this.logTag, "main: " + isNeedHardwareMainUpdate);
        Log.e(this.logTag, "ctrl: " + isNeedHardwareCtrlUpdate);
        Log.e(this.logTag, "logic: " + isNeedHardwareLogicUpdate);
        Log.e(this.logTag, "cutter: " + isNeedHardwareCutterUpdate);
        // Each bean was saved as JSON text by parseNetFirmware; the null default means the key was
        // never written.
        String strBean1 = PreferenceUtil.getString("hardware_version_bean_1", null);
        String strBean2 = PreferenceUtil.getString("hardware_version_bean_2", null);
        String strBean3 = PreferenceUtil.getString("hardware_version_bean_3", null);
        String strBeanCutter = PreferenceUtil.getString("hardware_version_bean_4", null);
        try {
            // Only the first module that needs an update is downloaded
            if (!StringUtils.isEmpty(strBean1) && isNeedHardwareMainUpdate) {
                FirmwareBean mFirmwareBean1 = JSON.parseObject(strBean1, FirmwareBean.class);
                downloadFile("Main", mFirmwareBean1.getUri(), mFirmwareBean1.getVer_machine());
            } else if (!StringUtils.isEmpty(strBean2) && isNeedHardwareCtrlUpdate) {
                FirmwareBean mFirmwareBean2 = JSON.parseObject(strBean2, FirmwareBean.class);
                downloadFile("Ctrl", mFirmwareBean2.getUri(), mFirmwareBean2.getVer_machine());
            } else if (!StringUtils.isEmpty(strBean3) && isNeedHardwareLogicUpdate) {
                FirmwareBean mFirmwareBean3 = JSON.parseObject(strBean3, FirmwareBean.class);
                downloadFile("Logic", mFirmwareBean3.getUri(), mFirmwareBean3.getVer_machine());
            } else if (!StringUtils.isEmpty(strBeanCutter) && isNeedHardwareCutterUpdate) {
                FirmwareCutterBean mFirmwareCutterBean = JSON.parseObject(strBeanCutter, FirmwareCutterBean.class);
                Log.e(this.logTag, "----->mFirmwareCutterBean： " + mFirmwareCutterBean);
                downloadFile("Cutter", mFirmwareCutterBean.getUri(), mFirmwareCutterBean.getVer());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the firmware list for ver_machine and DeviceType and passes the response to
     * parseNetFirmware. Unlike Qiang there is no retry, and a failure shows the error text in a
     * toast. The version reply (command 44) and the 34 reply with status B0 both call it.
     */
    void getNetVertion() {
        Log.e(this.logTag, "11ver_machine: " + this.ver_machine);
        CustomProgressDialog.show(this, this.mCancelListener);
        HTTPRequest mCurRequest = Net.getFirmware(getApplicationContext(), this.ver_machine, this.DeviceType, new HTTPRequestDelegate() {
            @Override
            public void didFailLoadWithError(HTTPRequest request, String error) {
                CustomProgressDialog.finish();
                UIHelper.ToastMessage(ItemAct_Update_Act.this, error);
                Log.e(ItemAct_Update_Act.this.logTag, "111获取最新版本号异常:" + error);
            }

            @Override
            public void didFinishLoading(HTTPRequest request, String responseString) {
                CustomProgressDialog.finish();
                Log.e(ItemAct_Update_Act.this.logTag, "getNetVertion != responseString: " + responseString);
                ItemAct_Update_Act.this.parseNetFirmware(responseString);
            }
        });
        HTTPRequestQueue.addHTTPRequest(mCurRequest);
    }

    void getQiangZhiNetVertion(int i) {
        Qiang(i);
    }

    /**
     * Refuses to start a second upgrade while the application context reports one running;
     * otherwise it asks the user before downloading.
     */
    private void hintAreYouUpdating() {
        if (this.appContext.isUpgrading()) {
            UIHelper.ToastMessage(this, getString(R.string.firmware_updating));
        } else {
            needUpgradDialog();
        }
    }

    /**
     * Binds the views and wires the manual controls. The update-manager flavor hides the software
     * check, and the auto-knife flavor gets its own about text. The handshake button clears
     * isShake and sends one handshake, and the mode button sends the upgrade-mode command. Both
     * data buttons send frame currentFrame, the last accepted index, without adding one.
     */
    private void initView() {
        if (FlavorUtils.isUpdateManager()) {
            findViewById(R.id.mSoftWareCheck).setVisibility(View.GONE);
        }
        this.aboutValueText = (TextView) findViewById(R.id.txt_about_value);
        if (FlavorUtils.isAutoKnife()) {
            this.aboutValueText.setText(R.string.knife_about);
        }
        this.mFlikerbar = (FlikerProgressBar) findViewById(R.id.mFlikerbar);
        this.mFlikerbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(ItemAct_Update_Act.this.logTag, "mFlikerbar progress: " + ItemAct_Update_Act.this.mFlikerbar.getProgress());
            }
        });
        this.startUpgradePercentage = (TextView) findViewById(R.id.startUpgradePercentage);
        this.hahah = (TextView) findViewById(R.id.hahah);
        this.radio1 = (RadioButton) findViewById(R.id.radio1);
        this.radio2 = (RadioButton) findViewById(R.id.radio2);
        this.radio3 = (RadioButton) findViewById(R.id.radio3);
        this.radio4 = (RadioButton) findViewById(R.id.radio4);
        findViewById(R.id.sendTaskBtn1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(ItemAct_Update_Act.this.logTag, "已选中:" + ItemAct_Update_Act.this.radio1.isChecked());
            }
        });
        findViewById(R.id.sendTaskBtn2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(ItemAct_Update_Act.this.logTag, "sendTaskBtn2 onClick");
            }
        });
        findViewById(R.id.sendShakHand).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ItemAct_Update_Act.this.isShake = false;
                ItemAct_Update_Act.this.shake();
                Log.e(ItemAct_Update_Act.this.logTag, "开始握手。" + (ItemAct_Update_Act.this.currentFrame == 0));
            }
        });
        findViewById(R.id.cutterUpgradeMode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ItemAct_Update_Act.this.startWriteBytes(BleUpgradeUtils.getInstance().sendUpgradeMode());
            }
        });
        findViewById(R.id.startUpgradeData).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ItemAct_Update_Act.this.startWriteBytes(BleUpgradeUtils.getInstance().sendUpGrade(ItemAct_Update_Act.this.currentFrame));
            }
        });
        findViewById(R.id.continueUpgradeData).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ItemAct_Update_Act.this.startWriteBytes(BleUpgradeUtils.getInstance().sendUpGrade(ItemAct_Update_Act.this.currentFrame));
            }
        });
    }

    /**
     * Confirmation before downloading. Confirming runs downloadAllNeedUpdateFile; cancelling only
     * logs, so nothing is stored or changed.
     */
    private void needUpgradDialog() {
        new AlertDialog(this).builder().setTitle(getString(R.string.hint)).setMsg(getString(R.string.new_version_are_you_sure)).setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ItemAct_Update_Act.this.downloadAllNeedUpdateFile();
            }
        }).setNegativeButton(getString(R.string.cancle), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(ItemAct_Update_Act.this.logTag, "needUpgradDialog cancel");
            }
        }).show();
    }

    /**
     * Turns the server response into stored beans and need-update flags, then decides what to
     * show. fw1 to fw3 become FirmwareBean objects for main, ctrl and logic. For a DeviceType
     * other than 0, the whole response is also read as a FirmwareCutterBean. A parse failure
     * leaves that bean null without stopping the rest, and any other failure ends in the outer
     * catch with nothing shown.
     */
    void parseNetFirmware(String result) {
        try {
            Log.e(this.logTag, "parseNetFirmware data: " + result);
            JSONObject mJSONObject = new JSONObject(result);
            // The contains test keeps JSONObject.getString from throwing on a missing key; an
            // absent key gives an empty string and so a null bean.
            String data_0 = result.contains("fw1") ? mJSONObject.getString("fw1") : "";
            String data_1 = result.contains("fw2") ? mJSONObject.getString("fw2") : "";
            String data_2 = result.contains("fw3") ? mJSONObject.getString("fw3") : "";
            FirmwareBean mFirmwareBean1 = null;
            if (StringUtils.isNotEmpty(data_0)) {
                try {
                    mFirmwareBean1 = JSON.parseObject(data_0, FirmwareBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            FirmwareBean mFirmwareBean2 = null;
            if (StringUtils.isNotEmpty(data_1)) {
                try {
                    mFirmwareBean2 = JSON.parseObject(data_1, FirmwareBean.class);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            FirmwareBean mFirmwareBean3 = null;
            if (StringUtils.isNotEmpty(data_2)) {
                try {
                    mFirmwareBean3 = JSON.parseObject(data_2, FirmwareBean.class);
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
            }
            FirmwareCutterBean mCutterBean = null;
            try {
                if (this.DeviceType != 0 && StringUtils.isNotEmpty(result)) {
                    mCutterBean = JSON.parseObject(result, FirmwareCutterBean.class);
                    Log.e(this.logTag, "parseNetFirmware mCutterBean: " + mCutterBean);
                }
            } catch (Exception e4) {
                e4.printStackTrace();
            }
            // Each of the four keys is overwritten, even when its bean is null, so stale text from
            // an earlier check is replaced.
            PreferenceUtil.init(this);
            try {
                PreferenceUtil.commitString("hardware_version_bean_1", JSON.toJSONString(mFirmwareBean1));
            } catch (Exception e5) {
                e5.printStackTrace();
            }
            try {
                PreferenceUtil.commitString("hardware_version_bean_2", JSON.toJSONString(mFirmwareBean2));
            } catch (Exception e6) {
                e6.printStackTrace();
            }
            try {
                PreferenceUtil.commitString("hardware_version_bean_3", JSON.toJSONString(mFirmwareBean3));
            } catch (Exception e7) {
                e7.printStackTrace();
            }
            try {
                PreferenceUtil.commitString("hardware_version_bean_4", JSON.toJSONString(mCutterBean));
            } catch (Exception e8) {
                e8.printStackTrace();
            }
            String ver_machine1 = mFirmwareBean1 != null ? mFirmwareBean1.getVer_machine() : "";
            String uri1 = mFirmwareBean1 != null ? mFirmwareBean1.getUri() : "";
            String ver_module1 = mFirmwareBean1 != null ? mFirmwareBean1.getVer_module() : "";
            String uri2 = mFirmwareBean2 != null ? mFirmwareBean2.getUri() : "";
            String ver_module2 = mFirmwareBean2 != null ? mFirmwareBean2.getVer_module() : "";
            String uri3 = mFirmwareBean3 != null ? mFirmwareBean3.getUri() : "";
            String ver_module3 = mFirmwareBean3 != null ? mFirmwareBean3.getVer_module() : "";
            String uri_cutter = mCutterBean != null ? mCutterBean.getUri() : "";
            String ver_cutter = mCutterBean != null ? mCutterBean.getVer() : "";
            Log.e(this.logTag, "uriPath_1: " + uri1);
            Log.e(this.logTag, "uriPath_2: " + uri2);
            Log.e(this.logTag, "uriPath_3: " + uri3);
            Log.e(this.logTag, "uriPath_cutter: " + uri_cutter);
            // Missing or non-numeric version text becomes 0 instead of failing the parse.
            int version1 = StringUtils.toInt(ver_module1, 0);
            int version2 = StringUtils.toInt(ver_module2, 0);
            int version3 = StringUtils.toInt(ver_module3, 0);
            int version4 = StringUtils.toInt(ver_cutter, 0);
            Log.e(this.logTag, " 1version_0_tmp: " + this.version_0_tmp);
            Log.e(this.logTag, " 1main: " + version1);
            Log.e(this.logTag, " 1ctrl: " + version2);
            Log.e(this.logTag, " 1logic: " + version3);
            Log.e(this.logTag, " 1cutter: " + version4);
            Log.e(this.logTag, " 2version_0_tmp: " + this.version_0_tmp);
            Log.e(this.logTag, " 2version_1_tmp: " + this.version_1_tmp);
            Log.e(this.logTag, " 2version_2_tmp: " + this.version_2_tmp);
            Log.e(this.logTag, " 2version_3_tmp: " + this.version_3_tmp);
            Log.e(this.logTag, " 2version_4_cutter: " + this.version_4_cutter);
            // The main, ctrl and logic flags are cleared first. The else-if chain then raises at
            // most one flag: the first module whose server number is strictly greater. Example:
            // server 5, 3, 2 against device 5, 4, 1 raises only the logic flag.
            PreferenceUtil.commitBoolean("hardware_main_need_update", false);
            PreferenceUtil.commitBoolean("hardware_ctrl_need_update", false);
            PreferenceUtil.commitBoolean("hardware_logic_need_update", false);
            boolean isNeedUpdate = false;
            if (version1 > this.version_1_tmp) {
                PreferenceUtil.commitBoolean("hardware_main_need_update", true);
                isNeedUpdate = true;
            } else if (version2 > this.version_2_tmp) {
                PreferenceUtil.commitBoolean("hardware_ctrl_need_update", true);
                isNeedUpdate = true;
            } else if (version3 > this.version_3_tmp) {
                PreferenceUtil.commitBoolean("hardware_logic_need_update", true);
                isNeedUpdate = true;
            } else if (version4 > this.version_4_cutter) {
                PreferenceUtil.commitBoolean("hardware_cutter_need_update", true);
                isNeedUpdate = true;
            }
            // A machine string that differs from the one the device reported blocks the firmware
            // path. The non-cancelable dialog leads only to an app update check, even when a
            // module flag was just raised.
            if (!ver_machine1.equals(this.version_0_tmp)) {
                AlertDialog dialog = new AlertDialog(this).builder();
                dialog.setCancelable(false);
                dialog.setTitle(getString(R.string.hint)).setMsg(getString(R.string.machine_number_mismatching)).setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UpdateManager.getUpdateManager().checkAppUpdate(ItemAct_Update_Act.this, null, false, "", 1);
                    }
                }).show();
            } else if (isNeedUpdate) {
                hintAreYouUpdating();
            } else {
                // Nothing is newer, so the stored isShowOneHintAct flag is cleared; disconnected()
                // raises that flag when it opens Hint_Error_Act.
                UIHelper.ToastMessage(this, getString(R.string.firmware_is_newest));
                PreferenceUtil.init(this.context);
                PreferenceUtil.commitBoolean("isShowOneHintAct", false);
                boolean showHintAct = PreferenceUtil.getBoolean("isShowOneHintAct", false);
                Log.e(this.logTag, " --->isShowOneHintAct: " + showHintAct);
            }
        } catch (Exception e9) {
            e9.printStackTrace();
        }
    }

    /**
     * Ends the transfer. It stops the shared timer, BLE scanning, the handshake loop, the frame
     * timeout and the general subscription, and clears isUpgradeFlag. It is called on the 00
     * reply, when a frame times out, and from destroyUpdate. Because it also sets isDestroy, the
     * activity stops reacting to the device until a new instance starts.
     */
    void release() {
        this.isRunning = false;
        isUpgradeFlag = false;
        try {
            // Set before the cleanup calls inside the try, so message handling stops even if a
            // cleanup step throws.
            this.isDestroy = true;
            PPTimerUtil.getInstance().releaseTimer();
            BleManager.getInstance().cancelScan();
            clearRxSubscriptions();
            clearSubscriptionShakhand();
            clearSubscriptionSendFram();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one handshake for the module in type and marks isShake. currentFrame is reset first,
     * so each repeat of the handshake loop restarts the count at frame 0. A null type returns
     * before isShake is set.
     */
    void shake() {
        this.currentFrame = 0;
        Log.e(this.logTag, "shake() type: " + type);
        if (type == null) {
            Log.e(this.logTag, "shake() error>>>>>>>>>>>>>>>>>>>: " + "end");
            return;
        }
        if (type == null) {
            if (this.radio1.isChecked()) {
                try {
                    startWriteBytes(BleUpgradeUtils.getInstance().handshake(BleUpgradeUtils.TYPE.TYEP_MAIN));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (this.radio2.isChecked()) {
                try {
                    startWriteBytes(BleUpgradeUtils.getInstance().handshake(BleUpgradeUtils.TYPE.TYEP_CTRL));
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            } else if (this.radio3.isChecked()) {
                try {
                    startWriteBytes(BleUpgradeUtils.getInstance().handshake(BleUpgradeUtils.TYPE.TYEP_FPGA));
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
            } else if (this.radio4.isChecked()) {
                try {
                    startWriteBytes(BleUpgradeUtils.getInstance().handshake(BleUpgradeUtils.TYPE.TYEP_CUTTER));
                } catch (Exception e4) {
                    e4.printStackTrace();
                }
            }
        } else if (type == UpgradeFirmwareTask.TYPE.TYEP_BIN_1) {
            try {
                // Download type maps to handshake type: BIN_1 to main, BIN_2 to ctrl, and FPGA and
                // CUTTER to the same-named kinds. An exception while building or sending is
                // logged, and the method still marks isShake.
                startWriteBytes(BleUpgradeUtils.getInstance().handshake(BleUpgradeUtils.TYPE.TYEP_MAIN));
            } catch (Exception e5) {
                e5.printStackTrace();
            }
        } else if (type == UpgradeFirmwareTask.TYPE.TYEP_BIN_2) {
            try {
                startWriteBytes(BleUpgradeUtils.getInstance().handshake(BleUpgradeUtils.TYPE.TYEP_CTRL));
            } catch (Exception e6) {
                e6.printStackTrace();
            }
        } else if (type == UpgradeFirmwareTask.TYPE.TYEP_FPGA) {
            try {
                startWriteBytes(BleUpgradeUtils.getInstance().handshake(BleUpgradeUtils.TYPE.TYEP_FPGA));
            } catch (Exception e7) {
                e7.printStackTrace();
            }
        } else if (type == UpgradeFirmwareTask.TYPE.TYEP_CUTTER) {
            try {
                startWriteBytes(BleUpgradeUtils.getInstance().handshake(BleUpgradeUtils.TYPE.TYEP_CUTTER));
            } catch (Exception e8) {
                e8.printStackTrace();
            }
        }
        this.isShake = true;
    }

    /**
     * Starts the handshake loop: one handshake now, then another every 3000 ms on the main thread
     * until clearSubscriptionShakhand runs. The 34, F1 and F2 replies, release() and onDestroy all
     * call it. Example: with no answer, handshakes go out at 0, 3, 6 and 9 seconds.
     */
    void shakeHandsAndUpgrade() {
        this.isShake = false;
        if (!this.isShake) {
            shake();
            this.subscriptionShakhand = Observable.interval(3000, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Long>() {
                @Override
                public void onCompleted() {
                    Log.e(ItemAct_Update_Act.this.logTag, "握手连接 onCompleted");
                }

                @Override
                public void onError(Throwable e) {
                    Log.e(ItemAct_Update_Act.this.logTag, "握手连接 onError: " + e.getMessage());
                }

                @Override
                public void onNext(Long aLong) {
                    Log.e(ItemAct_Update_Act.this.logTag, "握手连接 onNext: " + aLong);
                    ItemAct_Update_Act.this.shake();
                }
            });
            return;
        }
        startWriteBytes(BleUpgradeUtils.getInstance().sendUpGrade(this.currentFrame));
    }

    /**
     * Launches this activity without extras, so onCreate does not start a handshake.
     */
    public static void show(Context context) {
        context.startActivity(new Intent(context, ItemAct_Update_Act.class));
    }

    /**
     * Reuses a single DownloadingDialog for the activity; errors from creating or showing it are
     * only logged.
     */
    void showDownloadingDialog() {
        try {
            if (this.mDownloadingDialog == null) {
                this.mDownloadingDialog = new DownloadingDialog(this);
            }
            this.mDownloadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the retry text under id 1001, the same id as the progress notification, so it replaces
     * that notification. At 100 percent or more nothing is shown. The percentage is cast to int,
     * which drops any fraction.
     */
    private void showNotifyError(float progressShow) {
        if (!(progressShow >= 100.0f)) {
            if (Build.VERSION.SDK_INT >= 26) {
                buildProgressO(1001, this.notifyResIcon, getString(R.string.updateding_firmware_error_retry), (int) progressShow, 100);
                return;
            }
            NotifyUtil.buildProgress(1001, this.notifyResIcon, getString(R.string.updateding_firmware_error_retry), (int) progressShow, 100).show();
        }
    }

    /**
     * Progress or success notification under id 1001. A value of 100 or more shows a full bar with
     * the success text. Below that the float is cast to int, so 42.7 shows as 42. On API 26 and
     * above buildProgressO is used instead of NotifyUtil.
     */
    void showNotifyProgress(float progressShow) {
        this.notifyResIcon = FlavorUtils.getNotifyResIcon();
        if (progressShow >= 100.0f) {
            if (Build.VERSION.SDK_INT >= 26) {
                buildProgressO(1001, this.notifyResIcon, getString(R.string.updateding_firmware_success), 100, 100);
                return;
            }
            NotifyUtil.buildProgress(1001, this.notifyResIcon, getString(R.string.updateding_firmware_success), 100, 100).show();
            return;
        }
        if (Build.VERSION.SDK_INT >= 26) {
            buildProgressO(1001, this.notifyResIcon, getString(R.string.updateding_firmware), (int) progressShow, 100);
        } else {
            NotifyUtil.buildProgress(1001, this.notifyResIcon, getString(R.string.updateding_firmware), (int) progressShow, 100).show();
        }
    }

    /**
     * Restarts the activity with animations off.
     * The "key_data" extra makes the new instance start the handshake in onCreate.
     */
    void startSendData() {
        // Restart this activity without animation; onCreate then starts the handshake
        Intent intent = getIntent();
        overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        overridePendingTransition(0, 0);
        intent.putExtra("key_data", true);
        startActivity(intent);
        // Registers this instance for BLE callbacks; the restarted instance registers itself again
        // in its onResume.
        BleGlobalKit.getInstance().setBLECallBack(this);
        FileName = this.filePath;
        this.mFlikerbar.reset();
    }

    /**
     * Starts an upgrade for the file named by strBinName. The module type is the first of Main,
     * Ctrl, Logic or Cutter, checked in that order, found in the string; when none matches, type
     * keeps its earlier value. For DeviceType 0 it reconnects and lets the restarted activity run
     * the handshake. Otherwise it prepares the bar and BleUpgradeUtils here and starts the
     * handshake loop in place.
     */
    void startUpgrad(String strBinName) {
        Log.e(this.logTag, "startUpgrad()");
        UIHelper.ToastMessage(this, getString(R.string.firmware_updating_success));
        PreferenceUtil.getBoolean("hardware_main_need_update", false);
        PreferenceUtil.getBoolean("hardware_ctrl_need_update", false);
        PreferenceUtil.getBoolean("hardware_logic_need_update", false);
        PreferenceUtil.getBoolean("hardware_cutter_need_update", false);
        if (strBinName.contains("Main")) {
            type = UpgradeFirmwareTask.TYPE.TYEP_BIN_1;
        } else if (strBinName.contains("Ctrl")) {
            type = UpgradeFirmwareTask.TYPE.TYEP_BIN_2;
        } else if (strBinName.contains("Logic")) {
            type = UpgradeFirmwareTask.TYPE.TYEP_FPGA;
        } else if (strBinName.contains("Cutter")) {
            type = UpgradeFirmwareTask.TYPE.TYEP_CUTTER;
        }
        Log.e(this.logTag, "type.toString(): " + type.toString());
        // For a forced upgrade the BLE kit is told not to return to the main activity
        // automatically.
        if (this.isForceUpgrad) {
            Log.e(this.logTag, "-》强制 1111 ");
            BleGlobalKit.getInstance().setNotAutoBackMainAct();
        } else {
            Log.e(this.logTag, "-》强制 2222 ");
        }
        if (this.DeviceType == 0) {
            AutoReConnect();
            return;
        }
        Log.e(this.logTag, "startUpgrad() 切刀:");
        // Repeats the setup that onCreate performs after a restart; it is done directly here
        // because this device type is not restarted.
        BleGlobalKit.getInstance().setBLECallBack(this);
        FileName = this.filePath;
        this.mFlikerbar.reset();
        this.mFlikerbar.setStop(false);
        BleUpgradeUtils.getInstance().setFileName(FileName);
        shakeHandsAndUpgrade();
        isUpgradeFlag = true;
    }

    /**
     * Sends bytes over BLE and, when they form a data frame, arms the reply timeout. The cutter
     * uses the two-argument send. The empty progress hook is posted to the UI thread first.
     */
    void startWriteBytes(byte[] bytes) {
        Log.e(this.logTag, "---> startWriteBytes： " + Utils.print(bytes));
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ItemAct_Update_Act.this.updatedownloadProgressStart();
            }
        });
        Log.e(this.logTag, "---> startWriteBytes() type：" + type);
        if (type == UpgradeFirmwareTask.TYPE.TYEP_CUTTER) {
            BleGlobalKit.getInstance().sendMsgWithBytes(bytes, true);
        } else {
            BleGlobalKit.getInstance().sendMsgWithBytes(bytes);
        }
        try {
            // A firmware frame was sent: arm the timeout for the device's answer
            if (bytes.length > 3 && bytes[2] == -16) {
                // A new frame cancels the previous timer, so the timeout fires only if no later
                // frame goes out within the delay. The byte value -16 is 0xF0, the same value the
                // F0 acknowledgement uses as its command.
                clearSubscriptionSendFram();
                String systemModel = "";
                String deviceBrand = "";
                try {
                    systemModel = DeviceUtil.getSystemModel();
                    deviceBrand = DeviceUtil.getDeviceBrand();
                    Log.e(this.logTag, "---> systemModel:" + systemModel);
                    Log.e(this.logTag, "---> deviceBrand:" + deviceBrand);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                PreferenceUtil.init(this);
                // The delay in milliseconds comes from a stored multiplier. A stored value above 0
                // gives that many seconds, otherwise 1000 ms. The value is 1 by default and
                // becomes 2 after an F2 reply reports a failed verification. Example: stored 2
                // gives 2000 ms. A device whose model or brand string matches the check below
                // triples it to 6000 ms, and DeviceType 1 then multiplies by five, to 30000 ms.
                int delay = PreferenceUtil.getInt("ble_update_retry_times", 1);
                int delay2 = 1000;
                if (delay > 0) {
                    delay2 = delay * 1000;
                }
                if (systemModel.contains("Letv") || deviceBrand.contains("Letv")) {
                    delay2 *= 3;
                }
                if (this.DeviceType != 0) {
                    delay2 *= 5;
                }
                // On timeout the transfer is ended with release(), which also makes this instance
                // ignore further replies. A retry notification then shows the bar's current
                // progress.
                this.subscriptionSendFram = Observable.timer((long) delay2, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {
                        Log.e(ItemAct_Update_Act.this.logTag, "延时后发送 onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(ItemAct_Update_Act.this.logTag, "延时后发送 onError: " + e.getMessage());
                    }

                    @Override
                    public void onNext(Long aLong) {
                        Log.e(ItemAct_Update_Act.this.logTag, "---> 延时后发送 onNext: " + aLong);
                        ItemAct_Update_Act.this.release();
                        ItemAct_Update_Act.this.showNotifyError(ItemAct_Update_Act.this.mFlikerbar.getProgress());
                    }
                });
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Empty hook posted to the UI thread before every send and every received message.
     */
    void updatedownloadProgressStart() {
    }

    /**
     * Interprets one device reply given as space-separated hex tokens: token 2 is the command and
     * token 5 usually the status or data byte. The handshake loop runs until F1 (start at frame 0)
     * or 34 arrives. Each F0 acknowledges a frame and triggers the next one, and F2 ends the
     * transfer with a verification verdict. The 44 reply carries the versions and starts the
     * server check.
     */
    private void upgradeSendMsg(String msg) {
        String[] hexArrString = msg.split(" ");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ItemAct_Update_Act.this.updatedownloadProgressStart();
            }
        });
        // receivedMsg has already dropped null messages. A nine-token reply such as the F2 one is
        // 26 characters, so it passes; shorter frames are dropped before any token is read.
        if (msg != null && msg.length() > 20) {
            int Cmd = Utils.hexStringToDecimal(hexArrString[2]);
            int dataType = Utils.hexStringToDecimal(hexArrString[5]);
            Utils.hexStringToDecimal("24");
            if (!msg.trim().equalsIgnoreCase("7e7ef10001664991aa")) {
                // Command 00 ends the transfer with release().
                if (Cmd == Utils.hexStringToDecimal("00")) {
                    Log.e(this.logTag, "--->切刀升级完成。");
                    release();
                } else if (Cmd == Utils.hexStringToDecimal("32")) {
                    this.version_4_cutter = Utils.hexStringToDecimal(Utils.hexString2Bytes(hexArrString[6]));
                    PreferenceUtil.init(this);
                    PreferenceUtil.commitInt("hardware_version_Cutter", this.version_4_cutter);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ItemAct_Update_Act.this.hahah.setText("刀版本号：" + ItemAct_Update_Act.this.version_4_cutter);
                        }
                    });
                } else if (Cmd == Utils.hexStringToDecimal("34")) {
                    // Command 34 stops the handshake loop. Status B0 marks a forced upgrade and
                    // fetches the server firmware list. Status B1 sends the cutter version query,
                    // passed through Utils.crc16, and the device's 32 reply is handled above. Any
                    // other status only stops the loop.
                    clearSubscriptionShakhand();
                    int cmd_query_error_code = Utils.hexStringToDecimal(hexArrString[5]);
                    if (cmd_query_error_code == Utils.hexStringToDecimal("B0")) {
                        this.isForceUpgrad = true;
                        getNetVertion();
                    } else if (cmd_query_error_code == Utils.hexStringToDecimal("B1")) {
                        sendBleMsg(Utils.crc16(CMD.cutter_query_version));
                    }
                } else if (Cmd == Utils.hexStringToDecimal("F1")) {
                    // Command F1 stops the handshake loop and sends frame 0 to begin the data
                    // transfer.
                    clearSubscriptionShakhand();
                    this.currentFrame = 0;
                    startWriteBytes(BleUpgradeUtils.getInstance().sendUpGrade(this.currentFrame));
                } else if (hexArrString != null && hexArrString.length > 3 && Cmd == Utils.hexStringToDecimal("F0")) {
                    // Tokens 5 and 6 together give the index of the frame the device accepted.
                    this.currentFrame = Utils.hexStringToDecimal(Utils.hexString2Bytes(hexArrString[5] + hexArrString[6]));
                    Log.e(this.logTag, "currentindex:" + this.currentFrame);
                    int TotalSize = BleUpgradeUtils.getInstance().getTotalSize();
                    TextView textView = this.startUpgradePercentage;
                    textView.setText("current:" + this.currentFrame + "/total:" + TotalSize);
                    startWriteBytes(BleUpgradeUtils.getInstance().sendUpGrade(this.currentFrame + 1));
                    // Percentage that counts the accepted frame: round((currentFrame + 1) /
                    // TotalSize × 100). Example: index 49 of 200 frames gives 25, and index 199
                    // gives 100.
                    float progressShow = (float) Math.round((Double.parseDouble(String.valueOf(this.currentFrame + 1)) / Double.parseDouble(String.valueOf(TotalSize))) * 100.0d);
                    Log.e(this.logTag, "progressShow:" + progressShow);
                    // The last index is TotalSize − 1. Reaching it clears isUpgradeFlag and the
                    // stored hint flag, and disconnected() treats this same index as finished.
                    if (this.currentFrame == TotalSize - 1) {
                        PreferenceUtil.init(this.context);
                        PreferenceUtil.commitBoolean("isShowOneHintAct", false);
                        isUpgradeFlag = false;
                    }
                    // Progress goes through the main-thread handler, which sets the flicker bar.
                    Message message_upgrad = this.handler.obtainMessage();
                    message_upgrad.obj = Float.valueOf(progressShow);
                    this.handler.sendMessage(message_upgrad);
                } else if (Cmd == Utils.hexStringToDecimal("F2")) {
                    // Command F2 is the device's final verdict, so the handshake loop, the frame
                    // timer and the general subscription stop. Status 66 marks success. Status 44
                    // marks a failed verification and stores 2 as the retry multiplier, which
                    // raises the base frame timeout in startWriteBytes from 1000 to 2000 ms.
                    clearSubscriptionShakhand();
                    clearSubscriptionSendFram();
                    clearRxSubscriptions();
                    Map<String, String> event = new HashMap<>();
                    if (dataType == Utils.hexStringToDecimal("66")) {
                        Log.e(this.logTag, "---> onNext() 升级完成。");
                        event.put("isSuccess", "true");
                        PreferenceUtil.getString("machine_no", "");
                    } else if (dataType == Utils.hexStringToDecimal("44")) {
                        Log.e(this.logTag, "---> onNext() 验证失败，降满速度升级。");
                        event.put("isSuccess", "false");
                        PreferenceUtil.init(this);
                        PreferenceUtil.commitInt("ble_update_retry_times", 2);
                        PreferenceUtil.commitBoolean("ble_update_waiting_times", true);
                        PreferenceUtil.getString("machine_no", "");
                    }
                    // Device details are added to the analytics event; a failure while adding them
                    // only sets an error entry.
                    String systemModel = "";
                    String deviceBrand = "";
                    String systemVersion;
                    try {
                        systemModel = DeviceUtil.getSystemModel();
                        deviceBrand = DeviceUtil.getDeviceBrand();
                        systemVersion = DeviceUtil.getSystemVersion();
                    } catch (Exception e) {
                        e.printStackTrace();
                        systemVersion = "";
                    }
                    try {
                        Log.e(this.logTag, "---> systemModel:" + systemModel);
                        Log.e(this.logTag, "---> deviceBrand:" + deviceBrand);
                        Log.e(this.logTag, "---> systemVersion:" + systemVersion);
                        event.put("systemModel", systemModel);
                        event.put("deviceBrand", deviceBrand);
                        event.put("systemVersion", systemVersion);
                    } catch (Exception e) {
                        event.put("error", "true");
                        e.printStackTrace();
                    }
                    // The analytics event and the bar's error state depend on this exact full-text
                    // match, not on the status token. A reply with status 66 but different other
                    // bytes is still reported as a failure.
                    if (msg.equalsIgnoreCase("7E 7E F2 00 01 66 0D 91 AA")) {
                        Log.e(this.logTag, "已经成功接收到机器返回的 接受完命令 并且固件验证成功");
                        MobclickAgent.onEvent(this.context, "event_is_ok", event);
                        return;
                    }
                    Log.e(this.logTag, "已经成功接收到机器返回的 接受完命令 并且固件验证失败");
                    this.mFlikerbar.setProgressError();
                    this.mFlikerbar.finishLoad();
                    MobclickAgent.onEvent(this.context, "event_is_faile", event);
                } else if (Cmd == Utils.hexStringToDecimal("46")) {
                    // Command 46 only starts a 3000 ms timer, which logs and unsubscribes itself.
                    Log.e(this.logTag, ">>>>>> 已经进入升级模式");
                    this.subscriptionReTry = Observable.timer(3000, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Long>() {
                        @Override
                        public void onCompleted() {
                            Log.e(ItemAct_Update_Act.this.logTag, "延时 重连 onCompleted");
                            if (ItemAct_Update_Act.this.subscriptionReTry != null && !ItemAct_Update_Act.this.subscriptionReTry.isUnsubscribed()) {
                                ItemAct_Update_Act.this.subscriptionReTry.unsubscribe();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e(ItemAct_Update_Act.this.logTag, "延时 重连 onError: " + e.getMessage());
                        }

                        @Override
                        public void onNext(Long aLong) {
                            Log.e(ItemAct_Update_Act.this.logTag, "---> 延时 重连 onNext: " + aLong);
                        }
                    });
                } else if (Cmd == Utils.hexStringToDecimal("44")) {
                    // Version reply: machine number followed by the module versions
                    Log.e(this.logTag, ">>>>>> cmd bytes[5]: " + hexArrString[5]);
                    // The machine token stays as hex text and becomes ver_machine for the server
                    // request. Tokens 6 to 10 are stored under the Main, Ctrl, Logic, MainBoot and
                    // CtrlBoot keys; only the first three feed the comparison in parseNetFirmware.
                    String machine = hexArrString[5];
                    int version_1 = Utils.hexStringToDecimal(hexArrString[6]);
                    int version_2 = Utils.hexStringToDecimal(hexArrString[7]);
                    int version_3 = Utils.hexStringToDecimal(hexArrString[8]);
                    int version_4 = Utils.hexStringToDecimal(hexArrString[9]);
                    int version_5 = Utils.hexStringToDecimal(hexArrString[10]);
                    this.version_0_tmp = machine;
                    this.version_1_tmp = version_1;
                    this.version_2_tmp = version_2;
                    this.version_3_tmp = version_3;
                    PreferenceUtil.init(this);
                    PreferenceUtil.commitString("hardware_machine", String.valueOf(machine));
                    PreferenceUtil.commitInt("hardware_version_Main", version_1);
                    PreferenceUtil.commitInt("hardware_version_Ctrl", version_2);
                    PreferenceUtil.commitInt("hardware_version_Logic", version_3);
                    PreferenceUtil.commitInt("hardware_version_MainBoot", version_4);
                    PreferenceUtil.commitInt("hardware_version_CtrlBoot", version_5);
                    Log.e(this.logTag, ">>>>> version_1: " + machine);
                    Log.e(this.logTag, ">>>>> version_2: " + version_1);
                    Log.e(this.logTag, ">>>>> version_3: " + version_2);
                    Log.e(this.logTag, ">>>>> version_4: " + version_3);
                    Log.e(this.logTag, ">>>>> version_5: " + version_4);
                    Log.e(this.logTag, ">>>>> version_6: " + version_5);
                    this.ver_machine = String.valueOf(machine);
                    Log.e(this.logTag, ">>>>> 整机版本号 ver_machine: " + this.ver_machine);
                    // getNetVertion shows a progress dialog, so it runs on the UI thread. Its
                    // response is compared with the versions just stored.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ItemAct_Update_Act.this.hahah.setText("主板" + ItemAct_Update_Act.this.version_1_tmp);
                            ItemAct_Update_Act.this.getNetVertion();
                        }
                    });
                    try {
                        PreferenceUtil.init(this.context);
                        String real_user_name = PreferenceUtil.getString("machine_no", "MachineNumIsNull");
                        // Type code "1" is sent for DeviceType 0 and "2" otherwise; the machine
                        // number falls back to a fixed placeholder when none is stored.
                        addSoftUpdateLog(this.context, real_user_name, this.ver_machine, "" + this.version_1_tmp, this.DeviceType == 0 ? "1" : "2");
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                } else if (Cmd == Utils.hexStringToDecimal("45") && Utils.hexStringToDecimal(hexArrString[5]) == Utils.hexStringToDecimal("A8")) {
                    Log.e(this.logTag, ">>>>> 强制升级 ");
                    // Command 45 with status A8 is a forced upgrade. It skips the confirmation
                    // dialog and downloads at once, but only when Utils.isStaffX yields a staff
                    // bean.
                    this.isForceUpgrad = true;
                    Utils.isStaffX(this, new Utils.UtilsCallBackDelegate() {
                        @Override
                        public void didGetStaffBeanResult(StaffListBean mStaffListBean) {
                            boolean nowIsStaff = mStaffListBean != null;
                            Log.e(ItemAct_Update_Act.this.logTag, "升级员工资格 isStartUpgrad:" + nowIsStaff);
                            if (nowIsStaff) {
                                ItemAct_Update_Act.this.downloadAllNeedUpdateFile();
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Builds the progress notification on the notify_id_update_firmware channel, for API 26 and
     * above. The builder is created once, so the title, icons and channel come from the first
     * call. Later calls change only the text, shown as the message plus the percentage, and the
     * bar, whose maximum stays 100.
     */
    public void buildProgressO(int notificationId, int iconRes, CharSequence progresString, int progress, int maxProcess) {
        if (Build.VERSION.SDK_INT >= 26) {
            if (this.mNotification == null) {
                this.mNotification = new NotificationCompat.Builder(this, "notify_id_update_firmware").setContentTitle(getString(R.string.app_name)).setContentText(progresString.toString()).setProgress(100, progress, false).setWhen(System.currentTimeMillis()).setSmallIcon(iconRes).setNumber(progress).setLargeIcon(BitmapFactory.decodeResource(getResources(), iconRes)).setAutoCancel(true).setVibrate(new long[]{0}).setSound(null);
            }
            this.mNotification.setContentText(progresString + " " + progress + " %");
            this.mNotification.setProgress(100, progress, false);
            NotifyUtil.notify(notificationId, this.mNotification.build());
        }
    }

    /**
     * This method and the two below unsubscribe only a subscription that exists and is still
     * active, so repeated calls, or calls before anything started, do nothing.
     */
    @Override
    public void clearRxSubscriptions() {
        if (this.subscription != null && !this.subscription.isUnsubscribed()) {
            this.subscription.unsubscribe();
        }
    }

    public void clearSubscriptionSendFram() {
        if (this.subscriptionSendFram != null && !this.subscriptionSendFram.isUnsubscribed()) {
            this.subscriptionSendFram.unsubscribe();
        }
    }

    public void clearSubscriptionShakhand() {
        if (this.subscriptionShakhand != null && !this.subscriptionShakhand.isUnsubscribed()) {
            this.subscriptionShakhand.unsubscribe();
        }
    }

    /**
     * Only logs; nothing in this activity reacts to the connect event itself.
     */
    @Override
    public void connected() {
        Log.e(this.logTag, "connected()");
    }

    /**
     * User-confirmed abort. It runs the disconnect handling itself, so a transfer cut midway still
     * raises the hint screen and the error notification. It then drops every BLE connection, posts
     * false to the auto-connect event bus and ends the transfer with release().
     */
    public void destroyUpdate() {
        if (!this.isShowOneHintAct) {
            this.isShowOneHintAct = true;
        }
        disconnected();
        BleManager.getInstance().disconnectAllDevice();
        AutoConnectBleKit.postEventBus(false);
        clearRxSubscriptions();
        release();
    }

    /**
     * Decides whether a lost link broke the transfer. With no handshake sent, or with the last
     * frame accepted, the hint flag is cleared. Otherwise the flag is raised, Hint_Error_Act
     * opens, Ble_WatcherService starts, and the retry notification shows round(currentFrame /
     * TotalSize × 100); for example, frame 30 of 120 gives 25. Unlike the F0 progress, this figure
     * does not count the accepted frame.
     */
    @Override
    public void disconnected() {
        Log.e(this.logTag, "disconnected()");
        int TotalSize = BleUpgradeUtils.getInstance().getTotalSize();
        PreferenceUtil.init(this.context);
        if (!this.isShake || this.currentFrame == TotalSize - 1) {
            PreferenceUtil.commitBoolean("isShowOneHintAct", false);
        } else {
            PreferenceUtil.commitBoolean("isShowOneHintAct", true);
            Hint_Error_Act.show(this.context);
            this.context.startService(new Intent(this.context, Ble_WatcherService.class));
            showNotifyError((float) Math.round((Double.parseDouble(this.currentFrame + "") / Double.parseDouble(String.valueOf(TotalSize))) * 100.0d));
            boolean showHintAct = PreferenceUtil.getBoolean("isShowOneHintAct", false);
            Log.e(this.logTag, " --->isShowOneHintAct: " + showHintAct);
        }
        // BleUpgradeUtils is told the link is gone, and the upgrade flag drops whatever the
        // outcome.
        BleUpgradeUtils.getInstance().setDisconnect(true);
        isUpgradeFlag = false;
    }

    /**
     * Downloads one module file, asking for storage permission first with request code 1; after a
     * grant, onDownloadPermissionGranted reruns the selection. When BGAUpgradeUtil reports the
     * file for newVersion as already downloaded, nothing happens and no upgrade starts.
     */
    public void downloadFile(String strBinName, String strBinPath, String newVersion) {
        Log.e(this.logTag, "downloadFile() # start");
        String[] perms = {"android.permission.WRITE_EXTERNAL_STORAGE"};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, getString(R.string.need_authorization_read_write), 1, perms);
        } else if (!BGAUpgradeUtil.isApkFileDownloaded(newVersion)) {
            Log.e(this.logTag, "downloadFile() # name:" + strBinName);
            Log.e(this.logTag, "downloadFile() # mApkUrl:" + strBinPath);
            Log.e(this.logTag, "downloadFile() # mNewVersion:" + newVersion);
            // The subscriber is not kept, so this download cannot be cancelled from here.
            BGAUpgradeUtil.downloadFile(strBinName, strBinPath, newVersion).subscribe(new Subscriber<Object>() {
                @Override
                public void onCompleted() {
                    Log.e(ItemAct_Update_Act.this.logTag, "onCompleted");
                }

                @Override
                public void onError(Throwable e) {
                    Log.e(ItemAct_Update_Act.this.logTag, "onError: " + e.getMessage());
                    UIHelper.ToastMessage(ItemAct_Update_Act.this, ItemAct_Update_Act.this.getString(R.string.update_downfail));
                }

                @Override
                public void onNext(Object progress) {
                    Log.e(ItemAct_Update_Act.this.logTag, "onNext: " + progress);
                    // Each emitted value is taken as the local file path, and startUpgrad then
                    // searches it for the module name.
                    ItemAct_Update_Act.this.filePath = progress.toString();
                    ItemAct_Update_Act.this.startUpgrad(ItemAct_Update_Act.this.filePath);
                }
            });
        }
    }

    /**
     * Runs again automatically when permission code 1 is granted, resuming the pending download.
     */
    @AfterPermissionGranted(1)
    private void onDownloadPermissionGranted() {
        // Reruns the selection from the stored flags, so the module fetched is the first one still
        // flagged, not necessarily the one from the denied call.
        downloadAllNeedUpdateFile();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Downloads through DownloadUtil. On success it starts the upgrade with the static FileName.
     */
    public void downloadFile_YUANLAID(String strBinName, String strBinPath, String newVersion) {
        // Each call replaces the held DownloadUtil; a failed download only logs, and no upgrade
        // starts.
        this.mDownloadUtil = new DownloadUtil();
        this.mDownloadUtil.downloadFile(strBinPath, strBinName, newVersion, new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess() {
                Log.e(ItemAct_Update_Act.this.logTag, "onDownloadSuccess");
                ItemAct_Update_Act.this.startUpgrad(ItemAct_Update_Act.FileName);
            }

            @Override
            public void onDownloading(int progress) {
                Log.e(ItemAct_Update_Act.this.logTag, "onDownloading: " + progress);
            }

            @Override
            public void onDownloadFailed() {
                Log.e(ItemAct_Update_Act.this.logTag, "onDownloadFailed");
            }
        });
    }

    /**
     * The title-bar back action goes through onFinishThis, which asks for confirmation only while
     * an upgrade is running.
     */
    @Override
    public void onBackClick(View v) {
        onFinishThis();
    }

    /**
     * Sets up the screen and, when startSendData started it with the key_data extra, resumes the
     * upgrade at once. For builds other than the machine-update flavor, DeviceType becomes 1 and a
     * system parameter button appears. The activity also closes itself when the staff check yields
     * no staff bean.
     */
    @Override
    @RequiresApi(api = 18)
    protected void onCreate(Bundle savedInstanceState) {
        Log.e(this.logTag, "onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_update_act);
        // Keeps the screen awake during a long transfer.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        String deviceName = PreferenceUtil.getString("DEVICE_NAME", "");
        Log.e(this.logTag, "AutoReConnect() deviceName:" + deviceName);
        if (FlavorUtils.isMachineUpdate()) {
            this.DeviceType = 0;
        } else {
            this.DeviceType = 1;
            TextView tvRight = (TextView) findViewById(R.id.tv_right);
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setText(getString(R.string.system_parameter));
            tvRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    com.norrefen.bluetooth.ui.knife.KnifeSystemParameterAct.show(ItemAct_Update_Act.this);
                }
            });
            Utils.isStaffX(this.context, new Utils.UtilsCallBackDelegate() {
                @Override
                public void didGetStaffBeanResult(StaffListBean mStaffListBean) {
                    boolean nowIsStaff = mStaffListBean != null;
                    Log.e(ItemAct_Update_Act.this.logTag, "----onCreate()-----nowIsStaff:" + nowIsStaff);
                    if (!nowIsStaff) {
                        ItemAct_Update_Act.this.finish();
                    }
                }
            });
        }
        // initView has to come before the extra check, because that check uses mFlikerbar.
        initView();
        try {
            // A launch through show() carries no extras, so getExtras() returns null and the
            // resulting exception is caught; the screen then opens without a handshake.
            if (getIntent().getExtras().getBoolean("key_data")) {
                this.mFlikerbar.setStop(false);
                BleUpgradeUtils.getInstance().setFileName(FileName);
                shakeHandsAndUpgrade();
                isUpgradeFlag = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the handshake loop and the frame timer are cancelled here; the static flags and the
     * shared timer keep their state unless release() has run.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearSubscriptionShakhand();
        clearSubscriptionSendFram();
        PreferenceUtil.init(this);
        if (!PreferenceUtil.getBoolean("light_on_off", false)) {
            getWindow().addFlags(0);
        }
    }

    /**
     * Leaves the screen, confirming first while an upgrade runs. It returns true only when it
     * finished at once. When it shows the dialog it returns false and leaves the choice to the
     * buttons: confirm aborts with destroyUpdate and finishes, cancel only logs.
     */
    public boolean onFinishThis() {
        boolean onOrOff = this.appContext.isUpgrading();
        if (onOrOff || this.isRunning) {
            new AlertDialog(this.context).builder().setTitle(this.context.getString(R.string.hint)).setCancelable(false).setMsg(this.context.getString(R.string.you_exit_upgrad_reboot)).setPositiveButton(this.context.getString(R.string.sure), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ItemAct_Update_Act.this.destroyUpdate();
                    ItemAct_Update_Act.this.finish();
                }
            }).setNegativeButton(this.context.getString(R.string.cancle), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean onOrOff = ItemAct_Update_Act.this.appContext.isUpgrading();
                    Log.e(ItemAct_Update_Act.this.logTag, "当前升级状态:" + onOrOff);
                }
            }).show();
        } else {
            finish();
            return true;
        }
        return false;
    }

    /**
     * Key code 4 is the back key, and it is always consumed. Without isUpgradeFlag the activity
     * closes at once. Otherwise onFinishThis decides, and it asks only when the application
     * context reports an upgrade or isRunning is set.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != 4) {
            return super.onKeyDown(keyCode, event);
        }
        if (!isUpgradeFlag) {
            finish();
        } else {
            onFinishThis();
        }
        return true;
    }

    /**
     * Sends an analytics event on each pause, and onResume below does the same on each resume.
     */
    @Override
    public void onPause() {
        super.onPause();
        Map<String, String> event = new HashMap<>();
        event.put("onPause()", "调用成功ok");
        MobclickAgent.onEvent(this.context, "id_update_error", event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this instance for device messages each time it comes to the foreground; this
        // is how the instance started by startSendData takes over receivedMsg.
        BleGlobalKit.getInstance().setBLECallBack(this);
        Map<String, String> event = new HashMap<>();
        event.put("onResume()", "调用成功ok");
        MobclickAgent.onEvent(this.context, "id_update_error", event);
    }

    /**
     * Sends a fixed six-byte frame, passed through Utils.crc16, to the device, with this activity
     * as the receiver.
     */
    public void onTestClick(View view) {
        byte[] array = {126, 126, 68, 0, 1, 85};
        byte[] bytes_compare = Utils.crc16(array);
        Log.e(this.logTag, "查询版本号 " + Utils.print(bytes_compare));
        sendBleMsg(bytes_compare, this);
    }

    /**
     * Runs the same app update check that the machine-mismatch dialog in parseNetFirmware starts.
     */
    public void onUpdateSoftClick(View view) {
        UpdateManager.getUpdateManager().checkAppUpdate(this, null, false, "", 1);
    }

    /**
     * BLE callback for each device message. It drops null messages and, once release() has run,
     * every message.
     */
    @Override
    public void receivedMsg(String msg) {
        Log.e(this.logTag, "receivedMsg: " + msg);
        if (msg == null) {
            return;
        }
        if (this.isDestroy) {
            return;
        }
        upgradeSendMsg(msg);
    }

    public void sendData(View view) {
    }
}

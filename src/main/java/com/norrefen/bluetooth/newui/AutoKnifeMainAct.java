/*
 * Runs the main screen of a Bluetooth LE fiber cutter: it shows the link state, sends commands
 * passed through Utils.crc16 to the device, and turns the device's replies into on-screen values.
 * Connection changes arrive as ConnecteStateEvent over EventBus or from the heartbeat broadcast,
 * and both go to one handler. That handler switches the control panel and, on success, sends three
 * query commands spaced by timers. Replies come back through receivedMsg, which picks a parser by
 * command field and, once both the cutting count and the serial number are known, uploads them to
 * the server. The static isSuccess flag holds the shared link state, and onCreate must run
 * initView before any call that uses the cached views.
 */
package com.norrefen.bluetooth.newui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.norrefen.bluetooth.app.PreferenceUtil;
import com.norrefen.bluetooth.app.nag.R;
import com.norrefen.bluetooth.bean.Knife_DeviceInfoBean;
import com.norrefen.bluetooth.bean.UserInfo_Version2;
import com.norrefen.bluetooth.bean.callback.ConnecteStateEvent;
import com.norrefen.bluetooth.bean.callback.EventBusRelogin;
import com.norrefen.bluetooth.bean.callback.ExitEvent;
import com.norrefen.bluetooth.common.CMD;
import com.norrefen.bluetooth.common.CMDUtils;
import com.norrefen.bluetooth.common.CommonUtils;
import com.norrefen.bluetooth.common.DeviceUtil;
import com.norrefen.bluetooth.common.FlavorUtils;
import com.norrefen.bluetooth.common.StringUtils;
import com.norrefen.bluetooth.common.TimerUtil;
import com.norrefen.bluetooth.common.UIHelper;
import com.norrefen.bluetooth.common.UpdateManager;
import com.norrefen.bluetooth.common.Utils;
import com.norrefen.bluetooth.common.ble.AutoConnectBleKit;
import com.norrefen.bluetooth.common.ble.BleGlobalKit;
import com.norrefen.bluetooth.common.ble.BleObserver;
import com.norrefen.bluetooth.common.ble.BleObserverManager;
import com.norrefen.bluetooth.database.UserInfoDB;
import com.norrefen.bluetooth.netwok.ABSTaskListener;
import com.norrefen.bluetooth.netwok.HTTPRequest;
import com.norrefen.bluetooth.netwok.Net;
import com.norrefen.bluetooth.netwok.bean.JSONBase;
import com.norrefen.bluetooth.netwok.utils.HttpRequestManager;
import com.norrefen.bluetooth.service.BLECallBackDelegate;
import com.norrefen.bluetooth.ui.DeviceScanActivity;
import com.norrefen.bluetooth.ui.Hint_Error_Act;
import com.norrefen.bluetooth.ui.IteamAct_AfterService;
import com.norrefen.bluetooth.ui.IteamAct_Hint_Connect;
import com.norrefen.bluetooth.ui.ItemAct_Update_Act;
import com.norrefen.bluetooth.ui.LanguageSwitchAct;
import com.norrefen.bluetooth.ui.LoginActivity;
import com.norrefen.bluetooth.ui.PersonalCenterAct;
import com.norrefen.bluetooth.ui.WebViewAct;
import com.norrefen.bluetooth.ui.base.BaseAppCompatActivity;
import com.norrefen.bluetooth.ui.knife.KnifeCleanBladeAct;
import com.norrefen.bluetooth.ui.knife.KnifeCuttingLengthAct;
import com.norrefen.bluetooth.ui.knife.KnifeCuttingTypeAct;
import com.norrefen.bluetooth.ui.knife.KnifeFactorySetAct;
import com.norrefen.bluetooth.ui.knife.KnifeReplaceBladeAct;
import com.norrefen.bluetooth.ui.widget.SwitchButton;
import com.norrefen.bluetooth.ui.widget.dialog.AlertDialog;
import com.norrefen.bluetooth.ui.widget.dialog.ProgressAlertDialog;
import com.norrefen.bluetooth.ui.widget.seekbar.RangeSeekBar;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.List;
import java.util.concurrent.TimeUnit;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Acts as the BLE observer, the BLE reply callback and the EasyPermissions callback for this
 * screen. EventBus subscriptions are registered in onCreate and removed in onDestroy.
 */
public class AutoKnifeMainAct extends BaseAppCompatActivity implements BleObserver, BLECallBackDelegate, EasyPermissions.PermissionCallbacks {
    /**
     * Icon and label for the keep-screen-on toggle; both are bound and wired in initView from the
     * "light_on_off" preference.
     */
    ImageView light_icon;
    TextView light_icon_txt;

    String TAG = AutoKnifeMainAct.class.getSimpleName();
    /**
     * Count handed to TimerUtil.startTimer in show(); when that timer finishes, the connecting
     * dialog is closed even if no connection event has arrived.
     */
    public static final int CONNECTE_TIME = 10;
    /**
     * Static, so every instance and every later resume sees the same value. It is written from the
     * ConnecteStateEvent handler and read by onResume, initView, connectBle, redirectToUpgradAct
     * and the heartbeat receiver.
     */
    public static boolean isSuccess = false;// 是否连接成功
    private ImageView center_icon;
    private TextView tv_connecte_state;
    private TextView tv_software_version;

    /**
     * Holds at most one connecting dialog at a time, because show() calls dismissDialog before
     * building a new one.
     */
    private ProgressAlertDialog mDialog;
    /**
     * Assigned at the end of initView; initData writes to it, so initView must have run first, as
     * onCreate ensures before the first onResume.
     */
    private TextView txt_login_show_name;

    /**
     * Refreshes the login label on each return to this screen, and sets this activity as the BLE
     * callback again so replies go to receivedMsg. While connected it also re-queries the setting
     * parameters, so the settings panel picks up changes made on other screens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initData();
        PreferenceUtil.init(context);
        // One-time hint screen gate; the flag defaults to false when the key has never been
        // stored.
        boolean isShowHintAct = PreferenceUtil.getBoolean("isShowOneHintAct", false);
        if (isShowHintAct) {
            Hint_Error_Act.show(context);
        }
        BleGlobalKit.getInstance().setBLECallBack(this);
        Log.e(TAG, " onResume() --->isSuccess: " + isSuccess);
        if (isSuccess) {
            byte[] cmd = CMD.cutter_query_setting_parameters;
            // Every outgoing command in this class goes through Utils.crc16 first, and the array
            // it returns is what sendBleMsg transmits.
            byte[] hexcmd = Utils.crc16(cmd);
            sendBleMsg(hexcmd);
        }
    }

    /**
     * Shows a non-blocking "connecting" dialog whose cancel button drops the link through
     * disConnect. The dialog closes on whichever comes first: the timer below, or the auto-connect
     * success event.
     */
    private void show() {
        dismissDialog();

        mDialog = new ProgressAlertDialog(context).builder();
        mDialog.setTitle(context.getString(R.string.connete_pls_wating))
                .setMsg(context.getString(R.string.connete_pls_dont_cancel))
                .setPositiveButton(context.getString(R.string.cancel_connecte), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        disConnect();
                    }
                });
        mDialog.show();

        // Fallback close, so the dialog cannot stay on screen when auto-connect never reports
        // back.
        TimerUtil.getInstance().startTimer(CONNECTE_TIME, new TimerUtil.OnTimerCallBack() {
            @Override
            public void done() {
                dismissDialog();
            }
        });
    }

    /**
     * Static entry point usable without an instance. It posts an EventBusRelogin with the ok flag
     * set, which the EventBusRelogin handler of any registered instance turns into the re-login
     * dialog.
     */
    public static void needReLogin() {
        EventBus.getDefault().post(new EventBusRelogin("", true));
    }

    /**
     * 自动连接设备
     */
    private void autoConnect() {
        // Uses the saved "AUTO_CONNECTE_MACHINE" value. When it is non-empty, it starts the
        // auto-connect, shows a toast and opens the connecting dialog. When it is empty, the user
        // is sent to the connection hint screen instead.
        PreferenceUtil.init(this);
        String AUTO_CONNECTE_MACHINE_ =
                PreferenceUtil.getString("AUTO_CONNECTE_MACHINE", "");

        if (StringUtils.isNotEmpty(AUTO_CONNECTE_MACHINE_)) {
            AutoConnectBleKit.getInstance().startAutoConnect(AUTO_CONNECTE_MACHINE_, false);
            UIHelper.ToastMessage(this, R.string.start_auto_connect);
            show();
            return;
        } else {
            Intent intent = new Intent();
            intent.setClass(this, IteamAct_Hint_Connect.class);
            startActivity(intent);
        }
    }

    /**
     * The View argument is never read, which is why onClick can pass null.
     */
    public void OnClickLanguageSwitch(View view) {
        Intent intent = new Intent(this, LanguageSwitchAct.class);
        startActivity(intent);
    }

    @SuppressLint("LongLogTag")
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onMessageEventMainThread(EventBusRelogin event) {
        Log.e("-----> onEvent mEventBusRelogin", "" + event.toString());
        // Reacts only to events whose isOk() is true. The fast-double-click guard stops a burst of
        // relogin events from stacking several dialogs.
        if (event != null && event.isOk()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (CommonUtils.isFastDoubleClick()) {
                        return;
                    }
                    try {
                        // The dialog cannot be dismissed by tapping outside it; its only button
                        // opens login(). Any exception while building or showing it is printed and
                        // no dialog appears.
                        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(AutoKnifeMainAct
                                .this);
                        builder.setCancelable(false);
                        builder.setTitle(AutoKnifeMainAct.this.getString(R.string.hint));
                        builder.setMessage(AutoKnifeMainAct.this.getString(R.string.pls_relogin));
                        builder.setPositiveButton(AutoKnifeMainAct.this.getString(R.string
                                .sure), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                login();
                            }
                        });
                        builder.create().show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onMessageEventMainThread(final ConnecteStateEvent event) {
        Log.e("-----> MainThread", Thread.currentThread().getName());
        isSuccess = event.isSuccess();
        if (event.isAutoConnext()) {
            dismissDialog();
            UIHelper.ToastMessage(this, R.string.auto_connect_success);
        }

        if (isSuccess) {// 判断状态
            tv_connecte_state.setText(getString(R.string.connecte_success));
            showControlView();
            FlavorUtils.PlayOemVoice(this);

            // Sets this activity as the reply callback again on each successful connect, so the
            // three queries below are answered through receivedMsg.
            BleGlobalKit.getInstance().setBLECallBack(this);

            byte[] cmd0 = CMD.cutter_query_cutting_information;
            final byte[] hexcmd0 = Utils.crc16(cmd0);

            byte[] cmd1 = CMD.cutter_query_setting_parameters;
            byte[] hexcmd1 = Utils.crc16(cmd1);

            byte[] cmd2 = CMD.cutter_query_device_parameters;
            final byte[] hexcmd2 = Utils.crc16(cmd2);

            Log.e(TAG, "-->查询切割信息：" + hexcmd1);
            // The setting-parameters query goes out at once. The cutting-information query follows
            // after 600 ms, and the device-parameters query 1200 ms after that, about 1800 ms in
            // total. This spaces the three writes instead of sending them back to back.
            sendBleMsg(hexcmd1);

            addSubscription(Observable.timer(600, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            Log.e(TAG, "-->查询切割信息： " + Utils.print(hexcmd0));
                            sendBleMsg(hexcmd0);
                            // Nested inside the first timer, so the 1200 ms delay starts only
                            // after the cutting-information query has been sent.
                            addSubscription(Observable.timer(600 * 2, TimeUnit.MILLISECONDS)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Action1<Long>() {
                                        @Override
                                        public void call(Long aLong) {
                                            Log.e(TAG, "-->查询设备信息： " + Utils.print(hexcmd2));
                                            sendBleMsg(hexcmd2);
                                        }
                                    }));
                        }
                    }));
        } else {// 当断开连接的时候
            // On disconnect the control panel and action buttons are hidden and the connect button
            // is shown, through hideControlView.
            tv_connecte_state.setText(getString(R.string.un_connecte_device));
            hideControlView();
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onMessageEventMainThread(ExitEvent event) {
        Log.e("-----> MainThread", Thread.currentThread().getName());
        // Re-reads the stored user when an exit event with the flag set arrives, so the login
        // label reflects the current account.
        if (event.isExit()) {
            initData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onMessageEventMainThread(String str) {
        Log.e("-----> onEvent str", str);
        // Only "refresh_language" is acted on. initView also resets the seek bar to 0, checks the
        // tension toggle and sets the login label to the generic text, which stays until initData
        // runs on the next resume.
        switch (str) {
            // 更新当前布局中所有文字
            case "refresh_language":
                initBaseLanguageData();
                initView();
                break;

            default:
                break;
        }

    }

    /**
     * Value views filled from device replies: the type by setLeng, the length by setLeng, the
     * serial number and cutting count by receivedMsg.
     */
    TextView knife_type_value;
    private TextView knife_length_value;
    private TextView knife_device_serial_number_value;
    private TextView knife_cutting_number_value;

    /**
     * Picks what the login label shows. In zh_CN it shows the mobile number and the after-sales
     * icon; in other languages it shows the email and hides that icon. An empty number or email
     * leaves the label's previous text. A missing user or any exception falls back to the generic
     * login text.
     */
    private void initData() {
        try {
            UserInfo_Version2 userInfo = UserInfoDB.get(this);
            if (userInfo != null) {
                String email = userInfo.getEmail();
                String mobile = userInfo.getMobile();
                if (userInfo != null) {
                    if (Language.equalsIgnoreCase("zh_CN")) {
                        if (!StringUtils.isEmpty(mobile)) {
                            txt_login_show_name.setText(mobile);
                        }
                        findViewById(R.id.after_sales_icon).setVisibility(View.VISIBLE);
                    } else {
                        if (!StringUtils.isEmpty(email)) {
                            txt_login_show_name.setText(email);
                        }
                        findViewById(R.id.after_sales_icon).setVisibility(View.GONE);
                    }
                } else {
                    txt_login_show_name.setText(getString(R.string.login));
                }
            } else {
                txt_login_show_name.setText(getString(R.string.login));
            }
        } catch (Exception e) {
            txt_login_show_name.setText(getString(R.string.login));
            e.printStackTrace();
        }
    }

    /**
     * Binds views, installs click and change listeners, applies localized texts, reflects the
     * current isSuccess state and restores the keep-screen-on setting. It runs in onCreate and
     * again on a language refresh, so each run replaces the earlier listeners.
     */
    private void initView() {
        // 互动效果
        mRangeSeekBar = (RangeSeekBar) findViewById(R.id.rangeSeekBar);
        // Starts at 0 until a settings reply reaches setLeng, which moves the bar to the device's
        // LED value.
        mRangeSeekBar.setValue(0);// 设置默认值
        float value = mRangeSeekBar.getValue();
        Log.e(TAG, ">>>>>> value: " + value);
        // 设置监听
        mRangeSeekBar.setOnRangeChangedListener(new RangeSeekBar.OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser) {
                mRangeSeekBar.setProgressDescription(((int) min) + "%");
            }

            @Override
            public void onRangeChangedTouchUpEvent(RangeSeekBar view, float min, float max,
                                                   boolean isFromUser) {
                mRangeSeekBar.setProgressDescription(((int) min) + "%");
                Log.e(TAG, ">>>>>> min: " + min);
                Log.e(TAG, ">>>>>> max: " + max);

                Log.e(TAG, ">>>>>> getValue: " + view.getValue());
                // Math.rint rounds to the nearest integer, with halves going to the even
                // neighbour: 37.6 sends 38, 37.5 sends 38, 36.5 sends 36.
                int value = (int) Math.rint(min);
                Log.e(TAG, ">>>>>> min: " + "value " + value);
                // The two-byte payload is 0x04 followed by the brightness byte from
                // Utils.decimaToHex. It is appended to CMD.cutter_led by Utils.addBytes and then
                // passed through crc16 before sending.
                byte[] src = new byte[2];
                src[0] = 0x04;
                src[1] = Utils.decimaToHex(value);
                byte[] dest = CMD.cutter_led;
                byte[] addBytes = Utils.addBytes(dest, src);
                byte[] hexcmd = Utils.crc16(addBytes);

                Log.e(TAG, "led: " + "cutter_led:" + Utils.print(addBytes));
                Log.e(TAG, "led: " + "cmd:" + Utils.print(hexcmd));
                sendBleMsg(hexcmd);
            }
        });

        // 设置
        mToggleButton = (SwitchButton) findViewById(R.id.esb_button);
        knife_type_value = (TextView) findViewById(R.id.knife_type_value);
        // Default shown before the device reports its tension setting; setLeng overwrites it from
        // the settings reply.
        mToggleButton.setChecked(true);
        boolean checked = mToggleButton.isChecked();

        // 切刀长度
        findViewById(R.id.knife_cutting_length_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KnifeCuttingLengthAct.show(AutoKnifeMainAct.this);
            }
        });

        // 切割方式
        findViewById(R.id.knife_cutting_type_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KnifeCuttingTypeAct.show(AutoKnifeMainAct.this);
            }
        });

        esb_button_auto_cutting = (SwitchButton) findViewById(R.id.esb_button_auto_cutting);
        // 更换刀片
        findViewById(R.id.knife_replace_blade).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KnifeReplaceBladeAct.show(AutoKnifeMainAct.this);
            }
        });
        // 切割教程
        findViewById(R.id.knife_tutorial).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // 切割问题和解决方法
        findViewById(R.id.knife_problems_and_solutions).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picks the bundled Chinese asset page when the app language is zh_CN, and the
                // English page for every other language.
                String url = "file:android_asset/cutter-en.html";
                if (BaseAppCompatActivity.Language.equalsIgnoreCase("zh_CN")) {
                    url = "file:android_asset/cutter-cn.html";
                }
                WebViewAct.show(AutoKnifeMainAct.this, getString(R.string.knife_cutting_problems_and_solutions), url);
            }
        });

        // 清洗刀头
        findViewById(R.id.knife_clean_knife).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KnifeCleanBladeAct.show(AutoKnifeMainAct.this);
            }
        });

        // The factory-settings row is made visible only when the staff check passes. From Android
        // Q on, the check runs through the isStaffX callback; on older versions it uses the
        // synchronous isStaff, and each click checks again before opening the screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Utils.isStaffX(this, new Utils.OnStaffObservableListener() {
                @Override
                public void callOnNext(boolean aBoolean) {
                    Log.e(TAG, "callOnNext() aBoolean:" + aBoolean);
                    if (aBoolean) {
                        findViewById(R.id.knife_gray_line).setVisibility(View.VISIBLE);
                        findViewById(R.id.knife_gray_line).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                KnifeFactorySetAct.show(AutoKnifeMainAct.this);
                            }
                        });
                    }
                }
            });
        } else {
            if (Utils.isStaff(this)) {
                findViewById(R.id.knife_gray_line).setVisibility(View.VISIBLE);
                findViewById(R.id.knife_gray_line).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Utils.isStaff(AutoKnifeMainAct.this)) {
                            KnifeFactorySetAct.show(AutoKnifeMainAct.this);
                        }
                    }
                });
            }
        }


        findViewById(R.id.after_sales_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IteamAct_AfterService.show(AutoKnifeMainAct.this);
            }
        });

        // 切割光纤
        findViewById(R.id.btn_check).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the start-cutting command and plays the cutter beep.
                byte[] cmd = CMD.cutter_start_cutting;
                byte[] hexcmd = Utils.crc16(cmd);
                Log.e(TAG, "切割光纤 " + Utils.print(hexcmd));
                sendBleMsg(hexcmd);
                playCutterBeep();
            }
        });


        // Same language rule for the after-sales icon as in initData, applied here so the icon is
        // correct before initData runs.
        if (Language.equalsIgnoreCase("zh_CN")) {
            findViewById(R.id.after_sales_icon).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.after_sales_icon).setVisibility(View.GONE);
        }

        // 设备复位
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the reset command and plays the same beep as the cut button.
                byte[] cmd = CMD.cutter_reset;
                byte[] hexcmd = Utils.crc16(cmd);
                Log.e(TAG, "设备复位 " + Utils.print(hexcmd));
                sendBleMsg(hexcmd);
                playCutterBeep();
            }
        });


        knife_length_value = (TextView) findViewById(R.id.knife_length_value);
        knife_device_serial_number_value = (TextView) findViewById(R.id.knife_device_serial_number_value);
        knife_cutting_number_value = (TextView) findViewById(R.id.knife_cutting_number_value);

        // This local and the tv_connecte_state local below only receive localized text. The class
        // fields for the same ids are assigned at the end of this method.
        TextView txt_login_show_name = (TextView) findViewById(R.id.txt_login_show_name);
        txt_login_show_name.setText(getString(R.string.login));

        TextView msoftware_update = (TextView) findViewById(R.id.msoftware_update);
        msoftware_update.setText(getString(R.string.software_update));

        TextView textView_notice_show = (TextView) findViewById(R.id.textView_notice_show);
        textView_notice_show.setText(getString(R.string.select_language));

        TextView tv_connecte_state = (TextView) findViewById(R.id.tv_connecte_state);
        tv_connecte_state.setText(getString(R.string.un_connecte_device));

        TextView tv_icon_right_top = (TextView) findViewById(R.id.tv_icon_right_top);
        tv_icon_right_top.setText(getString(R.string.app_name));

        TextView tv_software_version_name = (TextView) findViewById(R.id.tv_software_version_name);
        tv_software_version_name.setText(getString(R.string.main_software_version_));


        ((TextView) findViewById(R.id.knife_length_title)).setText(getString(R.string.knife_cutting_length));
        ((TextView) findViewById(R.id.knife_type_title)).setText(getString(R.string.knife_cutting_type));
        ((TextView) findViewById(R.id.knife_automatic_cutting_title)).setText(getString(R.string.knife_auto_cutting));

        ((TextView) findViewById(R.id.knife_replace_blade_title)).setText(getString(R.string.knife_replace_blade));
        ((TextView) findViewById(R.id.knife_tension_automatic_correctionh_title)).setText(getString(R.string.knife_tension_automatic_correctionh));
        ((TextView) findViewById(R.id.knife_tension_automatic_correctionh_detail_title)).setText(getString(R.string.knife_detail));
        ((TextView) findViewById(R.id.led_show)).setText(getString(R.string.knife_led_brightness_control));
        ((TextView) findViewById(R.id.knife_tutorial_title)).setText(getString(R.string.knife_cutting_tutorial));

        ((TextView) findViewById(R.id.knife_cutting_problems_and_solutions_title)).setText(getString(R.string.knife_cutting_problems_and_solutions));
        ((TextView) findViewById(R.id.knife_clean_knife_title)).setText(getString(R.string.knife_cutting_clean_knife));

        ((TextView) findViewById(R.id.knife_on_auto_cutting)).setText(getString(R.string.off));
        ((TextView) findViewById(R.id.knife_off_auto_cutting)).setText(getString(R.string.on));
        ((TextView) findViewById(R.id.knife_on)).setText(getString(R.string.off));
        ((TextView) findViewById(R.id.knife_off)).setText(getString(R.string.on));
        ((TextView) findViewById(R.id.knife_gray_factory_set)).setText(getString(R.string.knife_factory_set));

        ((TextView) findViewById(R.id.knife_device_serial_number_show)).setText(getString(R.string.knife_device_serial_number_symbol));

        ((TextView) findViewById(R.id.knife_cutting_number_show)).setText(getString(R.string.knife_cutting_number_symbol));

        ((TextView) findViewById(R.id.btn_save)).setText(getString(R.string.knife_device_reset));
        ((TextView) findViewById(R.id.btn_check)).setText(getString(R.string.knife_cutting_fiber));
        ((TextView) findViewById(R.id.btn_connect_ble)).setText(getString(R.string.un_connecte_device));

        // Applies the stored link state, so a language refresh or a new instance shows the right
        // panel without waiting for a connection event.
        if (AutoKnifeMainAct.isSuccess) {
            ((TextView) findViewById(R.id.tv_connecte_state)).setText(getString(R.string.connecte_success));
            showControlView();
        } else {
            hideControlView();
        }


        light_icon = (ImageView) findViewById(R.id.light_icon);
        light_icon_txt = (TextView) findViewById(R.id.light_icon_txt);

        PreferenceUtil.init(this);
        // The keep-screen-on choice lives in the "light_on_off" preference, false by default. When
        // on, it adds FLAG_KEEP_SCREEN_ON to the window.
        boolean isOpen = PreferenceUtil.getBoolean("light_on_off", false);
        if (isOpen) {
            light_icon.setBackgroundResource(R.drawable.on_light_icon);
            light_icon_txt.setText(R.string.open_light);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            light_icon.setBackgroundResource(R.drawable.off_light_icon);
            light_icon_txt.setText("");
            getWindow().addFlags(0);
        }
        light_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the preference at click time, so each click flips the stored value,
                // commits it, and adds or clears the window flag to match.
                boolean isOpen = PreferenceUtil.getBoolean("light_on_off", false);
                if (isOpen) {
                    PreferenceUtil.commitBoolean("light_on_off", false);
                    light_icon.setBackgroundResource(R.drawable.off_light_icon);
                    light_icon_txt.setText("");
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {
                    PreferenceUtil.commitBoolean("light_on_off", true);
                    light_icon.setBackgroundResource(R.drawable.on_light_icon);
                    light_icon_txt.setText(R.string.open_light);
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }
        });


        // center_icon must be bound here because onCreate passes it to FlavorUtils.setMainActIcon
        // right after initView returns.
        center_icon = (ImageView) findViewById(R.id.center_icon);
        this.tv_connecte_state = (TextView) findViewById(R.id.tv_connecte_state);
        tv_software_version = (TextView) findViewById(R.id.tv_software_version);
        String currentVersion = DeviceUtil.getCurrentVersion(this);
        // Shows the app's own version, for example " V 2.1" for version name 2.1.
        tv_software_version.setText(" V " + currentVersion);
        this.txt_login_show_name = (TextView) findViewById(R.id.txt_login_show_name);
    }

    /**
     * Connected layout: shows the settings grid, the reset and cut buttons and their divider, and
     * hides the connect button and the unconnected area; hideControlView is the exact inverse.
     */
    private void showControlView() {
        findViewById(R.id.homepage_gridView_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_save).setVisibility(View.VISIBLE);
        findViewById(R.id.knife_btn_line).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_check).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_connect_ble).setVisibility(View.GONE);
        findViewById(R.id.auto_un_connect_layout).setVisibility(View.GONE);
    }


    private void hideControlView() {
        findViewById(R.id.homepage_gridView_layout).setVisibility(View.GONE);
        findViewById(R.id.btn_save).setVisibility(View.GONE);
        findViewById(R.id.knife_btn_line).setVisibility(View.GONE);
        findViewById(R.id.btn_check).setVisibility(View.GONE);
        findViewById(R.id.btn_connect_ble).setVisibility(View.VISIBLE);
        findViewById(R.id.auto_un_connect_layout).setVisibility(View.VISIBLE);
    }


    @Override
    public void connected() {
    }

    @Override
    public void disConnected(BleDevice device) {
        Log.e(TAG, ("DEVICE: " + device));
    }

    @Override
    public void disconnected() {
    }


    /**
     * Does nothing but show a toast while appContext reports a firmware upgrade in progress. When
     * connected, it asks for confirmation before disConnect and names the saved DEVICE_NAME if one
     * exists. Otherwise it stops any BLE scan and opens the scan screen.
     */
    private void connectBle() {
        if (!appContext.isUpgrading()) {
            if (isSuccess) {
                PreferenceUtil.init(this);
                String DEVICE_NAME_ = PreferenceUtil.getString("DEVICE_NAME", "");
                String device_conntecd = "";
                // With no saved name, the message is just a space followed by the disconnect
                // question.
                if (!StringUtils.isEmpty(DEVICE_NAME_)) {
                    device_conntecd = getString(R.string.has_connecte_to) + DEVICE_NAME_;
                }

                new AlertDialog(context).builder().setTitle(context.getString(R.string.hint)).
                        setMsg(device_conntecd + " " + context.getString(R.string.disconnect_sure_))
                        .setPositiveButton(context.getString(R.string.sure), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                disConnect();
                            }
                        }).setNegativeButton(context.getString(R.string.cancle), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
            } else {
                try {
                    // A failure to cancel the scan is printed and ignored, so the scan screen
                    // still opens.
                    BleManager.getInstance().cancelScan();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent();
                intent.setClass(this, DeviceScanActivity.class);
                // On this path isSuccess is false, so the scan screen always receives false here.
                intent.putExtra("extras_connecte_state", isSuccess);
                startActivity(intent);
            }
        } else {
            UIHelper.ToastMessage(this, getString(R.string.updateding_firmware_done_entrance));
        }
    }

    /**
     * Returns whether the package manager reports FEATURE_BLUETOOTH_LE; onCreate only logs a false
     * result and goes on.
     */
    private boolean EnsureBleExist() {
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            return false;
        }
        return true;
    }

    /**
     * Stops auto-connect, posts a disconnected event so this screen's handler hides the controls
     * and clears isSuccess, and then destroys the BleManager instance.
     */
    final void disConnect() {
        AutoConnectBleKit.getInstance().startDisConnect();
        EventBus.getDefault().post(new ConnecteStateEvent(false));
        BleManager.getInstance().destroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.knife_main_act);
        initView();

        if (!EnsureBleExist()) {
            Log.e(TAG, "This device do not support BLE");
        }
        try {
            // When launched with "extra_continue_upgrade", it goes straight to the upgrade flow
            // with auto-submit on, or to the "connect first" prompt if not connected.
            if (getIntent().getBooleanExtra("extra_continue_upgrade", false)) {
                redirectToUpgradAct(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Starts an app-update check on every creation, reusing the click handler with a null
        // view.
        onUpdateSoftClick(null);
        registerReceiver();
        FlavorUtils.setMainActIcon(center_icon);
        BleObserverManager.getInstance().addObserver(this);
        autoConnect();
        BleGlobalKit.getInstance().setBLECallBack(this);
        Log.e(TAG, "收到事件内容 object:");
    }

    /**
     * Only logs what the base class delivers.
     */
    @Override
    public void rxBusEventsAccept(Object object) {
        Log.e(TAG, "-----> MainThread object:" + object);
        Log.e(TAG, "-----> MainThread " + Thread.currentThread().getName());
    }

    /**
     * Undoes the EventBus, observer and receiver registrations made in onCreate. The receiver
     * unregistration is guarded because it may never have been registered.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        BleObserverManager.getInstance().deleteObserver(this);
        try {
            unregisterReceiver();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            UIHelper.ExitE(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A non-empty "Token" preference sends the user to the personal center; otherwise it opens the
     * login screen.
     */
    final void login() {
        try {
            Intent intent = new Intent();

            PreferenceUtil.init(this);
            String token = PreferenceUtil.getString("Token", "");

            if (!StringUtils.isEmpty(token)) {
                intent.setClass(this, PersonalCenterAct.class);
                startActivity(intent);
            } else {
                intent.setClass(this, LoginActivity.class);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onUpdateSoftClick(View v) {
        UpdateManager.getUpdateManager().checkAppUpdate(this, null, false, "", 1);
    }

    /**
     * connectBluetooth returns false, and opens the scan screen, when no device is saved. A saved
     * device still has to be connected, since redirectToUpgradAct checks isSuccess.
     */
    public void onUpdateClick() {
        if (connectBluetooth(-1, true)) {
            redirectToUpgradAct(false);
        }
    }

    /**
     * While connected it opens the upgrade screen and passes isAutoSubmit on as
     * "extra_continue_upgrade". When not connected it shows the prompt to connect first.
     */
    private void redirectToUpgradAct(boolean isAutoSubmit) {
        Log.e(TAG, ("redirectToUpgradAct 开始进入升级模式！"));
        if (isSuccess) {
            Intent intent = new Intent();
            intent.setClass(this, ItemAct_Update_Act.class);
            intent.putExtra("extra_continue_upgrade", isAutoSubmit);
            startActivity(intent);
        } else {
            plsConnectedEntrance();
        }
    }

    /**
     * The dialog cannot be cancelled by tapping outside; its confirm button has no action of its
     * own.
     */
    private void plsConnectedEntrance() {
        AlertDialog alertDialog = new AlertDialog(this).builder();
        alertDialog.setCancelable(false);
        alertDialog.setTitle(getString(R.string.hint)).
                setMsg(getString(R.string.pls_connected_device_after_entrance))
                .setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
    }

    /**
     * Reports only whether both a saved DEVICE_NAME and DEVICE_ADDRESS exist, not whether a link
     * is live. When either is missing and isNext is true, it opens the scan screen with
     * "EXTRAS_TO_NEXT" and the given position, -1 from onUpdateClick.
     */
    private boolean connectBluetooth(int position, boolean isNext) {
        boolean isConntecd = true;
        Intent intent = new Intent();
        PreferenceUtil.init(this);
        String DEVICE_NAME_ = PreferenceUtil.getString("DEVICE_NAME", "");
        String DEVICE_ADDRESS_ = PreferenceUtil.getString("DEVICE_ADDRESS", "");

        if (StringUtils.isEmpty(DEVICE_NAME_) || StringUtils.isEmpty(DEVICE_ADDRESS_)) {
            isConntecd = false;
            if (isNext) {
                intent.setClass(this, DeviceScanActivity.class);
                intent.putExtra("EXTRAS_TO_NEXT", true);
                intent.putExtra("POSITION", position);
                startActivity(intent);
            }

        }
        return isConntecd;
    }

    // 注册动态广播
    private void registerReceiver() {
        try {
            //创建意图过滤器
            registerReceiver(receiver, new IntentFilter("exra_action_heart"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void unregisterReceiver() {
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which is caught and printed here.
            unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A receiver registered without a Handler gets onReceive on the main thread, so calling the
     * event handler directly updates the views just as an EventBus delivery would.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("exra_action_heart")) {
                boolean isHeart = intent.getBooleanExtra("state", false);
                // Heartbeat broadcasts take the same path as EventBus connection events when the
                // connected flag differs from the current state; a broadcast without the extra is
                // treated as disconnected.
                if (isHeart != isSuccess) {
                    onMessageEventMainThread(new ConnecteStateEvent(isHeart));
                }
            }
        }
    };


    /**
     * Request code that ties the EasyPermissions request to the method marked with
     * AfterPermissionGranted.
     */
    private static final int REQUEST_CODE_QRCODE_PERMISSIONS = 1;
    RangeSeekBar mRangeSeekBar;

    /**
     * The permissions array comes from the base class. The AfterPermissionGranted annotation makes
     * EasyPermissions call this method again once all of them are granted.
     */
    @AfterPermissionGranted(REQUEST_CODE_QRCODE_PERMISSIONS)
    private void requestCodeQRCodePermissions() {
        if (!EasyPermissions.hasPermissions(this, permissions)) {
            EasyPermissions.requestPermissions(this, getString(R.string.write_read_permissions), REQUEST_CODE_QRCODE_PERMISSIONS, permissions);
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // The base class's permission check runs on every start, including each return from
        // another screen.
        checkPermissions();
    }

    /**
     * Handles device replies given as space-separated hex byte strings. The field at index 2 picks
     * the parser: hex 24, 26 and 28 are compared as the decimals 36, 38 and 40.
     */
    @Override
    public void receivedMsg(final String str) {
        // 接收来自蓝牙的返回信息

        Log.e(TAG, "receivedMsg: " + str);

        final String[] datas = str.split(" ");

        // With two hex digits and one space per byte, 26 characters is nine fields (9×3−1). That
        // covers index 8, the highest index read on the count path, so shorter replies are
        // dropped.
        if (str == null || str.length() < 26) {
            return;
        }
        int CMD_ = Utils.hexStringToDecimal(datas[2]);
        if (CMD_ == Utils.hexStringToDecimal("24")) {
            // The four count fields are joined as datas[8]+datas[7]+datas[6]+datas[5], so index 5
            // is the lowest byte. For fields 10 27 00 00 the string is "00002710".
            int value = Utils.hexStringToDecimal(Utils.hexString2Bytes(datas[8] + datas[7] + datas[6] + datas[5]));
            Log.e(TAG, "cuttingNumber: " + value);
            cuttingNumbers = String.valueOf(value);
            knife_cutting_number_value.setText(cuttingNumbers);
            // Called after both the count reply and the serial reply, so the upload happens once
            // the second of the two has arrived and again on every later reply of either kind.
            startSync();
        } else if (CMD_ == Utils.hexStringToDecimal("26")) {
            setLeng(datas);
        } else if (CMD_ == Utils.hexStringToDecimal("28")) {
            Knife_DeviceInfoBean bean = CMDUtils.readDeviceInfoBeanFromBytes(datas);
            Log.e(TAG, "machineNo: " + machineNo_);

            // The serial number comes from the parsed Knife_DeviceInfoBean and is kept for
            // startSync.
            machineNo_ = bean.getP9_20_machine_No();
            knife_device_serial_number_value.setText(machineNo_);
            startSync();
        }
    }


    private String machineNo_;
    private String cuttingNumbers;
    private SwitchButton esb_button_auto_cutting;

    /**
     * Uploads the machine number and cutting count through Net.upd_cutter_cnts only when both are
     * non-empty. The result is only logged, and exceptions while queuing are printed.
     */
    private void startSync() {
        try {
            if (StringUtils.isNotEmpty(cuttingNumbers) && StringUtils.isNotEmpty(machineNo_)) {
                HttpRequestManager.getAppManager(context).addHTTPRequest(
                        Net.upd_cutter_cnts(getApplicationContext(), machineNo_, cuttingNumbers, new ABSTaskListener<String>() {

                            @Override
                            public void onTaskFinished(HTTPRequest request, boolean isok, String status, String result, String message, JSONBase<String> jsonBase) {
                                Log.i(TAG, "request: " + request);
                                Log.i(TAG, "isok: " + isok);
                                Log.i(TAG, "status: " + status);
                                Log.i(TAG, "data: " + result);
                                Log.i(TAG, "message: " + message);
                                Log.i(TAG, "response: " + jsonBase);
                                if (request.toString().contains("")) {
                                }

                                if (isok) {
                                    Log.e(TAG, "切刀次数上传成功！");
                                }


                            }
                        }));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private SwitchButton mToggleButton;

    /**
     * Parses the setting-parameters reply. Length comes from datas[6]+datas[5] (index 5 low), the
     * tension switch from index 7, the cutting type from index 8, and, when present, auto cutting
     * from index 9 and LED brightness from index 10. Every reply replaces both toggle listeners.
     */
    private void setLeng(String[] datas) {
        String str = datas[6] + datas[5];
        byte[] cuttingLength = Utils.hexString2Bytes(str);// 切割长度
        float value = Utils.hexStringToDecimal(cuttingLength);
        Log.e(TAG, "cuttingLength: " + value);

        String pullTheSwitch_ = datas[7];
        int pullTheSwitch = Utils.hexStringToDecimal(Utils.hexString2Bytes(pullTheSwitch_));// 拉线开关
        Log.e(TAG, "pullTheSwitch: " + pullTheSwitch);
        // Only a value of 1 checks the tension toggle; any other value clears it.
        if (pullTheSwitch == 1) {
            mToggleButton.setChecked(true);
        } else {
            mToggleButton.setChecked(false);
        }

        // When toggled, sends the tension open or close command for the new state.
        mToggleButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton button, boolean isChecked) {
                Log.i("toggle", " isChecked " + isChecked);

                if (isChecked) {
                    byte[] cmd = CMD.cutter_set_user_tension_parameters_open;
                    byte[] hexCmd = Utils.crc16(cmd);
                    sendBleMsg(hexCmd);
                } else {
                    byte[] cmd = CMD.cutter_set_user_tension_parameters_close;
                    byte[] hexCmd = Utils.crc16(cmd);
                    sendBleMsg(hexCmd);
                }
            }
        });


        String cuttingPattern_ = datas[8];// 切割方式
        int cuttingPattern = Utils.hexStringToDecimal(Utils.hexString2Bytes(cuttingPattern_));
        Log.e(TAG, "cuttingPattern: " + cuttingPattern);
        // Maps the cutting type: 0 custom, 1 auto, 2 bare fiber, 3 skin line, 4 jump line. Any
        // other value leaves the previous text unchanged.
        if (cuttingPattern == 0) {
            knife_type_value.setText(getString(R.string.knife_cutting_type_custom));
        } else if (cuttingPattern == 1) {
            knife_type_value.setText(getString(R.string.knife_cutting_type_auto));
        } else if (cuttingPattern == 2) {
            knife_type_value.setText(getString(R.string.knife_cutting_type_bare_fiber));
        } else if (cuttingPattern == 3) {
            knife_type_value.setText(getString(R.string.knife_cutting_type_skin_line));
        } else if (cuttingPattern == 4) {
            knife_type_value.setText(getString(R.string.knife_cutting_type_jump_line));
        }


        // The auto-cutting field is optional; replies with nine or fewer fields leave the switch
        // as it was.
        if (datas.length > 9) {
            String closeCut = datas[9];
            int cutsCount = Utils.hexStringToDecimal(Utils.hexString2Bytes(closeCut));
            Log.e(TAG, "closeCut: " + cutsCount);
            if (cutsCount == 1) {
                esb_button_auto_cutting.setChecked(true);
            } else {
                esb_button_auto_cutting.setChecked(false);
            }
        }

        // An out-of-range index 10, or a bad value, is caught here, leaving the seek bar where it
        // was.
        try {
            String led_ = datas[10];// Led亮度
            int ledValue = Utils.hexStringToDecimal(Utils.hexString2Bytes(led_));
            Log.e(TAG, "led: " + ledValue);
            mRangeSeekBar.setValue(ledValue);//设置默认的值
        } catch (Exception e) {
            e.printStackTrace();
        }

        esb_button_auto_cutting.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton button, boolean isChecked) {
                Log.i("toggle", " isChecked " + isChecked);

                // The auto-cutting switch sends the open or close command that matches the new
                // checked state.
                byte[] cmd = isChecked ? CMD.cutter_set_closing_auto_cutting_open : CMD.cutter_set_closing_auto_cutting_close;
                byte[] hexCmd = Utils.crc16(cmd);
                sendBleMsg(hexCmd);
            }
        });

        // Divides the decoded length by 10, so a decoded 150 shows 15.0mm. The result is clamped
        // to KnifeCuttingLengthAct's IndexNumberMin and IndexNumberMax. The switch has only a
        // default branch, so it runs for every pullTheSwitch value.
        float value_scan = (float) value / 10;
        switch (pullTheSwitch) {
            default: {
                if (value_scan >= KnifeCuttingLengthAct.IndexNumberMax) {
                    knife_length_value.setText(KnifeCuttingLengthAct.IndexNumberMax + "mm");
                } else {
                    if (value_scan <= KnifeCuttingLengthAct.IndexNumberMin) {
                        knife_length_value.setText(KnifeCuttingLengthAct.IndexNumberMin + "mm");
                    } else {
                        knife_length_value.setText(value_scan + "mm");
                    }
                }
                break;
            }
        }
        Log.e(TAG, "cuttingLength: " + value_scan);
        Log.e(TAG, "pullSwitch: " + pullTheSwitch);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passes the result to EasyPermissions, which calls the granted or denied callbacks and
        // re-runs the AfterPermissionGranted method when everything is granted.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    /**
     * Routes clicks by view id. The first list item, the unconnected image and the connect button
     * all lead to connectBle, and unknown ids are ignored.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            // 启动升级模式
            case R.id.linear_update:
                onUpdateClick();
                break;
            case R.id.item_linear_3:
                OnClickLanguageSwitch(null);
                break;
            case R.id.item_linear_4:
            case R.id.imageView_un_connect:
            case R.id.btn_connect_ble:
                connectBle();
                break;
            case R.id.linear_login:
                login();
                break;
        }
    }


    /**
     * Closes the connecting dialog only if it exists and is showing; any exception from dismiss is
     * printed. This makes repeated calls from the timer, the success event and show() harmless.
     */
    final void dismissDialog() {
        try {
            if (mDialog != null && mDialog.isShow()) {
                mDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

/*
 * Runs the main grid screen for the AI9 layout. It shows nine function tiles, a connection label,
 * a login label, the app version and a keep-screen-on toggle. Each tile is gated by some mix of a
 * stored login Token, a saved device name and address, the base class upgrade flag, and the static
 * isSuccess flag. isSuccess changes only in the ConnecteStateEvent handler, which is fed by
 * EventBus posts and by the "exra_action_heart" broadcast receiver. onCreate wires up EventBus,
 * the receiver and the BLE observer and then starts an auto-connect; onDestroy undoes this
 * registration.
 */
package com.norrefen.bluetooth.newui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.hss01248.notifyutil.NotifyUtil;
import com.norrefen.bluetooth.app.PreferenceUtil;
import com.norrefen.bluetooth.app.nag.R;
import com.norrefen.bluetooth.bean.UserInfo_Version1;
import com.norrefen.bluetooth.bean.callback.ConnecteStateEvent;
import com.norrefen.bluetooth.bean.callback.EventBusRelogin;
import com.norrefen.bluetooth.bean.callback.ExitEvent;
import com.norrefen.bluetooth.common.DeviceUtil;
import com.norrefen.bluetooth.common.FlavorUtils;
import com.norrefen.bluetooth.common.MediaPlayerBlueToothUtils;
import com.norrefen.bluetooth.common.StringUtils;
import com.norrefen.bluetooth.common.TimerUtil;
import com.norrefen.bluetooth.common.UIHelper;
import com.norrefen.bluetooth.common.UpdateManager;
import com.norrefen.bluetooth.common.ble.AutoConnectBleKit;
import com.norrefen.bluetooth.common.ble.BleGlobalKit;
import com.norrefen.bluetooth.common.ble.BleObserver;
import com.norrefen.bluetooth.common.ble.BleObserverManager;
import com.norrefen.bluetooth.database.UserInfoDB;
import com.norrefen.bluetooth.newui.adapter.NewMainGridAdapter_AI9;
import com.norrefen.bluetooth.service.AutoSyncService;
import com.norrefen.bluetooth.service.BLECallBackDelegate;
import com.norrefen.bluetooth.service.reveicer.PrefStore;
import com.norrefen.bluetooth.ui.DeviceScanActivity;
import com.norrefen.bluetooth.ui.FiberLightAct;
import com.norrefen.bluetooth.ui.Hint_Error_Act;
import com.norrefen.bluetooth.ui.Intellect_lock_Act;
import com.norrefen.bluetooth.ui.IteamAct_AfterService;
import com.norrefen.bluetooth.ui.IteamAct_DischargeCorrection;
import com.norrefen.bluetooth.ui.IteamAct_FiberType;
import com.norrefen.bluetooth.ui.IteamAct_HeatTime;
import com.norrefen.bluetooth.ui.IteamAct_Hint_Connect;
import com.norrefen.bluetooth.ui.IteamAct_ReadRecord;
import com.norrefen.bluetooth.ui.IteamAct_Setting;
import com.norrefen.bluetooth.ui.ItemAct_Study;
import com.norrefen.bluetooth.ui.ItemAct_Update_Act;
import com.norrefen.bluetooth.ui.LanguageSwitchAct;
import com.norrefen.bluetooth.ui.LoginActivity;
import com.norrefen.bluetooth.ui.MachinesManagerAct;
import com.norrefen.bluetooth.ui.PersonalCenterAct;
import com.norrefen.bluetooth.ui.ReplaceElectrodeAct;
import com.norrefen.bluetooth.ui.base.BaseAppCompatActivity;
import com.norrefen.bluetooth.ui.widget.MyGridView;
import com.norrefen.bluetooth.ui.widget.dialog.AlertDialog;
import com.norrefen.bluetooth.ui.widget.dialog.ProgressAlertDialog;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Main grid screen for the AI9 layout. It registers with EventBus and BleObserverManager in
 * onCreate, and it keeps the shared connection flag isSuccess in step with ConnecteStateEvent
 * posts. onDestroy unregisters the heart receiver, EventBus and the observer.
 */
public class NewMainGridViewAct extends BaseAppCompatActivity implements BleObserver, BLECallBackDelegate,
        EasyPermissions.PermissionCallbacks {


    /**
     * Passed to TimerUtil as the delay before the auto-connect progress dialog is dismissed,
     * whether or not a connection event has arrived.
     */
    public static final int CONNECTE_TIME = 10;

    /**
     * 是否连接成功
     */
    public static boolean isSuccess = false;


    /**
     * Progress dialog for the auto-connect attempt. show() creates it and dismissDialog() closes
     * it. It stays null until the first auto-connect, which is why dismissDialog checks for null
     * before using it.
     */
    private ProgressAlertDialog mDialog;

    private boolean isUpgradeFPGA = false;

    /**
     * Log tag holding the simple class name. onCreate, the grid click listener and the upgrade
     * redirect all log under it.
     */
    private String TAG = NewMainGridViewAct.class.getSimpleName();

    private static final int REQUEST_CODE_QRCODE_PERMISSIONS = 1;

    //---ai8特有
    private String FileName = "AI8_01_Main_V02(3).bin";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // EventBus registration comes before initView and autoConnect, so events posted during
        // startup are delivered to this activity.
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // The layout must be set before initView runs, because initView looks up every view by id.
        // Without it, findViewById would return null and the first setText call would throw.
        setContentView(R.layout.new_main_grideview_ai9);
        initView();
        // A device without BLE is only logged. Startup goes on, and auto-connect is still
        // attempted afterwards.
        if (!EnsureBleExist()) {// 是否支持BLE
            Log.e(TAG, "This device do not support BLE");
        }
        // Any value returned by getImeiId is ignored here; only the call itself is made.
        DeviceUtil.getImeiId(this);
        // The continue-upgrade extra is read inside a try, so a malformed intent cannot abort
        // onCreate. It only opens the upgrade screen if isSuccess is already true; otherwise the
        // user sees the "connect first" dialog.
        try {
            // Defaults to false, so a normal launch without the extra skips the upgrade path.
            // Because isSuccess is static, a true value left over from an earlier instance in the
            // same process lets the upgrade screen open at once.
            boolean isContinueUpgrade = getIntent().getBooleanExtra("extra_continue_upgrade", false);
            if (isContinueUpgrade) {
                // true is passed on as "extra_continue_upgrade" to ItemAct_Update_Act, so that
                // screen is told it is resuming an upgrade.
                redirectToUpgradAct(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Startup order is sync service, app update check, heart receiver, icon, BLE observer,
        // then auto-connect. The BLE callback is attached last, after autoConnect has already
        // started.
        startSync();
        onUpdateSoftClick(null);
        // Registered before autoConnect, so heart broadcasts sent while the auto-connect runs
        // already reach the receiver and update the label.
        registerHeartReceiver();
        // center_icon is assigned inside initView, so this call must come after initView, or it
        // would get a null view.
        FlavorUtils.setMainActIcon(center_icon);
        // Paired with deleteObserver in onDestroy. While added, BleObserverManager can call
        // connected, disConnected, receivedMsg and disconnected on this activity.
        BleObserverManager.getInstance().addObserver(this);
        autoConnect();
        BleGlobalKit.getInstance().setBLECallBack(this);
    }

    /**
     * 判断设备是否支持BLE
     */
    private boolean EnsureBleExist() {
        // Asks the package manager for the platform's Bluetooth Low Energy feature flag. It
        // returns false on hardware without BLE support.
        return getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    /**
     * 自动连接
     */
    private void autoConnect() {
        // Every preference read in this class is preceded by PreferenceUtil.init with a context,
        // and this method follows the same rule.
        PreferenceUtil.init(this);
        // An empty default means no machine is remembered. Only a non-empty stored MAC starts the
        // auto-connect; anything else takes the hint-screen branch.
        String mac = PreferenceUtil.getString("AUTO_CONNECTE_MACHINE", "");
        if (StringUtils.isNotEmpty(mac)) {
            AutoConnectBleKit.getInstance().startAutoConnect(mac, false);
            // The toast and the progress dialog appear together. The dialog closes when the timer
            // in show() fires or when a ConnecteStateEvent marked as auto-connect arrives,
            // whichever comes first.
            UIHelper.ToastMessage(this, R.string.start_auto_connect);
            show();
        } else {
            //跳转到连接页面
            Intent intent = new Intent();
            // With no remembered machine, the user is sent to the connect hint screen. No progress
            // dialog or timer is started in that case.
            intent.setClass(NewMainGridViewAct.this, IteamAct_Hint_Connect.class);
            startActivity(intent);
        }
    }

    /**
     * 连接蓝牙
     *
     * @param requestCode 传给扫描页面的位置
     * @param isNext      未保存设备时是否跳转到扫描页面
     * @return 是否已保存设备
     */
    private boolean connectBluetooth(int requestCode, boolean isNext) {
        // Returns true only when both DEVICE_NAME and DEVICE_ADDRESS are stored. It says nothing
        // about a live connection; callers check that separately through isSuccess.
        boolean flag = false;
        Intent intent = new Intent();
        PreferenceUtil.init(this);
        String saveName = PreferenceUtil.getString("DEVICE_NAME", "");
        String saveAddress = PreferenceUtil.getString("DEVICE_ADDRESS", "");
        // Either value being empty counts as no saved device. For example, a stored name with an
        // empty address still returns false.
        if (!StringUtils.isEmpty(saveName) && !StringUtils.isEmpty(saveAddress)) {//已保存设备
            flag = true;
        } else {
            // With isNext true, the scan screen opens with EXTRAS_TO_NEXT and the position. With
            // false, nothing opens and the caller decides, as the intelligent lock tile does with
            // redirectToManagerAct.
            if (isNext) {
                intent.setClass(this, DeviceScanActivity.class);
                intent.putExtra("EXTRAS_TO_NEXT", true);
                // Every call in this class passes -1 as the position.
                intent.putExtra("POSITION", requestCode);
                startActivity(intent);
            }
        }
        return flag;
    }

    /**
     * Shows " V " followed by DeviceUtil.getCurrentVersion. initView fills it on each run.
     */
    private TextView tv_software_version; //当前软件版本


    /**
     * Handles clicks for the ids wired from the layout. The item_linear_4 branch duplicates
     * connecteBle.
     */
    public void onClick(View v) {
        // A single Intent is built up front. Only the not-connected branch of item_linear_4 uses
        // it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.item_linear_3:
                //语言设置 ......
                OnClickLanguageSwitch(null);
                break;
            case R.id.item_linear_4:
                //连接或断开设备
                if (!appContext.isUpgrading()) {
                    if (isSuccess) {
                        //已连接时确认是否断开
                        PreferenceUtil.init(NewMainGridViewAct.this);
                        String saveName = PreferenceUtil.getString("DEVICE_NAME", "");
                        // With no stored name, the prefix is an empty string. The message then
                        // begins with a single space before the confirm text.
                        final String connectedDeviceName = !StringUtils.isEmpty(saveName) ? getString(R.string.has_connecte_to) + saveName : "";

                        // On confirm, the disconnect is posted as a ConnecteStateEvent(false) so
                        // that isSuccess and the status text update through the same handler as
                        // real state changes.
                        new AlertDialog(context).builder()
                                .setTitle(context.getString(R.string.hint))
                                .setMsg(
                                        connectedDeviceName
                                                + " "
                                                + context
                                                .getString(R.string.disconnect_sure_))
                                .setPositiveButton(context.getString(R.string.sure),
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                AutoConnectBleKit.getInstance().startDisConnect();
                                                EventBus.getDefault().post(new ConnecteStateEvent(false));
                                                // The manager is destroyed after the state event is
                                                // posted. The later cancelScan call in the else
                                                // branch sits in a try, which keeps that path
                                                // working after a destroy.
                                                BleManager.getInstance().destroy();
                                            }
                                        }).setNegativeButton(context.getString(R.string.cancle),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }).show();
                    } else {
                        try {
                            // cancelScan is wrapped in a try so that a BleManager that has not
                            // been initialised cannot stop navigation to the scan screen.
                            BleManager.getInstance().cancelScan();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        intent.setClass(NewMainGridViewAct.this, DeviceScanActivity.class);
                        // isSuccess is always false in this branch, so the scan screen is told
                        // that no machine is connected.
                        intent.putExtra("extras_connecte_state", isSuccess);
                        startActivity(intent);
                    }
                } else {
                    UIHelper.ToastMessage(NewMainGridViewAct.this, getString(R.string.updateding_firmware_done_entrance));
                }
                break;
            case R.id.linear_login:
                //用户登录
                login();
                break;

            case R.id.linear_update:
                //固件升级
                onUpdateClick();
                break;
            default:
                break;
        }

    }

    /**
     * 重新登陆
     */
    public static void needReLogin() {
        // Static, so any code can ask for a relogin without a reference to this activity. The
        // event is handled only while an instance is registered with EventBus, and the handler
        // shows the dialog only when isOk() returns true.
        EventBus.getDefault().post(new EventBusRelogin("", true));
    }

    /**
     * 用户登录判断
     */
    private void login() {
        // A stored, non-empty Token counts as logged in and opens the personal center. An empty or
        // missing Token opens the login screen. Any exception is printed and the click then does
        // nothing.
        try {
            Intent intent = new Intent();
            PreferenceUtil.init(NewMainGridViewAct.this);
            String tokenName = PreferenceUtil.getString("Token", "");
            if (!StringUtils.isEmpty(tokenName)) {
                intent.setClass(NewMainGridViewAct.this, PersonalCenterAct.class);
                startActivity(intent);
            } else {
                //进入登录页面
                intent.setClass(NewMainGridViewAct.this, LoginActivity.class);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击菜单转到设备管理页面
     */
    private void redirectToManagerAct() {
        // Shown by the intelligent lock tile when there is no saved device, or a saved device but
        // no connection. Confirming opens MachinesManagerAct; the cancel listener is empty.
        new AlertDialog(NewMainGridViewAct.this).builder()
                .setTitle(getString(R.string.hint))
                .setMsg(getString(R.string.disconnecte_entrance_to_manager_act))
                .setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(NewMainGridViewAct.this, MachinesManagerAct.class);
                        startActivity(intent);
                    }
                }).setNegativeButton(getString(R.string.cancle), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();
    }

    /**
     * 提示先连接设备
     */
    private void plsConnectedEntrance() {
        // The dialog cannot be cancelled, so it is left only through its confirm button, whose
        // listener body is empty.
        AlertDialog alertDialog = new AlertDialog(NewMainGridViewAct.this).builder();
        alertDialog.setCancelable(false);
        alertDialog.setTitle(getString(R.string.hint))
                .setMsg(getString(R.string.pls_connected_device_after_entrance))
                .setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
    }


    /**
     * 已保存设备时进入升级界面
     */
    public void onUpdateClick() {
        // Passes -1 as the scan position. When no device is saved, the scan screen opens and the
        // upgrade screen does not.
        if (connectBluetooth(-1, true)) {
            redirectToUpgradAct(false);
        }
    }

    /**
     * 进入升级界面
     */
    private void redirectToUpgradAct(boolean isContinueUpdate) {
        Log.e(TAG, "redirectToUpgradAct 开始进入升级模式！");
        if (isSuccess) {
            Intent intent = new Intent();
            intent.setClass(NewMainGridViewAct.this, ItemAct_Update_Act.class);
            // Passes on the caller's flag: true from onCreate's continue-upgrade extra, false from
            // a click through onUpdateClick.
            intent.putExtra("extra_continue_upgrade", isContinueUpdate);
            startActivity(intent);
        } else {
            plsConnectedEntrance();
        }
    }


    /**
     * Turns the "exra_action_heart" broadcast into a ConnecteStateEvent and applies it directly,
     * not through EventBus. A missing "state" extra counts as disconnected. getAction() must not
     * be null here, or equals throws.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 显示蓝牙设备状态
            if (intent.getAction().equals("exra_action_heart")) {
                boolean isConnecte = intent.getBooleanExtra("state", false);
                // 更新蓝牙设备状态
                onMessageEventMainThread(new ConnecteStateEvent(isConnecte));
            }
        }

    };

    /**
     * Label beside the keep-screen-on icon. It holds the open_light text when the flag is on and
     * an empty string when it is off.
     */
    private TextView light_icon_txt;
    private ImageView center_icon;
    private ImageView light_icon;

    /**
     * This also runs again on language refresh through refreshView. Each run rebinds every
     * listener and rebuilds the adapter with freshly fetched strings.
     */
    private void initView() {
        ((TextView) findViewById(R.id.txt_login_show_name)).setText(getString(R.string.login));
        ((TextView) findViewById(R.id.textView_notice_show)).setText(getString(R.string.select_language));
        ((TextView) findViewById(R.id.tv_connecte_state)).setText(getString(R.string.un_connecte_device));
        ((TextView) findViewById(R.id.tv_icon_right_top)).setText(getString(R.string.app_name));
        ((TextView) findViewById(R.id.tv_software_version_name)).setText(getString(R.string.firmware_update_));
        // Initialised with the application context, not the activity. Because initView runs again
        // on each language refresh, this call repeats too.
        NotifyUtil.init(getApplicationContext());
        // The empty listener makes the title clickable without any action.
        findViewById(R.id.tv_icon_right_top).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // Restores the connected label after recreation, since isSuccess is static and keeps its
        // value.
        if (isSuccess) {
            ((TextView) findViewById(R.id.tv_connecte_state)).setText(getString(R.string.connecte_success));
        }
        //灯
        light_icon = (ImageView) findViewById(R.id.light_icon);
        light_icon_txt = (TextView) findViewById(R.id.light_icon_txt);
        //固件升级
        findViewById(R.id.tv_software_version_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onUpdateClick();
            }
        });
        //连接或断开设备
        findViewById(R.id.tv_connecte_state).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                connecteBle();
            }
        });
        //个人中心
        findViewById(R.id.item_linear_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });

        PreferenceUtil.init(this);
        // The stored flag sets the icon, the label and the window flag on every initView run, so a
        // language refresh keeps the current state.
        boolean b = PreferenceUtil.getBoolean("light_on_off", false);
        if (b) {
            light_icon.setBackgroundResource(R.drawable.on_light_icon);
            light_icon_txt.setText(R.string.open_light);
            // The "light" toggle stands for FLAG_KEEP_SCREEN_ON and is persisted as
            // "light_on_off". Adding flag 0 in the off branch changes nothing.
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            light_icon.setBackgroundResource(R.drawable.off_light_icon);
            light_icon_txt.setText("");
            getWindow().addFlags(0);
        }
        //打开或关闭灯的响应
        light_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click reads the stored flag, not the icon, and flips it. Preference, icon,
                // label and window flag change in one branch, so they stay in step.
                if (PreferenceUtil.getBoolean("light_on_off", false)) {
                    PreferenceUtil.commitBoolean("light_on_off", false);
                    light_icon.setBackgroundResource(R.drawable.off_light_icon);
                    light_icon_txt.setText("");
                    getWindow().clearFlags(
                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {
                    PreferenceUtil.commitBoolean("light_on_off", true);
                    light_icon.setBackgroundResource(R.drawable.on_light_icon);
                    light_icon_txt.setText(R.string.open_light);
                    getWindow().addFlags(
                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }
        });
        center_icon = (ImageView) findViewById(R.id.center_icon);
        tv_connecte_state = (TextView) findViewById(R.id.tv_connecte_state);
        tv_software_version = (TextView) findViewById(R.id.tv_software_version);
        String sotfwareVersion = DeviceUtil.getCurrentVersion(NewMainGridViewAct.this);
        // For example, a version name of "2.1" is shown as " V 2.1", with a leading space.
        tv_software_version.setText(" V " + sotfwareVersion);

        // Both start as null, and one of the two branches below always fills them with nine
        // entries.
        String[] itemsName = null;
        Integer[] images = null;
        // The Chinese locales TW, HK and zh_CN get after-sales as the ninth entry, and all other
        // locales get electrode activation. Both arrays must keep 9 entries in the same order as
        // the click switch below, and images must match itemsName one for one.
        if (Language.equalsIgnoreCase("TW") ||
                Language.equalsIgnoreCase("HK") ||
                Language.equalsIgnoreCase("zh_CN")) {
            itemsName = new String[]{
                    getString(R.string.main_study_),                             //学习
                    getString(R.string.main_read_record_),                       //读取记录
                    getString(R.string.intelligent_lock),//智能锁
                    getString(R.string.heat_time),//加热时间
                    getString(R.string.optical_fiber_type),//光纤类型
                    getString(R.string.welding_adjust),//焊接调整
                    getString(R.string.main_setting_),                           //设置
                    getString(R.string.fiber_set_light_8),//光纤补抿
                    getString(R.string.main_after_service_),                     //售后
            };
            images = new Integer[]{
                    R.drawable.icon_ai9_1,
                    R.drawable.icon_ai9_2,
                    R.drawable.icon_ai9_3,
                    R.drawable.icon_ai9_4,
                    R.drawable.icon_ai9_5,
                    R.drawable.icon_ai9_6,
                    R.drawable.icon_ai9_7,
                    R.drawable.icon_ai9_8,
                    R.drawable.icon_ai9_9,
            };
        } else {
            itemsName = new String[]{
                    getString(R.string.main_study_),//学习
                    getString(R.string.main_read_record_),//   读取记录
                    getString(R.string.intelligent_lock),//智能锁
                    getString(R.string.heat_time),//加热时间
                    getString(R.string.optical_fiber_type),//光纤类型
                    getString(R.string.welding_adjust),//焊接调整
                    getString(R.string.main_setting_),//设置
                    getString(R.string.fiber_set_light_8),//光纤补抿
                    getString(R.string.main_activation_electrodes_),//激活电极
            };
            images = new Integer[]{
                    R.drawable.icon_ai9_1,
                    R.drawable.icon_ai9_2,
                    R.drawable.icon_ai9_3,
                    R.drawable.icon_ai9_4,
                    R.drawable.icon_ai9_5,
                    R.drawable.icon_ai9_6,
                    R.drawable.icon_ai9_7,
                    R.drawable.icon_ai9_8,
                    R.drawable.icon_ai9_99,
            };
        }
        // A final copy is needed because the anonymous click listener cannot read the non-final
        // local itemsName. The guard in case 8 checks it.
        final String[] finalItemsName = itemsName;
        // A new adapter is built from the two arrays on each initView run and replaces the
        // previous one on the grid.
        NewMainGridAdapter_AI9 itemAdapter = new NewMainGridAdapter_AI9(NewMainGridViewAct.this,
                itemsName,
                images);
        // Assigned here so that initData, called from onResume after onCreate, finds a non-null
        // view.
        txt_login_show_name = (TextView) findViewById(R.id.txt_login_show_name);
        MyGridView homepage_gridView_ = (MyGridView) findViewById(R.id.homepage_gridView_);
        homepage_gridView_.setAdapter(itemAdapter);
        homepage_gridView_.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int arg2, long arg3) {
                Log.e(TAG, "arg2: " + arg2);
                Intent intent = new Intent();
                // arg2 is the grid position. Positions 0 to 8 must line up with the itemsName
                // order built above.
                switch (arg2) {
                    case 0:
                        //学习
                        intent.setClass(NewMainGridViewAct.this, ItemAct_Study.class);
                        startActivity(intent);
                        break;
                    case 1:
                        //读取记录
                        PreferenceUtil.init(NewMainGridViewAct.this);
                        // The default here is null, unlike the "" used in login().
                        // StringUtils.isEmpty is relied on to treat both as not logged in.
                        String token = PreferenceUtil.getString("Token", null);
                        // Reading records needs, in order: a login Token, a saved device
                        // (otherwise the scan screen opens), no upgrade in progress, and a live
                        // connection. Each failed check shows its own prompt.
                        if (StringUtils.isEmpty(token)) {
                            final Context context = NewMainGridViewAct.this;
                            new AlertDialog(context).builder().setTitle(context.getString(R.string.hint))
                                    .setMsg(context.getString(R.string.pls_login_after_enter))
                                    .setPositiveButton(context.getString(R.string.sure),
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    Intent intent = new Intent(context,
                                                            LoginActivity.class);
                                                    context.startActivity(intent);
                                                }
                                            }).setNegativeButton(context.getString(R.string.cancle),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    }).show();
                        } else if (connectBluetooth(-1, true)) {
                            //查看当前设备状态
                            if (!appContext.isUpgrading()) {
                                if (isSuccess) {
                                    intent.setClass(NewMainGridViewAct.this,
                                            IteamAct_ReadRecord.class);
                                    startActivity(intent);
                                } else {
                                    plsConnectedEntrance();
                                }
                            } else {
                                UIHelper.ToastMessage(NewMainGridViewAct.this,
                                        getString(R.string.updateding_firmware_done_entrance));
                            }
                        }
                        break;
                    case 2:
                        //智能锁
                        PreferenceUtil.init(NewMainGridViewAct.this);
                        String token_s = PreferenceUtil.getString("Token", null);
                        // Same as reading records, except the saved-device check passes isNext
                        // false. So no scan screen opens, and the manager dialog is shown instead.
                        if (StringUtils.isEmpty(token_s)) {
                            final Context context = NewMainGridViewAct.this;
                            new AlertDialog(context).builder().setTitle(context.getString(R.string.hint))
                                    .setMsg(context.getString(R.string.pls_login_after_entrance))
                                    .setPositiveButton(context.getString(R.string.sure),
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    Intent intent = new Intent(context,
                                                            LoginActivity.class);
                                                    context.startActivity(intent);
                                                }
                                            }).setNegativeButton(context.getString(R.string.cancle),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    }).show();
                        } else if (connectBluetooth(-1, false)) {
                            //查看当前设备状态
                            if (!appContext.isUpgrading()) {
                                if (isSuccess) {
                                    intent.setClass(NewMainGridViewAct.this,
                                            Intellect_lock_Act.class);
                                    startActivity(intent);
                                } else {
                                    // A saved device without a connection offers the machine
                                    // manager, unlike the connect-first dialog used by the other
                                    // tiles.
                                    redirectToManagerAct();
                                }
                            } else {
                                UIHelper.ToastMessage(NewMainGridViewAct.this,
                                        getString(R.string.updateding_firmware_done_entrance));
                            }
                        } else {
                            // No saved device also leads to the manager dialog. With isNext false,
                            // this is the only prompt the user sees.
                            redirectToManagerAct();
                        }
                        break;
                    case 3:
                        //加热时间
                        if (connectBluetooth(-1, true)) {
                            // Heat time uses the common device gate: a saved device, no upgrade
                            // running, and isSuccess true. Each failure shows the scan screen, a
                            // toast or the connect-first dialog in turn.
                            if (!appContext.isUpgrading()) {
                                if (isSuccess) {
                                    intent.setClass(NewMainGridViewAct.this, IteamAct_HeatTime.class);
                                    startActivity(intent);
                                } else {
                                    plsConnectedEntrance();
                                }
                            } else {
                                UIHelper.ToastMessage(NewMainGridViewAct.this,
                                        getString(R.string.updateding_firmware_done_entrance));
                            }
                        }
                        break;
                    case 4:
                        //光纤类型
                        if (connectBluetooth(-1, true)) {
                            if (!appContext.isUpgrading()) {
                                if (isSuccess) {
                                    intent.setClass(NewMainGridViewAct.this, IteamAct_FiberType.class);
                                    startActivity(intent);
                                } else {
                                    plsConnectedEntrance();
                                }
                            } else {
                                UIHelper.ToastMessage(NewMainGridViewAct.this,
                                        getString(R.string.updateding_firmware_done_entrance));
                            }
                        }
                        break;
                    case 5:
                        //焊接调整，电弧矫正
                        if (connectBluetooth(-1, true)) {
                            if (!appContext.isUpgrading()) {
                                if (isSuccess) {
                                    // Discharge correction asks for confirmation before it opens,
                                    // because it puts the machine into that mode.
                                    new AlertDialog(context)
                                            .builder()
                                            .setTitle(context.getString(R.string.hint))
                                            .setMsg(
                                                    context.getString(R.string.simple_hint_discharge_correction_mode))
                                            .setPositiveButton(context.getString(R.string.sure),
                                                    new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            Intent intent = new Intent(context,
                                                                    IteamAct_DischargeCorrection.class);
                                                            startActivity(intent);
                                                        }
                                                    })
                                            .setNegativeButton(context.getString(R.string.cancle),
                                                    new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                        }
                                                    }).show();
                                } else {
                                    plsConnectedEntrance();
                                }
                            } else {
                                UIHelper.ToastMessage(NewMainGridViewAct.this,
                                        getString(R.string.updateding_firmware_done_entrance));
                            }

                        }
                        break;
                    case 6:
                        //设置
                        if (connectBluetooth(-1, true)) {
                            if (!appContext.isUpgrading()) {
                                if (isSuccess) {
                                    intent.setClass(NewMainGridViewAct.this, IteamAct_Setting.class);
                                    startActivity(intent);
                                } else {
                                    plsConnectedEntrance();
                                }
                            } else {
                                UIHelper.ToastMessage(NewMainGridViewAct.this,
                                        getString(R.string.updateding_firmware_done_entrance));
                            }
                        }
                        break;
                    case 7:
                        //光纤补抿
                        String device_name = PreferenceUtil.getString("DEVICE_NAME", "");
                        Log.e(TAG, "device_name: " + device_name);
                        // Only names starting with AI-9, ai-9, S9 or s9 pass. For example, "S9-01"
                        // opens the fiber light screen, while "Ai-9x" gets the not-supported
                        // toast, because only these exact cases are compared.
                        if (device_name.startsWith("AI-9") || device_name.startsWith("ai-9") || device_name.startsWith("S9") || device_name.startsWith("s9")) {
                            if (connectBluetooth(-1, true)) {
                                if (!appContext.isUpgrading()) {
                                    if (isSuccess) {
                                        intent.setClass(NewMainGridViewAct.this, FiberLightAct.class);
                                        startActivity(intent);
                                    } else {
                                        plsConnectedEntrance();
                                    }
                                } else {
                                    UIHelper.ToastMessage(NewMainGridViewAct.this,
                                            getString(R.string.updateding_firmware_done_entrance));
                                }
                            }
                        } else {
                            UIHelper.ToastMessage(NewMainGridViewAct.this,
                                    getString(R.string.machine_not_supported));
                        }
                        break;
                    case 8:
                        //售后 or 激活
                        if (finalItemsName == null || finalItemsName.length < 4) {
                            return;
                        }
                        // After-sales opens under the same TW, HK or zh_CN languages that label
                        // this position after-sales; other languages take the activation path.
                        if (Language.equalsIgnoreCase("TW") || Language.equalsIgnoreCase("HK") || Language.equalsIgnoreCase("zh_CN"))// 中文显示“售后” ，否则显示“激活电极”
                        {
                            intent.setClass(NewMainGridViewAct.this, IteamAct_AfterService.class);
                            // After-sales needs neither a login nor a connection. The current
                            // isSuccess value is only passed along as an extra.
                            intent.putExtra("extras_connecte_state", isSuccess);
                            startActivity(intent);
                        } else {
                            PreferenceUtil.init(NewMainGridViewAct.this);
                            String token_a = PreferenceUtil.getString("Token", null);
                            if (StringUtils.isEmpty(token_a)) {
                                final Context context = NewMainGridViewAct.this;
                                new AlertDialog(context).builder().setTitle(context.getString(R.string.hint))
                                        .setMsg(context.getString(R.string.pls_login_after_activate))
                                        .setPositiveButton(context.getString(R.string.sure),
                                                new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        Intent intent = new Intent(context,
                                                                LoginActivity.class);
                                                        context.startActivity(intent);
                                                    }
                                                }).setNegativeButton(context.getString(R.string.cancle),
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                            }
                                        }).show();
                            } else {
                                // Electrode activation checks the Token and isSuccess. It does not
                                // check for a saved device or an upgrade in progress, unlike the
                                // other device tiles.
                                try {
                                    //查看当前设备 isSuccess
                                    if (isSuccess) {
                                        intent.setClass(NewMainGridViewAct.this, ReplaceElectrodeAct.class);
                                        startActivity(intent);
                                    } else {
                                        Context context = NewMainGridViewAct.this;
                                        AlertDialog alertDialog = new AlertDialog(context).builder();
                                        alertDialog.setCancelable(false);
                                        alertDialog.setTitle(context.getString(R.string.hint))
                                                .setMsg(context.getString(R.string.pls_connected_device_after_entrance))
                                                .setPositiveButton(context.getString(R.string.sure),
                                                        new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {

                                                            }
                                                        }).show();
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }


    /**
     * 已连接时确认断开，未连接时进入扫描页面
     */
    private void connecteBle() {
        if (!appContext.isUpgrading()) {
            if (isSuccess) {
                PreferenceUtil.init(NewMainGridViewAct.this);
                String saveName = PreferenceUtil.getString("DEVICE_NAME", "");
                final String connectedDeviceName = !StringUtils.isEmpty(saveName) ? getString(R.string.has_connecte_to) + saveName : "";

                new AlertDialog(context).builder()
                        .setTitle(context.getString(R.string.hint))
                        .setMsg(
                                connectedDeviceName
                                        + " "
                                        + context
                                        .getString(R.string.disconnect_sure_))
                        .setPositiveButton(context.getString(R.string.sure),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        AutoConnectBleKit.getInstance().startDisConnect();
                                        EventBus.getDefault().post(new ConnecteStateEvent(false));
                                        BleManager.getInstance().destroy();
                                    }
                                }).setNegativeButton(context.getString(R.string.cancle),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
            } else {
                try {
                    BleManager.getInstance().cancelScan();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent();
                intent.setClass(NewMainGridViewAct.this, DeviceScanActivity.class);
                intent.putExtra("extras_connecte_state", isSuccess);
                startActivity(intent);
            }
        } else {
            UIHelper.ToastMessage(NewMainGridViewAct.this, getString(R.string.updateding_firmware_done_entrance));
        }
    }

    private void unregisterReceiver() {
        // The exception is swallowed, so a second call or a call without registration does
        // nothing.
        try {
            // Calls Activity.unregisterReceiver(BroadcastReceiver). This private no-argument
            // method has the same name but a different signature, so it does not call itself.
            unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the login label from the stored user: the mobile number in zh_CN, the email otherwise.
     * If the chosen field is empty, the label keeps its current text. Any failure falls back to
     * the login label.
     */
    private void initData() {
        try {
            UserInfo_Version1 userInfo = UserInfoDB.get(NewMainGridViewAct.this);
            if (userInfo != null) {
                String mail = userInfo.getEmail();
                String mobile = userInfo.getMobile();
                if (userInfo != null) {
                    // For example, with zh_CN the stored mobile number is shown; in any other
                    // language the email is shown, even when a mobile number exists.
                    if (Language.equalsIgnoreCase("zh_CN")) {
                        if (!StringUtils.isEmpty(mobile)) {
                            txt_login_show_name.setText(mobile);
                        }
                    } else {
                        if (!StringUtils.isEmpty(mail)) {
                            txt_login_show_name.setText(mail);
                        }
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

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a login or logout done on another screen shows in the label
        // when the user returns.
        initData();
        PreferenceUtil.init(context);
        // When the "isShowOneHintAct" flag is set, Hint_Error_Act is shown every time this
        // activity resumes.
        boolean isShow = PreferenceUtil.getBoolean("isShowOneHintAct", false);
        if (isShow) {
            // Uses the inherited context field. The hint screen keeps appearing on each resume
            // until something clears the stored flag.
            Hint_Error_Act.show(context);
        }
    }

    public void OnClickLanguageSwitch(View v) {
        Intent intent = new Intent(this, LanguageSwitchAct.class);
        startActivity(intent);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, EventBus would keep a reference to the destroyed activity and keep
        // delivering events to its handlers.
        EventBus.getDefault().unregister(this);
        BleObserverManager.getInstance().deleteObserver(this);
        try {
            unregisterReceiver();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    protected void registerHeartReceiver() {
        try {
            IntentFilter f = new IntentFilter();
            // Only this one action is filtered, which matches the action check in onReceive.
            f.addAction("exra_action_heart");
            // A registration failure is printed and ignored. The screen then learns of state
            // changes only through EventBus posts.
            registerReceiver(receiver, f);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed and handed to UIHelper.ExitE instead of finishing the activity.
            UIHelper.ExitE(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 断开连接
     */
    private void disConnect() {
        // Same three steps as the confirm buttons in connecteBle and onClick: stop auto-connect,
        // post a disconnected state so isSuccess becomes false, then destroy the BleManager. It is
        // called from the progress dialog's cancel button.
        AutoConnectBleKit.getInstance().startDisConnect();
        EventBus.getDefault().post(new ConnecteStateEvent(false));
        BleManager.getInstance().destroy();
    }

    /**
     * 关闭连接进度对话框
     */
    private void dismissDialog() {
        try {
            // isShow stops a second dismiss when the timer and an auto-connect event both try to
            // close the same dialog.
            if (mDialog != null && mDialog.isShow()) {
                mDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces any open progress dialog. The timer closes it after CONNECTE_TIME, and a cancel
     * press disconnects.
     */
    private void show() {
        // Closing any earlier dialog first means a second call never leaves an older dialog behind
        // the new one.
        dismissDialog();
        mDialog = new ProgressAlertDialog(context).builder();
        mDialog.setTitle(context.getString(R.string.connete_pls_wating)).setMsg(context.getString(R.string.connete_pls_dont_cancel))
                .setPositiveButton(context.getString(R.string.cancel_connecte), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        disConnect();
                    }
                });
        mDialog.show();
        //延迟时间
        TimerUtil.getInstance().startTimer(CONNECTE_TIME, new TimerUtil.OnTimerCallBack() {
            @Override
            public void done() {
                dismissDialog();
            }
        });
    }


    private TextView txt_login_show_name;

    private TextView tv_connecte_state;

    /**
     * EventBus chooses among the overloads by parameter type, so this one receives only posted
     * String events. Any string other than "refresh_language" is logged and then ignored.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onMessageEventMainThread(String s) {
        Log.e("-----> onEvent str", s);
        switch (s) {
            // The language switch posts this string. The base language data must be reloaded
            // before the views are rebuilt, so the new strings are picked up.
            case "refresh_language":
                initBaseLanguageData();
                refreshView();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onMessageEventMainThread(ExitEvent event) {
        Log.e("-----> MainThread", Thread.currentThread().getName());
        // Only an ExitEvent whose isExit() is true refreshes the login label; other exit events
        // are only logged.
        if (event.isExit()) {
            initData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onMessageEventMainThread(ConnecteStateEvent event) {
        Log.e("-----> MainThread", Thread.currentThread().getName());
        // This is the only place isSuccess is assigned. The heart broadcast, the disconnect
        // buttons and the auto-connect kit all arrive here.
        isSuccess = event.isSuccess();
        // For an auto-connect event, the progress dialog closes before the timer would close it,
        // and the success toast is shown whatever isSuccess says.
        if (event.isAutoConnext()) {
            dismissDialog();
            UIHelper.ToastMessage(this, R.string.auto_connect_success);
        }
        if (isSuccess) {
            tv_connecte_state.setText(getString(R.string.connecte_success));
            // Runs on every connected event, including each heart broadcast that reports a
            // connection, so device info may be queried many times.
            queryDeviceInfo(this);
            // The two constant strings are never equal, so the welcome voice block never runs.
            if ("NAG".equals("FUZI")) {
                try {
                    //声音提醒
                    PreferenceUtil.init(context);
                    boolean isPlayVoice = PreferenceUtil.getBoolean("isPlayVoice", true);
                    if (isPlayVoice) {
                        MediaPlayerBlueToothUtils.getInstance(context).stopPlayer();
                        MediaPlayerBlueToothUtils.getInstance(context).startPlaySingleVoice(context, "voice/ESV_FUZI_WELCOME" + ".ogg", new MediaPlayerBlueToothUtils.MyOnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                try {
                                    MediaPlayerBlueToothUtils.getInstance(context).stopPlayer();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Only the label changes back; the progress dialog and any open screens stay as they
            // are.
            tv_connecte_state.setText(getString(R.string.un_connecte_device));
        }
    }

    @Override
    public void connected() {
    }

    @Override
    public void disConnected(BleDevice bleDevice) {
        // Only logs the device; isSuccess and the label stay unchanged by this callback.
        Log.e(TAG, "DEVICE: " + bleDevice);
    }

    @Override
    public void receivedMsg(String msg) {
        // Raw BLE messages from the observer are passed on unchanged to the inherited
        // handleReceivedMsg.
        handleReceivedMsg(msg);
    }

    @Override
    public void disconnected() {

    }


    @SuppressLint("LongLogTag")
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onMessageEventMainThread(final EventBusRelogin event) {
        Log.e("-----> onEvent mEventBusRelogin", "" + event.toString());
        if (event != null) {
            if (event.isOk()) {
                // This event is already delivered on the main thread; runOnUiThread just posts the
                // dialog to run next. The dialog cannot be cancelled, so the user must go through
                // login().
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            //因为TOken失效需要重新登陆
                            Context context = NewMainGridViewAct.this;
                            AlertDialog alertDialog = new AlertDialog(context).builder();
                            alertDialog.setCancelable(false);
                            alertDialog.setTitle(context.getString(R.string.hint))
                                    .setMsg(context.getString(R.string.pls_relogin))
                                    .setPositiveButton(context.getString(R.string.sure), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The same login() used by the personal center tile
                                            // chooses between the personal center and the login
                                            // screen, based on the stored Token.
                                            login();
                                        }
                                    }).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    public void refreshView() {
        // initView re-reads every string, rebinds every listener and replaces the adapter.
        // setContentView is not called again, so the existing views are reused.
        initView();
    }

    /**
     * On the first sync, the service is started with "auto_sysn_messages" set to false; after
     * that, the extra is left out.
     */
    private void startSync() {
        try {
            Log.e(TAG, "--------> startSync(): 开启自动同步");
            Intent intent = new Intent(this, AutoSyncService.class);
            // For example, on a first sync the service is started with auto_sysn_messages=false;
            // later starts carry no extra at all.
            if (PrefStore.isFirstSync(this)) {
                intent.putExtra("auto_sysn_messages", false);
            }
            // startService sits inside the try, so a failure to start the service is printed and
            // startup continues.
            startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /****************************检测是否有更新******************************/
    public void onUpdateSoftClick(View v) {
        // The View argument is never used, which lets onCreate call this method with null.
        NewMainGridViewAct activity = NewMainGridViewAct.this;
        UpdateManager.getUpdateManager().checkAppUpdate(activity, null, false, "", 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 把结果转发给EasyPermission.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * EasyPermissions calls this again once the permissions are granted. Because it runs from
     * onStart, it checks and requests again each time the activity becomes visible.
     */
    @AfterPermissionGranted(REQUEST_CODE_QRCODE_PERMISSIONS)
    private void requestCodeQRCodePermissions() {
        // Storage write and phone-state permissions are checked together. hasPermissions is true
        // only if all of them are granted.
        String[] ps = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
        if (!EasyPermissions.hasPermissions(this, ps)) {
            // The rationale string is shown to the user, and the result comes back through
            // onRequestPermissionsResult, which forwards it to EasyPermissions.
            EasyPermissions.requestPermissions(this, getString(R.string.write_read_permissions), REQUEST_CODE_QRCODE_PERMISSIONS, ps);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    @Override
    protected void onStart() {
        super.onStart();
        requestCodeQRCodePermissions();
    }


}

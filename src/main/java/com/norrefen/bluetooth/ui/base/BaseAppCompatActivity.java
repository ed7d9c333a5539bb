/*
 * Base activity that the app's screens extend, adding shared setup, teardown and printer helpers
 * on top of AppCompatActivity. onCreate registers the activity with AppManager, resolves the
 * static Language and LANG codes, and takes the shared HTTP request manager. It also builds a
 * BitmapManager, configures MobclickAgent analytics and subscribes to RxBus so that subclasses
 * receive events through rxBusEventsAccept. onDestroy undoes this: it destroys registered
 * Destroyables, recycles queued bitmaps, drops the RxBus subscription and clears both the RxJava1
 * and RxJava2 subscription sets. The BLE helpers depend on order: queryDeviceInfo sends the
 * print-count query before the machine-number query, because handleReceivedMsg stores the count in
 * currentTimes and uploads it only when the later machine-number reply arrives.
 */
package com.norrefen.bluetooth.ui.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import com.norrefen.bluetooth.app.AppContext;
import com.norrefen.bluetooth.app.AppManager;
import com.norrefen.bluetooth.app.PreferenceUtil;
import com.norrefen.bluetooth.app.nag.R;
import com.norrefen.bluetooth.bean.Destroyable;
import com.norrefen.bluetooth.common.BitmapManager;
import com.norrefen.bluetooth.common.CMD;
import com.norrefen.bluetooth.common.Consts;
import com.norrefen.bluetooth.common.DeviceUtil;
import com.norrefen.bluetooth.common.ICustomCompletedListener;
import com.norrefen.bluetooth.common.RxBus;
import com.norrefen.bluetooth.common.StringUtils;
import com.norrefen.bluetooth.common.UpdateManager;
import com.norrefen.bluetooth.common.Utils;
import com.norrefen.bluetooth.common.ble.BleGlobalKit;
import com.norrefen.bluetooth.netwok.ABSTaskListener;
import com.norrefen.bluetooth.netwok.HTTPRequest;
import com.norrefen.bluetooth.netwok.Net;
import com.norrefen.bluetooth.netwok.bean.JSONBase;
import com.norrefen.bluetooth.netwok.utils.HttpRequestManager;
import com.norrefen.bluetooth.service.BLECallBackDelegate;
import com.norrefen.bluetooth.ui.LanguageSwitchAct;
import com.norrefen.bluetooth.ui.languagelib.LanguageConfig;
import com.norrefen.bluetooth.ui.languagelib.LanguageCountry;
import com.norrefen.bluetooth.ui.widget.CustomProgressDialog;
import com.norrefen.bluetooth.ui.widget.picker.common.LogUtils;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/***
 * 父类  BaseAppCompatActivity
 *
 */
@SuppressWarnings("deprecation")
@SuppressLint({"DefaultLocale", "SimpleDateFormat"})
public abstract class BaseAppCompatActivity extends AppCompatActivity {

    // Tag for every log call in this class; it is static and not final, so it is shared by all
    // subclasses.
    static String TAG = BaseAppCompatActivity.class.getSimpleName();

    /*** 使用友盟页面统计规范新增 */
    private final String mPageName = "AnalyticsHome";
    // Static, so it is shared by every activity; each onCreate overwrites it through
    // initBaseLanguageData, and the last activity created wins. It holds a short code such as
    // "zh_CN", "HK" or "EN".
    public static String Language;
    public static String NetworkState;
    public static String CurrentVersion;
    // Locale-style companion of Language set in the same branches, e.g. "zh_CN", "zh_HK", "es" or
    // "en".
    public static String LANG;
    // Null until onCreate takes the shared instance from HttpRequestManager.getAppManager().
    public HttpRequestManager requestManager;
    /** The same manager as requestManager, under the name some screens use. */
    protected HttpRequestManager HTTPRequestQueue;
    // Objects whose destroy() runs in onDestroy; the list exists only between onCreate and
    // onDestroy, which nulls it, so registToDistroyable must be called inside that window.
    @SuppressWarnings("rawtypes")
    private LinkedList<Destroyable> destroyables;
    // Set to this activity in onCreate; the MobclickAgent calls in onPause and onResume pass it,
    // so those must run after onCreate.
    public Context context;
    // The application object cast to AppContext, so the application class must be AppContext or
    // this cast throws.
    public AppContext appContext;
    // 申请权限时使用的权限列表
    protected final String[] permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.REQUEST_INSTALL_PACKAGES
    };
    /**
     * 是否已获得 READ_SMS 权限
     */
    boolean readSmsGranted;

    // RxJava1 subscriptions added through addSubscription, such as the delayed beep in
    // playCutterBeep, and cancelled together in onDestroy.
    private final CompositeSubscription rxSubscriptions = new CompositeSubscription();

    /**
     * @Fields rxBusDisposables : RxJava2
     */
    private final CompositeDisposable rxBusDisposables = new CompositeDisposable();

    /**
     * 当前机台打印次数
     */
    private int currentTimes;

    // Cancelling a dialog that uses this listener cancels every pending request in the shared
    // manager, not only this screen's requests. It needs requestManager, so it only works after
    // onCreate.
    public DialogInterface.OnCancelListener mCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface arg0) {
            requestManager.cancelAllHttpRequest();
        }
    };
    // Built in onCreate with the decoded bg_null drawable as its default bitmap.
    protected BitmapManager bitmapManager;
    // Bitmaps queued by addBitmapToRecycle and recycled in onDestroy.
    private List<Bitmap> bitmaps = new ArrayList<Bitmap>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // Only on API 26 exactly, and only for translucent or floating windows: Android 8.0
            // rejects a fixed orientation for such activities. So the orientation is cleared
            // before super.onCreate runs. Any reflection failure is caught, so creation continues
            // either way.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                if (isTranslucentOrFloating()) {
                    boolean result = fixOrientation();
                    Log.e(TAG, "onCreate fixOrientation when Oreo, result = "
                            + result);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onCreate(savedInstanceState);
        // Paired with AppManager.finishActivity(this) in onDestroy.
        AppManager.getAppManager().addActivity(this);
        appContext = (AppContext) getApplicationContext();

        // Runs early so the static Language and LANG are set before any subclass code that follows
        // super.onCreate.
        initBaseLanguageData();

        requestManager = HttpRequestManager.getAppManager();
        // Alias of the same manager object, so requests queued through either field share one
        // queue.
        HTTPRequestQueue = requestManager;
        destroyables = new LinkedList<>();
        this.context = this;
        bitmapManager = new BitmapManager(
                getApplicationContext(),
                BitmapFactory.decodeResource(super.getApplicationContext()
                        .getResources(), R.drawable.bg_null));

        //UM统计分析相关代码
        MobclickAgent.setDebugMode(true);
        // SDK在统计Fragment时，需要关闭Activity自带的页面统计，
        // 然后在每个页面中重新集成页面统计的代码(包括调用了 onResume 和 onPause 的Activity)。
        MobclickAgent.openActivityDurationTrack(false);
        /** 设置应用的显示页面类型 */
        MobclickAgent.setScenarioType(context, MobclickAgent.EScenarioType.E_UM_NORMAL);
        // Times DeviceUtil.getNetworkState and logs the elapsed milliseconds; the result goes into
        // the static NetworkState.
        long startTime = System.currentTimeMillis();
        NetworkState = DeviceUtil.getNetworkState(BaseAppCompatActivity.this);
        long endTime = System.currentTimeMillis();
        long usedTime = endTime - startTime;
        Log.e(TAG, " used endTime - startTime" + usedTime);

        CurrentVersion = DeviceUtil.getCurrentVersion(BaseAppCompatActivity.this);
        // Each instance subscribes once per onCreate; onDestroy removes the subscription again
        // through RxBus.unSubscribe(this).
        doSubscribe();
    }

    // Subscribes to Object events from RxBus, subscribing on the io scheduler and delivering on
    // the main thread to rxBusEventsAccept. The error handler does nothing, so an error ends the
    // subscription without a log. The subscription is stored under this activity as key, which
    // lets onDestroy remove it.
    private void doSubscribe() {
        Subscription subscription = RxBus.getInstance().toObservable(Object.class).subscribeOn(Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object object) {
                        Log.e(TAG, "收到事件内容 object:" + object);
                        rxBusEventsAccept(object);
                    }
                },
                new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
        RxBus.getInstance().addSubscription(this, subscription);
    }

    /****发送RxBus事件*/
    public void sendRxBusEvent(Object object) {
        // Objects posted here are what the doSubscribe subscriptions hand to rxBusEventsAccept.
        RxBus.getInstance().post(object);
    }

    /***接收rxBus事件*/
    public void rxBusEventsAccept(Object object) {
    }

    /**
     * LogE 仅在调试模式下输出日志
     */
    public void LogE(String TAG, String msg) {
        if (Consts.isDebug) {
            Consts.DebugLogE(getBaseContext(), TAG, msg);
        }
    }

    @Override
    protected void onDestroy() {
        // Teardown order: leave AppManager, destroy registered objects, recycle bitmaps, then drop
        // RxBus and Rx subscriptions.
        super.onDestroy();

        AppManager.getAppManager().finishActivity(this);
        try {
            // The size is read once before the loop. An exception from one destroy() skips the
            // rest, but it is caught, and finally still nulls the list.
            for (int i = 0, len = destroyables.size(); i < len; i++) {
                destroyables.get(i).destroy();
            }

            if (destroyables != null)
                destroyables.clear();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            destroyables = null;
        }

        // Null entries and bitmaps that are already recycled are skipped, so one bitmap queued
        // twice is recycled only once.
        for (int i = 0; i < bitmaps.size(); i++) {
            Bitmap bitmap = bitmaps.get(i);
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        RxBus.getInstance().unSubscribe(this);

        // Both sets are released here, so timers such as the pending beep from playCutterBeep, and
        // permission requests, stop with the activity.
        clearRxSubscriptions();
        clearRxDisposables();
    }

    /***添加回收的bitmap*/
    public void addBitmapToRecycle(Bitmap bitmap) {
        // The bitmap is only queued; it stays usable until onDestroy recycles it.
        bitmaps.add(bitmap);
    }

    @SuppressWarnings("rawtypes")
    public void registToDistroyable(Destroyable destroyable) {
        if (destroyables.contains(destroyable))
            return;
        destroyables.add(destroyable);
    }

    /****添加RxJava1订阅*/
    public void addSubscription(Subscription s) {
        this.rxSubscriptions.add(s);
    }

    /**
     * @Description: RxJava2 添加订阅
     */
    public void addDisposable(Disposable s) {
        // Holds RxJava2 disposables such as the one from requestPermission.
        this.rxBusDisposables.add(s);
    }

    /**
     * @Description: RxJava2清理所有订阅
     */
    public void clearRxDisposables() {
        // clear() disposes the current members but leaves the container usable for later
        // additions, unlike disposeRxBusDisposables.
        if (rxBusDisposables != null) {
            rxBusDisposables.clear();
        }
    }

    /**
     * 停止
     */
    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 暂停
     */
    @Override
    protected void onPause() {
        // Ends the page that onResume started. Every activity reports under the same fixed page
        // name, mPageName.
        super.onPause();
        //友盟统计
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(context);
    }

    /**
     * 恢复
     */
    @Override
    protected void onResume() {
        super.onResume();
        //友盟统计
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(context);
    }

    // After dispose(), CompositeDisposable disposes anything added later at once, so addDisposable
    // stops holding work for this activity.
    public void disposeRxBusDisposables() {
        if (!rxBusDisposables.isDisposed()) {
            rxBusDisposables.dispose();
        }
    }

    public void clearRxSubscriptions() {
        // Once unsubscribed, a CompositeSubscription unsubscribes any subscription added
        // afterwards immediately; onDestroy calls this.
        if (rxSubscriptions != null && !rxSubscriptions.isUnsubscribed()) {
            rxSubscriptions.unsubscribe();
        }
    }

    /****版本更新*/
    public void checkAppUpdate() {
        UpdateManager.getUpdateManager().checkAppUpdate(this, null, false, "", 1);

    }

    /**
     * back buttom onclick event
     *
     * @param v
     */
    public void back(View v) {
        // Both back handlers simply finish the activity; they are meant for use as view click
        // handlers.
        finish();
    }

    /**
     * back buttom onclick event
     *
     * @param v
     */
    public void onBackClick(View v) {
        finish();
    }

    // requestEachCombined merges all requested permissions into one Permission result. granted is
    // true only if every one was granted, and shouldShowRequestPermissionRationale is true if at
    // least one was denied without "never ask again". Both denial branches call failed with the
    // same argument, so callers cannot tell them apart. The disposable joins rxBusDisposables,
    // which onDestroy clears.
    public void requestPermission(final ICustomCompletedListener callback, final String... permissions) {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.requestEachCombined(permissions)
                .subscribe(new Observer<Permission>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(Permission permission) {
                        LogUtils.e("requestPermission: " + permission.toString() + permission.name);
                        if (permission.granted) {
                            // `permission.name` is granted !
                            if (callback != null)
                                callback.success();
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            // permission denied,denied again, but don't need checked "never ask again".
                            if (callback != null)
                                callback.failed(permissions.toString());
                        } else {
                            // permission denied and never ask again.
                            if (callback != null)
                                callback.failed(permissions.toString());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 上报软件更新日志
     */
    protected final void addSoftUpdateLog(Context context, String ClientType, String ClientVer, String UserId, String UserToken) {
        // The server response is only logged; if it is not valid JSON the parse exception is
        // caught and printed.
        HTTPRequest request = Net.add_soft_upd_log(context, ClientType, ClientVer, UserId, UserToken,
                new ABSTaskListener<String>() {
                    @Override
                    public void onTaskFinished(HTTPRequest r, boolean isok,
                                               String requestPara, String responseStr,
                                               String requestOK, JSONBase<String> response) {
                        Log.e(TAG, "add_soft_upd_log request: " + r);
                        Log.e(TAG, "add_soft_upd_log response: " + response);
                        Log.e(TAG, "add_soft_upd_log isok: " + isok);
                        try {
                            JSONObject jsonObject = new JSONObject(responseStr);
                            Log.e(TAG, "add_soft_upd_log jsonObject: " + jsonObject);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        // Queued on the shared manager, so mCancelListener also cancels it.
        requestManager.addHTTPRequest(request);
    }

    /**
     * 权限申请结果回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1, used by checkPermissionsX, is handled. Just grantResults[0] is
        // read, and smsRequestPermissions always puts READ_SMS first, so it reflects the READ_SMS
        // result alone.
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0) {
                    // 1.申请权限成功
                    readSmsGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                } else {
                    // 2.申请权限被拒
                }
                break;
        }
    }

    public void checkPermissionsX() {
        // Only READ_SMS is checked here. When it is missing, READ_SMS is requested first, followed
        // by the whole permissions array, under code 1.
        readSmsGranted = ActivityCompat.checkSelfPermission(BaseAppCompatActivity.this, Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED;
        Log.e(TAG, "onStart # ENTER ...[UI] permissionReadContacts:" + readSmsGranted);
        if (readSmsGranted) {
            Log.e(TAG, "onStart # ENTER ...[UI] " + "已经获得了权限。");
        }

        // 如果没有获取这个权限（可能是第一次，可能是上次点了拒绝，也可能是上次点了拒绝并勾选了“以后不允许提示”）
        if (!readSmsGranted) {
            if (ActivityCompat.checkSelfPermission(BaseAppCompatActivity.this, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
                // 再次相应请求权限，就会弹出一个对话框，但是这次可以提供一个友好的界面
                if (ActivityCompat.shouldShowRequestPermissionRationale(BaseAppCompatActivity.this, Manifest.permission.READ_SMS)) {
                    Log.e(TAG, "onStart # ENTER ...[UI] " + "111。");
                    // Only the positive button sends the request; cancelling the dialog leaves the
                    // permissions unrequested until the next call.
                    AlertDialog alertDialog = new AlertDialog.Builder(BaseAppCompatActivity.this).setCancelable(true).setMessage("请允许所有权限，否则软件无法使用")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ActivityCompat.requestPermissions(BaseAppCompatActivity.this, smsRequestPermissions(), 1);
                                }
                            }).show();
                } else {    // 再次请求,但是不提供界面，直接申请
                    Log.e(TAG, "onStart # ENTER ...[UI] " + "222。");
                    ActivityCompat.requestPermissions(BaseAppCompatActivity.this, smsRequestPermissions(), 1);
                }
            }
        }
    }

    // Builds READ_SMS followed by the permissions array. With the three entries above the result
    // has four: READ_SMS, WRITE_EXTERNAL_STORAGE, READ_PHONE_STATE, REQUEST_INSTALL_PACKAGES.
    private String[] smsRequestPermissions() {
        String[] all = new String[permissions.length + 1];
        all[0] = Manifest.permission.READ_SMS;
        System.arraycopy(permissions, 0, all, 1, permissions.length);
        return all;
    }

    /**
     * 权限监测
     */
    public void checkPermissions() {
        // Requests a different set from the permissions field: READ_EXTERNAL_STORAGE in place of
        // READ_PHONE_STATE. The outcome is only logged.
        BaseAppCompatActivity.this.requestPermission(
                new ICustomCompletedListener() {
                    @Override
                    public void success() {
                        LogUtils.i("success: ");
                    }

                    @Override
                    public void failed(String msg) {
                        LogUtils.i("failed: " + msg);
                    }
                },
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.REQUEST_INSTALL_PACKAGES
        );
    }

    // Checks only the saved preferences, not a live Bluetooth link. It returns true only when both
    // the stored device name and the stored address are non-empty.
    public boolean isConnectBluetooth() {

        PreferenceUtil.init(BaseAppCompatActivity.this);
        String oldDeviceName = PreferenceUtil.getString("DEVICE_NAME", "");
        String oldDeviceAddr = PreferenceUtil.getString("DEVICE_ADDRESS", "");

        if (!StringUtils.isEmpty(oldDeviceName) && !StringUtils.isEmpty(oldDeviceAddr)) {
            return true;
        } else {
            return false;
        }

    }

    // 获取 语言信息
    public void initBaseLanguageData() {
        // The device's language code, which the branches below replace with the app's normalized
        // code.
        Language = DeviceUtil.getLanguage(BaseAppCompatActivity.this);

        LanguageConfig config = LanguageConfig.newInstance(getApplicationContext());
        String mCurrentLang = config.getLanguageValue();
        String mCurrentCoun = config.getCountryNameValue();

        LanguageCountry mLanguageCountry = new LanguageCountry(BaseAppCompatActivity.this, mCurrentLang, mCurrentCoun);

        Log.e(TAG, ">>> Language1: " + "Language" + Language);
        Log.e(TAG, ">>> mCurrentLang: " + mCurrentLang);
        Log.e(TAG, ">>> mCurrentCoun: " + mCurrentCoun);
        // "language_default" means no explicit choice, so the device language is mapped. Otherwise
        // the stored choice is applied and mapped instead. mCurrentLang must be non-null, or
        // equalsIgnoreCase throws. Example: device "TW" gives LANG "zh_HK" and Language "HK"; an
        // unlisted code such as "de" falls through to "en" and "EN".
        if (mCurrentLang.equalsIgnoreCase("language_default")) {
            if (Language.equalsIgnoreCase("CN") || Language.equalsIgnoreCase("zh")) {
                LANG = "zh_CN";
                Language = "zh_CN";
            } else if (Language.equalsIgnoreCase("TW")
                    || Language.equalsIgnoreCase("HK")
                    || Language.equalsIgnoreCase("MO")) {
                LANG = "zh_HK";
                Language = "HK";
            } else if (Language.equalsIgnoreCase("ES")) {
                LANG = "es";
                Language = "ES";
            } else if (Language.equalsIgnoreCase("RU")) {
                LANG = "ru";
                Language = "RU";
            } else if (Language.equalsIgnoreCase("PT")) {
                LANG = "pt";
                Language = "PT";
            } else if (Language.equalsIgnoreCase("PL")) {
                LANG = "pl";
                Language = "PL";
            } else if (Language.equalsIgnoreCase("IT")) {
                LANG = "it";
                Language = "IT";
            } else if (Language.equalsIgnoreCase("FR")) {
                LANG = "fr";
                Language = "FR";
            } else if (Language.equalsIgnoreCase("AR")) {
                LANG = "ar";
                Language = "AR";
            } else if (Language.equalsIgnoreCase("TH")) {
                LANG = "th";
                Language = "TH";
            } else if (Language.equalsIgnoreCase("IN")) {
                LANG = "in";   //在App的代码中，印尼语的代码是“in”不是“id”。
                Language = "IN";
            } else {
                LANG = "en";
                Language = "EN";
            }
        } else {
            // The locale switch is applied only for an explicit user choice; the default branch
            // only sets the static codes.
            LanguageSwitchAct.setLanguage(mLanguageCountry, BaseAppCompatActivity.this);
            Log.e(TAG, "mLanguageCountry: " + mLanguageCountry);
            if (mCurrentLang.equalsIgnoreCase("CN") || mCurrentLang.equalsIgnoreCase("zh")) {
                LANG = "zh_CN";
                Language = "zh_CN";
            } else if (mCurrentLang.equalsIgnoreCase("TW") || mCurrentLang.equalsIgnoreCase("HK")
                    || mCurrentLang.equalsIgnoreCase("MO")) {
                LANG = "zh_HK";
                Language = "HK";
            } else if (mCurrentLang.equalsIgnoreCase("ES")) {
                LANG = "es";
                Language = "ES";
            } else if (mCurrentLang.equalsIgnoreCase("RU")) {
                LANG = "ru";
                Language = "RU";
            } else if (mCurrentLang.equalsIgnoreCase("PT")) {
                LANG = "pt";
                Language = "PT";
            } else if (mCurrentLang.equalsIgnoreCase("PL")) {
                LANG = "pl";
                Language = "PL";
            } else if (mCurrentLang.equalsIgnoreCase("IT")) {
                LANG = "it";
                Language = "IT";
            } else if (mCurrentLang.equalsIgnoreCase("FR")) {
                LANG = "fr";
                Language = "FR";
            } else if (mCurrentLang.equalsIgnoreCase("AR")) {
                LANG = "ar";
                Language = "AR";
            } else if (mCurrentLang.equalsIgnoreCase("TH")) {
                LANG = "th";
                Language = "TH";
            } else if (mCurrentLang.equalsIgnoreCase("IN")) {
                LANG = "in";
                Language = "IN";
            } else {
                LANG = "en";
                Language = "EN";
            }
            // Country HK overrides whatever language was matched above. For example, language "EN"
            // with country "HK" ends as LANG "zh_HK" and Language "HK".
            if (mCurrentCoun.equalsIgnoreCase("HK")) {
                LANG = "zh_HK";
                Language = "HK";
            }
        }
        Log.e(TAG, ">>> Language2 Language: " + Language);
        Log.e(TAG, ">>> Language2 LANG: " + LANG);
        Log.e(TAG, ">>> Language2 mCurrentCoun: " + mCurrentCoun);
    }

    /***处理打印过程中的数据*/
    protected final void handleReceivedMsg(String receivedMsg) {
        Log.e(TAG, "receivedMsg: " + receivedMsg);
        // The message is space-separated hex byte tokens. More than 8 tokens are required so that
        // tokens 5 to 8 exist; token 2 holds the instruction code.
        String[] msg = receivedMsg.split(" ");
        if (msg != null && msg.length > 8) {
            // 判断指令
            int inst_code = Utils.hexStringToDecimal(msg[2]);
            int inst_code_data = Utils.hexStringToDecimal("27");

            // 27指令返回打印次数
            if (inst_code == inst_code_data) {
                // Tokens 5 to 8 are joined without spaces, e.g. "00 00 01 2C" becomes "0000012C",
                // and the count is decoded from those four bytes.
                String value_tmp = msg[5] + msg[6] + msg[7] + msg[8];
                Log.e(TAG, "value_tmp: " + value_tmp);
                int currentTimes_ = Utils.hexStringToDecimal(Utils.hexString2Bytes(value_tmp));
                Log.e(TAG, "currentTimes_: " + currentTimes_);
                // Kept for the later "35" reply; while it stays 0 the upload below is skipped.
                currentTimes = currentTimes_;

            } else {
                // 判断指令
                int inst_code_machine = Utils.hexStringToDecimal("35");
                if (inst_code == inst_code_machine) {

                    // 获取长度 ( 将16进制bytes[] 准换为十进制 )
                    byte[] bTmp = Utils.hexString2Bytes(msg[3] + msg[4]);

                    // 数据长度 + 4 的值为数据结束下标
                    int data_len = Utils.hexStringToDecimal(bTmp) + 4;
                    // Ensures msg[data_len] exists; a short message returns before anything is
                    // stored or uploaded.
                    if (data_len >= msg.length) {
                        Log.e(TAG, "data_len out of range: " + data_len);
                        return;
                    }
                    // Concatenates the data tokens from index 5 up to data_len inclusive into one
                    // hex string.
                    StringBuffer stringBuffer = new StringBuffer();

                    // 截取数据
                    for (int index = 5; index <= data_len; index++) {
                        stringBuffer.append(msg[index]);
                    }
                    // 获取机器序列号
                    String machineNo = Utils.hexStringToMachineNo(Utils.hexStringToByteArray(stringBuffer.toString()));

                    Log.e(TAG, "machineNo: " + machineNo);

                    // 存储机器号
                    PreferenceUtil.init(context);
                    // The machine number is saved even when no count is uploaded.
                    PreferenceUtil.commitString("machine_no", machineNo);

                    // 上传打印次数到服务器

                    if (currentTimes > 0) {

                        // Upload happens only when a count reply already set currentTimes, which
                        // queryDeviceInfo arranges by sending the count query first.
                        HTTPRequest request = Net.machineUpdateCnt(context, machineNo, currentTimes + "", new ABSTaskListener<String>() {
                            @Override
                            public void onTaskFinished(HTTPRequest request, boolean isok, String requestPara, String body, String requestOK, JSONBase<String> response) {
                                // The progress dialog closes on every result, success or failure.
                                CustomProgressDialog.finish();
                                Log.e(TAG, "request: " + request);
                                Log.e(TAG, "response: " + response);
                                Log.e(TAG, "isok: " + isok);
                                try {
                                    JSONObject jsonObject = new JSONObject(body);
                                    Log.e(TAG, "jsonObject: " + jsonObject);
                                    if (isok) {
                                        // Server code "0" marks the per-launch first-connection
                                        // flag false. If the body is not valid JSON, the exception
                                        // is caught before this check and the flag stays
                                        // unchanged.
                                        if (response.getCode().equals("0")) {
                                            PreferenceUtil.commitBoolean("first_connecte_every_open_app", false);   // 第一次修改成false
                                        }
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        requestManager.addHTTPRequest(request);
                    }
                }
            }
        }
    }

    /**
     * 重载sendBleMsg，(用于第一次连接打印机时候启用默认的 BLECallBackDelegate)
     */
    protected void sendBleMsg(byte[] data, BLECallBackDelegate bleCallBackDelegate) {
        // Passes the caller's delegate so replies reach that delegate, unlike the one-argument
        // overload.
        BleGlobalKit.getInstance().sendMsgWithBytes(data, bleCallBackDelegate);
    }

    /***查询打印次数与机器号*/
    protected final void queryDeviceInfo(final BLECallBackDelegate pd) {
        // 发送查询打印次数，延时后查询机器号
        PreferenceUtil.init(BaseAppCompatActivity.this);

        boolean isEveryFisrt = PreferenceUtil.getBoolean("first_connecte_every_open_app", true);

        // The print-count query goes first, with a CRC16 from Utils.crc16 appended by that call.
        final byte[] bytes = Utils.crc16(CMD.queryCurrentTimes);
        sendBleMsg(bytes, pd);

        // The 300 ms delay lets the count reply arrive before the machine-number reply, since
        // handleReceivedMsg uploads currentTimes only when handling the machine number.
        Subscription subscribe = Observable.timer(300, TimeUnit.MILLISECONDS).observeOn(
                AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                final byte[] bytes = Utils.crc16(CMD.queryMachineNum);
                sendBleMsg(bytes, pd);
            }
        });
    }

    /****发送蓝牙消息*/
    public void sendBleMsg(byte[] data) {
        // Sends through BleGlobalKit without a delegate.
        BleGlobalKit.getInstance().sendMsgWithBytes(data);

    }

    // 延时发送切刀提示音指令
    public final void playCutterBeep() {
        // Sends the cutter-beep command after 600 ms. The timer is held in rxSubscriptions, so
        // onDestroy cancels a beep that has not been sent yet.
        final byte[] bytes = Utils.crc16(CMD.cutter_beep);
        addSubscription(Observable.timer(600, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        Log.e(TAG, " cutter_beep：" + bytes);
                        BaseAppCompatActivity.this.sendBleMsg(bytes);
                    }
                }));
    }

    // Reads Activity's private mActivityInfo by reflection and resets its requested orientation to
    // unspecified. It returns false, after printing the trace, if the field is missing or
    // inaccessible.
    private boolean fixOrientation() {
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo o = (ActivityInfo) field.get(this);
            o.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    // Reads the internal Window styleable array and calls the hidden static
    // ActivityInfo.isTranslucentOrFloating with this theme's attributes. Any reflection failure
    // leaves the result false.
    private boolean isTranslucentOrFloating() {
        boolean isTranslucentOrFloating = false;
        try {
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable")
                    .getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating",
                    TypedArray.class);
            m.setAccessible(true);
            isTranslucentOrFloating = (boolean) m.invoke(null, ta);
            m.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isTranslucentOrFloating;
    }

    // Looks up the platform "status_bar_height" dimension and returns its pixel size, or 0 when
    // the resource id is not found.
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
}

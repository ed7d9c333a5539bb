/*
 * Drives one scan-and-connect session. onResume checks that the device has Bluetooth, asks for it
 * to be turned on, and then scans. onPause stops the scan. mScanning is shared by the toolbar
 * button, the scan callbacks and the guards in scanLeDevice. A tap on a device moves through the
 * callback chain in connect: the connection succeeds, the device is set in BleGlobalKit, and
 * initBle runs. Only after notifications succeed does the device get saved, the event get posted
 * and onConnected run. Any later disconnect of that device clears it from BleGlobalKit, notifies
 * BleObserverManager and posts ConnecteStateEvent(false).
 */
package com.norrefen.bluetooth.ui;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.norrefen.bluetooth.app.AppContext;
import com.norrefen.bluetooth.app.PreferenceUtil;
import com.norrefen.bluetooth.app.nag.R;
import com.norrefen.bluetooth.bean.callback.ConnecteStateEvent;
import com.norrefen.bluetooth.common.FlavorUtils;
import com.norrefen.bluetooth.common.UIHelper;
import com.norrefen.bluetooth.common.ble.AutoConnectBleKit;
import com.norrefen.bluetooth.common.ble.BleGlobalKit;
import com.norrefen.bluetooth.common.ble.BleObserverManager;
import com.norrefen.bluetooth.service.NotifyCallBackDelegate;
import com.norrefen.bluetooth.ui.adapter.LeDeviceListAdapter;
import com.norrefen.bluetooth.ui.base.BaseAppCompatActivity;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 扫描并连接熔接机
 * <p>
 * Lists the splicers a Bluetooth LE scan finds (names FlavorUtils.isScanCanConnectMachine
 * accepts). A tap stops any auto-connect, connects the machine, hands it to BleGlobalKit and,
 * once its notifications are on, saves it as the machine to auto-connect next time
 * (DEVICE_NAME, DEVICE_ADDRESS, AUTO_CONNECTE_MACHINE, AUTO_CONNECTE_NAME) and posts
 * ConnecteStateEvent(true). With EXTRAS_TO_NEXT the screen then closes, returning POSITION to a
 * caller that started it for a result.
 */
public class DeviceScanActivity extends BaseAppCompatActivity {
    private static final String TAG = DeviceScanActivity.class.getSimpleName();

    /**
     * Request code for the enable-Bluetooth prompt, matched in onActivityResult.
     */
    private static final int REQUEST_ENABLE_BT = 1;

    private LeDeviceListAdapter mLeDeviceListAdapter;
    private TextView tv_right;
    /**
     * True from a successful onScanStarted until the scan ends or is stopped. It keeps
     * scanLeDevice from starting a second scan and sets the button label.
     */
    private boolean mScanning;
    /**
     * 连接成功后是否关闭本页面，回到要进入的功能
     */
    private boolean isToNext;
    /**
     * -1 when the caller passed no POSITION. It is sent back unchanged with the result.
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_scan_act);
        isToNext = getIntent().getBooleanExtra("EXTRAS_TO_NEXT", false);
        position = getIntent().getIntExtra("POSITION", -1);
        // BleGlobalKit is given the application context before any connection here uses it.
        BleGlobalKit.getInstance().init(getApplication());

        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button stops a running scan and starts one otherwise.
                scanLeDevice(!mScanning);
            }
        });
        mLeDeviceListAdapter = new LeDeviceListAdapter(this);
        mLeDeviceListAdapter.setOnDeviceClickListener(new LeDeviceListAdapter.OnDeviceClickListener() {
            @Override
            public void onConnect(BleDevice bleDevice) {
                connect(bleDevice);
            }

            // The list only starts connections, so disconnect and detail taps do nothing here.
            @Override
            public void onDisConnect(BleDevice bleDevice) {
            }

            @Override
            public void onDetail(BleDevice bleDevice) {
            }
        });
        ((ListView) findViewById(R.id.list_view)).setAdapter(mLeDeviceListAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onActivityResult runs before onResume. When it has just finished the screen, because the
        // user refused Bluetooth, this return keeps the enable prompt from opening again.
        if (isFinishing()) {
            return;
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // No default adapter means the device has no Bluetooth at all.
        if (adapter == null) {
            UIHelper.ToastMessage(this, R.string.error_bluetooth_not_supported);
            finish();
            return;
        }
        // 蓝牙未打开时请求打开，打开后在 onResume 中开始扫描
        if (!adapter.isEnabled()) {
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
            return;
        }
        scanLeDevice(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 用户拒绝打开蓝牙
        if (requestCode == REQUEST_ENABLE_BT && resultCode == Activity.RESULT_CANCELED) {
            finish();
            return;
        }
        // Results other than a refused enable go to the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Scanning stops while the screen is hidden, and onResume starts it again.
        scanLeDevice(false);
    }

    private void scanLeDevice(boolean enable) {
        if (enable) {
            if (mScanning) {
                return;
            }
            // 已连接的机器留在列表中
            mLeDeviceListAdapter.clearScanDevice();
            mLeDeviceListAdapter.notifyDataSetChanged();
            BleManager.getInstance().scan(new BleScanCallback() {
                @Override
                public void onScanStarted(boolean success) {
                    // The flag is set only when the library reports that the scan started. After a
                    // failed start, the button keeps its scan label.
                    mScanning = success;
                    refreshScanState();
                }

                @Override
                public void onScanning(BleDevice bleDevice) {
                    String name = bleDevice.getName();
                    // Devices with no advertised name are never listed.
                    if (name != null && FlavorUtils.isScanCanConnectMachine(name)) {
                        mLeDeviceListAdapter.addDevice(bleDevice);
                        mLeDeviceListAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onScanFinished(List<BleDevice> scanResultList) {
                    // mScanning is already false when the scan was stopped here.
                    if (mScanning && mLeDeviceListAdapter.getCount() == 0) {
                        UIHelper.ToastMessage(DeviceScanActivity.this, R.string.not_found_pls_power_on_device);
                    }
                    mScanning = false;
                    refreshScanState();
                }
            });
        } else if (mScanning) {
            // The flag is cleared before cancelScan, so the onScanFinished that cancelling may
            // trigger shows no not-found toast.
            mScanning = false;
            refreshScanState();
            BleManager.getInstance().cancelScan();
        }
    }

    private void refreshScanState() {
        // The label names the action a tap will take: stop while scanning, scan otherwise.
        tv_right.setText(mScanning ? R.string.menu_stop : R.string.menu_scan);
    }

    /**
     * 连接选中的机器
     */
    private void connect(BleDevice bleDevice) {
        // The scan is stopped before connecting.
        scanLeDevice(false);
        // 先停止自动连接并断开当前机器
        AutoConnectBleKit.getInstance().startDisConnect();
        UIHelper.ToastMessage(this, R.string.connete_pls_wating);
        BleManager.getInstance().connect(bleDevice, new BleGattCallback() {
            @Override
            public void onStartConnect() {
                Log.e(TAG, "onStartConnect()");
            }

            @Override
            public void onConnectFail(BleDevice device, BleException exception) {
                Log.e(TAG, "onConnectFail() " + exception);
                // The application context is used because the screen may be gone when this
                // callback arrives.
                UIHelper.ToastMessage(AppContext.getContext(), R.string.connecte_fail_reset_bluetooth);
            }

            @Override
            public void onConnectSuccess(final BleDevice device, BluetoothGatt gatt, int status) {
                Log.e(TAG, "onConnectSuccess() " + device.getName() + " " + device.getMac());
                BleGlobalKit.getInstance().setBleDevice(device);
                // A connection alone is not success. The device is saved and
                // ConnecteStateEvent(true) is posted only after notifications are enabled, in
                // onNotifySuccess.
                BleGlobalKit.getInstance().initBle(new NotifyCallBackDelegate() {
                    @Override
                    public void onNotifyFailure(BleException exception) {
                        Log.e(TAG, "onNotifyFailure() " + exception);
                        // On a notify failure, the device stays set in BleGlobalKit but is not
                        // saved, and no connected event is posted.
                        UIHelper.ToastMessage(AppContext.getContext(), R.string.connecte_fail_reset_bluetooth);
                    }

                    @Override
                    public void onNotifySuccess() {
                        saveDevice(device);
                        EventBus.getDefault().post(new ConnecteStateEvent(true));
                        UIHelper.ToastMessage(AppContext.getContext(), R.string.connecte_success);
                        onConnected();
                    }
                });
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
                Log.e(TAG, "onDisConnected() isActiveDisConnected: " + isActiveDisConnected);
                // This callback also fires after the screen has closed. The global cleanup and the
                // false event therefore run whenever the machine drops, not only while scanning.
                BleGlobalKit.getInstance().removeBleDevice(device);
                BleObserverManager.getInstance().notifyObserver(device);
                BleGlobalKit.getInstance().onDisConnected();
                EventBus.getDefault().post(new ConnecteStateEvent(false));
                // The list is refreshed only while the screen is still open.
                if (!isFinishing()) {
                    mLeDeviceListAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 保存机器，下次打开 App 时自动连接
     */
    private void saveDevice(BleDevice device) {
        // PreferenceUtil is initialised before the commits that follow.
        PreferenceUtil.init(AppContext.getContext());
        // A device with no name is stored as "". The same name and MAC go into both the DEVICE_
        // and the AUTO_CONNECTE_ keys.
        String name = device.getName() == null ? "" : device.getName();
        PreferenceUtil.commitString("DEVICE_NAME", name);
        PreferenceUtil.commitString("DEVICE_ADDRESS", device.getMac());
        PreferenceUtil.commitString("AUTO_CONNECTE_MACHINE", device.getMac());
        PreferenceUtil.commitString("AUTO_CONNECTE_NAME", name);
    }

    private void onConnected() {
        // A notify success that arrives after the screen closed only skips the UI steps. The
        // device has already been saved and the event posted.
        if (isFinishing()) {
            return;
        }
        mLeDeviceListAdapter.notifyDataSetChanged();
        // Without EXTRAS_TO_NEXT, the screen stays open and shows the connected machine.
        if (isToNext) {
            Intent intent = new Intent();
            // The caller's position is echoed back. For example, POSITION 3 returns 3 with
            // RESULT_OK.
            intent.putExtra("POSITION", position);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}

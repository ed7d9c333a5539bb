/*
 * Hosts a menu of buttons for a connected BLE device; each button builds a fragment, stores it as
 * rootFragment and shows it in fragContent while hiding mainContent. Connection and message
 * callbacks arrive through the BLECallBackDelegate methods and are passed on to rootFragment, and
 * the connection label is updated on the UI thread. Back from a fragment returns to the menu and
 * releases that fragment; Back from the menu closes the activity. A file list returned for request
 * code 100 is handed to the firmware fragment.
 */
package com.norrefen.bluetooth.ui;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.norrefen.bluetooth.app.nag.R;
import com.norrefen.bluetooth.common.UIHelper;
import com.norrefen.bluetooth.service.BLECallBackDelegate;
import com.norrefen.bluetooth.ui.base.BaseBluetoothActivity;
import com.norrefen.bluetooth.ui.base.BaseFragment;
import com.norrefen.bluetooth.ui.fragment.Fiber_admin_menu_parm;
import com.norrefen.bluetooth.ui.fragment.Fiber_factory_menu;
import com.norrefen.bluetooth.ui.fragment.Fiber_func_parm;
import com.norrefen.bluetooth.ui.fragment.Fiber_heat_parm;
import com.norrefen.bluetooth.ui.fragment.Fiber_machine_debug;
import com.norrefen.bluetooth.ui.fragment.Fiber_model_parm;
import com.norrefen.bluetooth.ui.fragment.Fiber_read_recorder;
import com.norrefen.bluetooth.ui.fragment.Fiber_update_firmware;
import com.norrefen.bluetooth.ui.fragment.Fiber_work_mode;
import com.norrefen.bluetooth.ui.widget.picker.DateTimePicker;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Shows the device menu for a connected BLE device and forwards connection
 * events and received messages to the currently opened fragment.
 */
public class DeviceControlActivity extends BaseBluetoothActivity
        implements BLECallBackDelegate {

    private final static String TAG = DeviceControlActivity.class
            .getSimpleName();

    /**
     * Filled in by initView, which onCreate calls after setContentView; updateConnectionState
     * needs it set.
     */
    TextView mConnectionState;
    /**
     * Last state reported by connected() or disconnected().
     */
    private boolean mConnected;

    /**
     * Fragment last opened from the menu and the receiver of forwarded BLE events. onBack calls
     * release() on it but keeps the reference until the next menu click replaces it.
     */
    private BaseFragment rootFragment;

    /**
     * Uses the class's simple name as both tag and back-stack name. commitAllowingStateLoss avoids
     * the exception a plain commit throws once the activity state has been saved.
     */
    private void addFragment(BaseFragment fragment) {
        if (fragment != null) {
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction()
                    .replace(R.id.fragContent, fragment,
                            fragment.getClass().getSimpleName())
                    .addToBackStack(fragment.getClass().getSimpleName());
            transaction.commitAllowingStateLoss();
        }
    }

    private void initView() {
        mConnectionState = (TextView) findViewById(R.id.connection_state);
    }

    /**
     * Uses mainContent's visibility to tell where the user is: hidden means a fragment is showing,
     * so the menu is brought back over it.
     */
    private void onBack() {
        if (findViewById(R.id.mainContent).getVisibility() == View.GONE) {
            findViewById(R.id.mainContent).setVisibility(View.VISIBLE);
            findViewById(R.id.fragContent).setVisibility(View.GONE);
            if (rootFragment != null) {
                rootFragment.release();
            }
        } else {
            findViewById(R.id.mainContent).setVisibility(View.GONE);
            findViewById(R.id.fragContent).setVisibility(View.VISIBLE);

            finish();//直接销毁页面
        }
    }

    /**
     * The picker allows years 2017 to 2099 and times from 9:00 to 20:30. The picked value is only
     * shown as a toast in the form year-month-day hour:minute:second.
     */
    private void pickDateTime() {
        DateTimePicker picker = new DateTimePicker(this, 3);
        picker.setDateRangeStart(2017, 1, 1);
        picker.setDateRangeEnd(2099, 11, 11);
        picker.setTimeRangeStart(9, 0);
        picker.setTimeRangeEnd(20, 30);
        picker.setOnDateTimePickListener(new DateTimePicker.OnYearMonthDayTimePickListener() {
            @Override
            public void onDateTimePicked(String year, String month, String day,
                                         String hour, String minute, String second) {
                UIHelper.ToastMessage(DeviceControlActivity.this,
                        year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + second);
            }
        });
        picker.show();
    }

    /**
     * When only one entry remains, nothing is popped.
     */
    private void removeFragment() {
        if (getFragmentManager().getBackStackEntryCount() > 1) {// backStack包含了rootFragment，所以大于1
            getFragmentManager().popBackStack();
        }
    }

    /**
     * Posts the change to the UI thread, because the view may only be changed there; the
     * connection callbacks can therefore call this from any thread.
     */
    private void updateConnectionState(final int resourceId) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mConnectionState.setText(resourceId);
            }
        });
    }

    /**
     * Used by every menu button: it switches to the fragment container, drops one back-stack entry
     * if there are more than one, then adds the new fragment with its context set. With two
     * entries, one is popped and the new fragment brings the count back to two.
     */
    public void addDefaultFragment(BaseFragment fragment) {
        findViewById(R.id.mainContent).setVisibility(View.GONE);
        findViewById(R.id.fragContent).setVisibility(View.VISIBLE);

        if (getFragmentManager().getBackStackEntryCount() > 1) {// backStack包含了rootFragment，所以大于1
            getFragmentManager().popBackStack();
        }
        if (fragment != null) {
            fragment.setContext(this);
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction()
                    .replace(R.id.fragContent, fragment,
                            fragment.getClass().getSimpleName())
                    .addToBackStack(fragment.getClass().getSimpleName());
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void connected() {
        Log.e(TAG, "connected()");
        // The fragment is told first, then the flag and label change; with no fragment opened,
        // only the label updates.
        if (rootFragment != null) {
            rootFragment.connected();
        }
        mConnected = true;
        updateConnectionState(R.string.connected);
    }

    @Override
    public void disconnected() {
        Log.e(TAG, "disconnected()");
        if (rootFragment != null) {
            rootFragment.disconnected();
        }
        mConnected = false;
        updateConnectionState(R.string.disconnected);
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode,
                                    Intent data) {
        // Only RESULT_OK with request code 100 is handled; every other result is ignored.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case 100:
                        try {
                            // The "files" extra holds a JSON array; each entry is followed by
                            // CRLF, so ["a.bin", "b.bin"] becomes a.bin, CRLF, b.bin, CRLF.
                            JSONArray files = new JSONArray(
                                    data.getStringExtra("files"));
                            StringBuilder stringBuilder = new StringBuilder();
                            int length = files.length();
                            for (int i = 0; i < length; i++) {
                                stringBuilder.append(files.get(i));
                                stringBuilder.append("\r\n");
                            }
                            // The text reaches the firmware fragment only when it is the one open;
                            // otherwise it is dropped, and JSON errors are only printed.
                            if (rootFragment instanceof Fiber_update_firmware) {
                                ((Fiber_update_firmware) rootFragment)
                                        .setFilePathText(stringBuilder
                                                .toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;

                    default:
                        break;
                }
                break;

            default:
                break;
        }
    }

    /**
     * Each button creates its own fragment type, stores it in rootFragment and passes it to
     * addDefaultFragment. An exception is printed and ends the click. Because rootFragment is
     * assigned first, it still points to the new fragment even if showing it failed.
     */
    public void onClickListener(View mView) {
        switch (mView.getId()) {
            case R.id.btn_1:
                try {
                    rootFragment = new Fiber_update_firmware();
                    addDefaultFragment(rootFragment);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btn_2:
                try {
                    rootFragment = new Fiber_model_parm();
                    addDefaultFragment(rootFragment);
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
                break;
            case R.id.btn_3:
                try {
                    rootFragment = new Fiber_func_parm();
                    addDefaultFragment(rootFragment);
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
                break;
            case R.id.btn_4:
                try {
                    rootFragment = new Fiber_heat_parm();
                    addDefaultFragment(rootFragment);
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
                break;
            case R.id.btn_5:
                try {
                    rootFragment = new Fiber_admin_menu_parm();
                    addDefaultFragment(rootFragment);
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
                break;
            case R.id.btn_6:
                try {
                    rootFragment = new Fiber_read_recorder();
                    addDefaultFragment(rootFragment);
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
                break;
            case R.id.btn_7:
                try {
                    rootFragment = new Fiber_factory_menu();
                    addDefaultFragment(rootFragment);
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
                break;
            case R.id.btn_8:
                try {
                    rootFragment = new Fiber_machine_debug();
                    addDefaultFragment(rootFragment);
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
                break;
            case R.id.btn_9:
                try {
                    rootFragment = new Fiber_work_mode();
                    addDefaultFragment(rootFragment);
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The listener is registered before super.onCreate runs.
        setConnectCallBackListener(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_act);

        initView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a Back press is handled. Back always returns true, so it
        // never reaches the default handling; other keys do.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            onBack();
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    public void receivedMsg(String msgStr) {
        // Messages that arrive before any menu button is pressed have no receiver and are dropped.
        if (rootFragment != null) {
            rootFragment.receivedMsg(msgStr);
        }
    }

}

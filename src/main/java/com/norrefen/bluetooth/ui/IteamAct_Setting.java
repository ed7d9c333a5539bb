/*
 * Hosts a settings menu that opens one parameter fragment at a time for a device connected over
 * BLE, and relays that link's events to whichever fragment is open. Tapping a menu row builds the
 * fragment, stores it in rootFragment and swaps the menu panel (mainContent) for the fragment
 * container (fragContent). Back saves according to the fragment's type, releases it and brings the
 * menu back. Connection changes and received hex messages from BleGlobalKit reach this activity
 * after onResume registers it, and it hands them on to rootFragment by type. Staff status decides
 * whether two extra rows (items 4 and 5) are shown.
 */
package com.norrefen.bluetooth.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.norrefen.bluetooth.app.nag.R;
import com.norrefen.bluetooth.common.Utils;
import com.norrefen.bluetooth.common.ble.BleGlobalKit;
import com.norrefen.bluetooth.service.BLECallBackDelegate;
import com.norrefen.bluetooth.ui.base.BaseBLEActivity;
import com.norrefen.bluetooth.ui.base.BaseFragment;
import com.norrefen.bluetooth.ui.fragment.Fiber_admin_menu_parm;
import com.norrefen.bluetooth.ui.fragment.Fiber_factory_menu;
import com.norrefen.bluetooth.ui.fragment.Fiber_func_parm;
import com.norrefen.bluetooth.ui.fragment.Fiber_heat_parm;
import com.norrefen.bluetooth.ui.fragment.Fiber_machine_debug;
import com.norrefen.bluetooth.ui.fragment.Fiber_model_parm;
import com.norrefen.bluetooth.ui.fragment.Fiber_update_firmware;
import com.norrefen.bluetooth.ui.fragment.Fiber_work_mode;
import com.norrefen.bluetooth.ui.widget.dialog.AlertDialog;

import org.json.JSONArray;
import org.json.JSONException;

public class IteamAct_Setting  extends BaseBLEActivity implements BLECallBackDelegate{


    /**
     * The fragment opened last from the menu. Back, connection events, received messages and
     * file-picker results all go to this reference. It is not cleared after release, so connected
     * and disconnected keep reaching it until another row is chosen.
     */
    private BaseFragment rootFragment;
    /**
     * Static and public, so it can be read and set from outside this instance. This class only
     * reads it in onBackClick, where true skips the Fiber_model_parm save, and clears it there and
     * in onDestroy.
     */
    public static boolean isDischargeCorrection = false;
    /**
     * Request code matched in onActivityResult; a result carrying any other code is ignored.
     */
    private static final int REQUEST_CSV_FILE = 100;
    private static final String TAG = DeviceControlActivity.class.getSimpleName();
    public static final boolean inputFinished = false;

    /**
     * Row background colours, loaded in onCreate before initData and unStaffColor paint rows with
     * them.
     */
    int primaryColor;
    int secondaryColor;

    /**
     * Replaces the fragment container's content and pushes it on the back stack under its simple
     * class name. Unlike addDefaultFragment, it does not switch the visibility of the two panels
     * and does not pop an earlier entry.
     */
    private void addFragment(BaseFragment fragment) {
        if(fragment != null) {
            // Create new fragment and transaction
            getFragmentManager().beginTransaction()
                    .replace(R.id.fragContent, fragment,fragment.getClass().getSimpleName())
                    .addToBackStack(fragment.getClass().getSimpleName()).commitAllowingStateLoss();
        }
    }

    /**
     * Shows menu items 4 and 5 for staff and hides them otherwise, and paints the rows with the
     * alternating colours. Every path ends in either the staff branch or unStaffColor. The first
     * isStaffX call runs on every API level. After it, API 29 and up issue a second isStaffX call,
     * and older levels use the synchronous Utils.isStaff check.
     */
    private void initData() {
        try {
            Utils.isStaffX(context, new Utils.OnStaffObservableListener() {
                @Override
                public void callOnNext(boolean isStaff) {
                    // Staff branch: only makes rows 4 and 5 visible and sets colours; the divider
                    // views that unStaffColor hides are not touched here.
                    if (isStaff) {
                        findViewById(R.id.item_linear_5).setVisibility(View.VISIBLE);
                        findViewById(R.id.item_linear_4).setVisibility(View.VISIBLE);
                        findViewById(R.id.item_linear_1).setBackgroundColor(primaryColor);
                        findViewById(R.id.item_linear_2).setBackgroundColor(secondaryColor);
                        findViewById(R.id.item_linear_4).setBackgroundColor(primaryColor);
                        findViewById(R.id.item_linear_5).setBackgroundColor(secondaryColor);
                        findViewById(R.id.item_linear_6).setBackgroundColor(primaryColor);
                        findViewById(R.id.item_linear_7).setBackgroundColor(secondaryColor);

                    } else {
                        unStaffColor();
                    }
                }
            });
            // Callback-based staff check for Android 10 (API 29) and later; the branch results are
            // the same as the synchronous path below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                Utils.isStaffX(IteamAct_Setting.this, new Utils.OnStaffObservableListener() {
                    @Override
                    public void callOnNext(boolean isStaff) {
                        if (isStaff) {
                            findViewById(R.id.item_linear_5).setVisibility(View.VISIBLE);
                            findViewById(R.id.item_linear_4).setVisibility(View.VISIBLE);
                            findViewById(R.id.item_linear_1).setBackgroundColor(primaryColor);
                            findViewById(R.id.item_linear_2).setBackgroundColor(secondaryColor);
                            findViewById(R.id.item_linear_4).setBackgroundColor(primaryColor);
                            findViewById(R.id.item_linear_5).setBackgroundColor(secondaryColor);
                            findViewById(R.id.item_linear_6).setBackgroundColor(primaryColor);
                            findViewById(R.id.item_linear_7).setBackgroundColor(secondaryColor);

                        } else {
                            unStaffColor();
                        }
                    }
                });

            } else {

                if (Utils.isStaff(IteamAct_Setting.this)) {
                    findViewById(R.id.item_linear_5).setVisibility(View.VISIBLE);
                    findViewById(R.id.item_linear_4).setVisibility(View.VISIBLE);
                    findViewById(R.id.item_linear_1).setBackgroundColor(primaryColor);
                    findViewById(R.id.item_linear_2).setBackgroundColor(secondaryColor);
                    findViewById(R.id.item_linear_4).setBackgroundColor(primaryColor);
                    findViewById(R.id.item_linear_5).setBackgroundColor(secondaryColor);
                    findViewById(R.id.item_linear_6).setBackgroundColor(primaryColor);
                    findViewById(R.id.item_linear_7).setBackgroundColor(secondaryColor);

                } else {
                    unStaffColor();

                }

            }
        }catch(Exception e){
            unStaffColor();
            e.printStackTrace();
        }
    }

    /**
     * Non-staff layout: hides rows 4 and 5 together with their divider lines, then alternates
     * primary and secondary on rows 1, 2, 6 and 7, so each visible neighbour gets the other
     * colour.
     */
    final void unStaffColor(){
        findViewById(R.id.item_linear_4).setVisibility(View.GONE);
        findViewById(R.id.item_linear_5).setVisibility(View.GONE);
        findViewById(R.id.item_line_4).setVisibility(View.GONE);
        findViewById(R.id.item_line_5).setVisibility(View.GONE);
        findViewById(R.id.item_linear_1).setBackgroundColor(primaryColor);
        findViewById(R.id.item_linear_2).setBackgroundColor(secondaryColor);
        findViewById(R.id.item_linear_6).setBackgroundColor(primaryColor);
        findViewById(R.id.item_linear_7).setBackgroundColor(secondaryColor);
    }

    /**
     * Wires row 9 to a confirmation dialog for restoring factory defaults. Only the positive
     * button sends anything; the negative listener has an empty body.
     */
    private void initView(){
        RelativeLayout rl_time =  (RelativeLayout)findViewById(R.id.item_linear_9);

        rl_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog(context)
                        .builder()
                        .setTitle(context.getString(R.string.reset_factory_default_))
                        .setMsg(context.getString(R.string.hint_factory_reset ))
                        .setPositiveButton(context.getString(R.string.sure), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The command bytes are passed through Utils.crc16 and the
                                // returned array goes to the device through sendBleMsg.
                                byte[] crc= Utils.crc16(new byte[]{});
                                sendBleMsg(crc);
                            }
                        })
                        .setNegativeButton(context.getString(R.string.cancle), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();

            }
        });

    }

    /**
     * Pops only when more than one entry is on the stack, so the first fragment pushed is never
     * popped here.
     */
    private void removeFragment() {
        if(getFragmentManager().getBackStackEntryCount() > 1 ) {
            getFragmentManager().popBackStack();
        }
    }

    /**
     * 添加主界面
     * @param fragment
     */
    public void addDefaultFragment(BaseFragment fragment) {
        findViewById(R.id.mainContent).setVisibility(View.GONE);
        findViewById(R.id.fragContent).setVisibility(View.VISIBLE);
        if(getFragmentManager().getBackStackEntryCount() > 1 ) {
            getFragmentManager().popBackStack();
        }
        if (fragment != null) {
            // Create new fragment and transaction
            getFragmentManager().beginTransaction()
                    .replace(R.id.fragContent, fragment,fragment.getClass().getSimpleName())
                    .addToBackStack(fragment.getClass().getSimpleName()).commitAllowingStateLoss();
        }
    }

    /**
     * When the fragment panel is showing, saves or restores state according to the fragment's
     * type, then brings the menu back and releases the fragment; when the menu is showing, it
     * closes the activity. Failures in save are caught and printed, so the panel switch and
     * release still happen. The fragment is hidden, not popped, so its back-stack entry remains.
     */
    public void onBackClick() {
        if(findViewById(R.id.mainContent).getVisibility() == View.GONE){
            try {
                if( rootFragment  instanceof Fiber_model_parm ){
                    // Fiber_model_parm is saved only while isDischargeCorrection is false; the
                    // flag is then reset either way, so the next back press saves normally.
                    if(!IteamAct_Setting.isDischargeCorrection) {
                        ((Fiber_model_parm) rootFragment).save();
                    }
                    IteamAct_Setting.isDischargeCorrection = false;
                }else if( rootFragment  instanceof Fiber_func_parm ){
                    ((Fiber_func_parm) rootFragment).save();
                } else if( rootFragment  instanceof Fiber_heat_parm ){
                    ((Fiber_heat_parm) rootFragment).save();
                } else if( rootFragment  instanceof Fiber_admin_menu_parm ){
                    ((Fiber_admin_menu_parm) rootFragment).save();
                } else if( rootFragment  instanceof Fiber_factory_menu ){
                    // nothing to save
                } else  if( rootFragment  instanceof Fiber_work_mode ){
                    // nothing to save
                } else  if( rootFragment  instanceof Fiber_machine_debug){
                    ((Fiber_machine_debug) rootFragment).recoveryWorkmode();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            findViewById(R.id.mainContent).setVisibility(View.VISIBLE);
            findViewById(R.id.fragContent).setVisibility(View.GONE);
            if (rootFragment != null) {
                rootFragment.release();
            }
        }else {
            finish();
        }
    }

    /**
     * Menu dispatcher. Each row id builds its fragment, hands it this activity through setContext,
     * and stores it as rootFragment before showing it, so that back, BLE events and messages find
     * it. A failure while building is printed and leaves the menu on screen.
     */
    public void onClickListener(View view){
        switch (view.getId()) {
            case R.id.item_linear_1:
                try {
                    Fiber_model_parm fragment = new Fiber_model_parm();
                    fragment.setContext(this);
                    rootFragment = fragment;
                        addDefaultFragment(fragment);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.item_linear_2:
                try {
                    Fiber_func_parm fragment = new Fiber_func_parm();
                    fragment.setContext(this);
                    rootFragment = fragment;
                    addDefaultFragment(fragment);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.item_linear_3:
                try {
                    Fiber_heat_parm fragment = new Fiber_heat_parm();
                    fragment.setContext(this);
                    rootFragment = fragment;
                    addDefaultFragment(fragment);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case  R.id.item_linear_4:
                try {
                Fiber_admin_menu_parm fragment = new Fiber_admin_menu_parm();
                fragment.setContext(this);
                rootFragment = fragment;
                addDefaultFragment(fragment);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.item_linear_5:
        try {
                    Fiber_factory_menu fragment = new  Fiber_factory_menu();
                    fragment.setContext(this);
                    rootFragment = fragment;
                    addDefaultFragment(fragment);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;


            case R.id.item_linear_6:
                try {
                    Fiber_machine_debug fragment = new Fiber_machine_debug();
                    fragment.setContext(this);
                    rootFragment = fragment;
                    addDefaultFragment(fragment);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.item_linear_7:
                try {
                    Fiber_work_mode fragment = new Fiber_work_mode();
                    fragment.setContext(this);
                    rootFragment = fragment;
                    addDefaultFragment(fragment);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CSV_FILE: {
                    try {
                        JSONArray jarray = new JSONArray(data.getStringExtra("files"));
                        StringBuilder sBuil = new StringBuilder();
                        int max = jarray.length();
                        for (int i = 0; i < max; i++) {
                            sBuil.append(jarray.get(i)).append("\r\n");
                        }
                        if (rootFragment instanceof Fiber_update_firmware) {
                            ((Fiber_update_firmware) rootFragment).setFilePathText(
                                    sBuil.toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Colours are read before setContentView and initData because initData and unStaffColor
        // apply them to the rows.
        primaryColor = getResources().getColor(R.color.setting_item_primary);
        secondaryColor = getResources().getColor(R.color.setting_item_secondary);
        // Layout must be set before initData and initView, which look up its views by id.
        setContentView(R.layout.item_act3);
        initData();
        initView();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume rather than once in onCreate, so this activity becomes the
        // BLE callback target again whenever it returns to the foreground.
        BleGlobalKit.getInstance().setBLECallBack(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared here because the static field outlives this instance and would otherwise carry
        // into the next one.
        isDischargeCorrection = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of Back runs onBackClick; repeats from a held key are swallowed
        // without action.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackClick();
        }
        // Returns true for every Back event, repeated or not, so the system never finishes the
        // activity by default; other keys go to the superclass.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }
    public void onTestClick(View view) {
        sendCheckTest();
    }

    /**
     * Builds a command through Utils.crc16 and sends it, logging the bytes at error level;
     * sendConnectedCmd does the same but logs at debug level, and sendCheckTest does not log.
     */
    private void sendCheckCmd() {
        byte[] cmdBytes = new byte[] { };
        byte[] result = Utils.crc16(cmdBytes);
        Log.e(TAG,"" + Utils.print(result));
        sendBleMsg(result);
    }
    private void sendConnectedCmd() {
        byte[] cmdBytes = new byte[] { };
        byte[] result = Utils.crc16(cmdBytes);
        Log.d(TAG,"" + Utils.print(result));
        sendBleMsg(result);
    }
    private void sendCheckTest() {
        byte[] cmdBytes = new byte[] { };
        byte[] result = Utils.crc16(cmdBytes);
        sendBleMsg(result);
    }

    @Override
    public void connected() {
        Log.e(TAG,"connected()");
        if(rootFragment != null){
            rootFragment.connected();
        }
        updateConnectionState(R.string.connected);
    }

    @Override
    public void disconnected() {
        Log.e(TAG,"disconnected()");
        if(rootFragment != null){
            rootFragment.disconnected();
        }
        updateConnectionState(R.string.disconnected);
    }

    private void updateConnectionState(final int resourceId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void sendBleMsg(byte[] bytes) {
        BleGlobalKit.getInstance().sendMsgWithBytes(bytes);
    }

    @Override
    public void receivedMsg(String hexString) {
        Log.e(TAG,"receivedMsg: " + hexString);
        if(hexString.startsWith("")){
            return;
        }
        // Forward the message to the fragment currently shown
        if(rootFragment != null){
            if( rootFragment  instanceof Fiber_model_parm ){
                ((Fiber_model_parm)rootFragment).receivedMsgBle(hexString);
            }else if( rootFragment  instanceof Fiber_func_parm ){
                ((Fiber_func_parm)rootFragment).receivedMsgBle(hexString);
            } else if( rootFragment  instanceof Fiber_work_mode ){
                Log.e(TAG,"receivedMsg() Fiber_work_mode");
                ((Fiber_work_mode)rootFragment).receivedMsgBle(hexString);
            } else if( rootFragment  instanceof Fiber_machine_debug){
                Log.e(TAG,"receivedMsg() Fiber_machine_debug");
                ((Fiber_machine_debug)rootFragment).receivedMsgBle(hexString);
            } else if( rootFragment  instanceof Fiber_admin_menu_parm ){
                ((Fiber_admin_menu_parm)rootFragment).receivedMsgBle(hexString);
            } else if( rootFragment  instanceof Fiber_factory_menu ){
                ((Fiber_factory_menu)rootFragment).receivedMsgBle(hexString);
            } else if( rootFragment  instanceof Fiber_heat_parm ){
                ((Fiber_heat_parm)rootFragment).receivedMsgBle(hexString);
            }
        }
    }
}

package com.norrefen.bluetooth.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fancy.recycler_plugin.swipe.SwipeLayout;
import com.norrefen.bluetooth.app.nag.R;
import com.norrefen.bluetooth.bean.BindingDevice;
import com.norrefen.bluetooth.common.CMD;
import com.norrefen.bluetooth.common.StringUtils;
import com.norrefen.bluetooth.common.Utils;
import com.norrefen.bluetooth.common.ble.AutoLockBleKit;
import com.norrefen.bluetooth.netwok.ABSTaskListener;
import com.norrefen.bluetooth.netwok.HTTPRequest;
import com.norrefen.bluetooth.netwok.Net;
import com.norrefen.bluetooth.netwok.bean.JSONBase;
import com.norrefen.bluetooth.service.BLECallBackDelegate;
import com.norrefen.bluetooth.ui.adapter.TaskRecyclerViewAdapter;
import com.norrefen.bluetooth.ui.base.BaseBLEActivity;
import com.norrefen.bluetooth.ui.interfaces.CallLockState;
import com.norrefen.bluetooth.ui.widget.dialog.AlertDialog;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 智能锁 (intelligent lock), main grid item 2, for a signed-in user with a connected splicer.
 * Shows the connected machine's number and lets the user bind it to the account; lists the
 * account's bound machines with their lock state (TaskRecyclerViewAdapter); a row opens
 * BindingDeviceAct, where the lock is set. Other screens ask it to reload with
 * refreshIntellectAct().
 */
public class Intellect_lock_Act extends BaseBLEActivity implements BLECallBackDelegate,
        SwipeRefreshLayout.OnRefreshListener, TaskRecyclerViewAdapter.OnItemClickListener {
    static final String TAG = Intellect_lock_Act.class.getSimpleName();

    /**
     * Lock values the machine reported (start and end of the unlock period, total and remaining
     * unlock counts, lock state). setLockState passes them to AutoLockBleKit, which uses them in
     * place of the server's values for the machine they belong to; "" means none.
     */
    public static String machineStartDate = "";
    public static String machineEndDate = "";
    public static String machineTotalTimes = "";
    public static String machineRemainTimes = "";
    public static String machineCurrentState = "";

    /** Posted by refreshIntellectAct(): the bound machines have changed. */
    public static class EventMsgIntellectLock {
    }

    /**
     * Tells the lock screen, when it is open, to reload the bound machines.
     */
    public static void refreshIntellectAct() {
        EventBus.getDefault().post(new EventMsgIntellectLock());
    }

    /**
     * Shows the lock state of one bound machine in textView (open or locked), reports it to
     * callLockState, and sends the machine's lock setting to the connected splicer, through
     * AutoLockBleKit.
     */
    public static void setLockState(Context context, String machineId, TextView textView, ImageView stateIcon,
                                    BindingDevice device, CallLockState callLockState) throws Exception {
        AutoLockBleKit.machineStartDate = machineStartDate;
        AutoLockBleKit.machineEndDate = machineEndDate;
        AutoLockBleKit.machineTotalTimes = machineTotalTimes;
        AutoLockBleKit.machineRemainTimes = machineRemainTimes;
        AutoLockBleKit.machineCurrentState = machineCurrentState;
        AutoLockBleKit.getInstance().setLockState(context, machineId, textView, stateIcon, device, callLockState);
    }

    Context mContext;
    SwipeRefreshLayout refresh;
    private TextView textMachineId;
    private ImageView iv_icon;
    private Button btn_binding;
    private TaskRecyclerViewAdapter mTaskRecyclerViewAdapter;
    final List<BindingDevice> lvData = new ArrayList<BindingDevice>();
    /** Number of the connected machine, "" until it has answered. */
    private String machineNo_ = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.intellect_lock_act);
        EventBus.getDefault().register(this);

        textMachineId = (TextView) findViewById(R.id.textMachineId);
        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        btn_binding = (Button) findViewById(R.id.btn_binding);
        btn_binding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                user_machine_bind();
            }
        });

        refresh = (SwipeRefreshLayout) findViewById(R.id.refresh);
        refresh.setOnRefreshListener(this);
        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mTaskRecyclerViewAdapter = new TaskRecyclerViewAdapter(this, lvData);
        mTaskRecyclerViewAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mTaskRecyclerViewAdapter);

        updateBindState();
        refreshListDatas();
        sendBleMsg(CMD.queryMachineNum, Intellect_lock_Act.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onMessageEventMainThread(EventMsgIntellectLock event) {
        refreshListDatas();
    }

    /** Loads the machines bound to the account. */
    public void refreshListDatas() {
        HTTPRequest request = Net.user_machine_list(mContext, 1, new ABSTaskListener() {
            @Override
            public void onTaskFinished(HTTPRequest request, boolean isOk, String result, String json, String msg, JSONBase<String> content) {
                Log.e(TAG, "response: " + content);
                refresh.setRefreshing(false);
                if (!isOk)
                    return;
                try {
                    List<BindingDevice> list = JSON.parseArray(new JSONObject(json).getString("list"), BindingDevice.class);
                    lvData.clear();
                    if (list != null)
                        lvData.addAll(list);
                    writeLockSettings();
                    mTaskRecyclerViewAdapter.notifyDataSetChanged();
                    updateBindState();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        requestManager.addHTTPRequest(request);
    }

    /**
     * Writes the owner's lock setting of the connected machine, as the server holds it (with its
     * is_write flag), to the machine. Runs before the list rows are bound, because
     * TaskRecyclerViewAdapter clears is_write on the rows it shows.
     */
    final void writeLockSettings() {
        for (BindingDevice device : lvData) {
            if (StringUtils.isNotEmpty(machineNo_) && machineNo_.equalsIgnoreCase(device.getMachine_id())) {
                try {
                    setLockState(mContext, machineNo_, null, null, device, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** Binds the connected machine to the account. */
    final void user_machine_bind() {
        if (StringUtils.isEmpty(machineNo_))
            return;
        HTTPRequest request = Net.user_machine_bind(mContext, machineNo_, new ABSTaskListener() {
            @Override
            public void onTaskFinished(HTTPRequest request, boolean isOk, String result, String json, String msg, JSONBase<String> content) {
                Log.e(TAG, "response: " + content);
                showBindDialog(isOk ? R.string.binding_sucessed : R.string.binding_failed);
                if (isOk)
                    refreshListDatas();
            }
        });
        requestManager.addHTTPRequest(request);
    }

    final void showBindDialog(int id) {
        new AlertDialog(mContext).builder()
                .setTitle(mContext.getString(R.string.hint))
                .setMsg(mContext.getString(id))
                .setPositiveButton(mContext.getString(R.string.sure), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
    }

    /** The bound mark when the connected machine is in the account's list, else the bind button. */
    final void updateBindState() {
        boolean known = StringUtils.isNotEmpty(machineNo_);
        boolean bound = false;
        for (BindingDevice device : lvData) {
            if (machineNo_.equalsIgnoreCase(device.getMachine_id()))
                bound = true;
        }
        iv_icon.setVisibility(known && bound ? View.VISIBLE : View.GONE);
        btn_binding.setVisibility(known && !bound ? View.VISIBLE : View.GONE);
    }

    @Override
    public void receivedMsg(String msg) {
        Log.e(TAG, "receivedMsg: " + msg);
        String[] array = msg.split(" ");
        if (array.length > 8 && Utils.hexStringToDecimal(array[2]) == Utils.hexStringToDecimal("35")) {
            // fields 3 and 4 hold the payload length, the payload starts at field 5
            int length = Utils.hexStringToDecimal(Utils.hexString2Bytes(array[3] + array[4]));
            if (length < 0 || length > array.length - 5)
                return;
            StringBuilder data = new StringBuilder();
            for (int i = 5; i <= 4 + length; i++) {
                data.append(array[i]);
            }
            machineNo_ = Utils.hexStringToMachineNo(Utils.hexStringToByteArray(data.toString()));
            textMachineId.setText(machineNo_);
            refreshListDatas();
        }
    }

    @Override
    public void onRefresh() {
        refreshListDatas();
    }

    @Override
    public void onClick(int position) {
        if (position < 0 || position >= lvData.size())
            return;
        Intent intent = new Intent(Intellect_lock_Act.this, BindingDeviceAct.class);
        intent.putExtra("machineNo", lvData.get(position).getMachine_id());
        intent.putExtra("lockInfo", "");
        startActivity(intent);
    }

    @Override
    public void onLongClick(int position) {
    }

    @Override
    public void onSwipeClick(int position, SwipeLayout swipeLayout) {
    }

    @Override
    public void connected() {
        Log.e(TAG, "connected()");
    }

    @Override
    public void disconnected() {
        Log.e(TAG, "disconnected()");
    }
}

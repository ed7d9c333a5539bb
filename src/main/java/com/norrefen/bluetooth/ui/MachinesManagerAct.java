/*
 * Shows the user's bound machines in a paged, pull-to-refresh list, and lets the user open a
 * machine or unbind it. Reloads (loadType 2) and load-more requests (loadType 3) both go through
 * loadData_tab. That method queues a list request whose MachineListLoaded callback passes the JSON
 * to parseRawJsonDatas, which replaces or appends to lvData and tells the RecyclerPlugin whether
 * more pages exist. Swiping a row opens a confirm dialog whose UnbindConfirm calls removeBinding,
 * and UnbindResult drops the row when the server agrees. An EventMsgMachineManager posted on
 * EventBus, for example by refreshMachinesManagerAct, reloads the list while this screen is
 * registered between onCreate and onDestroy.
 */
package com.norrefen.bluetooth.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.fancy.recycler_plugin.adapter.LoadMoreAdapter;
import com.fancy.recycler_plugin.plugin.RecyclerPlugin;
import com.fancy.recycler_plugin.swipe.SwipeLayout;
import com.norrefen.bluetooth.app.PreferenceUtil;
import com.norrefen.bluetooth.app.nag.R;
import com.norrefen.bluetooth.bean.BindingDevice;
import com.norrefen.bluetooth.bean.UserInfo_Version2;
import com.norrefen.bluetooth.bean.callback.EventMsgMachineManager;
import com.norrefen.bluetooth.common.UIHelper;
import com.norrefen.bluetooth.database.UserInfoDB;
import com.norrefen.bluetooth.netwok.ABSTaskListener;
import com.norrefen.bluetooth.netwok.HTTPRequest;
import com.norrefen.bluetooth.netwok.Net;
import com.norrefen.bluetooth.netwok.bean.JSONBase;
import com.norrefen.bluetooth.service.BLECallBackDelegate;
import com.norrefen.bluetooth.ui.adapter.TaskRecyclerViewAdapter;
import com.norrefen.bluetooth.ui.base.BaseBLEActivity;
import com.norrefen.bluetooth.ui.widget.RecycleViewDivider;
import com.norrefen.bluetooth.ui.widget.dialog.AlertDialog;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.kymjs.aframe.utils.StringUtils;

public class MachinesManagerAct extends BaseBLEActivity implements SwipeRefreshLayout.OnRefreshListener, LoadMoreAdapter.OnLoadMoreListener, BLECallBackDelegate,
        TaskRecyclerViewAdapter.OnItemClickListener {
    /**
     * Set to the activity itself in initView; dialogs, requests and the user lookup take it as
     * their Context.
     */
    Context mContext;

    //下拉刷新模
    SwipeRefreshLayout refresh;


    private RecyclerView mRecyclerView;
    RecyclerPlugin plugin;
    TaskRecyclerViewAdapter mTaskRecyclerViewAdapter;

    /**
     * Page counter passed to the list request. Each reload (refreshListDatas) sets it to 1 and
     * each load-more adds one, so the second load-more asks for page 3.
     */
    private int lvTab1SumData = 0;
    /**
     * The rows shown on screen. The same list object is handed to TaskRecyclerViewAdapter in
     * initView, and each change made to it here is followed by notifyDataSetChanged.
     */
    List<BindingDevice> lvData = new ArrayList<>();
    String TAG = MachinesManagerAct.class.getSimpleName();
    /**
     * Needs the layout from setContentView, since every view is looked up by id, and ends by
     * requesting page 1 as a reload.
     */
    private void initView() {
        mContext = this;
        mRecyclerView = (RecyclerView) this.findViewById(R.id.mRecyclerView);
        refresh = (SwipeRefreshLayout) this.findViewById(R.id.refresh);
        refresh.setOnRefreshListener(this);
        mTaskRecyclerViewAdapter = new TaskRecyclerViewAdapter(this, lvData);

        //init Plugin
        plugin = new RecyclerPlugin(getLayoutInflater(), this, mRecyclerView, mTaskRecyclerViewAdapter);
        // The plugin wraps the row adapter with load-more support. createAddMore gets false and no
        // listener here; parseRawJsonDatas later calls setAddMoreVisible with this activity as
        // listener once a full page has arrived.
        plugin.createAddMore(false, null);
        plugin.setStrict(true);
        plugin.setNoMoreView(R.layout.list_plugin_nomore_loading);
        // The RecyclerView shows the plugin's outermost adapter; the check further down falls back
        // to the bare row adapter only when that came back null.
        mRecyclerView.setAdapter(plugin.getLastAdapter());

        refresh.setOnRefreshListener(this);
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 1));
        mRecyclerView.addItemDecoration(new RecycleViewDivider(mContext, GridLayoutManager.HORIZONTAL));


        if (mRecyclerView.getAdapter() == null) {
            mRecyclerView.setAdapter(mTaskRecyclerViewAdapter);
        }
        mTaskRecyclerViewAdapter.setPlugin(plugin);
        mTaskRecyclerViewAdapter.setOnItemClickListener(this);
        refreshListDatas(); //刷新
    }

    /**
     * 解析返回的数据
     */
    final void parseRawJsonDatas(boolean isOk, String json, int page, int loadType, String msg) {
        try {
            if (isOk) {
                JSONObject jsonObject = new JSONObject(json);
                String list = jsonObject.getString("list");//list
                List<BindingDevice> bindingDevices = JSON.parseArray(list, BindingDevice.class);
                if (loadType == 2) { //下拉刷新
                    if (bindingDevices != null && bindingDevices.size() >= 0) {
                        lvData.clear();//先清空
                        lvData.addAll(bindingDevices);
                        mTaskRecyclerViewAdapter.notifyDataSetChanged();
                        refresh.setRefreshing(false);
                    }

                    // A page shorter than the threshold parsed from "20" counts as the last page:
                    // the footer stays, but with no load-more listener and hasMoreData false. A
                    // full page keeps this activity as listener, so scrolling to the end asks for
                    // the next page.
                    if (bindingDevices.size() < StringUtils.toInt("20", 0)) {
                        plugin.setAddMoreVisible(true, null, R.layout.default_loading);
                        plugin.setHasMoreData(false);
                    } else {
                        plugin.setAddMoreVisible(true, this, R.layout.default_loading);
                    }
                } else {  //上啦加载更多
                    // An empty load-more page leaves lvData as it is and only stops the refresh
                    // spinner.
                    if (bindingDevices.size() == 0) {
                        refresh.setRefreshing(false);
                        return;
                    }
                    lvData.addAll(bindingDevices);
                    mTaskRecyclerViewAdapter.notifyDataSetChanged();
                    refresh.setRefreshing(false);

                    // After a short page the load-more listener is removed, so no more pages are
                    // requested until onRefresh resets hasMoreData and a reload brings back a full
                    // page.
                    if (bindingDevices.size() < StringUtils.toInt("20", 0)) {
                        plugin.setNowRequest(false);
                        plugin.loadMoreAdapter.setOnLoadMoreListener(null);
                        plugin.setHasMoreData(false);
                    } else {
                        plugin.setAddMoreVisible(true, this, R.layout.default_loading);
                        plugin.setNowRequest(false);
                    }
                }

            } else {
                refresh.setRefreshing(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onBackClick() {
        finish();
    }


    /**
     * Static, so other screens can ask for a reload without a reference to this activity. Any
     * registered instance receives it in onMessageEventMainThread, and the event's true flag is
     * what makes it reload.
     */
    public static void refreshMachinesManagerAct() {
        EventBus.getDefault().post(new EventMsgMachineManager("", true));
    }


    @Override
    public void onLongClick(int position) {

    }

    @Override
    public void onRefresh() {
        Log.e(TAG, "-----onRefresh()-----0");
        // Resetting hasMoreData before the reload undoes the no-more state left by an earlier
        // short page.
        lvTab1SumData = 1;
        plugin.setHasMoreData(true);
        refreshListDatas();//刷新
    }


    @Override
    public void onLoadMoreRequested() {
        Log.e(TAG, "-----onLoadMoreRequested()-----");
        plugin.getHasFooter();
        // Until the first page has arrived there is nothing to page after, so the counter is left
        // unchanged.
        if (lvData.isEmpty()) {
            //当它为空时，滚动是不合法的
            return;

        }

        // For example, right after a reload the counter is 1, so this asks for page 2 with
        // loadType 3, which appends.
        lvTab1SumData++;
        loadData_tab(lvTab1SumData, 3);
    }

    @Override
    public void onClick(int postion) {
        try {

            // An out-of-range position or a failed user lookup ends in the catch block, so the tap
            // opens nothing.
            BindingDevice device = lvData.get(postion);
            if (device != null) {
                String machineNo = device.getMachine_id();
                UserInfo_Version2 mUser = UserInfoDB.get(mContext);
                Log.e(TAG, "mUser(): " + mUser);
                mUser.getUid();

                Intent intent = new Intent(MachinesManagerAct.this, BindingDeviceAct.class);
                // BindingDeviceAct receives the machine id under "machineNo" and an empty
                // "lockInfo".
                intent.putExtra("machineNo", machineNo);
                intent.putExtra("lockInfo", "");
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSwipeClick(final int position, final SwipeLayout layout) {

        try {
            // Confirm runs removeBinding with this row's position and swipe layout; cancel runs
            // the empty UnbindCancel.
            new AlertDialog(mContext).builder().setTitle(mContext.getString(R.string.hint))
                    .setMsg(mContext.getString(R.string.yes_or_no_remove_binding))
                    .setPositiveButton(mContext.getString(R.string.sure), new UnbindConfirm(this, position, layout))
                    .setNegativeButton(mContext.getString(R.string.cancle), new UnbindCancel(this)).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解除绑定
     */
    final void removeBinding(final int postion, final SwipeLayout layout) {
        try {
            final String machine_Id = lvData.get(postion).getMachine_id();// 设备ID
            HTTPRequest request = Net.user_machine_unbind(mContext, machine_Id, new UnbindResult(this, postion, layout));
            HTTPRequestQueue.addHTTPRequest(request);   //Start
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.machines_manager_act);
        // Registration here pairs with the unregister in onDestroy, so reload events are delivered
        // only while this screen exists.
        EventBus.getDefault().register(this);//事件注册
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed. Only the first back press (no repeat) closes the screen, and
        // other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackClick();
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    /**
     * Queues one list request on HTTPRequestQueue. The page and loadType travel inside
     * MachineListLoaded, so the response knows which page it was for and whether to replace (2) or
     * append (3).
     */
    public void loadData_tab(final int page, final int loadType) {
        registToDistroyable(HTTPRequestQueue);
        Log.e(TAG, "loadData_tab(): ");
        PreferenceUtil.init(mContext);
        HTTPRequest request = Net.user_machine_list(mContext, page, new MachineListLoaded(this, page, loadType));
        HTTPRequestQueue.addHTTPRequest(request);   //Start
    }

    public void refreshListDatas() {
        lvTab1SumData = 1;
        loadData_tab(lvTab1SumData, 2);
    }

    /**
     * Delivered on the main thread because refreshListDatas goes on to touch the list views;
     * events whose isOk is false are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onMessageEventMainThread(EventMsgMachineManager event) {
        //执行UI操作
        Log.e(TAG, "-----> MainThread" + Thread.currentThread().getName());
        if (event.isOk()) {
            refreshListDatas();
        }
    }

    @Override
    public void receivedMsg(String str) {
        if (str.startsWith("7E 7E 45")) {

        }
    }

    private void updateConnectionState(final int resourceId) {
        runOnUiThread(new ConnectionStateUpdate(this));
    }

    @Override
    public void connected() {
        Log.e(TAG, "connected()");
        updateConnectionState(R.string.connected);
    }

    @Override
    public void disconnected() {
        Log.e(TAG, "disconnected()");
        updateConnectionState(R.string.disconnected);
    }

    /**
     * Response callback for a list request. It stops the refresh spinner on every outcome, success
     * or not, before handing the JSON to parseRawJsonDatas.
     */
    static class MachineListLoaded extends ABSTaskListener {
        final MachinesManagerAct activity;
        final int page;
        final int loadType;

        MachineListLoaded(MachinesManagerAct activity, int i, int i2) {
            this.activity = activity;
            this.page = i;
            this.loadType = i2;
        }

        public void onTaskFinished(HTTPRequest request, boolean isOk, String result, String json, String msg, JSONBase<String> content) {
            Log.e(activity.TAG, "request: " + request);
            Log.e(activity.TAG, "response: " + content);
            Log.e(activity.TAG, "isok: " + isOk);
            activity.refresh.setRefreshing(false);
            activity.parseRawJsonDatas(isOk, json, page, loadType, msg);
        }
    }

    static class ConnectionStateUpdate implements Runnable {
        final MachinesManagerAct activity;

        ConnectionStateUpdate(MachinesManagerAct activity) {
            this.activity = activity;
        }

        public void run() {
        }
    }

    static class UnbindCancel implements View.OnClickListener {
        final MachinesManagerAct activity;

        UnbindCancel(MachinesManagerAct activity) {
            this.activity = activity;
        }

        public void onClick(View v) {
        }
    }

    static class UnbindConfirm implements View.OnClickListener {
         final MachinesManagerAct activity;
         final int position;
         final SwipeLayout layout;
        UnbindConfirm( MachinesManagerAct activity, int i, SwipeLayout swipeLayout) {
            this.activity = activity;
            this.position = i;
            this.layout = swipeLayout;
        }

        public void onClick(View v) {
            activity.removeBinding(position, layout);
        }
    }

    /**
     * On success it removes the row at the captured index, has the plugin drop the swipe layout
     * and calls Intellect_lock_Act.refreshIntellectAct; an index that is no longer valid ends in
     * the catch block. On failure it only shows the binding_failed toast.
     */
    static class UnbindResult extends ABSTaskListener {
        final MachinesManagerAct activity;
        final int position;
        final SwipeLayout layout;

        UnbindResult(MachinesManagerAct activity, int i, SwipeLayout swipeLayout) {
            this.activity = activity;
            this.position = i;
            this.layout = swipeLayout;
        }

        public void onTaskFinished(HTTPRequest request, boolean isOk, String result, String json, String msg, JSONBase<String> content) {
            Log.e(activity.TAG, "request: " + request);
            Log.e(activity.TAG, "response: " + content);
            if (isOk) {
                try {
                    activity.lvData.remove(position);
                    activity.mTaskRecyclerViewAdapter.notifyDataSetChanged();
                    activity.plugin.deleteSwipe(layout);
                    Intellect_lock_Act.refreshIntellectAct();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                UIHelper.ToastMessage(activity.mContext, activity.getString(R.string.binding_failed));
            }
        }
    }
}

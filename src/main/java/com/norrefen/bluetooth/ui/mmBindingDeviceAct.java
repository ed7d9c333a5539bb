/*
 * Screen that picks a lock mode with a radio group, reacts to BLE connection events and framed hex
 * messages, and pages a bound-device list from the server. Pull-to-refresh requests page 1 as a
 * replace (type 2); a load-more request bumps the page counter and asks for the next page as an
 * append (type 3). Each HTTP request carries a DeviceListLoaded listener holding its page and
 * type, which stops the refresh spinner and hands the JSON to parseRawJsonDatas to merge into
 * lvData and update the load-more footer. Connection callbacks post a Runnable to the UI thread.
 */
package com.norrefen.bluetooth.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSON;
import com.fancy.recycler_plugin.adapter.LoadMoreAdapter;
import com.fancy.recycler_plugin.plugin.RecyclerPlugin;
import com.fancy.recycler_plugin.swipe.SwipeLayout;
import com.norrefen.bluetooth.app.PreferenceUtil;
import com.norrefen.bluetooth.app.nag.R;
import com.norrefen.bluetooth.bean.BindingDevice;
import com.norrefen.bluetooth.common.Utils;
import com.norrefen.bluetooth.netwok.ABSTaskListener;
import com.norrefen.bluetooth.netwok.HTTPRequest;
import com.norrefen.bluetooth.netwok.Net;
import com.norrefen.bluetooth.netwok.bean.JSONBase;
import com.norrefen.bluetooth.service.BLECallBackDelegate;
import com.norrefen.bluetooth.ui.adapter.TaskRecyclerViewAdapter;
import com.norrefen.bluetooth.ui.base.BaseBLEActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.kymjs.aframe.utils.StringUtils;

public class mmBindingDeviceAct extends BaseBLEActivity implements SwipeRefreshLayout.OnRefreshListener, LoadMoreAdapter.OnLoadMoreListener, BLECallBackDelegate, TaskRecyclerViewAdapter.OnItemClickListener {

    private RecyclerPlugin plugin;
    private RecyclerView mRecyclerView;
    private Context mContext;

    private RadioButton radioButton_modle_1;

    private RadioButton radioButton_modle_2;
    private RadioButton radioButton_modle_3;
    private RadioGroup radioButton_lock_type;

    private TaskRecyclerViewAdapter mTaskRecyclerViewAdapter;
    SwipeRefreshLayout refresh;

    /**
     * Page counter for the device list. Each reload (refreshListDatas) resets it to 1, and each
     * load-more adds one before requesting.
     */
    private int lvTab1SumData = 0;
    /**
     * Rows shown by the recycler adapter; replaced on refresh and extended on load-more, in the
     * order the server returns them.
     */
    private List<BindingDevice> lvData = new ArrayList<>();
    String TAG = mmBindingDeviceAct.class.getSimpleName();

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.binding_device_act);
        initData();
        initView();
    }



    private void initData() {

    }

    private void initView() {
        mContext = this;
        radioButton_modle_1 = findViewById(R.id.radioButton_modle_1);
        radioButton_modle_2 = findViewById(R.id.radioButton_modle_2);
        radioButton_modle_3 = findViewById(R.id.radioButton_modle_3);
        radioButton_lock_type = findViewById(R.id.radioButton_lock_type);
        radioButton_lock_type.setOnCheckedChangeListener(checkedChangeListener);
        // The lock settings panel starts hidden, matching the first two options; the listener in
        // LockTypeChanged shows it for the third.
        findViewById(R.id.lock_set_layout).setVisibility(View.GONE);
    }

    /**
     * Set as a field initializer, so the listener exists before onCreate runs initView and
     * attaches it.
     */
    private RadioGroup.OnCheckedChangeListener checkedChangeListener = new LockTypeChanged(this);


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void onTestClick(View v) {
    }

    public void onBackClick() {
        finish();
    }

    /**
     * Back with repeat count 0 finishes the screen. Back, including repeats, is always consumed;
     * other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            onBackClick();
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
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

    @Override
    public void receivedMsg(String datas) {
        Log.e(TAG, "receivedMsg: " + datas);
        // Frames starting with this prefix are dropped before any parsing.
        if (datas.startsWith("7E 7E 45")) {
            return;
        }
        Log.e(TAG, "receivedMsg: " + datas);
        StringBuffer cmd_data = new StringBuffer();
        String[] s_temp = datas.split(" ");
        // Messages of eight tokens or fewer are ignored; the check runs before tokens 2 to 4 are
        // read so those indices exist.
        if (s_temp.length > 8) {

            if (Utils.hexStringToDecimal(s_temp[2]) == Utils.hexStringToDecimal("35")) {
                // bytes 3 and 4 carry the payload length; the payload starts at index 5
                int len = Utils.hexStringToDecimal(Utils.hexString2Bytes(s_temp[3] + s_temp[4])) + 4;
                // len is the last payload index. If the decoded length is 3, len is 7 and tokens
                // 5, 6 and 7 are joined; the guard needs index len inside the array, else the loop
                // would throw ArrayIndexOutOfBoundsException.
                if (len >= s_temp.length) {
                    Log.e(TAG, "receivedMsg: payload length exceeds message size");
                    return;
                }
                for (int i = 5; i <= len; i++)
                    cmd_data.append(s_temp[i]);
                Log.e(TAG, "cmd_data.tostring(): " + cmd_data.toString());
                // The joined tokens form one hex string with no separators before conversion to
                // bytes.
                Utils.hexStringToByteArray(cmd_data.toString());
            }
        }
    }

    @Override
    public void onRefresh() {
        Log.e(TAG, "-----onRefresh()-----" + "0");
        // Resetting the counter and the more-data flag lets load-more resume after the list had
        // reached its end.
        lvTab1SumData = 1;
        plugin.setHasMoreData(true);
        refreshListDatas();
    }

    @Override
    public void onLoadMoreRequested() {
        Log.e(TAG, "-----onLoadMoreRequested()-----");
        plugin.getHasFooter();
        // There is nothing to extend before the first page has arrived, so the counter stays
        // unchanged.
        if (lvData.isEmpty()) {
            return;
        }
        // The counter is bumped before the request; with page 2 loaded last, this asks for page 3.
        lvTab1SumData++;
        loadData_tab(lvTab1SumData, 3);
    }

    @Override
    public void onClick(int position) {

    }

    @Override
    public void onLongClick(int position) {

    }


    @Override
    public void onSwipeClick(int position, SwipeLayout layout) {

    }

    /**
     * Requests the first page as a replace (type 2).
     */
    public void refreshListDatas() {
        lvTab1SumData = 1;
        loadData_tab(lvTab1SumData, 2);
    }


    /**
     * @param type 2 刷新  3 加载
     */
    public void loadData_tab(final int lvTab1SumData, final int type) {

        registToDistroyable(HTTPRequestQueue);
        Log.e(TAG, "loadData_tab(): ");
        PreferenceUtil.init(mContext);

        // The listener keeps this call's page and type, so a reply is merged as the kind of load
        // that asked for it even if another request started later.
        HTTPRequest request = Net.user_machine_list(mContext, lvTab1SumData, new DeviceListLoaded(this, lvTab1SumData, type));

        HTTPRequestQueue.addHTTPRequest(request);
    }

    public void unBinding(View view) {
    }


    /**
     * Merges a device-list response. Type 2 replaces the list, even with an empty page; any
     * other type appends. A page shorter than 20 items ends load-more.
     */
    final void parseRawJsonDatas(boolean isok, String json, int lvTab1SumData, int type, String msg) {
        try {
            if (isok) {
                JSONObject jsonObject = new JSONObject(json);
                // The "list" entry is read as a string and handed to fastjson to build
                // BindingDevice objects.
                String records = jsonObject.getString("list");
                List<BindingDevice> jsondata = JSON.parseArray(records, BindingDevice.class);
                if (type == 2) {
                    if (jsondata != null) {
                        lvData.clear();
                        lvData.addAll(jsondata);

                        mTaskRecyclerViewAdapter.notifyDataSetChanged();
                        refresh.setRefreshing(false);
                    }
                    // StringUtils.toInt("20", 0) yields 20, the page size. A replace with 12 rows
                    // shows the footer with no listener and marks no more data, so load-more stays
                    // off.
                    if (jsondata.size() < StringUtils.toInt("20", 0)) {
                        plugin.setAddMoreVisible(true, null, R.layout.default_loading);
                        plugin.setHasMoreData(false);
                        return;
                    }
                    // A full page of 20 keeps the footer with this activity as listener, so
                    // scrolling can fetch page 2.
                    plugin.setAddMoreVisible(true, this, R.layout.default_loading);
                    return;
                }

                // An empty appended page only stops the spinner; the list and footer stay as they
                // were.
                if (jsondata.size() == 0) {
                    refresh.setRefreshing(false);
                    return;
                }
                lvData.addAll(jsondata);
                mTaskRecyclerViewAdapter.notifyDataSetChanged();

                refresh.setRefreshing(false);
                // A short appended page detaches the load-more listener and clears the in-flight
                // flag, ending paging until the next refresh.
                if (jsondata.size() < StringUtils.toInt("20", 0)) {
                    plugin.setNowRequest(false);
                    plugin.loadMoreAdapter.setOnLoadMoreListener(null);
                    plugin.setHasMoreData(false);
                    return;
                }
                plugin.setAddMoreVisible(true, this, R.layout.default_loading);
                plugin.setNowRequest(false);
            } else {
                refresh.setRefreshing(false);
            }
        } catch (Exception e) {
            // Any exception, such as a missing "list" key, is only printed; the spinner was
            // already stopped by DeviceListLoaded before parsing.
            e.printStackTrace();
        }

    }

    private void updateConnectionState(int resourceId) {
        // runOnUiThread runs the Runnable at once when already on the UI thread and posts it
        // otherwise.
        runOnUiThread(new ConnectionStateUpdate(this));
    }

    /**
     * Hides the lock settings panel for the first two modes and shows it for the third; any other
     * id leaves it as it is.
     */
    static class LockTypeChanged implements RadioGroup.OnCheckedChangeListener {
       final mmBindingDeviceAct activity;

       LockTypeChanged(final mmBindingDeviceAct activity) {
          this.activity = activity;
       }

       @Override
       public void onCheckedChanged(final RadioGroup radioGroup, @IdRes final int checkedId) {
          switch (checkedId) {
             case R.id.radioButton_modle_1:
             case R.id.radioButton_modle_2:
                this.activity.findViewById(R.id.lock_set_layout).setVisibility(View.GONE);
                break;
             case R.id.radioButton_modle_3:
                this.activity.findViewById(R.id.lock_set_layout).setVisibility(View.VISIBLE);
                break;
          }
       }
    }

    /**
     * Bound to one request: page and type are fixed at construction and passed unchanged to
     * parseRawJsonDatas.
     */
    static class DeviceListLoaded extends ABSTaskListener
    {
        final mmBindingDeviceAct activity;
        final int lvTab1SumData;
        final int type;

        DeviceListLoaded(mmBindingDeviceAct activity, int lvTab1SumData, int type)
        {
            super();
            this.activity = activity;
            this.lvTab1SumData = lvTab1SumData;
            this.type = type;
        }

        @Override
        public void onTaskFinished(HTTPRequest request, boolean isok, String code, String json, String msg, JSONBase<String> response)
        {
            Log.e(activity.TAG, (new StringBuilder()).append("request: ").append(request).toString());
            Log.e(activity.TAG, (new StringBuilder()).append("response: ").append(response).toString());
            Log.e(activity.TAG, (new StringBuilder()).append("isok: ").append(isok).toString());
            // The spinner stops for every reply, successful or not, before the JSON is parsed.
            activity.refresh.setRefreshing(false);
            activity.parseRawJsonDatas(isok, json, lvTab1SumData, type, msg);
        }
    }

    static class ConnectionStateUpdate
        implements Runnable
    {

        final mmBindingDeviceAct activity;

        ConnectionStateUpdate(mmBindingDeviceAct activity)
        {
            super();
            this.activity = activity;
        }

        @Override
        public void run()
        {
        }
    }
}

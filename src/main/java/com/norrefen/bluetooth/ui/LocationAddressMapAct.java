/*
 * Shows the location history of one selected device and lets the user bind that device to the
 * account or unbind it. onCreate wires up the filter dropdown, the header clear action and the
 * location list, then calls getBindList. Its callback fills listBeanDatas, runs getBindInfo to set
 * the bind button and header, and runs refreshMachineAlertData to rebuild the dropdown and settle
 * selectedMachine. selectedMachine is the shared state: refreshData loads up to 100 location
 * records for it into datas and the adapter, and the clear and unbind actions target it. Every
 * server call is queued on requestManager and handled in an asynchronous ABSTaskListener callback.
 */
package com.norrefen.bluetooth.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.norrefen.bluetooth.app.PreferenceUtil;
import com.norrefen.bluetooth.app.nag.R;
import com.norrefen.bluetooth.bean.BindMachineBean;
import com.norrefen.bluetooth.bean.LocationReusltBean;
import com.norrefen.bluetooth.common.StringUtils;
import com.norrefen.bluetooth.database.RecommendTeamBean;
import com.norrefen.bluetooth.netwok.ABSTaskListener;
import com.norrefen.bluetooth.netwok.HTTPRequest;
import com.norrefen.bluetooth.netwok.Net;
import com.norrefen.bluetooth.netwok.bean.JSONBase;
import com.norrefen.bluetooth.ui.base.BaseAppCompatActivity;
import com.norrefen.bluetooth.ui.widget.CustomProgressDialog;
import com.norrefen.bluetooth.ui.widget.dialog.AlertDialog;
import com.norrefen.bluetooth.ui.widget.filter.FilterView;
import com.norrefen.bluetooth.ui.widget.filter.model.FilterData;
import com.norrefen.bluetooth.ui.widget.filter.model.FilterEntity;
import com.norrefen.bluetooth.ui.widget.recycleradapter.BaseRecyclerAdapter;
import com.norrefen.bluetooth.ui.widget.recycleradapter.SmartViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 设备定位信息
 */
public class LocationAddressMapAct extends BaseAppCompatActivity {
    /**
     * Log tag for the request, response and data lines written in the network callbacks.
     */
    String TAG = LocationAddressMapAct.class.getSimpleName();
    private FilterData filterData;
    FilterView filterView;
    /**
     * Page number sent by getBindList. It is only read here, so only the first page of countOfPage
     * entries is ever requested.
     */
    private int currentPage = 1;
    /**
     * Page size sent as a string to the bound-list request.
     */
    private String countOfPage = "100";
    /**
     * Devices bound to the account. getBindList replaces the contents only when the server returns
     * a non-null list. getBindInfo, refreshMachineAlertData and the unbind success dialog read it.
     */
    List<BindMachineBean.ListBean> listBeanDatas = new ArrayList<>();
    /**
     * 选中的设备
     */
    String selectedMachine = "";
    /**
     * Index of the dropdown tab last opened, written by both filter click listeners.
     */
    int filterPosition = -1;
    /**
     * Mirror of the rows handed to the adapter, so a clicked position can be mapped back to its
     * location record.
     */
    List<LocationReusltBean.ListBean> datas = new ArrayList<>();
    private RecyclerView recyclerView;
    BaseRecyclerAdapter mBaseRecyclerAdapter;
    Button bindBtn;
    /**
     * 导航栏右侧布局
     */
    private RelativeLayout nav_right_layout;
    private String selectId;
    private ArrayList<RecommendTeamBean> mRecommendTeamBeans = new ArrayList<>();
    /**
     * 是否存在绑定
     */
    boolean isBind;

    public static final int REQUEST_CODE_LOCATION_SETTINGS = 12432;


    /**
     * 绑定 由机器号去绑定账号
     */
    private void bind() {
        // The device bound here comes from the stored DEVICE_NAME preference, not from
        // selectedMachine, so the button binds the locally stored device.
        String deviceName = PreferenceUtil.getString("DEVICE_NAME", "");
        HTTPRequest request = Net.machineGpsBind(context, deviceName, new ABSTaskListener() {
            @Override
            public void onTaskFinished(HTTPRequest request, boolean isok, String msg, String data, String sign, JSONBase<String> response) {
                try {
                    android.support.v7.app.AlertDialog dlg;
                    // On success a fixed message is shown; on failure the server's own message
                    // from response is shown instead.
                    if (isok) {
                        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
                        builder.setCancelable(false);
                        builder.setTitle(context.getString(R.string.hint));
                        builder.setMessage("绑定成功");
                        builder.setPositiveButton(context.getString(R.string.sure), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        dlg = builder.create();
                    } else {
                        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
                        builder.setCancelable(false);
                        builder.setTitle(context.getString(R.string.hint));
                        builder.setMessage(response.getMsg());
                        builder.setPositiveButton(context.getString(R.string.sure), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        dlg = builder.create();
                    }
                    // After either outcome the bound list is reloaded, so the button label and
                    // dropdown follow the server state. If building the dialog throws, the catch
                    // also skips this reload.
                    dlg.show();
                    getBindList();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The request only runs once it is added to requestManager; every network method in this
        // class ends the same way.
        requestManager.addHTTPRequest(request);
    }


    /**
     * 获取绑定信息
     */
    final void getBindInfo() {
        // isBind is reset so it reflects only the current list. A match needs both ids non-empty
        // and exactly equal: selectedMachine "A1" with bound ids [A1, B2] gives true, the label 解绑
        // and a visible header clear action.
        isBind = false;
        for (BindMachineBean.ListBean listBean : listBeanDatas) {
            String machineName = listBean.getMachine_id();
            if (StringUtils.isNotEmpty(machineName) && StringUtils.isNotEmpty(selectedMachine) && machineName.equals(selectedMachine)) {
                isBind = true;
                break;
            }
        }
        if (isBind) {
            bindBtn.setText("解绑");
            bindBtn.setVisibility(View.VISIBLE);
            nav_right_layout.setVisibility(View.VISIBLE);
        } else {
            // When the device is not bound to this account, the button offers binding and the
            // clear action is hidden. The server is then asked, only for a non-empty id, whether
            // the device is bound elsewhere.
            bindBtn.setText("绑定到当前账号");
            bindBtn.setVisibility(View.VISIBLE);
            nav_right_layout.setVisibility(View.GONE);
            if (StringUtils.isNotEmpty(selectedMachine)) {
                HTTPRequest request = Net.machineCheckeGpsBindInfo(context, selectedMachine, new ABSTaskListener() {
                    @Override
                    public void onTaskFinished(HTTPRequest request, boolean isok, String msg, String data, String sign, JSONBase<String> response) {
                        // isBind is read when the callback runs, not when the request was sent, so
                        // a later getBindInfo that found the device bound keeps the button
                        // visible. Data of exactly "{}" also leaves it visible.
                        try {
                            // 设备已被其他账号绑定时隐藏绑定按钮
                            if (isok && !isBind && !data.equals("{}")) {
                                bindBtn.setVisibility(View.GONE);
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

    /**
     * 初始化查询器
     */
    private void initFilterView() {
        // The filter view must exist before initView, because bindBtn is looked up inside it.
        // onCreate keeps that order.
        filterView = (FilterView) findViewById(R.id.real_filterView);
        filterData = new FilterData();
        // filterData starts with no entries; setFilterViewData fills it and binds it again once
        // the bound list arrives.
        filterView.setFilterData(this, filterData);
        filterView.setOnFilterClickListener(new FilterView.OnFilterClickListener() {
            @Override
            public void onFilterClick(int position) {
                filterPosition = position;
                filterView.show(position);
            }
        });
        filterView.setOnItemFilterClickListener(new FilterView.OnItemFilterClickListener() {
            @Override
            public void onItemFilterClick(int position, FilterEntity entity) {
                // selectedMachine is set first because both refreshData and getBindInfo read it to
                // reload the locations and the bind state of the picked device.
                selectedMachine = entity.getKey();// 设置选中的值
                refreshData();
                getBindInfo();
            }
        });
        filterView.setOnItemUnBindListener(new FilterView.OnItemUnBindListener() {
            @Override
            public void onItemUnBind(int position, FilterEntity entity) {
                try {
                    String machine_id = entity.getKey();
                    // This only opens the unbind confirmation for the entry's key; nothing is sent
                    // until the user confirms.
                    unBind(machine_id);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 初始化数据表格
     */
    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // 添加分割线
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // Each row shows the address and time of one record. A record with no location throws, and
        // the exception is caught, so this call sets no text for that row.
        mBaseRecyclerAdapter = new BaseRecyclerAdapter(R.layout.item_location_item) {
            @Override
            protected final void onBindViewHolder(SmartViewHolder holder, Object model) {
                LocationReusltBean.ListBean listBean = (LocationReusltBean.ListBean) model;
                try {
                    LocationReusltBean.ListBean.LocationBean location = listBean.getLocation();
                    // Concatenating with "" turns a null address or time into the text "null"
                    // instead of throwing.
                    holder.text(R.id.text1, "" + location.getAddr());
                    holder.text(R.id.text2, "" + location.getTime());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        mBaseRecyclerAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The position indexes datas, which refreshData fills with the same list it
                    // gives the adapter.
                    LocationReusltBean.ListBean listBean = datas.get(position);
                    LocationReusltBean.ListBean.LocationBean locationBean = listBean.getLocation();
                    double lat = locationBean.getLat();// 纬度
                    double lng = locationBean.getLng();// 经度
                    String addres = locationBean.getAddr();
                    // Builds a map web page URL carrying the latitude and longitude, a title with
                    // the record time and the address, and opens it with ACTION_VIEW. Example: lat
                    // 31.2 and lng 121.5 produce location=31.2,121.5.
                    Uri uri = Uri.parse("http://api.map.baidu.com/marker?location=" + lat + "," + lng + "&title=联机位置 " +
                            locationBean.getTime() + "&content=" + addres + "&output" +
                            "=html&" + "src=webapp.baidu.openAPIdemo");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        recyclerView.setAdapter(mBaseRecyclerAdapter);
        // First location load. selectedMachine is still empty here, so refreshData falls back to
        // the stored DEVICE_NAME.
        refreshData();
    }

    /**
     * 初始化view
     */
    private void initView() {
        // bindBtn belongs to the filter view's layout, so it is found through filterView rather
        // than the activity.
        bindBtn = (Button) filterView.findViewById(R.id.bindBtn);
        nav_right_layout = (RelativeLayout) findViewById(R.id.nav_right_layout);
        // Tapping the header asks for confirmation before clearing the stored location records of
        // selectedMachine.
        findViewById(R.id.nav_right_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // 弹出框让用户确认是否清空数据
                    AlertDialog dlg = new AlertDialog(context).builder();
                    dlg.setCancelable(false);
                    dlg.setTitle(context.getString(R.string.hint))
                            .setMsg("要清空设备[" + selectedMachine + "]定位数据吗？")
                            .setNegativeButton(context.getString(R.string.cancle), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            })
                            .setPositiveButton(context.getString(R.string.sure),
                                    new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            final String deviceName = selectedMachine;
                                            // The delete request targets selectedMachine, the
                                            // device named in the prompt, with an empty second
                                            // argument.
                                            HTTPRequest request = Net.machineGpsDel(context, deviceName, "", new ABSTaskListener() {
                                                @Override
                                                public void onTaskFinished(HTTPRequest request, boolean isok, String msg, String data, String sign, JSONBase<String> response) {
                                                    // Closes any progress dialog, whatever the outcome,
                                                    // then reloads the list so cleared records
                                                    // disappear.
                                                    CustomProgressDialog.finish();
                                                    Log.e(TAG, "request: " + request);
                                                    Log.e(TAG, "response: " + response);
                                                    Log.e(TAG, "isok: " + isok);
                                                    try {
                                                        refreshData();
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                            requestManager.addHTTPRequest(request);
                                        }
                                    }).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 刷新设备列表的数据集
     */
    final void refreshMachineAlertData() {
        // Builds the dropdown entries from the bound list and puts the stored device first when it
        // is not already in that list. Example: DEVICE_NAME "C3" with bound [A1, B2] gives C3, A1,
        // B2; with bound [C3, A1] it gives C3, A1.
        if (listBeanDatas != null && listBeanDatas.size() > 0) {
            ArrayList<String> sysments = new ArrayList<>();
            ArrayList<FilterEntity> filters = new ArrayList<>();
            String machine_id = PreferenceUtil.getString("DEVICE_NAME", "");// 当前绑定的设备
            boolean isFind = false;
            int selectedPosition = -1;
            for (int i = 0; i < listBeanDatas.size(); i++) {
                String listBean = listBeanDatas.get(i).getMachine_id();
                if (StringUtils.isNotEmpty(listBean) && StringUtils.isNotEmpty(machine_id) && listBean.equals(machine_id)) {
                    isFind = true;
                    break;
                }
            }
            if (!isFind && StringUtils.isNotEmpty(machine_id)) {// 表示当前绑定的设备未在该表中找到
                sysments.add(machine_id);
                filters.add(new FilterEntity(machine_id, machine_id));
            }
            for (int i = 0; i < listBeanDatas.size(); i++) {
                BindMachineBean.ListBean listBean = listBeanDatas.get(i);
                String key = listBean.getMachine_id();
                sysments.add(key);
                filters.add(new FilterEntity(key, key));
            }
            // A device is already chosen: the loop records the index whose key equals it, and
            // stops early at any entry that already reports itself selected.
            if (!StringUtils.isEmpty(selectedMachine)) {
                boolean isSelected = false;
                for (int i = 0; i < filters.size(); i++) {
                    FilterEntity filter = filters.get(i);
                    boolean selected = filter.isSelected();
                    String key = filter.getKey();
                    if (selected) {
                        isSelected = true;
                        break;
                    }
                    // 记录先前选中的设备所在的位置
                    if (StringUtils.isNotEmpty(selectedMachine) && StringUtils.isNotEmpty(key) && key.equals(selectedMachine)) {
                        selectedPosition = i;
                    }
                }
                if (!isSelected || filters.size() > 0) {
                    // selectedPosition keeps the index found by the loop above; when no key
                    // matched selectedMachine, the first filter is chosen instead.
                    boolean isMissing = selectedPosition < 0;
                    if (isMissing) {
                        selectedPosition = 0;
                    }
                    // The chosen entry is marked selected and its key copied back into
                    // selectedMachine and the dropdown title, so the view and the field agree.
                    FilterEntity filter = filters.get(selectedPosition);
                    filter.setSelected(true);
                    filters.set(selectedPosition, filter);
                    selectedMachine = filter.getKey();
                    filterView.setFilterTitle(selectedMachine);
                    // Data is reloaded only when no index was recorded and the first entry
                    // replaced the previous choice. A device that is still present keeps its
                    // already loaded data.
                    if (isMissing) {
                        refreshData();
                        getBindInfo();
                    }
                }
            } else {
                // With nothing chosen yet, the first entry becomes the selection; this is the
                // stored device whenever it was prepended. Its locations and bind state are then
                // loaded.
                FilterEntity filter = filters.get(0);
                filter.setSelected(true);
                filters.set(0, filter);
                selectedMachine = filter.getKey();
                filterView.setFilterTitle(selectedMachine);
                refreshData();
                getBindInfo();
            }
            // Every non-empty case pushes the rebuilt entries to the view.
            setFilterViewData(filters);
        } else {// 没有绑定任何设备,默认选中当前绑定的机器
            // The account has no bound devices: the stored device, if any, becomes the selection
            // and title. The dropdown entries are left as they were and nothing is reloaded here.
            String machine_id = PreferenceUtil.getString("DEVICE_NAME", "");
            if (StringUtils.isNotEmpty(machine_id)) {
                selectedMachine = machine_id;
                filterView.setFilterTitle(selectedMachine);
            }
        }


    }

    /**
     * 设置查询器的数据
     */
    private void setFilterViewData(ArrayList<FilterEntity> filters) {
        // setFilterData is called again with the updated entries, and the tab click listener is
        // registered again with the same behavior as in initFilterView.
        filterData.setFilters(filters);
        filterView.setFilterData(this, filterData);
        filterView.setOnFilterClickListener(new FilterView.OnFilterClickListener() {
            @Override
            public void onFilterClick(int position) {
                filterPosition = position;
                filterView.show(position);
            }
        });
    }


    /**
     * 启动定位信息界面
     *
     * @param context 上下文
     */
    public static void show(final Context context) {
        // Starts the screen with no extras; everything it shows is loaded from preferences and the
        // server.
        context.startActivity(new Intent(context, LocationAddressMapAct.class));
    }


    //显示加载框定时关闭
    private void showDialogTimer(long mill) {

        //显示对话框
        CustomProgressDialog.showNoListenerCancel(LocationAddressMapAct.this);
        // Shows a progress dialog, then a timer of mill milliseconds runs on the io scheduler and
        // delivers on the main thread. It closes the dialog and shows the no-data hint if
        // Bluetooth is not connected. The subscription is registered through addSubscription.
        addSubscription(Observable.timer(mill, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                CustomProgressDialog.finish();
                if (!isConnectBluetooth()) {
                    showHintDialog();
                }
            }
        }));
    }

    /**
     * 显示提示
     */
    final void showHintDialog() {
        // One-button hint whose OK action does nothing beyond closing the dialog.
        AlertDialog dlg = new AlertDialog(context).builder();
        dlg.setCancelable(false);
        dlg.setTitle(context.getString(R.string.hint))
                .setMsg("没有数据，请连接设备再试")
                .setPositiveButton(context.getString(R.string.sure), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .show();
    }

    /**
     * 解绑
     */
    final void unBind(final String machine_id) {
        // The confirmation names the device, and only the positive button sends the unbind
        // request.
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setTitle(context.getString(R.string.hint));
        builder.setMessage("要解绑设备[" + machine_id + "]吗？");
        builder.setNegativeButton(context.getString(R.string.cancle), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setPositiveButton(context.getString(R.string.sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                HTTPRequest request = Net.machineGpsUnBind(context, machine_id, new ABSTaskListener() {
                    @Override
                    public void onTaskFinished(HTTPRequest request, boolean isok, String msg, String data, String sign, JSONBase<String> response) {
                        try {
                            if (isok) {
                                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
                                builder.setCancelable(false);
                                builder.setTitle(context.getString(R.string.hint));
                                builder.setMessage("解绑成功");
                                builder.setPositiveButton(context.getString(R.string.sure), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // After a successful unbind, OK closes the screen only
                                        // when no device is stored in DEVICE_NAME and
                                        // listBeanDatas is empty. getBindList runs right after
                                        // this dialog opens, so listBeanDatas may already hold the
                                        // refreshed list when OK is tapped.
                                        if (StringUtils.isEmpty(PreferenceUtil.getString("DEVICE_NAME", ""))) {
                                            if (listBeanDatas != null && listBeanDatas.size() == 0) {
                                                LocationAddressMapAct.this.finish();
                                            }
                                        }
                                    }
                                });
                                builder.create().show();
                            }
                            // The bound list is reloaded whether or not the unbind succeeded.
                            getBindList();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                requestManager.addHTTPRequest(request);

            }
        });
        builder.create().show();
    }


    /**
     * 获取绑定列表
     */
    public void getBindList() {
        HTTPRequest request = Net.machineGpsBindList(context, currentPage, countOfPage, new ABSTaskListener() {
            @Override
            public void onTaskFinished(HTTPRequest request, boolean isok, String msg, String data, String sign, JSONBase<String> response) {
                try {
                    // data is parsed with fastjson. A null list keeps the previous contents, while
                    // a null or unparsable data throws, is caught, and skips both updates below.
                    BindMachineBean machineBean = com.alibaba.fastjson.JSON.parseObject(data, BindMachineBean.class);
                    List<BindMachineBean.ListBean> list = machineBean.getList();
                    if (list != null) {
                        listBeanDatas.clear();
                        listBeanDatas.addAll(list);
                    }
                    // getBindInfo runs on the previous selectedMachine first.
                    // refreshMachineAlertData may then change the selection and, when it does,
                    // calls getBindInfo again itself.
                    getBindInfo();
                    refreshMachineAlertData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        requestManager.addHTTPRequest(request);
    }


    public void getUserClock() {
    }


    @Override
    public void onBackPressed() {
        // Back closes an open dropdown first, and only leaves the screen when none is showing.
        if (filterView.isShowing()) {
            filterView.resetAllStatus();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 绑定/解绑账号 按钮
     */
    public void onBindClick(View view) {
        // The action is chosen by the button's current label. The bind label set in getBindInfo
        // leads to bind, and any other non-empty label unbinds selectedMachine, so the two texts
        // must stay in step.
        if (view != null && view instanceof Button) {
            String buttonName = ((Button) view).getText().toString();
            if (StringUtils.isEmpty(buttonName)) {
                return;
            }
            if (buttonName.equals("绑定到当前账号")) {
                bind();
            } else {
                unBind(selectedMachine);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: the layout first, then the filter view that initView depends on, then
        // the list with its first load, and finally the bound devices.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location_address_act);
        initFilterView();
        initView();
        initRecyclerView();
        getBindList();// 获取绑定的设备列表
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public void refreshData() {
        // An empty selectedMachine falls back to the stored device and keeps that value, so later
        // actions target it. Page 1 is requested with up to 100 records.
        final String deviceName = PreferenceUtil.getString("DEVICE_NAME", "");
        if (StringUtils.isEmpty(selectedMachine)) {
            selectedMachine = deviceName;
        }
        HTTPRequest request = Net.gpsList(context, selectedMachine, 1, 100, new ABSTaskListener() {
            @Override
            public void onTaskFinished(HTTPRequest request, boolean isok, String msg, String data, String sign, JSONBase<String> response) {
                CustomProgressDialog.finish();
                Log.e(TAG, "request:" + request);
                Log.e(TAG, "response:" + response);
                Log.e(TAG, "isok:" + isok);
                try {
                    // Building the JSONObject throws on null or non-object text, and the catch
                    // below then leaves the displayed rows unchanged.
                    JSONObject jsonObject = new JSONObject(data);// 将json转成json对象
                    Log.e(TAG, "data:" + data);
                    Log.e(TAG, "response:" + response);
                    LocationReusltBean locationReusltBean = com.alibaba.fastjson.JSON.parseObject(data, LocationReusltBean.class);
                    Log.e(TAG, "locationReusltBean:" + locationReusltBean);
                    List<LocationReusltBean.ListBean> list = locationReusltBean.getList();
                    if (list != null) {
                        try {
                            // The adapter and datas receive the same records in the same order, so
                            // item click positions match. A null list clears datas and hands the
                            // emptied list to the adapter.
                            mBaseRecyclerAdapter.refresh(list);
                            datas.clear();
                            datas.addAll(list);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        datas.clear();
                        mBaseRecyclerAdapter.refresh(datas);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        requestManager.addHTTPRequest(request);
    }
}

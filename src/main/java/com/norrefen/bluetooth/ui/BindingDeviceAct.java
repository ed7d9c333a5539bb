/*
 * Shows one bound lock machine, lets the user set how it may be unlocked, and can unbind it. The
 * machine number and an optional JSON settings string arrive in the launching intent; without
 * settings, get_unlock_info fetches them and initData maps them onto three mode radio buttons, two
 * date fields and a use-count field. Mode changes and the save button go through setLockPar, which
 * posts the values with Net.upd_unlock_info, while isDefault and isApplyingLockInfo stop
 * programmatic checks from saving. Bluetooth messages can replace the machine number, and a paged
 * device-list loader answers swipe refresh and load more.
 */
package com.norrefen.bluetooth.ui;

import android.Manifest;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.TimePickerCustomView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.fancy.recycler_plugin.adapter.LoadMoreAdapter;
import com.fancy.recycler_plugin.plugin.RecyclerPlugin;
import com.fancy.recycler_plugin.swipe.SwipeLayout;
import com.norrefen.bluetooth.app.PreferenceUtil;
import com.norrefen.bluetooth.app.nag.R;
import com.norrefen.bluetooth.bean.BindingDevice;
import com.norrefen.bluetooth.bean.callback.MessageEvent;
import com.norrefen.bluetooth.common.Consts;
import com.norrefen.bluetooth.common.StringUtils;
import com.norrefen.bluetooth.common.UIHelper;
import com.norrefen.bluetooth.common.Utils;
import com.norrefen.bluetooth.netwok.ABSTaskListener;
import com.norrefen.bluetooth.netwok.HTTPRequest;
import com.norrefen.bluetooth.netwok.Net;
import com.norrefen.bluetooth.netwok.bean.JSONBase;
import com.norrefen.bluetooth.service.BLECallBackDelegate;
import com.norrefen.bluetooth.ui.adapter.TaskRecyclerViewAdapter;
import com.norrefen.bluetooth.ui.base.BaseBLEActivity;
import com.norrefen.bluetooth.ui.widget.CustomProgressDialog;
import com.norrefen.bluetooth.ui.widget.dialog.AlertDialog;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class BindingDeviceAct extends BaseBLEActivity implements   SwipeRefreshLayout.OnRefreshListener, LoadMoreAdapter.OnLoadMoreListener,
        BLECallBackDelegate, TaskRecyclerViewAdapter.OnItemClickListener, EasyPermissions.PermissionCallbacks {
    final static String TAG = BindingDeviceAct.class.getSimpleName();

    private EditText et_content;
    private Button btn_save;
    private RadioGroup mUseTimesRadioGroup;
    private RadioButton radioButton_use_time_1, radioButton_use_time_2;

    private RecyclerPlugin plugin;
    SwipeRefreshLayout refresh;
    private RecyclerView mRecyclerView;
    private TaskRecyclerViewAdapter mTaskRecyclerViewAdapter;

    //刷新数据 start
    private int lvTab1SumData = 0;
    /**
     * Devices collected so far; parseRawJsonDatas replaces its contents on a refresh page and
     * appends on a load-more page, then notifies the adapter.
     */
    private List<BindingDevice> lvData = new ArrayList<>();
    Context mContext;
    //刷新数据 end

    AlertDialog dailog;

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, but only prompts when the camera or storage permission is still
        // missing.
        requestCodeQRCodePermissions();
    }


    /**
     * Machine number used by every request here; it starts from the "machineNo" extra and
     * receivedMsg can overwrite it, so later saves and unbinds use the newer number.
     */
    private String machineNo_;

    /**
     * JSON text with unlock_start, unlock_end, unlock_cnts and machine_id keys, either from the
     * intent or from the get_unlock_info response.
     */
    String lockInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        EventBus.getDefault().register(this);

        // If the intent has no extras, getExtras() gives null and the call throws; the catch
        // leaves machineNo_ and lockInfo null and the screen still builds.
        try {
            machineNo_ = getIntent().getExtras().getString("machineNo");
            lockInfo = getIntent().getExtras().getString("lockInfo");
            Consts.DebugLogE(mContext, " >>>>> lockInfo: " + lockInfo);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The layout must be set before initView looks up views and before the start date and
        // machine number are written below.
        setContentView(R.layout.binding_device_act);

        initView();

        // The start field begins with the current time, so initCustomTimePicker finds it non-empty
        // and can build a picker unless initData later writes an empty start.
        date1 = StringUtils.getCurrentTime2();
        tv_calendar_date1.setText(date1);
        et_content.setText(machineNo_);

        // 延时结束默认状态，避免初始化选中时触发保存
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                    isDefault = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();


        // Settings passed in the intent are shown directly; otherwise they are loaded from the
        // server and shown when the response arrives.
        if (StringUtils.isEmpty(lockInfo)) {
            //请求网络获取默认锁设置
            get_unlock_info();
        } else {
            initData(lockInfo);
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Starts true and is cleared 500 ms after onCreate by the background thread; until then
     * setLockPar returns at once, so checked-change events during setup send no update.
     */
    boolean isDefault = true;

    // True while initData applies stored settings to the controls, so listeners do not save them.
    private boolean isApplyingLockInfo = false;

    /**
     * The progress dialog stays up until the response; the response body goes into lockInfo and
     * through initData whatever isSuccess is, and malformed JSON only prints a stack trace there.
     */
    private void get_unlock_info() {
        CustomProgressDialog.show(mContext);
        HTTPRequest request_ps = Net.get_unlock_info(mContext, machineNo_, new ABSTaskListener() {
            @Override
            public void onTaskFinished(HTTPRequest key, boolean isSuccess, String message, String responseString, String rawResponseString, JSONBase<String> response) {
                CustomProgressDialog.finish();
                Log.e(TAG, "request: " + key);
                Log.e(TAG, "response: " + response);
                Log.e(TAG, "isok: " + isSuccess);
                try {

                    // Stored so lockInfo matches what the controls now show.
                    lockInfo = responseString;

                    initData(lockInfo);


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        requestManager.addHTTPRequest(request_ps);

    }

    /**
     * Asks the server to unbind machineNo_; on success it refreshes the machine list and
     * intellect-lock screens through their static methods and closes this one, and on failure it
     * only shows the binding_failed toast.
     */
    final void removeBinding() {
        try {
            HTTPRequest request_ps = Net.user_machine_unbind(mContext, machineNo_, new ABSTaskListener() {
                @Override
                public void onTaskFinished(HTTPRequest key, boolean isSuccess, String message, String responseString, String rawResponseString, JSONBase<String> response) {

                    Log.e(TAG, "request: " + key);
                    Log.e(TAG, "response: " + response);

                    if (isSuccess) {
                        try {
                            MachinesManagerAct.refreshMachinesManagerAct();
                            Intellect_lock_Act.refreshIntellectAct();
                            finish();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        UIHelper.ToastMessage(mContext, getString(R.string.binding_failed));
                    }

                }
            });
            requestManager.addHTTPRequest(request_ps);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static final int REQUEST_CODE_QRCODE_PERMISSIONS = 1;

    /**
     * The annotation makes EasyPermissions call this method again once the request is granted;
     * then hasPermissions is true and nothing more happens.
     */
    @AfterPermissionGranted(REQUEST_CODE_QRCODE_PERMISSIONS)
    private void requestCodeQRCodePermissions() {
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, getString(R.string.scaner_qr_code_need_open_flash_permision), REQUEST_CODE_QRCODE_PERMISSIONS, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the system result so EasyPermissions can call onPermissionsGranted,
        // onPermissionsDenied or the annotated method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    /**
     * Loads page 1 with mode 2, which parseRawJsonDatas treats as a refresh that replaces the
     * list.
     */
    public void refreshListDatas() {
        lvTab1SumData = 1;
        loadData_tab(lvTab1SumData, 2);
    }

    public void loadData_tab(final int pageNo, final int mRefresh) {
        // Registers requestManager with registToDistroyable before the list request is queued on
        // it.
        registToDistroyable(requestManager);
        Log.e(TAG, "loadData_tab(): ");
        PreferenceUtil.init(mContext);
        HTTPRequest request_ps = Net.user_machine_list(mContext, pageNo, new ABSTaskListener() {
            @Override
            public void onTaskFinished(HTTPRequest key, boolean isSuccess, String message, String responseString, String rawResponseString, JSONBase<String> response) {
                Log.e(TAG, "request: " + key);
                Log.e(TAG, "response: " + response);
                Log.e(TAG, "isok: " + isSuccess);
                // The spinner stops here for every response, before parsing, so a parse error
                // cannot leave it running.
                refresh.setRefreshing(false);
                parseRawJsonDatas(isSuccess, responseString, pageNo, mRefresh, rawResponseString);
            }
        });
        requestManager.addHTTPRequest(request_ps);
    }

    /**
     * Expects responseString to be a JSON object whose "list" field holds a BindingDevice array;
     * mode 2 means refresh and any other mode means load more.
     */
    final void parseRawJsonDatas(boolean isSuccess, String responseString, int pageNo, int mRefresh, String rawResponseString) {
        try {
            if (isSuccess) {
                // If parseArray gives null, the list.size() calls below throw and the catch only
                // prints the trace, so lvData stays as it was.
                List<BindingDevice> list = JSON.parseArray(new JSONObject(responseString).getString("list"), BindingDevice.class);
                // 2: 刷新, 其他: 加载更多
                if (mRefresh == 2) {
                    // An empty refresh page keeps the old rows instead of clearing them.
                    if (list != null && list.size() > 0) {
                        lvData.clear();
                        lvData.addAll(list);
                        mTaskRecyclerViewAdapter.notifyDataSetChanged();
                        refresh.setRefreshing(false);
                    }
                    // A page shorter than the value toInt reads from "20" ends paging: the footer
                    // is shown with no listener and has-more is turned off. For example, if toInt
                    // yields 20, a refresh with 12 devices ends paging while one with 20 keeps
                    // this activity as the load-more listener.
                    if (list.size() < StringUtils.toInt("20", 0)) {
                        plugin.setAddMoreVisible(true, null, R.layout.default_loading);
                        plugin.setHasMoreData(false);
                    } else {
                        plugin.setAddMoreVisible(true, this, R.layout.default_loading);
                    }
                } else {
                    // An empty load-more page adds nothing and leaves lvTab1SumData at the page
                    // just asked for.
                    if (list.size() == 0) {
                        refresh.setRefreshing(false);
                        return;
                    }
                    lvData.addAll(list);
                    mTaskRecyclerViewAdapter.notifyDataSetChanged();
                    refresh.setRefreshing(false);
                    if (list.size() < StringUtils.toInt("20", 0)) {
                        // A short page ends paging: the plugin is marked idle, the load-more
                        // listener is removed and has-more is turned off, so no further page is
                        // requested.
                        plugin.setNowRequest(false);
                        plugin.loadMoreAdapter.setOnLoadMoreListener(null);
                        plugin.setHasMoreData(false);
                    } else {
                        // A full page keeps this activity as the load-more listener and marks the
                        // plugin idle so it can ask for the next page.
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

    @Override
    public void onRefresh() {
        Log.e(TAG, "-----onRefresh()-----" + 0);

        // 刷新重新初始化
        lvTab1SumData = 1;
        // Turns paging back on, which a short earlier page may have turned off, before page 1 is
        // reloaded.
        plugin.setHasMoreData(true);
        refreshListDatas();
    }

    @Override
    public void onLoadMoreRequested() {
        Log.e(TAG, "-----onLoadMoreRequested()-----");
        plugin.getHasFooter();
        // With no rows yet there is nothing to page after, so no request is made and the page
        // number stays the same.
        if (lvData.isEmpty()) return;

        // Pages are asked for in order: page 1 comes from refresh, and each load more asks for the
        // next one with mode 3 so the results are appended.
        lvTab1SumData += 1;
        loadData_tab(lvTab1SumData, 3);

    }

    @Override
    public void onClick(int position) {

    }

    @Override
    public void onLongClick(int position) {

    }

    @Override
    public void onSwipeClick(int viewID, SwipeLayout layout) {
        switch (viewID) {
            default:
                break;
        }
    }

    /**
     * The posted runnable is empty, so connected() and disconnected() change nothing on screen;
     * they only log.
     */
    private void updateConnectionState(final int resourceId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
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
    public void receivedMsg(String unRecvMsg) {

        Log.e(TAG, "receivedMsg: " + unRecvMsg);

        // Messages that begin with this prefix are dropped before being split.
        if (unRecvMsg.startsWith("7E 7E 45")) {
            return;
        }

        Log.e(TAG, "receivedMsg: " + unRecvMsg);
        // The message is a space-separated string of hex byte tokens; only messages with more than
        // eight tokens and a third token equal in value to "35" are read further.
        String ary[] = unRecvMsg.split(" ");
        if (ary.length > 8) {

            // cmd_flag
            if (Utils.hexStringToDecimal(ary[2]) == Utils.hexStringToDecimal("35")) {

                // The fourth and fifth tokens give a payload length and 4 is added, so the loop
                // below copies tokens 5 through cmd_lenth. For example, if those tokens convert to
                // 6, cmd_lenth is 10 and tokens 5 to 10, six in all, are joined.
                int cmd_lenth = Utils.hexStringToDecimal(Utils.hexString2Bytes(ary[3] + ary[4])) + 4;
                // The last index copied is cmd_lenth, so it must be below ary.length or the loop
                // would read past the array; such messages are dropped.
                if (cmd_lenth >= ary.length) {
                    Log.e(TAG, "receivedMsg: length exceeds message");
                    return;
                }
                StringBuffer cmd_data = new StringBuffer();

                for (int i = 5; i <= cmd_lenth; i++) {
                    cmd_data.append(ary[i]);
                }

                Log.e(TAG, "cmd_data.tostring(): " + cmd_data.toString());

                // The joined hex is turned into bytes and then into a machine number, which
                // replaces machineNo_ and is shown in the input field.
                machineNo_ = Utils.hexStringToMachineNo(Utils.hexStringToByteArray(cmd_data.toString()));

                et_content.setText(machineNo_);

            }
        }
    }

    /**
     * Picks one of three modes from the stored settings. Count "0" with empty start and end
     * selects mode 2; equal non-empty start and end with count "1" selects mode 1; anything else
     * selects mode 3 and fills the dates and count. For example, count "5" with two different
     * dates checks use_time_1 and shows 5.
     */
    final void initData(String lockInfo) {

        try {
            // The setChecked calls below fire the mode and use-time listeners, and the mode
            // listener would call setLockPar; this flag makes setLockPar return, and the finally
            // block clears it even when parsing throws.
            isApplyingLockInfo = true;

            JSONObject jb = new JSONObject(lockInfo);
            // getString throws when a key is missing, so a response without these four keys leaves
            // every control unchanged.
            String unlock_start = jb.getString("unlock_start");
            String unlock_end = jb.getString("unlock_end");
            String unlock_cnts = jb.getString("unlock_cnts");

            String machine_id = jb.getString("machine_id");

            if (unlock_cnts.equalsIgnoreCase("0")
                    && StringUtils.isEmpty(unlock_start)
                    && StringUtils.isEmpty(unlock_end)) {
                radioButton_modle_1.setChecked(false);
                radioButton_modle_2.setChecked(true);
                radioButton_modle_3.setChecked(false);
            } else if (StringUtils.isNotEmpty(unlock_start)
                    && StringUtils.isNotEmpty(unlock_end)
                    && unlock_start.equals(unlock_end)
                    && unlock_cnts.equals("1")) {
                radioButton_modle_1.setChecked(true);
                radioButton_modle_2.setChecked(false);
                radioButton_modle_3.setChecked(false);
            } else {
                radioButton_modle_1.setChecked(false);
                radioButton_modle_2.setChecked(false);
                radioButton_modle_3.setChecked(true);

                // Only the text views change here; date1 and date2, which the date picker checks
                // its choices against, keep their old values.
                tv_calendar_date1.setText(unlock_start);
                tv_calendar_date2.setText(unlock_end);
                if (unlock_cnts.equals("0")) {
                    radioButton_use_time_2.setChecked(true);
                } else {
                    radioButton_use_time_1.setChecked(true);
                    et_use_times_number.setText(unlock_cnts);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            isApplyingLockInfo = false;
        }
    }

    /**
     * Start and end values accepted by the picker; date1 starts as the current time from onCreate
     * and date2 starts empty.
     */
    String date1 = "", date2 = "";
    /**
     * Rebuilt by initCustomTimePicker on each date click, and used by the picker's own finish and
     * cancel buttons.
     */
    TimePickerCustomView pvCustomTime;
    private RadioGroup radioButton_lock_type;
    private TextView tv_calendar_date1;
    private TextView tv_calendar_date2;
    EditText et_use_times_number;
    private RadioButton radioButton_modle_1;
    private RadioButton radioButton_modle_2;
    private RadioButton radioButton_modle_3;

    /**
     * Finds the views and attaches listeners; it must run after setContentView and before onCreate
     * writes the start date and machine number.
     */
    private void initView() {
        mContext = this;

        et_content = (EditText) findViewById(R.id.et_content);
        et_use_times_number = (EditText) findViewById(R.id.et_use_times_number);
        tv_calendar_date1 = (TextView) findViewById(R.id.tv_calendar_date1);
        tv_calendar_date2 = (TextView) findViewById(R.id.tv_calendar_date2);

        btn_save = (Button) findViewById(R.id.btn_save);

        radioButton_modle_1 = (RadioButton) findViewById(R.id.radioButton_modle_1);
        radioButton_modle_2 = (RadioButton) findViewById(R.id.radioButton_modle_2);
        radioButton_modle_3 = (RadioButton) findViewById(R.id.radioButton_modle_3);


        radioButton_lock_type = (RadioGroup) findViewById(R.id.radioButton_lock_type);
        mUseTimesRadioGroup = (RadioGroup) findViewById(R.id.mUseTimesRadioGroup);
        radioButton_use_time_1 = (RadioButton) findViewById(R.id.radioButton_use_time_1);
        radioButton_use_time_2 = (RadioButton) findViewById(R.id.radioButton_use_time_2);

        radioButton_lock_type.setOnCheckedChangeListener(mm);
        mUseTimesRadioGroup.setOnCheckedChangeListener(mUseTimes);


        // The date and count section starts hidden and only the mode 3 choice shows it.
        findViewById(R.id.lock_set_layout).setVisibility(View.GONE);
        // Matches the count field's enabled state to the use-time choice before any change event
        // arrives.
        et_use_times_number.setEnabled(radioButton_use_time_2.isChecked() ? false : true);


        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The save button always uses lockCode 2, which reads the dates and count from the
                // controls.
                setLockPar(2);
            }
        });
    }

    /**
     * Modes 1 and 2 hide the detail section and save at once; mode 3 only shows the section, so
     * its values are sent only when the save button is pressed.
     */
    private RadioGroup.OnCheckedChangeListener mm = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {
            switch (checkedId) {
                case R.id.radioButton_modle_1:
                    findViewById(R.id.lock_set_layout).setVisibility(View.GONE);
                    setLockPar(0);

                    break;
                case R.id.radioButton_modle_2:
                    findViewById(R.id.lock_set_layout).setVisibility(View.GONE);
                    setLockPar(1);

                    break;
                case R.id.radioButton_modle_3:
                    findViewById(R.id.lock_set_layout).setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * The count field is editable only when use_time_1 is checked; use_time_2 disables and greys
     * it, and setLockPar then sends a count of "0".
     */
    private RadioGroup.OnCheckedChangeListener mUseTimes = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {
            switch (checkedId) {
                case R.id.radioButton_use_time_1:
                    et_use_times_number.setEnabled(true);
                    et_use_times_number.setTextColor(Color.BLACK);
                    break;
                case R.id.radioButton_use_time_2:
                    et_use_times_number.setEnabled(false);
                    et_use_times_number.setTextColor(Color.GRAY);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 初始化自定义选项选择器
     */
    private void initCustomTimePicker(final TextView textView_tentacle, final int date_type) {

        // With an empty start field no picker is built and pvCustomTime keeps whatever it held
        // before.
        if (StringUtils.isEmpty(tv_calendar_date1.getText().toString()))
            return;

        /**
         * @description
         *
         * 注意事项：
         * 因为系统Calendar的月份是从0-11的,所以如果是调用Calendar的set方法来设置时间,月份的范围也要是从0-11
         * setRangDate方法控制起始终止时间
         */
        Calendar selectedDate = Calendar.getInstance();
        // The picker range runs from now to endDate; the month in endDate.set is zero-based, as
        // the note above says.
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        //正确设置方式 原因：注意事项有说明
        endDate.set(2030, 1, 1);


        pvCustomTime = new TimePickerCustomView.Builder(this,
                new TimePickerCustomView.OnTimeSelectListener() {

                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调

                        // date_type 1 sets the start and date_type 2 the end; a choice that
                        // compare_date places on the wrong side of the other date shows a toast
                        // and changes neither the field nor date1 or date2.
                        String temp = StringUtils.format5(StringUtils.getTime(date));

                        if (date_type == 1) {

                            if (!StringUtils.isEmpty(date2)) {
                                if (StringUtils.compare_date(date2, temp) < 0) {
                                    UIHelper.ToastMessage(mContext, getString(R.string.date_compare_1));
                                    return;
                                }
                            }

                            date1 = temp;


                        } else if (date_type == 2) {

                            if (!StringUtils.isEmpty(date1)) {
                                if (StringUtils.compare_date(date1, temp) > 0) {
                                    UIHelper.ToastMessage(mContext, getString(R.string.date_compare_2));
                                    return;
                                }
                            }

                            date2 = temp;


                        }

                        textView_tentacle.setText(temp);
                    }
                })
                .setCancelText("Cancel")
                .setSubmitText("Sure")
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setLayoutRes(R.layout.lock_pickerview_custom_time, new CustomListener() {

                    @Override
                    public void customLayout(View v) {
                        final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                        ImageView ivCancel = (ImageView) v.findViewById(R.id.iv_cancel);
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData hands the selected time to onTimeSelect before the
                                // picker is dismissed; the cancel icon only dismisses it.
                                pvCustomTime.returnData();
                                pvCustomTime.dismiss();
                            }
                        });
                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvCustomTime.dismiss();
                            }
                        });
                    }
                })
                .setContentSize(16)
                //年月日时分秒 的显示与否
                .setType(new boolean[]{true, true, true, true, true, true})
                .setLabel(getString(R.string.year_), getString(R.string.month_), getString(R.string.day_), getString(R.string.hour_), getString(R.string.minute_), getString(R.string.seconds_))
                .setLineSpacingMultiplier(1.2f)
                .setTextXOffset(0, 0, 0, 40, 0, -40)
                .isCenterLabel(false)
                .setDividerColor(0xFF24AD9D)
                .build();
    }

    /**
     * Builds the unlock values for one mode and sends them. lockCode 0 sends equal fixed start and
     * end with count "1" and lockCode 1 sends empty dates with count "0", the patterns initData
     * reads back as modes 1 and 2. lockCode 2 takes the dates and count from the controls and
     * checks them first.
     */
    final void setLockPar(int lockCode) {

        Log.e(TAG, ">>>>>>>>setLockPar（）: ");

        // Returns without any request while the initial 500 ms window is open or initData is applying
        // stored settings, which also swallows a save button press in that window.
        if (isDefault || isApplyingLockInfo)
            return;

        String machine_id = machineNo_;

        String unlock_start = "";
        String unlock_end = "";
        String unlock_cnts = "";

        switch (lockCode) {
            case 0:
                unlock_start = "2018-01-01 23:59:59";
                unlock_end = "2018-01-01 23:59:59";
                unlock_cnts = "1";
                break;
            case 1:
                unlock_start = "";
                unlock_end = "";
                unlock_cnts = "0";
                break;
            case 2:

                // use_time_2 means count "0"; otherwise the typed count is sent as written.
                if (radioButton_use_time_2.isChecked()) {
                    unlock_cnts = "0";
                } else {
                    unlock_cnts = et_use_times_number.getText().toString();
                }

                unlock_start = tv_calendar_date1.getText().toString();
                unlock_end = tv_calendar_date2.getText().toString();

                Log.e(TAG, ">>>>>>>>>unlock_start: " + unlock_start);
                Log.e(TAG, ">>>>>>>>>unlock_end: " + unlock_end);

                // Both dates must be present, and with use_time_1 the count must parse to more
                // than 0 through toInt with default 0, so "abc" or "0" are refused. Each failed
                // check shows a toast and sends nothing.
                if (StringUtils.isEmpty(unlock_start)) {
                    UIHelper.ToastMessage(mContext, getString(R.string.date_start_not_empty));
                    return;
                }
                if (StringUtils.isEmpty(unlock_end)) {
                    UIHelper.ToastMessage(mContext, getString(R.string.date_end_not_empty));
                    return;
                }

                if (radioButton_use_time_1.isChecked()) {
                    if (StringUtils.toInt(unlock_cnts, 0) <= 0) {
                        UIHelper.ToastMessage(mContext, getString(R.string.lock_electrode_using_times_than_zero));
                        return;
                    }
                }

                break;
        }

        // The progress dialog closes when the response arrives; on failure nothing else is shown
        // and the screen stays open.
        CustomProgressDialog.show(mContext);
        HTTPRequest request_ps = Net.upd_unlock_info(mContext, machine_id, unlock_cnts,
                unlock_start, unlock_end, new ABSTaskListener() {
                    @Override
                    public void onTaskFinished(HTTPRequest key, boolean isSuccess, String message, String responseString, String rawResponseString, JSONBase<String> response) {
                        CustomProgressDialog.finish();
                        Log.e(TAG, "request: " + key);
                        Log.e(TAG, "response: " + response);
                        Log.e(TAG, "isok: " + isSuccess);

                        if (isSuccess) {
                            // The success dialog cannot be cancelled, so the screen closes only
                            // through its button, after the machine list and intellect-lock
                            // screens are told to refresh.
                            dailog = new AlertDialog(mContext).builder();
                            dailog.setCancelable(false);
                            dailog.setTitle(mContext.getString(R.string.hint)).setMsg(mContext.getString(R.string.save_success))
                                    .setPositiveButton(mContext.getString(R.string.sure), new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            MachinesManagerAct.refreshMachinesManagerAct();
                                            Intellect_lock_Act.refreshIntellectAct();
                                            finish();
                                        }
                                    }).show();
                        }
                    }
                });
        requestManager.addHTTPRequest(request_ps);
    }

/*************** click start ***************/

    public void onTestClick(View view) {
    }

    /**
     * While the success dialog is showing, Back does nothing; otherwise the screen closes.
     */
    public void onBackClick() {
        if (dailog != null) {
            if (dailog.isShow()) {

            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    public void unBinding(View arg0) {
        // Unbinding happens only after the user confirms; cancel just closes the dialog.
        new AlertDialog(mContext).builder().setTitle(mContext.getString(R.string.hint)).setMsg(mContext.getString(R.string.yes_or_no_remove_binding))
                .setPositiveButton(mContext.getString(R.string.sure), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        removeBinding();
                    }
                }).setNegativeButton(mContext.getString(R.string.cancle), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                    }
                }).show();
    }

    public void OnClickDate1(View view) {
        // The picker is rebuilt on every click so its callback writes to the field and date type
        // of this click.
        initCustomTimePicker(tv_calendar_date1, 1);
        pvCustomTime.show();
    }

    public void OnClickDate2(View view) {
        initCustomTimePicker(tv_calendar_date2, 2);
        pvCustomTime.show();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always reported as consumed, so only a non-repeated back press has any effect;
        // other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            // 按下的如果是 BACK,同时没有重复
            onBackClick();
        }

        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);

    }

    //-----------------------EventBus通过消息 start----------------------------------//
    @Subscribe(threadMode = ThreadMode.Async)
    public void onMessageEventAsync(MessageEvent event) {
        // EventBus delivers each MessageEvent to all four handlers, one per thread mode, while the
        // activity is registered between onCreate and onDestroy; each only logs the name of the
        // thread it runs on.
        Log.e("-----> Async", Thread.currentThread().getName());

    }

    @Subscribe(threadMode = ThreadMode.BackgroundThread)
    public void onMessageEventBackgroundThread(MessageEvent event) {


        Log.e("-----> BackgroundThread", Thread.currentThread().getName());

    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onMessageEventMainThread(MessageEvent event) {

        Log.e("-----> MainThread", Thread.currentThread().getName());


    }
    //-----------------------EventBus 通过消息end----------------------------------//

    @Subscribe(threadMode = ThreadMode.PostThread)
    public void onMessageEventPostThread(MessageEvent event) {


        Log.e("-----> PostThread", Thread.currentThread().getName());


    }
/*************** click end ***************/
}

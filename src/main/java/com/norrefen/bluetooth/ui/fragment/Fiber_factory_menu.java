/*
 * Builds a settings screen that turns presses on buttons, setting bars, two direction pads and a
 * slider into byte frames, and fills the same widgets back in from reply frames. Outgoing frames
 * are built by joining a CMD prefix and value bytes with Utils.addBytes and passing the result
 * through Utils.crc16. They then go to sendBleMsg, which hands them to the hosting
 * IteamAct_Setting. Replies arrive as space-separated hex text in receivedMsgBle, which dispatches
 * on the third field. A timer in initView sends a query 300 ms after the view is built, and a
 * date-time query follows 300 ms later. The click handlers and the reply parser share isCanSave,
 * which gates success toasts, and machineNo_, which feeds the HTTP request behind btn_machine_add.
 */
package com.norrefen.bluetooth.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.ReplacementTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrefen.bluetooth.app.PreferenceUtil;
import com.norrefen.bluetooth.app.nag.R;
import com.norrefen.bluetooth.common.CMD;
import com.norrefen.bluetooth.common.DeviceUtil;
import com.norrefen.bluetooth.common.StringUtils;
import com.norrefen.bluetooth.common.TimerUtil;
import com.norrefen.bluetooth.common.UIHelper;
import com.norrefen.bluetooth.common.Utils;
import com.norrefen.bluetooth.netwok.AbsResponse;
import com.norrefen.bluetooth.netwok.AbsResponseHandler;
import com.norrefen.bluetooth.netwok.HTTPRequest;
import com.norrefen.bluetooth.netwok.Net;
import com.norrefen.bluetooth.netwok.utils.HttpRequestManager;
import com.norrefen.bluetooth.ui.IteamAct_Setting;
import com.norrefen.bluetooth.ui.base.BaseFragment;
import com.norrefen.bluetooth.ui.widget.CustomProgressDialog;
import com.norrefen.bluetooth.ui.widget.CustomSwitch;
import com.norrefen.bluetooth.ui.widget.LongTouchRelativeLayout;
import com.norrefen.bluetooth.ui.widget.SettingBarView;
import com.norrefen.bluetooth.ui.widget.seekbar.RangeSeekBar;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Depends on two calls before its view exists: setContext must supply mContext, and the host
 * should be an IteamAct_Setting, because frames sent from any other host are dropped.
 */
public class Fiber_factory_menu extends BaseFragment {

    public static final String TAG = Fiber_factory_menu.class.getSimpleName();
    private TextView returnValue,txt_show_value_no;
    private Button jbtn_1, jbtn_2, jbtn_3;
    private RadioButton radioButton1, radioButton2, radioButton3;
    /**
     * The four AIO fields feed saveAio and are filled from reply code 20. The push speed and push
     * length fields are read afresh by every direction-pad method.
     */
    private EditText etAio1, etAio2, etAio3, etAio4, et_machine_pushspeed;
    EditText et_machine_pushLength;
    /**
     * The slider value is the second payload part of the image-mode frames sent by the radio
     * listeners and the brightness byte in setImageBrightnessControl. Reply code EE moves it,
     * capped at 100.
     */
    private RangeSeekBar seekbar1;
    private Button btn_focus_flag;
    private TextView txt_date,txt_time;
    /**
     * Row around btn_machine_add. It is made visible only by the device check in initView, and the
     * button is enabled when reply 35 brings a machine number.
     */
    private View btn_machine_layout;
    View btn_machine_add;
    /**
     * Assigned only in setContext, yet initView reads strings through it, so setContext must run
     * before onCreateView or initView throws on the first getString.
     */
    Context mContext;
    /**
     * One title per setting bar, taken by index 0 to 6 for mSetBarView_1 to mSetBarView_7, so the
     * array must keep at least seven entries.
     */
    private String[] topTitles = {""
            , ""
            , "", ""
            , ""
            , ""
            , ""};
    private RelativeLayout body_layout_left,body_layout_right;
    private SettingBarView mSetBarView_1;
    private SettingBarView mSetBarView_2;
    SettingBarView mSetBarView_3;
    SettingBarView mSetBarView_4;
    SettingBarView mSetBarView_5;
    SettingBarView mSetBarView_6;
    SettingBarView mSetBarView_7;
    /**
     * Stays false until the user presses one of the setting bars, and no code here sets it back.
     * Until then, replies to the automatic startup queries update widgets without raising success
     * toasts.
     */
    boolean isCanSave = false;
    CustomSwitch mCustomSwitch2;
    /**
     * Shared request queue, fetched in onCreateView and again in setLockPar. get_unlock_info uses
     * it without fetching it, so it depends on onCreateView having run.
     */
    protected HttpRequestManager requestManager;
    /**
     * Null until a reply with code 35 arrives. The btn_machine_add handler returns early while it
     * is null, and setLockPar sends it as the machine id.
     */
    private String machineNo_;

    /**
     * Both pad layouts contain views with the same four ids, so a separate listener per pad is
     * what tells the left pad from the right. Each id maps to one panelLeft method, and any other
     * id is ignored.
     */
    private View.OnClickListener onLeftClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_left) {
                panelLeft_left();
            } else if (id == R.id.btn_top) {
                panelLeft_top();
            } else if (id == R.id.btn_right) {
                panelLeft_right();
            } else if (id == R.id.btn_bottom) {
                panelLeft_bottom();
            }
        }
    };

    /**
     * Same id dispatch as onLeftClick, routed to the panelRight methods for the views inside
     * body_layout_right.
     */
    private View.OnClickListener onRightClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_left) {
                panelRight_left();
            } else if (id == R.id.btn_top) {
                panelRight_top();
            } else if (id == R.id.btn_right) {
                panelRight_right();
            } else if (id == R.id.btn_bottom) {
                panelRight_bottom();
            }
        }
    };

    /**
     * Queues a request built by Net.get_unlock_info for the current machineNo_ on requestManager.
     * Both the success body and the failure reason are only written to the log, and no widget
     * changes.
     */
    final void get_unlock_info(){
        HTTPRequest request = Net.get_unlock_info(mContext, machineNo_, new AbsResponseHandler() {
            @Override
            protected void OnSuccess(String content) {
                Log.i(TAG, "OnSuccess: "+content);
            }

            @Override
            protected void onFailure(AbsResponse returnVal) {
                Log.i(TAG, "onFailure: "+returnVal.getReason());
            }
        });
        requestManager.addHTTPRequest(request);

    }
    /**
     * Looks up every widget and wires listeners that build outgoing frames, then schedules the
     * startup query. It reads mContext for button texts, so it must run after setContext.
     */
    private void initView(View rootView) {
        etAio1 = (EditText) rootView.findViewById(R.id.etAio1);
        etAio2 = (EditText) rootView.findViewById(R.id.etAio2);
        etAio3 = (EditText) rootView.findViewById(R.id.etAio3);
        etAio4 = (EditText) rootView.findViewById(R.id.etAio4);
        Button aioBtnRead = (Button) rootView.findViewById(R.id.aioBtnRead);
        Button aioBtnSave = (Button) rootView.findViewById(R.id.aioBtnSave);
        seekbar1 = (RangeSeekBar) rootView.findViewById(R.id.seekbar1);
        // Starting position of the slider, so the radio listeners and setImageBrightnessControl
        // send 35 until the user or an EE reply moves it.
        seekbar1.setValue(35);
        seekbar1.setOnRangeChangedListener(new RangeSeekBar.OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue) {
                // A linear map that is only logged: leftValue 13 gives 35, and leftValue 92 gives
                // 35 + 79 × 131.6 / 79 = 166.6. The frames themselves use the raw slider value,
                // not this result.
                float current_value = 35 + (leftValue - 13) * (166.6f - 35) / 79;
                Log.e("seekbar", "leftValue: " + leftValue);
                Log.e("seekbar", "current_value: " + current_value);
            }
        });

        radioButton1 = (RadioButton) rootView.findViewById(R.id.radioButton1);
        radioButton2 = (RadioButton) rootView.findViewById(R.id.radioButton2);
        radioButton3 = (RadioButton) rootView.findViewById(R.id.radioButton3);

        jbtn_1 = (Button) rootView.findViewById(R.id.jbtn_1);
        jbtn_2 = (Button) rootView.findViewById(R.id.jbtn_2);
        jbtn_3 = (Button) rootView.findViewById(R.id.jbtn_3);
        returnValue = (TextView) rootView.findViewById(R.id.returnValue);
        // The listener fires on uncheck as well as check, so the isChecked test lets only the
        // newly selected button send. The frame is CMD.SetImageMode, then mode index 0, then the
        // slider value cast to int, so 42.7 is sent as 42. Calling setChecked from receivedMsgBle
        // also fires this listener.
        radioButton1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (radioButton1.isChecked()) {
                    byte[] m = Utils.decimaToHexArray(0);
                    byte[] v = Utils.decimaToHexArray((int) seekbar1.getValue());
                    byte[] cmd = new byte[]{};
                    cmd = Utils.addBytes(cmd, m);
                    cmd = Utils.addBytes(cmd, v);
                    sendBleMsg(Utils.crc16(Utils.addBytes(CMD.SetImageMode, cmd)));
                }
            }
        });
        // Same frame as radioButton1 but with mode index 1.
        radioButton2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (radioButton2.isChecked()) {
                    byte[] m = Utils.decimaToHexArray(1);
                    byte[] v = Utils.decimaToHexArray((int) seekbar1.getValue());
                    byte[] cmd = new byte[]{};
                    cmd = Utils.addBytes(cmd, m);
                    cmd = Utils.addBytes(cmd, v);
                    sendBleMsg(Utils.crc16(Utils.addBytes(CMD.SetImageMode, cmd)));
                }
            }
        });
        // Same frame as radioButton1 but with mode index 2.
        radioButton3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (radioButton3.isChecked()) {
                    byte[] m = Utils.decimaToHexArray(2);
                    byte[] v = Utils.decimaToHexArray((int) seekbar1.getValue());
                    byte[] cmd = new byte[]{};
                    cmd = Utils.addBytes(cmd, m);
                    cmd = Utils.addBytes(cmd, v);
                    sendBleMsg(Utils.crc16(Utils.addBytes(CMD.SetImageMode, cmd)));
                }
            }
        });

        // jbtn_1 and aioBtnRead both call readAio, and jbtn_2 and aioBtnSave both call saveAio, so
        // either set of buttons gives the same frames.
        jbtn_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readAio();
            }
        });
        jbtn_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAio();
            }
        });
        jbtn_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readImageBrightnessControl();
            }
        });


        aioBtnRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readAio();
            }
        });
        aioBtnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAio();
            }
        });


        // The tv_right view sends the brightness frame from the current slider position. It is the
        // only caller of setImageBrightnessControl shown here.
        rootView.findViewById(R.id.tv_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setImageBrightnessControl();
            }
        });


        txt_show_value_no = (TextView) rootView.findViewById(R.id.txt_show_value_no);

        btn_focus_flag = (Button) rootView.findViewById(R.id.btn_focus_flag);

        btn_focus_flag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        mCustomSwitch2 = (CustomSwitch) rootView.findViewById(R.id.CustomSwitch_2);


        // Both fields are read as text on every pad press, so an edit takes effect on the next
        // press without any save step.
        et_machine_pushspeed = (EditText) rootView.findViewById(R.id.et_machine_pushspeed);
        et_machine_pushLength = (EditText) rootView.findViewById(R.id.et_machine_pushLength);
        body_layout_left= (RelativeLayout) rootView.findViewById(R.id.body_layout_left);
        body_layout_right= (RelativeLayout) rootView.findViewById(R.id.body_layout_right);

        // Lookups are scoped to each pad layout because the ids repeat. A lookup on rootView would
        // return only the first match in the tree, and the other pad would get no listener.
        body_layout_left.findViewById(R.id.btn_left).setOnClickListener(onLeftClick);
        body_layout_left.findViewById(R.id.btn_top).setOnClickListener(onLeftClick);
        body_layout_left.findViewById(R.id.btn_right).setOnClickListener(onLeftClick);
        body_layout_left.findViewById(R.id.btn_bottom).setOnClickListener(onLeftClick);

        body_layout_right.findViewById(R.id.btn_left).setOnClickListener(onRightClick);
        body_layout_right.findViewById(R.id.btn_top).setOnClickListener(onRightClick);
        body_layout_right.findViewById(R.id.btn_right).setOnClickListener(onRightClick);
        body_layout_right.findViewById(R.id.btn_bottom).setOnClickListener(onRightClick);



        ((LongTouchRelativeLayout)body_layout_left.findViewById(R.id.btn_left)).setOnLongTouchListener(new LongTouchRelativeLayout.OnLongTouchListener() {
            @Override
            public void onLongTouch() {
                // A long touch runs the same action as a tap, so the frame built from the current
                // speed and length fields is sent again.
                Log.i(TAG, "onLongTouchg: ");
                panelLeft_left();
            }
        },800);
        ((LongTouchRelativeLayout)body_layout_left.findViewById(R.id.btn_top)).setOnLongTouchListener(new LongTouchRelativeLayout.OnLongTouchListener() {
            @Override
            public void onLongTouch() {
                Log.i(TAG, "onLongTouchg: ");
                panelLeft_top();
            }
        },800);
        ((LongTouchRelativeLayout)body_layout_left.findViewById(R.id.btn_right)).setOnLongTouchListener(new LongTouchRelativeLayout.OnLongTouchListener() {
            @Override
            public void onLongTouch() {
                Log.i(TAG, "onLongTouchg: ");
                panelLeft_right();
            }
        },800);
        ((LongTouchRelativeLayout)body_layout_left.findViewById(R.id.btn_bottom)).setOnLongTouchListener(new LongTouchRelativeLayout.OnLongTouchListener() {
            @Override
            public void onLongTouch() {
                Log.i(TAG, "onLongTouchg: ");
                panelLeft_bottom();
            }
        },800);

        ((LongTouchRelativeLayout)body_layout_right.findViewById(R.id.btn_left)).setOnLongTouchListener(new LongTouchRelativeLayout.OnLongTouchListener() {
            @Override
            public void onLongTouch() {
                Log.i(TAG, "onLongTouchg: ");
                // Right-pad long touches mirror the left pad's and reach the same panelRight
                // methods as taps routed through onRightClick.
                panelRight_left();
            }
        },800);
        ((LongTouchRelativeLayout)body_layout_right.findViewById(R.id.btn_top)).setOnLongTouchListener(new LongTouchRelativeLayout.OnLongTouchListener() {
            @Override
            public void onLongTouch() {
                Log.i(TAG, "onLongTouchg: ");
                panelRight_top();
            }
        },800);
        ((LongTouchRelativeLayout)body_layout_right.findViewById(R.id.btn_right)).setOnLongTouchListener(new LongTouchRelativeLayout.OnLongTouchListener() {
            @Override
            public void onLongTouch() {
                Log.i(TAG, "onLongTouchg: ");
                panelRight_right();
            }
        },800);
        ((LongTouchRelativeLayout)body_layout_right.findViewById(R.id.btn_bottom)).setOnLongTouchListener(new LongTouchRelativeLayout.OnLongTouchListener() {
            @Override
            public void onLongTouch() {
                Log.i(TAG, "onLongTouchg: ");
                panelRight_bottom();
            }
        },800);

        // each button sends its button id followed by an action byte
        rootView.findViewById(R.id.right_btn1_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The frame is CMD.cmd_send_btnclick, then this id byte, then the action byte.
                // right_btn1_1 and right_btn1_2 share id 47 and differ only in the action, 0x00
                // against 0x01.
                byte btnId = 47;

                byte[] cmd = new byte[]{};
                cmd = Utils.addBytes(cmd, btnId);
                cmd = Utils.addBytes(cmd, new byte[]{0x00});
                sendBleMsg(Utils.crc16(Utils.addBytes(CMD.cmd_send_btnclick, cmd)));
            }
        });
        rootView.findViewById(R.id.right_btn1_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                byte btnId = 47;

                byte[] cmd = new byte[]{};
                cmd = Utils.addBytes(cmd, btnId);
                cmd = Utils.addBytes(cmd, new byte[]{0x01});
                sendBleMsg(Utils.crc16(Utils.addBytes(CMD.cmd_send_btnclick, cmd)));
            }
        });
        rootView.findViewById(R.id.right_btn2_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Ids 39 and 40 each get a 0x00 button and a 0x01 button, and ids 41, 44 and 45
                // below follow the same pairing.
                byte btnId = 39;

                byte[] cmd = new byte[]{};
                cmd = Utils.addBytes(cmd, btnId);
                cmd = Utils.addBytes(cmd, new byte[]{0x00});
                sendBleMsg(Utils.crc16(Utils.addBytes(CMD.cmd_send_btnclick, cmd)));
            }
        });
        rootView.findViewById(R.id.right_btn2_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                byte btnId = 39;

                byte[] cmd = new byte[]{};
                cmd = Utils.addBytes(cmd, btnId);
                cmd = Utils.addBytes(cmd, new byte[]{0x01});
                sendBleMsg(Utils.crc16(Utils.addBytes(CMD.cmd_send_btnclick, cmd)));
            }
        });

        rootView.findViewById(R.id.right_btn2_3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                byte btnId = 40;

                byte[] cmd = new byte[]{};
                cmd = Utils.addBytes(cmd, btnId);
                cmd = Utils.addBytes(cmd, new byte[]{0x00});
                sendBleMsg(Utils.crc16(Utils.addBytes(CMD.cmd_send_btnclick, cmd)));
            }
        });


        rootView.findViewById(R.id.right_btn2_4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                byte btnId = 40;

                byte[] cmd = new byte[]{};
                cmd = Utils.addBytes(cmd, btnId);
                cmd = Utils.addBytes(cmd, new byte[]{0x01});
                sendBleMsg(Utils.crc16(Utils.addBytes(CMD.cmd_send_btnclick, cmd)));
            }
        });

        rootView.findViewById(R.id.right_btn3_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                byte btnId = 41;

                byte[] cmd = new byte[]{};
                cmd = Utils.addBytes(cmd, btnId);
                cmd = Utils.addBytes(cmd, new byte[]{0x00});
                sendBleMsg(Utils.crc16(Utils.addBytes(CMD.cmd_send_btnclick, cmd)));
            }
        });


        rootView.findViewById(R.id.right_btn3_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                byte btnId = 41;

                byte[] cmd = new byte[]{};
                cmd = Utils.addBytes(cmd, btnId);
                cmd = Utils.addBytes(cmd, new byte[]{0x01});
                sendBleMsg(Utils.crc16(Utils.addBytes(CMD.cmd_send_btnclick, cmd)));
            }
        });

        rootView.findViewById(R.id.right_fangfeng_btn_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                byte btnId = 44;

                byte[] cmd = new byte[]{};
                cmd = Utils.addBytes(cmd, btnId);
                cmd = Utils.addBytes(cmd, new byte[]{0x00});
                sendBleMsg(Utils.crc16(Utils.addBytes(CMD.cmd_send_btnclick, cmd)));
            }
        });

        rootView.findViewById(R.id.right_fangfeng_btn_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                byte btnId = 44;

                byte[] cmd = new byte[]{};
                cmd = Utils.addBytes(cmd, btnId);
                cmd = Utils.addBytes(cmd, new byte[]{0x01});
                sendBleMsg(Utils.crc16(Utils.addBytes(CMD.cmd_send_btnclick, cmd)));
            }
        });

        rootView.findViewById(R.id.right_fangfeng_btn_3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                byte btnId = 45;

                byte[] cmd = new byte[]{};
                cmd = Utils.addBytes(cmd, btnId);
                cmd = Utils.addBytes(cmd, new byte[]{0x00});
                sendBleMsg(Utils.crc16(Utils.addBytes(CMD.cmd_send_btnclick, cmd)));
            }
        });

        rootView.findViewById(R.id.right_fangfeng_btn_4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                byte btnId = 45;

                byte[] cmd = new byte[]{};
                cmd = Utils.addBytes(cmd, btnId);
                cmd = Utils.addBytes(cmd, new byte[]{0x01});
                sendBleMsg(Utils.crc16(Utils.addBytes(CMD.cmd_send_btnclick, cmd)));
            }
        });


        rootView.findViewById(R.id.right_jiaju_left_btn_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The left group sends id 43 with actions 0x00, 0x02, 0x03 and 0x04. The right
                // group below sends id 42 with 0x00 to 0x03, so the action byte does not follow
                // the button's position.
                byte btnId = 43;

                byte[] cmd = new byte[]{};
                cmd = Utils.addBytes(cmd, btnId);
                cmd = Utils.addBytes(cmd, new byte[]{0x00});
                sendBleMsg(Utils.crc16(Utils.addBytes(CMD.cmd_send_btnclick, cmd)));
            }
        });
        rootView.findViewById(R.id.right_jiaju_left_btn_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                byte btnId = 43;

                byte[] cmd = new byte[]{};
                cmd = Utils.addBytes(cmd, btnId);
                cmd = Utils.addBytes(cmd, new byte[]{0x02});
                sendBleMsg(Utils.crc16(Utils.addBytes(CMD.cmd_send_btnclick, cmd)));
            }
        });
        rootView.findViewById(R.id.right_jiaju_left_btn_3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                byte btnId = 43;

                byte[] cmd = new byte[]{};
                cmd = Utils.addBytes(cmd, btnId);
                cmd = Utils.addBytes(cmd, new byte[]{0x03});
                sendBleMsg(Utils.crc16(Utils.addBytes(CMD.cmd_send_btnclick, cmd)));
            }
        });
        rootView.findViewById(R.id.right_jiaju_left_btn_4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                byte btnId = 43;

                byte[] cmd = new byte[]{};
                cmd = Utils.addBytes(cmd, btnId);
                cmd = Utils.addBytes(cmd, new byte[]{0x04});
                sendBleMsg(Utils.crc16(Utils.addBytes(CMD.cmd_send_btnclick, cmd)));
            }
        });

        rootView.findViewById(R.id.right_jiaju_right_btn_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                byte btnId = 42;

                byte[] cmd = new byte[]{};
                cmd = Utils.addBytes(cmd, btnId);
                cmd = Utils.addBytes(cmd, new byte[]{0x00});
                sendBleMsg(Utils.crc16(Utils.addBytes(CMD.cmd_send_btnclick, cmd)));
            }
        });
        rootView.findViewById(R.id.right_jiaju_right_btn_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                byte btnId = 42;

                byte[] cmd = new byte[]{};
                cmd = Utils.addBytes(cmd, btnId);
                cmd = Utils.addBytes(cmd, new byte[]{0x01});
                sendBleMsg(Utils.crc16(Utils.addBytes(CMD.cmd_send_btnclick, cmd)));
            }
        });
        rootView.findViewById(R.id.right_jiaju_right_btn_3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                byte btnId = 42;

                byte[] cmd = new byte[]{};
                cmd = Utils.addBytes(cmd, btnId);
                cmd = Utils.addBytes(cmd, new byte[]{0x02});
                sendBleMsg(Utils.crc16(Utils.addBytes(CMD.cmd_send_btnclick, cmd)));
            }
        });
        rootView.findViewById(R.id.right_jiaju_right_btn_4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                byte btnId = 42;

                byte[] cmd = new byte[]{};
                cmd = Utils.addBytes(cmd, btnId);
                cmd = Utils.addBytes(cmd, new byte[]{0x03});
                sendBleMsg(Utils.crc16(Utils.addBytes(CMD.cmd_send_btnclick, cmd)));
            }
        });


        // Casts the host without checking it, so this view needs an IteamAct_Setting host or the
        // click throws ClassCastException. sendBleMsg, by contrast, checks the type first.
        rootView.findViewById(R.id.onBackClickLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((IteamAct_Setting) getActivity()).onBackClick();

            }
        });


        rootView.findViewById(R.id.btn_restore_param).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Uses the same id-plus-action layout as the pad buttons: id 33 with action 0x00.
                byte btnId = 33;

                byte[] cmd = new byte[]{};
                cmd = Utils.addBytes(cmd, btnId);
                cmd = Utils.addBytes(cmd, new byte[]{0x00});
                sendBleMsg(Utils.crc16(Utils.addBytes(CMD.cmd_send_btnclick, cmd)));
            }
        });

        rootView.findViewById(R.id.btn_unlock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        txt_date = (TextView) rootView.findViewById(R.id.txt_date);
        txt_time = (TextView) rootView.findViewById(R.id.txt_time);

        mSetBarView_1 = (SettingBarView) rootView.findViewById(R.id.mSetBarView_1);
        mSetBarView_2 = (SettingBarView) rootView.findViewById(R.id.mSetBarView_2);
        mSetBarView_3 = (SettingBarView) rootView.findViewById(R.id.mSetBarView_3);
        mSetBarView_4 = (SettingBarView) rootView.findViewById(R.id.mSetBarView_4);
        mSetBarView_5 = (SettingBarView) rootView.findViewById(R.id.mSetBarView_5);
        mSetBarView_6 = (SettingBarView) rootView.findViewById(R.id.mSetBarView_6);
        mSetBarView_7 = (SettingBarView) rootView.findViewById(R.id.mSetBarView_7);
        btn_machine_add=  rootView.findViewById(R.id.btn_machine_add);
        btn_machine_layout=  rootView.findViewById(R.id.btn_machine_layout);
        // Bar 5 takes free text rather than digits, on up to 20 lines. The class below shows it in
        // capitals.
        mSetBarView_5.getEditText().setMaxLines(20);
        mSetBarView_5.getEditText().setInputType(InputType.TYPE_CLASS_TEXT);

        // shows the typed text in upper case
        class AllCapTransformationMethod extends ReplacementTransformationMethod {
            @Override
            protected char[] getOriginal() {
                // ReplacementTransformationMethod swaps each character in getOriginal for the one
                // at the same index in getReplacement, so both strings must keep the same length.
                // Only the display changes and the EditText's own text keeps its case, which is
                // why bar 5's click handler calls toUpperCase before sending.
                return "abcdefghijklmnopqrstuvwxyz".toCharArray();
            }

            @Override
            protected char[] getReplacement() {
                return "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
            }
        }
        mSetBarView_5.getEditText().setTransformationMethod(new AllCapTransformationMethod());
        mSetBarView_1.setTopTitle(topTitles[0]);
        mSetBarView_2.setTopTitle(topTitles[1]);
        mSetBarView_3.setTopTitle(topTitles[2]);
        mSetBarView_4.setTopTitle(topTitles[3]);
        mSetBarView_5.setTopTitle(topTitles[4]);
        mSetBarView_6.setTopTitle(topTitles[5]);
        mSetBarView_7.setTopTitle(topTitles[6]);

        // Bar 4 shows its second field because its frame carries two values, a main one and a
        // center one.
        mSetBarView_4.setEditTextVisibility(View.VISIBLE);

        mSetBarView_3.setBtn1Text(mContext.getString(R.string.setting));
        mSetBarView_3.setBtn2Text(mContext.getString(R.string.query));

        mSetBarView_4.setBtn1Text(mContext.getString(R.string.setting));
        mSetBarView_4.setBtn2Text(mContext.getString(R.string.query));

        mSetBarView_5.setBtn1Text(mContext.getString(R.string.setting));
        mSetBarView_5.setBtn2Text(mContext.getString(R.string.query));

        mSetBarView_6.setBtn1Text(mContext.getString(R.string.setting));
        mSetBarView_6.setBtn2Text(mContext.getString(R.string.query));

        mSetBarView_7.setBtn1Text(mContext.getString(R.string.setting));
        mSetBarView_7.setBtn2Text(mContext.getString(R.string.query));


        mSetBarView_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every setting-bar click sets isCanSave, so replies that follow a user action
                // raise success toasts.
                isCanSave = true;
                byte[] i1 = Utils.decimaToHexArray(0);
                String set_value = mSetBarView_1.getEditTextValue();
                // Typed text goes through StringUtils.toInt with 0 as the fallback argument. The
                // payload is a 0 value followed by this number, under the PPUSHMOTORNZ_ prefix.
                byte[] i2 = Utils.decimaToHexArray(StringUtils.toInt(set_value, 0));
                byte[] cmd = new byte[]{};
                cmd = Utils.addBytes(cmd, i1);
                cmd = Utils.addBytes(cmd, i2);
                sendBleMsg(Utils.crc16(Utils.addBytes(CMD.PPUSHMOTORNZ_, cmd)));
            }
        });
        mSetBarView_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCanSave = true;
                byte[] i1 = Utils.decimaToHexArray(0);
                String set_value = mSetBarView_2.getEditTextValue();
                byte[] i2 = Utils.decimaToHexArray(StringUtils.toInt(set_value, 0));
                byte[] cmd = new byte[]{};
                cmd = Utils.addBytes(cmd, i1);
                cmd = Utils.addBytes(cmd, i2);
                // Same payload layout as bar 1 but under ADPUSHMOTORNZ_. Reply code 27 writes the
                // value back to this bar and to bar 7.
                sendBleMsg(Utils.crc16(Utils.addBytes(CMD.ADPUSHMOTORNZ_, cmd)));
            }
        });
        mSetBarView_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCanSave = true;
                byte[] i1 = Utils.decimaToHexArray(0);
                String set_value = mSetBarView_3.getEditTextValue();
                byte[] i2 = Utils.decimaToHexArray(StringUtils.toInt(set_value, 0));
                byte[] cmd = new byte[]{};
                cmd = Utils.addBytes(cmd, i1);
                cmd = Utils.addBytes(cmd, i2);
                // Same payload layout under YNZ_. Reply code 33 fills this bar back in.
                sendBleMsg(Utils.crc16(Utils.addBytes(CMD.YNZ_, cmd)));
            }
        });
        mSetBarView_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCanSave = true;
                // The center value goes first and the main value second, under CARWDS_. Reply code
                // 41 fills them back from fields 5 and 6.
                byte[] i2 = Utils.decimaToHexArray(StringUtils.toInt(mSetBarView_4.getEditTextCenterValue(), 0));
                byte[] i1 = Utils.decimaToHexArray(StringUtils.toInt(mSetBarView_4.getEditTextValue(), 0));
                byte[] cmd = new byte[]{};
                cmd = Utils.addBytes(cmd, i2);
                cmd = Utils.addBytes(cmd, i1);
                sendBleMsg(Utils.crc16(Utils.addBytes(CMD.CARWDS_, cmd)));
            }
        });
        mSetBarView_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCanSave = true;
                // Typing "abc" gives "ABC", three bytes, sent after the length prefix
                // decimaToHexArray(3). getBytes uses the platform default charset, so non-ASCII
                // text can yield more bytes than characters, and the prefix counts bytes.
                String set_value = mSetBarView_5.getEditTextValue().toUpperCase();
                byte[] i2 = set_value.getBytes();
                byte[] i1 = Utils.decimaToHexArray(i2.length);
                byte[] cmd = new byte[]{};
                cmd = Utils.addBytes(cmd, i1);
                cmd = Utils.addBytes(cmd, i2);
                sendMsg(Utils.crc16(Utils.addBytes(CMD.ReceiverDeviceAddr_, cmd)));
            }
        });
        try {
            // The machine-add row becomes visible only when the id from DeviceUtil.getImeiId
            // matches one of the strings tested below. If the lookup throws, or returns null so
            // that equalsIgnoreCase throws, the catch prints it and the row keeps the visibility
            // set in its layout.
            String  imei2 = DeviceUtil.getImeiId(mContext);

            if (imei2.equalsIgnoreCase("")||imei2.equalsIgnoreCase("")||imei2.equalsIgnoreCase("")) {
                btn_machine_layout.setVisibility(View.VISIBLE);
                btn_machine_add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Pressing the button before any reply with code 35 has set machineNo_
                        // does nothing. Afterwards it calls setLockPar(0), which sends machine
                        // number "1".
                        if (null == machineNo_) {
                            return;
                        }else{
                            setLockPar(0);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        mSetBarView_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the same command as bar 1, and reply code 25 fills both bars, so bars 1
                // and 6 always show the same value after a reply.
                isCanSave = true;
                byte[] i1 = Utils.decimaToHexArray(0);
                String set_value = mSetBarView_6.getEditTextValue();
                byte[] i2 = Utils.decimaToHexArray(StringUtils.toInt(set_value, 0));
                byte[] cmd = new byte[]{};
                cmd = Utils.addBytes(cmd, i1);
                cmd = Utils.addBytes(cmd, i2);
                sendBleMsg(Utils.crc16(Utils.addBytes(CMD.PPUSHMOTORNZ_, cmd)));

            }
        });

        mSetBarView_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the same command as bar 2, and reply code 27 updates both bars 2 and 7.
                isCanSave = true;
                byte[] i1 = Utils.decimaToHexArray(0);
                String set_value = mSetBarView_7.getEditTextValue();
                byte[] i2 = Utils.decimaToHexArray(StringUtils.toInt(set_value, 0));
                byte[] cmd = new byte[]{};
                cmd = Utils.addBytes(cmd, i1);
                cmd = Utils.addBytes(cmd, i2);
                sendBleMsg(Utils.crc16(Utils.addBytes(CMD.ADPUSHMOTORNZ_, cmd)));
            }
        });


        rootView.findViewById(R.id.date_time_picker).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        ((Button) rootView.findViewById(R.id.right_btn11)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends a single 0x00 payload byte after the reflexive_detect_ prefix.
                byte[] cmd = new byte[]{};
                cmd = Utils.addBytes(cmd, new byte[]{0x00});
                sendBleMsg(Utils.crc16(Utils.addBytes(CMD.reflexive_detect_, cmd)));
            }
        });

        ((Button) rootView.findViewById(R.id.right_btn22)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same one-byte 0x00 payload, under the reflexive_set_ prefix.
                byte[] cmd = new byte[]{};
                cmd = Utils.addBytes(cmd, new byte[]{0x00});
                sendBleMsg(Utils.crc16(Utils.addBytes(CMD.reflexive_set_, cmd)));
            }
        });

        // Observable.timer emits once after 300 ms, and observeOn moves onNext, and so quaryAll,
        // onto the main thread. The subscription goes to addDisposable, and the empty onError
        // drops any failure without notice.
        addDisposable(Observable.timer(300, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .subscribe(new Observer<Long>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Long aLong) {
                        quaryAll();
                    }
                }));
    }

    /**
     * All eight pad methods build the frame the same way: the length bytes from decimaToHexArray,
     * then one speed byte from decimaToHex, with no CMD prefix, passed through Utils.crc16. A
     * field that toInt cannot parse contributes 0.
     */
    final void panelLeft_bottom() {
        int pushspeed_int = StringUtils.toInt(et_machine_pushspeed.getText().toString(), 0);
        byte pushspeedhex = Utils.decimaToHex(pushspeed_int);

        int pushLength_int = StringUtils.toInt(et_machine_pushLength.getText().toString(), 0);
        byte[] pushLengthhex = Utils.decimaToHexArray(pushLength_int);


        byte[] cmd = new byte[]{};
        cmd = Utils.addBytes(cmd, pushLengthhex);
        cmd = Utils.addBytes(cmd, pushspeedhex);
        sendMsg(Utils.crc16(cmd));
    }

    /**
     * Reached by a tap routed through onLeftClick and by the long touch on the left pad's
     * btn_left. Both read the fields at that moment.
     */
    final void panelLeft_left() {
        int pushspeed_int = StringUtils.toInt(et_machine_pushspeed.getText().toString(), 0);
        byte pushspeedhex = Utils.decimaToHex(pushspeed_int);

        int pushLength_int = StringUtils.toInt(et_machine_pushLength.getText().toString(), 0);
        byte[] pushLengthhex = Utils.decimaToHexArray(pushLength_int);


        byte[] cmd = new byte[]{};
        cmd = Utils.addBytes(cmd, pushLengthhex);
        cmd = Utils.addBytes(cmd, pushspeedhex);
        sendMsg(Utils.crc16(cmd));
    }

    /**
     * Same length-then-speed frame as panelLeft_bottom, built from the field contents at the time
     * of the press.
     */
    final void panelLeft_right() {
        int pushspeed_int = StringUtils.toInt(et_machine_pushspeed.getText().toString(), 0);
        byte pushspeedhex = Utils.decimaToHex(pushspeed_int);

        int pushLength_int = StringUtils.toInt(et_machine_pushLength.getText().toString(), 0);
        byte[] pushLengthhex = Utils.decimaToHexArray(pushLength_int);


        byte[] cmd = new byte[]{};
        cmd = Utils.addBytes(cmd, pushLengthhex);
        cmd = Utils.addBytes(cmd, pushspeedhex);
        sendMsg(Utils.crc16(cmd));
    }

    /**
     * The frame uses pushLengthhex_ from decimaToHexArray, so its layout matches the other pad
     * methods: length bytes, then the speed byte.
     */
    final void panelLeft_top() {
        int pushspeed_int = StringUtils.toInt(et_machine_pushspeed.getText().toString(), 0);
        byte pushspeedhex = Utils.decimaToHex(pushspeed_int);

        int pushLength_int = StringUtils.toInt(et_machine_pushLength.getText().toString(), 0);
        byte pushLengthhex = Utils.decimaToHex(pushLength_int);

        int pushLength_ = StringUtils.toInt(et_machine_pushLength.getText().toString(), 0);
        byte[] pushLengthhex_ = Utils.decimaToHexArray(pushLength_);

        byte[] cmd = new byte[]{};
        cmd = Utils.addBytes(cmd, pushLengthhex_);
        cmd = Utils.addBytes(cmd, pushspeedhex);
        sendMsg(Utils.crc16(cmd));
    }

    /**
     * Right-pad handlers are reached from onRightClick and from the right pad's long-touch
     * listeners. Each reads the same two fields as the left pad.
     */
    final void panelRight_bottom() {
        int pushspeed_int = StringUtils.toInt(et_machine_pushspeed.getText().toString(), 0);
        byte pushspeedhex = Utils.decimaToHex(pushspeed_int);

        int pushLength_int = StringUtils.toInt(et_machine_pushLength.getText().toString(), 0);
        byte[] pushLengthhex = Utils.decimaToHexArray(pushLength_int);


        byte[] cmd = new byte[]{};
        cmd = Utils.addBytes(cmd, pushLengthhex);
        cmd = Utils.addBytes(cmd, pushspeedhex);
        sendMsg(Utils.crc16(cmd));
    }

    /**
     * Same frame construction as the other pad methods. Only the view that triggers it differs.
     */
    final void panelRight_left() {
        int pushspeed_int = StringUtils.toInt(et_machine_pushspeed.getText().toString(), 0);
        byte pushspeedhex = Utils.decimaToHex(pushspeed_int);

        int pushLength_int = StringUtils.toInt(et_machine_pushLength.getText().toString(), 0);
        byte[] pushLengthhex = Utils.decimaToHexArray(pushLength_int);


        byte[] cmd = new byte[]{};
        cmd = Utils.addBytes(cmd, pushLengthhex);
        cmd = Utils.addBytes(cmd, pushspeedhex);
        sendMsg(Utils.crc16(cmd));
    }

    /**
     * Reads speed and length afresh on each call, so repeated long touches pick up edits made
     * between them.
     */
    final void panelRight_right() {
        int pushspeed_int = StringUtils.toInt(et_machine_pushspeed.getText().toString(), 0);
        byte pushspeedhex = Utils.decimaToHex(pushspeed_int);

        int pushLength_int = StringUtils.toInt(et_machine_pushLength.getText().toString(), 0);
        byte[] pushLengthhex = Utils.decimaToHexArray(pushLength_int);


        byte[] cmd = new byte[]{};
        cmd = Utils.addBytes(cmd, pushLengthhex);
        cmd = Utils.addBytes(cmd, pushspeedhex);
        sendMsg(Utils.crc16(cmd));
    }

    /**
     * Same layout as the rest: length bytes from decimaToHexArray, then a single speed byte from
     * decimaToHex.
     */
    final void panelRight_top() {
        int pushspeed_int = StringUtils.toInt(et_machine_pushspeed.getText().toString(), 0);
        byte pushspeedhex = Utils.decimaToHex(pushspeed_int);

        int pushLength_int = StringUtils.toInt(et_machine_pushLength.getText().toString(), 0);
        byte[] pushLengthhex = Utils.decimaToHexArray(pushLength_int);

        byte[] cmd = new byte[]{};
        cmd = Utils.addBytes(cmd, pushLengthhex);
        cmd = Utils.addBytes(cmd, pushspeedhex);
        sendMsg(Utils.crc16(cmd));
    }

    /**
     * Sends an empty payload, then schedules queryDateTime 300 ms later, so the two requests leave
     * apart rather than in the same moment. It is started once, by initView's startup timer.
     */
    final void quaryAll() {

        sendMsg(new byte[]{});

        addDisposable(Observable.timer(300, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .subscribe(new Observer<Long>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Long aLong) {
                        queryDateTime();
                    }
                }));
    }

    /**
     * Also called from receivedMsgBle when a reply with code 38 carries 0x42 in field 5, so the
     * date and time labels refresh after that reply.
     */
    final void queryDateTime() {
        sendMsg(CMD.queryDateTime);
    }

    final void readAio() {
        Log.e(TAG, "");
        // Sends only what Utils.crc16 returns for an empty array. Reply code 20 is the branch that
        // writes the AIO fields back.
        sendBleMsg(Utils.crc16(new byte[]{}));
    }

    private void readImageBrightnessControl() {
        Log.e(TAG, "imageBrightnessControl()");

        sendBleMsg(Utils.crc16(new byte[]{}));//imageBrightnessControl

    }

    /**
     * Fields holding 1, 2, 3 and 4 give the ten-byte payload {1, 2, 3, 4, 0, 0, 0, 0, 0, 0}. Each
     * value becomes a single byte through decimaToHex, and blank fields fall back to 0.
     */
    final void saveAio() {
        Log.e(TAG, "");
        int aio1 = StringUtils.toInt(etAio1.getText().toString(), 0);
        byte aio1Hex = Utils.decimaToHex(aio1);

        int aio2 = StringUtils.toInt(etAio2.getText().toString(), 0);
        byte aio2Hex = Utils.decimaToHex(aio2);

        int aio3 = StringUtils.toInt(etAio3.getText().toString(), 0);
        byte aio3Hex = Utils.decimaToHex(aio3);

        int aio4 = StringUtils.toInt(etAio4.getText().toString(), 0);
        byte aio4Hex = Utils.decimaToHex(aio4);
        byte[] cmd1 = new byte[]{aio1Hex, aio2Hex, aio3Hex, aio4Hex, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00};
        byte[] cmd = new byte[]{};
        cmd = Utils.addBytes(cmd, cmd1);
        sendBleMsg(Utils.crc16(cmd));
    }

    /**
     * setImageBrightnessControl sends these three bytes as the frame payload, and only it assigns
     * imageBrightness. The EE branch of receivedMsgBle declares locals with the same names.
     */
    byte imageMode = (byte) 0x00;
    byte imageBrightness = (byte) 0x00;
    byte imageContrast = (byte) 0x00;

    /**
     * Every frame in this class passes through here. When the host isn't an IteamAct_Setting,
     * including when getActivity() returns null after detach and instanceof is false, the frame is
     * dropped without notice.
     */
    final void sendBleMsg(byte[] data) {
        if (getActivity() instanceof IteamAct_Setting) {
            ((IteamAct_Setting) getActivity()).sendBleMsg(data);
        }
    }

    /**
     * Forwards to sendBleMsg unchanged, so frames sent through sendMsg and through sendBleMsg
     * reach the host by the same path.
     */
    final void sendMsg(byte[] data) {
        sendBleMsg(data);
    }

    final void setImageBrightnessControl() {
        Log.e(TAG, "imageBrightnessControl()");
        float seekbarValue = seekbar1.getValue();
        float a = seekbar1.getValue();


        float value = a;
        // The slider value is cast to int, turned into text and parsed back, so 57.9 becomes 57
        // before decimaToHex turns it into one byte.
        imageBrightness = Utils.decimaToHex(StringUtils.toInt("" + (int) value, 0));
        Log.e(TAG, "imageBrightnessControl() value:" + value);
        Log.e(TAG, "imageBrightnessControl() value2:" + imageBrightness);

        // After the 0x7e 0x7e header and code 0xED, the 0x00 0x03 pair matches the three payload
        // bytes that follow: mode, brightness, contrast.
        sendBleMsg(Utils.crc16(new byte[]{(byte) 0x7e, (byte) 0x7e, (byte) 0xED, (byte) 0x00, (byte) 0x03///长度
                , (byte) imageMode
                , (byte) imageBrightness
                , (byte) imageContrast

        }));//setImageBrightnessControl

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.i(TAG, "onAttach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");
        // Fetched before initView, so get_unlock_info can use requestManager once the view exists.
        requestManager = HttpRequestManager.getAppManager();

        View rootView = inflater.inflate(R.layout.fiber_factory_menu, container, false);
        // initView both wires the widgets and schedules the startup query, so the first frames
        // leave about 300 ms after the view is created.
        initView(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.i(TAG, "onActivityCreated");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i(TAG, "onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i(TAG, "onStop");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.i(TAG, "onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.i(TAG, "onDetach");
    }

    @Override
    public void setContext(Context context) {
        // The only assignment of mContext. initView, the toasts and setLockPar all read it.
        mContext = context;
    }

    @Override
    public void release() {
    }

    @Override
    public void connected() {
    }

    public void connectedBle() {
        // Logs only. No widget or field changes on connection here.
        Log.e(TAG, "connected()");
    }

    @Override
    public void disconnected() {
    }

    public void disconnectedBle() {
        Log.e(TAG, "disconnected()");
    }

    @Override
    public void receivedMsg(String stringBuilder) {
    }

    public void receivedMsgBle(String stringBuilder) {
        // Parses one reply given as space-separated hex fields. Replies with eight or fewer fields
        // are ignored, and each code is compared with a literal parsed the same way, so "24" is
        // matched as 0x24, as the comments on later branches show.
        Log.e(TAG, "receivedMsg: " + stringBuilder);
        String[] cmd_data = stringBuilder.split(" ");
        if (cmd_data.length > 8) {
            TimerUtil.getInstance().startTimer(1, new TimerUtil.Callback() {

                @Override
                public void Timer() {
                }
            });
            // the third field of a frame holds the command code
            int szcmd = Utils.hexStringToDecimal(cmd_data[2]);
            // Codes 24 and 26 only toast, and only after isCanSave is set, so answers to the
            // startup queries stay silent.
            if (szcmd == Utils.hexStringToDecimal("24")) {
                if (isCanSave) {
                    UIHelper.ToastIsClearSuccess(mContext, cmd_data);
                }
            } else if (szcmd == Utils.hexStringToDecimal("26")) {
                if (isCanSave) {
                    UIHelper.ToastIsClearSuccess(mContext, cmd_data);
                }
            } else if (szcmd == Utils.hexStringToDecimal("25")) {
                String module_no_str = cmd_data[3] + cmd_data[4];
                int module_no = Utils.hexStringToDecimal(Utils.hexString2Bytes(module_no_str));
                // Fields 5 to 8 are joined into one hex string and converted. The number goes to
                // bars 1 and 6, the two bars that send PPUSHMOTORNZ_.
                String module_num_str = cmd_data[5] + cmd_data[6] + cmd_data[7] + cmd_data[8];
                int module_num = Utils.hexStringToDecimal(Utils.hexString2Bytes(module_num_str));
                mSetBarView_1.setEditTextValue(String.valueOf(module_num));
                mSetBarView_6.setEditTextValue(String.valueOf(module_num));
            } else if (szcmd == Utils.hexStringToDecimal("27")) {
                String module_no_str = cmd_data[3] + cmd_data[4];
                int module_no = Utils.hexStringToDecimal(Utils.hexString2Bytes(module_no_str));
                String module_num_str = cmd_data[5] + cmd_data[6] + cmd_data[7] + cmd_data[8];
                int module_num = Utils.hexStringToDecimal(Utils.hexString2Bytes(module_num_str));
                // Same decoding as code 25, written to bars 2 and 7, the two bars that send
                // ADPUSHMOTORNZ_.
                mSetBarView_2.setEditTextValue(String.valueOf(module_num));
                mSetBarView_7.setEditTextValue(String.valueOf(module_num));
            } else if (szcmd == Utils.hexStringToDecimal("33")) {
                String module_no_str = cmd_data[3] + cmd_data[4];
                int module_no = Utils.hexStringToDecimal(Utils.hexString2Bytes(module_no_str));
                String module_num_str = cmd_data[5] + cmd_data[6] + cmd_data[7] + cmd_data[8];
                int module_num = Utils.hexStringToDecimal(Utils.hexString2Bytes(module_num_str));
                // Same four-field decoding, written to bar 3, whose click sends YNZ_.
                mSetBarView_3.setEditTextValue(String.valueOf(module_num));
            } else if (szcmd == Utils.hexStringToDecimal("41")) {
                String module_no_str = cmd_data[3] + cmd_data[4];
                int module_no = Utils.hexStringToDecimal(Utils.hexString2Bytes(module_no_str));
                String setting = cmd_data[5];

                // Field 5 becomes bar 4's main value. Field 6 is multiplied by 10 for the center
                // field, so a converted value of 12 shows as 120.
                int val1 = Utils.hexStringToDecimal(Utils.hexString2Bytes(setting));
                mSetBarView_4.setEditTextValue(String.valueOf(val1));
                String centerVal = cmd_data[6];

                int val2 = Utils.hexStringToDecimal(Utils.hexString2Bytes(centerVal)) * 10;
                mSetBarView_4.setEditTextCenterValue(String.valueOf(val2));
            } else if (szcmd == Utils.hexStringToDecimal("40")) {
                String module_no_str = cmd_data[3] + cmd_data[4];
                int module_no = Utils.hexStringToDecimal(Utils.hexString2Bytes(module_no_str));
                if (isCanSave) {
                    UIHelper.ToastIsSetSuccess(mContext, cmd_data);
                }
            } else if (szcmd == Utils.hexStringToDecimal("34")) {
                // Saves bar 5's current text under DEVICE_NAME. PreferenceUtil.init runs first on
                // every such reply with the fragment's context.
                PreferenceUtil.init(mContext);
                PreferenceUtil.commitString("DEVICE_NAME", mSetBarView_5.getEditTextValue());

                if (isCanSave) {
                    UIHelper.ToastIsSetSuccess(mContext, cmd_data);
                }

            } else if (szcmd == Utils.hexStringToDecimal("35")) {//0x35
                // Fields 3 and 4 give the byte count. The loop copies fields 5 through len_cmd + 4
                // and stops at the end of the array, so len_cmd 6 takes fields 5 to 10.
                int len_cmd = Utils.hexStringToDecimal(Utils.hexString2Bytes(cmd_data[3] + cmd_data[4]));
                StringBuffer cmd_data_string_buffer = new StringBuffer();
                for (int i = 5; i <= len_cmd + 4 && i < cmd_data.length; i++) {
                    cmd_data_string_buffer.append(cmd_data[i]);
                }
                Log.e(TAG, "cmd_data.tostring(): " + cmd_data_string_buffer.toString());
                // Stores the decoded number for btn_machine_add and setLockPar, shows it in bar 5
                // and enables the button. This is the only place that sets machineNo_.
                machineNo_ = Utils.hexStringToMachineNo(Utils.hexStringToByteArray(cmd_data_string_buffer.toString()));
                String machineNo = machineNo_;
                Log.e(TAG, "machineNo: " + machineNo);
                mSetBarView_5.setEditTextValue(String.valueOf(machineNo));

                btn_machine_add.setEnabled(true);
            } else if (szcmd == Utils.hexStringToDecimal("39")) {//0x39
                int year = Utils.hexStringToDecimal(cmd_data[5]);
                int month = Utils.hexStringToDecimal(cmd_data[6]);
                int day = Utils.hexStringToDecimal(cmd_data[7]);
                int hour = Utils.hexStringToDecimal(cmd_data[8]);
                int minute = Utils.hexStringToDecimal(cmd_data[9]);
                int second = Utils.hexStringToDecimal(cmd_data[10]);

                // Pads single digits, so 7 becomes "07" and 12 stays "12". Values of 100 or more
                // pass through unchanged.
                String year_str = year < 10 ? "0" + year : "" + year;
                String month_str = month < 10 ? "0" + month : "" + month;
                String day_str = day < 10 ? "0" + day : "" + day;

                String hour_str = hour < 10 ? "0" + hour : "" + hour;
                String minute_str = minute < 10 ? "0" + minute : "" + minute;
                String second_str = second < 10 ? "0" + second : "" + second;

                String date = year_str + "-" + month_str + "-" + day_str;
                String time = hour_str + ":" + minute_str + ":" + second_str;
                txt_date.setText(date);
                txt_time.setText(time);
            } else if (szcmd == Utils.hexStringToDecimal("38")) {//0x38
                int edit_ = Utils.hexStringToDecimal(cmd_data[5]);
                // Only 0x42 in field 5 triggers a date-time query. Other values do nothing in this
                // branch, though the check after the chain still toasts for code 38.
                switch (edit_) {
                    case 0x42:
                        queryDateTime();
                        break;
                }
            } else if (szcmd == Utils.hexStringToDecimal("")) {
                if (Utils.hexStringToDecimal(cmd_data[5]) == Utils.hexStringToDecimal("04")) {
                    if (isCanSave) {
                        UIHelper.ToastMessage(mContext, getString(R.string.x) + getString(R.string.focal_length_success));
                    }
                } else if (Utils.hexStringToDecimal(cmd_data[5]) == Utils.hexStringToDecimal("05")) {

                    if (isCanSave) {
                        UIHelper.ToastMessage(mContext, getString(R.string.y) + getString(R.string.focal_length_success));
                    }
                }
            } else if (szcmd == Utils.hexStringToDecimal("20")) {
                // Fields 5 to 8 go to the AIO fields in the same order saveAio reads them.
                int aio1 = Utils.hexStringToDecimal(cmd_data[5]);
                int aio2 = Utils.hexStringToDecimal(cmd_data[6]);
                int aio3 = Utils.hexStringToDecimal(cmd_data[7]);
                int aio4 = Utils.hexStringToDecimal(cmd_data[8]);
                etAio1.setText(String.valueOf(aio1));
                etAio2.setText(String.valueOf(aio2));
                etAio3.setText(String.valueOf(aio3));
                etAio4.setText(String.valueOf(aio4));
            } else if (szcmd == Utils.hexStringToDecimal("")) {

            } else if (szcmd == Utils.hexStringToDecimal("EE")) {
                try {
                    // Field 5 selects a radio button for 0, 1 or 2 and leaves the selection alone
                    // for other values. setChecked fires that button's listener, which sends a
                    // SetImageMode frame with the slider value from before field 6 is applied.
                    int imageMode = Utils.hexStringToDecimal(cmd_data[5]);
                    if (imageMode == 0) {
                        radioButton1.setChecked(true);
                    } else if (imageMode == 1) {
                        radioButton2.setChecked(true);
                    } else if (imageMode == 2) {
                        radioButton3.setChecked(true);
                    }
                    int imageBrightness = Utils.hexStringToDecimal(cmd_data[6]);
                    // Brightness above 100 is clamped, so a field converting to 150 moves the
                    // slider to 100.
                    if (imageBrightness > 100) {
                        imageBrightness = 100;
                    }
                    seekbar1.setValue(Integer.valueOf(String.valueOf(imageBrightness)));
                    int imageContrast = Utils.hexStringToDecimal(cmd_data[7]);
                    if (imageContrast == 0) {
                        returnValue.setText("");
                    } else {
                        returnValue.setText("");
                    }

                } catch (Exception e) {
                    // An error anywhere in this branch is printed, and the fields after the
                    // failing one are not applied.
                    e.printStackTrace();
                }
            }
            // For code 38 this check adds the set-success toast after its branch. Codes 34 and 40
            // reach it as well, after their own branches.
            if (szcmd == Utils.hexStringToDecimal("38") || szcmd == Utils.hexStringToDecimal("34") || szcmd == Utils.hexStringToDecimal("40")) {
                if (isCanSave) {
                    UIHelper.ToastIsSetSuccess(mContext, cmd_data);
                }
            }
        }
    }

    /**
     * State 0 sends machine number "1" and state 1 sends "0". Any other state, including 100,
     * sends it empty, as are serverindex and unlock.
     */
    private void setLockPar(int state) {
        Log.e(TAG, ">>>>>>>>setLockPar（）: ");
        String machineid = machineNo_;
        String machinnum = "";
        String serverindex = "";
        String unlock = "";
        switch (state) {
            case 0:
                machinnum = "1";
                break;
            case 1:
                machinnum = "0";
                break;
            case 100:
                break;
        }


        // Fetched again here rather than relying on onCreateView, so this request is queued on the
        // manager HttpRequestManager.getAppManager returns now.
        requestManager = HttpRequestManager.getAppManager();
        // The dialog is shown before the request is queued, and both callbacks dismiss it, so it
        // closes on success and on failure.
        CustomProgressDialog.show(mContext);
        HTTPRequest request = Net.upd_unlock_info(mContext, machineid, machinnum, serverindex, unlock, new AbsResponseHandler() {
            @Override
            protected void OnSuccess(String content) {

                CustomProgressDialog.dismissdialog();

                    UIHelper.ToastMessage(mContext, "");


            }

            @Override
            protected void onFailure(AbsResponse returnVal) {
                CustomProgressDialog.dismissdialog();

                    UIHelper.ToastMessage(mContext, "ERROR");
            }
        });
        requestManager.addHTTPRequest(request);
    }
}

/*
 * Lets the user pick one of five knife cutting modes, adjust that mode's parameters with stepper
 * buttons, and exchange those settings with the device over BLE. On creation the activity
 * registers itself as the BLE callback and sends a settings query; replies come back through
 * receivedMsg as space-separated hex tokens, and token 2 picks the handling. A reply whose token 2
 * is "26" selects the matching radio button once, and a "27" reply fills the thickness fields of
 * all modes plus the custom mode's two extra values. Choosing a radio button enables only that
 * mode's controls and queries the current mode 600 ms later, while the save button sends the mode
 * command and, 600 ms after it, the mode parameters. Radio buttons 1 to 4 stand for device modes 1
 * to 4, and radio button 5 stands for device mode 0, the custom mode.
 */
package com.norrefen.bluetooth.ui.knife;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.jbvincey.nestedradiobutton.NestedRadioButton;
import com.norrefen.bluetooth.app.nag.R;
import com.norrefen.bluetooth.common.CMD;
import com.norrefen.bluetooth.common.StringUtils;
import com.norrefen.bluetooth.common.UIHelper;
import com.norrefen.bluetooth.common.Utils;
import com.norrefen.bluetooth.common.ble.BleGlobalKit;
import com.norrefen.bluetooth.service.BLECallBackDelegate;
import com.norrefen.bluetooth.ui.base.BaseAppCompatActivity;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class KnifeCuttingTypeAct extends BaseAppCompatActivity implements BLECallBackDelegate {


    private String TAG = KnifeCuttingTypeAct.class.getSimpleName();

    /**
     * Thickness fields for modes 1 to 4, in radio-button order; receivedMsg and setViewValue write
     * them and setModle reads the one for the checked mode.
     */
    public EditText edit_text_1;
    public EditText edit_text_2;
    public EditText edit_text_3;
    public EditText edit_text_4;

    /**
     * Custom-mode fields: thickness, drawing number and relative speed, which setModle sends as
     * the second, third and fourth payload bytes when radio button 5 is checked.
     */
    public EditText edit_text_custom_1;
    public EditText edit_text_custom_2;
    public EditText edit_text_custom_3;

    /**
     * Only one of these is expected to be checked; every method here tests them in order 1 to 5
     * and acts on the first checked one.
     */
    public NestedRadioButton radioButton1;
    public NestedRadioButton radioButton2;
    public NestedRadioButton radioButton3;
    public NestedRadioButton radioButton4;
    public NestedRadioButton radioButton5;

    /**
     * Cleared by the first reply with code "26", so only that reply moves the radio selection;
     * later "26" replies are ignored while this activity lives.
     */
    private boolean isReceivedOnce = true;

    /**
     * Shared between receivedMsg, which stores the last values read from a "27" reply, and
     * setModle, which overwrites them for the checked mode before building the parameter payload.
     */
    int drawingNumber = 0;
    int relativeSpeed = 0;


    /**
     * Step limits OnClickChange applies to the four thickness fields and to the custom thickness;
     * a field already at or past 15 cannot be raised, one at or below -15 cannot be lowered.
     */
    public static double IndexNumberMax = 15;
    public static double IndexNumberMin = -15;

    /**
     * Limits for the custom drawing number stepper; setModle checks the same 1 to 5 range with its
     * own literals, so changing these constants does not change that check.
     */
    public static double IndexNumberCustomMax_2 = 5;
    public static double IndexNumberCustomMin_2 = 1;

    /**
     * Limits for the custom relative speed stepper; setModle repeats the -40 to 40 check with
     * literals, so both places must change together.
     */
    public static double IndexNumberCustomMax_3 = 40;
    public static double IndexNumberCustomMin_3 = -40;

    public Button btn_left_1;
    public Button btn_left_2;
    public Button btn_left_3;
    public Button btn_left_4;

    public Button btn_left_custom_1;
    public Button btn_left_custom_2;
    public Button btn_left_custom_3;

    public Button btn_right_1;
    public Button btn_right_2;
    public Button btn_right_3;
    public Button btn_right_4;

    /**
     * Containers of the custom drawing number and speed controls; setViewEnable shows them only
     * for radio button 5.
     */
    public RelativeLayout btn_custom_layout_2;
    public RelativeLayout btn_custom_layout_3;

    public Button btn_right_custom_1;
    public Button btn_right_custom_2;
    public Button btn_right_custom_3;


    /**
     * Starts this screen from any context with a plain explicit intent and no extras.
     */
    public static void show(Context context) {
        Intent intent = new Intent(context, KnifeCuttingTypeAct.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.knife_cutting_type_act);
        // The callback is registered before initView sends its first query, so the reply to that
        // query can reach receivedMsg of this activity.
        BleGlobalKit.getInstance().setBLECallBack(this);
        initView();
    }


    /**
     * Steps a field by one for the clicked view id; it reads all seven fields as integers first,
     * then changes at most one field and rewrites only that field's text.
     */
    public void OnClickChange(View view) {

        int value1 = StringUtils.toInt(edit_text_1.getText().toString(), 0);
        int value2 = StringUtils.toInt(edit_text_2.getText().toString(), 0);
        int value3 = StringUtils.toInt(edit_text_3.getText().toString(), 0);
        int value4 = StringUtils.toInt(edit_text_4.getText().toString(), 0);

        int value5 = StringUtils.toInt(edit_text_custom_1.getText().toString(), 0);
        int value5_2 = StringUtils.toInt(edit_text_custom_2.getText().toString(), 0);
        int value5_3 = StringUtils.toInt(edit_text_custom_3.getText().toString(), 0);

        // The left and right buttons of modes 1 to 4 and custom thickness share one branch each,
        // so the checked radio button decides which field moves, not which button was pressed; in
        // practice setViewEnable leaves only the checked mode's buttons enabled.
        switch (view.getId()) {
            case R.id.btn_right_1:
            case R.id.btn_right_2:
            case R.id.btn_right_3:
            case R.id.btn_right_4:
            case R.id.btn_right_custom_1:
                if (radioButton1.isChecked()) {
                    // The bound is tested before stepping, so a field showing 14 becomes 15 and a
                    // further press returns without change; a typed value like 20 cannot go up but
                    // a left press takes it to 19.
                    if (value1 >= IndexNumberMax) {
                        return;
                    }
                    value1++;
                    edit_text_1.setText(String.valueOf(value1));
                } else if (radioButton2.isChecked()) {
                    if (value2 >= IndexNumberMax) {
                        return;
                    }
                    value2++;
                    edit_text_2.setText(String.valueOf(value2));
                } else if (radioButton3.isChecked()) {
                    if (value3 >= IndexNumberMax) {
                        return;
                    }
                    value3++;
                    edit_text_3.setText(String.valueOf(value3));
                } else if (radioButton4.isChecked()) {
                    if (value4 >= IndexNumberMax) {
                        return;
                    }
                    value4++;
                    edit_text_4.setText(String.valueOf(value4));
                } else if (radioButton5.isChecked()) {
                    if (value5 >= IndexNumberMax) {
                        return;
                    }
                    value5++;
                    edit_text_custom_1.setText(String.valueOf(value5));
                }
                break;
            // Mirror of the right branch: a field at -15 or below stays unchanged, otherwise it
            // drops by one, e.g. -14 becomes -15.
            case R.id.btn_left_1:
            case R.id.btn_left_2:
            case R.id.btn_left_3:
            case R.id.btn_left_4:
            case R.id.btn_left_custom_1:
                if (radioButton1.isChecked()) {
                    if (value1 <= IndexNumberMin) {
                        return;
                    }
                    value1--;
                    edit_text_1.setText(String.valueOf(value1));
                } else if (radioButton2.isChecked()) {
                    if (value2 <= IndexNumberMin) {
                        return;
                    }
                    value2--;
                    edit_text_2.setText(String.valueOf(value2));
                } else if (radioButton3.isChecked()) {
                    if (value3 <= IndexNumberMin) {
                        return;
                    }
                    value3--;
                    edit_text_3.setText(String.valueOf(value3));
                } else if (radioButton4.isChecked()) {
                    if (value4 <= IndexNumberMin) {
                        return;
                    }
                    value4--;
                    edit_text_4.setText(String.valueOf(value4));
                } else if (radioButton5.isChecked()) {
                    if (value5 <= IndexNumberMin) {
                        return;
                    }
                    value5--;
                    edit_text_custom_1.setText(String.valueOf(value5));
                }
                break;
            // The custom drawing number only changes while radio button 5 is checked, and its
            // range is 1 to 5, so a field at 1 stays at 1 on a left press.
            case R.id.btn_left_custom_2: {
                Log.e(TAG, "-->btn_left_custom_2:111");
                if (radioButton5.isChecked()) {
                    Log.e(TAG, "-->btn_left_custom_2:222");
                    if (value5_2 <= IndexNumberCustomMin_2) {
                        Log.e(TAG, "-->btn_left_custom_2:333");
                        return;
                    }
                    // The decrement happens inside this log message, so removing or editing the
                    // log line would stop the field from changing while setText still runs.
                    Log.e(TAG, "-->btn_left_custom_2:444  value5_2： " + --value5_2);
                    edit_text_custom_2.setText(String.valueOf(value5_2));
                }
            }
            break;
            case R.id.btn_right_custom_2: {
                Log.e(TAG, "-->btn_left_custom_2:111");
                if (radioButton5.isChecked()) {
                    Log.e(TAG, "-->btn_left_custom_2:222");
                    Log.e(TAG, "-->btn_left_custom_2:value5_2:" + value5_2);
                    // A field at 5 returns; at 4 the increment inside the next log message makes
                    // it 5, so that log line must stay or the increment must move out of it.
                    if (value5_2 >= IndexNumberCustomMax_2) {
                        Log.e(TAG, "-->btn_left_custom_2:333");
                        return;
                    }
                    Log.e(TAG, "-->btn_left_custom_2:444  value5_2： " + ++value5_2);
                    edit_text_custom_2.setText(String.valueOf(value5_2));
                }
            }
            break;

            // The custom relative speed steps between -40 and 40 and, like the other custom
            // steppers, only while radio button 5 is checked.
            case R.id.btn_left_custom_3:
                if (radioButton5.isChecked()) {
                    if (value5_3 <= IndexNumberCustomMin_3) {
                        return;
                    }
                    value5_3--;
                    edit_text_custom_3.setText(String.valueOf(value5_3));
                }
                break;
            case R.id.btn_right_custom_3:
                if (radioButton5.isChecked()) {
                    if (value5_3 >= IndexNumberCustomMax_3) {
                        return;
                    }
                    value5_3++;
                    edit_text_custom_3.setText(String.valueOf(value5_3));
                }
                break;
        }
    }


    /**
     * Binds all controls, hooks the five radio buttons to setViewEnable with their own number and
     * the save button to setModle, then asks the device for its settings at once.
     */
    public void initView() {
        btn_left_1 = findViewById(R.id.btn_left_1);
        btn_left_2 = findViewById(R.id.btn_left_2);
        btn_left_3 = findViewById(R.id.btn_left_3);
        btn_left_4 = findViewById(R.id.btn_left_4);

        btn_left_custom_1 = findViewById(R.id.btn_left_custom_1);
        btn_left_custom_2 = findViewById(R.id.btn_left_custom_2);
        btn_left_custom_3 = findViewById(R.id.btn_left_custom_3);

        btn_right_1 = findViewById(R.id.btn_right_1);
        btn_right_2 = findViewById(R.id.btn_right_2);
        btn_right_3 = findViewById(R.id.btn_right_3);
        btn_right_4 = findViewById(R.id.btn_right_4);

        btn_right_custom_1 = findViewById(R.id.btn_right_custom_1);
        btn_right_custom_2 = findViewById(R.id.btn_right_custom_2);
        btn_right_custom_3 = findViewById(R.id.btn_right_custom_3);

        edit_text_1 = findViewById(R.id.edit_text_1);
        edit_text_2 = findViewById(R.id.edit_text_2);
        edit_text_3 = findViewById(R.id.edit_text_3);
        edit_text_4 = findViewById(R.id.edit_text_4);

        edit_text_custom_1 = findViewById(R.id.edit_text_custom_1);
        edit_text_custom_2 = findViewById(R.id.edit_text_custom_2);
        edit_text_custom_3 = findViewById(R.id.edit_text_custom_3);

        radioButton1 = findViewById(R.id.radioButton1);
        radioButton2 = findViewById(R.id.radioButton2);
        radioButton3 = findViewById(R.id.radioButton3);
        radioButton4 = findViewById(R.id.radioButton4);
        radioButton5 = findViewById(R.id.radioButton5);

        btn_custom_layout_2 = findViewById(R.id.btn_custom_layout_2);
        btn_custom_layout_3 = findViewById(R.id.btn_custom_layout_3);

        // Each radio button passes its position to setViewEnable, which also schedules a
        // cutting-mode query, so every click on a radio button sends one query 600 ms later.
        radioButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setViewEnable(1);
            }
        });
        radioButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setViewEnable(2);
            }
        });
        radioButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setViewEnable(3);
            }
        });
        radioButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setViewEnable(4);
            }
        });
        radioButton5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setViewEnable(5);
            }
        });

        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setModle();
            }
        });

        // The query is passed through Utils.crc16 before sending, the same way every command on
        // this screen is prepared.
        byte[] bytes = Utils.crc16(CMD.cutter_query_setting_parameters);
        sendBleMsg(bytes);
    }


    /**
     * Sends the mode command for the checked radio button first, radio button 5 using the mode 0
     * command, and after a 600 ms delay sends the parameter command for that mode; with no button
     * checked only the parameter command goes out.
     */
    final void setModle() {
        if (radioButton1.isChecked()) {
            sendBleMsg(Utils.crc16(CMD.cutter_set_cutting_mode_1));
            Log.e(TAG, "cuttingPattern:radioButton1 ");
        } else if (radioButton2.isChecked()) {
            sendBleMsg(Utils.crc16(CMD.cutter_set_cutting_mode_2));
            Log.e(TAG, "cuttingPattern:radioButton2 ");
        } else if (radioButton3.isChecked()) {
            sendBleMsg(Utils.crc16(CMD.cutter_set_cutting_mode_3));
            Log.e(TAG, "cuttingPattern:radioButton3 ");
        } else if (radioButton4.isChecked()) {
            sendBleMsg(Utils.crc16(CMD.cutter_set_cutting_mode_4));
            Log.e(TAG, "cuttingPattern:radioButton4 ");
        } else if (radioButton5.isChecked()) {
            sendBleMsg(Utils.crc16(CMD.cutter_set_cutting_mode_0));
            Log.e(TAG, "cuttingPattern:radioButton5 ");
        }
        // The timer result is observed on the main thread because the callback reads the radio
        // buttons and edit texts and may show a toast.
        addSubscription(
                Observable
                        .timer(600, TimeUnit.MILLISECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Long>() {
                            @Override
                            public void call(Long aLong) {
                                byte[] bytes = CMD.cutter_item_set_cutting_mode_parameters;
                                // Both stay 0 when no radio button is checked, so the payload is
                                // then four values 0, 0 and the current drawingNumber and
                                // relativeSpeed.
                                int dwPatternThickness = 0;
                                int PatternSelection = 0;
                                // Modes 1, 3 and 4 send drawing number 2 and speed 0, mode 2 sends
                                // drawing number 1 and speed 0; only the custom mode takes these
                                // from its fields.
                                if (radioButton1.isChecked()) {
                                    dwPatternThickness = StringUtils.toInt(edit_text_1.getText().toString(), 0);
                                    drawingNumber = 2;
                                    relativeSpeed = 0;
                                    PatternSelection = 1;
                                } else if (radioButton2.isChecked()) {
                                    PatternSelection = 2;
                                    dwPatternThickness = StringUtils.toInt(edit_text_2.getText().toString(), 0);
                                    drawingNumber = 1;
                                    relativeSpeed = 0;
                                } else if (radioButton3.isChecked()) {
                                    PatternSelection = 3;
                                    dwPatternThickness = StringUtils.toInt(edit_text_3.getText().toString(), 0);
                                    drawingNumber = 2;
                                    relativeSpeed = 0;
                                } else if (radioButton4.isChecked()) {
                                    PatternSelection = 4;
                                    dwPatternThickness = StringUtils.toInt(edit_text_4.getText().toString(), 0);
                                    drawingNumber = 2;
                                    relativeSpeed = 0;
                                } else if (radioButton5.isChecked()) {
                                    dwPatternThickness = StringUtils.toInt(edit_text_custom_1.getText().toString(), 0);
                                    drawingNumber = StringUtils.toInt(edit_text_custom_2.getText().toString(), 0);
                                    relativeSpeed = StringUtils.toInt(edit_text_custom_3.getText().toString(), 0);
                                    // An out-of-range drawing number or speed shows a toast and
                                    // returns before anything is sent, although the mode command
                                    // before the delay has already gone out; e.g. drawing number 0
                                    // or speed 41 stops here.
                                    if (drawingNumber <= 0 || drawingNumber > 5) {
                                        UIHelper.ToastMessage(KnifeCuttingTypeAct.this, getString(R.string.knife_cutting_type_tension_drawing_number_of_range));
                                        return;
                                    }
                                    if (relativeSpeed < -40 || relativeSpeed > 40) {
                                        UIHelper.ToastMessage(KnifeCuttingTypeAct.this, getString(R.string.knife_cutting_type_tension_cut_speed_of_range));
                                        return;
                                    }
                                    PatternSelection = 0;
                                }
                                // Appends four one-byte values to the command bytes in the order
                                // pattern, thickness, drawing number, speed; e.g. mode 2 with
                                // thickness 3 appends 2, 3, 1, 0, and the custom mode with 5, 4,
                                // -10 appends 0, 5, 4, -10.
                                bytes = Utils.addBytes(bytes, Utils.addBytes(Utils.addBytes(Utils.intToBytes(PatternSelection, 1), Utils.intToBytes(dwPatternThickness, 1)), Utils.addBytes(Utils.intToBytes(drawingNumber, 1), Utils.intToBytes(relativeSpeed, 1))));
                                sendBleMsg(Utils.crc16(bytes));
                            }
                        })
        );
    }

    /**
     * Enables only the steppers and fields of the given mode, 1 to 4 or 5 for custom, and shows
     * the custom drawing number and speed rows only for 5; any other number changes no view but
     * still schedules the query.
     */
    final void setViewEnable(int type) {
        switch (type) {
            // In mode 1 the custom thickness left button stays enabled while its right button is
            // disabled, unlike modes 2 to 4 where both are off.
            case 1:
                btn_left_1.setEnabled(true);
                btn_left_2.setEnabled(false);
                btn_left_3.setEnabled(false);
                btn_left_4.setEnabled(false);
                btn_left_custom_1.setEnabled(true);
                btn_left_custom_2.setEnabled(false);
                btn_left_custom_3.setEnabled(false);
                btn_right_1.setEnabled(true);
                btn_right_2.setEnabled(false);
                btn_right_3.setEnabled(false);
                btn_right_4.setEnabled(false);
                btn_right_custom_1.setEnabled(false);
                btn_right_custom_2.setEnabled(false);
                btn_right_custom_3.setEnabled(false);

                edit_text_1.setEnabled(true);
                edit_text_2.setEnabled(false);
                edit_text_3.setEnabled(false);
                edit_text_4.setEnabled(false);
                edit_text_custom_1.setEnabled(false);
                edit_text_custom_2.setEnabled(false);
                edit_text_custom_3.setEnabled(false);
                btn_custom_layout_2.setVisibility(View.GONE);
                btn_custom_layout_3.setVisibility(View.GONE);
                break;
            case 2:
                btn_left_1.setEnabled(false);
                btn_left_2.setEnabled(true);
                btn_left_3.setEnabled(false);
                btn_left_4.setEnabled(false);
                btn_left_custom_1.setEnabled(false);
                btn_left_custom_2.setEnabled(false);
                btn_left_custom_3.setEnabled(false);
                btn_right_1.setEnabled(false);
                btn_right_2.setEnabled(true);
                btn_right_3.setEnabled(false);
                btn_right_4.setEnabled(false);
                btn_right_custom_1.setEnabled(false);
                btn_right_custom_2.setEnabled(false);
                btn_right_custom_3.setEnabled(false);

                edit_text_1.setEnabled(false);
                edit_text_2.setEnabled(true);
                edit_text_3.setEnabled(false);
                edit_text_4.setEnabled(false);
                edit_text_custom_1.setEnabled(false);
                edit_text_custom_2.setEnabled(false);
                edit_text_custom_3.setEnabled(false);
                btn_custom_layout_2.setVisibility(View.GONE);
                btn_custom_layout_3.setVisibility(View.GONE);
                break;
            case 3:
                btn_left_1.setEnabled(false);
                btn_left_2.setEnabled(false);
                btn_left_3.setEnabled(true);
                btn_left_4.setEnabled(false);
                btn_left_custom_1.setEnabled(false);
                btn_left_custom_2.setEnabled(false);
                btn_left_custom_3.setEnabled(false);
                btn_right_1.setEnabled(false);
                btn_right_2.setEnabled(false);
                btn_right_3.setEnabled(true);
                btn_right_4.setEnabled(false);
                btn_right_custom_1.setEnabled(false);
                btn_right_custom_2.setEnabled(false);
                btn_right_custom_3.setEnabled(false);

                edit_text_1.setEnabled(false);
                edit_text_2.setEnabled(false);
                edit_text_3.setEnabled(true);
                edit_text_4.setEnabled(false);
                edit_text_custom_1.setEnabled(false);
                edit_text_custom_2.setEnabled(false);
                edit_text_custom_3.setEnabled(false);
                btn_custom_layout_2.setVisibility(View.GONE);
                btn_custom_layout_3.setVisibility(View.GONE);
                break;
            case 4:
                btn_left_1.setEnabled(false);
                btn_left_2.setEnabled(false);
                btn_left_3.setEnabled(false);
                btn_left_4.setEnabled(true);
                btn_left_custom_1.setEnabled(false);
                btn_left_custom_2.setEnabled(false);
                btn_left_custom_3.setEnabled(false);
                btn_right_1.setEnabled(false);
                btn_right_2.setEnabled(false);
                btn_right_3.setEnabled(false);
                btn_right_4.setEnabled(true);
                btn_right_custom_1.setEnabled(false);
                btn_right_custom_2.setEnabled(false);
                btn_right_custom_3.setEnabled(false);

                edit_text_1.setEnabled(false);
                edit_text_2.setEnabled(false);
                edit_text_3.setEnabled(false);
                edit_text_4.setEnabled(true);
                edit_text_custom_1.setEnabled(false);
                edit_text_custom_2.setEnabled(false);
                edit_text_custom_3.setEnabled(false);
                btn_custom_layout_2.setVisibility(View.GONE);
                btn_custom_layout_3.setVisibility(View.GONE);
                break;
            case 5:
                btn_left_1.setEnabled(false);
                btn_left_2.setEnabled(false);
                btn_left_3.setEnabled(false);
                btn_left_4.setEnabled(false);
                btn_left_custom_1.setEnabled(true);
                btn_left_custom_2.setEnabled(true);
                btn_left_custom_3.setEnabled(true);

                btn_right_1.setEnabled(false);
                btn_right_2.setEnabled(false);
                btn_right_3.setEnabled(false);
                btn_right_4.setEnabled(false);
                btn_right_custom_1.setEnabled(true);
                btn_right_custom_2.setEnabled(true);
                btn_right_custom_3.setEnabled(true);

                edit_text_1.setEnabled(false);
                edit_text_2.setEnabled(false);
                edit_text_3.setEnabled(false);
                edit_text_4.setEnabled(false);
                edit_text_custom_1.setEnabled(true);
                edit_text_custom_2.setEnabled(true);
                edit_text_custom_3.setEnabled(true);
                btn_custom_layout_2.setVisibility(View.VISIBLE);
                btn_custom_layout_3.setVisibility(View.VISIBLE);

                break;
            default:
                break;
        }

        // The cutting-mode query is sent 600 ms after the views change; receivedMsg calls this
        // method for a "26" reply too, and isReceivedOnce keeps later "26" replies from repeating
        // that call.
        addSubscription(
                Observable
                        .timer(600, TimeUnit.MILLISECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Long>() {
                            @Override
                            public void call(Long aLong) {
                                byte[] bytes = Utils.crc16(CMD.cutter_query_cutting_mode);
                                sendBleMsg(bytes);
                            }
                        })
        );
    }

    /**
     * Uses device mode numbers, 1 to 4 and 0 for custom, not the radio-button numbers
     * setViewEnable takes; it fills the selected mode's thickness and clears the other thickness
     * fields, and only mode 0 also writes the drawing number and speed.
     */
    private void setViewValue(int type, int value1, int value2, int value3) {
        switch (type) {
            case 1:
                edit_text_1.setText(String.valueOf(value1));
                edit_text_2.setText("");
                edit_text_3.setText("");
                edit_text_4.setText("");
                edit_text_custom_1.setText("");
                break;
            case 2:
                edit_text_1.setText("");
                edit_text_2.setText(String.valueOf(value1));
                edit_text_3.setText("");
                edit_text_4.setText("");
                edit_text_custom_1.setText("");
                break;
            case 3:
                edit_text_1.setText("");
                edit_text_2.setText("");
                edit_text_3.setText(String.valueOf(value1));
                edit_text_4.setText("");
                edit_text_custom_1.setText("");
                break;
            case 4:
                edit_text_1.setText("");
                edit_text_2.setText("");
                edit_text_3.setText("");
                edit_text_4.setText(String.valueOf(value1));
                edit_text_custom_1.setText("");
                break;
            case 0:
                edit_text_1.setText("");
                edit_text_2.setText("");
                edit_text_3.setText("");
                edit_text_4.setText("");
                edit_text_custom_1.setText(String.valueOf(value1));
                edit_text_custom_2.setText(String.valueOf(value2));   //拉伸丝数量
                edit_text_custom_3.setText(String.valueOf(value3));
                break;
            default:
                break;
        }
    }


    /**
     * Bus events are only logged, with the current thread name, and do not change the screen.
     */
    @Override
    public void rxBusEventsAccept(Object object) {
        Log.e(TAG, "-----> MainThread object:" + object);
        Log.e(TAG, "-----> MainThread " + Thread.currentThread().getName());
    }

    @Override
    public void receivedMsg(final String msg) {
        // Each reply is a space-separated string of hex byte tokens; token 2 holds the code
        // compared below.
        Log.e(TAG, "receivedMsg: " + msg);
        String[] strings = msg.split(" ");
        // Replies shorter than 20 characters are dropped before any token is read, so they neither
        // show a toast nor change the screen.
        if (msg == null || msg.length() < 20) {
            return;
        }
        // The toast helper gets the tokens of every reply long enough to pass; replies with codes
        // "24", "68" and "69" then need nothing more, so their branch is empty.
        UIHelper.ToastIsSetSuccess(this, strings);
        //切割当前模式
        if (Utils.hexStringToDecimal(strings[2]) == Utils.hexStringToDecimal("24") ||  //切割基础参数或者设置失败
                Utils.hexStringToDecimal(strings[2]) == Utils.hexStringToDecimal("68") ||
                Utils.hexStringToDecimal(strings[2]) == Utils.hexStringToDecimal("69")) {
        } else if (Utils.hexStringToDecimal(strings[2]) == Utils.hexStringToDecimal("26")) {
            // Only the first "26" reply continues; isReceivedOnce is never set back to true here.
            if (isReceivedOnce) {
                isReceivedOnce = false;
            } else {
                return;
            }
            // Token 8 holds the device mode: 0 selects radio button 5 and 1 to 4 select radio
            // buttons 1 to 4; any other value leaves the selection and views unchanged.
            int cuttingPattern = Utils.hexStringToDecimal(Utils.hexString2Bytes(strings[8]));
            Log.e(TAG, "cuttingPattern: " + cuttingPattern);
            if (cuttingPattern == 0) {
                setViewEnable(5);
                radioButton5.setChecked(true);
            } else if (cuttingPattern == 1) {
                setViewEnable(1);
                radioButton1.setChecked(true);
            } else if (cuttingPattern == 2) {
                setViewEnable(2);
                radioButton2.setChecked(true);
            } else if (cuttingPattern == 3) {
                setViewEnable(3);
                radioButton3.setChecked(true);
            } else if (cuttingPattern == 4) {
                setViewEnable(4);
                radioButton4.setChecked(true);
            }
        } else if (Utils.hexStringToDecimal(strings[2]) == Utils.hexStringToDecimal("27")) { //切割模式参数
            // The index follows device numbering, so radio button 5 gives 0; it stays 0 when no
            // radio button is checked, which reads the custom mode's three tokens.
            int index = 0;
            if (radioButton1.isChecked()) {
                index = 1;
            } else if (radioButton2.isChecked()) {
                index = 2;
            } else if (radioButton3.isChecked()) {
                index = 3;
            } else if (radioButton4.isChecked()) {
                index = 4;
            } else if (radioButton5.isChecked()) {
                index = 0;
            }
            // Each mode has three tokens starting at 5 + index * 3: thickness, drawing number,
            // speed; e.g. radio button 3 reads tokens 14, 15 and 16, and radio button 4 needs the
            // reply to reach token 19.
            int value1 = Utils.hexStringToDecimalWithSymbol(Utils.hexString2Bytes(strings[5 + index * 3])[0]);
            int value2 = Utils.hexStringToDecimalWithSymbol(Utils.hexString2Bytes(strings[6 + index * 3])[0]);
            int value3 = Utils.hexStringToDecimalWithSymbol(Utils.hexString2Bytes(strings[7 + index * 3])[0]);
            // These overwrite the shared fields, but setModle sets both again for the checked mode
            // before it sends, so they only carry the last reply's values until then.
            drawingNumber = value2;
            relativeSpeed = value3;
            setViewValue(index, value1, value2, value3);


            // Thickness tokens for modes 0 to 4 sit at 5, 8, 11, 14 and 17, the same stride of 3
            // as above, so this refills the thickness fields setViewValue just cleared and
            // rewrites the selected one with the same value.
            int cutting_pattern_0_thickness = Utils.hexStringToDecimalWithSymbol(Utils.hexString2Bytes(strings[5])[0]);
            int cutting_pattern_1_thickness = Utils.hexStringToDecimalWithSymbol(Utils.hexString2Bytes(strings[8])[0]);
            int cutting_pattern_2_thickness = Utils.hexStringToDecimalWithSymbol(Utils.hexString2Bytes(strings[11])[0]);
            int cutting_pattern_3_thickness = Utils.hexStringToDecimalWithSymbol(Utils.hexString2Bytes(strings[14])[0]);
            int cutting_pattern_4_thickness = Utils.hexStringToDecimalWithSymbol(Utils.hexString2Bytes(strings[17])[0]);
            edit_text_custom_1.setText(String.valueOf(cutting_pattern_0_thickness));
            edit_text_1.setText(String.valueOf(cutting_pattern_1_thickness));
            edit_text_2.setText(String.valueOf(cutting_pattern_2_thickness));
            edit_text_3.setText(String.valueOf(cutting_pattern_3_thickness));
            edit_text_4.setText(String.valueOf(cutting_pattern_4_thickness));
        }

    }

    /**
     * Connection changes leave the screen as it is; only replies in receivedMsg update it.
     */
    @Override
    public void connected() {

    }

    @Override
    public void disconnected() {
    }
}

package com.norrefen.bluetooth.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.norrefen.bluetooth.app.nag.R;
import com.norrefen.bluetooth.common.StringUtils;
import com.norrefen.bluetooth.common.UIHelper;
import com.norrefen.bluetooth.common.Utils;
import com.norrefen.bluetooth.ui.base.BaseFragment;
import com.norrefen.bluetooth.ui.widget.CustomSwitch;

public class Fiber_heat_parm extends BaseFragment {
    /**
     * Log tag only.
     */
    public final static String TAG = Fiber_model_parm.class.getSimpleName();

    public TextView textShow;
    public CustomSwitch mCustomSwitch2;
    public TextView et_1;
    public TextView et_2;
    public TextView et_3;
    public TextView et_4;
    public TextView et_5;

    public RadioButton radioButton_modle_1;
    public RadioButton radioButton_modle_2;
    public RadioButton radioButton_modle_3;
    public RadioButton radioButton_modle_4;
    public RadioButton radioButton_modle_5;

    private void initView(final View view) {
        view.findViewById(R.id.onBackClickLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragBackToAct(mContext);
            }
        });

        // The values are asked for as soon as the page is built. The device's reply fills the
        // fields in receivedMsg.
        query();
        radioButton_modle_1 = (RadioButton) view.findViewById(R.id.radioButton_modle_1);
        radioButton_modle_2 = (RadioButton) view.findViewById(R.id.radioButton_modle_2);
        radioButton_modle_3 = (RadioButton) view.findViewById(R.id.radioButton_modle_3);
        radioButton_modle_4 = (RadioButton) view.findViewById(R.id.radioButton_modle_4);
        radioButton_modle_5 = (RadioButton) view.findViewById(R.id.radioButton_modle_5);

        mCustomSwitch2 = (CustomSwitch) view.findViewById(R.id.CustomSwitch_2);

        // These are EditTexts in the layout, held as TextView. Only getText and setText are used
        // on them.
        et_1 = (EditText) view.findViewById(R.id.et_1);
        et_2 = (EditText) view.findViewById(R.id.et_2);
        et_3 = (EditText) view.findViewById(R.id.et_3);
        et_4 = (EditText) view.findViewById(R.id.et_4);
        et_5 = (EditText) view.findViewById(R.id.et_5);
        Button btn = (Button) view.findViewById(R.id.btn_check);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                query();
            }
        });
        btn = (Button) view.findViewById(R.id.btn_save);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

    }

    @Override
    public void setContext(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Set by the host through setContext and may stay null. fragBackToAct then uses the fragment's
     * own activity.
     */
    Context mContext;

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
        View v = inflater.inflate(R.layout.fiber_heat_parm, container, false);
        initView(v);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.i(TAG, "onActivityCreated");
        textShow = (TextView) getView().findViewById(R.id.showContent);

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
    public void release() {
    }

    @Override
    public void connected() {
        Log.e(TAG, "connected()");
    }

    @Override
    public void disconnected() {
        Log.e(TAG, "disconnected()");
    }

    /**
     * IteamAct_Setting forwards the device's frames here; DeviceControlActivity calls receivedMsg.
     */
    public void receivedMsgBle(String msg) {
        receivedMsg(msg);
    }

    @Override
    public void receivedMsg(String msg) {
        Log.e(TAG, "receivedMsg: " + msg);
        // A frame comes as hex tokens split by single spaces.
        String msgarr[] = msg.split(" ");
        // Every incoming frame goes to this toast helper, heating frames or not.
        UIHelper.ToastIsSetSuccess(getActivity(), msgarr);
        // isHeatParams checks the length, so tokens 5 to 11 below always exist.
        if (isHeatParams(msgarr)) {
            // The tube index 0 to 4 checks radio buttons 1 to 5. Any other value leaves them as
            // they are.
            switch (Utils.hexStringToDecimal(msgarr[5])) {
                case 0:
                    radioButton_modle_1.setChecked(true);
                    break;
                case 1:
                    radioButton_modle_2.setChecked(true);
                    break;
                case 2:
                    radioButton_modle_3.setChecked(true);
                    break;
                case 3:
                    radioButton_modle_4.setChecked(true);
                    break;
                case 4:
                    radioButton_modle_5.setChecked(true);
                    break;
            }


            // The times are shown in decimal, e.g. token "1E" shows 30.
            et_1.setText("" + Utils.hexStringToDecimal(msgarr[6]));
            et_2.setText("" + Utils.hexStringToDecimal(msgarr[7]));
            et_3.setText("" + Utils.hexStringToDecimal(msgarr[8]));
            et_4.setText("" + Utils.hexStringToDecimal(msgarr[9]));
            et_5.setText("" + Utils.hexStringToDecimal(msgarr[10]));

            int mode = Utils.hexStringToDecimal(msgarr[11]);
            // Mode 0 turns the switch on. save() sends the reverse, on giving 0 and off giving 1.
            if(mode == 0)
                 mCustomSwitch2.setChecked(true);
            else
                mCustomSwitch2.setChecked(false);
        }
    }

    /**
     * Sends the heating parameters shown on screen. Called by the save button and by
     * IteamAct_Setting when the user leaves this screen.
     */
    public void save() {
        byte cmd = 0x0;
        // If no tube is checked, the initial 0x0 is sent.
        if (radioButton_modle_1.isChecked())
            cmd = Utils.decimaToHex(0);
        else if (radioButton_modle_2.isChecked())
            cmd = Utils.decimaToHex(1);
        else if (radioButton_modle_3.isChecked())
            cmd = Utils.decimaToHex(2);
        else if (radioButton_modle_4.isChecked())
            cmd = Utils.decimaToHex(3);
        else if (radioButton_modle_5.isChecked())
            cmd = Utils.decimaToHex(4);

        // An empty or non-numeric field passes -1 to decimaToHex.
        byte tep1 = Utils.decimaToHex(StringUtils.toInt(et_1.getText().toString(), -1));
        byte tep2 = Utils.decimaToHex(StringUtils.toInt(et_2.getText().toString(), -1));
        byte tep3 = Utils.decimaToHex(StringUtils.toInt(et_3.getText().toString(), -1));
        byte tep4 = Utils.decimaToHex(StringUtils.toInt(et_4.getText().toString(), -1));
        byte tep5 = Utils.decimaToHex(StringUtils.toInt(et_5.getText().toString(), -1));

        byte mode = Utils.decimaToHex(0);
        if (!mCustomSwitch2.isChecked())
            mode = Utils.decimaToHex(1);

        // The last byte is always 0.
        byte mTmp = Utils.decimaToHex(0);

        // The order is tube, five times, mode, then 0, the same order as tokens 5 to 11 of the
        // device's reply.
        byte[] cmds = saveFrame(cmd, tep1, tep2, tep3, tep4, tep5, mode, mTmp);
        sendMsg(Fiber_heat_parm.this, cmds);
    }

    public void query() {

        byte cmds[] = queryFrame();
        sendMsg(Fiber_heat_parm.this, cmds);

    }

    /** The heating parameters query; IteamAct_HeatTime (main grid item 3) sends it too. */
    public static byte[] queryFrame() {
        return Utils.crc16(new byte[]{});
    }

    /**
     * The heating setting: the chosen tube (0 to 4), the five tubes' heating times, the heating
     * mode and 0. IteamAct_HeatTime sends it too.
     */
    public static byte[] saveFrame(byte... params) {
        return Utils.crc16(Utils.addBytes(new byte[]{}, params));
    }

    /** The device's heating parameters (frame 0x15): tube at token 5, times 6 to 10, mode 11. */
    public static boolean isHeatParams(String[] msgarr) {
        // At least 16 tokens are required, and token 2 read as hex must equal 0x15 (21).
        return msgarr.length >= 16 && Utils.hexStringToDecimal(msgarr[2]) == Utils.hexStringToDecimal("15");
    }
}

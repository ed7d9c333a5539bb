package com.norrefen.bluetooth.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;

import com.norrefen.bluetooth.app.nag.R;
import com.norrefen.bluetooth.common.UIHelper;
import com.norrefen.bluetooth.common.Utils;
import com.norrefen.bluetooth.service.BLECallBackDelegate;
import com.norrefen.bluetooth.ui.base.BaseBLEActivity;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 光纤类型 (fibre type), main grid item 4: the splicer's fibre type (auto, SM, MM, DS, NZ, BIF and
 * two user types). Tapping a type sends it as one byte, its index in the list; the device's
 * success reply is shown as a toast.
 */
public class IteamAct_FiberType extends BaseBLEActivity implements BLECallBackDelegate {
    static final String TAG = IteamAct_FiberType.class.getSimpleName();

    /**
     * Frame type (token 2) of the device's reply that carries the current fibre type (token 5).
     * The code does not show it (the frames of this screen are hidden like the settings frames),
     * so it is left empty: hexStringToDecimal("") gives -1 and no reply matches.
     */
    private static final String FRAME_FIBER_TYPE = "";

    /**
     * The order matters: a button's position here is the type number sent to the device, and the
     * token 5 value that checks it on a reply.
     */
    private static final int[] TYPE_IDS = {R.id.radioButton_modle_1, R.id.radioButton_modle_2,
            R.id.radioButton_modle_3, R.id.radioButton_modle_4, R.id.radioButton_modle_5,
            R.id.radioButton_modle_6, R.id.radioButton_modle_7, R.id.radioButton_modle_8};

    /**
     * It has the same length as TYPE_IDS, so the range check in receivedMsg covers both arrays.
     */
    private final RadioButton[] types = new RadioButton[TYPE_IDS.length];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.iteam_act_fiber_type);

        for (int i = 0; i < TYPE_IDS.length; i++) {
            // This is a final copy of i for the listener. Button i always sends type number i.
            final int index = i;
            types[i] = (RadioButton) findViewById(TYPE_IDS[i]);
            types[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setFiberType(index);
                }
            });
        }

        // The current type is asked for 300 ms after creation, on the main thread.
        Observable.timer(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        query();
                    }
                });
    }

    final void query() {
        byte[] cmds = Utils.crc16(new byte[]{});
        sendBleMsg(cmds, IteamAct_FiberType.this);
    }

    final void setFiberType(int index) {
        // The type number is appended to the frame as a single byte before the checksum is added.
        byte[] cmds = Utils.crc16(Utils.addBytes(new byte[]{}, new byte[]{Utils.decimaToHex(index)}));
        sendBleMsg(cmds, IteamAct_FiberType.this);
    }

    @Override
    public void receivedMsg(String msg) {
        Log.e(TAG, "receivedMsg: " + msg);
        String[] msgs = msg.split(" ");
        // Every reply is offered to the success toast first, including the type reply.
        UIHelper.ToastIsSetSuccess(this, msgs);
        // More than 8 tokens are needed so that token 5 exists. The frame type is compared as a
        // number, not as text.
        if (msgs.length > 8 && Utils.hexStringToDecimal(msgs[2]) == Utils.hexStringToDecimal(FRAME_FIBER_TYPE)) {
            int index = Utils.hexStringToDecimal(msgs[5]);
            // A type number outside the eight buttons is ignored instead of indexing past the
            // array.
            if (index >= 0 && index < types.length) {
                types[index].setChecked(true);
            }
        }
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

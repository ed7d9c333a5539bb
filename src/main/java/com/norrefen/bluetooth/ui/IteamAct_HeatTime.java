/*
 * Asks the splicer for its heating parameters shortly after opening and keeps all five tube times
 * plus the heating mode in memory. The user picks a tube from a list dialog, which shows that
 * tube's stored time in the edit field. Saving validates the time, updates that tube's entry and
 * sends a full frame that carries every tube's time and the mode. receivedMsg fills the shared
 * heatTimes, heatMode and loaded state, and save depends on that state being filled first.
 */
package com.norrefen.bluetooth.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norrefen.bluetooth.app.nag.R;
import com.norrefen.bluetooth.common.StringUtils;
import com.norrefen.bluetooth.common.UIHelper;
import com.norrefen.bluetooth.common.Utils;
import com.norrefen.bluetooth.service.BLECallBackDelegate;
import com.norrefen.bluetooth.ui.base.BaseBLEActivity;
import com.norrefen.bluetooth.ui.fragment.Fiber_heat_parm;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 熔接加热 (heating time), main grid item 3: choose the heat-shrink tube and set its heating time.
 * It reads and writes the heating parameters of the machine with the settings screen's
 * Fiber_heat_parm frames: the reply frame 0x15 holds the selected tube (token 5, 0 to 4) and the
 * heating time of each of the five tubes (tokens 6 to 10), then the heating mode (token 11); the
 * setting frame sends them back in that order.
 */
public class IteamAct_HeatTime extends BaseBLEActivity implements BLECallBackDelegate {
    static final String TAG = IteamAct_HeatTime.class.getSimpleName();

    /**
     * The five tubes, in the order of the device's tube index (Fiber_heat_parm's radio buttons).
     */
    private static final int[] PIPE_NAMES = {R.string.heat_15mm, R.string.heat_34mm,
            R.string.heat_40mm, R.string.heat_60mm, R.string.heat_self_heat_time};

    /**
     * Shows the selected tube's name; showPipe sets it.
     */
    private TextView tv_choosePipe;
    /**
     * Holds the time for the selected tube; save reads it.
     */
    private EditText et_heatTime;

    /** Selected tube, -1 until chosen. */
    private int pipe = -1;
    /** Whether the device has sent its heating parameters (the other tubes' times are sent back). */
    private boolean loaded = false;
    /**
     * Times for all five tubes, indexed like PIPE_NAMES. They are kept because every save frame
     * resends all five. They read 0 until the first reply.
     */
    private final int[] heatTimes = new int[PIPE_NAMES.length];
    /**
     * Heating mode taken from the reply's token 11. It is echoed back unchanged in the save frame.
     */
    private int heatMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.iteam_act_heat_time);

        tv_choosePipe = (TextView) findViewById(R.id.tv_choosePipe);
        et_heatTime = (EditText) findViewById(R.id.et_heatTime);

        // Tapping the tube row opens the tube list dialog.
        findViewById(R.id.choosePipeLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choosePipe();
            }
        });
        // Tapping this view saves the time; there is no separate save button.
        findViewById(R.id.et_heatTimeShow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        // Fires once, 300 ms after creation, and runs query on the main thread.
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
        // Uses Fiber_heat_parm's query frame, so the reply is the heating-parameter frame
        // receivedMsg parses.
        byte[] cmds = Fiber_heat_parm.queryFrame();
        sendBleMsg(cmds, IteamAct_HeatTime.this);
    }

    final void choosePipe() {
        // Names are built in PIPE_NAMES order, so the dialog's which index is the device's tube
        // index.
        String[] names = new String[PIPE_NAMES.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = getString(PIPE_NAMES[i]);
        }
        new android.app.AlertDialog.Builder(this)
                .setTitle(getString(R.string.heat_choose_pipe))
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showPipe(which);
                    }
                })
                .show();
    }

    final void showPipe(int index) {
        // pipe only changes here, so a tube counts as chosen once it has been picked or reported
        // by the device.
        pipe = index;
        tv_choosePipe.setText(getString(PIPE_NAMES[index]));
        // Before the first reply this shows 0 for every tube.
        et_heatTime.setText(String.valueOf(heatTimes[index]));
    }

    final void save() {
        // Until the device has answered, the other tubes' times and the mode are still 0 and would
        // be sent as such. Instead the parameters are asked for again and nothing is sent.
        if (!loaded) {
            query();
            return;
        }
        if (pipe < 0) {
            UIHelper.ToastMessage(this, getString(R.string.heat_pls_choose_pipe));
            return;
        }
        // Empty or non-numeric text becomes -1, so the range check below rejects it.
        int time = StringUtils.toInt(et_heatTime.getText().toString(), -1);
        // Each time goes into one byte, so only 0 to 255 pass; for example "300" is rejected with
        // parameter_error.
        if (time < 0 || time > 255) {
            UIHelper.ToastMessage(this, getString(R.string.parameter_error));
            return;
        }
        // The local copy is updated before sending, so a later save of another tube resends this
        // time too.
        heatTimes[pipe] = time;

        // Argument order is the selected tube, the five times, the mode and a trailing 0. For
        // example, tube 2 with 30 sends 30 as the third time.
        byte[] cmds = Fiber_heat_parm.saveFrame(Utils.decimaToHex(pipe),
                Utils.decimaToHex(heatTimes[0]), Utils.decimaToHex(heatTimes[1]),
                Utils.decimaToHex(heatTimes[2]), Utils.decimaToHex(heatTimes[3]),
                Utils.decimaToHex(heatTimes[4]), Utils.decimaToHex(heatMode), Utils.decimaToHex(0));
        sendBleMsg(cmds, IteamAct_HeatTime.this);
    }

    @Override
    public void receivedMsg(String msg) {
        Log.e(TAG, "receivedMsg: " + msg);
        String[] msgs = msg.split(" ");
        // Every reply goes through the success toast, including frames not handled below.
        UIHelper.ToastIsSetSuccess(this, msgs);
        // Only frames that Fiber_heat_parm recognises as heating parameters go further.
        if (!Fiber_heat_parm.isHeatParams(msgs))
            return;

        for (int i = 0; i < heatTimes.length; i++) {
            // Tokens 6 to 10 map to heatTimes[0] to heatTimes[4].
            heatTimes[i] = Utils.hexStringToDecimal(msgs[6 + i]);
        }
        heatMode = Utils.hexStringToDecimal(msgs[11]);
        loaded = true;
        int index = Utils.hexStringToDecimal(msgs[5]);
        // A tube index outside 0 to 4 still updates the times and sets loaded, but leaves the
        // shown tube unchanged.
        if (index >= 0 && index < PIPE_NAMES.length) {
            showPipe(index);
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

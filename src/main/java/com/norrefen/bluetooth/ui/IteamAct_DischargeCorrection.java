package com.norrefen.bluetooth.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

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
 * 放电调整 (discharge / arc correction), main grid item 5, opened after the user confirms the
 * mode hint: puts the splicer into discharge correction mode and shows what to do; the exit
 * button, back key or back bar take the splicer out of that mode and close the screen. The
 * device's success reply is shown as a toast.
 */
public class IteamAct_DischargeCorrection extends BaseBLEActivity implements BLECallBackDelegate {
    static final String TAG = IteamAct_DischargeCorrection.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.iteam_act_discharge_correction);

        Observable.timer(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        enterCorrection();
                    }
                });
    }

    /** Enter discharge correction mode. The frame is hidden like the other settings frames. */
    final void enterCorrection() {
        byte[] cmds = Utils.crc16(new byte[]{});
        sendBleMsg(cmds, IteamAct_DischargeCorrection.this);
    }

    /** Leave discharge correction mode. The frame is hidden like the other settings frames. */
    final void exitCorrection() {
        byte[] cmds = Utils.crc16(new byte[]{});
        sendBleMsg(cmds, IteamAct_DischargeCorrection.this);
    }

    /** The exit button (android:onClick in the layout). */
    public void onExitClick(View v) {
        exitCorrection();
        finish();
    }

    @Override
    public void onBackClick(View v) {
        onExitClick(v);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onExitClick(null);
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    public void receivedMsg(String msg) {
        Log.e(TAG, "receivedMsg: " + msg);
        UIHelper.ToastIsSetSuccess(this, msg.split(" "));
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

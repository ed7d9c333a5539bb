/*
 * Base activity that routes BLE traffic and replays a pending electrode upload. sendBleMsg passes
 * bytes and a callback to the BleGlobalKit singleton, and connected() forwards to a second
 * delegate when one is held. On creation it checks the stored elec_update_ret flag and, if it is
 * set, calls upd_electrode. That call posts the stored elec_id and elec_code; success clears them
 * and the flag, and failure sets the flag so the next onCreate retries. The static playVoice
 * parses a space-separated hex frame into a voice index and plays the matching sound, adding a
 * value for some indexes.
 */
package com.norrefen.bluetooth.ui.base;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;

import com.norrefen.bluetooth.app.PreferenceUtil;
import com.norrefen.bluetooth.common.MediaPlayerBlueToothUtils;
import com.norrefen.bluetooth.common.StringUtils;
import com.norrefen.bluetooth.common.Utils;
import com.norrefen.bluetooth.common.ble.BleGlobalKit;
import com.norrefen.bluetooth.netwok.ABSTaskListener;
import com.norrefen.bluetooth.netwok.HTTPRequest;
import com.norrefen.bluetooth.netwok.Net;
import com.norrefen.bluetooth.netwok.bean.JSONBase;
import com.norrefen.bluetooth.service.BLECallBackDelegate;
import com.norrefen.bluetooth.ui.widget.CustomProgressDialog;

public class BaseBLEActivity extends BaseAppCompatActivity implements BLECallBackDelegate {

    static String TAG = BaseBLEActivity.class.getSimpleName();

    /**
     * 播放语音
     */
    public static void playVoice(Context context, String msg) {
        // msg must be hex tokens separated by single spaces; with fewer than ten tokens, or a
        // third token whose hex value is not 48, nothing plays.
        String[] splitMsg = msg.split(" ");
        if (splitMsg.length >= 10) {
            //0x48  播放语音帧头
            if (Utils.hexStringToDecimal(splitMsg[2] + "") == Utils.hexStringToDecimal("48")) {
                // The index is token 5 read as hex minus one, kept as a decimal string: token "0A"
                // gives 10 - 1 = "9". It is parsed back to an int for WavPath.
                String Index = Utils.hexStringToDecimal(splitMsg[5]) - 1 + "";
                Log.e(TAG, "playVoice(String Index) 播放语音>>>>>Index :" + Index);
                // Index 37 plays nothing at all.
                if (Index.equals(37 + "")) return;
                if (Index.equals(6 + "") || Index.equals(9 + "") || Index.equals(35 + "")) {
                    Log.e(TAG, "playVoice(String msg) 播放语音>>>>>1111111111 ");
                    try {
                        StringBuilder append = new StringBuilder();
                        int s = Utils.hexStringToDecimal(splitMsg[6]);
                        Double doubles = s / 100d;
                        append.append(StringUtils.toDouble_2(doubles, 0));
                        msg = append.toString();
                        // Any sound still playing is stopped first, so a new frame cuts off the
                        // previous one.
                        MediaPlayerBlueToothUtils.getInstance(context).stopPlayer();
                        String path = MediaPlayerBlueToothUtils.WavPath(context, Integer.parseInt(Index));
                        // When WavPath returns an empty path for this index, nothing is played.
                        if (StringUtils.isNotEmpty(path)) {
                            MediaPlayerBlueToothUtils.getInstance(context).startPlayMultiVoices(context, path, msg);
                            // The completion listener is set after playback starts and stops the
                            // player once the sound ends.
                            MediaPlayerBlueToothUtils.getInstance(context).setOnCompletionListener(new MediaPlayerBlueToothUtils.MyOnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    try {
                                        MediaPlayerBlueToothUtils.getInstance(context).stopPlayer();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.e(TAG, "playVoice(String msg) 播放语音>>>>>22222222222 ");

                    try {
                        MediaPlayerBlueToothUtils.getInstance(context).stopPlayer();
                        String path = MediaPlayerBlueToothUtils.WavPath(context, Integer.parseInt(Index));
                        if (StringUtils.isNotEmpty(path)) {
                            // All other indexes play a single voice with no extra value.
                            MediaPlayerBlueToothUtils.getInstance(context).startPlaySingleVoice(context, path, null);
                            MediaPlayerBlueToothUtils.getInstance(context).setOnCompletionListener(new MediaPlayerBlueToothUtils.MyOnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    try {
                                        MediaPlayerBlueToothUtils.getInstance(context).stopPlayer();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Second delegate that connected() forwards to; it is null-checked before use.
     */
    private BLECallBackDelegate mIteamAct_Update;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void disconnected() {
        Log.e(TAG, "disconnected()");
    }

    @Override
    public void connected() {
        Log.e(TAG, "connected()");
        if (mIteamAct_Update != null) mIteamAct_Update.connected();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The return value of appContext.isUpgrading() is ignored here.
        appContext.isUpgrading();
        try {
            // upd_electrode sets this flag when an upload fails, so each activity built on this
            // base retries on creation; an exception here is only printed.
            if (PreferenceUtil.getBoolean(
                    "elec_update_ret", false)) {
                upd_electrode();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendBleMsg(byte[] msg, BLECallBackDelegate callback) {
        // Sending is delegated to the BleGlobalKit singleton, which is also handed the callback.
        BleGlobalKit.getInstance().sendMsgWithBytes(msg, callback);
    }

    public void sendMsgWithBytes(byte[] bytes) {

    }

    @Override
    public void receivedMsg(String msg) {
        // Received messages are only logged here.
        Log.e(TAG, "receivedMsg: " + msg);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    public void upd_electrode() {
        // Both values default to empty when nothing is stored and are sent unchanged.
        String elec_id = PreferenceUtil.getString("elec_id", "");
        String elec_code = PreferenceUtil.getString("elec_code", "");
        HTTPRequest request = Net.upd_electrode(getApplicationContext(), elec_id, elec_code, new ABSTaskListener() {
            @Override
            public void onTaskFinished(HTTPRequest httpRequest, boolean success, String errCode, String errMsg, String result, JSONBase<String> data) {
                // The progress dialog is closed whether the request succeeded or not.
                CustomProgressDialog.finish();
                Log.e(TAG, "response : " + data);
                boolean ret;
                // Success clears the stored id and code and sets the flag false. Failure sets it
                // true and keeps them, so a later onCreate sends the same values again.
                if (success) {
                    ret = false;
                    PreferenceUtil.commitString(
                            "elec_id", "");
                    PreferenceUtil.commitString(
                            "elec_code", "");
                } else {
                    ret = true;
                }
                PreferenceUtil.commitBoolean(
                        "elec_update_ret", ret);
            }
        });
        // The request is handed to the inherited requestManager; the listener above runs when it
        // finishes.
        requestManager.addHTTPRequest(request);
    }

}

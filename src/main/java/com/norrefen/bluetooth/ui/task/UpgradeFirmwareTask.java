/*
 * Runs a firmware upgrade over BLE as a small request/acknowledge protocol. handshake announces
 * the image (size, type byte and one-byte sum) in an F1 packet. receivedMsg reads the device's
 * replies: F1 starts the frame transfer, each F0 advances currentIndex and sends the next 512-byte
 * frame, and F2 marks the end. sendUpGrade builds each frame from readAssets, which reads either a
 * file path or an app asset; FPGA images are first trimmed and padded by mReadUpgradeFPGA. Three
 * Rx subscriptions and the PPTimerUtil timer resend packets that get no answer, and release or
 * destroyUpdate cancels them all. The expected call order is setCurrentType, then setFileName or
 * setFilePathText, then handshake.
 */
package com.norrefen.bluetooth.ui.task;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.clj.fastble.BleManager;
import com.clj.fastble.exception.BleException;
import com.norrefen.bluetooth.app.PreferenceUtil;
import com.norrefen.bluetooth.common.PPTimerUtil;
import com.norrefen.bluetooth.common.StringUtils;
import com.norrefen.bluetooth.common.TimerUtil;
import com.norrefen.bluetooth.common.Utils;
import com.norrefen.bluetooth.common.ble.AutoConnectBleKit;
import com.norrefen.bluetooth.common.ble.BleGlobalKit;
import com.norrefen.bluetooth.service.BLECallBackDelegate;
import com.norrefen.bluetooth.service.Ble_WatcherService;
import com.norrefen.bluetooth.service.FailedCallBackDelegate;
import com.norrefen.bluetooth.ui.Hint_Error_Act;
import com.norrefen.jni.JNICRC;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Receives device replies and link changes through the BLECallBackDelegate callbacks receivedMsg,
 * connected and disconnected.
 */
public class UpgradeFirmwareTask implements BLECallBackDelegate {
    public static final int REQUEST = 100;
    public static final String TAG = UpgradeFirmwareTask.class.getSimpleName();
    private static final int RETRYTIME = 15;
    /**
     * Passed to PPTimerUtil.startTimer when the first frame is sent.
     */
    private static final int START_UPGRADE_RETRYTIME = 5;
    /**
     * Holds either an asset name or a file path; readAssets and the size and sum readers treat any
     * name containing "/" as a file path. handshake accepts the name only if it ends in ".bin" or
     * ".jic", and it replaces the name with a built-in asset for TYEP_BIN_1.
     */
    private String FileName = "";
    /**
     * release sets this flag and nothing resets it, so receivedMsg ignores every reply once
     * release has run.
     */
    private boolean isDestroy = false;
    private boolean isShowOneHintAct = false;
    /**
     * These are the message codes handled by mHandler; UPDATE_VIEW_INDEX starts the completion
     * cleanup.
     */
    private final int UPDATE_VIEW_INDEX = 1;
    private final int UPDATE_VIEW_SEND = 2;
    private final int UPDATE_Recieve_MSG = 3;
    /**
     * Set by the handshake thread from readFileSize. For FPGA images this is the trimmed, padded
     * length, not the raw file length. receivedMsg uses it to estimate progress.
     */
    int fileSize = 0;

    /**
     * Progress percentage returned by getCurrentProgressValue; receivedMsg updates it and the
     * completion handler forces it to 100.
     */
    float currentValue = 0;
    /**
     * Chooses the handshake type byte and which need-update preference flag is cleared on
     * completion.
     */
    private TYPE currentType = TYPE.TYEP_BIN_1;

    Context mContext;
    /**
     * Registered with PPTimerUtil in handshake. Only refreshView acts, resending the frame at
     * currentIndex; the other callbacks just log.
     */
    private PPTimerUtil.OnTimerCallBack mTimerCallBack = new PPTimerUtil.OnTimerCallBack() {

        @Override
        public void stop() {

            Log.e(TAG, " >>> PPTimerUtil stop()");
        }

        @Override
        public void start() {
            Log.e(TAG, " >>> PPTimerUtil start()");
        }

        /***
         *  Resends the current frame while the timer value is below 20.
         */
        @Override
        public void refreshView(int timeValue) {
            Log.e(TAG, " >>> PPTimerUtil refreshView() timeValue:" + timeValue);
            if (timeValue < 20) {
                sendUpGrade();
            }
        }

        @Override
        public void done() {
            Log.e(TAG, " >>> PPTimerUtil done()");
        }
    };
    /**
     * Zero-based number of the frame being sent, also written into each frame header. handshake
     * resets it to 0, each F0 reply increments it, and readAssets returns null once it passes the
     * last frame.
     */
    private int currentIndex = 0;
    /**
     * A no-argument Handler binds to the looper of the thread that builds this object. Completion
     * is therefore handled on that thread even when it is posted from an Rx callback or the
     * handshake thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == UPDATE_VIEW_INDEX) {
                Log.e(TAG, " mHandler cmd: 传输完成");
                // Stops the resend timer first, so refreshView cannot push another frame after the
                // transfer has ended.
                PPTimerUtil.getInstance().releaseTimer();
                currentValue = 100f;
                // Delays the final cleanup through TimerUtil with a value of 1, so the 100 percent
                // value can be read before release runs.
                TimerUtil.getInstance().startTimer(1, new TimerUtil.OnTimerCallBack() {
                    @Override
                    public void done() {
                        try {
                            updateSuccecc();
                            TimerUtil.getInstance().releaseTimer();
                            mContext.getApplicationContext();
                            PreferenceUtil.init(mContext);
                            // Clears the flag that disconnected sets when an upgrade stops early.
                            PreferenceUtil.commitBoolean("isShowOneHintAct", false);

                            // Cancels all three retry timers before release, so no pending resend
                            // fires after completion.
                            clearRxBusDisposables();

                            clearSubscriptionShakhand();
                            clearSubscriptionSendFram();
                            release();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            } else if (msg.what == UPDATE_VIEW_SEND) {
                // Only logs the String carried in msg.obj.
                String cmd = (String) msg.obj;
                Log.e(TAG, "cmd: " + cmd);
            } else if (msg.what == UPDATE_Recieve_MSG) {
            }
        }
    };

    /**
     * The context is used for assets, preferences, starting Ble_WatcherService and showing
     * Hint_Error_Act.
     */
    public UpgradeFirmwareTask(Context context) {
        mContext = context;
    }

    /**
     * Starts Ble_WatcherService when any of the three need-update preference flags is set.
     * sendUpGrade clears the flag that matches currentType when a transfer runs out of frames.
     */
    private void checkFirmwareUpdate() {
        PreferenceUtil.init(mContext);
        boolean isMainUpgrade = PreferenceUtil.getBoolean("hardware_main_need_update", false);
        boolean isCtrlUpgrade = PreferenceUtil.getBoolean("hardware_ctrl_need_update", false);
        boolean isLogicUpgrade = PreferenceUtil.getBoolean("hardware_logic_need_update", false);
        if (isMainUpgrade || isCtrlUpgrade || isLogicUpgrade) {
            Intent bindIntent = new Intent(mContext, Ble_WatcherService.class);
            mContext.startService(bindIntent);
        }
        Log.e(TAG, "main: " + isMainUpgrade);
        Log.e(TAG, "ctrl: " + isCtrlUpgrade);
        Log.e(TAG, "logic: " + isLogicUpgrade);
    }

    /**
     * handshake sets this to true only for TYEP_FPGA. It switches every reader to the trimmed
     * image built by mReadUpgradeFPGA.
     */
    private boolean isUpgradeFPGA = false;

    /**
     * fpga caches the trimmed image for readAssets, and fpgaByts caches it inside
     * mReadUpgradeFPGA. Nothing in this class resets either field, so the first image computed is
     * reused for the rest of the instance's life.
     */
    private byte[] fpga = null;
    private byte[] fpgaByts = null;

    /**
     * Returns null unless isUpgradeFPGA is set. Otherwise it keeps the bytes from the first run of
     * 16 consecutive 0xFF bytes through the end of the first later run of 32, then pads to a
     * multiple of 512. Example: 16 0xFF bytes at offsets 100..115 give startIndex 100. The end
     * search then starts at 615, and a 32-byte run at 2000..2031 gives endIndex 2031, 1932 bytes,
     * padded to 2048.
     */
    private byte[] mReadUpgradeFPGA(byte[] fileBuffer, int length) {
        if (isUpgradeFPGA) {
            if (fpgaByts != null) {
                return fpgaByts;
            }

            Log.e(TAG, ">>> FileByteN length: " + length);
            int cnt = 0;
            int startIndex = 0;
            int index = 0;
            for (; index < length; index++) {
                // Each byte is tested by comparing its Utils.print text with "FF", ignoring case.
                // cnt counts the current run and drops to zero on any other byte.
                String data = Utils.print(new byte[]{fileBuffer[index]});
                if (data.equalsIgnoreCase("FF")) {
                    cnt++;
                } else {
                    cnt = 0;
                }
                if (cnt >= 16) {
                    // Points at the first byte of the 16-byte run, so the run itself is kept. If
                    // no run is found, the loop ends with index equal to length and startIndex
                    // stays 0.
                    startIndex = index - 16 + 1;
                    break;
                }
            }
            Log.e(TAG, ">>> FFCnt : " + cnt);
            // the end marker is searched from 500 bytes past where the first search stopped
            int width = 500;
            int endIndex = length - 1;
            int endCnt = 0;
            // When index + 500 reaches or passes length, this loop never runs and endIndex stays
            // at the file's last byte; that includes the case where no start run was found.
            for (int i = index + width; i < length; i++) {
                String data = Utils.print(new byte[]{fileBuffer[i]});
                if (data.equalsIgnoreCase("FF")) {
                    endCnt++;
                } else {
                    endCnt = 0;
                }
                if (endCnt >= 32) {
                    // endIndex is the last byte of the 32-byte run, so the trailing run is kept
                    // too.
                    endIndex = i;
                    break;
                }
            }
            // The count is inclusive at both ends, so startIndex 100 and endIndex 2031 give 1932.
            int fileByteN = endIndex - startIndex + 1;
            Log.e(TAG, ">>> 开始位置 StartIndex: " + startIndex);
            Log.e(TAG, ">>> 结束位置 EndIndex : " + endIndex);
            Log.e(TAG, ">>> FileByteN : " + fileByteN);
            // Rounds the length up to a whole number of 512-byte frames. For example, 1000 bytes
            // becomes 1024 and 1024 stays 1024. The padding bytes are copied from the file after
            // endIndex; any that would lie past the end of the file stay zero.
            int size = fileByteN;
            if (fileByteN % 512 != 0) {
                int index512 = fileByteN / 512;
                size = (index512 + 1) * 512;
            }

            byte[] buf = new byte[size];
            int dd = 0;
            // Copies until the buffer is full or the file ends, passing each byte through
            // JNICRC.msb2lsb.
            for (int i = startIndex; dd < buf.length && i < length; i++) {
                buf[dd] = JNICRC.msb2lsb(fileBuffer[i]);
                dd++;
            }

            fpgaByts = buf;
            return fpgaByts;
        }
        return null;
    }

    /**
     * Reset at the start of each readAssets call and set only by its catch blocks. It lets
     * sendUpGrade tell a read error apart from the end of the frames.
     */
    private boolean readFailed = false;

    /**
     * Returns the 512-byte frame at currentIndex, or null once the index is past the last frame
     * or on a read error (then readFailed is set). sendUpGrade takes null as "transfer complete"
     * only without a read error. A path containing "/" is read from the file system; any other
     * name is read from the app assets.
     */
    private byte[] readAssets(int currentIndex) {
        if (mContext == null) {
            return null;
        }
        AssetManager am = mContext.getResources().getAssets();
        InputStream isII = null;
        FileInputStream fInputStream = null;
        readFailed = false;
        try {
            // The source is chosen per call from FileName, so changing the name between frames
            // changes where later frames are read from.
            if (FileName.contains("/")) {
                if (isUpgradeFPGA) {
                    // The FPGA image is read and trimmed only once and cached in fpga. The
                    // 512-byte split is redone on every call.
                    if (fpga == null) {
                        fInputStream = new FileInputStream(new File(FileName));
                        int length = fInputStream.available();
                        byte[] buffer = new byte[length];
                        fInputStream.read(buffer);
                        fpga = mReadUpgradeFPGA(buffer, length);
                    }

                    if (fpga != null) {
                        ArrayList<byte[]> mm = Utils.splitByteWithSize(fpga, 512);
                        // A null split returns null without setting readFailed, and sendUpGrade
                        // treats that as completion.
                        if (mm == null) {
                            return null;
                        }
                        // Past the last frame: the null returned here is what sendUpGrade takes as
                        // the end of the transfer.
                        if (currentIndex >= mm.size()) {
                            return null;
                        }
                        byte[] newArray = mm.get(currentIndex);
                        return newArray;
                    }
                    return null;
                } else {
                    // Plain images are read in full and split again on every call, so each frame
                    // costs one whole-file read.
                    fInputStream = new FileInputStream(new File(FileName));
                    byte[] b = new byte[fInputStream.available()];
                    fInputStream.read(b);
                    final ArrayList<byte[]> mm = Utils.splitByteWithSize(b, 512);
                    Log.e(TAG, "mm.size(): " + mm.size());
                    if (mm == null) {
                        return null;
                    }
                    if (currentIndex >= mm.size()) {
                        return null;
                    }
                    byte[] newArray = mm.get(currentIndex);
                    return newArray;
                }
            } else {
                if (isUpgradeFPGA) {
                    if (fpga == null) {
                        isII = am.open(FileName);
                        byte[] buffer = new byte[isII.available()];
                        isII.read(buffer);
                        fpga = mReadUpgradeFPGA(buffer, buffer.length);
                    }
                    if (fpga != null) {
                        ArrayList<byte[]> mm = Utils.splitByteWithSize(fpga, 512);
                        if (mm == null) {
                            return null;
                        }
                        if (currentIndex >= mm.size()) {
                            return null;
                        }
                        byte[] newArray = mm.get(currentIndex);
                        return newArray;
                    }
                    return null;
                } else {
                    isII = am.open(FileName);
                    byte[] b = new byte[isII.available()];
                    isII.read(b);
                    final ArrayList<byte[]> mm = Utils.splitByteWithSize(b, 512);
                    Log.e(TAG, "mm.size(): " + mm.size());
                    if (mm == null) {
                        return null;
                    }
                    if (currentIndex >= mm.size()) {
                        return null;
                    }
                    byte[] newArray = mm.get(currentIndex);
                    return newArray;
                }
            }
        } catch (IOException e) {
            readFailed = true;
            e.printStackTrace();
        } catch (Exception e) {
            readFailed = true;
            e.printStackTrace();
        } finally {
            // At most one of the two streams is opened per call; both are closed here, whichever
            // it was.
            try {
                if (isII != null)
                    isII.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (fInputStream != null)
                    fInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Reads the whole file or asset and returns the result of mReadUpgradeFPGA, so it is null
     * unless isUpgradeFPGA is set. It returns null on a read error. The asset branch catches only
     * IOException, so other exceptions reach the caller. readFileSize uses this only for FPGA
     * images.
     */
    private byte[] readAssetsLogic() {
        if (FileName.contains("/")) {
            FileInputStream fInputStream = null;
            try {
                fInputStream = new FileInputStream(new File(FileName));
                int length = fInputStream.available();
                byte[] buffer = new byte[length];
                fInputStream.read(buffer);
                byte[] fpga = mReadUpgradeFPGA(buffer, length);
                return fpga;

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fInputStream != null)
                        fInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        } else {
            AssetManager am = mContext.getResources().getAssets();
            InputStream isII = null;
            try {
                isII = am.open(FileName);
                int length = isII.available();
                Log.e(TAG, "SIZE: " + length);
                byte[] buffer = new byte[length];
                isII.read(buffer);
                byte[] fpga = mReadUpgradeFPGA(buffer, length);
                return fpga;

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (isII != null)
                        isII.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
    }

    /**
     * 计算文件校验和
     */
    final byte readFileBytsAccumulation() {
        // Adds the bytes in a byte variable, so the total wraps modulo 256; for example, 0xF0 +
        // 0x20 = 0x110 leaves 0x10. For FPGA it sums the trimmed, padded image that is actually
        // sent, padding included; otherwise it sums the whole file. It returns 0 when there is no
        // context.
        if (mContext == null) {
            return 0;
        }
        AssetManager am = mContext.getResources().getAssets();
        InputStream isII = null;
        FileInputStream fInputStream = null;
        byte resultSum = 0;
        try {
            if (FileName.contains("/")) {
                if (isUpgradeFPGA) {
                    fInputStream = new FileInputStream(new File(FileName));
                    int length = fInputStream.available();
                    byte[] buffer = new byte[length];
                    fInputStream.read(buffer);
                    byte[] newArray = mReadUpgradeFPGA(buffer, length);

                    for (int i = 0; i < newArray.length; i++) {
                        resultSum += (byte) newArray[i];
                    }
                } else {
                    fInputStream = new FileInputStream(new File(FileName));
                    int length = fInputStream.available();
                    byte[] buffer = new byte[length];
                    fInputStream.read(buffer);
                    for (int i = 0; i < length; i++) {
                        byte byteValue = (byte) buffer[i];
                        resultSum += byteValue;
                    }
                }
            } else {
                if (isUpgradeFPGA) {
                    isII = am.open(FileName);
                    byte[] buffer = new byte[isII.available()];
                    isII.read(buffer);
                    byte[] newArray = mReadUpgradeFPGA(buffer, buffer.length);

                    for (int i = 0; i < newArray.length; i++) {
                        resultSum += (byte) newArray[i];
                    }
                } else {
                    isII = am.open(FileName);
                    int length = isII.available();
                    byte[] buffer = new byte[length];
                    isII.read(buffer);
                    for (int i = 0; i < length; i++) {
                        byte byteValue = (byte) buffer[i];
                        resultSum += byteValue;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (isII != null)
                    isII.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (fInputStream != null)
                    fInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Masking with 0xff turns the signed byte into 0..255 before the hex round trip; for
        // example, byte -16 becomes "f0".
        String hex = Integer.toHexString(resultSum & 0xff);
        int resultValue = Utils.hexStringToDecimal(hex);
        Log.e(TAG, "----->>>>>>>  resultValue: " + resultValue);
        return Utils.decimaToHex(resultValue);
    }

    /**
     * For FPGA this returns the padded image length, a multiple of 512, so it matches the frames
     * sent. Otherwise it returns the stream's available() count for the file or asset. Any
     * exception, including a null image, gives 0.
     */
    final int readFileSize() {
        AssetManager am = mContext.getResources().getAssets();
        InputStream isII = null;
        FileInputStream fInputStream = null;
        try {
            if (isUpgradeFPGA) {
                int length = readAssetsLogic().length;
                return length;

            } else {
                if (FileName.contains("/")) {
                    fInputStream = new FileInputStream(new File(FileName));
                    isII = null;
                    return fInputStream.available();
                } else {
                    isII = am.open(FileName);
                    int length = isII.available();
                    return length;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (isII != null)
                    isII.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (fInputStream != null)
                    fInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return 0;
    }

    /**
     * Builds and writes the frame at currentIndex: head 7E 7E F0, a length field, the index bytes
     * and the data, all passed through Utils.crc16. It is reached from startUpgrade, each F0
     * reply, the F0 retry interval, the PPTimerUtil refresh, the write-failure retry and
     * sendCurrentFrame.
     */
    final void sendUpGrade() {
        Log.e(TAG, "sendUpGrade()");

        // Cancels a pending handshake retry and write-failure retry, so the same packet is not
        // queued twice. The F0 retry interval in subscription is left running.
        clearSubscriptionShakhand();
        clearSubscriptionSendFram();

        byte[] cmd1_head = new byte[]{0x7e, 0x7e, (byte) 0xf0};
        byte[] cmd2_currentIndex = Utils.decimaToHexArray(currentIndex);
        Utils.print(cmd2_currentIndex);

        byte[] cmd3_newArray = readAssets(currentIndex);
        // Read error: nothing is sent, and only a timer already armed can call this method again.
        if (cmd3_newArray == null && readFailed) {
            return;
        }
        // No frame and no error means every frame has been sent. This posts the completion message
        // and clears the need-update flag for currentType. TYEP_CUTTER clears no flag.
        if (cmd3_newArray == null) {
            Log.e(TAG, "state: 传输完成");
            mHandler.sendEmptyMessage(UPDATE_VIEW_INDEX);
            boolean isMainUpgrade = false;
            boolean isCtrlUpgrade = false;
            boolean isLogicUpgrade = false;
            PreferenceUtil.init(mContext);
            if (currentType == TYPE.TYEP_BIN_1) {
                PreferenceUtil.commitBoolean("hardware_main_need_update", false);
            } else if (currentType == TYPE.TYEP_BIN_2) {
                PreferenceUtil.commitBoolean("hardware_ctrl_need_update", false);
            } else if (currentType == TYPE.TYEP_FPGA) {
                PreferenceUtil.commitBoolean("hardware_logic_need_update", false);
            }


            // These flags are read back only for logging.
            isMainUpgrade = PreferenceUtil.getBoolean("hardware_main_need_update", false);
            isCtrlUpgrade = PreferenceUtil.getBoolean("hardware_ctrl_need_update", false);
            isLogicUpgrade = PreferenceUtil.getBoolean("hardware_logic_need_update", false);
            Log.e(TAG, "main: " + isMainUpgrade);
            Log.e(TAG, "ctrl: " + isCtrlUpgrade);
            Log.e(TAG, "logic: " + isLogicUpgrade);
            return;
        }
        Log.e(TAG, "???????cmd3_newArray.size(): " + cmd3_newArray.length);

        // The length counts the index bytes plus the data bytes. For example, if the index encodes
        // to 2 bytes and the frame holds 512, the field carries 514.
        int sendLength = cmd2_currentIndex.length + cmd3_newArray.length;
        byte[] cmd4_length = Utils.decimaToHexArray(sendLength);

        Log.e(TAG, "newArray.length): " + cmd3_newArray.length);
        byte[] temp_1 = Utils.addBytes(cmd1_head, cmd4_length);
        byte[] temp_ = Utils.addBytes(temp_1, cmd2_currentIndex);
        byte[] sourcesBytes = Utils.addBytes(temp_, cmd3_newArray);
        byte[] cmd = Utils.crc16(sourcesBytes);

        Log.e(TAG, ">>>>>>>>>> Utils.temp_: " + Utils.print(temp_));
        Log.e(TAG, ">>>>>>>>>> Utils.cmd: " + Utils.print(cmd));

        BleGlobalKit.getInstance().sendMsgWithBytes(cmd, new FailedCallBackDelegate() {
            @Override
            public void onWriteFailure(final BleException exception) {
                Log.e(TAG, ">>>>>>>>>> onWriteFailure(): " + exception);

                // A write that fails because the device is not connected ends the upgrade.
                if (exception.getCode() == 102 && exception.getDescription().equalsIgnoreCase("This device not connect!")) {
                    destroyUpdate();
                } else {
                    // Any other write failure resends the same frame, since currentIndex is
                    // unchanged, after 500 ms on the main thread. The next sendUpGrade call
                    // cancels this through subscriptionSendFram.
                    Subscription firstTimer = Observable.timer(
                            500, TimeUnit.MILLISECONDS)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<Long>() {
                                @Override
                                public void call(Long aLong) {
                                    sendUpGrade();
                                }
                            });
                    subscriptionSendFram = firstTimer;
                }

            }
        });
    }

    /**
     * Sends the F1 announcement: 7E 7E F1, length 00 06 (4 size bytes + 1 type byte + 1 sum byte),
     * the size, the type and the sum, passed through Utils.crc16. TYEP_CUTTER leaves the type byte
     * at 0x00 and isUpgradeFPGA unchanged. The device's F1 reply then starts the transfer through
     * receivedMsg.
     */
    public void handshake() {
        final byte[] cmd1_head = new byte[]{0x7e, 0x7e, (byte) 0xf1};
        final byte[] cmd3_length = new byte[]{0x00, 0x06};

        final byte[] cmd4_type = new byte[1];
        if (currentType == TYPE.TYEP_BIN_1) {
            isUpgradeFPGA = false;
            cmd4_type[0] = (byte) 0x11;
            FileName = "AI9_02_Main_V01.bin";
        } else if (currentType == TYPE.TYEP_BIN_2) {
            isUpgradeFPGA = false;
            cmd4_type[0] = (byte) 0x22;
        } else if (currentType == TYPE.TYEP_FPGA) {
            isUpgradeFPGA = true;
            cmd4_type[0] = (byte) 0x33;
        }

        PPTimerUtil.getInstance().setOnCallBackListener(mTimerCallBack);

        // The extension test is case-sensitive, so names ending in ".BIN" stop here without
        // sending anything.
        if (FileName == null || !(FileName.endsWith(".bin") || FileName.endsWith(".jic"))) {
            Log.e(TAG, "选择的文件格式不正确");
            return;
        }
        currentIndex = 0;
        // readFileSize and readFileBytsAccumulation each read the whole image, so the handshake is
        // built and written on a new thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                long startTime = System.currentTimeMillis();    //获取开始时间

                int size = readFileSize();
                fileSize = size;
                byte[] cmd2_index_size = Utils.decimaTo4ByteArray(size);

                byte[] cmd5_file_xor = new byte[]{readFileBytsAccumulation()};

                byte[] temp_1 = Utils.addBytes(cmd1_head, cmd3_length);
                byte[] temp_ = Utils.addBytes(temp_1, cmd2_index_size);
                byte[] temp_2 = Utils.addBytes(temp_, cmd4_type);
                byte[] temp_n = Utils.addBytes(temp_2, cmd5_file_xor);

                byte[] sourcesBytes = Utils.crc16(temp_n);
                Log.e(TAG, " >>> Utils.print(index_size): " + Utils.print(cmd2_index_size));
                Log.e(TAG, " >>> Utils.print(cmd): " + Utils.print(sourcesBytes));
                Log.e(TAG, " >>> size: " + size);
                BleGlobalKit.getInstance().sendMsgWithBytes(sourcesBytes, new FailedCallBackDelegate() {
                    @Override
                    public void onWriteFailure(BleException exception) {
                        Log.e(TAG, " onWriteFailure() msg: " + exception);
                        // If the write fails, handshake is called again every 3 s. It stops after
                        // the tick with aLong 4, the fifth call, through destroyUpdate, unless
                        // sendUpGrade cancels it first because a frame went out.
                        Subscription shakhandTimer = Observable.interval(
                                3000, TimeUnit.MILLISECONDS)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<Long>() {
                                    @Override
                                    public void onCompleted() {
                                        Log.e(TAG, "---> onCompleted() ");
                                        clearSubscriptionShakhand();
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        Log.e(TAG, "---> onError() e:" + e.toString());
                                        clearSubscriptionShakhand();
                                        destroyUpdate();
                                    }

                                    @Override
                                    public void onNext(Long aLong) {
                                        Log.e(TAG, "---> onNext() aLong:" + aLong);
                                        String msg = " handshake() 超时，再次执行 handshake(); 方法。 aLong： " + aLong;
                                        Log.e(TAG, msg);
                                        handshake();
                                        if (aLong > 3) {
                                            Log.e(TAG, "---> onNext() 取消订阅:");
                                            clearSubscriptionShakhand();
                                            destroyUpdate();
                                        }
                                    }
                                });
                        subscriptionShakhand = shakhandTimer;
                    }
                });

                Log.e(TAG, Utils.print(sourcesBytes));
                long endTime = System.currentTimeMillis();
                Log.e(TAG, ">>>>>>>>>>>>>>>>> endTime - startTime ： " + (endTime - startTime));
            }
        }).start();
    }

    /**
     * Replies are space-separated hex tokens, and the third token is the command; shorter replies
     * and commands other than F0, F1 and F2 are ignored.
     */
    @Override
    public void receivedMsg(String msg) {
        Log.e(TAG, "receivedMsg: " + msg);
        if (msg == null) {
            return;
        }

        if (isDestroy) {
            return;
        }

        Log.e(TAG, " >>>>>>>>>>>>>>. currentIndex: " + currentIndex);
        // Progress is (currentIndex + 1) / (fileSize / 512) * 100, with integer division in the
        // divisor. For example, fileSize 2048 gives 4 frames, and currentIndex 1 gives 2 / 4,
        // which is 50.
        if (currentIndex > 0) {
            try {
                Log.e(TAG, "currentIndex: " + currentIndex);
                Log.e(TAG, "fileSize: " + fileSize);
                double bf = (double) (currentIndex + 1) / (double) (fileSize / 512);
                double byteNumber = (double) bf * 100;
                Log.e(TAG, "byteNumber: " + byteNumber);
                double byteNumber_2 = StringUtils.toDouble_Reserve2(byteNumber, 0);
                Log.e(TAG, "byteNumber_2: " + byteNumber_2);
                currentValue = (float) byteNumber_2;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            String[] msgArray = msg.split(" ");
            if (msgArray.length < 3) {
                return;
            }
            int cmd_count = Utils.hexStringToDecimal(msgArray[2]);
            Log.e(TAG, ">>>>>> cmd count: " + cmd_count);
            // F1 means the handshake was accepted, so the first frame goes out and the resend
            // timer starts.
            if (cmd_count == Utils.hexStringToDecimal("F1")) {
                startUpgrade();
            } else if (cmd_count == Utils.hexStringToDecimal("F2")) { //发送完成
                // F2 runs the same completion path that sendUpGrade posts when the frames run out.
                mHandler.sendEmptyMessage(UPDATE_VIEW_INDEX);
            } else {
                if (cmd_count == Utils.hexStringToDecimal("F0")) {
                    Log.e(TAG, ">>>>>> cmd currentIndex: " + currentIndex);
                    // Cancels the previous frame's retry interval first, so only one resend
                    // interval is ever active.
                    clearRxBusDisposables();
                    // Increments before sending, so this F0 acknowledges the previous frame and
                    // the next one goes out.
                    currentIndex++;

                    // Resends the current frame every 3 s until the next F0 cancels the interval.
                    // After the tick with aLong 4, the fifth resend, it gives up through
                    // destroyUpdate.
                    Subscription timer = Observable.interval(
                            3000, TimeUnit.MILLISECONDS)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<Long>() {
                                @Override
                                public void onCompleted() {
                                    Log.e(TAG, "---> onCompleted() ");
                                    clearRxBusDisposables();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    Log.e(TAG, "---> onError() e:" + e.toString());
                                    clearRxBusDisposables();
                                    destroyUpdate();
                                }

                                @Override
                                public void onNext(Long aLong) {
                                    Log.e(TAG, "---> onNext() aLong:" + aLong);
                                    Log.e(TAG, " 升级发送数据 超时，再次执行 sendUpGrade(); 方法。 aLong： " + aLong);
                                    sendUpGrade();
                                    if (aLong > 3) {
                                        Log.e(TAG, "---> onNext() 取消订阅:");
                                        clearRxBusDisposables();
                                        destroyUpdate();
                                    }
                                }
                            });
                    subscription = timer;
                    sendUpGrade();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void updateSuccecc() {
    }

    /**
     * Sets isDestroy and drops pending handler messages, including a completion not yet handled.
     * It stops PPTimerUtil, cancels the BLE scan and cancels all three subscriptions. It does not
     * disconnect the device, and exceptions are only printed.
     */
    public void release() {
        Log.e(TAG, "release() ");
        try {
            isDestroy = true;
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
            PPTimerUtil.getInstance().releaseTimer();
            BleManager.getInstance().cancelScan();
            clearRxBusDisposables();
            clearSubscriptionShakhand();
            clearSubscriptionSendFram();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must be set before handshake, which reads it to pick the type byte, the file and the FPGA
     * mode.
     */
    public void setCurrentType(TYPE currentType) {
        this.currentType = currentType;
    }

    /**
     * Resends the frame at currentIndex without advancing it.
     */
    public void sendCurrentFrame() {
        sendUpGrade();
    }

    public int getCurrentFrame() {
        return currentIndex;
    }

    public void setFileName(String fileName) {
        this.FileName = fileName;
    }

    /**
     * Trims the path; a "/" in the result makes the readers use the file system instead of the app
     * assets.
     */
    public void setFilePathText(String filePath) {
        this.FileName = filePath.trim();
    }

    public float getCurrentProgressValue() {
        return currentValue;
    }

    /**
     * Sends the first frame, since handshake reset currentIndex to 0, and starts the PPTimerUtil
     * timer whose refreshView resends while its value is below 20.
     */
    public void startUpgrade() {
        sendUpGrade();
        PPTimerUtil.getInstance().startTimer(START_UPGRADE_RETRYTIME);
    }


    /**
     * Calls disconnected first, which releases and may show the error screen. It then disconnects
     * every BLE device, posts false through AutoConnectBleKit and runs release a second time.
     */
    public void destroyUpdate() {
        if (!isShowOneHintAct) {
            isShowOneHintAct = true;
        }
        disconnected();
        BleManager.getInstance().disconnectAllDevice();
        AutoConnectBleKit.postEventBus(false);
        clearRxBusDisposables();
        release();
    }

    @Override
    public void connected() {
        Log.e(TAG, "connected()");

    }

    /**
     * Reached both as a BLE callback and from destroyUpdate. The threshold compares the frame
     * count, not the percentage: stopping at frame 50 sets the flag and shows Hint_Error_Act,
     * while stopping at frame 120 clears the flag.
     */
    @Override
    public void disconnected() {
        Log.e(TAG, "disconnected()");
        release();
        if (getCurrentFrame() < 99) {
            PreferenceUtil.init(mContext);
            PreferenceUtil.commitBoolean("isShowOneHintAct", true);
            Hint_Error_Act.show(mContext);
        } else {
            PreferenceUtil.init(mContext);
            PreferenceUtil.commitBoolean("isShowOneHintAct", false);
        }
    }

    /**
     * handshake assigns no type byte or FPGA mode to TYEP_CUTTER, and sendUpGrade clears no flag
     * for it.
     */
    public enum TYPE {
        TYEP_BIN_1, TYEP_BIN_2, TYEP_FPGA, TYEP_CUTTER
    }

    /**
     * Holds the 3-second frame resend interval armed on each F0 reply.
     */
    private Subscription subscription;

    public void clearRxBusDisposables() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    /**
     * Holds the 500 ms resend scheduled after a failed frame write; sendUpGrade cancels it on
     * every call.
     */
    Subscription subscriptionSendFram;

    public void clearSubscriptionSendFram() {
        if (subscriptionSendFram != null && !subscriptionSendFram.isUnsubscribed()) {
            subscriptionSendFram.unsubscribe();
        }
    }

    /**
     * Holds the 3-second handshake retry interval armed when the F1 write fails; the first frame
     * sent cancels it.
     */
    Subscription subscriptionShakhand;

    public void clearSubscriptionShakhand() {
        if (subscriptionShakhand != null && !subscriptionShakhand.isUnsubscribed()) {
            subscriptionShakhand.unsubscribe();
        }
    }
}

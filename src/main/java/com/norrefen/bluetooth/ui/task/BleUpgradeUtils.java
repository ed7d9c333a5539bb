/*
 * Builds the byte frames of a Bluetooth firmware upgrade. handshake(TYPE) resets per-upgrade state
 * and returns a Utils.crc16 header frame. sendUpGrade(index) is then called with 0, 1, 2, … and
 * returns one Utils.crc16 packet holding a 512-byte slice of the image, until the image runs out.
 * The image named by setFileName is read from the file system when the name has a slash, and from
 * the app's assets otherwise, after init has supplied a context. For the logic (FPGA) type,
 * mReadUpgradeFPGA cuts the image between two runs of FF bytes and caches the result, which
 * handshake clears. Instance state (type, file name, FPGA flag, disconnect flag) links the calls,
 * so handshake must run before packets are requested.
 */
package com.norrefen.bluetooth.ui.task;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.norrefen.bluetooth.app.PreferenceUtil;
import com.norrefen.bluetooth.common.CMD;
import com.norrefen.bluetooth.common.StringUtils;
import com.norrefen.bluetooth.common.Utils;
import com.norrefen.jni.JNICRC;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * == 处理流程
 * <p>
 * 握手: crc16(文件 size(4 byte) + 类型字节 + 文件字节累加和)
 * -- 升级 main ，0x11
 * -- 升级 ctrl ，0x22
 * -- 升级 logic，0x33 (文件数据先经 mReadUpgradeFPGA 截取)
 * -- 升级 cutter，crc16(文件 size(4 byte) + crc16_(文件数据) + 0xB1)
 * <p>
 * 升级包: crc16(长度 + index + 512 字节数据)
 */

public class BleUpgradeUtils {
    public final static String TAG = BleUpgradeUtils.class.getSimpleName();
    /**
     * Static and set once by init. readFileSize throws while it is null, and most other readers
     * return null or 0.
     */
    private static Context mContext = null;
    /**
     * Chosen by handshake. sendUpGrade uses it to pick which need_update preference to clear, and
     * handshake uses it to decide whether to build the cutter frame.
     */
    private TYPE currentType = TYPE.TYEP_MAIN;
    /**
     * A name containing a slash is opened as a file path, anything else as an asset name.
     * handshake only fills in a default when StringUtils.isEmpty reports it empty, so a name set
     * for one upgrade stays for later handshakes until setFileName changes it.
     */
    private String FileName = "";
    /**
     * Byte count written by handshake from readFileSize; in this class it is only logged.
     */
    private int fileSize = 0;
    /**
     * One-byte reply {0x00}. sendUpGrade returns it instead of a packet when there is nothing to
     * send, and handshake returns it for a null file name.
     */
    private byte[] temp = {0x00};
    /** Set when the last readAssets call failed to read the image, so null is no "transfer complete". */
    private boolean readFailed = false;
    private ArrayList<byte[]> allWaitUpgrade = new ArrayList<>();
    /**
     * Starts true, so sendUpGrade sends no packet before the first handshake. handshake clears it
     * and setDisconnect sets it.
     */
    private boolean isDisconnect = true;
    /**
     * True only after a TYEP_FPGA handshake. It switches readAssets, readFileSize and
     * readFileBytsAccumulation to the trimmed image from mReadUpgradeFPGA.
     */
    private boolean isUpgradeFPGA = false;
    /**
     * Trimmed image cached by readAssets, so the file is read once per upgrade rather than once
     * per packet; handshake clears it.
     */
    private byte[] fpga = null;
    /**
     * Packet count from the last plain (non-FPGA) read in readAssets; the FPGA branch leaves it
     * unchanged.
     */
    private int totalSize = 0;
    /**
     * Memo of mReadUpgradeFPGA: once set, later calls return it and ignore their input, until
     * handshake clears it.
     */
    private byte[] fpgaByts = null;

    /**
     * TYEP_FPGA is the only value for which handshake turns on isUpgradeFPGA.
     */
    public enum TYPE {
        /**
         * main
         */
        TYEP_MAIN,
        /**
         * ctrol
         */
        TYEP_CTRL,
        /**
         * fpga
         */
        TYEP_FPGA,
        /**
         * cutter
         */
        TYEP_CUTTER
    }

    /**
     * Holder idiom: the JVM creates sBleManager once, on the first getInstance call, under
     * class-initialization locking.
     */
    private static class UtilsBleHolder {
        private UtilsBleHolder() {
        }

        static final BleUpgradeUtils sBleManager = new BleUpgradeUtils();
    }

    /**
     * 传入升级时的 单个包数据 ，从 index == 0 开始
     */
    public byte[] sendUpGrade(int currentIndex) {
        // While disconnected no file is read; the reply is Utils.crc16 of an empty array.
        if (isDisconnect)
            return Utils.crc16(new byte[]{});

        byte[] formatBytes = new byte[]{};
        int index_size = currentIndex;
        // The index bytes from Utils.decimaToHexArray; their count goes into the packet's length
        // field below.
        byte[] index_size_hex = Utils.decimaToHexArray(index_size);
        byte[] finalFormatBytes = formatBytes;
        allWaitUpgrade.size();
        // Fetches the 512-byte chunk at currentIndex. A null result means either the index passed
        // the last chunk or the read failed.
        byte[] mm = readAssets(currentIndex);
        Log.e(TAG, "currentIndex: " + currentIndex);

        if (mm == null) {
            Log.e(TAG, "");
            // A failed read returns the {0x00} reply without touching the preferences, so a broken
            // read is not stored as a finished upgrade.
            if (readFailed)
                return temp;

            // Reaching here means every chunk was sent, so the current component's flag is stored
            // as no longer needing an update.
            PreferenceUtil.init(mContext);
            if (currentType == TYPE.TYEP_MAIN) {
                PreferenceUtil.commitBoolean("hardware_main_need_update", false);
            } else if (currentType == TYPE.TYEP_CTRL) {
                PreferenceUtil.commitBoolean("hardware_ctrl_need_update", false);
            } else if (currentType == TYPE.TYEP_FPGA) {
                PreferenceUtil.commitBoolean("hardware_logic_need_update", false);
            } else if (currentType == TYPE.TYEP_CUTTER) {
                PreferenceUtil.commitBoolean("hardware_cutter_need_update", false);
            }

            // All four flags are read back only for logging.
            boolean main = PreferenceUtil.getBoolean("hardware_main_need_update", false);
            boolean ctrl = PreferenceUtil.getBoolean("hardware_ctrl_need_update", false);
            boolean logic = PreferenceUtil.getBoolean("hardware_logic_need_update", false);
            boolean cutter = PreferenceUtil.getBoolean("hardware_cutter_need_update", false);
            Log.e(TAG, "main: " + main);
            Log.e(TAG, "" + ctrl);
            Log.e(TAG, "logic: " + logic);
            Log.e(TAG, "cutter: " + cutter);
            return temp;
        }
        // Both branches lay out the packet as length, index, data, where the length field counts
        // the index bytes plus the chunk bytes. Example: index 3 with a full chunk, if
        // decimaToHexArray yields one byte, gives length 513, then the index byte, then 512 data
        // bytes, all passed through Utils.crc16.
        if (currentType == TYPE.TYEP_CUTTER) {
            byte[] c = Utils.decimaToHexArray(currentIndex);
            byte[] size_item = Utils.decimaToHexArray(c.length + mm.length);
            byte[] xt_item = Utils.addBytes(finalFormatBytes, size_item);
            byte[] index_item = Utils.addBytes(xt_item, c);
            byte[] data = Utils.addBytes(index_item, mm);
            return Utils.crc16(data);
        } else {
            byte[] size_item = Utils.decimaToHexArray(index_size_hex.length + mm.length);
            byte[] xt_item = Utils.addBytes(finalFormatBytes, size_item);
            byte[] index_item = Utils.addBytes(xt_item, index_size_hex);
            byte[] data = Utils.addBytes(index_item, mm);
            return Utils.crc16(data);
        }
    }

    /**
     * Count from the last non-FPGA readAssets call. It is 0 until one has run and is not updated
     * for FPGA upgrades.
     */
    public int getTotalSize() {
        return totalSize;
    }

    /**
     * Reads the whole cutter image, from a path or an asset, in one read sized by available().
     * Returns null without a context or on any exception; handshake hashes the result with
     * Utils.crc16_.
     */
    private byte[] readCutterBytes() {
        if (mContext == null)
            return null;
        AssetManager nxm = mContext.getResources().getAssets();
        InputStream in = null;
        FileInputStream fis = null;
        try {
            byte[] bytes = null;
            if (FileName.contains("/")) {
                fis = new FileInputStream(new File(FileName));
                bytes = new byte[fis.available()];
                fis.read(bytes);
            } else {
                in = nxm.open(FileName);
                bytes = new byte[in.available()];
                in.read(bytes);
            }
            return bytes;
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (in != null)
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            if (fis != null)
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }

        return null;
    }

    /**
     * Reads the whole FPGA image and returns it trimmed by mReadUpgradeFPGA, or null on an error.
     * It is called only from readFileSize, so the length it returns becomes the handshake size.
     */
    private byte[] readAssetsLogic() {
        if (FileName.contains("/")) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(new File(FileName));
                int lg = fis.available();
                byte[] bytes = new byte[lg];
                fis.read(bytes);
                return mReadUpgradeFPGA(bytes, lg);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fis != null)
                        fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        // This branch does not check mContext itself; its only caller, readFileSize, has already
        // thrown if the context is null.
        AssetManager nxm = mContext.getResources().getAssets();
        InputStream in = null;
        try {
            in = nxm.open(FileName);
            int lg = in.available();
            Log.e(TAG, "SIZE: " + lg);
            byte[] bytes = new byte[lg];
            in.read(bytes);
            byte[] c = mReadUpgradeFPGA(bytes, lg);
            return c;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null)
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        return null;
    }

    /**
     * Returns the chunk at index of the image split into 512-byte pieces. It returns null past the
     * last chunk, when there is no context, or on error. Plain images are read and split again on
     * every call; FPGA images are trimmed once into fpga and only re-split.
     */
    private byte[] readAssets(int index) {
        if (mContext == null)
            return null;
        AssetManager nxm = mContext.getResources().getAssets();
        InputStream in = null;
        FileInputStream fis = null;
        // Cleared on each call, so that when null comes back sendUpGrade can tell end of data
        // (false) from a failed read (true).
        readFailed = false;
        try {
            if (FileName.contains("/")) {
                if (isUpgradeFPGA) {
                    // First packet of an FPGA upgrade; later packets reuse fpga until handshake
                    // clears it.
                    if (fpga == null) {
                        fis = new FileInputStream(new File(FileName));
                        int lg = fis.available();
                        byte[] bytes = new byte[lg];
                        fis.read(bytes);
                        fpga = mReadUpgradeFPGA(bytes, lg);
                    }
                    if (fpga != null) {
                        ArrayList<byte[]> mm = Utils.splitByteWithSize(fpga, 512);
                        if (mm != null) {
                            // Past the last chunk, null with readFailed false tells sendUpGrade
                            // the transfer is complete. Example: a 2048-byte trimmed image gives
                            // chunks 0 to 3, so index 4 returns null.
                            if (index >= mm.size())
                                return null;
                            return mm.get(index);
                        }
                    }
                } else {
                    fis = new FileInputStream(new File(FileName));
                    byte[] bytes2 = new byte[fis.available()];
                    fis.read(bytes2);
                    ArrayList<byte[]> mm = Utils.splitByteWithSize(bytes2, 512);
                    Log.e(TAG, "mm.size(): " + mm.size());
                    // Refreshed on every plain read, so getTotalSize reports the packet count once
                    // the first packet has been fetched.
                    totalSize = mm.size();
                    if (mm != null) {
                        if (index >= mm.size())
                            return null;
                        return mm.get(index);
                    }
                }

            } else {
                // Same steps as the path branch, with the image opened from assets.
                if (isUpgradeFPGA) {
                    if (fpga == null) {
                        in = nxm.open(FileName);
                        int lg2 = in.available();
                        byte[] bytes2 = new byte[lg2];
                        in.read(bytes2);
                        fpga = mReadUpgradeFPGA(bytes2, lg2);
                    }
                    if (fpga != null) {
                        ArrayList<byte[]> mm = Utils.splitByteWithSize(fpga, 512);
                        if (mm != null) {
                            if (index >= mm.size())
                                return null;
                            return mm.get(index);
                        }
                    }
                } else {
                    in = nxm.open(FileName);
                    byte[] bytes2 = new byte[in.available()];
                    in.read(bytes2);
                    ArrayList<byte[]> mm = Utils.splitByteWithSize(bytes2, 512);
                    Log.e(TAG, "mm.size(): " + mm.size());
                    totalSize = mm.size();
                    if (mm != null) {
                        if (index >= mm.size())
                            return null;
                        return mm.get(index);
                    }
                }

            }
        } catch (IOException e) {
            // Any exception makes the result null with readFailed set, so sendUpGrade returns
            // {0x00} and leaves the update flags alone.
            readFailed = true;
            e.printStackTrace();
        } catch (Exception e) {
            readFailed = true;
            e.printStackTrace();
        } finally {
            if (in != null)
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            if (fis != null)
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }

        return null;
    }

    /**
     * Gives the size sent in the handshake: the trimmed image length for FPGA, otherwise the
     * stream's available() count. Throws without a context; other errors are printed and give 0.
     */
    private int readFileSize() throws Exception {
        if (mContext == null)
            throw new Exception("");
        AssetManager nxm = mContext.getResources().getAssets();
        InputStream in = null;
        FileInputStream fis = null;
        try {
            int size = 0;

            // For FPGA the size is that of the trimmed, padded image. A null from readAssetsLogic
            // makes fpgas.length throw, which the catch below turns into 0.
            if (isUpgradeFPGA) {
                byte[] fpgas = readAssetsLogic();
                return fpgas.length;
            }

            if (FileName.contains("/")) {
                fis = new FileInputStream(new File(FileName));
                size = fis.available();
            } else {
                in = nxm.open(FileName);
                size = in.available();
            }
            return size;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null)
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            if (fis != null)
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }

        return 0;
    }

    /**
     * Trims an FPGA image to the part between a start marker and an end marker, pads its length up
     * to a multiple of 512, and passes each byte through JNICRC.msb2lsb. Returns null unless
     * isUpgradeFPGA is set, and returns the cached fpgaByts if one exists, so only the first call
     * after a handshake looks at FileBytes.
     */
    private byte[] mReadUpgradeFPGA(byte[] FileBytes, int len) {

        if (isUpgradeFPGA) {
            if (fpgaByts != null)
                return fpgaByts;
            int FFCnt = 0;
            int StartIndex = 0;
            // 未找到起始位置时不再查找末尾
            int EndIndex = len;
            Log.e(TAG, ">>> FileByteN length: " + len);
            for (int i = 0; i < len; i++) {
                byte[] itemBytes = new byte[1];
                itemBytes[0] = FileBytes[i];
                byte[] A = itemBytes;
                String f = Utils.print(A);
                // Counts consecutive bytes that Utils.print renders as FF; any other byte resets
                // the run. The 16th one in a row sets StartIndex to the first byte of that run.
                if (f.equalsIgnoreCase("FF")) {
                    FFCnt++;
                    if (FFCnt >= 16) {
                        StartIndex = i - 15;
                        EndIndex = i;
                        break;
                    }
                } else {
                    FFCnt = 0;
                }
            }
            Log.e(TAG, ">>> FFCnt : " + FFCnt);
            FFCnt = 0;
            // The end search begins 500 bytes after the last byte of the start run. If no start
            // was found, EndIndex is still len, so the loop below never runs.
            int searchStart = EndIndex + 500;
            // 未找到末尾时为 0
            EndIndex = 0;
            for (int i = searchStart; i < len; i++) {
                byte[] itemBytes = new byte[1];
                itemBytes[0] = FileBytes[i];
                byte[] A = itemBytes;
                String f = Utils.print(A);
                if (f.equalsIgnoreCase("FF")) {
                    FFCnt++;
                    // The 32nd consecutive FF byte marks the end, so the whole end run stays in
                    // the image.
                    if (FFCnt >= 32) {
                        //找到了末尾
                        EndIndex = i;
                        break;
                    }
                } else {
                    FFCnt = 0;
                }
            }
            // Inclusive length. Example: a start run at 100..115 and the 32nd end FF at 2000 give
            // 2000 - 100 + 1 = 1901 bytes. Since 1901 % 512 = 365, the length is padded to 1901 -
            // 365 + 512 = 2048, which is four packets. With no start found, 0 - 0 + 1 = 1 is
            // padded to 512.
            int FileByteN = EndIndex - StartIndex + 1;
            Log.e(TAG, ">>> 开始位置 StartIndex: " + StartIndex);
            Log.e(TAG, ">>> 结束位置 EndIndex : " + EndIndex);
            Log.e(TAG, ">>> FileByteN : " + FileByteN);
            int k = FileByteN % 512;
            if (k != 0) // 最后一包不足512 需要补齐 (bytes past the end of the file stay 0)
            {
                FileByteN = FileByteN - k + 512;
            }
            byte[] c = new byte[FileByteN];
            // Copying runs on from StartIndex for the whole padded length, so the padding is
            // filled from the file data after EndIndex rather than with zeros.
            for (int i = 0; i < c.length && StartIndex < len; i++) {

                byte datas = FileBytes[StartIndex];
                byte mode = JNICRC.msb2lsb(datas);
                c[i] = mode;
                StartIndex++;
            }
            // Cached so that readFileSize, readFileBytsAccumulation and readAssets all see the
            // same bytes during one upgrade.
            fpgaByts = c;
            return c;
        }

        return null;
    }

    /**
     * Computes the one-byte sum of the image for the handshake: plain images are summed whole,
     * FPGA images after trimming and padding. Byte addition wraps modulo 256, so 0x80 + 0x90 gives
     * 0x10. Without a context it returns 0x00; on an exception it returns the sum so far.
     */
    private byte readFileBytsAccumulation() {
        if (mContext == null)
            return 0x00;
        AssetManager nxm = mContext.getResources().getAssets();
        InputStream in = null;
        FileInputStream fis = null;
        byte sum = 0;
        try {
            byte[] bytes = null;
            if (FileName.contains("/")) {
                if (isUpgradeFPGA) {
                    fis = new FileInputStream(new File(FileName));
                    int lgt = fis.available();
                    byte[] bytes2 = new byte[lgt];
                    fis.read(bytes2);
                    // During a handshake, readFileSize has already filled fpgaByts, so this
                    // returns the cached image and the bytes just read are not examined.
                    byte[] fpgas = mReadUpgradeFPGA(bytes2, lgt);
                    for (int i = 0; i < fpgas.length; i++) {
                        sum += fpgas[i];
                    }
                    // The mask gives the unsigned value 0 to 255 before it goes through the Utils
                    // hex conversions back to a byte.
                    int resultValue = Utils.hexStringToDecimal(Integer.toHexString(sum & 0xFF));
                    Log.e(TAG, "----->>>>>>>  resultValue: " + resultValue);
                    return Utils.decimaToHex(resultValue);
                } else {
                    fis = new FileInputStream(new File(FileName));
                    bytes = new byte[fis.available()];
                    fis.read(bytes);
                }
            } else {
                if (isUpgradeFPGA) {
                    in = nxm.open(FileName);
                    int lgt = in.available();
                    byte[] bytes2 = new byte[lgt];
                    in.read(bytes2);
                    byte[] fpgas = mReadUpgradeFPGA(bytes2, lgt);
                    for (int i = 0; i < fpgas.length; i++) {
                        sum += fpgas[i];
                    }
                    int resultValue = Utils.hexStringToDecimal(Integer.toHexString(sum & 0xFF));
                    Log.e(TAG, "----->>>>>>>  resultValue: " + resultValue);
                    return Utils.decimaToHex(resultValue);
                } else {
                    in = nxm.open(FileName);
                    bytes = new byte[in.available()];
                    in.read(bytes);
                }
            }
            for (int i = 0; i < bytes.length; i++) {
                sum += bytes[i];
            }
            int resultValue = Utils.hexStringToDecimal(Integer.toHexString(sum & 0xFF));
            Log.e(TAG, "----->>>>>>>  resultValue: " + resultValue);
            return Utils.decimaToHex(resultValue);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null)
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            if (fis != null)
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        // Reached only after an exception; returns whatever was summed before it.
        int resultValue = Utils.hexStringToDecimal(Integer.toHexString(sum & 0xFF));
        Log.e(TAG, "----->>>>>>>  resultValue: " + resultValue);
        return Utils.decimaToHex(resultValue);
    }

    /**
     * The frame that puts the cutter into upgrade mode.
     */
    public byte[] sendUpgradeMode() {
        // Utils.crc16 of the fixed CMD.cutter_enter_upgrade_mode bytes, separate from the
        // handshake frame.
        return Utils.crc16(CMD.cutter_enter_upgrade_mode);
    }

    public static BleUpgradeUtils getInstance() {
        return UtilsBleHolder.sBleManager;
    }

    /**
     * Keeps the first non-null Application and ignores later calls. It must run before handshake,
     * since readFileSize throws without a context.
     */
    public void init(Application context) {
        if (null == mContext && null != context) {
            mContext = context;
        }
    }

    /**
     * Starts an upgrade of one component. It stores the type, clears the FPGA caches, marks the
     * link connected, and picks the type byte and default file name. It then returns Utils.crc16
     * of the 4-byte size, the type byte and the byte sum. For the cutter that frame is replaced by
     * Utils.crc16 of the 4-byte size, Utils.crc16_ of the whole file, and 0xB1.
     */
    public byte[] handshake(TYPE type) throws Exception {
        currentType = type;
        // Cleared so the trimmed image is rebuilt from the current file; otherwise a later FPGA
        // upgrade would reuse the previous image.
        fpga = null;
        fpgaByts = null;
        isDisconnect = false;
        byte[] saltA = new byte[1];
        if (type == TYPE.TYEP_MAIN) {
            isUpgradeFPGA = false;
            saltA[0] = 0x11;
            if (StringUtils.isEmpty(FileName)) {
                FileName = "AI9_02_Main_V01.bin";
            }

        } else if (type == TYPE.TYEP_CTRL) {
            isUpgradeFPGA = false;
            saltA[0] = 0x22;
            if (StringUtils.isEmpty(FileName)) {
                FileName = "";
            }
        } else if (type == TYPE.TYEP_FPGA) {
            isUpgradeFPGA = true;
            saltA[0] = 0x33;
            if (StringUtils.isEmpty(FileName)) {
                FileName = "";
            }
        } else if (type == TYPE.TYEP_CUTTER) {
            isUpgradeFPGA = false;
            saltA[0] = (byte) 0xB1;
            if (StringUtils.isEmpty(FileName)) {
                FileName = "cutter.bin";
            }
        }

        byte[] formatBytes = new byte[]{};
        // Every string ends with the empty suffix, so only a null FileName takes this exit, which
        // returns the {0x00} field reply.
        if (FileName == null || (!FileName.endsWith(".bin") && !FileName.endsWith(""))) {
            Log.e(TAG, "选择的文件格式不正确");
            return temp;
        }

        long startTime = System.currentTimeMillis();
        // For FPGA this builds fpgaByts, so the sum computed below reuses the same trimmed image.
        int size = readFileSize();
        fileSize = size;
        // Example: a plain 1000-byte main file gives the 4-byte field from
        // Utils.decimaTo4ByteArray(1000), then type byte 0x11, then the one-byte sum, all passed
        // to Utils.crc16.
        byte[] index_size = Utils.decimaTo4ByteArray(size);
        byte[] xt = Utils.addBytes(formatBytes, index_size);
        byte[] items = Utils.addBytes(xt, saltA);

        // This local shadows the temp field; it holds the sum byte appended after the type byte.
        byte[] temp = new byte[]{readFileBytsAccumulation()};
        byte[] ISD = Utils.crc16(Utils.addBytes(items, temp));
        Log.e(TAG, " >>> Utils.print(index_size): " + Utils.print(index_size));

        Log.e(TAG, " >>> Utils.print(cmd): " + Utils.print(ISD));
        Log.e(TAG, " >>> size: " + size);

        Log.e(TAG, " >>> currentType: " + currentType);
        // The cutter frame replaces the one-byte sum with Utils.crc16_ over the raw cutter file,
        // placed before 0xB1 instead of after it.
        if (currentType == TYPE.TYEP_CUTTER) {
            byte[] formatBytes2 = new byte[]{};
            byte[] mm = readCutterBytes();
            byte[] aa = Utils.crc16_(mm);
            Log.e(TAG, " >>> Utils.print(cmd): fileDatas: " + Utils.print(mm));
            byte[] saltA2 = new byte[1];
            saltA2[0] = (byte) 0xB1;
            byte[] xts = Utils.addBytes(index_size, aa);
            byte[] items2 = Utils.addBytes(xts, saltA2);
            byte[] aby = Utils.addBytes(formatBytes2, items2);
            Log.e(TAG, " >>> Utils.print(cmd): size: " + size);
            Log.e(TAG, " >>> Utils.print(cmd): fileSize: " + fileSize);
            Log.e(TAG, " >>> Utils.print(cmd): cutterCmds: " + Utils.print(aby));
            byte[] cutter = Utils.crc16(aby);
            ISD = cutter;
            Log.e(TAG, " >>> Utils.print(cmd): cutter: " + Utils.print(cutter));
        }
        long endTime = System.currentTimeMillis();
        Log.e(TAG, ">>>>>>>>>>>>>>>>> endTime - startTime \uff1a " + (endTime - startTime));
        return ISD;
    }

    /**
     * Setting true makes sendUpGrade stop reading and return Utils.crc16 of an empty array until
     * the next handshake.
     */
    public void setDisconnect(boolean disconnect) {
        isDisconnect = disconnect;
    }

    /**
     * Does not clear the FPGA caches, so for FPGA images a new name only takes effect after
     * handshake resets them.
     */
    public void setFileName(String fileName) {
        FileName = fileName;
    }
}

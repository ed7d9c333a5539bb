package com.norrefen.bluetooth.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.norrefen.bluetooth.bean.StaffListBean;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 蓝牙帧工具类
 * <p>
 * A frame is {@code 7E 7E <cmd> <lenHi lenLo> <payload: len bytes> <crcHi crcLo> AA}. The CRC is
 * CRC-16/MODBUS (init 0xFFFF, reflected polynomial 0xA001, no final xor) over every byte from the
 * first 7E to the end of the payload, stored high byte first. Received frames travel through the
 * app as upper-case hex tokens joined by single spaces ("7E 7E 45 00 01 66 B9 B6 AA").
 */
public class Utils {

    /**
     * Lower- and upper-case letters, index for index, for ReplacementTransformationMethod.
     */
    public static final String BLOCKCHARACTER_LOWERCASE_LETTERS = "abcdefghijklmnopqrstuvwxyz";
    public static final String BLOCKCHARACTER_UPPERCASE_LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private static final int FRAME_HEAD = 0x7E;
    private static final int FRAME_END = 0xAA;
    /**
     * Header (7E 7E), command byte and two length bytes.
     */
    private static final int HEADER_LENGTH = 5;

    private Utils() {
    }

    /* ----------------------------------------------------------------------------------------
     * CRC and framing
     * -------------------------------------------------------------------------------------- */

    /**
     * CRC-16/MODBUS over data[0, length).
     */
    private static int crc16Modbus(byte[] data, int length) {
        int crc = 0xFFFF;
        for (int i = 0; i < length; i++) {
            crc ^= (data[i] & 0xFF);
            for (int j = 0; j < 8; j++) {
                if ((crc & 0x0001) != 0) {
                    crc = (crc >>> 1) ^ 0xA001;
                } else {
                    crc >>>= 1;
                }
            }
        }
        return crc & 0xFFFF;
    }

    /**
     * Number of bytes a frame's CRC covers. A body that starts with 7E 7E and carries the two
     * length bytes is covered up to the end of its payload (5 + len), so a frame that already ends
     * in CRC + AA is framed again from its own bytes. Any other body is covered whole.
     */
    private static int crcCoverLength(byte[] data) {
        if (data.length >= HEADER_LENGTH && (data[0] & 0xFF) == FRAME_HEAD && (data[1] & 0xFF) == FRAME_HEAD) {
            int len = ((data[3] & 0xFF) << 8) | (data[4] & 0xFF);
            return Math.min(data.length, HEADER_LENGTH + len);
        }
        return data.length;
    }

    /**
     * 加上校验码和帧尾：returns the body followed by crcHi, crcLo and 0xAA. Accepts an empty or
     * null body (its CRC is FF FF).
     */
    public static byte[] crc16(byte[] data) {
        if (data == null) {
            data = new byte[0];
        }
        int n = crcCoverLength(data);
        int crc = crc16Modbus(data, n);
        byte[] out = Arrays.copyOf(data, n + 3);
        out[n] = (byte) ((crc >> 8) & 0xFF);
        out[n + 1] = (byte) (crc & 0xFF);
        out[n + 2] = (byte) FRAME_END;
        return out;
    }

    /**
     * The raw two-byte CRC of the whole input, high byte first, with no framing.
     */
    public static byte[] crc16_(byte[] data) {
        if (data == null) {
            data = new byte[0];
        }
        int crc = crc16Modbus(data, data.length);
        return new byte[]{(byte) ((crc >> 8) & 0xFF), (byte) (crc & 0xFF)};
    }

    /**
     * 数据校验：true when the spaced-hex frame ends in AA and the two bytes before it are the CRC of
     * everything in front of them. False for "", null, non-hex tokens or a frame too short to hold
     * a CRC.
     */
    public static boolean dataValidation(String frame) {
        if (frame == null) {
            return false;
        }
        String trimmed = frame.trim();
        if (trimmed.isEmpty()) {
            return false;
        }
        String[] tokens = trimmed.split("\\s+");
        if (tokens.length < 4) {
            return false;
        }
        byte[] bytes = new byte[tokens.length];
        for (int i = 0; i < tokens.length; i++) {
            int v = parseHexByte(tokens[i]);
            if (v < 0) {
                return false;
            }
            bytes[i] = (byte) v;
        }
        int n = bytes.length - 3;
        if ((bytes[bytes.length - 1] & 0xFF) != FRAME_END) {
            return false;
        }
        int crc = crc16Modbus(bytes, n);
        return (bytes[n] & 0xFF) == ((crc >> 8) & 0xFF) && (bytes[n + 1] & 0xFF) == (crc & 0xFF);
    }

    /**
     * One hex token of one or two digits to 0..255, or -1.
     */
    private static int parseHexByte(String token) {
        if (token == null || token.isEmpty() || token.length() > 2) {
            return -1;
        }
        int v = 0;
        for (int i = 0; i < token.length(); i++) {
            int d = Character.digit(token.charAt(i), 16);
            if (d < 0) {
                return -1;
            }
            v = (v << 4) | d;
        }
        return v;
    }

    /* ----------------------------------------------------------------------------------------
     * Combining bytes
     * -------------------------------------------------------------------------------------- */

    /**
     * a followed by b; either may be null.
     */
    public static byte[] addBytes(byte[] a, byte[] b) {
        if (a == null) {
            a = new byte[0];
        }
        if (b == null) {
            b = new byte[0];
        }
        byte[] out = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    public static byte[] addBytes(byte[] a, byte b) {
        return addBytes(a, new byte[]{b});
    }

    /**
     * All arrays in order; null arrays are skipped.
     */
    public static byte[] addBytesMergerAll(byte[]... arrays) {
        byte[] out = new byte[0];
        if (arrays == null) {
            return out;
        }
        for (byte[] a : arrays) {
            out = addBytes(out, a);
        }
        return out;
    }

    /**
     * Splits data into chunks of size bytes; the last chunk holds what is left and is not padded.
     * A null input gives an empty list.
     */
    public static ArrayList<byte[]> splitByteWithSize(byte[] data, int size) {
        ArrayList<byte[]> list = new ArrayList<byte[]>();
        if (data == null || data.length == 0) {
            return list;
        }
        if (size <= 0) {
            list.add(data.clone());
            return list;
        }
        for (int from = 0; from < data.length; from += size) {
            list.add(Arrays.copyOfRange(data, from, Math.min(data.length, from + size)));
        }
        return list;
    }

    /* ----------------------------------------------------------------------------------------
     * Int to bytes
     * -------------------------------------------------------------------------------------- */

    /**
     * The low byte of value.
     */
    public static byte decimaToHex(int value) {
        return (byte) (value & 0xFF);
    }

    /**
     * Two bytes, high byte first (frame length fields, frame indexes).
     */
    public static byte[] decimaToHexArray(int value) {
        return intToBytes(value, 2);
    }

    /**
     * Two bytes, low byte first (device values).
     */
    public static byte[] decimaToHexArrayHightLow(int value) {
        return reverse(intToBytes(value, 2));
    }

    /**
     * Two bytes, high byte first.
     */
    public static byte[] decimaTo2ByteArray(int value) {
        return intToBytes(value, 2);
    }

    /**
     * Four bytes, high byte first (file sizes).
     */
    public static byte[] decimaTo4ByteArray(int value) {
        return intToBytes(value, 4);
    }

    /**
     * Four bytes, low byte first: 16 gives 10 00 00 00.
     */
    public static byte[] decimaTo4ByteArrayHightLow(int value) {
        return reverse(intToBytes(value, 4));
    }

    /**
     * The len low-order bytes of value, high byte first.
     */
    public static byte[] intToBytes(int value, int len) {
        if (len <= 0) {
            return new byte[0];
        }
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            int shift = 8 * (len - 1 - i);
            out[i] = shift >= 32 ? 0 : (byte) ((value >>> shift) & 0xFF);
        }
        return out;
    }

    private static byte[] reverse(byte[] b) {
        byte[] out = new byte[b.length];
        for (int i = 0; i < b.length; i++) {
            out[i] = b[b.length - 1 - i];
        }
        return out;
    }

    /* ----------------------------------------------------------------------------------------
     * Hex to number
     * -------------------------------------------------------------------------------------- */

    /**
     * 十六进制字符串转十进制："0000012C" gives 300. Spaces are ignored. Returns -1, a value no frame
     * byte has, for null, "" or text that is not hex; it never throws.
     */
    public static int hexStringToDecimal(String hex) {
        if (hex == null) {
            return -1;
        }
        String s = hex.replaceAll("\\s+", "");
        if (s.isEmpty() || s.length() > 16) {
            return -1;
        }
        try {
            return (int) Long.parseLong(s, 16);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Unsigned big-endian value of the bytes ({00, 48} gives 72). Empty or null gives 0.
     */
    public static int hexStringToDecimal(byte[] bytes) {
        if (bytes == null) {
            return 0;
        }
        int v = 0;
        for (byte b : bytes) {
            v = (v << 8) | (b & 0xFF);
        }
        return v;
    }

    /**
     * The signed value of one byte (FF gives -1).
     */
    public static int hexStringToDecimalWithSymbol(byte b) {
        return b;
    }

    /**
     * A hex byte as two or more decimal digits: "0A" gives "10", "05" gives "05". Returns "" when
     * the text is not hex.
     */
    public static String hexStringTo2lengthDecimalStr(String hex) {
        int v = hexStringToDecimal(hex);
        if (v < 0) {
            return "";
        }
        return v < 10 ? "0" + v : String.valueOf(v);
    }

    /* ----------------------------------------------------------------------------------------
     * Hex text to bytes
     * -------------------------------------------------------------------------------------- */

    /**
     * Hex text to bytes. Whitespace is ignored, so "0048" and "7E 7E 45" both work; an odd number
     * of digits is read as if a 0 led it. Text that is not hex gives an empty array.
     */
    private static byte[] parseHex(String hex) {
        if (hex == null) {
            return new byte[0];
        }
        String s = hex.replaceAll("\\s+", "");
        if ((s.length() & 1) == 1) {
            s = "0" + s;
        }
        byte[] out = new byte[s.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int hi = Character.digit(s.charAt(2 * i), 16);
            int lo = Character.digit(s.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                return new byte[0];
            }
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }

    /**
     * Spaced ("7E 7E 45") or plain ("0048") hex to bytes.
     */
    public static byte[] hexString2Bytes(String hex) {
        return parseHex(hex);
    }

    /**
     * Plain hex ("7E7E45") to bytes.
     */
    public static byte[] hexStringToByteArray(String hex) {
        return parseHex(hex);
    }

    /**
     * Hex mixing spaced and joined parts ("55 AA 00 31" + "18") to bytes.
     */
    public static byte[] hexStringToBytes(String hex) {
        return parseHex(hex);
    }

    /**
     * The first byte of the hex text, or 0 when there is none.
     */
    public static byte hexStringToByte(String hex) {
        byte[] b = parseHex(hex);
        return b.length > 0 ? b[0] : 0;
    }

    /* ----------------------------------------------------------------------------------------
     * Other conversions
     * -------------------------------------------------------------------------------------- */

    /**
     * The image data of a record-image frame (command 0x22), as hex tokens. In that frame the
     * payload opens with three bytes (index 5, then the total number of image frames at index 6
     * and this frame's number at index 7), so the image bytes are tokens 8 to the end of the
     * payload (index 4 + len); the CRC and AA are left out. Returns an empty array for a frame too
     * short to hold image bytes.
     */
    public static String[] hexString2Binary(String[] tokens) {
        if (tokens == null || tokens.length <= 8) {
            return new String[0];
        }
        int end = tokens.length - 3; // 不含 CRC 和帧尾
        if (tokens.length > 4) {
            int len = hexStringToDecimal(tokens[3] + tokens[4]);
            if (len >= 0) {
                end = Math.min(end, HEADER_LENGTH + len);
            }
        }
        if (end <= 8) {
            return new String[0];
        }
        return Arrays.copyOfRange(tokens, 8, end);
    }

    /**
     * The bytes as one unsigned number in the given radix (no sign, no leading zeros).
     */
    public static String binary(byte[] bytes, int radix) {
        if (bytes == null) {
            bytes = new byte[0];
        }
        return new BigInteger(1, bytes).toString(radix);
    }

    /**
     * 机器编号：the machine-number bytes as ASCII text, with NUL padding and surrounding blanks
     * removed.
     */
    public static String hexStringToMachineNo(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        String s = new String(bytes, Charset.forName("US-ASCII"));
        return s.replace("\u0000", "").trim();
    }

    /**
     * Upper-case hex of value, padded with a leading 0 to a whole number of bytes: 5 gives "05",
     * 300 gives "012C".
     */
    public static String intTo16(int value) {
        String s = Integer.toHexString(value).toUpperCase();
        if ((s.length() & 1) == 1) {
            s = "0" + s;
        }
        return s;
    }

    /**
     * The text's bytes (UTF-8) as plain upper-case hex with no spaces.
     */
    public static String bytesToHexString(String text) {
        if (text == null) {
            return "";
        }
        return print(text.getBytes(Charset.forName("UTF-8"))).replace(" ", "");
    }

    /**
     * 打印：upper-case hex tokens joined by single spaces, no leading or trailing space. Null or
     * empty gives "".
     */
    public static String print(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder(bytes.length * 3);
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            sb.append(HEX[(bytes[i] >> 4) & 0x0F]).append(HEX[bytes[i] & 0x0F]);
        }
        return sb.toString();
    }

    /* ----------------------------------------------------------------------------------------
     * Staff (factory) checks
     * -------------------------------------------------------------------------------------- */

    /**
     * 是否员工（工厂）账号
     * <p>
     * Nothing the app keeps says who is staff: no preference or server call marks a staff user,
     * and the device-ID lists the factory screens compare against are blank in this tree. So no
     * user is staff.
     */
    public static boolean isStaff(Context context) {
        return false;
    }

    /**
     * The staff check with its result delivered on the main thread (at once when called there).
     */
    public static void isStaffX(Context context, final OnStaffObservableListener listener) {
        if (listener == null) {
            return;
        }
        final boolean staff = isStaff(context);
        runOnMain(new Runnable() {
            @Override
            public void run() {
                listener.callOnNext(staff);
            }
        });
    }

    /**
     * The staff check as a bean: null means not staff. Delivered on the main thread.
     */
    public static void isStaffX(Context context, final UtilsCallBackDelegate delegate) {
        if (delegate == null) {
            return;
        }
        final StaffListBean bean = isStaff(context) ? new StaffListBean() : null;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                delegate.didGetStaffBeanResult(bean);
            }
        });
    }

    private static void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }

    /**
     * 员工资格回调
     */
    public interface OnStaffObservableListener {
        void callOnNext(boolean isStaff);
    }

    /**
     * 员工资格回调（Android Q 及以上）；null means not staff.
     */
    public interface UtilsCallBackDelegate {
        void didGetStaffBeanResult(StaffListBean mStaffListBean);
    }
}

package com.norrefen.jni;

/**
 * Stand-in for the app's native library (JNICRC was a JNI class).
 * <p>
 * msb2lsb is a plain bit reversal and is done here in Java. ImageDecompress2 is a stand-in for the
 * native weld-image decoder, whose compressed format is not known: nothing in the app's code says
 * how the image is packed. It only handles data that is already raw (one byte per pixel, at least
 * out.length bytes) and reports failure for anything else.
 */
public class JNICRC {

    /**
     * ImageDecompress2 result: out holds the image.
     */
    public static final short STATUS_OK = 0;
    /**
     * ImageDecompress2 result: the data could not be decoded and out is unchanged.
     */
    public static final short STATUS_FAILED = -1;

    private JNICRC() {
    }

    /**
     * 高低位转换：the byte with its bits in reverse order (bit 7 becomes bit 0), e.g. 0x01 gives
     * 0x80 and 0x0F gives 0xF0.
     */
    public static byte msb2lsb(byte b) {
        // & 0xFF stops sign extension. Reversing the int moves bits 0..7 to 31..24, and >>> 24
        // brings them back: 0x01 becomes 0x80000000, then 0x80.
        return (byte) (Integer.reverse(b & 0xFF) >>> 24);
    }

    /**
     * Fills out (640 × 480 pixels, 1 = white) from the record image data. Stand-in: raw data of at
     * least out.length bytes is copied; any other input returns STATUS_FAILED.
     */
    public static short ImageDecompress2(byte[] compressed, byte[] out) {
        // Checked before copying, so out is untouched on failure. Bytes beyond out.length are
        // ignored.
        if (compressed == null || out == null || compressed.length < out.length) {
            return STATUS_FAILED;
        }
        System.arraycopy(compressed, 0, out, 0, out.length);
        return STATUS_OK;
    }
}

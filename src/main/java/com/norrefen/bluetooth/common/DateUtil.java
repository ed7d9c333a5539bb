package com.norrefen.bluetooth.common;

/**
 * 日期字符串工具
 */
public class DateUtil {

    private DateUtil() {
    }

    /**
     * The part of str from index begin up to index end (exclusive), with its spaces removed. The
     * indexes are clamped to the text, so out-of-range indexes give a shorter or empty result
     * rather than an exception. For "aa 24:05:13" and (3, 5) this gives "24".
     */
    public static String middleStringSpace(int begin, int end, String str) {
        if (str == null) {
            return "";
        }
        // Clamping example: for "abc" and (1, 10), b=1 and e=3, giving "bc". When begin is past
        // end, e=b and the result is "".
        int b = Math.max(0, Math.min(begin, str.length()));
        int e = Math.max(b, Math.min(end, str.length()));
        return str.substring(b, e).replace(" ", "");
    }
}

/**
 * Stand-in for KJFrameForAndroid's StringUtils (library not served by any registry): the one helper
 * the app calls.
 */
package org.kymjs.aframe.utils;

public class StringUtils {

    /** The decimal integer in str (surrounding white space ignored), or defValue if there is none. */
    public static int toInt(String str, int defValue) {
        if (str == null) {
            return defValue;
        }
        try {
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }
}

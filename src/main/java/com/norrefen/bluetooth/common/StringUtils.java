package com.norrefen.bluetooth.common;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 字符串工具类
 */
public class StringUtils {

    /**
     * Date-time text as the app shows and sends it.
     */
    private static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * Patterns tried, in order, when date text is read back.
     */
    private static final String[] PARSE_PATTERNS = {DATE_TIME_PATTERN, "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    private StringUtils() {
    }

    /**
     * 判断字符串是否为空：null, "" and text of blanks only count as empty.
     */
    public static boolean isEmpty(String input) {
        // trim strips every char up to ' ', so "\t\n" counts as empty. A non-breaking space does
        // not.
        return input == null || input.trim().length() == 0;
    }

    public static boolean isNotEmpty(String input) {
        return !isEmpty(input);
    }

    /**
     * 字符串转整数；def when the text is not a whole number.
     */
    public static int toInt(String str, int def) {
        if (str == null) {
            return def;
        }
        try {
            // "+7" gives 7; "1.5" and "2147483648" give def.
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * 字符串转小数；def when the text is not a number.
     */
    public static double toDouble(String str, double def) {
        if (str == null) {
            return def;
        }
        try {
            // parseDouble accepts "NaN" and "Infinity" text, hence the check. "1e3" gives 1000.0.
            double d = Double.parseDouble(str.trim());
            return Double.isNaN(d) || Double.isInfinite(d) ? def : d;
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * The value as text with exactly two decimals, rounded half up ("0.50", "1.05"). The voice
     * prompts read the two decimals digit by digit, so the second decimal is always written. def
     * stands in for NaN or infinity.
     */
    public static String toDouble_2(double value, double def) {
        return round2(value, def).toPlainString();
    }

    /**
     * 保留两位小数 as a number, rounded half up; def stands in for NaN or infinity.
     */
    public static double toDouble_Reserve2(double value, double def) {
        return round2(value, def).doubleValue();
    }

    private static BigDecimal round2(double value, double def) {
        // def itself may be NaN or infinite, so 0 is the last fallback.
        double v = Double.isNaN(value) || Double.isInfinite(value) ? def : value;
        if (Double.isNaN(v) || Double.isInfinite(v)) {
            v = 0;
        }
        // Double.toString gives the shortest text that reads back as the double, so 1.005 rounds
        // to 1.01. new BigDecimal(1.005) would hold 1.00499… and give 1.00. Half up rounds away
        // from zero: -1.005 gives -1.01.
        return new BigDecimal(Double.toString(v)).setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * 当前时间 "yyyy-MM-dd HH:mm:ss"
     */
    public static String getCurrentTime2() {
        // Locale.US keeps ASCII digits whatever the device language. A SimpleDateFormat is made
        // per call because it is not thread-safe.
        return new SimpleDateFormat(DATE_TIME_PATTERN, Locale.US).format(new Date());
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" of a date.
     */
    public static String getTime(Date date) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(DATE_TIME_PATTERN, Locale.US).format(date);
    }

    /**
     * Date text written again as "yyyy-MM-dd HH:mm:ss" (text with only minutes or only a day is
     * completed with zeros). Text that is not a date comes back unchanged.
     */
    public static String format5(String dateText) {
        Date d = parse(dateText);
        return d == null ? dateText : getTime(d);
    }

    /**
     * Date text to a Calendar, or null when it is not a date.
     */
    public static Calendar dateStringToCalendar(String dateText) {
        Date d = parse(dateText);
        if (d == null) {
            return null;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        return c;
    }

    /**
     * 比较两个日期：1 when date1 is later, -1 when it is earlier, 0 when equal or either is not a
     * date.
     */
    public static int compare_date(String date1, String date2) {
        Date d1 = parse(date1);
        Date d2 = parse(date2);
        if (d1 == null || d2 == null) {
            return 0;
        }
        return Integer.signum(d1.compareTo(d2));
    }

    /**
     * 今天 as the number yyyyMMdd, e.g. 20170101.
     */
    public static long getToday() {
        // As a number the date keeps its order: 20170101 < 20170102.
        String s = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        return Long.parseLong(s);
    }

    /**
     * 补零：a one-digit number gets a leading 0 ("5" gives "05"); other text is returned as it is.
     * Null gives "00".
     */
    public static String formatString(String str) {
        if (str == null) {
            return "00";
        }
        String s = str.trim();
        // Only the length is checked: "a" gives "0a", " 7 " gives "07", and "123" is unchanged.
        return s.length() == 1 ? "0" + s : s;
    }

    /**
     * 当前版本名 (versionName), or "" when it cannot be read.
     */
    public static String getCurrentVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // versionName is null when the manifest sets none.
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Compares two version names part by part as whole numbers, so "1.10" ranks above "1.9" and
     * "1.0.1" above "1.0"; a missing part, or one that is not a number, counts as 0.
     */
    public static int compareVersion(String a, String b) {
        // null becomes the text "null", which counts as a single 0 part. split drops trailing
        // empty parts, so "1.2." equals "1.2". "1.2-beta" ranks below "1.2" because "2-beta"
        // counts as 0.
        String[] pa = String.valueOf(a).split("\\.");
        String[] pb = String.valueOf(b).split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int x = i < pa.length ? toInt(pa[i], 0) : 0;
            int y = i < pb.length ? toInt(pb[i], 0) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private static Date parse(String text) {
        if (isEmpty(text)) {
            return null;
        }
        // Longest pattern first: parse(String) ignores trailing text, so "yyyy-MM-dd" would accept
        // a full date-time and drop its time. Example: "2017-01-05" becomes "2017-01-05 00:00:00".
        for (String pattern : PARSE_PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            // Strict, so "2017-02-30" is rejected rather than rolled over to March 2.
            format.setLenient(false);
            try {
                return format.parse(text.trim());
            } catch (ParseException e) {
                // 试下一个格式
            }
        }
        return null;
    }
}

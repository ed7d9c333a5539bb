package com.norrefen.bluetooth.common;

/**
 * 回调接口
 */
public class MyListener {

    private MyListener() {
    }

    /**
     * 日期时间选择回调 (UIHelper.pickDateTime)
     */
    public interface DateTimePickListener {

        /**
         * The year given to ok holds two digits only: 2024 arrives as 24, 2005 as 5.
         */
        void cancel();

        /**
         * @param year   two-digit year (0–99), as the splicer keeps its date
         * @param month  1–12
         * @param day    1–31
         * @param hour   0–23
         * @param minute 0–59
         */
        void ok(int year, int month, int day, int hour, int minute);
    }
}

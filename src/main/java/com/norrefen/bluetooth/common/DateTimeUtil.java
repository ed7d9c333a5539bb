/*
 * Formats dates and derives earlier dates as strings. Each method builds its own SimpleDateFormat,
 * which uses the default locale and time zone. The shift methods format today as yyyy-MM-dd, split
 * it on '-', change the year or month text and join the parts again. The day is always kept as it
 * is.
 */
package com.norrefen.bluetooth.common;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtil {

	/**
	 * 把日期转成yyyy-MM-dd HH:mm:ss格式的字符串
	 * 
	 * @param date
	 * @return
	 */
	public static String DateToString(Date date) {

		// HH is the 24-hour clock. This is the same pattern that getSecondsNumDif parses, so its
		// output can be passed straight there.
		SimpleDateFormat formatd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateStr = formatd.format(date);

		return dateStr;
	}

	/**
	 * 获取当前时间
	 * 
	 * @return
	 */
	public static String getCurrentDate() {

		SimpleDateFormat formatd = new SimpleDateFormat("yyyy-MM-dd");

		String dateStr = formatd.format(new Date());

		return dateStr;
	}

	/**
	 * 获取一个月以前的日期
	 * 
	 * @return
	 */
	public static String getLastMonthDate() {

		SimpleDateFormat formatd = new SimpleDateFormat("yyyy-MM-dd");

		String dateStr = formatd.format(new Date());

		String res[] = dateStr.split("-");

		String y = res[0];
		String m = res[1];
		String d = res[2];
		String MonthStr = m;
		String year = y;

		// Only January crosses a year boundary: "01" becomes "12" and the year drops by one. Every
		// other month just becomes the previous two-digit month.
		if (m.equalsIgnoreCase("01")) {
			MonthStr = "12";
			// StringUtils.toInt(y, 0) gives the year as a number, and the result is joined back as
			// plain text without padding.
			year = "" + (StringUtils.toInt(y, 0) - 1);
		} else if (m.equalsIgnoreCase("02")) {
			MonthStr = "01";
			year = y;
		} else if (m.equalsIgnoreCase("03")) {
			MonthStr = "02";
			year = y;
		} else if (m.equalsIgnoreCase("04")) {
			MonthStr = "03";
			year = y;
		} else if (m.equalsIgnoreCase("05")) {
			MonthStr = "04";
			year = y;
		} else if (m.equalsIgnoreCase("06")) {
			MonthStr = "05";
			year = y;
		} else if (m.equalsIgnoreCase("07")) {
			MonthStr = "06";
			year = y;
		} else if (m.equalsIgnoreCase("08")) {
			MonthStr = "07";
			year = y;
		} else if (m.equalsIgnoreCase("09")) {
			MonthStr = "08";
			year = y;
		} else if (m.equalsIgnoreCase("10")) {
			MonthStr = "09";
			year = y;
		} else if (m.equalsIgnoreCase("11")) {
			MonthStr = "10";
			year = y;
		} else if (m.equalsIgnoreCase("12")) {
			MonthStr = "11";
			year = y;
		}

		dateStr = year + "-" + MonthStr + "-" + d;

		return dateStr;
	}

	/**
	 * 获取两年以前的日期
	 * 
	 * @return
	 */
	public static String getLast2YearDate() {

		SimpleDateFormat formatd = new SimpleDateFormat("yyyy-MM-dd");

		String dateStr = formatd.format(new Date());

		String res[] = dateStr.split("-");

		String y = res[0];
		String m = res[1];
		String d = res[2];
		// Only the year text changes, by minus two, and the month and day are copied unchanged.
		String year = ""+(StringUtils.toInt(y, 0) - 2);

		dateStr = year + "-" + m + "-" + d;

		return dateStr;
	}
	
	/**
	 * 获取一年以前的日期
	 * 
	 * @return
	 */
	public static String getLastYearDate() {

		SimpleDateFormat formatd = new SimpleDateFormat("yyyy-MM-dd");

		String dateStr = formatd.format(new Date());

		String res[] = dateStr.split("-");

		String y = res[0];
		String m = res[1];
		String d = res[2];
		String year = ""+(StringUtils.toInt(y, 0) - 1);

		dateStr = year + "-" + m + "-" + d;

		return dateStr;
	}

	/**
	 * 计算两个日期相差的秒数
	 * 
	 * @param date1
	 * @param date2
	 * @return
	 */
	public static double getSecondsNumDif(String date1, String date2) {

		// -1 marks a parse failure, because Math.abs makes every real result zero or more.
		double seconds = -1;
		DateFormat formatd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		try {

			Date d1 = formatd.parse(date1);
			Date d2 = formatd.parse(date2);

			long diff = d1.getTime() - d2.getTime();
			// The order of the arguments makes no difference: a gap of 90500 ms gives 90.5 either
			// way.
			seconds = Math.abs(diff * 1.0 / 1000);

			// US symbols keep '.' as the decimal separator, so Double.parseDouble can read the
			// text even when the default locale uses a comma.
			DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));

			// Rounds to two decimals by formatting and parsing back. Milliseconds allow three
			// decimals, so 1.234 becomes 1.23.
			seconds = Double.parseDouble(df.format(seconds));

		} catch (ParseException e) {
			e.printStackTrace();
		}

		return seconds;
	}

}

package com.norrefen.bluetooth.ui.widget;

/**
 * Receives the date and time chosen in a date/time dialog, both as whole strings and split into
 * their fields.
 */
public interface onClickConfirmListener {
	/**
	 * All seven values arrive as text, not numbers.
	 */
	void onConfirm(String date_string, String date_year, String date_month, String date_day,
			String time_string, String time_hour, String time_min);
}

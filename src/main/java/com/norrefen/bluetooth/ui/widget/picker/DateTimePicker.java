package com.norrefen.bluetooth.ui.widget.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * A dialog that picks a date and a time of day. Months are 1 to 12 in every argument and result.
 * The picked values come back as text: a four-digit year and two-digit month, day, hour, minute
 * and second (the second is always "00", as the dialog has no seconds).
 */
public class DateTimePicker {

	/** Mode for a 24-hour clock; any other mode shows the 12-hour clock. */
	private static final int HOUR_24 = 3;

	public interface OnYearMonthDayTimePickListener {
		void onDateTimePicked(String year, String month, String day, String hour, String minute, String second);
	}

	private final Activity activity;
	private final int mode;
	private Calendar dateStart;
	private Calendar dateEnd;
	private int timeStart = 0;
	/**
	 * Minutes since midnight; the default 1439 is 23:59, so by default the whole day can be
	 * picked.
	 */
	private int timeEnd = 23 * 60 + 59;
	private OnYearMonthDayTimePickListener listener;

	public DateTimePicker(Activity activity, int mode) {
		this.activity = activity;
		this.mode = mode;
	}

	public void setDateRangeStart(int year, int month, int day) {
		dateStart = Calendar.getInstance();
		// Calendar months start at 0; midnight lets the start day itself be picked.
		dateStart.set(year, month - 1, day, 0, 0, 0);
	}

	public void setDateRangeEnd(int year, int month, int day) {
		dateEnd = Calendar.getInstance();
		// 23:59:59 keeps the whole end day inside setMaxDate.
		dateEnd.set(year, month - 1, day, 23, 59, 59);
	}

	/** Earliest time of day that can be picked. */
	public void setTimeRangeStart(int hour, int minute) {
		// Minutes since midnight, e.g. 8:30 gives 510.
		timeStart = hour * 60 + minute;
	}

	/** Latest time of day that can be picked. */
	public void setTimeRangeEnd(int hour, int minute) {
		timeEnd = hour * 60 + minute;
	}

	public void setOnDateTimePickListener(OnYearMonthDayTimePickListener listener) {
		this.listener = listener;
	}

	/** Opens the dialog at the current date and time (moved into the ranges). */
	public void show() {
		final DatePicker datePicker = new DatePicker(activity);
		if (dateStart != null) {
			datePicker.setMinDate(dateStart.getTimeInMillis());
		}
		if (dateEnd != null) {
			datePicker.setMaxDate(dateEnd.getTimeInMillis());
		}

		final TimePicker timePicker = new TimePicker(activity);
		timePicker.setIs24HourView(mode == HOUR_24);
		Calendar now = Calendar.getInstance();
		// E.g. opening at 07:10 with a start of 08:00 (480) shows 08:00.
		int nowMinutes = clampTime(now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE));
		timePicker.setCurrentHour(nowMinutes / 60);
		timePicker.setCurrentMinute(nowMinutes % 60);
		timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				int minutes = clampTime(hourOfDay * 60 + minute);
				// Only out-of-range picks are reset. If setting the time calls back here, the
				// clamped value passes unchanged, so this does not loop.
				if (minutes != hourOfDay * 60 + minute) {
					view.setCurrentHour(minutes / 60);
					view.setCurrentMinute(minutes % 60);
				}
			}
		});

		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(datePicker);
		layout.addView(timePicker);
		ScrollView scrollView = new ScrollView(activity);
		scrollView.addView(layout);

		new AlertDialog.Builder(activity)
				.setView(scrollView)
				.setNegativeButton(android.R.string.cancel, null)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null) {
							// DatePicker months start at 0, hence the +1: March gives "03".
							listener.onDateTimePicked(
									String.valueOf(datePicker.getYear()),
									twoDigits(datePicker.getMonth() + 1),
									twoDigits(datePicker.getDayOfMonth()),
									twoDigits(timePicker.getCurrentHour()),
									twoDigits(timePicker.getCurrentMinute()),
									"00");
						}
					}
				})
				.show();
	}

	private int clampTime(int minutes) {
		// If the start is later than the end, every time becomes the start.
		return Math.max(timeStart, Math.min(timeEnd, minutes));
	}

	private static String twoDigits(int value) {
		// Locale.US keeps ASCII digits whatever the device language.
		return String.format(Locale.US, "%02d", value);
	}
}

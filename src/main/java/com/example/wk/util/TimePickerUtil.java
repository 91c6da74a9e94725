package com.example.wk.util;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Date and time pickers. Each one opens on the value given (today or now when it doesn't parse) and
 * hands the picked value to the callback when one is given (its callers set their text themselves,
 * some only after checking the value), else writes it into the TextView.
 */
public class TimePickerUtil {

	public interface TimePickerCallBack {
		void callback(String time);
	}

	/** Picks a day as "yyyy年MM月dd日". */
	public static void showDatePicker(Context context, TextView tv, String current, TimePickerCallBack callBack) {
		showDate(context, tv, current, "yyyy年MM月dd日", false, callBack);
	}

	/** Picks a day as "yyyy-MM-dd". */
	public static void showDatePicker2(Context context, TextView tv, String current, TimePickerCallBack callBack) {
		showDate(context, tv, current, "yyyy-MM-dd", false, callBack);
	}

	/** Picks a day up to today, as "yyyy-MM-dd". */
	public static void showDatePickerUtilToday(Context context, TextView tv, String current,
			TimePickerCallBack callBack) {
		showDate(context, tv, current, "yyyy-MM-dd", true, callBack);
	}

	/** Picks a month as "yyyy-MM". */
	public static void showMonthPicker(Context context, TextView tv, String current, TimePickerCallBack callBack) {
		showDate(context, tv, current, "yyyy-MM", false, callBack);
	}

	public static void showTimePicker(Context context, TextView tv, String current) {
		showTimePickerWithCallBack(context, tv, current, null);
	}

	/** Picks a time as "HH:mm". */
	public static void showTimePickerWithCallBack(Context context, final TextView tv, String current,
			final TimePickerCallBack callBack) {
		final SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		final Calendar c = parse(format, current);
		new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				c.set(Calendar.HOUR_OF_DAY, hourOfDay);
				c.set(Calendar.MINUTE, minute);
				picked(tv, format.format(c.getTime()), callBack);
			}
		}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true).show();
	}

	private static void showDate(Context context, final TextView tv, String current, String pattern,
			boolean untilToday, final TimePickerCallBack callBack) {
		final SimpleDateFormat format = new SimpleDateFormat(pattern);
		final Calendar c = parse(format, current);
		DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				c.set(year, monthOfYear, dayOfMonth);
				picked(tv, format.format(c.getTime()), callBack);
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		if (untilToday) {
			dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
		}
		dialog.show();
	}

	private static Calendar parse(SimpleDateFormat format, String current) {
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(format.parse(current));
		} catch (Exception e) {
			// not a value of this picker: it opens on today
		}
		return c;
	}

	private static void picked(TextView tv, String value, TimePickerCallBack callBack) {
		if (callBack != null) {
			callBack.callback(value);
		} else if (tv != null) {
			tv.setText(value);
		}
	}
}

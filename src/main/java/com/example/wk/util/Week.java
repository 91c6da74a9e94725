package com.example.wk.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** The weekday of a day, as 星期一 … 星期日. */
public class Week {

	private static final String[] WEEK_DAYS = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	public static String getWeekOfDate(Date date) {
		Calendar c = Calendar.getInstance();
		if (date != null) {
			c.setTime(date);
		}
		return WEEK_DAYS[c.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/** The weekday of the day written in the pattern; today's when it doesn't parse. */
	public static String getWeekOfDate(String date, String pattern) {
		try {
			return getWeekOfDate(new SimpleDateFormat(pattern).parse(date));
		} catch (Exception e) {
			return getWeekOfDate(new Date());
		}
	}
}

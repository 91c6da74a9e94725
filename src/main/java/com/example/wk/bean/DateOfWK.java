/*
 * Keeps a year, month and day as decimal strings, fixed when the object is built.
 */
package com.example.wk.bean;

public class DateOfWK {

	private String day;
	private String month;
	private String year;

	/** A picked day; the month counts from 1. */
	public DateOfWK(int year, int month, int day) {
		// No padding is added: month 3 and day 7 become "3" and "7", not "03" and "07".
		this.year = String.valueOf(year);
		this.month = String.valueOf(month);
		this.day = String.valueOf(day);
	}

	public String getDay() {
		return day;
	}

	public String getMonth() {
		return month;
	}

	public String getYear() {
		return year;
	}

}

/*
 * Groups one day's AttendanceDetail entries under its day and date-time.
 */
package com.example.wk.bean;

import java.util.ArrayList;
import java.util.List;

public class AttendanceNewHistoryBean {

	private String dateTime;
	private String day;
	/**
	 * Starts empty and has no setter, so entries are added through getList(), which returns this
	 * list itself.
	 */
	private List<AttendanceDetail> list = new ArrayList<AttendanceDetail>();

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public List<AttendanceDetail> getList() {
		return list;
	}

}

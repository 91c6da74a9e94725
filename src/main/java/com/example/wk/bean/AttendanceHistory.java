/*
 * Holds one day of attendance history: card number, date-time, day, last time and remark. All are
 * unparsed strings with plain accessors.
 */
package com.example.wk.bean;

public class AttendanceHistory {

	private String cardNum;
	private String dateTime;
	private String day;
	/**
	 * Like dateTime, this is a string, so any ordering by time is left to callers.
	 */
	private String lastTime;
	private String remark;

	public void setCardNum(String cardNum) {
		this.cardNum = cardNum;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getLastTime() {
		return lastTime;
	}

	public void setLastTime(String lastTime) {
		this.lastTime = lastTime;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

}

/*
 * Holds one attendance record: card number, name, avatar, date and last times, a remark, and flags
 * for in and out. Values are plain strings or booleans, stored with no parsing or checks.
 */
package com.example.wk.bean;

public class AttendanceBean {

	private String card_num;
	private String dateTime;
	private String id;
	/**
	 * in and out are separate flags, so a record can have either, both or neither set; both start
	 * false.
	 */
	private boolean in;
	private String lastTime;
	private String name;
	private boolean out;
	private String remark;
	private String usr_avatar;
	/**
	 * prd_in and prd_out have no setters here; they stay null unless the fields are filled some
	 * other way.
	 */
	private String prd_in;
	private String prd_out;

	public void setCard_num(String card_num) {
		this.card_num = card_num;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean isIn() {
		return in;
	}

	public void setIn(boolean in) {
		this.in = in;
	}

	public String getLastTime() {
		return lastTime;
	}

	public void setLastTime(String lastTime) {
		this.lastTime = lastTime;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isOut() {
		return out;
	}

	public void setOut(boolean out) {
		this.out = out;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setUsr_avatar(String usr_avatar) {
		this.usr_avatar = usr_avatar;
	}

	public String getPrd_in() {
		return prd_in;
	}

	public String getPrd_out() {
		return prd_out;
	}

}

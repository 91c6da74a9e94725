/*
 * One record with an id, name, type, start time, end time and explain text, all strings, plus four
 * boolean flags: agree, delete, edit and modify.
 */
package com.example.wk.bean;

public class LeaveRecords {

	/**
	 * The four flags all default to false and are independent of one another; setting one never
	 * changes another.
	 */
	private boolean agree;
	private boolean delete;
	private boolean edit;
	/**
	 * startTime and endTime are plain strings, so no order between them is checked here and an end
	 * before a start is accepted.
	 */
	private String endTime;
	private String explain;
	private String id;
	private boolean modify;
	private String name;
	private String startTime;
	private String type;

	public boolean isAgree() {
		return agree;
	}

	public void setAgree(boolean agree) {
		this.agree = agree;
	}

	public boolean isDelete() {
		return delete;
	}

	public void setDelete(boolean delete) {
		this.delete = delete;
	}

	public boolean isEdit() {
		return edit;
	}

	public void setEdit(boolean edit) {
		this.edit = edit;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getExplain() {
		return explain;
	}

	public void setExplain(String explain) {
		this.explain = explain;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean isModify() {
		return modify;
	}

	public void setModify(boolean modify) {
		this.modify = modify;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}

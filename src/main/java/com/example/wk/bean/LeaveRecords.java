package com.example.wk.bean;

public class LeaveRecords {

	private boolean agree;
	private boolean delete;
	private boolean edit;
	private String endTime;
	private String explain;
	private String id;
	private boolean modify;
	private String name;
	private String startTime;
	private String type;

	public void setAgree(boolean agree) {
		this.agree = agree;
	}

	public void setDelete(boolean delete) {
		this.delete = delete;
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

	public void setModify(boolean modify) {
		this.modify = modify;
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

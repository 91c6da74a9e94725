/*
 * Holds one student's id, name, birthday and gravatar, an int isReply, and two boolean flags,
 * checked and checkedSure.
 */
package com.example.wk.bean;

public class Student {

	private String birthday;
	/**
	 * checked and checkedSure both start false and are independent, so setting one leaves the
	 * other unchanged and a caller tracking both must update each.
	 */
	private boolean checked;
	private boolean checkedSure;
	private String gravatar;
	private String id;
	private int isReply;
	private String name;

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isCheckedSure() {
		return checkedSure;
	}

	public void setCheckedSure(boolean checkedSure) {
		this.checkedSure = checkedSure;
	}

	public String getGravatar() {
		return gravatar;
	}

	public void setGravatar(String gravatar) {
		this.gravatar = gravatar;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIsReply(int isReply) {
		this.isReply = isReply;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}

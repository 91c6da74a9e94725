/*
 * Describes one staff member of a department for a selection list: id, name, avatar, department id
 * and role, plus two separate selection flags.
 */
package com.example.wk.bean;

public class BuMengstfItem {

	private boolean checked;
	/**
	 * checked and checkedSure are set independently and both start false; nothing here keeps them
	 * in step.
	 */
	private boolean checkedSure;
	private String dsr_department_id;
	/**
	 * The role is an int whose values are not interpreted here.
	 */
	private int dsr_role;
	private String usr_avatar;
	private String usr_id;
	private String usr_name;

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

	public void setDsr_department_id(String dsr_department_id) {
		this.dsr_department_id = dsr_department_id;
	}

	public void setDsr_role(int dsr_role) {
		this.dsr_role = dsr_role;
	}

	public String getUsr_avatar() {
		return usr_avatar;
	}

	public void setUsr_avatar(String usr_avatar) {
		this.usr_avatar = usr_avatar;
	}

	public String getUsr_id() {
		return usr_id;
	}

	public void setUsr_id(String usr_id) {
		this.usr_id = usr_id;
	}

	public String getUsr_name() {
		return usr_name;
	}

	public void setUsr_name(String usr_name) {
		this.usr_name = usr_name;
	}

}

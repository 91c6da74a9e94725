/*
 * Holds a dpm_id and dpm_name string pair and an integer dsr_role.
 */
package com.example.wk.bean;

public class TeacherGroup {

	private String dpm_id;
	private String dpm_name;
	/**
	 * dsr_role defaults to 0 until setDsr_role runs.
	 */
	private int dsr_role;

	public String getDpm_id() {
		return dpm_id;
	}

	public void setDpm_id(String dpm_id) {
		this.dpm_id = dpm_id;
	}

	public String getDpm_name() {
		return dpm_name;
	}

	public void setDpm_name(String dpm_name) {
		this.dpm_name = dpm_name;
	}

	public void setDsr_role(int dsr_role) {
		this.dsr_role = dsr_role;
	}

}

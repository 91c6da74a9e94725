/*
 * One account row for ChooseYonghuFragment: the mobile number shown as the account, and its
 * school.
 */
package com.example.wk.bean;

public class YonghuBean {

	private String mobile;
	private String schoolName;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

}

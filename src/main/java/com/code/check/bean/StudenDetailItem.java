/*
 * Maps one student detail row to the xUtils table StudenDetailItem, with each string field bound
 * to a column by @Column. Values are read and written through the getters and setters; the id
 * column has no accessor here.
 */
package com.code.check.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "StudenDetailItem")
public class StudenDetailItem {
	
	
	
	@Column(name = "mrd_remark")
	String mrd_remark;
	/**
	 * Replaces a null remark with "" and stores it, so every later read, including through the
	 * field, sees "" rather than null.
	 */
	public String getMrd_remark() {
		if(mrd_remark==null)
			mrd_remark = "";
		return mrd_remark;
	}
	public void setMrd_remark(String mrd_remark) {
		this.mrd_remark = mrd_remark;
	}
	public String getMrd_tag_name() {
		return mrd_tag_name;
	}
	public void setMrd_tag_name(String mrd_tag_name) {
		this.mrd_tag_name = mrd_tag_name;
	}
	@Column(name = "mrd_tag_name")
	String mrd_tag_name;
	@Column(name = "usr_id")
	String usr_id;
	@Column(name = "mrd_result")
	String mrd_result;
	@Column(name = "usr_avatar")
	String usr_avatar;
	@Column(name = "goto_school")
	String goto_school;
	@Column(name = "rme_name")
	String rme_name;
	@Column(name = "usr_name")
	String usr_name;
	
	
	public String getUsr_id() {
		return usr_id;
	}
	public void setUsr_id(String usr_id) {
		this.usr_id = usr_id;
	}
	public String getMrd_result() {
		return mrd_result;
	}
	public void setMrd_result(String mrd_result) {
		this.mrd_result = mrd_result;
	}
	public String getUsr_avatar() {
		return usr_avatar;
	}
	public void setUsr_avatar(String usr_avatar) {
		this.usr_avatar = usr_avatar;
	}
	public String getGoto_school() {
		return goto_school;
	}
	public void setGoto_school(String goto_school) {
		this.goto_school = goto_school;
	}
	public String getRme_name() {
		return rme_name;
	}
	public void setRme_name(String rme_name) {
		this.rme_name = rme_name;
	}
	public String getUsr_name() {
		return usr_name;
	}
	public void setUsr_name(String usr_name) {
		this.usr_name = usr_name;
	}
	/**
	 * isId = true marks this int as the table's id column.
	 */
	@Column(isId = true, name = "id")
	private int id;
 
}

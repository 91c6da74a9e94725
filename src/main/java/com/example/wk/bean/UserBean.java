/*
 * Holds one user's record as a row of table UserBean through the app's own Model base class. The
 * Column annotations tie six fields to columns of the same name.
 */
package com.example.wk.bean;

import com.example.wk.activeandroid.Model;
import com.example.wk.activeandroid.annotation.Column;
import com.example.wk.activeandroid.annotation.Table;

@Table(name = "UserBean")
public class UserBean extends Model {

	@Column(name = "headPic")
	private String headPic;
	@Column(name = "name")
	private String name;
	@Column(name = "newuserId")
	private String newuserId;
	@Column(name = "passWord")
	private String passWord;
	@Column(name = "userId")
	private String userId;
	@Column(name = "username")
	private String username;
	/**
	 * These two fields carry no Column annotation. No method in this class assigns them, so their
	 * getters return null unless something outside this class sets the fields.
	 */
	private String identity;
	private String schoolName;

	/**
	 * The value is stored in the headPic column.
	 */
	public void setHeadPic(String headPic) {
		this.headPic = headPic;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNewuserId() {
		return newuserId;
	}

	public void setNewuserId(String newuserId) {
		this.newuserId = newuserId;
	}

	public String getPassWord() {
		return passWord;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getIdentity() {
		return identity;
	}

	public String getSchoolName() {
		return schoolName;
	}

}

/*
 * Serializable holder of twelve strings, among them birthday, gender, hobby, ideal, nickname,
 * mePhoto, classname and term. Each value is kept exactly as its setter received it.
 */
package com.example.wk.bean;

import java.io.Serializable;

public class MeInfo implements Serializable {

	/**
	 * birthday is stored as text, so its format is whatever the setter was given; no date parsing
	 * happens here.
	 */
	private String birthday;
	private String booldtype;
	private String classname;
	private String gender;
	private String hobby;
	private String id;
	private String ideal;
	/**
	 * mePhoto holds a string, not image data, and getMePhoto returns it unchanged.
	 */
	private String mePhoto;
	private String name;
	private String nickname;
	private String student;
	/**
	 * Every field stays null until its setter runs, and any getter called before then returns
	 * null.
	 */
	private String term;

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getBooldtype() {
		return booldtype;
	}

	public void setBooldtype(String booldtype) {
		this.booldtype = booldtype;
	}

	public void setClassname(String classname) {
		this.classname = classname;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getHobby() {
		return hobby;
	}

	public void setHobby(String hobby) {
		this.hobby = hobby;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIdeal() {
		return ideal;
	}

	public void setIdeal(String ideal) {
		this.ideal = ideal;
	}

	public String getMePhoto() {
		return mePhoto;
	}

	public void setMePhoto(String mePhoto) {
		this.mePhoto = mePhoto;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setStudent(String student) {
		this.student = student;
	}

	public void setTerm(String term) {
		this.term = term;
	}

}

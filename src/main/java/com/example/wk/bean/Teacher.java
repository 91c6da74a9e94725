/*
 * Holds id, name, course, gravater and sign strings, each with a getter and a setter and no logic
 * beyond storing them.
 */
package com.example.wk.bean;

public class Teacher {

	private String course;
	/**
	 * gravater is a string returned unchanged; nothing here loads or checks it.
	 */
	private String gravater;
	private String id;
	private String name;
	private String sign;

	public String getCourse() {
		return course;
	}

	public void setCourse(String course) {
		this.course = course;
	}

	public String getGravater() {
		return gravater;
	}

	public void setGravater(String gravater) {
		this.gravater = gravater;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

}

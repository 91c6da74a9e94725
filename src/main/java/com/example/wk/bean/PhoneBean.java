/*
 * Holds a name and a phone number as two strings set through setters.
 */
package com.example.wk.bean;

public class PhoneBean {

	private String name;
	private String phone;

	public void setName(String name) {
		this.name = name;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

}

/*
 * Holds one text value, content1, with a getter and setter.
 */
package com.example.wk.bean;

public class ChengzhangBirthBean {

	private String content1;

	public String getContent1() {
		return content1;
	}

	public void setContent1(String content1) {
		this.content1 = content1;
	}

}

/*
 * Holds two strings, contenet and name, each read back exactly as it was set.
 */
package com.example.wk.bean;

public class OAReplyBean {

	private String contenet;
	private String name;

	public void setContenet(String contenet) {
		this.contenet = contenet;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContenet() {
		return contenet;
	}

	public String getName() {
		return name;
	}

}

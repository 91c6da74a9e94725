/*
 * Plain holder for one grade: a string id and name and an integer type, each stored exactly as
 * passed to its setter.
 */
package com.example.wk.bean;

public class GradeInfo {

	private String id;
	private String name;
	private int type;

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}

/*
 * Holds one menu entry with an integer id, a name and an integer type, each kept as set.
 */
package com.example.wk.bean;

public class RecreationMenuBean {

	private int id;
	private String name;
	private int type;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(int type) {
		this.type = type;
	}

}

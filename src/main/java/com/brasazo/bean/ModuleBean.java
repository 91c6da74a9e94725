/*
 * Holds a module's id, month, name, picture, semester and url as plain strings, all filled through
 * setters; only the month, name, picture and url are read back through getters.
 */
package com.brasazo.bean;

public class ModuleBean {

	private String id;
	private String month;
	private String name;
	private String picture;
	private String semester;
	private String url;

	public void setId(String id) {
		this.id = id;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public void setSemester(String semester) {
		this.semester = semester;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}

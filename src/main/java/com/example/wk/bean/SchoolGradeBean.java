/*
 * Holds a grade id and name with the list of SchoolClassBean classes under it.
 */
package com.example.wk.bean;

import java.util.List;

public class SchoolGradeBean {

	/**
	 * There is no default list: classList is null until setClassList runs, and the setter keeps
	 * the caller's list reference.
	 */
	private List<SchoolClassBean> classList;
	private String id;
	private String name;

	public List<SchoolClassBean> getClassList() {
		return classList;
	}

	public void setClassList(List<SchoolClassBean> classList) {
		this.classList = classList;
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

}

/*
 * Holds a grade's id and name and the list of its classes as ClassBean items; the class list has a
 * getter but no setter.
 */
package com.code.check.bean;

import java.util.List;

public class GradBean {

	private String gra_id;
	private String gra_name;
	private List<ClassBean> cls_items;

	public String getGra_id() {
		return gra_id;
	}

	public void setGra_id(String gra_id) {
		this.gra_id = gra_id;
	}

	public String getGra_name() {
		return gra_name;
	}

	public void setGra_name(String gra_name) {
		this.gra_name = gra_name;
	}

	public List<ClassBean> getCls_items() {
		return cls_items;
	}

}

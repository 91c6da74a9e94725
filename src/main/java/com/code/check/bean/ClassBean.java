/*
 * Carries a class id and class name as strings through plain getters and setters.
 */
package com.code.check.bean;

public class ClassBean {
	
	public String getCls_name() {
		return cls_name;
	}
	public void setCls_name(String cls_name) {
		this.cls_name = cls_name;
	}
	public String getCls_id() {
		return cls_id;
	}
	public void setCls_id(String cls_id) {
		this.cls_id = cls_id;
	}
	String cls_id;
	String cls_name;
	
}

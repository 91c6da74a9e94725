/*
 * Carries one notice record as seven String fields with plain getters and setters; nothing is
 * derived or checked. The fields have no access modifier, so classes in this package can also set
 * them directly. show is a String rather than a boolean.
 */
package com.example.wk.bean;

public class CheckNotice {
	String cnp_id;
	public String getCnp_id() {
		return cnp_id;
	}
	public void setCnp_id(String cnp_id) {
		this.cnp_id = cnp_id;
	}
	String cnp_school_id;
	String cnp_sender;
	String cnp_content;
	public String getCnp_school_id() {
		return cnp_school_id;
	}
	public void setCnp_school_id(String cnp_school_id) {
		this.cnp_school_id = cnp_school_id;
	}
	public String getCnp_sender() {
		return cnp_sender;
	}
	public void setCnp_sender(String cnp_sender) {
		this.cnp_sender = cnp_sender;
	}
	public String getCnp_content() {
		return cnp_content;
	}
	public void setCnp_content(String cnp_content) {
		this.cnp_content = cnp_content;
	}
	public String getCnp_create_time() {
		return cnp_create_time;
	}
	public void setCnp_create_time(String cnp_create_time) {
		this.cnp_create_time = cnp_create_time;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getShow() {
		return show;
	}
	public void setShow(String show) {
		this.show = show;
	}
	/**
	 * These fields are declared after the accessors that use them; the order of members in the
	 * class body has no effect on behavior.
	 */
	String cnp_create_time;
	String type;
	String show;
	

}

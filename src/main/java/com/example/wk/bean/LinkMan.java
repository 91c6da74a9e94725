package com.example.wk.bean;

/** A contact of the private messages (私信): a teacher or a parent of the class. */
public class LinkMan {

	private String usr_id;
	private String usr_name;
	private String usr_avatar;
	private String usr_role;

	public String getUsr_id() {
		return usr_id;
	}

	public void setUsr_id(String usr_id) {
		this.usr_id = usr_id;
	}

	public String getUsr_name() {
		return usr_name;
	}

	public void setUsr_name(String usr_name) {
		this.usr_name = usr_name;
	}

	public String getUsr_avatar() {
		return usr_avatar;
	}

	public void setUsr_avatar(String usr_avatar) {
		this.usr_avatar = usr_avatar;
	}

	public String getUsr_role() {
		return usr_role;
	}

	public void setUsr_role(String usr_role) {
		this.usr_role = usr_role;
	}
}

/*
 * Keeps the message text, its creation time as an unparsed string and a user name, each with a
 * getter and setter. Values are stored as given.
 */
package com.example.wk.bean;

/** One private message (私信) between the user and a contact. */
public class Contract {

	private String lmg_content;
	private String lmg_create_time;
	private String usr_name;

	public String getLmg_content() {
		return lmg_content;
	}

	public void setLmg_content(String lmg_content) {
		this.lmg_content = lmg_content;
	}

	public String getLmg_create_time() {
		return lmg_create_time;
	}

	public void setLmg_create_time(String lmg_create_time) {
		this.lmg_create_time = lmg_create_time;
	}

	public String getUsr_name() {
		return usr_name;
	}

	public void setUsr_name(String usr_name) {
		this.usr_name = usr_name;
	}
}

/*
 * Holds a name and its mobile numbers. The list starts empty and has no setter, so it is filled
 * through getUsr_mobile().
 */
package com.example.wk.bean;

import java.util.ArrayList;
import java.util.List;

public class ChildPhone {

	private String usr_name;
	private List<String> usr_mobile = new ArrayList<String>();

	public String getUsr_name() {
		return usr_name;
	}

	public void setUsr_name(String usr_name) {
		this.usr_name = usr_name;
	}

	public List<String> getUsr_mobile() {
		return usr_mobile;
	}

}

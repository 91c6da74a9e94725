/*
 * Holds a department's id and name together with its list of staff items.
 */
package com.example.wk.bean;

import java.util.ArrayList;

import java.util.List;

public class BuMeng {

	/**
	 * Null until setBuMengstfItems is called; the getter returns the same ArrayList, typed as
	 * List.
	 */
	private ArrayList<BuMengstfItem> buMengstfItems;
	private String dpm_id;
	private String dpm_name;

	public List<BuMengstfItem> getBuMengstfItems() {
		return buMengstfItems;
	}

	public void setBuMengstfItems(ArrayList<BuMengstfItem> buMengstfItems) {
		this.buMengstfItems = buMengstfItems;
	}

	public void setDpm_id(String dpm_id) {
		this.dpm_id = dpm_id;
	}

	public String getDpm_name() {
		return dpm_name;
	}

	public void setDpm_name(String dpm_name) {
		this.dpm_name = dpm_name;
	}

}

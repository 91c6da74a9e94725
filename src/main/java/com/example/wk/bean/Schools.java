/*
 * Holds one school entry: id, name, desc, a single bg string, a list of bgs strings and a chooce
 * flag.
 */
package com.example.wk.bean;

import java.util.List;

public class Schools {

	private String bg;
	/**
	 * bgs is null until setBgs runs and keeps the caller's list reference; bg is a separate single
	 * string.
	 */
	private List<String> bgs;
	/**
	 * Starts false; only setChooce changes it.
	 */
	private boolean chooce;
	private String desc;
	private String id;
	private String name;

	public void setBg(String bg) {
		this.bg = bg;
	}

	public List<String> getBgs() {
		return bgs;
	}

	public void setBgs(List<String> bgs) {
		this.bgs = bgs;
	}

	public void setChooce(boolean chooce) {
		this.chooce = chooce;
	}

	public boolean isChooce() {
		return chooce;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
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

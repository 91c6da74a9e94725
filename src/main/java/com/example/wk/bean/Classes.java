/*
 * Holds a class's background value and its list of honor entries.
 */
package com.example.wk.bean;

import java.util.List;

public class Classes {

	private String bg;
	/**
	 * Null until setChs is called.
	 */
	private List<ClassHonorBean> chs;

	public void setBg(String bg) {
		this.bg = bg;
	}

	public List<ClassHonorBean> getChs() {
		return chs;
	}

	public void setChs(List<ClassHonorBean> chs) {
		this.chs = chs;
	}

}

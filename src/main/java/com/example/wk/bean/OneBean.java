/*
 * Holds a gsi_parent_id string, with a getter and setter, and a public list of TwoBean entries
 * under it.
 */
package com.example.wk.bean;

import java.util.List;

/**
 * 
 * @descriptionExpandable 第一级
 */
public class OneBean {//第一级
	public String gsi_parent_id;

	public List<TwoBean> twoBean;

	public String getGsi_parent_id() {
		return gsi_parent_id;
	}

	public void setGsi_parent_id(String gsi_parent_id) {
		this.gsi_parent_id = gsi_parent_id;
	}
	
	
}

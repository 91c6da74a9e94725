/*
 * Holds a grt_content string and a list of item strings.
 */
package com.example.wk.bean;

import java.util.ArrayList;

import java.util.List;

public class NomalWords {

	private String grt_content;
	private ArrayList<String> itemList;

	public String getGrt_content() {
		return grt_content;
	}

	public void setGrt_content(String grt_content) {
		this.grt_content = grt_content;
	}

	/**
	 * Returns the stored list itself, typed as List, so edits made through it change this object;
	 * it is null until setItemList runs.
	 */
	public List<String> getItemList() {
		return itemList;
	}

	public void setItemList(ArrayList<String> itemList) {
		this.itemList = itemList;
	}

}

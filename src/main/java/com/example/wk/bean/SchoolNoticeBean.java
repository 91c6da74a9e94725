/*
 * Holds one item with id, sncId, title, content, time and count strings, plus an edit flag.
 */
package com.example.wk.bean;

public class SchoolNoticeBean {

	private String content;
	private String count;
	/**
	 * Starts false; only setEdit changes it.
	 */
	private boolean edit;
	private String id;
	/**
	 * sncId is a separate string from id; the two are set independently, and nothing here keeps
	 * them in step.
	 */
	private String sncId;
	private String time;
	private String title;

	public void setContent(String content) {
		this.content = content;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public void setEdit(boolean edit) {
		this.edit = edit;
	}

	public boolean isEdit() {
		return edit;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getTime() {
		return time;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSncId() {
		return sncId;
	}

	public void setSncId(String sncId) {
		this.sncId = sncId;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}

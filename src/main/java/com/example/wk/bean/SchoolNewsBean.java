/*
 * Holds one item with id, title, content, img, time, type and count strings, plus an edit flag.
 */
package com.example.wk.bean;

public class SchoolNewsBean {

	private String content;
	/**
	 * count and type are strings, so numeric or coded values arrive as text for the caller to
	 * interpret.
	 */
	private String count;
	/**
	 * edit starts false and changes only through setEdit; no other method here reads or sets it.
	 */
	private boolean edit;
	private String id;
	private String img;
	private String time;
	private String title;
	private String type;

	public String getContent() {
		return content;
	}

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

	public String getImg() {
		return img;
	}

	public String getTime() {
		return time;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}

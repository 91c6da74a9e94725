/*
 * Holds one notice as four strings, id, title, content and time, stored and returned unchanged.
 */
package com.example.wk.bean;

public class SystemNotice {

	private String content;
	private String id;
	/**
	 * time is kept as text; no date parsing or format check happens here.
	 */
	private String time;
	private String title;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTime() {
		return time;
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

}

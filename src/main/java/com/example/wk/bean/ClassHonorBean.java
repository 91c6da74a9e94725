/*
 * Holds one class honor entry: id, text and URL, all strings stored as given, with getters and
 * setters.
 */
package com.example.wk.bean;

public class ClassHonorBean {

	private String id;
	private String text;
	private String url;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}

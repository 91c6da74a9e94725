/*
 * Carries an update description: its text, a download URL and a version number kept as a double.
 */
package com.example.wk.bean;

public class VersionEntity {

	private String content;
	private String url;
	/**
	 * Because this is a double, 1.10 and 1.1 are the same value.
	 */
	private double version;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public double getVersion() {
		return version;
	}

	public void setVersion(double version) {
		this.version = version;
	}

}

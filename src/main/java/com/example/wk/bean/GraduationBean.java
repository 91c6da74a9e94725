/*
 * Plain serializable holder of four strings, desc, id, term and url, kept as given; implementing
 * Serializable lets instances be written with standard Java serialization.
 */
package com.example.wk.bean;

import java.io.Serializable;

public class GraduationBean implements Serializable {

	private String desc;
	private String id;
	private String term;
	private String url;

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setTerm(String term) {
		this.term = term;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}

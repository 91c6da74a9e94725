/*
 * Data holder pairing two content strings with two photo strings and two integer direction values,
 * numbered 1 and 2, plus a parentRecord string. Each value is kept exactly as passed to its
 * setter.
 */
package com.example.wk.bean;

public class GrowthAtHomeInfo {

	private String content1;
	private String content2;
	/**
	 * Both direction values are ints that default to 0 until setDirection1 or setDirection2 runs,
	 * so an entry built without them holds 0.
	 */
	private int direction1;
	private int direction2;
	private String parentRecord;
	private String photo1;
	private String photo2;

	public String getContent1() {
		return content1;
	}

	public void setContent1(String content1) {
		this.content1 = content1;
	}

	public String getContent2() {
		return content2;
	}

	public void setContent2(String content2) {
		this.content2 = content2;
	}

	public void setDirection1(int direction1) {
		this.direction1 = direction1;
	}

	public void setDirection2(int direction2) {
		this.direction2 = direction2;
	}

	public void setParentRecord(String parentRecord) {
		this.parentRecord = parentRecord;
	}

	public String getPhoto1() {
		return photo1;
	}

	public void setPhoto1(String photo1) {
		this.photo1 = photo1;
	}

	public String getPhoto2() {
		return photo2;
	}

	public void setPhoto2(String photo2) {
		this.photo2 = photo2;
	}

}

/*
 * Holds one entry with sixteen fields: id, name, sender, title, content, time, count, dpm_name,
 * head, an int isRead, and three numbered pairs line1 to line3 and name1 to name3. Every value is
 * stored as passed.
 */
package com.example.wk.bean;

public class OATeacher {

	private String content;
	/**
	 * count is a string, so any arithmetic on it needs parsing by the caller.
	 */
	private String count;
	private String dpm_name;
	private String head;
	private String id;
	/**
	 * isRead is an int rather than a boolean, so any value from the source is kept as given; it
	 * defaults to 0.
	 */
	private int isRead;
	/**
	 * line1 to line3 pair by number with name1 to name3, but only the matching suffix links them,
	 * so callers must set each pair themselves.
	 */
	private String line1;
	private String line2;
	private String line3;
	private String name;
	private String name1;
	private String name2;
	private String name3;
	private String sender;
	private String time;
	private String title;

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

	public String getDpm_name() {
		return dpm_name;
	}

	public void setDpm_name(String dpm_name) {
		this.dpm_name = dpm_name;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

	public void setLine1(String line1) {
		this.line1 = line1;
	}

	public void setLine2(String line2) {
		this.line2 = line2;
	}

	public void setLine3(String line3) {
		this.line3 = line3;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setName1(String name1) {
		this.name1 = name1;
	}

	public void setName2(String name2) {
		this.name2 = name2;
	}

	public void setName3(String name3) {
		this.name3 = name3;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}

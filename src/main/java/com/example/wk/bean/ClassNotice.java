/*
 * Holds one class notice for a list. It has content, day, id, name and head, a count, a read
 * marker, three numbered line fields, three numbered name fields, and flags for self-sent and
 * shown. Fields are stored as given; nothing links the numbered fields or checks their values.
 */
package com.example.wk.bean;

public class ClassNotice {

	private String content;
	private int count;
	private String day;
	private String head;
	private String id;
	/**
	 * isRead is an int rather than a boolean, and this class gives its values no meaning; it
	 * starts at 0.
	 */
	private int isRead;
	private String line1;
	private String line2;
	private String line3;
	private String name;
	private String name1;
	private String name2;
	private String name3;
	/**
	 * selfSend and show start false and are set independently of each other.
	 */
	private boolean selfSend;
	private boolean show;
	/**
	 * top is a string, not a flag; it stays null until setTop is called.
	 */
	private String top;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getCount() {
		return count;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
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

	public String getLine1() {
		return line1;
	}

	public void setLine2(String line2) {
		this.line2 = line2;
	}

	public String getLine2() {
		return line2;
	}

	public void setLine3(String line3) {
		this.line3 = line3;
	}

	public String getLine3() {
		return line3;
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

	public String getName1() {
		return name1;
	}

	public void setName2(String name2) {
		this.name2 = name2;
	}

	public String getName2() {
		return name2;
	}

	public void setName3(String name3) {
		this.name3 = name3;
	}

	public String getName3() {
		return name3;
	}

	public void setSelfSend(boolean selfSend) {
		this.selfSend = selfSend;
	}

	public boolean isSelfSend() {
		return selfSend;
	}

	public void setShow(boolean show) {
		this.show = show;
	}

	public boolean isShow() {
		return show;
	}

	public String getTop() {
		return top;
	}

	public void setTop(String top) {
		this.top = top;
	}

}

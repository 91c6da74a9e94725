/*
 * Carries one activity entry: id, image, title, time, two URLs, a join count and a share flag,
 * with plain accessors and no checks. Strings start null, joinCount starts at 0 and share starts
 * false until set.
 */
package com.example.wk.bean;

public class ActiveBean {

	private String id;
	private String img;
	private int joinCount;
	private boolean share;
	/**
	 * Time is kept as text; nothing here parses or validates it.
	 */
	private String time;
	private String title;
	private String url;
	private String url2;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public int getJoinCount() {
		return joinCount;
	}

	public void setJoinCount(int joinCount) {
		this.joinCount = joinCount;
	}

	public boolean isShare() {
		return share;
	}

	public void setShare(boolean share) {
		this.share = share;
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

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setUrl2(String url2) {
		this.url2 = url2;
	}

}

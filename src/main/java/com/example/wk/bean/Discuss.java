/*
 * Holds one discussion post as a list shows it: author, text, pictures, voice clip and length,
 * reply and visit counts, a top marker, a root value and a show flag. Commit's constructor copies
 * most of these fields into a thread row.
 */
package com.example.wk.bean;

public class Discuss {

	private int commentNum;
	private String content;
	private String gravatar;
	private String id;
	private String name;
	/**
	 * An array, not a list. It stays null until setPicture is called, and its getter hands out
	 * this same array.
	 */
	private ImageEntity[] picture;
	/**
	 * root is an int and top is a string; this class gives neither any meaning beyond storing it.
	 */
	private int root;
	private boolean show;
	private String time;
	private String top;
	private String userId;
	private int visitCount;
	private String voice;
	/**
	 * voiceLength is an int and voice is a string; this class does not check that they belong
	 * together.
	 */
	private int voiceLength;

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setGravatar(String gravatar) {
		this.gravatar = gravatar;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ImageEntity[] getPicture() {
		return picture;
	}

	public void setPicture(ImageEntity[] picture) {
		this.picture = picture;
	}

	public void setRoot(int root) {
		this.root = root;
	}

	public void setShow(boolean show) {
		this.show = show;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTop() {
		return top;
	}

	public void setTop(String top) {
		this.top = top;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setVisitCount(int visitCount) {
		this.visitCount = visitCount;
	}

	public void setVoice(String voice) {
		this.voice = voice;
	}

	public void setVoiceLength(int voiceLength) {
		this.voiceLength = voiceLength;
	}

	public int getCommentNum() {
		return commentNum;
	}

	public String getContent() {
		return content;
	}

	public String getGravatar() {
		return gravatar;
	}

	public String getName() {
		return name;
	}

	public boolean isShow() {
		return show;
	}

	public String getTime() {
		return time;
	}

	public int getVisitCount() {
		return visitCount;
	}

	public String getVoice() {
		return voice;
	}

	public int getVoiceLength() {
		return voiceLength;
	}

}

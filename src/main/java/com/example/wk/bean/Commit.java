/*
 * Holds one message of a discussion thread: author, text, pictures, voice clip and reply count. It
 * is filled either field by field through the setters or in one step from a Discuss.
 */
package com.example.wk.bean;

public class Commit {

	private int commentNum;
	private String content;
	private String gravatar;
	private String id;
	private String name;
	private ImageEntity[] picture;
	private String time;
	private String userId;
	private String voice;
	private int voiceLength;

	/**
	 * Leaves every field null or 0 for the setters to fill.
	 */
	public Commit() {
	}

	/** The post itself, shown as the first row above its replies. */
	public Commit(Discuss discuss) {
		// Copies ten fields one by one. Discuss's root, show, top and visitCount have no
		// counterpart here and are left behind.
		commentNum = discuss.getCommentNum();
		content = discuss.getContent();
		gravatar = discuss.getGravatar();
		id = discuss.getId();
		name = discuss.getName();
		// Copies the array reference only, so this Commit and the Discuss share one ImageEntity
		// array; changing an element through either shows in both.
		picture = discuss.getPicture();
		time = discuss.getTime();
		userId = discuss.getUserId();
		voice = discuss.getVoice();
		voiceLength = discuss.getVoiceLength();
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

	public void setTime(String time) {
		this.time = time;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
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

	public String getTime() {
		return time;
	}

	public String getVoice() {
		return voice;
	}

	public int getVoiceLength() {
		return voiceLength;
	}

}

/*
 * Serializable item with author, coverImg, title, summary, time, length, seeCount and voice
 * strings, plus an isstored flag; toMusicBean wraps the voice string in a new MusicBean.
 */
package com.example.wk.bean;

import java.io.Serializable;

public class RecreationStoryBean implements Serializable {

	private String author;
	private String coverImg;
	private String id;
	/**
	 * isstored defaults to false and changes only through setIsstored.
	 */
	private boolean isstored;
	/**
	 * length and seeCount are strings, so any numeric use needs parsing by the caller.
	 */
	private String length;
	private String seeCount;
	private String summary;
	private String time;
	private String title;
	/**
	 * voice is the only field that toMusicBean reads; if voice was never set, the MusicBean gets a
	 * null url.
	 */
	private String voice;

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getCoverImg() {
		return coverImg;
	}

	public void setCoverImg(String coverImg) {
		this.coverImg = coverImg;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean isIsstored() {
		return isstored;
	}

	public void setIsstored(boolean isstored) {
		this.isstored = isstored;
	}

	public void setLength(String length) {
		this.length = length;
	}

	public String getSeeCount() {
		return seeCount;
	}

	public void setSeeCount(String seeCount) {
		this.seeCount = seeCount;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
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

	public void setVoice(String voice) {
		this.voice = voice;
	}

	/** What the player service plays for this item. */
	public MusicBean toMusicBean() {
		return new MusicBean(voice);
	}
}

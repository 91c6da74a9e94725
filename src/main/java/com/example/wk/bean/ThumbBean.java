/*
 * Holds one item with id, thumbId, title, author, summary, coverImg, time, length and count
 * strings, an int type, a voice string and an edit flag; toMusicBean wraps the voice string in a
 * new MusicBean.
 */
package com.example.wk.bean;

public class ThumbBean {

	private String author;
	private String count;
	private String coverImg;
	/**
	 * Starts false; only setEdit changes it.
	 */
	private boolean edit;
	/**
	 * id and thumbId are distinct strings that are set separately; nothing here keeps them
	 * consistent.
	 */
	private String id;
	private String length;
	private String summary;
	private String thumbId;
	private String time;
	private String title;
	/**
	 * type is an int that defaults to 0; no values are checked here.
	 */
	private int type;
	/**
	 * voice is read only by toMusicBean; when it is unset, the new MusicBean has a null url.
	 */
	private String voice;

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getCoverImg() {
		return coverImg;
	}

	public void setCoverImg(String coverImg) {
		this.coverImg = coverImg;
	}

	public boolean isEdit() {
		return edit;
	}

	public void setEdit(boolean edit) {
		this.edit = edit;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLength(String length) {
		this.length = length;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getThumbId() {
		return thumbId;
	}

	public void setThumbId(String thumbId) {
		this.thumbId = thumbId;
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

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setVoice(String voice) {
		this.voice = voice;
	}

	/** What the player service plays for this item. */
	public MusicBean toMusicBean() {
		return new MusicBean(voice);
	}
}

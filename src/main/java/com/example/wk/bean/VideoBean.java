/*
 * Plain data holder for one video entry. It keeps an id, the cover image URL, the video URL, a
 * name, a time, a type, uper, and length and size.
 */
package com.example.wk.bean;

public class VideoBean {

	private String id;
	private String imgUrl;
	/**
	 * Length and size are stored as text, so whatever format the source gave is kept unchanged.
	 */
	private String length;
	private String name;
	private String size;
	private String time;
	private String type;
	private String uper;
	/**
	 * The playable address, kept apart from imgUrl, which holds the picture.
	 */
	private String videoUrl;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setLength(String length) {
		this.length = length;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUper() {
		return uper;
	}

	public void setUper(String uper) {
		this.uper = uper;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

}

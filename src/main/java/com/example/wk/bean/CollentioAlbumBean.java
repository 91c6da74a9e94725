/*
 * Holds one album entry: its id, date-time and photos.
 */
package com.example.wk.bean;

import java.util.ArrayList;
import java.util.List;

public class CollentioAlbumBean {

	private String dateTime;
	private String id;
	/**
	 * Starts empty and has no setter, so photos are added through getPhotoList().
	 */
	private List<ImageEntity> photoList = new ArrayList<ImageEntity>();

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public List<ImageEntity> getPhotoList() {
		return photoList;
	}

}

/*
 * Holds one week's table as seven independent sets of content, photo and id strings, one set per
 * weekday from monday through sunday, plus record-level id, file, title, time and a count. Each
 * accessor stores or returns its value unchanged, so no method keeps the days consistent with each
 * other or with count. Serializable with no transient fields, so default serialization writes
 * every field, including all 21 per-day strings.
 */
package com.example.wk.bean;

import java.io.Serializable;

/**
 * 
 * @function 存放周累表数据的封装
 */
public class DishBean implements Serializable {
	/**
	 * Identifies the whole week's record, kept separate from per-day ids such as mondayId.
	 */
	private String id;
	private String file;
	private String title;
	private String time;
	// 周一
	private String mondayContent;
	/**
	 * Each day pairs a content string with a photo string, and nothing requires both to be set, so
	 * a day can carry one without the other.
	 */
	private String mondayPhoto;
	// 周二
	private String tuesdayContent;
	private String tuesdayPhoto;
	// 周三
	private String wednesdayContent;
	private String wednesdayPhoto;
	// 周四
	private String thursdayContent;
	private String thursdayPhoto;
	// 周五
	private String fridayContent;
	private String fridayPhoto;
	// 周六
	private String satdayContent;
	/**
	 * Saturday uses the satday spelling in both field and accessor names, so callers must use
	 * getSatdayContent, setSatdayPhoto and so on.
	 */
	private String satdayPhoto;
	// 周日
	private String sundayContent;
	private String sundayPhoto;

	/**
	 * Per-day ids are stored apart from content and photo, so changing one day's content leaves
	 * its id as it was.
	 */
	private String mondayId;
	private String tuesdayId;
	private String wednesdayId;
	private String thursdayId;
	private String fridayId;
	private String satdayId;
	private String sundayId;
	
	/**
	 * A plain int that starts at 0; it is not computed from the day fields and changes only
	 * through setCount.
	 */
	private int count;

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTime() {
		return time;
	}

	/**
	 * time is independent of the per-day data; no method here parses or formats it.
	 */
	public void setTime(String time) {
		this.time = time;
	}

	public String getMondayContent() {
		return mondayContent;
	}

	public void setMondayContent(String mondayContent) {
		this.mondayContent = mondayContent;
	}

	public String getMondayPhoto() {
		return mondayPhoto;
	}

	public void setMondayPhoto(String mondayPhoto) {
		this.mondayPhoto = mondayPhoto;
	}

	public String getTuesdayContent() {
		return tuesdayContent;
	}

	public void setTuesdayContent(String tuesdayContent) {
		this.tuesdayContent = tuesdayContent;
	}

	public String getTuesdayPhoto() {
		return tuesdayPhoto;
	}

	public void setTuesdayPhoto(String tuesdayPhoto) {
		this.tuesdayPhoto = tuesdayPhoto;
	}

	public String getWednesdayContent() {
		return wednesdayContent;
	}

	public void setWednesdayContent(String wednesdayContent) {
		this.wednesdayContent = wednesdayContent;
	}

	public String getWednesdayPhoto() {
		return wednesdayPhoto;
	}

	public void setWednesdayPhoto(String wednesdayPhoto) {
		this.wednesdayPhoto = wednesdayPhoto;
	}

	public String getThursdayContent() {
		return thursdayContent;
	}

	public void setThursdayContent(String thursdayContent) {
		this.thursdayContent = thursdayContent;
	}

	public String getThursdayPhoto() {
		return thursdayPhoto;
	}

	public void setThursdayPhoto(String thursdayPhoto) {
		this.thursdayPhoto = thursdayPhoto;
	}

	public String getFridayContent() {
		return fridayContent;
	}

	public void setFridayContent(String fridayContent) {
		this.fridayContent = fridayContent;
	}

	public String getFridayPhoto() {
		return fridayPhoto;
	}

	public void setFridayPhoto(String fridayPhoto) {
		this.fridayPhoto = fridayPhoto;
	}

	public String getSatdayContent() {
		return satdayContent;
	}

	public void setSatdayContent(String satdayContent) {
		this.satdayContent = satdayContent;
	}

	public String getSatdayPhoto() {
		return satdayPhoto;
	}

	public void setSatdayPhoto(String satdayPhoto) {
		this.satdayPhoto = satdayPhoto;
	}

	public String getSundayContent() {
		return sundayContent;
	}

	public void setSundayContent(String sundayContent) {
		this.sundayContent = sundayContent;
	}

	public String getSundayPhoto() {
		return sundayPhoto;
	}

	public void setSundayPhoto(String sundayPhoto) {
		this.sundayPhoto = sundayPhoto;
	}

	public String getMondayId() {
		return mondayId;
	}

	public void setMondayId(String mondayId) {
		this.mondayId = mondayId;
	}

	public String getTuesdayId() {
		return tuesdayId;
	}

	public void setTuesdayId(String tuesdayId) {
		this.tuesdayId = tuesdayId;
	}

	public String getWednesdayId() {
		return wednesdayId;
	}

	public void setWednesdayId(String wednesdayId) {
		this.wednesdayId = wednesdayId;
	}

	public String getThursdayId() {
		return thursdayId;
	}

	public void setThursdayId(String thursdayId) {
		this.thursdayId = thursdayId;
	}

	public String getFridayId() {
		return fridayId;
	}

	public void setFridayId(String fridayId) {
		this.fridayId = fridayId;
	}

	public String getSatdayId() {
		return satdayId;
	}

	public void setSatdayId(String satdayId) {
		this.satdayId = satdayId;
	}

	public String getSundayId() {
		return sundayId;
	}

	public void setSundayId(String sundayId) {
		this.sundayId = sundayId;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

}

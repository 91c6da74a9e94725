/*
 * Holds one group of teacher statistics: a title, a count and the teachers in it. Items are built
 * with newItem and added by the caller to the list that getList returns.
 */
package com.pelbevik.bean;

import java.util.ArrayList;
import java.util.List;

public class LsTjBean {

	/**
	 * One teacher's row; its fields are set only through newItem.
	 */
	public static class Item {
		private String name;
		private String result;
		private String time;
		private String time2;
		private String usrId;

		public String getName() {
			return name;
		}

		public String getResult() {
			return result;
		}

		public String getTime() {
			return time;
		}

		public String getTime2() {
			return time2;
		}

	}

	private String count;
	private String title;
	/**
	 * Starts empty and is handed out itself, so callers fill it through getList().
	 */
	private List<LsTjBean.Item> list = new ArrayList<LsTjBean.Item>();

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<LsTjBean.Item> getList() {
		return list;
	}

	/** A teacher of this group: name, morning and afternoon punch, id, and the group (1-4). */
	public Item newItem(String name, String time, String time2, String usrId, String result) {
		// Only builds the item; it is not added to this bean's list.
		Item item = new Item();
		item.name = name;
		item.time = time;
		item.time2 = time2;
		item.usrId = usrId;
		item.result = result;
		return item;
	}

}

package com.code.check.bean;

import java.util.ArrayList;
import java.util.List;

public class HuizongBean {

	public static class Item {
		private String count;
		private String id;
		private String name;
		private String result;

		public String getCount() {
			return count;
		}

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getResult() {
			return result;
		}

	}

	private String title;
	private List<HuizongBean.Item> list = new ArrayList<HuizongBean.Item>();

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<HuizongBean.Item> getList() {
		return list;
	}

	/** A row of this group: its label, its count, the tag id and the result code it drills into. */
	public Item newItem(String name, String count, String id, String result) {
		Item item = new Item();
		item.name = name;
		item.count = count;
		item.id = id;
		item.result = result;
		return item;
	}

}

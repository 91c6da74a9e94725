/*
 * Collects name and count rows in insertion order; the list starts empty rather than null, and
 * addItem is the only way shown to build a row.
 */
package com.code.check.bean;

import java.util.ArrayList;
import java.util.List;

public class TongJiBean {

	public static class Item {
		private String count;
		private String name;

		public String getCount() {
			return count;
		}

		public String getName() {
			return name;
		}

	}

	private List<TongJiBean.Item> items = new ArrayList<TongJiBean.Item>();

	public List<TongJiBean.Item> getItems() {
		return items;
	}

	/**
	 * Builds the row here because Item's fields have getters only.
	 */
	public void addItem(String name, String count) {
		Item item = new Item();
		item.name = name;
		item.count = count;
		items.add(item);
	}

}

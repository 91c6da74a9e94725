package com.code.check.bean;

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

	private List<TongJiBean.Item> items;

	public List<TongJiBean.Item> getItems() {
		return items;
	}

}

package com.pelbevik.bean;

import java.util.List;

public class LsTjBean {

	public static class Item {
		private String name;
		private String result;
		private String time;
		private String time2;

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
	private List<LsTjBean.Item> list;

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

}

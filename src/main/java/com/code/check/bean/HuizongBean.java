package com.code.check.bean;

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
	private List<HuizongBean.Item> list;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<HuizongBean.Item> getList() {
		return list;
	}

}

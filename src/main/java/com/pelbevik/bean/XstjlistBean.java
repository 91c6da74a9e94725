/*
 * Read-only list of rows, each holding a class name and a user name; items stays null until it is
 * filled from outside.
 */
package com.pelbevik.bean;

import java.util.List;

public class XstjlistBean {

	public static class Item {
		private String cls_name;
		private String usr_name;

		public String getCls_name() {
			return cls_name;
		}

		public String getUsr_name() {
			return usr_name;
		}

	}

	private List<XstjlistBean.Item> items;

	public List<XstjlistBean.Item> getItems() {
		return items;
	}

}

/*
 * Holds a list of user rows, each with the user's id and name and the names of the user's grade
 * and class; nothing here sets a field, so values are filled by code outside these accessors.
 */
package com.code.check.bean;

import java.util.List;

public class HuizongDetailBean {

	public static class Item {
		private String usr_class_name;
		private String usr_grade_name;
		private String usr_id;
		private String usr_name;

		public String getUsr_class_name() {
			return usr_class_name;
		}

		public String getUsr_grade_name() {
			return usr_grade_name;
		}

		public String getUsr_id() {
			return usr_id;
		}

		public String getUsr_name() {
			return usr_name;
		}

	}

	private List<HuizongDetailBean.Item> items;

	public List<HuizongDetailBean.Item> getItems() {
		return items;
	}

}

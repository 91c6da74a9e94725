/*
 * Read-only holder of student statistics: three rate strings and a list of per-class rows, each
 * with six string fields. The class has no setters or constructors, so the values must be filled
 * from outside, and items is null until then.
 */
package com.pelbevik.bean;

import java.util.List;

public class XstjBean {

	public static class Item {
		private String cls_id;
		private String cls_name;
		private String go_school;
		private String nogo_school;
		private String sick_leave;
		private String work_leave;

		public String getCls_id() {
			return cls_id;
		}

		public String getCls_name() {
			return cls_name;
		}

		public String getGo_school() {
			return go_school;
		}

		public String getNogo_school() {
			return nogo_school;
		}

		public String getSick_leave() {
			return sick_leave;
		}

		public String getWork_leave() {
			return work_leave;
		}

	}

	private String daterate;
	private List<XstjBean.Item> items;
	private String monthrate;
	private String weekrate;

	public String getDaterate() {
		return daterate;
	}

	public List<XstjBean.Item> getItems() {
		return items;
	}

	public String getMonthrate() {
		return monthrate;
	}

	public String getWeekrate() {
		return weekrate;
	}

}

/*
 * Holds a list of per-class rows, each with a class id and name plus attendance and leave figures,
 * all kept as strings. The list starts empty and getItems recreates it if setItems stored null, so
 * the getter never returns null.
 */
package com.pelbevik.bean;

import java.util.ArrayList;

public class XsmouthtjBean {

	ArrayList<Item> items = new ArrayList<>();

	public ArrayList<Item> getItems() {
		if (items == null) {
			items = new ArrayList<>();
		}
		return items;
	}

	public void setItems(ArrayList<Item> items) {
		this.items = items;
	}

	/**
	 * Item is an inner, non-static class, so each instance has to be created through an enclosing
	 * XsmouthtjBean.
	 */
	public class Item {
		String cls_id;
		String cls_name;
		String go_school;
		String go_school_rate;
		String sick_leave;
		String work_leave;
		String gono_school;

		public String getCls_id() {
			return cls_id;
		}

		public String getGono_school() {
			return gono_school;
		}

		public void setGono_school(String gono_school) {
			this.gono_school = gono_school;
		}

		public void setCls_id(String cls_id) {
			this.cls_id = cls_id;
		}

		public String getCls_name() {
			return cls_name;
		}

		public void setCls_name(String cls_name) {
			this.cls_name = cls_name;
		}

		public String getGo_school() {
			return go_school;
		}

		public void setGo_school(String go_school) {
			this.go_school = go_school;
		}

		public String getSick_leave() {
			return sick_leave;
		}

		public void setSick_leave(String sick_leave) {
			this.sick_leave = sick_leave;
		}

		public String getWork_leave() {
			return work_leave;
		}

		public void setWork_leave(String work_leave) {
			this.work_leave = work_leave;
		}

		public String getGo_school_rate() {
			return go_school_rate;
		}

		public void setGo_school_rate(String go_school_rate) {
			this.go_school_rate = go_school_rate;
		}
	}
}

/*
 * Monthly teacher records, each holding a name and two record strings. The class has getters only,
 * so items stays null until something outside the class fills it.
 */
package com.pelbevik.bean;

import java.util.List;

public class LsmouthtjBean {

	public static class Item {
		private String early_record;
		private String late_record;
		private String usr_name;

		public String getEarly_record() {
			return early_record;
		}

		public String getLate_record() {
			return late_record;
		}

		public String getUsr_name() {
			return usr_name;
		}

	}

	private List<LsmouthtjBean.Item> items;

	public List<LsmouthtjBean.Item> getItems() {
		return items;
	}

}

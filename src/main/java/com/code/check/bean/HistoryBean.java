/*
 * Holds a page of history results: items with user, mtg and mrd fields, each owning a list of
 * RmeItem name and content pairs, plus total and page counters. getItems and Item.getMrd_remark
 * replace null with an empty value and store it, so callers can use their results without null
 * checks.
 */
package com.code.check.bean;

import java.util.ArrayList;

public class HistoryBean {
	public class RmeItem{
		String rme_name;
		public String getRme_name() {
			return rme_name;
		}
		public void setRme_name(String rme_name) {
			this.rme_name = rme_name;
		}
		public String getRme_content() {
			return rme_content;
		}
		public void setRme_content(String rme_content) {
			this.rme_content = rme_content;
		}
		String rme_content;
	}
	public class Item{
		String usr_id;
		public String getUsr_id() {
			return usr_id;
		}
		public void setUsr_id(String usr_id) {
			this.usr_id = usr_id;
		}
		public String getMtg_id() {
			return mtg_id;
		}
		public void setMtg_id(String mtg_id) {
			this.mtg_id = mtg_id;
		}
		public String getMrd_date() {
			return mrd_date;
		}
		public void setMrd_date(String mrd_date) {
			this.mrd_date = mrd_date;
		}
		public String getMrd_remark() {
			if(mrd_remark==null) mrd_remark = "";
			return mrd_remark;
		}
		public void setMrd_remark(String mrd_remark) {
			this.mrd_remark = mrd_remark;
		}
		public String getMrd_tag() {
			return mrd_tag;
		}
		public void setMrd_tag(String mrd_tag) {
			this.mrd_tag = mrd_tag;
		}
		/**
		 * Always returns false, whatever the item holds.
		 */
		public boolean isNomal(){
			return false;
		}
		String mtg_id;
		String mrd_date;
		String mrd_remark;
		String mrd_tag;
		/**
		 * Starts as an empty list; setRmeItems can replace it with null, which getRMeString then
		 * treats as empty.
		 */
		ArrayList<RmeItem> rmeItems = new ArrayList<HistoryBean.RmeItem>();
		public ArrayList<RmeItem> getRmeItems() {
			return rmeItems;
		}
		/**
		 * Appends each RmeItem name followed by two spaces, so names "A" and "B" give "A  B  "; a
		 * null list yields an empty string.
		 */
		public String getRMeString(){
			String ss ="";
			if(rmeItems!=null){
				for(RmeItem r:rmeItems){
					ss+=(r.getRme_name()+"  ");
				}
				return ss;
			}
			return ss;
		}
		public void setRmeItems(ArrayList<RmeItem> rmeItems) {
			this.rmeItems = rmeItems;
		}
	}
	ArrayList<Item> items = new ArrayList<HistoryBean.Item>();
	public ArrayList<Item> getItems() {
		if(items==null)
			items = new ArrayList<HistoryBean.Item>();
		return items;
	}
	public void setItems(ArrayList<Item> items) {
		this.items = items;
	}
	/**
	 * Both stay 0 until set.
	 */
	int total;
	int page;
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public int getPage() {
		return page;
	}
	public void setPage(int page) {
		this.page = page;
	}
	
}

/*
 * Holds one record's mrd fields plus a list of MtgItem entries, each carrying a check flag.
 * initItemsCHeck sets those flags from a map of selected ids, and getCheckItems then collects the
 * flagged entries, so the selection is read back only after the flags are set.
 */
package com.code.check.bean;

import java.util.ArrayList;
import java.util.HashMap;

public class CheckMtgBean {
	String mrd_id;
	String mrd_result;
	
	
	
	public String getMrd_result() {
		return mrd_result;
	}
	public void setMrd_result(String mrd_result) {
		this.mrd_result = mrd_result;
	}
	public String getMrd_id() {
		return mrd_id;
	}
	public void setMrd_id(String mrd_id) {
		this.mrd_id = mrd_id;
	}
	/**
	 * An item is checked when selectMap.get returns non-null for its id turned into a string; the
	 * Integer values are not read. Example: ids 3, 5 and 7 against keys {"5", "9"} leave only item
	 * 5 checked. Items absent from the map are reset to false, so earlier flags never carry over.
	 */
	public void initItemsCHeck(HashMap<String, Integer> selectMap){
		for(MtgItem t:items){
			if(selectMap.get(t.getMtg_id()+"")!=null)
				t.setCheck(true);
			else
				t.setCheck(false);
		}
	}
	/**
	 * Returns a new list of the checked items in list order, so changing the result leaves items
	 * unchanged.
	 */
	public ArrayList<MtgItem> getCheckItems(){
		if(items==null)
			items = new ArrayList<MtgItem>();
		ArrayList<MtgItem> temp = new ArrayList<CheckMtgBean.MtgItem>();
		for(MtgItem item:items){
			if(item.isCheck()){
				temp.add(item);
			}
		}
		return temp;
	}
	String mrd_tag_buf ;
	String mrd_remark;
	
	
	
	public String getMrd_tag_buf() {
		return mrd_tag_buf;
	}
	public void setMrd_tag_buf(String mrd_tag_buf) {
		this.mrd_tag_buf = mrd_tag_buf;
	}
	public String getMrd_remark() {
		return mrd_remark;
	}
	public void setMrd_remark(String mrd_remark) {
		this.mrd_remark = mrd_remark;
	}
	public ArrayList<MtgItem> getItems(){
		if(items==null)
			items = new ArrayList<CheckMtgBean.MtgItem>();
		return items;
	}
	ArrayList<MtgItem> items = new ArrayList<MtgItem>();
	public void setItems(ArrayList<MtgItem> list){
		this.items = list;
	}
	public class MtgItem{
		String mtg_modify_time;
		String mtg_id;
		String mtg_name;
		String mtg_create_time;
		String mtg_school_id;
		public String getMtg_modify_time() {
			return mtg_modify_time;
		}
		public void setMtg_modify_time(String mtg_modify_time) {
			this.mtg_modify_time = mtg_modify_time;
		}
		public String getMtg_id() {
			return mtg_id;
		}
		public void setMtg_id(String mtg_id) {
			this.mtg_id = mtg_id;
		}
		public String getMtg_name() {
			return mtg_name;
		}
		public void setMtg_name(String mtg_name) {
			this.mtg_name = mtg_name;
		}
		public String getMtg_create_time() {
			return mtg_create_time;
		}
		public void setMtg_create_time(String mtg_create_time) {
			this.mtg_create_time = mtg_create_time;
		}
		public String getMtg_school_id() {
			return mtg_school_id;
		}
		public void setMtg_school_id(String mtg_school_id) {
			this.mtg_school_id = mtg_school_id;
		}
		boolean check ;
		public void setCheck(boolean c){
			check = c;
		}
		public boolean isCheck(){
			return check;
		}
	}
}

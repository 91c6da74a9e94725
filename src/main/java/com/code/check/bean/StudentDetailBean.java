/*
 * Bundles a set of per-student counts with the StudenDetailItem rows behind them. The counts are
 * independent ints that default to 0 and are never derived from items here, so they stay in step
 * only if the caller sets them together.
 */
package com.code.check.bean;

import java.util.ArrayList;

public class StudentDetailBean {
	public int getPunchRecordCount() {
		return punchRecordCount;
	}
	public void setPunchRecordCount(int punchRecordCount) {
		this.punchRecordCount = punchRecordCount;
	}
	public int getYichangCount() {
		return yichangCount;
	}
	public void setYichangCount(int yichangCount) {
		this.yichangCount = yichangCount;
	}
	public int getWeijianCount() {
		return weijianCount;
	}
	public void setWeijianCount(int weijianCount) {
		this.weijianCount = weijianCount;
	}
	public int getYijianCount() {
		return yijianCount;
	}
	public void setYijianCount(int yijianCount) {
		this.yijianCount = yijianCount;
	}
	public int getLeaveRecordCount() {
		return leaveRecordCount;
	}
	public void setLeaveRecordCount(int leaveRecordCount) {
		this.leaveRecordCount = leaveRecordCount;
	}
	public int getZhengchangCount() {
		return zhengchangCount;
	}
	public void setZhengchangCount(int zhengchangCount) {
		this.zhengchangCount = zhengchangCount;
	}
	public int getWeicount() {
		return weicount;
	}
	public void setWeicount(int weicount) {
		this.weicount = weicount;
	}
	public int getStucount() {
		return stucount;
	}
	public void setStucount(int stucount) {
		this.stucount = stucount;
	}
	/**
	 * Recreates an empty list when setItems stored null, and returns the bean's own list, so
	 * adding to the result changes this bean.
	 */
	public ArrayList<StudenDetailItem> getItems() {
		if(items==null)
			items = new ArrayList<StudenDetailItem>();
		return items;
	}
	public void setItems(ArrayList<StudenDetailItem> items) {
		this.items = items;
	}
	int  leaveRecordCount;
	int  zhengchangCount;
	int  weijianCount;
	int  yichangCount;
	int punchRecordCount;
	int  yijianCount;
	int  weicount;
	int stucount;
	/**
	 * Starts empty rather than null.
	 */
	ArrayList<StudenDetailItem> items = new ArrayList<StudenDetailItem>();
}

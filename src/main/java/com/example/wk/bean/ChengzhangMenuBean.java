/*
 * Describes one menu item as an int resource, a text tv, an id and a page; the constants 1 to 15
 * are available as codes. Each constructor fills a different subset of the fields and leaves the
 * rest at 0 or null.
 */
package com.example.wk.bean;

public class ChengzhangMenuBean {
	public static final int FENMIAN = 1;
	public static final int YOUERYUAN = 2;
	public static final int LAOSHI = 3;
	public static final int XIANGCE = 4;
	public static final int TONGXUELU = 5;
	public static final int QUANJIAFU = 6;
	public static final int ZAIXUEXIAO = 7;
	public static final int ZAIJIA = 8;
	public static final int JIANKANG = 9;
	public static final int ANPAI = 10;
	public static final int FENDI = 11;
	public static final int ZHUTI = 12;
	public static final int BIRTH1 = 13;
	public static final int BIRTH2 = 14;
	public static final int BIRTH3 = 15;
	
	private int resouce;
	private String tv;
	private int id;
	private int page;
	
	public ChengzhangMenuBean(){
		
	}
	/**
	 * The argument order picks the overload. (String, int) sets tv and id and leaves resouce at 0,
	 * while (int, String) below sets resouce and tv and leaves id at 0.
	 */
	public ChengzhangMenuBean(String tv, int id){
		this.id = id;
		this.tv = tv;
	}
	public	ChengzhangMenuBean(int r, String t){
		this.resouce = r;
		this.tv = t;
	}
	public	ChengzhangMenuBean(int r, String t, int p){
		this.resouce = r;
		this.tv = t;
		this.page = p;
	}
	public int getResouce() {
		return resouce;
	}
	public void setResouce(int resouce) {
		this.resouce = resouce;
	}
	public String getTv() {
		return tv;
	}
	public void setTv(String tv) {
		this.tv = tv;
	}
	public int getPage() {
		return page;
	}
	public void setPage(int page) {
		this.page = page;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	
}

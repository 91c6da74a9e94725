/*
 * Describes one menu entry as an int resource, a text, a Class reference, a page and a position
 * within that page, all set through a single constructor. The constants are not contiguous, since
 * 14, 15, 22 and 23 are unused. Some codes also differ from ChengzhangMenuBean: there 3 is LAOSHI,
 * while here LAOSHI is 24 and 3 is YUANZHANGJIYU, so codes from the two classes cannot be mixed.
 */
package com.example.wk.bean;

public class ChengzhangMenuBean2 {
	public static final int FENMIAN = 1;
	public static final int YOUERYUAN = 2;
	public static final int YUANZHANGJIYU = 3;//园长寄语
	public static final int XIANGCE = 4;
	public static final int TONGXUELU = 5;//同学录
	public static final int QUANJIAFU = 6;//全家福
	public static final int ZAIXUEXIAO = 7;
	public static final int ZAIJIA = 8;//宝贝家
	public static final int JIANKANG = 9;//宝贝健康
	public static final int ANPAI = 10;//安排
	public static final int FENDI = 11;
	public static final int ZHUTI = 12;
	public static final int BIRTH1 = 13;
	public static final int ZUOPIN = 16;//作品宝贝
	public static final int ANPAI2 = 17;//课程安排
	public static final int ZAIXIAOTIAOMU = 18;//在晓家庭大课堂
	public static final int ZAIXIAOPINGJIA = 19;//在晓家庭家长评价
	public static final int ZAIJIATIAOMU = 20;//宝贝在家家庭大课堂
	public static final int ZAIJIAPINGJIA = 21;//宝贝在家家长评价
	public static final int ZHUTI2 = 26;
	public static final int QIMOZONGPING = 27;
	public static final int CLASSHONOR = 28; //班级荣誉
	public static final int GRADUATION = 29;
	public static final int QIMOPINGYU = 30;//期末评语
	
	public static final int LAOSHI = 24;
	
	public static final int SELF = 25;
	private int resouce;
	private String tv;
	private int id;
	private int page;
	private int pagePosition;
	/**
	 * A raw Class type, so nothing at compile time restricts which class is stored here.
	 */
	private Class fclass;
	
	public int getPagePosition() {
		return pagePosition;
	}
	public void setPagePosition(int pagePosition) {
		this.pagePosition = pagePosition;
	}
	/**
	 * Stores p in resouce; id is not among the arguments and stays 0 until setId is called.
	 */
	public ChengzhangMenuBean2(int p,String t, Class c2,int page, int position){
		this.resouce = p;
		this.tv = t;
		this.fclass = c2;
		this.page = page;
		this.pagePosition = position;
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
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public Class getFclass() {
		return fclass;
	}
	public void setFclass(Class fclass) {
		this.fclass = fclass;
	}
	public int getPage() {
		return page;
	}
	public void setPage(int page) {
		this.page = page;
	}
	
}

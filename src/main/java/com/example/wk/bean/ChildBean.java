package com.example.wk.bean;

/**
 * 
 * @descriptionExpandable 第二级
 */
public class ChildBean {//第二级数据

	/**
	 * Null until assigned; GroupBean.mData holds these rows.
	 */
	public String name;

    
}

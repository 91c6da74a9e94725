/*
 * Pairs a title with a public list of ChildBean entries in mData.
 */
package com.example.wk.bean;

import java.util.List;

public class GroupBean {
	public String title;

    public List<ChildBean> mData;
}

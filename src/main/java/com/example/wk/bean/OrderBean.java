/*
 * Serializable order holder: id, orderNo, price, remark, an int status, time, and the uname,
 * uphone and uaddress strings, plus the ShopCartBean items in the order.
 */
package com.example.wk.bean;

import java.io.Serializable;

import java.util.ArrayList;
import java.util.List;

public class OrderBean implements Serializable {

	private String id;
	private String orderNo;
	/**
	 * price is a double set directly; nothing here derives it from the items in the list.
	 */
	private double price;
	private String remark;
	/**
	 * status is a plain int code; no values are checked here.
	 */
	private int status;
	private String time;
	private String uaddress;
	private String uname;
	private String uphone;
	/**
	 * Starts as an empty list and has no setter, so callers fill it through getList, which returns
	 * this same list. Serializing an order also serializes each ShopCartBean, which implements
	 * Serializable.
	 */
	private List<ShopCartBean> list = new ArrayList<ShopCartBean>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getUaddress() {
		return uaddress;
	}

	public void setUaddress(String uaddress) {
		this.uaddress = uaddress;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getUphone() {
		return uphone;
	}

	public void setUphone(String uphone) {
		this.uphone = uphone;
	}

	public List<ShopCartBean> getList() {
		return list;
	}

}

/*
 * Holds one shop product: name, content, price, cover and extra images, validity times, a state
 * flag and a type code. It is Serializable, so it can travel in a Bundle or an Intent extra, and
 * every field type is serializable too.
 */
package com.example.wk.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A product of the school's shop: goods (type 2, CommodityActualBean) or a gift (type 1, CommodityVirtualBean). */
public class CommodityBean implements Serializable {

	private String content;
	private String effectTime;
	/**
	 * Effect and expire times are unparsed strings; nothing here checks whether the product is
	 * currently valid.
	 */
	private String expireTime;
	private String id;
	private String name;
	private double price;
	private String showImg;
	private boolean state;
	private int type;
	/**
	 * Starts empty and has no setter; images are added through getImgs(), which returns this list
	 * itself.
	 */
	private List<String> imgs = new ArrayList<String>();

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getEffectTime() {
		return effectTime;
	}

	public void setEffectTime(String effectTime) {
		this.effectTime = effectTime;
	}

	public String getExpireTime() {
		return expireTime;
	}

	public void setExpireTime(String expireTime) {
		this.expireTime = expireTime;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public String getShowImg() {
		return showImg;
	}

	public void setShowImg(String showImg) {
		this.showImg = showImg;
	}

	public boolean isState() {
		return state;
	}

	public void setState(boolean state) {
		this.state = state;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public List<String> getImgs() {
		return imgs;
	}
}

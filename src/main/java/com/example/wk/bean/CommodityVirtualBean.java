package com.example.wk.bean;

import java.util.List;

public class CommodityVirtualBean {

	private String content;
	private String effectTime;
	private String expireTime;
	private String id;
	private String name;
	private double price;
	private String showImg;
	private boolean state;
	private int type;
	private List<String> imgs;

	public void setContent(String content) {
		this.content = content;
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

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public void setShowImg(String showImg) {
		this.showImg = showImg;
	}

	public void setState(boolean state) {
		this.state = state;
	}

	public void setType(int type) {
		this.type = type;
	}

	public List<String> getImgs() {
		return imgs;
	}

}

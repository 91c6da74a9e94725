/*
 * Persisted row of the ShopCartBean table for one product entry with its count, plus conversion of
 * that row into a CommodityBean subclass. Only fields marked @Column are stored; imgs and choose
 * live in memory only. getCommodityBean copies the stored fields and the image list into a new
 * CommodityActualBean or CommodityVirtualBean, chosen by type.
 */
package com.example.wk.bean;

import com.example.wk.activeandroid.Model;
import com.example.wk.activeandroid.annotation.Column;
import com.example.wk.activeandroid.annotation.Table;

import java.io.Serializable;

import java.util.ArrayList;
import java.util.List;

@Table(name = "ShopCartBean")
public class ShopCartBean extends Model implements Serializable {

	@Column(name = "comId")
	private String comId;
	@Column(name = "content")
	private String content;
	/**
	 * count is stored as set; no lower bound is enforced here, so zero or negative values persist.
	 */
	@Column(name = "count")
	private int count;
	@Column(name = "effectTime")
	private String effectTime;
	@Column(name = "expireTime")
	private String expireTime;
	@Column(name = "name")
	private String name;
	/**
	 * price is copied unchanged into the CommodityBean; nothing here multiplies it by count.
	 */
	@Column(name = "price")
	private double price;
	@Column(name = "showImg")
	private String showImg;
	@Column(name = "state")
	private boolean state;
	@Column(name = "type")
	private int type;
	@Column(name = "userId")
	private String userId;
	private List<String> imgs = new ArrayList<String>();
	/**
	 * Not stored either, so it is false on each new object and changes only through setChoose.
	 */
	private boolean choose;

	public String getComId() {
		return comId;
	}

	public void setComId(String comId) {
		this.comId = comId;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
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

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/** The product of this row, for its detail screen: goods (type 2) or a gift. */
	public Serializable getCommodityBean() {
		// type 2 selects CommodityActualBean; every other value, including 0 for an unset type,
		// gives CommodityVirtualBean.
		CommodityBean cb = type == 2 ? new CommodityActualBean() : new CommodityVirtualBean();
		cb.setId(comId);
		cb.setName(name);
		cb.setPrice(price);
		cb.setContent(content);
		cb.setEffectTime(effectTime);
		cb.setExpireTime(expireTime);
		cb.setShowImg(showImg);
		cb.setState(state);
		// type is copied as well, so the new bean keeps the value that chose its class.
		cb.setType(type);
		// Appends this row's image strings to the list returned by cb.getImgs() instead of
		// replacing that list.
		cb.getImgs().addAll(imgs);
		return cb;
	}

	public List<String> getImgs() {
		return imgs;
	}

	public boolean isChoose() {
		return choose;
	}

	public void setChoose(boolean choose) {
		this.choose = choose;
	}

	public String getShowImg() {
		return showImg;
	}

}

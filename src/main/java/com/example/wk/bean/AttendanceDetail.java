/*
 * Holds one attendance event: its id, card number, client time, remark, user id, and image data in
 * img and imgs. Values are stored as given, with no parsing.
 */
package com.example.wk.bean;

public class AttendanceDetail {

	private String attId;
	private String cardNo;
	private String clientTime;
	private String img;
	private String remark;
	private String userId;
	/**
	 * imgs has a getter but no setter, so it stays null unless it is filled another way.
	 */
	private String imgs;

	public String getAttId() {
		return attId;
	}

	public void setAttId(String attId) {
		this.attId = attId;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getClientTime() {
		return clientTime;
	}

	public void setClientTime(String clientTime) {
		this.clientTime = clientTime;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getImgs() {
		return imgs;
	}

}

/*
 * Serializable holder with address, name, phone and postCode strings, and a completeness test over
 * all four.
 */
package com.example.wk.bean;

import com.example.wk.util.StringUtil;

import java.io.Serializable;

public class ShopAddressBean implements Serializable {

	private String address;
	private String name;
	private String phone;
	private String postCode;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPostCode() {
		return postCode;
	}

	public void setPostCode(String postCode) {
		this.postCode = postCode;
	}

	/** Whether all four fields of the delivery address are filled. */
	public boolean checkAddress() {
		// Stops at the first empty field, so for example an address that is set with an empty name
		// returns false without checking phone or postCode; StringUtil.isStringEmpty decides what
		// counts as empty.
		return !StringUtil.isStringEmpty(address) && !StringUtil.isStringEmpty(name) && !StringUtil.isStringEmpty(phone)
				&& !StringUtil.isStringEmpty(postCode);
	}

}

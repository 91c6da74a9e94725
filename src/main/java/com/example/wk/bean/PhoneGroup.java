/*
 * Groups ChildPhone entries under a sch_name string with an integer number.
 */
package com.example.wk.bean;

import java.util.ArrayList;
import java.util.List;

public class PhoneGroup {

	private int number;
	private String sch_name;
	/**
	 * Created empty and has no setter, so entries are added through the list that getChildPhones
	 * returns.
	 */
	private List<ChildPhone> childPhones = new ArrayList<ChildPhone>();

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public String getSch_name() {
		return sch_name;
	}

	public void setSch_name(String sch_name) {
		this.sch_name = sch_name;
	}

	public List<ChildPhone> getChildPhones() {
		return childPhones;
	}

}

/*
 * Serializable holder of seven strings: height, weight, hematochrome, left_vision and
 * right_vision, tagged with a year and a term.
 */
package com.example.wk.bean;

import java.io.Serializable;

public class HealthBean implements Serializable {

	/**
	 * All values stay strings, so an empty or non-numeric reading is stored as is, and any numeric
	 * handling falls to the caller.
	 */
	private String height;
	private String hematochrome;
	private String left_vision;
	private String right_vision;
	/**
	 * year and term are separate strings; nothing here combines or checks them against each other.
	 */
	private String term;
	private String weight;
	private String year;

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getHematochrome() {
		return hematochrome;
	}

	public void setHematochrome(String hematochrome) {
		this.hematochrome = hematochrome;
	}

	public String getLeft_vision() {
		return left_vision;
	}

	public void setLeft_vision(String left_vision) {
		this.left_vision = left_vision;
	}

	public String getRight_vision() {
		return right_vision;
	}

	public void setRight_vision(String right_vision) {
		this.right_vision = right_vision;
	}

	public String getTerm() {
		return term;
	}

	public void setTerm(String term) {
		this.term = term;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

}

package com.example.wk.bean;

/**
 * One school year of the growth terms, as the term chooser lists it; isChoose marks the year whose
 * terms are shown.
 */
public class ChengZhangGradeBean {
	public String year;
	public boolean isChoose;

	public ChengZhangGradeBean(String year, boolean isChoose) {
		this.year = year;
		this.isChoose = isChoose;
	}
}

package com.example.wk.bean;

/** A school year of the growth terms; isChoose when it is the chosen one. */
public class ChengZhangGradeBean {

	public String year;
	public boolean isChoose;

	public ChengZhangGradeBean(String year, boolean isChoose) {
		this.year = year;
		this.isChoose = isChoose;
	}
}

/*
 * Holds a class's id and name together with the id and name of its grade, all as strings with
 * plain accessors.
 */
package com.example.wk.bean;

public class ClassInfo {

	private String className;
	private String gradeId;
	/**
	 * The grade's name lives in grandeName, spelled that way in both the getter and the setter.
	 */
	private String grandeName;
	private String id;

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getGradeId() {
		return gradeId;
	}

	public void setGradeId(String gradeId) {
		this.gradeId = gradeId;
	}

	public String getGrandeName() {
		return grandeName;
	}

	public void setGrandeName(String grandeName) {
		this.grandeName = grandeName;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

}

/*
 * Holds one class as a pair of strings, classId and className, each returned exactly as stored.
 */
package com.example.wk.bean;

public class SchoolClassBean {

	private String classId;
	private String className;

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

}

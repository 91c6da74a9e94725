/*
 * One teacher row with the teacher's id and name, a class name and a checked flag, each read back
 * exactly as set.
 */
package com.example.wk.bean;

public class HeadGradeTeacher {

	/**
	 * Starts false and changes only through setChecked; no other method here touches it.
	 */
	private boolean checked;
	private String className;
	private String teacherId;
	private String teacherName;

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getClassName() {
		return className;
	}

	public String getTeacherId() {
		return teacherId;
	}

	public void setTeacherId(String teacherId) {
		this.teacherId = teacherId;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

}

/*
 * Groups HeadGradeTeacher entries under one grade id and grade name.
 */
package com.example.wk.bean;

import java.util.ArrayList;
import java.util.List;

public class HeadGrade {

	private String gradeId;
	private String gradeName;
	/**
	 * Starts as an empty list, so getTeacherList can be appended to at once; setTeacherList
	 * replaces the reference with the caller's list instead of copying it.
	 */
	private List<HeadGradeTeacher> teacherList = new ArrayList<HeadGradeTeacher>();

	public void setGradeId(String gradeId) {
		this.gradeId = gradeId;
	}

	public void setGradeName(String gradeName) {
		this.gradeName = gradeName;
	}

	public String getGradeName() {
		return gradeName;
	}

	public List<HeadGradeTeacher> getTeacherList() {
		return teacherList;
	}

	public void setTeacherList(List<HeadGradeTeacher> teacherList) {
		this.teacherList = teacherList;
	}

}

/*
 * Reuses the grouped check-box list for parents, labelling each row by name alone and adding one
 * toggle that covers every entry in every group.
 */
package com.example.wk.adapter;

import android.content.Context;

import com.example.wk.bean.HeadGrade;
import com.example.wk.bean.HeadGradeTeacher;

/**
 * 按班级分组的家长多选列表，可全选
 */
public class CameraSetAdapterParent extends CameraSetAdapter {

	public CameraSetAdapterParent(Context context) {
		super(context);
	}

	@Override
	String name(HeadGradeTeacher t) {
		return t.getTeacherName();
	}

	/** 全部选中；已经全部选中时全部取消 */
	public void checkAll() {
		// Example: with two of three boxes ticked, all ends false and every box gets ticked. With
		// no entries, all stays true, nothing is set and only a redraw follows.
		boolean all = true;
		for (HeadGrade g : headGrade) {
			for (HeadGradeTeacher t : g.getTeacherList()) {
				all = all && t.isChecked();
			}
		}
		for (HeadGrade g : headGrade) {
			for (HeadGradeTeacher t : g.getTeacherList()) {
				t.setChecked(!all);
			}
		}
		notifyDataSetChanged();
	}
}

/*
 * Backs an expandable list whose groups are HeadGrade entries titled by grade name and whose
 * children are each grade's HeadGradeTeacher entries, each drawn as a check box. A tap on a box
 * writes its new state straight into the teacher object. The selection therefore lives in the list
 * given to setHeadGrade and can be read back through getHeadGrade. The row label comes from name,
 * which a subclass overrides to change only the text.
 */
package com.example.wk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.wk.bean.HeadGrade;
import com.example.wk.bean.HeadGradeTeacher;
import com.example.wkevolve.act.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 按年级分组的老师多选列表，每行是一位老师和他的班级
 */
public class CameraSetAdapter extends BaseExpandableListAdapter {
	LayoutInflater inflater;
	/**
	 * Package-private so CameraSetAdapterParent can walk it. setHeadGrade replaces it without
	 * copying and does not notify the list.
	 */
	List<HeadGrade> headGrade = new ArrayList<HeadGrade>();

	public CameraSetAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public List<HeadGrade> getHeadGrade() {
		return headGrade;
	}

	public void setHeadGrade(List<HeadGrade> headGrade) {
		this.headGrade = headGrade;
	}

	/** 行上显示的名字 */
	String name(HeadGradeTeacher t) {
		// Teacher name followed by the class name in parentheses.
		return t.getTeacherName() + "(" + t.getClassName() + ")";
	}

	@Override
	public int getGroupCount() {
		return headGrade.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return headGrade.get(groupPosition).getTeacherList().size();
	}

	@Override
	public HeadGrade getGroup(int groupPosition) {
		return headGrade.get(groupPosition);
	}

	@Override
	public HeadGradeTeacher getChild(int groupPosition, int childPosition) {
		return headGrade.get(groupPosition).getTeacherList().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Group and child ids are plain positions.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.teacher_group_item, null);
		}
		((TextView) convertView.findViewById(R.id.name)).setText(getGroup(groupPosition).getGradeName());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.teacher_list_item, null);
		}
		final HeadGradeTeacher t = getChild(groupPosition, childPosition);
		final CheckBox checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
		checkbox.setText(name(t));
		// Reset from the model on every bind, because child rows are recycled across groups.
		checkbox.setChecked(t.isChecked());
		checkbox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Runs after the box has toggled itself, so isChecked already holds the new state.
				t.setChecked(checkbox.isChecked());
			}
		});
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}

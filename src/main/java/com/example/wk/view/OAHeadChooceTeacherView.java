/*
 * Inflates its layout into itself, then wires the buttons, the two tab radio buttons and a single
 * expandable list whose adapter is swapped when a tab is tapped. BranchAdapter reads MainLogic's
 * department list on every call, while the grade adapter is handed the grade list in notifyChange,
 * so the owner must load both lists before calling notifyChange. Checks made in the list are
 * written straight into the list items, which is where refreshView clears them.
 */
package com.example.wk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.wk.activity.OAHeadMainActivity;
import com.example.wk.adapter.CameraSetAdapter;
import com.example.wk.bean.BuMeng;
import com.example.wk.bean.BuMengstfItem;
import com.example.wk.bean.HeadGrade;
import com.example.wk.bean.HeadGradeTeacher;
import com.example.wk.logic.MainLogic;
import com.example.wkevolve.act.R;

/**
 * Teacher picker of the headmaster's notice: the teachers by grade (MainLogic.getHeadGrade()) and
 * the staff by department (MainLogic.getBranchList()) on two tabs over one list. Back and cancel
 * send message 1000; confirm sends 1005, and the send view reads the checks of both lists.
 */
public class OAHeadChooceTeacherView extends RelativeLayout implements View.OnClickListener {
	private ExpandableListView listView;
	/**
	 * Grade tab adapter; it receives the grade list only through notifyChange.
	 */
	private CameraSetAdapter gradeAdapter;
	/**
	 * Department tab adapter, which reads MainLogic's department list directly on every call.
	 */
	private BranchAdapter branchAdapter;
	/**
	 * Tab buttons; refreshView sets their checked state itself when it resets to the grade tab.
	 */
	private RadioButton chooseGrade, chooseBranch;
	/**
	 * Kept for the adapters, which inflate their rows with it.
	 */
	private Context context;

	public OAHeadChooceTeacherView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflating must come before initView, whose findViewById calls look up views of this
		// layout.
		LayoutInflater.from(context).inflate(R.layout.oaheadteacher, this);
		this.context = context;
		initView();
	}

	private void initView() {
		((ImageButton) findViewById(R.id.leftBtn)).setOnClickListener(this);
		((Button) findViewById(R.id.btn_cancle)).setOnClickListener(this);
		((Button) findViewById(R.id.btn_sure)).setOnClickListener(this);
		chooseGrade = (RadioButton) findViewById(R.id.chooseGrade);
		chooseGrade.setOnClickListener(this);
		chooseBranch = (RadioButton) findViewById(R.id.chooseBranch);
		chooseBranch.setOnClickListener(this);
		listView = (ExpandableListView) findViewById(R.id.listview);
		gradeAdapter = new CameraSetAdapter(context);
		branchAdapter = new BranchAdapter();
		// The grade tab is shown first.
		listView.setAdapter(gradeAdapter);
	}

	/** Shows the lists that the send view loaded last. */
	public void notifyChange() {
		// The grade adapter is handed the current list every time, while the branch adapter only
		// needs a redraw because it reads the list itself.
		gradeAdapter.setHeadGrade(MainLogic.getIns().getHeadGrade());
		gradeAdapter.notifyDataSetChanged();
		branchAdapter.notifyDataSetChanged();
	}

	/** Clears the choice and goes back to the grade tab. */
	public void refreshView() {
		// Unchecks every teacher and staff member in MainLogic's lists, so the next visit starts
		// with nothing chosen.
		for (HeadGrade g : MainLogic.getIns().getHeadGrade()) {
			for (HeadGradeTeacher t : g.getTeacherList()) {
				t.setChecked(false);
			}
		}
		for (BuMeng b : MainLogic.getIns().getBranchList()) {
			for (BuMengstfItem s : b.getBuMengstfItems()) {
				s.setChecked(false);
			}
		}
		// Setting the adapter again rebuilds the rows, so they show the cleared checks.
		listView.setAdapter(gradeAdapter);
		// The radio buttons are set here because swapping the adapter does not change the tab
		// marks.
		chooseGrade.setChecked(true);
		chooseBranch.setChecked(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back and cancel share this case; both leave without taking a choice.
		case R.id.leftBtn:
		case R.id.btn_cancle:
			OAHeadMainActivity.sendHandlerMessage(OAHeadMainActivity.TO_BACK, null);
			break;
		case R.id.btn_sure:
			OAHeadMainActivity.sendHandlerMessage(OAHeadMainActivity.GET_TEACHER_CHOOSE, null);
			break;
		// The tabs only swap the adapter; checks survive the swap because they live in the items,
		// not in the adapters.
		case R.id.chooseGrade:
			listView.setAdapter(gradeAdapter);
			break;
		case R.id.chooseBranch:
			listView.setAdapter(branchAdapter);
			break;
		default:
			break;
		}
	}

	/** The departments and their staff, with a check box per person. */
	private class BranchAdapter extends BaseExpandableListAdapter {

		public int getGroupCount() {
			// Read on every call, so a reloaded list shows after notifyChange.
			return MainLogic.getIns().getBranchList().size();
		}

		public int getChildrenCount(int groupPosition) {
			return getGroup(groupPosition).getBuMengstfItems().size();
		}

		public BuMeng getGroup(int groupPosition) {
			return MainLogic.getIns().getBranchList().get(groupPosition);
		}

		public BuMengstfItem getChild(int groupPosition, int childPosition) {
			return getGroup(groupPosition).getBuMengstfItems().get(childPosition);
		}

		public long getGroupId(int groupPosition) {
			// Positions serve as ids; with hasStableIds true they stay correct only while the list
			// order does not change.
			return groupPosition;
		}

		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		public boolean hasStableIds() {
			return true;
		}

		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Inflated without a parent; rows are reused through convertView.
				convertView = LayoutInflater.from(context).inflate(R.layout.teacher_group_item, null);
			}
			((TextView) convertView.findViewById(R.id.name)).setText(getGroup(groupPosition).getDpm_name());
			return convertView;
		}

		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.teacher_list_item, null);
			}
			final BuMengstfItem s = getChild(groupPosition, childPosition);
			final CheckBox checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
			checkbox.setText(s.getUsr_name());
			// The box is set from the item every time, because a reused row may still show another
			// person's state.
			checkbox.setChecked(s.isChecked());
			// A click listener rather than a change listener, so the setChecked above does not
			// write back; each bind replaces the previous listener, tying the box to this row's
			// person.
			checkbox.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					s.setChecked(checkbox.isChecked());
				}
			});
			return convertView;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}
}

/*
 * setVisibility(visibility, type) refills the list and its adapter from the shared attendance list
 * each time the dialog is shown, keeping list and adapter rows at the same index. Sure walks that
 * index range, collects the ids of the checked rows, hides the view and then calls back; cancel
 * hides and calls back. setBack must come before any tap, as onClick calls back without a null
 * check.
 */
package com.example.wk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.example.wk.bean.AttendanceBean;
import com.example.wk.logic.MainLogic;
import com.example.wkevolve.act.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 选择学生: the students of today's attendance list (MainLogic, filled by AttendanceListActivity2)
 * who have not signed in yet (type 0) or not signed out yet (type 1), to tick for a manual
 * sign-in or sign-out. Sure hands the ticked students' ids to the callback.
 */
public class AddAttDialogView extends RelativeLayout implements View.OnClickListener {

	/**
	 * Row i of the adapter is always list.get(i), which Sure relies on.
	 */
	public List<AttendanceBean> list = new ArrayList<AttendanceBean>();
	private ListView listView;
	private CallBack back;

	public interface CallBack {
		void onResult(JSONArray array);

		void onCancle();
	}

	public AddAttDialogView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.addattdialog, this);
		listView = (ListView) findViewById(R.id.listview);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		((Button) findViewById(R.id.btn_sure)).setOnClickListener(this);
		((Button) findViewById(R.id.btn_cancle)).setOnClickListener(this);
	}

	public void setBack(CallBack back) {
		this.back = back;
	}

	public void setVisibility(int visibility, int type) {
		list.clear();
		List<String> names = new ArrayList<String>();
		for (AttendanceBean bean : MainLogic.getIns().getAttendanceLists()) {
			// Type 0 keeps students not signed in; any other type keeps those not signed out.
			if (type == 0 ? !bean.isIn() : !bean.isOut()) {
				list.add(bean);
				names.add(bean.getName());
			}
		}
		// A fresh adapter each time, so rows from the previous showing do not stay.
		listView.setAdapter(new ArrayAdapter<String>(getContext(),
				android.R.layout.simple_list_item_multiple_choice, names));
		setVisibility(visibility);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sure:
			JSONArray array = new JSONArray();
			for (int i = 0; i < list.size(); i++) {
				if (listView.isItemChecked(i)) {
					array.put(list.get(i).getId());
				}
			}
			setVisibility(View.GONE);
			back.onResult(array);
			break;
		case R.id.btn_cancle:
			setVisibility(View.GONE);
			back.onCancle();
			break;
		}
	}
}

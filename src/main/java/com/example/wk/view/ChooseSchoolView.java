/*
 * Shows the schools held in MainLogic as a checklist and returns the ticked ones. A row tap flips
 * the school's own chosen flag in MainLogic's list, so ticks survive closing and reopening the
 * view. Sure gathers the ticked schools in list order, hides the view and passes them to onResult.
 * Cancel or a tap outside hides it and calls onCancle, and showing the view again redraws the rows
 * from MainLogic's current list.
 */
package com.example.wk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.wk.bean.Schools;
import com.example.wk.logic.MainLogic;
import com.example.wkevolve.act.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择学校（多选）：列出园长所辖学校，确定后返回勾选的学校
 */
public class ChooseSchoolView extends RelativeLayout implements View.OnClickListener {

	private Context ctx;
	private Button btn_cancle, btn_sure;
	private RelativeLayout allLayout;
	private LinearLayout listLayout;
	private ListView list;
	private SchoolAdapter adapter;
	/**
	 * onClick calls this directly, so a callback must be set before the buttons are used.
	 */
	private CallBack back;

	public interface CallBack {
		public void onResult(List<Schools> list);

		public void onCancle();
	}

	public void setBack(CallBack back) {
		this.back = back;
	}

	public ChooseSchoolView(Context context, AttributeSet attr) {
		super(context, attr);
		ctx = context;
		LayoutInflater.from(context).inflate(R.layout.school_dialog_layout, this);
		btn_cancle = (Button) findViewById(R.id.btn_cancle);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		btn_cancle.setOnClickListener(this);
		btn_sure.setOnClickListener(this);
		allLayout = (RelativeLayout) findViewById(R.id.allLayout);
		allLayout.setOnClickListener(this);
		listLayout = (LinearLayout) findViewById(R.id.listLayout);
		// Given a listener with no matching case, so taps inside the panel are taken here instead
		// of reaching allLayout and closing the view.
		listLayout.setOnClickListener(this);
		list = (ListView) findViewById(R.id.listview);
		adapter = new SchoolAdapter();
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Schools s = MainLogic.getIns().getSchools().get(position);
				s.setChooce(!s.isChooce());
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.allLayout:
		case R.id.btn_cancle:
			setVisibility(View.GONE);
			back.onCancle();
			break;
		case R.id.btn_sure:
			// May stay empty when nothing is ticked; onResult then gets an empty list.
			List<Schools> seles = new ArrayList<Schools>();
			for (Schools s : MainLogic.getIns().getSchools()) {
				if (s.isChooce()) {
					seles.add(s);
				}
			}
			setVisibility(View.GONE);
			back.onResult(seles);
			break;
		}
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// Redraws on show because MainLogic's school list may have changed while the view was
		// hidden.
		if (visibility == View.VISIBLE) {
			adapter.notifyDataSetChanged();
		}
	}

	class SchoolAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return MainLogic.getIns().getSchools().size();
		}

		@Override
		public Object getItem(int position) {
			return MainLogic.getIns().getSchools().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are reused through convertView, so both the name and the tick are set on
				// every call and a recycled row keeps no old tick.
				convertView = LayoutInflater.from(ctx).inflate(R.layout.chooseschool_item, null);
			}
			Schools s = MainLogic.getIns().getSchools().get(position);
			((TextView) convertView.findViewById(R.id.name)).setText(s.getName());
			((CheckBox) convertView.findViewById(R.id.check)).setChecked(s.isChooce());
			return convertView;
		}
	}
}

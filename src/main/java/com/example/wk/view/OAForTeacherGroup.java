/*
 * Lists the teacher groups held in MainLogic so the user can pick which one to send a notice from.
 * Tapping a row saves the group's dpm_id under dpmId in the app config, tells
 * OAForTeacherMainActivity to move to the send screen and records that row as the selected group.
 * The back button posts TO_BACK.
 */
package com.example.wk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.example.wk.activity.OAForTeacherMainActivity;
import com.example.wk.adapter.GroupAdapter;
import com.example.wk.bean.TeacherGroup;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.ConfigApp;
import com.example.wkevolve.act.R;

public class OAForTeacherGroup extends RelativeLayout implements
		View.OnClickListener {
	GroupAdapter adapter;
	private ImageButton leftBtn;
	private RelativeLayout top;
	private ListView list;
	private Context ctx;

	public OAForTeacherGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		ctx = context;
		LayoutInflater.from(context).inflate(R.layout.oaforteachergroup, this);
		initView();
	}

	private void initView() {
		top = (RelativeLayout) findViewById(R.id.top);
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);

		// Roles 1 and 0 get different top-bar backgrounds. A missing role reads as -1 and keeps
		// the layout default.
		if (ConfigApp.getConfig().getInt("root", -1) == 1) {
			top.setBackgroundResource(R.drawable.bg_top);
			leftBtn.setBackgroundResource(R.drawable.topbtn_red);
		} else if (ConfigApp.getConfig().getInt("root", -1) == 0) {
			top.setBackgroundResource(R.drawable.yz_bg1);
			leftBtn.setBackgroundResource(R.drawable.topbtn_red);
		}
		list = (ListView) findViewById(R.id.listview);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The row position indexes MainLogic's teacher group list directly, with no header
				// offset as in OAForTeacherView.
				String dpm_id = MainLogic.getIns().getTeacherGroups()
						.get(position).getDpm_id();
				// commit writes dpmId synchronously, so the value is stored before the send screen
				// is requested.
				ConfigApp.getConfig().edit().putString("dpmId", dpm_id + "")
						.commit();
				OAForTeacherMainActivity.sendHandlerMessage(OAForTeacherMainActivity.GROUP_TO_SEND, null);
				MainLogic.getIns().setSelectTeacherGroup(MainLogic.getIns().getTeacherGroups().get(position));
				
			}
		});
		adapter = new GroupAdapter(ctx);
		list.setAdapter(adapter);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			OAForTeacherMainActivity.sendHandlerMessage(OAForTeacherMainActivity.TO_BACK, null);
			break;
		case R.id.send:
			OAForTeacherMainActivity.sendHandlerMessage(OAForTeacherMainActivity.TO_SEND, null);
			break;
		default:
			break;
		}
	}
}

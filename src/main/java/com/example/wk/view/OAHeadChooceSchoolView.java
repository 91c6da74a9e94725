/*
 * Shows the list of schools through SchoolOAAdapter. A tap stores the chosen school in MainLogic
 * before asking OAHeadMainActivity to open the record view, and the back button posts TO_BACK.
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

import com.example.wk.activity.OAHeadMainActivity;
import com.example.wk.adapter.SchoolOAAdapter;
import com.example.wk.bean.Schools;
import com.example.wk.logic.MainLogic;
import com.example.wkevolve.act.R;

public class OAHeadChooceSchoolView extends RelativeLayout implements
		View.OnClickListener {
	private ListView listView;
	private SchoolOAAdapter adapter;
	private ImageButton leftBtn;
	private Context context;

	public OAHeadChooceSchoolView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.oaheadchooceschool, this);
		this.context = context;
		initView();
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.listView);
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		adapter = new SchoolOAAdapter(context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int positon,
					long arg3) {
				// The tapped position indexes MainLogic's school list directly, with no header
				// offset. setCurSchool runs before the TO_RECORD_VIEW message is sent.
				MainLogic.getIns().setCurSchool(MainLogic.getIns().getSchools().get(positon));
				OAHeadMainActivity.sendHandlerMessage(OAHeadMainActivity.TO_RECORD_VIEW, null);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only leftBtn registers this listener, so back is the only case handled here.
		switch (v.getId()) {
		case R.id.leftBtn:
			OAHeadMainActivity.sendHandlerMessage(OAHeadMainActivity.TO_BACK, null);
			break;
		default:
			break;
		}
	}
}

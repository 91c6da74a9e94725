/*
 * Lets the user pick parents from an expandable list backed by CameraSetAdapterParent, with
 * buttons wired to OAHeadMainActivity's handler. The view does not load class-grade data itself.
 * notifyChange must be called after MainLogic holds that data, since it is the only path by which
 * the adapter receives it.
 */
package com.example.wk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.wk.activity.OAHeadMainActivity;
import com.example.wk.adapter.CameraSetAdapterParent;
import com.example.wk.logic.MainLogic;
import com.example.wkevolve.act.R;

public class OAHeadChooceParentView extends RelativeLayout implements
		View.OnClickListener {
	private ImageButton leftBtn;
	private ExpandableListView listView;
	private CameraSetAdapterParent adapter;
	private TextView checkAll;
	private Button cancleBtn;
	private Button sureBtn;
	private Context context;

	public OAHeadChooceParentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.oaheadparent, this);
		this.context = context;
		initView();
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		listView = (ExpandableListView) findViewById(R.id.listview);
		checkAll = (TextView) findViewById(R.id.checkAll);
		checkAll.setOnClickListener(this);
		cancleBtn = (Button) findViewById(R.id.btn_cancle);
		cancleBtn.setOnClickListener(this);
		sureBtn = (Button) findViewById(R.id.btn_sure);
		sureBtn.setOnClickListener(this);
		adapter = new CameraSetAdapterParent(context);
		listView.setAdapter(adapter);
	}

	public void notifyChange() {
		// Hands MainLogic's current class grades to the adapter and then redraws the list.
		adapter.setHeadGrade(MainLogic.getIns().getClassGrade());
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back and cancel both post TO_BACK, so cancelling leaves the screen the same way the back
		// button does. Confirm posts GET_PATENT_CHOOSE, and check-all is handled entirely by the
		// adapter.
		case R.id.leftBtn:
			OAHeadMainActivity.sendHandlerMessage(OAHeadMainActivity.TO_BACK, null);
			break;
		case R.id.btn_cancle:
			OAHeadMainActivity.sendHandlerMessage(OAHeadMainActivity.TO_BACK, null);
			break;
		case R.id.btn_sure:
			OAHeadMainActivity.sendHandlerMessage(OAHeadMainActivity.GET_PATENT_CHOOSE, null);
			break;
		case R.id.checkAll:
			adapter.checkAll();
			break;
		default:
			break;
		}
	}
}

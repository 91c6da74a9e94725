package com.example.wk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RelativeLayout;

import com.example.wk.activity.LeaveMainActivity;
import com.example.wk.bean.DateOfWK;
import com.example.wkevolve.act.R;

/**
 * 选择日期
 * The day picked is sent to LeaveMainActivity with the type as the message (1003/1004 start/end of
 * a new request, 1006/1007 of the edited one); back sends 1002.
 */
public class DateView extends RelativeLayout implements View.OnClickListener {
	private DatePicker datePicker;
	private int type;

	public DateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.date, this);
		datePicker = (DatePicker) findViewById(R.id.datepicker);
		findViewById(R.id.leftBtn).setOnClickListener(this);
		findViewById(R.id.sure).setOnClickListener(this);
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			LeaveMainActivity.sendHandlerMessage(LeaveMainActivity.TO_BACK, null);
			break;
		case R.id.sure:
			LeaveMainActivity.sendHandlerMessage(type, new DateOfWK(datePicker.getYear(),
					datePicker.getMonth() + 1, datePicker.getDayOfMonth()));
			break;
		}
	}
}

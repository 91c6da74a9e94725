package com.example.wk.adapter;

import android.content.Context;

import com.example.wkevolve.act.R;

/**
 * The parent's pick-up messages (MainLogic's receive notices), rows as in ReceiveNoticeAdapter: a
 * message from a teacher is confirmed here, and the parent's own show whether a teacher confirmed.
 */
public class ReceiveNoticeAdapter2 extends ReceiveNoticeAdapter {

	public ReceiveNoticeAdapter2(Context ctx) {
		super(ctx, R.layout.receivenotice_item2, 1008, "老师", "com.api.v1.punch.message.parent.confirm");
	}
}

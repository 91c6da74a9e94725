/*
 * Shows only the notice detail for the "id" extra. Because listView stays null, back leaves the
 * activity at once.
 */
package com.example.wk.activity;

import com.example.wk.view.SchoolNoticeDetailView;

/**
 * 园所公告详情（extra "id"）：只有详情视图的园所公告界面
 */
public class SchoolNoticeDetailActivity extends SchoolNoticeActivity {

	@Override
	protected void initView() {
		detailView = new SchoolNoticeDetailView(this, null);
		setContentView(detailView);
		detailView.reqForNoticeDetail(getIntent().getStringExtra("id"));
	}
}

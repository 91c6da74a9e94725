/*
 * Shows only the detail view for the news id in the "id" extra. Because listView is never set,
 * back leaves the activity instead of switching views.
 */
package com.example.wk.activity;

import com.example.wk.view.SchoolNewsDetailView;

/**
 * 园所新闻详情（extra "id"）：只有详情视图的园所新闻界面
 */
public class SchoolNewsDetailActivity extends SchoolNewsActivity {

	@Override
	protected void initView() {
		detailView = new SchoolNewsDetailView(this, null);
		setContentView(detailView);
		detailView.reqForNewsDetail(getIntent().getStringExtra("id"));
	}
}

/*
 * Shows MainLogic's shared school notices as title, time and count rows. On items marked editable,
 * a delete button posts a DELETE_NOTICE message with the notice id through LeftAcitivity2's static
 * sendHandlerMessage. Views are cached in a holder stored as each row's tag.
 */
package com.example.wk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.wk.activity.LeftAcitivity2;
import com.example.wk.bean.SchoolNoticeBean;
import com.example.wk.logic.MainLogic;
import com.example.wkevolve.act.R;

/**
 * 园所公告列表适配
 */
public class SchoolNoticeAdapter2 extends BaseAdapter {

	private LayoutInflater inflater = null;

	public SchoolNoticeAdapter2(Context context) {
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return MainLogic.getIns().getSchoolNotices().size();
	}

	@Override
	public Object getItem(int position) {
		return MainLogic.getIns().getSchoolNotices().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder holder;
		if (convertView == null) {
			holder = new ItemHolder();
			convertView = inflater.inflate(R.layout.schoolnotice_item2, null);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.count = (TextView) convertView.findViewById(R.id.count);
			holder.deleteBtn = (TextView) convertView.findViewById(R.id.deleteBtn);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		// Final so the click listener below can capture the notice bound in this call.
		final SchoolNoticeBean entity = MainLogic.getIns().getSchoolNotices().get(position);
		holder.title.setText(entity.getTitle());
		holder.time.setText(entity.getTime());
		holder.count.setText(entity.getCount());
		// The button is shown or hidden on every bind, because a recycled row could otherwise keep
		// the previous notice's delete button.
		if (entity.isEdit()) {
			holder.deleteBtn.setVisibility(View.VISIBLE);
			holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only the id is handed over. The activity's handler carries out the delete,
					// and the row stays until the shared list changes.
					LeftAcitivity2.sendHandlerMessage(LeftAcitivity2.DELETE_NOTICE, entity.getId());
				}
			});
		} else {
			holder.deleteBtn.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ItemHolder {
		public TextView title;
		public TextView time;
		public TextView count;
		public TextView deleteBtn;
	}
}

/*
 * Shows MainLogic's shared news list as rows with an optional image, a title, a time and a count.
 * A delete button is shown only on items flagged as editable. Tapping it posts a DELETE_NEWS
 * message carrying the item id through LeftAcitivity1's static sendHandlerMessage. The adapter
 * does not change the list itself. Row views are cached in a holder stored as each row's tag.
 */
package com.example.wk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.wk.activity.LeftAcitivity1;
import com.example.wk.bean.SchoolNewsBean;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.StringUtil;
import com.example.wkevolve.act.R;
import com.squareup.picasso.Picasso;

/**
 * 园所新闻列表适配
 */
public class SchoolNewsAdapter2 extends BaseAdapter {

	private LayoutInflater inflater = null;
	private Context context;

	public SchoolNewsAdapter2(Context context) {
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		return MainLogic.getIns().getSnb().size();
	}

	@Override
	public Object getItem(int position) {
		return MainLogic.getIns().getSnb().get(position);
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
			convertView = inflater.inflate(R.layout.schoolnews_item2, null);
			holder.image = (ImageView) convertView.findViewById(R.id.img);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.count = (TextView) convertView.findViewById(R.id.count);
			holder.deleteBtn = (TextView) convertView.findViewById(R.id.deleteBtn);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		final SchoolNewsBean entity = MainLogic.getIns().getSnb().get(position);
		holder.title.setText(entity.getTitle());
		holder.time.setText(entity.getTime());
		holder.count.setText(entity.getCount());
		// Visibility is set in both branches because a reused row may still carry the previous
		// item's image state. An empty image path hides the view completely rather than showing a
		// placeholder.
		if (!StringUtil.isStringEmpty(entity.getImg())) {
			holder.image.setVisibility(View.VISIBLE);
			Picasso.with(context).load(entity.getImg()).placeholder(R.drawable.icon_loading).error(R.drawable.icon_loading).into(holder.image);
		} else {
			holder.image.setVisibility(View.GONE);
		}
		// A new listener is attached on every bind, so a reused button always refers to the entity
		// captured in this call rather than an earlier one.
		if (entity.isEdit()) {
			holder.deleteBtn.setVisibility(View.VISIBLE);
			holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Deletion happens in the activity's handler, which receives only the id. This
					// row stays until the shared list is updated and the adapter is notified.
					LeftAcitivity1.sendHandlerMessage(LeftAcitivity1.DELETE_NEWS, entity.getId());
				}
			});
		} else {
			holder.deleteBtn.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ItemHolder {
		public ImageView image;
		public TextView title;
		public TextView time;
		public TextView count;
		public TextView deleteBtn;
	}
}

/*
 * Rows are read from MainLogic's shared dish list on every call, and the adapter holds no list of
 * its own. Changes to that list show once notifyDataSetChanged is called. getView reuses inflated
 * rows through an ItemHolder kept in each view's tag.
 */
package com.example.wk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.wk.bean.DishBean;
import com.example.wk.logic.MainLogic;
import com.example.wkevolve.act.R;

/**
 * 餐点、周计划历史列表适配：标题、时间、浏览次数
 */
public class DishNewAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	public DishNewAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The count follows the shared list directly, so whoever changes that list must call
		// notifyDataSetChanged before the list view asks again.
		return MainLogic.getIns().getDishlist().size();
	}

	@Override
	public Object getItem(int position) {
		return MainLogic.getIns().getDishlist().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder holder;
		// A new row is inflated and its three text views are cached in the tag once, so recycled
		// rows skip the findViewById lookups.
		if (convertView == null) {
			holder = new ItemHolder();
			convertView = inflater.inflate(R.layout.dish, null);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.count = (TextView) convertView.findViewById(R.id.count);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		DishBean db = MainLogic.getIns().getDishlist().get(position);
		holder.title.setText(db.getTitle());
		holder.time.setText(db.getTime());
		// Appending an empty string turns the int count into text, because passing the int itself
		// to setText would be taken as a string resource id.
		holder.count.setText(db.getCount() + "");
		return convertView;
	}

	class ItemHolder {
		public TextView title;
		public TextView time;
		public TextView count;
	}
}

/*
 * Lists activities from a list given at construction, and addList appends further pages to it.
 * Each row loads its picture with Picasso. Each row also runs a query on the local red-point
 * table, keyed by a module code chosen from the stored "root" setting, the stored user id and the
 * activity id. Because the dot is worked out while drawing, updataDot only needs to redraw the
 * rows.
 */
package com.example.wk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.wk.activeandroid.query.Select;
import com.example.wk.bean.ActiveBean;
import com.example.wk.bean.RedPointBean;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.StringUtil;
import com.example.wkevolve.act.R;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * The activities tab's list: picture, title, time and how many joined, with a red dot on the
 * activities not opened yet.
 */
public class F3a17Adapter extends BaseAdapter {

	private Context context;
	/**
	 * The caller's list is kept as given, so appends made through addList also change the caller's
	 * list.
	 */
	private List<ActiveBean> list;
	private LayoutInflater inflater;

	public F3a17Adapter(Context context, List<ActiveBean> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * This calls addAll on the kept list, so that list must not be null here, even though getCount
	 * tolerates null.
	 */
	public void addList(List<ActiveBean> list) {
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	/** Shows the red dots again (they are read from the red-dot table as each row is drawn). */
	public void updataDot() {
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.f3a17_list_item, null);
			vh.img = (ImageView) convertView.findViewById(R.id.img);
			vh.titleTv = (TextView) convertView.findViewById(R.id.titleTv);
			vh.timeTv = (TextView) convertView.findViewById(R.id.timeTv);
			vh.countTv = (TextView) convertView.findViewById(R.id.countTv);
			vh.dot = (ImageView) convertView.findViewById(R.id.dot);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		ActiveBean ab = list.get(position);
		vh.titleTv.setText(ab.getTitle());
		vh.timeTv.setText(ab.getTime());
		// The join count is followed by 人参与, so 12 becomes 12人参与.
		vh.countTv.setText(ab.getJoinCount() + "人参与");
		// With no picture URL the loading icon is still loaded through Picasso, which replaces any
		// image a recycled row was showing.
		if (!StringUtil.isStringEmpty(ab.getImg())) {
			Picasso.with(context).load(ab.getImg()).placeholder(R.drawable.icon_loading)
					.error(R.drawable.icon_loading).into(vh.img);
		} else {
			Picasso.with(context).load(R.drawable.icon_loading).into(vh.img);
		}
		// This is the module code for the red-point lookup: root 0 gives 3004, root 1 gives 2004,
		// and any other value keeps 1007, including the -1 default when nothing is stored.
		int code = 1007;
		switch (ConfigApp.getConfig().getInt("root", -1)) {
		case 0:
			code = 3004;
			break;
		case 1:
			code = 2004;
			break;
		}
		// Any red-point row matching this code, the stored newId (empty when unset) and the
		// activity id shows the dot. Otherwise the dot is removed, so a recycled row does not keep
		// another activity's dot.
		if (new Select().from(RedPointBean.class).where("modelCode = ? and uacId = ? and modelId = ?", code,
				ConfigApp.getConfig().getString("newId", ""), ab.getId()).count() > 0) {
			vh.dot.setVisibility(View.VISIBLE);
		} else {
			vh.dot.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		private ImageView img;
		private TextView titleTv;
		private TextView timeTv;
		private TextView countTv;
		private ImageView dot;
	}
}

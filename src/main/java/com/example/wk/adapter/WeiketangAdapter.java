package com.example.wk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.wk.activeandroid.query.Delete;
import com.example.wk.activeandroid.query.Select;
import com.example.wk.bean.RedPointBean;
import com.example.wk.bean.WeiKeTangBean;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.StringUtil;
import com.example.wkevolve.act.R;
import com.squareup.picasso.Picasso;

/**
 * 微课堂列表适配
 * 
 */

public class WeiketangAdapter extends BaseAdapter {
	
	private Context context;
	LayoutInflater inflater;

	public WeiketangAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return MainLogic.getIns().getWeiketangList().size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.weiketang_item, null);

			vh.img = (ImageView) convertView.findViewById(R.id.img);
			vh.nameTv = (TextView) convertView.findViewById(R.id.name);
			vh.uperTv = (TextView) convertView.findViewById(R.id.uper);
			vh.timeTv = (TextView) convertView.findViewById(R.id.time);
			vh.dot = (ImageView) convertView.findViewById(R.id.dot);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		WeiKeTangBean entity = MainLogic.getIns().getWeiketangList().get(position);
		vh.nameTv.setText(entity.title);
		if (StringUtil.isStringEmpty(entity.seeCount)) {
			vh.uperTv.setText("发布人：" + entity.user_name);
		} else {
			vh.uperTv.setText("发布人：" + entity.user_name + "   "+entity.seeCount+"次浏览");
		}

		String timeStr = "";
		if (entity.time_length / 60 > 0) {
			if (entity.time_length % 60 != 0) {
				timeStr = entity.time_length / 60 + "分" + entity.time_length % 60
						+ "秒";
			} else {
				timeStr = entity.time_length / 60 + "分" + "00" + "秒";
			}
		} else {
			timeStr = entity.time_length + "秒";
		}
		vh.timeTv.setText("日期：" + entity.create_time + "  时长：" + timeStr);

		if (!StringUtil.isStringEmpty(entity.photo_url)) {
			Picasso.with(context).load(entity.photo_url)
					.placeholder(R.drawable.icon_loading)
					.error(R.drawable.icon_loading).into(vh.img);
		} else {
			Picasso.with(context).load(R.drawable.icon_loading).into(vh.img);
		}

		if (new Select().from(RedPointBean.class)
				.where("modelCode = ? and uacId = ? and modelId = ?",
						1005,
						ConfigApp.getConfig().getString("newId", ""), entity.vid)
				.count() > 0
				|| new Select().from(RedPointBean.class)
						.where("modelCode = ? and uacId = ? and modelId = ?",
								3003,
								ConfigApp.getConfig().getString("newId", ""), entity.vid)
						.count() > 0) {
			vh.dot.setVisibility(View.VISIBLE);
		} else {
			vh.dot.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		private ImageView img;
		private TextView nameTv;
		private TextView uperTv;
		private TextView timeTv;
		private ImageView dot;
	}

	private void upload2() {
		Object[] obj = new Object[2 + MainLogic.getIns().getWeiketangList().size()];
		obj[0] = 1005;
		obj[1] = ConfigApp.getConfig().getString("newId", "");
		int i = 0;
		String modelIdStr = "";
		for (WeiKeTangBean classNotice : MainLogic.getIns().getWeiketangList()) {
			obj[i + 2] = classNotice.vid;
			modelIdStr = modelIdStr + " and modelId != ? ";
			i++;
		}
		if (MainLogic.getIns().getWeiketangList().size() > 0) {
			new Delete()
					.from(RedPointBean.class)
					.where("modelCode = ? and uacId = ? " + modelIdStr, obj)
					.execute();
		}
	}

	private void upload1() {
		Object[] obj = new Object[2 + MainLogic.getIns().getWeiketangList().size()];
		obj[0] = 3003;
		obj[1] = ConfigApp.getConfig().getString("newId", "");
		int i = 0;
		String modelIdStr = "";
		for (WeiKeTangBean classNotice : MainLogic.getIns().getWeiketangList()) {
			obj[i + 2] = classNotice.vid;
			modelIdStr = modelIdStr + " and modelId != ? ";
			i++;
		}
		if (MainLogic.getIns().getWeiketangList().size() > 0) {
			new Delete()
					.from(RedPointBean.class)
					.where("modelCode = ? and uacId = ? " + modelIdStr, obj)
					.execute();
		}
	}

	public void updataDot() {
		upload1();
		upload2();
	}
}

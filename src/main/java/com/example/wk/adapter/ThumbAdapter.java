package com.example.wk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.wk.activity.ThumbActivity;
import com.example.wk.bean.ThumbBean;
import com.example.wk.service.MusicService;
import com.example.wk.util.StringUtil;
import com.example.wkevolve.act.R;
import com.squareup.picasso.Picasso;

public class ThumbAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;

	public ThumbAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return MusicService.getIns().getThumblist().size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.thumb_item, null);
			vh = new ViewHolder();

			vh.img = (ImageView) convertView.findViewById(R.id.image);
			vh.name = (TextView) convertView.findViewById(R.id.name);
			vh.content = (TextView) convertView.findViewById(R.id.content);
			vh.deleteBtn = (TextView) convertView.findViewById(R.id.deleteBtn);
			vh.seeCount = (TextView) convertView.findViewById(R.id.seeCount);
			vh.seeLin = (LinearLayout) convertView.findViewById(R.id.seeLin);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		final ThumbBean entity = MusicService.getIns().getThumblist().get(position);
		String s = "";
		switch (entity.getType()) {
		case 0:
			s = context.getString(R.string.shuiqiangushi);
			break;
		case 1:
			s = context.getString(R.string.youshengduwu);
			break;
		case 2:
			s = context.getString(R.string.shiwangeweishenme);
			break;
		case 3:
			s = context.getString(R.string.ergejingxuan);
			break;
		case 4:
			s = context.getString(R.string.chengyugushi);
			break;
		case 5:
			s = context.getString(R.string.raokouling);
			break;
		case 6:
			s = context.getString(R.string.xiaohuayumiyu);
			break;
		}
		
		vh.seeCount.setText(entity.getCount());
		
		vh.name.setText(s + " - " + entity.getTitle());
		vh.content.setText(entity.getSummary());
		if (!StringUtil.isStringEmpty(entity.getCoverImg())) {
			Picasso.with(context).load(entity.getCoverImg())
					.placeholder(R.drawable.icon_loading)
					.error(R.drawable.icon_loading).into(vh.img);
		} else {
			Picasso.with(context).load(R.drawable.icon_loading).into(vh.img);
		}
		if (entity.isEdit()) {
			vh.deleteBtn.setVisibility(View.VISIBLE);
			vh.seeLin.setVisibility(View.GONE);
		} else {
			vh.deleteBtn.setVisibility(View.GONE);
			vh.seeLin.setVisibility(View.VISIBLE);
		}
		vh.deleteBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ThumbActivity.sendHandlerMessage(ThumbActivity.DELETE_IT, position);
			}
		});
		return convertView;
	}

	// 视图容器
	private class ViewHolder {
		private TextView name;
		private TextView content;
		private TextView deleteBtn;
		private TextView seeCount;
		private ImageView img;
		private LinearLayout seeLin;
	}
}

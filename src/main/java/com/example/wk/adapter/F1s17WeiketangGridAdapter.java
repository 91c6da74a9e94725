/*
 * Renders micro-class items as grid cells, each with a title and a cover image. The caller's list
 * is stored directly and read on each bind. Cells are recycled through a tag holder. Picasso loads
 * photo_url when it is non-empty and otherwise shows the local loading drawable.
 */
package com.example.wk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.wk.bean.WeiKeTangBean;
import com.example.wk.util.StringUtil;
import com.example.wkevolve.act.R;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Grid adapter over WeiKeTangBean items; its count follows the caller's list with no cap.
 */
public class F1s17WeiketangGridAdapter extends BaseAdapter{

	private Context context;//上下文
	private List<WeiKeTangBean> list;//微课堂数据
	private LayoutInflater inflater;
	
	public F1s17WeiketangGridAdapter(Context context, List<WeiKeTangBean> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return list!=null?list.size():0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the bean at the position; valid only for positions below getCount().
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			
			convertView = inflater.inflate(R.layout.f1s17weiketanggrid_item, null);
			
			//点赞数
			vh.weiketangZanTv1 = (TextView) convertView.findViewById(R.id.weiketangZanTv1);
			//评论数
			vh.weiketangPinlunTv1 = (TextView) convertView.findViewById(R.id.weiketangPinlunTv1);
			vh.weiketangImg1 = (ImageView) convertView.findViewById(R.id.weiketangImg1);
			//控件标题
			vh.nameTv = (TextView) convertView.findViewById(R.id.nameTv);
			
			// The holder is kept as the tag so recycled cells skip the view lookups.
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		
		WeiKeTangBean wktb = list.get(position);
		//控件标题赋值
		vh.nameTv.setText(wktb.title);
		//图片赋值
		if (!StringUtil.isStringEmpty(wktb.photo_url)) {
			// A non-empty photo_url is fetched with the loading drawable as both placeholder and
			// error image. An empty one shows that drawable directly, which also clears a recycled
			// cell's old cover.
			Picasso.with(context).load(wktb.photo_url).placeholder(R.drawable.icon_loading).error(R.drawable.icon_loading).into(vh.weiketangImg1);
		}else{
			Picasso.with(context).load(R.drawable.icon_loading).into(vh.weiketangImg1);
		}
		
		return convertView;
	}
	
	class ViewHolder{
		private ImageView weiketangImg1;
		private TextView weiketangPinlunTv1;
		private TextView weiketangZanTv1;
		private TextView nameTv;
	}
}

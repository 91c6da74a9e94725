/*
 * Shows album cards in a grid capped at three entries, each with a cover, a name and a photo
 * count. The caller's list is stored directly and read on every bind. Picasso loads each cover
 * from the album's first photo string, or falls back to a local loading drawable.
 */
package com.example.wk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.wk.bean.AlbumBean;
import com.example.wk.util.StringUtil;
import com.example.wkevolve.act.R;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 相册GridAdapter
 */
public class F1a17PhotoGridAdapter extends BaseAdapter{

	private Context context;//上下文
	private List<AlbumBean> list;//相册数据
	private LayoutInflater inflater;//布局
	
	/**
	 * 构造方法
	 * @param context 上下文
	 * @param list 相册数据
	 */
	public F1a17PhotoGridAdapter(Context context, List<AlbumBean> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Caps the count at three: 5 albums give 3, 2 give 2, and null gives 0. getView therefore only
	 * sees positions 0 to 2.
	 */
	@Override
	public int getCount() {
		//最多显示3个相册
		return list==null?0:(list.size()>3?3:list.size());
	}

	@Override
	public Object getItem(int position) {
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
			
			convertView = inflater.inflate(R.layout.f1s17photogrid_item, null);
			vh.menu1nameTv = (TextView) convertView.findViewById(R.id.menu1nameTv);
			vh.menu1countTv = (TextView) convertView.findViewById(R.id.menu1countTv);
			vh.menu1Img = (ImageView) convertView.findViewById(R.id.menu1Img);
			
			// The holder is kept as the tag so recycled cells reuse the looked-up views.
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		
		
		AlbumBean ab = list.get(position);
		vh.menu1nameTv.setText(ab.getName());
		// The count text is the sum followed by "张", for example 12 becomes "12张".
		vh.menu1countTv.setText(ab.getSum()+"张");
		// Only the first photo string is used as the cover. An empty one skips the network and
		// shows the loading drawable, which also serves as placeholder and error image for real
		// loads.
		if (!StringUtil.isStringEmpty(ab.getPhotos()[0])) {
			Picasso.with(context).load(ab.getPhotos()[0]).placeholder(R.drawable.icon_loading).error(R.drawable.icon_loading).into(vh.menu1Img);
		} else {
			Picasso.with(context).load(R.drawable.icon_loading).into(vh.menu1Img);
		}
		
		return convertView;
	}

	/**
	 * item中控件
	 */
	class ViewHolder{
		private TextView menu1nameTv;
		private TextView menu1countTv;
		private ImageView menu1Img;
	}
}

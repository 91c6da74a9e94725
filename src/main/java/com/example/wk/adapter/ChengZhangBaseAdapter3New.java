/*
 * Shows Teacher objects as rows with a name, a sign line and an avatar. getView fills the two
 * TextViews from getName and getSign, and Picasso loads getGravater scaled to 300 by 300 and
 * passed through CircleTransform. A row without an avatar address shows the loading drawable
 * through the same resize and transform.
 */
package com.example.wk.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.wk.bean.Teacher;
import com.example.wk.util.CircleTransform;
import com.example.wk.util.StringUtil;
import com.example.wkevolve.act.R;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 
 * 适配器，头像切成圆形
 * 
 */
public class ChengZhangBaseAdapter3New extends BaseAdapter{
	private Context context;
	
	List<Teacher> imageList = null;
	
	private LayoutInflater inflater;
	
	/**
	 * The caller's list is kept as is, not copied, so later changes to it are read by the next
	 * getCount and getView calls; a null list gives zero rows.
	 */
	public ChengZhangBaseAdapter3New(Context context,List<Teacher> strList){
		this.context = context;
		inflater = LayoutInflater.from(context);
		imageList = strList;
	}
	@Override
	public int getCount() {
		return imageList == null ? 0 : imageList.size();
	}

	@Override
	public Object getItem(int position) {
		return imageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// New rows inflate listview_item_teacher and cache its three views in a Holder tag;
		// recycled rows only read the tag.
		if(convertView == null){
			holder = new Holder();
			
			convertView = inflater.inflate(R.layout.listview_item_teacher,null);
			holder.headPhoto = (ImageView)convertView.findViewById(R.id.imageview);
			holder.nameTv = (TextView)convertView.findViewById(R.id.name);
			holder.content = (TextView)convertView.findViewById(R.id.language);
			
			convertView.setTag(holder);
		}else{
			holder = (Holder)convertView.getTag();
		}
		Teacher item = imageList.get(position);
		holder.nameTv.setText(item.getName());
		holder.content.setText(item.getSign());
		// Picasso applies resize before the custom transform, so CircleTransform always works on a
		// 300 by 300 bitmap. icon_loading covers both loading and failure.
		if(!StringUtil.isStringEmpty(item.getGravater())){
			 Picasso.with(context).load(item.getGravater())
            .placeholder(R.drawable.icon_loading)
            .error(R.drawable.icon_loading)
            .resize(300, 300)
            .transform(new CircleTransform())
            .into(holder.headPhoto);
		}else{
			// The default image goes through the same size and transform, so rows with and without
			// an avatar look alike.
			Picasso.with(context).load(R.drawable.icon_loading)
            .resize(300, 300)
            .transform(new CircleTransform())
            .into(holder.headPhoto);
		}
		return convertView;
	}

	class Holder{
		private ImageView headPhoto ;
		private TextView nameTv;
		private TextView content;
	}
}

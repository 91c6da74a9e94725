/*
 * Fills a photo grid with one cell per ImageEntity, each forced to a square of the side given to
 * the constructor. Each cell loads its image through Picasso with a loading placeholder and sets
 * like and message counts. In edit mode the cell gets a grey background and a check mark shown
 * only for chosen entries. Outside edit mode the background is transparent and the mark is hidden.
 * The bottom bar is hidden in both modes.
 */
package com.example.wk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.wk.bean.ImageEntity;
import com.example.wk.util.StringUtil;
import com.example.wkevolve.act.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ClassGridAdapter2New extends BaseAdapter {
	private Context context;
	List<ImageEntity> imageList;
	private LayoutInflater inflater;
	/**
	 * Side length applied to both width and height of every photo cell.
	 */
	private int size;

	public ClassGridAdapter2New(Context context, List<ImageEntity> imageList, int size) {
		this.context = context;
		this.imageList = imageList;

		inflater = LayoutInflater.from(context);
		this.size = size;
	}

	public int getCount() {
		return (imageList == null) ? 0 : imageList.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.picture_grid_item2, null);
			holder.headPhoto = (ImageView) convertView.findViewById(R.id.headPhoto);
			holder.chooceImg = (ImageView) convertView.findViewById(R.id.chooceImg);
			holder.bg = (RelativeLayout) convertView.findViewById(R.id.bg);
			holder.zanTv = (TextView) convertView.findViewById(R.id.zanTv);
			holder.mesTv = (TextView) convertView.findViewById(R.id.mesTv);
			holder.bottom = (RelativeLayout) convertView.findViewById(R.id.bottom);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		ImageEntity entity = imageList.get(position);
		if (!StringUtil.isStringEmpty(entity.getImg())) {
			// Three aspect-ratio branches each apply the same square size and the same load.
			// Example: 1200x600 gives 2.0 > 1.5 (first branch); 600x1300 gives 0.46, then 2.17 >=
			// 2 (second); 800x800 reaches the third. With 0x0 both ratios are NaN, so both tests
			// fail and the third branch runs without an exception.
			double per = (double)entity.getWidth()/(double)entity.getHeight();
			if(per>1.5){
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.headPhoto.getLayoutParams();
				params.width = size;
				params.height = size;
				holder.headPhoto.setLayoutParams(params);
				Picasso.with(context).load(entity.getImg()).placeholder(R.drawable.icon_loading).into(holder.headPhoto);
			}else{
				double per1 = (double)entity.getHeight()/(double)entity.getWidth();
				if(per1>=2){
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.headPhoto.getLayoutParams();
					params.width = size;
			        params.height = size;
					holder.headPhoto.setLayoutParams(params);
					Picasso.with(context).load(entity.getImg()).placeholder(R.drawable.icon_loading).into(holder.headPhoto);
				}else{
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.headPhoto.getLayoutParams();
					params.width = size;
					params.height = size;
					holder.headPhoto.setLayoutParams(params);
					Picasso.with(context).load(entity.getImg()).placeholder(R.drawable.icon_loading).into(holder.headPhoto);
				}
			}
		} else {
			// No image URL: the cell shows only the loading icon, and its size is left as last
			// set.
			Picasso.with(context).load(R.drawable.icon_loading).into(holder.headPhoto);
		}
		// Counts are concatenated with "" to become text; the bar holding them is hidden in both
		// modes.
		holder.zanTv.setText(entity.getZanCount()+"");
		holder.mesTv.setText(entity.getMesCount()+"");
		// Both branches set the bar, the background and the check mark, so a recycled cell never
		// keeps the previous entry's edit state.
		if(entity.isEdit()){
			holder.bottom.setVisibility(View.GONE);
			holder.bg.setBackgroundColor(Color.parseColor("#AAAAAA"));
			if(entity.getIsChoose()){
				holder.chooceImg.setVisibility(View.VISIBLE);
			}else{
				holder.chooceImg.setVisibility(View.GONE);
			}
		}else{
			holder.bottom.setVisibility(View.GONE);
			holder.bg.setBackgroundColor(Color.TRANSPARENT);
			holder.chooceImg.setVisibility(View.GONE);
		}
		return convertView;
	}

	class Holder {
		private ImageView headPhoto;
		private ImageView chooceImg;
		private RelativeLayout bg;
		private RelativeLayout bottom;
		private TextView zanTv;
		private TextView mesTv;
	}
}

/*
 * Shows a grid of image cells, each a square of the given pixel size loaded with Picasso, plus
 * like and comment counts. In edit mode a cell gets a grey background and a check mark when it is
 * chosen. Otherwise the background is transparent and the mark is hidden.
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

public class PictureListAdapter2 extends BaseAdapter {
	
	private Context context;
	List<ImageEntity> imageList;
	private LayoutInflater inflater;
	class Holder{
		private ImageView headPhoto,chooceImg;
		private TextView zanTv,mesTv;
		private RelativeLayout bg,bottom;
	}
	/**
	 * Side length in pixels applied to every image view's width and height.
	 */
	private int size;
	public PictureListAdapter2(Context context,List<ImageEntity> _imageList,int size){
		this.context  = context;
		this.imageList = _imageList;
		inflater = LayoutInflater.from(context);
		this.size = size;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty.
		return imageList==null?0:imageList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position; the entity has to be read from imageList instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if(convertView==null){
			holder = new Holder();
			convertView = inflater.inflate(R.layout.picture_grid_item2, null);
			holder.headPhoto = (ImageView) convertView.findViewById(R.id.headPhoto);
			holder.chooceImg = (ImageView) convertView.findViewById(R.id.chooceImg);
			holder.bg = (RelativeLayout) convertView.findViewById(R.id.bg);
			holder.zanTv = (TextView)convertView.findViewById(R.id.zanTv);
			holder.mesTv = (TextView)convertView.findViewById(R.id.mesTv);
			holder.bottom = (RelativeLayout) convertView.findViewById(R.id.bottom);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		ImageEntity entity = imageList.get(position);
	
		// An empty image string shows only the loading drawable. Otherwise each branch below sizes
		// the image view to size by size and loads the URL with the loading drawable as
		// placeholder.
		if(!StringUtil.isStringEmpty(entity.getImg())){
			
			// Width over height is computed in floating point, so 300 by 100 gives 3.0 and takes
			// this branch. The next test uses integer division: 100 by 250 gives 2 and matches,
			// while 100 by 199 gives 1 and falls through. A zero width with a nonzero height
			// reaches that division and throws ArithmeticException.
			if(((double)entity.getWidth()/entity.getHeight())>1.5){
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.headPhoto.getLayoutParams();
				params.width = size;
				params.height = size;
				holder.headPhoto.setLayoutParams(params);
				Picasso.with(context).load(entity.getImg()).placeholder(R.drawable.icon_loading).into(holder.headPhoto);
			}else if((entity.getHeight()/entity.getWidth())>=2){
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
		}else{
			Picasso.with(context).load(R.drawable.icon_loading).into(holder.headPhoto);
		}
		
		holder.zanTv.setText(entity.getZanCount()+"");
		holder.mesTv.setText(entity.getMesCount()+"");
		
		// The bottom bar is hidden in both modes; edit mode adds the grey backdrop and shows
		// chooceImg only for chosen entries.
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

}

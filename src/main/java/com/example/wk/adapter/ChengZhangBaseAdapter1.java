/*
 * Shows a list of image addresses as rows of pictures. The constructor wraps each string in an
 * ImageEntity, getCount and getItem read that list, and getView inflates or reuses a row and has
 * Picasso load the address into its single ImageView. A row whose address is empty shows the
 * loading drawable instead.
 */
package com.example.wk.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.wk.bean.ImageEntity;
import com.example.wk.util.StringUtil;
import com.example.wkevolve.act.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ChengZhangBaseAdapter1 extends BaseAdapter{
	private Context context;
	
	List<ImageEntity> imageList = null;
	
	private LayoutInflater inflater;
	
	/**
	 * strList must not be null, since the loop walks it directly; its order becomes the row order,
	 * and the copy means later changes to strList do not reach the adapter.
	 */
	public ChengZhangBaseAdapter1(Context context,List<String> strList){
		this.context = context;
		inflater = LayoutInflater.from(context);
		imageList = new ArrayList<ImageEntity>();
		for (String item : strList) {
			ImageEntity ie = new ImageEntity(item);
			imageList.add(ie);
		}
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
		// A null convertView means there is no recycled row, so the layout is inflated once and
		// its ImageView is cached in a Holder stored as the view's tag. A reused row gets the
		// Holder back from the tag and skips findViewById.
		if(convertView == null){
			holder = new Holder();
			
			convertView = inflater.inflate(R.layout.cz_img_base_item4,null);
			holder.headPhoto = (ImageView)convertView.findViewById(R.id.headPhoto);
			
			convertView.setTag(holder);
		}else{
			holder = (Holder)convertView.getTag();
		}
		ImageEntity item = imageList.get(position);
		// icon_loading shows while the image loads and again if the load fails, so a reused row
		// never keeps the previous row's picture.
		if(!StringUtil.isStringEmpty(item.getImg())){
			 Picasso.with(context).load(item.getImg())
	            .placeholder(R.drawable.icon_loading)
	            .error(R.drawable.icon_loading)
	            .into(holder.headPhoto);
		}else{
			// The empty case still goes through Picasso, so this request replaces any load still
			// pending for the reused ImageView.
			Picasso.with(context).load(R.drawable.icon_loading)
            .into(holder.headPhoto);
		}
		return convertView;
	}

	class Holder{
		private ImageView headPhoto ;
	}
}

/*
 * Fills a grid from ImageEntity items owned by the caller. Each cell chooses between an in-memory
 * bitmap, a remote picture fetched by Picasso and the add picture. The third constructor argument
 * is not kept.
 */
package com.example.wk.adapter;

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

import java.util.List;

/**
 * 修改新闻的图片网格：已上传的图片（网址）、新选的图片（位图），空项为“添加图片”
 */
public class ImageGridModifyAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private List<ImageEntity> list;

	public ImageGridModifyAdapter(Context context, List<ImageEntity> list, Object object) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// The count is the caller's list size, so the add entry must be an item of that list for
		// the add cell to appear.
		return list.size();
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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_image_grid2, null);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.image);
		ImageEntity entity = list.get(position);
		// A bitmap takes precedence over a URL, so an entry holding both shows its bitmap.
		if (entity.getBitmap() != null) {
			image.setImageBitmap(entity.getBitmap());
		} else if (!StringUtil.isStringEmpty(entity.getImg())) {
			// A picture that is still downloading or fails to load shows the loading icon, both as
			// placeholder and as error image.
			Picasso.with(context).load(entity.getImg()).placeholder(R.drawable.icon_loading)
					.error(R.drawable.icon_loading).into(image);
		} else {
			// Only an entry with neither a bitmap nor a URL reaches this branch and becomes the
			// add cell.
			image.setImageResource(R.drawable.addpic);
		}
		return convertView;
	}
}

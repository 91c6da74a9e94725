package com.example.wk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.wk.activity.ClassPhotoActivity;
import com.example.wk.activity.LeftAcitivity3;
import com.example.wk.activity.SelfPhotoActivity;
import com.example.wk.bean.AlbumBean;
import com.example.wk.logic.MainLogic;
import com.example.wkevolve.act.R;
import com.squareup.picasso.Picasso;

/**
 * 相册列表适配
 * 
 */

public class SchoolPhotoAdapter extends BaseAdapter {

	/**
	 * 学堂相册 0，个人相册 1，班级相册 2
	 */
	public static final int SCHOOL = 0;
	public static final int SELF = 1;
	public static final int CLASS = 2;

	private LayoutInflater inflater = null;
	private Context context;

	private int type;

	public SchoolPhotoAdapter(Context context, int type) {
		inflater = LayoutInflater.from(context);
		this.type = type;
		this.context = context;
	}

	@Override
	public int getCount() {
		return MainLogic.getIns().getPhotoAlbumList2().size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ItemHolder holder;
		if (convertView == null) {
			holder = new ItemHolder();
			convertView = inflater.inflate(
					R.layout.classphoto_list_item, null);
			holder.image = ((ImageView) convertView.findViewById(R.id.image));
			holder.name = ((TextView) convertView.findViewById(R.id.name));
			holder.image = ((ImageView) convertView.findViewById(R.id.img));
			holder.name = ((TextView) convertView.findViewById(R.id.name));
			holder.author = ((TextView) convertView.findViewById(R.id.count));
			holder.deleteBtn = (TextView) convertView
					.findViewById(R.id.deleteBtn);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		final AlbumBean entity = MainLogic.getIns().getPhotoAlbumList2().get(position);
		holder.name.setText(entity.getName());
		holder.author.setText(entity.getUper());
		if (entity.getPhotos()[0]!=null) {
			Picasso.with(context).load(entity.getPhotos()[0]).placeholder(R.drawable.icon_loading).error(R.drawable.icon_loading).into(holder.image);
		}else{
			Picasso.with(context).load(R.drawable.icon_loading).into(holder.image);
		}

		if (type == SchoolPhotoAdapter.SELF) {
			if (entity.isEdit()) {
				holder.deleteBtn.setVisibility(View.VISIBLE);
				holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SelfPhotoActivity.sendHandlerMessage(
								SelfPhotoActivity.DELETE_ALBUM,
								entity.getId());
					}
				});
			} else {
				holder.deleteBtn.setVisibility(View.GONE);
			}
		}else if(type == SchoolPhotoAdapter.CLASS){
			if (entity.isEdit()) {
				holder.deleteBtn.setVisibility(View.VISIBLE);
				holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ClassPhotoActivity.sendHandlerMessage(ClassPhotoActivity.DELETE_ALBUM, entity.getId());
					}
				});
			}else{
				holder.deleteBtn.setVisibility(View.GONE);
			}
		}else if(type == SchoolPhotoAdapter.SCHOOL) {
			if (entity.isEdit()) {
				holder.deleteBtn.setVisibility(View.VISIBLE);
				holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LeftAcitivity3.sendHandlerMessage(LeftAcitivity3.DELETE_ALBUM, entity.getId());
					}
				});
			} else {
				holder.deleteBtn.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	// 视图容器
	class ItemHolder {
		public ImageView image;
		public TextView name;
		public TextView author;
		public TextView deleteBtn;
	}
}

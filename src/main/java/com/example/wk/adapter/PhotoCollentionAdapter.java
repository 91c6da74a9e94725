/*
 * Lists collected photos grouped by date, each row showing a date and a nested grid of that
 * group's photos. Tapping a photo publishes the grid's list through MainLogic as the big-image
 * set. It then asks PhotoCollentionActivity to open the picture viewer at the tapped index.
 * addList appends more groups and redraws.
 */
package com.example.wk.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.wk.activity.PhotoCollentionActivity;
import com.example.wk.activity.PictureShowActivity3;
import com.example.wk.bean.CollentioAlbumBean;
import com.example.wk.logic.MainLogic;
import com.example.wk.view.BaseGridView;
import com.example.wkevolve.act.R;

import java.util.List;

public class PhotoCollentionAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private List<CollentioAlbumBean> list;

	public PhotoCollentionAdapter(Context context, List<CollentioAlbumBean> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public int getCount() {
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

	class ViewHolder {
		private BaseGridView gridView;
		private TextView tv;
		/**
		 * One grid adapter is created per inflated row and kept when the row is recycled; each
		 * bind passes it the current group's photos through its own addList.
		 */
		private PhotoCollentionGridAdapter adapter;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.classphoto_col_list_item,
					null);
			vh.tv = (TextView) convertView.findViewById(R.id.timeTv);
			vh.gridView = (BaseGridView) convertView
					.findViewById(R.id.gridView);
			vh.adapter = new PhotoCollentionGridAdapter(context);
			vh.gridView.setAdapter(vh.adapter);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		CollentioAlbumBean entity = list.get(position);

		vh.tv.setText(list.get(position).getDateTime());
		vh.adapter.addList(entity.getPhotoList());
		// A final copy so the click listener can reach this row's grid adapter.
		final ViewHolder holder = vh;
		vh.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Here position is the tapped cell within the nested grid, not the row; the viewer
				// gets it as "index" into the list published on this line.
				MainLogic.getIns().setBigImageEntites(holder.adapter.getList());
				Intent intent = new Intent(context, PictureShowActivity3.class);
				intent.putExtra("index", position);
				intent.putExtra("isEdit", false);
				intent.putExtra("isDel", true);
				intent.putExtra("type",1);
				intent.putExtra("isHis", false);
				// The viewer is launched through PhotoCollentionActivity's handler with
				// TO_PICTURE_SHOW rather than started here directly.
				PhotoCollentionActivity.sendHandlerMessage(
						PhotoCollentionActivity.TO_PICTURE_SHOW, intent);
			}
		});
		return convertView;
	}

	/**
	 * Appends to the list given to the constructor, since the field holds that same reference,
	 * then redraws.
	 */
	public void addList(List<CollentioAlbumBean> newList) {
		this.list.addAll(newList);
		this.notifyDataSetChanged();
	}

}

/*
 * Lists cameras with their description, date range and time range, and reports clicks on two
 * per-row buttons through CameraAdapterCallBack with the row position. Which buttons show depends
 * on the "root" integer read from ConfigApp at each bind. A value of 0 shows both, 1 shows only
 * the time button, and any other value, including the default -1, hides both. setAdapterCallBack
 * must be called before either button can be clicked.
 */
package com.example.wk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.wk.bean.Camera;
import com.example.wk.util.ConfigApp;
import com.example.wkevolve.act.R;

import java.util.ArrayList;

/**
 * 摄像头列表 适配器：名称和观看时间；园长和老师可设置时间，园长还可设置观看对象
 */
public class CameraAdapter extends BaseAdapter {

	public interface CameraAdapterCallBack {
		void onTimeSet(int position);

		void onObjectSet(int position);
	}

	private LayoutInflater inflater;
	/**
	 * Starts empty so getCount returns 0 before setArrayList. setArrayList keeps the caller's list
	 * rather than a copy and does not call notifyDataSetChanged.
	 */
	private ArrayList<Camera> arrayList = new ArrayList<Camera>();
	private CameraAdapterCallBack adapterCallBack;

	public CameraAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public ArrayList<Camera> getArrayList() {
		return arrayList;
	}

	public void setArrayList(ArrayList<Camera> arrayList) {
		this.arrayList = arrayList;
	}

	public void setAdapterCallBack(CameraAdapterCallBack adapterCallBack) {
		this.adapterCallBack = adapterCallBack;
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.camera_item, null);
		}
		Camera camera = arrayList.get(position);
		((TextView) convertView.findViewById(R.id.name)).setText(camera.getSca_desc());
		((TextView) convertView.findViewById(R.id.date)).setText(camera.getStart_date() + " ~ " + camera.getEnd_date());
		((TextView) convertView.findViewById(R.id.time)).setText(camera.getStart_time() + " ~ " + camera.getEnd_time());
		View timeSet = convertView.findViewById(R.id.t_timeset);
		View objectSet = convertView.findViewById(R.id.t_object_set);
		int root = ConfigApp.getConfig().getInt("root", -1);
		// INVISIBLE rather than GONE keeps the buttons' space, so rows lay out alike for every
		// role.
		timeSet.setVisibility(root == 0 || root == 1 ? View.VISIBLE : View.INVISIBLE);
		objectSet.setVisibility(root == 0 ? View.VISIBLE : View.INVISIBLE);
		// Listeners are set again on each bind so the captured position belongs to the row now
		// shown in this recycled view.
		timeSet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null adapterCallBack here throws, which is why the setter must come first.
				adapterCallBack.onTimeSet(position);
			}
		});
		objectSet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				adapterCallBack.onObjectSet(position);
			}
		});
		return convertView;
	}
}

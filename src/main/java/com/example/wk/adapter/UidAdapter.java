package com.example.wk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.wk.bean.UserBean;
import com.example.wkevolve.act.R;

import java.util.ArrayList;
import java.util.List;

public class UidAdapter extends BaseAdapter {
	private Context context;
	private List<UserBean> list = new ArrayList<UserBean>();
	private LayoutInflater inflater;

	public UidAdapter(Context context, List<UserBean> user) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		if (user != null) {
			this.list = user;
		}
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Viewholder vh;
		if (convertView == null) {
			vh = new Viewholder();
			convertView = inflater.inflate(R.layout.forget_item, null);
			vh.tvUid = (TextView) convertView.findViewById(R.id.tvUid);
			vh.tvName = (TextView) convertView.findViewById(R.id.tvName);
			vh.tvIdentity = (TextView) convertView.findViewById(R.id.tvIdentity);
			vh.tvSchool = (TextView) convertView.findViewById(R.id.tvSchool);
			convertView.setTag(vh);
		} else {
			vh = (Viewholder) convertView.getTag();
		}
		UserBean entity = list.get(position);
		vh.tvUid.setText("账号  " + entity.getUserId());
		vh.tvName.setText("姓名  "+entity.getName());
		vh.tvSchool.setText("学校  "+entity.getSchoolName());
		vh.tvIdentity.setText("身份  "+entity.getIdentity());
		return convertView;
	}

	class Viewholder {
		private TextView tvUid;
		private TextView tvName;
		private TextView tvSchool;
		private TextView tvIdentity;
	}

}

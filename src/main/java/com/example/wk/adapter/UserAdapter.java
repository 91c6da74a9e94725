/*
 * Lists saved accounts by name and user name, with a delete mark that is shown on all rows or on
 * none. The list is kept by reference, and the setters replace it without notifying the view, so
 * callers must call notifyDataSetChanged afterwards. Each new row stores its child views in a
 * Viewholder tag, and recycled rows reuse that tag.
 */
package com.example.wk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.wk.bean.UserBean;
import com.example.wkevolve.act.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved accounts of SwitchOverActivity; in delete mode each row shows its delete mark.
 */
public class UserAdapter extends BaseAdapter {
	private Context context;
	private List<UserBean> list = new ArrayList<UserBean>();
	private LayoutInflater inflater;
	private boolean delete;

	public UserAdapter(Context context, List<UserBean> user) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		// A null argument keeps the empty list from the field, so getCount returns 0 rather than
		// throwing.
		if (user != null) {
			this.list = user;
		}
	}

	public void setList(List<UserBean> user) {
		this.list = user;
	}

	/**
	 * Replaces the list and sets the delete mode together; the one-argument form leaves the mode
	 * unchanged.
	 */
	public void setList(List<UserBean> user, boolean delete) {
		this.list = user;
		this.delete = delete;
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
			convertView = inflater.inflate(R.layout.user_item, null);
			vh.nameTv = (TextView) convertView.findViewById(R.id.nameTv);
			vh.usernameTv = (TextView) convertView.findViewById(R.id.usernameTv);
			vh.deleteImg = (ImageView) convertView.findViewById(R.id.deleteImg);
			convertView.setTag(vh);
		} else {
			vh = (Viewholder) convertView.getTag();
		}
		UserBean entity = list.get(position);
		vh.nameTv.setText(entity.getName());
		vh.usernameTv.setText(entity.getUsername());
		vh.deleteImg.setVisibility(delete ? View.VISIBLE : View.GONE);
		return convertView;
	}

	class Viewholder {
		private TextView nameTv;
		private TextView usernameTv;
		private ImageView deleteImg;
	}

}

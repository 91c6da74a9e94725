/*
 * Shows the recipient list held in the MainLogic singleton as rows with a name, an avatar and a
 * check box, and turns a tap on a row or on its box into a flip of the item's checked flag
 * followed by CallBack.onSelectItem. The adapter keeps no copy of the rows: the count, the items
 * and each bound row are read afresh from getBuMengsList. The list must therefore be changed
 * there, and the adapter notified, for a change to show.
 */
package com.example.wk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.wk.bean.BuMengstfItem;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.RoundedTransformation;
import com.example.wk.util.StringUtil;
import com.example.wkevolve.act.R;
import com.squareup.picasso.Picasso;

/**
 * OA写通知 收件人多选适配器，行来自 MainLogic.getIns().getBuMengsList()
 */
public class AddOADialogListAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;
	private Context context;
	/**
	 * Receives the row position after each toggle; it must be non-null by the time a box is
	 * clicked.
	 */
	CallBack back;

	public AddOADialogListAdapter(Context context, CallBack back) {
		this.back = back;
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		return MainLogic.getIns().getBuMengsList().getBuMengstfItems().size();
	}

	@Override
	public Object getItem(int position) {
		return MainLogic.getIns().getBuMengsList().getBuMengstfItems().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.studentdialoglist_item, null);
		}
		final BuMengstfItem item = MainLogic.getIns().getBuMengsList().getBuMengstfItems().get(position);
		((TextView) convertView.findViewById(R.id.name)).setText(item.getUsr_name());
		final CheckBox next = (CheckBox) convertView.findViewById(R.id.next);
		// The box is set from the model on every bind, because a recycled row still carries the
		// previous row's state.
		next.setChecked(item.isChecked());
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips the model flag itself rather than reading the box, so item and box stay
				// paired as long as each bind resets the box from the item.
				item.setChecked(!item.isChecked());
				back.onSelectItem(position);
			}
		});
		ImageView image = (ImageView) convertView.findViewById(R.id.image);
		// An empty avatar shows the loading icon directly, without starting a Picasso request.
		if (!StringUtil.isStringEmpty(item.getUsr_avatar())) {
			Picasso.with(context).load(item.getUsr_avatar()).placeholder(R.drawable.icon_loading)
					.error(R.drawable.icon_loading).resize(200, 200).transform(new RoundedTransformation(20, 0))
					.into(image);
		} else {
			image.setImageResource(R.drawable.icon_loading);
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Routes a tap anywhere on the row through the box, so the box toggles and the
				// same listener flips the item and calls back.
				next.performClick();
			}
		});
		return convertView;
	}

	public interface CallBack {
		public void onSelectItem(int position);
	}
}

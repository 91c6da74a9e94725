/*
 * Shows MainLogic's shared student array as a multi-select list, with an avatar, a name and a
 * checkbox on each row. Tapping the checkbox or anywhere on the row flips that student's checked
 * flag in the shared array and then reports the position to the CallBack. Avatar loading can be
 * switched off with setLoadBitmap. Views are cached in a holder stored as each row's tag.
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

import com.example.wk.logic.MainLogic;
import com.example.wk.util.RoundedTransformation;
import com.example.wk.util.StringUtil;
import com.example.wkevolve.act.R;
import com.squareup.picasso.Picasso;

/**
 * 多选框适配器
 * 
 */

public class StudentDialogListAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;
	private Context context;
	/**
	 * When false, getView leaves the image view untouched and starts no Picasso request.
	 */
	private boolean isLoadBitmap = true;
	CallBack back;

	public StudentDialogListAdapter(Context context, CallBack back) {
		this.back = back;
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		return MainLogic.getIns().getStudent().length;
	}

	@Override
	public Object getItem(int position) {
		return MainLogic.getIns().getStudent()[position];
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
			convertView = inflater.inflate(R.layout.studentdialoglist_item, null);
			holder.image = ((ImageView) convertView.findViewById(R.id.image));
			holder.name = ((TextView) convertView.findViewById(R.id.name));
			holder.next = ((CheckBox) convertView.findViewById(R.id.next));
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		holder.name.setText(MainLogic.getIns().getStudent()[position].getName());
		// The box is synced from the bean before the listener is set; setChecked does not call an
		// OnClickListener, so no toggle runs here.
		holder.next.setChecked(MainLogic.getIns().getStudent()[position].isChecked());
		// A click toggles the checkbox itself, and this listener mirrors the same flip into the
		// bean. Because both start from the same state, they stay in step.
		holder.next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainLogic.getIns().getStudent()[position]
						.setChecked(!MainLogic.getIns().getStudent()[position].isChecked());
				// The callback runs after the flag flips, so the receiver sees the new checked
				// state.
				back.onSelectItem(position);
			}
		});
		if (isLoadBitmap) {
			if (!StringUtil.isStringEmpty(MainLogic.getIns().getStudent()[position].getGravatar())) {
				// Avatars are resized to 200 by 200 and passed through the rounded transformation;
				// the loading drawable is used as placeholder and error image.
				Picasso.with(context).load(MainLogic.getIns().getStudent()[position].getGravatar())
						.placeholder(R.drawable.icon_loading).error(R.drawable.icon_loading).resize(200, 200)
						.transform(new RoundedTransformation(20, 0)).into(holder.image);
			} else {
				Picasso.with(context).load(R.drawable.icon_loading).resize(200, 200)
						.transform(new RoundedTransformation(20, 0)).into(holder.image);
			}
		}
		// A row tap goes to performClick on the checkbox, so row taps and box taps run the same
		// toggle and the same callback, once each.
		final CheckBox c = holder.next;
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				c.performClick();
			}
		});
		return convertView;
	}

	/**
	 * Takes effect on the next bind, so calling it before the list is shown, or before
	 * notifyDataSetChanged, applies it to every row.
	 */
	public void setLoadBitmap(boolean isLoadBitmap) {
		this.isLoadBitmap = isLoadBitmap;
	}

	public final class ItemHolder {
		public ImageView image;
		public TextView name;
		public CheckBox next;
	}

	/**
	 * Receives the position whose checked flag has just been flipped.
	 */
	public interface CallBack {
		public void onSelectItem(int position);
	}
}

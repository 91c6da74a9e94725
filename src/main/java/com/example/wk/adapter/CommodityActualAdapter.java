/*
 * Shows the shop's goods from the MainLogic actual list through a static bind method that
 * CommodityVirtualAdapter also calls, so both lists share one row layout and one holder type. bind
 * fills in the name, the price with the rmb string in front, an optional expiry line and the
 * picture.
 */
package com.example.wk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.wk.bean.CommodityBean;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.StringUtil;
import com.example.wkevolve.act.R;
import com.squareup.picasso.Picasso;

/** The shop's goods (MainLogic's actual list): picture, name and price. */
public class CommodityActualAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;

	public CommodityActualAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return MainLogic.getIns().getActualList().size();
	}

	@Override
	public Object getItem(int position) {
		return MainLogic.getIns().getActualList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// bind does the inflation and recycling for this adapter and for the gifts one.
		return bind(context, inflater, convertView, (CommodityBean) getItem(position));
	}

	/** Fills a commodity_item row, for the goods and the gifts alike. */
	static View bind(Context context, LayoutInflater inflater, View convertView, CommodityBean cb) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.commodity_item, null);
			vh.img = (ImageView) convertView.findViewById(R.id.img);
			vh.name = (TextView) convertView.findViewById(R.id.name);
			vh.price = (TextView) convertView.findViewById(R.id.price);
			vh.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(vh);
		} else {
			// The tag is cast to ViewHolder, so a recycled row must have been made by bind.
			vh = (ViewHolder) convertView.getTag();
		}
		vh.name.setText(cb.getName());
		vh.price.setText(context.getString(R.string.rmb) + cb.getPrice());
		// An empty expiry sets blank text, so a recycled row does not keep the previous item's
		// date.
		vh.time.setText(StringUtil.isStringEmpty(cb.getExpireTime()) ? "" : "有效期至：" + cb.getExpireTime());
		// An empty image string becomes null; Picasso makes no request for a null path and shows
		// the placeholder.
		Picasso.with(context).load(StringUtil.isStringEmpty(cb.getShowImg()) ? null : cb.getShowImg())
				.placeholder(R.drawable.icon_loading).error(R.drawable.icon_loading).into(vh.img);
		return convertView;
	}

	static class ViewHolder {
		ImageView img;
		TextView name;
		TextView price;
		TextView time;
	}
}

/*
 * Shows a caller-supplied list of cart beans as read-only rows with a picture, a name, a price and
 * an "xN" count. The price is prefixed with the currency string resource. No listeners are
 * attached, so nothing in the list can be changed here. Row views are cached in a holder stored as
 * each row's tag.
 */
package com.example.wk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.wk.bean.ShopCartBean;
import com.example.wk.util.StringUtil;
import com.example.wkevolve.act.R;
import com.squareup.picasso.Picasso;

import java.util.List;

/** The products of an order being checked out, or of an order: picture, name, price and count. */
public class ShopCartCheckAdapter extends BaseAdapter {
	private Context context;
	private List<ShopCartBean> list;
	private LayoutInflater inflater;

	public ShopCartCheckAdapter(Context context, List<ShopCartBean> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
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
		ViewHolder vh;
		// On first use a row is inflated and its four views are cached in the tag; reused rows
		// read them back.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.shopcart_check_item, null);
			vh.img = (ImageView) convertView.findViewById(R.id.img);
			vh.name = (TextView) convertView.findViewById(R.id.name);
			vh.price = (TextView) convertView.findViewById(R.id.price);
			vh.count = (TextView) convertView.findViewById(R.id.count);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		ShopCartBean scb = list.get(position);
		vh.name.setText(scb.getName());
		// The price is prefixed with the currency symbol string, so a price of 25.5 shows as that
		// symbol followed by 25.5.
		vh.price.setText(context.getString(R.string.rmb) + scb.getPrice());
		// A count of 2 shows as "x2".
		vh.count.setText("x" + scb.getCount());
		// An empty image path becomes null, so the placeholder shows without a request for an
		// empty string.
		Picasso.with(context).load(StringUtil.isStringEmpty(scb.getShowImg()) ? null : scb.getShowImg())
				.placeholder(R.drawable.icon_loading).error(R.drawable.icon_loading).into(vh.img);
		return convertView;
	}

	class ViewHolder {
		ImageView img;
		TextView name;
		TextView price;
		TextView count;
	}
}

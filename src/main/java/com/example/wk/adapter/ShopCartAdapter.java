/*
 * Backs the shopping cart list with a caller-owned list of cart beans. Ticking a row, changing its
 * count or deleting it updates the bean and calls onChange. onChange redraws the list and reports
 * the ticked rows' total price, total quantity and all-ticked state to the Callback. Count changes
 * are saved and deletes are removed through the bean's own save and delete. setIsEdit switches
 * rows between a plain "xN" count and the minus, plus and delete controls.
 */
package com.example.wk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.wk.bean.ShopCartBean;
import com.example.wk.util.StringUtil;
import com.example.wkevolve.act.R;
import com.squareup.picasso.Picasso;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * The cart's rows: a tick box, picture, name, price and count. In edit mode a row's count can be
 * changed and the row deleted; both are kept in the local cart table. Every change reports the sum
 * of the ticked rows to the callback.
 */
public class ShopCartAdapter extends BaseAdapter {

	/**
	 * Receives the ticked rows' price total, the summed quantities of those rows, and whether
	 * every row is ticked.
	 */
	public interface Callback {
		void onGetSum(double price, int sum, boolean isCheckAll);
	}

	private Context context;
	private List<ShopCartBean> list;
	private Callback callback;
	private boolean isEdit;
	private LayoutInflater inflater;

	public ShopCartAdapter(Context context, List<ShopCartBean> list, Callback callback) {
		this.context = context;
		this.list = list;
		this.callback = callback;
		inflater = LayoutInflater.from(context);
	}

	public void setIsEdit(boolean isEdit) {
		this.isEdit = isEdit;
		notifyDataSetChanged();
	}

	/**
	 * Ticks every row, then runs onChange so the totals and the all-ticked flag are reported
	 * straight away.
	 */
	public void checkAll() {
		for (ShopCartBean scb : list) {
			scb.setChoose(true);
		}
		onChange();
	}

	/**
	 * Builds a new list of the ticked rows in cart order; an empty list means nothing is ticked.
	 */
	public List<ShopCartBean> getChooseList() {
		List<ShopCartBean> choose = new ArrayList<ShopCartBean>();
		for (ShopCartBean scb : list) {
			if (scb.isChoose()) {
				choose.add(scb);
			}
		}
		return choose;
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
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.shopcart_list_item, null);
			vh.box = (ImageView) convertView.findViewById(R.id.box);
			vh.img = (ImageView) convertView.findViewById(R.id.img);
			vh.name = (TextView) convertView.findViewById(R.id.name);
			vh.price = (TextView) convertView.findViewById(R.id.price);
			vh.count = (TextView) convertView.findViewById(R.id.count);
			vh.editRel = (LinearLayout) convertView.findViewById(R.id.editRel);
			vh.minus = (TextView) convertView.findViewById(R.id.minus);
			vh.plus = (TextView) convertView.findViewById(R.id.plus);
			vh.delete = (TextView) convertView.findViewById(R.id.delete);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		final ShopCartBean scb = list.get(position);
		vh.box.setImageResource(scb.isChoose() ? R.drawable.ico_yes : R.drawable.ico_no);
		vh.name.setText(scb.getName());
		vh.price.setText(context.getString(R.string.rmb) + scb.getPrice());
		// Edit mode shows the bare number between the steppers; otherwise a count of 3 shows as
		// "x3".
		vh.count.setText(isEdit ? String.valueOf(scb.getCount()) : "x" + scb.getCount());
		vh.editRel.setVisibility(isEdit ? View.VISIBLE : View.GONE);
		// An empty image path is passed as null, so no request is made for an empty string and the
		// placeholder shows instead.
		Picasso.with(context).load(StringUtil.isStringEmpty(scb.getShowImg()) ? null : scb.getShowImg())
				.placeholder(R.drawable.icon_loading).error(R.drawable.icon_loading).into(vh.img);
		// Listeners are attached again on every bind, so a reused row acts on the bean captured in
		// this call.
		vh.box.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scb.setChoose(!scb.isChoose());
				onChange();
			}
		});
		vh.minus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Minus stops at 1. At a count of 1 a tap does nothing: there is no save and no
				// callback.
				if (scb.getCount() > 1) {
					scb.setCount(scb.getCount() - 1);
					scb.save();
					onChange();
				}
			}
		});
		vh.plus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each step is saved at once, so the stored cart matches what is shown.
				scb.setCount(scb.getCount() + 1);
				scb.save();
				onChange();
			}
		});
		vh.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The stored record is deleted and then removed from the in-memory list, so
				// getCount and the totals both drop the row.
				scb.delete();
				list.remove(scb);
				onChange();
			}
		});
		return convertView;
	}

	/**
	 * Runs after every change: it redraws, then recomputes the totals over the whole list.
	 */
	private void onChange() {
		notifyDataSetChanged();
		BigDecimal p = new BigDecimal("0.0");
		int sum = 0;
		// Starts true, and any unticked row clears it. An empty cart therefore reports a price of
		// 0, a quantity of 0 and true.
		boolean isCheckAll = true;
		for (ShopCartBean scb : list) {
			if (scb.isChoose()) {
				// Price and count are turned into decimals through strings, so price 0.1 with
				// count 3 adds exactly 0.3 rather than the double product 0.30000000000000004.
				p = p.add(new BigDecimal(scb.getPrice() + "").multiply(new BigDecimal(scb.getCount() + "")));
				sum = sum + scb.getCount();
			} else {
				isCheckAll = false;
			}
		}
		callback.onGetSum(p.doubleValue(), sum, isCheckAll);
	}

	class ViewHolder {
		ImageView box;
		ImageView img;
		TextView name;
		TextView price;
		TextView count;
		LinearLayout editRel;
		TextView minus;
		TextView plus;
		TextView delete;
	}
}

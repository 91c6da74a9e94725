/*
 * Lists the gifts from the MainLogic virtual list, handing each row to CommodityActualAdapter.bind
 * so gifts and goods look alike. The count and the items are read from the singleton on every
 * call, so the adapter holds no data of its own.
 */
package com.example.wk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.example.wk.bean.CommodityBean;
import com.example.wk.logic.MainLogic;

/** The shop's gifts (MainLogic's virtual list), in the same rows as the goods. */
public class CommodityVirtualAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;

	public CommodityVirtualAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return MainLogic.getIns().getVirtualList().size();
	}

	@Override
	public Object getItem(int position) {
		return MainLogic.getIns().getVirtualList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows recycled here were made by the same bind, so their tag is the ViewHolder that bind
		// expects.
		return CommodityActualAdapter.bind(context, inflater, convertView, (CommodityBean) getItem(position));
	}
}

/*
 * Lists orders from the caller's list and caches the four text views of each row in a ViewHolder.
 * The status text, product line and total are derived from each OrderBean while binding.
 */
package com.example.wk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.wk.bean.OrderBean;
import com.example.wkevolve.act.R;

import java.util.List;

/** My orders: number, state, time, first product and the sum. */
public class OrderAdapter extends BaseAdapter {
	/**
	 * Labels indexed by the order's status value: 0 is 等待付款, 1 is 已完成, 2 is 已取消.
	 */
	private static final String[] STATUS = { "等待付款", "已完成", "已取消" };
	private Context context;
	private List<OrderBean> list;
	private LayoutInflater inflater;

	public OrderAdapter(Context context, List<OrderBean> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The caller's list is used directly, so it must not be null, and its changes show after
		// notifyDataSetChanged.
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
			convertView = inflater.inflate(R.layout.order_item, null);
			vh.tradeNo = (TextView) convertView.findViewById(R.id.tradeNo);
			vh.status = (TextView) convertView.findViewById(R.id.status);
			vh.name = (TextView) convertView.findViewById(R.id.name);
			vh.price = (TextView) convertView.findViewById(R.id.price);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		OrderBean ob = list.get(position);
		vh.tradeNo.setText("订单号：" + ob.getOrderNo());
		// A status outside 0 to 2, such as 3 or -1, shows empty text instead of indexing past the
		// array.
		vh.status.setText(ob.getStatus() >= 0 && ob.getStatus() < STATUS.length ? STATUS[ob.getStatus()] : "");
		// Only the first product's name is shown, followed by 等 when there are more, so products A
		// and B show A等. An empty product list shows nothing, and getList must not return null.
		vh.name.setText(ob.getList().isEmpty() ? "" : ob.getList().get(0).getName()
				+ (ob.getList().size() > 1 ? "等" : ""));
		// The total is 合计： plus the rmb string resource plus the price as returned, so for example
		// a price of 20 follows that symbol directly.
		vh.price.setText("合计：" + context.getString(R.string.rmb) + ob.getPrice());
		return convertView;
	}

	class ViewHolder {
		TextView tradeNo;
		TextView status;
		TextView name;
		TextView price;
	}
}

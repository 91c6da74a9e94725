/*
 * Renders growth-record terms as grid cells. Each cell holds a "year + term" label, a marker shown
 * when is_now is 0, and a background that alternates by position. The term list comes from the
 * caller and is read directly on each bind. Cell width is set from the window width when a cell is
 * first inflated.
 */
package com.example.wk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.wk.application.AppApplication;
import com.example.wk.bean.ChengZhangTermBean;
import com.example.wkevolve.act.R;

import java.util.List;

/**
 * 成长档案页面期数适配器
 */
public class F1s17GrowthGridAdapter extends BaseAdapter{

	private Context context;
	private List<ChengZhangTermBean> list;
	private LayoutInflater inflater;
	
	/**
	 * 构造方法
	 * @param context
	 */
	public F1s17GrowthGridAdapter(Context context, List<ChengZhangTermBean> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return list!=null?list.size():0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, so callers must read items from the list they passed
		// in.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			
			convertView = inflater.inflate(R.layout.f1s17growth_grid_item, null);
			
			vh.nameTv = (TextView) convertView.findViewById(R.id.nameTv);
			vh.rightRel = (RelativeLayout) convertView.findViewById(R.id.rightRel);
			vh.bg = (ImageView) convertView.findViewById(R.id.bg);
			vh.rel = (RelativeLayout) convertView.findViewById(R.id.rel);
			
			//设置控件宽度
			int width = AppApplication.getIns().getWindowWidth();
			// The width is set only when a cell is inflated, and recycled cells keep it. For
			// example, 1080 / 2.2 = 490.9, which the int cast truncates to 490. The cast requires
			// rel to be a child of a RelativeLayout.
			RelativeLayout.LayoutParams	params = (RelativeLayout.LayoutParams) vh.rel.getLayoutParams();
			params.width = (int)(width/2.2);
			vh.rel.setLayoutParams(params);

			convertView.setTag(vh);
			
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		
		ChengZhangTermBean cztb = list.get(position);
		//赋值期数
		vh.nameTv.setText(String.valueOf(cztb.year)+cztb.term_content);
		//是否显示“最新期数”
		if (cztb.is_now == 0) {
			vh.rightRel.setVisibility(View.VISIBLE);
		}else{
			vh.rightRel.setVisibility(View.GONE);
		}
		//设置背景
		if (position%2 == 0) {
			vh.bg.setBackgroundResource(R.drawable.bg_a);
		}else{
			vh.bg.setBackgroundResource(R.drawable.bg_b);
		}
		
		return convertView;
	}

	/**
	 * 控件容器
	 */
	class ViewHolder{
		private TextView nameTv;
		private RelativeLayout rightRel;
		private ImageView bg;
		private RelativeLayout rel;
	}
}

/*
 * Builds the home grid menu for one of three roles and draws each entry as an icon, a label and an
 * optional red dot. The constructor reads the integer "root" from ConfigApp once, and initAdapter
 * fills the item list from the matching switch case. The menu set therefore stays fixed for the
 * adapter's lifetime, and a different role needs a new adapter. getView recycles cells through
 * ItemHolder, binds each F1sGridMenuBean's drawable, name and dot flag, and sizes the label area
 * from the window width.
 */
package com.example.wk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.wk.application.AppApplication;
import com.example.wk.bean.menubean.F1sGridMenuBean;
import com.example.wk.util.ConfigApp;
import com.example.wkevolve.act.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页宫格菜单适配器
 */
public class F1a17GridMenuAdapter extends BaseAdapter{

	/**
	 * Created in the constructor and used only by getView to inflate new cells.
	 */
	private LayoutInflater inflater = null;
	private Context context;//上下文
	/**
	 * Assigned once at the end of initAdapter, so it is never null after construction, though it
	 * can be empty.
	 */
	private List<F1sGridMenuBean> list;//item数据
	
	/**
	 * adapter构造方法
	 * @param context
	 */
	public F1a17GridMenuAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		// initAdapter runs last because every case calls context.getString, which needs the
		// context field to be set first.
		initAdapter();
	}
	
	/**
	 * 初始化adapter数据
	 */
	private void initAdapter(){
		//菜单数据
		List<F1sGridMenuBean> blist = new ArrayList<F1sGridMenuBean>();
		
		//读取配置，找到角色
		switch (ConfigApp.getConfig().getInt("root", -1)) {
		// Role 0 creates twelve beans labelled from f1h17menu0 to f1h17menu11, each with its own
		// drawable.
		case 0://家长
			F1sGridMenuBean fbh0 = new F1sGridMenuBean(context.getString(R.string.f1h17menu0), null, R.drawable.ico_cd, null, false);
			F1sGridMenuBean fbh1 = new F1sGridMenuBean(context.getString(R.string.f1h17menu1), null, R.drawable.ico_jh, null, false);
			F1sGridMenuBean fbh2 = new F1sGridMenuBean(context.getString(R.string.f1h17menu2), null, R.drawable.ico_bjq17, null, false);
			F1sGridMenuBean fbh3 = new F1sGridMenuBean(context.getString(R.string.f1h17menu3), null, R.drawable.nap_mes, null, false);
			F1sGridMenuBean fbh4 = new F1sGridMenuBean(context.getString(R.string.f1h17menu4), null, R.drawable.ico_tel17, null, false);
			F1sGridMenuBean fbh5 = new F1sGridMenuBean(context.getString(R.string.f1h17menu5), null, R.drawable.ico_kaoqin, null, false);
			F1sGridMenuBean fbh6 = new F1sGridMenuBean(context.getString(R.string.f1h17menu6), null, R.drawable.ico_kaoqin2, null, false);
			F1sGridMenuBean fbh7 = new F1sGridMenuBean(context.getString(R.string.f1h17menu7), null, R.drawable.ico_tz, null, false);
			F1sGridMenuBean fbh8 = new F1sGridMenuBean(context.getString(R.string.f1h17menu8), null, R.drawable.nap_intro, null, false);
			F1sGridMenuBean fbh9 = new F1sGridMenuBean(context.getString(R.string.f1h17menu9), null, R.drawable.nap_news, null, false);
			F1sGridMenuBean fbh10 = new F1sGridMenuBean(context.getString(R.string.f1h17menu10), null, R.drawable.nap_notice, null, false);
			F1sGridMenuBean fbh11 = new F1sGridMenuBean(context.getString(R.string.f1h17menu11), null, R.drawable.nap_photo, null, false);
			
			// The order of the add calls sets the grid order, not the order of creation. fbh3 is
			// created fourth but added last, so the cells read 0, 1, 2, 4 … 11, 3.
			blist.add(fbh0);
			blist.add(fbh1);
			blist.add(fbh2);
			blist.add(fbh4);
			blist.add(fbh5);
			blist.add(fbh6);
			blist.add(fbh7);
			blist.add(fbh8);
			blist.add(fbh9);
			blist.add(fbh10);
			blist.add(fbh11);
			blist.add(fbh3);
			
			break;
		// Role 1 follows the same pattern: fbt3 is added after fbt11 and so fills the twelfth
		// cell.
		case 1://老师
			F1sGridMenuBean fbt0 = new F1sGridMenuBean(context.getString(R.string.f1t17menu0), null, R.drawable.ico_kaoqin, null, false);
			F1sGridMenuBean fbt1 = new F1sGridMenuBean(context.getString(R.string.f1t17menu1), null, R.drawable.ico_oa17, null, false);
			F1sGridMenuBean fbt2 = new F1sGridMenuBean(context.getString(R.string.f1t17menu2), null, R.drawable.ico_tel17, null, false);
			F1sGridMenuBean fbt3 = new F1sGridMenuBean(context.getString(R.string.f1t17menu3), null, R.drawable.nap_replace, null, false);
			F1sGridMenuBean fbt4 = new F1sGridMenuBean(context.getString(R.string.f1t17menu4), null, R.drawable.ico_cd, null, false);
			F1sGridMenuBean fbt5 = new F1sGridMenuBean(context.getString(R.string.f1t17menu5), null, R.drawable.ico_qj, null, false);
			F1sGridMenuBean fbt6 = new F1sGridMenuBean(context.getString(R.string.f1t17menu6), null, R.drawable.ico_jh, null, false);
			F1sGridMenuBean fbt7 = new F1sGridMenuBean(context.getString(R.string.f1t17menu7), null, R.drawable.ico_bjq17, null, false);
			F1sGridMenuBean fbt8 = new F1sGridMenuBean(context.getString(R.string.f1t17menu8), null, R.drawable.nap_intro, null, false);
			F1sGridMenuBean fbt9 = new F1sGridMenuBean(context.getString(R.string.f1t17menu9), null, R.drawable.nap_news, null, false);
			F1sGridMenuBean fbt10 = new F1sGridMenuBean(context.getString(R.string.f1t17menu10), null, R.drawable.nap_notice, null, false);
			F1sGridMenuBean fbt11 = new F1sGridMenuBean(context.getString(R.string.f1t17menu11), null, R.drawable.nap_photo, null, false);

			blist.add(fbt0);
			blist.add(fbt1);
			blist.add(fbt2);
			blist.add(fbt4);
			blist.add(fbt5);
			blist.add(fbt6);
			blist.add(fbt7);
			blist.add(fbt8);
			blist.add(fbt9);
			blist.add(fbt10);
			blist.add(fbt11);
			blist.add(fbt3);
			
			break;
		// Role 2 adds all twelve beans in the order they were created.
		case 2://园长
			F1sGridMenuBean fbs0 = new F1sGridMenuBean(context.getString(R.string.f1s17menu0), null, R.drawable.ico_sx, null, false);
			F1sGridMenuBean fbs1 = new F1sGridMenuBean(context.getString(R.string.f1s17menu1), null, R.drawable.ico_cd, null, false);
			F1sGridMenuBean fbs2 = new F1sGridMenuBean(context.getString(R.string.f1s17menu2), null, R.drawable.ico_jh, null, false);
			F1sGridMenuBean fbs3 = new F1sGridMenuBean(context.getString(R.string.f1s17menu3), null, R.drawable.ico_qj, null, false);
			F1sGridMenuBean fbs4 = new F1sGridMenuBean(context.getString(R.string.f1s17menu4), null, R.drawable.ico_bjq17, null, false);
			F1sGridMenuBean fbs5 = new F1sGridMenuBean(context.getString(R.string.f1s17menu5), null, R.drawable.nap_intro, null, false);
			F1sGridMenuBean fbs6 = new F1sGridMenuBean(context.getString(R.string.f1s17menu6), null, R.drawable.nap_news, null, false);
			F1sGridMenuBean fbs7 = new F1sGridMenuBean(context.getString(R.string.f1s17menu7), null, R.drawable.nap_notice, null, false);
			F1sGridMenuBean fbs8 = new F1sGridMenuBean(context.getString(R.string.f1s17menu8), null, R.drawable.nap_photo, null, false);
			F1sGridMenuBean fbs9 = new F1sGridMenuBean(context.getString(R.string.f1s17menu9), null, R.drawable.nap_mes, null, false);
			F1sGridMenuBean fbs10 = new F1sGridMenuBean(context.getString(R.string.f1s17menu10), null, R.drawable.nap_code, null, false);
			F1sGridMenuBean fbs11 = new F1sGridMenuBean(context.getString(R.string.f1s17menu11), null, R.drawable.nap_replace, null, false);
			
			blist.add(fbs0);
			blist.add(fbs1);
			blist.add(fbs2);
			blist.add(fbs3);
			blist.add(fbs4);
			blist.add(fbs5);
			blist.add(fbs6);
			blist.add(fbs7);
			blist.add(fbs8);
			blist.add(fbs9);
			blist.add(fbs10);
			blist.add(fbs11);
			
			break;

		// Any other root value leaves blist empty, including the -1 returned when the key is
		// absent. getCount then returns 0 and the grid shows no cells.
		default:
			break;
		}
		
		list = blist;
	}
	
	@Override
	public int getCount() {
		return list!=null?list.size():0;
	}

	@Override
	public Object getItem(int position) {
		// Valid only for positions 0 to getCount()-1; with an empty list any position throws.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id and stays stable because the list never changes after
		// construction.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder h = null;
		
		// A new cell is inflated and its children are looked up once. The holder is stored as the
		// tag, so recycled cells skip findViewById.
		if (convertView == null) {
			h = new ItemHolder();
			
			// The cast below requires nameRel to sit directly inside a RelativeLayout in
			// f1s17_grid_item1, or getView throws a ClassCastException.
			convertView = inflater.inflate(R.layout.f1s17_grid_item1, null);
			
			h.name = (TextView) convertView.findViewById(R.id.name);
			h.icon = (ImageView) convertView.findViewById(R.id.icon);
			h.rel = (RelativeLayout) convertView.findViewById(R.id.rel);
			h.dot = (ImageView) convertView.findViewById(R.id.dot);
			h.nameRel = (LinearLayout) convertView.findViewById(R.id.nameRel);
			
			convertView.setTag(h);
		}else{
			h = (ItemHolder) convertView.getTag();
		}
		
		//赋值
		F1sGridMenuBean entity = list.get(position);
		h.icon.setImageResource(entity.getRes());
		h.name.setText(entity.getName());
		
		//设置名称区域宽度
		int width = AppApplication.getIns().getWindowWidth();
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) h.nameRel.getLayoutParams();
		// Sets the label area to one fifth of the window width, for example 1080 px / 5 = 216 px.
		// It is recomputed on every bind.
		params.width = width/5;
		h.nameRel.setLayoutParams(params);
		
		//是否显示“红点”
		if (entity.isShowDot()) {
			h.dot.setVisibility(View.VISIBLE);
		}else{
			h.dot.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	/**
	 * item中包含的控件
	 */
	private final class ItemHolder {
		ImageView icon;
		TextView name;
		RelativeLayout rel;
		LinearLayout nameRel;
		ImageView dot;
	}
}

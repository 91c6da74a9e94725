/*
 * Renders online-class resources as grid cells, each with a title and a thumbnail. The thumbnail
 * is chosen from cfe_type. PPT files show a fixed drawable, MP4 files show their cover photo with
 * the second image visible, and every other type shows the loading drawable. The caller's list is
 * stored directly and the holder caches views across recycled cells.
 */
package com.example.wk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.wk.bean.OnlineKeTangBean;
import com.example.wk.util.StringUtil;
import com.example.wkevolve.act.R;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Grid adapter over OnlineKeTangBean items; each cell's picture depends on the item's file type.
 */
public class F1s17OnlineketangGridAdapter extends BaseAdapter{

	private Context context;//上下文
	private List<OnlineKeTangBean> list;//在线课堂数据
	private LayoutInflater inflater;
	
	/**
	 * Stores the caller's list reference without copying, so getCount and getView read it as it is
	 * at bind time.
	 */
	public F1s17OnlineketangGridAdapter(Context context, List<OnlineKeTangBean> list) {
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
		// Valid only for positions below getCount(); a null list makes this throw.
		return list.get(position);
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
			
			convertView = inflater.inflate(R.layout.f1s17onlineketanggrid_item, null);
			
			//点赞数
			vh.weiketangZanTv1 = (TextView) convertView.findViewById(R.id.weiketangZanTv1);
			//评论数
			vh.weiketangPinlunTv1 = (TextView) convertView.findViewById(R.id.weiketangPinlunTv1);
			vh.weiketangImg1 = (ImageView) convertView.findViewById(R.id.weiketangImg1);
			// The second image is found under id img2 and is shown only for mp4 items.
			vh.weiketangImg2 = (ImageView) convertView.findViewById(R.id.img2);
			//控件标题
			vh.nameTv = (TextView) convertView.findViewById(R.id.nameTv);
			
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		
		// Because the literal comes first in each equals call, a null cfe_type matches no branch
		// and falls through to the final else.
		OnlineKeTangBean olktb = list.get(position);
		//控件标题赋值
		vh.nameTv.setText(olktb.cfe_name);
		//图片赋值
		if ("ppt".equals(olktb.cfe_type) || "pptx".equals(olktb.cfe_type)) {
			//ppt类型
			vh.weiketangImg2.setVisibility(View.GONE);
			// ppt and pptx share one fixed drawable loaded through Picasso, with the loading
			// drawable as placeholder and error image.
			Picasso.with(context).load(R.drawable.ppt).placeholder(R.drawable.icon_loading).error(R.drawable.icon_loading).into(vh.weiketangImg1);
		} else if ("mp4".equals(olktb.cfe_type)) {
			//视频类型
			if (!StringUtil.isStringEmpty(olktb.cfe_photo)) {
				// The mp4 branch shows img2 in both cases; only the cover source differs. A
				// non-empty cfe_photo is loaded from its path, and an empty one gets the loading
				// drawable.
				vh.weiketangImg2.setVisibility(View.VISIBLE);
				Picasso.with(context).load(olktb.cfe_photo).placeholder(R.drawable.icon_loading).error(R.drawable.icon_loading).into(vh.weiketangImg1);
			}else{
				vh.weiketangImg2.setVisibility(View.VISIBLE);
				Picasso.with(context).load(R.drawable.icon_loading).into(vh.weiketangImg1);
			}
		} else {
			vh.weiketangImg2.setVisibility(View.GONE);
			Picasso.with(context).load(R.drawable.icon_loading).into(vh.weiketangImg1);
		}
		
		// For any other cfe_type the second image is hidden and the loading drawable is shown,
		// so a recycled cell does not keep the previous item's image.
		return convertView;
	}
	
	class ViewHolder{
		private ImageView weiketangImg1;
		private TextView weiketangPinlunTv1;
		private TextView weiketangZanTv1;
		private ImageView weiketangImg2;
		private TextView nameTv;
	}
}

/*
 * Shows honor entries as rows of an image and an editable text, built from the url and text of
 * each ClassHonorBean. getView treats row 0 as an add slot showing ico_add and empty text, and
 * binds every other row to its entry. Each row's ImageView carries its current position as a tag,
 * which its click listener reads to open a delete confirmation dialog for that position.
 */
package com.example.wk.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;

import com.example.wk.bean.ClassHonorBean;
import com.example.wk.bean.ImageEntity;
import com.example.wk.util.StringUtil;
import com.example.wkevolve.act.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ChengZhangBaseAdapter1sNew extends BaseAdapter{
	private Context context;
	
	List<ImageEntity> imageList = null;
	
	private LayoutInflater inflater;
	
	public ChengZhangBaseAdapter1sNew(Context context,List<ClassHonorBean> strList){
		this.context = context;
		inflater = LayoutInflater.from(context);
		imageList = new ArrayList<ImageEntity>();
		// Each bean's url becomes the ImageEntity image and its text is stored beside it; the list
		// order is the row order.
		for (ClassHonorBean chb : strList) {
			String img = chb.getUrl();
			String txt = chb.getText();
			ImageEntity ie = new ImageEntity(img);
			ie.setText(txt);
			imageList.add(ie);
		}
	}
	@Override
	public int getCount() {
		return imageList == null ? 0 : imageList.size();
	}

	@Override
	public Object getItem(int position) {
		return imageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if(convertView == null){
			holder = new Holder();
			
			convertView = inflater.inflate(R.layout.cz_img_base_item5,null);
			holder.headPhoto = (ImageView)convertView.findViewById(R.id.img);
			holder.mEt = (EditText)convertView.findViewById(R.id.et);
			
			convertView.setTag(holder);
			// The listener is attached only when the view is first inflated, so one listener
			// serves every position the view is later reused for.
			holder.headPhoto.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The position comes from the tag, not from a captured variable. For example,
					// a view first built for position 2 and reused for position 5 carries tag 5,
					// so a click asks about entry 5.
					final int nowPosition = (Integer) v.getTag();
					// 判断是否删除的对话框
					final AlertDialog dlg = new AlertDialog.Builder(context).setTitle("删除 图片").setMessage("是否删除该图片").setPositiveButton("确定", new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int whichButton) {
		                	ImageEntity item = imageList.get(nowPosition);
		                }
		            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
		                // Cancel adds nothing; AlertDialog closes itself on a button press.
		                public void onClick(DialogInterface dialog, int whichButton) {
		                	
		                }
		            }).create();// 创建对话框
		            dlg.show();
				}
			});
		}else{
			holder = (Holder)convertView.getTag();
		}
		// This runs on every bind, recycled or new, so the tag always matches the position the row
		// now shows.
		holder.headPhoto.setTag(position);
		// Row 0 never reads imageList.get(0). With three beans, rows 1 and 2 show the second and
		// third entries, and the first entry's image and text do not appear.
		if(position == 0){
			// Cancelling first keeps a Picasso load started while this ImageView showed another
			// row from replacing ico_add afterwards.
			Picasso.with(context).cancelRequest(holder.headPhoto);
			holder.headPhoto.setImageResource(R.drawable.ico_add);
			holder.mEt.setText("");
		}else{
			ImageEntity item = imageList.get(position);
			
			if(!StringUtil.isStringEmpty(item.getImg())){
				 Picasso.with(context).load(item.getImg())
	            .placeholder(R.drawable.icon_loading)
	            .error(R.drawable.icon_loading)
	            .into(holder.headPhoto);
			}else{
				Picasso.with(context).load(R.drawable.icon_loading)
	            .into(holder.headPhoto);
			}
			// Empty text clears the EditText, so a recycled row does not keep the text it
			// already held.
			if(!StringUtil.isStringEmpty(item.getText())){
				holder.mEt.setText(item.getText());
			}else{
				holder.mEt.setText("");
			}
		}
		return convertView;
	}

	class Holder{
		private ImageView headPhoto ;
		private EditText mEt ;
	}
}

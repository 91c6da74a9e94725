/*
 * Lists the teacher entries in MainLogic's shared OA teacher list, one row per entry. getCount,
 * getItem and getView all read that shared list directly, so the adapter keeps no copy of it. Each
 * row can show a red dot when a matching RedPointBean row exists for the module code picked by the
 * stored "root" setting. updataDot deletes stored dots whose entry is no longer in the list.
 */
package com.example.wk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.wk.activeandroid.query.Delete;
import com.example.wk.activeandroid.query.Select;
import com.example.wk.bean.OATeacher;
import com.example.wk.bean.RedPointBean;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.ConfigApp;
import com.example.wkevolve.act.R;

public class OATeacherAdapter extends BaseAdapter{
	/**
	 * Caches a row's views so a recycled row skips findViewById; it is stored on the row view as
	 * its tag.
	 */
	public final class ItemHolder{
		public TextView name,time ,content,count;
		private TextView top;
		public LinearLayout dot_num;
		public RelativeLayout body;
	}

	
	private LayoutInflater inflater = null;
	private Context context ;

	
	public OATeacherAdapter(Context context){
		inflater = LayoutInflater.from(context);
		this.context =context;
	}
	
	
	public int getCount() {
		return MainLogic.getIns().getOaTeacher().size();
	}

	public Object getItem(int position) {
		return MainLogic.getIns().getOaTeacher().get(position);
	}


	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final ItemHolder holder;
		System.out.println("position ------------>" +position);
		if (convertView == null)
		{
			holder = new ItemHolder();
			convertView = inflater.inflate(R.layout.classnotice_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);	
			holder.time = (TextView) convertView.findViewById(R.id.time);						
			holder.content = (TextView) convertView.findViewById(R.id.content);	
			holder.dot_num= (LinearLayout) convertView.findViewById(R.id.dot_num);
			holder.count= (TextView) convertView.findViewById(R.id.count);
			holder.body = (RelativeLayout) convertView.findViewById(R.id.body);
			holder.top= (TextView) convertView.findViewById(R.id.top);
			
			// Runs only when a row is first inflated; recycled rows keep this background.
			holder.body.setBackgroundResource(R.drawable.bg_a1);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ItemHolder)convertView.getTag();
		}
		
		final OATeacher entity = MainLogic.getIns().getOaTeacher().get(position);
		
		holder.name.setText(entity.getName()+"["+entity.getDpm_name()+"]");	
		holder.content.setText(entity.getContent());
		// Keeps the first 16 characters; a time string shorter than that makes substring throw
		// StringIndexOutOfBoundsException.
		holder.time.setText(entity.getTime().substring(0, 16));
		holder.count.setText(entity.getCount()+"回复");
		holder.top.setVisibility(View.GONE);
		// Root 0 checks module code 3000 and root 1 checks 2000, each matched against the stored
		// "newId" and this entry's id. Root 2 always hides the dot. Any other value, including the
		// -1 default, leaves the dot as the recycled row had it.
		switch (ConfigApp.getConfig().getInt("root", -1))
		{
			case 0:
				if(new Select().from(RedPointBean.class).where("modelCode = ? and uacId = ? and modelId = ?", 3000, ConfigApp.getConfig().getString("newId",""),entity.getId()).count()>0){
					holder.dot_num.setVisibility(View.VISIBLE);
				}else{
					holder.dot_num.setVisibility(View.GONE);
				}
				break;
			case 1:
				if(new Select().from(RedPointBean.class).where("modelCode = ? and uacId = ? and modelId = ?", 2000, ConfigApp.getConfig().getString("newId",""),entity.getId()).count()>0){
					holder.dot_num.setVisibility(View.VISIBLE);
				}else{
					holder.dot_num.setVisibility(View.GONE);
				}
				break;
			case 2:
				holder.dot_num.setVisibility(View.GONE);
				break;
		}
	
		return convertView;
	}


	public void updataDot() {
		int userRoot = ConfigApp.getConfig().getInt("root", -1);
		if (userRoot == 1 || userRoot == 0) {
			// Builds one placeholder per list entry. With three entries and root 0, obj is {3000,
			// newId, id1, id2, id3}, and the clause becomes "modelCode = ? and uacId = ?" followed
			// by three "and modelId != ?". That deletes this user's dots whose ids are no longer
			// listed.
			Object[] obj = new Object[2 + MainLogic.getIns().getOaTeacher().size()];
			obj[0] = userRoot == 1 ? 2000 : 3000;
			obj[1] = ConfigApp.getConfig().getString("newId", "");
			int i = 0;
			String str = "";
			for (OATeacher classNotice : MainLogic.getIns().getOaTeacher()) {
				obj[i + 2] = classNotice.getId();
				str += " and modelId != ? ";
				i++;
			}
			// With an empty list nothing is deleted; otherwise the clause would have no modelId
			// terms and would match every dot for this module and user.
			if (MainLogic.getIns().getOaTeacher().size() > 0)
				new Delete().from(RedPointBean.class)
						.where("modelCode = ? and uacId = ? "+ str, obj).execute();
		}
	}


}

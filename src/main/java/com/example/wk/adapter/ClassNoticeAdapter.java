/*
 * Draws the class notices held in the MainLogic singleton, each with an optional heading, author,
 * time, text, reply count, up to three preview replies and a red dot. The dot is decided per row
 * by counting RedPointBean rows in the local database that match the role's code, the user id
 * stored as "newId" in ConfigApp and the notice id. updataDot prunes stored dot rows for notices
 * no longer listed and then redraws.
 */
package com.example.wk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.wk.activeandroid.query.Delete;
import com.example.wk.activeandroid.query.Select;
import com.example.wk.bean.ClassNotice;
import com.example.wk.bean.RedPointBean;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.StringUtil;
import com.example.wkevolve.act.R;

/**
 * 班级通知列表 适配器，行来自 MainLogic.getIns().getClassNotice()
 */
public class ClassNoticeAdapter extends BaseAdapter {
	/**
	 * Caches the row's views in the row tag, so findViewById runs only when a row is first
	 * inflated.
	 */
	public final class ItemHolder {
		public TextView top, name, time, content, count, line1, line2, line3;
		public LinearLayout dot_num;
	}

	private LayoutInflater inflater = null;

	public ClassNoticeAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return MainLogic.getIns().getClassNotice().size();
	}

	public Object getItem(int position) {
		return MainLogic.getIns().getClassNotice().get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder holder;
		if (convertView == null) {
			holder = new ItemHolder();
			convertView = inflater.inflate(R.layout.classnotice_item2, null);
			holder.top = (TextView) convertView.findViewById(R.id.top);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.count = (TextView) convertView.findViewById(R.id.count);
			holder.line1 = (TextView) convertView.findViewById(R.id.line1);
			holder.line2 = (TextView) convertView.findViewById(R.id.line2);
			holder.line3 = (TextView) convertView.findViewById(R.id.line3);
			holder.dot_num = (LinearLayout) convertView.findViewById(R.id.dot_num);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		ClassNotice entity = MainLogic.getIns().getClassNotice().get(position);
		// The heading is hidden rather than left with stale text when the notice does not show
		// one.
		if (entity.isShow()) {
			holder.top.setText(entity.getTop());
			holder.top.setVisibility(View.VISIBLE);
		} else {
			holder.top.setVisibility(View.GONE);
		}
		holder.name.setText(entity.getName());
		// Keeps the first 16 characters of the day string; a shorter string makes substring throw.
		holder.time.setText(entity.getDay().substring(0, 16));
		holder.content.setText(entity.getContent());
		holder.count.setText(entity.getCount() + "回复");
		setLine(holder.line1, entity.getName1(), entity.getLine1());
		setLine(holder.line2, entity.getName2(), entity.getLine2());
		setLine(holder.line3, entity.getName3(), entity.getLine3());
		// A code of 0 skips the database query, so a role without dots never shows one.
		int code = dotCode();
		if (code != 0 && new Select().from(RedPointBean.class).where("modelCode = ? and uacId = ? and modelId = ?", code,
				ConfigApp.getConfig().getString("newId", ""), entity.getId()).count() > 0) {
			holder.dot_num.setVisibility(View.VISIBLE);
		} else {
			holder.dot_num.setVisibility(View.GONE);
		}
		return convertView;
	}

	private void setLine(TextView line, String name, String content) {
		// Empty reply text hides the line. Otherwise the line reads name, a full-width colon, then
		// the content.
		if (StringUtil.isStringEmpty(content)) {
			line.setVisibility(View.GONE);
		} else {
			line.setText(name + "：" + content);
			line.setVisibility(View.VISIBLE);
		}
	}

	/** 园长 3001，家长 1003，老师没有班级通知红点 */
	private int dotCode() {
		switch (ConfigApp.getConfig().getInt("root", -1)) {
		case 0:
			return 3001;
		case 2:
			return 1003;
		default:
			return 0;
		}
	}

	/**
	 * Deletes this user's red-point rows of the role's code whose notice is no longer in the list.
	 */
	public void updataDot() {
		int code = dotCode();
		// With no notices the clause would carry no modelId filter and would match every dot row
		// of this user and code, so the delete is skipped.
		if (code != 0 && MainLogic.getIns().getClassNotice().size() > 0) {
			// Slots 0 and 1 hold the code and the user id, followed by one id per notice. Example:
			// for two notices the clause ends with two "and modelId != ?" terms and the array
			// holds four values.
			Object[] obj = new Object[2 + MainLogic.getIns().getClassNotice().size()];
			obj[0] = code;
			obj[1] = ConfigApp.getConfig().getString("newId", "");
			String str = "";
			int i = 2;
			for (ClassNotice classNotice : MainLogic.getIns().getClassNotice()) {
				obj[i++] = classNotice.getId();
				str += " and modelId != ? ";
			}
			new Delete().from(RedPointBean.class).where("modelCode = ? and uacId = ? " + str, obj).execute();
		}
		// Redraws even when nothing was deleted, so the dots are re-read from the database.
		notifyDataSetChanged();
	}
}

/*
 * Lists the monthly score entries from MainLogic as time, score and content rows. The content line
 * appears only when an entry's check flag is set, so flipping that flag and calling
 * notifyDataSetChanged expands or collapses the row.
 */
package com.example.wk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.wk.bean.ScoreMonthBean;
import com.example.wk.logic.MainLogic;
import com.example.wkevolve.act.R;

/** The points of each month (MainLogic's score list); an opened month shows what it was given for. */
public class ScoreAdapter extends BaseAdapter {
	private LayoutInflater inflater;

	public ScoreAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return MainLogic.getIns().getScoreList().size();
	}

	@Override
	public Object getItem(int position) {
		return MainLogic.getIns().getScoreList().get(position);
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
			convertView = inflater.inflate(R.layout.score_list_item, null);
			vh.time = (TextView) convertView.findViewById(R.id.time);
			vh.score = (TextView) convertView.findViewById(R.id.score);
			vh.content = (TextView) convertView.findViewById(R.id.content);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// getItem reads the same shared list; each element is cast to ScoreMonthBean here.
		ScoreMonthBean smb = (ScoreMonthBean) getItem(position);
		vh.time.setText(smb.getTime());
		// The number is joined with the 分 suffix, so a score of 12 shows as "12分".
		vh.score.setText(smb.getScore() + "分");
		vh.content.setText(smb.getContent());
		// Both states are written because rows are recycled, so an expanded row could otherwise
		// stay open for an unchecked entry.
		vh.content.setVisibility(smb.isCheck() ? View.VISIBLE : View.GONE);
		return convertView;
	}

	class ViewHolder {
		TextView time;
		TextView score;
		TextView content;
	}
}

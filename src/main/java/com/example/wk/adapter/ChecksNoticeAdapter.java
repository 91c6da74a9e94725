/*
 * Lists items awaiting approval, one row per CheckNotice, showing sender, content, a shortened
 * creation time and an optional top label. Each row's no and yes buttons report through the
 * CallBack with the row's position and notice. The list is supplied through setCnlist, and the
 * callback must be registered before any button is tapped.
 */
package com.example.wk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.wk.bean.CheckNotice;
import com.example.wk.util.StringUtil;
import com.example.wkevolve.act.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 询通知审核列表 适配器
 */

public class ChecksNoticeAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    private Context context;
    /**
     * Receives one row's decision: ok is true from t_yes and false from t_no, passed together with
     * the row's position and notice object.
     */
    public interface CallBack{

	    /**
	     * 同意&&不同意点击
	     * @param ok
	     * @param notice
	     */
        void onClick(boolean ok, int position, CheckNotice notice);
    }
    /**
     * Must be set through setCallBack, or directly, before any button is tapped, since both
     * listeners call it without a null check.
     */
    public CallBack callBack;
    /**
     * Replaced wholesale by setCnlist; getView indexes it by list position.
     */
    List<CheckNotice> cnlist = new ArrayList<CheckNotice>();
    public List<CheckNotice> getCnlist() {
        return cnlist;
    }
    /**
     * Swaps the list reference without calling notifyDataSetChanged, so the list view shows the
     * new rows only after a refresh.
     */
    public void setCnlist(List<CheckNotice> cnlist) {
        this.cnlist = cnlist;
    }
    public ChecksNoticeAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        return cnlist.size();// ListItem的个数
    }

    @Override
    public Object getItem(int position) {
        return cnlist.get(position);// 返回ListItem对象
    }

    @Override
    public long getItemId(int position) {
        return position;// 返回ListItem的ID
    }

    /**
     * Re-creates both button listeners on each bind, so a recycled row reports the position and
     * notice it currently shows.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemHolder holder;
       System.out.println("position ------------>"+position);
        if (convertView == null) {
            holder = new ItemHolder();

            // 获得ListItem界面定义
            convertView = inflater.inflate(R.layout.checknotice_item, null);

            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.body = (RelativeLayout) convertView.findViewById(R.id.body);
            holder.top = (TextView) convertView.findViewById(R.id.top);
            holder.t_no = (TextView) convertView.findViewById(R.id.t_no);
            holder.t_yes = (TextView) convertView.findViewById(R.id.t_yes);

            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }

        final CheckNotice entity = cnlist.get(position);
        holder.name.setText(entity.getCnp_sender());
        holder.t_no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	callBack.onClick(false,position,entity);
            }
        });
        holder.t_yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	callBack.onClick(true,position,entity);
            }
        });
        holder.content.setText(entity.getCnp_content());
        // Keeps only the first 16 characters of the creation time; a null or shorter string throws
        // here.
        holder.time.setText(entity.getCnp_create_time().substring(0, 16));
        // The top label is shown only when getShow is non-empty and hidden otherwise, so a
        // recycled row does not keep an older label.
        if(!StringUtil.isStringEmpty(entity.getShow())){
            holder.top.setText(entity.getShow());
            holder.top.setVisibility(View.VISIBLE);
        }else{
            holder.top.setVisibility(View.GONE);
        }

        return convertView;
    }
    /**
     * Caches a row's views after the first inflate; it is stored as the view's tag.
     */
    public final class ItemHolder {
        public TextView name;
        public TextView content;
        public TextView time;
        public RelativeLayout body;
        public TextView top;
        public TextView t_yes;
        public TextView t_no;
    }
    public CallBack getCallBack() {
		return callBack;
	}
	public void setCallBack(CallBack callBack) {
		this.callBack = callBack;
	}
}

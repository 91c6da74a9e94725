/*
 * Binds each leave record from MainLogic's shared list and wires three tap targets on every row.
 * The edit label posts the record to LeaveMainActivity's handler. The delete label either deletes
 * through the API itself or passes the id to LeaveManageActivity's handler. The row itself reports
 * its position to the callback. Whether a callback was given decides which labels appear and which
 * delete path runs.
 */
package com.example.wk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.brasazo.api.ApiManage;
import com.brasazo.api.IApiResponseJson;
import com.example.wk.activity.LeaveMainActivity;
import com.example.wk.activity.LeaveManageActivity;
import com.example.wk.application.AppApplication;
import com.example.wk.bean.LeaveRecords;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.StringUtil;
import com.example.wkevolve.act.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请假记录列表: the rows of MainLogic's leave records. With a callback (teacher, headmaster) a tap
 * on a row goes to it, and in delete mode a record that may be deleted offers 删除 to
 * LeaveManageActivity. Without one (the parent's own records) a record that may still be changed
 * offers 编辑 (LeaveMainActivity 1005) and one that may be deleted offers 删除.
 */
public class LeaveRecordAdapter extends BaseAdapter {
	private Context ctx;
	/**
	 * Null or not, this chooses the mode for every row. It is set once at construction.
	 */
	private ClickCallBack callBack;

	public interface ClickCallBack {
		void onItemClick(int index);
	}

	public LeaveRecordAdapter(Context ctx, ClickCallBack callBack) {
		this.ctx = ctx;
		this.callBack = callBack;
	}

	@Override
	public int getCount() {
		// There is no null check, so MainLogic's record list must exist before the list view asks
		// for a count.
		return MainLogic.getIns().getLeaveRecords().size();
	}

	@Override
	public Object getItem(int position) {
		return MainLogic.getIns().getLeaveRecords().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ItemHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(R.layout.leaverecord_item, null);
			holder = new ItemHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.type = (TextView) convertView.findViewById(R.id.type);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.state = (TextView) convertView.findViewById(R.id.state);
			holder.edit = (TextView) convertView.findViewById(R.id.edit);
			holder.delete = (TextView) convertView.findViewById(R.id.delete);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		final LeaveRecords record = MainLogic.getIns().getLeaveRecords().get(position);
		// An empty name hides the view completely rather than leaving a blank line. The text is
		// set anyway, so the view is ready when it becomes visible.
		holder.name.setVisibility(StringUtil.isStringEmpty(record.getName()) ? View.GONE : View.VISIBLE);
		holder.name.setText(record.getName());
		holder.type.setText(record.getType());
		holder.time.setText(record.getStartTime() + " - " + record.getEndTime());
		holder.content.setText(record.getExplain());
		// isAgree alone drives the label: true shows 已读 and false shows 未读.
		holder.state.setText(record.isAgree() ? "已读" : "未读");
		// Edit appears only when there is no callback and the record's isModify is true.
		holder.edit.setVisibility(callBack == null && record.isModify() ? View.VISIBLE : View.GONE);
		// Delete always needs isEdit. With a callback, isDelete must also be true; without one it
		// is not checked. For example, with a callback, isDelete false and isEdit true, the label
		// is hidden; with no callback and isEdit true, it is shown.
		holder.delete.setVisibility((callBack == null || record.isDelete()) && record.isEdit() ? View.VISIBLE
				: View.GONE);
		// Listeners are set again on every bind, so a recycled row acts on the record it now
		// shows. record and position are final so the listeners can capture them.
		holder.edit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LeaveMainActivity.sendHandlerMessage(LeaveMainActivity.TO_EDIT, record);
			}
		});
		holder.delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callBack == null) {
					requestForDelete(record.getId());
				} else {
					// The row position is stored in AppApplication alongside the record id that
					// goes to LeaveManageActivity's handler.
					AppApplication.setPos2(position);
					LeaveManageActivity.sendHandlerMessage(LeaveManageActivity.DELETE_LEAVE, record.getId());
				}
			}
		});
		// When there is no callback, tapping the row does nothing.
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callBack != null) {
					callBack.onItemClick(position);
				}
			}
		});
		return convertView;
	}

	/** Deletes one of the parent's own records, then reloads them. */
	private void requestForDelete(String lrd_id) {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		// JSONObject.put throws only for a null key or a non-finite number, so with these string
		// values the catch is not reached.
		try {
			data.put("lrd_id", lrd_id);
			param.put("biz", "com.api.v1.leave.record.delete");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiManage.getApiManage().postHttpJson(ctx, param, new IApiResponseJson() {
			@Override
			public void onResponse(JSONObject response) {
				// Only code "0" counts as success: it shows a toast and sends TO_RECORDS to
				// LeaveMainActivity's handler. Any other code shows the server's message.
				if (response.optString("code").equals("0")) {
					Toast.makeText(ctx, "删除成功", Toast.LENGTH_LONG).show();
					LeaveMainActivity.sendHandlerMessage(LeaveMainActivity.TO_RECORDS, null);
				} else {
					Toast.makeText(ctx, response.optString("message"), Toast.LENGTH_LONG).show();
				}
			}

			// A transport error or the end of the call triggers nothing, so after a failed request
			// the list stays as it was.
			@Override
			public void onErrorResponse() {
			}

			@Override
			public void onfinish() {
			}
		});
	}

	/**
	 * Caches the seven text views of a row in its tag so rebinding skips findViewById.
	 */
	static class ItemHolder {
		TextView name, type, time, content, state, edit, delete;
	}
}

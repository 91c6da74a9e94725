/*
 * Binds each notice in MainLogic's shared receive-notice list: sender, time and text, an optional
 * picture fetched by Picasso, a red dot found in the local red-point table, and a confirm label.
 * The protected constructor lets a subclass reuse this binding with its own layout, red-point
 * code, wording and confirm API. Tapping 确认 posts the confirmation; on success the notice is
 * marked read in place and the list is redrawn.
 */
package com.example.wk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.activeandroid.query.Select;
import com.example.wk.bean.ReceiveNotice;
import com.example.wk.bean.RedPointBean;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.StringUtil;
import com.example.wkevolve.act.R;
import com.brasazo.api.ApiManage;
import com.brasazo.api.IApiResponseJson;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The teacher's pick-up messages (MainLogic's receive notices): sender, time, text and picture; a
 * message from a parent is confirmed here, and the teacher's own show whether the parent confirmed.
 */
public class ReceiveNoticeAdapter extends BaseAdapter {
	private Context ctx;
	private LayoutInflater inflater;
	/**
	 * The row layout to inflate. Any layout passed in must contain views with the ids name, time,
	 * content, confirm, img and dot.
	 */
	private int layout;
	/**
	 * The module code for the red-point lookup. The public constructor uses 2005.
	 */
	private int dotCode;
	private String confirmer;
	private String confirmBiz;

	public ReceiveNoticeAdapter(Context ctx) {
		// The public form uses the receivenotice_item layout, red-point code 2005, 家长 as the
		// confirmer word and the teacher confirm API.
		this(ctx, R.layout.receivenotice_item, 2005, "家长", "com.api.v1.punch.message.teacher.confirm");
	}

	/** confirmer confirms the user's own messages; confirmBiz confirms the other side's. */
	protected ReceiveNoticeAdapter(Context ctx, int layout, int dotCode, String confirmer, String confirmBiz) {
		this.ctx = ctx;
		inflater = LayoutInflater.from(ctx);
		this.layout = layout;
		this.dotCode = dotCode;
		this.confirmer = confirmer;
		this.confirmBiz = confirmBiz;
	}

	@Override
	public int getCount() {
		return MainLogic.getIns().getReceiveNotice().size();
	}

	@Override
	public Object getItem(int position) {
		return MainLogic.getIns().getReceiveNotice().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(layout, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.confirm = (TextView) convertView.findViewById(R.id.confirm);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.dot = (ImageView) convertView.findViewById(R.id.dot);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ReceiveNotice notice = MainLogic.getIns().getReceiveNotice().get(position);
		holder.name.setText(notice.getPmg_sender_name());
		holder.time.setText(notice.getPmg_create_time());
		holder.content.setText(notice.getPmg_content());
		// An empty picture hides the image view. Otherwise the view is made visible again, because
		// a recycled row may have hidden it.
		if (StringUtil.isStringEmpty(notice.getPmg_picture())) {
			holder.img.setVisibility(View.GONE);
		} else {
			holder.img.setVisibility(View.VISIBLE);
			Picasso.with(ctx).load(notice.getPmg_picture()).placeholder(R.drawable.icon_loading)
					.error(R.drawable.icon_loading).into(holder.img);
		}
		// This query runs on every bind. The dot shows when a red-point row matches dotCode, the
		// stored newId (empty when unset) and the notice id.
		holder.dot.setVisibility(new Select().from(RedPointBean.class).where("modelCode = ? and uacId = ? and modelId = ?",
				dotCode, ConfigApp.getConfig().getString("newId", ""), notice.getPmg_id()).count() > 0 ? View.VISIBLE : View.GONE);
		// The listener is cleared first so a recycled row does not keep another notice's confirm
		// action. Only the unconfirmed case below sets a new one.
		holder.confirm.setOnClickListener(null);
		// The stored "Id" identifies the user's own messages, which show the other side's state,
		// for example 家长已确认 or 家长未确认. Sender id and read flag must not be null, since equals is
		// called on them.
		if (notice.getPmg_sender_id().equals(ConfigApp.getConfig().getString("Id", ""))) {
			holder.confirm.setText(notice.getPmg_is_read().equals("1") ? confirmer + "已确认" : confirmer + "未确认");
		} else if (notice.getPmg_is_read().equals("1")) {
			holder.confirm.setText("已确认");
		} else {
			// Only an unread notice from someone else becomes tappable, showing 确认.
			holder.confirm.setText("确认");
			holder.confirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					reqForConfirm(notice);
				}
			});
		}
		return convertView;
	}

	/** Tells the sender that the message was read. */
	private void reqForConfirm(final ReceiveNotice notice) {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("pmg_id", notice.getPmg_id());
			// The user id and token come from the stored config and default to empty strings when
			// absent.
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
			// The biz name comes from the constructor, so each variant posts to its own confirm
			// API.
			param.put("biz", confirmBiz);
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiManage.getApiManage().postHttpJson(ctx, param, new IApiResponseJson() {
			@Override
			public void onResponse(JSONObject response) {
				// On code "0" the notice object itself is marked read. It is the same instance
				// held in MainLogic's list, so the redraw shows 已确认 without reloading.
				if (response.optString("code").equals("0")) {
					notice.setPmg_is_read("1");
					notifyDataSetChanged();
				} else {
					// Any other code shows the server's message and leaves the notice unread, so
					// 确认 stays tappable.
					Toast.makeText(ctx, response.optString("message"), Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onErrorResponse() {
			}

			@Override
			public void onfinish() {
			}
		});
	}

	/** Shows the red dots anew (they are read from the local database for each row). */
	public void updataDot() {
		notifyDataSetChanged();
	}

	/**
	 * Caches a row's four text views and two image views in its tag so rebinding skips
	 * findViewById.
	 */
	private final class ViewHolder {
		TextView name, time, content, confirm;
		ImageView img, dot;
	}
}

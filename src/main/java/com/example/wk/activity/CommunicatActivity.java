/*
 * Starts by loading the contacts. Picking one stores it in MainLogic, deletes its red-dot rows
 * from the local table, switches to the chat layout and loads the messages; a send posts the text
 * and, on success, reloads the conversation. Every request goes through param, which adds the user
 * token, and Response, which passes on data only when code is "0". Both layouts live in one
 * screen: back from the chat returns to the redrawn list, and back from the list closes. The
 * messages are kept in MainLogic, not in this class.
 */
package com.example.wk.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.activeandroid.query.Delete;
import com.example.wk.activeandroid.query.Select;
import com.example.wk.bean.Contract;
import com.example.wk.bean.LinkMan;
import com.example.wk.bean.RedPointBean;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.StringUtil;
import com.example.wkevolve.act.R;
import com.brasazo.api.ApiManage;
import com.brasazo.api.IApiResponseJson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Private messages (私信) between parents and teachers: the contacts of the class, then the messages
 * with one contact, where a new one is sent. With extra isNoStudent only the teachers are listed.
 */
public class CommunicatActivity extends BaseActivity implements View.OnClickListener {
	private View listLayout, chatLayout;
	private ListView listView, chatList;
	private TextView chatName;
	private EditText content;
	/**
	 * When true, contacts whose usr_role is "3" are left out of the list.
	 */
	private boolean isNoStudent;
	/**
	 * Rebuilt in full on each contact response; the list adapter reads it directly.
	 */
	private List<LinkMan> linkMen = new ArrayList<LinkMan>();
	private LinkManAdapter linkManAdapter = new LinkManAdapter();
	private ContractAdapter contractAdapter = new ContractAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.communicatemain);
		isNoStudent = getIntent().getBooleanExtra("isNoStudent", false);
		listLayout = findViewById(R.id.listLayout);
		chatLayout = findViewById(R.id.chatLayout);
		findViewById(R.id.leftBtn).setOnClickListener(this);
		findViewById(R.id.chatBack).setOnClickListener(this);
		findViewById(R.id.send).setOnClickListener(this);
		chatName = (TextView) findViewById(R.id.chatName);
		content = (EditText) findViewById(R.id.content);
		listView = (ListView) findViewById(R.id.listview);
		listView.setAdapter(linkManAdapter);
		chatList = (ListView) findViewById(R.id.chatList);
		chatList.setAdapter(contractAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LinkMan lm = linkMen.get(position);
				// reqForContract and reqForSend read the chosen contact from MainLogic, so it must
				// be stored before they run.
				MainLogic.getIns().setLm(lm);
				// Clears this contact's unread marks for the current user's "newId" before opening
				// the chat, so the dot is gone once the list is shown again.
				new Delete().from(RedPointBean.class).where("modelCode = ? and uacId = ? and modelId = ?",
						redPointCode(), ConfigApp.getConfig().getString("newId", ""), lm.getUsr_id()).execute();
				chatName.setText(lm.getUsr_name());
				// Empties the previous conversation at once, so that no other contact's messages
				// show while the new ones load.
				MainLogic.getIns().getContract().clear();
				contractAdapter.notifyDataSetChanged();
				listLayout.setVisibility(View.GONE);
				chatLayout.setVisibility(View.VISIBLE);
				reqForContract();
			}
		});
		reqForLinkMan();
	}

	/** The red dots of new private messages: 1000 for a parent, 2001 for a teacher. */
	private int redPointCode() {
		// A root of 2 gives 1000; any other value, including the default 0, gives 2001.
		return ConfigApp.getConfig().getInt("root", 0) == 2 ? 1000 : 2001;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
		case R.id.chatBack:
			onBackPressed();
			break;
		case R.id.send:
			// Empty text and the literal text "null" are refused; text of spaces only passes.
			if (StringUtil.isStringEmpty(content.getText().toString())) {
				Toast.makeText(this, "请输入内容!", Toast.LENGTH_LONG).show();
			} else {
				reqForSend();
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// The back key and the two back buttons all come here, so one press leaves the chat before
		// a second closes the screen.
		if (chatLayout.getVisibility() == View.VISIBLE) {
			chatLayout.setVisibility(View.GONE);
			listLayout.setVisibility(View.VISIBLE);
			// Redraws the contacts so each red dot is checked again against the local table.
			linkManAdapter.notifyDataSetChanged();
		} else {
			finish();
		}
	}

	/**
	 * Gives {"biz": biz, "data": data}, with the token added inside data. A JSONException is only
	 * printed, and whatever was built so far is still sent.
	 */
	private JSONObject param(String biz, JSONObject data) {
		JSONObject param = new JSONObject();
		try {
			data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
			param.put("biz", biz);
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return param;
	}

	/** 联系人 */
	private void reqForLinkMan() {
		JSONObject data = new JSONObject();
		try {
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			data.put("cls_id", ConfigApp.getConfig().getString("classId", ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiManage.getApiManage().postHttpJson(this, param("com.api.v1.leave.message.find", data), new Response() {
			@Override
			void onData(JSONObject data) {
				linkMen.clear();
				JSONArray items = data.optJSONArray("items");
				// A response without items yields an empty list.
				for (int i = 0; items != null && i < items.length(); i++) {
					JSONObject obj = items.optJSONObject(i);
					if (isNoStudent && obj.optString("usr_role").equals("3")) {
						continue;
					}
					LinkMan lm = new LinkMan();
					lm.setUsr_id(obj.optString("usr_id"));
					lm.setUsr_name(obj.optString("usr_name"));
					lm.setUsr_avatar(obj.optString("usr_avatar"));
					lm.setUsr_role(obj.optString("usr_role"));
					linkMen.add(lm);
				}
				linkManAdapter.notifyDataSetChanged();
			}
		});
	}

	/** 沟通详情: the messages with the chosen contact, oldest first. */
	private void reqForContract() {
		JSONObject data = new JSONObject();
		try {
			data.put("lmg_sender_id", ConfigApp.getConfig().getString("Id", ""));
			data.put("lmg_receiver_id", MainLogic.getIns().getLm().getUsr_id());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiManage.getApiManage().postHttpJson(this, param("com.api.v1.leave.message.detail", data), new Response() {
			@Override
			void onData(JSONObject data) {
				// Builds a fresh list and hands it to MainLogic, which the chat adapter reads
				// from.
				List<Contract> list = new ArrayList<Contract>();
				JSONArray items = data.optJSONArray("items");
				for (int i = 0; items != null && i < items.length(); i++) {
					JSONObject obj = items.optJSONObject(i);
					Contract contract = new Contract();
					contract.setUsr_name(obj.optString("usr_name"));
					contract.setLmg_content(obj.optString("lmg_content"));
					contract.setLmg_create_time(obj.optString("lmg_create_time"));
					list.add(contract);
				}
				MainLogic.getIns().setContract(list);
				contractAdapter.notifyDataSetChanged();
				// Scrolls to the last, newest message.
				chatList.setSelection(list.size() - 1);
			}
		});
	}

	/** 发送消息 */
	private void reqForSend() {
		JSONObject data = new JSONObject();
		try {
			data.put("lmg_sender_id", ConfigApp.getConfig().getString("Id", ""));
			data.put("lmg_receiver_id", MainLogic.getIns().getLm().getUsr_id());
			data.put("lmg_content", content.getText().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiManage.getApiManage().postHttpJson(this, param("com.api.v1.leave.message.create", data), new Response() {
			@Override
			void onData(JSONObject data) {
				// Runs only on success: the input is cleared and the whole conversation is fetched
				// again, so the new message appears as the server stored it.
				content.setText("");
				reqForContract();
			}
		});
	}

	/** Shows the server's message unless the call succeeded. */
	private abstract class Response implements IApiResponseJson {
		abstract void onData(JSONObject data);

		@Override
		public void onResponse(JSONObject response) {
			// The code "0" means success; a missing data object becomes an empty one, so onData
			// never gets null.
			if (response.optString("code").equals("0")) {
				JSONObject data = response.optJSONObject("data");
				onData(data == null ? new JSONObject() : data);
			} else {
				Toast.makeText(CommunicatActivity.this, response.optString("message"), Toast.LENGTH_LONG).show();
			}
		}

		/**
		 * Network errors and the end of a request are ignored, so a failed call leaves the screen
		 * as it was.
		 */
		@Override
		public void onErrorResponse() {
		}

		@Override
		public void onfinish() {
		}
	}

	private class LinkManAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return linkMen.size();
		}

		@Override
		public Object getItem(int position) {
			return linkMen.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are inflated once and reused through convertView, so every view in a row is
				// set again below.
				convertView = LayoutInflater.from(CommunicatActivity.this).inflate(R.layout.communicat_item, null);
			}
			LinkMan lm = linkMen.get(position);
			ImageView head = (ImageView) convertView.findViewById(R.id.head);
			// Without an avatar the placeholder is set directly, which also replaces the image
			// left in a reused row.
			if (!StringUtil.isStringEmpty(lm.getUsr_avatar())) {
				Picasso.with(CommunicatActivity.this).load(lm.getUsr_avatar()).placeholder(R.drawable.icon_loading)
						.error(R.drawable.icon_loading).into(head);
			} else {
				head.setImageResource(R.drawable.icon_loading);
			}
			((TextView) convertView.findViewById(R.id.name)).setText(lm.getUsr_name());
			// Runs a COUNT query against the local table each time a row is drawn.
			boolean dot = new Select().from(RedPointBean.class).where("modelCode = ? and uacId = ? and modelId = ?",
					redPointCode(), ConfigApp.getConfig().getString("newId", ""), lm.getUsr_id()).count() > 0;
			convertView.findViewById(R.id.dot).setVisibility(dot ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}

	private class ContractAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Reads MainLogic's list on every call, so the adapter follows each setContract and
			// clear without holding data itself.
			return MainLogic.getIns().getContract().size();
		}

		@Override
		public Object getItem(int position) {
			return MainLogic.getIns().getContract().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(CommunicatActivity.this).inflate(R.layout.communicatechat_item, null);
			}
			Contract contract = MainLogic.getIns().getContract().get(position);
			((TextView) convertView.findViewById(R.id.name)).setText(contract.getUsr_name());
			((TextView) convertView.findViewById(R.id.time)).setText(contract.getLmg_create_time());
			((TextView) convertView.findViewById(R.id.content)).setText(contract.getLmg_content());
			return convertView;
		}
	}
}

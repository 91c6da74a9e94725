/*
 * Shows text entries grouped by category and returns the entry the user taps. After the layout is
 * set, a POST request fetches the categories for the current teacher id. The response is parsed
 * into NomalWords objects stored in the MainLogic singleton, and initPage then adds one radio
 * button per category. Tapping a button copies that category's entries into MainLogic's history
 * list and rebuilds the list adapter; tapping a row sends that entry back to the caller. The
 * history list is cleared when the screen is destroyed.
 */
package com.example.wk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.adapter.ReplyHisAdapter;
import com.example.wk.application.AppApplication;
import com.example.wk.bean.NomalWords;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.HttpResultCallback;
import com.example.wk.util.HttpUtil;
import com.example.wk.util.LogUtil;
import com.example.wkevolve.act.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//历史模板
public class ModifyChengzhangContentActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView leftBtn;
	private ListView listView;
	private Context context;
	private RadioGroup group;
	private ReplyHisAdapter replyAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chengzhang_reply_layout);
		context = this;
		initView();
		// Runs after initView so that the response handler finds group and listView already bound.
		reqForList();
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.listView);
		leftBtn = (TextView) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		group = (RadioGroup) findViewById(R.id.rg);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The clicked position indexes MainLogic's current history list, which the last
				// radio button click set just before rebuilding the adapter; the text goes back in
				// the "str" extra with the SUCCESS result code and the screen closes.
				String s = MainLogic.getIns().getHisStrList().get(arg2);
				Intent intent = new Intent();
				intent.putExtra("str", s);
				setResult(AppApplication.RESULT_CODE.SUCCESS, intent);
				finish();
			}

		});
	}

	/**
	 * Adds one radio button per stored category, in list order; on an empty list no button is
	 * added and the list view is left without an adapter.
	 */
	private void initPage() {
		int i = 0;
		for (final NomalWords nomalWords : MainLogic.getIns()
				.getNomalWordsList()) {
			final RadioButton rb = (RadioButton) LayoutInflater.from(context)
					.inflate(R.layout.his_top_item, null);
			rb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MainLogic.getIns().setHisStrList(nomalWords.getItemList());
					replyAdapter = new ReplyHisAdapter(context);
					listView.setAdapter(replyAdapter);

				}
			});
			rb.setText(nomalWords.getGrt_content());
			group.addView(rb);
			// Only the first category is opened on load: performClick runs the listener above,
			// which installs that category's entries and a new adapter, so with three categories
			// the first one shows until the user picks another.
			if (i == 0) {
				replyAdapter = new ReplyHisAdapter(context);
				listView.setAdapter(replyAdapter);
				rb.performClick();
			}
			i++;
		}

	}

	@Override
	protected void onDestroy() {
		// Clears the shared list so entries from this screen do not remain in MainLogic after it
		// closes.
		MainLogic.getIns().getHisStrList().clear();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			onBackPressed();
			break;
		}
	}

	/**
	 * Builds the body as a single "params" form field holding JSON with the biz name and the
	 * teacher id; a JSON error here is only printed and the request is still sent.
	 */
	private void reqForList() {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("teacher", ConfigApp.getConfig().getString("Id", ""));
			param.put("biz", "com.api.v1.grow.tag.all.find");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params",
				param.toString());
		npList.add(bn);
		HttpUtil.httpExecute("https://api.service.example/api", npList, "POST", new HttpResultCallback<String>() {

			@Override
			public String onResult(String result) {
				LogUtil.e("result",result);
				return result;
			}

			@Override
			public void onHandlerPost(String object) {
				try {
					JSONObject response = new JSONObject(object);
					LogUtil.e("response", response.toString());
					String returnCode = response.optString("code");
					String returnMessage = response.optString("message");
					JSONObject data = response.optJSONObject("data");
					// Only code "0" with a data object rebuilds the categories; code "0" without
					// data changes nothing, and any other code shows the server message.
					if (returnCode.equals("0")) {
						if (data != null) {
							JSONArray array = data.optJSONArray("items");
							List<NomalWords> list = new ArrayList<NomalWords>();
							// Each item becomes one NomalWords: its grt_content is the button text
							// and the two_grt_content of every entry in tow_items forms its list;
							// a missing array yields no categories or an empty list.
							for (int i = 0; array != null && i < array.length(); i++) {
								JSONObject jobj = array.optJSONObject(i);
								NomalWords nw = new NomalWords();
								nw.setGrt_content(jobj.optString("grt_content"));

								JSONArray array2 = jobj
										.optJSONArray("tow_items");
								ArrayList<String> strList = new ArrayList<>();
								for (int j = 0; array2 != null
										&& j < array2.length(); j++) {
									strList.add(array2.optJSONObject(j).optString("two_grt_content"));
								}
								nw.setItemList(strList);

								list.add(nw);
							}
							// The list must be stored before initPage, which reads it back from
							// MainLogic.
							MainLogic.getIns().setNomalWordsList(list);
							initPage();
						}
					} else {
						Toast.makeText(context, returnMessage, Toast.LENGTH_LONG)
								.show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					HttpUtil.showToast(context,
							context.getString(R.string.othererror));
				}
			}

			@Override
			public void onError(String error, Exception exception) {

				if (exception != null) {
					exception.printStackTrace();
				}
				// A failure whose text equals the fixed connection-failure message shows the
				// network-error string; every other failure shows the generic error string.
				if (error.equals("无法连接到网络，请检查您的网络环境！")) {
					HttpUtil.showToast(
							context, context
									.getString(R.string.netwrokerror));
				} else {
					HttpUtil.showToast(
							context, context
									.getString(R.string.othererror));
				}

			}
		});
	}

}

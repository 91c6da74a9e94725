/*
 * Hosts three stacked views in one layout: the topic list, the new-topic form and the reply view.
 * It switches between them only by changing their visibility. When the activity is opened from a
 * URI that carries an fpt_id query parameter, it goes straight to the reply view and fetches that
 * one topic; otherwise it loads the topic list. The child views and other screens drive it through
 * the static sendHandlerMessage, which passes message codes to a static Handler bound to the
 * current instance. Back presses step back through the views before finishing. onDestroy detaches
 * the handler and empties MainLogic's shared topic and reply lists.
 */
package com.example.wk.activity;

import android.content.Intent;
import android.net.Uri;
import android.net.http.RequestQueue;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.c.util.StringUtil;
import com.example.wk.application.AppApplication;
import com.example.wk.bean.Commit;
import com.example.wk.bean.Discuss;
import com.example.wk.bean.ImageEntity;
import com.example.wk.imgpicker.Bimp;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.ConfigApp;
import com.example.wk.view.CommitView;
import com.example.wk.view.DiscussAddView;
import com.example.wk.view.DiscussView;
import com.example.wkevolve.act.R;
import com.brasazo.api.ApiManage;
import com.brasazo.api.IApiResponseJson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**班级话题和回复的主activity，管理话题列表、发帖和回复页面之间的切换等。
 * ***/
public class DiscussMainActivity extends BaseActivity {
	public static final int TO_ADD_NEW = 1000;
	public static final int TO_COMMIT = 1001;
	public static final int TO_BACK = 1002;
	public static final int TO_PICTURE_SHOW_DISCUSS = 1004;
	public static final int TO_PICTURE_SHOW_COMMIT = 1005;
	public static final int TO_BACK_DISCUSS_UPLOAD = 1006;
	/**
	 * Static so that sendHandlerMessage can reach the live instance without holding a reference to
	 * it.
	 */
	private static Handler handler;
	/**
	 * Remembers the handler this instance created, so that onDestroy clears the static field only
	 * if no newer instance has replaced it.
	 */
	private Handler ownHandler;
	private CommitView commitView;
	private DiscussView discussView;
	private RequestQueue mrq;
	private DiscussAddView discussAddView;
	private Intent intent;
	/**
	 * Set only when the activity is launched from a URI; a non-empty value makes Back from the
	 * reply view finish the activity instead of returning to the list.
	 */
	String fry_post_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.discussmain);
		initView();
		initHandler();
	}

	private void initView() {
		discussView = (DiscussView) findViewById(R.id.discuss);
		discussAddView = (DiscussAddView) findViewById(R.id.discussadd);
		commitView = (CommitView) findViewById(R.id.commit);

		getIntent().getScheme();
		Uri uri = getIntent().getData();
		if (uri != null) {
			String host = uri.getHost();
			fry_post_id = uri.getQueryParameter("fpt_id");
			String path = uri.getPath();
			String path1 = uri.getEncodedPath();
			String query = uri.getQuery();

			System.out.println("host:" + host);
			System.out.println("fry_post_id:" + fry_post_id);
			System.out.println("path:" + path);
			System.out.println("path1:" + path1);
			System.out.println("queryString:" + query);
			// A link that names a topic skips the list and opens the reply view for that topic.
			if (!StringUtil.isStringEmpty(fry_post_id)) {
				discussView.setVisibility(View.GONE);
				commitView.setVisibility(View.VISIBLE);
				reqDisCussOne(fry_post_id);
			} else {
				discussView = (DiscussView) findViewById(R.id.discuss);
				discussAddView = (DiscussAddView) findViewById(R.id.discussadd);
				commitView = (CommitView) findViewById(R.id.commit);
				this.discussView.req();
			}
		} else {
			discussView = (DiscussView) findViewById(R.id.discuss);
			discussAddView = (DiscussAddView) findViewById(R.id.discussadd);
			commitView = (CommitView) findViewById(R.id.commit);
			this.discussView.req();
		}
	}

	/**
	 * Fetches one topic by id, using the user token from ConfigApp. On code "0" with a data
	 * object, it maps the JSON into a Discuss node and passes it to commitView to load the
	 * replies. Other codes show the server message; the error and finish callbacks do nothing.
	 */
	public void reqDisCussOne(String fpt_id) {
		JSONObject jsonobject = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("fpt_id", fpt_id);
			jsonobject.put("biz", "com.api.v1.class.forum.post.one.find");
			data.put("usr_token", ConfigApp.getConfig().getString("userToken",
					""));
			jsonobject.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiManage.getApiManage().postHttpJson(this, jsonobject,
				new IApiResponseJson() {
					@Override
					public void onfinish() {
					}

					@Override
					public void onErrorResponse() {
					}

					@Override
					public void onResponse(JSONObject response) {
						String code = response.optString("code");
						String message = response.optString("message");
						JSONObject obj = response.optJSONObject("data");
						if (code.equals("0")) {
							if (obj != null) {
								Discuss node = new Discuss();
								String str = obj.optString("usr_role");
								String identify = "";
								// Roles "1" and "2" get the teacher label appended to the name.
								// The root value is the role minus one, so role "2" stores 1.
								if (str.equals("2") || str.equals("1")) {
									identify = "老师";
								}
								node.setRoot(Integer.valueOf(str) - 1);
								node.setName(obj.optString("usr_name")
										+ identify);
								node.setId(obj.optString("fpt_id"));

								// Dashes become dots, and then the characters at indices 5 through
								// 15 are kept, an 11-character slice of the timestamp.
								node.setTime(obj.optString("fpt_modify_time")
										.replace("-", ".").substring(5, 16));
								node.setContent(obj.optString("fpt_content"));
								node.setUserId(obj.optString("usr_id"));
								node.setCommentNum(obj.optInt("rep_num"));
								node.setVoice(obj.optString("fpt_voice"));
								node.setTop(obj.optString("gra_year"));
								node.setVisitCount(obj.optInt("fpt_visit_count"));
								// The voice length is parsed only when a voice URL is present.
								if (!StringUtil.isStringEmpty(obj.optString("fpt_voice")))
									node.setVoiceLength(Integer.parseInt(obj.optString("fpt_voice_length")));
								node.setGravatar(obj.optString("usr_avatar"));

								JSONArray pict = obj.optJSONArray("pho_items");
								// Each entry in pho_items becomes an ImageEntity holding its
								// fpp_id and fpp_url, in the same order as the array.
								if (pict != null) {
									ImageEntity picts[] = new ImageEntity[pict
											.length()];
									for (int j = 0; j < pict.length(); j++) {
										ImageEntity imageentity = new ImageEntity();
										JSONObject picObj = pict.optJSONObject(j);
										imageentity.setId(picObj
												.optString("fpp_id"));
										imageentity.setImg(picObj
												.optString("fpp_url"));
										picts[j] = imageentity;
									}
									node.setPicture(picts);
								}

								discussView.setVisibility(View.GONE);

								commitView.setVisibility(View.VISIBLE);
								// Overwrites the id with the requested fpt_id before loading the
								// replies.
								node.setId(fpt_id);
								commitView.requestForCommitList(node);
							}
						} else {
							Toast.makeText(DiscussMainActivity.this, message,
									Toast.LENGTH_LONG).show();
						}
					}
				});
	}

	/**
	 * Message codes: TO_ADD_NEW opens the form and, when obj is present, passes it as the class
	 * id. TO_COMMIT expects a Discuss in obj. Both picture codes expect an index in obj's text.
	 * TO_BACK_DISCUSS_UPLOAD returns from the form and reloads the list.
	 */
	private void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case TO_ADD_NEW:
					if (msg.obj != null)
						discussAddView.setClassId(msg.obj.toString());
					discussAddView.setVisibility(View.VISIBLE);
					discussView.setVisibility(View.GONE);
					break;
				case TO_COMMIT:
					discussView.setVisibility(View.GONE);
					commitView.setVisibility(View.VISIBLE);
					commitView.requestForCommitList((Discuss) msg.obj);
					break;

				case TO_BACK:
					onBackPressed();
					break;
				case TO_PICTURE_SHOW_DISCUSS:
					intent = new Intent(DiscussMainActivity.this,
							PictureShowActivity.class);
					int position = Integer.parseInt(msg.obj.toString());
					// The index selects a topic in MainLogic's shared list; its pictures are
					// copied into MainLogic's big-image list before PictureShowActivity starts.
					ImageEntity picts[] = MainLogic.getIns().getDiscuss()
							.get(position).getPicture();

					List<ImageEntity> list = new ArrayList<ImageEntity>();
					for (int i = 0; i < picts.length; i++)
						list.add(picts[i]);
					MainLogic.getIns().setBigImageEntites(list);

					startActivity(intent);

					break;
				case TO_PICTURE_SHOW_COMMIT:
					intent = new Intent(DiscussMainActivity.this,
							PictureShowActivity.class);
					int tp = Integer.parseInt(msg.obj.toString());
					ImageEntity picts1[] = MainLogic.getIns().getCommit()
							.get(tp).getPicture();

					List<ImageEntity> list1 = new ArrayList<ImageEntity>();
					for (int i = 0; i < picts1.length; i++)
						list1.add(picts1[i]);
					MainLogic.getIns().setBigImageEntites(list1);

					startActivity(intent);

					break;
				case TO_BACK_DISCUSS_UPLOAD:
					discussAddView.setVisibility(View.GONE);
					discussView.setVisibility(View.VISIBLE);
					// Resets to page 1 and reloads after posting. When the "root" setting is 0
					// (also the default) the request passes "-1"; otherwise it passes null.
					discussView.page = 1;
					if (ConfigApp.getConfig().getInt("root", 0) == 0) {
						discussView.requestForDisscussList("-1");
					} else {
						discussView.requestForDisscussList(null);
					}
					break;
				}
			}
		};
		ownHandler = handler;
	}

	/**
	 * Messages sent while no instance has a handler are dropped without error.
	 */
	public static void sendHandlerMessage(int to, Object obj) {
		if (handler != null) {
			Message message = handler.obtainMessage(to, obj);
			handler.sendMessage(message);
		}

	}

	@Override
	public void onBackPressed() {
		// Back closes the new-topic form first, then the reply view, and only then the activity.
		if (discussAddView.getVisibility() == View.VISIBLE) {
			discussAddView.setVisibility(View.GONE);
			discussView.setVisibility(View.VISIBLE);
		} else if (commitView.getVisibility() == View.VISIBLE) {
			// The list is refreshed from page 1 only when the reply view was opened from the list;
			// a reply view opened from a link finishes the activity.
			if (StringUtil.isStringEmpty(fry_post_id)) {
				commitView.setVisibility(View.GONE);
				discussView.setVisibility(View.VISIBLE);
				commitView.clear();
				discussView.page = 1;
				discussView.req();
			} else
				finish();
		} else {
			// Stops any voice playback in the list before leaving.
			discussView.stopVoice();
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes pending messages and clears the static handler only if it is still this
		// instance's, so a newer instance's handler stays in place.
		if (ownHandler != null) {
			ownHandler.removeCallbacksAndMessages(null);
			if (handler == ownHandler)
				handler = null;
			ownHandler = null;
		}
		// Empties the shared lists so that the next instance starts without stale topics or
		// replies.
		MainLogic.getIns().getDiscuss().clear();
		MainLogic.getIns().getCommit().clear();
		System.gc();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case AppApplication.REQUEST_CODE.CHOOSE_IMG:
			// 选图返回后显示所选图片
			if (resultCode == AppApplication.RESULT_CODE.SUCCESS)
			{
				// After a successful image pick, the selected images in Bimp.drr go to the
				// new-topic form, and then Bimp is cleared.
				discussAddView.setBitmap(Bimp.drr);
				 Bimp.clearBimp();
			}
			break;
		}

	}

}

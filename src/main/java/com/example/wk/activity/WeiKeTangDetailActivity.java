/*
 * Shows one micro-lesson read from the "wktb" Serializable extra, counts the visit, and loads its
 * like count and comments as soon as it opens. Every server call builds its form through params,
 * which adds the lesson id, the user id and the user token to the data and wraps it under "biz"
 * and "data" in one "params" field. Liking, commenting and deleting a comment go through request,
 * which on success reloads the likes and comments through reqForReply. An edit returns an updated
 * bean that is redrawn. A counted visit, an edit or a deletion sets result SUCCESS. Playback swaps
 * the cover for the inline VideoView and swaps back when the video completes.
 */
package com.example.wk.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.application.AppApplication;
import com.example.wk.bean.WeiKeTangBean;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.HttpResultCallback;
import com.example.wk.util.HttpUtil;
import com.example.wk.util.LogUtil;
import com.example.wk.util.StringUtil;
import com.example.wk.view.MediaController;
import com.example.wkevolve.act.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A micro-lesson (Bundle "wktb"): plays it, counts the visit, shows its likes and comments; anyone
 * may like it and comment, and delete an own comment; its author may edit it (WeiKeTangEditActivity)
 * or delete it. Returns result 3 when the lesson changed.
 */
public class WeiKeTangDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request code for WeiKeTangEditActivity; onActivityResult reads only results that carry it.
	 */
	private static final int EDIT = 10001;
	private WeiKeTangBean wktb;
	private ImageButton leftBtn;
	private TextView rightBtn, deleteBtn, titleTv, userTv, timeTv, seeTv, contentTv, zanTv, sendBtn;
	private ImageView videoImage, playBtn;
	private VideoView videoView;
	private EditText replyEt;
	private ListView replyList;
	private ReplyAdapter adapter;
	/**
	 * Raw comment objects from the server, read by field name in ReplyAdapter and in the
	 * long-click handler.
	 */
	private List<JSONObject> replies = new ArrayList<JSONObject>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weiketang_detail_layout);
		// getExtras must be non-null, so the activity has to be started with the "wktb" bundle.
		wktb = (WeiKeTangBean) getIntent().getExtras().getSerializable("wktb");
		initView();
		showLesson();
		reqForVisit();
		reqForReply();
	}

	private void initView() {
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		rightBtn = (TextView) findViewById(R.id.rightBtn);
		rightBtn.setOnClickListener(this);
		deleteBtn = (TextView) findViewById(R.id.deleteBtn);
		deleteBtn.setOnClickListener(this);
		// Edit and delete stay visible only when "root" is 1 and the stored "Id" equals the
		// lesson's user_id. Any other root value, including the -1 default, hides both.
		if (ConfigApp.getConfig().getInt("root", -1) != 1
				|| !ConfigApp.getConfig().getString("Id", "").equals(wktb.user_id)) {
			rightBtn.setVisibility(View.GONE);
			deleteBtn.setVisibility(View.GONE);
		}
		titleTv = (TextView) findViewById(R.id.titleTv);
		userTv = (TextView) findViewById(R.id.userTv);
		timeTv = (TextView) findViewById(R.id.timeTv);
		seeTv = (TextView) findViewById(R.id.seeTv);
		contentTv = (TextView) findViewById(R.id.contentTv);
		zanTv = (TextView) findViewById(R.id.zanTv);
		zanTv.setOnClickListener(this);
		videoImage = (ImageView) findViewById(R.id.video_image);
		playBtn = (ImageView) findViewById(R.id.video_play_btn);
		playBtn.setOnClickListener(this);
		videoView = (VideoView) findViewById(R.id.videoview);
		replyEt = (EditText) findViewById(R.id.replyEt);
		sendBtn = (TextView) findViewById(R.id.sendBtn);
		sendBtn.setOnClickListener(this);
		replyList = (ListView) findViewById(R.id.replyList);
		adapter = new ReplyAdapter();
		replyList.setAdapter(adapter);
		replyList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				final JSONObject reply = replies.get(position);
				// Only the comment's author, whose stored "Id" matches "cpc_user_id", gets the
				// delete prompt. For everyone else the long press is still consumed by returning
				// true.
				if (ConfigApp.getConfig().getString("Id", "").equals(reply.optString("cpc_user_id"))) {
					new AlertDialog.Builder(context).setMessage("确定删除这条评论吗？")
							.setPositiveButton(R.string.queding, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									reqForDeleteReply(reply.optString("cpc_id"));
								}
							}).setNegativeButton(R.string.qvxiao, null).show();
				}
				return true;
			}
		});
	}

	private void showLesson() {
		titleTv.setText(wktb.title);
		userTv.setText(wktb.user_name);
		timeTv.setText(wktb.create_time);
		seeTv.setText(wktb.seeCount);
		contentTv.setText(wktb.content);
		// With an empty photo_url the cover keeps its layout image; a failed load shows the
		// loading icon.
		if (!StringUtil.isStringEmpty(wktb.photo_url)) {
			Picasso.with(context).load(wktb.photo_url).placeholder(R.drawable.icon_loading)
					.error(R.drawable.icon_loading).into(videoImage);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			onBackPressed();
			break;
		case R.id.rightBtn:
			Intent intent = new Intent(context, WeiKeTangEditActivity.class);
			Bundle b = new Bundle();
			b.putSerializable("wktb", wktb);
			intent.putExtras(b);
			startActivityForResult(intent, EDIT);
			break;
		case R.id.deleteBtn:
			new AlertDialog.Builder(context).setMessage("确定删除这个微课吗？")
					.setPositiveButton(R.string.queding, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							reqForDelete();
						}
					}).setNegativeButton(R.string.qvxiao, null).show();
			break;
		case R.id.video_play_btn:
			videoImage.setVisibility(View.GONE);
			playBtn.setVisibility(View.GONE);
			videoView.setVisibility(View.VISIBLE);
			// A new controller is attached on each tap of the play button.
			videoView.setMediaController(new MediaController(this));
			videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					videoView.setVisibility(View.GONE);
					videoImage.setVisibility(View.VISIBLE);
					playBtn.setVisibility(View.VISIBLE);
				}
			});
			videoView.setVideoPath(wktb.url);
			videoView.requestFocus();
			videoView.start();
			break;
		case R.id.zanTv:
			// A like sends only the common fields that params adds; the third argument is the
			// toast text shown on success.
			request("com.api.v1.smallclass.video.like.create", new JSONObject(), "已赞");
			break;
		case R.id.sendBtn:
			// A blank or whitespace-only comment is refused with a toast; a non-blank one is sent
			// as typed, untrimmed.
			if (StringUtil.isStringEmpty(replyEt.getText().toString().trim())) {
				Toast.makeText(context, "请输入评论内容", Toast.LENGTH_LONG).show();
			} else {
				try {
					request("com.api.v1.smallclass.video.comment.create",
							new JSONObject().put("cpc_content", replyEt.getText().toString()), "评论成功");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// data must carry the edited bean under "wktb". It replaces wktb, so later requests and
		// params use the new fields, and SUCCESS is passed on to this activity's caller.
		if (requestCode == EDIT && resultCode == AppApplication.RESULT_CODE.SUCCESS && data != null) {
			wktb = (WeiKeTangBean) data.getExtras().getSerializable("wktb");
			showLesson();
			setResult(AppApplication.RESULT_CODE.SUCCESS);
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the player so that playback ends with the screen.
		videoView.stopPlayback();
		super.onDestroy();
	}

	/**
	 * Writes the common fields into the caller's data object, overwriting any keys with the same
	 * names. A JSONException is only printed, and the form is still returned.
	 */
	private List<NameValuePair> params(String biz, JSONObject data) {
		JSONObject param = new JSONObject();
		try {
			// Read from wktb at call time, so after an edit the new bean's vid is sent.
			data.put("cpc_video_id", wktb.vid);
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
			param.put("biz", biz);
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		npList.add(new BasicNameValuePair("params", param.toString()));
		return npList;
	}

	/** Counts this visit and shows the visits. */
	private void reqForVisit() {
		HttpUtil.httpExecute("https://admin.example/api", params("com.api.v1.smallclass.visit.create",
				new JSONObject()), "POST", new HttpResultCallback<String>() {

			@Override
			public String onResult(String result) {
				return result;
			}

			@Override
			public void onHandlerPost(String object) {
				try {
					JSONObject response = new JSONObject(object);
					JSONObject data = response.optJSONObject("data");
					if (response.optString("code").equals("0") && data != null) {
						// The server's visit count replaces the bean's, and SUCCESS tells the
						// caller that its copy of the lesson changed.
						wktb.seeCount = data.optString("cvo_visit_count");
						seeTv.setText(wktb.seeCount);
						setResult(AppApplication.RESULT_CODE.SUCCESS);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Failures are ignored, so the view keeps the visit count that came with the bean.
			@Override
			public void onError(String error, Exception exception) {
			}
		});
	}

	/** The lesson's likes and comments. */
	private void reqForReply() {
		HttpUtil.httpExecute("https://admin.example/api", params("com.api.v1.smallclass.video.comment.like.find",
				new JSONObject()), "POST", new HttpResultCallback<String>() {

			@Override
			public String onResult(String result) {
				return result;
			}

			@Override
			public void onHandlerPost(String object) {
				try {
					JSONObject response = new JSONObject(object);
					LogUtil.e("response", response.toString());
					JSONObject data = response.optJSONObject("data");
					if (response.optString("code").equals("0") && data != null) {
						zanTv.setText(String.valueOf(data.optInt("like_count")));
						// The like button is shown as selected only when "is_like" is exactly "1".
						zanTv.setSelected(data.optString("is_like").equals("1"));
						replies.clear();
						JSONArray items = data.optJSONArray("items");
						// A missing "items" array leaves the comment list empty after the clear.
						for (int i = 0; items != null && i < items.length(); i++) {
							replies.add(items.optJSONObject(i));
						}
						adapter.notifyDataSetChanged();
					} else {
						Toast.makeText(context, response.optString("message"), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String error, Exception exception) {
				// The error text is matched exactly: the connection-failure text maps to
				// netwrokerror, and anything else maps to othererror.
				if (error.equals("无法连接到网络，请检查您的网络环境！")) {
					HttpUtil.showToast(context, getString(R.string.netwrokerror));
				} else {
					HttpUtil.showToast(context, getString(R.string.othererror));
				}
			}
		});
	}

	private void reqForDeleteReply(String replyId) {
		try {
			// The only data sent besides the common fields is the comment's "cpc_id".
			request("com.api.v1.smallclass.video.comment.delete", new JSONObject().put("cpc_id", replyId), "删除成功");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** Likes, comments or deletes a comment, then shows the likes and comments again. */
	private void request(final String biz, JSONObject data, final String done) {
		// The progress dialog opened here is dismissed in both onHandlerPost and onError.
		HttpUtil.showProgress(context, null, getString(R.string.zhengzaifasong));
		HttpUtil.httpExecute("https://admin.example/api", params(biz, data), "POST",
				new HttpResultCallback<String>() {

					@Override
					public String onResult(String result) {
						return result;
					}

					@Override
					public void onHandlerPost(String object) {
						HttpUtil.disProgress();
						try {
							JSONObject response = new JSONObject(object);
							if (response.optString("code").equals("0")) {
								Toast.makeText(context, done, Toast.LENGTH_SHORT).show();
								// Only a successful new comment clears the input; likes and
								// deletions leave it as it is.
								if (biz.equals("com.api.v1.smallclass.video.comment.create")) {
									replyEt.setText("");
								}
								// Any success reloads the likes and comments, so the count and the
								// list follow the server.
								reqForReply();
							} else {
								Toast.makeText(context, response.optString("message"), Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(String error, Exception exception) {
						HttpUtil.disProgress();
						if (error.equals("无法连接到网络，请检查您的网络环境！")) {
							HttpUtil.showToast(context, getString(R.string.netwrokerror));
						} else {
							HttpUtil.showToast(context, getString(R.string.othererror));
						}
					}
				});
	}

	private void reqForDelete() {
		HttpUtil.showProgress(context, null, getString(R.string.zhengzaifasong));
		HttpUtil.httpExecute("https://admin.example/api", params("com.api.v1.smallclass.delete", new JSONObject()),
				"POST", new HttpResultCallback<String>() {

					@Override
					public String onResult(String result) {
						return result;
					}

					@Override
					public void onHandlerPost(String object) {
						HttpUtil.disProgress();
						try {
							JSONObject response = new JSONObject(object);
							if (response.optString("code").equals("0")) {
								Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
								// SUCCESS tells the caller that the lesson changed before this
								// screen closes.
								setResult(AppApplication.RESULT_CODE.SUCCESS);
								finish();
							} else {
								Toast.makeText(context, response.optString("message"), Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(String error, Exception exception) {
						HttpUtil.disProgress();
						if (error.equals("无法连接到网络，请检查您的网络环境！")) {
							HttpUtil.showToast(context, getString(R.string.netwrokerror));
						} else {
							HttpUtil.showToast(context, getString(R.string.othererror));
						}
					}
				});
	}

	class ReplyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return replies.size();
		}

		@Override
		public Object getItem(int position) {
			return replies.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Inflated without a parent, so the row takes the list's default layout
				// parameters.
				convertView = LayoutInflater.from(context).inflate(R.layout.weiketang_reply_item, null);
			}
			// Fields are read by name with optString, so a missing field shows as empty text.
			JSONObject reply = replies.get(position);
			((TextView) convertView.findViewById(R.id.nameTv)).setText(reply.optString("cpc_user"));
			((TextView) convertView.findViewById(R.id.timeTv)).setText(reply.optString("cpc_create_time"));
			((TextView) convertView.findViewById(R.id.contentTv)).setText(reply.optString("cpc_content"));
			return convertView;
		}
	}
}

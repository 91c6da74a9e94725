/*
 * Hosts the favourites screen, switching between a list view, a story view and a play view inside
 * one layout, and relays playback commands between those views and MusicService. Other components
 * post integer codes through the static sendHandlerMessage, which reaches the Handler that the
 * most recently created instance installed in initHandler. MusicService.index2 is shared state
 * holding the list position whose audio is loaded, and the detail, load, next/previous and delete
 * paths all read or reset it. The service is started before the Handler exists, and onDestroy
 * detaches the Handler again.
 */
package com.example.wk.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.RequestQueue;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.example.wk.bean.ThumbBean;
import com.example.wk.service.MusicService;
import com.example.wk.util.ConfigApp;
import com.example.wk.view.ThumbListView;
import com.example.wk.view.ThumbPlayView;
import com.example.wk.view.ThumbStoryView;
import com.example.wkevolve.act.R;
import com.brasazo.api.ApiManage;
import com.brasazo.api.IApiResponseJson;

import org.json.JSONException;
import org.json.JSONObject;

public class ThumbActivity extends BaseActivity {
	private ThumbListView thumblistview;// 收藏列表展示view
	private ThumbStoryView thumbstoryview;// 收藏专辑集合viwe
	private ThumbPlayView thumbplayview;// 收藏播放view
	public static final int TO_BACK = 1000;//回退至收藏列表
	public static final int TO_DETAIL = 1001;//进入详情页
	public static final int DELETE_IT = 1002;//删除单条消息
	private ProgressDialog pd;// 提交网络请求网等待圈
	private Context context;// 上下文对象
	/**
	 * Static so callers without an instance can reach the live screen; it holds whichever instance
	 * ran initHandler last.
	 */
	private static Handler handler;// 接收用户交互ui变换handler
	/**
	 * Kept separately so onDestroy can tell whether the static handler still belongs to this
	 * instance.
	 */
	private Handler ownHandler;// 本实例创建的handler
	private RequestQueue mrq;// 网络请求
	private AlertDialog dlg;// 播放提示 dialog for network
	/**
	 * Guards against stacking several network-warning dialogs when load requests arrive while one
	 * is already open.
	 */
	private boolean isShow = false;// paly dialog show for network
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.thumb_main);
		this.context = this;
		initView();
		startService();//开启播放Service
		initHandler();
	}

	private void initView() {
		thumblistview = (ThumbListView) findViewById(R.id.thumblistview);
		thumbstoryview = (ThumbStoryView) findViewById(R.id.storyview);
		thumbplayview = (ThumbPlayView) findViewById(R.id.playview);
	}

	private void initHandler() {
		handler = ownHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case TO_BACK:// 回退到收藏列表
					onBackPressed();
					break;
				// Types 1 and 3 open the play view and any other type opens the story view.
				// Details are re-requested only when the tapped position differs from index2, so
				// reopening the loaded item keeps its current state.
				case TO_DETAIL:// 进入故事 详情页面 or 播放详情页面
					ThumbBean entity = MusicService.getIns().getThumblist()
							.get(Integer.parseInt(msg.obj.toString()));
					if (entity.getType() == 1 || entity.getType() == 3) {
						thumbplayview.setVisibility(View.VISIBLE);
						thumblistview.setVisibility(View.GONE);
						if (Integer.parseInt(msg.obj.toString()) != MusicService
								.getIns().index2)
							thumbplayview.reqForDetial(Integer.parseInt(msg.obj.toString()));
					} else {
						thumbstoryview.setVisibility(View.VISIBLE);
						thumblistview.setVisibility(View.GONE);
						thumbstoryview.reqForDetial(entity);
					}
					break;
				case DELETE_IT:// 删除单条收藏
					reqForFavoir(Integer.parseInt(msg.obj.toString()));
					break;
				case 2000:// 加载 指定index处 播放源
					// The inline comment treats a net state of 1 as wifi, which plays at once; any
					// other state asks the user first.
					if (ThumbActivity.this.getNetState() == 1) {// 判断是否是wifi状态
						// Re-sending the loaded position does nothing, so the source is not
						// reloaded and playback does not restart.
						if (MusicService.getIns().index2 == Integer
								.parseInt(msg.obj.toString())) {
							break;
						} else {
							thumbplayview.setMax(0);// 加载新源时 重置进度条max
							// ==0
							MusicService.getIns().index2 = Integer
									.parseInt(msg.obj.toString());
							MusicService.sendHandlerMessage(2000, MusicService
									.getIns()
									.getThumblist()
									.get(Integer.parseInt(msg.obj.toString()))
									.toMusicBean());
						}
					} else {// 非wifi状态下 需要dialog提示
						showNetWorkDialog(msg.obj);
					}
					break;
				case 2002:// 继续播放
					// Resume is forwarded only while the service reports it is playing.
					if (MusicService.isPlaying()) {
						MusicService.sendHandlerMessage(2002, null);// 已在播放中 继续播放
					}
					break;
				case 2003:// 暂停播放
					MusicService.sendHandlerMessage(2003, null);
					break;
				case 2004:// 更新进度条当前位置
					thumbplayview.setProgress(Integer.parseInt(msg.obj
							.toString()));
					break;
				case 2005:// 设置进度条总长度
					thumbplayview.setMax(Integer.parseInt(msg.obj.toString()));
					break;
				case 2006:// 设置新播放位置并播放
					MusicService.sendHandlerMessage(2006,
							Integer.parseInt(msg.obj.toString()));
					thumbplayview.setPlayBtn(true);
					break;
				case 2008:// 下一集
					boolean res8 = false;
					// Scans forward for the next playable entry of type 1 or 3. For example, with
					// index2 = 2 and a five-item list whose entries 3 and 4 have types 2 and 3,
					// entry 3 is skipped and entry 4 is requested. With index2 = -1 the scan
					// starts from position 0.
					if (MusicService.getIns().index2 < MusicService.getIns()
							.getThumblist().size() - 1) {
						for (int i = MusicService.getIns().index2 + 1; i < MusicService
								.getIns().getThumblist().size(); i++) {
							ThumbBean entity2 = MusicService.getIns()
									.getThumblist().get(i);
							if (entity2.getType() == 1
									|| entity2.getType() == 3) {
								thumbplayview.reqForDetial(i);
								res8 = true;
								break;
							}
						}
					} else {
						Toast.makeText(context,
								getString(R.string.yiwuxiayishou),
								Toast.LENGTH_LONG).show();
						break;
					}
					// Reached when no later playable entry exists, which shows the same toast as
					// being at the end.
					if (!res8)
						Toast.makeText(context,
								getString(R.string.yiwuxiayishou),
								Toast.LENGTH_LONG).show();
					break;
				case 2009:// 上一集
					boolean res9 = false;
					// Same scan run backwards. With index2 = -1 the loop starts at -2 and never
					// runs, so the toast is shown.
					if (MusicService.getIns().index2 != 0) {
						for (int i = MusicService.getIns().index2 - 1; i > -1; i--) {
							ThumbBean entity2 = MusicService.getIns()
									.getThumblist().get(i);
							if (entity2.getType() == 1
									|| entity2.getType() == 3) {
								thumbplayview.reqForDetial(i);
								res9 = true;
								break;
							}
						}
					} else {
						Toast.makeText(context,
								getString(R.string.yiwushangyishou),
								Toast.LENGTH_LONG).show();
						break;
					}
					if (!res9)
						Toast.makeText(context,
								getString(R.string.yiwushangyishou),
								Toast.LENGTH_LONG).show();
					break;
				case 2010:// 本集播放完毕
					thumbplayview.finishPlay();
					MusicService.sendHandlerMessage(2010, null);
					break;
				case 2012:// 播放错误
					Toast.makeText(context, "播放失败", Toast.LENGTH_LONG).show();
					thumbplayview.finishPlay();
					MusicService.sendHandlerMessage(2012, null);
					break;
				case 2013:// 播放
					thumbplayview.setPlayBtn(true);
					break;
				case 2014:// 暂停
					thumbplayview.setPlayBtn(false);
					break;
				}
				;
			}

		};
	}

	private void startService() {
		Intent intent = new Intent(context, MusicService.class);
		startService(intent);
	}

	/**
	 * 发送handler
	 */
	public static void sendHandlerMessage(int what, Object object) {
		if (handler != null) {
			final Message msg = handler.obtainMessage(what, object);
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onBackPressed() {
		// Each back press first closes whichever detail view is showing and returns to the list;
		// the activity finishes only when the list alone is visible.
		if (thumbstoryview.getVisibility() == View.VISIBLE) {
			thumbstoryview.setVisibility(View.GONE);
			thumblistview.setVisibility(View.VISIBLE);
		} else if (thumbplayview.getVisibility() == View.VISIBLE) {
			thumbplayview.setVisibility(View.GONE);
			thumblistview.setVisibility(View.VISIBLE);
		} else {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// The static handler is cleared only if no newer instance has replaced it, so that
		// instance keeps receiving messages. Pending messages are then dropped and an open dialog
		// is dismissed before the window goes away.
		if (handler == ownHandler) {
			handler = null;
		}
		if (ownHandler != null) {
			ownHandler.removeCallbacksAndMessages(null);
		}
		if (dlg != null && dlg.isShowing()) {
			dlg.dismiss();
		}
		System.gc();
		super.onDestroy();
	}

	/**
	 * Sends a favourite-removal request for the entry at position, using the user id, account id
	 * and token stored in the app config plus that entry's thumb id.
	 */
	private void reqForFavoir(final int position) {
		pd = ProgressDialog.show(context, "", getString(R.string.zhengzaijiazai));
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			data.put("uac_id", ConfigApp.getConfig().getString("newId", ""));
			data.put("usr_token", ConfigApp.getConfig()
					.getString("userToken", ""));
			data.put("ufe_id", MusicService.getIns().getThumblist().get(position).getThumbId());
			param.put("biz", "com.api.v1.user.favorite.remove");
			param.put("data", data);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		ApiManage.getApiManage().postHttpJson(this, param,
				new IApiResponseJson() {

					@Override
					public void onResponse(JSONObject response) {
						String returnCode = response.optString("code");
						String returnMessage = response.optString("message");
						response.optJSONObject("data");
						// A code of "0" means success. Removing the loaded entry resets index2 to
						// -1, so a later load of any position is not mistaken for the current
						// source.
						if (returnCode.equals("0")) {
							if (position == MusicService.getIns().index2) {
								MusicService.getIns().index2 = -1;
							} 
							thumblistview.deleteIndex(position);
						} else {
							Toast.makeText(context, returnMessage,
									Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onErrorResponse() {}

					// Runs after either outcome, so the progress dialog opened above is always
					// closed.
					@Override
					public void onfinish() {
						pd.dismiss();
					}
				});
	}
	/**
	 * Asks before loading audio off wifi. Confirming does what case 2000 does on wifi, without the
	 * same-index check.
	 */
	private void showNetWorkDialog(final Object obj) {
		if (!isShow) {
			isShow = true;
			dlg = new AlertDialog.Builder(context)
					.setMessage("您现在处于非WIFI网络下，播放音频将消耗大量流量，是否确认播放？")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dlg.dismiss();
									isShow = false;
									// Zeroes the progress bar max before the new source reports
									// its real length through case 2005.
									thumbplayview.setMax(0);// 加载新源时 重置进度条max
									// ==0
									thumbplayview.showPlay();
									MusicService.getIns().index2 = Integer
											.parseInt(obj.toString());
									MusicService.sendHandlerMessage(2000,
											MusicService
													.getIns()
													.getThumblist()
													.get(Integer
															.parseInt(obj
																	.toString()))
													.toMusicBean());
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Declining hides the play controls, and no source is loaded.
									thumbplayview.hidePlay();
									isShow = false;

								}
							})
					.setOnCancelListener(
							new DialogInterface.OnCancelListener() {
								// Dismissing the dialog by back or by an outside tap also clears
								// the guard; otherwise no further warning could ever be shown.
								@Override
								public void onCancel(DialogInterface dialog) {
									isShow = false;
								}
							}).create();
			dlg.show();
		}
	}

}

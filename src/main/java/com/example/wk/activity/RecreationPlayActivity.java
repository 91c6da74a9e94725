/*
 * Shows one entry of the service's recreation playlist: its HTML content goes into a WebView, and
 * its audio is driven by posting message codes to MusicService. initHandler puts a handler in a
 * static field, so the service can push progress, duration and play-button codes back to the
 * activity. onDestroy clears that field only while it still holds this instance's handler.
 * reqForDetial picks the entry at an index and posts a detail request; on success it fills the
 * page and, for type 1 or 3, starts playback unless the service's index12 or index11 already
 * matches. When getNetState() is not 1 it asks first through a dialog. Favoriting sets the stored
 * flag at once and rolls it back if the request fails.
 */
package com.example.wk.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.bean.RecreationStoryBean;
import com.example.wk.service.MusicService;
import com.example.wk.util.ConfigApp;
import com.example.wkevolve.act.R;
import com.brasazo.api.ApiManage;
import com.brasazo.api.IApiResponseJson;

import org.json.JSONException;
import org.json.JSONObject;

/** 播放页面 */
public class RecreationPlayActivity extends BaseActivity implements View.OnClickListener {
	private SeekBar sb;
	private TextView nowTime, totalTime, wk, author;
	private WebView webview;
	private CheckBox playBtn;
	private ImageButton leftBtn, collectBtn, prbtn, nextbtn;
	/**
	 * nowType comes from the intent extra "type" and picks which service index field is tracked (1
	 * uses index12, 3 uses index11); other values load content but start no playback. position is
	 * the index into the service playlist.
	 */
	private int nowType,position;
	private RelativeLayout top, playRel;
	private RecreationStoryBean rpb;
	private Context context;
	private ProgressDialog pd;
	/**
	 * Static, so the service's calls to sendHandlerMessage reach whichever instance ran
	 * initHandler last.
	 */
	private static Handler handler;
	/**
	 * This instance's own handler, kept so onDestroy can tell whether the static field still
	 * points to it.
	 */
	private Handler ownHandler;
	/**
	 * Keeps the network dialogs from stacking; either dialog button resets it.
	 */
	private boolean isShow = false;
	private AlertDialog dlg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recreation_play);
		nowType = getIntent().getIntExtra("type", 0);
		position = getIntent().getIntExtra("position", 0);
		context = this;
		// initView must run before reqForDetial, which writes to webview, playBtn and the text
		// views. The handler is registered before the request so service messages can be handled
		// from the start.
		initView();
		initHandler();
		startService();
		reqForDetial(position,nowType);
	}

	private void initView() {
		top = (RelativeLayout) findViewById(R.id.top);
		playRel = (RelativeLayout) findViewById(R.id.playRel);
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		sb = (SeekBar) findViewById(R.id.bar);
		wk = (TextView) findViewById(R.id.wk);
		author = (TextView) findViewById(R.id.authorTv);
		webview = (WebView) findViewById(R.id.webview);
		nowTime = (TextView) findViewById(R.id.nowTime);
		totalTime = (TextView) findViewById(R.id.totalTime);
		prbtn = (ImageButton) findViewById(R.id.prBtn);
		prbtn.setOnClickListener(this);
		nextbtn = (ImageButton) findViewById(R.id.nextBtn);
		nextbtn.setOnClickListener(this);
		collectBtn = (ImageButton) findViewById(R.id.collectBtn);
		collectBtn.setOnClickListener(this);
		playBtn = (CheckBox) findViewById(R.id.playBtn);
		// Skin values 1 and 2 apply the same header; any other value keeps the layout defaults.
		switch (ConfigApp.getConfig().getInt("root", 0)) {
		case 1:
			top.setBackgroundResource(R.drawable.bg_top);
			leftBtn.setBackgroundResource(R.drawable.topbtn_red);
			break;
		case 2:
			top.setBackgroundResource(R.drawable.bg_top);
			leftBtn.setBackgroundResource(R.drawable.topbtn_red);
			break;
		}
		playBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checking sends 2000 with the current entry's music bean while the service
				// reports isNew and then clears that flag; later checks send 2003 instead.
				// Unchecking sends 2002 only while the service reports playing. Programmatic
				// setChecked calls also land here, but only when the state actually changes.
				if (isChecked) {
					if (MusicService.isNew()) {
						MusicService.sendHandlerMessage(2000,
								MusicService.getIns().getRecreationplaylist().get(position).toMusicBean());
						MusicService.setNew(false);
					} else {
						MusicService.sendHandlerMessage(2003, null);
					}
				} else {
					if (MusicService.isPlaying())
						MusicService.sendHandlerMessage(2002, null);
				}
			}
		});
		sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Releasing the thumb sends the new position and re-checks the play button. While
				// the service still reports isNew, the bar snaps back to 0.
				if (!MusicService.isNew()) {
					MusicService.sendHandlerMessage(2006, sb.getProgress());
					setPlayBtn(true);
				} else {
					sb.setProgress(0);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// Starting a drag sends 2002 if playing; onStopTrackingTouch re-checks the button
				// afterwards.
				if (MusicService.isPlaying()) {
					MusicService.sendHandlerMessage(2002, null);
				}
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}
		});
	}

	private void initHandler() {
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				// Codes 2004 and 2005 carry millisecond values that are parsed from
				// msg.obj.toString(). 2010 and 2012 reset the UI and then echo the same code back
				// to the service. 2013 and 2014 only toggle the checkbox, and that in turn runs
				// the checked-change listener.
				switch (msg.what) {
				case 2004:
					initProgress(Integer.parseInt(msg.obj.toString()));
					break;
				case 2005:
					setMax(Integer.parseInt(msg.obj.toString()));
					break;
				case 2006:
					MusicService.sendHandlerMessage(2006, Integer.parseInt(msg.obj.toString()));
					setPlayBtn(true);
					break;
				case 2010:
					finishPlay();
					MusicService.sendHandlerMessage(2010, null);
					break;
				case 2012:
					Toast.makeText(context, "播放失败", Toast.LENGTH_LONG).show();
					finishPlay();
					MusicService.sendHandlerMessage(2012, null);
					break;
				case 2014:
					setPlayBtn(false);
					break;
				case 2013:
					setPlayBtn(true);
					break;
				default:
					break;
				}
			};
		};
		ownHandler = handler;
	}

	@Override
	protected void onDestroy() {
		if (ownHandler != null) {
			// Drops pending messages. The static field is nulled only if no newer instance has
			// replaced it, so a newer activity keeps receiving messages.
			ownHandler.removeCallbacksAndMessages(null);
			if (handler == ownHandler) {
				handler = null;
			}
		}
		super.onDestroy();
	}

	// 向本页面的 Handler 发送消息
	public static void sendHandlerMessage(int what, Object object) {
		// Messages are dropped silently when no instance is registered.
		if (handler != null) {
			Message msg = handler.obtainMessage(what, object);
			handler.sendMessage(msg);
		}
	}

	/**
	 * Formats milliseconds as mm:ss, e.g. 125000 gives 125000/60000 = 2, shown as "02", and
	 * 125000/1000%60 = 5, shown as "05", so the text is "02:05". Values of 100 minutes or more
	 * show three minute digits.
	 */
	public void initProgress(int progress) {
		sb.setProgress(progress);
		String newm = progress / (60 * 1000) + "";
		if (newm.length() == 0) {
			newm = "00";
		} else if (newm.length() == 1) {
			newm = "0" + newm;
		}
		String news = progress / 1000 % 60 + "";
		if (news.length() == 0) {
			news = "00";
		} else if (news.length() == 1) {
			news = "0" + news;
		}
		nowTime.setText(newm + ":" + news);
	}

	public void setMax(int max) {
		// Progress and the current-time label are reset before the new max is applied; setMax(0)
		// shows "00:00" for both labels.
		sb.setProgress(0);
		nowTime.setText("00:00");
		sb.setMax(max);
		String newm = max / (60 * 1000) + "";
		if (newm.length() == 0) {
			newm = "00";
		} else if (newm.length() == 1) {
			newm = "0" + newm;
		}
		String news = max / 1000 % 60 + "";
		if (news.length() == 0) {
			news = "00";
		} else if (news.length() == 1) {
			news = "0" + news;
		}
		totalTime.setText(newm + ":" + news);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			finish();
			break;
		case R.id.collectBtn:
			// The flag and icon are set before the request is answered; reqForFavoir's callbacks
			// undo them on failure.
			if (rpb.isIsstored()) {
				Toast.makeText(context, "该收藏已存在", Toast.LENGTH_LONG).show();
			} else {
				rpb.setIsstored(true);
				// 收藏
				collectBtn.setImageResource(R.drawable.bt_sc2_2);
				reqForFavoir(rpb.getId());
			}
			break;
		case R.id.prBtn:
			// reqForDetial returns before the network answers, so the button is disabled only for
			// the synchronous part of the call. At position 0 the code only shows a toast.
			prbtn.setEnabled(false);
			if ((position - 1) < 0) {
				Toast.makeText(context, context.getString(R.string.yiwushangyishou), Toast.LENGTH_LONG).show();
				prbtn.setEnabled(true);
			} else {
				reqForDetial(position - 1,nowType);
				prbtn.setEnabled(true);
			}
			break;
		case R.id.nextBtn:
			nextbtn.setEnabled(false);
			// The last valid index is size - 1; anything past it only shows a toast.
			if ((position + 1) >= MusicService.getIns().getRecreationplaylist().size()) {
				Toast.makeText(context, context.getString(R.string.yiwuxiayishou), Toast.LENGTH_LONG).show();
				nextbtn.setEnabled(true);
			} else {
				reqForDetial(position + 1,nowType);
				nextbtn.setEnabled(true);
			}
			break;
		}
	}

	/** 获取详情 */
	public void reqForDetial(final int position, final int type) {
		webview.clearView();
		// position and rpb are updated before the request is sent, so prev/next and the play
		// button use the new index even if the request fails. get(position) throws
		// IndexOutOfBoundsException for an index outside the playlist.
		this.position = position;
		rpb = MusicService.getIns().getRecreationplaylist().get(position);
		pd = ProgressDialog.show(context, "", context.getString(R.string.zhengzaijiazai));
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			// Missing config values are sent as empty strings.
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			data.put("uac_id", ConfigApp.getConfig().getString("newId", ""));
			data.put("etm_id", rpb.getId());
			data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
			param.put("biz", "com.api.v1.edutainment.detail");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiManage.getApiManage().postHttpJson(this, param, new IApiResponseJson() {
			@Override
			public void onResponse(JSONObject response) {
				String returnCode = response.optString("code");
				String returnMessage = response.optString("message");
				JSONObject data = response.optJSONObject("data");
				// Only code "0" counts as success; any other code shows the server message and
				// leaves playback untouched.
				if (returnCode.equals("0")) {
					// 初始化界面
					wk.setText(data.optString("etm_title"));
					// 内容
					webview.loadDataWithBaseURL(null, data.optString("etm_content"), "text/html", "utf-8", null);
					webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
					webview.getSettings().setJavaScriptEnabled(true);
					nowTime.setText("00:00");
					author.setText("作者：" + rpb.getAuthor());
					// 播放
					playBtn.setChecked(true);
					if (rpb.isIsstored()) {
						collectBtn.setImageResource(R.drawable.bt_sc2_2);
					} else {
						collectBtn.setImageResource(R.drawable.bt_sc2);
					}
					// For type 1 the entry restarts only when the service's index12 differs. In
					// that case index11 is set to -1, the display is zeroed, index12 records the
					// position and 2000 is sent. For example, reopening position 4 while index12
					// is 4 only restores the service's max. Type 3 mirrors this with index11 and
					// index12 swapped.
					if (type == 1) {
						if (getNetState() == 1) {
							if (MusicService.getIns().index12 != position) {
								MusicService.getIns().index11 = -1;
								setMax(0);
								showPlay();
								MusicService.getIns().index12 = position;
								MusicService.sendHandlerMessage(2000,
										MusicService.getIns().getRecreationplaylist().get(position).toMusicBean());
							} else {
								setMax(MusicService.getIns().getMax());
							}
						} else {
							showNetWorkDialog2(position);
						}
					} else if (type == 3) {
						if (getNetState() == 1) {
							if (MusicService.getIns().index11 != position) {
								MusicService.getIns().index12 = -1;
								setMax(0);
								showPlay();
								MusicService.getIns().index11 = position;
								MusicService.sendHandlerMessage(2000,
										MusicService.getIns().getRecreationplaylist().get(position).toMusicBean());
							} else {
								setMax(MusicService.getIns().getMax());
							}
						} else {
							showNetWorkDialog1(position);
						}
					}
				} else {
					Toast.makeText(context, returnMessage, Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onfinish() {
				// Runs after either outcome, so the loading dialog always closes.
				pd.dismiss();
			}

			@Override
			public void onErrorResponse() {
			}
		});
	}

	/** 播放结束，重置播放状态 */
	public void finishPlay() {
		// Unchecking sends 2002 through the listener only while the service reports playing.
		playBtn.setChecked(false);
		nowTime.setText("00:00");
		sb.setProgress(0);
	}

	public void setPlayBtn(boolean b) {
		playBtn.setChecked(b);
	}

	/** 隐藏播放状态 */
	public void hidePlay() {
		playRel.setVisibility(View.GONE);
	}

	/** 显示播放状态 */
	public void showPlay() {
		playRel.setVisibility(View.VISIBLE);
	}

	/** 添加收藏 */
	private void reqForFavoir(String id) {
		pd = ProgressDialog.show(context, "", getString(R.string.zhengzaijiazai));
		// The bean is captured so a rollback hits the item that was favorited, even if the user
		// has moved to another entry meanwhile.
		final RecreationStoryBean bean = rpb;
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			data.put("uac_id", ConfigApp.getConfig().getString("newId", ""));
			data.put("ufe_source", "0");
			data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
			data.put("ufe_source_id", id);
			param.put("biz", "com.api.v1.user.favorite.create");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiManage.getApiManage().postHttpJson(this, param, new IApiResponseJson() {
			@Override
			public void onResponse(JSONObject response) {
				String returnCode = response.optString("code");
				String returnMessage = response.optString("message");
				response.optJSONObject("data");
				if (returnCode.equals("0")) {
					Toast.makeText(context, getString(R.string.shoucangchenggong), Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(context, returnMessage, Toast.LENGTH_LONG).show();
					// A non-zero code clears the flag, and the icon too if the item is still
					// shown.
					resetStored(bean);
				}
			}

			@Override
			public void onfinish() {
				pd.dismiss();
			}

			@Override
			public void onErrorResponse() {
				// A failed request rolls back the same way as a non-zero code.
				resetStored(bean);
			}
		});
	}

	private void resetStored(RecreationStoryBean bean) {
		bean.setIsstored(false);
		// The icon is reset only when the rolled-back bean is still the displayed one.
		if (bean == rpb) {
			collectBtn.setImageResource(R.drawable.bt_sc2);
		}
	}

	/** 显示非wifi提示框 */
	private void showNetWorkDialog1(final int position) {
		// Confirming performs the type-3 start: index12 is set to -1, index11 to the position, the
		// display is zeroed and 2000 is sent. Cancelling hides the play area and leaves the
		// service indices unchanged.
		if (!isShow) {
			isShow = true;
			dlg = new AlertDialog.Builder(context).setMessage("您现在处于非WIFI网络下，播放音频将消耗大量流量，是否确认播放？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dlg.dismiss();
							isShow = false;
							setMax(0);
							showPlay();
							MusicService.getIns().index12 = -1;
							MusicService.getIns().index11 = position;
							MusicService.sendHandlerMessage(2000,
									MusicService.getIns().getRecreationplaylist().get(position).toMusicBean());
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							hidePlay();
							isShow = false;
						}
					}).create();
			dlg.show();
		}
	}

	/** 显示非wifi提示框 */
	private void showNetWorkDialog2(final int position) {
		// Mirror of showNetWorkDialog1 for type 1: confirming sets index11 to -1 and index12 to
		// the position before sending 2000.
		if (!isShow) {
			isShow = true;
			dlg = new AlertDialog.Builder(context).setMessage("您现在处于非WIFI网络下，播放音频将消耗大量流量，是否确认播放？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dlg.dismiss();
							isShow = false;
							setMax(0);
							showPlay();
							MusicService.getIns().index11 = -1;
							MusicService.getIns().index12 = position;
							MusicService.sendHandlerMessage(2000,
									MusicService.getIns().getRecreationplaylist().get(position).toMusicBean());
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							hidePlay();
							isShow = false;
						}
					}).create();
			dlg.show();
		}
	}

	/** 启动服务 */
	private void startService() {
		// Sent on every onCreate, before the detail request starts playback through the service.
		Intent i = new Intent(context, MusicService.class);
		startService(i);
	}

}

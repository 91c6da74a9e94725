/*
 * A comment thread screen for one discussion post: it loads replies page by page into a
 * pull-to-refresh list and lets the user post a text reply, with an optional picture, or a
 * recorded voice reply. requestForCommitList must run first, because it stores mainDiscuss, and
 * both upload paths send that post's id. Loaded replies live in the shared MainLogic commit list,
 * and the CommitAdapter renders that list. Each successful post resets page to 1 and sends
 * TO_COMMIT with the post to DiscussMainActivity. The picture picker reports back through
 * onGetBitmap and onDeleteBitmap. Voice recordings go through BaseTalkView, are converted to MP3
 * on a worker thread and are uploaded back on the handler's thread.
 */
package com.example.wk.view;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.http.RequestQueue;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.activity.BaseActivity;
import com.example.wk.activity.DiscussMainActivity;
import com.example.wk.adapter.CommitAdapter;
import com.example.wk.application.AppApplication;
import com.example.wk.bean.Commit;
import com.example.wk.bean.Discuss;
import com.example.wk.bean.ImageEntity;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.ExpressionUtils;
import com.example.wk.util.GetBitmapCallBack;
import com.example.wk.util.HttpResultCallback;
import com.example.wk.util.HttpUtil;
import com.example.wk.util.LogUtil;
import com.example.wk.util.Send;
import com.example.wk.util.Static;
import com.example.wk.util.StringUtil;
import com.example.wkevolve.act.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brasazo.api.ApiManage;
import com.brasazo.api.IApiResponseJson;
import com.pocketdigi.utils.FLameUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for its own buttons and as the GetBitmapCallBack target passed to the
 * activity's photo picker.
 */
public class CommitView extends RelativeLayout implements View.OnClickListener, GetBitmapCallBack
{
	
	private ImageView voice;
	private ImageView photo;
	private TextView send;
	private ProgressDialog pd;
	private CommitAdapter adapter;
	private PullToRefreshListView mPullRefreshListView;
	private ListView listView;
	private RelativeLayout bottom;
	private ImageView expression;
	private EditText commitcontent;
	private ImageButton leftBtn;
	private Calendar calendar;
	private RelativeLayout top;
	private Button says;
	private RelativeLayout etLayout;
	private BaseTalkView baseTalk;
	private Dialog builder;
	private RequestQueue mrq;
	/**
	 * Static, so one value is shared by every CommitView instance.
	 */
	public static int id;
	/**
	 * Reply count from the server, stored only from a page-1 response; the last-item paging check
	 * compares against it.
	 */
	private int total;
	private Context ctx;
	/**
	 * Filled by createGridView with drawable ids looked up by reflection; any slot whose lookup
	 * failed stays 0.
	 */
	private int[] imageIds = new int[86];
	/**
	 * Current page (1-based) of replies. It is incremented before a request and decremented again
	 * if that request fails.
	 */
	public int page = 1;
	private final int limit = 10;
	/**
	 * One-slot holder for the picture to attach to the next text reply; null means no picture. It
	 * is passed whole to the HTTP upload.
	 */
	private Bitmap[] bitMap =new Bitmap[1];
	/**
	 * True while a picture is attached; it makes the photo button open the picker with a delete
	 * option.
	 */
	private boolean isPhoto = false;
	
	public CommitView(Context context, AttributeSet set)
	{
		super(context, set);
		ctx = context;
		// Inflates the layout into this view, so every findViewById below searches that layout.
		LayoutInflater.from(context).inflate(R.layout.commit, this);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.listview);
		listView = mPullRefreshListView.getRefreshableView();
		adapter = new CommitAdapter(ctx);
		listView.setAdapter(adapter);
		bottom = (RelativeLayout) findViewById(R.id.bottom);
		expression = (ImageView) findViewById(R.id.expression);
		commitcontent = (EditText) findViewById(R.id.commitcontent);
		// Pressing the keyboard's send action posts the reply just as the send button does.
		commitcontent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                	uploadImage(bitMap);
                }
                // Returning false leaves the event to the EditText's default handling after the
                // upload starts.
                return false;
            }
        });

		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		top = (RelativeLayout) findViewById(R.id.top);
		etLayout = (RelativeLayout) findViewById(R.id.etLayout);
		voice = (ImageView) findViewById(R.id.voice);
		voice.setTag("0");
		photo = (ImageView) findViewById(R.id.photo);
		send = (TextView) findViewById(R.id.send);
		send.setOnClickListener(this);
		says = (Button) findViewById(R.id.says);
		// Hold-to-talk gesture. DOWN starts recording, MOVE switches the dialog between cancel and
		// confirm depending on whether the finger is above the button (y < 0), and UP either
		// discards or converts and uploads the recording. baseTalk is assigned later in the
		// constructor, but it is only read once a touch arrives.
		says.setOnTouchListener(new OnTouchListener()
		{
			
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				calendar = Calendar.getInstance();
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					baseTalk.initDialogAndStartRecord();
					calendar.getTimeInMillis();
					Log.i("onTouch", "ACTION_DOWN");
					
					return true;
				}
				else if (event.getAction() == MotionEvent.ACTION_UP)
				{
					// Releasing above the button's top edge cancels: the recorded file is deleted
					// and a cancel toast is shown.
					if (event.getY() < 0)
					{
						baseTalk.finishRecord(new Send()
						{
							
							@Override
							public void onFinish(String src, boolean needPreview, final int voiceLen)
							{
								File file = new File(src);
								if (file.exists())
								{
									file.delete();
								}
								Toast.makeText(ctx, "发送取消", Toast.LENGTH_SHORT).show();
							}
						});
						return false;
					}
					else
					{
						Log.i("ACTION_UP", "x: " + event.getX() + " y: " + event.getY());
						baseTalk.finishRecord(new Send()
						{
							
							@Override
							public void onFinish(final String pathName, boolean needPreview, final int voiceLen)
							{
								// Only a raw file that actually exists is converted; if it is
								// missing, nothing is uploaded.
								File rawFile = new File(pathName);
								if (rawFile.exists())
								{
									// System.nanoTime in the name gives each conversion a separate
									// output file in the Static.url directory.
									final String mp3Path = Static.url + "/rawtomp3_" + System.nanoTime() + ".mp3";
									// The raw-to-MP3 encoding runs on a new thread, so the touch
									// callback returns without waiting for it.
									new Thread()
									{
										public void run()
										{
											FLameUtils lameUtils = new FLameUtils(1, 16000, 96);
											lameUtils.raw2mp3(pathName, mp3Path);
											// Posting through handler moves the upload back to the
											// thread that built this view. The MP3 is uploaded
											// only if the encoder produced the file.
											handler.post(new Runnable()
											{
												public void run()
												{
													
													File mp3File = new File(mp3Path);
													if (mp3File.exists())
													{
														uploadVoice(mp3Path, voiceLen + "");
														
													}
												};
											});
										};
									}.start();
									
								}
								
							}
						});
						
					}
				}
				else if (event.getAction() == MotionEvent.ACTION_MOVE)
				{
					Log.i("ACTION_MOVE", "x: " + event.getX() + " y: " + event.getY());
					if (event.getY() < 0)
					{
						baseTalk.showCancle();
					}
					else
					{
						baseTalk.showSure();
					}
				}
				return true;
			}
		});
		// Created after the touch listener above is attached; that listener reads baseTalk only
		// when it runs.
		baseTalk = new BaseTalkView(ctx);
		
		// Chooses header and button backgrounds from the stored "root" setting, which defaults to
		// 0.
		if (ConfigApp.getConfig().getInt("root", 0) == 2)
		{
			top.setBackgroundResource(R.drawable.bg_top);
			leftBtn.setBackgroundResource(R.drawable.topbtn_red);
			send.setBackgroundResource(R.drawable.topbtn_red);
		}
		else if (ConfigApp.getConfig().getInt("root", 0) == 1)
		{
			top.setBackgroundResource(R.drawable.bg_top);
			leftBtn.setBackgroundResource(R.drawable.topbtn_red);
			send.setBackgroundResource(R.drawable.topbtn_red);
		}
		else if (ConfigApp.getConfig().getInt("root", 0) == 0)
		{
			top.setBackgroundResource(R.drawable.bg_top);
			leftBtn.setBackgroundResource(R.drawable.topbtn_red);
			send.setBackgroundResource(R.drawable.topbtn_red);
		}
		// A view holds a single touch listener, so this one replaces the listener set above. Its
		// gesture handling is the same.
		says.setOnTouchListener(new OnTouchListener()
		{
			
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				calendar = Calendar.getInstance();
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					baseTalk.initDialogAndStartRecord();
					calendar.getTimeInMillis();
					Log.i("onTouch", "ACTION_DOWN");
					
					return true;
				}
				else if (event.getAction() == MotionEvent.ACTION_UP)
				{
					if (event.getY() < 0)
					{
						baseTalk.finishRecord(new Send()
						{
							
							@Override
							public void onFinish(String src, boolean needPreview, final int voiceLen)
							{
								File file = new File(src);
								if (file.exists())
								{
									file.delete();
								}
								Toast.makeText(ctx, "发送取消", Toast.LENGTH_SHORT).show();
							}
						});
						return false;
					}
					else
					{
						Log.i("ACTION_UP", "x: " + event.getX() + " y: " + event.getY());
						baseTalk.finishRecord(new Send()
						{
							
							@Override
							public void onFinish(final String pathName, boolean needPreview, final int voiceLen)
							{
								File rawFile = new File(pathName);
								if (rawFile.exists())
								{
									final String mp3Path = Static.url + "/rawtomp3_" + System.nanoTime() + ".mp3";
									new Thread()
									{
										public void run()
										{
											FLameUtils lameUtils = new FLameUtils(1, 16000, 96);
											lameUtils.raw2mp3(pathName, mp3Path);
											handler.post(new Runnable()
											{
												public void run()
												{
													
													File mp3File = new File(mp3Path);
													if (mp3File.exists())
													{
														uploadVoice(mp3Path, voiceLen + "");
														
													}
												};
											});
										};
									}.start();
									
								}
								
							}
						});
						
					}
				}
				else if (event.getAction() == MotionEvent.ACTION_MOVE)
				{
					Log.i("ACTION_MOVE", "x: " + event.getX() + " y: " + event.getY());
					if (event.getY() < 0)
					{
						baseTalk.showCancle();
					}
					else
					{
						baseTalk.showSure();
					}
				}
				return true;
			}
		});
		voice.setOnClickListener(this);
		photo.setOnClickListener(this);
		expression.setOnClickListener(this);
		
		// Scrolling to the last row loads the next page while more replies exist. For example,
		// with limit 10 and total 25, page 1 loads page 2 (10 < 25), page 2 loads page 3 (20 <
		// 25), and on page 3 (30 < 25 is false) the refresh indicator is simply closed.
		mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener()
		{
			
			@Override
			public void onLastItemVisible()
			{
				if (page * limit < total)
				{
					page++;
					requestForCommitList(mainDiscuss);
				}
				else
				{
					mPullRefreshListView.onRefreshComplete();
				}
			}
		});
		// When is_graduate is 0, the reply bar starts hidden; requestForCommitList sets this
		// visibility again for each post.
		if (ConfigApp.getConfig().getInt("is_graduate", 1) == 0)
		{
			send.setVisibility(View.GONE);
			bottom.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Shows a dialog with a grid of emoticons. Tapping one inserts its code at the cursor as an
	 * image span, then closes the dialog.
	 */
	private void createExpressionDialog()
	{
		builder = new Dialog(ctx);
		GridView gridView = createGridView();
		builder.setContentView(gridView);
		builder.setTitle("默认表情");
		builder.show();
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Bitmap bitmap = null;
				// The modulo keeps the index inside imageIds; an id left at 0 by a failed lookup
				// would reach decodeResource here.
				bitmap = BitmapFactory.decodeResource(getResources(), imageIds[position % imageIds.length]);
				ImageSpan imageSpan = new ImageSpan(ctx, bitmap);
				String str = null;
				// Builds the four-character code for the tapped cell from its 1-based number:
				// position 0 gives "f001", position 8 gives "f009", and position 9 gives "f010".
				// The span over characters 0 to 4 covers exactly that code.
				if (position < 9)
				{
					str = "f00" + (position + 1);
				}
				else
				{
					str = "f0" + (position + 1);
				}
				SpannableString spannableString = new SpannableString(str);
				spannableString.setSpan(imageSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				System.out.println(spannableString);
				// Inserts at the selection start, so the emoticon goes where the cursor is.
				int index = commitcontent.getSelectionStart();
				Editable editable = commitcontent.getText();
				editable.insert(index, spannableString);
				builder.dismiss();
			}
		});
	}

	/**
	 * Builds the six-column emoticon grid for the dialog and fills imageIds as a side effect.
	 */
	private GridView createGridView()
	{
		GridView view = new GridView(ctx);
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		// Covers 85 cells, i = 0 to 84, named f001 to f085 with the same zero-padding rule as the
		// click handler, so a cell's position matches its code.
		for (int i = 0; i < 85; i++)
		{
			try
			{
				if (i < 9)
				{
					// Reflection reads the static R.drawable field with that name. Each exception
					// is only logged, so a missing drawable leaves imageIds[i] at 0 and the cell
					// is still added.
					int j = Integer.parseInt(R.drawable.class.getDeclaredField("f00" + (i + 1)).get(null).toString());
					imageIds[i] = j;
				}
				else
				{
					int j = Integer.parseInt(R.drawable.class.getDeclaredField("f0" + (i + 1)).get(null).toString());
					imageIds[i] = j;
				}
			}
			catch (NumberFormatException e)
			{
				e.printStackTrace();
			}
			catch (SecurityException e)
			{
				e.printStackTrace();
			}
			catch (IllegalArgumentException e)
			{
				e.printStackTrace();
			}
			catch (NoSuchFieldException e)
			{
				e.printStackTrace();
			}
			catch (IllegalAccessException e)
			{
				e.printStackTrace();
			}
			Map<String, Object> listItem = new HashMap<String, java.lang.Object>();
			listItem.put("image", imageIds[i]);
			listItems.add(listItem);
		}
		SimpleAdapter simpleAdapter = new SimpleAdapter(ctx, listItems, R.layout.team_layout_single_expression_cell,
				new String[] { "image" }, new int[] { R.id.image });
		view.setAdapter(simpleAdapter);
		view.setNumColumns(6);
		view.setBackgroundColor(Color.rgb(214, 211, 214));
		view.setHorizontalSpacing(1);
		view.setVerticalSpacing(1);
		view.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		view.setGravity(Gravity.CENTER);
		return view;
	}
	
	/**
	 * No messages are handled; the handler is used only to post the voice upload back to its own
	 * thread.
	 */
	public final Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{}
	};
	
	@Override
	public void onClick(View v)
	{
		
		switch (v.getId())
		{
			case R.id.photo:
				// With a picture attached, the picker is opened with the delete option (position
				// -1); otherwise it is opened for a plain pick. Both paths first call
				// setHead(false) on the application.
				if (isPhoto)
				{
					AppApplication.getIns().setHead(false);
					((BaseActivity) ctx).selectPhotoWithDelete(this, -1);
				}
				else
				{
					AppApplication.getIns().setHead(false);
					((BaseActivity) ctx).selectPhoto(this);
				}
				break;
			case R.id.expression:
				createExpressionDialog();
				
				break;
			case R.id.voice:
				// Switches the input between the hold-to-talk button and the text field, and sets
				// the voice icon to match the mode now shown.
				if (says.getVisibility() ==  View.VISIBLE)
				{
					says.setVisibility(View.GONE);
					etLayout.setVisibility(View.VISIBLE);
					voice.setImageResource(R.drawable.voice_btn);
				}
				else
				{
					says.setVisibility(View.VISIBLE);
					etLayout.setVisibility(View.GONE);
					voice.setImageResource(R.drawable.keyboard_btn);
				}
				break;
			case R.id.send:
				// Sends the typed text and the attached picture, if any, in one request.
				uploadImage(bitMap);
				break;
			case R.id.leftBtn:
				// The back button asks DiscussMainActivity, through its static handler, to go
				// back.
				DiscussMainActivity.sendHandlerMessage(DiscussMainActivity.TO_BACK, null);
				break;
		}
	}
	
	private Discuss mainDiscuss;
	
	/**
	 * 请求评论列表
	 */
	public void requestForCommitList(Discuss discuss)
	{
		// The reply bar is shown only when the post's top value equals the stored gra_year and
		// is_graduate is not 0; otherwise it is hidden.
		if (discuss.getTop().equals(ConfigApp.getConfig().getString("gra_year", ""))
				&& ConfigApp.getConfig().getInt("is_graduate", 1) != 0)
		{
			send.setVisibility(View.VISIBLE);
			bottom.setVisibility(View.VISIBLE);
		}
		else
		{
			send.setVisibility(View.GONE);
			bottom.setVisibility(View.GONE);
		}
		// A first-page load also clears any text being typed.
		if (page == 1)
		{
			commitcontent.setText("");
		}
		// Stored so that the response handler, paging and both upload methods refer to this post.
		mainDiscuss = discuss;
		// The progress dialog is closed in both onResponse and onErrorResponse.
		pd = ProgressDialog.show(ctx, "", "正在加载...");
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try
		{
			data.put("fry_post_id", discuss.getId());
			data.put("page", page);
			data.put("limit", limit);
			data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
			param.put("biz", "com.api.v1.class.forum.reply.find");
			param.put("data", data);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		// ApiManage posts the request; the result arrives in onResponse or onErrorResponse.
		ApiManage.getApiManage().postHttpJson(ctx, param, new IApiResponseJson()
		{
			
			@Override
			public void onfinish()
			{
				
			}
			
			@Override
			public void onResponse(JSONObject response)
			{
				mPullRefreshListView.onRefreshComplete();
				String returnCode = response.optString("code");
				String returnMessage = response.optString("message");
				JSONObject json = response.optJSONObject("data");
				List<Commit> list = new ArrayList<Commit>();
				Commit commit;
				// Code "0" means success; for any other code, the server's message is shown as a
				// toast.
				if (returnCode.equals("0"))
				{
					if (json != null)
					{
						// The post's comment count is updated on every page, but total is stored
						// only from page 1.
						mainDiscuss.setCommentNum(json.optInt("total"));
						if (page == 1)
						{
							total = json.optInt("total");
						}
						JSONArray array = json.optJSONArray("items");
						if (array != null)
						{
							
							for (int i = 0; i < array.length(); i++)
							{
								// json is reused for each item and then for each picture; it is
								// not read after the loop, so the reuse is harmless.
								json = array.optJSONObject(i);
								commit = new Commit();
								commit.setGravatar(json.optString("usr_avatar"));
								commit.setName(json.optString("usr_name"));
								commit.setId(json.optString("fry_id"));
								// Swaps '-' for '.' and keeps characters 5 to 15. For a value
								// shaped yyyy-MM-dd HH:mm:ss, this gives MM.dd HH:mm. A value
								// shorter than 16 characters makes substring throw.
								commit.setTime(json.optString("fry_modify_time").replace("-", ".").substring(5, 16));
								commit.setContent(json.optString("fry_content"));
								commit.setUserId(json.optString("usr_id"));
								commit.setVoice(json.optString("fry_voice"));
								// A voice length is read only for replies that have a voice file,
								// and it must parse as an integer.
								if (!StringUtil.isStringEmpty(json.optString("fry_voice")))
									commit.setVoiceLength(Integer.parseInt(json.optString("fry_voice_length")));
								commit.setGravatar(json.optString("usr_avatar"));
								JSONArray picArray = json.optJSONArray("pho_items");
								if (picArray != null)
								{
									ImageEntity picture[] = new ImageEntity[picArray.length()];
									for (int j = 0; j < picArray.length(); j++)
									{
										ImageEntity image = new ImageEntity();
										json = picArray.optJSONObject(j);
										image.setId(json.optString("frp_id"));
										image.setImg(json.optString("frp_url"));
										picture[j] = image;
									}
									commit.setPicture(picture);
								}
								list.add(commit);
							}
						}
						// Page 1 replaces the shared list; later pages append to it.
						if (page == 1)
						{
							MainLogic.getIns().setCommit(list);
						}
						else
						{
							MainLogic.getIns().addCommit(list);
						}
					}
					if (page == 1)
					{
						List<Commit> newList = MainLogic.getIns().getCommit();
						// On page 1, the post itself is put at index 0 as a Commit, so it shows as
						// the first row above the replies. The list is then scrolled to the top.
						newList.add(0, new Commit(mainDiscuss));
						MainLogic.getIns().setCommit(newList);
						adapter.notifyDataSetChanged();
						listView.setSelection(0);
					}
					else
					{
						adapter.notifyDataSetChanged();
					}
					
				}
				else
				{
					Toast.makeText(ctx, returnMessage, Toast.LENGTH_LONG).show();
				}
				pd.dismiss();
			}
			
			@Override
			public void onErrorResponse()
			{
				mPullRefreshListView.onRefreshComplete();
				// Takes back the increment done before the request, so the next scroll to the
				// bottom asks for the same page again.
				if (page > 1)
				{
					page--;
				}
				pd.dismiss();
			}
		});
	}
	
	/**
	 * Posts a text reply with the optional picture. Empty text shows a prompt and sends nothing,
	 * even when a picture is attached.
	 */
	private void uploadImage(Bitmap[] bitmap)
	{
		if (StringUtil.isStringEmpty(commitcontent.getText().toString()))
		{
			Toast.makeText(ctx, "请输入回复内容", Toast.LENGTH_LONG).show();
		}
		else
		{
			JSONObject param = new JSONObject();
			JSONObject data = new JSONObject();
			JSONObject push = new JSONObject();
			JSONObject root = new JSONObject();
			try
			{
				data.put("sch_id", ConfigApp.getConfig().getString("schoolId", ""));
				data.put("gra_id", ConfigApp.getConfig().getString("gradeId", ""));
				data.put("cls_id", ConfigApp.getConfig().getString("classId", ""));
				data.put("fry_replyer", ConfigApp.getConfig().getString("Id", ""));
				data.put("uac_id", ConfigApp.getConfig().getString("newId", ""));
				data.put("fry_post_id", mainDiscuss.getId());
				// Emoticon codes such as f001 in the typed text are passed through
				// ExpressionUtils.numToExpression before sending.
				data.put("fry_content", ExpressionUtils.numToExpression(commitcontent.getText().toString()));
				data.put("fry_voice_length", "");
				param.put("biz", "com.api.v1.class.forum.reply.create");
				data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
				param.put("data", data);
				root.put("params", param);
			}
			catch (JSONException e)
			{
				
				e.printStackTrace();
			}
			List<NameValuePair> npList = new ArrayList<NameValuePair>();
			// The whole JSON request is sent as a single form field named "params", next to the
			// bitmap.
			BasicNameValuePair bn = new BasicNameValuePair("params", param.toString());
			npList.add(bn);
			HttpUtil.showProgress(ctx, null, "正在发送...");
			// For this upload, the response is handled in onHandlerPost, and onResult passes the
			// string through.
			HttpUtil.httpExecuteWithBitmap("https://admin.example/api", npList, bitmap, "POST", new HttpResultCallback<String>()
			{
				
				@Override
				public void onHandlerPost(String result)
				{
					try
					{
						JSONObject response = new JSONObject(result);
						HttpUtil.disProgress();
						LogUtil.e("response", result);
						String returnCode = response.optString("code");
						String returnMessage = response.optString("message");
						JSONObject json = response.optJSONObject("data");
						if (returnCode.equals("0"))
						{
							HttpUtil.showToast(ctx, "提交成功");
							// After a successful post, paging resets to 1, the activity is told to
							// reload this post, and the attached picture and photo button are
							// reset.
							page = 1;
							DiscussMainActivity.sendHandlerMessage(DiscussMainActivity.TO_COMMIT, mainDiscuss);
							bitMap[0] = null;
							photo.setImageResource(R.drawable.photo_btn);
							isPhoto = false;
						}
						else
						{
							HttpUtil.showToast(ctx, returnMessage);
						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
						HttpUtil.disProgress();
						HttpUtil.showToast(ctx, getResources().getString(R.string.othererror));
					}
				}
				
				@Override
				public void onError(String error, Exception e)
				{
					LogUtil.e("error", error.toString());
					HttpUtil.disProgress();
					// The exact connection-failure text from HttpUtil selects the network error
					// string; every other error shows the generic error string.
					if (error.equals("无法连接到网络，请检查您的网络环境！"))
					{
						HttpUtil.showToast(ctx, getResources().getString(R.string.netwrokerror));
					}
					else
					{
						HttpUtil.showToast(ctx, getResources().getString(R.string.othererror));
					}
				}
				
				@Override
				public String onResult(String result)
				{
					return result;
				}
			});
		}
	}
	
	/**
	 * 上传voice
	 */
	private void uploadVoice(String userimage, String voiceLen)
	{
		// Builds the same reply request as uploadImage, but with empty content and the given voice
		// length; the MP3 at the given path is sent as the file.
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		JSONObject push = new JSONObject();
		JSONObject root = new JSONObject();
		try
		{
			data.put("sch_id", ConfigApp.getConfig().getString("schoolId", ""));
			data.put("gra_id", ConfigApp.getConfig().getString("gradeId", ""));
			data.put("cls_id", ConfigApp.getConfig().getString("classId", ""));
			data.put("fry_replyer", ConfigApp.getConfig().getString("Id", ""));
			data.put("uac_id", ConfigApp.getConfig().getString("newId", ""));
			data.put("fry_post_id", mainDiscuss.getId());
			data.put("fry_content", "");
			data.put("fry_voice_length", voiceLen);
			param.put("biz", "com.api.v1.class.forum.reply.create");
			data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
			param.put("data", data);
			root.put("params", param);
		}
		catch (JSONException e)
		{
			
			e.printStackTrace();
		}
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params", param.toString());
		npList.add(bn);
		HttpUtil.showProgress(ctx, null, "正在发送...");
		HttpUtil.httpExecuteWithVoice("https://admin.example/api", npList, userimage, "POST", new HttpResultCallback<String>()
		{
			
			// Unlike uploadImage, this upload parses the response in onResult. onHandlerPost is
			// left empty.
			@Override
			public String onResult(String result)
			{
				try
				{
					JSONObject response = new JSONObject(result);
					HttpUtil.disProgress();
					LogUtil.e("response", result);
					String returnCode = response.optString("code");
					String returnMessage = response.optString("message");
					JSONObject json = response.optJSONObject("data");
					if (returnCode.equals("0"))
					{
						HttpUtil.showToast(ctx, "提交成功");
						page = 1;
						DiscussMainActivity.sendHandlerMessage(DiscussMainActivity.TO_COMMIT, mainDiscuss);
					}
					else
					{
						HttpUtil.showToast(ctx, returnMessage);
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
					HttpUtil.disProgress();
					HttpUtil.showToast(ctx, getResources().getString(R.string.othererror));
				}
				// The raw result string is returned whether or not it parsed as JSON.
				return result;
			}
			
			@Override
			public void onHandlerPost(String result)
			{
				
			}
			
			@Override
			public void onError(String error, Exception e)
			{
				HttpUtil.disProgress();
				if (error.equals("无法连接到网络，请检查您的网络环境！"))
				{
					HttpUtil.showToast(ctx, getResources().getString(R.string.netwrokerror));
				}
				else
				{
					HttpUtil.showToast(ctx, getResources().getString(R.string.othererror));
				}
			}
		});
	}
	
	/**
	 * Picker callback: keeps the chosen bitmap for the next text reply and shows it on the photo
	 * button.
	 */
	@Override
	public void onGetBitmap(Bitmap bitmap, String path)
	{
		bitMap[0] = bitmap;
		photo.setImageBitmap(bitmap);
		isPhoto = true;
	}

	/**
	 * Picker delete callback: it ignores the position, because this view only ever holds one
	 * picture.
	 */
	@Override
	public void onDeleteBitmap(int position)
	{
		bitMap[0] = null;
		photo.setImageResource(R.drawable.photo_btn);
		isPhoto = false;
	}
	
	/**
	 * Resets the view for another post: page 1, adapter stopped, input cleared, and the shared
	 * MainLogic commit list emptied before the list is redrawn.
	 */
	public void clear() {
		page = 1;
		adapter.stop();
		commitcontent.setText("");
		MainLogic.getIns().getCommit().clear();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onBigImage()
	{
		
	}
}

/*
 * Shows the replies to one forum post in a pull-to-refresh list and lets the user post a new
 * reply, either as text with an optional photo or as a recorded voice clip. requestForCommitList
 * must run first: it stores the post in mainDiscuss, which paging and both upload methods read,
 * and it loads pages of replies into the list shared through MainLogic, placing the post itself at
 * the top on page 1. The page and total fields drive paging when the last row becomes visible.
 * Text replies go through uploadImage with the photo held in the one-slot bitMap array, which the
 * GetBitmapCallBack methods fill and clear. Voice clips are converted to MP3 off the UI thread and
 * then sent by uploadVoice, and a successful send resets page to 1 and hands the post to
 * ReceiveMainActivity.
 */
package com.example.wk.view;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import com.example.wk.activity.ReceiveMainActivity;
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

/***
 * 回复
 */
public class CommitView2 extends RelativeLayout implements View.OnClickListener,GetBitmapCallBack{
	private ListView listView;
	private CommitAdapter adapter;
	private PullToRefreshListView mPullRefreshListView;
	private ImageButton leftBtn;
	private Context ctx;
    private RelativeLayout top,bottom,etLayout;
    private TextView send;
    private EditText commitcontent;
    private Button says;
    private ImageView voice,expression,photo;
    private Calendar calendar;
	private BaseTalkView baseTalk;
	/**
	 * Reply count reported by the server, captured only from a page-1 response; paging stops once
	 * page*limit reaches it.
	 */
	private int total = 0;
	/**
	 * Drawable ids of the expression icons, filled by createGridView, whose loop writes indexes 0
	 * to 84.
	 */
	private int[] imageIds = new int[86];//表情数组 
	public static int id = 0;
	/**
	 * Current 1-based page of replies. The last-item listener raises it, a failed request lowers
	 * it again, and a successful send or clear() resets it to 1.
	 */
	public int page = 1;
	private final int limit = 10;
	private Dialog builder ; //表情对话框
	/**
	 * Single slot for the photo attached to the next text reply. onGetBitmap fills it, and
	 * onDeleteBitmap or a successful uploadImage sets it back to null; the array itself is what
	 * gets passed to the upload helper.
	 */
	private Bitmap [] bitMap=new Bitmap [1];
	private ProgressDialog pd;
	/**
	 * True while a photo is attached; it decides whether tapping the photo icon offers the picker
	 * with a delete option.
	 */
	private boolean isPhoto = false;
	/**
	 * handleMessage does nothing; the handler is only used to post the voice upload back to the
	 * thread that constructed this view, whose Looper it is bound to.
	 */
	public final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};
	public CommitView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		ctx = context; 		
		LayoutInflater factory = LayoutInflater.from(context);
		// Inflating with this as the root attaches the commit layout's views directly under this
		// RelativeLayout, so the findViewById calls below resolve against them.
		factory.inflate(R.layout.commit, this);
		mPullRefreshListView = (PullToRefreshListView)findViewById(R.id.listview);
		listView = mPullRefreshListView.getRefreshableView();	
		adapter = new CommitAdapter(ctx);
		listView.setAdapter(adapter);		
		bottom = (RelativeLayout) findViewById(R.id.bottom);
		expression  = (ImageView) findViewById(R.id.expression);
		commitcontent = (EditText) findViewById(R.id.commitcontent);
		commitcontent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Action id 4 is EditorInfo.IME_ACTION_SEND, so the keyboard's send key posts the
                // reply the same way the send button does; returning false leaves the editor's
                // default handling in place.
                if (actionId == 4) {
                	uploadImage(bitMap);
				}
				return false;
			}
		});
		leftBtn = (ImageButton)findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		top = (RelativeLayout) findViewById(R.id.top);
		etLayout = (RelativeLayout) findViewById(R.id.etLayout);
		voice = (ImageView) findViewById(R.id.voice);
		voice.setTag("0");
		photo = (ImageView) findViewById(R.id.photo);
		send = (TextView) findViewById(R.id.send);
		send.setOnClickListener(this);
		says = (Button) findViewById(R.id.says);
		// Press-and-hold recording: down starts recording, dragging above the button's top edge (y
		// < 0) switches the dialog to its cancel state, and release either discards or sends the
		// clip. baseTalk is assigned further down, but it is only read once a touch arrives.
		says.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				calendar = Calendar.getInstance();	
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					baseTalk.initDialogAndStartRecord();
					calendar.getTimeInMillis();
					Log.i("onTouch", "ACTION_DOWN");
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					// A release above the button counts as a cancel: the recorded file is deleted
					// and a cancel toast is shown instead of uploading.
					if (event.getY() < 0) {
						baseTalk.finishRecord(new Send() {
							
							@Override
							public void onFinish(String pathName, boolean right, int voiceLen) {
								File file = new File(pathName);
								if(file.exists())file.delete();
								Toast.makeText(ctx, "发送取消", Toast.LENGTH_SHORT).show();
							}
						});
						return false;
					}
					Log.i("ACTION_UP", "x: " + event.getX() + " y: "+ event.getY());
					baseTalk.finishRecord(new Send() {
						@Override
						public void onFinish(final String pathName, final boolean right, final int voiceLen) {
							File file = new File(pathName);
							if(file.exists()){
								// System.nanoTime gives each conversion its own file name under
								// Static.url, for example rawtomp3_<nanos>.mp3.
								final String mp3Path = Static.url+"/rawtomp3_"+System.nanoTime()+".mp3";
								// The conversion runs on a worker thread so the UI thread is not
								// blocked. The upload is posted back through handler and only
								// happens if the MP3 file was actually written.
								new Thread(){
									public void run() {
										FLameUtils fLameUtils = new FLameUtils(1, 16000, 96);
										fLameUtils.raw2mp3(pathName, mp3Path);
										handler.post(new Runnable() {
											public void run() {
												File f = new File(mp3Path);
												if(f.exists()){
													uploadVoice(mp3Path,voiceLen+"");
												}
											}
										});
									};
								}.start();
							}
						}
					});
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					Log.i("ACTION_MOVE", "x: " + event.getX() + " y: "+ event.getY());
					if (event.getY() < 0) {
						baseTalk.showCancle();
					} else {
						baseTalk.showSure();
					}
				}
				// Consuming the event keeps the MOVE and UP events of the same gesture coming to
				// this listener after DOWN.
				return true;
			}
			
		});
		baseTalk = new BaseTalkView(ctx);
		// Root values 0, 1 and 2 all apply the same header and button drawables; any other value
		// keeps the layout's own backgrounds.
		if(ConfigApp.getConfig().getInt("root", 0)==2){
			top.setBackgroundResource(R.drawable.bg_top);
			leftBtn.setBackgroundResource(R.drawable.topbtn_red);
			send.setBackgroundResource(R.drawable.topbtn_red);
		}else if(ConfigApp.getConfig().getInt("root", 0)==1){
			top.setBackgroundResource(R.drawable.bg_top);
			leftBtn.setBackgroundResource(R.drawable.topbtn_red);
			send.setBackgroundResource(R.drawable.topbtn_red);
		}else if(ConfigApp.getConfig().getInt("root", 0)==0){
			top.setBackgroundResource(R.drawable.bg_top);
			leftBtn.setBackgroundResource(R.drawable.topbtn_red);
			send.setBackgroundResource(R.drawable.topbtn_red);
		}
		// A view holds a single touch listener, so this registration replaces the one set above
		// and is the one that handles the record button.
		says.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				calendar = Calendar.getInstance();	
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					baseTalk.initDialogAndStartRecord();
					calendar.getTimeInMillis();
					Log.i("onTouch", "ACTION_DOWN");
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					if (event.getY() < 0) {
						baseTalk.finishRecord(new Send() {
							
							@Override
							public void onFinish(String pathName, boolean right, int voiceLen) {
								File file = new File(pathName);
								if(file.exists())file.delete();
								Toast.makeText(ctx, "发送取消", Toast.LENGTH_SHORT).show();
							}
						});
						return false;
					}
					Log.i("ACTION_UP", "x: " + event.getX() + " y: "+ event.getY());
					baseTalk.finishRecord(new Send() {
						@Override
						public void onFinish(final String pathName, final boolean right, final int voiceLen) {
							File file = new File(pathName);
							if(file.exists()){
								final String mp3Path = Static.url+"/rawtomp3_"+System.nanoTime()+".mp3";
								new Thread(){
									public void run() {
										FLameUtils fLameUtils = new FLameUtils(1, 16000, 96);
										// Each recording is written to its own MP3 path.
										fLameUtils.raw2mp3(pathName, mp3Path);
										handler.post(new Runnable() {
											public void run() {
												File f = new File(mp3Path);
												if(f.exists()){
													uploadVoice(mp3Path,voiceLen+"");
												}
											}
										});
									};
								}.start();
							}
						}
					});
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					Log.i("ACTION_MOVE", "x: " + event.getX() + " y: "+ event.getY());
					if (event.getY() < 0) {
						baseTalk.showCancle();
					} else {
						baseTalk.showSure();
					}
				}
				return true;
			}
			
		});
		voice.setOnClickListener(this);
		photo.setOnClickListener(this);
		expression.setOnClickListener(this);
		// Loads the next page while more replies remain. For example, with total 25 and limit 10:
		// on page 1, 10 < 25 loads page 2; then 20 < 25 loads page 3; then 30 < 25 is false, so
		// only the refresh indicator is closed.
		mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			
			@Override
			public void onLastItemVisible() {
				if(page*limit < total){
					page=page+1;
					requestForCommitList(mainDiscuss);
				}else{
					mPullRefreshListView.onRefreshComplete();
				}
			}
		});
		// Hides the input controls when is_graduate is 0; requestForCommitList recomputes this
		// visibility for each post it loads.
		if(ConfigApp.getConfig().getInt("is_graduate", 1) == 0){
			send.setVisibility(View.GONE);
			bottom.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Builds a new dialog on every tap. Picking a cell inserts that expression at the cursor and
	 * closes the dialog.
	 */
	private void createExpressionDialog() {
		builder = new Dialog(ctx);
		GridView gridView = createGridView();
		builder.setContentView(gridView);
		builder.setTitle("默认表情");
		builder.show();
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view,int position, long id) {
					// The modulo keeps the index inside imageIds even if position were out of
					// range; the grid's 85 cells give positions 0 to 84.
					Bitmap b=BitmapFactory.decodeResource(getResources(), imageIds[position%imageIds.length]);
					ImageSpan span = new ImageSpan(ctx ,b);
					String name = "";
					// Rebuilds the drawable name from the position. Position 0 gives f001, 8 gives
					// f009, 9 gives f010 and 84 gives f085.
					if(position<9){
						name = "f00"+(position+1);
					}else{
						name = "f0" + (position+1);
					}
					SpannableString spannableString = new SpannableString(name);
					// The span draws the icon over the code text, so the editor shows the picture
					// while its text still holds the code. uploadImage later runs that text
					// through ExpressionUtils.numToExpression.
					spannableString.setSpan(span, 0 , name.length() , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					System.out.println(spannableString);
					//EditText获取表情
					int index = commitcontent.getSelectionStart();
					Editable editable =  commitcontent.getText();
					editable.insert(index, spannableString);
					builder.dismiss();
			    }
			});
		
	}
	/**
	 * Resolves the icon ids by reflection, stores them in imageIds for the click handler, and
	 * wraps them in a SimpleAdapter over a 6-column grid.
	 */
	private GridView createGridView() {
		GridView view = new GridView(ctx);
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();	
		for (int i = 0; i < 85; i++) {  
            try {  
                if(i < 9){
                	// Reads the static int field f001 to f085 of R.drawable by name. If a lookup
                	// fails, the exception is printed and that slot keeps its previous value,
                	// which is 0 on the first build.
                	int id=Integer.parseInt(R.drawable.class.getDeclaredField("f00"+(i+1)).get(null).toString());  
                    imageIds[i] = id;
                }else{
                	int id=Integer.parseInt(R.drawable.class.getDeclaredField("f0"+(i+1)).get(null).toString());  
                    imageIds[i] = id;
                }
            } catch (NumberFormatException e){  
                e.printStackTrace();  
            } catch (SecurityException e) {  
                e.printStackTrace();  
            } catch (IllegalArgumentException e) {  
                e.printStackTrace();  
            } catch (NoSuchFieldException e) {  
                e.printStackTrace();  
            } catch (IllegalAccessException e) {  
                e.printStackTrace();  
            }  
         	
           // Each cell is a map whose "image" key the SimpleAdapter binds to R.id.image in the
           // cell layout.
           Map<String, Object> listItem = new HashMap<String, Object>();
            listItem.put("image",imageIds[i]);
            listItems.add(listItem);  
		}		
	    SimpleAdapter simpleAdapter = new SimpleAdapter(ctx, listItems,R.layout.team_layout_single_expression_cell, 
	    		new String[]{"image"},new int[]{R.id.image});  
	    
		view.setAdapter(simpleAdapter);
		// With 6 columns, the 85 icons fill 14 full rows (84 cells) plus one icon in a 15th row.
		view.setNumColumns(6);
		view.setBackgroundColor(Color.rgb(214, 211, 214));
		view.setHorizontalSpacing(1);					
		view.setVerticalSpacing(1);
		view.setLayoutParams(new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		view.setGravity(Gravity.CENTER);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			// Back navigation is delegated to ReceiveMainActivity through its static message
			// helper, with no payload.
			ReceiveMainActivity.sendHandlerMessage(ReceiveMainActivity.TO_BACK, null);
			break;
		case R.id.send:
			uploadImage(bitMap);
			break;
		case R.id.voice:
			// Toggles between the hold-to-talk button and the text input row, swapping the icon to
			// show the other mode.
			if(says.getVisibility() == View.VISIBLE){
				says.setVisibility(View.GONE);
				etLayout.setVisibility(View.VISIBLE);
				voice.setImageResource(R.drawable.voice_btn);
			}else{
				says.setVisibility(View.VISIBLE);
				etLayout.setVisibility(View.GONE);
				voice.setImageResource(R.drawable.keyboard_btn);
			}			
			break;
		case R.id.photo:
			// When a photo is already attached, the picker is opened in its delete-capable form.
			// Either way the result comes back through onGetBitmap or onDeleteBitmap on this view.
			if(isPhoto){
				AppApplication.getIns().setHead(false);
				((BaseActivity)ctx).selectPhotoWithDelete(this, -1);
			}else{
				AppApplication.getIns().setHead(false);
				((BaseActivity)ctx).selectPhoto(this);
			}
			
		
			break;
		case R.id.expression:
			createExpressionDialog();
			break;
		default:
			break;
		}
	}
	/**
	 * Post whose replies are shown. It is set by requestForCommitList and read by paging, both
	 * uploads and the page-1 header row, so those paths need a prior load.
	 */
	private Discuss mainDiscuss;
	public void requestForCommitList(Discuss discuss) {
		// The reply controls are shown only when the post's top value equals the stored gra_year
		// and is_graduate is not 0.
		if(discuss.getTop().equals(ConfigApp.getConfig().getString("gra_year", ""))&&ConfigApp.getConfig().getInt("is_graduate", 1) != 0){
			send.setVisibility(View.VISIBLE);
			bottom.setVisibility(View.VISIBLE);
		}else{
			send.setVisibility(View.GONE);
			bottom.setVisibility(View.GONE);
		}
		// The input is emptied only on a fresh load; loading later pages keeps any text being
		// typed.
		if(page==1){
			commitcontent.setText("");
		}
		mainDiscuss = discuss;
		// The progress dialog is dismissed in both onResponse and onErrorResponse.
		pd = ProgressDialog.show(ctx, "", "正在加载...");
        // Request envelope: biz names the server operation, and data carries the post id, paging
        // and user token.
        JSONObject param = new JSONObject();
        JSONObject data = new JSONObject();
        try {        	
        	data.put("fry_post_id", discuss.getId());
        	data.put("page", page);
        	data.put("limit", limit);
            data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
            param.put("biz", "com.api.v1.class.forum.reply.find");
            param.put("data", data);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        			
		ApiManage.getApiManage().postHttpJson(ctx,param,new IApiResponseJson() {
			public void onResponse(JSONObject response) {
				mPullRefreshListView.onRefreshComplete();
				String $return_code=response.optString("code");
				String $return_message=response.optString("message");
				JSONObject jsonObject = response.optJSONObject("data");
				List<Commit> data = new ArrayList<Commit>();
				if ($return_code.equals("0")) {
					if(jsonObject != null){
						// The comment count is updated from every response, but total only from
						// page 1, so later pages cannot move the paging limit.
						mainDiscuss.setCommentNum(jsonObject.optInt("total"));
						if(page==1)total=jsonObject.optInt("total");
						JSONArray array = jsonObject.optJSONArray("items");
						if(array != null){
							for (int i = 0; i < array.length(); i++) {
								JSONObject obj = array.optJSONObject(i);
								Commit p=new Commit();
					            p.setGravatar(obj.optString("usr_avatar"));
	                            p.setName(obj.optString("usr_name"));
	                            p.setId(obj.optString("fry_id"));
	                            // Dashes become dots, and characters 5 to 15 are kept, so
	                            // yyyy-MM-dd HH:mm:ss becomes MM.dd HH:mm.
	                            p.setTime(obj.optString("fry_modify_time").replace("-", ".").substring(5,16));
	                            p.setContent(obj.optString("fry_content"));
	                            p.setUserId(obj.optString("usr_id"));
	                            p.setVoice(obj.optString("fry_voice"));
	                            // The voice length is parsed only when the reply carries a voice
	                            // URL.
	                            if(!StringUtil.isStringEmpty(obj.optString("fry_voice"))){
	                            	p.setVoiceLength(Integer.parseInt(obj.optString("fry_voice_length")));
	                            }
	                            p.setGravatar(obj.optString("usr_avatar"));
	                            JSONArray picArr = obj.optJSONArray("pho_items");
	                            if(picArr != null){
	                            	// One ImageEntity is made per entry in pho_items, keeping the
	                            	// photo id and URL.
	                            	ImageEntity pics[] = new ImageEntity[picArr.length()];
	                            	for (int j = 0; j < picArr.length(); j++) {
	                                    ImageEntity pgo = new ImageEntity();
	                                    JSONObject picObj = picArr.optJSONObject(j);
	                                    pgo.setId(picObj.optString("frp_id"));
	                                    pgo.setImg(picObj.optString("frp_url"));
	                                    pics[j]= pgo;
	                                }
	                            	p.setPicture(pics);
	                            }
	                            data.add(p);
							}
						}
						// Page 1 replaces the shared reply list; later pages append to it.
						if(page==1){
							MainLogic.getIns().setCommit(data);
						}else{
							MainLogic.getIns().addCommit(data);
						}
					}
                    // On page 1 the post itself is wrapped as a Commit and inserted at index 0, so
                    // it heads the list, and the list is scrolled back to the top.
                    if(page==1){
                    	List<Commit> t = MainLogic.getIns().getCommit();
                    	t.add(0,new Commit(mainDiscuss));
                    	MainLogic.getIns().setCommit(t);
    					adapter.notifyDataSetChanged();
    					listView.setSelection(0);
                    }else{
                    	adapter.notifyDataSetChanged();
                    }
                } else{
                	Toast.makeText(ctx, $return_message,Toast.LENGTH_LONG).show();
                }
                pd.dismiss();
        	}	
			public void onErrorResponse() {
				mPullRefreshListView.onRefreshComplete();
				// Undoes the increment made by the last-item listener, so the same page is
				// requested again next time.
				if(page>1){
					page--;
				}
				pd.dismiss();
			}
			public void onfinish() {
				
			}
		});				
	}
	private void uploadImage(Bitmap[] bitmap) {	
		// Empty text blocks the send even when a photo is attached; only a toast is shown.
		if(StringUtil.isStringEmpty(commitcontent.getText().toString())){
			Toast.makeText(ctx, "请输入回复内容", Toast.LENGTH_LONG).show();
		}else{
			 JSONObject param = new JSONObject();
	        JSONObject data = new JSONObject();
	        JSONObject pho_items = new JSONObject();
            JSONObject map = new JSONObject();
	        try {
	            data.put("sch_id", ConfigApp.getConfig().getString("schoolId", ""));
                data.put("gra_id", ConfigApp.getConfig().getString("gradeId", ""));
                data.put("cls_id", ConfigApp.getConfig().getString("classId", ""));
                data.put("fry_replyer", ConfigApp.getConfig().getString("Id", ""));
                data.put("uac_id", ConfigApp.getConfig().getString("newId", ""));
                // Dereferences mainDiscuss, so a post must have been loaded by
                // requestForCommitList first.
                data.put("fry_post_id", mainDiscuss.getId());
                data.put("fry_content", ExpressionUtils.numToExpression(commitcontent.getText().toString()));
                // An empty voice length marks a text reply; uploadVoice sends the opposite, empty
                // content with a length.
                data.put("fry_voice_length","");
	            param.put("biz", "com.api.v1.class.forum.reply.create");
	            data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
	            param.put("data", data);
                map.put("params", param);

	        } catch (JSONException e) {
	            e.printStackTrace();
	        }       

			List<NameValuePair> npList = new ArrayList<NameValuePair>();
			// The whole JSON envelope travels as one form field named params, with the bitmap slot
			// sent alongside it.
			BasicNameValuePair bn = new BasicNameValuePair("params", param.toString());
			npList.add(bn);
			
			HttpUtil.showProgress(ctx, null, "正在发送...");
			
			HttpUtil.httpExecuteWithBitmap("https://admin.example/api", npList, bitmap, "POST",new HttpResultCallback<String>() {	
				@Override
				public void onError(String error, Exception e) {
					LogUtil.e("error", error.toString());
					HttpUtil.disProgress();
					// Only an exact match on this network-failure message shows the network-error
					// string; any other error text shows the generic one.
					if (error.equals("无法连接到网络，请检查您的网络环境！")) {
						HttpUtil.showToast(ctx,getResources().getString(R.string.netwrokerror));
					} else {
						HttpUtil.showToast(ctx,getResources().getString(R.string.othererror));
					}
				}

				@Override
				public String onResult(String result) {
					// The raw response is passed through unchanged; it is parsed in onHandlerPost.
					return result;
				}

				@Override
				public void onHandlerPost(String result) {
					try {
						JSONObject response = new JSONObject(result);
						HttpUtil.disProgress();
						LogUtil.e("response", result);
						String $return_code = response.optString("code");
						String $return_message = response.optString("message");
						JSONObject jsonObject = response.optJSONObject("data");
						// On success the photo slot, the icon and isPhoto are reset, and the post
						// goes to ReceiveMainActivity with page back at 1.
						if ($return_code.equals("0")) {
							HttpUtil.showToast(ctx,"提交成功");
							page = 1;
							ReceiveMainActivity.sendHandlerMessage(ReceiveMainActivity.TO_COMMIT, mainDiscuss);
							bitMap[0]=null;
							photo.setImageResource(R.drawable.photo_btn);
							isPhoto = false;
						} else {
							HttpUtil.showToast(ctx,$return_message);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						HttpUtil.disProgress();
						HttpUtil.showToast(ctx,getResources().getString(R.string.othererror));
					}
				
				}
			});	

		}
	}
	
	/**
	 * Sends a voice reply for mainDiscuss. The MP3 at path is attached as a file, and time is the
	 * clip length that the recorder reported.
	 */
	private void uploadVoice(String path,String time) {	
		JSONObject param = new JSONObject();
        JSONObject data = new JSONObject();
        JSONObject pho_items = new JSONObject();
        JSONObject map = new JSONObject();
        try {
        	data.put("sch_id", ConfigApp.getConfig().getString("schoolId", ""));
            data.put("gra_id", ConfigApp.getConfig().getString("gradeId", ""));
            data.put("cls_id", ConfigApp.getConfig().getString("classId", ""));
            data.put("fry_replyer", ConfigApp.getConfig().getString("Id", ""));
            data.put("uac_id", ConfigApp.getConfig().getString("newId", ""));
            data.put("fry_post_id", mainDiscuss.getId());
            data.put("fry_content","");
            data.put("fry_voice_length",time);
            param.put("biz", "com.api.v1.class.forum.reply.create");
            data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
            param.put("data", data);
            map.put("params", param);
        } catch (JSONException e) {
            e.printStackTrace();
        }       

		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params", param.toString());
		npList.add(bn);
		
		HttpUtil.showProgress(ctx, null, "正在发送...");
		
		HttpUtil.httpExecuteWithVoice("https://admin.example/api", npList, path, "POST",new HttpResultCallback<String>() {	
			@Override
			public void onError(String error, Exception e) {
				HttpUtil.disProgress();
				if (error.equals("无法连接到网络，请检查您的网络环境！")) {
					HttpUtil.showToast(ctx,getResources().getString(R.string.netwrokerror));
				} else {
					HttpUtil.showToast(ctx,getResources().getString(R.string.othererror));
				}
			}

			@Override
			public String onResult(String result) {
				// Unlike uploadImage, the response is handled here in onResult, and onHandlerPost
				// is left empty. Success leaves any attached photo in place.
				try {
					JSONObject response = new JSONObject(result);
					HttpUtil.disProgress();
					LogUtil.e("response", result);
					String $return_code = response.optString("code");
					String $return_message = response.optString("message");
					JSONObject jsonObject = response.optJSONObject("data");
					if ($return_code.equals("0")) {
						HttpUtil.showToast(ctx,"提交成功");
						page = 1;
						ReceiveMainActivity.sendHandlerMessage(ReceiveMainActivity.TO_COMMIT, mainDiscuss);
					} else {
						HttpUtil.showToast(ctx,$return_message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					HttpUtil.disProgress();
					HttpUtil.showToast(ctx,getResources().getString(R.string.othererror));
				}
				return result;
			}

			@Override
			public void onHandlerPost(String result) {
				
			}
		});	
		
	}
	@Override
	public void onGetBitmap(Bitmap bitmap, String path) {
		// Picker callback: stores the chosen image for the next text reply and shows it on the
		// photo icon.
		bitMap[0] =bitmap;
		photo.setImageBitmap(bitmap);
		isPhoto = true;
	}

	@Override
	public void onDeleteBitmap(int id) {
		// Picker delete callback: empties the slot and restores the default photo icon.
		bitMap[0] =null;
		photo.setImageResource(R.drawable.photo_btn);
		isPhoto = false;
	}

	@Override
	public void onBigImage() {
		
	}
	/**
	 * Resets paging, stops the adapter, and empties both the input and the reply list shared
	 * through MainLogic before redrawing, so the next load starts from page 1.
	 */
	public void clear(){
		page = 1;
		adapter.stop();
		commitcontent.setText("");
		MainLogic.getIns().getCommit().clear();
		adapter.notifyDataSetChanged();
	}
}

/*
 * Provides a compose screen for a class forum post: typed text with inline emoticon images and up
 * to four photos, or a held-to-record voice clip. Photo picks from the hosting BaseActivity come
 * back through the GetBitmapCallBack methods and setBitmap. Those read editIndex and isEdit, set
 * in onClick, to decide which of the four slots to fill, replace or clear. Text posts go through
 * uploadImage together with the bitmap array, while voice clips are converted to mp3 on a worker
 * thread and then sent by uploadVoice. Both build the same JSON request and notify
 * DiscussMainActivity on success, and hiding the view resets the slots, the text and the input
 * mode.
 */
package com.example.wk.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.activity.BaseActivity;
import com.example.wk.activity.DiscussMainActivity;
import com.example.wk.application.AppApplication;
import com.example.wk.util.CompressImageUtil;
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
import com.pocketdigi.utils.FLameUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Inflates R.layout.discussadd into itself, so every findViewById in initView searches that
 * inflated layout. The hosting context must be a BaseActivity because the photo and add buttons
 * cast ctx to it.
 */
public class DiscussAddView extends RelativeLayout implements
		View.OnClickListener, GetBitmapCallBack {
	private Context ctx;
	private ImageView photo1,photo2,photo3,photo4;
	private ImageButton leftBtn;
	private TextView discusssend;
	private RelativeLayout etLayout,top;
	private ImageView faceBtn;
	private Button leftBottom,rightBottom;
	/**
	 * Drawable ids for the emoticon grid, indexed by grid position. createGridView fills them each
	 * time the dialog is built and the click listener reads them; only the first 85 entries are
	 * ever written.
	 */
	private int[] imageIds = new int[86];
	private EditText discuss;
	private Dialog builder;
	public boolean hasImage = false; 
	private Calendar calendar;
	private BaseTalkView baseTalk;
	static public int id = 0;
	public String img_path = "";
	/**
	 * Four photo slots matching photo1 to photo4. Deletes shift later slots left so the filled
	 * slots stay at the front, and the whole array, nulls included, is handed to uploadImage.
	 */
	private Bitmap[] bitMap = new Bitmap[4];
	private Button getVoiceBtn;
	private String classId;
	private DecimalFormat df = new DecimalFormat("0.#");
	private ImageView editImage;
	private boolean isEdit;
	InputMethodManager imm = ((InputMethodManager) AppApplication.getIns()
			.getSystemService(Context.INPUT_METHOD_SERVICE));
	/**
	 * Inflation must finish before initView runs, since initView looks up children of the inflated
	 * layout.
	 */
	public DiscussAddView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.ctx = context;
		LayoutInflater.from(context).inflate(R.layout.discussadd, this);
		initView();
	}

	private void initView() {
		photo1 = (ImageView) findViewById(R.id.photo1);
		photo1.setOnClickListener(this);
		photo2 = (ImageView) findViewById(R.id.photo2);
		photo2.setOnClickListener(this);
		photo3 = (ImageView) findViewById(R.id.photo3);
		photo3.setOnClickListener(this);
		photo4 = (ImageView) findViewById(R.id.photo4);
		photo4.setOnClickListener(this);
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		discusssend = (TextView) findViewById(R.id.discusssend);
		discusssend.setOnClickListener(this);
		etLayout = (RelativeLayout) findViewById(R.id.etLayout);
		leftBottom = (Button) findViewById(R.id.leftBottom);
		leftBottom.setOnClickListener(this);
		rightBottom = (Button) findViewById(R.id.rightBottom);
		rightBottom.setOnClickListener(this);
		faceBtn = (ImageView) findViewById(R.id.faceBtn);
		faceBtn.setOnClickListener(this);
		getVoiceBtn = (Button) findViewById(R.id.getvoice);
		// The touch sequence drives a recording: a down starts it, and moves above the button's
		// top edge (negative y) switch the prompt to cancel. A release at negative y discards the
		// file, while any other release converts and uploads it.
		getVoiceBtn.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// false when the recording was cancelled by sliding above the button
				boolean resu = true;
				calendar = Calendar.getInstance();

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// baseTalk is assigned further down in initView; this listener only runs on a
					// touch, by which time it is set.
					baseTalk.initDialogAndStartRecord();
					calendar.getTimeInMillis();
					Log.i("onTouch", "ACTION_DOWN");
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					if (event.getY() < 0) {
						resu = false;
						// A release above the button still finishes the recording through
						// baseTalk, but the file it reports is deleted rather than sent.
						baseTalk.finishRecord(new Send() {

							@Override
							public void onFinish(String pathName,boolean flag,int time) {
								File file = new File(pathName);
								if(file.exists()){
									file.delete();
								}
								Toast.makeText(ctx, "发送取消", Toast.LENGTH_SHORT).show();
							}
						});
					} else {

						Log.i("ACTION_UP", "x: " + event.getX() + " y: "
								+ event.getY());
						baseTalk.finishRecord(new Send() {

							@Override
							public void onFinish(final String pathName,
									boolean flag,final int voTime) {
								// Only an existing file is converted; if finishRecord reports a
								// path that was never written, nothing is sent.
								File file = new File(pathName);
								if(file.exists()){
										// The conversion runs off the touch thread. Each
										// recording is written to its own mp3 path.
										final String mp3Path = Static.url+"/rawtomp3_"+System.nanoTime()+".mp3";
										new Thread() {
											@Override
											public void run() {
									  			///把录音文件转为MP3格式的文件
												FLameUtils lameUtils = new FLameUtils(1, 16000, 96);
												lameUtils.raw2mp3(pathName, mp3Path);
									  			// The upload is posted through handler, bound to the
									  			// looper of the thread that built this view, so it
									  			// runs there rather than on the conversion thread.
									  			// It is skipped if the conversion left no mp3 file.
									  			handler.post(new Runnable() {
													
													@Override
													public void run() {
											  			File file = new File(mp3Path);
											  			if(file.exists()){
												  			// voTime is the length finishRecord reported, and it
												  			// travels as text in fpt_voice_length.
												  			uploadVoice(mp3Path,String.valueOf(voTime));
											  			}
													}
												});
											}
									  	}.start();
							
								}
							}
						});
					}
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					Log.i("ACTION_MOVE",
							"x: " + event.getX() + " y: " + event.getY());
					// Only the vertical position matters: dragging anywhere above the button's top
					// edge shows the cancel prompt, and returning below it shows the confirm
					// prompt.
					if (event.getY() < 0) {
					
						baseTalk.showCancle();
					} else {
						baseTalk.showSure();
					}

				}
				// resu is false only for a cancelling release, so that event is reported as not
				// consumed. Every other event returns true, which keeps the later move and up
				// events arriving after a down.
				return resu;
			}
		});
		discuss = (EditText)findViewById(R.id.discussadd_discuss);
		top = (RelativeLayout)findViewById(R.id.top);
		baseTalk = new BaseTalkView(ctx);
		// All three known root values pick the same top bar and button backgrounds; any other
		// value keeps the layout's own.
		switch (ConfigApp.getConfig().getInt("root", 0)) {
		case 0:
			top.setBackgroundResource(R.drawable.bg_top);
			discusssend.setBackgroundResource(R.drawable.topbtn_red);
			leftBtn.setBackgroundResource(R.drawable.topbtn_red);
			break;
		case 1:
			top.setBackgroundResource(R.drawable.bg_top);
			discusssend.setBackgroundResource(R.drawable.topbtn_red);
			leftBtn.setBackgroundResource(R.drawable.topbtn_red);
			break;
		case 2:
			top.setBackgroundResource(R.drawable.bg_top);
			discusssend.setBackgroundResource(R.drawable.topbtn_red);
			leftBtn.setBackgroundResource(R.drawable.topbtn_red);
			break;

		default:
			break;
		}
	}

	/**
	 * Rebuilds the emoticon grid each time it opens, which also refreshes imageIds before any cell
	 * can be tapped.
	 */
	private void createExpressionDialog(){
		builder = new Dialog(ctx);
		final GridView view = createGridView();
		builder.setContentView(view);
		builder.setTitle("默认表情");
		builder.show();
		
		//注册表情点击监听
		view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The modulo keeps the index inside imageIds; with 85 cells the position is
				// already in range.
				Bitmap bitmap = BitmapFactory.decodeResource(DiscussAddView.this.getResources(), imageIds[position % imageIds.length]);
				ImageSpan imageSpan = new ImageSpan(ctx, bitmap);
				SpannableString spannableString ;
				// The inserted text is a four character code numbered from 1 with zero padding:
				// position 0 gives f001, position 9 gives f010 and position 84 gives f085. The
				// span over characters 0 to 4 draws the whole code as the image, so the EditText
				// holds the code while showing the picture.
				if(position < 9){
					spannableString = new SpannableString("f00" + (position + 1));
				}else{
					spannableString = new SpannableString("f0" + (position + 1));
				}
				spannableString.setSpan(imageSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// The code is inserted at the start of the cursor or selection; selected text is
				// kept, not replaced.
				int index = discuss.getSelectionStart(); // 获取光标所在位置
				Editable edit = discuss.getText();  // 获取EditText的文字
				edit.insert(index, spannableString);  // 光标所在位置插入文字
				// The dialog closes after one pick, so each opening inserts at most one emoticon.
				builder.dismiss();
			}
		});
	
	}
	
	
	/**
	 * Each cell's drawable id is found by reflection on the R.drawable field whose name matches
	 * the code the click listener inserts, f001 to f085.
	 */
	private GridView createGridView(){
		final GridView view = new GridView(ctx);
		List<Map<String,Object>> listItems = new ArrayList<Map<String,Object>>();
		for(int i =0;i < 85;i++){
		try {
			if(i < 9){
				// If a field lookup fails, the exception is only printed and imageIds keeps
				// whatever it held for that index (zero on the first build). The cell is still
				// added to the grid.
				int resourceId = Integer.parseInt(R.drawable.class.getDeclaredField("f00"+ (i + 1)).get(null).toString());
			imageIds[i] = resourceId;
			}else{
				int resourceId = Integer.parseInt(R.drawable.class.getDeclaredField("f0"+ (i + 1)).get(null).toString());
				imageIds[i] = resourceId;	
			}
		}catch (NumberFormatException e) {
			e.printStackTrace();
		}catch (SecurityException e) {
			e.printStackTrace();
		}catch (IllegalArgumentException e) {
			e.printStackTrace();
		}catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
			
			Map<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("image", imageIds[i]);
			listItems.add(listItem);
		}
		// SimpleAdapter binds the image key of each map into the R.id.image view of the cell
		// layout.
		SimpleAdapter adapter = new SimpleAdapter(ctx, listItems,
				R.layout.team_layout_single_expression_cell, new String[] { "image" },
				new int[] { R.id.image });

		view.setAdapter(adapter);
		view.setNumColumns(6);
		view.setBackgroundColor(Color.rgb(214, 211, 214));
		view.setHorizontalSpacing(1);
		view.setVerticalSpacing(1);
		view.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		view.setGravity(Gravity.CENTER);
		return view;
	}
	
	/**
	 * Sends the typed text as a new post together with the photo array; onClick calls it only when
	 * the text is non-empty.
	 */
	private void uploadImage(Bitmap bitMap[]){
		JSONObject param = new JSONObject();
        	JSONObject data = new JSONObject();
        	JSONObject content = new JSONObject();
        	JSONObject jsonobj = new JSONObject();
        	try {
        		// When root is 0 the class id comes from setClassId; for any other root it is read
        		// from the stored classId. So setClassId matters before sending only in the root 0
        		// case.
        		if(ConfigApp.getConfig().getInt("root", 0) == 0){
        			data.put("cls_id", classId);
        		}else{
        			data.put("cls_id", ConfigApp.getConfig().getString("classId", ""));
        		}
			data.put("fpt_sender", ConfigApp.getConfig().getString("Id", ""));
			data.put("uac_id", ConfigApp.getConfig().getString("newId", ""));
			// The text, including any emoticon codes inserted from the grid, passes through
			// ExpressionUtils.numToExpression before being sent.
			data.put("fpt_content", ExpressionUtils.numToExpression(discuss.getText().toString()));
			data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
			// Request shape: params holds biz, naming the API call, and data, holding the fields
			// above.
			param.put("biz", "com.api.v1.class.forum.post.create");
			param.put("data", data);
			jsonobj.put("params",param);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		// The whole request travels as one form field named params whose value is the JSON text of
		// param.
		BasicNameValuePair bn = new BasicNameValuePair("params",param.toString());
		npList.add(bn);
		// The progress dialog opened here is closed in every callback path: success, unparsable
		// body and error alike.
		HttpUtil.showProgress(ctx, null, "正在发送...");
		HttpUtil.httpExecuteWithBitmap("https://admin.forum.example/api", npList,bitMap, "POST", new HttpResultCallback<String>() {
			
			@Override
			public void onHandlerPost(String result) {
				
			}
			
			// For this call the response is handled in onResult and onHandlerPost does nothing;
			// uploadVoice does the reverse.
			@Override
			public String onResult(String result) {
				JSONObject response;
				try {
					response = new JSONObject(result);
					HttpUtil.disProgress();
					LogUtil.e("response", result);
					
					String returnCode = response.optString("code");
					String returnMessage = response.optString("message");
					JSONObject data = response.optJSONObject("data");
					// Code 0 means success: the data object goes to
					// AppApplication.intentToacvivity and DiscussMainActivity gets
					// TO_BACK_DISCUSS_UPLOAD. Any other code shows the server's message.
					if (returnCode.equals("0")) {
						HttpUtil.showToast(ctx, "提交成功");
						AppApplication.intentToacvivity(ctx, data);
						DiscussMainActivity.sendHandlerMessage(DiscussMainActivity.TO_BACK_DISCUSS_UPLOAD, null);
					} else {
						HttpUtil.showToast(ctx,returnMessage);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					HttpUtil.disProgress();
					// A body that is not valid JSON shows the generic error text.
					HttpUtil.showToast(ctx, getResources().getString(R.string.othererror));
				}
				return result;
			}
			
			@Override
			public void onError(String errorMsg, Exception e) {
				LogUtil.e("error", errorMsg.toString());
				HttpUtil.disProgress();
				// Only this exact message text maps to the network error string; every other
				// failure shows the generic error.
				if(errorMsg.equals("无法连接到网络，请检查您的网络环境！")){
					HttpUtil.showToast(ctx, getResources().getString(R.string.netwrokerror));
				}else{
					HttpUtil.showToast(ctx, getResources().getString(R.string.othererror));
				}
				
			}
		}  ); 
	}

	/**
	 * Sends a voice post. img_path here holds the mp3 path produced by the touch handler, and time
	 * holds the recorded length as text.
	 */
	private void  uploadVoice(String img_path , final String time){
		JSONObject param = new JSONObject();
    	JSONObject data = new JSONObject();
    	JSONObject content = new JSONObject();
    	JSONObject jsonobj = new JSONObject();
    	try {
    		if(ConfigApp.getConfig().getInt("root", 0) == 0){
    			data.put("cls_id", classId);
    		}else{
    			data.put("cls_id", ConfigApp.getConfig().getString("classId", ""));
    		}
		data.put("fpt_sender", ConfigApp.getConfig().getString("Id", ""));
		data.put("uac_id", ConfigApp.getConfig().getString("newId", ""));
		// A voice post has empty text; the clip length goes in fpt_voice_length and the file
		// itself is attached by httpExecuteWithVoice.
		data.put("fpt_content", "");
		data.put("fpt_voice_length", time);
		data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
		param.put("biz", "com.api.v1.class.forum.post.create");
		param.put("data", data);
		jsonobj.put("params",param);
	} catch (JSONException e) {
		e.printStackTrace();
	}
	List<NameValuePair> npList = new ArrayList<NameValuePair>();
	BasicNameValuePair bn = new BasicNameValuePair("params",param.toString());
	npList.add(bn);
	HttpUtil.showProgress(ctx, null, "正在发送...");
	HttpUtil.httpExecuteWithVoice("https://admin.forum.example/api", npList, img_path, "POST", new HttpResultCallback<String>() {
			
			@Override
			public String onResult(String result) {
				return result;
			}

			// Applies the same success, failure and parsing rules as uploadImage, but here in
			// onHandlerPost.
			@Override
			public void onHandlerPost(String result) {
				JSONObject response;
				try {
					response = new JSONObject(result);
					HttpUtil.disProgress();
				LogUtil.e("response", result);
				
				String returnCode = response.optString("code");
				String returnMessage = response.optString("message");
				JSONObject data = response.optJSONObject("data");
				if (returnCode.equals("0")) {
					HttpUtil.showToast(ctx, "提交成功");
					AppApplication.intentToacvivity(ctx, data);
					//刷新帖子列表
					DiscussMainActivity.sendHandlerMessage(DiscussMainActivity.TO_BACK_DISCUSS_UPLOAD, null);
				} else {
					HttpUtil.showToast(ctx,returnMessage);
				}

				} catch (JSONException e) {
					e.printStackTrace();
					HttpUtil.disProgress();
					HttpUtil.showToast(ctx, getResources().getString(R.string.othererror));
				}
				
			}
			
			@Override
			public void onError(String errorMsg, Exception e) {
				HttpUtil.disProgress();
				if(errorMsg.equals("无法连接到网络，请检查您的网络环境！")){
					HttpUtil.showToast(ctx, getResources().getString(R.string.netwrokerror));
				}else{
					HttpUtil.showToast(ctx, getResources().getString(R.string.othererror));
				}
			}
		}  );	
	}
	
	/**
	 * Photo slot taps store the slot in editIndex and whether it already holds a bitmap in isEdit.
	 * The picker callbacks read both later to know which slot to fill or replace.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn://返回
			DiscussMainActivity.sendHandlerMessage(DiscussMainActivity.TO_BACK, null);
			break;	
		case R.id.photo1:
			// A filled slot opens the picker with delete, whose result arrives in onGetBitmap with
			// isEdit true or in onDeleteBitmap. An empty slot calls selectPhotoNew with the number
			// of slots from this one to the last: 4 for photo1 down to 1 for photo4.
			editIndex = 0;
			AppApplication.getIns().setHead(false);
			if(bitMap[0] != null){
				isEdit = true;
				((BaseActivity) ctx).selectPhotoWithDelete(DiscussAddView.this, -1);
			}else{
				isEdit = false;
				((BaseActivity) ctx).selectPhotoNew(DiscussAddView.this, 4);
			}
			break;
		case R.id.photo2:
			editIndex = 1;
			AppApplication.getIns().setHead(false);
			if(bitMap[1] != null){
				isEdit = true;
				((BaseActivity) ctx).selectPhotoWithDelete(DiscussAddView.this, -1);
			}else{
				isEdit = false;
				((BaseActivity) ctx).selectPhotoNew(DiscussAddView.this, 3);
			}
			break;
		case R.id.photo3:
			editIndex = 2;
			AppApplication.getIns().setHead(false);
			if(bitMap[2] != null){
				isEdit = true;
				((BaseActivity) ctx).selectPhotoWithDelete(DiscussAddView.this, -1);
			}else{
				isEdit = false;
				((BaseActivity) ctx).selectPhotoNew(DiscussAddView.this, 2);
			}
			break;
		case R.id.photo4:
			editIndex = 3;
			AppApplication.getIns().setHead(false);
			if(bitMap[3] != null){
				isEdit = true;
				((BaseActivity) ctx).selectPhotoWithDelete(DiscussAddView.this, -1);
			}else{
				isEdit = false;
				((BaseActivity) ctx).selectPhotoNew(DiscussAddView.this, 1);
			}
			break;
		// Toggles between hold-to-talk and typing; the button background swaps between voice_btn
		// and keyboard_btn with the mode.
		case R.id.leftBottom://切换语音/文字输入
			if(getVoiceBtn.getVisibility() == View.VISIBLE){
				getVoiceBtn.setVisibility(View.GONE);
				etLayout.setVisibility(View.VISIBLE);
				leftBottom.setBackgroundResource(R.drawable.voice_btn);
			}
			else{
				getVoiceBtn.setVisibility(View.VISIBLE);
				etLayout.setVisibility(View.GONE);
				leftBottom.setBackgroundResource(R.drawable.keyboard_btn);
			}
			break;
		case R.id.rightBottom:
			// photo4 becomes visible once slot 2 is filled, so this button picks only while fewer
			// than three images are set; after that photo4 itself is the add target. The pick
			// fills the first empty slot.
			if(photo4.getVisibility() == View.GONE){
				isEdit = false;
				editIndex = 0;
				while (bitMap[editIndex] != null) {
					editIndex++;
				}
				AppApplication.getIns().setHead(false);
				((BaseActivity) ctx).selectPhoto(DiscussAddView.this);
			}else{
				Toast.makeText(ctx, "最多上传四张图片", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.faceBtn:
			createExpressionDialog();
			break;
		case R.id.discusssend:
			// Sending requires text, so photos alone are not enough; empty photo slots go to
			// uploadImage as nulls.
			if(!StringUtil.isStringEmpty(discuss.getText().toString())){
				uploadImage(bitMap);
			}else{
				Toast.makeText(ctx, "请输入帖子内容!", Toast.LENGTH_LONG).show();
			}
			break;
		}
	}
	/**
	 * Slot index, 0 to 3, that the next picker result or delete applies to. onClick sets it before
	 * each picker request.
	 */
	private int editIndex;
	@Override
	public void onGetBitmap(Bitmap bitmap , String path) {
		// With isEdit true the chosen bitmap replaces the slot in place and no slot visibility
		// changes.
		if(isEdit){//编辑
			switch (editIndex) {
			case 0:
				photo1.setImageBitmap(bitmap);
				bitMap[0] = bitmap;
				break;
			case 1:
				photo2.setImageBitmap(bitmap);
				bitMap[1] = bitmap;
				break;
			case 2:
				photo3.setImageBitmap(bitmap);
				bitMap[2] = bitmap;
				break;
			case 3:
				photo4.setImageBitmap(bitmap);
				bitMap[3] = bitmap;
				break;
			}
		}else{
			// A new pick fills the slot and reveals the next one as the following add target; slot
			// 3 has no next slot. For example, editIndex 1 fills photo2 and shows photo3.
			switch (editIndex) {
			case 0:
				photo1.setImageBitmap(bitmap);
				bitMap[0] = bitmap;
				photo2.setVisibility(View.VISIBLE);
				break;
			case 1:
				photo2.setImageBitmap(bitmap);
				bitMap[1] = bitmap;
				photo3.setVisibility(View.VISIBLE);
				break;
			case 2:
				photo3.setImageBitmap(bitmap);
				bitMap[2] = bitmap;
				photo4.setVisibility(View.VISIBLE);
				break;
			case 3:
				photo4.setImageBitmap(bitmap);
				bitMap[3] = bitmap;
				break;
			}
		}
	}
	
	@Override
	public void onDeleteBitmap(int position) {
		// The position argument is not read; the slot comes from editIndex. Later slots shift left
		// one place and the last becomes null, then the first empty slot gets the add icon and the
		// slot after it is hidden.
		switch (editIndex) {
		case 0:
			bitMap[0] = bitMap[1];
			bitMap[1] = bitMap[2];
			bitMap[2] = bitMap[3];
			bitMap[3] = null;
			
			// Worked case: with bitmaps A, B, C in slots 0 to 2, deleting slot 0 leaves B, C,
			// null, null. The third branch then shows B and C, puts the add icon on photo3 and
			// hides photo4.
			if(bitMap[0] == null){
				photo1.setImageResource(R.drawable.cz_ico_add_07);
				photo2.setVisibility(View.GONE);
			}else if(bitMap[1] == null){
				photo1.setImageBitmap(bitMap[0]);
				photo2.setImageResource(R.drawable.cz_ico_add_07);
				photo3.setVisibility(View.GONE);
			}else if(bitMap[2] == null){
				photo1.setImageBitmap(bitMap[0]);
				photo2.setImageBitmap(bitMap[1]);
				photo3.setImageResource(R.drawable.cz_ico_add_07);
				photo4.setVisibility(View.GONE);
			}else if(bitMap[3] == null){
				photo1.setImageBitmap(bitMap[0]);
				photo2.setImageBitmap(bitMap[1]);
				photo3.setImageBitmap(bitMap[2]);
				photo4.setImageResource(R.drawable.cz_ico_add_07);
				
			}
			break;
		case 1:
			bitMap[1] = bitMap[2];
			bitMap[2] = bitMap[3];
			bitMap[3] = null;
			
			if(bitMap[1] == null){
				photo2.setImageResource(R.drawable.cz_ico_add_07);
				photo3.setVisibility(View.GONE);
			}else if(bitMap[2] == null){
				photo2.setImageBitmap(bitMap[1]);
				photo3.setImageResource(R.drawable.cz_ico_add_07);
				photo4.setVisibility(View.GONE);
			}else if(bitMap[3] == null){
				photo2.setImageBitmap(bitMap[1]);
				photo3.setImageBitmap(bitMap[2]);
				photo4.setImageResource(R.drawable.cz_ico_add_07);
				
			}
			break;
		case 2:
			bitMap[2] = bitMap[3];
			bitMap[3] = null;
			
			if(bitMap[2] == null){
				photo3.setImageResource(R.drawable.cz_ico_add_07);
				photo4.setVisibility(View.GONE);
			}else if(bitMap[3] == null){
				photo3.setImageBitmap(bitMap[2]);
				photo4.setImageResource(R.drawable.cz_ico_add_07);
				
			}
			break;
		// The last slot has nothing after it to shift, so it only returns to the add icon and
		// photo4 stays visible.
		case 3:
			bitMap[3] = null;
			photo4.setImageResource(R.drawable.cz_ico_add_07);
			break;
		}
	}
	
	/**
	 * Returns the form to its starting state: no bitmaps, only photo1 shown as the add target,
	 * voice input mode and empty text.
	 */
	private void clearView() {
		if (bitMap != null) {
			bitMap[0] = null;
			bitMap[1] = null;
			bitMap[2] = null;
			bitMap[3] = null;
		}
		if (photo1 != null) {
			photo1.setVisibility(VISIBLE);
			photo1.setImageResource(R.drawable.cz_ico_add_07);
		}
		if (photo2 != null) {
			photo2.setVisibility(GONE);
			photo2.setImageResource(R.drawable.cz_ico_add_07);
		}
		if (photo3 != null) {
			photo3.setVisibility(GONE);
			photo3.setImageResource(R.drawable.cz_ico_add_07);
		}
		if (photo4 != null) {
			photo4.setVisibility(GONE);
			photo4.setImageResource(R.drawable.cz_ico_add_07);
		}
		getVoiceBtn.setVisibility(View.VISIBLE);
		etLayout.setVisibility(View.GONE);
		leftBottom.setBackgroundResource(R.drawable.keyboard_btn);
		discuss.setText("");
		// System.gc only requests a collection of the dropped bitmaps; the runtime may ignore it.
		System.gc();
	}

	/**
	 * Every call with GONE or INVISIBLE discards the draft, so hiding and showing this view starts
	 * a fresh post.
	 */
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		if (visibility != View.VISIBLE) {
			clearView();
		}
	}
	
	/**
	 * The value is used as cls_id only when the stored root value is 0.
	 */
	public void setClassId(String value){
		this.classId = value;
	}

	/**
	 * Required by GetBitmapCallBack; this view does nothing for it.
	 */
	@Override
	public void onBigImage() {
		
	}

	/**
	 * Bound to the looper of the thread creating the view. It serves only for post from the mp3
	 * conversion thread, and handleMessage ignores messages.
	 */
	@SuppressLint("HandlerLeak")
	private final Handler handler = new Handler(){
			@Override
		public void handleMessage(Message msg) {
	  			
		}
	};

	/**
	 * Fills consecutive slots from editIndex with the given paths in order and shows them; if a
	 * slot remains after them, it is shown with the add icon. A list longer than the slots left
	 * from editIndex, or an empty list, matches no case and changes nothing, except that slot 3
	 * takes the first path of any non-empty list.
	 */
	public void setBitmap(List<String> listPath) {
		switch (editIndex) {
		case 0:
			switch (listPath.size()) {
			case 1:
				bitMap[0] = getBitmap(listPath.get(0));
				photo1.setImageBitmap(bitMap[0]);
				photo2.setImageResource(R.drawable.cz_ico_add_07);
				photo2.setVisibility(View.VISIBLE);
				break;
			// Example: editIndex 0 with two paths fills photo1 and photo2 and shows photo3 as the
			// add target.
			case 2:
				bitMap[0] = getBitmap(listPath.get(0));
				photo1.setImageBitmap(bitMap[0]);
				bitMap[1] = getBitmap(listPath.get(1));
				photo2.setImageBitmap(bitMap[1]);
				photo3.setImageResource(R.drawable.cz_ico_add_07);
				photo2.setVisibility(View.VISIBLE);
				photo3.setVisibility(View.VISIBLE);
				break;
			case 3:
				bitMap[0] = getBitmap(listPath.get(0));
				photo1.setImageBitmap(bitMap[0]);
				bitMap[1] = getBitmap(listPath.get(1));
				photo2.setImageBitmap(bitMap[1]);
				bitMap[2] = getBitmap(listPath.get(2));
				photo3.setImageBitmap(bitMap[2]);
				photo4.setImageResource(R.drawable.cz_ico_add_07);
				photo2.setVisibility(View.VISIBLE);
				photo3.setVisibility(View.VISIBLE);
				photo4.setVisibility(View.VISIBLE);
				break;
			// All four slots are filled, so no add icon is shown.
			case 4:
				bitMap[0] = getBitmap(listPath.get(0));
				photo1.setImageBitmap(bitMap[0]);
				bitMap[1] = getBitmap(listPath.get(1));
				photo2.setImageBitmap(bitMap[1]);
				bitMap[2] = getBitmap(listPath.get(2));
				photo3.setImageBitmap(bitMap[2]);
				bitMap[3] = getBitmap(listPath.get(3));
				photo4.setImageBitmap(bitMap[3]);
				photo2.setVisibility(View.VISIBLE);
				photo3.setVisibility(View.VISIBLE);
				photo4.setVisibility(View.VISIBLE);
				break;
			}
			break;
		case 1:
			// Same pattern shifted by one: three paths from slot 1 fill through photo4, leaving no
			// add target.
			switch (listPath.size()) {
			case 1:
				bitMap[1] = getBitmap(listPath.get(0));
				photo2.setImageBitmap(bitMap[1]);
				photo3.setImageResource(R.drawable.cz_ico_add_07);
				photo3.setVisibility(View.VISIBLE);
				break;
			case 2:
				bitMap[1] = getBitmap(listPath.get(0));
				photo2.setImageBitmap(bitMap[1]);
				bitMap[2] = getBitmap(listPath.get(1));
				photo3.setImageBitmap(bitMap[2]);
				photo4.setImageResource(R.drawable.cz_ico_add_07);
				photo3.setVisibility(View.VISIBLE);
				photo4.setVisibility(View.VISIBLE);
				break;
			case 3:
				bitMap[1] = getBitmap(listPath.get(0));
				photo2.setImageBitmap(bitMap[1]);
				bitMap[2] = getBitmap(listPath.get(1));
				photo3.setImageBitmap(bitMap[2]);
				bitMap[3] = getBitmap(listPath.get(2));
				photo4.setImageBitmap(bitMap[3]);
				photo3.setVisibility(View.VISIBLE);
				photo4.setVisibility(View.VISIBLE);
				break;
			}
			break;
		case 2:
			switch (listPath.size()) {
			case 1:
				bitMap[2] = getBitmap(listPath.get(0));
				photo3.setImageBitmap(bitMap[2]);
				photo4.setImageResource(R.drawable.cz_ico_add_07);
				photo4.setVisibility(View.VISIBLE);
				break;
			case 2:
				bitMap[2] = getBitmap(listPath.get(0));
				photo3.setImageBitmap(bitMap[2]);
				bitMap[3] = getBitmap(listPath.get(1));
				photo4.setImageBitmap(bitMap[3]);
				photo4.setVisibility(View.VISIBLE);
				break;
			}
			break;
		case 3:
			if(listPath.size() > 0){
				bitMap[3] = getBitmap(listPath.get(0));
				photo4.setImageBitmap(bitMap[3]);
			}
			break;
		}
	}
	
	/**
	 * Loads the file through CompressImageUtil.getSmallImage, rotates it by the degree
	 * readPictureDegree reports for that file, then calls clearSdcardCache before returning it.
	 */
	private Bitmap getBitmap(String filepath){
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = false;
		opt.inInputShareable = true;
		opt.inPurgeable = true;
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap crop_bitmap = CompressImageUtil.getSmallImage(filepath);

		
		int degree = CompressImageUtil.readPictureDegree(filepath);
		LogUtil.e("degree",degree+"");
		crop_bitmap = CompressImageUtil.getRotate(crop_bitmap, degree);
		CompressImageUtil.clearSdcardCache();
		return crop_bitmap;
	}
	
}

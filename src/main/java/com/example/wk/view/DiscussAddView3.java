/*
 * Lets a user write a text post with inline emoticons and up to four photos, and send it to the
 * server. onClick sends each tap to its handler. The photo tile opens BaseActivity's picker, which
 * hands results back through onGetBitmap, setBitmap and onDeleteBitmap; these fill bitMap. The
 * face button opens an emoticon grid that inserts image spans into discuss. Send calls
 * uploadWithoutImage or uploadImage depending on whether bitMap[0] is set. Hiding the view through
 * setVisibility clears the draft, and the class id comes from setClassId or from stored config,
 * depending on the "root" setting.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.activity.BaseActivity;
import com.example.wk.activity.ReceiveMainActivity2;
import com.example.wk.application.AppApplication;
import com.example.wk.bean.Student;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.CompressImageUtil;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.GetBitmapCallBack;
import com.example.wk.util.HttpResultCallback;
import com.example.wk.util.HttpUtil;
import com.example.wk.util.LogUtil;
import com.example.wk.util.StringUtil;
import com.example.wkevolve.act.R;
import com.brasazo.api.ApiManage;
import com.brasazo.api.IApiResponseJson;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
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
 * Implements View.OnClickListener for its own child views, and GetBitmapCallBack so the hosting
 * BaseActivity's photo picker can return bitmaps to this view.
 */
public class DiscussAddView3 extends RelativeLayout implements View.OnClickListener, GetBitmapCallBack {
	private ImageView photo1;
	private EditText discuss;
	private ImageButton leftBtn;
	private TextView  discusssend;
	private RelativeLayout top;
	private String rId;
	/**
	 * createGridView fills the first 85 entries with drawable ids in grid order, so a grid
	 * position indexes straight into this array.
	 */
	private int[] imageIds = new int[86];
	public boolean hasImage;
	public String img_path = "";
	private String classId;
	/**
	 * Holds up to four chosen photos, packed from index 0, so a non-null bitMap[0] means at least
	 * one photo is attached; only bitMap[0] is ever shown, in photo1.
	 */
	private Bitmap[] bitMap = new Bitmap[4];
	private DecimalFormat df = new DecimalFormat("0.#");
	private ImageView editImage;
	/**
	 * Photo slot being picked or deleted; only slot 0 is handled by the picker callbacks.
	 */
	private int editIndex;
	private boolean isEdit;
	private Dialog builder;
	public static int id = 0;
	private Calendar calendar;
	private RequestQueue mrq;
	private com.example.wk.view.BaseTalkView baseTalk;
	InputMethodManager imm = (InputMethodManager) AppApplication.getIns().getSystemService(Context.INPUT_METHOD_SERVICE);
	private ProgressDialog pd;
	private Context ctx;
	/**
	 * Inflation constructor: the layout is inflated into this view itself, so initView can find
	 * the children with findViewById right afterwards.
	 */
	public DiscussAddView3(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.ctx = context;
		LayoutInflater.from(context).inflate(R.layout.discussadd3, this);
		initView();
	}

	private final Handler handler = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
	    }
	};
	private void initView() {
		photo1 = (ImageView)findViewById(R.id.photo1);
		photo1.setOnClickListener(this);

		leftBtn = (ImageButton)findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		
		// The send control is a TextView with a click listener rather than a button; its taps
		// arrive in onClick as R.id.discusssend.
		discusssend = (TextView)findViewById(R.id.discusssend);
		discusssend.setOnClickListener(this);
		
		discuss = (EditText)findViewById(R.id.discuss);
		top = (RelativeLayout)findViewById(R.id.top);
		baseTalk = new BaseTalkView(ctx);
		//区分班上
		switch (ConfigApp.getConfig().getInt("root", 0)) {
		// Root values 0, 1 and 2 all apply the same top bar and button backgrounds; any other
		// value keeps the backgrounds set in the layout.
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
     * 重置
     */
    private void oncanclse() {
    	String sendto = "";
    	int count = 0;
    	// Resets each student's checked flag to its confirmed flag, so choices that were not
    	// confirmed are dropped; MainLogic's student array must be non-null here.
    	for (int i = 0; i < MainLogic.getIns().getStudent().length; i++) {
    		Student st = MainLogic.getIns().getStudent()[i];
    		
			if (st.isCheckedSure()) {
				st.setChecked(true);
				sendto = sendto + st.getName() + " ";
				count ++;
			} else {
				st.setChecked(false);
			}
		}
    }
    
    
	/**
	 * 功能：请求本班学生
	 */
	private void reqGetStudnets() {
		// The progress dialog is kept in pd so that both the success and the error callbacks can
		// dismiss it.
		pd = ProgressDialog.show(ctx, "", ctx.getString(R.string.zhengzaijiazai));
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			// Class id and token come from stored config and fall back to empty strings when
			// unset.
			data.put("cls_id", ConfigApp.getConfig().getString("classId", ""));
			data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
			param.put("biz", "com.api.v1.growth.student.find");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiManage.getApiManage().postHttpJson(ctx, param, new IApiResponseJson() {
					
					@Override
					public void onResponse(JSONObject response) {
						String returnCode = response.optString("code");
						String returnMessage = response.optString("message");
						JSONObject data = response.optJSONObject("data");
						// Only code "0" counts as success; the student list is replaced only when
						// the response also carries a data object.
						if (returnCode.equals("0")) {
							if (data != null) {
								initData(data);
								// initData always stores an array, so after a successful call this
								// check fires when the server returned no students.
								if (MainLogic.getIns().getStudent() == null || MainLogic.getIns().getStudent().length == 0) {
									Toast.makeText(ctx, ctx.getString(R.string.meiyoukexuanshoujianren), Toast.LENGTH_LONG).show();
								}
							}
						} else {
							Toast.makeText(ctx, returnMessage, Toast.LENGTH_LONG).show();
						}
						pd.dismiss();
					}

					@Override
					public void onErrorResponse() {
						pd.dismiss();
					}

					@Override
					public void onfinish() {
						
					}
				});
	}
	
	/**
	 * 功能：解析本班学生json
	 * @param data
	 */
	private void initData(JSONObject data) {
		JSONArray   student_itemsArray = data.optJSONArray("student_items");
		// A missing "student_items" array yields a zero-length array rather than null; for
		// example, three items give ss.length == 3, each student starting unchecked.
		Student [] ss = new Student[student_itemsArray == null ? 0 : student_itemsArray.length()];
		if (student_itemsArray != null) {
			for (int i = 0; i < student_itemsArray.length(); i++) {
				Student s = new Student();
				s.setId(student_itemsArray.optJSONObject(i).optString("usr_id"));
				s.setGravatar(student_itemsArray.optJSONObject(i).optString("usr_avatar"));
				s.setName(student_itemsArray.optJSONObject(i).optString("usr_name"));
				s.setBirthday(student_itemsArray.optJSONObject(i).optString("grd_datetime"));
				s.setChecked(false);
				ss[i] = s;
			}
		}
		MainLogic.getIns().setStudent(ss);
	}
		
	/**
	 * 功能：创建表情弹出框
	 */
	private void createExpressionDialog() {
		// Kept in the builder field so the item click handler can dismiss the same dialog after
		// inserting an emoticon.
		builder = new Dialog(ctx);
		GridView gridView = createGridView();
		builder.setContentView(gridView);
		builder.setTitle("默认表情");
		builder.show();
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			//将选中的drawable显示到EditText上
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The modulo keeps the index inside imageIds whatever position the grid reports.
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(), imageIds[position % imageIds.length]);
				ImageSpan imageSpan = new ImageSpan(ctx, bitmap);
				String str;
				// Builds the emoticon's text code from its position: position 0 gives "f001" and
				// position 9 gives "f010". Both are four characters, which is why the span below
				// covers 0 to 4.
				if (position < 9) {
					str = "f00"+(position+1);
				}else {
					str = "f0"+(position+1);
				}
				SpannableString spannableString = new SpannableString(str);
				// The EditText shows the picture, but its text still holds the code, so
				// pmg_content sent later contains codes such as "f012".
				spannableString.setSpan(imageSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				int index = discuss.getSelectionStart();
				Editable editable = discuss.getText();
				// Inserts at the cursor position, so emoticons can be placed in the middle of
				// existing text.
				editable.insert(index, spannableString);
				builder.dismiss();
			}
		});
	}
	
	
	/**
	 * 功能： 创建GridView
	 */
	private GridView createGridView () {
		// Builds an 85-cell emoticon grid and fills imageIds as it goes, so it must run before any
		// grid click reads imageIds.
		GridView view = new GridView(ctx); 
		List <Map <String, Object>> listItems = new ArrayList<Map<String,Object>> ();
		for (int i = 0; i < 85; i++) {
			try {
				if (i < 9) {
					// Looks up drawables named f001 to f085 by reflection and reads each static
					// field value as the resource id.
					Field field = R.drawable.class.getDeclaredField("f00" + (i+1)); 
					int resourceId = Integer.parseInt(field.get(null).toString());
					imageIds[i] = resourceId;
				}else {
					Field field = R.drawable.class.getDeclaredField("f0" + (i+1)); 
					int resourceId = Integer.parseInt(field.get(null).toString());
					imageIds[i] = resourceId;
				}
			} catch (NumberFormatException e) {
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
			Map<String, Object> listItem = new HashMap<String, Object>();
			// The "image" key is bound to R.id.image in the cell layout by the SimpleAdapter
			// below.
			listItem.put("image", imageIds[i]);
			listItems.add(listItem); //生成表情列表 
		} 
		SimpleAdapter simpleAdapter = new SimpleAdapter(ctx, listItems, 
				R.layout.team_layout_single_expression_cell,
				new String[]{"image"},new int[]{R.id.image});
		view.setAdapter(simpleAdapter); 
		// With six columns the 85 icons take 15 rows: 14 full rows and one icon left over.
		view.setNumColumns(6);
		view.setBackgroundColor(Color.rgb(214, 211, 214)); 
		view.setHorizontalSpacing(1); 
		view.setVerticalSpacing(1); 
		view.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		view.setGravity(Gravity.CENTER); 
		
		return view; 
	}
	
	/**
	 * 功能：上传带有表情和图片的圈子消息
	 * @param bitmap 上传的位图
	 */
	private void uploadImage(Bitmap[] bitmap) {
		// Sends the text post with photos. The JSON payload is serialized into one form field
		// named "params" and sent alongside the bitmaps.
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		JSONObject map = new JSONObject();
		JSONObject result = new JSONObject();

		try {
			//区分班上
			if (ConfigApp.getConfig().getInt("root", 0) == 0) {
				data.put("cls_id", classId);
			} else {
				data.put("cls_id", ConfigApp.getConfig().getString("classId", ""));
			}
			data.put("sch_id", ConfigApp.getConfig().getString("schoolId", ""));
			data.put("gra_id", ConfigApp.getConfig().getString("gradeId", ""));
			data.put("pmg_sender_id", ConfigApp.getConfig().getString("Id", ""));
			data.put("pmg_content", discuss.getText().toString());
			data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
			param.put("biz", "com.api.v1.punch.message.parent.create");
			param.put("data", data);
			map.put("params", param);
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		// The whole param object, with "biz" and "data", travels as a JSON string in a single form
		// field.
		BasicNameValuePair bn = new BasicNameValuePair("params", param.toString());
		npList.add(bn);
		HttpUtil.showProgress(ctx, null, "正在发送...");
		// The bitMap array is passed as a whole, including any null slots after the last photo.
		HttpUtil.httpExecuteWithBitmap("https://admin.example/api", npList, bitmap,"POST", new HttpResultCallback<String>() {

			@Override
			public String onResult(String result) {
				JSONObject response;
				try {
					
					// Parsing runs before disProgress, so a malformed body skips that call; the
					// catch block dismisses the progress indicator for that case.
					response = new JSONObject(result);
					HttpUtil.disProgress();
					LogUtil.e("response", result);
					String returnCode = response.optString("code");
					String returnMessage = response.optString("message");
					JSONObject data = response.optJSONObject("data");
					if (returnCode.equals("0")) {
						HttpUtil.showToast(ctx, "提交成功");
						// On success the response data goes to AppApplication.intentToacvivity,
						// then ReceiveMainActivity2 is told through its handler to leave this
						// upload screen.
						AppApplication.intentToacvivity(ctx,data);
						ReceiveMainActivity2.sendHandlerMessage(ReceiveMainActivity2.TO_BACK_DISCUSS_UPLOAD, null);
					} else {
						HttpUtil.showToast(ctx, returnMessage);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					HttpUtil.disProgress();
					HttpUtil.showToast(ctx, getResources().getString(R.string.othererror));
				}
				return result;
			}

			@Override
			public void onError(String error, Exception e) {
				LogUtil.e("error", error.toString());
				HttpUtil.disProgress();
				
				// The error text is compared exactly with the network-failure message; a match
				// shows the network error string and anything else shows the generic error.
				if (error.equals("无法连接到网络，请检查您的网络环境！")) {
					HttpUtil.showToast(ctx, getResources().getString(R.string.netwrokerror));
				} else{
					HttpUtil.showToast(ctx, getResources().getString(R.string.othererror));
				}
				
			}

			@Override
			public void onHandlerPost(String object) {
				
			}
		});
	}
	
	/**
	 * 功能：上传带有表情、不带图片的圈子消息
	 */
	private void uploadWithoutImage() {
		// Same payload and response handling as uploadImage, but sent through httpExecute with no
		// file attached.
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		JSONObject map = new JSONObject();
		JSONObject result = new JSONObject();

		try {
			//区分班上
			if (ConfigApp.getConfig().getInt("root", 0) == 0) {
				data.put("cls_id", classId);
			} else {
				data.put("cls_id", ConfigApp.getConfig().getString("classId", ""));
			}
			data.put("sch_id", ConfigApp.getConfig().getString("schoolId", ""));
			data.put("gra_id", ConfigApp.getConfig().getString("gradeId", ""));
			data.put("pmg_sender_id", ConfigApp.getConfig().getString("Id", ""));
			data.put("pmg_content", discuss.getText().toString());
			data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
			param.put("biz", "com.api.v1.punch.message.parent.create");
			param.put("data", data);
			map.put("params", param);
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params", param.toString());
		npList.add(bn);
		HttpUtil.showProgress(ctx, null, "正在发送...");
		HttpUtil.httpExecute("https://admin.example/api", npList,"POST", new HttpResultCallback<String>() {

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
					if (returnCode.equals("0")) {
						HttpUtil.showToast(ctx, "提交成功");
							AppApplication.intentToacvivity(ctx,data);
						ReceiveMainActivity2.sendHandlerMessage(ReceiveMainActivity2.TO_BACK_DISCUSS_UPLOAD, null);
					} else {
						HttpUtil.showToast(ctx, returnMessage);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					HttpUtil.disProgress();
					HttpUtil.showToast(ctx, getResources().getString(R.string.othererror));
				}
				return result;
			}

			@Override
			public void onError(String error, Exception e) {
				LogUtil.e("error", error.toString());
				HttpUtil.disProgress();
				
				if (error.equals("无法连接到网络，请检查您的网络环境！")) {
					HttpUtil.showToast(ctx, getResources().getString(R.string.netwrokerror));
				} else{
					HttpUtil.showToast(ctx, getResources().getString(R.string.othererror));
				}
				
			}

			@Override
			public void onHandlerPost(String object) {
				
			}
		});
	}
	
	/**
	 * 功能：上传语音文件
	 * @param path 语音文件的路径
	 * @param time 语音文件的时长
	 */
	private void uploadVoice(String path, String time) {
		// Posts a voice clip under the teacher message API, using the fpt_ field names and a
		// uac_id taken from the "newId" config value.
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		JSONObject map = new JSONObject();
		JSONObject result = new JSONObject();

		try {
			//区分班上
			if (ConfigApp.getConfig().getInt("root", 0) == 0) {
				data.put("cls_id", classId);
			} else {
				data.put("cls_id", ConfigApp.getConfig().getString("classId", ""));
			}
			data.put("fpt_sender", ConfigApp.getConfig().getString("Id", ""));
			data.put("uac_id", ConfigApp.getConfig().getString("newId", ""));
			// Text content is empty because the voice file at path carries the message; time is
			// sent as its length.
			data.put("fpt_content", "");
			data.put("fpt_voice_length", time);
			data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
			param.put("biz", "com.api.v1.punch.message.teacher.create");
			param.put("data", data);
			map.put("params", param);
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params", param.toString());
		npList.add(bn);
		HttpUtil.showProgress(ctx, null, "正在发送...");
		HttpUtil.httpExecuteWithVoice("https://admin.example/api", npList, path,"POST", new HttpResultCallback<String>() {

			// Only echoes the body; parsing and user feedback happen in onHandlerPost instead.
			@Override
			public String onResult(String result) {				
				return result;
			}

			@Override
			public void onHandlerPost(String result) {
				try {
					JSONObject response = new JSONObject(result);
					HttpUtil.disProgress();
					LogUtil.e("response", result);
					String returnCode = response.optString("code");
					String returnMessage = response.optString("message");
					JSONObject data = response.optJSONObject("data");
					if (returnCode.equals("0")) {
						HttpUtil.showToast(ctx, "提交成功");
							AppApplication.intentToacvivity(ctx,data);
						ReceiveMainActivity2.sendHandlerMessage(ReceiveMainActivity2.TO_BACK_DISCUSS_UPLOAD, null);
					} else {
						HttpUtil.showToast(ctx, returnMessage);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}				
			}

			@Override
			public void onError(String error, Exception e) {
				// Dismisses progress, then picks the toast text by exact comparison with the
				// network-failure message, as in the other uploads.
				HttpUtil.disProgress();
				
				if (error.equals("无法连接到网络，请检查您的网络环境！")) {
					HttpUtil.showToast(ctx, getResources().getString(R.string.netwrokerror));
				} else{
					HttpUtil.showToast(ctx, getResources().getString(R.string.othererror));
				}
				
			}

		});
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			ReceiveMainActivity2.sendHandlerMessage(ReceiveMainActivity2.TO_BACK, null);
			break;
		case R.id.btnAddPersons:
			// Students are fetched only when none are cached in MainLogic, so repeated taps reuse
			// the loaded list.
			if (MainLogic.getIns().getStudent() == null || MainLogic.getIns().getStudent().length <= 0) {
				//获得本班学生
				reqGetStudnets();
			}
			break;
		case R.id.photo1:
			editIndex = 0;
			AppApplication.getIns().setHead(false);
			// With a photo already in slot 0 the picker opens with a delete option and isEdit is
			// set; otherwise a new selection starts.
			if (bitMap[0] != null) {
				isEdit = true;
				((BaseActivity)ctx).selectPhotoWithDelete(this,-1);
			}else{
				isEdit = false;
				((BaseActivity)ctx).selectPhotoNew(this, 1);
			}
			
			break;
		case R.id.faceBtn:
			createExpressionDialog();
			break;
		case R.id.discusssend:
			// Sending needs non-empty text; the choice between the two upload paths depends only
			// on bitMap[0], the first photo slot.
			if (!StringUtil.isStringEmpty(discuss.getText().toString())) {
				if (bitMap[0] == null) {
					uploadWithoutImage();
				}else{
					//将待发送项集合传入
					uploadImage(bitMap);
				}
				// Leaving here after an upload means the empty-text toast below is reached only
				// when the text is empty.
				break;
			}
			if (StringUtil.isStringEmpty(discuss.getText().toString())) {
				Toast.makeText(ctx, "请输入内容!", Toast.LENGTH_LONG).show();
			}
			break;

		default:
			break;
		}
	}


	@Override
	public void onGetBitmap(Bitmap bitmap, String path) {
		// Both branches do the same thing: the returned bitmap goes into slot 0 and is shown on
		// the photo tile.
		if (isEdit) {
			switch (editIndex) {
			case 0:
				photo1.setImageBitmap(bitmap);
				bitMap[0] = bitmap;
				break;
			}
		} else {
			switch (editIndex) {
			case 0:
				photo1.setImageBitmap(bitmap);
				bitMap[0] = bitmap;
				break;
			}
		}
	}


	@Override
	public void onDeleteBitmap(int index) {
		// Uses editIndex rather than the index argument. Deleting shifts the remaining photos down
		// one slot: [A, B, C, null] becomes [B, C, null, null] and photo1 shows B.
		switch (editIndex) {
		case 0:
			bitMap[0] = bitMap[1];
			bitMap[1] = bitMap[2];
			bitMap[2] = bitMap[3];
			bitMap[3] = null;
			
			// With no photos left the tile shows the add icon again; otherwise it shows the new
			// first photo.
			if (bitMap[0] == null) {
				photo1.setImageResource(R.drawable.cz_ico_add_07);
			} else if (bitMap[1] == null) {
				photo1.setImageBitmap(bitMap[0]);
			} else if (bitMap[2] == null) {
				photo1.setImageBitmap(bitMap[0]);
			} else if (bitMap[3] == null) {
				photo1.setImageBitmap(bitMap[0]);
			}
			break;
		}
	}


	/**
	 * Drops all photo references, resets the tile to the add icon and empties the text, so the
	 * next post starts fresh.
	 */
	private void clearView() {
		if(bitMap != null) {
			bitMap[0] = null;
			bitMap[1] = null;
			bitMap[2] = null;
			bitMap[3] = null;
		}
		if(photo1 != null) {
			photo1.setVisibility(VISIBLE);
			photo1.setImageResource(R.drawable.cz_ico_add_07);
		}
		discuss.setText("");
		System.gc();
	}
	
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// Any hide, INVISIBLE or GONE, clears the draft; showing the view again does not restore
		// it.
		if(visibility != VISIBLE) {
			clearView();
		}
	}
	
	/**
	 * Read by the upload methods only when the "root" config is 0.
	 */
	public void setClassId(String classId) {
		this.classId = classId;
	}

	@Override
	public void onBigImage() {
		
	}

	/**
	 * Loads one to four picked paths into the slots from 0 upward and shows the first one. Slots
	 * past the list size keep their earlier bitmaps: two paths replace slots 0 and 1 and leave
	 * slots 2 and 3 unchanged. Any other list size changes nothing.
	 */
	public void setBitmap(List<String> selectedPhoto) {
		switch (editIndex) {
		case 0:
			switch (selectedPhoto.size()) {
			case 1:
				bitMap[0] = getBitmap(selectedPhoto.get(0));
				photo1.setImageBitmap(bitMap[0]);
				break;
			case 2:
				bitMap[0] = getBitmap(selectedPhoto.get(0));
				photo1.setImageBitmap(bitMap[0]);
				bitMap[1] = getBitmap(selectedPhoto.get(1));
				break;
			case 3:
				bitMap[0] = getBitmap(selectedPhoto.get(0));
				photo1.setImageBitmap(bitMap[0]);
				bitMap[1] = getBitmap(selectedPhoto.get(1));
				bitMap[2] = getBitmap(selectedPhoto.get(2));
				break;
			case 4:
				bitMap[0] = getBitmap(selectedPhoto.get(0));
				photo1.setImageBitmap(bitMap[0]);
				bitMap[1] = getBitmap(selectedPhoto.get(1));
				bitMap[2] = getBitmap(selectedPhoto.get(2));
				bitMap[3] = getBitmap(selectedPhoto.get(3));
				break;
			default:
				break;
			}
			break;
		}
	}


	private Bitmap getBitmap(String photopath) {
		//产生缩略图，并进行压缩，选择大图显示也是消耗内存的一个地方，当然如果对图片质量没有要求，也可以进行高比例的压缩
        BitmapFactory.Options options = new BitmapFactory.Options();  
        options.inJustDecodeBounds = false;
        options.inInputShareable = true;
		options.inPurgeable = true;
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		// Loads a reduced copy through CompressImageUtil, then rotates it by the rotation read
		// from the file so it displays upright.
		Bitmap img = CompressImageUtil.getSmallImage(photopath);
		int degree = CompressImageUtil.readPictureDegree(photopath);
		LogUtil.e("degree", degree+"");
		img = CompressImageUtil.getRotate(img, degree);
		// Clears CompressImageUtil's cache after each image is loaded.
		CompressImageUtil.clearSdcardCache();
		return img;
	}
}

/*
 * A compose screen for sending a single message with an optional photo to one chosen student,
 * inflated as a custom RelativeLayout. Tapping the recipient area loads the class's students into
 * MainLogic, or reuses them, and shows a pick list whose confirm and cancel callbacks sync each
 * student's pending and confirmed check flags and the recipient text. Photos come back from the
 * hosting BaseActivity through the GetBitmapCallBack methods into a four-slot bitmap array, of
 * which only slot 0 is displayed. Send validates the recipient and text, then posts the message as
 * a JSON "params" form field, with or without the bitmaps. Hiding the view clears the draft.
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
import com.example.wk.activity.ReceiveMainActivity;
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

public class DiscussAddView2 extends RelativeLayout implements View.OnClickListener, GetBitmapCallBack {
	private ImageView photo1;
	private boolean isEdit;

	private int editIndex;

	private ImageView btnAddPersons;

	private ImageButton leftBtn;
	private TextView discusssend;
	/**
	 * Resource ids of the expression drawables, filled by reflection in createGridView and indexed
	 * by grid position when an expression is picked.
	 */
	private int[] imageIds = new int[86];
	private Context ctx;
	RelativeLayout r_addLayout;
	public static int id;

	private String rId;
	public String img_path = "";

	/**
	 * Up to four picked images; slot 0 is the one shown in photo1, and the send path checks only
	 * slot 0 to decide whether to upload bitmaps.
	 */
	private Bitmap[] bitMap = new Bitmap[4];
	public boolean hasImage;
	private TextView edit_sendto;

	private Dialog builder;
	private ProgressDialog pd;
	private String classId;
	private Calendar calendar;
	private ImageView editImage;

	private StudentListDialogView2 studentListDialogView;
	private EditText discuss;
	private RelativeLayout top;
	private BaseTalkView baseTalk;
	private DecimalFormat df = new DecimalFormat("0.#");
	InputMethodManager imm = (InputMethodManager) AppApplication.getIns().getSystemService(Context.INPUT_METHOD_SERVICE);
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};

	/**
	 * Inflates the layout into this view itself, so initView can find its children by id right
	 * away.
	 */
	public DiscussAddView2(final Context context, AttributeSet attrs) {
		super(context, attrs);
		this.ctx = context;
		LayoutInflater.from(context).inflate(R.layout.discussadd2, this);
		initView();
	}

	/**
	 * Wires click handling for the photo, back, send and recipient controls, and hooks the student
	 * list dialog's confirm and cancel callbacks into the recipient text and the rId sent with the
	 * message.
	 */
	private void initView() {
		photo1 = (ImageView) findViewById(R.id.photo1);
		photo1.setOnClickListener(this);
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		discusssend = (TextView) findViewById(R.id.discusssend);
		discusssend.setOnClickListener(this);
		edit_sendto = (TextView) findViewById(R.id.edit_sendto);
		btnAddPersons = (ImageView) findViewById(R.id.btnAddPersons);
		btnAddPersons.setOnClickListener(this);
		r_addLayout = (RelativeLayout) findViewById(R.id.r_addLayout);
		r_addLayout.setOnClickListener(this);

		studentListDialogView = (StudentListDialogView2) findViewById(R.id.studentListDialogView);
		studentListDialogView.setBack(new StudentListDialogView2.CallBack() {
			@Override
			public void onResult() {
				String sendto = "";
				int count = 0;
				for (int i = 0; i < MainLogic.getIns().getStudent().length; i++) {
					Student st = MainLogic.getIns().getStudent()[i];
					if (st.isChecked()) {
						// Confirming copies each pending check into the confirmed flag, which
						// oncanclse later restores from.
						st.setCheckedSure(true);
						// only one receiver is kept: the last checked student
						sendto = st.getName() + " ";
						rId = st.getId();
						count++;
					} else {
						st.setCheckedSure(false);
					}
				}
				edit_sendto.setText(sendto);
			}

			@Override
			public void onCancle() {
				oncanclse();
			}
		});
		studentListDialogView.setVisibility(View.GONE);
		discuss = (EditText) findViewById(R.id.discuss);
		top = (RelativeLayout) findViewById(R.id.top);
		baseTalk = new BaseTalkView(ctx);

		// Each of the three handled "root" values applies the same top bar and button backgrounds;
		// any other value keeps the layout's own drawables.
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
		}
	}

	/**
	 * Undoes unconfirmed picks by resetting each student's pending check to the confirmed flag,
	 * then rebuilds the recipient text from all confirmed students, each name followed by a space.
	 */
	private void oncanclse() {
		String sendto = "";
		int count = 0;
		for (int i = 0; i < MainLogic.getIns().getStudent().length; i++) {
			Student st = MainLogic.getIns().getStudent()[i];
			if (st.isCheckedSure()) {
				st.setChecked(true);
				sendto = sendto + st.getName() + " ";
				count++;
			} else {
				st.setChecked(false);
			}
		}
		edit_sendto.setText(sendto);
	}

	/**
	 * Fetches the current class's students with the saved token, stores them through initData and
	 * opens the pick list only if at least one came back. The progress dialog is dismissed on both
	 * the response and the error path; a code of "0" with no data object shows neither the list
	 * nor a toast.
	 */
	private void reqGetStudnets() {
		pd = ProgressDialog.show(ctx, "", ctx.getString(R.string.zhengzaijiazai));
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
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
				if (returnCode.equals("0")) {
					if (data != null) {
						initData(data);
						if (MainLogic.getIns().getStudent() != null && MainLogic.getIns().getStudent().length != 0) {
							studentListDialogView.setVisibility(View.VISIBLE);
						} else {
							Toast.makeText(ctx, ctx.getString(R.string.meiyoukexuanshoujianren), Toast.LENGTH_LONG).show();
						}
					}
				} else {
					Toast.makeText(ctx, returnMessage, Toast.LENGTH_LONG).show();
				}
				pd.dismiss();
			}

			@Override
			public void onfinish() {
			}

			@Override
			public void onErrorResponse() {
				pd.dismiss();
			}
		});
	}

	/**
	 * Replaces MainLogic's student array with one Student per entry, all unchecked. A missing
	 * "student_items" array stores an empty array, so the next recipient tap calls reqGetStudnets
	 * again instead of reusing it.
	 */
	private void initData(JSONObject data) {
		JSONArray student_itemsArray = data.optJSONArray("student_items");
		Student[] ss = new Student[student_itemsArray == null ? 0 : student_itemsArray.length()];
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
	 * Shows the expression grid in a dialog; picking a cell inserts a four-character code at the
	 * cursor, drawn as that expression's image.
	 */
	private void createExpressionDialog() {
		builder = new Dialog(ctx);
		GridView gridView = createGridView();
		builder.setContentView(gridView);
		builder.setTitle("默认表情");
		builder.show();
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The modulo keeps the index inside imageIds for any position the grid reports.
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(), imageIds[arg2 % imageIds.length]);
				ImageSpan imageSpan = new ImageSpan(ctx, bitmap);
				String str;
				// Codes are zero padded to three digits: position 8 gives "f009" and position 9
				// gives "f010", so the span over characters 0 to 4 covers the whole code for all
				// 85 cells.
				if (arg2 < 9) {
					str = "f00" + (arg2 + 1);
				} else {
					str = "f0" + (arg2 + 1);
				}
				SpannableString spannableString = new SpannableString(str);
				spannableString.setSpan(imageSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				int index = discuss.getSelectionStart();
				Editable editable = discuss.getText();
				editable.insert(index, spannableString);
				builder.dismiss();

			}
		});
	}

	/**
	 * Builds an 85-cell, six-column grid whose images are the drawables found by name through
	 * reflection on R.drawable.
	 */
	private GridView createGridView() {
		final GridView view = new GridView(ctx);
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < 85; i++) {
			try {
				// expression drawables are named f001..f085
				if (i < 9) {
					// Position 0 looks up field "f001" and position 84 looks up "f085"; the
					// field's value is the drawable's resource id.
					Field field = R.drawable.class.getDeclaredField("f00" + (i + 1));
					int resourceId = Integer.parseInt(field.get(null).toString());
					imageIds[i] = resourceId;
				} else {
					Field field = R.drawable.class.getDeclaredField("f0" + (i + 1));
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
			listItem.put("image", imageIds[i]);
			listItems.add(listItem);
		}
		SimpleAdapter simpleAdapter = new SimpleAdapter(ctx, listItems, R.layout.team_layout_single_expression_cell, new String[] { "image" }, new int[] { R.id.image });
		view.setAdapter(simpleAdapter);
		view.setNumColumns(6);
		view.setBackgroundColor(Color.rgb(214, 211, 214));
		view.setHorizontalSpacing(1);
		view.setVerticalSpacing(1);
		view.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		view.setGravity(Gravity.CENTER);
		return view;
	}

	/**
	 * Sends the message text together with the picked bitmaps in one multipart POST. When "root"
	 * is 0 the class id comes from setClassId, otherwise from the saved config.
	 */
	private void uploadImage(Bitmap[] sendBitmap) {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		JSONObject file = new JSONObject();
		JSONObject map = new JSONObject();

		try {
			if (ConfigApp.getConfig().getInt("root", 0) == 0) {
				data.put("cls_id", classId);
			} else {
				data.put("cls_id", ConfigApp.getConfig().getString("classId", ""));
			}

			data.put("sch_id", ConfigApp.getConfig().getString("schoolId", ""));
			data.put("gra_id", ConfigApp.getConfig().getString("gradeId", ""));
			data.put("pmg_sender_id", ConfigApp.getConfig().getString("Id", ""));
			data.put("pmg_receiver_id", rId);
			data.put("pmg_content", discuss.getText().toString());
			data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
			param.put("biz", "com.api.v1.punch.message.teacher.create");
			param.put("data", data);
			map.put("params", param);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<NameValuePair> npList = new ArrayList<NameValuePair>();

		// The whole request object travels as the string value of one "params" form field.
		NameValuePair bn = new BasicNameValuePair("params", param.toString());
		npList.add(bn);
		HttpUtil.showProgress(ctx, null, "正在发送...");
		HttpUtil.httpExecuteWithBitmap("https://api.example/api", npList, sendBitmap, "POST", new HttpResultCallback<String>() {

			@Override
			public void onError(String error, Exception ex) {
				LogUtil.e("error", error.toString());
				HttpUtil.disProgress();
				// The error text is matched against one fixed message to choose between the
				// network error toast and the generic error toast.
				if (error.equals("无法连接到网络，请检查您的网络环境！")) {

					HttpUtil.showToast(ctx, getResources().getString(R.string.netwrokerror));
				} else {

					HttpUtil.showToast(ctx, getResources().getString(R.string.othererror));
				}

			}

			@Override
			public void onHandlerPost(String param) {

			}

			@Override
			public String onResult(String result) {
				try {
					JSONObject response = new JSONObject(result);
					HttpUtil.disProgress();
					LogUtil.e("response", result);
					String returnCode = response.optString("code");
					String returnMessage = response.optString("message");
					JSONObject data = response.optJSONObject("data");
					if (returnCode.equals("0")) {
						HttpUtil.showToast(ctx, "提交成功");
						AppApplication.intentToacvivity(ctx, data);
						ReceiveMainActivity.sendHandlerMessage(ReceiveMainActivity.TO_BACK_DISCUSS_UPLOAD, null);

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
		});

	}

	/**
	 * Same request, validation and result handling as uploadImage, but sent without any bitmap
	 * through httpExecute.
	 */
	private void uploadWithoutImage() {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		JSONObject result = new JSONObject();
		JSONObject map = new JSONObject();
		try {
			if (ConfigApp.getConfig().getInt("root", 0) == 0) {
				data.put("cls_id", classId);
			} else {
				data.put("cls_id", ConfigApp.getConfig().getString("classId", ""));
			}

			data.put("sch_id", ConfigApp.getConfig().getString("schoolId", ""));
			data.put("gra_id", ConfigApp.getConfig().getString("gradeId", ""));
			data.put("pmg_sender_id", ConfigApp.getConfig().getString("Id", ""));
			data.put("pmg_receiver_id", rId);
			data.put("pmg_content", discuss.getText().toString());
			data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
			param.put("biz", "com.api.v1.punch.message.teacher.create");
			param.put("data", data);
			map.put("params", param);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<NameValuePair> npList = new ArrayList<NameValuePair>();

		NameValuePair bn = new BasicNameValuePair("params", param.toString());
		npList.add(bn);
		HttpUtil.showProgress(ctx, null, "正在发送...");
		HttpUtil.httpExecute("https://api.example/api", npList, "POST", new HttpResultCallback<String>() {

			@Override
			public void onError(String error, Exception ex) {
				LogUtil.e("error", error.toString());
				HttpUtil.disProgress();
				if (error.equals("无法连接到网络，请检查您的网络环境！")) {

					HttpUtil.showToast(ctx, getResources().getString(R.string.netwrokerror));
				} else {

					HttpUtil.showToast(ctx, getResources().getString(R.string.othererror));
				}

			}

			@Override
			public void onHandlerPost(String param) {

			}

			@Override
			public String onResult(String result) {
				try {
					JSONObject response = new JSONObject(result);
					HttpUtil.disProgress();
					LogUtil.e("response", result);
					String returnCode = response.optString("code");
					String returnMessage = response.optString("message");
					JSONObject data = response.optJSONObject("data");
					if (returnCode.equals("0")) {
						HttpUtil.showToast(ctx, "提交成功");
						AppApplication.intentToacvivity(ctx, data);
						ReceiveMainActivity.sendHandlerMessage(ReceiveMainActivity.TO_BACK_DISCUSS_UPLOAD, null);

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
		});

	}

	/**
	 * Posts a recorded voice file from path with its length, under the same biz name but with the
	 * sender, "uac_id" and empty content fields instead of the receiver and text.
	 */
	private void uploadVoice(String path, String time) {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		JSONObject result = new JSONObject();
		JSONObject map = new JSONObject();
		try {
			if (ConfigApp.getConfig().getInt("root", 0) == 0) {
				data.put("cls_id", classId);
			} else {
				data.put("cls_id", ConfigApp.getConfig().getString("classId", ""));
			}

			data.put("fpt_sender", ConfigApp.getConfig().getString("Id", ""));
			data.put("uac_id", ConfigApp.getConfig().getString("newId", ""));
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

		NameValuePair bn = new BasicNameValuePair("params", param.toString());
		npList.add(bn);
		HttpUtil.showProgress(ctx, null, "正在发送...");
		HttpUtil.httpExecuteWithVoice("https://api.example/api", npList, path, "POST", new HttpResultCallback<String>() {

			@Override
			public String onResult(String result) {
				return result;
			}

			@Override
			public void onHandlerPost(String result) {
				// A code of "0" shows success, forwards data to intentToacvivity and signals
				// ReceiveMainActivity; any other code shows the server message.
				try {
					JSONObject response = new JSONObject(result);
					HttpUtil.disProgress();
					LogUtil.e("response", result);
					String returnCode = response.optString("code");
					String returnMessage = response.optString("message");
					JSONObject data = response.optJSONObject("data");
					if (returnCode.equals("0")) {
						HttpUtil.showToast(ctx, "提交成功");
						AppApplication.intentToacvivity(ctx, data);
						ReceiveMainActivity.sendHandlerMessage(ReceiveMainActivity.TO_BACK_DISCUSS_UPLOAD, null);

					} else {

						HttpUtil.showToast(ctx, returnMessage);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String error, Exception ex) {
				HttpUtil.disProgress();
				if (error.equals("无法连接到网络，请检查您的网络环境！")) {

					HttpUtil.showToast(ctx, getResources().getString(R.string.netwrokerror));
				} else {

					HttpUtil.showToast(ctx, getResources().getString(R.string.othererror));
				}

			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			ReceiveMainActivity.sendHandlerMessage(ReceiveMainActivity.TO_BACK, null);
			break;
		case R.id.r_addLayout:
			// The whole recipient row behaves like the add-persons icon.
			btnAddPersons.performClick();
			break;
		case R.id.btnAddPersons:
			// Students are fetched only when MainLogic holds none; otherwise the cached list and
			// its check flags are shown again.
			if (MainLogic.getIns().getStudent() == null || MainLogic.getIns().getStudent().length <= 0) {
				reqGetStudnets();
			} else {
				studentListDialogView.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.photo1:
			// isEdit records whether slot 0 already holds an image, which decides whether the host
			// activity opens the picker with a delete option or as a fresh pick.
			editIndex = 0;
			AppApplication.getIns().setHead(false);
			if (bitMap[0] != null) {
				isEdit = true;
				((BaseActivity) ctx).selectPhotoWithDelete(this, -1);
			} else {
				isEdit = false;
				((BaseActivity) ctx).selectPhotoNew(this, 1);
			}

			break;

		case R.id.faceBtn:
			createExpressionDialog();
			break;
		case R.id.discusssend:
			// The recipient is checked first, so when both fields are empty only the
			// choose-recipient toast appears.
			if (StringUtil.isStringEmpty(discuss.getText().toString()) || StringUtil.isStringEmpty(edit_sendto.getText().toString())) {
				if (StringUtil.isStringEmpty(edit_sendto.getText().toString())) {
					Toast.makeText(ctx, "请选择收件人!", Toast.LENGTH_LONG).show();
				} else if (StringUtil.isStringEmpty(discuss.getText().toString())) {
					Toast.makeText(ctx, "请输入内容!", Toast.LENGTH_LONG).show();
				}
				return;
			}
			// An image in slot 0 selects the multipart upload, which receives the whole four-slot
			// array.
			if (bitMap[0] == null) {
				uploadWithoutImage();
			} else {
				uploadImage(bitMap);
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onBigImage() {
	}

	@Override
	public void onGetBitmap(Bitmap bitmap, String path) {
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
	public void onDeleteBitmap(int position) {

		switch (editIndex) {
		case 0:
			bitMap[0] = bitMap[1];
			bitMap[1] = bitMap[2];
			bitMap[2] = bitMap[3];
			bitMap[3] = null;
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
	 * Drops all four bitmaps, restores the add icon and empties the text; the recipient text and
	 * student selections are left as they are.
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
		discuss.setText("");
		System.gc();
	}

	/**
	 * Any change to a non-visible state, GONE or INVISIBLE, clears the draft, so the next time the
	 * screen is shown it starts without images or text.
	 */
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		if (visibility != View.VISIBLE) {
			clearView();
		}
	}

	/**
	 * Only used for the class id when the "root" config value is 0; in other cases the saved
	 * config's class id is sent.
	 */
	public void setClassId(String classId) {
		this.classId = classId;
	}

	/**
	 * Loads one to four image paths into the bitmap slots in order and shows the first in photo1.
	 * For a list of three, slots 0 to 2 are filled and slot 3 keeps its previous value; an empty
	 * list or more than four paths changes nothing.
	 */
	public void setBitmap(List<String> drr) {

		switch (editIndex) {
		case 0:
			switch (drr.size()) {
			case 1:
				bitMap[0] = getBitmap(drr.get(0));
				photo1.setImageBitmap(bitMap[0]);
				break;
			case 2:
				bitMap[0] = getBitmap(drr.get(0));
				photo1.setImageBitmap(bitMap[0]);
				bitMap[1] = getBitmap(drr.get(1));
				break;
			case 3:
				bitMap[0] = getBitmap(drr.get(0));
				photo1.setImageBitmap(bitMap[0]);
				bitMap[1] = getBitmap(drr.get(1));
				bitMap[2] = getBitmap(drr.get(2));
				break;
			case 4:
				bitMap[0] = getBitmap(drr.get(0));
				photo1.setImageBitmap(bitMap[0]);
				bitMap[1] = getBitmap(drr.get(1));
				bitMap[2] = getBitmap(drr.get(2));
				bitMap[3] = getBitmap(drr.get(3));
				break;
			}
			break;
		}

	}

	/**
	 * Loads a reduced copy of the image through CompressImageUtil, reads its rotation in degrees
	 * and returns the bitmap turned by that amount, clearing CompressImageUtil's cache afterwards.
	 */
	private Bitmap getBitmap(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = false;
		opts.inInputShareable = true;
		opts.inPurgeable = true;
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap bitmaps = CompressImageUtil.getSmallImage(path);
		int degree = CompressImageUtil.readPictureDegree(path);
		LogUtil.e("degree", degree + "");
		bitmaps = CompressImageUtil.getRotate(bitmaps, degree);
		CompressImageUtil.clearSdcardCache();

		return bitmaps;
	}

}

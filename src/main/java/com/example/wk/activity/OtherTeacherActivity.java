/*
 * Shows another user's profile page and lets the viewer contact that user or open their pictures.
 * onCreate binds the views, creates the message handler, reads "usr_id" and "usr_name" from the
 * launching intent, and posts a "com.api.v1.user.find" request. The response fills the text views,
 * stores the avatar path and posts SHOW_HEAD and SHOW_BG messages through the static
 * sendHandlerMessage. The handler then loads those images with AsyncBitmapLoader. Clicks offer an
 * SMS/dial chooser on the phone row, a full-size avatar view and the user's album, while onTouch
 * coordinates the two nested scroll views.
 */
package com.example.wk.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.bean.ImageEntity;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.AsyncBitmapLoader;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.HttpUtil;
import com.example.wk.util.StringUtil;
import com.example.wkevolve.act.R;
import com.brasazo.api.ApiManage;
import com.brasazo.api.IApiResponseJson;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 他人的个人主页
 */
public class OtherTeacherActivity extends BaseActivity implements View.OnClickListener,
		View.OnTouchListener {

	private ProgressDialog pd;
	private Context context;
	/**
	 * Both come from the launching intent and are passed on to the album screen; either is null
	 * when the caller did not supply that extra.
	 */
	private String userId, usr_name;
	private RelativeLayout top;
	private ImageButton leftBtn;
	
	private ScrollView scrollView;
	private ScrollView textScorll;
	private TextView birthdayTv;// 生日
	private TextView addressTv;// 地址
	private TextView parentTv;// 父母
	private ImageView editBtn;
	private TextView phoneTv;
	private TextView nameTv;
	private TextView sexTv;
	private TextView schoolTv;
	private TextView classTv;
	private TextView text1;
	private ImageView headphoto;// 头像
	private ImageView bgphoto;// 背景
	private RelativeLayout attendanceRel;
	private RelativeLayout selfPictureRel;
	private RelativeLayout editRel;
	private Intent intent;
	/**
	 * Index into the parent string array, parsed from csr_guardian_rel in the response; it picks
	 * the relation label shown after the guardian's name.
	 */
	private int relID;
	
	/**
	 * Static, so sendHandlerMessage always posts to the handler of the most recently created
	 * instance; it is replaced in every onCreate and cleared when that instance is destroyed.
	 */
	private static Handler mHandler;
	/**
	 * The handler this instance created, kept so onDestroy can drop its own pending messages and
	 * clear mHandler only while it still points here.
	 */
	private Handler ownHandler;
	/**
	 * Message codes for the handler; each message's obj carries the image path string from the
	 * response.
	 */
	private static final int SHOW_HEAD = 1008;
	private static final int SHOW_BG = 1009;
	
	/**
	 * Title view; it first shows the intent's name and is then overwritten with the server's
	 * usr_name.
	 */
	private TextView wk;

	private AsyncBitmapLoader abl;
	/**
	 * Avatar path from the last successful response; when null or empty, tapping the avatar does
	 * nothing.
	 */
	private String headPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_main_teacher);
		context = OtherTeacherActivity.this;
		abl = new AsyncBitmapLoader();
		// initView must run before initHandler and the request, because the handler and the
		// response callback write into the views it binds.
		initView();
		initHandler();
		Intent intent = getIntent();
		userId = intent.getStringExtra("usr_id");
		usr_name=intent.getStringExtra("usr_name");
		if(usr_name!=null){
			wk.setText(usr_name+"的个人主页");
		}
		// The request is sent only after initHandler, so the image messages posted from its
		// response find a handler.
		requestForPerson(userId);
	}

	@Override
	protected void onDestroy() {
		// Detaches both bitmaps, then removes any queued image messages so none are handled after
		// destruction.
		clear();
		ownHandler.removeCallbacksAndMessages(null);
		// A later instance may already own the static handler; it is cleared only while it is
		// still this instance's.
		if (mHandler == ownHandler) {
			mHandler = null;
		}
		System.gc();
		super.onDestroy();
	}
	
	/**
	 * Sets both image views to no bitmap.
	 */
	public void clear(){
		headphoto.setImageBitmap(null);
		bgphoto.setImageBitmap(null);
	}

	@Override
	public void onBackPressed() {
		// Reports RESULT_CANCELED to a caller that started this screen for a result; the top-left
		// button takes the same path.
		this.setResult(RESULT_CANCELED);
		this.finish();
	}
	
	/**
	 * Does nothing when no instance has a live handler; otherwise the message is queued and
	 * handled later on the handler's thread, not inline.
	 */
	public static void sendHandlerMessage(int what,Object obj) {
		if(mHandler!=null){
			Message msg = mHandler.obtainMessage(what, obj);
			mHandler.sendMessage(msg);
		}
	}
	
	private void initHandler()
    {
        // Built with the no-argument constructor during onCreate, so it is bound to the main
        // thread's looper and handleMessage may touch views.
        mHandler = ownHandler = new Handler()
        {
            public void handleMessage(Message msg)
            {
                switch (msg.what)
                {
                	
                    case SHOW_HEAD:
                    {
                        // A bitmap returned directly is shown at once; the callback shows the
                        // bitmap it receives, or the loading icon when it receives null.
                        Bitmap bitmap = abl.loadBitmap(headphoto,
                        		msg.obj.toString(), new AsyncBitmapLoader.ImageCallBack()
                                {
                                    public void imageLoad(ImageView imageView, Bitmap bitmap)
                                    {
                                        if (bitmap != null) {
                                        	//显示图片
                                        	imageView.setImageBitmap(bitmap);
                                        } else {
                                            imageView.setImageResource(R.drawable.icon_loading);
                                        }
                                    }
                                    
                                });
                        if (bitmap!=null) {
                            headphoto.setImageBitmap(bitmap);
                        }
                        
                        break;
                    }
                    case SHOW_BG:
                    {
                        // Unlike the avatar case, a null return here sets ld_bg1 at once, so the
                        // default background shows until the callback supplies an image.
                        Bitmap bitmap = abl.loadBitmap(bgphoto,
                        		msg.obj.toString(), new AsyncBitmapLoader.ImageCallBack()
                                {
                                    public void imageLoad(ImageView imageView, Bitmap bitmap)
                                    {
                                        if (bitmap != null) {
                                            imageView.setImageBitmap(bitmap);
                                        } else {
                                            imageView.setImageResource(R.drawable.ld_bg1);
                                        }
                                    }
                                    
                                });
                        
                        if (bitmap != null) {
                            bgphoto.setImageBitmap(bitmap);
                        } else {
                            bgphoto.setImageResource(R.drawable.ld_bg1);
                        }
                        break;
                    }
                }
            }
        };
    }

	private void initView() {
		wk=(TextView)findViewById(R.id.schoolname);
		top = (RelativeLayout) findViewById(R.id.top);
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		textScorll = (ScrollView) findViewById(R.id.textScroll);
		// Only textScroll gets this touch listener, which the switch in onTouch relies on.
		textScorll.setOnTouchListener(this);
		birthdayTv = (TextView) findViewById(R.id.tv1);
		addressTv = (TextView) findViewById(R.id.tv3);
		parentTv = (TextView) findViewById(R.id.tv4);
		editBtn = (ImageView) findViewById(R.id.editBtn);
		// The edit button, attendance row, edit row and discussion row are hidden on this page.
		editBtn.setVisibility(View.GONE);
		phoneTv = (TextView) findViewById(R.id.tv5);
		phoneTv.setOnClickListener(this);
		nameTv = (TextView) findViewById(R.id.nameTv);
		sexTv = (TextView) findViewById(R.id.sexTv);
		schoolTv = (TextView) findViewById(R.id.schoolTv);
		classTv = (TextView) findViewById(R.id.classTv);
		text1 = (TextView) findViewById(R.id.text1);
		headphoto = (ImageView) findViewById(R.id.headphoto);
		headphoto.setOnClickListener(this);
		bgphoto = (ImageView) findViewById(R.id.headImg);
		attendanceRel = (RelativeLayout) findViewById(R.id.attend_rel);
		attendanceRel.setVisibility(View.GONE);
		selfPictureRel = (RelativeLayout) findViewById(R.id.photo_rel);
		selfPictureRel.setOnClickListener(this);
		editRel = (RelativeLayout) findViewById(R.id.editRel);
		editRel.setVisibility(View.GONE);
		findViewById(R.id.discussRel).setVisibility(View.GONE);
		
		TextView hisphoto=(TextView)findViewById(R.id.hisphoto);
		hisphoto.setText("TA的相册");
		
		
		// The values 0, 1 and 2 all set the same top-bar and button backgrounds; any other value
		// keeps the layout's defaults. A missing key reads as 0 here but as -1 in onClick.
		switch (ConfigApp.getConfig().getInt("root", 0)) {
		case 0:
			top.setBackgroundResource(R.drawable.bg_top);
			leftBtn.setBackgroundResource(R.drawable.topbtn_red);
			break;
		case 1:
			top.setBackgroundResource(R.drawable.bg_top);
			leftBtn.setBackgroundResource(R.drawable.topbtn_red);
			break;
		case 2:
			top.setBackgroundResource(R.drawable.bg_top);
			leftBtn.setBackgroundResource(R.drawable.topbtn_red);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			onBackPressed();
			break;
		case R.id.tv5:
			// The SMS/call choice is offered only for root 0 or 1 and only when the phone text is
			// non-empty and not the placeholder hint.
			if (ConfigApp.getConfig().getInt("root", -1) == 1
					|| ConfigApp.getConfig().getInt("root", -1) == 0) {
				if(!StringUtil.isStringEmpty(phoneTv.getText().toString())
						&& !phoneTv.getText().toString().equals(
								getResources().getString(R.string.otherEthint))){
					showChooseDialog();
				}
			}
			break;

		case R.id.headphoto:
			// The single avatar path is wrapped in a one-item list and handed over through the
			// MainLogic singleton; PictureShowActivity gets no extras.
			if(!StringUtil.isStringEmpty(headPath)){
				Intent intent = new Intent(this,
						PictureShowActivity.class);
				List<ImageEntity> imageList = new ArrayList<ImageEntity>();
				ImageEntity entity = new ImageEntity();
				entity.setImg(headPath);
				imageList.add(entity);
				MainLogic.getIns().setBigImageEntites(imageList);
				startActivity(intent);
			}
			break;
		case R.id.photo_rel://查看别人的自拍相册
			
			// Assigns the intent field, not a local variable as in the avatar case.
			intent = new Intent(this, SelfPhotoActivity.class);
			intent.putExtra("isSelf", false);
			intent.putExtra("userName", usr_name);
			intent.putExtra("userId", userId);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.textScroll:
			if (event.getAction() == MotionEvent.ACTION_UP) {
				// While a finger is down or moving on the text area, the outer scrollView is told
				// not to intercept, so the inner text can scroll; ACTION_UP gives the outer view
				// its events back. Returning false lets textScroll still handle each event itself.
				scrollView.requestDisallowInterceptTouchEvent(false);
			} else {
				scrollView.requestDisallowInterceptTouchEvent(true);
			}
			break;
		}
		return false;
	}

	// 访问服务器获取数据
	public void requestForPerson(String userId) {
		
		// Shown before the request and dismissed in onfinish; onErrorResponse adds no handling of
		// its own.
		pd = ProgressDialog.show(context, "", "正在加载...");

		org.json.JSONObject param = new org.json.JSONObject();
		org.json.JSONObject data = new org.json.JSONObject();
		try {
			data.put("usr_id", userId);
			// The request names the target usr_id and adds the current account's newId and
			// userToken from config; values missing from config are sent as empty strings.
			data.put("uac_id", ConfigApp.getConfig().getString("newId", ""));

			data.put("usr_token",
					ConfigApp.getConfig().getString("userToken", ""));
			param.put("biz", "com.api.v1.user.find");
			param.put("data", data);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiManage.getApiManage().postHttpJson(this, param, new IApiResponseJson() {
			
			@Override
			public void onfinish() {
				pd.dismiss();
			}

			@Override
			public void onErrorResponse() {
				
			}

			@Override
			public void onResponse(org.json.JSONObject response) {
				// Code "0" means success; any other code shows the server's message as a toast.
				// optString yields "" for a missing key, so a missing code is treated as a
				// failure.
				String returnCode = response.optString("code");
				String returnMessage = response.optString("message");
				org.json.JSONObject data = response.optJSONObject("data");
				if (returnCode.equals("0")) {
					if (data != null) {
						if(!StringUtil.isStringEmpty(data.optString("usr_birthday"))){
							// When present, the birthday is cut to its first ten characters; an
							// empty value leaves the view unchanged.
							birthdayTv.setText(data.optString("usr_birthday").substring(0, 10));
						}
						
						// Address, phone and signature fall back to the otherEthint string when
						// empty; onClick compares the phone text against this same string to
						// detect the placeholder.
						addressTv
								.setText(!StringUtil
										.isStringEmpty(data.optString("usr_address")) ? data
										.optString("usr_address") : getResources()
										.getString(R.string.otherEthint));

						String parentArr[] = getResources().getStringArray(
								R.array.parent);
						if (!StringUtil.isStringEmpty(data
								.optString("csr_guardian_rel"))) {
							// The relation code is used as an array index: for example, "1" with
							// guardian G shows "G(" + parent[1] + ")". Without a code, only the
							// guardian's name is shown.
							relID = Integer.parseInt(data
									.optString("csr_guardian_rel"));
							parentTv.setText(data
									.optString("csr_guardian")
									+ "("
									+ getResources().getStringArray(
											R.array.parent)[relID] + ")");
						} else {
							parentTv.setText(data.optString("csr_guardian"));
						}
						phoneTv
								.setText(!StringUtil
										.isStringEmpty(data
												.optString("usr_mobile")) ? data
										.optString("usr_mobile")
										: getResources().getString(
												R.string.otherEthint));
						nameTv.setText(data.optString("usr_name"));
						wk.setText(data.optString("usr_name")+"的个人主页");
						String sex = data.optString("usr_gender");
						// Only "M" and "F" set the text; any other value leaves sexTv as it was.
						if (sex.equals("M")) {
							sexTv.setText(getString(R.string.nan));
						} else if (sex.equals("F")) {
							sexTv.setText(getString(R.string.nv));
						}
						// The school name comes from local config, not from the response.
						schoolTv.setText(ConfigApp.getConfig().getString(
								"schoolName", ""));
						classTv.setText(data.optString("cls_name"));
						text1
								.setText(!StringUtil
										.isStringEmpty(data
												.optString("usr_sign")) ? data
										.optString("usr_sign")
										: getResources().getString(
												R.string.otherEthint));
						// Set even when empty, so a response without an avatar turns off the
						// avatar tap.
						headPath=data.optString("usr_avatar");
						if (!StringUtil.isStringEmpty(data.optString("usr_avatar"))) { //头像
							// The images are posted as messages rather than loaded here, so they
							// go to whichever instance currently owns the static handler.
							OtherTeacherActivity.sendHandlerMessage(SHOW_HEAD,data.optString("usr_avatar"));
						}
						if (!StringUtil.isStringEmpty(data
								.optString("usr_backgroud"))) { //背景
							OtherTeacherActivity.sendHandlerMessage(SHOW_BG,data.optString("usr_backgroud"));
						}
					}
				} else {
					Toast.makeText(context, returnMessage, Toast.LENGTH_LONG)
							.show();
				}
			}
			
		});
	}

	/**
	 * 选择电话号码拨打
	 */
	private void showChooseDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// Item 0 sends an SMS and item 1 opens the dialer; item 0 is preselected, and choosing any
		// item acts immediately and then dismisses the dialog.
		String[] picture = getResources().getStringArray(R.array.phonearr);
		builder.setSingleChoiceItems(picture, 0, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				switch (whichButton) {
				case 0:
					HttpUtil.showProgress(context, "", "请稍等...");
					// Opens a messaging app through the vnd.android-dir/mms-sms type, with the
					// shown number in "address" and an empty body; the progress indicator is shown
					// and hidden around this call.
					Intent mIntent = new Intent(Intent.ACTION_VIEW);
					mIntent.putExtra("address", phoneTv
							.getText().toString());// 对方号码
					mIntent.putExtra("sms_body", "");
					mIntent.setType("vnd.android-dir/mms-sms");
					context.startActivity(mIntent);
					HttpUtil.disProgress();
					break;
				case 1:
					// The dialer opens with the shown number.
					context.startActivity(new Intent(Intent.ACTION_DIAL,
							Uri.parse("tel:" + phoneTv.getText().toString())));
					break;
				}
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
}

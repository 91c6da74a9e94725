/*
 * Publishes a school news post to one or more chosen schools, sending up to nine images in the
 * same request as the text. Image selection works through imgList, which holds the chosen paths
 * plus a trailing empty add slot and is kept in step with the shared Bimp.drr. Tapping the school
 * row shows a ChooseSchoolView, whose callback fills the id array and the joined name label. regEt
 * requires a title, content and a non-empty school label before reqForSendNews decodes the images
 * and posts everything at once. On exit, the chosen flags on the shared school list are reset.
 */
package com.example.wk.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.adapter.ImageGridAdapter;
import com.example.wk.application.AppApplication;
import com.example.wk.bean.Schools;
import com.example.wk.imgpicker.AlbumHelper;
import com.example.wk.imgpicker.Bimp;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.CompressImageUtil;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.GetBitmapCallBack;
import com.example.wk.util.HttpResultCallback;
import com.example.wk.util.HttpUtil;
import com.example.wk.util.LogUtil;
import com.example.wk.util.StringUtil;
import com.example.wk.view.BaseGridView;
import com.example.wk.view.ChooseSchoolView;
import com.example.wkevolve.act.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 校园动态发布
 * 
 */
public class SchoolNewsSendMasterActivity extends BaseActivity implements
		View.OnClickListener, GetBitmapCallBack {
	private EditText contentEt, nameEt;
	private RelativeLayout schRel;
	private ImageButton leftBtn;
	private TextView rightBtn,schTv;
	/**
	 * Grid data that the adapter holds by reference: chosen paths newest first, with "" as the
	 * last entry while fewer than nine are chosen.
	 */
	public List<String> imgList = new ArrayList<String>();;
	private ImageGridAdapter adapter;
	private BaseGridView gridView;
	private Context context;
	private ChooseSchoolView dialogView;
	/**
	 * Ids of the schools picked in the dialog; null until the dialog first returns a result.
	 */
	private JSONArray array;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schoolnews_send_master);
		context = this;
		imgList.clear();
		imgList.add("");
		initView();
	}

	private void initView() {
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		rightBtn = (TextView) findViewById(R.id.rightBtn);
		rightBtn.setOnClickListener(this);
		nameEt = (EditText) findViewById(R.id.name);
		contentEt = (EditText) findViewById(R.id.content);
		gridView = (BaseGridView) findViewById(R.id.gridview);
		adapter = new ImageGridAdapter(context, imgList, null);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// An empty path marks the add cell; any other entry is an existing image.
				if (imgList.get(position).equals("")) {
					selectPhotoNew(SchoolNewsSendMasterActivity.this);
				} else {// 这条存在
					selectPhotoWithDeleteNew(SchoolNewsSendMasterActivity.this,
							position);
				}
			}
		});
		
		schTv=(TextView) findViewById(R.id.schTv);
		schRel=(RelativeLayout) findViewById(R.id.schRel);
		schRel.setOnClickListener(this);
		
		dialogView=(ChooseSchoolView) findViewById(R.id.dialog);
		dialogView.setBack(new ChooseSchoolView.CallBack() {
			@Override
			public void onCancle() {
				
			}
			@Override
			public void onResult(List<Schools> list) {
				// Each result replaces the previous choice. For schools named A and B the label
				// becomes "A、B" and array holds both ids; an empty list gives an empty label,
				// which regEt then rejects.
				array=new JSONArray();
				String names="";
				for (int i = 0; i < list.size(); i++) {
					array.put(list.get(i).getId());
					if (StringUtil.isStringEmpty(names)) {
						names+=list.get(i).getName();
					}else{
						names+="、"+list.get(i).getName();
					}
				}
				schTv.setText(names);
			}
		});
	}

	/**
	 * 请求里面有图片
	 */
	private void reqForSendNews() {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			data.put("snw_title", nameEt.getText().toString());
			data.put("snw_content", contentEt.getText().toString());
			// sch_id comes from stored config, while the target schools go in id.
			data.put("sch_id", ConfigApp.getConfig().getString("schoolId", ""));
			data.put("id", array);
			data.put("usr_token",
					ConfigApp.getConfig().getString("userToken", ""));
			param.put("biz", "com.api.v1.pc.school.news.create");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params",
				param.toString());
		npList.add(bn);

		String[] bitmapfile = new String[imgList.size()];
		imgList.toArray(bitmapfile);

		// One bitmap per imgList entry, in the same order, each rotated by the orientation read
		// from its file; all of them are attached to the single create request.
		Bitmap[] bitmaplist = new Bitmap[bitmapfile.length];

		for (int i = 0; i < bitmapfile.length; i++) {
			int degree = CompressImageUtil.readPictureDegree(bitmapfile[i]);
			Bitmap bitmap = CompressImageUtil.getRotate(
					BitmapFactory.decodeFile(bitmapfile[i]), degree);
			bitmaplist[i] = bitmap;
		}

		HttpUtil.showProgress(context, null,
				context.getString(R.string.zhengzaifasong));
		HttpUtil.httpExecuteWithBitmap("https://admin.schoolnews.example/api", npList,
				bitmaplist, "POST", new HttpResultCallback<String>() {
					@Override
					public String onResult(String result) {
						return result;
					}

					@Override
					public void onHandlerPost(String result) {
						// The progress dialog is dismissed before parsing, so every outcome below
						// leaves it closed.
						HttpUtil.disProgress();
						try {
							JSONObject response = new JSONObject(result);
							LogUtil.e("response", result);
							String returnCode = response.optString("code");
							String returnMessage = response.optString("message");
							// Code "0" means success and closes the screen; otherwise the server
							// message is shown and the form stays open for another attempt.
							if (returnCode.equals("0")) {
								HttpUtil.showToast(context, context.getString(R.string.fasongchenggong));
								SchoolNewsSendMasterActivity.this.finish();
							} else {
								HttpUtil.showToast(context, returnMessage);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							HttpUtil.showToast(context, context.getString(R.string.othererror));
						}
					}

					@Override
					public void onError(String error, Exception exception) {
						HttpUtil.disProgress();
						// Compared with one fixed message string to separate connection failures
						// from other errors.
						if (error.equals("\u65e0\u6cd5\u8fde\u63a5\u5230\u7f51\u7edc\uff0c\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc\u73af\u5883\uff01")) {
							HttpUtil.showToast(context, context.getString(R.string.netwrokerror));
						}else{
							HttpUtil.showToast(context, context.getString(R.string.othererror));
						}
					}

				});
	}

	private void regEt() {
		if (StringUtil.isStringEmpty(nameEt.getText().toString())) {
			Toast.makeText(context, context.getString(R.string.biaotimunengweikong),
					Toast.LENGTH_LONG).show();
		} else if (StringUtil.isStringEmpty(contentEt.getText().toString())) {
			Toast.makeText(context, context.getString(R.string.nengrongbuenngweikong),
					Toast.LENGTH_LONG).show();
		}else if (StringUtil.isStringEmpty(schTv.getText().toString())) {
			Toast.makeText(context, "请选择学校", Toast.LENGTH_LONG).show();
		}else {
			reqForSendNews();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			onBackPressed();
			break;
		case R.id.rightBtn:
			regEt();
			break;
		case R.id.schRel:
			// Shows the school picker that is part of the layout; its result arrives through the
			// callback set in initView.
			dialogView.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onGetBitmap(Bitmap bitmap,String path) {
		// Caps the selection at nine: with eight chosen, the add slot at index 8 is removed, so
		// the ninth path fills the list.
		if (Bimp.drr.size() < 9) {
			if (Bimp.drr.size() == 8) {
				imgList.remove(8);
				imgList.add(0, path);
				Bimp.drr.add(0, path);
				adapter.notifyDataSetChanged();
			} else {
				imgList.add(0, path);
				Bimp.drr.add(0, path);
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onDeleteBitmap(int position) {
		imgList.remove(position);
		Bimp.drr.remove(position);
		// Restores the add slot when deleting from a full set of nine.
		if (imgList.size() == 8) {
			if (!"".equals(imgList.get(7))) {
				imgList.add("");
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onBigImage() {
	}

	/**
	 * Rebuilds imgList from Bimp.drr after picking, adding the add slot unless nine are chosen.
	 */
	public void chooseImg() {
		imgList.clear();
		imgList.addAll(Bimp.drr);
		if (Bimp.drr.size() < 9) {
			imgList.add("");
		}
		adapter.notifyDataSetChanged();
	}

	public void clear() {
		nameEt.setText("");
		contentEt.setText("");
		imgList.clear();
		imgList.add("");
		Bimp.drr.clear();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if ((requestCode == AppApplication.REQUEST_CODE.CHOOSE_IMG)
				&& (resultCode == AppApplication.RESULT_CODE.SUCCESS)) {
			chooseImg();
		}
	}

	@Override
	protected void onDestroy() {
		AlbumHelper.refreshAlbumHelper();
		Bimp.drr.clear();
		// Clears the chosen flag on the shared school list so the picker opens with nothing
		// selected next time.
		for (int i = 0; i < MainLogic.getIns().getSchools().size(); i++) {
			MainLogic.getIns().getSchools().get(i).setChooce(false);
		}
		super.onDestroy();
	}
}

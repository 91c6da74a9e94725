/*
 * Edits one growth entry for the current student, made of a text field and a grid of photos, both
 * seeded from the starting intent's extras. New photos come either from a single-photo picker
 * callback or from a multi-photo picker whose paths arrive in Bimp.drr, and each file is posted
 * with a "modify" request on a ChengzhangThreadPoolUtil thread. A successful upload calls
 * reqForBirth, which empties imgList and refills it from a "find" request. Tapping a photo asks
 * for confirmation and then posts its gby_order for deletion, while the right button posts the
 * edited text and closes the screen on code "0". All requests share imgList and adapter, and they
 * take the student, school and term from MainLogic and ConfigApp.
 */
package com.example.wk.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.adapter.ChengzhangPhotoAdapter;
import com.example.wk.application.AppApplication;
import com.example.wk.bean.ImageEntity;
import com.example.wk.imgpicker.Bimp;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.ChengzhangThreadPoolUtil;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.GetBitmapCallBack;
import com.example.wk.util.HttpResultCallback;
import com.example.wk.util.HttpResultCallback2;
import com.example.wk.util.HttpUtil;
import com.example.wk.util.LogUtil;
import com.example.wk.view.BaseGridView;
import com.example.wkevolve.act.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChengzhangBirthEditActivity extends BaseActivity implements View.OnClickListener {

	private BaseGridView gridView;
	private TextView rightBtn;
	private ImageButton leftBtn;
	private EditText et;
	private ChengzhangPhotoAdapter adapter;
	/**
	 * List instance that is shared with the adapter, so every add, remove and clear on it shows in
	 * the grid after notifyDataSetChanged.
	 */
	private List<ImageEntity> imgList = new ArrayList<ImageEntity>();
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chengzhang_birth_edit);
		// Replaces the empty initial list with the caller's images; this must run before initView,
		// because the adapter is built around whatever list object imgList holds at that moment.
		imgList = getIntent().getParcelableArrayListExtra("imgs");


		initView();

	}

	/**
	 * Binds the views, wraps imgList in the adapter and routes grid taps either to adding a photo
	 * or to deleting one.
	 */
	private void initView() {
		gridView = (BaseGridView) findViewById(R.id.gridview);


		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		rightBtn = (TextView) findViewById(R.id.rightBtn);
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		adapter = new ChengzhangPhotoAdapter(context, imgList);
		gridView.setAdapter(adapter);
		et = (EditText)findViewById(R.id.et);
		et.setText(this.getIntent().getStringExtra("content"));

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// position 0 is the "add photo" cell, the rest map to imgList
				if(position == 0){
					// Caps the grid at 50 photos; the picker's last argument is the remaining
					// room, e.g. with 47 photos it may return up to 3.
					if(imgList.size() < 50)
						selectPhotoNew(new GetBitmapCallBack() {

							@Override
							public void onGetBitmap(Bitmap bitmap,String path) {
								ImageEntity entity = new ImageEntity();
								entity.setLocal(true);
								
								
								Toast.makeText(context, "正在上传图片", Toast.LENGTH_LONG).show();
								// Builds the same modify payload as onActivityResult, with an
								// empty gby_id; the picked file itself is attached by the upload
								// thread through path.
								JSONObject param = new JSONObject();
								JSONObject requestData = new JSONObject();
								try {
									requestData.put("student",MainLogic.getIns().getGrowthCurStudent().getId());
									requestData.put("sch_id",ConfigApp.getConfig().getString("schoolId",""));
									requestData.put("cls_id",MainLogic.getIns().getChooseTerm().cls_id);
									requestData.put("gra_id",MainLogic.getIns().getChooseTerm().grade_id);
									requestData.put("term",MainLogic.getIns().getChooseTerm().gtm_term);
									requestData.put("gby_id","");
									param.put("biz", "com.api.v2.grow.birth.modify");
									param.put("data", requestData);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								List<NameValuePair> npList = new ArrayList<NameValuePair>();
								BasicNameValuePair bn = new BasicNameValuePair("params", param.toString());
								npList.add(bn);
								// Passes true as the first argument, matching onActivityResult,
								// which passes true only for the final file of a batch.
								Thread t = HttpUtil.getExecuteWithBitmapThread(true, "https://admin.app.example/api", npList,new String[]{path} , "POST",1000, 
										new HttpResultCallback2<String>(){
									@Override
									public String onResult(String result) {
										return result;
									}


									@Override
									public void onError(String str, Exception e) {
									}

									@Override
									public void onHandlerPost(String result, boolean isSuccess) {
										// On success the grid is reloaded from the server rather
										// than appended to locally, so the new photo gets the
										// gby_order id that deletion needs; a failed upload gives
										// no feedback.
										if(isSuccess){
											reqForBirth();
										}else{
										}
									}

									@Override
									public void onHandlerPost(String object) {

									}});
								// Runs the upload on the pool, so the picker callback returns at
								// once and several uploads can be in flight together.
								ChengzhangThreadPoolUtil.execute(t);
							}

							@Override
							public void onDeleteBitmap(int postion) {
							}

							@Override
							public void onBigImage() {
							}

						},50 - imgList.size());
				}else{
					// Converts a grid position to a list index past the add cell, e.g. position 3
					// maps to imgList index 2.
					final int nowPosition = position - 1;
					AlertDialog dlg = new AlertDialog.Builder(context)
							.setTitle("删除 图片")
							.setMessage("是否删除该图片")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {
											// The entity is read only when the user confirms,
											// using the index captured when the dialog was built.
											ImageEntity entity = imgList.get(nowPosition);
											// The photo stays in imgList until the server answers
											// code "0"; reqForDeletePhoto removes it there.
											reqForDeletePhoto(entity.getId(),nowPosition);
										}
									})
							.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
								}
							}).create();
					dlg.show();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			// Goes through onBackPressed so the result code is set the same way as for the system
			// back key.
			onBackPressed();
			break;
		case R.id.rightBtn:
			reqForModifyContent();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Reports SUCCESS to the caller on every exit, whether or not anything was changed or
		// saved.
		setResult(AppApplication.RESULT_CODE.SUCCESS);
		finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 10002: photo picker; result 3 means photos were chosen into Bimp.drr
		if (requestCode == AppApplication.REQUEST_CODE.CHOOSE_IMG && resultCode == AppApplication.RESULT_CODE.SUCCESS) {
			Toast.makeText(context, "正在上传图片", Toast.LENGTH_LONG).show();
			JSONObject param = new JSONObject();
			JSONObject requestData = new JSONObject();
			try {
				requestData.put("student",MainLogic.getIns().getGrowthCurStudent().getId());
				requestData.put("sch_id",ConfigApp.getConfig().getString("schoolId",""));
				requestData.put("cls_id",MainLogic.getIns().getChooseTerm().cls_id);
				requestData.put("gra_id",MainLogic.getIns().getChooseTerm().grade_id);
				requestData.put("term",MainLogic.getIns().getChooseTerm().gtm_term);
				requestData.put("gby_id","");
				param.put("biz", "com.api.v2.grow.birth.modify");
				param.put("data", requestData);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			List<NameValuePair> npList = new ArrayList<NameValuePair>();
			BasicNameValuePair bn = new BasicNameValuePair("params", param.toString());
			npList.add(bn);
			// Starts one upload thread per picked path, and all of them send the same params; e.g.
			// with 3 paths, i = 0 and 1 pass false and i = 2 passes true. Each thread that
			// succeeds calls reqForBirth, so N uploads can trigger up to N reloads.
			for (int i = 0; i < Bimp.drr.size(); i++) {
				ImageEntity img = new ImageEntity();
				// Bimp.drr holds path strings; wrapping each in a Uri and calling getPath() gives
				// the file path that is attached to the request.
				img.setUri(Uri.parse(Bimp.drr.get(i)));
				Thread t = HttpUtil.getExecuteWithBitmapThread(i==Bimp.drr.size()-1,"https://admin.app.example/api", npList, new String[]{img.getUri().getPath()}, "POST",1000, new HttpResultCallback2<String>(){
					@Override
					public String onResult(String result) {
						return result;
					}
					@Override
					public void onHandlerPost(String result, boolean isSuccess) {
						if(isSuccess){
							reqForBirth();
						}else{
						}
					}

					@Override
					public void onError(String str, Exception e) {

					}

					@Override
					public void onHandlerPost(String object) {

					}});
				ChengzhangThreadPoolUtil.execute(t);
			}
			// Clearing after queueing does not affect the threads, since each one already got its
			// own String array of the path; the else branch also clears when the picker returns
			// any other result, so an old selection is not reused.
			Bimp.clearBimp();
		}else if(requestCode == AppApplication.REQUEST_CODE.CHOOSE_IMG) {
			Bimp.clearBimp();
		}
	}
	/**
	 * Asks the server to drop one photo by sending its id inside a one-element gby_orders array,
	 * together with the student, class, grade and term. On code "0" it removes the entry at
	 * nowPosition and refreshes the grid.
	 */
	private void reqForDeletePhoto(String id, final int nowPosition) {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			JSONArray array = new JSONArray();
			array.put(id);
			data.put("gby_orders", array);
			data.put("student",MainLogic.getIns().getGrowthCurStudent().getId());
			data.put("sch_id",ConfigApp.getConfig().getString("schoolId",""));
			data.put("cls_id",MainLogic.getIns().getChooseTerm().cls_id);
			data.put("gra_id",MainLogic.getIns().getChooseTerm().grade_id);
			data.put("term",MainLogic.getIns().getChooseTerm().gtm_term);
			data.put("gby_id",	"");
			param.put("biz", "com.api.v2.grow.birth.modify");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params", param.toString());
		npList.add(bn);
		// The progress dialog is closed in both onHandlerPost and onError, so each outcome
		// dismisses it.
		HttpUtil.showProgress(context, null, "正在删除...");
		HttpUtil.httpExecute("https://admin.app.example/api", npList, "POST", new HttpResultCallback<String>() {

			@Override
			public String onResult(String result) {

				return result;
			}

			@Override
			public void onHandlerPost(String object) {
				HttpUtil.disProgress();
				try {
					JSONObject response = new JSONObject(object);
					LogUtil.e("response", response.toString());
					String returnCode = response.optString("code");
					String returnMessage = response.optString("message");
					JSONObject data = response.optJSONObject("data");
					// optString returns "" when code is absent, so a reply without a code falls to
					// the else branch and toasts the message, which may be empty.
					if (returnCode.equals("0")) {
						imgList.remove(nowPosition);
						adapter.notifyDataSetChanged();
					}else{
						Toast.makeText(context, returnMessage, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String str, Exception e) {
				HttpUtil.disProgress();

				if (e != null) {
					e.printStackTrace();
				}
				// Chooses the network-error text only when str equals this exact message and uses
				// the generic error text otherwise; str is dereferenced, so the callback must pass
				// a non-null string.
				if (str.equals("无法连接到网络，请检查您的网络环境！")) {
					HttpUtil.showToast(context,
							context.getString(R.string.netwrokerror));
				} else {
					HttpUtil.showToast(context,
							context.getString(R.string.othererror));
				}
			}

		});
	}
	/**
	 * Sends the edited text as gby_content1 with the modify request. On code "0" it shows a toast
	 * and leaves through onBackPressed; otherwise the server message is shown and the screen stays
	 * open.
	 */
	private void reqForModifyContent() {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("student",MainLogic.getIns().getGrowthCurStudent().getId());
			data.put("sch_id",ConfigApp.getConfig().getString("schoolId",""));
			data.put("cls_id",MainLogic.getIns().getChooseTerm().cls_id);
			data.put("gra_id",MainLogic.getIns().getChooseTerm().grade_id);
			data.put("term",MainLogic.getIns().getChooseTerm().gtm_term);
			data.put("gby_content1",et.getText().toString());
			data.put("gby_id",	"");
			param.put("biz", "com.api.v2.grow.birth.modify");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params", param.toString());
		npList.add(bn);

		// Shows a progress dialog that both callbacks dismiss before they handle the reply.
		HttpUtil.showProgress(context, null, "正在发送...");
		HttpUtil.httpExecute("https://admin.app.example/api", npList, "POST", new HttpResultCallback<String>() {

			@Override
			public String onResult(String result) {

				return result;
			}

			@Override
			public void onHandlerPost(String object) {
				HttpUtil.disProgress();
				try {
					JSONObject response = new JSONObject(object);
					LogUtil.e("response", response.toString());
					String returnCode = response.optString("code");
					String returnMessage = response.optString("message");
					JSONObject data = response.optJSONObject("data");
					if (returnCode.equals("0")) {
						Toast.makeText(context, "修改成功", Toast.LENGTH_LONG).show();
						onBackPressed();
					}else{
						Toast.makeText(context, returnMessage, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String str, Exception e) {
				HttpUtil.disProgress();

				if (e != null) {
					e.printStackTrace();
				}
				if (str.equals("无法连接到网络，请检查您的网络环境！")) {
					HttpUtil.showToast(context,
							context.getString(R.string.netwrokerror));
				} else {
					HttpUtil.showToast(context,
							context.getString(R.string.othererror));
				}
			}

		});
	}
	/**
	 * Reloads the photo list from the server and clears imgList before sending, so the reply
	 * replaces the grid contents instead of adding to them. It shows no progress dialog, unlike
	 * the delete and text requests.
	 */
	private void reqForBirth() {
		imgList.clear();
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			// A missing root setting reads as -1 and falls to default, which sends only the term.
			switch (ConfigApp.getConfig().getInt("root", -1)) {
			// only root 1 sends the student, school and class ids
			case 1:
				data.put("student",MainLogic.getIns().getGrowthCurStudent().getId());
				data.put("sch_id",ConfigApp.getConfig().getString("schoolId",""));
				data.put("cls_id",MainLogic.getIns().getChooseTerm().cls_id);
				break;
			default:
				break;
			}
			// The term is sent for every root value and is the only field outside case 1.
			data.put("term",MainLogic.getIns().getChooseTerm().gtm_term);
			param.put("biz", "com.api.v2.grow.birth.find");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params", param.toString());
		npList.add(bn);
		HttpUtil.httpExecute("https://admin.app.example/api", npList, "POST", new HttpResultCallback<String>() {

			@Override
			public String onResult(String result) {

				return result;
			}

			@Override
			public void onHandlerPost(String object) {
				try {
					JSONObject response = new JSONObject(object);
					LogUtil.e("response", response.toString());
					String returnCode = response.optString("code");
					String returnMessage = response.optString("message");
					JSONObject data = response.optJSONObject("data");
					if (returnCode.equals("0")) {
						if (data != null) {
							JSONArray array = data.optJSONArray("items");
							List<String> list = new ArrayList<String>();
							// The null check in the loop condition makes a missing items array
							// give zero iterations, leaving the grid empty.
							for (int i = 0;array != null && i < array.length();i++) {
								JSONObject obj = array.optJSONObject(i);

								ImageEntity entity = new ImageEntity();
								// gby_photo becomes the image shown and gby_order becomes the id
								// that reqForDeletePhoto later sends.
								entity.setImg(obj.optString("gby_photo"));
								entity.setId(obj.optString("gby_order"));
								list.add(obj.optString("gby_photo"));
								imgList.add(entity);
							}
							// Notifies and then sets the adapter again on the grid, so the grid
							// reloads with the refilled list.
							adapter.notifyDataSetChanged();
							gridView.setAdapter(adapter);
						}
					}else{
						// On a non-zero code imgList stays empty, because it was cleared before
						// the request.
						Toast.makeText(context, returnMessage, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String str, Exception e) {

				// The error is reported with the same message check as the other requests, and
				// imgList stays cleared.
				if (e != null) {
					e.printStackTrace();
				}
				if (str.equals("无法连接到网络，请检查您的网络环境！")) {
					HttpUtil.showToast(context,
							context.getString(R.string.netwrokerror));
				} else {
					HttpUtil.showToast(context,
							context.getString(R.string.othererror));
				}
			}

		});
	}
}

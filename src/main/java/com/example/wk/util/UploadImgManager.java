/*
 * Uploads batches of local image files for three album kinds (personal, class and school), sending
 * one file per request on a three-thread pool. Each two-argument method registers a batch under a
 * millisecond timestamp key in taglist and albumIdList, then calls its five-argument counterpart.
 * That counterpart uploads one file and, on success, queues the next lower index from the
 * callback. Reaching index 0, or any failure, removes the batch key. Screen messages go out only
 * when taglist holds no other batch of the same kind.
 */
package com.example.wk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.example.wk.activity.ClassPhotoActivity;
import com.example.wk.activity.ClassPhotoAlbumActivity3;
import com.example.wk.activity.SchoolPhotoAlbumActivity2;
import com.example.wk.activity.SelfPhotoActivity;
import com.example.wk.activity.SelfPhotoAlbumActivity3;
import com.example.wk.application.AppApplication;
import com.example.wk.logic.MainLogic;
import com.example.wkevolve.act.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadImgManager {
	private static UploadImgManager ins;
	private ExecutorService excutor;

	public static UploadImgManager getIns() {
		if (ins == null) {
			ins = new UploadImgManager();
		}
		return ins;
	}

	private UploadImgManager() {
		// Separate batches can upload at the same time, but files within one batch stay sequential
		// because each next file is queued only after the previous one succeeds.
		excutor=Executors.newFixedThreadPool(3);
	}

	/**
	 * These values are stored in taglist; each completion path checks whether any entry of its own
	 * kind remains.
	 */
	public final String TAG_SELF_PHOTO = "self_photo";
	public final String TAG_CLASS_PHOTO = "class_photo";
	public final String TAG_SCHOOL_PHOTO = "school_photo";

	/**
	 * Both maps are keyed by the batch timestamp string; entries are added when a batch starts and
	 * removed together when it ends.
	 */
	public HashMap<String, String> taglist = new HashMap<>();//保存tag
	public HashMap<String, String>albumIdList=new HashMap<>();//保存专辑id

	public void uploadSelfImage(final String[] bitmap, final String albumId) {
		// Two batches started in the same millisecond share one key. The second put overwrites the
		// first, and whichever finishes first removes the shared entry.
		String t=System.currentTimeMillis()+"";
		taglist.put(t,TAG_SELF_PHOTO);
		albumIdList.put(t,albumId);
		// Starts at the last index, so the array must be non-empty. An empty one gives index -1,
		// the worker task throws on bitmapfile[-1], and the batch entry is never removed.
		uploadSelfImage(bitmap, albumId, bitmap.length, bitmap.length - 1,t);
	}



	/**
	 * Uploads only bitmapfile[index], then continues with index - 1 from the success callback, so
	 * a 3-file batch sends indices 2, 1 and 0 in turn. If index 1 fails, index 2 is already
	 * uploaded and index 0 is never sent.
	 */
	public void uploadSelfImage(final String[] bitmapfile,
											final String albumId, final int length, final int index, final String t) {
		excutor.execute(new Runnable() {
			@Override
			public void run() {
				JSONObject param = new JSONObject();
				JSONObject data = new JSONObject();
				JSONObject map = new JSONObject();
				try {
					data.put("upo_album_id", albumId);
					data.put("usr_id", ConfigApp.getConfig().getString(
							"Id", ""));
					data.put("usr_token", ConfigApp.getConfig().getString(
							"userToken", ""));
					// The body is {"biz": ..., "data": {album id, usr_id, usr_token}}, sent as the
					// single form field "params". The user id and token are read again for each
					// file.
					param.put("biz", "com.api.v1.user.photo.create");
					param.put("data", data);
					map.put("params", param);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				List<NameValuePair> npList = new ArrayList<NameValuePair>();
				BasicNameValuePair bn = new BasicNameValuePair("params",
						param.toString());
				npList.add(bn);
				int degree = CompressImageUtil
						.readPictureDegree(bitmapfile[index]);
				// The file is decoded, then rotated by the degree CompressImageUtil reads from the
				// same path, before it is sent.
				Bitmap b = BitmapFactory.decodeFile(bitmapfile[index]);
				b = CompressImageUtil.getRotate(b, degree);
				HttpUtil.httpExecuteWithBitmap("https://wk.example/api", npList,
						new Bitmap[]{b}, "POST",
						new HttpResultCallback<String>() {

							@Override
							public void onError(String errorMsg, Exception e) {
								// Matches HttpError's network-failure text exactly; any other
								// message goes to the generic error toast. errorMsg must be
								// non-null because equals is called on it.
								if(errorMsg.equals("无法连接到网络，请检查您的网络环境！")){
									HttpUtil.showToast(AppApplication.getIns().getApplicationContext(), AppApplication.getIns().getApplicationContext().getResources().getString(R.string.netwrokerror));
								}else{
									HttpUtil.showToast(AppApplication.getIns().getApplicationContext(), AppApplication.getIns().getApplicationContext().getResources().getString(R.string.othererror));
								}
								// Ends the batch at this file, so lower indices are not attempted.
								taglist.remove(t);
								albumIdList.remove(t);
								// Hides the progress indicator only when no other personal-photo
								// batch is still pending.
								if(!taglist.containsValue(TAG_SELF_PHOTO)){
									SelfPhotoAlbumActivity3.sendHandlerMessage(SelfPhotoAlbumActivity3.HIDE_PB, null);
								}
							}

							@Override
							public void onHandlerPost(String result) {
								try {
									JSONObject response = new JSONObject(result);
									LogUtil.e("response", result);
									String returnCode = response
											.optString("code");
									String returnMessage = response
											.optString("message");
									response.optJSONObject("data");

									// Success is the string code "0". A missing code reads as ""
									// through optString and takes the rejection branch.
									if (returnCode.equals("0")) {// 返回成功
										// Index 0 is the last file of the batch, so the batch is
										// complete.
										if (index == 0) {

											taglist.remove(t);
											albumIdList.remove(t);
											if(!taglist.containsValue(TAG_SELF_PHOTO)){
												SelfPhotoAlbumActivity3
												.sendHandlerMessage(1000,
														null);
												SelfPhotoActivity
												.sendHandlerMessage(1005,
														null);
											}

										} else {
											// Queues the next file as a new pool task instead of
											// uploading it inline.
											uploadSelfImage(bitmapfile,
													albumId, length,
													index - 1,t);
										}
									} else {
										// On a server rejection, shows the server's message text
										// and ends the batch.
										HttpUtil.showToast(AppApplication
												.getIns()
												.getApplicationContext(),
												returnMessage);
										taglist.remove(t);
										albumIdList.remove(t);
										if(!taglist.containsValue(TAG_SELF_PHOTO)){
											SelfPhotoAlbumActivity3
											.sendHandlerMessage(1000, null);
										}
									}

								} catch (JSONException e) {
									// An unparseable response ends the batch and sends 1002
									// instead of 1000.
									taglist.remove(t);
									albumIdList.remove(t);
									if(!taglist.containsValue(TAG_SELF_PHOTO)){
										SelfPhotoAlbumActivity3
										.sendHandlerMessage(1002, null);
									}
									e.printStackTrace();
								}
							}

							@Override
							public String onResult(String responseBody) {
								// Returns the raw body unchanged, so onHandlerPost parses the JSON
								// itself.
								return responseBody;
							}
						});
			}
		});

	}
	
	/**
	 * Same flow as the personal upload, tagged TAG_CLASS_PHOTO and reported to the class album
	 * screens.
	 */
	public void uploadClassImage(final String[] bitmap, final String albumId){
		String t=System.currentTimeMillis()+"";
		taglist.put(t,TAG_CLASS_PHOTO);
		albumIdList.put(t,albumId);
		uploadClassImage(bitmap, albumId, bitmap.length, bitmap.length - 1,t);
	}

	public void uploadClassImage(final String[] bitmapfile,
												 final String albumId, final int length, final int index,final String t) {
		excutor.execute(new Runnable() {
			@Override
			public void run() {
				JSONObject param = new JSONObject();
				JSONObject data = new JSONObject();
				JSONObject map = new JSONObject();
				try {
					// Class uploads send cpo_album_id with the class photo biz name.
					data.put("cpo_album_id", albumId);
					data.put("usr_id", ConfigApp.getConfig().getString(
							"Id", ""));
					data.put("usr_token", ConfigApp.getConfig().getString(
							"userToken", ""));
					param.put("biz", "com.api.v1.class.photo.create");
					param.put("data", data);
					map.put("params", param);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				List<NameValuePair> npList = new ArrayList<NameValuePair>();
				BasicNameValuePair bn = new BasicNameValuePair("params",
						param.toString());
				npList.add(bn);
				int degree = CompressImageUtil
						.readPictureDegree(bitmapfile[index]);
				Bitmap b=BitmapFactory.decodeFile(bitmapfile[index]);
                b=CompressImageUtil.getRotate(b,degree);
				// Calls the httpExecuteWithBitmap overload that takes an extra int argument, 1000;
				// the other two kinds call the form without it.
				HttpUtil.httpExecuteWithBitmap("https://wk.example/api", npList,
						new Bitmap[]{b}, "POST", 1000,
						new HttpResultCallback<String>() {

							@Override
							public void onError(String errorMsg, Exception e) {
								if(errorMsg.equals("无法连接到网络，请检查您的网络环境！")){
									HttpUtil.showToast(AppApplication.getIns().getApplicationContext(), AppApplication.getIns().getApplicationContext().getResources().getString(R.string.netwrokerror));
								}else{
									HttpUtil.showToast(AppApplication.getIns().getApplicationContext(), AppApplication.getIns().getApplicationContext().getResources().getString(R.string.othererror));
								}
								taglist.remove(t);
								albumIdList.remove(t);
								if(!taglist.containsValue(TAG_CLASS_PHOTO)){
									ClassPhotoAlbumActivity3.sendHandlerMessage(
											ClassPhotoAlbumActivity3.HIDE_PB, null);
								}
							}

							@Override
							public void onHandlerPost(String result) {
								try {
									JSONObject response = new JSONObject(result);
									LogUtil.e("response", result);
									String returnCode = response
											.optString("code");
									String returnMessage = response
											.optString("message");
									response.optJSONObject("data");

									if (returnCode.equals("0")) {// 返回成功
										if (index == 0) {

											taglist.remove(t);
											albumIdList.remove(t);
											if(!taglist.containsValue(TAG_CLASS_PHOTO)){
												ClassPhotoAlbumActivity3
														.sendHandlerMessage(
																1000, null);
												ClassPhotoActivity
													.sendHandlerMessage(1005,
															null);
											}

										} else {
											// Passes bitmapfile.length as length, the same value
											// the batch started with.
											uploadClassImage(bitmapfile,
													albumId, bitmapfile.length,
													index - 1,t);
										}
									} else {
										taglist.remove(t);
										albumIdList.remove(t);
										if(!taglist.containsValue(TAG_CLASS_PHOTO)){
											ClassPhotoAlbumActivity3
													.sendHandlerMessage(1000,
															null);
										}
										HttpUtil.showToast(AppApplication
												.getIns()
												.getApplicationContext(),
												returnMessage);

									}

								} catch (JSONException e) {
									// A parse failure sends 1002 here, as in the personal flow.
									taglist.remove(t);
									albumIdList.remove(t);
									if(!taglist.containsValue(TAG_CLASS_PHOTO)){
										ClassPhotoAlbumActivity3
												.sendHandlerMessage(1002, null);
									}
									e.printStackTrace();
								}
							}

							@Override
							public String onResult(String responseBody) {
								return responseBody;
							}
						});
			}
		});

	}
	
	/**
	 * Same flow for school photos; completion and rejection messages go only to
	 * SchoolPhotoAlbumActivity2.
	 */
	public void uploadSchoolImage(final String[] bitmap, final String albumId){
		String t=System.currentTimeMillis()+"";
		taglist.put(t,TAG_SCHOOL_PHOTO);
		albumIdList.put(t,albumId);
		uploadSchoolImage(bitmap, albumId, bitmap.length, bitmap.length - 1,t);
	}

	public void uploadSchoolImage(final String[] bitmapfile,
												 final String albumId, final int length, final int index,final String t) {
		excutor.execute(new Runnable() {
			@Override
			public void run() {
				JSONObject param = new JSONObject();
				JSONObject data = new JSONObject();
				JSONObject map = new JSONObject();
				try {
					data.put("spo_album_id", albumId);
					data.put("usr_id", ConfigApp.getConfig().getString(
							"Id", ""));
					data.put("usr_token", ConfigApp.getConfig().getString(
							"userToken", ""));
					// The current school is read when each file's task runs, so a school change
					// mid-batch sends the later files with the new id.
					data.put("spo_school_id", MainLogic.getIns().getCurSchool().getId());
					param.put("biz", "com.api.v1.school.photo.create");
					param.put("data", data);
					map.put("params", param);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				List<NameValuePair> npList = new ArrayList<NameValuePair>();
				BasicNameValuePair bn = new BasicNameValuePair("params",
						param.toString());
				npList.add(bn);
				int degree = CompressImageUtil
						.readPictureDegree(bitmapfile[index]);
				Bitmap b=BitmapFactory.decodeFile(bitmapfile[index]);
                b=CompressImageUtil.getRotate(b,degree);
				HttpUtil.httpExecuteWithBitmap("https://wk.example/api", npList,
						new Bitmap[]{b}, "POST",
						new HttpResultCallback<String>() {

							@Override
							public void onError(String errorMsg, Exception e) {
								if(errorMsg.equals("无法连接到网络，请检查您的网络环境！")){
									HttpUtil.showToast(AppApplication.getIns().getApplicationContext(), AppApplication.getIns().getApplicationContext().getResources().getString(R.string.netwrokerror));
								}else{
									HttpUtil.showToast(AppApplication.getIns().getApplicationContext(), AppApplication.getIns().getApplicationContext().getResources().getString(R.string.othererror));
								}
								taglist.remove(t);
								albumIdList.remove(t);
								if(!taglist.containsValue(TAG_SCHOOL_PHOTO)){
									SchoolPhotoAlbumActivity2.sendHandlerMessage(
											SchoolPhotoAlbumActivity2.HIDE_PB, null);
								}
							}

							@Override
							public void onHandlerPost(String result) {
								try {
									JSONObject response = new JSONObject(result);
									LogUtil.e("response", result);
									String returnCode = response
											.optString("code");
									String returnMessage = response
											.optString("message");
									response.optJSONObject("data");

									if (returnCode.equals("0")) {// 返回成功
										// On the last file only the album screen gets 1000; no
										// second screen is notified.
										if (index == 0) {

											taglist.remove(t);
											albumIdList.remove(t);
											if(!taglist.containsValue(TAG_SCHOOL_PHOTO)){
												SchoolPhotoAlbumActivity2
														.sendHandlerMessage(
																1000, null);
											}

										} else {
											// Continues with the next lower index, using the same
											// key t, so the batch keeps its single entry.
											uploadSchoolImage(bitmapfile,
													albumId, bitmapfile.length,
													index - 1,t);
										}
									} else {

										HttpUtil.showToast(AppApplication
												.getIns()
												.getApplicationContext(),
												returnMessage);
										taglist.remove(t);
										albumIdList.remove(t);
										if(!taglist.containsValue(TAG_SCHOOL_PHOTO)){
											SchoolPhotoAlbumActivity2
													.sendHandlerMessage(
															1000, null);
										}
									}

								} catch (JSONException e) {
									// Unlike the other two kinds, a parse failure here sends 1000,
									// the same message as success and rejection.
									e.printStackTrace();
									taglist.remove(t);
									albumIdList.remove(t);
									if(!taglist.containsValue(TAG_SCHOOL_PHOTO)){
										SchoolPhotoAlbumActivity2
												.sendHandlerMessage(
														1000, null);
									}
								}
							}

							@Override
							public String onResult(String responseBody) {
								return responseBody;
							}
						});
			}
		});

	}


}

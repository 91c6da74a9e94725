/*
 * Supplies an abstract base activity that screens extend for shared behaviour: it reports resume
 * and pause to MobclickAgent, finishes itself on the exit broadcast, classifies the network,
 * toggles the soft keyboard and tracks one alert dialog. Most of the code runs an image-picking
 * flow: a public select or do method stores the caller's GetBitmapCallBack in one shared field and
 * shows a chooser or launches a picker, and onActivityResult later decodes, rotates and hands the
 * image to that callback. The callback and the camera file name are single fields, so starting a
 * new pick before the previous result returns replaces both. When AppApplication reports head
 * mode, the image is parked in MainLogic and sent through CropPictureActivity before the callback
 * sees it.
 */
package com.example.wk.activity;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.example.wk.application.AppApplication;
import com.example.wk.bean.ImageEntity;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.CompressImageUtil;
import com.example.wk.util.GetBitmapCallBack;
import com.example.wk.util.LogUtil;
import com.example.wkevolve.act.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;

public abstract class BaseActivity extends FragmentActivity {

	/**
	 * Set to this in onCreate, so subclasses can use it as a Context from onCreate onward; it is
	 * null before that.
	 */
	protected Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// Every live instance listens for the same action, so one exit broadcast finishes all open
		// BaseActivity screens; onDestroy unregisters this same receiver.
		registerReceiver(finishAppReceiver, new IntentFilter("com.tengw.exitapp"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onActvie(){
		
		
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	};

	/**
	 * Codes returned by getNetState.
	 */
	public interface NET_STATE {
		public final static int NO_NETWORK = 0;// 无网络
		public final static int WIFI = 1;// wifi
		public final static int G2 = 2;// 2g
		public final static int G3 = 3;// 3g
	}

	/**
	 * Starts from WIFI and keeps it when the active network's type is 1. For any other type,
	 * subtype 4, 1 or 2 gives G2 and every other subtype gives G3; for example, a mobile network
	 * with subtype 2 returns 2, and one with subtype 13 returns 3.
	 */
	public int getNetState() {
		int stateCode = NET_STATE.WIFI;
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();

		// A null active network means no connection at all, so the type checks are skipped.
		if (!(ni == null)) {
			if (ni.getType() != 1) { // not wifi
				if ((ni.getSubtype() == 4) || (ni.getSubtype() == 1)
						|| (ni.getSubtype() == 2)) {
					stateCode = NET_STATE.G2;
				} else {
					stateCode = NET_STATE.G3;
				}
			}
		} else { // no network
			stateCode = NET_STATE.NO_NETWORK;
		}
		return stateCode;
	}
	/**
	 * 隐藏软件盘
	 * 
	 * @param v
	 */
	public void hideKeyboard(View v) {
		// The view's window token identifies which window's keyboard to hide, so v must be
		// attached to a window.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	/**
	 * 拉出软件盘
	 * 
	 * @param v
	 */
	public void showKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(v, 0);
	}

	/**
	 * Only one alert dialog is tracked: showDialog does nothing while this is non-null, even for a
	 * different message, until disDJialog clears it.
	 */
	private Dialog alertDialog;
	private ProgressDialog progressDialog;

	/**
	 * Any exception while building or showing the dialog is caught and ignored, and then the field
	 * may stay null.
	 */
	public void showDialog(String msg) {
		try {
			if (alertDialog == null) {
				alertDialog = new AlertDialog.Builder(this).setMessage(msg)
						.create();
				alertDialog.show();
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Setting the field back to null is what lets the next showDialog create a new dialog.
	 */
	public void disDJialog() {
		if (alertDialog != null) {
			alertDialog.dismiss();
			alertDialog.cancel();
			alertDialog = null;
		}
	}

	public void disProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Finishes this activity when a main screen is left with back (broadcast com.tengw.exitapp), so
	 * the whole app closes.
	 */
	protected BroadcastReceiver finishAppReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate; it runs before super.onDestroy.
		unregisterReceiver(finishAppReceiver);
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		// Closes the tracked dialogs when the activity stops; exceptions from dismissing are
		// ignored so super.onStop still runs.
		try {
			disDJialog();
			disProgress();
		} catch (Exception e) {
		}

		super.onStop();
	}
	/**
	 * File name picked in doTakePhoto2 and read back in the camera result; it is the only link
	 * between launching the camera and finding its picture.
	 */
	private String imgName;
	private static final int CAMERA_WITH_DATA = 1001; // 照相
	private static final int PHOTO_PICKED_WITH_DATA = 1002; // 从相册中选择
	/**
	 * Protected so subclasses can recognise the crop result code.
	 */
	protected static final int CROP_PHOTO = 1003; // 裁剪
	/**
	 * Overwritten by every public pick method; onActivityResult delivers to whichever callback was
	 * stored last.
	 */
	private GetBitmapCallBack callback;
	/**
	 * Dispatches on requestCode only; resultCode is never checked, so each branch relies on data
	 * being present or the file decoding. Codes not listed here, such as CHOOSE_IMG, go straight
	 * to super for subclasses to handle.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case CAMERA_WITH_DATA:
			// The work is posted 500 ms later on a Handler created in this callback, so decoding
			// and delivery run on the main thread after the delay.
			new Handler().postDelayed(new Runnable() {
	            public void run() {
	            	try {
	            		BitmapFactory.Options opts = new BitmapFactory.Options();
	        			opts.inJustDecodeBounds = false;
	        			opts.inInputShareable = true;
	        			opts.inPurgeable = true;
	        			opts.inPreferredConfig = Bitmap.Config.RGB_565;
	        			// Same directory and name that doTakePhoto2 gave the camera as its output
	        			// file.
	        			Bitmap bitmap1 =CompressImageUtil.getSmallImage(Environment.getExternalStorageDirectory() + "/wk/pic/" +imgName);
	        			// A null bitmap, for example when no picture was written, means no
	        			// callback is made.
	        			if(bitmap1!=null){
	        				// In head mode the rotated bitmap is stored in MainLogic and the crop
	        				// screen is started; its result comes back as CROP_PHOTO.
	        				if(AppApplication.getIns().isHead()){
								// The rotation read from the file is applied with getRotate before
								// the bitmap leaves this class.
								int degree=CompressImageUtil.readPictureDegree(Environment.getExternalStorageDirectory() + "/wk/pic/" +imgName);
								LogUtil.e("degree",degree+"" );
								MainLogic.getIns().setHead(CompressImageUtil.getRotate(bitmap1, degree));
								Intent intent = new Intent(BaseActivity.this,
										CropPictureActivity.class);
								startActivityForResult(intent, CROP_PHOTO);
							}else{
								int degree=CompressImageUtil.readPictureDegree(Environment.getExternalStorageDirectory() + "/wk/pic/" +imgName);
								LogUtil.e("degree",degree+"" );
								// Outside head mode the rotated bitmap is delivered together with
								// its file path, then the cache is cleared.
								callback.onGetBitmap(CompressImageUtil.getRotate(bitmap1, degree), Environment.getExternalStorageDirectory() + "/wk/pic/"
														+imgName);
								CompressImageUtil.clearSdcardCache();
							}
	        			}
	        							
					} catch (Exception e) {
						e.printStackTrace();
					}
	            }
	        }, 500);
			break;
	   case PHOTO_PICKED_WITH_DATA:
			/** 读取相册缩放图片 */
			if (data != null) {
				new Handler().postDelayed(new Runnable() {
		            public void run() {
		            	Uri selectedImageUri = data.getData();
						// A result without a Uri delivers nothing.
						if (selectedImageUri == null) {
						} else {
							try {
		    					BitmapFactory.Options opts = new BitmapFactory.Options();
		    					opts.inJustDecodeBounds = false;
		    					opts.inInputShareable = true;
		    					opts.inPurgeable = true;
		    					opts.inPreferredConfig = Bitmap.Config.RGB_565;
		    					String selectedImagePath;
		    					String[] filePathColumn = { MediaStore.Images.Media.DATA };
		    					// The content Uri is turned into a file path so the image can be
		    					// decoded and its rotation read from the file.
		    					selectedImagePath = CompressImageUtil.getImageAbsolutePath(BaseActivity.this, selectedImageUri);
		    					
		    					Bitmap bitmap2 =CompressImageUtil.getSmallImage(selectedImagePath);
		    					if(bitmap2!=null){
									// Same head-mode split as the camera branch: crop first, or
									// deliver the rotated bitmap with its path.
									if(AppApplication.getIns().isHead()){
										int degree=CompressImageUtil.readPictureDegree(selectedImagePath);
										LogUtil.e("degree",degree+"" );
										MainLogic.getIns().setHead(CompressImageUtil.getRotate(bitmap2, degree));
										Intent intent = new Intent(BaseActivity.this,CropPictureActivity.class);
										startActivityForResult(intent, CROP_PHOTO);
									}else{
										int degree=CompressImageUtil.readPictureDegree(selectedImagePath);
										LogUtil.e("degree",degree+"" );
										callback.onGetBitmap(CompressImageUtil.getRotate(bitmap2, degree),selectedImagePath);
									}	
								}
		    					
		    					
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
		            }
		        }, 500);
				break;
			}
			// Reached only when data is null; the method returns here, so super.onActivityResult
			// is not called for that gallery result.
			return;
		// Delivers whatever bitmap MainLogic holds after the crop screen returns, with a null
		// path.
		case CROP_PHOTO:
			new Handler().postDelayed(new Runnable() {
				public void run() {
					try {
						callback.onGetBitmap(MainLogic.getIns().getHead(), null);
						CompressImageUtil.clearSdcardCache();						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, 500);
			break;
		// Each index in AppApplication's list selects an entry of MainLogic's image list, and the
		// callback gets a null bitmap with that entry's image string. For a list of [3, 0] it
		// fires for image 3 and then image 0; an empty list fires nothing.
		case SELECT_FROM_CLASSALBUM:
			/** 读取班级相册图片 */
			if (data != null) {
				String selectedImagePath="";			
				List<Integer>mList=AppApplication.getmList();				
				for(int i=0;i<mList.size();i++){
					selectedImagePath=MainLogic.getIns().getImageList().get(mList.get(i)).getImg();	
					callback.onGetBitmap(null, selectedImagePath);
				}
			}
			break;
		}
		// Runs for every request code except a gallery result with null data.
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * 开始照相
	 */

	public void doTakePhoto2(GetBitmapCallBack callback){
		this.callback=callback;
		doTakePhoto2();
	}
	private void doTakePhoto2() {
		try {
			Intent openCameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// Creates wk/pic under external storage if needed; the result of mkdirs is not
			// checked.
			File f = new File(Environment.getExternalStorageDirectory(),
					"wk/pic/");
			if (!f.exists()) {
				f.mkdirs();
			}
			// Current milliseconds plus "image", for example 123image, with no file extension; the
			// name is kept for the camera branch.
			imgName=System.currentTimeMillis()+"image";
			Uri imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory()+"/wk/pic", imgName));
	        // EXTRA_OUTPUT makes the camera write the picture to this file, which is why the
	        // camera branch reads the file and ignores data.
	        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(openCameraIntent, CAMERA_WITH_DATA);

		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
	public void doSelectImageFromLoacal2(GetBitmapCallBack callback){
		this.callback=callback;
		doSelectImageFromLoacal2();
	}
	/**
	 * 
	 * 从相册选取照片
	 */
	private void doSelectImageFromLoacal2() {
		// Opens any content picker for images; the result returns as PHOTO_PICKED_WITH_DATA.
		Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
		openAlbumIntent.setType("image/*");

		startActivityForResult(openAlbumIntent, PHOTO_PICKED_WITH_DATA);
	}
	/**
	 * Passes total to TestPicActivity; its result uses CHOOSE_IMG, which onActivityResult here
	 * only forwards to super.
	 */
	public void doSelectImages(GetBitmapCallBack callback,int total){
		this.callback=callback;
		Intent intent=new Intent(this,TestPicActivity.class);
		intent.putExtra("total", total);
		startActivityForResult(intent, AppApplication.REQUEST_CODE.CHOOSE_IMG);
	}
	private void doSelectImageFromLoacal2(int total) {
		Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
		openAlbumIntent.setType("image/*");
		startActivityForResult(openAlbumIntent, PHOTO_PICKED_WITH_DATA);
	}
	
	
	public void doSelectImages(GetBitmapCallBack callback){
		this.callback=callback;
		Intent intent=new Intent(this,TestPicActivity.class);
		startActivityForResult(intent, AppApplication.REQUEST_CODE.CHOOSE_IMG);
	}
	
	
	/**
	 * Public so other code can compare against the class album result code.
	 */
	public static final int SELECT_FROM_CLASSALBUM = 1004; // 从班级相册中选择
	private void doSelectFromClassAlbum() {
		Intent intent=new Intent(this,GrowthClassPhotoActivity.class);
		startActivityForResult(intent, SELECT_FROM_CLASSALBUM);
	}

	/**
	 * Index 0 takes a photo and 1 opens the gallery; any other index only closes the dialog.
	 * Choosing an item acts at once, and the preselected index 0 does nothing until clicked.
	 */
	public void selectPhoto(GetBitmapCallBack callback) {
		this.callback=callback;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String[] picture = getResources().getStringArray(R.array.picture_group);
		builder.setTitle(getString(R.string.xuanzetupian));
		builder.setSingleChoiceItems(picture, 0,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						switch (whichButton) {
						case 0:
							doTakePhoto2();
							break;
						case 1:
							doSelectImageFromLoacal2();
							break;
						}
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
	/**
	 * Same as selectPhoto, with index 2 opening the class album for a SELECT_FROM_CLASSALBUM
	 * result.
	 */
	public void selectPhotoWithClassAlbum(GetBitmapCallBack callback) {
		this.callback=callback;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String[] picture = getResources().getStringArray(
				R.array.picture_group2);
		builder.setTitle(getString(R.string.xuanzetupian));
		builder.setSingleChoiceItems(picture, 0,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						switch (whichButton) {
						case 0:
							doTakePhoto2();
							break;
						case 1:
							doSelectImageFromLoacal2();
							break;
						case 2:
							doSelectFromClassAlbum();
							break;
						}
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
	
	/**
	 * Adds delete at index 3 with position 0; whether that entry exists depends on which array
	 * showdelete picks.
	 */
	public void selectPhotoWithClassAlbumDelete(final GetBitmapCallBack callback,boolean showdelete) {
		this.callback=callback;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String[] picture = getResources().getStringArray(
				showdelete?R.array.picture_group2delete:R.array.picture_group2);
		builder.setTitle(getString(R.string.xuanzetupian));
		builder.setSingleChoiceItems(picture, 0,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						switch (whichButton) {
						case 0:
							doTakePhoto2();
							break;
						case 1:
							doSelectImageFromLoacal2();
							break;
						case 2:
							doSelectFromClassAlbum();
							break;
						case 3:
							callback.onDeleteBitmap(0);
							break;
						}
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
	/**
	 * Index 2 asks the callback to show the large image instead of picking one.
	 */
	public void selectPhotoWithBigImage(final GetBitmapCallBack callback) {
		this.callback=callback;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String[] picture = getResources().getStringArray(R.array.picture_group_detail);
		builder.setTitle(getString(R.string.xuanzetupian));
		builder.setSingleChoiceItems(picture, 0,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						switch (whichButton) {
						case 0:
							doTakePhoto2();
							break;
						case 1:
							doSelectImageFromLoacal2();
							break;
						case 2:
							callback.onBigImage();
							break;
						}
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
	/**
	 * The gallery choice depends on head mode: head mode uses the system picker and the crop path,
	 * otherwise TestPicActivity returns under CHOOSE_IMG for the subclass to handle.
	 */
	public void selectPhotoNew(GetBitmapCallBack callback) {
		this.callback=callback;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String[] picture = getResources().getStringArray(R.array.picture_group);
		builder.setTitle(getString(R.string.xuanzetupian));
		builder.setSingleChoiceItems(picture, 0,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						switch (whichButton) {
						case 0:
							doTakePhoto2();
							break;
						case 1:		
							if(AppApplication.getIns().isHead()){
								doSelectImageFromLoacal2();
							}else{
								Intent intent = new Intent(BaseActivity.this, TestPicActivity.class);
								startActivityForResult(intent,AppApplication.REQUEST_CODE.CHOOSE_IMG);
							}							
							break;
						}
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
	/**
	 * Same as the one-argument version, but passes total to TestPicActivity.
	 */
	public void selectPhotoNew(GetBitmapCallBack callback,final int total) {
		this.callback=callback;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String[] picture = getResources().getStringArray(R.array.picture_group);
		builder.setTitle(getString(R.string.xuanzetupian));
		builder.setSingleChoiceItems(picture, 0,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						switch (whichButton) {
						case 0:
							doTakePhoto2();
							break;
						case 1:		
							if(AppApplication.getIns().isHead()){
								doSelectImageFromLoacal2();
							}else{
								Intent intent = new Intent(BaseActivity.this, TestPicActivity.class);
								intent.putExtra("total", total);
								startActivityForResult(intent,AppApplication.REQUEST_CODE.CHOOSE_IMG);
							}							
							break;
						}
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
	/**
	 * Combines the head-mode gallery split and total with a class album entry at index 2.
	 */
	public void selectPhotoNewWithClassAlbum(GetBitmapCallBack callback,final int total) {
		this.callback=callback;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String[] picture = getResources().getStringArray(R.array.picture_group2);
		builder.setTitle(getString(R.string.xuanzetupian));
		builder.setSingleChoiceItems(picture, 0,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						switch (whichButton) {
						case 0:
							doTakePhoto2();
							break;
						case 1:		
							if(AppApplication.getIns().isHead()){
								doSelectImageFromLoacal2();
							}else{
								Intent intent = new Intent(BaseActivity.this, TestPicActivity.class);
								intent.putExtra("total", total);
								startActivityForResult(intent,AppApplication.REQUEST_CODE.CHOOSE_IMG);
							}							
							break;
						case 2:
							doSelectFromClassAlbum();
							break;
						}
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
	/**
	 * Index 2 deletes position 0; whether that entry is shown depends on which array show picks.
	 */
	public void selectPhotoWithDelete(final GetBitmapCallBack callback,boolean show) {
		this.callback=callback;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String[] picture = getResources().getStringArray(show?R.array.picture_group_delete:R.array.picture_group);
		builder.setTitle(getString(R.string.xuanzetupian));
		builder.setSingleChoiceItems(picture, 0,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						switch (whichButton) {
						case 0:
							doTakePhoto2();
							break;
						case 1:
							doSelectImageFromLoacal2();
							break;
						case 2:
							callback.onDeleteBitmap(0);
							break;
						}
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
	/**
	 * Index 2 deletes the given position rather than 0.
	 */
	public void selectPhotoWithDelete(final GetBitmapCallBack callback,final int position) {
		this.callback=callback;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String[] picture = getResources().getStringArray(R.array.picture_group_delete);
		builder.setTitle(getString(R.string.xuanzetupian));
		builder.setSingleChoiceItems(picture, 0,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						switch (whichButton) {
						case 0:
							doTakePhoto2();
							break;
						case 1:
							doSelectImageFromLoacal2();
							break;
						case 2:
							callback.onDeleteBitmap(position);
							break;
						}
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
	/**
	 * Unlike selectPhotoNew, the gallery choice always opens TestPicActivity, whatever the head
	 * mode.
	 */
	public void selectPhotoWithDeleteNew(final GetBitmapCallBack callback,final int position) {
		this.callback=callback;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String[] picture = getResources().getStringArray(R.array.picture_group_delete);
		builder.setTitle(getString(R.string.xuanzetupian));
		builder.setSingleChoiceItems(picture, 0,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						switch (whichButton) {
						case 0:
							doTakePhoto2();
							break;
						case 1:
							Intent intent = new Intent(BaseActivity.this, TestPicActivity.class);
							startActivityForResult(intent,AppApplication.REQUEST_CODE.CHOOSE_IMG);
							break;
						case 2:
							callback.onDeleteBitmap(position);
							break;
						}
						dialog.dismiss();
					}
				});
		builder.create().show();
		
	}
	
	/**
	 * Same as the two-argument version, also passing total to TestPicActivity.
	 */
	public void selectPhotoWithDeleteNew(final GetBitmapCallBack callback,final int position, final int total) {
		this.callback=callback;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String[] picture = getResources().getStringArray(R.array.picture_group_delete);
		builder.setTitle(getString(R.string.xuanzetupian));
		builder.setSingleChoiceItems(picture, 0,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						switch (whichButton) {
						case 0:
							doTakePhoto2();
							break;
						case 1:
							Intent intent = new Intent(BaseActivity.this, TestPicActivity.class);
							intent.putExtra("total", total);
							startActivityForResult(intent,AppApplication.REQUEST_CODE.CHOOSE_IMG);
							break;
						case 2:
							callback.onDeleteBitmap(position);
							break;
						}
						dialog.dismiss();
					}
				});
		builder.create().show();
		
	}
	/**
	 * The chooser offers a single delete entry, so index 0 is the only case that does anything.
	 */
	public void selectPhotoDelete(final GetBitmapCallBack callback,final int position) {
		this.callback=callback;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String[] picture ={"删除"};
		builder.setTitle(getString(R.string.xuanzetupian));
		builder.setSingleChoiceItems(picture, 0,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						switch (whichButton) {
						case 0:
							callback.onDeleteBitmap(position);
							break;
						}
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
	/**
	 * Returns true only if a running process named exactly like the package has
	 * IMPORTANCE_FOREGROUND; a null process list returns false, and processes with other names do
	 * not count.
	 */
	public boolean isAppOnForeground() {
	    ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
	    String packageName = getApplicationContext().getPackageName();
	    boolean result = false;
	    List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
	    if (appProcesses == null) {
	        return false;
	    }
	    for (RunningAppProcessInfo appProcess : appProcesses) {
	        if (appProcess.processName.equals(packageName) && appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
	            result = true;
	            break;
	        }
	    }
	    return result;
	}
}

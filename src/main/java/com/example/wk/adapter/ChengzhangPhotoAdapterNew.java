/*
 * Backs an editing screen for a list of photo entries, where row 0 is an add slot with a free-text
 * description and each later row n shows entry n-1 of the caller's list with its own editable
 * text. A tap on row 0 asks the activity to pick a photo and stores it globally. A tap on another
 * row asks the activity to replace or delete that photo. A replacement is written into the entry
 * and recorded in AppApplication and MainLogic. A delete is confirmed in a dialog and posted to
 * the server, and the entry is dropped only when the server returns code "0". Every text edit is
 * pushed to AppApplication: row 0 keyed by row position, other rows keyed by entry id.
 */
package com.example.wk.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.wk.activity.ModifyAtSchoolActivityNew;
import com.example.wk.application.AppApplication;
import com.example.wk.bean.ImageEntity;
import com.example.wk.imgpicker.BitmapCache;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.GetBitmapCallBack;
import com.example.wk.util.HttpResultCallback;
import com.example.wk.util.HttpUtil;
import com.example.wk.util.LogUtil;
import com.example.wk.util.StringUtil;
import com.example.wkevolve.act.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改
 */
public class ChengzhangPhotoAdapterNew extends BaseAdapter {
	/**
	 * Used to inflate rows, to open the activity's photo pickers, to build dialogs and toasts, and
	 * to set the activity result after a delete succeeds.
	 */
	private ModifyAtSchoolActivityNew context;
	ArrayList<TextWatcher> list = new ArrayList<TextWatcher>();
	final String TAG = this.getClass().getSimpleName();
	private LayoutInflater inflater = null;
	private EditText et;
	private String str = "";
	HashMap<Integer,String> hashMap = new HashMap<>();
	/**
	 * Replacement bitmaps keyed by adapter row position (not list index); the whole map is handed
	 * to MainLogic after each replacement.
	 */
	private HashMap<Integer, Bitmap> imgList = new HashMap<>();
	/**
	 * Row-0 description keyed by row position; the whole map goes to AppApplication.setHashMap on
	 * every edit and is read back when row 0 is rebound.
	 */
	private HashMap<Integer, String> descList = new HashMap<>();
	private List<ImageEntity> imgs = new ArrayList<>();
	/**
	 * Ids of entries whose bitmap was replaced; the full list is republished after each append, so
	 * replacing the same entry twice records its id twice.
	 */
	private List<String> ids = new ArrayList<>();
	private List<String> deleteIds = new ArrayList<>();
	private List<String> descs = new ArrayList<>();
	private List<Bitmap> bitmaps = new ArrayList<>();
	/**
	 * Edited text keyed by entry id; a later edit of the same entry overwrites the value but keeps
	 * its first insertion position.
	 */
	private LinkedHashMap<String,String> map = new LinkedHashMap<>();
	private Toast toast = null;
	/**
	 * Watcher last attached for each row position, looked up so it can be detached before the
	 * row's text is reset.
	 */
	HashMap<Integer,TextWatcher> hashMapwatchers = new HashMap<>();

	/**
	 * Keeps a reference to the caller's list, so addImg and a successful delete change the list
	 * the caller holds.
	 */
	public ChengzhangPhotoAdapterNew(ModifyAtSchoolActivityNew context,List<ImageEntity> imgs) {
		this.imgs = imgs;
		this.context = context;
		inflater = LayoutInflater.from(context);
		cache = new BitmapCache();
	}
	public void addImg(ImageEntity entity){
		imgs.add(entity);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// One extra row for the add slot: with 3 entries the count is 4, and rows 1..3 show
		// entries 0..2.
		return imgs.size()+1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.cz_img_base_item5, null);
			vh.img = (ImageView) convertView.findViewById(R.id.img);
			vh.et = (EditText) convertView.findViewById(R.id.et);
			// The tag is set only when a view is inflated, so a recycled view keeps the position
			// it was first created for.
			vh.et.setTag(position);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		ImageView img = vh.img;
		if(position==0){
			vh.img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The picker opens only while there are fewer than 50 entries; at 50 or more
					// the tap does nothing.
					if(imgs.size()<50){
						context.selectPhoto(new GetBitmapCallBack() {
							@Override
							public void onGetBitmap(Bitmap bitmap,String path) {
								// The picked bitmap is stored globally and read back by row 0 when
								// the list redraws; the path is ignored.
								AppApplication.setBitmap(bitmap);
								notifyDataSetChanged();
							}
							@Override
							public void onDeleteBitmap(int position) {
							}
							@Override
							public void onBigImage() {
							}
						});
					}

				}
			});
		}else{
			vh.img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Captured when the row is bound, so row 3 acts on entry 2 even if the dialog
					// is confirmed later.
					final int nowPosition = position-1;
					context.selectPhotoWithDelete(new GetBitmapCallBack() {
						@Override
						public void onGetBitmap(Bitmap bitmap,String path) {
							ImageEntity entity = imgs.get(nowPosition);
							String id = entity.getId();
							entity.setBitmap(bitmap);
							ids.add(id);
							AppApplication.setGchIdss(ids);
							// Keyed by row position, so entry 2 is stored under key 3.
							imgList.put(position, bitmap);
							MainLogic.getIns().setHashMap(imgList);
							bitmaps.add(bitmap);
							AppApplication.setBitmaps(bitmaps);
							notifyDataSetChanged();
						}
						@Override
						public void onDeleteBitmap(int position) {
							// Nothing is sent until the user confirms; the negative button only
							// closes the dialog.
							AlertDialog dlg = new AlertDialog.Builder(context). setTitle("删除 记录")
									.setMessage("是否删除该行记录")
									.setPositiveButton("确定", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {
											ImageEntity entity = imgs.get(nowPosition);
											String id = entity.getId();
											// Id, text and row position are published before the
											// request is sent, so they are set whatever the server
											// answers.
											AppApplication.setDeleteId(entity.getId());

											String text = entity.getText();
											int t= position;
											AppApplication.setTexts(text);
											AppApplication.setPos(t);

											deleteIds.add(id);
											AppApplication.setDeleteIdss(deleteIds);
											// The entry stays in the list until the server replies
											// with code "0".
											reqForDeletePhoto(entity.getId(),entity.getText(),nowPosition);
										}

									}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {
										}
									}).create();
							dlg.show();

						}
						@Override
						public void onBigImage() {
						}
					},position);

				}
			});		}
		if(position==0){
			if (hashMapwatchers.get(position)!=null) {
				vh.et.removeTextChangedListener(hashMapwatchers.get(position));
				hashMapwatchers.put(position, null);
			}
			// A recycled view may still carry the watcher of another row, so that watcher is
			// removed before setText.
			if (vh.watcher != null) {
				vh.et.removeTextChangedListener(vh.watcher);
				vh.watcher = null;
			}
			// Text is restored while no watcher is attached, so this setText does not write back
			// into descList.
			vh.et.setText(descList.get(position) != null ? descList.get(position) : "");
			String str = "这一刻的想法...(100字以内)";
				vh.et.setHint(str);
			// A limit of 101 allows at most 100 characters, as MaxTextLengthFilter subtracts one.
			vh.et.setFilters(new InputFilter[]{new MaxTextLengthFilter(101)});
			Bitmap bitmap = AppApplication.getBitmap();
			if(bitmap!=null){
				vh.img.setImageBitmap(bitmap);
			}else{
				vh.img.setImageResource(R.drawable.ico_add);
			}
			// The entry for this position was cleared above, so a fresh watcher is built on each
			// bind.
			if (hashMapwatchers.get(position) != null) {
				vh.et.addTextChangedListener(hashMapwatchers.get(position));
			} else {
				TextWatcher t = new TextWatcher() {
					private int editStart;
					private int editEnd;

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {

							// Each change stores the full text under the row position and
							// republishes the whole map.
							String desc = s.toString();
							descList.put(position, desc);
						AppApplication.setHashMap(descList);
					}
				};
				hashMapwatchers.put(position, t);
				vh.et.addTextChangedListener(t);
				vh.watcher = t;
			}
		}else{
			int nowPosition = position-1;
			final ImageEntity entity = imgs.get(nowPosition);
			// An entry without an image URL shows its local bitmap or the loading icon; with a
			// URL, a local bitmap still wins, otherwise Picasso loads the URL with the loading
			// icon as placeholder and error image.
			if(StringUtil.isStringEmpty(entity.getImgs())){
				Bitmap bitmap = entity.getBitmap();
				if (bitmap!=null){
					vh.img.setImageBitmap(bitmap);
				} else {
					Picasso.with(context).load(R.drawable.icon_loading).into(vh.img);
				}
			}else{
				Bitmap bitmap = entity.getBitmap();
				if(bitmap!=null){
					vh.img.setImageBitmap(bitmap);
				} else {
					Picasso.with(context).load(entity.getImgs()).placeholder(R.drawable.icon_loading).error(R.drawable.icon_loading).into(vh.img);
				}
			}
			if (hashMapwatchers.get(position)!=null) {
				vh.et.removeTextChangedListener(hashMapwatchers.get(position));
				hashMapwatchers.put(position, null);
			}
			if (vh.watcher != null) {
				vh.et.removeTextChangedListener(vh.watcher);
				vh.watcher = null;
			}
			// A null or empty text clears the field so a recycled view does not show another
			// entry's text.
			if (!StringUtil.isStringEmpty(entity.getText())) {
				vh.et.setText(entity.getText());
			}else{
				vh.et.setText("");
			}
			vh.et.setFilters(new InputFilter[]{new MaxTextLengthFilter(101)});
			if (hashMapwatchers.get(position) != null) {
				vh.et.addTextChangedListener(hashMapwatchers.get(position));
			} else {
				TextWatcher t = new TextWatcher() {
					String str = "";

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						// Snapshot taken before each change; afterTextChanged records only when
						// the text really differs.
						str = s.toString();
					}

					@Override
					public void afterTextChanged(Editable s) {
						if (!str.equals(s.toString())) {
							String desc = s.toString();
							entity.setText(desc);
							// Keyed by entry id, so repeated edits of one entry leave a single
							// value.
							map.put(entity.getId(),s.toString());
							AppApplication.setMaps(map);
						}
					}
				};
				hashMapwatchers.put(position,t);
				vh.et.addTextChangedListener(t);
				vh.watcher = t;
			}
		}
		return convertView;
	}

	/**
	 * Sends {"biz": ..., "data": {"gch_ids": [id]}} as the single form field "params" by POST.
	 */
	private void reqForDeletePhoto(String id,String desc,final int nowPosition) {
		JSONObject params = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			JSONArray array = new JSONArray();
			array.put(id);
			data.put("gch_ids",array);
			params.put("biz", "com.api.v1.grow.class.honor.modify");
			params.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		NameValuePair bn = new BasicNameValuePair("params", params.toString());
		npList.add(bn);
		String method = "POST";
		String address = "https://admin.server.example/api";
		// The progress dialog shown here is hidden in both onHandlerPost and onError.
		HttpUtil.showProgress(context, null, "正在删除...");
		HttpUtil.httpExecute(address, npList, method, new HttpResultCallback<String>() {

			@Override
			public String onResult(String result) {
				return result;
			}

			@Override
			public void onHandlerPost(String result) {
				HttpUtil.disProgress();
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					LogUtil.e("response", jsonObject.toString());
					String returnCode = jsonObject.optString("code");
					String returnMessage = jsonObject.optString("message");
					JSONObject data = jsonObject.optJSONObject("data");
					// Code "0" removes the entry at the captured index, redraws and marks the
					// activity result SUCCESS; any other code shows the server message; an
					// unparseable reply only prints a stack trace.
					if (returnCode.equals("0")){
						int size = imgs.size();
						ImageEntity entity = imgs.remove(nowPosition);
						size = imgs.size();
						notifyDataSetChanged();
						context.setResult(AppApplication.RESULT_CODE.SUCCESS);
					}else{
						Toast.makeText(context, returnMessage, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String result, Exception e) {
				HttpUtil.disProgress();
				if (e != null)
					e.printStackTrace();
				// The failure text is compared with a fixed network message to choose between the
				// two error toasts.
				if (result.equals("无法连接到网络，请检查您的网络环境！")) {
					HttpUtil.showToast(context, context.getString(R.string.netwrokerror));
				} else {
					HttpUtil.showToast(context, context.getString(R.string.othererror));
				}
			}

		});
	}

	/**
	 * The bitmap is shown only when the URL passed in params[0] equals the ImageView's tag, so a
	 * view reused for another URL is not overwritten; otherwise the mismatch is logged.
	 */
	BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {
		@Override
		public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params) {
			if (imageView != null && bitmap != null) {
				String url = (String) params[0];
				if (url != null && url.equals(imageView.getTag())) {
					imageView.setImageBitmap(bitmap);
				} else {
					Log.e(TAG, "callback, bmp not match");
				}
			} else {
				Log.e(TAG, "callback, bmp null");
			}
		}
	};
	BitmapCache cache;
	private ViewHolder vh;

	/**
	 * Holds the row's views plus the watcher currently attached to its EditText, so a later bind
	 * can detach it.
	 */
	public final class ViewHolder {
		public ImageView img;
		public EditText et;
		public TextWatcher watcher;
	}

	/**
	 * Caps the field at max-1 characters and shows a toast whenever input is cut.
	 */
	public class MaxTextLengthFilter implements InputFilter {
		private int mMaxLength;

		public MaxTextLengthFilter(int max) {
			mMaxLength = max-1;
			// Each filter instance replaces the shared toast field, so the most recently created
			// filter's toast is the one shown.
			toast=Toast.makeText(context,"字数不能超过100个", 1000);
			toast.setGravity(Gravity.TOP, 0, 235);
		}

		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			// keep is the room left once the replaced range is freed. Example: 98 chars present
			// and 5 typed with no selection gives keep = 2, so a toast is shown and only the first
			// 2 are kept. At 100 chars keep is 0 and "" rejects the input; keep at least the input
			// length returns null, which accepts it unchanged.
			int keep = mMaxLength - (dest.length() - (dend - dstart));
			if(keep<end - start){
				toast.show();
			}
			return (keep <= 0) ? ""
					: (keep >= end - start) ? null : source.subSequence(start, start + keep);
		}
	}

}

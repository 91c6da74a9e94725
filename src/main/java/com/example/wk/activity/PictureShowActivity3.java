/*
 * Adds deletion to the inherited photo viewer. The delete button opens a confirmation, and
 * requestForDeletePhoto then sends the photo on the current page for removal. On success the photo
 * is taken out of MainLogic's shared list and the pager is redrawn, or the screen closes when no
 * photo remains.
 */
package com.example.wk.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.application.AppApplication;
import com.example.wk.bean.ImageEntity;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.ConfigApp;
import com.example.wk.view.ViewPager;
import com.example.wkevolve.act.R;
import com.brasazo.api.ApiManage;
import com.brasazo.api.IApiResponseJson;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The album photo viewer: PictureShowActivity over MainLogic's big image list, starting at "index".
 * With "isEdit" (and not "isHis", a past year's photo) the shown photo can be deleted from its
 * album: "type" 1 is a class photo, 2 a personal one. Result 3 tells the album that it changed.
 */
public class PictureShowActivity3 extends PictureShowActivity {
	/**
	 * Read from extra "type" with default 1: a value of 2 chooses the user-photo API and id key,
	 * and any other value chooses the class-photo ones.
	 */
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		type = getIntent().getIntExtra("type", 1);
		TextView delete = (TextView) findViewById(R.id.delete);
		if (getIntent().getBooleanExtra("isEdit", false) && !getIntent().getBooleanExtra("isHis", false)) {
			delete.setVisibility(View.VISIBLE);
			delete.setBackgroundResource(R.drawable.topbtn_red);
		}
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(PictureShowActivity3.this).setMessage("确定删除这张照片吗？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// The pager's current item is the photo to delete, as an index
								// into the big image list.
								requestForDeletePhoto(((ViewPager) findViewById(R.id.viewPager)).getCurrentItem());
							}
						}).setNegativeButton("取消", null).show();
			}
		});
	}

	private void requestForDeletePhoto(final int index) {
		final List<ImageEntity> list = MainLogic.getIns().getBigImageEntites();
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			// The id is sent as a one-element array.
			data.put(type == 2 ? "upo_id" : "cpo_id", new JSONArray().put(list.get(index).getId()));
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
			param.put("biz", type == 2 ? "com.api.v2.user.photo.delete" : "com.api.v2.class.photo.remove");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiManage.getApiManage().postHttpJson(this, param, new IApiResponseJson() {
			@Override
			public void onResponse(JSONObject response) {
				if (!response.optString("code").equals("0")) {
					Toast.makeText(PictureShowActivity3.this, response.optString("message"), Toast.LENGTH_LONG).show();
					return;
				}
				Toast.makeText(PictureShowActivity3.this, "删除成功", Toast.LENGTH_LONG).show();
				// The result is set before the list changes, so the album learns of the change
				// even when the viewer closes right after.
				setResult(AppApplication.RESULT_CODE.SUCCESS);
				list.remove(index);
				if (list.isEmpty()) {
					finish();
				} else {
					// The shown index is clamped to the new end: deleting index 2 of 3 photos
					// shows index 1, while deleting index 0 shows the photo that moved into
					// position 0.
					refreshView(Math.min(index, list.size() - 1), list);
				}
			}

			@Override
			public void onErrorResponse() {
			}

			@Override
			public void onfinish() {
			}
		});
	}
}

/*
 * Shows the school introduction's images in a grid and opens a picture viewer when one is tapped.
 * Each onStart goes through reqForData. If MainLogic already holds growth school info, setData
 * binds it at once. Otherwise reqForSchoolInfo fetches that info, caches a Schools object on
 * MainLogic, fills the image-entity list and then calls setData. setData therefore needs the
 * cached info to be non-null before it runs.
 */
package com.example.wk.fragment.chengzhangnew;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.example.wk.activity.PictureShowActivity2New;
import com.example.wk.adapter.ChengZhangBaseAdapter1;
import com.example.wk.bean.ImageEntity;
import com.example.wk.bean.Schools;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.HttpResultCallback;
import com.example.wk.util.HttpUtil;
import com.example.wk.util.LogUtil;
import com.example.wk.util.StringUtil;
import com.example.wk.view.BaseGridView;
import com.example.wkevolve.act.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChengzhangF1New extends ChengzhangNewBaseFragment implements View.OnClickListener{
	private Context context;
	private ChengZhangBaseAdapter1 adapter;
	private BaseGridView gridView;
	/**
	 * Image entities for the viewer. The list is registered with MainLogic through
	 * setBigImageEntites and then filled in place after a fetch.
	 */
	private List<ImageEntity> list = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = getActivity();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.cznp1new, null);
		initView(view);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, but a network request is made only while no school info is cached.
		reqForData();
	}

	private void initView(View view) {
		gridView = (BaseGridView) view.findViewById(R.id.girdView);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Intent intent = new Intent(context, PictureShowActivity2New.class);
				// Only the tapped grid position is passed, as "index".
				intent.putExtra("index", position);
				startActivity(intent);
			}
		});
	}
	public void reqForData() {
		if (MainLogic.getIns().getGrowthSchoolInfo() == null) {
			reqForSchoolInfo();
		}else {
			setData();
		}
	}
	private void reqForSchoolInfo() {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			// Root 0 takes the school id from MainLogic's current school. Every other value,
			// including the -1 default, reads "schoolId" from config.
			switch (ConfigApp.getConfig().getInt("root", -1)) {
				case 0:

					data.put("sch_id", MainLogic.getIns().getCurSchool().getId());
					break;

				default:
					data.put("sch_id", ConfigApp.getConfig().getString("schoolId", ""));
					break;
			}
			param.put("biz", "com.api.v1.school.introduction.find");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		NameValuePair bn = new BasicNameValuePair("params", param.toString());
		npList.add(bn);
		HttpUtil.httpExecute("https://api.example/api", npList,"POST", new HttpResultCallback<String>() {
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
					JSONObject data= response.optJSONObject("data");
					if(returnCode.equals("0")){
						if (data!=null) {
							// sin_content becomes the description, and each non-empty
							// items[].img_url is collected in order.
							Schools sc = new Schools();
							sc.setDesc(data.optString("sin_content"));
							JSONArray array = data.optJSONArray("items");
							List<String> urlList = new ArrayList<>();
							for (int i = 0; i < array.length(); i++) {
								// The background is set only from item 0. Example: img_url values
								// "", "a", "b" leave the background unset and give bgs ["a","b"].
								// Values "x", "y" give background "x" and bgs ["x","y"].
								if (!StringUtil.isStringEmpty(array.optJSONObject(i).optString("img_url"))&&i == 0) {
									sc.setBg(array.optJSONObject(i).optString("img_url"));
								}
								if (!StringUtil.isStringEmpty(array.optJSONObject(i).optString("img_url"))) {
									urlList.add(array.optJSONObject(i).optString("img_url"));
								}

							}
							sc.setBgs(urlList);
							MainLogic.getIns().setGrowthSchoolInfo(sc);
							MainLogic.getIns().setBigImageEntites(list);
							// list1 is the same object as the field list, so the entities added
							// below land in the list just passed to setBigImageEntites.
							List<ImageEntity> list1 = list;
							for (String string : MainLogic.getIns().getGrowthSchoolInfo().getBgs()) {
								ImageEntity imageEntity = new ImageEntity();
								imageEntity.setImg(string);
								list1.add(imageEntity);
							}
							// Binding comes only after the cache is set, because setData reads
							// getGrowthSchoolInfo().
							setData();
						}
					}else{
						// Any code other than "0" shows the server message. A success with no data
						// object binds nothing.
						Toast.makeText(context,returnMessage, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String error, Exception exception) {
				if(exception != null){
					exception.printStackTrace();
				}
				// An exact match on the fixed connection-failure text picks the network-error
				// toast; other text gets the generic one.
				if(error.equals("无法连接到网络，请检查您的网络环境！")){
					HttpUtil.showToast(context, context.getString(R.string.netwrokerror));
				} else{
					HttpUtil.showToast(context, context.getString(R.string.othererror));
				}
			}
		});
	}
	private void setData() {
		// A new adapter is built over the cached URL list on every call, so each start rebinds the
		// grid rather than updating the old adapter.
		adapter = new ChengZhangBaseAdapter1(context, MainLogic.getIns().getGrowthSchoolInfo().getBgs());
		gridView.setAdapter(adapter);
		switch (ConfigApp.getConfig().getInt("root", -1)) {
			default:
				break;
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.schoolImgRel1:
				// Rebuilds the entity list from the cached URLs and hands it to MainLogic, then
				// opens the viewer without an index.
				List<ImageEntity> list = new ArrayList<>();
				for (String string : MainLogic.getIns().getGrowthSchoolInfo().getBgs()) {
					ImageEntity imageEntity = new ImageEntity();
					imageEntity.setImg(string);
					list.add(imageEntity);
				}
				MainLogic.getIns().setBigImageEntites(list);
				startActivity(new Intent(context, PictureShowActivity2New.class));
				break;
			default:
				break;
		}
	}
}

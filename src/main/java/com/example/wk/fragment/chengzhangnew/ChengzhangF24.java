/*
 * Shows one class's honors for the chosen term as a picture grid. onCreateView inflates the
 * layout, wires the grid in initView and sends the request. The response handler turns the reply
 * items into ClassHonorBean objects and stores them in MainLogic twice: as the growth classes info
 * and as the big-image list. setData then binds the grid to that stored bean list. Tapping a cell
 * opens PictureShowActivity2New with the tapped position, which lines up with the big-image list
 * because both are built from the same beans in the same order. Editing is offered only for role
 * value 1 with a chosen term whose is_now is 0, and a successful edit result reloads.
 */
package com.example.wk.fragment.chengzhangnew;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.wk.activity.ModifyAtSchoolActivityNew;
import com.example.wk.activity.PictureShowActivity2New;
import com.example.wk.adapter.ChengZhangBaseAdapter1sNew;
import com.example.wk.application.AppApplication;
import com.example.wk.bean.ClassHonorBean;
import com.example.wk.bean.Classes;
import com.example.wk.bean.ImageEntity;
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

public class ChengzhangF24 extends ChengzhangNewBaseFragment implements
		android.view.View.OnClickListener {

	/**
	 * Host activity, taken in onCreate and used for intents and toasts, so it is null until
	 * onCreate has run.
	 */
	private Context context;
	private BaseGridView gridView;
	private ChengZhangBaseAdapter1sNew adapter;
	/**
	 * Big-image entries rebuilt on each successful reply; it is cleared first so repeated loads do
	 * not append duplicates.
	 */
	private List<ImageEntity> list = new ArrayList<ImageEntity>();
	/**
	 * Hint image shown when there are no honors to display.
	 */
	private ImageView mTiShiYu;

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
		View view = inflater.inflate(R.layout.cznp24, null);
		initView(view);
		// The request is sent only after initView, so the reply handler finds gridView and
		// mTiShiYu already bound.
		reqForData();
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onClick(View v) {
	}

	private void initView(View view) {
		gridView = (BaseGridView) view.findViewById(R.id.girdView);
		mTiShiYu = (ImageView) view.findViewById(R.id.tishiyu);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				Intent intent = new Intent(context,
						PictureShowActivity2New.class);
				// The grid position becomes the viewer index and matches the order of the
				// big-image list built in the reply handler.
				intent.putExtra("index", position);
				startActivity(intent);
			}
		});
	}

	public void reqForData() {
		reqForSchoolInfo();
	}

	/**
	 * Sends a POST with one form field "params" whose value is JSON {biz, data}, and handles the
	 * reply in the callback. A JSONException while building is only printed, and the request is
	 * still sent with whatever fields were put.
	 */
	private void reqForSchoolInfo() {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			// root picks where the ids come from. 0 takes the school from MainLogic, 1 and 2 take
			// the stored schoolId, and any other value, including the -1 default when unset, sends
			// neither id but only the term.
			switch (ConfigApp.getConfig().getInt("root", -1)) {
			case 0:
				data.put("cls_id", MainLogic.getIns().getChooseTerm().cls_id);
				data.put("sch_id", MainLogic.getIns().getCurSchool().getId());
				break;
			case 1:
				data.put("sch_id",
						ConfigApp.getConfig().getString("schoolId", ""));
				data.put("cls_id", MainLogic.getIns().getChooseTerm().cls_id);
				break;
			case 2:
				data.put("sch_id",
						ConfigApp.getConfig().getString("schoolId", ""));
				data.put("cls_id", MainLogic.getIns().getChooseTerm().cls_id);
				break;
			default:
				break;
			}
			data.put("term", MainLogic.getIns().getChooseTerm().gtm_term);

			param.put("biz", "com.api.v1.grow.class.honor.find");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params",
				param.toString());
		npList.add(bn);

		HttpUtil.httpExecute("https://school.example/api", npList, "POST",
				new HttpResultCallback<String>() {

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
							String returnMessage = response
									.optString("message");
							JSONObject data = response.optJSONObject("data");
							// Code "0" means success; any other code shows the server message as a
							// long toast.
							if (returnCode.equals("0")) {
								if (data != null) {
									Classes sc = new Classes();
									JSONArray array = data.optJSONArray("items");
									// The hint follows the raw item count, so an array whose items
									// are all dropped below still hides the hint while the grid
									// stays empty.
									if (array == null || array.length() == 0) {
										mTiShiYu.setVisibility(View.VISIBLE);
									} else {
										mTiShiYu.setVisibility(View.GONE);
									}
									String cal = null;
									String backgroudImageUrl = null;
									List<String> caltextList = new ArrayList<String>();
									List<String> calList = new ArrayList<String>();
									List<ClassHonorBean> chList = new ArrayList<ClassHonorBean>();
									// Each item yields at most one bean. It is kept when gch_url
									// is non-empty, or when gch_url is empty but gch_desc is not;
									// items with both empty are dropped. For example, items (url
									// a, desc x), (url empty, desc y) and (url empty, desc empty)
									// give two beans, the second with an empty URL.
									for (int i = 0; array != null && i < array.length(); i++) {
										// Only the first item, and only when its URL is non-empty,
										// sets the background on the Classes object.
										if (!StringUtil
												.isStringEmpty(array
														.optJSONObject(i)
														.optString("gch_url"))
												&& i == 0) {
											backgroudImageUrl = array
													.optJSONObject(i).optString(
															"gch_url");
											cal = array.optJSONObject(i)
													.optString("gch_desc");
											String id = array.optJSONObject(i)
													.optString("gch_id");
											sc.setBg(backgroudImageUrl);
										}
										if (!StringUtil
												.isStringEmpty(array
														.optJSONObject(i)
														.optString("gch_url"))) {
											String url = array
													.optJSONObject(i).optString(
															"gch_url");
											String url2 = url.replace("0.",
													"1.");
											String text = array.optJSONObject(i)
													.optString("gch_desc");
											String id = array.optJSONObject(i)
													.optString("gch_id");
											ClassHonorBean chb = new ClassHonorBean();
											chb.setText(text);
											chb.setUrl(url);
											chb.setId(id);
											chList.add(chb);
										}
										if (StringUtil.isStringEmpty(array
												.optJSONObject(i).optString(
														"gch_url"))
												&& !StringUtil.isStringEmpty(array
														.optJSONObject(i)
														.optString("gch_desc"))) {
											String text = array.optJSONObject(i)
													.optString("gch_desc");
											String url = array.optJSONObject(i)
													.optString("gch_url");
											String id = array.optJSONObject(i)
													.optString("gch_id");
											ClassHonorBean chb = new ClassHonorBean();
											chb.setText(text);
											chb.setUrl(url);
											chb.setId(id);
											chList.add(chb);
										}
									}
									// The beans are stored in MainLogic and then read back from
									// there, so the grid adapter and the big-image list follow the
									// same stored order.
									sc.setChs(chList);
									MainLogic.getIns().setGrowthClassesInfo(sc);
									list.clear();
									for (ClassHonorBean chB : MainLogic
											.getIns().getGrowthClassesInfo()
											.getChs()) {
										ImageEntity entity = new ImageEntity();
										String s = chB.getUrl();

										String text = chB.getText();
										String id = chB.getId();
										entity.setText(text);
										// The thumbnail and the full photo use the same URL.
										entity.setImg(s);
										entity.setPhoto(s);
										entity.setId(id);
										list.add(entity);
									}
									MainLogic.getIns().setBigImageEntites(list);
									setData();
								} else {
									// A success reply without a data object shows the hint and
									// leaves the grid as it was.
									mTiShiYu.setVisibility(View.VISIBLE);
								}
							} else {
								Toast.makeText(context, returnMessage,
										Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							// A reply that is not valid JSON shows the generic error toast.
							e.printStackTrace();
							HttpUtil.showToast(context,
									context.getString(R.string.othererror));
						}
					}

					@Override
					public void onError(String error, Exception exception) {
						if (exception != null) {
							exception.printStackTrace();
						}
						// Only an exact match with this fixed connection-failure text shows the
						// network toast; any other error text shows the generic one.
						if (error.equals("无法连接到网络，请检查您的网络环境！")) {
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
	 * Builds a new adapter over the bean list stored in MainLogic on every call; the role switch
	 * below does nothing in any branch.
	 */
	private void setData() {
		adapter = new ChengZhangBaseAdapter1sNew(context, MainLogic.getIns()
				.getGrowthClassesInfo().getChs());
		gridView.setAdapter(adapter);
		switch (ConfigApp.getConfig().getInt("root", -1)) {
		case 0:
			break;
		case 1:
			break;
		case 2:
			break;
		default:
			break;
		}
	}

	@Override
	public void goToEdit() {
		// Only role value 1 opens the editor, and the fragment's own startActivityForResult routes
		// the result back to onActivityResult here.
		if (ConfigApp.getConfig().getInt("root", -1) == 1) {
			Intent intent = new Intent(context, ModifyAtSchoolActivityNew.class);
			startActivityForResult(intent, AppApplication.REQUEST_CODE.REFRESH);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads only when the REFRESH request ended with SUCCESS.
		if (requestCode == AppApplication.REQUEST_CODE.REFRESH
				&& resultCode == AppApplication.RESULT_CODE.SUCCESS) {
			reqForSchoolInfo();
		}
	}

	@Override
	public boolean getEdit() {
		// True only when the chosen term's is_now is 0 and the role value is 1.
		if (MainLogic.getIns().getChooseTerm().is_now == 0
				&& ConfigApp.getConfig().getInt("root", -1) == 1) {
			return true;
		} else {
			return false;
		}
	}

}

/*
 * Shows the teacher's written record for one period of a student's growth file, in a font loaded
 * from assets. onCreate keeps the activity as context, and onCreateView binds the views and calls
 * reqForCzRecord. The request's callback writes the first returned record into content and decides
 * whether the hint image shows. goToEdit hands that displayed text to the editor for role 1, and
 * onActivityResult requests the record again when editing succeeds.
 */
package com.example.wk.fragment.chengzhangnew;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.activity.ChengzhangContentEditActivity;
import com.example.wk.application.AppApplication;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.HttpResultCallback;
import com.example.wk.util.HttpUtil;
import com.example.wk.util.LogUtil;
import com.example.wk.util.StringUtil;
import com.example.wkevolve.act.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChengzhangF12 extends ChengzhangNewBaseFragment implements  View.OnClickListener {
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView needs context to load the font asset, so context must be set before
		// onCreateView runs.
		context = getActivity();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.cznp12, null);
		initView(view);
		reqForCzRecord();
		return view;
	}
	
	private void initView(View view){
		mTiShiYu = (ImageView) view.findViewById(R.id.tishiyu);
		content = (TextView) view.findViewById(R.id.content);
		Typeface fontFace = Typeface.createFromAsset(context.getAssets(),
				"fonts/czttf.TTF");
		content.setTypeface(fontFace);
		title = (TextView) view.findViewById(R.id.title);
		// page is zero-based: page 0 displays period 1, the same number sent as term_number.
		title.setText("第"+(page+1)+"期");
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onClick(View v) {
	}
	
	/**
	 * 得到成长档案  
	 */
	private void reqForCzRecord(){
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			// The "root" role picks the id sources: role 2 uses the stored "Id" as student, and
			// roles 1 and 2 use the stored "schoolId". Any other value sends only the term fields.
			switch (ConfigApp.getConfig().getInt("root", -1)) {
				case 0:
					data.put("cls_id", MainLogic.getIns().getChooseTerm().cls_id);
					data.put("sch_id", MainLogic.getIns().getCurSchool().getId());
					data.put("student", MainLogic.getIns().getGrowthCurStudent().getId());
					break;
				case 1:
					data.put("sch_id", ConfigApp.getConfig().getString("schoolId", ""));
					data.put("cls_id", MainLogic.getIns().getChooseTerm().cls_id);
					data.put("student", MainLogic.getIns().getGrowthCurStudent().getId());
					break;
				case 2:
					data.put("sch_id", ConfigApp.getConfig().getString("schoolId", ""));
					data.put("cls_id", MainLogic.getIns().getChooseTerm().cls_id);
					data.put("student", ConfigApp.getConfig().getString("Id", ""));
					break;
			}

			data.put("term", MainLogic.getIns().getChooseTerm().gtm_term);
			data.put("term_number", page+1);
			param.put("biz", "com.api.v1.grow.school.show.record.find");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn=new BasicNameValuePair("params", param.toString());
        npList.add(bn);

        HttpUtil.httpExecute("https://admin.example/api",  npList, "POST", new HttpResultCallback<String>(){

			@Override
			public String onResult(String result) {
				return result;
			}

			@Override
			public void onHandlerPost(String object) {

				try {

					JSONObject		response = new JSONObject(object);
					LogUtil.e("response", response.toString());
					String returnCode = response.optString("code");  //状态码
					String returnMessage = response.optString("message");  //消息内容
					JSONObject data = response.optJSONObject("data");
					// Only code "0" is success; otherwise the server message is toasted. A null
					// data object changes nothing on screen.
					if(returnCode.equals("0")){
						if(data!=null){
							JSONArray array0 = data.optJSONArray("items");
							if(array0!=null&&array0.length()>0){
								// Only the first item is used; its gss_teacher_record becomes the
								// displayed text, even when empty.
								JSONObject obj = array0.optJSONObject(0);
								String content1 = obj.optString("gss_teacher_record");
								content.setText(obj.optString("gss_teacher_record"));
								if(ConfigApp.getConfig().getInt("root", -1) == 1){
									// For role 1 the hint shows when the record is empty or
									// exactly one space; other roles never see it.
									if(StringUtil.isStringEmpty(content1)||content1.equals(" ")){
										mTiShiYu.setVisibility(View.VISIBLE);
									}else{
										mTiShiYu.setVisibility(View.GONE);
									}
								}else{
									mTiShiYu.setVisibility(View.GONE);
								}

							}else{
								// An empty or missing items list leaves content unchanged but
								// still shows the hint for role 1.
								if(ConfigApp.getConfig().getInt("root", -1) == 1){
									mTiShiYu.setVisibility(View.VISIBLE);
								}else{
									mTiShiYu.setVisibility(View.GONE);
								}
							}
						}
					}else{
						Toast.makeText(context, returnMessage, Toast.LENGTH_LONG).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String error, Exception e) {
				if(e != null)
					e.printStackTrace();
				// Only this exact network-failure message gets the network error text; anything
				// else shows the generic error.
				if(error.equals("无法连接到网络，请检查您的网络环境！")){
					HttpUtil.showToast(context, context.getString(R.string.netwrokerror));
				}else{
					HttpUtil.showToast(context, context.getString(R.string.othererror));
				}
			}
		});
	}


	private Context context;
	private TextView content;
	private ImageView mTiShiYu;
	private TextView title;
	
	@Override
	public void goToEdit() {
		if(ConfigApp.getConfig().getInt("root", -1) == 1){
			Intent intent = new Intent(context,ChengzhangContentEditActivity.class);
			intent.putExtra("termNum", page+1);
			// The text on screen is passed as "str", so the editor starts from the record last
			// returned.
			intent.putExtra("str", content.getText().toString());
			getActivity().startActivityForResult(intent, AppApplication.REQUEST_CODE.REFRESH);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The record is fetched again only when the REFRESH request ends with SUCCESS.
		if(requestCode == AppApplication.REQUEST_CODE.REFRESH && resultCode == AppApplication.RESULT_CODE.SUCCESS){
			reqForCzRecord();
		}
	}
	@Override
	public boolean getEdit() {
		// Editing is allowed only for role 1 when the chosen term's is_now is 0.
		return MainLogic.getIns().getChooseTerm().is_now==0&&ConfigApp.getConfig().getInt("root", -1) == 1;
	}

}

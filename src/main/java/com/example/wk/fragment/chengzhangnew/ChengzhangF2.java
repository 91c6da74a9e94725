/*
 * Fetches the growth record for the chosen grade and term on each onStart and shows its text, a
 * labelled name and a circular portrait. reqForData only delegates to reqForJiYu. That method
 * builds the request from config and MainLogic, posts it, and fills the three views in the success
 * callback. Failures surface as toasts, and nothing is cached between starts.
 */
package com.example.wk.fragment.chengzhangnew;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.logic.MainLogic;
import com.example.wk.util.CircleTransform;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.HttpResultCallback;
import com.example.wk.util.HttpUtil;
import com.example.wk.util.LogUtil;
import com.example.wkevolve.act.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ChengzhangF2 extends ChengzhangNewBaseFragment implements View.OnClickListener{
	private Context context;
	private TextView content,mName;
	private ImageView mIvHead;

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
		View view = inflater.inflate(R.layout.cznp2, null);
		initView(view);
		return view;
	}

	private void initView(View view) {
		content = view.findViewById(R.id.content);
		mName = view.findViewById(R.id.name);
		mIvHead= view.findViewById(R.id.imageview);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs every time the fragment starts, so coming back to it reloads the record.
		reqForData();
	}

	@Override
	public void onClick(View v) {
	}
	private void reqForData() {
		reqForJiYu();
	}
	private void reqForJiYu() {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			// Root 0 reads the school id from MainLogic. Any other value, including the -1
			// default, uses the "schoolId" config entry.
			switch (ConfigApp.getConfig().getInt("root", -1)) {
				case 0:
					data.put("sch_id", MainLogic.getIns().getCurSchool().getId());
					break;
				default:
					data.put("sch_id", ConfigApp.getConfig().getString("schoolId", ""));
					break;
			}
			// Grade and term come from the chosen term for every root value.
			data.put("gra_id", MainLogic.getIns().getChooseTerm().grade_id);
			data.put("term",  MainLogic.getIns().getChooseTerm().gtm_term);
			param.put("biz", "com.api.v1.grow.record.find");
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
					// Only code "0" updates the views. Other codes toast the server message, and a
					// success without a data object leaves the views unchanged.
					if(returnCode.equals("0")){
						if (data!=null) {
							content.setText(data.optString("gta_content"));
							// The name is shown after a fixed label prefix, even when gta_name is
							// empty.
							mName.setText("园长："+data.optString("gta_name"));
                            String optString = data.optString("gta_photo");
                            // An empty gta_photo loads the loading drawable itself. Otherwise the
                            // URL is loaded, with that drawable as placeholder and error image.
                            // Both paths resize to 300x300 and crop to a circle through
                            // CircleTransform.
                            if (optString.isEmpty()){
								Picasso.with(context)
										.load(R.drawable.icon_loading)
										.placeholder(R.drawable.icon_loading)
										.error(R.drawable.icon_loading)
										.resize(300, 300)
										.transform(new CircleTransform())
										.into(mIvHead);

							}else {
								Picasso.with(context)
										.load(data.optString("gta_photo"))
										.placeholder(R.drawable.icon_loading)
										.error(R.drawable.icon_loading)
										.resize(300, 300)
										.transform(new CircleTransform())
										.into(mIvHead);
							}

						}
					} else{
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
}

/*
 * Detail screen for a single school notice, built on the school news detail layout with its header
 * label replaced. Nothing loads on construction: reqForNoticeDetail has to be called with a notice
 * id, and a successful response fills the title, time, school name and content views. Taps on the
 * back button and the picture area go to SchoolNoticeActivity through its static
 * sendHandlerMessage.
 */
package com.example.wk.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.activity.SchoolNoticeActivity;
import com.example.wk.util.AsyncBitmapLoader;
import com.example.wk.util.ConfigApp;
import com.example.wkevolve.act.R;
import com.brasazo.api.ApiManage;
import com.brasazo.api.IApiResponseJson;

import org.json.JSONException;
import org.json.JSONObject;

public class SchoolNoticeDetailView extends RelativeLayout implements View.OnClickListener {
	
	private ProgressDialog pd;
	private RelativeLayout top, pictureLayout;
	private TextView title, time, schoolName, content, tishi;
	private ImageButton leftBtn;
	private ImageView picture;
	private Context context;
	private AsyncBitmapLoader abl;
	
	public SchoolNoticeDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.schoolnews_detail, this);
		
		abl = new AsyncBitmapLoader();
		
		initView();
	}
	
	private void initView() {
		((TextView) findViewById(R.id.wk)).setText("最新公告");
		top = (RelativeLayout) findViewById(R.id.top);
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		
		title = (TextView) findViewById(R.id.title);
		time = (TextView) findViewById(R.id.time);
		schoolName = (TextView) findViewById(R.id.schoolName);
		pictureLayout = (RelativeLayout) findViewById(R.id.picture_layout);
		pictureLayout.setOnClickListener(this);
		picture = (ImageView) findViewById(R.id.picture);
		tishi = (TextView) findViewById(R.id.tishi);
		content = (TextView) findViewById(R.id.content);
		
		// Root values 0, 1 and 2 apply the same header and button backgrounds; any other value
		// keeps the layout's own.
		switch (ConfigApp.getConfig().getInt("root", 0)) {
		case 0 :
			top.setBackgroundResource(R.drawable.bg_top);
			leftBtn.setBackgroundResource(R.drawable.topbtn_red);
			break;
		case 1 :
			top.setBackgroundResource(R.drawable.bg_top);
			leftBtn.setBackgroundResource(R.drawable.topbtn_red);
			break;
		case 2 :
			top.setBackgroundResource(R.drawable.bg_top);
			leftBtn.setBackgroundResource(R.drawable.topbtn_red);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn :
			SchoolNoticeActivity.sendHandlerMessage(1000, null);
			break;
		case R.id.picture_layout :
			// The picture area sends message 1003 with no data; this view adds nothing to identify
			// the notice.
			SchoolNoticeActivity.sendHandlerMessage(1003, null);
			break;
		}
	}
	
	public void reqForNoticeDetail(String id){
		// The dialog is dismissed in both the success and the error callback.
		pd = ProgressDialog.show(context, "", "正在加载...");
	    
	    JSONObject param = new JSONObject();
	    JSONObject data = new JSONObject();
	    try {
	        // The id is put as given; org.json drops a key whose value is null, so a null id sends
	        // no "snc_id".
	        data.put("snc_id", id);
	        data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
	        
	        param.put("biz", "com.api.v1.school.notice.detail");
	        param.put("data", data);
	    } catch (JSONException e) {
	    	e.printStackTrace();
	    }
	    
	    ApiManage.getApiManage().postHttpJson(context, param, new IApiResponseJson() {
            
            @Override
            public void onResponse(JSONObject response) {
                String returnCode = response.optString("code");
                String returnMessage = response.optString("message");
                JSONObject data = response.optJSONObject("data");
                // Only code "0" fills the views; otherwise the server message is shown and the
                // previous texts stay.
                if (returnCode.equals("0")) {
                	title.setText(data.optString("snc_title"));
                	time.setText(data.optString("snc_create_time"));
                	schoolName.setText(data.optString("sch_name"));
                	content.setText(data.optString("snc_content"));
                }else {
                    Toast.makeText(context, returnMessage, Toast.LENGTH_LONG).show();
                }
                pd.dismiss();
            }

            @Override
            public void onErrorResponse() {
            	pd.dismiss();
            }

			@Override
			public void onfinish() {
			}
        });
	}

}

/*
 * Shows one notice's detail screen. reqDetail posts the notice id and the saved user credentials
 * to the server, and a successful reply goes to initData, which fills the text views and decides
 * whether the statistics icon appears. Navigation is not done here: back and statistics taps
 * become messages for OAForTeacherMainActivity. clear blanks the views, so a reused instance does
 * not show the previous notice while the next request loads.
 */
package com.example.wk.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.activity.OAForTeacherMainActivity;
import com.example.wk.util.ConfigApp;
import com.example.wkevolve.act.R;
import com.brasazo.api.ApiManage;
import com.brasazo.api.IApiResponseJson;

import org.json.JSONException;
import org.json.JSONObject;

public class OAForTeacherDetailView extends RelativeLayout implements View.OnClickListener
{
	private ImageButton detail_rback;
	private TextView detail_title;
	private TextView detail_time;
	private TextView detail_detail;
	private RelativeLayout detail_top;
	private TextView detail_publish;
	private Context ctx;
	private String content;
	private String time;
	private String name;
	private String dpm_name;
	private String one_id;
	private ImageView detail_tongji;
	private TextView del;
	private ProgressDialog pd;
	
	public String getOne_id()
	{
		return one_id;
	}

	public void setOne_id(String one_id)
	{
		this.one_id = one_id;
	}

	public OAForTeacherDetailView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		ctx = context;
		LayoutInflater.from(context).inflate(R.layout.oaforteacherdetail, this);
		detail_rback = (ImageButton) findViewById(R.id.detail_rback);
		detail_title = (TextView) findViewById(R.id.detail_title);
		detail_time = (TextView) findViewById(R.id.detail_day);
		detail_detail = (TextView) findViewById(R.id.detail_detail);
		detail_top = (RelativeLayout) findViewById(R.id.detail_top);
		detail_publish = (TextView) findViewById(R.id.detail_name);
		detail_tongji = (ImageView) findViewById(R.id.detail_tongji);
		detail_tongji.setOnClickListener(this);
		// The statistics icon starts hidden. initData shows it later only when the notice belongs
		// to the logged-in user.
		detail_tongji.setVisibility(View.GONE);
		del = (TextView) findViewById(R.id.del);
		detail_rback.setOnClickListener(this);
		detail_tongji.setVisibility(View.GONE);
		
		// Saved role values 1 and 2 get the same top-bar theme. Any other value, including the
		// default 0, keeps the layout's own backgrounds.
		if (ConfigApp.getConfig().getInt("root", 0) == 2)
		{
			detail_top.setBackgroundResource(R.drawable.bg_top);
			detail_rback.setBackgroundResource(R.drawable.topbtn_red);
		}
		else if (ConfigApp.getConfig().getInt("root", 0) == 1)
		{
			detail_top.setBackgroundResource(R.drawable.bg_top);
			detail_rback.setBackgroundResource(R.drawable.topbtn_red);
		}
	}
	
	/**
	 * Stores one_id before sending, so getOne_id returns the notice being loaded. The progress
	 * dialog opened here is dismissed on success, on a server error code and on a network error.
	 */
	public void reqDetail(String one_id)
	{
		this.one_id = one_id;
		pd = ProgressDialog.show(ctx, "", "正在加载...");
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		
		try
		{
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			data.put("uac_id", ConfigApp.getConfig().getString("newId", ""));
			data.put("sch_id", ConfigApp.getConfig().getString("schoolId", ""));
			// Appending an empty string turns a null id into the text "null" instead of leaving
			// the value null.
			data.put("one_id", one_id + "");
			data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
			
			param.put("biz", "com.api.v1.office.notice.detail");
			param.put("data", data);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		ApiManage.getApiManage().postHttpJson(ctx, param, new IApiResponseJson()
		{
			@Override
			public void onResponse(JSONObject response)
			{
				String returnCode = response.optString("code");
				String returnMessage = response.optString("message");
				JSONObject data = response.optJSONObject("data");
				
				// Only code 0 with a data object updates the views. Any other code shows the
				// server's message text as a long toast.
				if (returnCode.equals("0"))
				{
					if (data != null)
					{
						initData(data);
					}
				}
				else
				{
					Toast.makeText(ctx, returnMessage, Toast.LENGTH_LONG).show();
				}
				pd.dismiss();
			}
			
			@Override
			public void onfinish()
			{
			}
			
			@Override
			public void onErrorResponse()
			{
				pd.dismiss();
			}
		});
		
	}
	
	public final Handler handler = new Handler()
								 {
									 @Override
									 public void handleMessage(Message msg)
									 {
									 }
								 };
								 
	/**
	 * Blanks the four text views and hides the statistics icon and the del view, ready for the
	 * next reqDetail.
	 */
	public void clear()
	{
		detail_title.setText("");
		detail_publish.setText("");
		detail_time.setText("");
		detail_detail.setText("");
		detail_tongji.setVisibility(View.GONE);
		del.setVisibility(View.GONE);
	}
	
	private void initData(JSONObject data)
	{
		try
		{
			int usr_id;
			// getString and getInt throw JSONException on a missing key, so one absent field stops
			// the rest. Values set before that point stay on screen.
			content = data.getString("one_content");
			time = data.getString("one_modify_time");
			name = data.getString("usr_name");
			dpm_name = data.getString("dpm_name");
			usr_id = data.getInt("usr_id");
			detail_title.setText("");
			detail_detail.setText(content);
			detail_publish.setText(name + "[" + dpm_name + "]");
			// Only the first 16 characters of the modify time are shown, so the value must be at
			// least that long.
			detail_time.setText(time.substring(0, 16));
			
			// The response's numeric usr_id is turned into text and compared with the saved Id
			// string. For example, a saved "42" and a usr_id of 42 match, which shows the
			// statistics icon.
			if (ConfigApp.getConfig().getString("Id", "").equals(usr_id + ""))
			{
				detail_tongji.setVisibility(View.VISIBLE);
			}
			else
			{
				detail_tongji.setVisibility(View.GONE);
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
	}
	
	@Override
	public void onClick(View v)
	{
		// Back returns to the notice list and the statistics icon opens the statistics screen.
		// Both post to OAForTeacherMainActivity's handler with no payload.
		switch (v.getId())
		{
			case R.id.detail_rback:
				OAForTeacherMainActivity.sendHandlerMessage(OAForTeacherMainActivity.BACK_TO_LIST, null);
				break;
			case R.id.detail_tongji:
				OAForTeacherMainActivity.sendHandlerMessage(OAForTeacherMainActivity.TO_TONGJI, null);
				break;
			default:
				break;
		}
	}
}

/*
 * Shows one notice in full, either a class notice for parents or an office notice for teachers,
 * fetched by id from the server. A caller runs one of the two request methods. Each one shows a
 * progress dialog and posts a JSON request carrying the stored user id, account id and token. On
 * code "0" it fills the body, author and time fields; on any other code it shows the server
 * message as a toast. The requested id is kept in one_id so the statistics button can forward it
 * to OAHeadMainActivity's handler. The back button sends TO_BACK through the same handler, and
 * clear() blanks the fields between notices.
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

import com.example.wk.activity.OAHeadMainActivity;
import com.example.wk.util.ConfigApp;
import com.example.wkevolve.act.R;
import com.brasazo.api.ApiManage;
import com.brasazo.api.IApiResponseJson;

import org.json.JSONException;
import org.json.JSONObject;

public class OAHeadDetailView extends RelativeLayout implements View.OnClickListener {
	private Context ctx;
	private TextView detail_title, detail_time, detail_detail, detail_publish,del;
	private ImageButton detail_rback;
	private RelativeLayout detail_top;
	/**
	 * Copies of the last response's content, time, author and department, overwritten by whichever
	 * request method answered last.
	 */
	private String content, time, name,dpm_name;
	private ProgressDialog pd;
	private ImageView detail_tongji;
	/**
	 * Id of the notice last requested by either request method; onClick sends it with TO_TONGJI,
	 * so the statistics button refers to whichever notice was loaded last.
	 */
	private String one_id;
	private TextView wk;

	public OAHeadDetailView(Context context, AttributeSet attrs) {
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
		// The statistics button starts visible; clear() hides it, and setTongjiVisiable decides
		// again once a notice has loaded.
		detail_tongji.setVisibility(View.VISIBLE);
		del=(TextView) findViewById(R.id.del);
		detail_rback.setOnClickListener(this);
		wk=(TextView) findViewById(R.id.wk);
		detail_top.setBackgroundResource(R.drawable.bg_top);
		detail_rback.setBackgroundResource(R.drawable.topbtn_red);
	}
	/**
	 * Loads a class notice by its cne_id. The dialog opened here is closed in both onResponse and
	 * onErrorResponse, and onfinish does nothing. A JSONException while building the request is
	 * only printed, so the request is still posted with whatever fields were put before it.
	 */
	public void reqParentNoticeDetail(String cne_id) {
		wk.setText(R.string.jiazhangtongzhixiangqing);
		one_id=cne_id;
		pd = ProgressDialog.show(ctx, "", getResources().getString(R.string.zhengzaijiazai));
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try
		{
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			data.put("uac_id", ConfigApp.getConfig().getString("newId", ""));
			// Appending "" turns a null id into the text "null" rather than leaving the field out.
			data.put("cne_id", cne_id+"");
			data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
			param.put("biz", "com.api.v1.class.notice.detail");
			param.put("data", data);

		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		ApiManage.getApiManage().postHttpJson(ctx, param, new IApiResponseJson()
		{
			
			@Override
			public void onfinish()
			{
			
			}
			@Override
			public void onResponse(JSONObject response)
			{
				String returnCode = response.optString("code");
				String returnMessage = response.optString("message");
				JSONObject data = response.optJSONObject("data");
				// When the code is "0" but "data" is absent, no field changes, and the dialog is
				// still dismissed below.
				if (returnCode.equals("0"))
				{
					if (data != null)
					{
						content=data.optString("cne_content");
						time=data.optString("cne_modify_time");
						name=data.optString("usr_name");
						dpm_name=data.optString("dpm_name");
						data.optInt("usr_id");
						detail_title.setText("");
						detail_detail.setText(content);
						detail_publish.setText(name);
						// Keeps only the first 16 characters of the modify time.
						detail_time.setText(time.substring(0, 16));
						// Passes the author's id as a string so it can be compared with the stored
						// "Id" setting.
						setTongjiVisiable(data.optString("usr_id"));
					}
				}
				else
				{
					Toast.makeText(ctx, returnMessage, Toast.LENGTH_LONG).show();
					
				}
				pd.dismiss();
			}

			@Override
			public void onErrorResponse()
			{
				pd.dismiss();
			}
		});
	}	
	/**
	 * Loads an office notice by one_id. Unlike the class request, it also sends the stored school
	 * id, and it shows the author as name followed by the department in brackets.
	 */
	public void reqTeacherNoticeDetail(String one_id) {
		wk.setText(R.string.laoshitongzhixiangqing);
		this.one_id=one_id;
		pd = ProgressDialog.show(ctx, "", getResources().getString(R.string.zhengzaijiazai));
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try
		{
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			data.put("uac_id", ConfigApp.getConfig().getString("newId", ""));
			data.put("sch_id", ConfigApp.getConfig()
					.getString("schoolId", ""));
			data.put("one_id", one_id+"");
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
			public void onfinish()
			{
			
			}
			@Override
			public void onResponse(JSONObject response)
			{
				String returnCode = response.optString("code");
				String returnMessage = response.optString("message");
				JSONObject data = response.optJSONObject("data");
				if (returnCode.equals("0"))
				{
					if (data != null)
					{
						content=data.optString("one_content");
						time=data.optString("one_modify_time");
						name=data.optString("usr_name");
						dpm_name=data.optString("dpm_name");
						data.optInt("usr_id");
						detail_title.setText("");
						detail_detail.setText(content);
						// For example, an author "A" in department "B" is shown as "A[B]".
						detail_publish.setText(name+"["+dpm_name+"]");
						detail_time.setText(time.substring(0, 16));
						setTongjiVisiable(data.optString("usr_id"));
					}
				}
				else
				{
					Toast.makeText(ctx, returnMessage, Toast.LENGTH_LONG).show();
					
				}
				pd.dismiss();
			}

			@Override
			public void onErrorResponse()
			{
				pd.dismiss();
			}
		});
	}	
	
	/**
	 * Resets the view before another notice is shown; the del text is hidden here and nowhere else
	 * in this class.
	 */
	public void clear(){
		detail_title.setText("");
		detail_publish.setText("");
		detail_time.setText("");
		detail_detail.setText("");
		detail_tongji.setVisibility(View.GONE);
		del.setVisibility(View.GONE);
	}
	
	// The statistics button is shown to root users and to the notice's author
	private void setTongjiVisiable(String id) {
		// A missing "root" setting reads as -1, so only a stored value of exactly 0 takes the
		// first branch.
		if(ConfigApp.getConfig().getInt("root", -1)==0
				||ConfigApp.getConfig().getString("Id", "").equals(id)){
			detail_tongji.setVisibility(View.VISIBLE);
		}else {
			detail_tongji.setVisibility(View.GONE);
		}
	}
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.detail_rback:
			{
				OAHeadMainActivity.sendHandlerMessage(OAHeadMainActivity.TO_BACK, null);
				break;
			}
			case R.id.detail_tongji:
			{
				OAHeadMainActivity.sendHandlerMessage(OAHeadMainActivity.TO_TONGJI, one_id);
				break;
			}
			
		}
		
	}

}

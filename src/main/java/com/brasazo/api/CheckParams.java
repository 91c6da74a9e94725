/*
 * Collects the fields of one request and turns them into an xUtils POST to ApiManage.HOST. Callers
 * add string or JSON-array values with addData, and getParams then builds headers plus a "params"
 * form field holding {"biz":…,"data":{…}}. toShowUrl reads the params built by getParams, so it
 * works only after getParams has run.
 */
package com.brasazo.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.example.wk.application.AppApplication;
import com.example.wk.util.ConfigApp;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class CheckParams {
	 private RequestParams requestParams;
	 /**
	  * String and array values are kept apart. Arrays are written into data after strings, so if
	  * one key is in both maps, the array wins.
	  */
	 private HashMap<String,String> dataMap=new HashMap<String,String>();
	 private HashMap<String,JSONArray> dataMapJsonar=new HashMap<String,JSONArray>();
	 /**
	  * Fixed at construction from the value of ApiManage.HOST at that moment.
	  */
	 private String url=ApiManage.HOST;
	 Context context;
	 private String biz;
	 public CheckParams(Context cont,String biz){
		 this.biz=biz;
		 this.context=cont;
	 }

	 
	 /**
	  * Each call adds uac_id and usr_token to dataMap and builds a new RequestParams. Calling it
	  * again therefore gives an equal request, not an extra copy of the fields.
	  */
	 public RequestParams getParams(){
		 addData("uac_id", ConfigApp.getConfig().getString("newId", ""));
		 addData("usr_token", ConfigApp.getConfig().getString("userToken", ""));
			 requestParams=new RequestParams(url);
			 requestParams.addHeader("usr_id", ConfigApp.getConfig().getString("Id", ""));
		     requestParams.addHeader("usr_token", ConfigApp.getConfig().getString("userToken", ""));
		     requestParams.addHeader("mk_platform","Android");
		     requestParams.addHeader("uac_id", ConfigApp.getConfig().getString("newId", ""));

			 try {
			     PackageManager packageManager=AppApplication.getIns().getPackageManager();
			     PackageInfo info= packageManager.getPackageInfo("com.example.wkevolve.act", 0);
			     String version=info.versionName;
				 requestParams.addHeader("mk_version",version);
			 } catch (PackageManager.NameNotFoundException e1) {
				 e1.printStackTrace();
			 }
			 JSONObject jsonparams;
			try {
				jsonparams = new JSONObject();
				 JSONObject data=new JSONObject();
				 Iterator<Map.Entry<String, String>> iter = dataMap
							.entrySet().iterator();
					while (iter.hasNext()) {
						Map.Entry<String, String> entry = iter
								.next();
						 String key = entry.getKey();
						 String val = entry.getValue();
						 data.put(key, val);
					     
					}
					Iterator<Map.Entry<String, JSONArray>> iterj = dataMapJsonar
							.entrySet().iterator();
					while (iterj.hasNext()) {
						Map.Entry<String, JSONArray> entry = iterj
								.next();
						 String key = entry.getKey();
						 JSONArray val = entry.getValue();
						 data.put(key, val);
					     
					}
				 // The biz string set in the constructor is sent next to the collected data.
				 jsonparams.put("biz", biz);
				 jsonparams.put("data", data);
				 requestParams.setCharset("utf-8");
				 requestParams.addBodyParameter("params", jsonparams.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			 return requestParams;
	}
	
	public void addData(String key,String value){
		dataMap.put(key, value);
	}
	public void addData(String key,JSONArray value){
		dataMapJsonar.put(key, value);
	}
	 
	 /**
	  * Serves as ApiManage's duplicate key and log line. requestParams is null until getParams has
	  * run.
	  */
	 public String toShowUrl(){
		 return url+"?params="+requestParams.toJSONString();
	 }


	
}

/*
 * Sends POST requests to the single HOST endpoint through xUtils and relays each outcome to a
 * caller callback. postHttp takes a CheckParams, which builds a body of a biz code plus data; it
 * unwraps the server's code/message/data reply. The two postHttpJson overloads take a ready
 * JSONObject, stamp it with session fields in getPrams, and pass the whole parsed reply on. All
 * three share mapkeys: a request whose serialized form is still in flight is dropped and null is
 * returned, and onFinished removes the key so the same request can be sent again.
 */
package com.brasazo.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;

import com.c.util.ToastUtil;
import com.example.wk.application.AppApplication;
import com.example.wk.util.ConfigApp;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ApiManage {

	/**
	 * Holds the serialized form of every request still in flight. A key is put before sending and
	 * removed in onFinished, so two identical requests can never run at once.
	 */
	HashMap<String,String> mapkeys=new HashMap<String, String>();//所有请求处理，重复直接跳过
	/**
	 * Operation codes that go into the "biz" field built by CheckParams. VERSION_FIND and
	 * UPDATEVERSION hold the same string, so either name selects the same operation.
	 */
	public static class BIZ {
		public final static String VERSION_FIND = "com.api.v1.version.find";//版本更新
		public final static String GET_CLASS = "com.api.v1.class.find";//获取全部班级
		public final static String mckrecord_create="com.api.v2.mckrecord.create";
		public final static String mck_tag_find="com.api.v1.school.mckrecord.findmcktag"; //晨检标记-人员查询
		public final static String mckrecord_insertmck="com.api.v1.school.mckrecord.insertmck";//晨检统计-标记
		public final static String mckrecord_user_date_find="com.api.v2.mckrecord.user.date.find";//晨检统计
		public final static String mckrecord_findmckstatistics="com.api.v2.mckrecord.mck.statistics";//晨检统计-首页
		public final static String mckrecord_class_find="com.api.v2.mckrecord.class.find";//晨检统计-班级晨检统计
		public final static String stat_find_home = "com.api.v1.punchrecord.stat.find.home";//考勤记录
		public static final String stat_find_teacher_date ="com.api.v1.punchrecord.stat.find.teacher.date";//老师考勤统计
		public final static String stat_find_class="com.api.v1.punchrecord.stat.find.class";//班级考勤列表
		public final static String stat_find_user="com.api.v1.punchrecord.stat.find.user";//学生考勤记录
		public static final String stat_findall="com.api.v1.punchrecord.stat.findall";//全部考勤记录
		public static final String DETAIL_FIND="com.api.v1.mck.user.detail.find";//人员统计详情
		public static final String parentchildren_find="com.api.parentchildren.find";
		public static final String parentchildren_create="com.api.parentchildren.create";
		public static final String teache_rmonth = "com.api.v1.punchrecord.stat.find.teache.rmonth";//老师考勤统计
		public static final String GET_SCHOOL_CLASS = "com.api.v1.get.class.find";//查询班级
		public static final String CLASS_STUDENT_FIND = "com.api.v1.punch.record.class.student.find";//班级学生考勤记录查询
		public static final String LOGIN="com.api.v2.user.login";
		public final static String UPDATEVERSION = "com.api.v1.version.find";//版本更新
		public static final String bygradeid_find="com.api.parentchildren.find.bygradeid";//根据年级查询学生
		public static final String mckrecord_reportform="com.api.v2.mckrecord.date.tag";
        public static final String userdetail="com.api.v2.mckrecord.mck.user.detail";

        public static final String get_orderinformation="com.api.parentchildren.get.orderinformation";
		public static final String mckrecord_medicine_create="com.api.v2.mckrecord.medicine.create";
		public static final String user_all_find="com.api.v2.mckrecord.user.all.find";

		
	}
	
	/**
	 * Created on the first getApiManage call and then returned on every later call, so all callers
	 * share one mapkeys.
	 */
	static ApiManage apiManage;
	/**
	 * Both request paths post to this URL. CheckParams copies the value when it is constructed, so
	 * a later change affects only CheckParams objects created afterwards.
	 */
	public static String HOST = "https://admin.example/api";
	public static ApiManage getApiManage()
	{
		if(apiManage==null)
		{
			apiManage=new ApiManage();
		}
		
		return apiManage;
	}
	
	//普通通用调用
	 public Callback.Cancelable postHttp(final Context context,CheckParams checkParams,final IApiResponse iApiResponse) {
		 // Returns null without calling any callback when an identical request is still pending.
		 // Otherwise it calls onStart, then exactly one of onSuccess or onFaild, then onFinish.
		 Callback.Cancelable postcancelable =null;
		 // getParams must run before toShowUrl, because toShowUrl reads the RequestParams that
		 // getParams builds.
		 RequestParams requestParams=checkParams.getParams();
		 // Allows 60 s to connect, against the 5000 ms set in getPrams for the JSON path.
		 requestParams.setConnectTimeout(60000);
        String url=checkParams.toShowUrl();
        // The key is the URL plus the serialized params. Two taps that send the same biz and data
        // therefore produce equal keys, and the second tap returns null until the first one
        // finishes.
        if(mapkeys.get(url)!=null){
        	return postcancelable;
        }
         mapkeys.put(url, url);
         LogUtil.e(url);
         // Called only for requests that are actually sent, after the duplicate check.
         iApiResponse.onStart();
        postcancelable = x.http().post( requestParams,
                new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                    	 LogUtil.e("onSuccess:"+ result);
                         try {
                        	 JSONObject jsonObject=new JSONObject(result);
                        	 // optInt yields 0 when "code" is absent, so a reply without a code is
                        	 // treated as success.
                        	 int code=jsonObject.optInt("code");
                        	 String message=jsonObject.optString("message");
                        	 if(code==0){
                        		 JSONObject data = jsonObject.optJSONObject("data");
                        		 // The caller receives the "data" object re-serialized as a
                        		 // string, not the whole reply.
                        		 iApiResponse.onSuccess(code, data.toString());
                        	 }else{
                        		 // For a non-zero code, the server's message is shown as a toast
                        		 // and passed to onFaild together with the server's own code.
                        		 ToastUtil.showToast(context, message);
                        		 iApiResponse.onFaild(code, message);
                        	 }
						} catch (JSONException e) {
							e.printStackTrace();
							// A body that is not valid JSON is reported as code 1, the same code
							// used for network errors and cancellation. Only the message text
							// tells these cases apart.
							iApiResponse.onFaild(1, "onError");
						}
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                    	ToastUtil.showToast(context, "网络错误");
                    	iApiResponse.onFaild(1, "onError");
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {
                    	iApiResponse.onFaild(1,"onCancelled");
                    }

                    @Override
                    public void onFinished() {
                    	// xUtils calls onFinished after success, error or cancellation alike.
                    	// onFinish runs before the key is removed, so an identical request sent
                    	// from inside onFinish is still dropped as a duplicate.
                    	iApiResponse.onFinish();
                    	mapkeys.remove(url);
                    }
                });
         return postcancelable;
    }

	 
	 
	/**
	 * Unlike postHttp, this path calls no start callback and does not inspect the server's code.
	 * If getPrams throws, the error is only printed, null is returned, and neither onErrorResponse
	 * nor onfinish is called.
	 */
	public Callback.Cancelable postHttpJson(final Context context,JSONObject json,final IApiResponseJson iApiResponse) {
		Callback.Cancelable postcancelable =null;
			RequestParams requestParams;
			try {
				// getPrams writes the session fields into the caller's own json object.
				requestParams = getPrams(json);
				// The key is the full serialized request. With the same json and the same session
				// values it is equal, so a repeat is skipped while the first request is pending.
				String url=requestParams.toJSONString();
				if(mapkeys.get(url)!=null){return postcancelable;}
				mapkeys.put(url, url);
				LogUtil.e(url);
				postcancelable = x.http().post( requestParams,
						new Callback.CommonCallback<String>() {
							@Override
							public void onSuccess(String result) {
								LogUtil.e("onSuccess:"+ result);
								try {
									JSONObject jsonObject=new JSONObject(result);
									// The whole reply, including any non-zero code, goes to the
									// caller. No toast is shown for server-side errors.
									iApiResponse.onResponse(jsonObject);
								} catch (JSONException e1) {
									e1.printStackTrace();
									iApiResponse.onErrorResponse();
								}
							}

							@Override
							public void onError(Throwable ex, boolean isOnCallback) {
								ToastUtil.showToast(context, "网络错误");
								iApiResponse.onErrorResponse();
							}

							// A cancelled request gets no separate callback; the caller only hears
							// of it through onfinish.
							@Override
							public void onCancelled(Callback.CancelledException cex) {

							}

							@Override
							public void onFinished() {
								// The key is freed before onfinish here, so a caller may resend
								// the same request from inside onfinish.
								mapkeys.remove(url);
								iApiResponse.onfinish();
							}
						});
			} catch (PackageManager.NameNotFoundException e1) {
				e1.printStackTrace();
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			return postcancelable;

	}

	/**
	 * Shared builder for both postHttpJson overloads. It throws instead of catching, so their
	 * catch blocks decide what happens on failure.
	 */
	private RequestParams getPrams(JSONObject json)
			throws JSONException, PackageManager.NameNotFoundException {
		RequestParams requestParams;
		requestParams=new RequestParams(HOST);
		requestParams.setCharset("utf-8");
		requestParams.setConnectTimeout(5000);
		

		// put replaces any uac_id or usr_token the caller already set in json. Missing config
		// values become empty strings.
		json.put("uac_id", ConfigApp.getConfig().getString("newId", ""));
		json.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
		
		// The usr_id header comes from the "Id" setting, while uac_id in both the header and the
		// body comes from "newId".
		requestParams.addHeader("usr_id", ConfigApp.getConfig().getString("Id", ""));
	    requestParams.addHeader("usr_token", ConfigApp.getConfig().getString("userToken", ""));
	    requestParams.addHeader("mk_platform","Android");
	    requestParams.addHeader("uac_id", ConfigApp.getConfig().getString("newId", ""));
	    PackageManager packageManager=AppApplication.getIns().getPackageManager();
	    // The version is read from this fixed package name. If that package is not found,
	    // NameNotFoundException reaches the caller's catch block and the request is not sent.
	    PackageInfo info= packageManager.getPackageInfo("com.example.wkevolve.act", 0);
	    String version=info.versionName;
		requestParams.addHeader("mk_version",version);
		// The whole JSON travels as one form field named "params", the same field name CheckParams
		// uses.
		requestParams.addBodyParameter("params", json.toString());
		return requestParams;
	}
	 
	 
	 
	/**
	 * Same flow as the Context overload. The toast is guarded because a detached fragment returns
	 * null from getActivity.
	 */
	public Callback.Cancelable postHttpJson(final Fragment fragment,JSONObject json,final IApiResponseJson iApiResponse) {
		Callback.Cancelable postcancelable =null;
			RequestParams requestParams;
			try {
				requestParams = getPrams(json);
				String url=requestParams.toJSONString();
		        if(mapkeys.get(url)!=null){
		        	return postcancelable;
		        }
		         mapkeys.put(url, url);
		         LogUtil.e(url);
		        postcancelable = x.http().post( requestParams,
		                new Callback.CommonCallback<String>() {
		                    @Override
		                    public void onSuccess(String result) {
		                    	 LogUtil.e("onSuccess:"+ result);
		                         try {
		                        	 JSONObject jsonObject=new JSONObject(result);
									iApiResponse.onResponse(jsonObject);
								} catch (JSONException e1) {
									e1.printStackTrace();
									iApiResponse.onErrorResponse();
								}
		                    }

		                    @Override
		                    public void onError(Throwable ex, boolean isOnCallback) {
		                    	// Without this check, an error that arrives after the fragment is
		                    	// removed would pass a null context to the toast. The error
		                    	// callback still runs either way.
		                    	if(fragment.isAdded())
								ToastUtil.showToast(fragment.getActivity(), "网络错误");
		                    	iApiResponse.onErrorResponse();
		                    }

		                    @Override
		                    public void onCancelled(Callback.CancelledException cex) {
		                    	
		                    }

		                    @Override
		                    public void onFinished() {
		                    	mapkeys.remove(url);
		                    	iApiResponse.onfinish();
		                    }
		                });
			} catch (PackageManager.NameNotFoundException e1) {
				e1.printStackTrace();
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		return postcancelable;
	}
}

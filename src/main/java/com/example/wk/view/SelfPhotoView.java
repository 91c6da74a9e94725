/*
 * Shows one user's photo albums in a pull-to-refresh list and lets the hosting activity open,
 * upload to, create or delete them. Loading posts a JSON request whose body names an API action
 * under "biz" and carries an account and token under "data", then turns the returned items into
 * AlbumBean objects stored in the shared MainLogic album list. The row click handlers index that
 * same shared list, so the list, the adapter and the page counter must stay in step. Navigation is
 * never done here: every user action becomes a message sent through
 * SelfPhotoActivity.sendHandlerMessage.
 */
package com.example.wk.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.activeandroid.query.Delete;
import com.example.wk.activity.SelfPhotoActivity;
import com.example.wk.adapter.SelfClassPhotoAdapterNew;
import com.example.wk.bean.AlbumBean;
import com.example.wk.bean.ImageEntity;
import com.example.wk.bean.PingItem;
import com.example.wk.bean.RedPointBean;
import com.example.wk.bean.ZanItem;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.HttpResultCallback;
import com.example.wk.util.HttpUtil;
import com.example.wk.util.LogUtil;
import com.example.wk.util.StringUtil;
import com.example.wkevolve.act.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brasazo.api.ApiManage;
import com.brasazo.api.IApiResponseJson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelfPhotoView extends RelativeLayout implements View.OnClickListener{
	private PullToRefreshListView refreshView;
	private ListView listView;
	private ImageButton leftBtn;
	private ImageView hintImg;
	private TextView rightBtn;
	private RelativeLayout top;
	private RelativeLayout zhebi;
	private LinearLayout menuLayout;
	private SelfClassPhotoAdapterNew adapter;
	private ProgressDialog pd;
	private Context context;
	/**
	 * While true, taps on albums are ignored; every successful load or delete sets it back to
	 * false.
	 */
	private boolean isEdit = false;//是否处于编辑状态
	/**
	 * Set by showRightBtn. It decides whose albums are requested and whether albums without photos
	 * are kept, so showRightBtn must run before the first requestForPhotoList.
	 */
	private boolean isSelf = false;
	/**  当前用户  */
	String muserId;
	/**
	 * A 1-based page number. It is reset to 1 by pull-down and after a delete, and it is public so
	 * the owner can change it before loading the next page.
	 */
	public int page = 1;
	private int limit = 10;
	/**
	 * The album count reported by the server. Together with page and limit it tells whether more
	 * pages exist.
	 */
	private int total;
	/**  当前记录点击相册  */
	AlbumBean albumBeanSelect;
	int poSe;
	public SelfPhotoView(Context context,AttributeSet attrs) {
		super(context,attrs);
		this.context = context;
		// The layout is inflated into this view before initView, because initView looks up its
		// children with findViewById.
		LayoutInflater.from(context).inflate(R.layout.classphoto_list2, this);
		initView();
	}
	private void initView() {
		refreshView = (PullToRefreshListView) findViewById(R.id.listView);
		listView = refreshView.getRefreshableView();
		//添加更多监听
		refreshView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// When the last row shows, more is requested only if the pages so far can't cover
				// total. For example, with page 2 and limit 10, a total of 20 stops here (20 >=
				// 20), while a total of 25 asks the activity for more.
				if(page*limit >= total){
					refreshView.onRefreshComplete();
				}else{
					SelfPhotoActivity.sendHandlerMessage(SelfPhotoActivity.BOTTOM_REFRESH, null);
				}
			}
		});
		//向下拉
		refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down restarts at page 1 and reuses muserId, the user remembered by the last
				// requestForPhotoList call.
				page = 1;
				//列表数据
				requestForPhotoList(false,muserId);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
		
		hintImg = (ImageView) findViewById(R.id.hintImg);
		top = (RelativeLayout) findViewById(R.id.top);
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		rightBtn = (TextView) findViewById(R.id.rightBtn);
		rightBtn.setOnClickListener(this);
		
		zhebi = (RelativeLayout) findViewById(R.id.zhebi);
		zhebi.setOnClickListener(this);
		menuLayout = (LinearLayout) findViewById(R.id.menuLayout);
		
		// The "root" setting picks the header styling. The listed values apply the same
		// backgrounds, and any other value keeps the layout's defaults.
		switch (ConfigApp.getConfig().getInt("root", 0)) {
			case 0:
				top.setBackgroundResource(R.drawable.bg_top);
				leftBtn.setBackgroundResource(R.drawable.topbtn_red);
				rightBtn.setBackgroundResource(R.drawable.topbtn_red);
				break;
			case 1:
				top.setBackgroundResource(R.drawable.bg_top);
				leftBtn.setBackgroundResource(R.drawable.topbtn_red);
				rightBtn.setBackgroundResource(R.drawable.topbtn_red);
				break;
			case 2:
				top.setBackgroundResource(R.drawable.bg_top);
				leftBtn.setBackgroundResource(R.drawable.topbtn_red);
				rightBtn.setBackgroundResource(R.drawable.topbtn_red);
				break;
		}
		adapter = new SelfClassPhotoAdapterNew(context, 1);
		
		adapter.setCallBack(new SelfClassPhotoAdapterNew.CallBack() {
			@Override
			public void onClick(int autoid, int level) {
			}
			
			@Override
			public void onItemClick(int arg2) {
				// arg2 minus one is used as the index into the shared album list, treating row 0
				// as the refreshable list's header. With root 1, a cover that is still empty and
				// is_graduate not 0, the upload page opens; otherwise the album is browsed.
				if (!isEdit) {
					//跳转到相片页面
					if (ConfigApp.getConfig().getInt("root", 0) == 1&&
						StringUtil.isStringEmpty(MainLogic.getIns().getPhotoAlbumList().get(arg2-1).getPhotos()[0])&&
						ConfigApp.getConfig().getInt("is_graduate", 1)!=0) {
							//上传
							SelfPhotoActivity.sendHandlerMessage(SelfPhotoActivity.TO_NEW_ALBUM,MainLogic.getIns().getPhotoAlbumList().get(arg2-1));
					}else{
						//浏览
						SelfPhotoActivity.sendHandlerMessage(SelfPhotoActivity.TO_ALBUM,MainLogic.getIns().getPhotoAlbumList().get(arg2-1));
					}
					//相册查看
					new Delete().from(RedPointBean.class).where("modelCode = ? and uacId = ? and modelId = ?", 1004,ConfigApp.getConfig().getString("newId", ""),MainLogic.getIns().getPhotoAlbumList().get(arg2-1).getId()).execute();
					// The Delete above removes this album's locally stored red-point records for
					// the current account, and the refresh redraws the rows so the badge
					// disappears.
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onPing(PingItem pingItem, int po, String cpc_id,String cpc_recv_user_id,String cpc_recv_acc_id,String cpc_recv_user_name) {
				
			}
		});
		listView.setAdapter(adapter);
	}
	
	/**
	 * Sets isSelf and shows the create button only for the user's own albums. It also installs a
	 * ListView item listener that sends the same navigation messages as the adapter callback,
	 * again indexing the shared list at position minus one.
	 */
	public void showRightBtn(final boolean flag){
		//是否显示右边按钮
		isSelf = flag;
		if (flag) {
			rightBtn.setVisibility(View.VISIBLE);
		}else{
			rightBtn.setVisibility(View.GONE);
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (!isEdit) {
					if (flag) {
					// For the user's own albums, an empty first cover sends them to the upload
					// page instead of the browse page. Other users' albums are always browsed.
					if (StringUtil.isStringEmpty(MainLogic.getIns().getPhotoAlbumList().get(arg2-1).getPhotos()[0])) {//相册无封面
						//上传相册
						SelfPhotoActivity.sendHandlerMessage(SelfPhotoActivity.TO_NEW_ALBUM,MainLogic.getIns().getPhotoAlbumList().get(arg2-1));
					}else{
						//浏览相册
						SelfPhotoActivity.sendHandlerMessage(SelfPhotoActivity.TO_ALBUM,MainLogic.getIns().getPhotoAlbumList().get(arg2-1));
					}
					}else{
						 //浏览相册
						SelfPhotoActivity.sendHandlerMessage(SelfPhotoActivity.TO_ALBUM,MainLogic.getIns().getPhotoAlbumList().get(arg2-1));
					}
				}
			}
		});
		
	}
	@Override
	public void onClick(View v) {
		// Each button only forwards a message to the activity. The one exception is the zhebi
		// overlay, whose tap hides both menuLayout and itself.
		switch (v.getId()) {
			case R.id.leftBtn:
				SelfPhotoActivity.sendHandlerMessage(SelfPhotoActivity.TO_BACK, null);
				break;
			case R.id.rightBtn:
				SelfPhotoActivity.sendHandlerMessage(SelfPhotoActivity.TO_CREATE, null);
				break;
			case R.id.zhebi:
				menuLayout.setVisibility(View.GONE);
				zhebi.setVisibility(View.GONE);
				break;
		}
	}
	/**  删除相册  */
	public void requestForDeleteAlbum(String albumId){
		// The ids and token are read from ConfigApp. A JSONException only prints its trace, and
		// the post is still sent.
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			data.put("uac_id", ConfigApp.getConfig().getString("newId", ""));
			data.put("uam_id",albumId);
			data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
			param.put("biz", "com.api.v1.user.album.remove");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiManage.getApiManage().postHttpJson(context, param, new IApiResponseJson() {
			@Override
			public void onfinish() {
			}
			@Override
			public void onResponse(JSONObject response) {
				String returnCode = response.optString("code");
				String returnMessage = response.optString("message");
				response.optJSONObject("data");
				// A code of "0" means success. The list is then reloaded from page 1 using the
				// logged-in user's own Id, not muserId.
				if(returnCode.equals("0")){
					Toast.makeText(context, "删除成功", Toast.LENGTH_LONG).show();
					isEdit = false;
					//列表数据
					page = 1;
					requestForPhotoList(false,ConfigApp.getConfig().getString("Id", ""));
				}else{
					Toast.makeText(context, returnMessage, Toast.LENGTH_LONG).show();
				}
			}
			@Override
			public void onErrorResponse() {
			}
		});
	}
	
	/**
	 * Stores userId in muserId so pull-down refresh reloads the same user. A progress dialog is
	 * created only when showPd is true, and both callbacks dismiss it under the same flag.
	 */
	public void requestForPhotoList(final boolean showPd,String userId){
		muserId = userId;
		if(showPd){
			pd =ProgressDialog.show(context, "", "正在加载...");
		}
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			// For the user's own albums, usr_id is the logged-in Id; otherwise it is muserId. Note
			// that "isSelf" is sent inverted: 0 for the own user and 1 for someone else.
			if (isSelf) {
				data.put("my_usr_id", ConfigApp.getConfig().getString("Id", ""));
				data.put("usr_id",  ConfigApp.getConfig().getString("Id", ""));
			} else {
				data.put("my_usr_id", ConfigApp.getConfig().getString("Id", ""));
				data.put("usr_id", muserId);
			}
			data.put("uac_id", ConfigApp.getConfig().getString("newId", ""));
			data.put("page", page);
			data.put("limit", limit);
			data.put("isSelf", isSelf?0:1);
			data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
			param.put("biz", "com.api.v1.user.album.new.find");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiManage.getApiManage().postHttpJson(context, param, new IApiResponseJson() {
			private AlbumBean ab;
			@Override
			public void onfinish() {
			}
			@Override
			public void onResponse(JSONObject response) {
				// The refresh spinner is stopped before the code is checked, so it ends on failure
				// codes too.
				refreshView.onRefreshComplete();
				String returnCode = response.optString("code");
				String returnMessage = response.optString("message");
				JSONObject data = response.optJSONObject("data");
				if(returnCode.equals("0")){
					if(data!=null){
						total = data.optInt("total");
					}
					List<AlbumBean> list = new ArrayList<AlbumBean>();
					if(data!=null){
						JSONArray array= data.optJSONArray("items");
						if(array!=null){
							for (int i = 0; i < array.length(); i++) {
							      ab = new AlbumBean();
								  JSONObject object = array.optJSONObject(i);
								  String year = object.optString("gra_year");
								  String id = object.optString("uam_id");
								  String albumName = object.optString("uam_name");
								  // Both timestamps have their dashes replaced by dots and are
								  // then cut to their first ten characters, so each value must be
								  // at least ten characters long.
								  String create_time= object.optString("uam_modify_time").replace("-", ".");
								  create_time= create_time.substring(0, 10);
								  String create_timeT = object.optString("uam_create_time").replace("-", ".");
								  create_timeT= create_timeT.substring(0, 10);
								  String uper = object.optString("usr_name");
								  boolean visible = object.optInt("uam_share")==0;
								  String sum = object.optString("sum");
								  String seeCount = object.optString("uam_visit_count");
								  String uam_id = object.optString("uam_id");
								  String userLike = object.optString("userLike");
								  String likeCount=object.optString("likeCount");
								  String cam_modify_time = object.optString("last_time");
								  String usr_avatar = object.optString("usr_avatar");
								  JSONArray photos = object.optJSONArray("pho_items");
								  JSONArray uat_items = object.optJSONArray("uat_items");
								  JSONArray upl_items = object.optJSONArray("upl_items");
								  
								 // Like entries from upl_items are copied into ZanItem objects,
								 // using the cpl setters.
								 ArrayList<ZanItem> zanarrayList=new ArrayList<ZanItem>();
								  for(int f = 0; f < upl_items.length(); f++){
									  JSONObject jsonObject=upl_items.optJSONObject(f);
									  ZanItem zanItem=new ZanItem();
									  zanItem.setCpl_user_id(jsonObject.optString("upl_user_id"));
									  zanItem.setCpl_user_name(jsonObject.optString("upl_user_name"));
									  zanarrayList.add(zanItem);
								  }
								  ab.setZanarrayList(zanarrayList);
								  
								  // Comment entries from uat_items are copied into PingItem
								  // objects, field by field.
								  ArrayList<PingItem> arrayList=new ArrayList<PingItem>();
								  for(int f = 0; f < uat_items.length(); f++){
									  JSONObject jsonObject=uat_items.optJSONObject(f);
									  PingItem pingItem=new PingItem();
									  pingItem.setCpc_content(jsonObject.optString("uat_content"));
									  pingItem.setCpc_recv_acc_id(jsonObject.optString("uat_recv_acc_id"));
									  pingItem.setCpc_recv_user_id(jsonObject.optString("uat_recv_user_id"));
									  pingItem.setCpc_recv_user_name(jsonObject.optString("uat_recv_user_name"));
									  pingItem.setCpc_send_acc_id(jsonObject.optString("uat_send_acc_id"));
									  pingItem.setCpc_send_user_id(jsonObject.optString("uat_send_user_id"));
									  pingItem.setCpc_send_user_name(jsonObject.optString("uat_send_user_name"));
									  arrayList.add(pingItem);
								  }
								  ab.setPingItems(arrayList);
								  
								
								  // An album with no photos is dropped when viewing another user,
								  // although its likes and comments were already parsed. For the
								  // own user it is kept, so its empty cover can lead to the upload
								  // page.
								  if (photos==null||photos.length()==0) {
									  if (!isSelf) {
										  continue;
									}
								}
					
								  ab.setTop(year);
								  ab.setId(id);
								  ab.setName(albumName);
								  ab.setTime(create_time);
								  ab.setCreateTime(create_timeT);
								  ab.setUper(uper);
								  ab.setShare(visible);
								  ab.setSum(sum);
								  ab.setSeeCount(seeCount);
								  ab.setUam_id(uam_id);
								  ab.setUserLike(userLike);
								  ab.setLikeCount(likeCount);
								  ab.setLastime(cam_modify_time);
								  ab.setUsr_avatar(usr_avatar);
								  //年份与上一个相册不同时显示
								  if (page == 1 && i == 0) {
								  }else{
									  // The year header shows only when the year differs from the
									  // album before. The first album of a later page is compared
									  // with the last stored album, and the others with the
									  // previous album in this batch. For example, years A, A, B
									  // on page 1 give default, false, true. The first item of
									  // page 1 keeps the AlbumBean default.
									  if (i==0&&MainLogic.getIns().getPhotoAlbumList().size()>0) {
										  ab.setShow(!MainLogic.getIns().getPhotoAlbumList().get(MainLogic.getIns().getPhotoAlbumList().size()-1).getTop().equals(ab.getTop()));
									  }else if(list.size()>0){
										  ab.setShow(!list.get(list.size()-1).getTop().equals(ab.getTop()));
									  }
								  }
								  // photosList keeps the original URLs, while photos holds display
								  // URLs. An album without photos never gets its photos array set.
								  if (photos!=null&&photos.length()!=0) {
									  String[] photoArr = new String[photos.length()];
									  ArrayList<ImageEntity> plist = new ArrayList<ImageEntity>();
									  for(int j = 0;j < photos.length();j++){
										  String imgUrl = photos.optJSONObject(j).optString("upo_photo");
										  String cpo_id = photos.optJSONObject(j).optString("upo_id");
										  ImageEntity entity = new ImageEntity();
										  entity.setId(cpo_id);
										  entity.setImg(imgUrl);
										  plist.add(entity);
										  if(!StringUtil.isStringEmpty(imgUrl)){
											  //文件名最后一个字符换成 1
											  String s = imgUrl.substring(0, imgUrl.lastIndexOf("."));
											  // The last character before the extension is
											  // replaced with "1", so "abc0.jpg" becomes
											  // "abc1.jpg". An empty URL is stored unchanged.
											  String s2 = imgUrl.substring(imgUrl.lastIndexOf("."), imgUrl.length());
											  imgUrl = s.substring(0, s.length()-1)+"1"+s2;
										  }
										  photoArr[j] = imgUrl;
									  }
									  ab.setPhotosList(plist);
									  ab.setPhotos(photoArr);
								  }
								  list.add(ab);
							}
						}
					}
					//重置
					if (page == 1) {
						// Page 1 replaces the shared list; later pages append to it. The click
						// handlers index this list, so it must match the rows the adapter shows.
						MainLogic.getIns().setPhotoAlbumList(list);
					} else {
						MainLogic.getIns().getPhotoAlbumList().addAll(list);
					}
					adapter.notifyDataSetChanged();
					if (page == 1) {
						// Setting the adapter again on page 1 rebinds the list after the shared
						// list object was replaced.
						listView.setAdapter(adapter);
					}
					isEdit = false;
				}else{
					Toast.makeText(context, returnMessage, Toast.LENGTH_LONG).show();
				}
				if(showPd){
					pd.dismiss();
				}
				// The empty-state image appears only for the user's own albums when the shared
				// list is empty, checked after either outcome.
				if(MainLogic.getIns().getPhotoAlbumList().size() == 0&&isSelf){
					hintImg.setVisibility(View.VISIBLE);
				}else{
					hintImg.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onErrorResponse() {
				// On a network error, only the spinner and the dialog are cleared. The list and
				// page stay as they were.
				refreshView.onRefreshComplete();
				if(showPd){
					pd.dismiss();
				}
			}
		});
	}
	
	public void showDeleteDialog(final String albumId){
		// Confirming calls requestForDeleteAlbum with the captured album id, and cancelling does
		// nothing.
		android.app.AlertDialog dlg = new AlertDialog.Builder(context)
		.setTitle("删除相册")
		.setMessage("删除相册将失去所有图片，是否确定？")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				requestForDeleteAlbum(albumId);
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		}).create();
		dlg.show();
	}
	
	/**
	 * An empty name only shows a toast. Otherwise the share flag is sent as cam_share for root 1
	 * or uam_share for root 2, and is left out for other values.
	 */
	private void createAlbum(String albumName,boolean isShare){
		if(StringUtil.isStringEmpty(albumName)){
			Toast.makeText(context, "请输入相册主题", Toast.LENGTH_LONG).show();
		}else{
			JSONObject param = new JSONObject();
			JSONObject data = new JSONObject();
			JSONObject map = new JSONObject();
			try {
				switch (ConfigApp.getConfig().getInt("root",-1)) {
				case 1:
					data.put("cam_share", isShare);
					break;
				case 2:
					data.put("uam_share", isShare);
					break;

				}
				data.put("uam_user_id",  ConfigApp.getConfig().getString("Id", ""));
				data.put("uac_id", ConfigApp.getConfig().getString("newId", ""));
				data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
				data.put("uam_name", albumName);
				param.put("biz", "com.api.v1.user.album.create");
				param.put("data", data);
				map.put("params", param);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			List<NameValuePair> npList=new ArrayList<NameValuePair>();
			// The whole request JSON is sent as the single form field "params", through HttpUtil
			// rather than ApiManage.
			BasicNameValuePair bn = new BasicNameValuePair("params", param.toString());
			npList.add(bn);
			HttpUtil.httpExecute("https://admin.photoapp.example/api", npList, "POST", new HttpResultCallback<String>() {

				@Override
				public void onHandlerPost(String object) {
				}
				@Override
				public String onResult(String result) {
					try {
						JSONObject response=new JSONObject(result);
						LogUtil.e("response", result);
						String returnCode = response.optString("code");
						String returnMessage = response.optString("message");
						JSONObject data = response.optJSONObject("data");
						// On success the new album's id and name are sent to the activity as
						// TO_NEW_ALBUM, so the user can upload photos straight away.
						if(returnCode.equals("0")){
							String id = data.optString("uam_id");
							HttpUtil.showToast(context, "创建成功");
							AlbumBean ab = new AlbumBean();
							ab.setId(id);
							ab.setName(albumName);
							SelfPhotoActivity.sendHandlerMessage(SelfPhotoActivity.TO_NEW_ALBUM, ab);
						}else{
							HttpUtil.showToast(context, returnMessage);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					return result;
				}
				//请求出现异常时在此提示，例如网络连接异常
				@Override
				public void onError(String ex, Exception e) {
					// The network-failure message is matched by exact text; every other error
					// shows the generic error string.
					if(ex.equals("无法连接到网络，请检查您的网络环境！")){
						HttpUtil.showToast(context, getResources().getString(R.string.netwrokerror));
					}else {
						HttpUtil.showToast(context, getResources().getString(R.string.othererror));
					}
				}
			});
		}
	}
	
	/**
	 * Redraws rows from the shared list without a request, for example after the owner changes
	 * album data.
	 */
	public void ref(){
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
	}
}

/*
 * Shows a paged list of photo albums inside a custom layout, loading either a school-wide feed or
 * one class's feed from the same album endpoint. The constructor wires the views, then
 * requestForNewPhotoList loads page 1 of the school-wide feed. An empty classId selects the
 * school-wide path (page, total); a non-empty one selects requestForPhotoList (page2, total2).
 * Pull-down, end-of-list paging and the class picker all choose a path by that rule. Parsed albums
 * are stored in MainLogic.getIns().getPhotoAlbumList(), which the adapter, paging and item clicks
 * all share.
 */
package com.example.wk.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.activeandroid.query.Delete;
import com.example.wk.activity.HeadClassPhotoActivity;
import com.example.wk.adapter.HeadClassPhotoAdapterNew;
import com.example.wk.bean.AlbumBean;
import com.example.wk.bean.ImageEntity;
import com.example.wk.bean.PingItem;
import com.example.wk.bean.RedPointBean;
import com.example.wk.bean.ZanItem;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.ClassPickerUtil;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.LogUtil;
import com.example.wk.util.StringUtil;
import com.example.wkevolve.act.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brasazo.api.ApiManage;
import com.brasazo.api.IApiResponseJson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 班级相册
 */
public class HeadClassPhotoView extends RelativeLayout implements View.OnClickListener, HeadClassPhotoAdapterNew.CallBack {

    private Context context;
    public int page=1;
    /**
     * Page size sent as "limit" by both requests; the end-of-list check also uses it to decide
     * whether another page exists.
     */
    private final int limit = 50;        //自己默认分页展示条数
    /**
     * Shared by both requests: each response handler dismisses whichever dialog was stored here
     * most recently.
     */
    private ProgressDialog pd;
    AlbumBean albumBeanSelect;
    int poSe;
    private HeadClassPhotoAdapterNew adapter;
    private PullToRefreshListView refreshlistView1;
    private ListView listView1;
    private RelativeLayout top;
    private LinearLayout menuLayout;
    private RelativeLayout zhebiLayout;
    private RelativeLayout chooseLayout;
    private RelativeLayout myClassLayout;
    private ImageView hintImg;
    private ImageButton leftBtn;
    private ImageButton rightBtn2;
    private TextView rightBtn;
    /**
     * Album count reported by the school-wide feed; it is stored only from a page-1 response and
     * compared against page * limit when paging.
     */
    private int total;
    /**
     * Empty or null means the school-wide feed is active; requestForPhotoList sets it, and the
     * picker's 全园 choice clears it.
     */
    private String classId;
    private int page2 = 1;               //classId非空的页码值
    /**
     * Album count reported by the class feed, overwritten on every successful class response.
     */
    private int total2;

    public HeadClassPhotoView(Context context, AttributeSet attrs){
        super(context, attrs);
        this.context = context;
        // Inflates the layout with this view as its parent, so initView can find the children with
        // findViewById.
        LayoutInflater.from(context).inflate(R.layout.headclassphoto_list, this);  //因为是自定义View，所以不能用setContentView
        initView();
        // The first load uses the school-wide feed with page still 1, so a progress dialog is
        // shown and a fresh adapter is set.
        requestForNewPhotoList();
        Log.e("HeadClassPhotoView", "onCreate");
    }
    /**
     * 找到控件
     */
    private void initView() {
        hintImg = ((ImageView) findViewById(R.id.hintImg));
        top = ((RelativeLayout) findViewById(R.id.top));
        refreshlistView1 = ((PullToRefreshListView) findViewById(R.id.listview));
        // The inner ListView is kept so each successful first-page load can attach a new adapter
        // to it.
        listView1 = refreshlistView1.getRefreshableView();
        // Only pull-from-start is enabled, so onPullUpToRefresh never fires; loading further pages
        // relies on the last-item listener below.
        refreshlistView1.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshlistView1.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down reloads page 1 of whichever feed is active, which replaces the
                // shared album list rather than appending to it.
                if (StringUtil.isStringEmpty(classId)) {
                    page = 1;
                    requestForNewPhotoList();
                }else{
                    page2 = 1;
                    requestForPhotoList(classId);
                }
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        refreshlistView1.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (StringUtil.isStringEmpty(classId)) {
                    // Another page is requested only while the reported total exceeds the albums
                    // already covered. Example with total 120 and limit 50: at page 2, 120 > 100,
                    // so page 3 is requested; at page 3, 120 > 150 is false, so a toast says there
                    // is no more data.
                    if (total > page * limit) {
                        page++;
                        requestForNewPhotoList();
                    }else{
                        // Stops the refresh indicator, since no request will arrive to do it.
                        refreshlistView1.onRefreshComplete();
                        Toast.makeText(context, context.getText(R.string.meiyougengduoshuju), Toast.LENGTH_SHORT).show();
                    }
                }else{
                    // Same check as the school-wide branch, but using page2 and total2.
                    if (total2 > page2 * limit) {
                        page2++;
                        requestForPhotoList(classId);
                    }else{
                        refreshlistView1.onRefreshComplete();
                        Toast.makeText(context, context.getText(R.string.meiyougengduoshuju), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        top = (RelativeLayout) findViewById(R.id.top);
        leftBtn = (ImageButton) findViewById(R.id.leftBtn);
        leftBtn.setOnClickListener(this);
        rightBtn = (TextView) findViewById(R.id.rightBtn);
        rightBtn.setOnClickListener(this);
        rightBtn2 = (ImageButton) findViewById(R.id.rightBtn2);
        rightBtn2.setOnClickListener(this);
        menuLayout = (LinearLayout) findViewById(R.id.menuLayout);
        zhebiLayout = (RelativeLayout) findViewById(R.id.zhebi);
        zhebiLayout.setOnClickListener(this);
        chooseLayout = (RelativeLayout) findViewById(R.id.chooseRel);
        chooseLayout.setOnClickListener(this);
        myClassLayout = (RelativeLayout) findViewById(R.id.myClassRel);
        myClassLayout.setOnClickListener(this);
		hintImg.setVisibility(View.GONE);
		// A missing "root" setting counts as 0. Only value 1 hides the text button and shows
		// rightBtn2, which opens the menu and the zhebi overlay; values 0 and 2 keep rightBtn,
		// which opens the class picker directly.
		switch (ConfigApp.getConfig().getInt("root", 0)) {
		case 0:
			top.setBackgroundResource(R.drawable.bg_top);
			leftBtn.setBackgroundResource(R.drawable.topbtn_red);
			rightBtn.setBackgroundResource(R.drawable.topbtn_red);
			break;
		case 1:
			top.setBackgroundResource(R.drawable.bg_top);
			leftBtn.setBackgroundResource(R.drawable.topbtn_red);
			rightBtn2.setBackgroundResource(R.drawable.topbtn_red);
			rightBtn.setVisibility(View.GONE);
			rightBtn2.setVisibility(View.VISIBLE);
			break;
		case 2:
			top.setBackgroundResource(R.drawable.bg_top);
			leftBtn.setBackgroundResource(R.drawable.topbtn_red);
			rightBtn.setBackgroundResource(R.drawable.topbtn_red);
			break;
		default:
			break;
		}
    }

    /***
     * 班级切换通过classId获取班级相册
     * @param classId
     */
    public void requestForPhotoList(String classId) {
        // Storing the id here switches later pull-downs and end-of-list paging to this class feed.
        this.classId=classId;
        // Unlike the school-wide request, a dialog is shown for every class page, including
        // appended ones.
        pd = ProgressDialog.show(context, "", context.getString(R.string.zhengzaijiazai));
        JSONObject param = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            LogUtil.e("photoheadclass","classId:"+classId);
            // Parameters come from the argument and from ConfigApp, and page2 selects the page.
            // Only this request sends usr_token.
            data.put("cls_id", classId);
            data.put("usr_token", ConfigApp.getConfig().getString("userToken",""));
            data.put("usr_id", ConfigApp.getConfig().getString("Id",""));
            data.put("limit", limit);
            data.put("page", page2);
            // Both requests use the same biz name and differ in the data fields they send.
            param.put("biz", "com.api.v1.class.album.new.find");
            param.put("data", data);
        } catch (JSONException e4) {
            e4.printStackTrace();
        }
        ApiManage.getApiManage().postHttpJson(context, param, new IApiResponseJson() {

            @Override
            public void onResponse(JSONObject response) {
                // Called before the code check, so the pull indicator stops whether or not the
                // server reports success.
                refreshlistView1.onRefreshComplete();
                String returnCode = response.optString("code");
                String returnMessage = response.optString("message");
                JSONObject data = response.optJSONObject("data");
                LogUtil.e("photoheadclass","response:"+response.toString());
                // The string "0" is the only code treated as success; any other code shows the
                // server's message in a toast.
                if (returnCode.equals("0")) {
                    List<AlbumBean> albumList = new ArrayList<AlbumBean>();
                    if (data != null) {
                        // Overwritten on every successful response, so paging always uses the
                        // latest total the server reported.
                        total2 = data.optInt("total");
                        JSONArray items = data.optJSONArray("items");
                        if (items != null) {
                            for (int i = 0; i < items.length(); i++) {
                                AlbumBean ab = new AlbumBean();
                                JSONObject obj = items.optJSONObject(i);
                                ab.setTop(obj.optString("gra_year"));
                                ab.setId(obj.optString("cam_id"));
                                ab.setName(obj.optString("cam_name"));
                                // Dashes become dots, and only the first ten characters of the
                                // timestamp are kept.
                                ab.setTime(obj.optString("cam_modify_time").replace("-", ".").substring(0, 10));
                                ab.setCreateTime(obj.optString("cam_create_time").replace("-", ".").substring(0, 10));
                                ab.setUper(obj.optString("usr_name"));
                                // The share flag is true when cam_share equals 0; the raw value is
                                // also kept as a string on the next lines via setCam_share.
                                ab.setShare(obj.optInt("cam_share") == 0);
                                ab.setSum(obj.optString("sum"));
                                ab.setSeeCount(obj.optString("cam_visit_count"));
                                ab.setUserLike(obj.optString("userLike"));
                                ab.setUam_id(obj.optString("cam_id"));
                                ab.setLikeCount(obj.optString("likeCount"));
                                ab.setCam_share(obj.optString("cam_share"));
                                ab.setUsr_avatar(obj.optString("usr_avatar"));
                                JSONArray photos = obj.optJSONArray("pho_items");
                                JSONArray cpc_items = obj.optJSONArray("cpc_items");
                                JSONArray cpl_items = obj.optJSONArray("cpl_items");

                                ArrayList<ZanItem> zanarrayList=new ArrayList<ZanItem>();
                                // Like-user entries become ZanItems, in server order.
                                for(int k=0;k<cpl_items.length();k++){
                                    JSONObject jsonObject = cpl_items.optJSONObject(k);
                                    ZanItem zanItem = new ZanItem();
                                    zanItem.setCpl_user_id(jsonObject.optString("cpl_user_id"));
                                    zanItem.setCpl_user_name(jsonObject.optString("cpl_user_name"));
                                    zanarrayList.add(zanItem);
                                }
                                ab.setZanarrayList(zanarrayList);

                                ArrayList<PingItem> arrayList=new ArrayList<PingItem>();
                                // Comment entries are copied field by field into PingItems, in
                                // server order.
                                for(int k=0;k<cpc_items.length();k++){
                                    JSONObject jsonObject = cpc_items.optJSONObject(k);
                                    PingItem pingItem = new PingItem();
                                    pingItem.setCpc_id(jsonObject.optString("cpc_id"));
                                    pingItem.setCpc_content(jsonObject.optString("cpc_content"));
                                    pingItem.setCpc_recv_acc_id(jsonObject.optString("cpc_recv_acc_id"));
                                    pingItem.setCpc_recv_user_id(jsonObject.optString("cpc_recv_user_id"));
                                    pingItem.setCpc_recv_user_name(jsonObject.optString("cpc_recv_user_name"));
                                    pingItem.setCpc_send_acc_id(jsonObject.optString("cpc_send_acc_id"));
                                    pingItem.setCpc_send_user_id(jsonObject.optString("cpc_send_user_id"));
                                    pingItem.setCpc_send_user_name(jsonObject.optString("cpc_send_user_name"));
                                    arrayList.add(pingItem);
                                }
                                ab.setPingItems(arrayList);

                                if (photos!=null && photos.length() != 0) {
                                    String[] ps = new String[photos.length()];
                                    ArrayList<ImageEntity> plist=new ArrayList<ImageEntity>();
                                    for (int j = 0; j < photos.length(); j++) {
                                        String ss = photos.optJSONObject(j).optString("cpo_photo");
                                        String cpo_id = photos.optJSONObject(j).optString("cpo_id");
                                        // Rewrites the photo file name so its last character
                                        // before the extension becomes "1". Example:
                                        // "a/b/pic0.jpg" is split into "a/b/pic0" and ".jpg", then
                                        // rebuilt as "a/b/pic1.jpg". Empty names are stored
                                        // unchanged.
                                        if(!StringUtil.isStringEmpty(ss)){
                                            String s = ss.substring(0,ss.lastIndexOf("."));
                                            String s2 = ss.substring(ss.lastIndexOf("."),ss.length());
                                            ss = s.substring(0,s.length()-1)+"1"+s2;
                                        }
                                        ImageEntity entity=new ImageEntity();
                                        // The array and the ImageEntity list hold the same
                                        // rewritten paths, at matching indexes.
                                        ps[j] = ss;
                                        entity.setId(cpo_id);
                                        entity.setImg(ss);
                                        plist.add(entity);
                                    }
                                    ab.setPhotosList(plist);
                                    ab.setPhotos(ps);

                                }else{
                                   // Albums with no photos are dropped unless the "root" setting
                                   // is 1. A dropped album is never added to albumList, so it does
                                   // not affect the year-header comparisons below.
                                   if(ConfigApp.getConfig().getInt("root", 0)!=1){
                                        continue;
                                    }
                                }
                                // Decides whether the album shows a year header: it does when
                                // gra_year differs from the album before it. The very first album
                                // of page 1 keeps the bean's default.
                                if (page2 == 1 && i == 0) {// 如果是第一页第一个，就不显示section
                                    // default show
                                } else {// 需要判断是否和上页是同一年
                                    if (i == 0) {// 处理上页
                                        // The first item of a later page is compared with the last
                                        // album already stored in the shared list, so a year that
                                        // continues across pages gets no second header.
                                        if (MainLogic.getIns().getPhotoAlbumList().size() > 0) {
                                            ab.setShow(!MainLogic.getIns().getPhotoAlbumList().get(MainLogic.getIns().getPhotoAlbumList().size() - 1).getTop().equals(ab.getTop()));
                                        }
                                    } else {// 总的处理
                                        // Later items are compared with the previous kept album in
                                        // this page; if every earlier item was dropped, the bean's
                                        // default is kept.
                                        if (albumList.size() > 0) {
                                            ab.setShow(!albumList.get(albumList.size() - 1).getTop().equals(ab.getTop()));
                                        }
                                    }
                                }
                                albumList.add(ab);
                            }
                        }
                    }
                    // Page 1 replaces the shared list and later pages append to it. Either way, a
                    // new adapter is attached on the next lines.
                    if (page2 == 1) {
                        MainLogic.getIns().setPhotoAlbumList(albumList);
                    } else {
                        MainLogic.getIns().getPhotoAlbumList().addAll(albumList);
                    }
                    // The adapter receives no list from this view; the albums it shows are the
                    // ones stored in MainLogic.
                    adapter = new HeadClassPhotoAdapterNew(context,2);
                    adapter.setCallBack(HeadClassPhotoView.this);
                    listView1.setAdapter(adapter);
                } else {
                    Toast.makeText(context, returnMessage, Toast.LENGTH_LONG).show();
                }
                pd.dismiss();
            }

            @Override
            public void onErrorResponse() {
                // On a failed request only the pull indicator and the dialog are cleared; the
                // shared list and page2 are left unchanged.
                refreshlistView1.onRefreshComplete();
                pd.dismiss();
            }

            @Override
            public void onfinish() {

            }


        });
    }
    @Override
    public void onClick(View view) {
		switch (view.getId()) {
		case R.id.leftBtn:
            // Navigation goes through the activity's static handler instead of being done here.
            HeadClassPhotoActivity.sendHandlerMessage(HeadClassPhotoActivity.TO_BACK, null);
			break;
		case R.id.rightBtn:
            ClassPickerUtil.showClassPicker(context, null, null, null, new ClassPickerUtil.ClassPickerCallBack() {
                @Override
                public void callback(String str, String name) {
                    // The picker's 全园 result returns to the school-wide feed and clears classId,
                    // so paging and pull-down use page and total again. Any other value is treated
                    // as a class id and loads its page 1.
                    if(str.equals("全园")){
                        page = 1;
                        classId="";
                        requestForNewPhotoList();
                    }else{
                        page2 = 1;
                        requestForPhotoList(str);
                    }
                }
            });
			break;
		case R.id.zhebi:
			// Tapping the zhebi overlay hides the menu together with the overlay.
			menuLayout.setVisibility(View.GONE);
			zhebiLayout.setVisibility(View.GONE);
			break;
		case R.id.rightBtn2:
			// The menu and the overlay are always shown or hidden together.
			menuLayout.setVisibility(View.VISIBLE);
			zhebiLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.chooseRel:
			// Closes the menu first, then opens the same class picker that rightBtn uses, with the
			// same result handling.
			menuLayout.setVisibility(View.GONE);
			zhebiLayout.setVisibility(View.GONE);
            ClassPickerUtil.showClassPicker(context, null, null, null, new ClassPickerUtil.ClassPickerCallBack() {
                @Override
                public void callback(String str, String name) {
                    if(str.equals("全园")){
                        page = 1;
                        classId="";
                        requestForNewPhotoList();
                    }else{
                        page2 = 1;
                        requestForPhotoList(str);
                    }
                }
            });
			break;
		case R.id.myClassRel:
			menuLayout.setVisibility(View.GONE);
			zhebiLayout.setVisibility(View.GONE);
            // Closes the menu, then asks the activity to navigate by sending TO_MY_CLASS to its
            // handler.
            HeadClassPhotoActivity.sendHandlerMessage(HeadClassPhotoActivity.TO_MY_CLASS, null);
			break;
		default:
			break;
		}
    }
    public void requestForNewPhotoList() {
        // A progress dialog is shown only for page 1. Appended pages show none, yet the response
        // still dismisses the dialog stored from the last page-1 or class load.
        if(page==1){
            pd = ProgressDialog.show(context, "", context.getString(R.string.zhengzaijiazai));
        }
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			// Here a missing "root" value defaults to -1, so only an explicit 0 takes the school
			// id from MainLogic's current school; every other case uses the schoolId config value.
			switch (ConfigApp.getConfig().getInt("root", -1)) {
			case 0:
				data.put("sch_id", MainLogic.getIns().getCurSchool().getId());
				break;
			default:
				data.put("sch_id", ConfigApp.getConfig().getString("schoolId", ""));
				break;
			}
			// cls_id comes from the stored config value, not from the classId field.
			data.put("cls_id", ConfigApp.getConfig().getString("classId",""));
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			data.put("limit", limit);
			data.put("page", page);
			param.put("biz", "com.api.v1.class.album.new.find");
			param.put("data", data);
		} catch (JSONException e4) {
			e4.printStackTrace();
		}
		ApiManage.getApiManage().postHttpJson(context, param, new IApiResponseJson() {
			// Held by the callback object rather than declared inside the loop; after parsing it
			// refers to the last album built.
			private AlbumBean ab;

			@Override
			public void onResponse(JSONObject response) {
				String returnCode = response.optString("code");
				String returnMessage = response.optString("message");
				JSONObject data = response.optJSONObject("data");
                // Stops the pull indicator before the code check, as in the class request.
                refreshlistView1.onRefreshComplete();
				if (returnCode.equals("0")) {
					List<AlbumBean> albumList = new ArrayList<AlbumBean>();
					if (data != null) {
                        // The total is read only from page 1 and then kept for all later page
                        // checks in this feed.
                        if(page==1){
                            total = data.optInt("total");
                        }
						JSONArray items = data.optJSONArray("items");
						if (items != null) {
							for (int i = 0; i < items.length(); i++) {
								ab = new AlbumBean();
								JSONObject obj = items.optJSONObject(i);
								ab.setTop(obj.optString("gra_year"));
								ab.setId(obj.optString("cam_id"));
								ab.setName(obj.optString("cam_name"));
								ab.setTime(obj.optString("cam_modify_time").replace("-", ".").substring(0, 10));
								ab.setCreateTime(obj.optString("cam_create_time").replace("-", ".").substring(0, 10));
								ab.setUper(obj.optString("usr_name"));
								ab.setShare(obj.optInt("cam_share") == 0);
								ab.setSum(obj.optString("sum"));
								ab.setSeeCount(obj.optString("cam_visit_count"));
								ab.setUserLike(obj.optString("userLike"));
								ab.setUam_id(obj.optString("cam_id"));
								ab.setLikeCount(obj.optString("likeCount"));
								ab.setCam_share(obj.optString("cam_share"));
								ab.setUsr_avatar(obj.optString("usr_avatar"));
								JSONArray photos = obj.optJSONArray("pho_items");
								JSONArray cpc_items = obj.optJSONArray("cpc_items");
								JSONArray cpl_items = obj.optJSONArray("cpl_items");

								ArrayList<ZanItem> zanarrayList=new ArrayList<ZanItem>();
								for(int k=0;k<cpl_items.length();k++){
									JSONObject jsonObject = cpl_items.optJSONObject(k);
									ZanItem zanItem = new ZanItem();
									zanItem.setCpl_user_id(jsonObject.optString("cpl_user_id"));
									zanItem.setCpl_user_name(jsonObject.optString("cpl_user_name"));
									zanarrayList.add(zanItem);
								}
								ab.setZanarrayList(zanarrayList);

								ArrayList<PingItem> arrayList=new ArrayList<PingItem>();
								for(int k=0;k<cpc_items.length();k++){
									JSONObject jsonObject = cpc_items.optJSONObject(k);
									PingItem pingItem = new PingItem();
									pingItem.setCpc_id(jsonObject.optString("cpc_id"));
									pingItem.setCpc_content(jsonObject.optString("cpc_content"));
									pingItem.setCpc_recv_acc_id(jsonObject.optString("cpc_recv_acc_id"));
									pingItem.setCpc_recv_user_id(jsonObject.optString("cpc_recv_user_id"));
									pingItem.setCpc_recv_user_name(jsonObject.optString("cpc_recv_user_name"));
									pingItem.setCpc_send_acc_id(jsonObject.optString("cpc_send_acc_id"));
									pingItem.setCpc_send_user_id(jsonObject.optString("cpc_send_user_id"));
									pingItem.setCpc_send_user_name(jsonObject.optString("cpc_send_user_name"));
									arrayList.add(pingItem);
								}
								ab.setPingItems(arrayList);

								if (photos!=null && photos.length() != 0) {
									String[] ps = new String[photos.length()];
									ArrayList<ImageEntity> plist=new ArrayList<ImageEntity>();
									for (int j = 0; j < photos.length(); j++) {
										String ss = photos.optJSONObject(j).optString("cpo_photo");
										String cpo_id = photos.optJSONObject(j).optString("cpo_id");
										if(!StringUtil.isStringEmpty(ss)){
											String s = ss.substring(0,ss.lastIndexOf("."));
											String s2 = ss.substring(ss.lastIndexOf("."),ss.length());
											ss = s.substring(0,s.length()-1)+"1"+s2;
										}
										ImageEntity entity=new ImageEntity();
										ps[j] = ss;
										entity.setId(cpo_id);
										entity.setImg(ss);
										plist.add(entity);
									}
									ab.setPhotosList(plist);
									ab.setPhotos(ps);

								}else{
                                    // Same rule as the class path: albums without photos are kept
                                    // only when "root" is 1.
                                    if(ConfigApp.getConfig().getInt("root", 0)!=1){
                                        continue;
                                    }
                                }

								// Same year-header rule as the class path, keyed on page instead
								// of page2.
								if (page == 1 && i == 0) {// 如果是第一页第一个，就不显示section
                                    // default show
                                } else {// 需要判断是否和上页是同一年
                                    if (i == 0) {// 处理上页
                                        if (MainLogic.getIns().getPhotoAlbumList().size() > 0) {
                                            ab.setShow(!MainLogic.getIns().getPhotoAlbumList().get(MainLogic.getIns().getPhotoAlbumList().size() - 1).getTop().equals(ab.getTop()));
                                        }
                                    } else {// 总的处理
                                        if (albumList.size() > 0) {
                                            ab.setShow(!albumList.get(albumList.size() - 1).getTop().equals(ab.getTop()));
                                        }
                                    }
                                }
								albumList.add(ab);
							}
						}
					}
					// Only page 1 builds and attaches a new adapter. Later pages append to the
					// shared list and notify the existing adapter, which is set during the
					// constructor's first load.
					if (page == 1) {
						MainLogic.getIns().setPhotoAlbumList(albumList);
						adapter = new HeadClassPhotoAdapterNew(context,2);
                        adapter.setCallBack(HeadClassPhotoView.this);
                        listView1.setAdapter(adapter);
					} else {
						MainLogic.getIns().getPhotoAlbumList().addAll(albumList);
						adapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(context, returnMessage, Toast.LENGTH_LONG).show();
				}
				// Runs on success and on server-reported failure alike, but not when the request
				// itself fails; that case is handled in onErrorResponse.
				pd.dismiss();
			}

			@Override
			public void onErrorResponse() {
                refreshlistView1.onRefreshComplete();
				pd.dismiss();
			}

			@Override
			public void onfinish() {

			}


		});
    }
    @Override
    public void onClick(int type, int po) {
    }

    @Override
    public void onPing(PingItem pingItem, int po, String cpc_id, String cpc_recv_user_id, String cpc_recv_acc_id, String cpc_recv_user_name) {
    }

    @Override
    public void onItemClick(int arg2) {
        // The position is reduced by one before indexing, so position 1 opens the first album in
        // the shared list. The chosen album bean is passed to the activity with TO_ALBUM.
        HeadClassPhotoActivity.sendHandlerMessage(HeadClassPhotoActivity.TO_ALBUM, MainLogic.getIns().getPhotoAlbumList().get(arg2 - 1));
        // Deletes the stored red-point records for model code 3002, the config "newId" value and
        // this album's id, then refreshes the adapter so the list is redrawn without them.
        new Delete().from(RedPointBean.class).where("modelCode = ? and uacId = ? and modelId = ?",Integer.valueOf(3002),ConfigApp.getConfig().getString("newId",""),MainLogic.getIns().getPhotoAlbumList().get(arg2 - 1).getId()).execute();
        adapter.notifyDataSetChanged();
    }
}

/*
 * Loads the class's albums from the server page by page into MainLogic's album list and shows them
 * through ClassPhotoAdapterNew. Pulling down reloads page 1, which replaces the list; reaching the
 * last row asks for the next page while total says more exist, and that page is appended. Each
 * album's year header is shown only where its year differs from the album before it, across page
 * boundaries too. Taps on albums, back and create go to ClassPhotoActivity as handler messages,
 * and deleting an album asks for confirmation and then reloads from page 1.
 */
package com.example.wk.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.activeandroid.query.Delete;
import com.example.wk.activity.ClassPhotoActivity;
import com.example.wk.adapter.ClassPhotoAdapterNew;
import com.example.wk.bean.AlbumBean;
import com.example.wk.bean.ImageEntity;
import com.example.wk.bean.PingItem;
import com.example.wk.bean.RedPointBean;
import com.example.wk.bean.ZanItem;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.ConfigApp;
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
 * 班级相册: the albums of the user's class, for teachers and parents. It posts ClassPhotoActivity
 * 1000 (open an album), 1001 (back), 1003 (upload into an empty album) and 1007 (create).
 */
public class ClassPhotoView extends RelativeLayout implements View.OnClickListener, ClassPhotoAdapterNew.CallBack {
	private Context context;
	/**
	 * The 1-based page of the latest request; paging and error handling move it, and a refresh or
	 * a delete resets it to 1.
	 */
	public int page = 1;
	private final int limit = 50;
	/**
	 * The server's album count, used with page and limit to decide whether another page exists.
	 */
	private int total;
	private ProgressDialog pd;
	private ClassPhotoAdapterNew adapter;
	private PullToRefreshListView refreshView;
	private ListView listView;
	private ImageView hintImg;
	private TextView rightBtn;

	public ClassPhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.classphotonew_list, this);
		initView();
	}

	private void initView() {
		hintImg = (ImageView) findViewById(R.id.hintImg);
		refreshView = (PullToRefreshListView) findViewById(R.id.listView);
		listView = refreshView.getRefreshableView();
		// Only pull-down is enabled, and paging is driven by the last-item listener below, so the
		// pull-up callback stays empty.
		refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 1;
				requestForPhotoList(false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
		refreshView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// With total 120 and limit 50, page 1 loads page 2 since 120 > 50, and page 2
				// loads page 3 since 120 > 100. Page 3 stops there, since 120 is not above 150.
				if (total > page * limit) {
					page++;
					requestForPhotoList(false);
				} else {
					// Ends any running refresh indicator when there is nothing more to load.
					refreshView.onRefreshComplete();
				}
			}
		});
		RelativeLayout top = (RelativeLayout) findViewById(R.id.top);
		top.setBackgroundResource(R.drawable.bg_top);
		ImageButton leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setBackgroundResource(R.drawable.topbtn_red);
		leftBtn.setOnClickListener(this);
		rightBtn = (TextView) findViewById(R.id.rightBtn);
		rightBtn.setBackgroundResource(R.drawable.topbtn_red);
		rightBtn.setOnClickListener(this);
		// only a teacher of a class that has not graduated creates albums
		if (ConfigApp.getConfig().getInt("root", 0) != 1 || ConfigApp.getConfig().getInt("is_graduate", 1) == 0) {
			// A missing root counts as 0 and a missing is_graduate as 1, so the button shows only
			// when root is stored as 1 and is_graduate is anything but 0.
			rightBtn.setVisibility(View.GONE);
		}
		adapter = new ClassPhotoAdapterNew(context, 2);
		adapter.setCallBack(this);
		listView.setAdapter(adapter);
	}

	public void ref() {
		adapter.notifyDataSetChanged();
	}

	/**
	 * Page 1 replaces MainLogic's album list; later pages are appended.
	 */
	public void requestForPhotoList(final boolean showPd) {
		if (showPd) {
			// pd is created only when showPd is true, and the response handlers dismiss it only
			// under the same flag.
			pd = ProgressDialog.show(context, "", context.getString(R.string.zhengzaijiazai));
		}
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			// Settings that are missing are sent as empty strings.
			data.put("sch_id", ConfigApp.getConfig().getString("schoolId", ""));
			data.put("cls_id", ConfigApp.getConfig().getString("classId", ""));
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			data.put("limit", limit);
			data.put("page", page);
			param.put("biz", "com.api.v1.class.album.new.find");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiManage.getApiManage().postHttpJson(context, param, new IApiResponseJson() {
			@Override
			public void onResponse(JSONObject response) {
				// Runs before the code check so the pull indicator and the dialog end on a failed
				// request too.
				refreshView.onRefreshComplete();
				if (showPd) {
					pd.dismiss();
				}
				JSONObject data = response.optJSONObject("data");
				// A non-zero code shows the server's message and leaves MainLogic's album list as
				// it was.
				if (!response.optString("code").equals("0")) {
					Toast.makeText(context, response.optString("message"), Toast.LENGTH_LONG).show();
					return;
				}
				List<AlbumBean> albumList = new ArrayList<AlbumBean>();
				if (data != null) {
					total = data.optInt("total");
					JSONArray items = data.optJSONArray("items");
					for (int i = 0; items != null && i < items.length(); i++) {
						// toAlbum leaves the photo list null when pho_items is missing or empty,
						// so such albums are kept only for root 1.
						AlbumBean ab = toAlbum(items.optJSONObject(i));
						// albums without photos are listed for the teacher only, who fills them
						if (ab.getPhotosList() == null && ConfigApp.getConfig().getInt("root", 0) != 1) {
							continue;
						}
						// The first album of a later page is compared with the last album already
						// in MainLogic, and every other album with the one before it in this page.
						List<AlbumBean> before = albumList.size() > 0 ? albumList : MainLogic.getIns().getPhotoAlbumList();
						// The first album of page 1 is not set here; any other album shows its
						// header only when its gra_year differs from the previous album's. For
						// example, years A, A, B leave the second album hidden and the third
						// shown.
						if (!(page == 1 && albumList.size() == 0) && before.size() > 0) {
							ab.setShow(!before.get(before.size() - 1).getTop().equals(ab.getTop()));
						}
						albumList.add(ab);
					}
				}
				if (page == 1) {
					// Page 1 replaces the list, so a refresh drops the albums of any later pages.
					MainLogic.getIns().setPhotoAlbumList(albumList);
				} else {
					MainLogic.getIns().getPhotoAlbumList().addAll(albumList);
				}
				adapter.notifyDataSetChanged();
				// The empty-state image appears only when the whole list holds no albums.
				hintImg.setVisibility(MainLogic.getIns().getPhotoAlbumList().size() == 0 ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onErrorResponse() {
				refreshView.onRefreshComplete();
				// Undoes the increment made before a failed later page, so the next scroll to the
				// end asks for it again; page 1 stays at 1.
				if (page > 1) {
					page--;
				}
				if (showPd) {
					pd.dismiss();
				}
			}

			@Override
			public void onfinish() {
			}
		});
	}

	private AlbumBean toAlbum(JSONObject obj) {
		AlbumBean ab = new AlbumBean();
		ab.setTop(obj.optString("gra_year"));
		ab.setId(obj.optString("cam_id"));
		// cam_id serves as both the id and uam_id.
		ab.setUam_id(obj.optString("cam_id"));
		ab.setName(obj.optString("cam_name"));
		// Dashes in the time become dots, and only the first ten characters are kept.
		ab.setTime(obj.optString("cam_modify_time").replace("-", ".").substring(0, 10));
		ab.setCreateTime(obj.optString("cam_create_time").replace("-", ".").substring(0, 10));
		ab.setUper(obj.optString("usr_name"));
		// The share flag is true when cam_share is 0, and the raw value is kept as well through
		// setCam_share.
		ab.setShare(obj.optInt("cam_share") == 0);
		ab.setCam_share(obj.optString("cam_share"));
		ab.setSum(obj.optString("sum"));
		ab.setSeeCount(obj.optString("cam_visit_count"));
		ab.setUserLike(obj.optString("userLike"));
		ab.setLikeCount(obj.optString("likeCount"));
		ab.setUsr_avatar(obj.optString("usr_avatar"));
		ArrayList<ZanItem> zanList = new ArrayList<ZanItem>();
		JSONArray cpl = obj.optJSONArray("cpl_items");
		for (int k = 0; cpl != null && k < cpl.length(); k++) {
			ZanItem zanItem = new ZanItem();
			zanItem.setCpl_user_id(cpl.optJSONObject(k).optString("cpl_user_id"));
			zanItem.setCpl_user_name(cpl.optJSONObject(k).optString("cpl_user_name"));
			zanList.add(zanItem);
		}
		ab.setZanarrayList(zanList);
		ArrayList<PingItem> pingList = new ArrayList<PingItem>();
		JSONArray cpc = obj.optJSONArray("cpc_items");
		for (int k = 0; cpc != null && k < cpc.length(); k++) {
			JSONObject c = cpc.optJSONObject(k);
			PingItem pingItem = new PingItem();
			pingItem.setCpc_id(c.optString("cpc_id"));
			pingItem.setCpc_content(c.optString("cpc_content"));
			pingItem.setCpc_recv_acc_id(c.optString("cpc_recv_acc_id"));
			pingItem.setCpc_recv_user_id(c.optString("cpc_recv_user_id"));
			pingItem.setCpc_recv_user_name(c.optString("cpc_recv_user_name"));
			pingItem.setCpc_send_acc_id(c.optString("cpc_send_acc_id"));
			pingItem.setCpc_send_user_id(c.optString("cpc_send_user_id"));
			pingItem.setCpc_send_user_name(c.optString("cpc_send_user_name"));
			pingList.add(pingItem);
		}
		ab.setPingItems(pingList);
		JSONArray photos = obj.optJSONArray("pho_items");
		if (photos != null && photos.length() != 0) {
			// Holds at most nine photos. With four photos, slots 4 to 8 stay null, and any photos
			// past the ninth are dropped.
			String[] ps = new String[9];
			ArrayList<ImageEntity> plist = new ArrayList<ImageEntity>();
			for (int j = 0; j < photos.length() && j < 9; j++) {
				String url = photos.optJSONObject(j).optString("cpo_photo");
				ps[j] = url;
				// The list carries the same URLs as ps, each paired with its cpo_id.
				plist.add(new ImageEntity(url, photos.optJSONObject(j).optString("cpo_id")));
			}
			ab.setPhotos(ps);
			ab.setPhotosList(plist);
		}
		return ab;
	}

	public void showDeleteDialog(final String albumId) {
		new AlertDialog.Builder(context).setTitle("删除相册").setMessage("删除相册将失去所有图片，是否确定？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						requestForDeleteAlbum(albumId);
					}
				}).setNegativeButton("取消", null).create().show();
	}

	private void requestForDeleteAlbum(String albumId) {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("cam_id", albumId);
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			data.put("uac_id", ConfigApp.getConfig().getString("newId", ""));
			data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
			param.put("biz", "com.api.v2.class.album.remove");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiManage.getApiManage().postHttpJson(context, param, new IApiResponseJson() {
			@Override
			public void onResponse(JSONObject response) {
				// On success the list is reloaded from page 1 without a dialog; network errors are
				// ignored.
				if (response.optString("code").equals("0")) {
					Toast.makeText(context, "删除成功", Toast.LENGTH_LONG).show();
					page = 1;
					requestForPhotoList(false);
				} else {
					Toast.makeText(context, response.optString("message"), Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onErrorResponse() {
			}

			@Override
			public void onfinish() {
			}
		});
	}

	/**
	 * Nothing in this view holds the back key, so the host may always finish.
	 */
	public boolean onback() {
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			ClassPhotoActivity.sendHandlerMessage(ClassPhotoActivity.TO_BACK, null);
			break;
		case R.id.rightBtn:
			ClassPhotoActivity.sendHandlerMessage(ClassPhotoActivity.TO_CREATE, null);
			break;
		}
	}

	@Override
	public void onItemClick(int position) {
		// The adapter's position is one above the album's index in MainLogic's list.
		AlbumBean album = MainLogic.getIns().getPhotoAlbumList().get(position - 1);
		// Only a root-1 user whose is_graduate is not 0 who opens an album without a first photo
		// gets the upload screen; everyone else opens the album.
		if (ConfigApp.getConfig().getInt("root", 0) == 1 && StringUtil.isStringEmpty(album.getPhotos()[0])
				&& ConfigApp.getConfig().getInt("is_graduate", 1) != 0) {
			ClassPhotoActivity.sendHandlerMessage(ClassPhotoActivity.TO_NEW_ALBUM, album);
		} else {
			ClassPhotoActivity.sendHandlerMessage(ClassPhotoActivity.TO_ALBUM, album);
		}
		// Opening an album removes its stored red-point rows for the current account's newId, and
		// the list is then redrawn.
		new Delete().from(RedPointBean.class).where("modelCode = ? and uacId = ? and modelId = ?", 1004,
				ConfigApp.getConfig().getString("newId", ""), album.getId()).execute();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onPing(PingItem pingItem, int position, String cpcId, String cpcSendUserId, String cpcSendAccId, String cpcSendUserName) {
	}

	@Override
	public void onClick(int type, int position) {
	}

	@Override
	public void onshowDetail(AlbumBean albumBean, ClassPhotoAdapterNew adapter, ClassPhotoAdapterNew.ItemHolder holder, int position) {
	}
}

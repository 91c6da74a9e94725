/*
 * Binds each album in the shared list from MainLogic.getIns().getPhotoAlbumList() to a list row
 * showing its name, uploader, dates, counts, up to nine photos, liker names and comments. getView
 * reuses rows through an ItemHolder kept as the view's tag, reads the album at the row position
 * and rebuilds the likers, comments and thumbnails on every call. Row, comment and photo taps go
 * to a CallBack set by the owner, or open PictureShowActivity3 after storing the album's photos in
 * MainLogic. requestForClassZan posts a like or unlike, then updates the same shared album entry
 * and the given liker list and calls notifyDataSetChanged so getView redraws from the new state.
 */
package com.example.wk.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.activeandroid.query.Select;
import com.example.wk.activity.PictureShowActivity3;
import com.example.wk.bean.AlbumBean;
import com.example.wk.bean.PingItem;
import com.example.wk.bean.RedPointBean;
import com.example.wk.bean.ZanItem;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.DensityUtil;
import com.example.wk.util.ExpressionUtil;
import com.example.wk.util.ExpressionUtils;
import com.example.wk.util.HttpResultCallback;
import com.example.wk.util.HttpUtil;
import com.example.wk.util.LogUtil;
import com.example.wk.util.StringUtil;
import com.example.wk.util.WindowUtil;
import com.example.wk.view.FlowLayout;
import com.example.wkevolve.act.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class SelfClassPhotoAdapterNew extends BaseAdapter {
	public final static int SCHOOL = 0;
	public final static int SELF = 1;
	public final static int CLASS = 2;
	private LayoutInflater inflater = null;
	private Context context;
	/**
	 * Receives row and comment taps; setCallBack must be called before the user can tap a row,
	 * because the click handlers call it without a null check.
	 */
	CallBack callBack;
	private int type;

	public CallBack getCallBack() {
		return callBack;
	}

	public void setCallBack(CallBack callBack) {
		this.callBack = callBack;
	}
	/**
	 * The inflater and the context are both taken from ctx; the context is cast to Activity in
	 * getView to measure the window, so it must be an Activity.
	 */
	public SelfClassPhotoAdapterNew(Context ctx,int type) {
		this.inflater = LayoutInflater.from(ctx);
		this.type=type;
		this.context = ctx;
	}

	/**
	 * The adapter keeps no list of its own, so any change to the shared album list must be
	 * followed by notifyDataSetChanged to keep this count and getView in step.
	 */
	@Override
	public int getCount() {
		return MainLogic.getIns().getPhotoAlbumList().size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ItemHolder holder = null;
		// On first use a row is inflated and each child view is looked up once and cached in an
		// ItemHolder; recycled rows read the holder back from the tag instead of searching again.
		if (convertView == null) {
			holder = new ItemHolder();
			convertView = inflater
					.inflate(R.layout.classphoto_list_item2, null);
			holder.t_time = (TextView) convertView.findViewById(R.id.t_time);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.img_head = (ImageView) convertView.findViewById(R.id.img_head);
			holder.image = (ImageView) convertView.findViewById(R.id.img);
			holder.image2 = (ImageView) convertView.findViewById(R.id.img1);
			holder.image3 = (ImageView) convertView.findViewById(R.id.img2);
			holder.image4 = (ImageView) convertView.findViewById(R.id.img4);
			holder.image5 = (ImageView) convertView.findViewById(R.id.img5);
			holder.image6 = (ImageView) convertView.findViewById(R.id.img6);
			holder.image7 = (ImageView) convertView.findViewById(R.id.img7);
			holder.image8 = (ImageView) convertView.findViewById(R.id.img8);
			holder.image9 = (ImageView) convertView.findViewById(R.id.img9);
			holder.t_mouth = (TextView) convertView.findViewById(R.id.t_mouth);
			holder.t_data = (TextView) convertView.findViewById(R.id.t_data);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.right_layout = (LinearLayout) convertView
					.findViewById(R.id.right_layout);

			holder.line = (LinearLayout) convertView.findViewById(R.id.line);
			holder.pinglayout = (LinearLayout) convertView
					.findViewById(R.id.pinglayout);
			holder.bg = (LinearLayout) convertView.findViewById(R.id.bg);

			holder.author = (TextView) convertView.findViewById(R.id.tname);
			holder.count = (TextView) convertView.findViewById(R.id.count);
			holder.deleteBtn = (TextView) convertView
					.findViewById(R.id.deleteBtn);
			holder.top = (RelativeLayout) convertView.findViewById(R.id.top);
			holder.topTv = (TextView) convertView.findViewById(R.id.topTv);
			holder.dot = (ImageView) convertView.findViewById(R.id.dot);
			holder.seeCount = (TextView) convertView.findViewById(R.id.seecount);
			holder.zanlayout = (FlowLayout) convertView
					.findViewById(R.id.zanlayout);
			holder.like_layout = (LinearLayout) convertView.findViewById(R.id.like_layout);
			holder.ping_layout = (LinearLayout) convertView.findViewById(R.id.ping_layout);
			holder.pinglayout = (LinearLayout) convertView
					.findViewById(R.id.pinglayout);
			holder.likecount=(TextView) convertView.findViewById(R.id.likecount);
			holder.t_edit = (TextView) convertView.findViewById(R.id.t_edit);
			holder.pingcount = (TextView) convertView.findViewById(R.id.pingcount);
			holder.t_more=(TextView) convertView.findViewById(R.id.t_more);
			holder.img_zan =(ImageView)convertView.findViewById(R.id.img_zan);
			convertView.setTag(holder);
		} else {

			holder = (ItemHolder) convertView.getTag();

		}
		// Both "more" and the row background report a one-based index (row 0 arrives as 1) and
		// then bump the album's see count in the shared list, stored as a string; an empty count
		// counts as 0, so "" becomes "1" and "7" becomes "8".
		holder.t_more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				callBack.onItemClick(position+1);
				String seeCountText=MainLogic.getIns().getPhotoAlbumList().get(position).getSeeCount();
				int seeCount=StringUtil.isStringEmpty(seeCountText)?0:Integer.valueOf(seeCountText);
				MainLogic.getIns().getPhotoAlbumList().get(position).setSeeCount((seeCount+1)+"");
			}
		});
		holder.bg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				callBack.onItemClick(position+1);
				String seeCountText=MainLogic.getIns().getPhotoAlbumList().get(position).getSeeCount();
				int seeCount=StringUtil.isStringEmpty(seeCountText)?0:Integer.valueOf(seeCountText);
				MainLogic.getIns().getPhotoAlbumList().get(position).setSeeCount((seeCount+1)+"");
			}
		});
		// The album is read again at this position on every bind, so the click handlers above and
		// below act on whatever album is at that index when tapped.
		final AlbumBean entity = MainLogic.getIns().getPhotoAlbumList()
				.get(position);
		final ImageView img_zan=holder.img_zan;
		// A userLike of "0" shows ico_zan2, the same icon requestForClassZan sets after a
		// successful like sent with "0"; userLike must not be null here.
		if(entity.getUserLike().equals("0")){
			holder.img_zan.setImageResource(R.drawable.ico_zan2);
		}else{
			holder.img_zan.setImageResource(R.drawable.ico_zan);
		}
		
		if (StringUtil.isStringEmpty(entity.getLastime())) {
			holder.t_time.setText("");
		} else {
			// Only the first 19 characters of the update time are shown, so a non-empty value
			// shorter than 19 characters throws StringIndexOutOfBoundsException.
			holder.t_time.setText("更新时间：" + entity.getLastime().substring(0, 19));
		}

		holder.name.setText(entity.getName());//相册名字
		holder.author.setText(entity.getUper());//作者
		String createTime = entity.getCreateTime();
		// Characters 5–6 and 8–9 are read as month and day, which assumes a "yyyy-MM-dd" start;
		// for example a month of "03" parses to 3 and getMouth turns it into "三", shown with "月".
		String mouth = createTime.substring(5, 7);
		String data = createTime.substring(8, 10);
		holder.t_mouth.setText(getMouth(Integer.valueOf(mouth)) + "月");
		holder.t_data.setText(data);
		if (StringUtil.isStringEmpty(entity.getSeeCount())){
			holder.seeCount.setText("0");
		}else{
			holder.seeCount.setText(entity.getSeeCount());
		}
		if (StringUtil.isStringEmpty(entity.getLikeCount())){
			holder.likecount.setText("0");
		}else{
			holder.likecount.setText(entity.getLikeCount());
		}
		// The comment count is the size of the loaded comment list, not a server total, so
		// getPingItems must not be null.
		holder.pingcount.setText(entity.getPingItems().size()+"");
		holder.count.setText(entity.getSum());
		if (StringUtil.isStringEmpty(entity.getUsr_avatar())) {
			// With no avatar URL a bare scheme is loaded; the placeholder and error drawable, both
			// the loading icon, then fill the head image.
			Picasso.with(context).load("http://")
					.placeholder(R.drawable.icon_loading)
					.error(R.drawable.icon_loading).into(holder.img_head);
		} else {
			Picasso.with(context).load(entity.getUsr_avatar())
			.placeholder(R.drawable.icon_loading)
			.error(R.drawable.icon_loading).into(holder.img_head);
		}
		// The usable content width is the window width less 92dp in pixels; for example a 1080 px
		// window at density 3 gives 1080 - 276 = 804 px, so thumbnails are 268 px square and a
		// lone photo 536 px.
		final int wwith = WindowUtil.getWindowWidth((Activity) context)
				- DensityUtil.dip2px(context, 92);
		//顶部点赞页面
		if((entity.getZanarrayList()!=null&&entity.getZanarrayList().size()>0)&&
				(entity.getPingItems()!=null&&entity.getPingItems().size()>0)){
			// The divider between the liker strip and the comments appears only when both lists
			// are non-empty.
			holder.line.setVisibility(View.VISIBLE);
		}else{
			holder.line.setVisibility(View.GONE);
		}
		// The flow layout of liker names is pinned to the content width so names wrap within it.
		LinearLayout.LayoutParams p=new LinearLayout.LayoutParams(wwith, -2);
		holder.zanlayout.setLayoutParams(p);
		//点赞人列表
		holder.zanlayout.removeAllViews();
		// One like icon heads the strip when there is at least one liker; each liker name then
		// follows with a trailing comma. getZanarrayList must not be null for the loop below.
		if(entity.getZanarrayList()!=null&&entity.getZanarrayList().size()>0){
			ImageView img=new ImageView(context);
			img.setImageResource(R.drawable.ico_zan2);
			img.setLayoutParams(new LinearLayout.LayoutParams(-2,-2));
			holder.zanlayout.addView(img);
		}
		for(ZanItem item:entity.getZanarrayList())
		{
			TextView t=new TextView(context);
			t.setLayoutParams(new LinearLayout.LayoutParams(-2,-2));
			t.setTextColor(context.getResources().getColor(R.color.blue2));
			t.setText(item.getCpl_user_name()+",");
			holder.zanlayout.addView(t);
		}
		//顶部评论页面
		if (!entity.isShowMore()) {
			holder.pinglayout.removeAllViews();
			// Collapsed mode shows at most three comments (i from 0 to 2); on reaching a fourth it
			// adds one "点击加载更多" row with no click listener and stops, so five comments give three
			// rows plus that row.
			for(int i=0;i<entity.getPingItems().size();i++)
			{
				if(i<=2){
					final PingItem item=entity.getPingItems().get(i);
					View v=inflater.inflate(R.layout.pinitem, null, false);
					TextView name=(TextView)v.findViewById(R.id.name);
					TextView content=(TextView)v.findViewById(R.id.content);
					ImageView img=(ImageView)v.findViewById(R.id.img);
					// Only the first comment row shows its icon; later rows keep the space with
					// INVISIBLE so texts stay aligned.
					if(i==0){
						img.setVisibility(View.VISIBLE);
					}else{
						img.setVisibility(View.INVISIBLE);
					}
					// A comment with no receiver id reads "sender：", otherwise "sender 回复
					// receiver：".
					if(StringUtil.isStringEmpty(item.getCpc_recv_user_id()))
						name.setText(item.getCpc_send_user_name() + "：");
					else
						name.setText(item.getCpc_send_user_name() + " 回复 " +
								item.getCpc_recv_user_name() + "：");
					// The pattern matches the codes f001 to f085; ExpressionUtils.expressionToNum
					// first converts the comment text and ExpressionUtil then builds a span for
					// each match. If it throws one of the caught exceptions, the content view
					// keeps its freshly inflated text.
					String zhengze = "f00[1-9]|f01[0-9]|f02[0-9]|f03[0-9]|f04[0-9]|f05[0-9]|f06[0-9]|f07[0-9]|f08[0-5]";
					try {
						SpannableString spannableString = ExpressionUtil
								.getExpressionString(context, ExpressionUtils.expressionToNum(item.getCpc_content()), zhengze);
						content.setText(spannableString);
					} catch (NumberFormatException e1) {
						e1.printStackTrace();
					} catch (SecurityException e1) {
						e1.printStackTrace();
					} catch (IllegalArgumentException e1) {
						e1.printStackTrace();
					}
					// A comment tap passes the comment, the row position and the sender's ids and
					// name to the callback.
					v.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							callBack.onPing(item, position, item.getCpc_id(), item.getCpc_send_user_id(), item.getCpc_send_acc_id(), item.getCpc_send_user_name());
						}
					});
					holder.pinglayout.addView(v);
				}
				else{
					final PingItem item=entity.getPingItems().get(i);
					View v=inflater.inflate(R.layout.pinitem, null, false);
					TextView name=(TextView)v.findViewById(R.id.name);
					TextView content=(TextView)v.findViewById(R.id.content);
					ImageView img=(ImageView)v.findViewById(R.id.img);
					img.setVisibility(View.INVISIBLE);
					content.setText("");
					name.setText("点击加载更多");
					holder.pinglayout.addView(v);
					break;
				}
				
			}
		} else {
			// Expanded mode, chosen by isShowMore, lists every comment with the same row building
			// as above and no "load more" row.
			holder.pinglayout.removeAllViews();
			for(int i=0;i<entity.getPingItems().size();i++)
			{
				final PingItem item=entity.getPingItems().get(i);
				View v=inflater.inflate(R.layout.pinitem, null, false);
				TextView name=(TextView)v.findViewById(R.id.name);
				TextView content=(TextView)v.findViewById(R.id.content);
				ImageView img=(ImageView)v.findViewById(R.id.img);
				if(i==0){
					img.setVisibility(View.VISIBLE);
				}else{
					img.setVisibility(View.INVISIBLE);
				}
				if(StringUtil.isStringEmpty(item.getCpc_recv_user_id()))
					name.setText(item.getCpc_send_user_name() + "：");
				else
					name.setText(item.getCpc_send_user_name() + " 回复 " +
							item.getCpc_recv_user_name() + "：");
				String zhengze = "f00[1-9]|f01[0-9]|f02[0-9]|f03[0-9]|f04[0-9]|f05[0-9]|f06[0-9]|f07[0-9]|f08[0-5]";
				try {
					SpannableString spannableString = ExpressionUtil
							.getExpressionString(context, ExpressionUtils.expressionToNum(item.getCpc_content()), zhengze);
					content.setText(spannableString);
				} catch (NumberFormatException e1) {
					e1.printStackTrace();
				} catch (SecurityException e1) {
					e1.printStackTrace();
				} catch (IllegalArgumentException e1) {
					e1.printStackTrace();
				}
				v.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						callBack.onPing(item, position, item.getCpc_id(), item.getCpc_send_user_id(), item.getCpc_send_acc_id(), item.getCpc_send_user_name());
					}
				});
				holder.pinglayout.addView(v);
			}


		}
		// One shared params object sizes all eight small thumbnails to a third of the content
		// width.
		LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(wwith / 3, wwith / 3);
		boolean allEmpty = true;
		// Photo indices 1 to 8 map through getImg to image2..image9, and index 0 is handled
		// separately below; a slot is shown only if the array reaches that index and the entry is
		// not null.
		for (int i = 1; i < 9; i++) {
			ImageView img = getImg(i, holder);

			final int po = i;
			initOClick(entity, img, po);

			img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			img.setLayoutParams(par);
			if (i < entity.getPhotos().length
					&& entity.getPhotos()[i] != null) {
				img.setVisibility(View.VISIBLE);
				ImageOptions imageOptions = new ImageOptions.Builder()
						// 设置加载失败的图片
						.setFailureDrawableId(R.drawable.icon_loading)
						// 设置加载过程中的图片
						.setLoadingDrawableId(R.drawable.icon_loading).setSize(200, 200)
						// 构建完成
						.build();
				// The xUtils loader scales to 200 by 200 and shows the loading icon while loading
				// and on failure.
				x.image().bind(img, entity.getPhotos()[i], imageOptions);
				allEmpty = false;
			} else {
				// A hidden slot first gets the loading icon, replacing whatever a recycled row
				// last showed in it.
				Picasso.with(context).load(R.drawable.icon_loading).into(img);
				img.setVisibility(View.GONE);
			}
		}
		// The "more" link appears only when the album total exceeds the nine photos this row can
		// show; a non-numeric sum throws NumberFormatException.
		if ((!StringUtil.isStringEmpty(entity.getSum()) && Integer.valueOf(entity
				.getSum()) > 9)) {
			holder.t_more.setVisibility(View.VISIBLE);
		} else {
			holder.t_more.setVisibility(View.GONE);
		}

		// When no photo from index 1 on is shown, the first photo is enlarged to two thirds of the
		// width (536 px in the 804 px example) and aligned to the start; otherwise it matches the
		// thumbnails.
		if (allEmpty) {
			LinearLayout.LayoutParams par2 = new LinearLayout.LayoutParams(wwith * 2 / 3, wwith * 2 / 3);
			holder.image.setScaleType(ImageView.ScaleType.FIT_START);
			
			par.leftMargin = 5;
			holder.image.setLayoutParams(par2);
		} else {
			holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			LinearLayout.LayoutParams par2 = new LinearLayout.LayoutParams(wwith / 3, wwith / 3);
			par.leftMargin = 5;
			holder.image.setLayoutParams(par2);
		}

		// The first photo opens the viewer at index 0; the thumbnails were wired above with their
		// own indices.
		initOClick(entity, holder.image, 0);

		if (entity.getPhotos().length > 0) {
			if (entity.getPhotos()[0] != null) {
				Picasso.with(context).load(entity.getPhotos()[0])
						.placeholder(R.drawable.icon_loading)
						.error(R.drawable.icon_loading).into(holder.image);
				holder.image.setVisibility(View.VISIBLE);
			} else {
				Picasso.with(context).load(R.drawable.icon_loading)
						.into(holder.image);
				holder.image.setVisibility(View.GONE);
			}

		} else {
			holder.image.setVisibility(View.GONE);
		}
		
		// The delete button follows the album's edit flag on every bind, so recycled rows never
		// keep a stale state.
		if (entity.isEdit()) {
			holder.deleteBtn.setVisibility(View.VISIBLE);
		} else {
			holder.deleteBtn.setVisibility(View.GONE);
		}

		// The history header shows only when the album is flagged to show it and has a non-empty
		// top label, which is prefixed to "历史数据".
		if (entity.isShow() && !StringUtil.isStringEmpty(entity.getTop())) {
			holder.top.setVisibility(View.VISIBLE);
			holder.topTv.setText(entity.getTop() + "历史数据");
		} else {
			holder.top.setVisibility(View.GONE);
		}
		holder.t_edit.setVisibility(View.VISIBLE);
		
		// The red dot depends on the stored role: role 0 counts RedPointBean rows with modelCode
		// 3002, role 2 those with 1004, each for the stored newId and this album's id. For any
		// other role the dot is not touched here.
		switch (ConfigApp.getConfig().getInt("root", -1)) {
		case 0:
			if (new Select().from(RedPointBean.class).where("modelCode = ? and uacId = ? and modelId = ?",
					3002,
					ConfigApp.getConfig().getString("newId", ""),
					entity.getId()).count() > 0)
			{
				holder.dot.setVisibility(View.VISIBLE);
			
			} else {
				holder.dot.setVisibility(View.GONE);
			}
			break;
		case 2:
			if (new Select().from(RedPointBean.class).where("modelCode = ? and uacId = ? and modelId = ?",
					1004,
					ConfigApp.getConfig().getString("newId", ""),
					entity.getId()).count() > 0)
			{
				holder.dot.setVisibility(View.VISIBLE);
			} else {
				holder.dot.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
		

		return convertView;
	}

	/**
	 * Before starting the viewer, the album's photo list is stored in MainLogic and the tapped
	 * index is passed as "index". Role 1 passes isEdit true, roles 0 and 2 pass false, and other
	 * roles pass no isEdit. Here the role falls back to 0 when unset, unlike the -1 used in
	 * getView.
	 */
	private void initOClick(final AlbumBean entity, ImageView img, final int po) {
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MainLogic.getIns().setBigImageEntites(entity.getPhotosList());
				Intent intent = new Intent(context,
						PictureShowActivity3.class);
				intent.putExtra("index", po);
				switch (ConfigApp.getConfig().getInt("root", 0)) {
				case 0:
					intent.putExtra("isEdit", false);
					break;
				case 1:
					intent.putExtra("isEdit", true);
					break;
				case 2:
					intent.putExtra("isEdit", false);
					break;
				default:
					break;
				}
				intent.putExtra("type", 1);
				intent.putExtra("isHis", false);
				context.startActivity(intent);

			}
		});
	}

	/**
	 * Maps thumbnail indices 1–8 to image2..image9; any other index returns null, so callers must
	 * stay within 1–8.
	 */
	private ImageView getImg(int i, ItemHolder holder) {
		if (i == 1)
			return holder.image2;
		else if (i == 2)
			return holder.image3;
		else if (i == 3)
			return holder.image4;
		else if (i == 4)
			return holder.image5;
		else if (i == 5)
			return holder.image6;
		else if (i == 6)
			return holder.image7;
		else if (i == 7)
			return holder.image8;
		else if (i == 8)
			return holder.image9;
		return null;
	}

	/**
	 * Caches a row's child views; one instance is created per inflated row and stored as its tag.
	 */
	class ItemHolder {
		public TextView t_time, t_data, t_mouth, name, count, author;

		FlowLayout zanlayout;
		public ImageView image, image2, image3, image4, image5, image6, image7,
				image8, image9,img_zan;
		LinearLayout line;
		public TextView deleteBtn;
		public TextView t_edit;
		LinearLayout like_layout,ping_layout,pinglayout;
		TextView likecount,pingcount,t_more;
		private ImageView img_head, dot;
		LinearLayout right_layout, bg;
		private TextView seeCount;

		public RelativeLayout top;

		public TextView topTv;
		
	}

	/**
	 * onItemClick receives the one-based row index; onPing receives the tapped comment, the
	 * zero-based row position and the comment and sender ids and name.
	 */
	public interface CallBack {
		void onClick(int row, int column);
		void onItemClick(int p);
		void onPing(PingItem item,int p,String pid,String auid,String auaid,String pname);
	}

	/**
	 * Turns a month number into its Chinese numeral, for example 11 into "十一"; any value outside
	 * 1–12 falls back to "一".
	 */
	private String getMouth(int v) {
		String s = "一";
		switch (v) {
		case 1:
			s = "一";
			break;
		case 2:
			s = "二";
			break;
		case 3:
			s = "三";
			break;
		case 4:
			s = "四";
			break;
		case 5:
			s = "五";
			break;
		case 6:
			s = "六";
			break;
		case 7:
			s = "七";
			break;
		case 8:
			s = "八";
			break;
		case 9:
			s = "九";
			break;
		case 10:
			s = "十";
			break;
		case 11:
			s = "十一";
			break;
		case 12:
			s = "十二";
			break;
		default:
			s = "一";
			break;
		}

		return s;
	}
	/**
	 * zanStr "0" asks for a like and any other value for an unlike. mPosition indexes the shared
	 * album list, zan is the row's like icon to update, and entitys is the liker list changed in
	 * place on success.
	 */
	public void requestForClassZan( final String zanStr,String cpl_album_id,final ImageView zan,final int mPosition,final ArrayList<ZanItem> entitys){
		JSONObject param =new JSONObject();
		JSONObject data = new JSONObject();
		try {
			// Any role other than 0 sends the stored schoolId; role 0 sends the id of MainLogic's
			// current school.
			if(ConfigApp.getConfig().getInt("root", -1)!=0)
				data.put("cpl_school_id", ConfigApp.getConfig().getString("schoolId", ""));
			else
				data.put("cpl_school_id", MainLogic.getIns().getCurSchool().getId());
			data.put("cpl_album_id", cpl_album_id);
			data.put("cpl_user_id", ConfigApp.getConfig().getString("Id", ""));
			data.put("cpl_acc_id", ConfigApp.getConfig().getString("newId",""));
			data.put("like", zanStr);
			data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));

			param.put("biz", "com.api.v1.class.album.like.create");
			param.put("data", data);
		} catch(JSONException e) {
			e.printStackTrace();
		}
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		// The whole JSON request travels as one form field named "params".
		BasicNameValuePair bn = new BasicNameValuePair("params",param.toString());
		npList.add(bn);
		// The progress dialog opened here is closed in both onHandlerPost and onError.
		HttpUtil.showProgress(context, null,
				context.getString(R.string.zhengzaijiazai));
		HttpUtil.httpExecute("https://admin.example/api", npList,
				"POST", new HttpResultCallback<String>() {

					@Override
					public String onResult(String result) {
						// The raw response is logged and returned unchanged to be handed on to
						// onHandlerPost.
						LogUtil.e("result", result);
						return result;
					}

					@Override
					public void onHandlerPost(String object) {
						HttpUtil.disProgress();
						try {
							JSONObject response= new JSONObject(object);
							String returnCode = response.optString("code");
							String returnMessage = response.optString("message");
							response.optJSONObject("data");
							// Any code other than "0" shows the server message and leaves the
							// album, the icon and the liker list unchanged.
							if(!returnCode.equals("0")) {
								Toast.makeText(context, returnMessage, Toast.LENGTH_LONG).show();
								return;
							}
								// On success the album takes zanStr as its userLike, and its like
								// count, treated as 0 when empty, goes up or down by one.
								MainLogic.getIns().getPhotoAlbumList().get(mPosition).setUserLike(zanStr);
								String likeCountText=MainLogic.getIns().getPhotoAlbumList().get(mPosition).getLikeCount();
								int count=StringUtil.isStringEmpty(likeCountText)?0:Integer.valueOf(likeCountText);
							    if(zanStr.equals("0")){
								zan.setImageResource(R.drawable.ico_zan2);
								Toast.makeText(context, "点赞成功", Toast.LENGTH_LONG).show();
								MainLogic.getIns().getPhotoAlbumList().get(mPosition).setLikeCount((count+1)+"");
								  ZanItem inItem =new ZanItem();
									String name = ConfigApp.getConfig().getString("Name","");
									String id=ConfigApp.getConfig().getString("Id", "");
									inItem.setCpl_user_name(name );
									inItem.setCpl_user_id(id);
									// The current user's entry is put at the head of the liker
									// list, and an unlike removes the first entry with the user's name.
									entitys.add(0, inItem);
								} 
							   else {
							    MainLogic.getIns().getPhotoAlbumList().get(mPosition).setLikeCount((count-1)+"");
								zan.setImageResource(R.drawable.ico_zan);
								Toast.makeText(context, "取消点赞", Toast.LENGTH_LONG).show();
								for(int i=0;i<entitys.size();i++){
									// Unliking removes only the first liker whose name equals the
									// stored user name.
									if(ConfigApp.getConfig().getString("Name","").equals(entitys.get(i).getCpl_user_name())){
										entitys.remove(i);
										break;
									}
								}
								}
							   // Redrawing rebuilds the liker strip and the counts from the
							   // updated shared entry.
							   notifyDataSetChanged();
						} catch(JSONException e) {
							e.printStackTrace();
						}


					}

					@Override
					public void onError(String error, Exception exception) {
						HttpUtil.disProgress();
						// Only the exact network-failure message gets the network error toast;
						// every other failure shows the generic error.
						if (error.equals("无法连接到网络，请检查您的网络环境！")) {
							HttpUtil.showToast(context, context.getString(R.string.netwrokerror));
						} else {
							HttpUtil.showToast(context, context.getString(R.string.othererror));
						}
					}
				});
	
		}
}

/*
 * Builds one list row per album in the photo-album list held by the MainLogic singleton: a header
 * with avatar, name and time, a date badge, up to nine thumbnails, a row of likers and the album's
 * comments. getView reads each album by position from that shared list, and every click handler
 * reaches back into the same list by the position it was bound with. A like tap goes through
 * requestForClassZan, which posts to the server and, on success, changes that list entry and calls
 * notifyDataSetChanged so getView redraws the row from the new data. Opening an album, answering a
 * comment and the comment button are passed out through CallBack. Photo taps start
 * PictureShowActivity3, and delete taps message ClassPhotoActivity.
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
import com.example.wk.activity.ClassPhotoActivity;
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
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class HeadClassPhotoAdapterNew extends BaseAdapter {

    public static final int SCHOOL = 0;
    public static final int SELF = 1;

    /**
     * Receives row clicks. The t_more, bg and comment-row handlers call it without a null check,
     * so it must be set before the list can be tapped.
     */
    CallBack callBack;

    public CallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    private int type;
    public static final int CLASS = 2;
    private LayoutInflater inflater = null;

    /**
     * Must be an Activity, because getView casts it to read the window width.
     */
    private Context context;

    public HeadClassPhotoAdapterNew(Context context, int type) {
        inflater = LayoutInflater.from(context);
        this.type = type;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The row count comes straight from the shared list, so notifyDataSetChanged must follow
        // any change to that list's size.
        return MainLogic.getIns().getPhotoAlbumList().size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    /**
     * Turns a month number into the Chinese numeral shown before "月" on the date badge. Values
     * outside 1 to 12 keep the default, the numeral for one.
     */
    private String getMouth(int v) {
        String mouth = "一";
        switch (v) {
            case 1:
                mouth = "一";
                break;
            case 2:
                mouth = "二";
                break;
            case 3:
                mouth = "三";
                break;
            case 4:
                mouth = "四";
                break;
            case 5:
                mouth = "五";
                break;
            case 6:
                mouth = "六";
                break;
            case 7:
                mouth = "七";
                break;
            case 8:
                mouth = "八";
                break;
            case 9:
                mouth = "九";
                break;
            case 10:
                mouth = "十";
                break;
            case 11:
                mouth = "十一";
                break;
            case 12:
                mouth = "十二";
                break;
        }
        return mouth;
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemHolder holder;
        // A new view is inflated only when there is none to recycle. Its child views are looked up
        // once, kept in an ItemHolder and stored as the view's tag.
        if (convertView == null) {
            holder = new ItemHolder();
            convertView = inflater.inflate(R.layout.classphoto_list_item2, null);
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


            holder.t_time = (TextView) convertView.findViewById(R.id.t_time);
            holder.right_layout = (LinearLayout) convertView.findViewById(R.id.right_layout);
            holder.line = (LinearLayout) convertView.findViewById(R.id.line);


            holder.pinglayout = (LinearLayout) convertView.findViewById(R.id.pinglayout);

            holder.bg = (LinearLayout) convertView.findViewById(R.id.bg);


            holder.author = (TextView) convertView.findViewById(R.id.tname);
            holder.count = (TextView) convertView.findViewById(R.id.count);
            holder.deleteBtn = (TextView) convertView.findViewById(R.id.deleteBtn);
            holder.top = (RelativeLayout) convertView.findViewById(R.id.top);
            holder.topTv = (TextView) convertView.findViewById(R.id.topTv);
            holder.dot = (ImageView) convertView.findViewById(R.id.dot);

            holder.seeCount = (TextView) convertView.findViewById(R.id.seecount);
            holder.zanlayout = (FlowLayout) convertView.findViewById(R.id.zanlayout);
            holder.like_layout = (LinearLayout) convertView.findViewById(R.id.like_layout);
            holder.ping_layout = (LinearLayout) convertView.findViewById(R.id.ping_layout);
            holder.pinglayout = (LinearLayout) convertView.findViewById(R.id.pinglayout);

            holder.likecount = (TextView) convertView.findViewById(R.id.likecount);
            holder.pingcount = (TextView) convertView.findViewById(R.id.pingcount);

            holder.t_more = (TextView) convertView.findViewById(R.id.t_more);

            holder.img_zan = (ImageView) convertView.findViewById(R.id.img_zan);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }

        // Handlers are rebound on each call so that they capture this call's position, not the
        // position of the album the recycled view showed before.
        holder.t_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Log.e("HeadClassPhotoView", "onClick");
                // The callback gets position plus one, not the adapter position itself.
                callBack.onItemClick(position + 1);
                // The view count is kept as a string: it is parsed, raised by one and stored back,
                // so "7" becomes "8" in the list before the row is next drawn.
                int seeCount = Integer.valueOf(MainLogic.getIns().getPhotoAlbumList().get(position).getSeeCount());
                MainLogic.getIns().getPhotoAlbumList().get(position).setSeeCount((seeCount + 1) + "");
            }
        });
        holder.bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                callBack.onItemClick(position + 1);
                int seeCount = Integer.valueOf(MainLogic.getIns().getPhotoAlbumList().get(position).getSeeCount());
                MainLogic.getIns().getPhotoAlbumList().get(position).setSeeCount((seeCount + 1) + "");
            }
        });

        // All the row's data comes from this album. Handlers declared below capture it as final.
        final AlbumBean entity = MainLogic.getIns().getPhotoAlbumList().get(position);


        final ImageView imglik = holder.img_zan;
        // A userLike of "0" shows ico_zan2 and any other value shows ico_zan. The like response
        // handler sets the same icon for the same value.
        if (entity.getUserLike().equals("0")) {
            holder.img_zan.setImageResource(R.drawable.ico_zan2);
        } else {
            holder.img_zan.setImageResource(R.drawable.ico_zan);
        }

        holder.like_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Sends the opposite of the current state: "1" asks for "0", and anything else
                // asks for "1". The icon and counts change only after the server answers.
                if (entity.getUserLike().equals("1")) {
                    requestForClassZan("0", entity.getCam_id(), imglik, position);
                } else {
                    requestForClassZan("1", entity.getCam_id(), imglik, position);
                }

            }
        });
        holder.ping_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (callBack != null) {
                    // Code 3 tells the callback that the comment button of this row was tapped.
                    callBack.onClick(3, position);
                }
            }
        });
        if (StringUtil.isStringEmpty(entity.getLastime())) {
            holder.t_time.setText("");
        } else {
            // Shows only the first 19 characters, which is the length of a "yyyy-MM-dd HH:mm:ss"
            // timestamp. Any longer tail is cut off.
            holder.t_time.setText("更新时间：" + entity.getLastime().substring(0, 19));
        }
        holder.name.setText(entity.getName());
        holder.author.setText(entity.getUper());
        String createTime = entity.getCreateTime();
        // Expects createTime to start in "yyyy-MM-dd" form: characters 5 to 6 are the month and 8
        // to 9 the day. For a month of "03", Integer.valueOf gives 3 and the badge reads the
        // numeral for three plus "月".
        String mouth = createTime.substring(5, 7);
        String day = createTime.substring(8, 10);
        holder.t_mouth.setText(getMouth(Integer.valueOf(mouth).intValue()) + "月");
        holder.t_data.setText(day);

        // An empty count shows "0" rather than an empty label.
        if (StringUtil.isStringEmpty(entity.getSeeCount())) {
            holder.seeCount.setText("0");
        } else {
            holder.seeCount.setText(entity.getSeeCount());
        }

        if (StringUtil.isStringEmpty(entity.getLikeCount())) {
            holder.likecount.setText("0");
        } else {
            holder.likecount.setText(entity.getLikeCount());
        }

        // The comment count shown is the size of the loaded comment list, not a server total.
        holder.pingcount.setText(entity.getPingItems().size() + "");

        holder.count.setText(entity.getSum());
        if (!StringUtil.isStringEmpty(entity.getUsr_avatar())) {
            Picasso.with(context).load(entity.getUsr_avatar()).placeholder(R.drawable.icon_loading).error(R.drawable.icon_loading).into(holder.img_head);
        } else {
            // With no avatar URL, a load is still issued so that Picasso puts its placeholder and
            // error drawable into the view. This replaces any avatar left from a recycled row.
            Picasso.with(context).load("http://").placeholder(R.drawable.icon_loading).error(R.drawable.icon_loading).into(holder.img_head);
        }
        // Usable row width: the window width less 92dp. It sets the likers' flow width and the
        // thumbnail cell size of wwith / 3.
        int wwith = WindowUtil.getWindowWidth((Activity) context) - DensityUtil.dip2px(context, 92);
        // The divider between likers and comments shows only when both are present.
        if (entity.getZanarrayList() != null && entity.getZanarrayList().size() > 0 && entity.getPingItems() != null && entity.getPingItems().size() > 0)
            holder.line.setVisibility(View.VISIBLE);
        else
            holder.line.setVisibility(View.GONE);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(wwith, LinearLayout.LayoutParams.WRAP_CONTENT);
        holder.zanlayout.setLayoutParams(layoutParams);
        // Liker views are added again on each call, so old children must be removed first or a
        // recycled row would keep the previous album's names.
        holder.zanlayout.removeAllViews();
        // A leading like icon is added only when at least one liker exists.
        if (entity.getZanarrayList() != null && entity.getZanarrayList().size() > 0) {
            ImageView i = new ImageView(context);
            i.setImageResource(R.drawable.ico_zan2);
            i.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            holder.zanlayout.addView(i);
        }


        // One blue TextView per liker. The comma choice depends on the album's like count, not on
        // the list size: with a count of 3 and likers A, B, C the texts are "A,", "B," and "C".
        // With a count of 1 there is no comma. With a count of 0 or below the text is left empty.
        for (ZanItem zanItem : entity.getZanarrayList()) {
            TextView t = new TextView(context);
            t.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            t.setTextColor(context.getResources().getColor(R.color.blue2));
            // likeCount is parsed once for each liker, while the text is being built.
            int likeCount = Integer.valueOf(entity.getLikeCount());
            if (likeCount == 1) {
                t.setText(zanItem.getCpl_user_name());
            } else if (likeCount > 1) {
                ZanItem lastZanItem = entity.getZanarrayList().get(entity.getZanarrayList().size() - 1);
                // Compares references, so only the object that is actually last in the list drops
                // the comma.
                if (zanItem == lastZanItem) {
                    t.setText(zanItem.getCpl_user_name());
                } else {
                    t.setText(zanItem.getCpl_user_name() + ",");
                }
            }
            holder.zanlayout.addView(t);
        }

        if (!entity.isShowMore()) {
            // Comment rows are rebuilt from scratch, as with the likers.
            holder.pinglayout.removeAllViews();
            // Only the first three comments are shown, followed by a "load more" row
            for (int k = 0; k < entity.getPingItems().size(); k++) {
                // Hit at k == 3, so comments 0 to 2 are drawn first and then this row replaces the
                // rest, and the loop stops. With exactly three comments, no such row appears.
                if (k > 2) {
                    final PingItem pingItem = entity.getPingItems().get(k);
                    View item = inflater.inflate(R.layout.pinitem, null, false);
                    TextView name = (TextView) item.findViewById(R.id.name);
                    TextView content = (TextView) item.findViewById(R.id.content);
                    ImageView img = (ImageView) item.findViewById(R.id.img);
                    // INVISIBLE, not GONE, keeps the icon's space so that this text lines up with
                    // the comment rows above.
                    img.setVisibility(View.INVISIBLE);
                    content.setText("");
                    name.setText("点击加载更多");
                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // The flag is stored on the shared album, so the row stays expanded
                            // across recycling and redraws until something resets it.
                            entity.setShowMore(true);
                            HeadClassPhotoAdapterNew.this.notifyDataSetChanged();
                        }
                    });
                    holder.pinglayout.addView(item);
                    break;
                }
                final PingItem pingItem = entity.getPingItems().get(k);
                View item = inflater.inflate(R.layout.pinitem, null, false);
                TextView name = (TextView) item.findViewById(R.id.name);
                TextView content = (TextView) item.findViewById(R.id.content);
                ImageView img = (ImageView) item.findViewById(R.id.img);
                // Only the first comment row shows the icon. Later rows keep its space hidden so
                // the text stays aligned.
                if (k == 0)
                    img.setVisibility(View.VISIBLE);
                else
                    img.setVisibility(View.INVISIBLE);
                // A comment with no receiver is shown as "sender：". A reply is shown as "sender 回复
                // receiver：".
                if (StringUtil.isStringEmpty(pingItem.getCpc_recv_user_id())) {
                    name.setText(pingItem.getCpc_send_user_name() + "：");
                } else {
                    name.setText(pingItem.getCpc_send_user_name() + " 回复 " + pingItem.getCpc_recv_user_name() + "：");
                }

                // Matches the tokens f001 to f085: f00[1-9] covers 001 to 009, f01 to f07 cover
                // 010 to 079, and f08[0-5] covers 080 to 085.
                String mZhengze = "f00[1-9]|f01[0-9]|f02[0-9]|f03[0-9]|f04[0-9]|f05[0-9]|f06[0-9]|f07[0-9]|f08[0-5]";

                SpannableString spannableString;
                // The content is first passed through expressionToNum, then tokens that match the
                // pattern are turned into spans by getExpressionString. If either throws one of
                // the caught exceptions, the content view keeps the freshly inflated layout's
                // text.
                try {
                    spannableString = ExpressionUtil.getExpressionString(context,
                            ExpressionUtils.expressionToNum(pingItem.getCpc_content()), mZhengze);
                    content.setText(spannableString);
                } catch (NumberFormatException e1) {
                    e1.printStackTrace();
                } catch (SecurityException e1) {
                    e1.printStackTrace();
                } catch (IllegalArgumentException e1) {
                    e1.printStackTrace();
                }
                // Tapping a comment passes it, the row position, its id and its sender's user id,
                // account id and name to the callback.
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        callBack.onPing(pingItem, position, pingItem.getCpc_id(), pingItem.getCpc_send_user_id(), pingItem.getCpc_send_acc_id()
                                , pingItem.getCpc_send_user_name());
                    }
                });
                holder.pinglayout.addView(item);
            }
        } else {
            // The expanded branch draws every comment and has no collapse row. The per-comment
            // rendering matches the branch above.
            holder.pinglayout.removeAllViews();
            for (int k = 0; k < entity.getPingItems().size(); k++) {
                final PingItem pingItem = entity.getPingItems().get(k);
                View item = inflater.inflate(R.layout.pinitem, null, false);
                TextView name = (TextView) item.findViewById(R.id.name);
                TextView content = (TextView) item.findViewById(R.id.content);
                ImageView img = (ImageView) item.findViewById(R.id.img);
                if (k == 0)
                    img.setVisibility(View.VISIBLE);
                else
                    img.setVisibility(View.INVISIBLE);
                if (StringUtil.isStringEmpty(pingItem.getCpc_recv_user_id())) {
                    name.setText(pingItem.getCpc_send_user_name() + "：");
                } else {
                    name.setText(pingItem.getCpc_send_user_name() + " 回复 " + pingItem.getCpc_recv_user_name() + "：");
                }

                String mZhengze = "f00[1-9]|f01[0-9]|f02[0-9]|f03[0-9]|f04[0-9]|f05[0-9]|f06[0-9]|f07[0-9]|f08[0-5]";

                SpannableString spannableString;
                try {
                    spannableString = ExpressionUtil.getExpressionString(context,
                            ExpressionUtils.expressionToNum(pingItem.getCpc_content()), mZhengze);
                    content.setText(spannableString);
                } catch (NumberFormatException e1) {
                    e1.printStackTrace();
                } catch (SecurityException e1) {
                    e1.printStackTrace();
                } catch (IllegalArgumentException e1) {
                    e1.printStackTrace();
                }
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        callBack.onPing(pingItem, position, pingItem.getCpc_id(), pingItem.getCpc_send_user_id(), pingItem.getCpc_send_acc_id()
                                , pingItem.getCpc_send_user_name());
                    }
                });
                holder.pinglayout.addView(item);
            }
        }


        // One LayoutParams object is shared by all eight secondary thumbnails, giving each a
        // square cell a third of the usable width.
        LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(wwith / 3, wwith / 3);

        // Stays true only if no photo at index 1 to 8 is drawn. The main image uses this below to
        // choose its size.
        boolean isEmplty = true;
        // Indexes 1 to 8 map to image2 to image9 through getImg, which returns null outside that
        // range. Index 0 goes to holder.image below.
        for (int i = 1; i < 9; i++) {
            ImageView img = getImg(i, holder);
            final int po = i;
            // Each thumbnail opens the viewer at its own photo index.
            initOClick(entity, img, po);
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);


            img.setLayoutParams(par);
            // A slot is shown only if the photo array reaches that index and the entry is not
            // null. With a 4-element array, slots 1 to 3 may show and 4 to 8 are hidden.
            if (i < entity.getPhotos().length && entity.getPhotos()[i] != null) {
                img.setVisibility(View.VISIBLE);
                // xUtils decodes at 200x200, with the loading drawable used both while loading and
                // on failure.
                x.image().bind(img, entity.getPhotos()[i], new ImageOptions.Builder()
                        .setFailureDrawableId(R.drawable.icon_loading)
                        .setLoadingDrawableId(R.drawable.icon_loading)
                        .setSize(200, 200)
                        .build());
                isEmplty = false;
            } else {
                // Clearing the bitmap stops a recycled row from showing the previous album's
                // picture.
                img.setImageBitmap(null);
                img.setVisibility(View.GONE);
            }
        }

        // "More" shows only when the album's sum is above 9, the number of thumbnail slots. An
        // empty sum hides it without parsing.
        if (!StringUtil.isStringEmpty(entity.getSum()) && Integer.valueOf(entity.getSum()) > 9)
            holder.t_more.setVisibility(View.VISIBLE);
        else
            holder.t_more.setVisibility(View.GONE);
        // When only the first photo exists, the main image takes a square two thirds of the usable
        // width, aligned to its start. Otherwise it is one grid cell like the rest.
        if (isEmplty) {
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

        // The main image opens the viewer at index 0.
        initOClick(entity, holder.image, 0);
        if (entity.getPhotos().length > 0) {
            // A null first photo loads the loading drawable into the view and then hides it, so no
            // picture is left from a recycled row.
            if (entity.getPhotos()[0] != null) {
                Picasso.with(context)
                        .load(entity.getPhotos()[0]).placeholder(R.drawable.icon_loading).
                        error(R.drawable.icon_loading).into(holder.image);
                holder.image.setVisibility(View.VISIBLE);
            } else {
                Picasso.with(context)
                        .load(R.drawable.icon_loading).into(holder.image);
                holder.image.setVisibility(View.GONE);

            }
        } else {
            holder.image.setVisibility(View.GONE);
        }

        // The delete button exists only for albums flagged as editable. The album id is passed to
        // ClassPhotoActivity as a DELETE_ALBUM message.
        if (entity.isEdit()) {
            holder.deleteBtn.setVisibility(View.VISIBLE);
            holder.deleteBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ClassPhotoActivity.sendHandlerMessage(ClassPhotoActivity.DELETE_ALBUM, entity.getId());
                }
            });
        } else {
            holder.deleteBtn.setVisibility(View.GONE);
        }
        // The "历史数据" header shows only when the album is flagged to show it and has a non-empty
        // top value.
        if (entity.isShow() && !StringUtil.isStringEmpty(entity.getTop())) {
            holder.top.setVisibility(View.VISIBLE);
            holder.topTv.setText(entity.getTop() + "历史数据");
        } else {
            holder.top.setVisibility(View.GONE);
        }

        // Red dot for unread album updates, keyed by role
        switch (ConfigApp.getConfig().getInt("root", -1)) {
            // Root 0 and root 2 each look up stored RedPointBean rows with their own module code,
            // the current account id from "newId" and this album's id. Any match shows the dot.
            // Other root values do not set the dot here.
            case 0:
                if (new Select().from(RedPointBean.class).
                        where("modelCode = ? and uacId = ? and modelId = ?", 3002, ConfigApp.getConfig().getString("newId", ""),
                                entity.getId()
                        ).count() > 0) {
                    holder.dot.setVisibility(View.VISIBLE);
                } else
                    holder.dot.setVisibility(View.GONE);
                break;
            case 2:
                if (new Select().from(RedPointBean.class).
                        where("modelCode = ? and uacId = ? and modelId = ?", 1004, ConfigApp.getConfig().getString("newId", ""),
                                entity.getId()
                        ).count() > 0) {
                    holder.dot.setVisibility(View.VISIBLE);
                } else
                    holder.dot.setVisibility(View.GONE);
                break;
        }

        return convertView;
    }

    /**
     * Binds a tap that opens PictureShowActivity3 at photo index po. The album's photo list is
     * first stored in MainLogic as the big-image entities.
     */
    private void initOClick(final AlbumBean entity, ImageView img, final int po) {
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                MainLogic.getIns().setBigImageEntites(entity.getPhotosList());
                Intent intent = new Intent(context, PictureShowActivity3.class);
                intent.putExtra("index", po);
                // isEdit is true only for root 1 and false for roots 0 and 2. Other values add no
                // isEdit extra. A missing root reads as 0 here, but as -1 elsewhere in this class.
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
                }
                // The type is fixed at 1 and isHis at false for every photo opened from this list.
                intent.putExtra("type", 1);
                intent.putExtra("isHis", false);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Maps grid slot 1 to 8 onto image2 to image9. Any other index gives null, so callers must
     * stay in 1 to 8.
     */
    private ImageView getImg(int i, ItemHolder holder) {
        return i == 1 ? holder.image2 : i == 2 ? holder.image3 :
                i == 3 ? holder.image4 : i == 4 ? holder.image5 :
                        i == 5 ? holder.image6 : i == 6 ? holder.image7 :
                                i == 7 ? holder.image8 : i == 8 ? holder.image9
                                        : null;
    }

    /**
     * Cache of one row's child views, kept as the row view's tag so that recycled rows skip the
     * findViewById lookups.
     */
    class ItemHolder {
        public ImageView image, image2, image3, image4, image5, image6,
                image7, image8, image9;
        public TextView name;
        public TextView author;
        public TextView count;
        public TextView t_time;
        public TextView deleteBtn;

        TextView t_more;
        LinearLayout right_layout;
        LinearLayout line;
        public TextView t_mouth;
        public TextView t_data;

        LinearLayout pinglayout;

        LinearLayout bg;

        private TextView seeCount;
        FlowLayout zanlayout;
        LinearLayout like_layout;
        LinearLayout ping_layout;

        TextView likecount, pingcount;

        public RelativeLayout top;
        public TextView topTv;

        private ImageView dot;
        private ImageView img_head;
        private ImageView img_zan;
    }

    /**
     * Row events passed out to the host screen.
     */
    public interface CallBack {
        /**
         * Receives the adapter position plus one.
         */
        public void onItemClick(int position);

        /**
         * The first argument says which control was tapped. This adapter sends only 3, for the
         * comment button.
         */
        void onClick(int i, int position);

        /**
         * Gets the tapped comment, the row position, the comment id as the target to reply to, and
         * the sender's user id, account id and name.
         */
        void onPing(PingItem item, int pos, String toCpcId, String userId, String userAddId, String userName);
    }


    /**
     * zanStr is the like state to send ("1" or "0"). mPosition must still index the same album in
     * the shared list when the response arrives, because the result is written back by that index.
     */
    public void requestForClassZan(final String zanStr, String cpl_album_id, final ImageView zan, final int mPosition) {


        JSONObject param = new JSONObject();

        JSONObject data = new JSONObject();
        try {
            // Roles other than 0 take the school id from config. Root 0 takes it from MainLogic's
            // current school.
            if (ConfigApp.getConfig().getInt("root", -1) != 0)
                data.put("cpl_school_id", ConfigApp.getConfig().getString("schoolId", ""));
            else
                data.put("cpl_school_id", MainLogic.getIns().getCurSchool().getId());
            data.put("cpl_album_id", cpl_album_id);
            data.put("cpl_user_id", ConfigApp.getConfig().getString("Id", ""));
            data.put("cpl_acc_id", ConfigApp.getConfig().getString("newId", ""));
            data.put("like", zanStr);
            data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));

            // The biz name selects the server operation, and data carries its arguments. If a put
            // throws, the exception is only printed and whatever was built is still sent.
            param.put("biz", "com.api.v1.class.album.like.create");
            param.put("data", data);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The whole JSON request travels as a single form field named "params".
        List<NameValuePair> npList = new ArrayList<NameValuePair>();
        BasicNameValuePair bn = new BasicNameValuePair(
                "params", param.toString());
        npList.add(bn);
        // The progress dialog is dismissed in both onHandlerPost and onError.
        HttpUtil.showProgress(context, null,
                context.getString(R.string.zhengzaijiazai));

        HttpUtil.httpExecute("https://app-server.example/api", npList,
                "POST",
                new HttpResultCallback<String>() {
                    @Override
                    public String onResult(String result) {
                        // Logs the raw body and returns it unchanged to onHandlerPost.
                        LogUtil.e("result", result);
                        return result;
                    }

                    @Override
                    public void onHandlerPost(String object) {
                        HttpUtil.disProgress();
                        try {
                            JSONObject response = new JSONObject(object);
                            String returnCode = response.optString("code");
                            String returnMessage = response.optString("message");

                            response.optJSONObject("data");
                            ArrayList<ZanItem> zanarrayList = MainLogic.getIns().getPhotoAlbumList().get(mPosition).getZanarrayList();

                            // Only code "0" counts as success. Any other code shows the server's
                            // message and leaves the list unchanged.
                            if (returnCode.equals("0")) {
                                // The sent state becomes the album's userLike, so the next tap
                                // sends the opposite value.
                                MainLogic.getIns().getPhotoAlbumList().get(mPosition).setUserLike(zanStr);
                                // The like count is parsed from its string form and written back
                                // as a string, adjusted by one up or down.
                                int count = Integer.valueOf(MainLogic.getIns().getPhotoAlbumList().get(mPosition).getLikeCount());

                                if (zanStr.equals("0")) {
                                    zan.setImageResource(R.drawable.ico_zan2);
                                    Toast.makeText(context, "点赞成功", Toast.LENGTH_LONG).show();
                                    MainLogic.getIns().getPhotoAlbumList().get(mPosition).setLikeCount(count + 1 + "");
                                    // The new liker entry carries only the user's name and id from
                                    // config.
                                    ZanItem inItem = new ZanItem();
                                    String name = ConfigApp.getConfig().getString("Name", "");
                                    String id = ConfigApp.getConfig().getString("Id", "");
                                    inItem.setCpl_user_name(name);
                                    inItem.setCpl_user_id(id);

                                    zanarrayList.add(inItem);
                                } else {
                                    MainLogic.getIns().getPhotoAlbumList().get(mPosition).setLikeCount(count - 1 + "");

                                    zan.setImageResource(R.drawable.ico_zan);
                                    Toast.makeText(context, "取消点赞", Toast.LENGTH_LONG).show();
                                    // Every liker whose name equals the configured "Name" is
                                    // removed, matched by name rather than id. The iterator's
                                    // remove avoids a ConcurrentModificationException during the
                                    // loop.
                                    ArrayList<ZanItem> zanarrayList1 = MainLogic.getIns().getPhotoAlbumList().get(mPosition).getZanarrayList();
                                    Iterator<ZanItem> iterator = zanarrayList1.iterator();
                                    while (iterator.hasNext()) {
                                        ZanItem next = iterator.next();
                                        String name = ConfigApp.getConfig().getString("Name", "");
                                        String usrName = next.getCpl_user_name();
                                        if (name.equals(usrName)) {
                                            iterator.remove();
                                        }
                                    }
                                }
                                // Redraws all rows, so the liker list and counts are rebuilt from
                                // the updated album.
                                notifyDataSetChanged();
                            } else {
                                Toast.makeText(context, returnMessage, Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String error, Exception exception) {
                        HttpUtil.disProgress();
                        // Only this exact error text is reported as a network failure. Any other
                        // error shows the generic message.
                        if (error.equals("无法连接到网络，请检查您的网络环境！")) {
                            HttpUtil.showToast(context, context
                                    .getString(R.string.netwrokerror));
                        } else {
                            HttpUtil.showToast(context, context
                                    .getString(R.string.othererror));
                        }
                    }
                });
    }
}

/*
 * Feeds a list view with photo album rows read straight from the shared album list in MainLogic,
 * which is this adapter's only source for both the row count and the row contents. getView reuses
 * rows through ItemHolder. For each album it fills in the date, the counters, the avatar, a strip
 * of names of people who liked it, a comment list and a grid of up to nine photos. Clicks go to
 * the CallBack, to PictureShowActivity3 through initOClick, or to requestForClassZan. On success
 * that request edits the shared album entry and calls notifyDataSetChanged, so getView redraws the
 * row. The constructor's context must be an Activity, and a CallBack must be set before rows are
 * clicked.
 */
package com.example.wk.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class ClassPhotoAdapterNew extends BaseAdapter {
    /**
     * Public constants for the values that may be passed as type.
     */
    public  static final int SCHOOL =0,SELF=1,CLASS=2;
    public int type;
    /**
     * Caches the views of one inflated classphoto_list_item2 row so findViewById runs only once
     * per row; the holder is kept as the row's tag.
     */
    public static class ItemHolder{
        public TextView t_mouth;// 月份
        public TextView t_data;//日
        public TextView t_more;//显示更多
        public ImageView image;//第一张图
        public ImageView image2,image3,image4,image5,image6,image7,image8,image9;
        public TextView name;//相册名
        public TextView author;//作者
        public TextView t_time;//更新时间
        public ImageView img_head;//头像
        public LinearLayout right_layout;
        public LinearLayout line,pinglayout,like_layout,ping_layout;
        public TextView  count;//相册张数
        public TextView deleteBtn;
        public RelativeLayout top;
        public TextView topTv;
        public ImageView dot;//红点
        public TextView seeCount,likecount,pingcount;//查看人数、点赞数、评论数
        public FlowLayout zanlayout;
        public TextView t_edit;
        public LinearLayout bg;
        public ImageView img_zan;

    }

    public LayoutInflater inflater = null;
    public Context context;

    /**
     * Receives row, comment and comment-button clicks; several click handlers call it without a
     * null check.
     */
    public CallBack callBack;
    /**
     * getView later casts context to Activity to measure the window, so an Activity must be passed
     * here.
     */
    public ClassPhotoAdapterNew(Context context,int type){
        inflater = LayoutInflater.from(context);
        this.type=type;
        this.context=context;
    }

    public CallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * The count always comes from the shared album list, so changes to that list must be followed
     * by notifyDataSetChanged to keep the list view consistent.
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

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ItemHolder holder;
        // A new row is inflated without a parent and all its views are looked up once; a recycled
        // row takes its holder back from the tag.
        if (convertView == null) {
            holder = new ItemHolder();
            convertView = inflater.inflate(R.layout.classphoto_list_item2, null);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.t_time = (TextView) convertView.findViewById(R.id.t_time);
            holder.t_edit= (TextView) convertView.findViewById(R.id.t_edit);
            holder.img_head= (ImageView) convertView.findViewById(R.id.img_head);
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
            holder.right_layout = (LinearLayout) convertView.findViewById(R.id.right_layout);
            holder.line=(LinearLayout)convertView.findViewById(R.id.line);
            holder.pinglayout= (LinearLayout) convertView.findViewById(R.id.pinglayout);
            holder.bg= (LinearLayout) convertView.findViewById(R.id.bg);
            holder.author = (TextView) convertView.findViewById(R.id.tname);
            holder.count = (TextView) convertView.findViewById(R.id.count);
            holder.deleteBtn = (TextView) convertView
                    .findViewById(R.id.deleteBtn);
            holder.top = (RelativeLayout) convertView.findViewById(R.id.top);
            holder.topTv = (TextView) convertView.findViewById(R.id.topTv);
            holder.dot = (ImageView) convertView.findViewById(R.id.dot);
            holder.seeCount= (TextView) convertView.findViewById(R.id.seecount);
            holder.zanlayout = (FlowLayout) convertView
                    .findViewById(R.id.zanlayout);
            holder.like_layout = (LinearLayout) convertView
                    .findViewById(R.id.like_layout);
            holder.ping_layout = (LinearLayout) convertView
                    .findViewById(R.id.ping_layout);
            holder.pinglayout = (LinearLayout) convertView
                    .findViewById(R.id.pinglayout);
            holder.likecount= (TextView) convertView.findViewById(R.id.likecount);
            holder.pingcount= (TextView) convertView.findViewById(R.id.pingcount);
            holder.t_more = (TextView) convertView.findViewById(R.id.t_more);

            holder.img_zan = (ImageView) convertView
                    .findViewById(R.id.img_zan);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }

        // Both the "more" label and the row background open the album through onItemClick with a
        // 1-based index, e.g. position 0 is reported as 1.
        holder.t_more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.onItemClick(position+1);

                // Bumps the stored view count by one without a redraw, so the new number appears
                // the next time this row is rendered; seeCount must parse as an integer.
                int seeCount=Integer.valueOf(MainLogic.getIns().getPhotoAlbumList().get(position).getSeeCount());
                MainLogic.getIns().getPhotoAlbumList().get(position).setSeeCount((seeCount+1)+"");
            }
        });
        holder.bg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.onItemClick(position+1);

                int seeCount=Integer.valueOf(MainLogic.getIns().getPhotoAlbumList().get(position).getSeeCount());
                MainLogic.getIns().getPhotoAlbumList().get(position).setSeeCount((seeCount+1)+"");
            }
        });


        final AlbumBean entity = MainLogic.getIns().getPhotoAlbumList().get(position);

        // Captured as a final local so the like click listener can pass this row's icon to
        // requestForClassZan.
        final ImageView imglik = holder.img_zan;
        // getUserLike must not be null; "0" shows ico_zan2 and any other value shows ico_zan.
        if(entity.getUserLike().equals("0"))
        {
            holder.img_zan.setImageResource(R.drawable.ico_zan2);
        }
        else {
            holder.img_zan.setImageResource(R.drawable.ico_zan);
        }
        // Sends the opposite of the stored like state: "1" requests "0", anything else requests
        // "1".
        holder.like_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(entity.getUserLike().equals("1"))
                {
                    requestForClassZan("0", entity.getCam_id(), imglik, position, entity.getZanarrayList());
                }
                else
                {
                    requestForClassZan("1", entity.getCam_id(), imglik, position, entity.getZanarrayList());
                }


            }
        });

        // Unlike the other row clicks this one checks callBack for null, and it reports code 3
        // with the 0-based position.
        holder.ping_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(callBack!=null)
                {
                    callBack.onClick(3, position);
                }

            }
        });

        holder.name.setText(entity.getName());
        holder.author.setText(entity.getUper());
        // createTime must have a yyyy-MM-dd shape: characters 5–6 give the month and characters
        // 8–9 the day; a shorter string throws.
        String createTime = entity.getCreateTime();
        String mouth = createTime.substring(5, 7);
        String data = createTime.substring(8, 10);


        // The month number is turned into a Chinese numeral by getMouth, so "03" becomes "三"
        // followed by "月".
        holder.t_mouth.setText(this.getMouth(Integer.valueOf(mouth))+"月");
        holder.t_data.setText(data);


        // Empty or null counters are shown as "0" rather than left blank.
        if(StringUtil.isStringEmpty(entity.getSeeCount()))
        {
            holder.seeCount.setText("0");
        }
        else
        {
            holder.seeCount.setText(entity.getSeeCount());
        }

        if(StringUtil.isStringEmpty(entity.getLikeCount()))
        {
            holder.likecount.setText("0");
        }
        else
        {
            holder.likecount.setText(entity.getLikeCount());
        }

        // The comment counter is the size of the loaded comment list, not a server field, so
        // pingItems must not be null.
        holder.pingcount.setText(entity.getPingItems().size()+"");

        holder.count.setText(entity.getSum());
        // Without an avatar URL, a URL with no host is loaded, so the view falls back to the
        // icon_loading placeholder and error image.
        if(StringUtil.isStringEmpty(entity.getUsr_avatar())){
            Picasso.with(context).load("http://").placeholder(R.drawable.icon_loading).error(R.drawable.icon_loading).into(holder.img_head);
        }else{
            Picasso.with(context).load(entity.getUsr_avatar()).placeholder(R.drawable.icon_loading).error(R.drawable.icon_loading).into(holder.img_head);
        }


        // Usable content width is the window width minus 92dp. For example, a 1080px window at
        // density 3 gives 1080 - 276 = 804px, so each thumbnail is 268px and a single large photo
        // is 536px.
        int screenWidth = 0;
        Activity activity = (Activity) context;
        screenWidth = WindowUtil.getWindowWidth(activity)
                - DensityUtil.dip2px(context, 92);
        // The separator between likes and comments shows only when both lists are non-empty.
        if(entity.getZanarrayList()!=null&&entity.getZanarrayList().size()>0&&entity.getPingItems()!=null&&entity.getPingItems().size()>0)
        {

            holder.line.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.line.setVisibility(View.GONE);
        }

        holder.zanlayout.setLayoutParams(new LinearLayout.LayoutParams(
                screenWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Cleared first because a recycled row still holds the previous album's like names.
        holder.zanlayout.removeAllViews();

        // A single like icon leads the strip whenever at least one name follows.
        if (entity.getZanarrayList() != null
                && entity.getZanarrayList().size() > 0) {
            ImageView mApprovalImageView = new ImageView(context);
            mApprovalImageView.setImageResource(R.drawable.ico_zan2);
            mApprovalImageView
                    .setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
            holder.zanlayout.addView(mApprovalImageView);
        }


        for (ZanItem mZanItemEntity : entity.getZanarrayList()) {

            TextView mApprovalTextView = new TextView(context);
            mApprovalTextView.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));

            mApprovalTextView.setTextColor(context.getResources().getColor(
                    R.color.blue2));
            // The last name in the list has no trailing comma. With a like count of 1 the name is
            // shown bare. With a count above 1, only the item at index likeCount-1, or the last
            // item when the count exceeds the list size (matched by identity), is shown without
            // ",". For example, a count of 3 with three items gives "A,", "B,", "C". The like
            // count must be numeric. A count of 0 leaves every name text empty.
            int count =Integer.valueOf(entity.getLikeCount());
            if (count == 1) {
                mApprovalTextView.setText(mZanItemEntity.getCpl_user_name());
            } else if (count > 1) {
                ZanItem mApprovalEntityNew=entity.getZanarrayList().get(Math.min(count, entity.getZanarrayList().size())-1);
                if (mZanItemEntity == mApprovalEntityNew) {
                    mApprovalTextView.setText(mZanItemEntity.getCpl_user_name());
                } else {
                    mApprovalTextView.setText(mZanItemEntity.getCpl_user_name()
                            + ",");
                }
            }
            holder.zanlayout.addView(mApprovalTextView);
        }



        // Collapsed mode shows at most the first three comments. When a fourth exists, a "点击加载更多"
        // row is added in its place and the loop stops, so five comments give four rows.
        if(!entity.isShowMore())
        {
            holder.pinglayout.removeAllViews();
            for (int i=0;i<entity.getPingItems().size();i++)
            {

                if(i>2)
                {
                    final PingItem item=entity.getPingItems().get(i);
                    View v=inflater.inflate(R.layout.pinitem, null, false);
                    TextView name= (TextView) v.findViewById(R.id.name);
                    TextView content= (TextView) v.findViewById(R.id.content);
                    ImageView img= (ImageView) v.findViewById(R.id.img);

                    img.setVisibility(View.INVISIBLE);
                    content.setText("");
                    name.setText("点击加载更多");
                    v.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Expanding only flips the album's flag; the redraw then takes the
                            // else branch below and lists every comment.
                            entity.setShowMore(true);
                            notifyDataSetChanged();
                        }
                    });

                    holder.pinglayout.addView(v);
                    break;
                }
                else
                {
                    final PingItem item=entity.getPingItems().get(i);
                    View v=inflater.inflate(R.layout.pinitem, null, false);
                    TextView name= (TextView) v.findViewById(R.id.name);
                    TextView content= (TextView) v.findViewById(R.id.content);
                    ImageView img= (ImageView) v.findViewById(R.id.img);
                    // Only the first comment row shows its leading image, so the group reads as
                    // one block.
                    if(i==0)
                    {
                        img.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        img.setVisibility(View.INVISIBLE);
                    }



                    // A comment with a receiver id is labelled "sender 回复 receiver：", otherwise
                    // just "sender：".
                    if(StringUtil.isStringEmpty(item.getCpc_recv_user_id()))
                    {
                        name.setText(item.getCpc_send_user_name() + "：");
                    }
                    else
                    {
                        name.setText(item.getCpc_send_user_name()+" 回复 "+item.getCpc_recv_user_name()+"："
                        );
                    }

                    // Matches the tokens f001 to f085; the content is first converted by
                    // ExpressionUtils.expressionToNum and then spans are built for each match.
                    final String zhengze = "f00[1-9]|f01[0-9]|f02[0-9]|f03[0-9]|f04[0-9]|f05[0-9]|f06[0-9]|f07[0-9]|f08[0-5]";

                    try {
                        SpannableString spannableString = ExpressionUtil
                                .getExpressionString(context,
                                        ExpressionUtils.expressionToNum(item.getCpc_content()),  zhengze);
                        content.setText(spannableString);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                    v.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Passes the tapped comment together with its id and sender fields so
                            // the callback can reply to it.
                            callBack.onPing(item,position,item.getCpc_id(),item.getCpc_send_user_id(),item.getCpc_send_acc_id(),item.getCpc_send_user_name());
                        }
                    });

                    holder.pinglayout.addView(v);
                }

            }
        }

        else
        {
            // Expanded mode: same row building as above, but for every comment and without a
            // load-more row.
            holder.pinglayout.removeAllViews();
            for (int i=0;i<entity.getPingItems().size();i++)
            {
                final PingItem item=entity.getPingItems().get(i);
                View v=inflater.inflate(R.layout.pinitem, null, false);
                TextView name= (TextView) v.findViewById(R.id.name);
                TextView content= (TextView) v.findViewById(R.id.content);
                ImageView img= (ImageView) v.findViewById(R.id.img);
                if(i==0)
                {
                    img.setVisibility(View.VISIBLE);
                }
                else
                {
                    img.setVisibility(View.INVISIBLE);
                }



                if(StringUtil.isStringEmpty(item.getCpc_recv_user_id()))
                {
                    name.setText(item.getCpc_send_user_name() + "：");
                }
                else
                {
                    name.setText(item.getCpc_send_user_name()+" 回复 "+item.getCpc_recv_user_name()+"："
                    );
                }

                final String zhengze = "f00[1-9]|f01[0-9]|f02[0-9]|f03[0-9]|f04[0-9]|f05[0-9]|f06[0-9]|f07[0-9]|f08[0-5]";

                try {
                    SpannableString spannableString = ExpressionUtil
                            .getExpressionString(context,
                                    ExpressionUtils.expressionToNum(item.getCpc_content()),  zhengze);
                    content.setText(spannableString);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                v.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        callBack.onPing(item,position,item.getCpc_id(),item.getCpc_send_user_id(),item.getCpc_send_acc_id(),item.getCpc_send_user_name());
                    }
                });
                holder.pinglayout.addView(v);
            }
        }

        // All eight thumbnails share one square LayoutParams object of a third of the content
        // width.
        int wedth=screenWidth/3;
        LinearLayout.LayoutParams par=new LinearLayout.LayoutParams(wedth, wedth);

        boolean isNeedLargeImg=true;
        // Indexes 1 to 8 of the photo array go to image2 to image9 through getImg; index 0 is
        // handled separately by holder.image below.
        for(int i=1;i<9;i++)
        {
            ImageView img=getImg(i, holder);
            final int po=i;
            // Each thumbnail opens the viewer at its own array index, which is bound before the
            // visibility check, so hidden slots also carry a listener.
            initOClick(entity, img, po);

            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            img.setLayoutParams(par);



            // A slot is shown only if the array reaches that index with a non-null entry;
            // otherwise its bitmap is cleared so a recycled row does not show an old photo. Any
            // visible thumbnail turns off the large first-image layout.
            if(i<entity.getPhotos().length&&entity.getPhotos()[i]!=null)
            {
                img.setVisibility(View.VISIBLE);

                x.image().bind(img, entity.getPhotos()[i], new ImageOptions.Builder().setFailureDrawableId(R.drawable.icon_loading).setLoadingDrawableId(R.drawable.icon_loading).setSize(200,200).build());

                isNeedLargeImg=false;
            }
            else
            {
                img.setImageBitmap(null);
                img.setVisibility(View.GONE);
            }


        }
        // The "more" label appears only when sum parses above 9, that is, when there are more
        // photos than the nine slots; a non-empty sum must be numeric.
        if(!StringUtil.isStringEmpty(entity.getSum()))
        {
            if(Integer.valueOf(entity.getSum())>9)
            {
                holder.t_more.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.t_more.setVisibility(View.GONE);
            }
        }
        else
        {
            holder.t_more.setVisibility(View.GONE);
        }

        // With no photo in slots 1 to 8, the first photo is enlarged to two thirds of the content
        // width and aligned to the start; otherwise it takes the same thumbnail size as the rest.
        if(isNeedLargeImg)
        {
            LinearLayout.LayoutParams par2=new LinearLayout.LayoutParams(screenWidth*2/3, screenWidth*2/3);
            holder.image.setScaleType(ImageView.ScaleType.FIT_START);
            par.leftMargin=5;
            holder.image.setLayoutParams(par2);

        }
        else
        {
            holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams par2=new LinearLayout.LayoutParams(wedth, wedth);
            par.leftMargin=5;
            holder.image.setLayoutParams(par2);
        }

        initOClick(entity, holder.image, 0);

        // The first photo is loaded with Picasso while the others use xUtils. A null or missing
        // first entry hides the view, and the loading icon is put in first so no stale image
        // remains.
        if(entity.getPhotos().length>0)
        {
            if(entity.getPhotos()[0]!=null)
            {
                Picasso.with(context).load(entity.getPhotos()[0]).placeholder(R.drawable.icon_loading).error(R.drawable.icon_loading).into(holder.image);
                holder.image.setVisibility(View.VISIBLE);
            }
            else
            {
                Picasso.with(context).load(R.drawable.icon_loading).into(holder.image);
                holder.image.setVisibility(View.GONE);
            }

        }
        else
        {
            holder.image.setVisibility(View.GONE);
        }

        if (entity.isEdit()) {
            holder.deleteBtn.setVisibility(View.VISIBLE);
            holder.deleteBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // DELETE_ALBUM carries the album id to ClassPhotoActivity.
                    ClassPhotoActivity.sendHandlerMessage(ClassPhotoActivity.DELETE_ALBUM, entity.getId());
                }
            });
        } else {
            holder.deleteBtn.setVisibility(View.GONE);
        }

        // The history banner needs both the show flag and a non-empty top value, whose text is
        // prefixed to "历史数据".
        if (entity.isShow()&&!StringUtil.isStringEmpty(entity.getTop())) {
            holder.top.setVisibility(View.VISIBLE);
            holder.topTv.setText(entity.getTop()+"历史数据");
        } else {
            holder.top.setVisibility(View.GONE);
        }

        if(StringUtil.isStringEmpty(entity.getLastime()))
        {
            holder.t_time.setText("");
        }
        else
        {
            // The update time is cut to its first 19 characters, so lastime must be at least that
            // long, e.g. a "yyyy-MM-dd HH:mm:ss" prefix.
            holder.t_time.setText("更新时间："+entity.getLastime().substring(0, 19));
        }

        // The edit label is visible by default. Roles 0 and 2 hide it and set the red dot from the
        // local RedPointBean table, under module code 3002 or 1004, for the stored newId and this
        // album id. Other roles leave the dot as it is.
        holder.t_edit.setVisibility(View.VISIBLE);
        switch (ConfigApp.getConfig().getInt("root",-1)) {
            case 0:
                holder.t_edit.setVisibility(View.GONE);

                if (new Select().from(RedPointBean.class).where("modelCode = ? and uacId = ? and modelId = ?", 3002, ConfigApp.getConfig().getString("newId", ""), entity.getId()).count() > 0) {
                    holder.dot.setVisibility(View.VISIBLE);
                } else {
                    holder.dot.setVisibility(View.GONE);
                }
                break;
            case 2:
                holder.t_edit.setVisibility(View.GONE);

                if (new Select().from(RedPointBean.class).where("modelCode = ? and uacId = ? and modelId = ?", 1004, ConfigApp.getConfig().getString("newId", ""), entity.getId()).count() > 0) {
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
     * Maps 1–12 to Chinese numerals; any other value falls back to "一".
     */
    public String getMouth(int mouth)
    {
        String str="";
        switch (mouth)
        {
            case 1:
                str="一";
                break;
            case 2:
                str="二";
                break;
            case 3:
                str="三";
                break;
            case 4:
                str="四";
                break;
            case 5:
                str="五";
                break;
            case 6:
                str="六";
                break;
            case 7:
                str="七";
                break;
            case 8:
                str="八";
                break;
            case 9:
                str="九";
                break;
            case 10:
                str="十";
                break;
            case 11:
                str="十一";
                break;
            case 12:
                str="十二";
                break;
            default:
                str="一";
                break;
        }
        return str;
    }

    /**
     * Binds a tap that hands the album's full photo list to MainLogic and opens
     * PictureShowActivity3 at index po.
     */
    private void initOClick(final AlbumBean entity, ImageView img,final int po) {
        img.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {


                MainLogic.getIns().setBigImageEntites(entity.getPhotosList());
                Intent intent = new Intent(context, PictureShowActivity3.class);
                intent.putExtra("index", po);
                // Only role 1 opens the viewer with editing on. Roles 0 and 2 pass false, and
                // other roles send no isEdit extra at all; the default here is 0, unlike the -1
                // used elsewhere.
                switch (ConfigApp.getConfig().getInt("root",0)) {
                    case 0:
                        intent.putExtra("isEdit",false);
                        break;
                    case 1:
                        intent.putExtra("isEdit",true);
                        break;
                    case 2:
                        intent.putExtra("isEdit",false);
                        break;
                    default:
                        break;
                }
                intent.putExtra("type",1);
                intent.putExtra("isHis", false);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Returns image2 to image9 for 1 to 8 and null for any other index, so callers must stay
     * within 1 to 8.
     */
    public ImageView getImg(int i,ItemHolder holder) {
        return (i == 1 ? holder.image2 : (i == 2 ? holder.image3: (i == 3 ? holder.image4: (i == 4 ? holder.image5:(i == 5 ? holder.image6: (i == 6 ? holder.image7:(i == 7 ? holder.image8:(i == 8 ? holder.image9:null))))))));
    }




    /**
     * Posts a like change for one album and, on success, updates the shared album at mPosition,
     * the icon, the like count and the name list. mPosition is fixed at click time, so the
     * response edits whichever album sits at that index when it arrives.
     */
    public void requestForClassZan(final String zanStr,
                                   final String cpl_album_id, final ImageView zan,
                                   final int mPosition, final ArrayList<ZanItem> entitys) {

        JSONObject param = new JSONObject();
        JSONObject data = new JSONObject();

        try {
            // For role 0 the school id comes from the current school in MainLogic; every other
            // role uses the stored schoolId.
            if(ConfigApp.getConfig().getInt("root",-1)!=0)
            {
                data.put("cpl_school_id", ConfigApp.getConfig().getString("schoolId", ""));
            }
            else
            {
                data.put("cpl_school_id", MainLogic.getIns().getCurSchool().getId());
            }

            data.put("cpl_album_id", cpl_album_id);
            data.put("cpl_user_id", ConfigApp.getConfig().getString("Id", ""));

            data.put("cpl_acc_id", ConfigApp.getConfig().getString("newId", ""));
            data.put("like", zanStr);
         data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
            param.put("biz", "com.api.v1.class.album.like.create");
            param.put("data", data);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The whole JSON object is sent as one form field named "params".
        List<NameValuePair> npList = new ArrayList<NameValuePair>();
        BasicNameValuePair bn = new BasicNameValuePair("params", param.toString());
        npList.add(bn);
        HttpUtil.showProgress(context, null,
                context.getString(R.string.zhengzaijiazai));
        HttpUtil.httpExecute("https://photo-server.example/api", npList,
                "POST", new HttpResultCallback<String>() {

                    @Override
                    public String onResult(String result) {
                        LogUtil.e("result", result);
                        return result;
                    }

                    @Override
                    public void onHandlerPost(String object) {
                        HttpUtil.disProgress();
                        try {
                            JSONObject jsonObject = new JSONObject(object);
                            String returnCode = jsonObject.optString("code");
                            String returnMessage = jsonObject.optString("message");
                            jsonObject.optJSONObject("data");

                            // Only code "0" counts as success; any other code shows the server's
                            // message and leaves all local state unchanged.
                            if (returnCode.equals("0")) {
                                MainLogic.getIns().getPhotoAlbumList().get(mPosition).setUserLike(zanStr);
                                // likeCount must be an integer string. zanStr "0" adds one and
                                // appends a ZanItem built from the stored Name and Id, while "1"
                                // subtracts one and removes names.
                                int count = Integer.valueOf(MainLogic.getIns().getPhotoAlbumList().get(mPosition).getLikeCount());
                                if (zanStr.equals("0")) {
                                    zan.setImageResource(R.drawable.ico_zan2);
                                    Toast.makeText(context, "点赞成功", Toast.LENGTH_LONG).show();
                                    MainLogic.getIns().getPhotoAlbumList().get(mPosition)
                                            .setLikeCount((count + 1) + "");

                                    ZanItem inItem = new ZanItem();
                                    String name = ConfigApp.getConfig().getString("Name", "");
                                    String id = ConfigApp.getConfig().getString("Id", "");
                                    inItem.setCpl_user_name(name);
                                    inItem.setCpl_user_id(id);
                                    entitys.add(inItem);
                                } else {
                                    MainLogic.getIns().getPhotoAlbumList().get(mPosition)
                                            .setLikeCount((count - 1) + "");
                                    zan.setImageResource(R.drawable.ico_zan);
                                    Toast.makeText(context, "取消点赞",
                                            Toast.LENGTH_LONG).show();


                                    // Removal matches by display name against the stored Name, so
                                    // every entry with that name is dropped, duplicates included.
                                    ArrayList<ZanItem> zanarrayList = MainLogic.getIns().getPhotoAlbumList().get(mPosition).getZanarrayList();
                                    Iterator<ZanItem> iterator = zanarrayList.iterator();
                                    while (iterator.hasNext()) {
                                        ZanItem item = iterator.next();
                                        String name = ConfigApp.getConfig().getString("Name", "");
                                        String cpl_user_name = item.getCpl_user_name();
                                        if (name.equals(cpl_user_name)) {
                                            iterator.remove();
                                        }
                                    }

                                }

                                // Redraws the rows, which rebuilds the name strip and the counters
                                // from the edited album.
                                notifyDataSetChanged();

                            } else {
                                Toast.makeText(context, returnMessage, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String error, Exception e) {
                        HttpUtil.disProgress();
                        // The error text is compared with the network-failure message to choose
                        // between the network toast and the generic one.
                        if (error
                                .equals("无法连接到网络，请检查您的网络环境！")) {
                            HttpUtil.showToast(context, context.getString(R.string.netwrokerror));
                        } else {
                            HttpUtil.showToast(context, context.getString(R.string.othererror));
                        }
                    }
                });

    }

    /**
     * Implemented by the host screen: onItemClick receives a 1-based index, onPing a tapped
     * comment, and onClick code 3 from the comment button; onshowDetail is never called from this
     * class.
     */
    public interface CallBack {
        void onItemClick(int position);
        void onPing(PingItem pingItem,int position,String cpcId,String cpcSendUserId,String cpcSendAccId,String cpcSendUserName);
        void onClick(int type,int position);
        void onshowDetail(AlbumBean albumBean,ClassPhotoAdapterNew adapter,ItemHolder holder,int position);
    }
}

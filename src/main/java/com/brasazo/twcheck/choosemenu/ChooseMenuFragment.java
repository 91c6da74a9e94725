/*
 * Shows a menu of six terms. It has six term tabs, six module tiles, a greeting with the stored
 * name and avatar, and an opening animation on two GIF views. Term data is requested through
 * mainPresent, which initData creates, and comes back through onSucess. onSucess stores the term,
 * purchase flags and a term label, then select highlights the tab and refView redraws the
 * background and tiles from the list held by the ChooseMenuMode singleton. A tile tap reads the
 * URL at the same index of that list and opens WebActivity with the stored values. The value
 * stored under "root" decides whether data loads once in initData or on each onResume.
 */
package com.brasazo.twcheck.choosemenu;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.c.util.SystemUtil;
import com.example.wk.util.BitmapUtil;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.WindowUtil;
import com.example.wk.view.GifView;
import com.example.wkevolve.act.R;
import com.brasazo.bean.ModuleBean;
import com.brasazo.twcheck.commom.baseview.BaseFragment;
import com.brasazo.twcheck.web.WebActivity;
import com.brasazo.twcheck.web.WebProActivity;
import com.code.check.utils.ImageLoadUtils;
import com.code.check.view.RoundImageView;

public class ChooseMenuFragment extends BaseFragment implements ChooseMenuContract.IPageView {
    /**
     * Created in initData, and used by every tab tap and by onResume, so those paths depend on
     * initData having run first.
     */
    private ChooseMenuPresent mainPresent;
    ImageView img_item1;
    ImageView img_item2;
    ImageView img_item3;
    ImageView img_item4;
    ImageView img_item5;
    ImageView img_item6;

    TextView t_title_item1;
    TextView t_title_item2;
    TextView t_title_item3;
    TextView t_title_item4;
    TextView t_title_item5;
    TextView t_title_item6;

    TextView t_item1;
    TextView t_item2;
    TextView t_item3;
    TextView t_item4;
    TextView t_item5;
    TextView t_item6;


    TextView t_name;

    RoundImageView headImg;


    TextView t_class1;
    TextView t_class2;
    TextView t_class3;
    TextView t_class4;
    TextView t_class5;
    TextView t_class6;

    LinearLayout l_back;

    GifView gif;
    GifView gif2;

    RelativeLayout bg;
    TextView t_prod;
    private Bitmap icon_loading;

    /**
     * Index 0–5 of the term last shown. It is -1 until a result arrives, and initData treats any
     * value at or below 0 as term 0.
     */
    int citem=-1;
    /**
     * Term label set in onSucess and sent to WebActivity as "content". It stays empty, or keeps
     * the last label, when a term outside 0–5 is reported.
     */
    String content="";

    public static ChooseMenuFragment newInstance(Bundle arguments) {
        ChooseMenuFragment messageFragment = new ChooseMenuFragment();
        messageFragment.setArguments(arguments);
        return messageFragment;
    }

    public static ChooseMenuFragment newInstance() {
        return newInstance(null);
    }


    @Override
    public void initData() {
        mainPresent=new ChooseMenuPresent(this);

            // Role 2 skips this load because onResume loads that role's data instead, and does so
            // again each time the fragment resumes.
            if(ConfigApp.getConfig().getInt("root",-1) !=2) {
                // The starting value of -1, or any other negative value, becomes term 0, so a
                // valid tab is requested.
                if(citem<=0){
                    citem=0;
                }
                mainPresent.requestData(citem);
            }


    }

    @Override
    public void onResume() {
        super.onResume();
        // Only role 2 reloads here, using whatever term was stored last, which is -1 before any
        // result.
        if (ConfigApp.getConfig().getInt("root", -1) == 2) {
            mainPresent.requestDatastud(citem);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_memu;
    }

    /**
     * All six tabs are cleared first so that at most one stays highlighted. A position outside 0–5
     * leaves every tab plain.
     */
    public void select(int positon){
        t_class1.setBackground(null);
        t_class2.setBackground(null);
        t_class3.setBackground(null);
        t_class4.setBackground(null);
        t_class5.setBackground(null);
        t_class6.setBackground(null);
        if(positon==0){
            t_class1.setBackgroundResource(R.drawable.nav_bt3x);
        }
        else if(positon==1){
            t_class2.setBackgroundResource(R.drawable.nav_bt3x);
        }
        else if(positon==2){
            t_class3.setBackgroundResource(R.drawable.nav_bt3x);
        }
        else if(positon==3){
            t_class4.setBackgroundResource(R.drawable.nav_bt3x);
        }
        else if(positon==4){
            t_class5.setBackgroundResource(R.drawable.nav_bt3x);
        }
        else if(positon==5){
            t_class6.setBackgroundResource(R.drawable.nav_bt3x);
        }


    }
    /**
     * Second stage of the opening, started when the first 1.5 s stage ends. The alpha goes from
     * 1.0 to 1.0, so opacity never changes and the animation only acts as a 2 s timer while gif
     * plays; when it ends, both GIF views are hidden.
     */
    private void startEnd(){
        //透明度动画
        AlphaAnimation     mAlphaAnimation2 = new AlphaAnimation(1.0f, 1.0f);
        mAlphaAnimation2.setDuration(2000);
        mAlphaAnimation2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                gif.setVisibility(View.GONE);
                gif2.setVisibility(View.GONE);
            }
        });
        // Unpausing before the timer is attached lets gif play during the 2 s window instead of
        // staying on its first frame.
        gif.setPaused(false);
        gif.setAnimation(mAlphaAnimation2);
        mAlphaAnimation2.start();
    }

    @Override
    public void initView(View v) {
        icon_loading = BitmapUtil.getBitmapById(getContext(), R.drawable.icon_loading, -1,
                WindowUtil.getScreenSize(getActivity()));
        bg=(RelativeLayout)v.findViewById(R.id.bg);
        l_back=(LinearLayout)v.findViewById(R.id.l_back);
        t_name=(TextView)v.findViewById(R.id.t_name);
        t_prod=(TextView)v.findViewById(R.id.t_prod);
        t_prod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), WebProActivity.class));
            }
        });
        gif=(GifView)v.findViewById(R.id.gif1);
        gif2=(GifView)v.findViewById(R.id.gif2);

            // gif starts paused, with setEndpauce(true), until startEnd releases it. gif2 shows a3
            // while it slides in and switches to a2 when the slide ends.
            gif.setMovieResource(R.raw.a123);
            gif.setPaused(true);
            gif.setEndpauce(true);
            gif2.setMovieResource(R.raw.a3);

        //透明度动画
        final  AlphaAnimation mAlphaAnimation = new AlphaAnimation(0.0f, 0.0f);
        mAlphaAnimation.setDuration(1500);

        int w=SystemUtil.getWindowWidth(getActivity());
        int h=SystemUtil.getWindowHeight(getActivity());
        // gif2 starts up and to the left and slides to its layout position. For a 1080×1920
        // window, x starts at -(1080*3.5/4.5)/2+80 = -420+80 = -340 and y at -960+80 = -880.
        TranslateAnimation  tranalphaAnimation = new TranslateAnimation(
                -(float)((w*3.5/4.5)/2)+80, 0,
                -(h/2)+80, 0);
        tranalphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // A new MediaPlayer is made on each start of the slide. The completion listener
                // releases it, so each playback frees its own player.
                MediaPlayer mMediaPlayer=MediaPlayer.create(getActivity(),R.raw.m9613);
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                    }
                });
                mMediaPlayer.start();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                gif2.setMovieResource(R.raw.a2);
            }
        });
        mAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                startEnd();
            }
        });
        tranalphaAnimation.setDuration(1500);
        gif2.setAnimation(tranalphaAnimation);
        gif.setAnimation(mAlphaAnimation);
        // Both 1.5 s animations start together, so the slide of gif2 and the hidden wait of gif
        // end at the same moment.
        tranalphaAnimation.start();
        mAlphaAnimation.start();

        img_item1 = (ImageView)v.findViewById(R.id.img_item1);
        img_item2 = (ImageView)v.findViewById(R.id.img_item2);
        img_item3 = (ImageView)v.findViewById(R.id.img_item3);
        img_item4 = (ImageView)v.findViewById(R.id.img_item4);
        img_item5 = (ImageView)v.findViewById(R.id.img_item5);
        img_item6 = (ImageView)v.findViewById(R.id.img_item6);

         t_title_item1 = (TextView)v.findViewById(R.id.t_title_item1);
         t_title_item2 = (TextView)v.findViewById(R.id.t_title_item2);
         t_title_item3 = (TextView)v.findViewById(R.id.t_title_item3);
         t_title_item4 = (TextView)v.findViewById(R.id.t_title_item4);
         t_title_item5 = (TextView)v.findViewById(R.id.t_title_item5);
         t_title_item6 = (TextView)v.findViewById(R.id.t_title_item6);

         t_item1 = (TextView)v.findViewById(R.id.t_item1);
         t_item2 = (TextView)v.findViewById(R.id.t_item2);
         t_item3 = (TextView)v.findViewById(R.id.t_item3);
         t_item4 = (TextView)v.findViewById(R.id.t_item4);
         t_item5 = (TextView)v.findViewById(R.id.t_item5);
         t_item6 = (TextView)v.findViewById(R.id.t_item6);

        headImg = (RoundImageView) v.findViewById(R.id.headImg);

        t_class1 = (TextView)v.findViewById(R.id.t_class1);
        t_class2 = (TextView)v.findViewById(R.id.t_class2);
        t_class3 = (TextView)v.findViewById(R.id.t_class3);
        t_class4 = (TextView)v.findViewById(R.id.t_class4);
        t_class5 = (TextView)v.findViewById(R.id.t_class5);
        t_class6 = (TextView)v.findViewById(R.id.t_class6);

        // A tab tap only asks the presenter for term N. The highlight, background and tiles change
        // later, when onSucess runs with the result.
        t_class1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainPresent.requestData(0);
            }
        });
        t_class2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainPresent.requestData(1);
            }
        });
        t_class3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainPresent.requestData(2);
            }
        });
        t_class4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainPresent.requestData(3);
            }
        });
        t_class5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainPresent.requestData(4);
            }
        });
        t_class6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainPresent.requestData(5);
            }
        });
        // Closes the hosting activity rather than popping this fragment.
        l_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        img_item1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tile N opens the URL of list entry N. The extras carry the term index, purchase
                // state, purchase method and term label stored by the last onSucess.
                String ht= ChooseMenuMode.getIns().getList().get(0).getUrl();
                    Intent i= new Intent(getActivity(), WebActivity.class);
                    i.putExtra("num", citem);
                    i.putExtra("data", ht);
                    i.putExtra("buy_method", buy_method);
                    i.putExtra("buy", buy);
                    i.putExtra("content", content);
                    startActivity(i);//Intent是Activity对象之间传递消息的载体
            }
        }
        );
        img_item2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same extras as the first tile, taken from list entry 1.
                String ht= ChooseMenuMode.getIns().getList().get(1).getUrl();
                Intent i= new Intent(getActivity(), WebActivity.class);
                i.putExtra("data", ht);
                i.putExtra("num", citem);
                i.putExtra("buy_method", buy_method);
                i.putExtra("buy", buy);
                i.putExtra("content", content);
                startActivity(i);
            }
        }
        );
        img_item3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String ht= ChooseMenuMode.getIns().getList().get(2).getUrl();
                Intent i= new Intent(getActivity(), WebActivity.class);
                i.putExtra("data", ht);
                i.putExtra("num", citem);
                i.putExtra("buy_method", buy_method);
                i.putExtra("buy", buy);
                i.putExtra("content", content);
                startActivity(i);
            }
        }
        );
        img_item4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String ht= ChooseMenuMode.getIns().getList().get(3).getUrl();
                Intent i= new Intent(getActivity(), WebActivity.class);
                i.putExtra("data", ht);
                i.putExtra("num", citem);
                i.putExtra("buy_method", buy_method);
                i.putExtra("buy", buy);
                i.putExtra("content", content);
                startActivity(i);
            }
        }
        );
        img_item5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String ht= ChooseMenuMode.getIns().getList().get(4).getUrl();
                Intent i= new Intent(getActivity(), WebActivity.class);
                i.putExtra("data", ht);
                i.putExtra("num", citem);
                i.putExtra("buy_method", buy_method);
                i.putExtra("buy", buy);
                i.putExtra("content", content);
                startActivity(i);
            }
        }
        );
        img_item6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String ht= ChooseMenuMode.getIns().getList().get(5).getUrl();
                Intent i= new Intent(getActivity(), WebActivity.class);
                i.putExtra("data", ht);
                i.putExtra("num", citem);
                i.putExtra("buy_method", buy_method);
                i.putExtra("buy", buy);
                i.putExtra("content", content);
                startActivity(i);
            }
        }
        );
    // The greeting is the stored name followed by a comma. Name and avatar both fall back to an
    // empty string when nothing is stored.
    t_name.setText(ConfigApp.getConfig().getString("Name","")+",");
        ImageLoadUtils.getInstance().loadImage(headImg, ConfigApp.getConfig().getString("avatar", ""));
    }

    /**
     * Picks the background for term 0–5; other values keep the current one. It then fills tiles
     * from the shared list in order. Modules past the sixth are ignored, and tiles past the list
     * length are hidden, so no tile of an earlier term stays.
     */
    private void refView(int leve) {
        if (leve == 0) {
            bg.setBackgroundResource(R.drawable.img_bg1);
        } else if (leve == 1) {
            bg.setBackgroundResource(R.drawable.img_bg2);

        } else if (leve == 2) {
            bg.setBackgroundResource(R.drawable.img_bg3);

        } else if (leve == 3) {
            bg.setBackgroundResource(R.drawable.img_bg4);

        } else if (leve == 4) {
            bg.setBackgroundResource(R.drawable.img_bg5);

        } else if (leve == 5) {
            bg.setBackgroundResource(R.drawable.img_bg6);
        }
        // i counts the modules seen, so after the loop it equals the list size. For example, 4
        // modules fill tiles 1–4 and leave i at 4.
        int i=0;
        for (ModuleBean m : ChooseMenuMode.getIns().getList()){
            if (i==0){
                t_title_item1.setText(m.getName());
                // The month value is shown with the 月 suffix appended.
                t_item1.setText(m.getMonth()+"月");
                ImageLoadUtils.getInstance().loadImage(img_item1, m.getPicture());
            }
            else if (i==1){
                t_title_item2.setText(m.getName());
                t_item2.setText(m.getMonth()+"月");
                ImageLoadUtils.getInstance().loadImage(img_item2, m.getPicture());
            }
            else if (i==2){
                t_title_item3.setText(m.getName());
                t_item3.setText(m.getMonth()+"月");
                ImageLoadUtils.getInstance().loadImage(img_item3, m.getPicture());
            }
            else if(i==3){
                t_title_item4.setText(m.getName());
                t_item4.setText(m.getMonth()+"月");
                ImageLoadUtils.getInstance().loadImage(img_item4, m.getPicture());
            }
            else if (i==4){
                t_title_item5.setText(m.getName());
                t_item5.setText(m.getMonth()+"月");
                ImageLoadUtils.getInstance().loadImage(img_item5, m.getPicture());
            }
            else if (i==5){
                t_title_item6.setText(m.getName());
                t_item6.setText(m.getMonth()+"月");
                ImageLoadUtils.getInstance().loadImage(img_item6, m.getPicture());
            }
            i++;
        }
        // Tiles are hidden through their parent views and made INVISIBLE, not GONE, so they keep
        // their layout space. With i = 4, the parents of tiles 5 and 6 are hidden.
        View[] tiles = {img_item1, img_item2, img_item3, img_item4, img_item5, img_item6};
        for (int t = 0; t < tiles.length; t++) {
            ((View) tiles[t].getParent()).setVisibility(t < i ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void onBack() {

    }

    /**
     * Purchase state and method from the last result. Tile taps forward them unchanged to
     * WebActivity.
     */
    boolean buy;
    int buy_method;

    @Override
    public void onSucess(int citem,boolean buy,int buy_method) {
           // Maps term index 0–5 to its label. Any other index leaves content at its previous
           // value.
           if(citem==0){
               content="小班上学期";
           }
           else if(citem==1){
               content="小班下学期";
           }
           else if(citem==2){
               content="中班上学期";
           }
           else if(citem==3){
               content="中班下学期";
           }
           else if(citem==4){
               content="大班上学期";
           }
            else if(citem==5){
               content="大班下学期";
           }
            this.buy=buy;
            this.buy_method=buy_method;
        // citem is stored before select and refView, so later tile taps send the term that is now
        // shown.
        this.citem=citem;
        select(citem);
        refView(citem);
    }

    @Override
    public void onFailed() {

    }
}

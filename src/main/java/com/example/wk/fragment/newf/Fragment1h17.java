/*
 * Builds the home screen fragment inside MainActivityH17 and fills it from a chain of POST
 * requests whose callbacks write straight into the views. onCreateView binds the summary rows and
 * the section layouts, then starts the menu, school-class and attendance requests. reqForMenu is
 * the hub: it replaces the stored MenuBean rows and the MainLogic menu list, shows or hides
 * sections by module id, starts the list requests for enabled modules, and then calls reqForActive
 * for the animated banner. Most taps reuse the shared intent field and check MenuBean.isEnable
 * with a module id first, showing a toast when that check fails.
 */
package com.example.wk.fragment.newf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.code.check.HuiZongActivity;
import com.code.check.bean.HuizongBean;
import com.code.check.mode.DetailTodayCheckMode;
import com.code.check.mode.HuiZongMode;
import com.code.check.mode.LoginMode;
import com.code.check.mode.TodayCheckMode;
import com.code.check.present.HuiZongPresent;
import com.code.check.utils.TimeUtils;
import com.code.check.view.IHuiZongView;
import com.example.wk.activeandroid.query.Delete;
import com.example.wk.activeandroid.query.Select;
import com.example.wk.activity.ActiveDetailActivity;
import com.example.wk.activity.AttendanceListActivity2;
import com.example.wk.activity.CameraActivity;
import com.example.wk.activity.ClassHeadChooseActivity;
import com.example.wk.activity.ClassNoticeMainActivity;
import com.example.wk.activity.ClassPhotoAlbumActivity3;
import com.example.wk.activity.DiscussMainActivity;
import com.example.wk.activity.DishNewActivity;
import com.example.wk.activity.HeadAttendanceTeacherAcitivity;
import com.example.wk.activity.HeadClassPhotoActivity;
import com.example.wk.activity.LeftAcitivity1;
import com.example.wk.activity.LeftAcitivity2;
import com.example.wk.activity.LeftAcitivity3;
import com.example.wk.activity.MainActivityH17;
import com.example.wk.activity.OAHeadMainActivity;
import com.example.wk.activity.OnlineActivity;
import com.example.wk.activity.OnlineKeTangDetailActivity;
import com.example.wk.activity.PhoneListNewActivity;
import com.example.wk.activity.SchoolIntroductionActivity;
import com.example.wk.activity.ScoreMainActivity;
import com.example.wk.activity.SystemNoticeMainActivity;
import com.example.wk.activity.WeiKeTangDetailActivity;
import com.example.wk.activity.WeiKeTangHeadActivity;
import com.example.wk.adapter.F1a17GridMenuAdapter;
import com.example.wk.adapter.F1a17PhotoGridAdapter;
import com.example.wk.adapter.F1s17OnlineketangGridAdapter;
import com.example.wk.adapter.F1s17WeiketangGridAdapter;
import com.example.wk.application.AppApplication;
import com.example.wk.bean.AlbumBean;
import com.example.wk.bean.MenuBean;
import com.example.wk.bean.OnlineKeTangBean;
import com.example.wk.bean.RedPointBean;
import com.example.wk.bean.SchoolClassBean;
import com.example.wk.bean.SchoolGradeBean;
import com.example.wk.bean.WeiKeTangBean;
import com.example.wk.bean.menubean.F1sGridMenuBean;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.AsyncBitmapLoader;
import com.example.wk.util.BitmapCuter;
import com.example.wk.util.BitmapUtil;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.HttpResultCallback;
import com.example.wk.util.HttpUtil;
import com.example.wk.util.LogUtil;
import com.example.wk.util.MenuFactory;
import com.example.wk.util.StringUtil;
import com.example.wk.util.WindowUtil;
import com.example.wk.view.BaseGridView;
import com.example.wk.view.dialog.SchoolChooseDialog;
import com.example.wkevolve.act.R;
import com.pelbevik.main.LsTJActivity;
import com.pelbevik.main.XSTJActivity;
import com.brasazo.api.ApiManage;
import com.brasazo.api.CheckParams;
import com.brasazo.api.IApiResponse;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页界面
 *
 */
public class Fragment1h17 extends BaseFragment implements View.OnClickListener {

    /**
     * Avatar view. onResume fills it with a rounded bitmap, and tapping it asks the host activity
     * to switch to page 3.
     */
    private ImageView headImg;
    /**
     * nameTv and classTv are set once from config in initView. jifenTv is shown or hidden from the
     * cached show_jifen flag there, and again by each requestForJifen reply.
     */
    private TextView nameTv, classTv, schoolNameTv, jifenTv;
    private ImageView schoolChooseImg;
    /**
     * Only menuGridView keeps one adapter for the fragment's life. The photo, onlineketang and
     * weiketang grids get a new adapter on every successful list response.
     */
    private BaseGridView photoGridView, onlineketangGridView, weiketangGridView, menuGridView;
    /**
     * Replaced on every photo-list reply. The photo grid click listener reads it when the tap
     * happens, so a tap always uses the latest album list.
     */
    private F1a17PhotoGridAdapter adapter3;
    private F1s17OnlineketangGridAdapter adapter5;
    /**
     * One Intent field shared by every click handler and grid listener. Each handler assigns a new
     * Intent before starting an activity, so no extras carry over from an earlier tap.
     */
    private Intent intent;
    /**
     * Fallback bitmap from initView. onResume scales and rounds it into the avatar when no head
     * image can be loaded.
     */
    private Bitmap icon_loading;
    /**
     * Filled by the HuiZongPresent view callback with two counts read from HuiZongMode.
     */
    TextView t_type,t_type2;
    /**
     * t_date, t_xs and t_ls get a date label on each onResume. t_xs_content and t_ls_content get
     * the student and teacher counts from reqDatas.
     */
    TextView t_date, t_xs_content , t_ls_content,t_xs,t_ls;
    private TextView growthTv1, growthTv2;
    /**
     * Section containers. reqForMenu toggles their visibility by module id, and initView makes
     * each one a click target handled in onClick.
     */
    private LinearLayout classPhotoLin, weiketangLin, videoLin, noticeLin, oaLin,onlineketangLin,growthLin;
    private F1s17WeiketangGridAdapter adapter4;
    private F1a17GridMenuAdapter adapter1;
    /**
     * Banner image filled by reqForActive. It is shown only when that request returns at least one
     * item, and onCheck replays its wobble.
     */
    private ImageView animImg;
    /**
     * Built once in initView and shared by reqForActive and onCheck. Calling startAnimation again
     * restarts it from the beginning.
     */
    private RotateAnimation animation;
    /**
     * Badge views that initDot updates from RedPointBean counts. oa_dot changes visibility, while
     * the other two swap their image.
     */
    private ImageView oa_dot, photo_dot, weiketang_dot;
    /**
     * Created lazily in the first onResume and reused afterwards. Only its reqDatas call runs on
     * every resume.
     */
    HuiZongPresent huiZongPresent;
    /**
     * Becomes true at the end of onCreateView. setUserVisibleHint uses it so requestForJifen never
     * runs before jifenTv is bound.
     */
    private boolean isInited = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated with a null parent and returned to the fragment framework at the
        // end of this method.
        View view = inflater.inflate(R.layout.fragment1h17, null);
        t_type = (TextView) view.findViewById(R.id.t_type);
        t_type2 = (TextView) view.findViewById(R.id.t_type2);
        t_date = (TextView) view.findViewById(R.id.t_date);
        t_xs_content = (TextView) view.findViewById(R.id.t_xs_content);
        t_ls_content = (TextView) view.findViewById(R.id.t_ls_content);
        t_xs = (TextView) view.findViewById(R.id.t_xs);
        t_ls = (TextView) view.findViewById(R.id.t_ls);
        // initView has to run before the requests below. Their callbacks write into growthTv1,
        // videoLin, weiketangLin, onlineketangLin, classPhotoLin and animImg, which are all bound
        // there.
        initView(view);
        view.findViewById(R.id.r_kaoqins).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks module 1, the same id that guards the student attendance entry at menu
                // position 4.
                if (MenuBean.isEnable(1)) {
                    intent = new Intent(getActivity(),XSTJActivity.class);
                    startActivity(intent);
                }else{
                    Toast.makeText(context, getString(R.string.cigongnengweijihuo), Toast.LENGTH_LONG).show();
                }
            }
        });
        view.findViewById(R.id.r_kqt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks module 2, the same id that guards the teacher attendance entry at menu
                // position 5.
                if (MenuBean.isEnable(2)) {
                    intent = new Intent(getActivity(),LsTJActivity.class);
                    startActivity(intent);
                }else{
                    Toast.makeText(context, getString(R.string.cigongnengweijihuo), Toast.LENGTH_LONG).show();
                }
            }
        });
        view.findViewById(R.id.r_check).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Module 48 guards this entry. When it is disabled, a literal toast text is shown
                // instead of the string resource the other gates use.
                if(!MenuBean.isEnable(48)){
                    Toast.makeText(context, "此功能未开放", Toast.LENGTH_LONG).show();
                    return;
                }
                // Clears the item lists cached in the two check singletons so HuiZongActivity
                // starts without leftover rows. Each bean is checked for null because a singleton
                // may not hold one yet.
                if (TodayCheckMode.getInstance().getCheckMtgBean()!=null){
                    TodayCheckMode.getInstance().getCheckMtgBean().getItems().clear();
                }
                if (DetailTodayCheckMode.getInstance().getCheckMtgBean()!=null){
                    DetailTodayCheckMode.getInstance().getCheckMtgBean().getItems().clear();
                }
                Intent itent=new Intent(getActivity(), HuiZongActivity.class);
                // Passes the logged-in user's id and name from LoginMode, plus a fixed role of 1.
                itent.putExtra("usr_id", LoginMode.getIns().getUserBean().getUsr_id());
                itent.putExtra("name", LoginMode.getIns().getUserBean().getUsr_name());
                itent.putExtra("role",1);
                startActivity(itent);
            }
        });
        // A single progress dialog covers the startup requests. The reqForMenu callback dismisses
        // it, and reqForSchoolClass opens and closes its own dialog through the same HttpUtil
        // helpers.
        HttpUtil.showProgress(context, null, "正在加载...");
        // Starts three independent requests, so their replies can arrive in any order. Only
        // reqForMenu chains further requests.
        reqForMenu();
        reqForSchoolClass(MainLogic.getIns().getCurSchool().getId());
        reqDatas(context);
        // Set only after the views exist, so a visibility change that arrives earlier skips the
        // jifen request.
        isInited = true;
        return view;
    }

    @Override
    public void onActive() {
        // When BaseFragment reports this fragment active again, the menu is requested once more.
        // That refreshes module visibility, the enabled-module lists and the banner.
        super.onActive();
        reqForMenu();
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The framework can call setUserVisibleHint before onCreateView. In that case isInited is
        // false and jifenTv is still null, so the request is skipped and only a log line is
        // written.
        if (isVisibleToUser&&isInited) {
            requestForJifen();
            LogUtil.e(getTag(), "可见");
        } else {
            LogUtil.e(getTag(), "不可见");
        }
    }
    /**
     * Posts the user id and school id from config. The reply decides whether the jifen label is
     * shown, and the score is cached in config so initView can show it on the next creation.
     */
    public void requestForJifen() {
        JSONObject param = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
            data.put("sch_id", ConfigApp.getConfig().getString("schoolId", ""));

            // Each request in this class uses this envelope: a JSON object with a "biz" operation
            // name and a "data" object, sent as one form field named "params".
            param.put("biz", "com.api.v1.user.score.month.find");
            param.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        List<NameValuePair> npList = new ArrayList<NameValuePair>();
        BasicNameValuePair bn = new BasicNameValuePair("params",
                param.toString());
        npList.add(bn);

        // HttpUtil calls onResult with the raw reply and passes its return value to onHandlerPost.
        // Returning the string unchanged hands the raw JSON text to the parser below.
        HttpUtil.httpExecute("https://admin.example/api", npList, "POST",
                new HttpResultCallback<String>() {

                    @Override
                    public String onResult(String result) {
                        return result;
                    }

                    @Override
                    public void onHandlerPost(String object) {

                        // Dismisses the shared progress dialog even when this reply came from a
                        // visibility change and no dialog is open.
                        HttpUtil.disProgress();
                        try {
                            JSONObject response = new JSONObject(object);
                            LogUtil.e("response", response.toString());
                            String returnCode = response.optString("code");
                            String returnMessage = response.optString("message");
                            JSONObject data = response.optJSONObject("data");
                            // The code is compared as a string. optString returns an empty string
                            // for a missing key, so a reply without a code takes the toast branch
                            // with whatever message it carries.
                            if (returnCode.equals("0")) {
                                if (data != null) {
                                    // When is_show is "0", the score is shown. For example,
                                    // {"is_show":"0","score":"12"} stores "12" and shows it
                                    // between the fixed prefix and suffix. An empty score shows
                                    // "0". A reply with no data object changes nothing.
                                    if (data.optString("is_show").equals("0")) {
                                        ConfigApp.getConfig().edit().putString("jifen", data.optString("score")).commit();
                                        ConfigApp.getConfig().edit().putBoolean("show_jifen", true).commit();
                                        jifenTv.setVisibility(View.VISIBLE);
                                        String s = StringUtil
                                                .isStringEmpty(ConfigApp
                                                        .getConfig()
                                                        .getString("jifen", "")) ? "0"
                                                : ConfigApp
                                                .getConfig()
                                                .getString("jifen", "");
                                        jifenTv.setText("积分：" + s + "分");
                                    } else {
                                        // Any other is_show value stores false, so the next
                                        // initView also hides the label without waiting for the
                                        // network.
                                        ConfigApp.getConfig().edit().putBoolean("show_jifen", false).commit();
                                        jifenTv.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                Toast.makeText(context, returnMessage, Toast.LENGTH_LONG)
                                        .show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String error, Exception exception) {
                        HttpUtil.disProgress();
                        // The error text is compared with the exact no-network message. A match
                        // shows the netwrokerror resource, and every other failure shows
                        // othererror.
                        if (error.equals("无法连接到网络，请检查您的网络环境！")) {
                            HttpUtil.showToast(context,
                                    getString(R.string.netwrokerror));

                        } else {
                            HttpUtil.showToast(context,
                                    getString(R.string.othererror));

                        }
                    }
                });
    }

    private void initView(View view) {
        // Decodes the loading drawable against the screen size once, so each onResume can reuse it
        // as the avatar fallback.
        icon_loading = BitmapUtil.getBitmapById(context, R.drawable.icon_loading, -1, WindowUtil.getScreenSize(getActivity()));
        Typeface.createFromAsset(context.getAssets(), "fonts/UnidreamLED.ttf");

        headImg = (ImageView) view.findViewById(R.id.headImg);
        headImg.setOnClickListener(this);
        nameTv = (TextView) view.findViewById(R.id.nameTv);
        classTv = (TextView) view.findViewById(R.id.classTv);
        schoolNameTv = (TextView) view.findViewById(R.id.schoolNameTv);
        nameTv.setText(ConfigApp.getConfig().getString("Name", ""));
        classTv.setText(ConfigApp.getConfig().getString("className", ""));
        // 积分
        jifenTv = (TextView) view.findViewById(R.id.jifenTv);
        jifenTv.setOnClickListener(this);
        // Shows the jifen value cached by the last requestForJifen immediately. A later reply can
        // still change visibility and text.
        if (ConfigApp.getConfig().getBoolean("show_jifen", false)) {
            jifenTv.setVisibility(View.VISIBLE);
            String s = StringUtil.isStringEmpty(ConfigApp.getConfig().getString("jifen", "")) ? "0" : ConfigApp.getConfig().getString("jifen", "");
            jifenTv.setText("积分：" + s + "分");
        } else {
            jifenTv.setVisibility(View.GONE);
        }
        schoolNameTv.setText(MainLogic.getIns().getCurSchool().getName());
        schoolNameTv.setOnClickListener(this);
        schoolChooseImg = (ImageView) view.findViewById(R.id.schoolChooseImg);
        // The arrow appears only when MainLogic holds more than one school. The school name stays
        // clickable either way and opens SchoolChooseDialog in onClick.
        if (MainLogic.getIns().getSchools().size() > 1) {
            schoolChooseImg.setVisibility(View.VISIBLE);
        } else {
            schoolChooseImg.setVisibility(View.GONE);
        }
        photoGridView = (BaseGridView) view.findViewById(R.id.photoGridView);
        onlineketangGridView = (BaseGridView) view.findViewById(R.id.onlineketangGridView);
        weiketangGridView = (BaseGridView) view.findViewById(R.id.weiketangGridView);
        menuGridView = (BaseGridView) view.findViewById(R.id.menuGridView);
        adapter1 = new F1a17GridMenuAdapter(context);
        menuGridView.setAdapter(adapter1);
        // Maps grid positions to screens, so the order of items in F1a17GridMenuAdapter must match
        // these cases. A position with no case does nothing.
        menuGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 3 and 7 through 11 open their screen without a module check. The
                // others check a module id and toast when it is off.
                switch (position) {
                    case 0:
                        // 菜谱
                        if (MenuBean.isEnable(4)) {
                            intent = new Intent(getActivity(), DishNewActivity.class);
                            startActivity(intent);
                        }else{
                            Toast.makeText(context, getString(R.string.cigongnengweijihuo), Toast.LENGTH_LONG).show();
                        }
                        break;
                    case 1:
                        if (MenuBean.isEnable(9)) {
                            intent = new Intent(getActivity(), ClassHeadChooseActivity.class);
                            // Type 1002 is passed here, while the growth section in onClick passes
                            // 1001 to the same ClassHeadChooseActivity.
                            intent.putExtra("type", 1002);
                            startActivity(intent);
                        } else {
                            Toast.makeText(context, getString(R.string.cigongnengweijihuo), Toast.LENGTH_LONG).show();
                        }
                        break;
                    case 2:
                        // 互动
                        if (MenuBean.isEnable(5)) {
                            intent = new Intent(getActivity(), DiscussMainActivity.class);
                            startActivity(intent);
                        }else{
                            Toast.makeText(context, getString(R.string.cigongnengweijihuo), Toast.LENGTH_LONG).show();
                        }
                        break;
                    case 3:
                        // 通讯录
                        intent = new Intent(context, PhoneListNewActivity.class);
                        startActivity(intent);
                        break;
                    case 4:
                        // 学生考勤
                        if (MenuBean.isEnable(1)) {
                            intent = new Intent(getActivity(), AttendanceListActivity2.class);
                            startActivity(intent);
                        }else{
                            Toast.makeText(context, getString(R.string.cigongnengweijihuo), Toast.LENGTH_LONG).show();
                        }
                        break;
                    case 5:
                        //老师考勤
                        if (MenuBean.isEnable(2)) {
                            intent = new Intent(getActivity(), HeadAttendanceTeacherAcitivity.class);
                            startActivity(intent);
                        }else{
                            Toast.makeText(context, getString(R.string.cigongnengweijihuo), Toast.LENGTH_LONG).show();
                        }
                        break;
                    case 6:
                        //班级通知
                        if (MenuBean.isEnable(3)) {
                            intent = new Intent(getActivity(),
                                    ClassNoticeMainActivity.class);
                            startActivity(intent);
                        }else{
                            Toast.makeText(context, getString(R.string.cigongnengweijihuo), Toast.LENGTH_LONG).show();
                        }
                        break;
                    case 7:
                        // 园内简介
                        intent = new Intent(getActivity(), SchoolIntroductionActivity.class);
                        startActivity(intent);
                        break;
                    case 8:
                        intent = new Intent(getActivity(), LeftAcitivity1.class);
                        startActivity(intent);
                        break;
                    case 9:
                        intent = new Intent(getActivity(), LeftAcitivity2.class);
                        startActivity(intent);
                        break;
                    case 10:
                        intent = new Intent(getActivity(), LeftAcitivity3.class);
                        startActivity(intent);
                        break;
                    case 11:
                        //系统通知
                        intent = new Intent(getActivity(), SystemNoticeMainActivity.class);
                        startActivity(intent);
                        break;
                }
            }
        });

        classPhotoLin = (LinearLayout) view.findViewById(R.id.classPhotoLin);
        weiketangLin = (LinearLayout) view.findViewById(R.id.weiketangLin);
        videoLin = (LinearLayout) view.findViewById(R.id.videoLin);
        noticeLin = (LinearLayout) view.findViewById(R.id.noticeLin);
        oaLin = (LinearLayout) view.findViewById(R.id.oaLin);
        growthLin = (LinearLayout)view.findViewById(R.id.growthLin);
        growthLin.setOnClickListener(this);
        classPhotoLin.setOnClickListener(this);
        weiketangLin.setOnClickListener(this);
        onlineketangLin = (LinearLayout) view.findViewById(R.id.onlineketang);
        onlineketangLin.setOnClickListener(this);
        videoLin.setOnClickListener(this);
        noticeLin.setOnClickListener(this);
        oaLin.setOnClickListener(this);
        growthTv1 = (TextView) view.findViewById(R.id.growthTv1);
        growthTv2 = (TextView) view.findViewById(R.id.growthTv2);
        animImg = (ImageView) view.findViewById(R.id.animImg);
        // Swings from -10 to +10 degrees around a pivot at the view's right edge (x = 1.0 of its
        // width) and its vertical centre (0.5).
        animation = new RotateAnimation(-10f, 10f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF,
                0.5f);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setDuration(300);
        // With 16 repeats in reverse mode there are 17 passes of 300 ms, about 5.1 s in total.
        // fillAfter keeps the last rotation after the animation ends.
        animation.setRepeatCount(16);
        animation.setFillAfter(true);
        oa_dot = (ImageView) view.findViewById(R.id.oa_dot);
        photo_dot = (ImageView) view.findViewById(R.id.photo_dot);
        weiketang_dot = (ImageView) view.findViewById(R.id.weiketang_dot);
        // Runs last, because it needs oa_dot, photo_dot, weiketang_dot and adapter1, which are all
        // assigned above.
        initDot();
    }

    @Override
    public void onCheck() {
        // BaseFragment hook that replays the banner wobble. It does so only when reqForActive has
        // already made animImg visible.
        if (animImg != null) {
            if (animImg.getVisibility() == View.VISIBLE) {
                animImg.startAnimation(animation);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cached branch scales to 100×100. 465 and 481 store the original bitmap in MainLogic,
        // so after one load every later resume takes this branch.
        if (MainLogic.getIns().getHead() != null) {
            Bitmap c = Bitmap.createScaledBitmap(MainLogic.getIns().getHead(), 100, 100, true);
            // A corner radius of half the width turns the square into a circle. For 100 px that is
            // a radius of 50, and for the 250 px paths below it is 125.
            c = BitmapCuter.toRoundCorner(c, c.getWidth() / 2);
            headImg.setImageBitmap(c);
        } else {
            LogUtil.e("avatar", ConfigApp.getConfig().getString("avatar", ""));
            // The cast requires the host to be MainActivityH17 and uses its loader abl. The
            // returned bitmap and the callback are handled the same way, so either one can set the
            // rounded avatar.
            Bitmap bitmap = ((MainActivityH17) getActivity()).abl.loadBitmap(headImg, ConfigApp.getConfig().getString("avatar", ""), new AsyncBitmapLoader.ImageCallBack() {
                @Override
                public void imageLoad(ImageView imageView, Bitmap bitmap) {
                    if (bitmap != null) {
                        MainLogic.getIns().setHead(bitmap);
                        // The callback path scales to 250×250, unlike the 100×100 cached path
                        // above.
                        Bitmap c = Bitmap.createScaledBitmap(bitmap, 250, 250, true);
                        c = BitmapCuter.toRoundCorner(c, c.getWidth() / 2);
                        headImg.setImageBitmap(c);
                    } else {
                        // When loading fails, the rounded icon_loading bitmap is used. The try
                        // block catches any exception from scaling it, such as when the decode in
                        // initView returned null.
                        try {
                            Bitmap c = Bitmap.createScaledBitmap(icon_loading, 250, 250, true);
                            c = BitmapCuter.toRoundCorner(c, c.getWidth() / 2);
                            imageView.setImageBitmap(c);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            if (bitmap != null) {
                MainLogic.getIns().setHead(bitmap);
                Bitmap c = Bitmap.createScaledBitmap(bitmap, 250, 250, true);
                c = BitmapCuter.toRoundCorner(c, c.getWidth() / 2);
                headImg.setImageBitmap(c);
            } else {
                try {
                    Bitmap c = Bitmap.createScaledBitmap(icon_loading, 250, 250, true);
                    c = BitmapCuter.toRoundCorner(c, c.getWidth() / 2);
                    headImg.setImageBitmap(c);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The three date labels are rewritten on every resume, so they follow the
        // TimeUtils.getNoDate2 value current at that moment.
        t_date.setText("晨检："+ TimeUtils.getNoDate2(context));
        t_xs.setText("学生考勤：" + TimeUtils.getNoDate2(context));
        t_ls.setText("老师考勤：" + TimeUtils.getNoDate2(context));
        // The presenter is built once. Its view returns empty grade and class ids and
        // TimeUtils.getNoDate for the date, and leaves the progress callbacks empty, so no dialog
        // appears for this request.
        if(huiZongPresent==null){
            huiZongPresent = new HuiZongPresent(new IHuiZongView() {
                @Override
                public void showProgress(String msg) {

                }

                @Override
                public void hideProgress() {

                }
                @Override
                public void showTjView(ArrayList<HuizongBean> datas, boolean showdata) {
                    // The datas argument is ignored. Both counts come from the HuiZongMode
                    // singleton, which the presenter is expected to have updated before calling
                    // back.
                    t_type.setText("异常"+ HuiZongMode.getInstance().getYichang()+"人");
                    t_type2.setText("带药"+HuiZongMode.getInstance().getDaiyao()+"人");
                }

                @Override
                public String getGradId() {
                    return "";
                }

                @Override
                public String getDate_Time() {
                    return TimeUtils.getNoDate(context);
                }

                @Override
                public String getClsId() {
                    return "";
                }
            },null);
        }
        // Re-requests the check summary on every resume, whether or not the presenter was just
        // created.
        huiZongPresent.reqDatas(context,true);

    }
/**
 * Guards reqDatas against overlapping requests. It is set before posting and cleared only in
 * onFinish.
 */
boolean isrun;
    public void reqDatas(Context context){
        // A second call made while a request is in flight returns at once. For example, two calls
        // in quick succession send one request.
        if(!isrun) {
            isrun=true;
            // Posts through the ApiManage stack, not HttpUtil. The school id comes from
            // LoginMode's user, while the other requests in this class use MainLogic's current
            // school.
            CheckParams checkParams = new CheckParams(context, "com.api.v1.punchrecord.stat.find.home");
            checkParams.addData("sch_id", LoginMode.getIns().getUserBean().getSch_id());
            checkParams.addData("date", TimeUtils.getNoDate(context));
            ApiManage.getApiManage().postHttp(context, checkParams, new IApiResponse() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(int code, String data) {
                    try {
                        JSONObject dataj = new JSONObject(data);
                        // Each optString gives an empty string for a missing key, so a missing
                        // field shows as an empty count between the label and its unit.
                        String tu_sick_leave = dataj.optString("stu_sick_leave");
                        String stu_work_leave = dataj.optString("stu_work_leave");
                        String stu_go_school = dataj.optString("stu_go_school");
                        String tea_late_record = dataj.optString("tea_late_record");
                        String tea_early_record = dataj.optString("tea_early_record");
                        // The tea_unknown value is stored as tea_leave and shown as the third
                        // teacher count.
                        String tea_leave = dataj.optString("tea_unknown");
                        t_xs_content.setText("病假" + tu_sick_leave + "人   事假" + stu_work_leave + "人   到园" + stu_go_school + "人");
                        t_ls_content.setText("迟到"+tea_late_record+"人   早退"+tea_early_record+"人   未到"+tea_leave+"人");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onFaild(int code, String Mgs) {
                }

                @Override
                public void onFinish() {
                    // Runs after success or failure and re-allows the next reqDatas call.
                    isrun=false;
                }
            });
        }
    }
    @Override
    public void onClick(View v) {
        // Shared handler for every view registered with setOnClickListener(this) in initView,
        // dispatched by view id.
        switch (v.getId()) {
            case R.id.headImg:
                // 点击头像
                ((MainActivityH17) getActivity()).toPage(3);
                break;
            case R.id.schoolNameTv:
                // The dialog reports the chosen position, and the host activity's chooseSchool
                // does the switch.
                SchoolChooseDialog dialog = new SchoolChooseDialog(context, new SchoolChooseDialog.SchoolChooseCallBack() {
                    @Override
                    public void onItemClick(int position) {
                        ((MainActivityH17) getActivity()).chooseSchool(position);
                    }
                });
                dialog.show();
                break;
            case R.id.jifenTv:
                // 点击积分
                String s = StringUtil.isStringEmpty(ConfigApp.getConfig().getString("jifen", "")) ? "0" : ConfigApp.getConfig().getString("jifen", "");
                intent = new Intent(getActivity(), ScoreMainActivity.class);
                intent.putExtra("jifen", s);
                startActivity(intent);
                break;
            case R.id.noticeLin:
                intent = new Intent(context, OAHeadMainActivity.class);
                // Both notice and OA open OAHeadMainActivity. Only the type extra differs: 101
                // here and 100 below.
                intent.putExtra("type", 101);
                startActivity(intent);
                break;
            case R.id.oaLin:
                intent = new Intent(context, OAHeadMainActivity.class);
                intent.putExtra("type", 100);
                startActivity(intent);
                break;
            case R.id.classPhotoLin:
                if (MenuBean.isEnable(6)) {
                    intent = new Intent(getActivity(), HeadClassPhotoActivity.class);
                    // The screen is started for a result so onActivityResult can reload the photo
                    // grid when it returns.
                    startActivityForResult(intent, AppApplication.REQUEST_CODE.REFRESH_PHOTO);
                    // Deletes the modelCode 3002 red-point rows for this account and school. These
                    // are the rows initDot counts for photo_dot, so the badge clears the next time
                    // initDot runs.
                    new Delete().from(RedPointBean.class).where("modelCode = ? and uacId = ? and schoolId = ?", 3002, ConfigApp.getConfig().getString("newId", ""), MainLogic.getIns().getCurSchool().getId()).execute();
                } else {
                    Toast.makeText(context, getString(R.string.cigongnengweijihuo), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.weiketangLin:
                if (MenuBean.isEnable(39)) {
                    intent = new Intent(getActivity(), WeiKeTangHeadActivity.class);
                    // Started for a result so the weiketang list reloads in onActivityResult.
                    startActivityForResult(intent, AppApplication.REQUEST_CODE.REFRESH_WEIKETANG);
                } else {
                    Toast.makeText(context, "此功能未开放", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.onlineketang:
                if (MenuBean.isEnable(44)) {
                    intent = new Intent(getActivity(), OnlineActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(context, "此功能未开放", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.videoLin:
                if (MenuBean.isEnable(36)) {
                    intent = new Intent(context, CameraActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(context, "此功能未开放", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.growthLin:
                // The growth entry opens in both branches. Module 8 only sets the isChengzhang
                // flag, matching the label reqForMenu sets on growthTv1.
                if (MenuBean.isEnable(8)) {
                    intent = new Intent(getActivity(), ClassHeadChooseActivity.class);
                    intent.putExtra("type",1001);
                    intent.putExtra("isChengzhang",true);
                    startActivity(intent);
                }else{
                    intent = new Intent(getActivity(), ClassHeadChooseActivity.class);
                    intent.putExtra("type",1001);
                    intent.putExtra("isChengzhang",false);
                    startActivity(intent);
                }
                break;
        }
    }



    /**
     * Loads page 1 of the current school's albums and rebuilds the photo grid with albums that
     * have at least one photo.
     */
    private void reqForPhotoList() {
        JSONObject param = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            data.put("sch_id", MainLogic.getIns().getCurSchool().getId());
            data.put("limit", 30);
            data.put("page", 1);
            param.put("biz", "com.api.v1.class.album.school.find");
            param.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        List<NameValuePair> npList = new ArrayList<NameValuePair>();
        BasicNameValuePair bn = new BasicNameValuePair("params",
                param.toString());
        npList.add(bn);
        HttpUtil.httpExecute("https://admin.example/api", npList, "POST",
                new HttpResultCallback<String>() {

                    @Override
                    public String onResult(String result) {
                        return result;
                    }

                    @Override
                    public void onHandlerPost(String object) {
                        try {
                            JSONObject response = new JSONObject(object);
                            LogUtil.e("response", "com.api.v1.class.album.school.find：" + response.toString());
                            String returnCode = response.optString("code");
                            String returnMessage = response.optString("message");
                            JSONObject data = response.optJSONObject("data");
                            if (returnCode.equals("0")) {
                                List<AlbumBean> albumList = new ArrayList<AlbumBean>();
                                if (data != null) {
                                    JSONArray items = data.optJSONArray("items");
                                    if (items != null) {
                                        for (int i = 0; i < items.length(); i++) {
                                            AlbumBean ab = new AlbumBean();
                                            JSONObject obj = items.optJSONObject(i);
                                            ab.setTop(obj.optString("gra_year"));
                                            ab.setId(obj.optString("cam_id"));
                                            ab.setName(obj.optString("cam_name"));
                                            // Turns a modify time in "yyyy-MM-dd ..." form into
                                            // "yyyy.MM.dd" by swapping dashes for dots and keeping
                                            // the first 10 characters.
                                            ab.setTime(obj.optString("cam_modify_time").replace("-", ".").substring(0, 10));
                                            ab.setUper(obj.optString("usr_name"));
                                            // A cam_share of 0 marks the album as shared. Any
                                            // other value, or a missing one (0 from optInt), also
                                            // gives true only in the 0 case.
                                            ab.setShare(obj.optInt("cam_share") == 0);
                                            ab.setSum(obj.optString("cpoCount"));
                                            ab.setSeeCount(obj.optString("cam_visit_count"));
                                            JSONArray photos = obj.optJSONArray("pho_items");
                                            // An album whose pho_items list is missing or empty
                                            // never reaches albumList, so it never appears in the
                                            // grid.
                                            if (photos != null && photos.length() != 0) {
                                                // Keeps at most the first four photos. If fewer
                                                // arrive, the remaining slots stay null, and empty
                                                // URLs are stored unchanged.
                                                String[] ps = new String[4];
                                                for (int j = 0; j < photos.length() && j < ps.length; j++) {
                                                    String ss = photos.optJSONObject(j).optString("cpo_photo");
                                                    if (!StringUtil.isStringEmpty(ss)) {
                                                        // Replaces the last character before the extension
                                                        // with "1". For example, ".../p_0.jpg" splits into
                                                        // ".../p_0" and ".jpg" and becomes ".../p_1.jpg".
                                                        String s = ss.substring(0, ss.lastIndexOf("."));
                                                        String s2 = ss.substring(ss.lastIndexOf("."), ss.length());
                                                        ss = s.substring(0, s.length() - 1) + "1" + s2;
                                                    }
                                                    ps[j] = ss;
                                                }
                                                ab.setPhotos(ps);
                                                albumList.add(ab);
                                            }
                                        }
                                        // The grid is hidden when no album has photos, but it
                                        // still gets a new, empty adapter.
                                        if (albumList.size() > 0) {
                                            photoGridView.setVisibility(View.VISIBLE);
                                        } else {
                                            photoGridView.setVisibility(View.GONE);
                                        }
                                        adapter3 = new F1a17PhotoGridAdapter(context, albumList);
                                        photoGridView.setAdapter(adapter3);
                                    }
                                    // The listener is attached whenever data is present. It reads
                                    // adapter3 when the tap happens, so it always sees the latest
                                    // album list.
                                    photoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            intent = new Intent(context, ClassPhotoAlbumActivity3.class);
                                            intent.putExtra("albumName", ((AlbumBean) adapter3.getItem(position)).getName());
                                            intent.putExtra("albumId", ((AlbumBean) adapter3.getItem(position)).getId());
                                            intent.putExtra("uper", ConfigApp.getConfig().getString("Id", ""));
                                            intent.putExtra("mode", 1);
                                            intent.putExtra("isShare", ((AlbumBean) adapter3.getItem(position)).isShare());
                                            String gra_year1 = ConfigApp.getConfig().getString("gra_year", "");
                                            String gra_year2 = ((AlbumBean) adapter3.getItem(position)).getTop();
                                            // isEdit is true only when the configured gra_year
                                            // equals the album's gra_year, which was stored
                                            // through setTop.
                                            intent.putExtra("isEdit", gra_year1.equals(gra_year2));
                                            startActivityForResult(intent, AppApplication.REQUEST_CODE.REFRESH_PHOTO);
                                        }
                                    });
                                }
                            } else {
                                Toast.makeText(context, returnMessage, Toast.LENGTH_LONG)
                                        .show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String error, Exception exception) {
                        exception.printStackTrace();
                        if (error.equals("无法连接到网络，请检查您的网络环境！")) {
                            HttpUtil.showToast(context,
                                    getString(R.string.netwrokerror));

                        } else {
                            HttpUtil.showToast(context,
                                    getString(R.string.othererror));

                        }
                    }
                });
    }

    /**
     * Loads page 1 with up to three weiketang items for the current school and user, then rebuilds
     * the weiketang grid from them.
     */
    private void reqForWVideoList() {
        JSONObject param = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            data.put("sch_id", MainLogic.getIns().getCurSchool().getId());
            data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
            data.put("page", 1);
            data.put("limit", 3);
            data.put("uac_id",ConfigApp.getConfig().getString("newId", ""));
            data.put("usr_token",ConfigApp.getConfig().getString("userToken", ""));
            param.put("biz", "com.api.v1.smallclass.pcfind");
            param.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        List<NameValuePair> npList = new ArrayList<NameValuePair>();
        BasicNameValuePair bn = new BasicNameValuePair("params",
                param.toString());
        npList.add(bn);
        HttpUtil.httpExecute("https://admin.example/api", npList, "POST",
                new HttpResultCallback<String>() {

                    @Override
                    public String onResult(String result) {
                        return result;
                    }

                    @Override
                    public void onHandlerPost(String object) {
                        try {
                            JSONObject response = new JSONObject(object);
                            LogUtil.e("response", "com.api.v1.smallclass.pcfind:" + response.toString());
                            String returnCode = response.optString("code");
                            String returnMessage = response.optString("message");
                            JSONObject data = response.optJSONObject("data");
                            if (returnCode.equals("0")) {
                                if (data != null) {
                                    JSONArray items = data.optJSONArray("items");
                                    List<WeiKeTangBean> list = new ArrayList<WeiKeTangBean>();
                                    if (items != null) {
                                        for (int i = 0; i < items.length(); i++) {
                                            JSONObject jobj = items.optJSONObject(i);
                                            WeiKeTangBean wktb = new WeiKeTangBean();
                                            wktb.user_name = jobj.optString("cvo_user");
                                            wktb.title = jobj.optString("cvo_title");
                                            wktb.time_length = jobj.optInt("cvo_time");
                                            wktb.content = jobj.optString("cvo_content");
                                            wktb.url = jobj.optString("cvo_path");
                                            wktb.photo_url = jobj.optString("cvo_photo_path");
                                            wktb.create_time = jobj.optString("cvo_create_time");
                                            wktb.vid = jobj.optString("cvo_id");
                                            wktb.user_id = jobj.optString("cvo_user_id");
                                            wktb.seeCount = jobj.optString("cvo_visit_count");
                                            list.add(wktb);
                                        }
                                    }
                                    // With no items the grid is hidden but still gets an empty
                                    // adapter. Its click listener is set either way.
                                    if (list.size() > 0) {
                                        weiketangGridView.setVisibility(View.VISIBLE);
                                    } else {
                                        weiketangGridView.setVisibility(View.GONE);
                                    }
                                    adapter4 = new F1s17WeiketangGridAdapter(context, list);
                                    weiketangGridView.setAdapter(adapter4);
                                    weiketangGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            intent = new Intent(context, WeiKeTangDetailActivity.class);
                                            Bundle b = new Bundle();
                                            b.putSerializable("wktb", (WeiKeTangBean) adapter4.getItem(position));
                                            intent.putExtras(b);
                                            // Started for a result so onActivityResult reloads
                                            // this list when the detail screen returns.
                                            startActivityForResult(intent, AppApplication.REQUEST_CODE.REFRESH_WEIKETANG);
                                        }
                                    });
                                }
                            } else {
                                Toast.makeText(context, returnMessage, Toast.LENGTH_LONG)
                                        .show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String error, Exception exception) {
                        if (error.equals("无法连接到网络，请检查您的网络环境！")) {
                            HttpUtil.showToast(context,
                                    getString(R.string.netwrokerror));

                        } else {
                            HttpUtil.showToast(context,
                                    getString(R.string.othererror));

                        }
                    }
                });
    }

    /**
     * Fetches the module list for the current school and role. Success replaces the stored
     * MenuBean rows and drives visibility and the follow-up requests in the loop below.
     */
    private void reqForMenu() {
        JSONObject param = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            data.put("sch_id", MainLogic.getIns().getCurSchool().getId());
            // The stored root value is sent plus one. A stored 0 sends 1, and a missing root
            // (default -1) sends 0.
            data.put("ame_role", ConfigApp.getConfig().getInt("root", -1) + 1);
            data.put("gra_id", "");
            param.put("biz", "com.api.v2.app.module.find");
            param.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        List<NameValuePair> npList = new ArrayList<NameValuePair>();
        BasicNameValuePair bn = new BasicNameValuePair("params",
                param.toString());
        npList.add(bn);
        HttpUtil.httpExecute("https://admin.example/api", npList, "POST",
                new HttpResultCallback<String>() {

                    @Override
                    public String onResult(String result) {
                        return result;
                    }

                    @Override
                    public void onHandlerPost(String object) {
                        // Dismisses the startup progress dialog before parsing, so it closes on
                        // success, on an error code and on a parse failure.
                        HttpUtil.disProgress();
                        try {
                            JSONObject response = new JSONObject(object);
                            LogUtil.e("response", "com.api.v2.app.module.find:" + response.toString());
                            String returnCode = response.optString("code");
                            response.optString("message");
                            JSONObject data = response.optJSONObject("data");
                            if (returnCode.equals("0")) {
                                if (data != null) {
                                    // Old rows are deleted only once a successful reply with data
                                    // arrives. A failed request keeps the previous MenuBean rows
                                    // for the MenuBean.isEnable checks.
                                    new Delete().from(MenuBean.class).where("schoolId = ?", ConfigApp.getConfig().getString("schoolId", "")).execute();
                                    List<MenuBean> list1 = new ArrayList<MenuBean>();
                                    JSONArray items = data.optJSONArray("items");
                                    if (items != null) {
                                        for (int i = 0; i < items.length(); i++) {
                                            MenuBean mb = new MenuBean();
                                            JSONObject obj = items.optJSONObject(i);
                                            mb.itemId = obj.optInt("ame_id");
                                            mb.position = obj.optInt("ame_order");
                                            // The isSam value is stored as the enable flag.
                                            // Modules handled below count as on only when it
                                            // equals 1.
                                            mb.enable = obj.optInt("isSam");
                                            mb.role = 0;
                                            mb.schoolId = ConfigApp.getConfig().getString("schoolId", "");
                                            list1.add(mb);
                                            // Each row is saved as it is parsed, before ordering.
                                            // Only list1 is reordered.
                                            mb.save();
                                            // The growth label text depends on module 8 alone. If
                                            // module 8 is absent from the reply, the label keeps
                                            // its previous text.
                                            if (mb.itemId == 8) {
                                                if (mb.enable == 1) {
                                                    growthTv1.setText("学生信息和成长档案");
                                                } else {
                                                    growthTv1.setText("学生信息");
                                                }
                                            }
                                            if (mb.itemId == 36) {
                                                if (mb.enable == 1) {
                                                    videoLin.setVisibility(View.VISIBLE);
                                                } else {
                                                    videoLin.setVisibility(View.GONE);
                                                }
                                            }
                                            // Module 39 shows the weiketang section and loads its
                                            // list. A module that is absent from the reply leaves
                                            // its section's visibility unchanged.
                                            if (mb.itemId == 39) {
                                                if (mb.enable == 1) {
                                                    weiketangLin.setVisibility(View.VISIBLE);
                                                    reqForWVideoList();
                                                } else {
                                                    weiketangLin.setVisibility(View.GONE);
                                                }
                                            }
                                            // Module 44 loads the online list and shows its
                                            // section.
                                            if (mb.itemId == 44) {
                                                if (mb.enable == 1) {
                                                    reqForOnlineVideoList();
                                                    onlineketangLin.setVisibility(View.VISIBLE);
                                                } else {
                                                    onlineketangLin.setVisibility(View.GONE);
                                                }
                                            }
                                            // Module 6 shows the class photo section and loads its
                                            // albums.
                                            if (mb.itemId == 6) {
                                                if (mb.enable == 1) {
                                                    classPhotoLin.setVisibility(View.VISIBLE);
                                                    reqForPhotoList();
                                                } else {
                                                    classPhotoLin.setVisibility(View.GONE);
                                                }
                                            }
                                        }
                                        // Ordering runs only when items is present. Otherwise
                                        // list1 stays empty and the MainLogic menu list is
                                        // cleared.
                                        list1 = MenuFactory.orderMenu(list1);
                                    }
                                    // The MainLogic list is cleared and refilled in place, not
                                    // replaced, so anything holding that list object sees the new
                                    // contents.
                                    MainLogic.getIns().getMenuList().clear();
                                    MainLogic.getIns().getMenuList().addAll(list1);
                                    // The banner request runs only after a successful menu reply
                                    // with data.
                                    reqForActive();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String error, Exception exception) {
                        HttpUtil.disProgress();
                        exception.printStackTrace();
                    }
                });
    }

    /**
     * Loads page 1 with up to three items for the user and rebuilds the onlineketang grid. Unlike
     * the other list requests, it sends no school id.
     */
    private void reqForOnlineVideoList() {
        JSONObject param = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            data.put("page", 1);
            data.put("limit", 3);
            data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
            data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
            param.put("biz", "com.api.v1.cloud.file.user.find");
            param.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        List<NameValuePair> npList = new ArrayList<NameValuePair>();
        BasicNameValuePair bn = new BasicNameValuePair("params",
                param.toString());
        npList.add(bn);
        HttpUtil.httpExecute("https://admin.example/api", npList, "POST",
                new HttpResultCallback<String>() {

                    @Override
                    public String onResult(String result) {
                        return result;
                    }

                    @Override
                    public void onHandlerPost(String object) {
                        try {
                            JSONObject response = new JSONObject(object);
                            LogUtil.e("response", response.toString());
                            String returnCode = response.optString("code");
                            String returnMessage = response.optString("message");
                            JSONObject data = response.optJSONObject("data");
                            if (returnCode.equals("0")) {
                                if (data != null) {
                                    JSONArray items = data.optJSONArray("items");
                                    List<OnlineKeTangBean> list = new ArrayList<OnlineKeTangBean>();
                                    if (items != null) {
                                        for (int i = 0; i < items.length(); i++) {
                                            JSONObject jobj = items.optJSONObject(i);
                                            OnlineKeTangBean olktb = new OnlineKeTangBean();
                                            olktb.cfe_create_time = jobj.optString("cfe_create_time");
                                            olktb.cfe_desc = jobj.optString("cfe_desc");
                                            olktb.cfe_directory_id = jobj.optString("cfe_directory_id");
                                            olktb.cfe_id = jobj.optString("cfe_id");
                                            olktb.cfe_length = jobj.optString("cfe_length");
                                            olktb.cfe_modify_time = jobj.optString("cfe_modify_time");
                                            olktb.cfe_name = jobj.optString("cfe_name");
                                            olktb.cfe_size = jobj.optString("cfe_size");
                                            olktb.cfe_type = jobj.optString("cfe_type");
                                            olktb.cfe_uptime = jobj.optString("cfe_uptime");
                                            olktb.cfe_photo = jobj.optString("cfe_photo");
                                            olktb.cfe_path = jobj.optString("cfe_path");
                                            olktb.usr_name = jobj.optString("usr_name");
                                            list.add(olktb);
                                        }
                                    }
                                    if (list.size() > 0) {
                                        onlineketangGridView.setVisibility(View.VISIBLE);
                                    } else {
                                        onlineketangGridView.setVisibility(View.GONE);
                                    }
                                    adapter5 = new F1s17OnlineketangGridAdapter(context, list);
                                    onlineketangGridView.setAdapter(adapter5);
                                    onlineketangGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            intent = new Intent(context, OnlineKeTangDetailActivity.class);
                                            Bundle b = new Bundle();
                                            b.putSerializable("olktb", (OnlineKeTangBean) adapter5.getItem(position));
                                            intent.putExtras(b);
                                            // Started for a result with REFRESH_ONLINEKETANG.
                                            // onActivityResult handles only the photo and
                                            // weiketang codes.
                                            startActivityForResult(intent, AppApplication.REQUEST_CODE.REFRESH_ONLINEKETANG);
                                        }
                                    });
                                }
                            } else {
                                Toast.makeText(context, returnMessage, Toast.LENGTH_LONG)
                                        .show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String error, Exception exception) {
                        if (error.equals("无法连接到网络，请检查您的网络环境！")) {
                            HttpUtil.showToast(context,
                                    getString(R.string.netwrokerror));

                        } else {
                            HttpUtil.showToast(context,
                                    getString(R.string.othererror));

                        }
                    }
                });
    }

    /**
     * Fetches the grades of the given school with their classes and stores them in MainLogic as
     * the grade list.
     */
    private void reqForSchoolClass(String schoolId) {
        JSONObject param = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            data.put("sch_id", schoolId);
            data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
            param.put("biz", "com.api.v1.get.class.find");
            param.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        List<NameValuePair> npList = new ArrayList<NameValuePair>();
        BasicNameValuePair bn = new BasicNameValuePair("params",
                param.toString());
        npList.add(bn);
        // Opens its own progress dialog through HttpUtil, on top of the one shown in onCreateView.
        // Both are closed through HttpUtil.disProgress.
        HttpUtil.showProgress(context, null, getString(R.string.zhengzaijiazai));
        HttpUtil.httpExecute("https://admin.example/api", npList, "POST",
                new HttpResultCallback<String>() {

                    @Override
                    public String onResult(String result) {
                        return result;
                    }

                    @Override
                    public void onHandlerPost(String result) {
                        HttpUtil.disProgress();
                        try {
                            JSONObject response = new JSONObject(result);
                            String returnCode = response.optString("code");
                            String returnMessage = response.optString("message");
                            JSONObject data = response.optJSONObject("data");
                            if (returnCode.equals("0")) {
                                if (data != null) {
                                    JSONArray gradeItems = data.optJSONArray("items");
                                    List<SchoolGradeBean> list = new ArrayList<SchoolGradeBean>();
                                    if (gradeItems != null) {
                                        for (int i = 0; i < gradeItems.length(); i++) {
                                            JSONObject gobj = gradeItems.optJSONObject(i);
                                            SchoolGradeBean sgb = new SchoolGradeBean();
                                            sgb.setName(gobj.optString("gra_name"));
                                            sgb.setId(gobj.optString("gra_id"));
                                            JSONArray classItems = gobj.optJSONArray("cls_items");
                                            List<SchoolClassBean> sclist = new ArrayList<SchoolClassBean>();
                                            if (classItems != null) {
                                                for (int j = 0; j < classItems.length(); j++) {
                                                    JSONObject cobj = classItems.optJSONObject(j);
                                                    SchoolClassBean scb = new SchoolClassBean();
                                                    scb.setClassName(cobj.optString("cls_name"));
                                                    scb.setClassId(cobj.optString("cls_id"));
                                                    sclist.add(scb);
                                                }
                                            }
                                            sgb.setClassList(sclist);
                                            list.add(sgb);
                                        }
                                        // A grade with only the quanxiao name and no id or class
                                        // list is appended last. Two grades from the server
                                        // therefore give a list of three.
                                        SchoolGradeBean sb = new SchoolGradeBean();
                                        sb.setName(getString(R.string.quanxiao));
                                        list.add(sb);
                                        // The list is stored only when items is present. Otherwise
                                        // MainLogic keeps its previous grade list.
                                        MainLogic.getIns().setSglist(list);
                                    }
                                }
                            } else {
                                Toast.makeText(context, returnMessage, Toast.LENGTH_LONG).show();
                            }
                            LogUtil.e("response", response.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String error, Exception exception) {
                        HttpUtil.disProgress();
                        // Checks isAdded before getResources, since a detached fragment cannot
                        // resolve resources.
                        if (isAdded()) {
                            if (error.equals("无法连接到网络，请检查您的网络环境！")) {
                                HttpUtil.showToast(context, getResources()
                                        .getString(R.string.netwrokerror));

                            } else {
                                HttpUtil.showToast(context, getResources()
                                        .getString(R.string.othererror));

                            }
                        }
                    }
                });
    }

    /**
     * Builds a one-button alert with the meiyouquanxian title and message. The positive button
     * only dismisses it.
     */
    private void showClassDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.meiyouquanxian);
        builder.setMessage(getString(R.string.meiyouquanxian_label));
        builder.setPositiveButton(R.string.queding,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        Dialog noticeDialog = builder.create();
        noticeDialog.show();
    }

    /**
     * Posts with an empty data object. The first returned item becomes the animated banner, and an
     * empty list hides the banner.
     */
    private void reqForActive() {
        JSONObject param = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            param.put("biz", "com.api.v1.activity.recomment.find");
            param.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        List<NameValuePair> npList = new ArrayList<NameValuePair>();
        BasicNameValuePair bn = new BasicNameValuePair("params", param.toString());
        npList.add(bn);
        HttpUtil.httpExecute("https://admin.example/api", npList, "POST",
                new HttpResultCallback<String>() {

                    @Override
                    public String onResult(String result) {
                        return result;
                    }

                    @Override
                    public void onHandlerPost(String object) {
                        try {
                            JSONObject response = new JSONObject(object);
                            LogUtil.e("response", "com.api.v1.activity.recomment.find:" + response.toString());
                            String returnCode = response.optString("code");
                            String returnMessage = response.optString("message");
                            JSONObject data = response.optJSONObject("data");
                            if (returnCode.equals("0")) {
                                if (data != null) {
                                    JSONArray array = data.optJSONArray("items");
                                    if (array != null && array.length() > 0) {
                                        // Only the first item is used. The click listener keeps
                                        // this obj, so a tap opens the item from the latest reply.
                                        JSONObject obj = array.optJSONObject(0);
                                        animImg.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                intent = new Intent(context, ActiveDetailActivity.class);
                                                intent.putExtra("url", obj.optString("avy_href_content"));
                                                // isShare is true only for an avy_share of 0. A
                                                // missing value falls back to -1 and gives false.
                                                intent.putExtra("isShare", obj.optInt("avy_share", -1) == 0);
                                                intent.putExtra("title", obj.optString("avy_name"));
                                                startActivity(intent);
                                            }
                                        });
                                        // Picasso loads the image asynchronously, so the view is
                                        // shown and starts wobbling before the picture arrives.
                                        Picasso.with(context).load(obj.optString("ard_photo")).into(animImg);
                                        animImg.setVisibility(View.VISIBLE);
                                        animImg.startAnimation(animation);

                                    } else {
                                        animImg.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                // The error-code and parse-failure branches also dismiss the
                                // progress dialog.
                                HttpUtil.disProgress();
                                Toast.makeText(context, returnMessage, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            HttpUtil.disProgress();
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String error, Exception exception) {
                        HttpUtil.disProgress();
                        exception.printStackTrace();
                        if (error.equals("无法连接到网络，请检查您的网络环境！")) {
                            HttpUtil.showToast(context,
                                    getString(R.string.netwrokerror));

                        } else {
                            HttpUtil.showToast(context,
                                    getString(R.string.othererror));

                        }
                    }
                });
    }

    /**
     * Returning from the photo screens reloads the albums, and returning from the weiketang
     * screens reloads that list. The result code and data are not checked.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AppApplication.REQUEST_CODE.REFRESH_PHOTO) {
            reqForPhotoList();
        }
        if (requestCode == AppApplication.REQUEST_CODE.REFRESH_WEIKETANG) {
            reqForWVideoList();
        }
    }

    /**
     * Updates every badge from the count of RedPointBean rows that match the module code, the
     * config newId and the current school id.
     */
    @Override
    public void initDot() {
        // Module code 3000 controls oa_dot's visibility. The null checks cover a call made before
        // initView binds the dots.
        if (new Select().from(RedPointBean.class).where("modelCode = ? and uacId = ? and schoolId = ?", 3000, ConfigApp.getConfig().getString("newId", ""), MainLogic.getIns().getCurSchool().getId()).count() > 0) {
            if (oa_dot != null) {
                oa_dot.setVisibility(View.VISIBLE);
            }
        } else {
            if (oa_dot != null) {
                oa_dot.setVisibility(View.GONE);
            }
        }
        // Module codes 3002 and 3003 switch photo_dot and weiketang_dot between red_round and
        // bt_go rather than hiding them.
        if (new Select().from(RedPointBean.class).where("modelCode = ? and uacId = ? and schoolId = ?", 3002, ConfigApp.getConfig().getString("newId", ""), MainLogic.getIns().getCurSchool().getId()).count() > 0) {
            if (photo_dot != null) {
                photo_dot.setImageResource(R.drawable.red_round);
            }
        } else {
            if (photo_dot != null) {
                photo_dot.setImageResource(R.drawable.bt_go);
            }
        }
        if (new Select().from(RedPointBean.class).where("modelCode = ? and uacId = ? and schoolId = ?", 3003, ConfigApp.getConfig().getString("newId", ""), MainLogic.getIns().getCurSchool().getId()).count() > 0) {
            if (weiketang_dot != null) {
                weiketang_dot.setImageResource(R.drawable.red_round);
            }
        } else {
            if (weiketang_dot != null) {
                weiketang_dot.setImageResource(R.drawable.bt_go);
            }
        }
        // Module code 3001 sets the dot flag on menu item 7, the slot whose click opens
        // SchoolIntroductionActivity. This depends on the adapter having at least eight items in
        // that order.
        if (new Select().from(RedPointBean.class).where("modelCode = ? and uacId = ? and schoolId = ?", 3001, ConfigApp.getConfig().getString("newId", ""), MainLogic.getIns().getCurSchool().getId()).count() > 0) {
            if (adapter1 != null) {
                ((F1sGridMenuBean)adapter1.getItem(7)).setShowDot(true);
            }
        } else {
            if (adapter1 != null) {
                ((F1sGridMenuBean)adapter1.getItem(7)).setShowDot(false);
            }
        }
        adapter1.notifyDataSetChanged();
    }

}

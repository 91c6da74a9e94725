/*
 * Shows and edits the signed-in teacher's profile screen: personal fields, signature, avatar and
 * background image, plus links to attendance, photos, thumbs and discussion pages. onCreate binds
 * the views, creates the static handler and then calls requestForPerson, which posts the profile
 * JSON and fills the views. Edits go through small dialogs into modifyUserInfo or
 * modifyUserAvatar, which post to the API. On success they send what-codes through
 * sendHandlerMessage, so every view update runs in the one handler. Images are cached in the
 * shared MainLogic singleton, and the stored session values in ConfigApp identify the user in
 * every request.
 */
package com.example.wk.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.application.AppApplication;
import com.example.wk.bean.ImageEntity;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.AsyncBitmapLoader;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.GetBitmapCallBack;
import com.example.wk.util.HttpResultCallback;
import com.example.wk.util.HttpUtil;
import com.example.wk.util.LogUtil;
import com.example.wk.util.StringUtil;
import com.example.wk.util.TimePickerUtil;
import com.example.wkevolve.act.R;
import com.brasazo.api.ApiManage;
import com.brasazo.api.IApiResponseJson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MyActivityTeacher extends BaseActivity implements View.OnClickListener,
        View.OnTouchListener {
    /**
     * Set to this activity in onCreate; dialogs, toasts and the photo pickers (via a cast to
     * BaseActivity) all use it.
     */
    private Context context;
    private ImageButton rightBtn, leftBtn;
    private RelativeLayout attendanceRel,
    /**
     * 编辑信息
     */
    editRel, selfPictureRel, discussRel, scoreLayout, thumbRel;
    /**
     * The text views given click listeners in initView (score, birthday, address, parent, phone,
     * sex) open their editors from onClick; name, class and school are display only and come from
     * stored config.
     */
    private TextView scoreTv, birthdayTv, addressTv, parentTv, phoneTv,
            nameTv, sexTv, classTv, schoolTv, text1;
    /**
     * scrollView is the outer page scroller and textScorll an inner one; onTouch stops the outer
     * one from taking gestures meant for the inner.
     */
    private ScrollView scrollView, textScorll;
    private ImageView editBtn, headphoto, bgphoto;
    /**
     * Reused by each onClick branch that starts another activity; only the latest one is held.
     */
    private Intent intent;
    /**
     * Guardian relation code, set from the server's csr_guardian_rel or from the relation picker;
     * it indexes R.array.parent and, minus one, preselects R.array.parent2. While it is 0 the
     * picker gets -1, which means no item is checked.
     */
    private int relID;
    /**
     * Loader for the avatar and background URLs, used by the SHOW_HEAD and SHOW_BG cases.
     */
    private AsyncBitmapLoader abl;
    /**
     * Static so sendHandlerMessage can be called without an instance; it is null before
     * initHandler and after onDestroy, and messages sent then are dropped.
     */
    private static Handler mHandler;
    /**
     * The what-codes handled by mHandler; each value must stay distinct, because handleMessage
     * picks its case by value alone.
     */
    private static final int REFRESH_BIRTHDAY = 1001, // 修改生日
            REFRESH_SEX = 1010, REFRESH_ADDRESS = 1002, // 修改地址
            REFRESH_PARENT = 1003, // 修改家长信息
            REFRESH_PHONE = 1004, // 修改手机号
            REFRESH_SIGN = 1005, // 修改签名
            REFRESH_HEAD = 1006, // 修改头像
            REFRESH_BG = 1007, // 更换背景图
            SHOW_HEAD = 1008, // 显示头像
            SHOW_BG = 1009; // 显示背景图

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_main_teacher);
        context = this;
        // Created before initView and the first request, since the handler uses it as soon as a
        // SHOW_HEAD or SHOW_BG message arrives.
        abl = new AsyncBitmapLoader();
        initView();
        // The handler must exist before requestForPerson, because its response posts SHOW_HEAD and
        // SHOW_BG through sendHandlerMessage, which does nothing while mHandler is null.
        initHandler();
        requestForPerson();
    }

    @Override
    public void onBackPressed() {
        // RESULT_CANCELED tells the caller nothing finished here, unlike the FINISH result passed
        // on in onActivityResult.
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Entry point for every view update in this class: network callbacks call this instead of
     * touching views directly, so the updates run in handleMessage.
     */
    public static void sendHandlerMessage(int what, Object object) {
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage(what, object);
            mHandler.sendMessage(msg);
        }
    }

    private void initHandler() {
        // Created in onCreate with the no-argument constructor, so it is bound to the main
        // thread's looper and handleMessage can touch views.
        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case REFRESH_SIGN:
                    // An empty signature is shown as the ethint placeholder text; showSignDialog
                    // compares against that same text to avoid prefilling it.
                    if (StringUtil.isStringEmpty(msg.obj.toString()))
                        text1.setText(getResources().getString(R.string.ethint));
                    else
                        text1.setText(msg.obj.toString());
                    break;
                case REFRESH_BIRTHDAY:
                    if (StringUtil.isStringEmpty(msg.obj.toString()))
                        birthdayTv.setText(getResources().getString(
                                R.string.ethint));
                    else
                        birthdayTv.setText(msg.obj.toString());
                    break;
                case REFRESH_SEX:
                    // Only the codes M and F change the label; any other value leaves the current
                    // text. The literal labels set here are the ones showSexDialog compares
                    // against.
                    if (msg.obj.toString().equals("M")) {
                        sexTv.setText("男");
                    } else if (msg.obj.toString().equals("F")) {
                        sexTv.setText("女");
                    }
                    break;
                case REFRESH_ADDRESS:
                    if (StringUtil.isStringEmpty(msg.obj.toString()))
                        addressTv.setText(getResources().getString(
                                R.string.ethint));
                    else
                        addressTv.setText(msg.obj.toString());
                    break;
                case REFRESH_PARENT:
                    if (StringUtil.isStringEmpty(msg.obj.toString()))
                        parentTv.setText(getResources()
                                .getString(R.string.ethint));
                    else
                        parentTv.setText(msg.obj.toString());
                    break;
                case REFRESH_PHONE:
                    if (StringUtil.isStringEmpty(msg.obj.toString()))
                        phoneTv.setText(getResources()
                                .getString(R.string.ethint));
                    else
                        phoneTv.setText(msg.obj.toString());
                    break;
                case REFRESH_HEAD:
                    // A new avatar is not drawn from the upload result; the profile is fetched
                    // again, and its response sends SHOW_HEAD with the new avatar URL.
                    requestForPerson();
                    break;
                case REFRESH_BG:
                    // The background bitmap was already stored in MainLogic by the headImg click
                    // before the upload, so a successful upload just shows that cached bitmap.
                    if (MainLogic.getIns().getBg() != null) {
                        bgphoto.setImageBitmap(MainLogic.getIns().getBg());
                    }
                    break;
                case SHOW_HEAD:
                    // Both paths are handled: a non-null return value is applied right below, and
                    // the callback applies whatever arrives through it, using the loading icon
                    // when that bitmap is null. Either way the bitmap is also cached in MainLogic
                    // for initView to reuse next time.
                    Bitmap bitmap = abl.loadBitmap(headphoto, msg.obj
                            .toString(), new AsyncBitmapLoader.ImageCallBack() {

                        @Override
                        public void imageLoad(ImageView imageView,
                                Bitmap bitmap) {
                            if (bitmap != null) {
                                imageView.setImageBitmap(bitmap);
                                MainLogic.getIns().setHead(bitmap);
                            } else
                                imageView
                                        .setImageResource(R.drawable.icon_loading);
                        }
                    });
                    if (bitmap != null) {
                        MainLogic.getIns().setHead(bitmap);
                        headphoto.setImageBitmap(bitmap);
                    }

                    break;
                case SHOW_BG:
                    // Loads only when no background is cached; requestForPerson clears the cache
                    // before sending SHOW_BG, so a fresh profile always loads its background URL
                    // again.
                    if (MainLogic.getIns().getBg() == null) {
                        Bitmap bitmap2 = abl.loadBitmap(bgphoto, msg.obj
                                .toString(), new AsyncBitmapLoader.ImageCallBack() {

                            @Override
                            public void imageLoad(ImageView imageView,
                                    Bitmap bitmap) {
                                if (bitmap != null) {
                                    MainLogic.getIns().setBg(bitmap);
                                    imageView.setImageBitmap(bitmap);
                                } else
                                    imageView.setImageResource(R.drawable.ld_bg1);
                            }
                        });
                        if (bitmap2 != null) {
                            MainLogic.getIns().setBg(bitmap2);
                            bgphoto.setImageBitmap(bitmap2);
                        }
                    }
                    break;
                }
            }
        };
    }

    private void initView() {
        leftBtn = (ImageButton) findViewById(R.id.leftBtn);
        leftBtn.setOnClickListener(this);
        rightBtn = (ImageButton) findViewById(R.id.rightBtn);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setOnClickListener(this);
        editRel = (RelativeLayout) findViewById(R.id.editRel);
        editRel.setOnClickListener(this);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        textScorll = (ScrollView) findViewById(R.id.textScroll);
        // Both scroll views share this activity's onTouch; only the textScroll case does anything
        // there.
        textScorll.setOnTouchListener(this);
        scrollView.setOnTouchListener(this);

        scoreTv = (TextView) findViewById(R.id.tv0);
        scoreTv.setOnClickListener(this);
        birthdayTv = (TextView) findViewById(R.id.tv1);
        birthdayTv.setOnClickListener(this);
        addressTv = (TextView) findViewById(R.id.tv3);
        addressTv.setOnClickListener(this);
        parentTv = (TextView) findViewById(R.id.tv4);
        parentTv.setOnClickListener(this);
        editBtn = (ImageView) findViewById(R.id.editBtn);
        editBtn.setOnClickListener(this);

        phoneTv = (TextView) findViewById(R.id.tv5);
        phoneTv.setOnClickListener(this);

        nameTv = (TextView) findViewById(R.id.nameTv);
        sexTv = (TextView) findViewById(R.id.sexTv);
        sexTv.setOnClickListener(this);
        schoolTv = (TextView) findViewById(R.id.schoolTv);
        classTv = (TextView) findViewById(R.id.classTv);
        text1 = (TextView) findViewById(R.id.text1);
        headphoto = (ImageView) findViewById(R.id.headphoto);
        headphoto.setOnClickListener(this);
        bgphoto = (ImageView) findViewById(R.id.headImg);
        bgphoto.setOnClickListener(this);
        attendanceRel = (RelativeLayout) findViewById(R.id.attend_rel);
        attendanceRel.setOnClickListener(this);
        selfPictureRel = (RelativeLayout) findViewById(R.id.photo_rel);
        selfPictureRel.setOnClickListener(this);
        discussRel = (RelativeLayout) findViewById(R.id.discussRel);
        discussRel.setOnClickListener(this);

        scoreLayout = (RelativeLayout) findViewById(R.id.scoreLayout);
        // Shows images cached in MainLogic right away, before the profile request returns, so the
        // header is not blank while it loads.
        if (MainLogic.getIns().getBg() != null) {
            bgphoto.setImageBitmap(MainLogic.getIns().getBg());
        }
        if (MainLogic.getIns().getHead() != null) {
            headphoto.setImageBitmap(MainLogic.getIns().getHead());
        }
        thumbRel = (RelativeLayout) findViewById(R.id.thumb_rel);
        // The thumb entry is hidden by default in the layout and shown here for this screen.
        thumbRel.setVisibility(View.VISIBLE);
        thumbRel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.leftBtn:
            onBackPressed();
            break;
        case R.id.rightBtn:
            intent = new Intent(this, EditActivity.class);
            // Both rightBtn and editRel open EditActivity with request code FINISH; if it returns
            // RESULT_CODE.FINISH, onActivityResult finishes this screen too.
            startActivityForResult(intent, AppApplication.REQUEST_CODE.FINISH);
            break;
        case R.id.editBtn:
            showSignDialog();
            break;
        case R.id.editRel:
            intent = new Intent(this, EditActivity.class);
            startActivityForResult(intent, AppApplication.REQUEST_CODE.FINISH);
            break;
        case R.id.headImg:
            // The shared head flag is false for the background and true for the avatar branch
            // below, and it is set before the picker opens.
            AppApplication.getIns().setHead(false);
            ((BaseActivity) context).selectPhoto(new GetBitmapCallBack() {

                @Override
                public void onGetBitmap(Bitmap bitmap, String bitmapPath) {
                    Bitmap bitMap[] = { bitmap };
                    // The cache is updated before the upload result is known; REFRESH_BG then
                    // shows this bitmap after the server accepts it.
                    MainLogic.getIns().setBg(bitmap);
                    // Second argument 1 marks a background upload; 0 marks the avatar.
                    modifyUserAvatar(bitMap, 1);
                }

                @Override
                public void onDeleteBitmap(int position) {
                }

                @Override
                public void onBigImage() {
                }

            });
            break;
        case R.id.tv1:
            // The picker edits birthdayTv starting from its current text; the callback turns the
            // Chinese date form into dashes before sending, e.g. 1990年05月03日 becomes 1990-05-03.
            TimePickerUtil.showDatePicker(context, birthdayTv, birthdayTv
                    .getText().toString(), new TimePickerUtil.TimePickerCallBack() {

                @Override
                public void callback(String time) {
                    // Only the birthday argument is non-null, so modifyUserInfo sends just that
                    // field and posts REFRESH_BIRTHDAY on success.
                    modifyUserInfo(null, time.replace("年", "-").replace("月", "-")
                            .replace("日", ""), null, null, null, null, null);
                }
            });
            break;
        case R.id.tv3:
            showAddressDialog();
            break;
        case R.id.tv4:
            showParentNameDialog();
            break;
        case R.id.tv5:
            intent = new Intent(this, ModifyPhoneActivity.class);
            // The phone number is changed in its own activity; a SUCCESS result makes
            // onActivityResult fetch the profile again.
            startActivityForResult(intent, AppApplication.REQUEST_CODE.MODIFY_PHONENUM);
            break;
        case R.id.headphoto:
            AppApplication.getIns().setHead(true);
            // With an avatar URL stored by requestForPerson, the picker also offers a large view
            // of the current avatar; without one, only a plain photo pick is offered.
            if (!(StringUtil.isStringEmpty(ConfigApp.getConfig().getString(
                    "avatar", ""))))
                ((BaseActivity) context)
                        .selectPhotoWithBigImage(new GetBitmapCallBack() {

                            @Override
                            public void onGetBitmap(Bitmap bitmap,
                                    String bitmapPath) {
                                Bitmap bitMap[] = { bitmap };
                                modifyUserAvatar(bitMap, 0);
                            }

                            @Override
                            public void onDeleteBitmap(int position) {
                            }

                            @Override
                            public void onBigImage() {
                                // The large view reads its images from MainLogic, so a one-item
                                // list holding the stored avatar URL is set there before
                                // PictureShowActivity starts.
                                Intent intent = new Intent(
                                        MyActivityTeacher.this,
                                        PictureShowActivity.class);
                                List<ImageEntity> list = new ArrayList<ImageEntity>();
                                ImageEntity entity = new ImageEntity();
                                entity.setImg(ConfigApp.getConfig().getString(
                                        "avatar", ""));
                                list.add(entity);
                                MainLogic.getIns().setBigImageEntites(list);
                                startActivity(intent);
                            }
                        });
            else
                ((BaseActivity) context).selectPhoto(new GetBitmapCallBack() {

                    @Override
                    public void onGetBitmap(Bitmap bitmap, String bitmapPath) {
                        Bitmap bitMap[] = { bitmap };
                        modifyUserAvatar(bitMap, 0);
                    }

                    @Override
                    public void onDeleteBitmap(int position) {
                    }

                    @Override
                    public void onBigImage() {
                    }
                });
            break;
        case R.id.sexTv:
            showSexDialog(sexTv.getText().toString());
            break;
        case R.id.discussRel:
            // The discussion page opens only when a classId is stored; otherwise a no-permission
            // notice is shown instead.
            if (!StringUtil.isStringEmpty(ConfigApp.getConfig().getString(
                    "classId", ""))) {
                intent = new Intent(this, MyDiscussMainActivity.class);
                startActivity(intent);
            } else
                showClassDialog();
            break;
        case R.id.photo_rel:
            intent = new Intent(this, SelfPhotoActivity.class);
            // isSelf true asks the photo and attendance screens to show this user's own data.
            intent.putExtra("isSelf", true);
            startActivity(intent);
            break;
        case R.id.thumb_rel:
            intent = new Intent(this, ThumbActivity.class);
            startActivity(intent);
            break;
        case R.id.attend_rel:
            intent = new Intent(this, AttendanceActivity.class);
            intent.putExtra("isSelf", true);
            startActivity(intent);
            break;
        default:
            break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
        case R.id.textScroll:
            // On ACTION_UP the outer view may intercept again; on every other action (down, move)
            // it is told not to, so the inner view gets the drag.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                scrollView.requestDisallowInterceptTouchEvent(false);
            } else {
                scrollView.requestDisallowInterceptTouchEvent(true);
            }
            break;
        default:
            break;
        }
        // Returning false leaves the event unconsumed, so both scroll views still do their normal
        // scrolling.
        return false;
    }

    /**
     * Fetches the user's own profile and fills every profile view. It is called from onCreate,
     * after an avatar upload (REFRESH_HEAD) and after a phone change, and it sets off the image
     * loads through SHOW_HEAD and SHOW_BG.
     */
    public void requestForPerson() {
        // The progress dialog opened here is closed in onResponse or onErrorResponse; onfinish
        // does not close it.
        HttpUtil.showProgress(context, "", getString(R.string.zhengzaijiazai));
        JSONObject param = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            // The request identity is the stored user id, account id, account name and token; a
            // missing key sends an empty string.
            data.put("usr_id",
                    ConfigApp.getConfig().getString("Id", ""));
            data.put("uac_id",
                    ConfigApp.getConfig().getString("newId",
                            ""));
            data.put("uac_accname",
                    ConfigApp.getConfig().getString("userName", ""));
            data.put("usr_token",
                    ConfigApp.getConfig().getString("userToken", ""));
            
            // The body has the form {"biz": "...self.find", "data": {...}}; a JSONException only
            // logs, and the request is still sent with whatever was filled in.
            param.put("biz", "com.api.v1.user.self.find");
            param.put("data", data);
            
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiManage.getApiManage().postHttpJson(this, param, new IApiResponseJson() {
            
            @Override
            public void onResponse(JSONObject response) {
                HttpUtil.disProgress();
                
                String returnCode = response.optString("code");
                String returnMessage = response.optString("message");
                JSONObject data = response.optJSONObject("data");
                // The code "0" marks success; any other code shows the server's message as a long
                // toast.
                if (returnCode.equals("0")) {
                    if(data != null){
                        if (!StringUtil.isStringEmpty(data.optString("usr_birthday")))
                            birthdayTv.setText(data.optString("usr_birthday").substring(0, 10));
                        addressTv
                                .setText(!StringUtil.isStringEmpty(data
                                        .optString("usr_address")) ? data
                                        .optString("usr_address")
                                        : getResources()
                                                .getString(R.string.ethint));
                        String parents[] = getResources().getStringArray(
                                R.array.parent);
                        if (!StringUtil.isStringEmpty(data
                                .optString("csr_guardian_rel"))) {
                            // The relation code is parsed as an integer and indexes
                            // R.array.parent; e.g. "02" gives relID 2 and shows Name(parent[2]).
                            // The value is also kept in relID to preselect the picker later.
                            relID = Integer.parseInt(data
                                    .optString("csr_guardian_rel"));
                            parentTv.setText(data.optString("csr_guardian") + "("
                                    + parents[relID] + ")");
                        }
                        else {
                            parentTv.setText(data.optString("csr_guardian"));
                        }
                        phoneTv.setText(!StringUtil.isStringEmpty(data
                                .optString("usr_mobile")) ? data
                                .optString("usr_mobile") : getResources()
                                .getString(R.string.ethint));
                        // Name, school and class are not taken from the response but from stored
                        // config.
                        nameTv.setText(ConfigApp.getConfig().getString("Name", ""));
                        final String sex = data.optString("usr_gender");
                        if (sex.equals("M")) {
                            sexTv.setText(getString(R.string.nan));
                        } else if (sex.equals("F")) {
                            sexTv.setText(getString(R.string.nv));
                        } else {
                            // A missing or unknown gender shows the literal tap-to-edit text,
                            // which showSexDialog does not match, so its picker starts at index 0.
                            sexTv.setText("点击编辑");
                        }
                        schoolTv.setText(ConfigApp.getConfig().getString("schoolName", ""));
                        classTv.setText(ConfigApp.getConfig().getString("className", ""));
                        text1.setText(!StringUtil.isStringEmpty(data
                                .optString("usr_sign")) ? data
                                .optString("usr_sign") : getResources()
                                .getString(R.string.ethint));
                        // The avatar URL is always written to config, even when empty; the
                        // headphoto click reads it to decide whether to offer the large view.
                        ConfigApp.getConfig()
                                .edit()
                                .putString("avatar",
                                        data.optString("usr_avatar")).commit();
                        if (!StringUtil.isStringEmpty(data.optString("usr_avatar"))) {
                            sendHandlerMessage(SHOW_HEAD,
                                    data.optString("usr_avatar"));
                        }
                        if (!StringUtil.isStringEmpty(data.optString("usr_backgroud"))) {
                            // Clearing the cached background lets the SHOW_BG case load the URL
                            // instead of skipping because of an older bitmap.
                            MainLogic.getIns().setBg(null);
                            sendHandlerMessage(SHOW_BG,
                                    data.optString("usr_backgroud"));
                        }
                    }

                } else {
                    Toast.makeText(context, returnMessage, Toast.LENGTH_LONG).show();
                }
            }
            
            @Override
            public void onfinish() {
               
            }
            
            @Override
            public void onErrorResponse() {
                HttpUtil.disProgress();
            }
        });
    }

    /**
     * Uploads one image as the avatar (isAvatar 0) or the background (1), with the same identity
     * fields as requestForPerson. On success it sends REFRESH_HEAD or REFRESH_BG.
     */
    private void modifyUserAvatar(final Bitmap bitMap[], final int isAvatar) {
        JSONObject param = new JSONObject();
        JSONObject data = new JSONObject();
        JSONObject map = new JSONObject();
        try {
            data.put("usr_id",
                    ConfigApp.getConfig().getString("Id", ""));
            data.put("uac_id",
                    ConfigApp.getConfig().getString("newId",
                            ""));
            data.put("uac_accname",
                    ConfigApp.getConfig().getString("userName", ""));
            data.put("usr_token",
                    ConfigApp.getConfig().getString("userToken", ""));
            data.put("isAvatar", isAvatar);
            param.put("biz", "com.api.v2.user.modify");
            param.put("data", data);
            // The JSON is sent as the string value of a form field named params, built right
            // below, together with the bitmap array.
            map.put("params", param);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        List<NameValuePair> npList = new ArrayList<NameValuePair>();
        BasicNameValuePair bn = new BasicNameValuePair("params",
                param.toString());
        npList.add(bn);
        HttpUtil.showProgress(context, null, "正在发送...");
        HttpUtil.httpExecuteWithBitmapUncompressImg("https://api.school.example/api", npList,
                bitMap, "POST", new HttpResultCallback<String>() {

                    @Override
                    public String onResult(String result) {
                        // Hands back the raw response text unchanged; it is parsed in
                        // onHandlerPost.
                        return result;
                    }

                    @Override
                    public void onHandlerPost(String object) {
                        HttpUtil.disProgress();
                        try {
                            // The body must be JSON with a code field; a parse failure shows the
                            // generic error toast.
                            JSONObject response = new JSONObject(object);
                            LogUtil.e("response", object);
                            String returnCode = response.optString("code");
                            String returnMessage = response.optString("message");
                            JSONObject data = response.optJSONObject("data");
                            if (returnCode.equals("0")) {
                                HttpUtil.showToast(context, "修改成功");
                                if (isAvatar == 0) {
                                    sendHandlerMessage(REFRESH_HEAD, null);
                                } else {
                                    sendHandlerMessage(REFRESH_BG, null);
                                }
                            } else {
                                HttpUtil.showToast(context, returnMessage);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            HttpUtil.showToast(context,
                                    getString(R.string.othererror));
                        }

                    }

                    @Override
                    public void onError(String error, Exception e) {
                        HttpUtil.disProgress();
                        // Only this one fixed network-failure text from HttpUtil gets the network
                        // error string; every other error shows the generic one.
                        if (error
                                .equals("无法连接到网络，请检查您的网络环境！"))
                            HttpUtil.showToast(context,
                                    getString(R.string.netwrokerror));
                        else
                            HttpUtil.showToast(context,
                                    getString(R.string.othererror));
                    }
                });

    }

    /**
     * Sends a profile edit with only the arguments that are non-null, so each caller passes one
     * field, or a parent name with its relation code. After a success it sends one refresh message
     * for each field it sent.
     */
    private void modifyUserInfo(final String sign, final String birthday,
            final String address, final String parentName,
            final String parentRel, final String mobile, final String sex) {
        JSONObject param = new JSONObject();
        JSONObject data = new JSONObject();
        JSONObject map = new JSONObject();
        try {
            data.put("usr_id",
                    ConfigApp.getConfig().getString("Id", ""));
            data.put("uac_id",
                    ConfigApp.getConfig().getString("newId",
                            ""));
            data.put("uac_accname",
                    ConfigApp.getConfig().getString("userName", ""));
            data.put("usr_token",
                    ConfigApp.getConfig().getString("userToken", ""));
            // A null argument leaves its key out of data entirely, while an empty string is sent
            // as an empty value.
            if (sign != null)
                data.put("usr_sign", sign);
            if (birthday != null)
                data.put("usr_birthday", birthday);
            if (address != null)
                data.put("usr_address", address);
            if (parentName != null)
                data.put("csr_guardian", parentName);
            if (parentRel != null)
                data.put("csr_guardian_rel", parentRel);
            if (mobile != null)
                data.put("usr_mobile", mobile);
            if (sex != null)
                data.put("usr_gender", sex);
            param.put("biz", "com.api.v2.user.modify");
            param.put("data", data);
            map.put("params", param);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        List<NameValuePair> npList = new ArrayList<NameValuePair>();
        BasicNameValuePair bn = new BasicNameValuePair("params",
                param.toString());
        npList.add(bn);
        HttpUtil.showProgress(context, null, "正在发送...");
        // Unlike the avatar upload, this uses the plain form request with no image.
        HttpUtil.httpExecute("https://api.school.example/api", npList, "POST",
                new HttpResultCallback<String>() {

                    @Override
                    public String onResult(String result) {
                        return result;
                    }

                    @Override
                    public void onHandlerPost(String object) {
                        HttpUtil.disProgress();
                        try {
                            JSONObject response = new JSONObject(object);
                            LogUtil.e("response", object);
                            String returnCode = response.optString("code");
                            String returnMessage = response.optString("message");
                            if (returnCode.equals("0")) {
                                HttpUtil.showToast(context, "修改成功");

                                // The values sent are the ones shown; the profile is not fetched
                                // again for these fields.
                                if (sign != null)
                                    sendHandlerMessage(REFRESH_SIGN, sign);
                                if (birthday != null)
                                    sendHandlerMessage(REFRESH_BIRTHDAY,
                                            birthday);
                                if (address != null)
                                    sendHandlerMessage(REFRESH_ADDRESS, address);
                                if (parentName != null) {
                                    // The label is rebuilt from the parent array, e.g. parentRel
                                    // "03" parses to 3 and shows Name(parent[3]). parentRel must
                                    // be a number whenever parentName is non-null;
                                    // showParentRelDialog always passes both.
                                    String parents[] = getResources()
                                            .getStringArray(R.array.parent);
                                    sendHandlerMessage(REFRESH_PARENT,
                                            parentName
                                                    + "("
                                                    + parents[Integer
                                                            .parseInt(parentRel)]
                                                    + ")");
                                }

                                if (mobile != null)
                                    sendHandlerMessage(REFRESH_PHONE, mobile);
                                if (sex != null)
                                    sendHandlerMessage(REFRESH_SEX, sex);

                            } else {
                                HttpUtil.showToast(context, returnMessage);
                            }
                        } catch (JSONException e) {
                            // A response that is not JSON is only logged here; no toast appears,
                            // and the progress dialog is already closed.
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(String error, Exception e) {
                        HttpUtil.disProgress();
                        if (error
                                .equals("无法连接到网络，请检查您的网络环境！"))
                            HttpUtil.showToast(context,
                                    getString(R.string.netwrokerror));
                        else
                            HttpUtil.showToast(context,
                                    getString(R.string.othererror));
                    }
                });

    }

    /**
     * Reuses the create_album_dialog layout for its single text field. The current signature is
     * prefilled unless it is the placeholder, and an empty entry is sent as an empty signature,
     * which REFRESH_SIGN shows as the placeholder.
     */
    private void showSignDialog() {
        LayoutInflater factory = LayoutInflater.from(context);
        final View textEntryView = factory.inflate(
                R.layout.create_album_dialog, null);
        final EditText secondPwd = (EditText) textEntryView
                .findViewById(R.id.name);
        if (!text1.getText().toString()
                .equals(getResources().getString(R.string.ethint)))
            secondPwd.setText(text1.getText().toString());
        AlertDialog dlg = new AlertDialog.Builder(context).setTitle("修改个性签名")
                .setView(textEntryView)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        modifyUserInfo(secondPwd.getText().toString(), null,
                                null, null, null, null, null);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).create();
        dlg.show();
    }

    /**
     * Same single-field dialog as the signature one, sending only the address argument.
     */
    private void showAddressDialog() {
        LayoutInflater factory = LayoutInflater.from(context);
        final View textEntryView = factory.inflate(
                R.layout.create_album_dialog, null);
        final EditText secondPwd = (EditText) textEntryView
                .findViewById(R.id.name);
        if (!addressTv.getText().toString()
                .equals(getResources().getString(R.string.ethint)))
            secondPwd.setText(addressTv.getText().toString());
        AlertDialog dlg = new AlertDialog.Builder(context).setTitle("修改住址")
                .setView(textEntryView)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        modifyUserInfo(null, null, secondPwd.getText()
                                .toString(), null, null, null, null);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).create();
        dlg.show();
    }

    /**
     * Limits input to 11 characters and a phone keyboard; on confirm, an entry that is not exactly
     * 11 characters only shows a toast and nothing is sent.
     */
    private void showPhoneDialog() {
        LayoutInflater factory = LayoutInflater.from(context);
        final View textEntryView = factory.inflate(
                R.layout.create_album_dialog, null);
        final EditText secondPwd = (EditText) textEntryView
                .findViewById(R.id.name);
        secondPwd.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
                11) });
        if (!phoneTv.getText().toString()
                .equals(getResources().getString(R.string.ethint)))
            secondPwd.setText(phoneTv.getText().toString());
        secondPwd.setInputType(InputType.TYPE_CLASS_PHONE);
        AlertDialog dlg = new AlertDialog.Builder(context).setTitle("修改联系电话")
                .setView(textEntryView)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (secondPwd.getText().toString().length() != 11) {
                            HttpUtil.showToast(context, "请输入正确手机号");
                        } else
                            modifyUserInfo(null, null, null, null, null,
                                    secondPwd.getText().toString(), null);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).create();
        dlg.show();
    }

    /**
     * First step of the guardian edit: collects the name and then opens the relation picker, which
     * sends both values together.
     */
    private void showParentNameDialog() {
        LayoutInflater factory = LayoutInflater.from(context);
        final View textEntryView = factory.inflate(
                R.layout.create_album_dialog, null);
        final EditText secondPwd = (EditText) textEntryView
                .findViewById(R.id.name);
        // The shown text is Name(Label); the regex drops everything from the first "(" on, e.g.
        // Name(Label) becomes Name, so only the name is prefilled.
        if (!parentTv.getText().toString()
                .equals(getResources().getString(R.string.ethint))
                && !StringUtil.isStringEmpty(parentTv.getText().toString()))
            secondPwd.setText(parentTv.getText()
                    .toString()
                    .replaceAll("\\(.*", ""));
        AlertDialog dlg = new AlertDialog.Builder(context).setTitle("修改家长姓名")
                .setView(textEntryView)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        showParentRelDialog(secondPwd.getText().toString());
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).create();
        dlg.show();
    }

    /**
     * Second step of the guardian edit: the picker lists R.array.parent2, and position which maps
     * to relation code which + 1.
     */
    private void showParentRelDialog(final String parentName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("选择身份");
        builder.setSingleChoiceItems(getResources().getStringArray(
                R.array.parent2), (relID - 1),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // E.g. picking position 1 sets relID 2 and sends "02"; on success,
                        // modifyUserInfo parses that back to 2 to take the label from
                        // R.array.parent.
                        relID = (which + 1);
                        modifyUserInfo(null, null, null, parentName,
                                "0" + relID, null, null);
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Preselects the item that matches the current label: 男 gives 0, 女 gives 1, and any other text
     * also gives 0. Position 0 sends M and position 1 sends F.
     */
    private void showSexDialog(String sex) {
        int index = 0;
        if (sex.equals("男"))
            index = 0;
        else if (sex.equals("女"))
            index = 1;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("选择性别");
        builder.setSingleChoiceItems(
                getResources().getStringArray(R.array.sex), index,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                        case 0:
                            modifyUserInfo(null, null, null, null, null, null,
                                    "M");
                            break;
                        case 1:
                            modifyUserInfo(null, null, null, null, null, null,
                                    "F");
                            break;
                        default:
                            break;
                        }
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Closing EditActivity with RESULT_CODE.FINISH, or request code 0, closes this screen too and
     * passes FINISH up; a successful phone change fetches the profile again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0
                && resultCode == AppApplication.RESULT_CODE.FINISH) {
            setResult(AppApplication.RESULT_CODE.FINISH);
            finish();
        } else if (requestCode == AppApplication.REQUEST_CODE.FINISH
                && resultCode == AppApplication.RESULT_CODE.FINISH) {
            setResult(AppApplication.RESULT_CODE.FINISH);
            finish();
        } else if (requestCode == AppApplication.REQUEST_CODE.MODIFY_PHONENUM
                && resultCode == AppApplication.RESULT_CODE.SUCCESS) {
            requestForPerson();
        }
    }

    /**
     * Shown from the discussion entry when no classId is stored; it only displays the
     * no-permission text and an OK button.
     */
    private void showClassDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.meiyouquanxian);
        builder.setMessage(getString(R.string.meiyouquanxian_label));
        builder.setPositiveButton(R.string.queding, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        Dialog noticeDialog = builder.create();
        noticeDialog.show();
    }

    @Override
    protected void onDestroy() {
        // Resets the shared head flag so it does not carry over into later photo picks.
        AppApplication.getIns().setHead(false);
        if (mHandler != null) {
            // Drops pending messages and the static reference, so sendHandlerMessage ignores late
            // network callbacks instead of updating views of a destroyed activity.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        super.onDestroy();
    }
}

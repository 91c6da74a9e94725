/*
 * Lets the user edit their own growth-record profile: nickname, blood type, hobby, ideal and a
 * photo. onCreate takes a MeInfo from the launching intent. initView copies its fields into the
 * four edit boxes and loads the photo with Picasso. onClick routes the back, save and image taps.
 * A picked photo is held in bit, which reqForModifyFamilyInfo uploads with the edited text and
 * clears after the reply, and onDestroy recycles it if it is still set.
 */
package com.example.wk.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.application.AppApplication;
import com.example.wk.bean.MeInfo;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.GetBitmapCallBack;
import com.example.wk.util.HttpResultCallback;
import com.example.wk.util.HttpUtil;
import com.example.wk.util.LogUtil;
import com.example.wk.util.StringUtil;
import com.example.wkevolve.act.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ChengzhangMeEditActivity extends BaseActivity implements View.OnClickListener {

    private EditText et2;
    private EditText et6;
    private EditText et7;
    private EditText et8;
    private ImageButton leftBtn;
    private TextView rightBtn;
    private ImageView img;
    /**
     * Profile passed in as the serializable "meInfo" extra; initView reads it without a null
     * check, so the launching intent has to supply it.
     */
    private MeInfo me;
    private int root;
    /**
     * Photo picked in this session; null until the image is tapped and a picture is returned, and
     * reset to null after each save reply.
     */
    private Bitmap bit;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chengzhang_me_edit);
        me = (MeInfo) getIntent().getSerializableExtra("meInfo");
        root = ConfigApp.getConfig().getInt("root", -1);
        initView();
    }

    private void initView() {
        leftBtn = (ImageButton) findViewById(R.id.leftBtn);
        leftBtn.setOnClickListener(this);
        rightBtn = (TextView) findViewById(R.id.rightBtn);
        rightBtn.setOnClickListener(this);
        et2 = (EditText) findViewById(R.id.et2);
        et6 = (EditText) findViewById(R.id.et6);
        et7 = (EditText) findViewById(R.id.et7);
        et8 = (EditText) findViewById(R.id.et8);
        img = (ImageView) findViewById(R.id.img);
        img.setOnClickListener(this);
        et2.setText(me.getNickname());
        et6.setText(me.getBooldtype());
        et7.setText(me.getHobby());
        et8.setText(me.getIdeal());
        // Only a non-empty photo URL is handed to Picasso, otherwise the layout's own image stays;
        // if the load fails the loading icon is shown in its place.
        if (!StringUtil.isStringEmpty(me.getMePhoto())) {
            me.getMePhoto();
            Picasso.with(context).load(me.getMePhoto()).error(R.drawable.icon_loading).into(img);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.leftBtn:
            finish();
            break;
        case R.id.rightBtn:
            reqForModifyFamilyInfo();
            break;
        case R.id.img:
            // The shared head flag is set to false before the picker opens; of the callbacks only
            // onGetBitmap acts, while delete and big-image events are ignored.
            AppApplication.getIns().setHead(false);
            selectPhoto(new GetBitmapCallBack() {

                @Override
                public void onGetBitmap(Bitmap bitmap, String path) {
                    bit = bitmap;
                    img.setImageBitmap(bit);
                }

                @Override
                public void onDeleteBitmap(int position) {

                }

                @Override
                public void onBigImage() {

                }
            });
            break;
        default:
            break;
        }
    }

    private void reqForModifyFamilyInfo() {
        // The request body is a JSON envelope: biz names the server action, and data carries the
        // student, school, class and term from config and the chosen term, plus the four edited
        // texts. It is sent as the single form field "params" next to the bitmap array.
        JSONObject param = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            data.put("student", ConfigApp.getConfig().getString("Id", ""));
            data.put("gra_id", MainLogic.getIns().getChooseTerm().grade_id);
            data.put("sch_id", ConfigApp.getConfig().getString("schoolId", ""));
            data.put("cls_id", MainLogic.getIns().getChooseTerm().cls_id);
            data.put("term", MainLogic.getIns().getChooseTerm().gtm_term);
            data.put("gme_id", "");
            data.put("gme_nickname", et2.getText().toString());
            data.put("gme_booldtype", et6.getText().toString());
            data.put("gme_hobby", et7.getText().toString());
            data.put("gme_ideal", et8.getText().toString());
            param.put("biz", "com.api.v1.grow.me.modify");
            param.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        List<NameValuePair> npList = new ArrayList<NameValuePair>();
        BasicNameValuePair bn = new BasicNameValuePair("params", param.toString());
        npList.add(bn);
        HttpUtil.showProgress(context, null, context.getString(R.string.zhengzaifasong));
        // The bitmap array always has one slot holding bit, which is null when no new photo was
        // picked.
        HttpUtil.httpExecuteWithBitmap("https://server.example/api", npList, new Bitmap[] { bit }, "POST", 1000,
                new HttpResultCallback<String>() {
                    @Override
                    public String onResult(String result) {
                        return result;
                    }

                    @Override
                    public void onHandlerPost(String object) {
                        HttpUtil.disProgress();
                        JSONObject response;
                        try {
                            response = new JSONObject(object);
                            LogUtil.e("response", response.toString());
                            final String returnCode = response.optString("code");
                            final String returnMessage = response.optString("message");
                            response.optJSONObject("data");
                            // Code "0" means success: SUCCESS is returned to the caller and the
                            // screen closes; any other code keeps the screen open and shows the
                            // server's message.
                            if (returnCode.equals("0")) {
                                setResult(AppApplication.RESULT_CODE.SUCCESS);
                                finish();
                            } else {
                                Toast.makeText(context, returnMessage, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            // A reply that is not valid JSON gets the generic error toast.
                            e.printStackTrace();
                            HttpUtil.showToast(context, context.getString(R.string.othererror));
                        }
                        // Cleared after every parsed or unparsable reply, so a repeated save sends
                        // no photo unless a new one is picked, and onDestroy then has nothing to
                        // recycle.
                        bit = null;
                    }

                    @Override
                    public void onError(String error, Exception exception) {
                        HttpUtil.disProgress();
                        exception.printStackTrace();
                        // Exact match against a fixed message string picks the network toast; any
                        // other error text falls to the generic one.
                        if (error.equals("无法连接到网络，请检查您的网络环境！")) {
                            HttpUtil.showToast(context, context.getString(R.string.netwrokerror));
                        } else {
                            HttpUtil.showToast(context, context.getString(R.string.othererror));
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Frees the picked bitmap's pixel memory when the screen goes away; the null check skips
        // this when nothing was picked or a save reply already cleared it.
        if (bit != null) {
            bit.recycle();
            bit = null;
        }
        super.onDestroy();
    }
}

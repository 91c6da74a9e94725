/*
 * Shows one numbered period of a student's at-school growth record: up to two photos with their
 * remarks, fetched from the server for the chosen term. onCreateView inflates the layout, binds
 * the views in initView and then calls reqForAtSchool. That method's callback turns the first
 * returned item into ImageEntity objects in the shared list and sizes and fills the two photo
 * slots. The same list is read later by onClick, which opens the full-screen viewer, and by
 * goToEdit, which passes the photos to the edit screen; a successful return from that screen runs
 * reqForAtSchool again. The config value "root" chooses which ids are sent and whether the
 * empty-state image and editing are offered.
 */
package com.example.wk.fragment.chengzhangnew;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.activity.ModifyAtSchoolActivity;
import com.example.wk.activity.PictureShowActivity2New;
import com.example.wk.application.AppApplication;
import com.example.wk.bean.GrowthAtSchoolInfo;
import com.example.wk.bean.ImageEntity;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.ConfigApp;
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

public class ChengzhangF10  extends ChengzhangNewBaseFragment implements View.OnClickListener{
    private TextView title;
    private TextView content1,content2;
    private ImageView img1,img2;
    private ImageView mTiShiYu;
    private Context context;
    private RelativeLayout rel1,rel2;
    private Intent intent;
    /**
     * Photos of the current period in display order: list index 0 feeds img1 and index 1 feeds
     * img2, while each entity's position field records whether it came from the server's first or
     * second photo.
     */
    private ArrayList<ImageEntity> list = new ArrayList<ImageEntity>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured here because initView's request, its callbacks and the click handlers all use
        // it; onCreate runs before onCreateView, so it is set by the time the request starts.
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.cznp10, null);
        // initView must run before reqForAtSchool, since the response callback writes into the
        // bound views and layouts.
        initView(view);
        reqForAtSchool();
        return view;
    }

    private void initView(View view) {
        title = (TextView) view.findViewById(R.id.title);
        // page comes from the base fragment and is zero-based here, so page 0 shows 1 in the
        // title; the same page + 1 is sent as term_number.
        title.setText("第" + (page + 1) + "期");
        content1 = (TextView) view.findViewById(R.id.content1);
        content2 = (TextView) view.findViewById(R.id.content2);
        mTiShiYu = (ImageView) view.findViewById(R.id.tishiyu);
        rel1 =(RelativeLayout) view.findViewById(R.id.rel1);
        rel2 =(RelativeLayout) view.findViewById(R.id.rel2);
        img1 = (ImageView) view.findViewById(R.id.img1);
        img1.setOnClickListener(this);
        img2 = (ImageView) view.findViewById(R.id.img2);
        img2.setOnClickListener(this);
    }

    private void reqForAtSchool() {
        // Clearing at the start means a failed or errored request leaves the list empty, so taps
        // open nothing and goToEdit sends no photos.
        list.clear();
        JSONObject param = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            // root 0 takes the school id from MainLogic's current school; 1 and 2 use the stored
            // schoolId, and 2 also takes the student from the stored "Id" instead of the growth
            // student. Any other value, including the default -1, sends only term and term_number.
            switch (ConfigApp.getConfig().getInt("root",-1)){
                case 0:
                    data.put("cls_id", MainLogic.getIns().getChooseTerm().cls_id);
                    data.put("sch_id", MainLogic.getIns().getCurSchool().getId());
                    data.put("student", MainLogic.getIns().getGrowthCurStudent().getId());
                    break;
                case 1:
                    data.put("sch_id", ConfigApp.getConfig().getString("schoolId", ""));
                    data.put("cls_id", MainLogic.getIns().getChooseTerm().cls_id);
                    data.put("student", MainLogic.getIns().getGrowthCurStudent().getId());
                    break;
                case 2:
                    data.put("sch_id", ConfigApp.getConfig().getString("schoolId", ""));
                    data.put("cls_id", MainLogic.getIns().getChooseTerm().cls_id);
                    data.put("student", ConfigApp.getConfig().getString("Id", ""));
                    break;
            }
            data.put("term", MainLogic.getIns().getChooseTerm().gtm_term);
            data.put("term_number", page+1);
            param.put("biz", "com.api.v1.grow.school.show.photo.find");
            param.put("data", data);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        List<NameValuePair> npList = new ArrayList<NameValuePair>();
        // The whole JSON request travels as one form field named params.
        BasicNameValuePair bn = new BasicNameValuePair("params", param.toString());
        npList.add(bn);
        HttpUtil.httpExecute("https://admin.example/api", npList, "POST", new HttpResultCallback<String>() {
            @Override
            public String onResult(String result) {
                // Returns the raw body unchanged, so onHandlerPost receives the response text
                // itself.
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
                    // The code is compared as a string; any other code shows the server's message
                    // in a toast and leaves the views as they were.
                    if (returnCode.equals("0")) {//success
                        list.clear();
                        img1.setImageBitmap(null);
                        img2.setImageBitmap(null);
                        // Both slots are collapsed to 0x0 and their images cleared before parsing,
                        // so a period with fewer photos than the last load shows no leftover
                        // picture.
                        LinearLayout.LayoutParams parameter1 = (LinearLayout.LayoutParams) rel1.getLayoutParams();
                        parameter1.width = 0;
                        parameter1.height = 0;
                        rel1.setLayoutParams(parameter1);

                        LinearLayout.LayoutParams parameter2 = (LinearLayout.LayoutParams) rel2.getLayoutParams();
                        parameter2.width = 0;
                        parameter2.height = 0;
                        rel2.setLayoutParams(parameter2);
                        GrowthAtSchoolInfo gasi = new GrowthAtSchoolInfo();
                        if (data != null) {
                            // Only the first element of items is read; any further items are
                            // ignored.
                            JSONObject obj = data.optJSONArray("items").optJSONObject(0);
                            if (obj != null) {
                                gasi.setContent1(obj.optString("gss_photo_first_remark"));
                                gasi.setContent2(obj.optString("gss_photo_second_remark"));
                                gasi.setPhoto1(obj.optString("gss_photo_first"));
                                gasi.setPhoto2(obj.optString("gss_photo_second"));
                                gasi.setTeacherRecord(obj.optString("gss_teacher_record"));
                                // Direction is 1 only when the photo is taller than wide; square
                                // photos or missing sizes (optInt gives 0) yield 0.
                                if(obj.optInt("gss_photo_first_height") > obj.optInt("gss_photo_first_width")){
                                    gasi.setDirection1(1);
                                }else {
                                    gasi.setDirection1(0);
                                }
                                if(obj.optInt("gss_photo_second_height") > obj.optInt("gss_photo_second_width")){
                                    gasi.setDirection2(1);
                                }else {
                                    gasi.setDirection2(0);
                                }
                                // An empty URL is skipped, so if only the second photo exists the
                                // list holds one entity with position 1 at index 0, and it is
                                // shown in the first slot.
                                if (!StringUtil.isStringEmpty(gasi.getPhoto1())){
                                    ImageEntity entity = new ImageEntity();
                                    entity.setImg(gasi.getPhoto1());
                                    entity.setText(gasi.getContent1());
                                    entity.setPosition(0);
                                    entity.setWidth(obj.optInt("gss_photo_first_width"));
                                    entity.setHeight(obj.optInt("gss_photo_first_height"));
                                    list.add(entity);
                                }
                                if (!StringUtil.isStringEmpty(gasi.getPhoto2())){
                                    ImageEntity entity = new ImageEntity();
                                    entity.setImg(gasi.getPhoto2());
                                    entity.setText(gasi.getContent2());
                                    entity.setPosition(1);
                                    entity.setWidth(obj.optInt("gss_photo_second_width"));
                                    entity.setHeight(obj.optInt("gss_photo_second_height"));
                                    list.add(entity);
                                }
                            }
                        }
                        // The hint image appears only when root is 1 and no photo was returned;
                        // for every other case it is hidden.
                        if (ConfigApp.getConfig().getInt("root", -1) == 1) {
                            if (list.size() == 0) {
                                mTiShiYu.setVisibility(View.VISIBLE);
                            } else {
                                mTiShiYu.setVisibility(View.GONE);
                            }
                        } else {
                            mTiShiYu.setVisibility(View.GONE);
                        }
                        list.size();
                        if(list.size() > 0){
                            if (!StringUtil.isStringEmpty(list.get(0).getImg())) {
                                rel1.setVisibility(View.VISIBLE);
                                parameter1 = (LinearLayout.LayoutParams) rel1.getLayoutParams();
                                // Width is the window width minus 20 and height keeps the photo's
                                // aspect ratio in integer arithmetic: window 1080 and photo
                                // 800x600 give width 1060 and height 1060 * 600 / 800 = 795.
                                parameter1.width = AppApplication.getIns().getWindowWidth() - 20;
                                int height1 = list.get(0).getHeight();
                                parameter1.height = parameter1.width * height1 / list.get(0).getWidth();
                                rel1.setLayoutParams(parameter1);
                                int item1height = list.get(0).getHeight();
                                int item1width = list.get(0).getWidth();
                                String object1 = list.get(0).getImg();
                                // Picasso loads the URL in the background and sets it into img1
                                // when ready, after the slot has already been sized.
                                Picasso.with(context)
                                        .load(list.get(0).getImg())
                                        .into(img1);
                                content1.setText(list.get(0).getText());
                            }
                        }
                        if(list.size() > 1){
                            if (!StringUtil.isStringEmpty(list.get(1).getImg())) {
                                rel2.setVisibility(View.VISIBLE);
                                parameter2 = (LinearLayout.LayoutParams) rel2.getLayoutParams();
                                parameter2.width = AppApplication.getIns().getWindowWidth() - 20;
                                int height2 = list.get(1).getHeight();
                                parameter2.height = parameter2.width * height2 / list.get(1).getWidth();
                                rel2.setLayoutParams(parameter2);
                                int item2height = list.get(1).getHeight();
                                int item2width = list.get(1).getWidth();
                                String object2 = list.get(1).getImg();
                                Picasso.with(context)
                                        .load(list.get(1).getImg())
                                        .into(img2);
                                // Index 1 exists only when both photos are present, so this entity
                                // is the second photo and gasi's second remark matches its text.
                                content2.setText(gasi.getContent2());
                            }

                        }

                    } else {
                        Toast.makeText(context, returnMessage, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error, Exception exception) {
                if (exception != null) {
                    exception.printStackTrace();
                }
                // An exact match with this fixed message shows the network-error string resource;
                // any other error text shows the generic error resource.
                if (error.equals("\u65e0\u6cd5\u8fde\u63a5\u5230\u7f51\u7edc\uff0c\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc\u73af\u5883\uff01")) {
                    HttpUtil.showToast(context, context.getString(R.string.netwrokerror));
                } else {
                    HttpUtil.showToast(context, context.getString(R.string.othererror));
                }
            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img1:
                // Each tap hands the whole list to the viewer, with 0 or 1 as the index to open.
                // An empty list opens nothing; index 1 needs both photos in the list.
                if (list.size()>0){
                    MainLogic.getIns().setBigImageEntites(list);
                    intent = new Intent(context, PictureShowActivity2New.class);
                    intent.putExtra("index",0);
                    startActivity(intent);
                }
                break;
            case R.id.img2:
                if (list.size()>1){
                    MainLogic.getIns().setBigImageEntites(list);
                    intent = new Intent(context, PictureShowActivity2New.class);
                    intent.putExtra("index",1);
                    startActivity(intent);
                }
                break;
        }
    }


    @Override
    public void goToEdit() {
        // Only root 1 opens the editor; for any other value the call does nothing.
        if (ConfigApp.getConfig().getInt("root",-1)==1){
            Intent intent = new Intent(context,
                    ModifyAtSchoolActivity.class);
            intent.putExtra("position", page);
            // Extras are keyed by the position field, not the list index, so a lone second photo
            // is sent as img2/et2 and the first pair is left absent.
            for (ImageEntity img:list){
                if (img.getPosition()==0){
                    intent.putExtra("img1", img.getImg());
                    intent.putExtra("et1", img.getText());
                }
                if (img.getPosition()==1){
                    intent.putExtra("img2", img.getImg());
                    intent.putExtra("et2", img.getText());
                }
            }
            // The outcome is handled in onActivityResult, which reloads on success.
            startActivityForResult(intent, AppApplication.REQUEST_CODE.REFRESH);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only for the REFRESH request with a SUCCESS result; a cancelled or failed edit
        // keeps the current content.
        if(requestCode == AppApplication.REQUEST_CODE.REFRESH && resultCode == AppApplication.RESULT_CODE.SUCCESS){
            reqForAtSchool();
        }
    }

    @Override
    public boolean getEdit() {
        // True only when the chosen term's is_now is 0 and root is 1, the same root check goToEdit
        // applies before opening the editor.
        return MainLogic.getIns().getChooseTerm().is_now==0&&ConfigApp.getConfig().getInt("root", -1) == 1;
    }
}

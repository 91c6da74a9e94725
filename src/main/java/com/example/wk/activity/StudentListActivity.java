/*
 * Shows a class's students in a list and, when started with the "isChengzhang" extra set, drives
 * the chain of requests that opens a student's growth record. On create it posts the student query
 * and stores the parsed students in the MainLogic singleton. In growth mode it then fetches the
 * term list for the first student, picks the current term, and lets the title open a term chooser
 * when there is more than one term. Tapping a row either opens OtherActivity with that student's
 * id or, in growth mode, requests classmates, then teachers, and finally opens
 * ChengzhangPagerActivity4. The steps share state through MainLogic and the "root" preference,
 * where 0 uses the in-memory current class and school and 1 uses stored ids, and onDestroy clears
 * the growth data they leave in MainLogic.
 */
package com.example.wk.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.adapter.StudentListAdapter;
import com.example.wk.bean.ChengZhangGradeBean;
import com.example.wk.bean.ChengZhangTermBean;
import com.example.wk.bean.GrowthAtHomeInfo;
import com.example.wk.bean.GrowthAtSchoolInfo;
import com.example.wk.bean.Student;
import com.example.wk.bean.Teacher;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.HttpResultCallback;
import com.example.wk.util.HttpUtil;
import com.example.wk.util.LogUtil;
import com.example.wk.view.ChengZhangChooseDialogView;
import com.example.wkevolve.act.R;
import com.brasazo.api.ApiManage;
import com.brasazo.api.IApiResponseJson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentListActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Row positions in this list are used directly as indexes into MainLogic's student array when
     * an item is clicked, so the row order must match the array order built in initData.
     */
    private ListView list;
    // 适配器
    private StudentListAdapter adapter;
    private Context context;
    // 返回按钮
    private ImageButton leftBtn;
    private RelativeLayout top;
    /**
     * The term chooser is looked up and wired only in growth mode, so it stays null in the plain
     * student list; onBackPressed checks for that.
     */
    private ChengZhangChooseDialogView chooseview;
    /**
     * The loading dialog is created in reqGetStudnets. It is closed by initData or the student
     * response in plain mode, and by the term-list callbacks in growth mode.
     */
    private ProgressDialog pd;
    /**
     * wk is the title bar text. In growth mode it shows the selected term and, once more than one
     * term has loaded, it also acts as the button that opens the chooser.
     */
    private TextView wk,classname;
    private ImageView chooseImg,line;
    /**
     * Growth-archive mode flag. It switches the title, what a row click does, and whether the term
     * list is fetched after the students load.
     */
    private boolean isChengzhang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Read before initView because initView branches on it; a missing extra gives false, the
        // plain student list.
        isChengzhang=getIntent().getBooleanExtra("isChengzhang", false);
        setContentView(R.layout.studentlist);
        // Views must be bound before the request starts, since its callbacks write to list, wk and
        // chooseImg.
        initView();
        // 加载数据
        reqGetStudnets();
    }

    @Override
    protected void onDestroy() {
        // Empties the growth data held in the MainLogic singleton so the next opening of this
        // screen does not see the previous student's terms, classmates, teachers or records. The
        // chosen term is replaced by a fresh empty bean rather than null.
        MainLogic.getIns().getTermbean().clear();
        MainLogic.getIns().setGrowthCurStudent(null);
        MainLogic.getIns().setGrowthFamilyInfo(null);
        MainLogic.getIns().setChooseTerm(new ChengZhangTermBean());
        MainLogic.getIns().getGrowthStudents().clear();
        MainLogic.getIns().getGrowthTeachers().clear();
        MainLogic.getIns().setAtHomeList(null);
        MainLogic.getIns().setAtSchoolList(null);
        MainLogic.getIns().setGrowthHealth(null);
        MainLogic.getIns().setGrowthHoliday(null);
        MainLogic.getIns().setGrowthHolidayPlan(null);
        MainLogic.getIns().setGrowthHolidayWish(null);
        MainLogic.getIns().setGrowthSign(null);
        MainLogic.getIns().setGrowthCurStudent(null);
        MainLogic.getIns().setGrowthSchoolInfo(null);
        // System.gc only asks the runtime to collect; it does not force it.
        System.gc();
        super.onDestroy();
    }

    // 初始化数据
    private void initData(JSONObject data) {
        // optJSONArray gives null when "student_items" is missing or not an array, so the array is
        // sized 0 in that case and the loop is skipped.
        JSONArray studentItems = data.optJSONArray("student_items");
        Student[] students = new Student[studentItems != null ? studentItems.length() : 0];
        if (studentItems != null) {
            for (int i = 0; i < studentItems.length(); i++) {
                Student s = new Student();
                // Each entry maps usr_id, usr_avatar, usr_name, grd_datetime (stored as the
                // birthday) and isReply onto a Student; missing keys fall back to the
                // optString/optInt defaults.
                s.setId(studentItems.optJSONObject(i).optString("usr_id"));
                s.setGravatar(studentItems.optJSONObject(i).optString(
                        "usr_avatar"));
                s.setName(studentItems.optJSONObject(i).optString("usr_name"));
                s.setBirthday(studentItems.optJSONObject(i).optString("grd_datetime"));
                s.setIsReply(studentItems.optJSONObject(i).optInt("isReply"));
                students[i] = s;
            }
        }
        // Replaces the shared student array that row clicks index by position, so entry i here
        // must stay row i in the list.
        MainLogic.getIns().setStudent(students);
        // Only the first student's id is sent for the term list. For example, with three students
        // the terms are fetched for students[0]. With zero students, or outside growth mode, no
        // term request is made and the dialog is closed here.
        if (isChengzhang && students.length > 0) {
            reqForChengzhangTermList(students[0].getId());
        } else {
            pd.dismiss();
        }
    }

    // 初始化控件
    private void initView() {
        top = (RelativeLayout) findViewById(R.id.top);
        top.setBackgroundResource(R.drawable.bg_top);
        leftBtn = (ImageButton) findViewById(R.id.leftBtn);
        leftBtn.setOnClickListener(this);
        leftBtn.setBackgroundResource(R.drawable.topbtn_red);

        wk = (TextView) findViewById(R.id.wk);
        chooseImg=(ImageView) findViewById(R.id.chooseImg);

        if (isChengzhang) {
            wk.setText("成长档案");
        } else {
            wk.setText("我的学生");
        }

        list = (ListView) findViewById(R.id.listview);
        classname = (TextView) findViewById(R.id.classname);
        // The class name and divider start hidden; the root switch at the end of initView may show
        // the class name again.
        classname.setVisibility(View.GONE);
        line = (ImageView) findViewById(R.id.line);
        line.setVisibility(View.GONE);

        if (isChengzhang) {
            chooseview = (ChengZhangChooseDialogView) findViewById(R.id.chengzhangchooseview);
            // Chooser callbacks: onResult applies the picked term, onCancle just hides the
            // chooser.
            chooseview.setBack(new ChengZhangChooseDialogView.CallBack() {
                @Override
                public void onResult() {
                    // cztb is null when the user confirms without picking a term, which only
                    // produces the toast and leaves the chooser open.
                    if (chooseview.cztb != null) {
                        MainLogic.getIns().setChooseTerm(chooseview.cztb);
                        // The home and school record arrays are sized by the term's gtm_number.
                        // For example, gtm_number 4 gives four empty slots for each, and the same
                        // 4 is saved as "trem_num" in the preferences.
                        MainLogic.getIns().setAtHomeList(
                                new GrowthAtHomeInfo[MainLogic.getIns()
                                        .getChooseTerm().gtm_number]);
                        MainLogic.getIns().setAtSchoolList(
                                new GrowthAtSchoolInfo[MainLogic.getIns()
                                        .getChooseTerm().gtm_number]);
                        ConfigApp
                                .getConfig()
                                .edit()
                                .putInt("trem_num",
                                        MainLogic.getIns().getChooseTerm().gtm_number)
                                .commit();
                        chooseview.setVisibility(View.GONE);
                        // The title becomes the term's year followed by its first/second-semester
                        // label built in the term-list parser.
                        wk.setText(chooseview.cztb.year
                                + chooseview.cztb.term_content);
                    } else {
                        Toast.makeText(context, "请选择学期", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onCancle() {
                    chooseview.setVisibility(View.GONE);
                }
            });

        }

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                if (isChengzhang) {
                    // An empty term list means the term request returned nothing or has not
                    // finished yet. In that case the growth record cannot be opened and a toast
                    // asks for the term count to be set.
                    if (MainLogic.getIns().getTermbean().size() > 0) {
                        // arg2 is the clicked row position, used as the index into MainLogic's
                        // student array, which matches the order built in initData.
                        MainLogic.getIns().setGrowthCurStudent(
                                MainLogic.getIns().getStudent()[arg2]);
                        // Starts the classmates → teachers → pager chain, which uses the chosen
                        // term's class and grade ids.
                        reqForClassmate();
                    } else {
                        Toast.makeText(context, "学校未设置本学期期数，请先设置期数再进行操作", Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Plain mode passes only the student's usr_id to OtherActivity.
                    Intent intent = new Intent(StudentListActivity.this, OtherActivity.class);
                    intent.putExtra("usr_id", MainLogic.getIns().getStudent()[arg2].getId());
                    startActivity(intent);
                }
            }
        });

        // "root" defaults to 0 here but to -1 in reqGetStudnets. When the key is absent, the
        // header therefore shows the current class name while the student request is sent without
        // a cls_id.
        switch (ConfigApp.getConfig().getInt("root", 0)) {
            case 0:
                top.setBackgroundResource(R.drawable.bg_top);
                leftBtn.setBackgroundResource(R.drawable.topbtn_red);
                classname.setVisibility(View.VISIBLE);
                // With root 0, MainLogic's current class must already be set before this screen
                // opens, since it is dereferenced here.
                classname.setText(MainLogic.getIns().getCurClass().getGrandeName()
                        + MainLogic.getIns().getCurClass().getClassName());
                break;
            case 1:
                top.setBackgroundResource(R.drawable.bg_top);
                leftBtn.setBackgroundResource(R.drawable.topbtn_red);
                classname.setVisibility(View.GONE);
                classname.setText("");
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back button in the top bar is the only view routed to this listener.
            case R.id.leftBtn:
                finish();
                break;
            default:
                break;
        }
    }

    // 获取学生列表
    private void reqGetStudnets() {
        // The dialog is kept in pd so that initData and the term-list callbacks can close it later
        // in the chain.
        pd = ProgressDialog.show(this, "", "正在加载...");
        JSONObject param = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            // Picks the class id by root: 0 uses MainLogic's current class and 1 uses the stored
            // "classId"; any other value sends only the token.
            switch (ConfigApp.getConfig().getInt("root", -1)) {
                case 0:
                    data.put("cls_id", MainLogic.getIns().getCurClass().getId());
                    break;
                case 1:
                    data.put("cls_id", ConfigApp.getConfig()
                            .getString("classId", ""));
                    break;
                default:
                    break;
            }
            data.put("usr_token",
                    ConfigApp.getConfig().getString("userToken", ""));
            // The "biz" value selects the server operation; the request fields go nested under
            // "data".
            param.put("biz", "com.api.v1.growth.student.find");
            param.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Posted through ApiManage with the JSON object and answered with a parsed JSONObject; the
        // onfinish hook does nothing here.
        ApiManage.getApiManage().postHttpJson(this, param, new IApiResponseJson() {
            @Override
            public void onResponse(JSONObject response) {
                String returnCode = response.optString("code");
                String returnMessage = response.optString("message");
                JSONObject data = response.optJSONObject("data");
                // Only code "0" counts as success. A success with no "data" loads nothing and sets
                // no adapter.
                if (returnCode.equals("0")) {
                    if (data != null) {
                        initData(data);
                        // The adapter is created only after initData has stored the students in
                        // MainLogic.
                        adapter = new StudentListAdapter(context);
                        list.setAdapter(adapter);
                    }
                } else {
                    Toast.makeText(StudentListActivity.this, returnMessage, Toast.LENGTH_LONG).show();
                }
                // In growth mode pd is left to the term-list request started from initData,
                // which a failed student list never starts.
                if (!isChengzhang || !returnCode.equals("0")) {
                    pd.dismiss();
                }
            }

            @Override
            public void onfinish() {

            }

            @Override
            public void onErrorResponse() {
                // A transport failure closes the dialog without any message to the user.
                pd.dismiss();
            }
        });

    }

    // 请求同班学生列表
    private void reqForClassmate() {
        // Uses HttpUtil's own progress indicator, not pd.
        HttpUtil.showProgress(context, null,getString(R.string.zhengzaijiazai));
        // 参数对象
        JSONObject param = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            // Both root values send the chosen term's class id, so classmates come from the term's
            // class rather than the current class.
            switch (ConfigApp.getConfig().getInt("root", -1)) {
                case 0:
                    data.put("cls_id", MainLogic.getIns().getChooseTerm().cls_id);
                    break;
                case 1:
                    data.put("cls_id", MainLogic.getIns().getChooseTerm().cls_id);
                    break;
                default:
                    break;
            }

            // Same operation as the initial student list, but sent without usr_token.
            param.put("biz", "com.api.v1.growth.student.find");
            param.put("data", data);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // This request goes through HttpUtil rather than ApiManage: the whole JSON is sent as the
        // single form field "params" by POST to the fixed endpoint.
        List<NameValuePair> npList = new ArrayList<NameValuePair>();
        NameValuePair bn = new BasicNameValuePair("params", param.toString());
        npList.add(bn);
        HttpUtil.httpExecute("https://backend.example/api", npList, "POST",
                new HttpResultCallback<String>() {

                    @Override
                    public String onResult(String result) {
                        // Passes the raw response body unchanged to onHandlerPost.
                        return result;
                    }

                    @Override
                    public void onHandlerPost(String object) {
                        // The progress indicator closes here, and reqForTeacher does not show a
                        // new one, so the teacher request runs without an indicator.
                        HttpUtil.disProgress();
                        try {
                            JSONObject response = new JSONObject(object);
                            LogUtil.e("response", response.toString());

                            String returnCode = response.optString("code");
                            String returnMessage = response.optString("message");
                            JSONObject data = response.optJSONObject("data");
                            if (returnCode.equals("0")) {
                                if (data != null) {
                                    // Only the name and avatar are kept for classmates.
                                    JSONArray array = data
                                            .optJSONArray("student_items");
                                    List<Student> list = new ArrayList<Student>();
                                    if (array != null) {
                                        JSONObject obj = null;
                                        Student s = null;
                                        for (int i = 0; i < array.length(); i++) {
                                            obj = array.optJSONObject(i);
                                            s = new Student();
                                            s.setName(obj.optString("usr_name"));
                                            s.setGravatar(obj.optString("usr_avatar"));
                                            list.add(s);
                                        }
                                        // The growth student list is replaced only when the array
                                        // is present; otherwise whatever was stored before stays.
                                        MainLogic.getIns().setGrowthStudents(list);
                                    }
                                }
                                // The teacher request follows any code "0" response, even one with
                                // no data, so the chain continues to the pager.
                                reqForTeacher();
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
                        exception.printStackTrace();
                        // The error text is compared with one exact no-network message; any other
                        // error gets the generic toast.
                        if (error.equals("无法连接到网络，请检查您的网络环境！")) {
                            HttpUtil.showToast(context,getString(R.string.netwrokerror));
                        } else {
                            HttpUtil.showToast(context,getString(R.string.othererror));
                        }
                    }
                });
    }

    // 请求相关老师
    private void reqForTeacher() {
        // 参数对象
        JSONObject param = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            // Asks for page 1 with a limit of 100; no later pages are requested.
            data.put("page", 1);
            data.put("limit", 100);
            // The school id comes from MainLogic's current school for root 0 and from the stored
            // "schoolId" for root 1. In both cases the class and grade come from the chosen term;
            // other roots send neither.
            switch (ConfigApp.getConfig().getInt("root", -1)) {
                case 0:
                    data.put("cls_id", MainLogic.getIns().getChooseTerm().cls_id);
                    data.put("sch_id", MainLogic.getIns().getCurSchool().getId());
                    data.put("gra_id", MainLogic.getIns().getChooseTerm().grade_id);
                    break;
                case 1:
                    data.put("sch_id", ConfigApp.getConfig().getString(
                            "schoolId", ""));
                    data.put("cls_id", MainLogic.getIns().getChooseTerm().cls_id);
                    data.put("gra_id", MainLogic.getIns().getChooseTerm().grade_id);
                    break;
                default:
                    break;
            }
            // The department, name and type filters are sent empty.
            data.put("dpm_id", "");
            data.put("usr_like_name", "");
            data.put("type", "");
            param.put("biz", "com.api.v1.grow.teacher.find");
            param.put("data", data);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        List<NameValuePair> npList = new ArrayList<NameValuePair>();
        NameValuePair bn = new BasicNameValuePair("params", param.toString());
        npList.add(bn);
        HttpUtil.httpExecute("https://backend.example/api", npList, "POST",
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
                            LogUtil.e("response", response.toString());

                            String returnCode = response.optString("code");
                            String returnMessage = response.optString("message");
                            JSONObject data = response.optJSONObject("data");
                            if (returnCode.equals("0")) {
                                if (data != null) {
                                    // Teachers arrive under "items", while students came under
                                    // "student_items".
                                    JSONArray array = data.optJSONArray("items");
                                    List<Teacher> list = new ArrayList<Teacher>();
                                    if (array != null) {
                                        JSONObject obj = null;
                                        Teacher t = null;
                                        for (int i = 0; i < array.length(); i++) {
                                            obj = array.optJSONObject(i);
                                            t = new Teacher();
                                            t.setName(obj.optString("usr_name"));
                                            t.setGravater(obj.optString("usr_avatar"));
                                            t.setSign(obj.optString("usr_sign"));
                                            list.add(t);
                                        }
                                        MainLogic.getIns().setGrowthTeachers(list);
                                    }
                                }
                                // The pager opens once classmates and teachers have been stored. A
                                // non-zero code shows the message instead and stays on this
                                // screen.
                                Intent intent = new Intent(StudentListActivity.this, ChengzhangPagerActivity4.class);
                                startActivity(intent);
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
                        exception.printStackTrace();
                        if (error.equals("无法连接到网络，请检查您的网络环境！")) {
                            HttpUtil.showToast(context,getString(R.string.netwrokerror));
                        } else {
                            HttpUtil.showToast(context,getString(R.string.othererror));
                        }
                    }
                });
    }

    /**
     * id is the first student's id from initData; the user id sent with it comes from the stored
     * "Id" preference.
     */
    private void reqForChengzhangTermList(String id) {
        // 参数对象
        JSONObject param = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            data.put("student", id);
            data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
            // The root default here is 0, so only an explicit non-zero root switches to the stored
            // school and class ids.
            if (ConfigApp.getConfig().getInt("root", 0) == 0) {
                data.put("sch_id", MainLogic.getIns().getCurSchool().getId());
                data.put("cls_id", MainLogic.getIns().getCurClass().getId());
            } else {
                data.put("sch_id", ConfigApp.getConfig().getString("schoolId",
                        ""));
                data.put("cls_id", ConfigApp.getConfig().getString("classId",
                        ""));
            }
            param.put("biz", "com.api.v2.grow.terms.all.find");
            param.put("data", data);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        List<NameValuePair> npList = new ArrayList<NameValuePair>();
        NameValuePair bn = new BasicNameValuePair("params", param.toString());
        npList.add(bn);
        HttpUtil.httpExecute("https://backend.example/api", npList, "POST",
                new HttpResultCallback<String>() {

                    @Override
                    public String onResult(String result) {
                        return result;
                    }

                    @Override
                    public void onHandlerPost(String object) {
                        try {

                            // pd is closed before parsing, so it goes away even when the body is
                            // not valid JSON.
                            pd.dismiss();
                            JSONObject response = new JSONObject(object);
                            LogUtil.e("response", response.toString());

                            String returnCode = response.optString("code");
                            String returnMessage = response.optString("message");
                            JSONObject data = response.optJSONObject("data");
                            if (returnCode.equals("0")) {
                                if (data != null) {
                                    JSONArray items = data.optJSONArray("items");

                                    JSONObject obj;
                                    ChengZhangTermBean cztb;
                                    List<ChengZhangTermBean> list = new ArrayList<>();
                                    for (int i = 0; i < items.length(); i++) {
                                        obj = items.optJSONObject(i);
                                        cztb = new ChengZhangTermBean();
                                        // sch_id is always taken from the stored "schoolId",
                                        // whatever the root value.
                                        cztb.sch_id = ConfigApp.getConfig().getString("schoolId", "");
                                        cztb.gtm_term = obj.optString("gtm_term");
                                        cztb.gtm_number = obj.optInt("gtm_number");
                                        cztb.gtm_id = obj.optString("gtm_id");
                                        cztb.gtm_term_start = obj.optString("gtm_term_start");
                                        cztb.gtm_term_end = obj.optString("gtm_term_end");
                                        cztb.cls_id = obj.optString("cls_id");
                                        cztb.cls_name = obj.optString("cls_name");
                                        cztb.year = obj.optString("year");
                                        // gtm_term 1 gives the first-semester label; any other
                                        // value, including a missing one, gives the second.
                                        cztb.term_content = obj.optInt("gtm_term") == 1 ? "第一学期": "第二学期";
                                        cztb.is_now = obj.optInt("now_term");
                                        cztb.grade_id = obj.optString("gtm_grade_id");
                                        cztb.grade_name = obj.optString("gra_name");
                                        cztb.isChoose = false;
                                        list.add(cztb);
                                    }
                                    MainLogic.getIns().setTermbean(list);

                                    // 获得年级
                                    List<String> tempList=new ArrayList<>();
                                    // Rebuilds the grade list as one entry per distinct year, in
                                    // term order. For example, term years Y1, Y1, Y2 give Y1
                                    // (selected) and Y2 (not selected).
                                    MainLogic.getIns().getGradebean().clear();
                                    for (int i = 0; i < MainLogic.getIns().getTermbean().size(); i++) {
                                        if (!tempList.contains(MainLogic.getIns().getTermbean().get(i).year)) {
                                            tempList.add(MainLogic.getIns().getTermbean().get(i).year);
                                            // Index 0 is always a new year, so exactly the first
                                            // distinct year is flagged as selected.
                                            if (i==0) {
                                                MainLogic.getIns().getGradebean()
                                                        .add(new ChengZhangGradeBean(MainLogic.getIns().getTermbean().get(i).year,true));
                                            }else {
                                                MainLogic.getIns().getGradebean()
                                                        .add(new ChengZhangGradeBean(MainLogic.getIns().getTermbean().get(i).year,false));
                                            }
                                        }
                                    }
                                    // With no terms, the title falls back to the generic one and
                                    // the chooser cannot be opened; row clicks will then show the
                                    // "term not set" toast.
                                    if (list.size()==0) {
                                        wk.setText("成长档案");
                                        chooseImg.setVisibility(View.GONE);
                                        wk.setOnClickListener(null);
                                    }else if (list.size()>0) {
                                        //设置当前学期及期数
                                        for (int i = 0; i < list.size(); i++) {
                                            ChengZhangTermBean cztb2=list.get(i);
                                            // A term whose now_term is 0 is treated as the current
                                            // one. If several match, the last one in the list
                                            // wins; if none match, the chosen term keeps its
                                            // earlier value.
                                            if (cztb2.is_now==0) {
                                                MainLogic.getIns().setChooseTerm(list.get(i));
                                                //设置家庭和学校表现初始列表的大小
                                                MainLogic.getIns().setAtHomeList(new GrowthAtHomeInfo[list.get(i).gtm_number]);
                                                MainLogic.getIns().setAtSchoolList(new GrowthAtSchoolInfo[list.get(i).gtm_number]);
                                                ConfigApp.getConfig().edit()
                                                        .putInt("trem_num", list.get(i).gtm_number).commit();
                                                wk.setText(list.get(i).year+list.get(i).term_content);
                                            }
                                        }
                                        // The chooser is offered only when there is more than one
                                        // term, and its adapter is refreshed on each opening
                                        // before it is shown.
                                        if (list.size()>1) {
                                            chooseImg.setVisibility(View.VISIBLE);
                                            wk.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    chooseview.setAdapter();
                                                    chooseview.setVisibility(View.VISIBLE);
                                                }
                                            });
                                        }else {
                                            chooseImg.setVisibility(View.GONE);
                                            wk.setOnClickListener(null);
                                        }
                                    }
                                }
                            } else {
                                Toast.makeText(context, returnMessage,Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(String error, Exception exception) {
                        // A transport failure on the term request closes pd and shows a network or
                        // generic error toast.
                        pd.dismiss();
                        exception.printStackTrace();
                        if (error.equals("无法连接到网络，请检查您的网络环境！")) {
                            HttpUtil.showToast(context,getString(R.string.netwrokerror));
                        } else {
                            HttpUtil.showToast(context,getString(R.string.othererror));
                        }
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // 学期选择框只在成长档案模式下存在
        if (chooseview != null && chooseview.getVisibility()==View.VISIBLE) {
            chooseview.setVisibility(View.GONE);
        }else {
            super.onBackPressed();
        }
    }
    /**
     * handleMessage does nothing, so any Message sent to this handler has no effect.
     */
    public final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };
}

/*
 * Shows the users' punch records for the date from DateUtil.getNowDate() as a paged, expandable
 * list, fetched 20 rows at a time from the punch record API. onCreate wires the views, installs
 * the static message handler and loads page 1. Scrolling to the last row loads more pages until
 * page * limit exceeds the server's total. Page 1 replaces the adapter and the shared MainLogic
 * attendance list, and later pages append to both. Expanding a row that has a last punch time
 * loads that user's punch details into the row. Other components reach the activity through
 * sendHandlerMessage, to open the history view or go back.
 */
package com.example.wk.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.wk.adapter.AttendanceListNewAdapter2;
import com.example.wk.application.AppApplication;
import com.example.wk.bean.AttendanceBean;
import com.example.wk.bean.AttendanceDetail;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.ClassPickerUtil;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.DateUtil;
import com.example.wk.util.StringUtil;
import com.example.wk.view.AttendHistoryNewView;
import com.example.wkevolve.act.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.brasazo.api.ApiManage;
import com.brasazo.api.IApiResponseJson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 考勤列表
 */
public class AttendanceListActivity2 extends BaseActivity implements View.OnClickListener {


    private Context context;
    private int id;
    private ProgressDialog pd;
    private AttendHistoryNewView historyView;
    private ExpandableListView listView;

    private RelativeLayout layout1;
    private PullToRefreshExpandableListView refreshView;
    private AttendanceListNewAdapter2 adapter;
    /**
     * Static so that sendHandlerMessage can reach the live instance without a reference to it; it
     * is null before initHandler runs and after the owning instance is destroyed.
     */
    private static Handler mHandler;
    /**
     * This instance's own handler, kept so onDestroy can tell whether the static mHandler still
     * belongs to this instance or was replaced by a newer one.
     */
    private Handler ownHandler;
    private ImageView main;

    private RelativeLayout zhebi;
    private ImageButton leftBtn;
    private ImageButton rightBtn;
    private Intent intent;

    /**
     * 历史考勤
     */
    public static final int TO_HISTROY = 1001;
    /**
     * 到返回事件
     */
    public static final int TO_BACK = 1002;

    /**
     * Row count reported by the server in the latest list response; it stays 0 until the first
     * response, so scrolling to the end before then only ends the refresh animation.
     */
    private int total;

    private LinearLayout menuLayout;
    private LinearLayout menuLayout2;
    private RelativeLayout tongjiBtn;
    private RelativeLayout editBtn;
    private RelativeLayout editBtn2;
    private RelativeLayout top;
    private RelativeLayout right2;
    private RelativeLayout right3;

    /**
     * Filters used only when the root config is 0; an empty value means no filter, and the class
     * picker resets both.
     */
    private String classId = "";
    private String gradId = "";
    /**
     * Together these give the paging window: page 2 with limit 20 asks the server for rows 21 to
     * 40.
     */
    private final int limit = 20;
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.attendancelist2);
        context = this;
        id = getIntent().getIntExtra("id", 0);
        initView();
        initHandler();
        // initView and initHandler must run before this request, because the response callback
        // uses listView and refreshView. The adapter does not exist until this first response
        // arrives.
        reqForList(page);
    }

    private void initView() {

        leftBtn = (ImageButton) findViewById(R.id.leftBtn);
        leftBtn.setOnClickListener(this);
        rightBtn = (ImageButton) findViewById(R.id.rightBtn);
        rightBtn.setOnClickListener(this);

        refreshView = (PullToRefreshExpandableListView) findViewById(R.id.buddy_expandablelistview);
        listView = refreshView.getRefreshableView();

        layout1 = (RelativeLayout) findViewById(R.id.layout1);
        historyView = (AttendHistoryNewView) findViewById(R.id.attendHistory);

        zhebi = (RelativeLayout) findViewById(R.id.zhebi);
        zhebi.setOnClickListener(this);
        menuLayout = (LinearLayout) findViewById(R.id.menuLayout);

        tongjiBtn = (RelativeLayout) findViewById(R.id.tongjiBtn);
        tongjiBtn.setOnClickListener(this);
        editBtn = (RelativeLayout) findViewById(R.id.editBtn);
        editBtn.setOnClickListener(this);

        editBtn2 = (RelativeLayout) findViewById(R.id.editBtn2);
        editBtn2.setOnClickListener(this);

        main = (ImageView) findViewById(R.id.main);
        top = (RelativeLayout) findViewById(R.id.top);
        right2 = (RelativeLayout) findViewById(R.id.right2);
        right2.setOnClickListener(this);
        right3 = (RelativeLayout) findViewById(R.id.right3);
        right3.setOnClickListener(this);
        menuLayout2 = (LinearLayout) findViewById(R.id.menuLayout2);


        // An is_graduate value of 0 hides both ways to open AttendanceAddActivity; a missing key
        // counts as 1 and keeps them.
        if (ConfigApp.getConfig().getInt("is_graduate", 1) == 0) {
            editBtn.setVisibility(View.GONE);
            editBtn2.setVisibility(View.GONE);
        }
        listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {

                // only groups with a punch record load details, and only one stays expanded
                if (!StringUtil.isStringEmpty(adapter.getGroup(groupPosition).getLastTime())) {
                    // Collapses every other group so that only one row's details are open and
                    // filled at a time.
                    for (int i = 0; i < adapter.getGroupCount(); i++) {
                        if (i != groupPosition) {
                            listView.collapseGroup(i);
                        }
                    }
                    // The row's date comes from DateUtil.getNowDate(), set when the list was
                    // parsed, so details are always asked for the list's date.
                    requestForAttendceDetail(groupPosition, adapter.getGroup(groupPosition).getDateTime(), adapter.getGroup(groupPosition).getId());
                }
            }
        });

        top.setBackgroundResource(R.drawable.bg_top);
        leftBtn.setBackgroundResource(R.drawable.topbtn_red);
        rightBtn.setBackgroundResource(R.drawable.topbtn_red);
        // A root of 2 hides the menu button entirely; 0, 1 and a missing key all show it, and
        // onClick picks which menu to open.
        switch (ConfigApp.getConfig().getInt("root", 0)) {
            case 0:
                rightBtn.setVisibility(View.VISIBLE);
                break;
            case 1:
                rightBtn.setVisibility(View.VISIBLE);
                break;
            case 2:
                rightBtn.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        refreshView
                .setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

                    @Override
                    public void onLastItemVisible() {

                        // With total 45 and limit 20, this asks for page 2 after page 1 (20 > 45
                        // fails) and page 3 after page 2 (40 > 45 fails), then stops after page 3
                        // (60 > 45).
                        if (page * limit > total) {
                            refreshView.onRefreshComplete();
                        } else {
                            page++;
                            reqForList(page);
                        }

                    }
                });

    }

    @Override
    public void onBackPressed() {
        // When the history view is showing, back returns to the list instead of closing the
        // activity, reversing toHistory.
        if (historyView.getVisibility() == View.VISIBLE) {
            historyView.setVisibility(View.GONE);
            layout1.setVisibility(View.VISIBLE);
        } else {
            finish();
        }
    }

    /**
     * Reached through a TO_HISTROY message. The chosen row's user id and position go to the
     * MainLogic singleton, where the history view can read them, and the list is swapped out for
     * that view.
     */
    public void toHistory(int position) {
        MainLogic.getIns().setSelectId(adapter.getGroup(position).getId());
        MainLogic.getIns().setPosition(position);
        layout1.setVisibility(View.GONE);
        historyView.setVisibility(View.VISIBLE);
    }


    private void reqForList(int page) {
        // Paging calls can overlap a dialog that is still open, so a new one is created only when
        // none is showing.
        if (pd == null || !pd.isShowing()) {
            pd = ProgressDialog.show(this, "", this.getString(R.string.zhengzaifasong));
        }

        JSONObject param = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            // A root of 0 filters by the picked class and grade within the current MainLogic
            // school. Every other value, including a missing key (read here as -1), sends the
            // class, school and grade ids stored in ConfigApp.
            switch (ConfigApp.getConfig().getInt("root", -1)) {
                case 0:
                    data.put("cls_id", classId);
                    data.put("sch_id", MainLogic.getIns().getCurSchool().getId());
                    data.put("gra_id", gradId);
                    break;

                default:
                    data.put("cls_id", ConfigApp.getConfig().getString("classId", ""));
                    data.put("sch_id", ConfigApp.getConfig().getString("schoolId", ""));
                    data.put("gra_id", ConfigApp.getConfig().getString("gradeId", ""));
                    break;
            }
            data.put("page", page);
            data.put("limit", limit);
            data.put("date_time", DateUtil.getNowDate());

            param.put("biz", "com.api.v3.punch.record.day.cell.find");
            param.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiManage.getApiManage().postHttpJson(AttendanceListActivity2.this, param, new IApiResponseJson() {

            @Override
            public void onResponse(JSONObject response) {
                // A code of "0" means success. Any other code shows the server's message, and the
                // list and total stay as they were.
                String returnCode = response.optString("code");
                String returnMessage = response.optString("message");
                JSONObject data = response.optJSONObject("data");

                if (returnCode.equals("0")) {
                    if (data != null) {
                        total = data.optInt("total");
                        List<AttendanceBean> attendanceLists = new ArrayList<AttendanceBean>();
                        JSONArray array = data.optJSONArray("items");
                        if (array != null) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jsonObject = array.optJSONObject(i);
                                AttendanceBean entity = new AttendanceBean();
                                entity.setName(jsonObject.optString("usr_name"));
                                entity.setUsr_avatar(jsonObject.optString("usr_avatar"));
                                entity.setId(jsonObject.optString("usr_id"));
                                entity.setCard_num(jsonObject.optString("prd_end_card"));
                                entity.setDateTime(DateUtil.getNowDate());
                                entity.setRemark(jsonObject.optString("prd_remark"));
                                // The server's 0 is stored as true for both punch_in and
                                // punch_out, so the bean's flags are the inverse of the raw
                                // values.
                                entity.setIn(jsonObject.optInt("punch_in") == 0 ? true : false);
                                entity.setOut(jsonObject.optInt("punch_out") == 0 ? true : false);
                                // From a timestamp laid out as yyyy-MM-dd HH:mm:ss, characters 11
                                // to 15 are the hour and minute. The group expand listener only
                                // opens rows where this was set.
                                if (!StringUtil.isStringEmpty(jsonObject.optString("prd_end_time"))) {
                                    entity.setLastTime(jsonObject.optString("prd_end_time").substring(11, 16));
                                }
                                attendanceLists.add(entity);
                            }
                        }

                        // This callback's page parameter, not the field, decides the branch. A
                        // first page replaces the adapter, dropping earlier rows such as those of
                        // a previous class filter, while later pages append.
                        if (page == 1) {
                            MainLogic.getIns().getAttendanceLists().clear();
                            adapter = new AttendanceListNewAdapter2(context, attendanceLists, null, 0, ConfigApp.getConfig().getInt("att_image_switch", 1));
                            listView.setAdapter(adapter);
                        } else {
                            adapter.addList(attendanceLists);
                        }
                        // The shared MainLogic list mirrors every loaded row in order, because
                        // page 1 cleared it above before this add.
                        MainLogic.getIns().getAttendanceLists().addAll(attendanceLists);


                    }
                } else {
                    Toast.makeText(AttendanceListActivity2.this, returnMessage, Toast.LENGTH_LONG).show();
                }


            }

            @Override
            public void onErrorResponse() {
                // Undoes the page increment made by the scroll listener, so the failed page is
                // asked for again on the next scroll. This only happens if no later request has
                // already moved the field, and page 1 is never decremented.
                if (page > 1 && AttendanceListActivity2.this.page == page) {
                    AttendanceListActivity2.this.page--;
                }
            }

            @Override
            public void onfinish() {
                refreshView.onRefreshComplete();
                // Runs after both success and error, so the pull-to-refresh state and the dialog
                // are always cleared.
                pd.dismiss();
            }
        });

    }


    /**
     * Messages sent while no instance holds the handler are dropped silently. TO_HISTROY expects
     * msgObj to be the row position as an integer or its text.
     */
    public static void sendHandlerMessage(int msgWhat, Object msgObj) {
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage(msgWhat, msgObj);
            mHandler.sendMessage(msg);
        }
    }

    private void initHandler() {
        // An anonymous Handler created on the UI thread during onCreate, so handleMessage runs on
        // the main thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case TO_HISTROY:
                        // msg.obj is parsed through toString, so a non-numeric object throws
                        // NumberFormatException here.
                        toHistory(Integer.parseInt(msg.obj.toString()));
                        break;
                    case TO_BACK:
                        onBackPressed();
                        break;
                    default:
                        break;
                }
            }
        };
        ownHandler = mHandler;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static handler only if it is still this instance's, so a newer instance that
        // has already set its own handler keeps it.
        if (mHandler == ownHandler) {
            mHandler = null;
        }
        // Drops pending TO_HISTROY or TO_BACK messages so they are not handled after the activity
        // is gone.
        ownHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftBtn:
                finish();
                break;
            case R.id.rightBtn:
                // A root of 0 gets the menu with the class picker (menuLayout2); every other value
                // gets the menu with statistics and the add entries. Both also show zhebi, whose
                // click closes either menu.
                switch (ConfigApp.getConfig().getInt("root", 0)) {
                    case 0:
                        menuLayout2.setVisibility(View.VISIBLE);
                        zhebi.setVisibility(View.VISIBLE);
                        break;
                    default:
                        menuLayout.setVisibility(View.VISIBLE);
                        zhebi.setVisibility(View.VISIBLE);
                        break;
                }
                break;
            case R.id.right2:
                menuLayout2.setVisibility(View.GONE);
                zhebi.setVisibility(View.GONE);
                ClassPickerUtil.showClassPickerWithAll(context, null, null, null, new ClassPickerUtil.ClassPickerCallBack() {
                    @Override
                    public void callback(String classId, String className) {
                        // The picker reports the all-school choice by passing the quanxiao string
                        // as the class id, and that is turned into an empty filter. The grade
                        // filter is cleared on both branches.
                        if (classId.equals(getString(R.string.quanxiao))) {
                            AttendanceListActivity2.this.classId = "";
                            gradId = "";
                        } else {
                            AttendanceListActivity2.this.classId = classId;
                            gradId = "";
                        }

                        // The new filter starts again from page 1, so the response builds a new
                        // adapter instead of appending to rows from the old filter.
                        page = 1;
                        reqForList(page);
                    }
                });
                break;
            case R.id.zhebi:
                menuLayout2.setVisibility(View.GONE);
                menuLayout.setVisibility(View.GONE);
                zhebi.setVisibility(View.GONE);
                break;
            case R.id.tongjiBtn:
                intent = new Intent(AttendanceListActivity2.this, AttendanceHeadActivity.class);
                startActivity(intent);

                menuLayout.setVisibility(View.GONE);
                zhebi.setVisibility(View.GONE);
                break;
            case R.id.editBtn:
                intent = new Intent(AttendanceListActivity2.this, AttendanceAddActivity.class);
                // The type extra (0 here, 1 for editBtn2) tells AttendanceAddActivity which kind
                // of record to add. The REFRESH request code makes onActivityResult reload the
                // list when that activity returns SUCCESS.
                intent.putExtra("type", 0);
                startActivityForResult(intent, AppApplication.REQUEST_CODE.REFRESH);

                menuLayout.setVisibility(View.GONE);
                zhebi.setVisibility(View.GONE);
                break;
            case R.id.editBtn2:
                intent = new Intent(AttendanceListActivity2.this, AttendanceAddActivity.class);
                intent.putExtra("type", 1);
                startActivityForResult(intent, AppApplication.REQUEST_CODE.REFRESH);

                menuLayout.setVisibility(View.GONE);
                zhebi.setVisibility(View.GONE);
                break;
            case R.id.right3:
                menuLayout2.setVisibility(View.GONE);
                zhebi.setVisibility(View.GONE);
                intent = new Intent(AttendanceListActivity2.this, AttendanceHeadActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    public void requestForAttendceDetail(final int groupposition, String dateTime, String usrId) {
        // Always replaces pd with a new dialog, and onfinish below dismisses whatever dialog pd
        // holds when it runs.
        pd = ProgressDialog.show(this, "", "正在加载...");

        JSONObject param = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            // A root of 2 asks for the signed-in user's own records (config Id) whatever row was
            // expanded. Roots 1 and 0 use the row's user id, and any other value sends no usr_id.
            if (ConfigApp.getConfig().getInt("root", 0) == 2) {
                data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
            } else if (ConfigApp.getConfig().getInt("root", 0) == 1 || ConfigApp.getConfig().getInt("root", 0) == 0) {
                data.put("usr_id", usrId);
            }
            data.put("date_time", dateTime);

            param.put("biz", "com.api.v1.punch.record.detail");
            param.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiManage.getApiManage().postHttpJson(context, param, new IApiResponseJson() {

            @Override
            public void onResponse(JSONObject response) {
                String returnCode = response.optString("code");
                String returnMessage = response.optString("message");
                JSONObject data = response.optJSONObject("data");

                if (returnCode.equals("0")) {
                    if (data != null) {
                        List<AttendanceDetail> list = new ArrayList<>();
                        JSONArray items = data.optJSONArray("items");
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                        if (items != null) {

                            for (int i = 0; i < items.length(); i++) {
                                AttendanceDetail ad = new AttendanceDetail();
                                JSONObject obj = items.optJSONObject(i);
                                // Client times get the same hour-and-minute cut as the list's last
                                // time. An empty time leaves the field unset and the other fields
                                // are still filled.
                                if (!StringUtil.isStringEmpty(obj.optString("prd_client_time")))
                                    ad.setClientTime(obj.optString("prd_client_time").substring(11, 16));
                                ad.setCardNo(obj.optString("prd_card_no"));
                                ad.setRemark(obj.optString("prd_remark"));
                                ad.setUserId(obj.optString("prd_user_id"));
                                // An empty photo is replaced by a fixed URL, so every detail has
                                // an image value for the adapter.
                                ad.setImg(StringUtil.isStringEmpty(obj.optString("prd_photo")) ? "https://admin.attendance.example/api" : obj.optString("prd_photo"));
                                ad.setAttId(obj.optString("prd_client_flow_no"));
                                list.add(ad);
                            }
                        }
                        // The details go into the group that was expanded, using the position
                        // captured when the request was made.
                        adapter.setDetial(list, groupposition);
                    }
                } else {
                    Toast.makeText(context, returnMessage, Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onErrorResponse() {

            }

            @Override
            public void onfinish() {
                pd.dismiss();
            }
        });


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from AttendanceAddActivity reloads from page 1. A cancelled
        // add, or any other request code, leaves the list unchanged.
        if (requestCode == AppApplication.REQUEST_CODE.REFRESH && resultCode == AppApplication.RESULT_CODE.SUCCESS) {
            page = 1;
            reqForList(page);
        }
    }
}

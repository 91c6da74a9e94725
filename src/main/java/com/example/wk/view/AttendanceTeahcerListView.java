/*
 * Shows teachers' punch records for one school as a pull-to-refresh expandable list. Records are
 * fetched twenty per page from the attendance API for the date from DateUtil.getNowDate(), and one
 * teacher's punch details are fetched when their row is expanded. The constructor inflates the
 * layout, wires listeners in initView and requests page one with an empty name filter. Reaching
 * the last row requests the next page with the remembered search text. The fields page, total and
 * searchStr carry paging state between calls, and adapter is first created by the page-one
 * response, so expanding rows and appending pages depend on that response.
 */
package com.example.wk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.activity.HeadAttendanceTeacherAcitivity;
import com.example.wk.adapter.AttendanceListNewAdapter2;
import com.example.wk.bean.AttendanceBean;
import com.example.wk.bean.AttendanceDetail;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.DateUtil;
import com.example.wk.util.HttpResultCallback;
import com.example.wk.util.HttpUtil;
import com.example.wk.util.LogUtil;
import com.example.wk.util.StringUtil;
import com.example.wkevolve.act.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendanceTeahcerListView extends RelativeLayout implements View.OnClickListener {
    private ImageButton leftBtn;
    private TextView wk;
    private ImageView main;
    private RelativeLayout top;
    private EditText searchEt;
    private TextView searchBtn;
    private TextView rightBtn;
    /**
     * One-based page index sent to the server; a search resets it to 1 so the next response
     * rebuilds the list instead of appending.
     */
    private int page = 1;
    /**
     * Row count the server reports for the whole query; compared with page * limit to decide
     * whether another page exists.
     */
    private int total;
    private final int limit = 20;
    private PullToRefreshExpandableListView refreshView;
    private ExpandableListView listView;
    /**
     * Name filter from the last search, reused by later page requests so paging stays inside the
     * same search result.
     */
    private String searchStr = "";

    /**
     * Stays null until the first page-one response arrives; the expand listener and later pages
     * call into it.
     */
    private AttendanceListNewAdapter2 adapter;
    private Context context;

    public AttendanceTeahcerListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.attendanceteacherlist, this);
        this.context = context;
        initView();
        // First load uses an empty name filter and page 1, so its response creates the adapter and
        // attaches it to the list.
        reqForAttendList("");


    }


    private void initView() {
        wk = (TextView) findViewById(R.id.wk);


        leftBtn = (ImageButton) findViewById(R.id.leftBtn);
        leftBtn.setOnClickListener(this);


        rightBtn = (TextView) findViewById(R.id.rightBtn);
        rightBtn.setOnClickListener(this);

        refreshView = (PullToRefreshExpandableListView) findViewById(R.id.buddy_expandablelistview);
        listView = refreshView.getRefreshableView();
        listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                // Only entries with a recorded punch time have details to load
                if (StringUtil.isStringEmpty(adapter.getGroup(groupPosition).getLastTime()))
                    return;
                // Collapses every other group so only one teacher's detail rows are open at a
                // time.
                for (int i = 0; i < adapter.getGroupCount(); i++) {
                    if (i != groupPosition) {
                        listView.collapseGroup(i);
                    }
                }
                // Details are keyed by the group's dateTime and teacher id; the response passes
                // groupPosition back to the adapter so the rows land under the row that was
                // expanded.
                requestForAttendceDetail(groupPosition, adapter.getGroup(groupPosition).getDateTime(), adapter.getGroup(groupPosition).getId());
            }
        });
        refreshView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // With limit 20, after page 2 the check is 40 >= total; a total of 35 means
                // everything is loaded and only the refresh indicator is stopped, while a total of
                // 55 moves to page 3 and requests it with searchStr.
                if (page * limit >= total) {
                    refreshView.onRefreshComplete();
                } else {
                    page++;
                    reqForAttendList(searchStr);
                }
            }
        });

        searchBtn = (TextView)findViewById(R.id.searchback);
        searchBtn.setOnClickListener(this);
        searchEt = (EditText)findViewById(R.id.searchcontent);
    }

    public void requestForAttendceDetail(final int groupposition, String dateTime, String usrId) {
        // The progress dialog opened here is closed in every branch of both callbacks below.
        HttpUtil.showProgress(context, "", "正在加载...");

        JSONObject param = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            data.put("usr_id", usrId);
            data.put("date_time", dateTime);
            param.put("biz", "com.api.v1.punch.record.detail");
            // The request body is a JSON object holding an API name under "biz" and the arguments
            // under "data".
            param.put("data", data);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        List<NameValuePair> npList = new ArrayList<NameValuePair>();
        BasicNameValuePair bn = new BasicNameValuePair("params", param.toString());
        // The whole JSON object is sent as a string in a single form field named "params".
        npList.add(bn);

        HttpUtil.httpExecute("https://admin.attendance.example/api", npList, "POST", new HttpResultCallback<String>() {
            @Override
            public String onResult(String result) {
                return result;
            }

            @Override
            public void onHandlerPost(String result) {
                JSONObject response = null;
                try {
                    response = new JSONObject(result);

                    String returnCode = response.optString("code");
                    String returnMessage = response.optString("message");
                    JSONObject data = response.optJSONObject("data");
                    // Only code "0" counts as success; any other code shows the server's message
                    // and loads no details.
                    if (returnCode.equals("0")) {
                        if (data != null) {

                            List<AttendanceDetail> list = new ArrayList<AttendanceDetail>();


                            JSONArray items = data.optJSONArray("items");
                            SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
                            if (items != null)
                                for (int i = 0; i < items.length(); i++) {
                                    AttendanceDetail ad = new AttendanceDetail();
                                    JSONObject obj = items.optJSONObject(i);
                                    // The client time is assumed to be in "yyyy-MM-dd HH:mm:ss"
                                    // form; characters 11 to 15 are the HH:mm part. A shorter
                                    // non-empty string would throw here.
                                    if (!StringUtil.isStringEmpty(obj.optString("prd_client_time")))
                                        ad.setClientTime(obj.optString("prd_client_time").substring(11, 16));
                                    ad.setCardNo(obj.optString("prd_card_no"));
                                    ad.setRemark(obj.optString("prd_remark"));
                                    ad.setUserId(obj.optString("prd_user_id"));
                                    // An empty photo value is replaced by a fixed fallback string,
                                    // so the adapter never receives an empty image value.
                                    ad.setImg(StringUtil.isStringEmpty(obj.optString("prd_photo")) ? "https://admin.attendance.example/api" : obj.optString("prd_photo"));
                                    ad.setAttId(obj.optString("prd_client_flow_no"));
                                    list.add(ad);

                                }

                            // Hands the parsed rows to the adapter as the children of the expanded
                            // group.
                            adapter.setDetial(list, groupposition);
                        }
                    } else {
                        Toast.makeText(context, returnMessage, Toast.LENGTH_LONG).show();
                    }
                    HttpUtil.disProgress();
                    LogUtil.e("response", response.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                    HttpUtil.disProgress();
                    HttpUtil.showToast(context, getResources().getString(R.string.othererror));
                }

            }

            @Override
            public void onError(String error, Exception e) {
                HttpUtil.disProgress();
                LogUtil.e("error", error.toString());
                if (page == 1) {
                    HttpUtil.disProgress();
                }
                // HttpUtil's error text is compared exactly with one fixed network-failure
                // message; that match gets the network toast, and any other error gets the generic
                // toast.
                if (error.equals("无法连接到网络，请检查您的网络环境！")) {
                    HttpUtil.showToast(context, getResources().getString(R.string.netwrokerror));
                } else {

                    HttpUtil.showToast(context, getResources().getString(R.string.othererror));
                }
            }
        });
    }


    private void reqForAttendList(String username) {


        JSONObject param = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            // getCurSchool() must already hold a school when the view is built, because the
            // constructor sends this request at once.
            data.put("sch_id", MainLogic.getIns().getCurSchool().getId());


            data.put("usr_name", username);
            data.put("page", page);
            data.put("limit", limit);
            data.put("date_time", DateUtil.getNowDate());
            // The session token comes from stored config and is sent empty if none is stored.
            data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
            param.put("biz", "com.api.v2.punch.record.headmaster.teacher.find");
            param.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        List<NameValuePair> npList = new ArrayList<NameValuePair>();
        BasicNameValuePair bn = new BasicNameValuePair("params", param.toString());
        npList.add(bn);
        // The progress call here and the one after it both run before the request; the response
        // handler closes the dialog.
        if (page == 1)
            HttpUtil.showProgress(context, null, "正在发送...");
        HttpUtil.showProgress(context, "", context.getString(R.string.zhengzaijiazai));
        HttpUtil.httpExecute("https://admin.attendance.example/api", npList, "POST", new HttpResultCallback<String>() {
            @Override
            public String onResult(String result) {
                return result;
            }

            @Override
            public void onHandlerPost(String result) {
                HttpUtil.disProgress();
                JSONObject response = null;
                try {
                    response = new JSONObject(result);
                    LogUtil.e("response", response.toString());
                    String returnCode = response.optString("code");
                    String returnMessage = response.optString("message");
                    JSONObject data = response.optJSONObject("data");
                    if (returnCode.equals("0")) {
                        if (data != null) {

                            // total is refreshed from every successful page and feeds the
                            // last-item check.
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
                                    // The in and out flags are true only when the server sends 0
                                    // for punch_in or punch_out; a missing field also reads as 0.
                                    entity.setIn(jsonObject.optInt("punch_in") == 0);
                                    entity.setOut(jsonObject.optInt("punch_out") == 0);
                                    // The last punch time is cut to HH:mm the same way as the
                                    // detail times. Rows without a time keep no lastTime, so
                                    // expanding them loads nothing.
                                    if (!StringUtil.isStringEmpty(jsonObject.optString("prd_end_time")))
                                        entity.setLastTime(jsonObject.optString("prd_end_time").substring(11, 16));
                                    attendanceLists.add(entity);
                                }
                            }
                            // Page one replaces both the adapter and the shared list in MainLogic.
                            // Later pages append to both, so the shared list mirrors the adapter's
                            // rows in order.
                            if (page == 1) {
                                MainLogic.getIns().getAttendanceLists().clear();
                                adapter = new AttendanceListNewAdapter2(context, attendanceLists, null, 0, ConfigApp.getConfig().getInt("att_image_switch", 1));


                                listView.setAdapter(adapter);
                            } else {
                                adapter.addList(attendanceLists);
                            }


                            MainLogic.getIns().getAttendanceLists().addAll(attendanceLists);


                        }
                    } else {
                        Toast.makeText(context, returnMessage, Toast.LENGTH_LONG).show();
                    }
                    if (page == 1) {
                        HttpUtil.disProgress();
                    }
                } catch (JSONException e) {
                    // A parse failure is only logged; the dialog was already closed at the start
                    // of this handler.
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String error, Exception e) {
                HttpUtil.disProgress();
                LogUtil.e("error", error.toString());
                if (page == 1) {
                    HttpUtil.disProgress();
                }
                if (error.equals("无法连接到网络，请检查您的网络环境！")) {
                    HttpUtil.showToast(context, getResources().getString(R.string.netwrokerror));
                } else {

                    HttpUtil.showToast(context, getResources().getString(R.string.othererror));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftBtn:
                // Back and statistics actions are posted to the activity's handler instead of
                // being handled in this view.
                HeadAttendanceTeacherAcitivity.sendHandlerMessage(HeadAttendanceTeacherAcitivity.TO_BACK, null);
                break;
            case R.id.rightBtn:
                HeadAttendanceTeacherAcitivity.sendHandlerMessage(HeadAttendanceTeacherAcitivity.TO_TONGJI, null);
                break;
            case R.id.searchback:
                // Resetting page and total before the request makes its response rebuild the
                // adapter instead of appending to the old result.
                page = 1;
                total = 0;
                searchStr = searchEt.getText().toString();
                reqForAttendList(searchEt.getText().toString());
                ((HeadAttendanceTeacherAcitivity)context).hideKeyboard(searchEt);
                break;
            default:
                break;
        }
    }

}

/*
 * Shows the current user's leave records in a pull-to-refresh list, loaded page by page from the
 * server. requestForLeaveRecords posts a find request with page and limit and turns each returned
 * item into a LeaveRecords bean. Page 1 replaces the list held by the MainLogic singleton and
 * installs a new adapter; later pages append to that list and notify the adapter. Reaching the
 * last visible item loads the next page while page times limit is below the total taken from page
 * 1.
 */
package com.example.wk.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.wk.activity.LeaveMainActivity;
import com.example.wk.adapter.LeaveRecordAdapter;
import com.example.wk.bean.LeaveRecords;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.ConfigApp;
import com.example.wkevolve.act.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brasazo.api.ApiManage;
import com.brasazo.api.IApiResponseJson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @<pre>
 * <p/>
 * 请假记录
 * <p/>
 * </pre>
 */
public class LeaveRecordsView extends RelativeLayout implements OnClickListener {
    private ListView list;
    private LeaveRecordAdapter adapter;
    private Context ctx;
    private String strResult;
    private ProgressDialog pd;
    /**
     * Current 1-based page. Each requestForLeaveRecords call overwrites it.
     */
    private int page = 1;
    /**
     * Set only from a page-1 response, so requestForLeaveRecords(1) must run before scrolling can
     * load more pages.
     */
    private int total; // 总条数
    private int limit = 10; // 每页10条
    private PullToRefreshListView refreshList;

    public LeaveRecordsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ctx = context;
        LayoutInflater.from(context).inflate(R.layout.leaverecords2, this);
        initView();
    }

    public void initView() {
        refreshList = (PullToRefreshListView) findViewById(R.id.listview);
        refreshList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Rows covered so far. For example, page 2 with limit 10 gives 20, so page 3 is
                // requested only if total exceeds 20. While total is still 0, no further page is
                // requested.
                int totalPage = page * limit;
                if (totalPage < total) { // 判断是否还有页数
                    page++; // 页数加一
                    //请求下一页
                   requestForLeaveRecords(page);
                    refreshList.onRefreshComplete();
                } else {
                    refreshList.onRefreshComplete();
                    Toast.makeText(ctx, "没有更多数据", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Inner ListView that receives the adapter when page 1 is handled.
        list = refreshList.getRefreshableView();
        this.findViewById(R.id.leftBtn).setOnClickListener(this);



    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftBtn:
                //返回
                LeaveMainActivity.sendHandlerMessage(LeaveMainActivity.TO_BACK, null);
                break;
        }
    }

    /**
     * Shows a progress dialog that is dismissed on error or after the response is handled. Passing
     * 1 restarts paging from the first page.
     */
    public void requestForLeaveRecords(int pa) {
        page = pa;
        pd = ProgressDialog.show(ctx, "", "正在加载...");
        // 请求的业务数据
        JSONObject data = new JSONObject();
        // http参数对象
        JSONObject param = new JSONObject();
        try {
            // 封装成json对象
            data.put("lrd_leaver", ConfigApp.getConfig().getString("Id",""));
            data.put("usr_token", ConfigApp.getConfig().getString("userToken",""));
            data.put("page", page);
            data.put("limit", limit);
            param.put("biz", "com.api.v1.leave.record.find");
            param.put("data", data);
        } catch (JSONException e) {
            // 捕获异常信息
            e.printStackTrace();
        }
        ApiManage.getApiManage().postHttpJson(ctx,param, new IApiResponseJson() {
            @Override
            public void onErrorResponse() {
                pd.dismiss();
            }

            @Override
            public void onResponse(JSONObject result) {
                String returnCode = result.optString("code");
                String returnMessage = result.optString("message");
                JSONObject data = result.optJSONObject("data");
                if (returnCode.equals("0")) {
                    // total is read only on the first page; later pages keep the earlier value.
                    if (page == 1) {
                        total = data.optInt("total");
                    }
                    JSONArray array = data.optJSONArray("record_items");
                    List<LeaveRecords> rlist = new ArrayList<LeaveRecords>();
                    for (int i = 0; i < array.length(); i++) {
                        LeaveRecords records = new LeaveRecords();
                        JSONObject obj = array.optJSONObject(i);
                        // Dashes become dots and the value is cut to 10 characters, giving the
                        // yyyy.MM.dd form the leave forms parse. Each timestamp must therefore be
                        // at least 10 characters long.
                        records.setStartTime(obj.optString("lrd_start_time").replace("-", ".").substring(0, 10));
                        records.setEndTime(obj.optString("lrd_end_time").replace("-", ".").substring(0, 10));
                        // lrd_type "0" maps to 事假 and any other value to 病假, matching the 0/1 code
                        // the forms send.
                        records.setType(obj.optString("lrd_type").equals("0") ? "事假" : "病假");
                        records.setExplain(obj.optString("lrd_reason"));
                        // Flags arrive as strings. lrd_is_read "1" sets agree, and is_delete or
                        // is_modify "0" enables edit or modify; any other value disables them.
                        records.setAgree(obj.optString("lrd_is_read").equals("1") ? true : false);
                        records.setId(obj.optString("lrd_id"));
                        records.setEdit(obj.optString("is_delete").equals("0") ? true :  false); // 1为不可编辑
                        records.setModify(obj.optString("is_modify").equals("0") ? true :  false); // 1为不可编辑
                        rlist.add(records);
                    }
                    if (page == 1) {
                        // Page 1 replaces the shared list and builds a fresh adapter. Later pages
                        // only append and notify the existing adapter, so page 1 must have been
                        // handled first.
                        MainLogic.getIns().setLeaveRecords(rlist);
                        adapter = new LeaveRecordAdapter(ctx, null);
                        list.setAdapter(adapter);
                    } else {
                        MainLogic.getIns().addLeaveRecords(rlist);
                        adapter.notifyDataSetChanged();
                    }

                } else {
                    // A non-zero code shows the server message and leaves the list unchanged. The
                    // dialog is still dismissed below.
                    Toast.makeText(ctx, returnMessage, Toast.LENGTH_LONG).show();
                }
                pd.dismiss();
            }

            @Override
            public void onfinish() {
            }
        });
    }

}
